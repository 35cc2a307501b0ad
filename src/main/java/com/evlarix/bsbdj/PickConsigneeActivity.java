package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ConsigneeList;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.Consignee;

import java.util.ArrayList;

/** Picks one of the user's delivery addresses; answers it as the "entity" extra. */
public class PickConsigneeActivity extends BaseActivity {
    private final ArrayList<Consignee> consignees = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_pick_consignee);
        setTitle("选择地址");
        final ListView list = findViewById(R.id.consignee_list);
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("entity", consignees.get(position)));
            finish();
        });
        ApiClient.getConsignees(new ResultCallback2<ConsigneeList>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ConsigneeList result) {
                if (isFinishing()) return;
                consignees.clear();
                consignees.addAll(result.getItems());
                ArrayList<String> rows = new ArrayList<>();
                for (Consignee c : consignees) {
                    rows.add(c.getName() + " " + c.getPhone() + "\n" + c.getProvince() + " " + c.getCity() + " "
                            + c.getArea() + " " + c.getDetailAddress());
                }
                list.setAdapter(new ArrayAdapter<>(PickConsigneeActivity.this, android.R.layout.simple_list_item_1, rows));
                if (rows.isEmpty()) showShortToast("还没有收货地址");
            }

            @Override
            public void onError(ApiException e) {
                showShortToast(e.getMessage());
            }
        });
    }
}
