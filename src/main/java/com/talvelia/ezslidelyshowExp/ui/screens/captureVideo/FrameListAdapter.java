/*
 * Feeds the horizontal thumbnail strip: one image item for each frame a FrameSource reports,
 * followed by a blank spacer. Binding fetches each bitmap from the source at bind time, so the
 * source can notify item changes as frames load and the list rebinds them.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.captureVideo;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

import com.talvelia.ezslidelyshowExp.R;

public class FrameListAdapter extends RecyclerView.Adapter<FrameListAdapter.FrameViewHolder> {

    public interface FrameSource {
        int getFrameCount();
        Bitmap getFrameBitmap(int position);
    }

    private final FrameSource source;

    public FrameListAdapter(FrameSource source) {
        this.source = source;
    }

    @Override
    public int getItemCount() {
        // One extra position holds the trailing spacer. With 18 frames there are 19 items and
        // position 18 is the spacer; a source with no frames still yields the spacer alone.
        return source.getFrameCount() + 1;
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is a thumbnail and 1 is the spacer, which is always the last position.
        return position != getItemCount() - 1 ? 0 : 1;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.frame_list_item, parent, false);
                return new ImageFrameViewHolder(view);
            default: // 1
                Space space = new Space(parent.getContext());
                space.setLayoutParams(
                    new FrameLayout.LayoutParams(parent.getWidth() / 2, FrameLayout.LayoutParams.MATCH_PARENT)
                );
                return new FrameViewHolder(space);
        }
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {

        public FrameViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Spacer items have nothing to bind.
         */
        public void bind(int position) {
        }
    }

    public class ImageFrameViewHolder extends FrameViewHolder {
        private final ImageView imageView;

        public ImageFrameViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.frame_image);
        }

        @Override
        public void bind(int position) {
            // This may set a null bitmap while the frame is still loading; a later change
            // notification rebinds it.
            imageView.setImageBitmap(source.getFrameBitmap(position));
        }
    }
}
