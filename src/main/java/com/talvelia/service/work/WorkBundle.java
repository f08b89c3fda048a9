/*
 * Wraps an Android Bundle so values are stored under enum constant names; the puts return this so
 * they can be chained.
 */
package com.talvelia.service.work;

import android.os.Bundle;

public class WorkBundle {
    private final Bundle bundle;

    public WorkBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public <T extends Enum> WorkBundle put(T key, long data) {
        bundle.putLong(key.name(), data);
        return this;
    }

    /**
     * Stores the value's name as a string, e.g. CallbackType.FINISH becomes "FINISH", which
     * CallbackType.valueOf reads back.
     */
    public <T extends Enum> WorkBundle put(T key, T data) {
        return put(key, data.name());
    }

    public <T extends Enum> WorkBundle put(T key, String data) {
        bundle.putString(key.name(), data);
        return this;
    }

    public <T extends Enum> boolean contains(T key) {
        return bundle.containsKey(key.name());
    }

    /**
     * A missing key yields 0.
     */
    public <T extends Enum> long getLong(T key) {
        return bundle.getLong(key.name());
    }

    /**
     * A missing key yields null.
     */
    public <T extends Enum> String getString(T key) {
        return bundle.getString(key.name());
    }
}
