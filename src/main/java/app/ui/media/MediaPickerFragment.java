/*
 * Shows device media in a three-column grid whose adapter comes from the host activity. Once
 * storage permission is granted, each resume starts or reattaches loader 1, which yields a media
 * cursor. The callbacks hand that cursor to the adapter's changeCursor, which closes the previous
 * one, and they toggle an empty view. An item decoration sets the spacing between cells.
 */
package app.ui.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseFragment;
import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.screens.composeVideo.MediaFilesLoader;
import d.c.b.log.Analytics;

import java.util.HashMap;

public class MediaPickerFragment extends BaseFragment<MediaPickerFragment.AdapterProvider> {

    public interface AdapterProvider {
        MediaAdapter getMediaAdapter();
    }

    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            final int position = parent.getChildAdapterPosition(view);
            final int column = position % NUM_OF_COLUMNS; // item column

            // Left and right insets split spacing so every column gap and both outer edges equal
            // spacing. With spacing 12, columns 0, 1 and 2 get left/right insets of 12/4, 8/8 and
            // 4/12, so each gap is 4+8 or 8+4.
            outRect.left = spacing - column * spacing / NUM_OF_COLUMNS;
            outRect.right = (column + 1) * spacing / NUM_OF_COLUMNS;

            if (position < NUM_OF_COLUMNS) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // Add spacing to every view
        }
    }

    private static final int NUM_OF_COLUMNS = 3;

    @Override
    public void onResume() {
        super.onResume();

        final Context context = getContext();
        // Without the permission no loader starts, so the grid stays empty; on later resumes
        // initLoader reuses loader 1 if it already exists.
        if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            getLoaderManager().initLoader(1, null, new MediaCursorCallbacks());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.images_grid, container, false);
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState, AdapterProvider activity) {

        final RecyclerView recyclerView = view.findViewById(R.id.media_grid);
        final int space = getResources().getDimensionPixelSize(R.dimen.media_picker_spacing);

        recyclerView.addItemDecoration(new SpacingDecoration(space));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), NUM_OF_COLUMNS, GridLayoutManager.VERTICAL, false));
        // The adapter belongs to the host activity, so it is not built here.
        recyclerView.setAdapter(activity.getMediaAdapter());
    }

    private class MediaCursorCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private void swapCursor(Cursor cursor) {
            final AdapterProvider activity = getHostActivity();
            if (activity != null) {
                // changeCursor closes the previous cursor; if the activity is gone, the new cursor
                // is not attached.
                activity.getMediaAdapter().changeCursor(cursor);
            }
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new MediaFilesLoader(getContext());
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            final HashMap<String,String> data = new HashMap<>();
            data.put("No Images", Boolean.toString(cursor == null || cursor.getCount() == 0));

            // Reports whether the grid loaded with no items, passing this callbacks object to
            // trackOnce.
            Analytics.INSTANCE.trackOnce(this, "[Screen Load] - Loaded Select Media Items", data);
            swapCursor(cursor);

            // A null cursor and one with zero rows show the empty view.
            final int visibility = (cursor != null && cursor.getCount() > 0 ? View.INVISIBLE : View.VISIBLE);
            setViewVisibility(R.id.empty_view, visibility);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // A reset detaches and closes the current cursor, leaving an empty grid.
            swapCursor(null);
        }
    }
}
