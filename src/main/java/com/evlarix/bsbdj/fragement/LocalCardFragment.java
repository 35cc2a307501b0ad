/*
 * Shows a paged grid of greeting cards fetched through ApiClient, twenty per request, and turns a
 * tap on a card into a download of its front image, plus its back image when it has one, into
 * cardDir before opening CreateCardActivity with the local file paths. Per-card progress lives in
 * structures keyed by adapter position: cards and cardStates grow together in loadCallback, while
 * localPaths and downloadTasks are filled by the download callbacks. getView marks a card done
 * whenever its files are already in cardDir, so a card downloaded earlier opens at once. A
 * broadcast receiver for "com.card.finish" is registered on the activity and only unregisters
 * itself.
 */
package com.evlarix.bsbdj.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evlarix.bsbdj.CreateCardActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.download.DownloadTask;
import com.evlarix.bsbdj.entity.CardEntity;
import com.evlarix.bsbdj.entity.CardListResult;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.stat.StatsAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

// 本地贺卡
public class LocalCardFragment extends BaseFragment {
    private GridView gridView;
    /**
     * Static, so it is read once when the class loads; downloads are saved here under the name
     * String.valueOf(url.hashCode()), which is also the name findCachedFile looks for, and that
     * name can start with a minus sign because hash codes may be negative.
     */
    private static final String cardDir = Environment.getExternalStorageDirectory().toString() + "/365shengri/Card/";
    /**
     * The three states are final with constant values, which makes them compile-time constants
     * usable as case labels in showState; a card moves from ready to making on tap and to done
     * after its last image is saved, and an error or cancel sends it back to ready.
     */
    private final int stateReady = 0;
    private final int stateMaking = 1;
    private final int stateDone = 2;
    private CardAdapter adapter;
    private View rootView;
    private FinishReceiver finishReceiver;
    /**
     * Page name sent to MobclickAgent, which starts page timing in onResume and ends it in
     * onPause.
     */
    String pageName = "CardActivity";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the grid inside is looked up later in onActivityCreated, and
        // only once network is known to be available.
        rootView = inflater.inflate(R.layout.card_layout, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without network the method stops here, so no adapter, scroll listener or receiver is set
        // up; finishReceiver stays null and unregisterFinishReceiver later does nothing.
        if (!ApiClient.isNetworkConnected(getActivity())) {
            showToast("没有网络，精美的贺卡看不了哦");
            return;
        }
        // Source tag from the hosting activity's intent; it becomes a parameter of the click event
        // tracked in CardClickListener.
        fromSource = getActivity().getIntent().getStringExtra("from");

        gridView = rootView.findViewById(R.id.card_grid);
        adapter = new CardAdapter();
        gridView.setAdapter(adapter);
        // Requests page 0; page stays 0 until this request succeeds and loadCallback raises it to
        // 1, so the first scroll-triggered request asks for page 1.
        ApiClient.getCards(0, 20, loadCallback);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last cell is on screen. The firstLoad check matters
                // while the grid is still empty: firstVisibleItem 0 plus visibleItemCount 0 equals
                // totalItemCount 0, and without the check a second request for page 0 would start
                // before the first one returns.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !loading && hasMore && !firstLoad) {
                    // Set before the request so later onScroll calls do not start duplicates;
                    // loadCallback clears it on both success and error.
                    loading = true;
                    ApiClient.getCards(page, 20, loadCallback);
                }
            }
        });

        // Only a warning; the grid and downloads still go ahead without mounted external storage.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast sybToast = Toast.makeText(getActivity(), "未检测到SD卡", Toast.LENGTH_LONG);
            sybToast.show();
        }

        finishReceiver = new FinishReceiver();
        // Registered on the activity, so it has to be removed through unregisterFinishReceiver,
        // either when the broadcast arrives or in onDestroy.
        getActivity().registerReceiver(finishReceiver, new IntentFilter("com.card.finish"));
    }

    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Anything other than the finish action is ignored; on that action the receiver only
            // removes itself.
            if (intent == null || !intent.getAction().equals("com.card.finish"))
                return;
            unregisterFinishReceiver();
        }

    }


    /**
     * cards and cardStates are parallel lists indexed by grid position, and every other per-card
     * structure here uses that same position as its key.
     */
    private ArrayList<CardEntity> cards = new ArrayList<CardEntity>();
    private ArrayList<Integer> cardStates = new ArrayList<Integer>();
    /**
     * Holds the latest task started for each position; a back download replaces the front task
     * under the same key.
     */
    private SparseArray<DownloadTask> downloadTasks = new SparseArray<DownloadTask>();
    /**
     * For each position, key 1 maps to the front file path and key 2 to the back file path;
     * startCreateCard reads both keys.
     */
    private SparseArray<SparseArray<String>> localPaths = new SparseArray<SparseArray<String>>();
    /**
     * loading blocks overlapping page requests, hasMore turns false after a null or empty page,
     * page is the next page number to request, and firstLoad stays true until the first response
     * or error arrives.
     */
    private boolean loading = false;

    private boolean hasMore = true;
    private int page = 0;
    private boolean firstLoad = true;

    /**
     * Binds each cell: a thumbnail through Glide, a cache lookup that may mark the card done, the
     * view for its state, and a click listener carrying this bind's position and holder.
     */
    class CardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            CardViewHolder holder;
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.card_item, null);
                holder = new CardViewHolder();
                holder.proBg = view.findViewById(R.id.pro_bg);
                holder.progress = view.findViewById(R.id.progress);
                holder.picView = view.findViewById(R.id.pic);
                holder.downIcon = view.findViewById(R.id.down);
                holder.itemLayout = view.findViewById(R.id.item_layout);
                view.setTag(holder);
            } else {
                holder = (CardViewHolder) view.getTag();
            }
            // Records which position this possibly recycled view now shows; download callbacks
            // compare it with their own position so progress from an older download is not drawn
            // on a cell reused for another card.
            holder.position = position;

            final CardEntity card = cards.get(position);
            Glide.with(getActivity())
                    .load(card.getThumbUrl()).placeholder(R.drawable.default_img).into(holder.picView);

            // 寻找本地的图片
            String frontLocalPath = findCachedFile(card.getFrontUrl());
            String backLocalPath = findCachedFile(card.getBackUrl());
            // A card counts as done when its front file is cached and either it has no back URL or
            // its back file is cached too; otherwise its state is left as it was, so a card still
            // downloading stays making, and this check never moves a card back from done.
            if (frontLocalPath != null) {
                if (TextUtils.isEmpty(card.getBackUrl())) {
                    // 如果没有背面
                    cardStates.set(position, stateDone);
                    SparseArray<String> paths = new SparseArray<String>();
                    paths.put(1, frontLocalPath);
                    // For a card without a back URL backLocalPath may be null; key 2 is stored as
                    // it is, and startCreateCard reads key 2 only when a back URL exists.
                    paths.put(2, backLocalPath);
                    localPaths.put(position, paths);
                } else if (backLocalPath != null) {
                    cardStates.set(position, stateDone);
                    SparseArray<String> paths = new SparseArray<String>();
                    paths.put(1, frontLocalPath);
                    paths.put(2, backLocalPath);
                    localPaths.put(position, paths);

                }
            }

            // Read after the cache check so a card whose files were just found shows as done on
            // this same bind.
            int state = cardStates.get(position);
            showState(state, holder);

            // A new listener on every bind, so a tap always acts on the position and holder of
            // this view's latest bind.
            holder.itemLayout.setOnClickListener(new CardClickListener(position, holder, card));
            return view;
        }

        /**
         * Acts on the card's state at the moment of the tap, not on the state at bind time.
         */
        class CardClickListener implements View.OnClickListener {
            private int position;
            private CardViewHolder holder;
            private CardEntity card;

            public CardClickListener(int position, CardViewHolder holder, CardEntity card) {
                this.position = position;
                this.holder = holder;
                this.card = card;
            }

            @Override
            public void onClick(View v) {
                // 统计贺卡点击
                clicked = true;

                AppUtils.trackEventWithParam(getActivity(), "birth_card", fromSource, "carddown");

                // Ready starts the front download and marks the card making at once, so a second
                // tap only shows the toast; done opens the editor with the paths already held in
                // localPaths.
                int state = cardStates.get(position);
                if (state == stateReady) {
                    cardStates.set(position, stateMaking);
                    showState(stateMaking, holder);
                    downloadFront(holder, position, card);
                    StatsAgent.onEvent(getActivity(), "card2", "" + card.getId());
                } else if (state == stateMaking) {
                    showToast("不要急，正在制作贺卡，^_^");
                } else {
                    startCreateCard(card, position);
                }
            }
        }

    }

    // 打开贺卡制作页面
    public void startCreateCard(CardEntity card, int position) {
        // getActivity() is null once the fragment is detached, and a download can still finish
        // after that; in that case nothing is opened.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), CreateCardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("item", card);
        // Key 1 is filled by downloadFront's onSuccess or by the cache check in getView before a
        // card can reach done.
        intent.putExtra("front_pic", localPaths.get(position).get(1));
        intent.putExtra("picUrl", card.getFrontUrl());
        StatsAgent.onEvent(getActivity(), "card", "" + card.getId());
        if (!TextUtils.isEmpty(card.getBackUrl())) {
            // The back path is passed only for cards with a back URL, the same cases in which key
            // 2 was downloaded or found in the cache.
            intent.putExtra("back_pic", localPaths.get(position).get(2));
        }
        startActivity(intent);

    }

    /**
     * Downloads the front image into cardDir under its URL hash; on success it either chains to
     * downloadBack or finishes the card and opens the editor.
     */
    public void downloadFront(final CardViewHolder holder, final int position, final CardEntity card) {

        DownloadTask task = new DownloadTask(card.getFrontUrl(),
                cardDir,
                String.valueOf(card.getFrontUrl().hashCode()),
                new DownloadTask.DownloadCallback() {

                    @Override
                    public void onProgress(long size, long totalSize) {
                        // 如果有2个图片则除以2
                        int progress = TextUtils.isEmpty(card.getBackUrl()) ? (int) ((size * 100) / totalSize) : (int) ((size * 50) / totalSize);


                        // The front image fills 0 to 50 percent when a back image follows and 0 to
                        // 100 otherwise; for example 300 of 600 bytes gives 25 with a back and 50
                        // without. The products are long, so size * 100 cannot overflow int, and
                        // the bar is only touched while the holder still shows this position.
                        if (holder.position == position) {
                            holder.progress.setProgress(progress);
                        }
                    }

                    @Override
                    public void onStart() {
                        // Sets the scale that both progress formulas assume and marks the card
                        // making again.
                        holder.progress.setMax(100);
                        cardStates.set(position, stateMaking);
                        showState(stateMaking, holder);
                    }

                    @Override
                    public void onError(ApiException error) {
                        // An error or cancel returns the card to ready, so the next tap starts
                        // over from the front image.
                        cardStates.set(position, stateReady);
                        showState(stateReady, holder);
                    }

                    @Override
                    public void onSuccess(File file) {

                        // 有背面则继续下载反面
                        SparseArray<String> paths = new SparseArray<String>();
                        // A fresh SparseArray replaces any earlier paths for this position;
                        // downloadBack later adds key 2 to this same object.
                        paths.put(1, file.getAbsolutePath());
                        localPaths.put(position, paths);
                        if (!TextUtils.isEmpty(card.getBackUrl())) {
                            downloadBack(holder, position, card);
                        } else {
                            cardStates.set(position, stateDone);
                            showState(stateDone, holder);
                            startCreateCard(card, position);
                        }
                    }

                    @Override
                    public void onCancel() {
                        holder.progress.setProgress(0);
                        cardStates.set(position, stateReady);
                        showState(stateReady, holder);

                    }
                });
        // Stored by position before it runs; downloadBack later overwrites this entry with its own
        // task.
        downloadTasks.put(position, task);
        task.execute();
    }

    /**
     * Started only from downloadFront's onSuccess, so localPaths already holds the front path for
     * this position when the back finishes.
     */
    public void downloadBack(final CardViewHolder holder, final int position, final CardEntity card) {
        DownloadTask task = new DownloadTask(
                card.getBackUrl(),
                cardDir,
                String.valueOf(card.getBackUrl().hashCode()),
                new DownloadTask.DownloadCallback() {

                    @Override
                    public void onProgress(long size, long totalSize) {
                        // The back image fills the second half of the bar: 300 of 600 bytes gives
                        // 25 + 50 = 75.
                        int progress = (int) ((size * 50) / totalSize + 50);
                        if (holder.position == position) {
                            holder.progress.setProgress(progress);
                        }
                    }

                    @Override
                    public void onStart() {
                        // Unlike the front download it does not call showState, because the cell
                        // already shows the making view.
                        holder.progress.setMax(100);
                        cardStates.set(position, stateMaking);
                    }

                    @Override
                    public void onError(ApiException error) {
                        cardStates.set(position, stateReady);
                        showState(stateReady, holder);
                    }

                    @Override
                    public void onSuccess(File file) {
                        cardStates.set(position, stateDone);
                        showState(stateDone, holder);
                        // Adds key 2 to the SparseArray created when the front finished; putting
                        // it back under the same position keeps the same object.
                        SparseArray<String> paths = localPaths.get(position);

                        paths.put(2, file.getAbsolutePath());
                        localPaths.put(position, paths);

                        // 打开贺卡制作页面
                        startCreateCard(card, position);
                    }

                    @Override
                    public void onCancel() {
                        holder.progress.setProgress(0);
                        cardStates.set(position, stateReady);
                        showState(stateReady, holder);
                    }
                });
        downloadTasks.put(position, task);
        task.execute();
    }

    /**
     * Ready shows only the download icon, making shows the progress bar over its background, and
     * done hides all three; any other value changes nothing.
     */
    public void showState(int state, CardViewHolder holder) {
        switch (state) {
            case stateReady: {
                holder.proBg.setVisibility(View.GONE);
                holder.downIcon.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.GONE);
            }
            break;
            case stateMaking: {
                holder.downIcon.setVisibility(View.GONE);
                holder.proBg.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.VISIBLE);
            }
            break;
            case stateDone: {
                holder.downIcon.setVisibility(View.GONE);
                holder.proBg.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * Scans cardDir for a file named by the URL's hash code, the same name the downloads use.
     * Returns null when the directory is missing, the URL is null, the listing fails or no name
     * matches; otherwise it returns the absolute path of the first match.
     */
    public String findCachedFile(String url) {
        File file = new File(cardDir);
        if (!file.exists() || url == null)
            return null;
        File[] files = file.listFiles();
        if (files == null)
            return null;
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().equals(String.valueOf(url.hashCode()))) {
                return files[i].getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Views of one grid cell plus the position it was last bound to, which the download callbacks
     * read.
     */
    class CardViewHolder {
        LinearLayout proBg;
        ProgressBar progress;
        ImageView picView;
        ImageView downIcon;
        FrameLayout itemLayout;
        int position;
    }

    /**
     * Shared by the first request and by every scroll-triggered request.
     */
    ResultCallback2<CardListResult> loadCallback = new ResultCallback2<CardListResult>() {

        @Override
        public void onStart() {
            // A loading dialog is shown for every page request, not only the first.
            showLoading("请稍候...");
        }

        @Override
        public void onSuccess(int state, CardListResult msg) {
            loading = false;
            firstLoad = false;
            dismissLoading();
            // A null result stops further paging after a toast, and an empty page stops it
            // silently; otherwise page advances so the next scroll asks for the following page. In
            // both stop cases loading and firstLoad have already been reset above.
            if (msg == null || msg.getCards() == null) {
                showToast("出了点问题");
                hasMore = false;
                return;
            } else if (msg.getCards().size() == 0) {
                hasMore = false;
                return;
            } else {
                hasMore = true;
                page++;
            }
            cards.addAll(msg.getCards());
            adapter.notifyDataSetChanged();
            // One ready state per card of this page, so cardStates stays as long as cards.
            for (int i = 0; i < msg.getCards().size(); i++) {
                cardStates.add(stateReady);
            }
        }

        @Override
        public void onError(ApiException error) {
            dismissLoading();
            loading = false;
            firstLoad = false;
            // loading is cleared but page and hasMore are left as they were, so reaching the end
            // of the grid again retries the same page.
            showToast(error.getMessage());
        }
    };

    private boolean clicked = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Does nothing if the receiver already removed itself, since that cleared finishReceiver.
        unregisterFinishReceiver();
    }

    private void unregisterFinishReceiver() {
        // Setting the field to null after unregistering makes a second call a no-op; Android
        // throws if the same receiver is unregistered twice.
        if (finishReceiver != null) {
            getActivity().unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    private String fromSource = "";

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the page time covers only the period the page is
        // visible.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }
}
