// Stand-in for IRecyclerView (com.aspsine.irecyclerview), a pull-to-refresh / load-more RecyclerView
// library that no registry serves. Written from the app's calls.
package com.aspsine.irecyclerview;

/** Told when the list starts refreshing, by a pull past the header's height or by setRefreshing(true). */
public interface OnRefreshListener {
    void onRefresh();
}
