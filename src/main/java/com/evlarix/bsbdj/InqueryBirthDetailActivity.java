/*
 * Shows one incoming birthday message passed in the launching intent and sends the user's answer
 * to the server. onCreate reads the message, then LoadDataTask reads the phone contacts off the
 * main thread into two maps keyed by the hash of each normalized number. Only after that does
 * showMessage fill and reveal the layout. buildBirthdayInfo depends on those maps to swap in the
 * local number and contact name, so it must run after loading finishes. The buttons call
 * submitResponse or submitResponseAndSync, which on a 200 flag return RESULT_OK with the chosen
 * status and close the screen.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.BirthdayEntry;
import com.evlarix.bsbdj.entity.BirthdayMessage;
import com.evlarix.bsbdj.manager.AddFriendManager;
import com.evlarix.bsbdj.utils.AlarmAdvanceType;
import com.evlarix.bsbdj.utils.HashUtil;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class InqueryBirthDetailActivity extends BaseActivity {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView dateView;
    private TextView contentView;
    private Button okButton;
    private Button cancelButton;
    /**
     * Both maps are null until loadContacts runs in the background task, and they share keys: the
     * hash of a normalized contact number maps to that number in one map and to the contact's
     * display name in the other.
     */
    private HashMap<String, String> phoneToNumber = null;//通讯录
    private HashMap<String, String> phoneToName = null;//通讯录
    private BirthdayMessage entity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the views inflated afterwards use it.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.messagedetail_layout);
        setTitle("消息详情");

        // Without a message there is nothing to show, so the screen closes and returns before
        // initView, which reads the message's avatar.
        entity = (BirthdayMessage) getIntent().getSerializableExtra("entity");
        if (entity == null) {
            finish();
            return;
        }

        initView();

        new LoadDataTask().execute();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Passed to both the page-start and page-end analytics calls, so the two calls report the same
     * page.
     */
    String pageName = "InqueryBirthDetailActivity";

    private void initView() {

        avatarView = findViewById(com.netease.nim.uikit.R.id.avatar);
        nameView = findViewById(R.id.name);
        dateView = findViewById(R.id.date);
        contentView = findViewById(R.id.content);
        Glide.with(this).load(entity.getAvatar()).placeholder(R.drawable.default_avator).dontAnimate().into(avatarView);

        okButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);
        okButton.setOnClickListener(acceptListener);
        cancelButton.setOnClickListener(refuseListener);
        // Hidden until showMessage makes it visible once the contact maps are filled.
        findViewById(R.id.layout).setVisibility(View.INVISIBLE);
    }

    private void showMessage() {
        findViewById(R.id.layout).setVisibility(View.VISIBLE);
        nameView.setText(entity.getName());
        // Type 5 is shown as a request with agree and refuse labels. A blank content falls back to
        // a default text, and the source is appended to the date only when present.
        if (entity.getType() == 5) {
            StringBuilder sb = new StringBuilder();
            sb.append(entity.getDate());
            if (!TextUtils.isEmpty(entity.getSource()))
                sb.append("   来源：" + entity.getSource());
            dateView.setText(sb.toString());

            if (!TextUtils.isEmpty(entity.getContent())) {
                contentView.setText(entity.getContent());
            } else {
                contentView.setText("您的好友想知道您的生日");
            }
            okButton.setText("同意");
            cancelButton.setText("拒绝");

        } else if (entity.getType() == 4 || entity.getType() == 6 || entity.getType() == 7) {
            // For types 4, 6 and 7 the entry is rebuilt with local contact data. A null or invalid
            // entry, or one where neither the entry nor the message has a name, shows an error
            // toast and closes the screen. Any other type leaves the text views as laid out.
            BirthdayEntry birthdayEntry = buildBirthdayInfo(entity);
            if (birthdayEntry != null && birthdayEntry.isValid()) {
                if (TextUtils.isEmpty(birthdayEntry.getName())
                        && TextUtils.isEmpty(entity.getName())
                ) {
                    showShortToast("数据有误");
                    finish();
                    return;
                }

                dateView.setText(birthdayEntry.getBirthdayText());
                contentView.setText("Hi,这是我的生日,点击确认添加");
                // Status 2 marks an entry that was already added, so the confirm button is
                // relabelled and made unclickable.
                if (entity.getStatus() == 2) {
                    okButton.setText("已添加");
                    contentView.setText("Hi,这是" + birthdayEntry.getName() + "的生日,你已添加");
                    okButton.setClickable(false);
                }
                // When the local contact name differs from the sender's name, both are shown: the
                // message name first, then the contact name in parentheses.
                if (!TextUtils.isEmpty(birthdayEntry.getName()) && !birthdayEntry.getName().equals(entity.getName())){
                    nameView.setText(entity.getName() + "(手机联系人：" + birthdayEntry.getName() + ")");
                }

            } else {
                showShortToast("数据有误");
                finish();
            }
        }
    }

    /**
     * Type 5 sends status 3, and any type above 3 other than 5 sends status 2 with a local add.
     * Types 3 and below do nothing.
     */
    View.OnClickListener acceptListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (entity.getType() == 5) {
                submitResponse(3);
            } else if (entity.getType() > 3) {
                submitResponseAndSync(2);//确认添加
            }
        }
    };

    /**
     * Refusing type 5 sends status 4. For other types above 3, refusing only closes the screen,
     * with no server call and no result set.
     */
    View.OnClickListener refuseListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (entity.getType() == 5) {
                submitResponse(4);
            } else if (entity.getType() > 3) {
                finish();//取消
            }
        }
    };

    /**
     * Same request as submitResponse, but when status is 2 and the flag is 200 it also adds the
     * rebuilt birthday entry locally and refreshes the birthday store once that add succeeds.
     */
    private void submitResponseAndSync(final int status) {
        ApiClient.searchPlaces(entity.getId(), status, new ResultCallback2<ApiResponse>() {
            @Override
            public void onError(ApiException error) {
                showShortToast(error.getMessage());
            }

            @Override
            public void onSuccess(int flag, ApiResponse response) {
                if (flag == 200) {
                    // The add runs through a callback; the result is set and the activity finishes
                    // right after starting it, without waiting for that callback.
                    if (status == 2) {
                        AddFriendManager.getInstance().addFriend(buildBirthdayInfo(entity), new AddFriendManager.AddFriendCallback() {
                            @Override
                            public void onSuccess(ArrayList<String> names) {
                                BirthdayDao.getInstance().refresh();
                            }

                            @Override
                            public void onError(ApiException error) {
                                showShortToast(error.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                    // The caller receives the sent status in the "status" extra. A flag other than
                    // 200 leaves the screen open with no result set.
                    Intent data = new Intent();
                    data.putExtra("status", status);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Fills the message's entry with local data and reminder defaults, and returns null when the
     * message has no entry. It reads phoneToNumber and phoneToName, so it must run after
     * loadContacts has filled them.
     */
    public BirthdayEntry buildBirthdayInfo(BirthdayMessage entity) {
        BirthdayEntry birthdayEntry = entity.getBirthdayEntry();
        if (birthdayEntry == null)
            return birthdayEntry;
        // A matching contact hash replaces the phone with the number from the address book;
        // otherwise the entry's own phone is normalized.
        if (phoneToNumber.containsKey(birthdayEntry.getPhoneHash())) {
            birthdayEntry.setPhone(StringUtils.normalizePhone(phoneToNumber.get(birthdayEntry.getPhoneHash())));
        } else {
            birthdayEntry.setPhone(StringUtils.normalizePhone(birthdayEntry.getPhone()));
        }
        if (phoneToName.containsKey(birthdayEntry.getPhoneHash()))
            birthdayEntry.setName(phoneToName.get(birthdayEntry.getPhoneHash()));
        int birthdayCount = BirthdayDao.getInstance().count(BirthdayDao.QueryType.OPER_ALL);
        // The count includes the new entry. With 19 stored birthdays, 19 + 1 = 20 passes and the
        // entry gets same-day, one-day and seven-day reminders. With 20 stored, 21 fails and it
        // gets same-day and three-day reminders only.
        if (birthdayCount + 1 <= 20)
            birthdayEntry.setAdvanceFlags(AlarmAdvanceType.IN_ADVANCE_0.getFlag() | AlarmAdvanceType.IN_ADVANCE_1.getFlag() | AlarmAdvanceType.IN_ADVANCE_7.getFlag());//7天 1天 当天
        else
            birthdayEntry.setAdvanceFlags(AlarmAdvanceType.IN_ADVANCE_0.getFlag() | AlarmAdvanceType.IN_ADVANCE_3.getFlag());//3天 当天
        return birthdayEntry;
    }

    /**
     * Sends the chosen status for this message. On a 200 flag it returns the status to the caller
     * in the "status" extra and closes; an error only shows its message as a toast.
     */
    private void submitResponse(final int status) {
        ApiClient.searchPlaces(entity.getId(), status, new ResultCallback2<ApiResponse>() {
            @Override
            public void onError(ApiException error) {
                showShortToast(error.getMessage());
            }

            @Override
            public void onSuccess(int flag, ApiResponse response) {
                if (flag == 200) {
                    Intent data = new Intent();
                    data.putExtra("status", status);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Shows a progress dialog, loads contacts on a worker thread, then dismisses the dialog and
     * renders the message back on the main thread.
     */
    class LoadDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("加载数据..");
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadContacts();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            showMessage();
        }
    }

    private void loadContacts() {
        // Fresh maps are built on each call, so a repeated load keeps no stale contacts.
        phoneToNumber = new HashMap<>();
        phoneToName = new HashMap<>();

        Uri phoneUri = Uri
                .parse("content://com.android.contacts/data/phones");
        String[] columns = new String[]{
                ContactsContract.CommonDataKinds.Phone._ID, // 0
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 1
                ContactsContract.CommonDataKinds.Phone.NUMBER, // 2
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, // 3
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, };
        Cursor phoneCursor = this.getContentResolver().query(phoneUri,
                columns, null, null, null);
        // With no cursor the maps stay empty but non-null, so later lookups find no match rather
        // than failing.
        if (phoneCursor == null) {
            return;
        }
        try {
            while (phoneCursor.moveToNext()) {
                String phNum = phoneCursor.getString(2);
                phNum = StringUtils.normalizePhone(phNum);
                // Numbers that normalize to empty are skipped. When two rows share a number, the
                // later row's name wins because put overwrites.
                if (TextUtils.isEmpty(phNum))
                    continue;
                String m5PhNum = HashUtil.hash(phNum);
                phoneToNumber.put(m5PhNum, phNum);
                String contactName = phoneCursor.getString(1);
                phoneToName.put(m5PhNum, contactName);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            phoneCursor.close();
        }
    }
}
