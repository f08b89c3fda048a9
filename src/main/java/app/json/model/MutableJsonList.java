package app.json.model;

import org.json.JSONArray;

/**
 * Data model to work with a {@link JsonArrayModel}, but with capabilities to
 * dynamically add new items. This class provides general generic functions to
 * add either another {@link JsonModel} or a {@link JsonArrayModel}.<br/>
 * <br/>
 * This class keeps the original {@link org.json.JSONArray} as a reference so
 * any changes to the object will also be reflected in the underlying JSON
 * data structure.<br/>
 * <br/>
 * If you want a subtype of {@link JsonArrayModel}, which can mix
 * {@link JsonModel}s of different classes, consider using
 * {@link JsonModelList} instead.
 */
public abstract class MutableJsonList<T> extends JsonArrayModel<T> {

	public MutableJsonList() {

	}

	public MutableJsonList(JSONArray modelJson) {
		super(modelJson);

	}

	/**
	 * Appends the model's backing object, so later edits to the model show in this list.
	 */
	public final <J extends JsonModel> void addList(J model) {
		getArray().put(model.toJsonObject());
	}

	/**
	 * Appends the other list's backing array as a single nested element.
	 */
	public final <J extends JsonArrayModel> void addList(J list) {
		getArray().put(list.getArray());
	}
}
