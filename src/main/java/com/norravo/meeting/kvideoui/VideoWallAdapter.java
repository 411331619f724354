/*
 * Backs a RecyclerView with VideoWallItemView cells, all built with the same callback and log tag.
 * The adapter keeps no data of its own; each bound cell is handed only its position and works out
 * its content in setData.
 */
package com.norravo.meeting.kvideoui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

class VideoWallAdapter extends RecyclerView.Adapter {

    private VideoWallItemView.ItemCallback mCallback = null;

    private final String LOG_TAG;
    VideoWallAdapter(VideoWallItemView.ItemCallback callback, String logTag){
        super();
        mCallback = callback;
        LOG_TAG = logTag;
    }

    /**
     * Every cell is the same type, so viewType is ignored.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VideoWallItemView wallItemView = new VideoWallItemView(parent.getContext(),mCallback,LOG_TAG);
        VideoWallItemViewHolder viewHolder = new VideoWallItemViewHolder(wallItemView);
        return viewHolder;
    }

    private class VideoWallItemViewHolder extends RecyclerView.ViewHolder{

        public VideoWallItemViewHolder(VideoWallItemView itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoWallItemView itemView = (VideoWallItemView) holder.itemView;
        itemView.setData(position);
    }

    /**
     * Reporting Integer.MAX_VALUE positions lets the list scroll practically without end; the
     * items themselves derive their content from the position.
     */
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * The item id is the position itself.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
