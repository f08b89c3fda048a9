/*
 * MediaUrl subtype with no members of its own; it reads url exactly as MediaUrl does.
 */
package story.model;

import org.json.JSONObject;

public class FallbackMediaUrl extends MediaUrl {
    public FallbackMediaUrl(JSONObject jsonObject) {
        super(jsonObject);
    }
}
