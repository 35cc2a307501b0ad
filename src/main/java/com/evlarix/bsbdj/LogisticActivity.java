/*
 * Shows the progress steps of an order as a list. The order id is read from the intent as a
 * string, or as an int when no string is given, and the activity finishes if neither gives an id.
 * A shared callback receives the step list and sets a new LogisticAdapter, which draws each step's
 * indicator and connecting line according to the step's status. Page analytics start in onResume
 * and end in onPause.
 */
package com.evlarix.bsbdj;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlarix.bsbdj.api.LogisticStepList;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.LogisticStep;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 物流状态
 *
 */
public class LogisticActivity extends BaseActivity {
    private ListView listView;
    String pageName = "LogisticActivity";
    /**
     * onStart shows a progress dialog, and both onError and onSuccess dismiss it before doing
     * anything else.
     */
    private ResultCallback2<LogisticStepList> logisticCallback = new ResultCallback2<LogisticStepList>() {

        @Override
        public void onStart() {
            showProgressDialog("请稍候...");
        }

        @Override
        public void onError(ApiException error) {
            dismissProgressDialog();
            showShortToast(error.getMessage());
        }

        @Override
        public void onSuccess(int code, LogisticStepList obj) {
            dismissProgressDialog();
            ArrayList<LogisticStep> items = obj.getItems();
            // Each response installs a new adapter that holds the returned list by reference.
            listView.setAdapter(new LogisticAdapter(items));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistatic_layout);
        setTitle("查看进度");
        listView = (ListView) findViewById(R.id.listView);
        String orderId = getIntent().getStringExtra("orderId");
        // A string extra takes priority. Otherwise an int extra is converted, for example 345
        // becomes "345", while 0 or a missing int counts as no id.
        if (TextUtils.isEmpty(orderId)) {
            int oid = getIntent().getIntExtra("orderId", 0);
            if (oid != 0) {
                orderId = String.valueOf(oid);
            }
        }
        // Stops before the request so no call is made without an id. The return keeps the rest of
        // onCreate from running after finish.
        if (TextUtils.isEmpty(orderId)) {
            showShortToast("参数错误");
            finish();
            return;
        }
        ApiClient.getOrderStatus(orderId, logisticCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    class LogisticAdapter extends BaseAdapter {
        ArrayList<LogisticStep> items;

        public LogisticAdapter(ArrayList<LogisticStep> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable across different data sets.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder viewHolder;
            // New rows are inflated and tagged with their holder once; recycled rows get their
            // holder back from the tag.
            if (null == view) {
                viewHolder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.logistatic_item, null);
                viewHolder.indicator = (ImageView) view.findViewById(R.id.indicator);
                viewHolder.line = view.findViewById(R.id.line);
                viewHolder.title = (TextView) view.findViewById(R.id.title);
                viewHolder.desc = (TextView) view.findViewById(R.id.desc);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            LogisticStep item = items.get(position);
            // Status 1 gives a blue line, 0 gives an orange line, and -1 hides the line. Any other
            // status changes nothing, so a recycled row keeps its previous row's indicator and
            // line.
            if (item.getStatus() == 1) { // 完成
                viewHolder.indicator.setBackgroundResource(R.drawable.logistics_complete);
                viewHolder.line.setVisibility(View.VISIBLE);
                viewHolder.line.setBackgroundColor(getResources().getColor(R.color.blue_light));
            } else if (item.getStatus() == 0) { // 当前状态
                viewHolder.indicator.setBackgroundResource(R.drawable.logistics_current);
                viewHolder.line.setVisibility(View.VISIBLE);
                viewHolder.line.setBackgroundColor(getResources().getColor(R.color.orange));
            } else if (item.getStatus() == -1) { // 还未走到该状态
                viewHolder.indicator.setBackgroundResource(R.drawable.logistics_undo);
                viewHolder.line.setVisibility(View.INVISIBLE);
            }
            // The last row always hides its line, overriding the status branch. With four steps,
            // position 3 shows no line even when it is complete.
            if (position == getCount() - 1) {
                viewHolder.line.setVisibility(View.INVISIBLE);
            }
            viewHolder.title.setText(item.getTitle());
            viewHolder.desc.setText(item.getContent());
            return view;
        }

        class ViewHolder {
            ImageView indicator;
            View line;
            TextView title;
            TextView desc;
        }
    }

}
