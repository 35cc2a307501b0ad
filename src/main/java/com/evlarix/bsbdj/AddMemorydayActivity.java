/*
 * Screen for creating or editing one anniversary entry, optionally linked to a second entry for a
 * related person. onCreate picks add or edit mode from the "localId" extra, finds the linked
 * person from the "contact" extra or the entry's remote id, and then runs initViews before
 * initData because initData fills the views that initViews looks up. The memorial and contact
 * fields are shared state: pickers, the autocomplete field and the results of request codes 0
 * (contact picker) and 1 (type chooser) change them, and save reads them. save validates the
 * input, then adds or updates both entries through AddFriendManager, and a successful call reloads
 * BirthdayDao. A background task scans device contacts and offers an import banner when it finds
 * new dated entries.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlarix.bsbdj.manager.AddFriendManager;
import com.evlarix.bsbdj.adapter.PhotoAdapter;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.calendar.SolarDate;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.BirthdayEntry;
import com.evlarix.bsbdj.entity.Birthday;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.AlphaUtils;
import com.evlarix.bsbdj.utils.ImagePicker;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.AlarmAdvanceType;
import com.evlarix.bsbdj.utils.ContactHelper;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.view.AutoCompleteNameEdit;
import com.evlarix.bsbdj.view.MyGridView;
import com.evlarix.bsbdj.view.AlarmPickerDialog;
import com.evlarix.bsbdj.view.BirthdayPickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Activity that holds the form state; everything runs on the main thread except
 * ImportContactsTask.doInBackground.
 */
public class AddMemorydayActivity extends BaseActivity {
    /**
     * Entry being created or edited. The type chooser result replaces the whole object, so hold no
     * other references to it across that call.
     */
    BirthdayEntry memorial;
    /**
     * Related person entry. It may come from the intent, from the memorial's remote id, from the
     * picker or the autocomplete field, or be created at save time from the typed name.
     */
    BirthdayEntry contact;
    String pageName = "AddMemorydayActivity";
    /**
     * Mode constants. onCreate fixes mode once, before memorial is replaced by a fresh entry.
     */
    private final int modeAdd = 0;
    private final int modeEdit = 1;
    private int mode;
    private ImageView avatarView;
    private TextView nameView;
    /**
     * True only when launched with a "contact" extra. It changes where save goes afterwards, makes
     * back ask for confirmation, and stops the contact being added a second time.
     */
    private boolean fromContact = false;
    private TextView dateView;
    private ImageView importContactButton;
    private AutoCompleteNameEdit contactEdit;
    private EditText storyEdit;
    private TextView countView;
    private MyGridView photoGrid;
    private PhotoAdapter photoAdapter;
    private TextView alarmView;
    private EditText tipsEdit;
    /**
     * Created at field initialisation with this activity. onActivityResult forwards every result
     * to it so it can finish its own picks.
     */
    private ImagePicker imagePicker = new ImagePicker(this);
    private final String logTag = "AddMe";
    /**
     * These hint strings also act as sentinel text: AnniversaryTextWatcher compares the shown text
     * with them to choose grey or dark colouring.
     */
    private final String contactHint = "选择一位与纪念日有关的亲友";
    private final String anniversaryTypeHint = "选择常见纪念日或自己输入";
    private final String dateHint = "设置纪念日的日期";
    private final String dateMissingMessage = "请先设置纪念日日期";
    private TextView storyHintView;
    private TextView nameHintView;
    private EditText inputNameEdit;
    private TextView dataHintView;
    private FrameLayout contactAvatarLayout;
    private ImageView smallAvatarView;
    /**
     * Overlay that is faded in when the type chooser opens and faded out when request 1 returns.
     */
    private ImageView alphaImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the inflated layout picks it up.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(getApplicationContext(), "Anniversary_add", "View");
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.memory_layout);
        setTitle("添加纪念日");
        alphaImage = findViewById(R.id.alphaView);
        // A localId of 0 means no stored entry, so the screen opens in add mode.
        long localId = getIntent().getLongExtra("localId", 0);
        if (localId != 0) {
            memorial = BirthdayDao.getInstance().getById(localId);
        }
        // This local variable shadows the field. The field is set only when the extra is present.
        BirthdayEntry contact = (BirthdayEntry) getIntent().getSerializableExtra("contact");
        if (contact != null) {
            this.contact = contact;
            fromContact = true;
        }
        // Mode is decided here, while memorial is still null for a new entry; the next lines then
        // replace it with an empty one.
        mode = memorial == null ? modeAdd : modeEdit;
        if (memorial == null) {
            this.memorial = new BirthdayEntry();
        } else {
            // In edit mode the remote id holds the linked person's local id as digits. For example
            // "42" loads entry 42 as the contact; a non-numeric id leaves contact unset.
            if (StringUtils.isDigits(memorial.getRemoteId())){
                this.contact = BirthdayDao.getInstance().getById(Long.valueOf(memorial.getRemoteId()));
            }
            setTitle("修改纪念日");
        }
        // Views must be bound before initData writes into them.
        initViews();
        initData();
        // The contact scan runs only when contacts permission is already granted; nothing is
        // requested here.
        boolean hasContactsPermission = new ContactHelper().hasContacts(this);
        if (hasContactsPermission) {
            new ImportContactsTask().execute();
        }
    }

    private void initViews() {
        storyHintView = findViewById(R.id.storyHint);
        dataHintView = findViewById(R.id.dataHint);
        inputNameEdit = findViewById(R.id.inputName);
        nameHintView = findViewById(R.id.nameHint);
        contactAvatarLayout = findViewById(R.id.contactAvatarLayout);
        avatarView = findViewById(com.netease.nim.uikit.R.id.avatar);
        nameView = findViewById(R.id.name_text);

        // Each watcher recolours its own view; see AnniversaryTextWatcher for which views it
        // affects.
        nameView.addTextChangedListener(new AnniversaryTextWatcher(nameView));
        dateView = findViewById(R.id.time);
        dateView.addTextChangedListener(new AnniversaryTextWatcher(dateView));
        importContactButton = findViewById(R.id.iv_import_contact);
        contactEdit = findViewById(R.id.contact);
        contactEdit.setupSuggestions();
        contactEdit.addTextChangedListener(new AnniversaryTextWatcher(contactEdit));
        storyEdit = findViewById(R.id.story);
        countView = findViewById(R.id.count);
        photoGrid = findViewById(R.id.photos);
        alarmView = findViewById(R.id.alarm);
        alarmView.addTextChangedListener(new AnniversaryTextWatcher(alarmView));
        tipsEdit = findViewById(R.id.tips);
        tipsEdit.addTextChangedListener(new AnniversaryTextWatcher(tipsEdit));
        // The shared listener swallows Enter in these three fields and hides the keyboard instead.
        contactEdit.setOnKeyListener(enterKeyListener);
        tipsEdit.setOnKeyListener(enterKeyListener);
        storyEdit.setOnKeyListener(enterKeyListener);
        findViewById(R.id.save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        smallAvatarView = findViewById(R.id.avatarSmall);
        storyEdit.addTextChangedListener(new AnniversaryTextWatcher(storyEdit));
        smallAvatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The small avatar picker stores the raw path on the contact but displays the path
                // with its scheme removed.
                imagePicker.showPickerDialog(new ImagePicker.ImageCallback() {
                    @Override
                    public void onImageSelected(String imagePath) {
                        if (contact != null) {
                            contact.setAvatar(imagePath);
                        }
                        String smallUrl = imagePath;
                        if (StringUtils.isNotEmpty(smallUrl)
                                && smallUrl.startsWith("file")
                                && smallUrl.length() > 7) {
                            smallUrl = smallUrl.substring(7);
                        }
                        Glide.with(AddMemorydayActivity.this).load(smallUrl)
                                .placeholder(R.drawable.default_avator).into(smallAvatarView);
                    }
                });
            }
        });
        dateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate();
            }
        });
        nameView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the type chooser as request 1 and hands it the current memorial.
                // onActivityResult takes the returned copy in place of the current object.
                Intent intent = new Intent();
                intent.setClass(AddMemorydayActivity.this, ChooseAnniversaryTypeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION); // 不要用户操作
                intent.putExtra("data", memorial);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.anim_right_in, 0);
                AlphaUtils.fadeIn(alphaImage,null);
            }
        });
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a main avatar stores the stripped path on the memorial and also appends
                // it to the photo grid.
                imagePicker.showPickerDialog(new ImagePicker.ImageCallback() {
                    @Override
                    public void onImageSelected(String imagePath) {
                        String smallUrl = imagePath;
                        if (StringUtils.isNotEmpty(smallUrl)
                                && smallUrl.startsWith("file")
                                && smallUrl.length() > 7) {
                            smallUrl = smallUrl.substring(7);
                        }
                        Glide.with(AddMemorydayActivity.this).load(smallUrl)
                                .placeholder(R.drawable.default_avator).into(avatarView);
                        memorial.setAvatar(smallUrl);
                        photoAdapter.addPhoto(smallUrl);
                    }
                });
            }
        });
        contactEdit.setOnContactSelectedListener(new AutoCompleteNameEdit.OnContactSelectedListener() {
            @Override
            public void onSelected(BirthdayEntry contact) {
                // A selection without a name is ignored, so the previous contact stays in place.
                if (contact != null && !TextUtils.isEmpty(contact.getName())) {
                    AddMemorydayActivity.this.contact = contact;
                    contactEdit.setText(AddMemorydayActivity.this.contact.getName());
                    loadContactAvatar();
                }
            }
        });
        contactEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                contactEdit.setCursorVisible(true);
                // Only the first tap ever opens the contact picker automatically; the flag is
                // persisted in UserPrefs, so later taps just show the cursor.
                if (!UserPrefs.isContactImportShown(AddMemorydayActivity.this)) {
                    openContactPicker();
                    UserPrefs.setContactImportShown(AddMemorydayActivity.this, true);
                }
            }
        });
        importContactButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openContactPicker();
            }
        });
        alarmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reminder dialog needs a date, so it is refused until one is set.
                if (memorial.isDateMissing()) {
                    showShortToast("请先设置生日");
                    return;
                }
                new AlarmPickerDialog(AddMemorydayActivity.this, memorial, true, false).show(new AlarmPickerDialog.OnAlarmSelectedListener() {
                    @Override
                    public void onAlarmSelected(int calendartype, int advance) {
                        // Calendar type 2 selects alarm mode 1. Otherwise the entry's calendar is
                        // flipped when it disagrees with the choice: a lunar entry with type 0, or
                        // a solar entry with type 1, calls switchCalendarType before mode 0 is
                        // set.
                        if (calendartype == 2) {
                            memorial.setAlarmMode(1);
                        } else {
                            if (memorial.isLunar() && calendartype == 0
                                    || !memorial.isLunar() && calendartype == 1) {
                                memorial.switchCalendarType();
                            }
                            memorial.setAlarmMode(0);
                        }
                        // The advance is stored first so refreshAlarmSummary builds its text from
                        // the new flags.
                        memorial.setAlarmAdvance(advance);
                        refreshAlarmSummary();
                    }
                });
            }
        });
    }

    /**
     * Single-select contact import as request 0; the chosen person comes back in the "person"
     * extra.
     */
    public void openContactPicker() {
        Intent intent = new Intent();
        intent.setClass(this, ImportFromContactActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION); // 不要用户操作
        intent.putExtra("multiple", false); // 单选联系人
        startActivityForResult(intent, 0);
    }

    private void save() {
        // Validation must pass before anything is written. On failure the activity stays open,
        // which is also why the back dialog's save choice can leave the screen open.
        if (!validateInput()) {
            return;
        }
        if (mode == modeAdd) {
            saveNewAnniversary();
        } else {
            saveEditedAnniversary();
        }

        // Analytics label chosen by relation code: 1 love, 2 marriage, 5 school, 6 graduation, 7
        // work, 8 death, and anything else custom.
        if (memorial.getRelation() == 1) {
            MobclickAgent.onEvent(getApplicationContext(), "Anniversary_add", "love");
        } else if (memorial.getRelation() == 2) {
            MobclickAgent.onEvent(getApplicationContext(), "Anniversary_add", "marriage");
        } else if (memorial.getRelation() == 5) {
            MobclickAgent.onEvent(getApplicationContext(), "Anniversary_add", "school");
        } else if(memorial.getRelation() == 6){
            MobclickAgent.onEvent(getApplicationContext(), "Anniversary_add", "graduation");
        } else if(memorial.getRelation() == 7){
            MobclickAgent.onEvent(getApplicationContext(), "Anniversary_add", "work");
        } else if(memorial.getRelation() == 8){
            MobclickAgent.onEvent(getApplicationContext(), "Anniversary_add", "death");
        } else {
            MobclickAgent.onEvent(getApplicationContext(), "Anniversary_add", "custom");
        }

        // A screen launched from a contact returns to the main screen's anniversary tab; otherwise
        // it simply closes.
        if (fromContact) {
            goToAnniversaryTab();
        } else {
            finish();
        }
    }

    private void saveNewAnniversary() {
        String contactName = contactEdit.getText().toString();
        // A person entry is needed when one was picked or a name was typed. With neither, the
        // memorial is saved without a linked person.
        if (contact != null || contact == null && StringUtils.isNotEmpty(contactName)) {
            if (contact == null) {
                contact = new BirthdayEntry();
                contact.setName(contactName);
            }

            // Maps the memorial relation to the person's relation: 2 to 11, 1 to 12, 7 to 24.
            // initData maps 12 and 11 back to 1 and 2 when prefilling.
            if (memorial.getRelation() == 2) {
                contact.setRelation(11);
            } else if (memorial.getRelation() == 1) {
                contact.setRelation(12);
            } else if (memorial.getRelation() == 7){
                contact.setRelation(24);
            }

            // A person passed in from a contact already exists, so only picked or typed people are
            // added here, with sync type 1 and tag "add".
            if (!fromContact) {
                contact.setSyncTag("add");
                contact.setSyncType(1);
                contact.setUpdateTime(System.currentTimeMillis());
                AddFriendManager.getInstance().addPerson(contact, null);
            }
        }
        String name = nameView.getText().toString();
        // Relation 8 takes its name from the free-text field instead of the type label.
        if (memorial.getRelation() == 8) {
            name = inputNameEdit.getText().toString();
        }
        memorial.setName(name);
        // The memorial's sync tag records the linked person's local id as text; relation 8 entries
        // get no link in add mode.
        if (contact != null && memorial.getRelation() != 8) {
            memorial.setSyncTag(contact.getLocalId() + "");
        }
        memorial.setStory(storyEdit.getText().toString().trim());
        memorial.setPhotos(photoAdapter.getPhotos());
        memorial.setFlags(2);
        memorial.setSyncType(1);
        // The memorial is saved with sync type 1 and flags 2. Only success reloads the DAO; errors
        // are not reported to the user.
        memorial.setUpdateTime(System.currentTimeMillis() + 1);
        memorial.setTips(tipsEdit.getText().toString().trim());
        AddFriendManager.getInstance().addPerson(memorial, new AddFriendManager.AddFriendCallback() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onSuccess(ArrayList<String> bothList) {
                BirthdayDao.getInstance().reload();
            }
        });
        // Extra analytics event only for saves started from a contact.
        if (fromContact) {
            AppUtils.trackEventWithLabel(this, "birthdetail_anniversary", "save");
        }
    }

    /**
     * In edit mode an existing contact is always rewritten with sync type 2 and the same relation
     * mapping used when adding.
     */
    private void saveEditedAnniversary() {
        if (contact != null) {
            contact.setSyncTag("add");
            contact.setSyncType(2);
            if (memorial.getRelation() == 2) {
                contact.setRelation(11);
            } else if (memorial.getRelation() == 1) {
                contact.setRelation(12);
            } else if (memorial.getRelation() == 7) {
                contact.setRelation(24);
            }
            boolean isDirtyContact = false;
            // A numeric remote id that differs from the current contact's local id means another
            // person was chosen. That person is added rather than updated. Example: remote id "42"
            // with contact 57 calls addPerson; remote id "42" with contact 42 calls updatePerson.
            if (StringUtils.isDigits(memorial.getRemoteId())
                    && Long.valueOf(memorial.getRemoteId()) != contact.getLocalId()) {
                AddFriendManager.getInstance().addPerson(contact, null);
                isDirtyContact = true;
            }
            if (isDirtyContact == false) {
                AddFriendManager.getInstance().updatePerson(contact, new AddFriendManager.PersonUpdateCallback() {

                    @Override
                    public void onSuccess() {
                        BirthdayDao.getInstance().reload();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(ApiException apiException) {

                    }
                });
            }
        }
        String name = nameView.getText().toString();
        if (memorial.getRelation() == 8) {
            name = inputNameEdit.getText().toString();
        }
        memorial.setName(name);
        // Unlike the add path, this link is written whenever a contact exists, whatever the
        // relation.
        if (contact != null) {
            memorial.setSyncTag(contact.getLocalId() + "");
        }
        memorial.setStory(storyEdit.getText().toString().trim());
        memorial.setPhotos(photoAdapter.getPhotos());
        memorial.setFlags(2);
        // Edits use sync type 2 and keep the stored update time.
        memorial.setSyncType(2);
        memorial.setTips(tipsEdit.getText().toString().trim());
        AddFriendManager.getInstance().updatePerson(memorial, new AddFriendManager.PersonUpdateCallback() {

            @Override
            public void onSuccess() {
                BirthdayDao.getInstance().reload();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Checks run in a fixed order and the first failure shows a toast and returns false: typed
     * name for relation 8, entry name, date, a contact for relations 1 and 2, then reminder flags
     * for every relation except 8.
     */
    private boolean validateInput() {
        if (memorial.getRelation() == 8) {
            String name = inputNameEdit.getText().toString();
            if (StringUtils.isEmpty(name)) {
                showShortToast("选择纪念日类型或者输入纪念日名称");
                return false;
            }
        }
        if (StringUtils.isEmpty(memorial.getName())) {
            showShortToast("选择纪念日类型或者输入纪念日名称");
            return false;
        }


        if (!memorial.hasDate()) {
            showShortToast("请设置纪念日日期");
            return false;
        }
        if (2 == memorial.getRelation() || 1 == memorial.getRelation()) {
            if (contact == null) {
                showShortToast("必须要选一个与纪念日相关的亲友哦");
                return false;
            }
        }
        if (memorial.getRemindFlags() == 0 && memorial.getRelation() != 8) {
            showShortToast("请设置纪念日提醒方式");
            return false;
        }
        return true;
    }

    private void pickDate() {
        // Dates after today are rejected with a toast and the entry is left unchanged.
        new BirthdayPickerDialog( this, memorial).showIgnoreAgeOption(false, new BirthdayPickerDialog.OnBirthdaySelectedListener() {

            @Override
            public void onClick(Birthday birthday) {
                if (birthday.getDate().isAfter(SolarDate.getToday())) {
                    showShortToast("纪念日日期不能大于今天哦~");
                    return;
                }
                memorial.setBirthday(birthday);
                if (birthday != null) {
                    // Setting the text also fires the date watcher, which drops the grey hint
                    // colour.
                    dateView.setText(memorial.getDateText());
                }
                // Reminders depend on the date, so the summary is rebuilt after every accepted
                // pick.
                refreshAlarmSummary();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through the same close logic as the back key.
        if (item.getItemId() == android.R.id.home) { // 点击返回
            handleBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed so the default back handling never runs, and handleBack
        // decides whether to close. The toolbar home button takes the same path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP lets an instance of the main screen already on top receive the
     * position and "gotoAnni" extras instead of being stacked again; this screen then closes.
     */
    public void goToAnniversaryTab() {
        Intent intent = new Intent();
        intent.setClass(AddMemorydayActivity.this, MainFrameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("position", 0);
        intent.putExtra("gotoAnni", true);
        startActivity(intent);
        finish();
    }

    public void handleBack() {

        // RESULT_OK is set on every back press, including when nothing was saved.
        setResult(RESULT_OK);
        if (fromContact) {
            // Only contact-launched screens ask to save. Choosing save runs the full save, which
            // closes the screen only if validation passes.
            DialogUtils.showConfirmDialog(AddMemorydayActivity.this,
                    "还没有保存呢,是否保存修改?", "保存", new DialogHelper2.OnButtonClickListener() {

                        @Override
                        public void onClick(int index) {
                            save();
                        }
                    }, "不用了", new DialogHelper2.OnButtonClickListener() {

                        @Override
                        public void onClick(int index) {
                            finish();
                        }
                    });


        } else {
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the single-select contact picker opened by openContactPicker.
        if (resultCode == RESULT_OK && requestCode == 0) {
            if (data == null) {
                return;
            }
            // The picked person replaces any earlier contact, and the avatar load uses its raw
            // contact id.
            contact = (BirthdayEntry) data.getSerializableExtra("person");
            contactEdit.setText(contact.getName());
            loadContactAvatar();
        }
        if (requestCode == 1) {
            // The overlay fades out whenever the chooser returns, including when it is cancelled.
            AlphaUtils.fadeOut(alphaImage,null);
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    // The chooser's copy replaces the memorial, so changes made to the old object
                    // after launch are lost.
                    this.memorial = (BirthdayEntry) data.getSerializableExtra("data");
                    nameView.setText(memorial.getName());
                    // Relation 8 switches to a free-text name and hides the reminder, note and
                    // contact sections, matching the edit-mode setup in initData.
                    if (this.memorial != null && this.memorial.getRelation() == 8) {
                        nameHintView.setText("姓名");
                        nameView.setVisibility(View.GONE);
                        inputNameEdit.setVisibility(View.VISIBLE);
                        inputNameEdit.setHint("输入逝者姓名");
                        dataHintView.setText("逝者日期");
                        storyEdit.setHint("记下回忆的点滴");
                        storyHintView.setText("回忆录");
                        findViewById(R.id.remindLayout).setVisibility(View.GONE);
                        findViewById(R.id.noteLayout).setVisibility(View.GONE);
                        findViewById(R.id.noteLine).setVisibility(View.GONE);
                        findViewById(R.id.remindLine).setVisibility(View.GONE);
                        findViewById(R.id.contactLine).setVisibility(View.GONE);
                        findViewById(R.id.contactLayout).setVisibility(View.GONE);
                    }

                }
            }
        }
        // Every result is also passed to the photo adapter and the image picker, which handle
        // their own request codes.
        if(photoAdapter!=null) {
            photoAdapter.onActivityResult(requestCode, resultCode, data);
        }
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }


    public void loadContactAvatar() {
        // The avatar area is shown before loading, so a failed load still leaves the placeholder
        // visible.
        contactAvatarLayout.setVisibility(View.VISIBLE);
        ContactHelper contactHelper = new ContactHelper();
        contactHelper.loadContactPhotoAsync(contact.getContactRawId(), this, new ContactHelper.ContactPhotoCallback() {
            @Override
            public void onLoadSuccess(String imagePath) {
                // The loaded path is stored with its scheme, while the view gets the stripped
                // path.
                if (contact != null) {
                    contact.setAvatar(imagePath);
                }
                String smallUrl = imagePath;
                if (StringUtils.isNotEmpty(smallUrl)
                        && smallUrl.startsWith("file")
                        && smallUrl.length() > 7) {
                    smallUrl = smallUrl.substring(7);
                }
                Glide.with(AddMemorydayActivity.this).load(smallUrl)
                        .placeholder(R.drawable.add_anni_contacct_avatar).into(smallAvatarView);
            }

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadFailed() {
                Log.e(logTag, "onFailed: ");
                // On failure the bitmap is cleared and the placeholder is set as background so the
                // area is not left empty.
                smallAvatarView.setImageBitmap(null);
                smallAvatarView.setBackgroundResource(R.drawable.add_anni_contacct_avatar);
            }
        });
    }

    private void initData() {
        if (mode == modeAdd) {
            // A fresh entry has no photo JSON, so parseImageList returns null here.
            memorial = new BirthdayEntry();
            photoAdapter = new PhotoAdapter(parseImageList(memorial.getPhotosJson()),
                    AddMemorydayActivity.this, getScreenWidth(), imagePicker);
            photoGrid.setAdapter(photoAdapter);
            refreshAlarmSummary();
            contactEdit.setHint(contactHint);
            nameView.setText(anniversaryTypeHint);
            dateView.setText(dateHint);
            // This overwrites whatever refreshAlarmSummary wrote, leaving the date-needed prompt
            // that the alarm watcher shows in grey.
            alarmView.setText(dateMissingMessage);
            if (contact != null) {
                StringBuilder anniversaryName = new StringBuilder();
                // Prefills the type from the contact's relation: 12 gives relation 1 labelled 恋爱,
                // 11 gives relation 2 labelled 结婚, and any other relation gives an empty name.
                if (contact.getRelation() == 12) {
                    anniversaryName.append("恋爱");
                    memorial.setRelation(1);
                } else if (contact.getRelation() == 11) {
                    anniversaryName.append("结婚");
                    memorial.setRelation(2);
                }
                memorial.setName(anniversaryName.toString());
                nameView.setText(anniversaryName.toString());
            }
        } else {
            Glide.with(this).load(memorial.getAvatar())
                    .placeholder(R.drawable.default_img).into(avatarView);
            nameView.setText(memorial.getName());
            dateView.setText(memorial.getDateText());
            storyEdit.setText(memorial.getStory());
            if (memorial.getRelation() == 8) {
                nameHintView.setText("姓名");
                nameView.setVisibility(View.GONE);
                inputNameEdit.setVisibility(View.VISIBLE);
                inputNameEdit.setText(memorial.getName());
                dataHintView.setText("逝世日期");
                storyEdit.setHint("记下回忆的点滴");
                storyHintView.setText("回忆录");
                findViewById(R.id.remindLayout).setVisibility(View.GONE);
                findViewById(R.id.noteLayout).setVisibility(View.GONE);
                findViewById(R.id.noteLine).setVisibility(View.GONE);
                findViewById(R.id.remindLine).setVisibility(View.GONE);
                findViewById(R.id.contactLine).setVisibility(View.GONE);
                findViewById(R.id.contactLayout).setVisibility(View.GONE);
            }
            // Shows the stored story length in red out of 140, for example "3/140" for a
            // three-character story.
            countView.setText(Html.fromHtml("<font color='red'>" + memorial.getStory().length() + "</font>/140"));
            photoAdapter = new PhotoAdapter(parseImageList(memorial.getPhotosJson()),
                    AddMemorydayActivity.this, getScreenWidth(), imagePicker);
            photoGrid.setAdapter(photoAdapter);
            refreshAlarmSummary();
            tipsEdit.setText(memorial.getTips());
            // The first grid item becomes the avatar unless it is the "add" placeholder tile.
            if (photoAdapter.getCount() != 0) {
                String avatar = (String) photoAdapter.getItem(0);
                if (!avatar.equals("add")) {
                    memorial.setAvatar(avatar);
                    Glide.with(this).load(memorial.getAvatar())
                            .placeholder(R.drawable.default_avator).into(avatarView);
                }
            }
        }
        // The callback keeps the avatar in step with the first photo and shows a progress dialog
        // while the adapter loads.
        photoAdapter.setCallback(new PhotoAdapter.PhotoAdapterCallback() {

            @Override
            public void onAvatarChanged() {
                if (photoAdapter.getCount() != 0) {
                    String avatar = (String) photoAdapter.getItem(0);
                    // The ADD placeholder tile means no real photo, so the avatar is cleared.
                    if (PhotoAdapter.ADD.equals(avatar)) avatar = null;
                    memorial.setAvatar(avatar);
                    Glide.with(AddMemorydayActivity.this).load(memorial.getAvatar())
                            .placeholder(R.drawable.default_avator).into(avatarView);
                }
            }

            @Override
            public void onLoadStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onLoadEnd() {
                dismissProgressDialog();
            }
        });
        // Runs in both modes, so a contact from the intent or from the remote id shows up at once.
        refreshContact();
    }

    private void refreshContact() {
        // Without a contact the avatar area is hidden and the hint is shown.
        if (contact != null) {
            contactEdit.setText(contact.getName());
            Glide.with(this).load(contact.getAvatar())
                    .placeholder(R.drawable.add_anni_contacct_avatar).into(smallAvatarView);
            contactAvatarLayout.setVisibility(View.VISIBLE);
        } else {
            contactEdit.setHint(contactHint);
            contactAvatarLayout.setVisibility(View.GONE);
        }
    }


    private void refreshAlarmSummary() {
        // A missing date always wins and no flags are touched.
        if (memorial.isDateMissing()) {
            alarmView.setText(dateMissingMessage);
            return;
        }
        // With no reminder set, the advance is set to the combined flags for 0, 1 and 7 days
        // ahead.
        if (memorial.getRemindFlags() == 0) {
            int remindFlags = 0;
            remindFlags |= AlarmAdvanceType.IN_ADVANCE_0.getFlag();
            remindFlags |= AlarmAdvanceType.IN_ADVANCE_1.getFlag();
            remindFlags |= AlarmAdvanceType.IN_ADVANCE_7.getFlag();
            memorial.setAlarmAdvance(remindFlags);
        }
        StringBuilder summaryBuilder = new StringBuilder();
        ArrayList<String> types = new ArrayList<String>();
        // Labels are collected in the enum's declaration order for every flag bit present, then
        // joined with commas.
        for (AlarmAdvanceType advanceType : AlarmAdvanceType.values()) {
            if ((memorial.getRemindFlags() & advanceType.getFlag()) != 0) {
                types.add(advanceType.getLabel());
            }
        }
        summaryBuilder.append(StringUtils.join(types, ","));
        if (memorial.getRemindFlags() != 0 && !StringUtils.isEmpty(summaryBuilder.toString())) {
            String summary = summaryBuilder.toString();
            // Each 生 in the labels is replaced with 纪念 so the text reads as an anniversary.
            summary = summary.replaceAll("生", "纪念");
            alarmView.setText(summary);
        } else
            alarmView.setText("请设置提醒方式");
    }


    /**
     * Parses a JSON array of strings into a list. Empty input returns null. Text that cannot be
     * parsed is logged and yields the strings read before the error, so a bad array gives an empty
     * list. Example: ["a","b"] gives [a, b].
     */
    private ArrayList<String> parseImageList(String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (Exception err) {
            Log.e(logTag, "getImgsFromArray: " + err.getMessage());
        }
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause so the page time is measured.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Passes the candidate list to the calendar import screen under the "annis" key.
     */
    public void openCalendarImport(ArrayList<BirthdayEntry> list) {
        Intent intent = new Intent(this, ImportFromCalendarActivity.class);
        intent.putExtra("annis", list);
        startActivity(intent);
    }

    class ImportContactsTask extends AsyncTask<Void, Void, ArrayList<BirthdayEntry>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BirthdayEntry> doInBackground(Void... voids) {
            ContactHelper helper = new ContactHelper();
            ArrayList<BirthdayEntry> entries = helper.getContacts(getContentResolver());
            ArrayList<BirthdayEntry> entries1 = new ArrayList<>();
            for (BirthdayEntry entry : entries) {
                if (entry.getBirthdayInfo() != null
                        && !isDuplicate(entry)) {
                    entries1.add(entry);
                }
            }
            return entries1;
        }


        @Override
        protected void onPostExecute(ArrayList<BirthdayEntry> list) {
            // Runs on the main thread, so it may touch views.
            showImportBanner(list);
        }

        protected void showImportBanner(final ArrayList<BirthdayEntry> list) {
            // The scan can finish after the user has left; the banner is skipped in that case.
            if (AddMemorydayActivity.this.isFinishing()) {
                return;
            }
            // The banner appears only when at least one candidate remains. Its close button hides
            // it, and tapping it opens the import screen with this list.
            if (list.size() > 0) {
                AppUtils.trackEventWithLabel(AddMemorydayActivity.this, "anniversary_Contacts", "view");
                findViewById(R.id.ll_import).setVisibility(View.VISIBLE);
                ImageView iv = findViewById(R.id.iv_import);
                iv.setImageBitmap(ThemeUtils.getTintedBitmap(AddMemorydayActivity.this,
                        R.drawable.icon_center_arrow, getResources().getColor(R.color.card_blue)));
                findViewById(R.id.tv_import_close).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        AppUtils.trackEventWithLabel(AddMemorydayActivity.this, "anniversary_Contacts", "wrong");
                        findViewById(R.id.ll_import).setVisibility(View.GONE);
                    }
                });
                findViewById(R.id.ll_import).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        AppUtils.trackEventWithLabel(AddMemorydayActivity.this, "anniversary_Contacts", "click");
                        openCalendarImport(list);
                    }
                });

            } else {
                findViewById(R.id.ll_import).setVisibility(View.GONE);
            }
        }
    }

    /**
     * An entry counts as a duplicate when a stored entry has the same date value and its linked
     * person, found through a numeric remote id, has the same unique key. Entries without a
     * numeric remote id never match. This is called from the background task and reads the DAO
     * there.
     */
    public boolean isDuplicate(BirthdayEntry entry) {
        for (BirthdayEntry birthdayEntry : BirthdayDao.getInstance().getAllEntries()) {
            if (birthdayEntry.getSourceBirthday().getDateValue() == entry.getBirthdayInfo().getDateValue()) {
                if (birthdayEntry != null && StringUtils.isDigits(birthdayEntry.getRemoteId())) {
                    BirthdayEntry remoteBirthdayEntry = BirthdayDao.getInstance().getById(Long.valueOf(birthdayEntry.getRemoteId()));
                    if (remoteBirthdayEntry != null) {
                        if (remoteBirthdayEntry.getUniqueKey().equals(entry.getUniqueKey())) {
                            return true;
                        }
                    }
                }
            }

        }
        return false;
    }
    /**
     * Returns true for every Enter event, both down and up, so these fields never receive a
     * newline. The keyboard is hidden only when the input method is active.
     */
    private View.OnKeyListener enterKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) { // 软键盘被弹出
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                return true;
            }
            return false;
        }
    };
    /**
     * One watcher class is shared by several views and chooses its action from the watched view's
     * id.
     */
    class AnniversaryTextWatcher implements TextWatcher {

        View view;

        public AnniversaryTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Trimmed text is used only for the sentinel comparisons below.
            String text = editable.toString().trim();
            if (StringUtils.isEmpty(text)) {
                text = "";
            }
            // The story counter uses the untrimmed length, so trailing spaces count. The type,
            // date and alarm views turn grey while they show their hint text and dark otherwise.
            // The contact and tips fields match no branch, so their watchers change nothing.
            if (view.getId() == storyEdit.getId()) {
                countView.setText(Html.fromHtml("<font color='red'>" + editable.length() + "</font>/140"));
            } else if (view.getId() == nameView.getId()) {
                ((TextView) view).setTextColor(getResources().getColor(text.equals(anniversaryTypeHint) ? R.color.grey : R.color.dark_light));
            } else if (view.getId() == dateView.getId()) {
                ((TextView) view).setTextColor(getResources().getColor(text.equals(dateHint) ? R.color.grey : R.color.dark_light));
            }else if (view.getId() == alarmView.getId()) {
                ((TextView) view).setTextColor(getResources().getColor(text.equals(dateMissingMessage) ? R.color.grey : R.color.dark_light));
            }
        }
    }
}
