package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.entity.Birthday;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.manager.AddFriendManager;
import com.evlarix.bsbdj.view.BirthdayPickerDialog;

import java.util.ArrayList;

/**
 * Adds a person's birthday to the book, or edits the person with "uuid" when "type" is 1 (then the
 * person can also be deleted, which returns the "action" "del"). Returns RESULT_OK after a save.
 */
public class AddBirthActivity extends BaseActivity {
    public static final int TYPE_ADD = 0;
    public static final int TYPE_EDIT = 1;

    private EditText nameEdit;
    private TextView birthView;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private UserProfile person = new UserProfile();
    private boolean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_birth);
        nameEdit = (EditText) findViewById(R.id.et_name);
        birthView = (TextView) findViewById(R.id.tv_birth);
        maleRadio = (RadioButton) findViewById(R.id.male_radio);
        femaleRadio = (RadioButton) findViewById(R.id.female_radio);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_save).setOnClickListener(v -> save());
        birthView.setOnClickListener(v -> pickBirthday());
        View deleteButton = findViewById(R.id.tv_delete);
        deleteButton.setOnClickListener(v -> delete());

        String uuid = getIntent().getStringExtra("uuid");
        editing = getIntent().getIntExtra("type", TYPE_ADD) == TYPE_EDIT && !TextUtils.isEmpty(uuid);
        ((TextView) findViewById(R.id.tv_title)).setText(editing ? "编辑生日" : "添加生日");
        deleteButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        if (editing) {
            AddFriendManager.getInstance().getPerson(uuid, found -> {
                if (found == null) {
                    showShortToast("该生日已不存在");
                    finish();
                    return;
                }
                person = found;
                showPerson();
            });
        }
    }

    private void showPerson() {
        nameEdit.setText(person.getName());
        if (person.getGender() == 1) {
            maleRadio.setChecked(true);
        } else if (person.getGender() == 0) {
            femaleRadio.setChecked(true);
        }
        birthView.setText(person.hasBirthday() ? person.getBirthdayText() : "");
    }

    private void pickBirthday() {
        BirthdayPickerDialog dialog = new BirthdayPickerDialog(this, person.getBirthday());
        dialog.show(birthday -> {
            person.setBirthday(birthday);
            birthView.setText(person.getBirthdayText());
        });
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showShortToast("请输入姓名");
            return;
        }
        if (!person.hasBirthday()) {
            showShortToast("请选择生日");
            return;
        }
        person.setName(name);
        if (maleRadio.isChecked()) {
            person.setGender(1);
        } else if (femaleRadio.isChecked()) {
            person.setGender(0);
        }
        if (editing) {
            AddFriendManager.getInstance().updatePerson(person, new AddFriendManager.PersonUpdateCallback() {
                @Override
                public void onSuccess() {
                    saved();
                }

                @Override
                public void onError(ApiException e) {
                    showShortToast(e.getMessage());
                }
            });
        } else {
            AddFriendManager.getInstance().addFriend(person, new AddFriendManager.AddFriendCallback() {
                @Override
                public void onSuccess(ArrayList<String> uuids) {
                    saved();
                }

                @Override
                public void onError(ApiException e) {
                    showShortToast(e.getMessage());
                }
            });
        }
    }

    private void saved() {
        showShortToast("保存成功");
        setResult(RESULT_OK);
        finish();
    }

    private void delete() {
        AddFriendManager.getInstance().deletePerson(person, new AddFriendManager.PersonDeleteCallback() {
            @Override
            public void onSuccess() {
                Intent data = new Intent();
                data.putExtra("action", "del");
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
