/*
 * Marker interface typed by a key and an enum; it declares no methods.
 */
package app.content.sync;

public interface EnumKeyed<K, S extends Enum> {
}
