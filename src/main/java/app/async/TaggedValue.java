/*
 * Adds an untyped extra to a ValueHolder; getExtra casts it unchecked to whatever type the caller
 * assigns.
 */
package app.async;

public class TaggedValue<T> extends ValueHolder<T> {
    private final Object extra;

    public TaggedValue(final T _value, final Object _extra) {
        super(_value);
        this.extra = _extra;
    }

    @SuppressWarnings("unchecked")
    public <D> D getExtra() {
        return (D)this.extra;
    }
}
