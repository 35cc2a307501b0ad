package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Where the question for the astro dice is typed ("content" carries text typed before). Done
 * returns RESULT_OK with the "content"; closing the game from here returns result 1.
 */
public class DiceGameNewAskActivity extends BaseActivity {
    private static final int MIN_LENGTH = 5;
    private static final int RESULT_EXIT = 1;

    private EditText contentEdit;
    private TextView doneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dice_game_new_ask);
        contentEdit = (EditText) findViewById(R.id.et_content);
        doneView = (TextView) findViewById(R.id.tv_done);
        String content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            contentEdit.setText(content);
            contentEdit.setSelection(content.length());
        }
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDone();
            }
        });
        updateDone();
        doneView.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("content", contentEdit.getText().toString().trim());
            setResult(RESULT_OK, data);
            finish();
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            setResult(RESULT_EXIT);
            finish();
        });
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    private void updateDone() {
        doneView.setEnabled(contentEdit.getText().toString().trim().length() >= MIN_LENGTH);
    }
}
