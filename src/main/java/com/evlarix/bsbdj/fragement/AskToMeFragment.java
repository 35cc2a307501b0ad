/*
 * Shows a paged list of answer items fetched through ApiClient.getBuddy, with pull-to-refresh,
 * load-more and group headers drawn straight onto the canvas. onCreateView binds the views, sets
 * up the list, its adapter and its decoration, then loads the first page. onRefresh resets
 * pageNumber to 0 and clears the adapter before loading, while onLoadMore just loads again with
 * the current pageNumber. Each successful response is flattened from its groups into the adapter,
 * and the empty or no-network layouts are toggled from the outcome. The decoration callback and
 * drawers read adapter items directly, shift adapter positions by two, and share headerHeight,
 * fontMetrics and atTop with the drawing helpers.
 */
package com.evlarix.bsbdj.fragement;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.UserQuestionActivity;
import com.evlarix.bsbdj.adapter.QuestionAdapter;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.QuestionListResponse;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView;
import com.evlarix.bsbdj.view.GroupDecoration;

import java.util.ArrayList;
import java.util.List;

public class AskToMeFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.btn_nothing_img_refresh)
    Button btnNothingImgRefresh;
    @BindView(R.id.irv_common)
    IRecyclerView irvCommon;
    /**
     * Registered with the decoration and also called directly by both drawers, so drawn headers
     * follow the same group decision as the decoration.
     */
    private GroupDecoration.GroupCallback groupCallback;
    /**
     * Pixel height of a group header (53dp). It is the space given to the decoration, the height
     * of the drawn rectangles, and the base for the title baseline.
     */
    private int headerHeight;
    private GroupDecoration decoration;
    /**
     * Overwritten on each drawGroupTitle call; getTextHeight reads whichever paint's metrics were
     * stored last.
     */
    private Paint.FontMetrics fontMetrics;
    @BindView(R.id.noInternetLayout)
    LinearLayout noInternetLayout;
    @BindView(R.id.rl_nothing)
    RelativeLayout rlNothing;
    private QuestionAdapter adapter;
    /**
     * Both paging values are sent as strings. A success on page 0 clears the adapter, then
     * pageNumber is incremented. For example, after a refresh the first success moves it to 1, and
     * the next load-more asks for page 1.
     */
    private int pageSize = 10;
    private int pageNumber = 0;
    /**
     * Filter sent with every request; setType reloads only when it changes.
     */
    private String type = "all";
    /**
     * Counts failed loads. Once it is above zero, onRefresh calls loadProfile on the
     * host activity.
     */
    private int errorCount = 0;
    /**
     * Kept up to date by the scroll listener; while true, onDrawOver draws no pinned header.
     */
    private boolean atTop = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_myquestion, null);
        // Binding must come before initRecyclerView, which dereferences irvCommon.
        ButterKnife.bind(this, view);
        initRecyclerView();
        initListeners();
        // The first request goes out with pageNumber 0.
        loadData();
        return view;
    }

    private void initListeners() {
        // All three empty or no-network views retry through onRefresh, which resets paging.
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Reports the click to the GrowingIO agent before handling it.
                VdsAgent.onClick(this, view);
                onRefresh();
            }
        });
        rlNothing.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                onRefresh();
            }
        });
        btnNothingImgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                onRefresh();
            }
        });
        // The adapter is created here, after initRecyclerView. loadData's callbacks, the group
        // callback and drawGroupTitle all read this field.
        adapter = new QuestionAdapter(getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        irvCommon.setLayoutManager(manager);
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getContext());
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getActivity(), 80));
        headerView.setLayoutParams(layoutParams);
        irvCommon.setRefreshHeaderView(headerView);
        irvCommon.setRefreshEnabled(true);
        irvCommon.setLoadMoreEnabled(true);
        irvCommon.setOnRefreshListener(this);
        irvCommon.setOnLoadMoreListener(this);
        // initDecoration assigns decoration, so it has to run before addItemDecoration.
        initDecoration();
        irvCommon.addItemDecoration(decoration);
        irvCommon.setIAdapter(adapter);
        irvCommon.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false only when the list cannot move further up.
                atTop = !recyclerView.canScrollVertically(-1);
            }
        });
    }

    /**
     * Sets a vertical layout manager and an 80dp refresh header, enables refresh and load-more,
     * and registers this fragment for both callbacks.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        irvCommon.setLayoutManager(manager);
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getContext());
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 80));
        headerView.setLayoutParams(layoutParams);
        irvCommon.setRefreshHeaderView(headerView);

        irvCommon.setRefreshEnabled(true);
        irvCommon.setLoadMoreEnabled(true);
        irvCommon.setOnRefreshListener(this);
        irvCommon.setOnLoadMoreListener(this);
    }

    private void initDecoration() {
        decoration = new GroupDecoration(getContext());
        decoration.setDividerHeight(AppUtils.dipToPx(getContext(), 2));
        headerHeight = AppUtils.dipToPx(getContext(), 53);
        decoration.setHeaderHeight(headerHeight);
        // The decoration gets a 2dp divider, a 53dp header height and both offsets set to 2.
        decoration.setFirstOffset(2);
        decoration.setSecondOffset(2);
        groupCallback = new GroupDecoration.GroupCallback() {
            @Override
            public String getGroupTitle(int position) {
                // No title text is returned here; titles are painted by drawGroupTitle instead.
                return null;
            }

            @Override
            public boolean isGroupStart(int position) {
                if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                    return false;
                }
                // the first two adapter positions belong to the list's header rows
                position = position - 2;
                if (position == 0)
                    return true;
                if (position > 0) {
                    String nameI = adapter.getItems().get(position).getName();
                    String nameIP = adapter.getItems().get(position - 1).getName();
                    // Together with the length check, this makes a new group start unless the name
                    // equals the previous item's name. For example, items "a", "a", "b" at adapter
                    // positions 2, 3, 4 give true, false, true. It assumes getName is non-null and
                    // that position - 2 is within the items list.
                    boolean isContain = nameI.contains(nameIP.subSequence(0, nameIP.length()));
                    boolean isIPContain = nameIP.contains(nameI.subSequence(0, nameI.length()));
                    return !(isIPContain || isContain) || nameI.length() != nameIP.length();
                }
                return false;
            }
        };
        decoration.setGroupCallback(groupCallback);
        final Paint dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.bg_color));
        dividerPaint.setAntiAlias(true);
        decoration.addDecorationDrawer(new GroupDecoration.DecorationDrawer() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // For every visible child that starts a group, a header-height rectangle is filled
                // just above it.
                int itemCount = parent.getChildCount();
                for (int i = 0; i < itemCount; i++) {
                    View firstView = parent.getChildAt(i);

                    int left = parent.getPaddingLeft();
                    int top = firstView.getTop() - headerHeight;
                    int bottom = firstView.getTop();
                    int position = parent.getChildAdapterPosition(firstView);
                    int right = parent.getWidth() - parent.getPaddingRight();
                    // Positions in the last two slots of the state's item count are skipped, so
                    // isGroupStart is only asked about earlier positions.
                    if (position < state.getItemCount() - 2 && groupCallback.isGroupStart(position)) {
                        // The first visible child gets only the background here, because
                        // onDrawOver paints the pinned title at the top.
                        if (i != 0) {
                            drawDivider(c, left, top, right, bottom, dividerPaint);
                            // position - 2 turns the adapter position into an index into
                            // adapter.getItems().
                            drawGroupTitle(c, left, top, right, bottom, position - 2);
                        } else {
                            drawDivider(c, left, top, right, bottom, dividerPaint);
                        }
                    }
                }
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                int nextGroupFirstPosition;
                int position;
                int top;
                int bottom;
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                // The pinned header is always based on the first visible child.
                View firstView = parent.getChildAt(0);
                position = parent.getChildAdapterPosition(firstView);
                nextGroupFirstPosition = position + 1;
                if (nextGroupFirstPosition < state.getItemCount() - 2) {
                    bottom = firstView.getBottom();
                    // When the next item starts a new group and the first child's bottom is inside
                    // the header band, the header spans 0 to that bottom. It therefore shrinks and
                    // its baseline rises as the next group pushes in. For example, with
                    // headerHeight 53 and a bottom of 30, the rectangle is 0..30.
                    if (firstView.getBottom() <= headerHeight && groupCallback.isGroupStart(nextGroupFirstPosition)) {
                        drawDivider(c, left, 0, right, bottom, dividerPaint);
                        drawGroupTitle(c, left, 0, right, bottom, position - 2);
                    } else {
                        // pinned header stays at the top of the list
                        top = firstView.getTop();
                        // Otherwise a full-height header is drawn, from the first child's top down
                        // to headerHeight.
                        bottom = headerHeight;
                        if (atTop) {
                            return;
                        }
                        drawDivider(c, left, top, right, bottom, dividerPaint);
                        drawGroupTitle(c, left, top, right, bottom, position - 2);
                    }
                }
            }
        });
    }

    private void drawDivider(Canvas c, int left, int top, int right, int bottom, Paint dividerPaint) {
        c.drawRect(left, top, right, bottom, dividerPaint);
    }

    /**
     * Draws the item's name plus "/ " in bold 18sp, then the answer count, experience and credit
     * labels in 12sp gold right after it. A negative index is clamped to 0, and an index outside
     * the list leaves both strings empty.
     */
    private void drawGroupTitle(Canvas c, int left, int top, int right, int bottom, int position) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(getResources().getColor(R.color.dark_light));
        textPaint.setTextSize(AppUtils.spToPx(getContext(), 18));
        fontMetrics = textPaint.getFontMetrics();
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        List<QuestionListResponse.QuestionGroup.AnswerItem> items = adapter.getItems();
        String name = "";
        StringBuffer sb = new StringBuffer();
        if (position < 0)
            position = 0;
        if (items != null && items.size() > position && position >= 0) {
            name = items.get(position).getName() + "/ ";
            sb.append("答题：");
            sb.append(items.get(position).getAnswerCount() + "  ");
            sb.append("经验：");
            sb.append(items.get(position).getExperience() + "  ");
            sb.append("信用：");
            sb.append(items.get(position).getCredit() + "");
        }
        // Text starts 20dp to the right of the left edge.
        float textX = left + AppUtils.dipToPx(getContext(), 20);
        float descent = fontMetrics.descent;
        // The baseline is bottom - headerHeight / 2 (integer division) plus a quarter of the text
        // height. For example, with bottom 106 and headerHeight 106, that is 53 + height/4.
        c.drawText(name, textX, bottom - headerHeight / 2 + (float) getTextHeight() / 4, textPaint);
        TextPaint smallPaint = new TextPaint();
        smallPaint.setTextSize(AppUtils.spToPx(getContext(), 12));
        smallPaint.setColor(getResources().getColor(R.color.gold));

        // Advancing x by the measured width of the name places the stats directly after it.
        textX += textPaint.measureText(name);
        fontMetrics = smallPaint.getFontMetrics();
        float smallDescent = fontMetrics.descent;

        // fontMetrics now holds the small paint's metrics, so this baseline uses the 12sp text
        // height.
        c.drawText(sb.toString(), textX, bottom - headerHeight / 2 + (float) getTextHeight() / 4, smallPaint);
    }

    /**
     * Rounds up the full line height (bottom minus top) from the last stored font metrics.
     */
    private double getTextHeight() {
        return Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setType(String type) {
        // TextUtils.equals accepts nulls. An unchanged type causes no reload.
        if (!TextUtils.equals(type, this.type)) {
            this.type = type;
            onRefresh();
        }
    }

    public void loadData() {
        // Requests pageSize items at the current pageNumber for the current type, with null as the
        // first argument.
        ApiClient.getBuddy(null, pageSize + "", pageNumber + "", type, new ResultCallback2<QuestionListResponse>() {
            @Override
            public void onStart() {
                showLoading("加载中...");
            }

            @Override
            public void onSuccess(int code, QuestionListResponse response) {
                // The callback can arrive after the activity is gone, so UI updates are skipped
                // then.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                dismissLoading();
                noInternetLayout.setVisibility(View.GONE);
                rlNothing.setVisibility(View.GONE);
                if (pageNumber == 0) {
                    if (adapter != null)
                        adapter.clear();
                }
                // Incremented even when the response has no groups, so the next load-more asks for
                // the following page.
                pageNumber++;
                if (response != null && response.getGroups() != null) {
                    irvCommon.setRefreshing(false);
                    // Also fills the adapter, through flattenAnswers.
                    updateEmptyState(response);
                }
            }

            @Override
            public void onError(ApiException e) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // Any failure makes every later onRefresh ask the host activity to reload its
                // profile; nothing here resets the count.
                errorCount++;
                dismissLoading();
                irvCommon.setRefreshing(false);
                // Without a network connection the no-internet layout is shown; otherwise the
                // empty layout is shown. Both retry when clicked.
                if (!isNetworkAvailable()) {
                    if (noInternetLayout != null)
                        noInternetLayout.setVisibility(View.VISIBLE);
                    if (rlNothing != null)
                        rlNothing.setVisibility(View.GONE);
                } else {
                    if (noInternetLayout != null)
                        noInternetLayout.setVisibility(View.GONE);
                    if (rlNothing != null)
                        rlNothing.setVisibility(View.VISIBLE);
                }

                showToast(e.getMessage());
            }
        });
    }

    private void updateEmptyState(QuestionListResponse response) {
        List<QuestionListResponse.QuestionGroup.AnswerItem> allItems = flattenAnswers(response);
        if (allItems == null || allItems.size() == 0) {
            rlNothing.setVisibility(View.VISIBLE);
        } else
            rlNothing.setVisibility(View.GONE);
    }

    /**
     * Concatenates the answers of every non-null group in order and passes the result to
     * adapter.setItems. A non-null group whose getAnswers returns null would make addAll throw a
     * NullPointerException. The list returned is the adapter's, not the local one.
     */
    private List<QuestionListResponse.QuestionGroup.AnswerItem> flattenAnswers(QuestionListResponse response) {
        List<QuestionListResponse.QuestionGroup.AnswerItem> allItems = new ArrayList<>();
        for (int i = 0; i < response.getGroups().size(); i++) {
            if (response.getGroups().get(i) != null)
                allItems.addAll(response.getGroups().get(i).getAnswers());
        }
        adapter.setItems(allItems);
        return adapter.getItems();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onRefresh() {
        // The cast requires the host to be a UserQuestionActivity once any load has failed.
        if (errorCount > 0)
            ((UserQuestionActivity) getActivity()).loadProfile();
        pageNumber = 0;
        if (adapter != null)
            adapter.clear();
        loadData();
    }
}
