/*
 * Picks a fresh numbered .mp4 path in a public "PhotoReel" directory, keeping a running counter in
 * SettingsStore so names keep increasing across runs.
 */
package d.c.c.c2dm;

import android.os.Environment;

import java.io.File;

import d.c.d.b.settings.SettingsStore;

public class OutputFiles {
    public static String nextVideoPath(String fileName) {
        File dir = getStorageDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        int count = SettingsStore.INSTANCE.getInt("GENERATED_FILES_COUNT", 0);
        File file;
        // Stored 3 with "reel(3).mp4" present and "reel(4).mp4" free returns reel(4) and stores 5.
        do {
            file = new File(dir, fileName + "(" + count + ").mp4");
            count++;
        } while (file.exists());
        SettingsStore.INSTANCE.putInt("GENERATED_FILES_COUNT", count);
        return file.getAbsolutePath();
    }

    public static File getStorageDir() {
        return Environment.getExternalStoragePublicDirectory("PhotoReel");
    }
}
