package app.json.model;

import org.json.JSONArray;

/**
 * Provides a convenient read/write model for an array of strings.
 *
 */
public class StringJsonList extends JsonArrayModel<String> {

	public StringJsonList(JSONArray array) {
		super(array);
	}

	@Override
	protected String readItem(JSONArray array, int index) {
		// An out-of-range index yields an empty string; non-string values are converted to text.
		return array.optString(index);
	}
}
