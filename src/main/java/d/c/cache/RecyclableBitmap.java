package d.c.cache;

import android.graphics.Bitmap;

/**
 * Holds a Bitmap whose size is its byte count; recycling skips a bitmap that is already recycled.
 */
public class RecyclableBitmap extends RefCountedItem<Bitmap> {

    public RecyclableBitmap(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    protected void recycleValue(final Bitmap value) {
        if (!value.isRecycled()) {
            value.recycle();
        }
    }

    @Override
    protected int sizeOf(final Bitmap value) {
        return value.getByteCount();
    }
}
