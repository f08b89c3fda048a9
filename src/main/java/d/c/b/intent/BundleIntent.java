/*
 * Wraps one Parcelable in a nested Bundle stored as the "BUNDLE" extra under key "PARCELABLE".
 * putParcelable replaces any earlier bundle and returns this for chaining, while getParcelable
 * expects that bundle to exist.
 */
package d.c.b.intent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class BundleIntent extends Intent {

    public BundleIntent() {
        super();
    }

    public BundleIntent(final Intent o) {
        super(o);
    }

    public <T extends Parcelable> T getParcelable() {
        // The unchecked cast to T fails in the caller, and a missing "BUNDLE" extra gives null and
        // thus a NullPointerException.
        return getBundleExtra("BUNDLE").<T>getParcelable("PARCELABLE");
    }

    public <T extends Parcelable> BundleIntent putParcelable(final T parcelable) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARCELABLE", parcelable);
        putExtra("BUNDLE", bundle);
        return this;
    }
}
