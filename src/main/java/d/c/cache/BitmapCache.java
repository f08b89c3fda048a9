package d.c.cache;

/**
 * Caches RecyclableBitmaps by integer key, counting each by its byte size and marking evicted
 * bitmaps for recycling instead of recycling them at once.
 */
public abstract class BitmapCache extends PreloadCache<Integer, RecyclableBitmap> {
    public BitmapCache(int queueCapacity) {
        super(queueCapacity);
    }

    @Override
    protected int sizeOfItem(RecyclableBitmap item) {
        return item.size();
    }

    @Override
    protected void onEvicted(final RecyclableBitmap bitmap) {
        bitmap.markForRecycle();
    }
}
