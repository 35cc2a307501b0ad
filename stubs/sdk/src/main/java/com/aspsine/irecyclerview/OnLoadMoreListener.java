// Stand-in for IRecyclerView (com.aspsine.irecyclerview), a pull-to-refresh / load-more RecyclerView
// library that no registry serves. Written from the app's calls.
package com.aspsine.irecyclerview;

/** Told when the list has been scrolled to its last row while loading more is enabled. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
