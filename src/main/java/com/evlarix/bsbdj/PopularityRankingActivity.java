package com.evlarix.bsbdj;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The friends of the birthday book ranked by how many users remember their birthday. The counts
 * come from the same lookup as WhoRememberFriendActivity (by phone, {"cnt": {phone: count}});
 * people without a phone are not ranked.
 */
public class PopularityRankingActivity extends BaseActivity {
    private ArrayAdapter<String> adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popularity_ranking);
        setTitle("好友人气排行");
        emptyText = findViewById(R.id.tv_empty);
        ListView list = findViewById(R.id.list_ranking);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setEmptyView(emptyText);
        loadRanking();
    }

    private void loadRanking() {
        final HashMap<String, UserProfile> byPhone = new HashMap<>();
        for (UserProfile p : BirthdayDao.getInstance().getAllProfiles()) {
            if (!TextUtils.isEmpty(p.getPhone())) {
                byPhone.put(p.getPhone(), p);
            }
        }
        if (byPhone.isEmpty()) {
            return;
        }
        List<String> phones = new ArrayList<>(byPhone.keySet());
        ApiClient.countFollowers(phones, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int status, ApiResponse response) {
                dismissProgressDialog();
                if (isFinishing() || response == null) {
                    return;
                }
                final HashMap<String, Integer> counts = new HashMap<>();
                try {
                    JSONObject json = new JSONObject(response.getData().optString("cnt"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String phone = it.next();
                        counts.put(phone, json.optInt(phone));
                    }
                } catch (JSONException ignored) {
                }
                List<String> ranked = new ArrayList<>(counts.keySet());
                ranked.retainAll(byPhone.keySet());
                Collections.sort(ranked, (a, b) -> counts.get(b) - counts.get(a));
                ArrayList<String> lines = new ArrayList<>();
                for (int i = 0; i < ranked.size(); i++) {
                    String phone = ranked.get(i);
                    lines.add((i + 1) + ". " + byPhone.get(phone).getName() + "  " + counts.get(phone) + "位好友记了Ta的生日");
                }
                adapter.clear();
                adapter.addAll(lines);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showShortToast(e.getMessage());
            }
        });
    }
}
