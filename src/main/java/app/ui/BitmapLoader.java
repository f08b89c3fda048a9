/*
 * Loads one frame of a VisualMedia as a Bitmap, bounded by 640 by 640, on the loader's background
 * thread.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.loader.content.AsyncTaskLoader;

import com.talvelia.videomaker.decode.FrameLoader;
import com.talvelia.videomaker.media.VisualMedia;

public class BitmapLoader extends AsyncTaskLoader<Bitmap> {

    private final VisualMedia source;

    public BitmapLoader(Context context, VisualMedia source) {
        super(context);
        this.source = source;
    }

    @Override
    public Bitmap loadInBackground() {
        try {
            return FrameLoader.load(source, 640, 640);
        } catch (Throwable e) {
            return null;
        }
    }
}
