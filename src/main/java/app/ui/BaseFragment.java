/*
 * Gives fragments their host activity typed as L, plus small view helpers. onViewCreated passes
 * the activity to onViewReady, and ViewClickListener clicks reach onChildClick through
 * dispatchClick. Each of these runs only while an activity exists, and clicks also need a root
 * view. The set* helpers find a child of the current root by id and change it only if it exists
 * and has the matching widget type; otherwise they do nothing.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class BaseFragment<L> extends Fragment {

    protected void setImage(int viewId, Bitmap bitmap) {
        View child = findChild(viewId);
        if (child instanceof ImageView) {
            ((ImageView) child).setImageBitmap(bitmap);
        }
    }

    protected void setText(int viewId, CharSequence text) {
        View child = findChild(viewId);
        if (child instanceof TextView) {
            ((TextView) child).setText(text);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        final L activity = getHostActivity();
        if (activity != null) {
            onViewReady(view, savedInstanceState, activity);
        }
    }

    // Subclasses override this
    protected void onViewReady(View view, Bundle savedInstanceState, L activity) {
        // The base body throws a NullPointerException, so a subclass whose view is created while
        // an activity is attached must override this.
        throw null;
    }

    protected void onChildClick(L activity, int viewId, View rootView) { }

    protected void setSeekMax(int viewId, int max) {
        View child = findChild(viewId);
        if (child instanceof SeekBar) {
            ((SeekBar) child).setMax(max);
        }
    }

    protected void setSeekProgress(int viewId, int progress) {
        View child = findChild(viewId);
        if (child instanceof SeekBar) {
            ((SeekBar) child).setProgress(progress);
        }
    }

    protected void setViewVisibility(int viewId, int visibility) {
        View child = findChild(viewId);
        if (child != null) {
            child.setVisibility(visibility);
        }
    }

    protected View findChild(int viewId) {
        final View root = getView();
        return (root != null ? root.findViewById(viewId) : null);
    }

    protected void dispatchClick(int viewId) {
        final L activity = getHostActivity();
        final View root = getView();
        if (activity != null && root != null) {
            onChildClick(activity, viewId, root);
        }
    }

    public class ViewClickListener implements View.OnClickListener {

        private final int position;

        public ViewClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The int given to the constructor is dispatched as the view id, so nothing happens if
            // the fragment has no view or activity at click time.
            dispatchClick(position);
        }
    }

    protected L getHostActivity() {
        final FragmentActivity activity = getActivity();
        // The cast to L is unchecked, so the activity's actual type is only tested where a caller
        // uses the result as L.
        return (activity != null ? (L) activity : null);
    }
}
