package com.evlarix.bsbdj;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.BirthdayEntry;
import com.evlarix.bsbdj.manager.AddFriendManager;
import com.evlarix.bsbdj.utils.AlarmAdvanceType;

import java.util.ArrayList;

/**
 * Adds the birthdays of contacts that are not in the book yet ("annis": the entries, each with
 * its date). All are checked at first; the checked ones are added with the default reminders
 * (on the day, one day and seven days before), and the screen closes.
 */
public class ImportFromCalendarActivity extends BaseActivity {
    private ArrayList<BirthdayEntry> entries;
    private ListView listView;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_from_calendar);
        setTitle("导入生日");
        entries = (ArrayList<BirthdayEntry>) getIntent().getSerializableExtra("annis");
        if (entries == null) {
            entries = new ArrayList<>();
        }
        ArrayList<String> lines = new ArrayList<>();
        for (BirthdayEntry entry : entries) {
            lines.add(entry.getName() + "  " + entry.getDateText());
        }
        listView = findViewById(R.id.list_annis);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, lines));
        for (int i = 0; i < lines.size(); i++) {
            listView.setItemChecked(i, true);
        }
        findViewById(R.id.btn_import).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importChecked();
            }
        });
    }

    private void importChecked() {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        ArrayList<BirthdayEntry> selected = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            if (checked != null && checked.get(i)) {
                selected.add(entries.get(i));
            }
        }
        if (selected.isEmpty()) {
            return;
        }
        int added = 0;
        String error = null;
        for (BirthdayEntry entry : selected) {
            entry.setAdvanceFlags(AlarmAdvanceType.IN_ADVANCE_0.getFlag()
                    | AlarmAdvanceType.IN_ADVANCE_1.getFlag()
                    | AlarmAdvanceType.IN_ADVANCE_7.getFlag());
            final String[] failure = new String[1];
            AddFriendManager.getInstance().addPerson(entry, new AddFriendManager.AddFriendCallback() {
                @Override
                public void onError(ApiException e) {
                    failure[0] = e.getMessage();
                }
            });
            if (failure[0] == null) {
                added++;
            } else {
                error = failure[0];
            }
        }
        BirthdayDao.getInstance().reload();
        if (error != null) {
            showShortToast(error);
        }
        if (added > 0) {
            showShortToast("添加成功");
            finish();
        }
    }
}
