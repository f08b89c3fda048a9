package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import d.c.cache.RefCountedItem;

/**
 * The cache counts size in bytes of the wrapped bitmap. Recycling frees that bitmap, so it must
 * not be drawn afterwards.
 */
public class ThemeThumbnail extends RefCountedItem<androidx.core.graphics.drawable.c_2> {

	public ThemeThumbnail(final androidx.core.graphics.drawable.c_2 itemToCount) {
		super(itemToCount);
	}

	@Override
	protected void recycleValue(androidx.core.graphics.drawable.c_2 valueToRecycle) {
		valueToRecycle.a().recycle();
	}

	@Override
	protected int sizeOf(androidx.core.graphics.drawable.c_2 value) {
		return value.a().getByteCount();
	}
}
