/*
 * Defines three bundle keys whose values travel as text. serialize stores toString(), and
 * deserialize parses the text as JSON to rebuild a ProjectMetadata, TimedFile or VideoClip.
 */
package app.ui;

import app.ui.BundleHelper.BundleValue;

import com.talvelia.videomaker.project.ProjectMetadata;
import com.talvelia.videomaker.media.TimedFile;
import com.talvelia.videomaker.media.VideoClip;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bundle values stored as JSON strings.
 */
public enum SourceType implements BundleValue {
    USER_STORY {
        @Override
        public Object deserialize(String value) {
            return new ProjectMetadata(parseJson(value));
        }

        @Override
        public Object createEmpty() {
            // Only USER_STORY overrides this; the other two fall back to null when their key is
            // absent.
            return new ProjectMetadata();
        }
    },
    AUDIO_FILE {
        @Override
        public Object deserialize(String value) {
            return new TimedFile(parseJson(value));
        }
    },
    VIDEO_FILE {
        @Override
        public Object deserialize(String value) {
            return new VideoClip(parseJson(value));
        }
    };

    @Override
    public Object createEmpty() {
        return null;
    }

    @Override
    public String serialize(Object value) {
        return value.toString();
    }

    /**
     * Malformed text parses as an empty JSONObject, so deserialize still builds an object rather
     * than throwing JSONException.
     */
    private static JSONObject parseJson(String data) {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
