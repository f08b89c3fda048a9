/*
 * Wraps a rounded theme thumbnail in a reference-counted cache item that is sized by its bitmap's
 * byte count and that recycles the bitmap when asked.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import d.c.cache.RefCountedItem;

public class ThemeThumbnail extends RefCountedItem<RoundedBitmapDrawable> {

	public ThemeThumbnail(final RoundedBitmapDrawable itemToCount) {
		super(itemToCount);
	}

	@Override
	protected void recycleValue(RoundedBitmapDrawable valueToRecycle) {
		valueToRecycle.getBitmap().recycle();
	}

	/**
	 * For example, a 200 by 200 ARGB_8888 bitmap reports 160000 bytes.
	 */
	@Override
	protected int sizeOf(RoundedBitmapDrawable value) {
		return value.getBitmap().getByteCount();
	}
}
