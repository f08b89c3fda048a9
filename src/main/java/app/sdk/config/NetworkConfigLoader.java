/*
 * Copies the S3 URL, API URL, API key and API secret from the application's manifest meta-data
 * into SettingsStore under fixed keys. SettingsStore.init runs before the lookup, so it happens
 * even when the lookup fails.
 */
package app.sdk.config;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import d.c.b.log.Logger;
import d.c.d.b.settings.SettingsStore;

public enum NetworkConfigLoader {
    INSTANCE;

    public void loadConfig(final Application _application) {
        SettingsStore.INSTANCE.init(_application);
        try {
            // metaData is null when the manifest declares no meta-data; the getString calls then
            // throw NullPointerException, which this catch does not cover.
            final Bundle metaData = _application.getPackageManager().getApplicationInfo(_application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A key absent from the manifest yields null, and that null is what gets stored.
            final String s3Url = metaData.getString("talvelia.network.s3.url");
            final String apiUrl = metaData.getString("talvelia.network.api.url");
            final String apiKey = metaData.getString("talvelia.network.api.key");
            final String apiSecret = metaData.getString("talvelia.network.api.secret");

            SettingsStore.INSTANCE.putString("TALVELIA_S3_URL", s3Url);
            SettingsStore.INSTANCE.putString("TALVELIA_API_URL", apiUrl);
            SettingsStore.INSTANCE.putString("TALVELIA_API_KEY", apiKey);
            SettingsStore.INSTANCE.putString("TALVELIA_API_SECRET", apiSecret);
        } catch (PackageManager.NameNotFoundException e) {
            // On this failure the error is only logged and none of the four keys is written.
            Logger.logError("EZNetworkSDK", e);
        }
    }
}
