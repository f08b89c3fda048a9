package com.talvelia.videolib;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class ColorConversion {
	static {
	    // The native conversion methods below need this library loaded before their first call.
	    System.loadLibrary("talvelia");
	}

	public native static void toYUV420SemiPlanar(Bitmap bitmap, ByteBuffer buffer);
	public native static void toYUV420Planar(Bitmap bitmap, ByteBuffer buffer);
}
