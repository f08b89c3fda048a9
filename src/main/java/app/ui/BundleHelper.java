/*
 * Stores typed values in a Bundle as strings, and each BundleValue converts them both ways.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

public class BundleHelper {

    public interface BundleValue {
        String name();
        Object createEmpty();
        Object deserialize(String value);
        String serialize(Object value);
    }

    public static <T> T get(Context context, Bundle bundle, BundleValue key) {
        // For package a.b and key USER_STORY the property is a.b.USER_STORY.
        final String property = context.getPackageName() + "." + key.name();
        if (bundle != null && bundle.containsKey(property)) {
            return (T) key.deserialize(bundle.getString(property));
        }
        return (T) key.createEmpty();
    }

    public static void put(Context context, Bundle bundle, BundleValue key, Object value) {
        // A null value writes nothing, so a later get returns createEmpty().
        if (value != null) {
            final String property = context.getPackageName() + "." + key.name();
            bundle.putString(property, key.serialize(value));
        }
    }
}
