/*
 * Reads and writes string values stored under string keys.
 */
package app.content.sync;

public interface Storage {
    String read(String key);
    void write(String key, String value);
}
