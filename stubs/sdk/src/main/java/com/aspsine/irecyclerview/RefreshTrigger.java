// Stand-in for IRecyclerView (com.aspsine.irecyclerview), a pull-to-refresh / load-more RecyclerView
// library that no registry serves. Written from the app's calls.
package com.aspsine.irecyclerview;

/**
 * Optional for a refresh header view: when the view given to
 * {@link IRecyclerView#setRefreshHeaderView} implements this, the list reports the pull to it so it
 * can show "pull", "release", "refreshing" and "done" states.
 */
public interface RefreshTrigger {

    /** A pull (automatic: from setRefreshing(true)) begins; headerHeight is the full header height. */
    void onStart(boolean automatic, int headerHeight, int finalHeight);

    /** The header is now shown {@code moved} pixels tall; finished is true once it passed its full height. */
    void onMove(boolean finished, boolean automatic, int moved);

    /** The list is refreshing; the listener has been called. */
    void onRefresh();

    /** The finger was lifted. */
    void onRelease();

    /** setRefreshing(false) ended a refresh. */
    void onComplete();

    /** The header is hidden again. */
    void onReset();
}
