package d.c.cache;

/**
 * Holds one value with a recycle mark. markForRecycle only sets the flag; recycleIfMarked then
 * releases the value through the subclass's recycleValue. The mark is never cleared.
 */
public abstract class RefCountedItem<T> {
    private final T value;
    private boolean recyclable;

    public RefCountedItem(T item) {
        value = item;
    }

    public T getValue() {
        return value;
    }

    protected abstract void recycleValue(final T value);

    protected abstract int sizeOf(final T value);

    public int size() {
        return sizeOf(value);
    }

    public void recycleIfMarked() {
        if (recyclable) recycleValue(value);
    }

    public void markForRecycle() {
        this.recyclable = true;
    }
}
