/*
 * Reads a highlight's hash id and URL by literal key strings rather than through an enum.
 */
package story.model;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class Highlight extends JsonModel {

    public Highlight(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getHashId(){
        return getString("hash_id");
    }

    public String getHighlightUrl(){
        return getString("highlight_url");
    }
}
