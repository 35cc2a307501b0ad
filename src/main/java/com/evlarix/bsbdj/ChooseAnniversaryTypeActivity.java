package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.evlarix.bsbdj.entity.BirthdayEntry;

/**
 * Chooses the type of a memory day. It gets the entry in "data" and, on a choice, answers
 * RESULT_OK with the same entry in "data", its name and relation set: a common type (love 1,
 * marriage 2, school 5, graduation 6, work 7, a departed one 8) or a name typed in (relation 0).
 */
public class ChooseAnniversaryTypeActivity extends BaseActivity {
    private static final String[] TYPE_NAMES = {"恋爱", "结婚", "入学", "毕业", "工作", "逝者"};
    private static final int[] TYPE_RELATIONS = {1, 2, 5, 6, 7, 8};

    private BirthdayEntry entry;
    private EditText customNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_anniversary_type);
        setTitle("纪念日类型");
        entry = (BirthdayEntry) getIntent().getSerializableExtra("data");
        if (entry == null) {
            entry = new BirthdayEntry();
        }
        ListView typeList = findViewById(R.id.list_type);
        typeList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, TYPE_NAMES));
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(TYPE_NAMES[position], TYPE_RELATIONS[position]);
            }
        });
        customNameEdit = findViewById(R.id.et_custom_name);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = customNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showShortToast("选择纪念日类型或者输入纪念日名称");
                    return;
                }
                choose(name, 0);
            }
        });
    }

    private void choose(String name, int relation) {
        entry.setName(name);
        entry.setRelation(relation);
        Intent data = new Intent();
        data.putExtra("data", entry);
        setResult(RESULT_OK, data);
        finish();
    }
}
