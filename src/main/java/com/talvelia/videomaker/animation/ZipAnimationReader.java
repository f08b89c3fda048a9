/*
 * Plays a zipped animation as a frame source. advance loads script.json from the archive and makes
 * a bitmap of the script's width and height. Each getLayer then draws the sprites of the next
 * frame into that bitmap and returns it, and each sprite is decoded from the archive entry named
 * by its path. advance must run before getLayer, because decodeFrame needs the script and bitmap
 * that advance sets. release closes the archive.
 */
package com.talvelia.videomaker.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.talvelia.videomaker.decode.FrameSource;
import com.talvelia.videomaker.decode.RenderedLayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ZipAnimationReader implements FrameSource {

    private final ZipFile zip;
    private final Paint paint;
    /**
     * Shared drawing surface; each frame is drawn over the pixels left by the previous one, and
     * every returned layer wraps this same bitmap.
     */
    private Bitmap bitmap;
    /**
     * Index of the next frame getLayer returns; it starts at 0 and advance does not reset it.
     */
    private int frameIndex;
    private Script script;

    public ZipAnimationReader(ZipFile zip) {
        this.zip = zip;
        paint = new Paint();
        // SRC mode copies sprite pixels, alpha included, over the bitmap instead of blending them,
        // so transparent sprite pixels clear what was drawn there.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    private void drawFrame(Canvas canvas, AnimationFrame frame) {
        // Layers are drawn in array order, so a later layer replaces an earlier one where they
        // overlap.
        for (Layer layer : frame.getLayers()) {
            drawSprite(canvas, layer.getImage());
        }
    }

    private void drawSprite(Canvas canvas, Sprite sprite) {
        try {
            ZipEntry entry = zip.getEntry(sprite.getPath());
            InputStream stream = zip.getInputStream(entry);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                canvas.drawBitmap(bitmap, sprite.getPosition().getX(), sprite.getPosition().getY(), paint);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            // The IOException leaves unchecked, so the caller need not declare it.
            throw rethrow(e);
        }
    }

    protected RenderedLayer decodeFrame(int frameIndex) {
        // Past the last frame null is returned; e.g. with 3 frames, the fourth getLayer asks for
        // index 3 and gets null.
        if (frameIndex >= script.getFrames().size()) return null;
        AnimationFrame frame = script.getFrames().get(frameIndex);
        drawFrame(new Canvas(bitmap), frame);
        // Every frame is marked visible and carries its own alpha from the script.
        return new BitmapFrame(bitmap, true, frame.getAlpha());
    }

    @Override
    public void release() {
        try {
            zip.close();
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    @Override
    public RenderedLayer getLayer() {
        // Post-increment: the first call decodes frame 0 and moves the index to 1.
        return decodeFrame(frameIndex++);
    }

    @Override
    public void advance() throws IOException, JSONException {
        ZipEntry scriptEntry = zip.getEntry("script.json");
        BufferedReader scriptReader = new BufferedReader(new InputStreamReader(zip.getInputStream(scriptEntry)));
        String line;
        StringBuilder script = new StringBuilder();
        try {
            // Lines are joined without their line breaks before the text is parsed as JSON.
            while(null != (line = scriptReader.readLine())) {
                script.append(line);
            }
        } finally {
            scriptReader.close();
        }
        JSONObject jsonModel = new JSONObject(script.toString());
        this.script = new Script(jsonModel);
        // Each call makes a new ARGB_8888 bitmap of the script's size for later frames to draw
        // into.
        this.bitmap = Bitmap.createBitmap(this.script.getWidth(), this.script.getHeight(), Bitmap.Config.ARGB_8888);
    }

    protected int getFrameCount() {
        // Gives 0 until advance has loaded a script.
        return script != null ? script.getFrames().size() : 0;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception is thrown unchanged.
        throw (T) thrown;
    }

    /**
     * Wraps the shared bitmap together with a visibility flag and an alpha for one returned frame.
     */
    private class BitmapFrame implements RenderedLayer {

        private final Bitmap bitmap;
        private final boolean keyFrame;
        private final float alpha;

        private BitmapFrame(Bitmap bitmap, boolean keyFrame, float alpha) {
            this.bitmap = bitmap;
            this.keyFrame = keyFrame;
            this.alpha = alpha;
        }

        @Override
        public boolean isVisible() {
            return keyFrame;
        }

        @Override
        public float getAlpha() {
            return alpha;
        }

        @Override
        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
