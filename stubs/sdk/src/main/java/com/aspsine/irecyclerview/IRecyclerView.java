// Stand-in for IRecyclerView (com.aspsine.irecyclerview), a pull-to-refresh / load-more RecyclerView
// library that no registry serves. Written from the app's calls.
package com.aspsine.irecyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with a pull-to-refresh header, a header and a footer container around the app's
 * rows, and a load-more footer as the last row.
 *
 * <p>Refresh: pulling down at the top past the refresh header's height, or
 * {@code setRefreshing(true)}, shows the header and calls {@link OnRefreshListener#onRefresh()};
 * {@code setRefreshing(false)} hides it again. Load more: when the last row comes into view by a
 * scroll while loading more is enabled and no refresh runs, {@link OnLoadMoreListener#onLoadMore()}
 * is called, once per reach of the end (again after a new drag, or after the rows changed).
 *
 * <p>Layout attributes read by name (declare them in the app's attrs): {@code refreshEnabled},
 * {@code loadMoreEnabled} (booleans), {@code refreshHeaderLayout}, {@code loadMoreFooterLayout}
 * (layout references, inflated into the header / load-more footer).
 */
@SuppressWarnings("rawtypes")
public class IRecyclerView extends RecyclerView {

    private static final int ANIMATION_MS = 250;

    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    private boolean refreshing;
    private boolean loadMoreArmed = true;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    private final LinearLayout refreshHeaderContainer;
    private final LinearLayout headerContainer;
    private final LinearLayout footerContainer;
    private final LinearLayout loadMoreFooterContainer;

    private View refreshHeaderView;
    private View loadMoreFooterView;

    private WrapperAdapter wrapperAdapter;
    private ValueAnimator headerAnimator;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private float lastTouchY;
    private boolean pulling;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeaderContainer = newContainer(context);
        headerContainer = newContainer(context);
        footerContainer = newContainer(context);
        loadMoreFooterContainer = newContainer(context);
        setHeaderHeight(0);

        int refreshHeaderLayout = 0;
        int loadMoreFooterLayout = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("refreshEnabled".equals(name)) {
                    refreshEnabled = attrs.getAttributeBooleanValue(i, false);
                } else if ("loadMoreEnabled".equals(name)) {
                    loadMoreEnabled = attrs.getAttributeBooleanValue(i, false);
                } else if ("refreshHeaderLayout".equals(name)) {
                    refreshHeaderLayout = attrs.getAttributeResourceValue(i, 0);
                } else if ("loadMoreFooterLayout".equals(name)) {
                    loadMoreFooterLayout = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        if (refreshHeaderLayout != 0) {
            setRefreshHeaderView(LayoutInflater.from(context).inflate(refreshHeaderLayout, refreshHeaderContainer, false));
        }
        if (loadMoreFooterLayout != 0) {
            setLoadMoreFooterView(LayoutInflater.from(context).inflate(loadMoreFooterLayout, loadMoreFooterContainer, false));
        }
        loadMoreFooterContainer.setVisibility(loadMoreEnabled ? VISIBLE : GONE);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    loadMoreArmed = true;
                } else if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dx != 0 || dy != 0) {
                    if (!isLastRowVisible()) {
                        loadMoreArmed = true;
                    } else {
                        checkLoadMore();
                    }
                }
            }
        });
    }

    private static LinearLayout newContainer(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    // ---- adapter -------------------------------------------------------------------------------

    /** Shows the given adapter's rows between the header and the footer containers. */
    public void setIAdapter(Adapter adapter) {
        if (wrapperAdapter != null) {
            wrapperAdapter.release();
        }
        if (adapter == null) {
            wrapperAdapter = null;
            setAdapter(null);
            return;
        }
        for (View container : new View[]{refreshHeaderContainer, headerContainer, footerContainer, loadMoreFooterContainer}) {
            detachContainer(container);
        }
        wrapperAdapter = new WrapperAdapter(adapter, refreshHeaderContainer, headerContainer,
                footerContainer, loadMoreFooterContainer, new Runnable() {
                    @Override
                    public void run() {
                        loadMoreArmed = true;
                    }
                });
        loadMoreArmed = true;
        setAdapter(wrapperAdapter);
        applyGridSpans(getLayoutManager());
    }

    /** The adapter given to {@link #setIAdapter}, or null. */
    public Adapter getIAdapter() {
        return wrapperAdapter == null ? null : wrapperAdapter.getAdapter();
    }

    private void detachContainer(View container) {
        if (container.getParent() instanceof ViewGroup && container.getParent() != this) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        applyGridSpans(layout);
    }

    private void applyGridSpans(LayoutManager layout) {
        if (layout instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layout;
            if (!(grid.getSpanSizeLookup() instanceof WrapperAdapter.FullSpanLookup)) {
                grid.setSpanSizeLookup(new WrapperAdapter.FullSpanLookup(this, grid));
            }
        }
    }

    // ---- header / footer containers --------------------------------------------------------------

    /** Holds the views added with {@link #addHeaderView}; shown above the app's rows. */
    public LinearLayout getHeaderContainer() {
        return headerContainer;
    }

    /** Holds the views added with {@link #addFooterView}; shown below the app's rows. */
    public LinearLayout getFooterContainer() {
        return footerContainer;
    }

    public void addHeaderView(View header) {
        headerContainer.addView(header);
    }

    public void removeHeaderView(View header) {
        headerContainer.removeView(header);
    }

    public void addFooterView(View footer) {
        footerContainer.addView(footer);
    }

    public void removeFooterView(View footer) {
        footerContainer.removeView(footer);
    }

    // ---- refresh -----------------------------------------------------------------------------------

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /** Replaces the view shown while pulling and refreshing. It may implement {@link RefreshTrigger}. */
    public void setRefreshHeaderView(View view) {
        refreshHeaderContainer.removeAllViews();
        refreshHeaderView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            refreshHeaderContainer.addView(view);
        }
    }

    public View getRefreshHeaderView() {
        return refreshHeaderView;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * true: shows the refresh header and calls the refresh listener (posted to the main thread), unless
     * a refresh already runs. false: ends the running refresh and hides the header.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (this.refreshing) {
                return;
            }
            RefreshTrigger trigger = trigger();
            if (trigger != null) {
                trigger.onStart(true, refreshHeaderHeight(), refreshHeaderHeight());
            }
            startRefresh(true);
        } else {
            if (!this.refreshing) {
                if (refreshHeaderContainerHeight() > 0 && !pulling) {
                    animateHeaderTo(0);
                }
                return;
            }
            this.refreshing = false;
            RefreshTrigger trigger = trigger();
            if (trigger != null) {
                trigger.onComplete();
            }
            animateHeaderTo(0);
        }
    }

    private void startRefresh(boolean automatic) {
        refreshing = true;
        animateHeaderTo(refreshHeaderHeight());
        RefreshTrigger trigger = trigger();
        if (trigger != null) {
            trigger.onMove(true, automatic, refreshHeaderHeight());
            trigger.onRefresh();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (IRecyclerView.this.refreshing && onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }
        });
    }

    private RefreshTrigger trigger() {
        return refreshHeaderView instanceof RefreshTrigger ? (RefreshTrigger) refreshHeaderView : null;
    }

    /** Full height of the refresh header view: its layout height, else its measured height. */
    private int refreshHeaderHeight() {
        if (refreshHeaderView == null) {
            return 0;
        }
        ViewGroup.LayoutParams lp = refreshHeaderView.getLayoutParams();
        if (lp != null && lp.height > 0) {
            return lp.height;
        }
        if (refreshHeaderView.getMeasuredHeight() <= 0) {
            int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0),
                    getWidth() > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED);
            refreshHeaderView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return refreshHeaderView.getMeasuredHeight();
    }

    private int refreshHeaderContainerHeight() {
        ViewGroup.LayoutParams lp = refreshHeaderContainer.getLayoutParams();
        return lp == null ? 0 : Math.max(lp.height, 0);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeaderContainer.getLayoutParams();
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        lp.height = Math.max(height, 0);
        refreshHeaderContainer.setLayoutParams(lp);
        refreshHeaderContainer.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    private void animateHeaderTo(final int target) {
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        int from = refreshHeaderContainerHeight();
        if (from == target) {
            setHeaderHeight(target);
            if (target == 0) {
                onHeaderHidden();
            }
            return;
        }
        headerAnimator = ValueAnimator.ofInt(from, target);
        headerAnimator.setDuration(ANIMATION_MS);
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        headerAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setHeaderHeight(target);
                    if (target == 0) {
                        onHeaderHidden();
                    }
                }
            }
        });
        headerAnimator.start();
    }

    private void onHeaderHidden() {
        RefreshTrigger trigger = trigger();
        if (trigger != null && !refreshing) {
            trigger.onReset();
        }
    }

    private boolean isAtTop() {
        return !canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && canPull(e.getY() - lastTouchY)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    private boolean canPull(float dy) {
        return refreshEnabled && !refreshing && refreshHeaderView != null && isAtTop()
                && (dy > 0 || refreshHeaderContainerHeight() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = e.getY() - lastTouchY;
                lastTouchY = e.getY();
                if (canPull(dy)) {
                    if (!pulling) {
                        pulling = true;
                        if (headerAnimator != null) {
                            headerAnimator.cancel();
                        }
                        RefreshTrigger trigger = trigger();
                        if (trigger != null) {
                            trigger.onStart(false, refreshHeaderHeight(), refreshHeaderHeight());
                        }
                    }
                    // Half of the finger's travel, so the header follows with some resistance.
                    int height = Math.max(0, refreshHeaderContainerHeight() + (int) (dy / 2));
                    setHeaderHeight(height);
                    RefreshTrigger trigger = trigger();
                    if (trigger != null) {
                        trigger.onMove(height >= refreshHeaderHeight(), false, height);
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    RefreshTrigger trigger = trigger();
                    if (trigger != null) {
                        trigger.onRelease();
                    }
                    if (refreshHeaderContainerHeight() >= refreshHeaderHeight() && refreshHeaderHeight() > 0) {
                        startRefresh(false);
                    } else {
                        animateHeaderTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    // ---- load more ---------------------------------------------------------------------------------

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        loadMoreFooterContainer.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /** Replaces the view shown as the last row while loading more is enabled. */
    public void setLoadMoreFooterView(View view) {
        loadMoreFooterContainer.removeAllViews();
        loadMoreFooterView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            loadMoreFooterContainer.addView(view);
        }
    }

    public void setLoadMoreFooterView(int layoutRes) {
        setLoadMoreFooterView(LayoutInflater.from(getContext()).inflate(layoutRes, loadMoreFooterContainer, false));
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    private boolean isLastRowVisible() {
        LayoutManager manager = getLayoutManager();
        if (manager == null || wrapperAdapter == null || manager.getChildCount() == 0) {
            return false;
        }
        View last = manager.getChildAt(manager.getChildCount() - 1);
        return last != null && getChildLayoutPosition(last) == wrapperAdapter.getItemCount() - 1;
    }

    private void checkLoadMore() {
        if (loadMoreArmed && loadMoreEnabled && !refreshing && onLoadMoreListener != null && isLastRowVisible()) {
            loadMoreArmed = false;
            onLoadMoreListener.onLoadMore();
        }
    }
}
