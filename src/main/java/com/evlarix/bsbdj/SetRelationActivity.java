package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evlarix.bsbdj.account.LoginManager;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.parser.RelationItem;
import com.evlarix.bsbdj.api.parser.RelationListResp;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.entity.UserSession;

import java.util.ArrayList;

/**
 * Chooses the relations of a person of the birthday book ("person"). Every relation comes from the
 * server, the person's ones ticked, as are those passed in "relations". Saving sends the ticked
 * ids and returns (RESULT_OK) all relations in "relations", the chosen ones selected.
 */
public class SetRelationActivity extends BaseActivity {
    private UserProfile person;
    private final ArrayList<RelationItem> relations = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView list;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_relation);
        setTitle("设置关系");
        person = (UserProfile) getIntent().getSerializableExtra("person");
        if (person == null || TextUtils.isEmpty(person.getUuid())) {
            finish();
            return;
        }
        final ArrayList<RelationItem> given = (ArrayList<RelationItem>) getIntent().getSerializableExtra("relations");
        list = findViewById(R.id.list_relation);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        list.setAdapter(adapter);
        findViewById(R.id.bt_save).setOnClickListener(v -> save());
        UserSession session = LoginManager.getInstance().getSession();
        String token = session == null ? "" : session.getToken();
        String secret = session == null ? "" : session.getSecret();
        ApiClient.getRelation(token, secret, person.getUuid(), "all", new ResultCallback2<RelationListResp>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, RelationListResp resp) {
                dismissProgressDialog();
                if (isFinishing() || resp == null || resp.getRelations() == null) {
                    return;
                }
                relations.clear();
                relations.addAll(resp.getRelations());
                ArrayList<String> names = new ArrayList<>();
                for (RelationItem item : relations) {
                    names.add(item.getName());
                }
                adapter.clear();
                adapter.addAll(names);
                adapter.notifyDataSetChanged();
                for (int i = 0; i < relations.size(); i++) {
                    list.setItemChecked(i, relations.get(i).isSelected() || isGiven(given, relations.get(i)));
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showShortToast(e.getMessage());
            }
        });
    }

    private static boolean isGiven(ArrayList<RelationItem> given, RelationItem item) {
        if (given == null) {
            return false;
        }
        for (RelationItem g : given) {
            if (g.getId() == item.getId() && g.isSelected()) {
                return true;
            }
        }
        return false;
    }

    private void save() {
        SparseBooleanArray checked = list.getCheckedItemPositions();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < relations.size(); i++) {
            boolean selected = checked != null && checked.get(i);
            relations.get(i).setSelected(selected);
            if (selected) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(relations.get(i).getId());
            }
        }
        ApiClient.setRelations(person.getUuid(), ids.toString(), new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResponse response) {
                dismissProgressDialog();
                Intent data = new Intent();
                data.putExtra("relations", relations);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showShortToast(e.getMessage());
            }
        });
    }
}
