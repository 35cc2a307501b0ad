/*
 * Lists recommended apps page by page and lets the user download and install each one. Pages are
 * fetched through ApiClient twenty at a time, filtered down to packages not installed on the
 * device, appended to apps and shown by AppAdapter. Touching the scroll view while it is at its
 * bottom fetches the next page. Each listed app has a state in downloadStates (0 idle, 1
 * downloading, 2 downloaded); DownloadClickListener and onDownloadAction move it between states,
 * downloadTasks keeps each DownloadTask by app id, and setButtonState mirrors the state on the
 * row. Finished files are handed to the system package installer.
 */
package com.evlarix.bsbdj;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.AppList;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.download.DownloadTask;
import com.evlarix.bsbdj.entity.AppItem;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.SecurityAppDetector;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.view.DownloadView;
import com.evlarix.bsbdj.view.MyListView;
import com.evlarix.common.version.AppIdentity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AppRecommendActivity extends BaseActivity {
    /**
     * Computed once, when the class loads, under the external storage root.
     */
    private static final String downloadDir = Environment.getExternalStorageDirectory().toString() + "/365shengri/AppRecommend/";
    /**
     * All apps received so far, in arrival order. AppAdapter reads this list directly for its
     * count and rows.
     */
    ArrayList<AppItem> apps = new ArrayList<>();
    private AppAdapter adapter;
    private MyListView listView;
    /**
     * Index of the next page to request. It advances by one only after a non-empty page arrives.
     */
    private int page = 0;
    /**
     * True while a page request started from the touch listener is pending. Both onSuccess and
     * onError reset it.
     */
    private boolean isLoading;
    private ScrollView scrollView;
    /**
     * Maps app id to download state: 0 idle, 1 downloading, 2 downloaded. filterApps adds a 0
     * entry for each app it keeps, and getView and the click paths read that entry for every
     * listed app.
     */
    private HashMap<Long, Integer> downloadStates = new HashMap();
    /**
     * Set to false after an empty or null page, which stops the touch listener from requesting
     * more.
     */
    private boolean hasMore = true;
    /**
     * One task per app id, kept so a download can be stopped and its file found later for
     * installing. The entry stays after the task ends.
     */
    private HashMap<Long, DownloadTask> downloadTasks = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setTitle("精品应用");
        setContentView(R.layout.news_layout);
        this.listView = findViewById(R.id.lv);
        this.scrollView = findViewById(R.id.sv);
        // The listener returns false, so the scroll view still handles the touch as usual.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                View contentView = scrollView.getChildAt(0);

                // The bottom is reached when the scroll offset equals content height minus
                // viewport height. For example, content of 3000 and a viewport of 1200 match only
                // at exactly 1800.
                if (scrollView.getScrollY() == contentView.getHeight()
                        - scrollView.getHeight()) {
                    if (!isLoading && hasMore) {
                        loadMoreApps();
                        //更新状态，防止重复刷新
                        isLoading = true;
                    }
                }
                return false;
            }
        });
        loadMoreApps();
    }

    @Override
    protected void onDestroy() {
        // Cancels every task still stored, so downloads do not run on after the screen is gone.
        for (DownloadTask task : downloadTasks.values()) {
            task.cancel(true);
        }
        super.onDestroy();
    }

    public void loadMoreApps() {
        // Requests page number page with a page size of 20 for this app's identifier; the callback
        // below merges the result into apps.
        ApiClient.fetchMoreApps(AppIdentity.getIdentifier(MyApplication.getInstance().getApplicationContext()), page, 20, new ResultCallback2<AppList>() {
            @Override
            public void onSuccess(int code, AppList response) {
                isLoading = false;
                if (response == null || response.getApps() == null || response.getApps().size() == 0) {
                    hasMore = false;
                } else {
                    hasMore = (response.getApps().size() != 0);
                    page += 1;
                    apps.addAll(filterApps(response.getApps()));
                    // The adapter is created and attached only on the first non-empty page. Later
                    // pages just refresh it.
                    if (listView.getAdapter() == null || adapter == null) {
                        adapter = new AppAdapter();
                        listView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {
                isLoading = false;
            }
        });
    }

    /**
     * Keeps only apps whose package name is not among the installed package names. Each kept app
     * is seeded with state 0, so its row starts with the download button.
     */
    public ArrayList<AppItem> filterApps(ArrayList<AppItem> apps) {
        ArrayList<String> appList = SecurityAppDetector.getInstalledPackageNames(this);
        ArrayList<AppItem> result = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            AppItem temp = apps.get(i);
            if (!appList.contains(temp.getPackageName())) {
                result.add(temp);
                downloadStates.put(temp.getId(), 0);
            }
        }
        return result;
    }

    /**
     * Acts on the app's current state: 0 starts a download, 1 cancels the running task, and 2
     * installs the file of the finished task. The holder passed in is the row that the task's
     * callbacks update.
     */
    public void onDownloadAction(final AppViewHolder holder, final AppItem item) {
        int state = downloadStates.get(item.getId());
        if (state == 0) {
            // State and button switch to downloading before the task starts, so a second tap
            // already finds state 1.
            downloadStates.put(item.getId(), 1);
            setButtonState(1, holder);
            DownloadTask task = new DownloadTask(item.getDownloadUrl(), downloadDir, item.getName(),
                    new DownloadTask.DownloadCallback() {
                        @Override
                        public void onProgress(long current, long totoal) {
                            // Percent of the total, e.g. 300 of 1200 bytes gives 25.
                            int progress = (int) (current * 100 / totoal);
                            holder.progress.setProgress(progress);
                            holder.progress.postInvalidate();
                        }

                        @Override
                        public void onStart() {
                            holder.progress.start();
                        }

                        // Error and cancel both reset the bar and return the app to state 0, so
                        // the next tap starts a new download.
                        @Override
                        public void onError(ApiException e) {
                            holder.progress.setProgress(0);
                            downloadStates.put(item.getId(), 0);
                            setButtonState(0, holder);
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Marks the app as downloaded, stops the progress view and opens the
                            // installer straight away.
                            downloadStates.put(item.getId(), 2);
                            setButtonState(2, holder);
                            holder.progress.setAlive(false);
                            installApk(file);
                        }

                        @Override
                        public void onCancel() {
                            holder.progress.setProgress(0);
                            downloadStates.put(item.getId(), 0);
                            setButtonState(0, holder);
                        }
                    });
            task.execute();
            // Stored by id after execute, replacing any earlier task for this app.
            downloadTasks.put(item.getId(), task);
        } else if (state == 1) {
            downloadTasks.get(item.getId()).cancel(true);
            setButtonState(0, holder);
            downloadStates.put(item.getId(), 0);
        } else if (state == 2) {
            // Uses the task stored by the state-0 branch; its getFile supplies the downloaded
            // file.
            File file = downloadTasks.get(item.getId()).getFile();
            downloadStates.put(item.getId(), 2);
            setButtonState(2, holder);
            if (item != null) {
                installApk(file);
            }
        }
    }

    /**
     * Maps a state to the row's widgets. 0 shows the button with the download label, 1 swaps the
     * button for the progress view, and 2 shows the button with the install label; any other value
     * leaves the row unchanged.
     */
    public void setButtonState(int type, AppViewHolder holder) {
        switch (type) {
            case 0: {
                holder.progress.setVisibility(View.GONE);
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setText("下载");
                break;
            }
            case 1: {
                holder.button.setVisibility(View.GONE);
                holder.progress.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                holder.button.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.GONE);
                holder.button.setText("安装");
                break;
            }
        }
    }

    /**
     * Opens the APK with the package installer through a file: URI. The intent is started from the
     * application context, which needs FLAG_ACTIVITY_NEW_TASK; if no activity can handle it,
     * nothing happens.
     */
    public void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            MyApplication.getInstance().startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Feeds apps to the list. Item ids here are list positions, not app ids.
     */
    class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled: a new row inflates app_item and stores its views in an AppViewHolder
         * tag, while a reused row takes the holder back from its tag. Each bind resets the icon,
         * texts, button state and click listener from the item at i, so nothing from the row's
         * previous item remains.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            AppViewHolder holder;
            if (view == null) {
                holder = new AppViewHolder();
                view = getLayoutInflater().inflate(R.layout.app_item, null);
                holder.appName = view.findViewById(R.id.app_name);
                holder.intro = view.findViewById(R.id.app_intro);
                holder.icon = view.findViewById(R.id.icon);
                holder.appLayout = view.findViewById(R.id.app_layout);
                holder.button = view.findViewById(R.id.button);
                holder.progress = view.findViewById(R.id.progress);
                holder.buttonLayout = view.findViewById(R.id.button_layout);
                view.setTag(holder);
            } else {
                holder = (AppViewHolder) view.getTag();
            }
            final AppItem item = apps.get(i);
            Glide.with(AppRecommendActivity.this).load(item.getIconUrl()).placeholder(R.drawable.app_default).into(holder.icon);
            holder.appName.setText(item.getName());
            holder.intro.setText(item.getIntro());
            // Reads the state seeded by filterApps, which every listed item has.
            setButtonState(downloadStates.get(item.getId()), holder);
            // A fresh listener on each bind ties the click to the current item and holder.
            holder.buttonLayout.setOnClickListener(new DownloadClickListener(
                    holder, item));
            return view;
        }

    }

    /**
     * Click handler for one row's button area. It routes the tap by the app's current state.
     */
    class DownloadClickListener implements View.OnClickListener {

        private AppItem app;
        private AppViewHolder holder;

        public DownloadClickListener(AppViewHolder holder, AppItem app) {
            this.holder = holder;
            this.app = app;
        }

        @Instrumented
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (app == null) {
                return;
            }
            Integer state = downloadStates.get(app.getId());
            // Here a running download is stopped with stop() rather than cancelled, and the row
            // returns to idle.
            if (state == 1) {
                downloadTasks.get(app.getId()).stop();
                setButtonState(0, holder);
                downloadStates.put(app.getId(), 0);
            } else if (state == 0) {
                // With no network, only a toast is shown. When isWifiEnabled2 returns true, the
                // download starts at once. Otherwise a dialog asks first: its continue button
                // starts the download, and its cancel button has no listener.
                if (!ApiClient.isNetworkConnected(MyApplication.getInstance().getApplicationContext())) {
                    showShortToast("没有网络哦");
                } else if (ApiClient.isWifiEnabled2(MyApplication.getInstance().getApplicationContext())) {
                    onDownloadAction(holder, app);
                } else {
                    AppRecommendActivity activity = AppRecommendActivity.this;
                    if (activity == null) {
                        return;
                    }
                    DialogUtils.showDialog(activity, "", "检测到您的网络环境非wifi，是否继续下载？", "继续下载", new DialogHelper2.OnButtonClickListener() {
                        @Override
                        public void onClick(int id) {
                            onDownloadAction(holder, app);
                        }
                    }, "取消", null);
                }
            } else {
                // Any other state, i.e. 2, installs the stored task's file again.
                File file = downloadTasks.get(app.getId()).getFile();
                downloadStates.put(app.getId(), 2);
                setButtonState(2, holder);
                if (app != null) {
                    installApk(file);
                }
            }
        }
    }

    /**
     * Caches one row's views so that getView avoids repeated findViewById calls.
     */
    class AppViewHolder {
        ImageView icon;
        TextView appName;
        TextView intro;
        LinearLayout appLayout;
        TextView button;
        DownloadView progress;
        FrameLayout buttonLayout;
    }

}
