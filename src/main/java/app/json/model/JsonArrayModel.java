/*
 * Wraps a JSONArray so subclasses expose its entries as typed items. size reads the array length,
 * and get and the iterator both read through readItem. A null array becomes an empty one.
 */
package app.json.model;

import java.util.Iterator;

import org.json.JSONArray;

public abstract class JsonArrayModel<T> implements Iterable<T> {

	private final JSONArray array;

	protected JsonArrayModel() {
		this(null);
	}

	protected JsonArrayModel(JSONArray array) {
		this.array = (array == null) ? new JSONArray() : array;
	}

	abstract protected T readItem(JSONArray array, int index);

	final JSONArray getArray() {
		return array;
	}

	public final int size() {
		return array.length();
	}

	public final T get(int index) {
		return readItem(array, index);
	}

	@Override
	public Iterator<T> iterator() {
		return new ItemIterator();
	}

	@Override
	public final String toString() {
		return array.toString();
	}

	public class ItemIterator implements Iterator<T> {

		private int index = 0;

		@Override
		public boolean hasNext() {
			JSONArray array = getArray();
			return array != null && index < array.length();
		}

		@Override
		public T next() {
			// Reads the current index and then advances it, so items come out in array order from
			// 0.
			return get(index++);
		}

		@Override
		public void remove() {
		}
	}
}
