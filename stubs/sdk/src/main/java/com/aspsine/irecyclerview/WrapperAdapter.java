// Stand-in for IRecyclerView (com.aspsine.irecyclerview), a pull-to-refresh / load-more RecyclerView
// library that no registry serves. Written from the app's calls.
package com.aspsine.irecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

/**
 * Puts the app's adapter between four fixed rows: the refresh header (position 0), the header
 * container (1), then the app's rows, the footer container and the load-more footer (last). Changes
 * that the app's adapter reports are passed on shifted by the two leading rows.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
final class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int HEAD_COUNT = 2;
    static final int TAIL_COUNT = 2;

    static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
    static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 3;

    private final RecyclerView.Adapter adapter;
    private final View refreshHeaderContainer;
    private final View headerContainer;
    private final View footerContainer;
    private final View loadMoreFooterContainer;
    private final Runnable onDataChanged;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
            onDataChanged.run();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + HEAD_COUNT, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + HEAD_COUNT, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + HEAD_COUNT, itemCount);
            onDataChanged.run();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + HEAD_COUNT, itemCount);
            onDataChanged.run();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(fromPosition + HEAD_COUNT + i, toPosition + HEAD_COUNT + i);
            }
        }
    };

    WrapperAdapter(RecyclerView.Adapter adapter, View refreshHeaderContainer, View headerContainer,
                   View footerContainer, View loadMoreFooterContainer, Runnable onDataChanged) {
        this.adapter = adapter;
        this.refreshHeaderContainer = refreshHeaderContainer;
        this.headerContainer = headerContainer;
        this.footerContainer = footerContainer;
        this.loadMoreFooterContainer = loadMoreFooterContainer;
        this.onDataChanged = onDataChanged;
        adapter.registerAdapterDataObserver(observer);
    }

    RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    void release() {
        adapter.unregisterAdapterDataObserver(observer);
    }

    static boolean isFixedType(int viewType) {
        return viewType >= TYPE_REFRESH_HEADER && viewType <= TYPE_LOAD_MORE_FOOTER;
    }

    boolean isFixedPosition(int position) {
        return position < HEAD_COUNT || position >= getItemCount() - TAIL_COUNT;
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + HEAD_COUNT + TAIL_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int count = getItemCount();
        if (position == 0) {
            return TYPE_REFRESH_HEADER;
        } else if (position == 1) {
            return TYPE_HEADER;
        } else if (position == count - 1) {
            return TYPE_LOAD_MORE_FOOTER;
        } else if (position == count - 2) {
            return TYPE_FOOTER;
        }
        return adapter.getItemViewType(position - HEAD_COUNT);
    }

    @Override
    public long getItemId(int position) {
        if (isFixedPosition(position)) {
            return RecyclerView.NO_ID;
        }
        return adapter.getItemId(position - HEAD_COUNT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_REFRESH_HEADER:
                view = refreshHeaderContainer;
                break;
            case TYPE_HEADER:
                view = headerContainer;
                break;
            case TYPE_FOOTER:
                view = footerContainer;
                break;
            case TYPE_LOAD_MORE_FOOTER:
                view = loadMoreFooterContainer;
                break;
            default:
                return adapter.onCreateViewHolder(parent, viewType);
        }
        FixedViewHolder holder = new FixedViewHolder(view);
        // Each fixed row is one shared view; it must never go to the pool and be bound elsewhere.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isFixedPosition(position)) {
            adapter.onBindViewHolder(holder, position - HEAD_COUNT);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (!isFixedPosition(position)) {
            adapter.onBindViewHolder(holder, position - HEAD_COUNT, payloads);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof FixedViewHolder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else {
            adapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            adapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            adapter.onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        if (holder instanceof FixedViewHolder) {
            return false;
        }
        return adapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    /** Lets the fixed rows take a whole line of a grid; other rows keep the app's span sizes. */
    static final class FullSpanLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager manager;
        private final GridLayoutManager.SpanSizeLookup appLookup;
        private final RecyclerView recyclerView;

        FullSpanLookup(RecyclerView recyclerView, GridLayoutManager manager) {
            this.recyclerView = recyclerView;
            this.manager = manager;
            this.appLookup = manager.getSpanSizeLookup();
        }

        @Override
        public int getSpanSize(int position) {
            RecyclerView.Adapter current = recyclerView.getAdapter();
            if (current instanceof WrapperAdapter) {
                WrapperAdapter wrapper = (WrapperAdapter) current;
                if (wrapper.isFixedPosition(position)) {
                    return manager.getSpanCount();
                }
                return appLookup.getSpanSize(position - HEAD_COUNT);
            }
            return appLookup.getSpanSize(position);
        }
    }

    static final class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
