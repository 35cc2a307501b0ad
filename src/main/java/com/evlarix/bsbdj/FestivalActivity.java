/*
 * Fetches festival entries from the server and lists them with image, title, date and count;
 * tapping a row opens that entry's URI. The result callback builds a FestivalAdapter over the
 * returned items. When the response is empty, no adapter is set and the list stays blank. Rows
 * reuse recycled views through a ViewHolder kept in each view's tag.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.CategoryListResult;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.FestivalItem;

import java.util.ArrayList;

public class FestivalActivity extends BaseFragmentActivity {
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.festival_layout);
        setTitle("节日节气");
        listView = (ListView) findViewById(R.id.listView);
        loadData();
    }

    private void loadData() {
        ApiClient.getFestivalMoments(new ResultCallback2<CategoryListResult>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, CategoryListResult result) {
                dismissProgressDialog();
                // isFinishing stops a closing screen from being filled; the dialog is dismissed
                // first so it is not left open.
                if (isFinishing() || result == null) {
                    return;
                }

                if (result.getItems() != null && result.getItems().size() > 0) {
                    listView.setAdapter(new FestivalAdapter(result.getItems()));
                }
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
            }
        });
    }

    class ViewHolder {
        ImageView avatar;
        TextView title;
        TextView date;
        TextView count;
    }

    class FestivalAdapter extends BaseAdapter {
        private ArrayList<FestivalItem> items = new ArrayList<FestivalItem>();

        /**
         * Holds the caller's list by reference; loadData passes it only after checking it is
         * non-empty.
         */
        FestivalAdapter(ArrayList<FestivalItem> list) {
            this.items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads items straight from the list, not through this method.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated and its child views cached in a new holder only when no recycled
            // view is offered; otherwise the holder is read back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(FestivalActivity.this, R.layout.news_birth_future, null);
                // The avatar id is taken from the com.netease.nim.uikit R class, so the row layout
                // must contain a view with that id.
                holder.avatar = (ImageView) convertView.findViewById(com.netease.nim.uikit.R.id.avatar);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final FestivalItem item = items.get(position);
            Glide.with(FestivalActivity.this).load(item.getImageUrl()).placeholder(R.drawable.default_avator).into(holder.avatar);

            holder.title.setText(item.getTitle());
            holder.date.setText(item.getDate());
            holder.count.setText(String.valueOf(item.getCount()));
            // The listener is set on every bind and replaces the one from a recycled row, so a tap
            // opens the item now shown.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A missing URI, or no activity able to handle it, throws; the exception is
                    // swallowed and the tap does nothing.
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(item.getUri()));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
            return convertView;
        }
    }
}
