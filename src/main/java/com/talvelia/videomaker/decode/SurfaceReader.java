package com.talvelia.videomaker.decode;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Helper class for reading media frames as bitmaps.
 */
class SurfaceReader
    implements SurfaceTexture.OnFrameAvailableListener, Runnable {

    /** The width. */
    private final int width;

    /** The height. */
    private final int height;

    /** The surface is ready. */
    private final CountDownLatch surfaceReady =
        new CountDownLatch(1);
    /** The pixels are ready. */
    private final Semaphore pixelsReady =
        new Semaphore(1);
    /** The frame available semaphore. It starts empty, so nothing is read before a frame. */
    private final Semaphore frameAvailable =
        new Semaphore(0);

    /** The surface. */
    private Surface surface;

    /** The pixel data. */
    private byte[] pixels;

    /** Has stopped. */
    private boolean stopped;

    /**
     * Constructs a reader with size parameters.
     * @param width The width.
     * @param height The height.
     */
    public SurfaceReader(int width, int height) {
        this.width = width;
        this.height = height;
        // Four bytes per pixel, matching the RGBA unsigned-byte read below. Example: 1280x720
        // gives 3,686,400 bytes.
        pixels = new byte[width * height * 4];
    }

    /**
     * Reads a frame.
     * @param timeout The time to wait for the frame.
     * @return The pixel data.
     * @throws InterruptedException The thread is interrupted.
     * @throws TimeoutException The frame was not available in time.
     */
    public Buffer read(long timeout)
        throws InterruptedException, TimeoutException {
        // The semaphore starts with one permit, so drain must come before the frame is released,
        // or this returns at once.
        if (!pixelsReady.tryAcquire(timeout, TimeUnit.MILLISECONDS)) {
            throw new TimeoutException(
                "Buffer timeout " + timeout + " msec"
            );
        }
        // Wraps the shared array, which the GL thread overwrites on the next frame; callers copy
        // out before releasing another.
        return ByteBuffer.wrap(pixels);
    }

    /**
     * Stops and releases all resources.
     */
    public void stop() {
        stopped = true;
        // Wakes the GL thread if it is waiting, so it sees stopped and cleans up.
        frameAvailable.release();
    }

    /**
     * Starts the surface reader.
     * @param timeout The timeout for the surface to be ready.
     * @return The surface to render into.
     * @throws InterruptedException The thread is interrupted.
     * @throws TimeoutException The surface was not ready in time.
     */
    public Surface start(long timeout)
        throws InterruptedException, TimeoutException {
        // GL work runs on its own thread. The latch holds the caller until surface is set.
        new Thread(this).start();
        if (!surfaceReady.await(timeout, TimeUnit.MILLISECONDS)) {
            throw new TimeoutException(
                "Surface timeout " + timeout + " msec"
            );
        }
        return surface;
    }

    /**
     * Drains the pixel buffer. Call this method before
     * exposing the surface.
     */
    public void drain() {
        pixelsReady.drainPermits();
    }

    /**
     * SurfaceTexture.OnFrameAvailableListener
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only signals. The texture is updated on the GL thread, where the context is current.
        frameAvailable.release();
    }

    /**
     * Runnable
     */
    @Override
    public void run() {
        // create the necessary GL resources
        EglCore eglCore = new EglCore();
        eglCore.initialize(width, height);
        eglCore.makeCurrent();
        TextureRenderer textureRenderer = new TextureRenderer();
        textureRenderer.init();
        SurfaceTexture surfaceTexture = new SurfaceTexture(
            textureRenderer.getTextureId()
        );
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
        // Counted down only after surface is assigned, so start() returns it set.
        surfaceReady.countDown();
        while (!stopped) {
            try {
                frameAvailable.acquire();
            } catch (InterruptedException e) {
                break;
            }
            // stop() wakes the loop with a permit, and this check exits instead of rendering.
            if (stopped) {
                break;
            }
            surfaceTexture.updateTexImage();
            textureRenderer.drawFrame(surfaceTexture);
            GLES20.glReadPixels(
                0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                ByteBuffer.wrap(pixels)
            );
            // One permit per frame read back.
            pixelsReady.release();
        }
        // cleanup on exit
        pixels = null;
        surface.release();
        surfaceTexture.setOnFrameAvailableListener(null);
        surfaceTexture.release();
        eglCore.release();
    }
}
