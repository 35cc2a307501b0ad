package com.evlarix.bsbdj;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.utils.ContactHelper;

import java.util.ArrayList;

/**
 * Picks one contact of the phone's address book. The result (RESULT_OK) carries the contact as a
 * UserProfile in "person": its name, phone and, when the contact has one, its birthday. The
 * callers open it with "multiple" false (one contact).
 */
public class ImportFromContactActivity extends BaseActivity {
    private static final int REQUEST_CONTACTS = 1;

    private final ArrayList<UserProfile> contacts = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_from_contact);
        setTitle("选择联系人");
        emptyText = findViewById(R.id.tv_empty);
        ListView list = findViewById(R.id.list_contact);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setEmptyView(emptyText);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("person", contacts.get(position));
            setResult(RESULT_OK, data);
            finish();
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                    REQUEST_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CONTACTS) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            emptyText.setText("请您前往设置开启通讯录权限");
        }
    }

    /** Reads the address book off the main thread; contacts without a name are left out. */
    private void loadContacts() {
        showDefaultProgressDialog();
        new Thread(() -> {
            ArrayList<UserProfile> read = new ContactHelper().getContactProfiles(getContentResolver());
            runOnUiThread(() -> {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                contacts.clear();
                ArrayList<String> lines = new ArrayList<>();
                for (UserProfile p : read) {
                    if (p.getName() == null || p.getName().trim().isEmpty()) {
                        continue;
                    }
                    contacts.add(p);
                    String phone = p.getPhone() == null ? "" : p.getPhone();
                    lines.add(phone.isEmpty() ? p.getName() : p.getName() + "  " + phone);
                }
                adapter.clear();
                adapter.addAll(lines);
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
            });
        }).start();
    }
}
