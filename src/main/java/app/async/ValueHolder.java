/*
 * Wraps one value fixed at construction; there is no setter.
 */
package app.async;

public class ValueHolder<T> {
    private final T value;

    public ValueHolder(final T _value) {
        this.value = _value;
    }

    public T getValue() {
        return value;
    }
}
