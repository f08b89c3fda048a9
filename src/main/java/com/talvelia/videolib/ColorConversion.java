package com.talvelia.videolib;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * ARGB bitmap to YUV 4:2:0 for the video encoder, with BT.601 limited-range coefficients. The
 * buffer is written from position 0 and its limit set to the end of the frame data.
 */
public class ColorConversion {

	/** NV12: the Y plane, then interleaved Cb,Cr for each 2x2 block. */
	public static void toYUV420SemiPlanar(Bitmap bitmap, ByteBuffer buffer) {
		convert(bitmap, buffer, true);
	}

	/** I420: the Y plane, then the Cb plane, then the Cr plane. */
	public static void toYUV420Planar(Bitmap bitmap, ByteBuffer buffer) {
		convert(bitmap, buffer, false);
	}

	private static void convert(Bitmap bitmap, ByteBuffer buffer, boolean interleaved) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] argb = new int[width * height];
		bitmap.getPixels(argb, 0, width, 0, 0, width, height);

		int frameSize = width * height;
		int chromaSize = frameSize / 4;
		buffer.clear();
		for (int i = 0; i < frameSize; i++) {
			int c = argb[i];
			int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
			buffer.put(i, (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
		}
		for (int y = 0; y < height / 2; y++) {
			for (int x = 0; x < width / 2; x++) {
				// average of the 2x2 block
				int r = 0, g = 0, b = 0;
				for (int dy = 0; dy < 2; dy++) {
					for (int dx = 0; dx < 2; dx++) {
						int c = argb[(2 * y + dy) * width + 2 * x + dx];
						r += (c >> 16) & 0xff;
						g += (c >> 8) & 0xff;
						b += c & 0xff;
					}
				}
				r = (r + 2) / 4;
				g = (g + 2) / 4;
				b = (b + 2) / 4;
				byte u = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
				byte v = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
				int block = y * (width / 2) + x;
				if (interleaved) {
					buffer.put(frameSize + 2 * block, u);
					buffer.put(frameSize + 2 * block + 1, v);
				} else {
					buffer.put(frameSize + block, u);
					buffer.put(frameSize + chromaSize + block, v);
				}
			}
		}
		buffer.position(0);
		buffer.limit(frameSize + 2 * chromaSize);
	}

	private static int clamp(int value) {
		return Math.max(0, Math.min(255, value));
	}
}
