// Stand-in for IRecyclerView (com.aspsine.irecyclerview), a pull-to-refresh / load-more RecyclerView
// library that no registry serves. Written from the app's calls.
package com.aspsine.irecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base view holder for the rows of an adapter given to {@link IRecyclerView#setIAdapter}. The rows
 * sit behind the refresh header and the header container, so the list positions of a holder are
 * two more than its positions in the app's adapter; the I-positions here take that off again.
 */
public abstract class IViewHolder extends RecyclerView.ViewHolder {

    public IViewHolder(View itemView) {
        super(itemView);
    }

    /** Position of this row in the app's adapter, or NO_POSITION. */
    public final int getIAdapterPosition() {
        int position = getAdapterPosition();
        return position == RecyclerView.NO_POSITION ? position : position - WrapperAdapter.HEAD_COUNT;
    }

    /** Layout position of this row counted without the refresh header and header container. */
    public final int getILayoutPosition() {
        int position = getLayoutPosition();
        return position == RecyclerView.NO_POSITION ? position : position - WrapperAdapter.HEAD_COUNT;
    }
}
