/*
 * Drives a four-step account recovery screen. The user enters a phone number or email, picks their
 * nickname from a server list, enters or skips a birthday, then picks entries from a second server
 * list; a token from the server then unlocks a new-password form and a finish screen. Each step
 * swaps its cached view into root, and each submit posts to ApiClient and advances only from
 * onSuccess with code 200, so the steps run strictly in order. userId from step one and the shared
 * selectedItems list carry state between steps. Server error codes 400, 411, 412 and 413 map to
 * the server's message, a contact dialog, a no-match dialog and a too-many-attempts dialog.
 */
package com.evlarix.bsbdj;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.Birthday;
import com.evlarix.bsbdj.entity.InfoList;
import com.evlarix.bsbdj.entity.ValidateInfo;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.PackageUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.view.BirthdayPickerDialog;
import com.evlarix.bsbdj.view.MyListView;

import java.util.ArrayList;

/**
 * 找回用户
 */
public class FindbackUserActivity extends BaseActivity {

    @BindView(R.id.homeBack)
    LinearLayout homeBack;
    @BindView(R.id.tv_step)
    TextView tvStep;
    @BindView(R.id.root)
    LinearLayout root;

    /**
     * Set to 1 to 4 by the step methods and read only by goBack for tracking; the reset and finish
     * screens leave it at 4.
     */
    private int step; //当前步骤
    private String account; //用户输入的账号
    /**
     * Taken from the step-one response and sent with every later request; the loaders and the
     * birth submits return without a request while it is empty.
     */
    private String userId;
    /**
     * Each step view is inflated on its first show and reused on later shows.
     */
    private View accountView; //账号view
    View nameView; //姓名
    private ValidateAdapter nameAdapter; //姓名Adapter
    private View birthView;  //生日
    private BirthdayPickerDialog birthDialog;
    /**
     * Last value picked in the birthday dialog; while it is null, the step-three next button only
     * shows a toast.
     */
    private Birthday birthday;
    private TextView birthText;
    private ValidateAdapter birthAdapter; //生日列表Adapter
    private View birthListView;
    private View resetPasswordView;
    private View finishView;

    private Dialog countdownDialog;
    private TextView titleText;
    private TextView contentText;
    private TextView countdownText;

    /**
     * Shared by both ValidateAdapter instances and by CheckClickListener; each new adapter clears
     * it, so the nickname chosen in step two is not carried into step four's list.
     */
    private ArrayList<ValidateInfo> selectedItems = new ArrayList<>();

    private String qqPackage = "com.tencent.mobileqq";
    private String qqGroup = "123456789";
    /**
     * Dialog text with HTML line breaks, shown by showQqGroupDialog; the group number in it is the
     * same as qqGroup, which is what gets copied.
     */
    private String abnormalAccountMessage = "该账号存在异常,无法找回,请加入<br/>" +
            "QQ群:<caption align=center><u>123456789</u></caption><br/>联系管理员,我们会为您处理的";
    private String tooManyAttemptsMessage = "您输入的错误次数过多<br/>请明天再来找回密码吧";
    private String noMatchMessage = "您没有选对！建议加入示例应用QQ<br/>群:123456789,联系管理员处理!";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findback_user);
        ButterKnife.bind(this);
        // The screen always starts at step one.
        showAccountStep();
    }

    @OnClick(R.id.homeBack)
    public void goBack() {
        // Only steps 1 to 4 get a tracking label; the back press finishes the activity in every
        // case, so no step leads back to an earlier one.
        switch (step) {
            case 1:
                trackClick("first_back");
                break;
            case 2:
                trackClick("second_back");
                break;
            case 3:
                trackClick("third_back");
                break;
            case 4:
                trackClick("fourth_back");
                break;
            default:
        }
        finish();
    }

    /**
     * Keeps exactly one step view in root; a null view or an unbound root leaves the current view
     * in place.
     */
    public void resetView(View view) {
        if (root != null && view != null) {
            root.removeAllViews();
            root.addView(view);
        }
    }

    //第一步：输入账号
    public void showAccountStep() {
        step = 1;
        // Renders, for example, step 1 as "第1/4步" with the number in red.
        tvStep.setText(Html.fromHtml("第<font color='red'>" + step + "</font>/4步"));

        if (accountView == null) {
            accountView = View.inflate(this, R.layout.view_proving_account, null);
        }

        final EditText accountInput = accountView.findViewById(R.id.et_account);

        // The listener is set again on every show, replacing the previous one rather than adding a
        // second.
        accountView.findViewById(R.id.bt_next).setOnClickListener(view -> {
            account = accountInput.getText().toString().trim();
            submitAccount(account);
        });

        resetView(accountView);
    }

    public void submitAccount(String account) {
        // Validation happens locally before any request: empty input, and input that is neither a
        // phone number nor an email, stop here with a toast.
        if (TextUtils.isEmpty(account)) {
            showShortToast("请先输入手机号或邮箱号");
            return;
        }
        if (!StringUtils.isPhoneNumber(account) && !StringUtils.isEmail(account)) {
            showShortToast("请输入正确的手机号或邮箱号");
            return;
        }

        // On code 200 the server's userId is stored and step two opens; 400 shows the server's
        // message, 411 opens the contact dialog, 413 the too-many-attempts dialog, and any other
        // error code only closes the progress dialog.
        ApiClient.checkRegister(account, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResponse apiResponse) {
                dismissProgressDialog();
                // A success callback with a code other than 200 closes the progress dialog and
                // stays on this step.
                if (code == 200) {
                    trackClick("first_next");
                    userId = apiResponse.getString("userId");
                    showNameStep(); //显示第二步
                }
            }

            @Override
            public void onError(ApiException exception) {
                dismissProgressDialog();
                int code = exception.getCode();
                switch (code) {
                    case 400:
                        showError(exception.getMessage());
                        break;
                    case 411:
                        showQqGroupDialog();
                        break;
                    case 413:
                        showTooManyAttemptsDialog();
                        break;
                }
            }
        });
    }

    //第二步：选择昵称
    public void showNameStep() {
        step = 2;
        tvStep.setText(Html.fromHtml("第<font color='red'>" + step + "</font>/4步"));

        if (nameView == null) {
            nameView = View.inflate(this, R.layout.view_proving_name, null);
        }

        MyListView listView = nameView.findViewById(R.id.lv_names);
        // A fresh adapter on every show; its constructor clears selectedItems, so a previous pick
        // does not survive. With the false flag, clicks keep at most one selected item.
        nameAdapter = new ValidateAdapter(false);
        listView.setAdapter(nameAdapter);

        nameView.findViewById(R.id.bt_next).setOnClickListener(view -> submitName());

        resetView(nameView);

        // Called after resetView, so the list is already on screen and fills in when the request
        // returns.
        loadNickItems();
    }

    //先加载昵称列表
    public void loadNickItems() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // Errors and empty results are ignored, leaving the list empty; the success code is not
        // checked.
        ApiClient.getNickItems(userId, new ResultCallback2<InfoList>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, InfoList infoList) {
                // Skips the update when the response arrives after the activity started finishing.
                if (isFinishing()) {
                    return;
                }

                if (infoList == null || infoList.getItems().size() == 0) {
                    return;
                }

                if (nameAdapter != null) {
                    nameAdapter.setItems(infoList.getItems());
                }
            }

            @Override
            public void onError(ApiException exception) {

            }
        });
    }

    public void submitName() {
        // Only the first selected item's name is sent; the name adapter keeps at most one
        // selection, so that is the one the user picked.
        if (selectedItems.size() == 0) {
            showShortToast("请至少选择一个昵称");
            return;
        }

        ApiClient.checkNick(userId, selectedItems.get(0).getName(), new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResponse apiResponse) {
                dismissProgressDialog();
                if (code == 200) {
                    trackClick("second_next");
                    showBirthStep();
                }
            }

            @Override
            public void onError(ApiException exception) {
                dismissProgressDialog();
                int code = exception.getCode();
                switch (code) {
                    case 400:
                        showError(exception.getMessage());
                        break;
                    case 413:
                        showTooManyAttemptsDialog();
                        break;
                }
            }
        });
    }

    public void showBirthStep() {
        step = 3;
        tvStep.setText(Html.fromHtml("第<font color='red'>" + step + "</font>/4步"));

        if (birthView == null) {
            birthView = View.inflate(this, R.layout.view_proving_birth, null);
        }

        birthText = birthView.findViewById(R.id.tv_birth);

        birthText.setOnClickListener(view -> showBirthPicker());

        birthView.findViewById(R.id.bt_next).setOnClickListener(view -> {
            if (birthday == null) {
                showShortToast("请先填写生日");
            } else {
                // Sends the picked date together with its type value from the Birthday object.
                submitBirth(birthday.getYear(), birthday.getMonth(), birthday.getDay(), birthday.getType());
            }
        });

        // Skipping the birthday sends all zeros; submitBirth uses year 0 to tell this case apart
        // in tracking.
        birthView.findViewById(R.id.bt_nobirth).setOnClickListener(view -> submitBirth(0, 0, 0, 0));

        resetView(birthView);
    }

    public void showBirthPicker() {
        if (birthDialog == null) {
            birthDialog = new BirthdayPickerDialog(this);
        }
        birthDialog.show(new BirthdayPickerDialog.OnBirthdaySelectedListener() {
            @Override
            public void onClick(Birthday b) {
                // A null result from the picker keeps the earlier birthday and its text.
                if (b == null) {
                    return;
                }

                birthday = b;
                birthText.setText(birthday.getBirthText());
            }
        });
    }

    public void submitBirth(final int year, int month, int day, int type) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        ApiClient.checkBirthInfo(userId, year, month, day, type, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResponse apiResponse) {
                dismissProgressDialog();
                if (code == 200) {
                    // year == 0 marks the skip button, so the label is "third_next_2" for a skip
                    // and "third_next_1" for an entered date.
                    trackClick(year == 0 ? "third_next_2" : "third_next_1");
                    showBirthListStep();
                }
            }

            @Override
            public void onError(ApiException exception) {
                dismissProgressDialog();
                int code = exception.getCode();
                // Same mapping as the account step, except that 412 opens the no-match dialog here
                // and 411 is not handled.
                switch (code) {
                    case 400:
                        showError(exception.getMessage());
                        break;
                    case 412:
                        showNoMatchDialog();
                        break;
                    case 413:
                        showTooManyAttemptsDialog();
                        break;
                }
            }
        });
    }

    public void showBirthListStep() {
        step = 4;
        tvStep.setText(Html.fromHtml("第<font color='red'>" + step + "</font>/4步"));

        if (birthListView == null) {
            birthListView = View.inflate(this, R.layout.view_proving_birthlist, null);
        }

        MyListView listView = birthListView.findViewById(R.id.lv_births);
        // With the true flag, clicks toggle several items at once. The constructor also clears
        // selectedItems, dropping the nickname chosen in step two.
        birthAdapter = new ValidateAdapter(true);
        listView.setAdapter(birthAdapter);

        // Finish sends the current selection; the none button sends null, which submitBirthList
        // also uses to pick the "fourth_next_2" tracking label.
        birthListView.findViewById(R.id.bt_finish).setOnClickListener(view -> submitBirthList(selectedItems));

        birthListView.findViewById(R.id.bt_nobirth).setOnClickListener(view -> submitBirthList(null));

        resetView(birthListView);

        loadBirthList();
    }

    public void loadBirthList() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        ApiClient.getBackUpItems(userId, new ResultCallback2<InfoList>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, InfoList infoList) {
                if (isFinishing()) {
                    return;
                }

                if (infoList == null || infoList.getItems().size() == 0) {
                    return;
                }

                if (birthAdapter != null) {
                    birthAdapter.setItems(infoList.getItems());
                }
            }

            @Override
            public void onError(ApiException exception) {

            }
        });
    }

    public void submitBirthList(final ArrayList<ValidateInfo> items) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // checkBirthItems receives items as they are, including null for the none case.
        ApiClient.checkBirthItems(userId, items, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResponse apiResponse) {
                dismissProgressDialog();
                if (code == 200) {
                    trackClick(items == null ? "fourth_next_2" : "fourth_next_1");
                    // The token from this response is what submitNewPassword sends along with the
                    // new password.
                    final String token = apiResponse.getString("token");
                    showResetStep(token);
                }
            }

            @Override
            public void onError(ApiException exception) {
                dismissProgressDialog();
                int code = exception.getCode();
                switch (code) {
                    case 400:
                        showError(exception.getMessage());
                        break;
                    case 412:
                        showNoMatchDialog();
                        break;
                    case 413:
                        showTooManyAttemptsDialog();
                        break;
                }
            }
        });
    }

    public void showResetStep(final String token) {
        // Hides the step counter; step stays at 4.
        tvStep.setVisibility(View.GONE);

        if (resetPasswordView == null) {
            resetPasswordView = View.inflate(this, R.layout.view_reset_psd, null);
        }

        final EditText firstPassword = resetPasswordView.findViewById(R.id.et_first);
        final EditText secondPassword = resetPasswordView.findViewById(R.id.et_again);

        resetPasswordView.findViewById(R.id.bt_reset).setOnClickListener(view -> {
            // Both entries are compared after trimming, and the trimmed first entry is the one
            // sent.
            if (firstPassword.getText().toString().trim().equals(secondPassword.getText().toString().trim())) {
                submitNewPassword(token, firstPassword.getText().toString().trim());
            } else {
                showShortToast("您两次输入的密码不一致哦");
            }
        });

        resetView(resetPasswordView);
    }

    public void submitNewPassword(String token, String psd) {
        // Sends the userId from step one with the token from step four.
        ApiClient.robotResetPassword(userId, token, psd, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResponse apiResponse) {
                // Any success code moves to the finish screen. An error shows the server's message.
                dismissProgressDialog();
                trackClick("success");
                showFinishStep();
            }

            @Override
            public void onError(ApiException exception) {
                dismissProgressDialog();
                showError(exception.getMessage());
            }
        });
    }

    public void showFinishStep() {
        tvStep.setVisibility(View.GONE);

        if (finishView == null) {
            finishView = View.inflate(this, R.layout.view_proving_finish, null);
        }

        TextView accountText = finishView.findViewById(R.id.tv_account);
        // Reuses the account typed in step one.
        String content = "1、请用账户" + account + "登录，密码是您刚设置的新密码。";
        accountText.setText(content);

        finishView.findViewById(R.id.bt_finish).setOnClickListener(view -> finish());

        resetView(finishView);
    }

    public void showError(String error) {
        // A null or empty message shows no dialog at all.
        if (TextUtils.isEmpty(error)) {
            return;
        }
        DialogUtils.showDialog(this, "温馨提示", error, "知道了");
    }

    /**
     * Backs both list steps. getView marks an item checked when selectedItems contains it, and
     * each row click goes through CheckClickListener, which edits selectedItems and refreshes this
     * adapter.
     */
    class ValidateAdapter extends BaseAdapter {

        /**
         * Replaced wholesale by setItems, so the list passed in is the one the adapter reads
         * afterwards.
         */
        private ArrayList<ValidateInfo> items = new ArrayList<>();

        private boolean isSingle;

        ValidateAdapter(boolean isSingle) {
            // Clearing here resets the shared selection every time a list step is shown.
            selectedItems.clear();
            this.isSingle = isSingle;
        }

        public void setItems(ArrayList<ValidateInfo> items) {
            // notifyDataSetChanged makes the list redraw with the new rows.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are simply positions.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ItemViewHolder holder;
            // Rows reuse a recycled view and the holder stored in its tag instead of looking up
            // the child views again.
            if (view == null) {
                holder = new ItemViewHolder();
                view = View.inflate(FindbackUserActivity.this, R.layout.item_validate_info, null);
                holder.layout = view.findViewById(R.id.itemView);
                holder.checkBox = view.findViewById(R.id.cb_select);
                holder.nameText = view.findViewById(com.netease.nim.uikit.R.id.tv_name);
                holder.birthText = view.findViewById(R.id.tv_birth);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            ValidateInfo item = items.get(i);
            holder.nameText.setText(item.getName());

            // The birth line is hidden for items without birth text.
            if (!TextUtils.isEmpty(item.getBirth())) {
                holder.birthText.setVisibility(View.VISIBLE);
                holder.birthText.setText(item.getBirth());
            } else {
                holder.birthText.setVisibility(View.GONE);
            }

            // contains relies on ValidateInfo equality, so the checked state follows selectedItems
            // rather than the checkbox's own earlier state.
            holder.checkBox.setChecked(selectedItems.contains(item));
            // A new listener on every bind, so a recycled row always toggles the item now at that
            // position.
            holder.layout.setOnClickListener(new CheckClickListener(this, holder, item, isSingle));
            return view;
        }
    }

    class ItemViewHolder {
        LinearLayout layout;
        CheckBox checkBox;
        TextView nameText;
        TextView birthText;
    }

    class CheckClickListener implements View.OnClickListener {

        private ValidateAdapter adapter;
        private ItemViewHolder holder;
        private boolean isSingle;
        private ValidateInfo item;

        CheckClickListener(ValidateAdapter adapter, ItemViewHolder holder, ValidateInfo item, boolean isSingle) {
            this.item = item;
            this.holder = holder;
            this.adapter = adapter;
            this.isSingle = isSingle;
        }

        @Override
        public void onClick(View view) {
            //为false时只保留当前这一项
            if (!isSingle) {
                selectedItems.clear();
            }
            // The checkbox still shows the state from the last bind, so a checked row is removed
            // and an unchecked row is added. Combined with the clear above, clicking the single
            // checked item leaves nothing selected, and clicking another item leaves only that
            // item.
            if (holder.checkBox.isChecked()) {
                selectedItems.remove(item);
            } else {
                selectedItems.add(item);
            }
            if (adapter != null) {
                // Redrawing rebinds every row, which updates all checkboxes from selectedItems.
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void showQqGroupDialog() {
        DialogUtils.showDialog(this, "温馨提示", abnormalAccountMessage, "复制群号并打开QQ", new DialogHelper2.OnButtonClickListener() {
            @Override
            public void onClick(int which) {
                // A version above zero is taken to mean the package in qqPackage is installed;
                // otherwise the user gets a toast and nothing is copied.
                int version = PackageUtils.getVersionCode(FindbackUserActivity.this, qqPackage);
                if (version > 0) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cm.setText(qqGroup);
                    // A non-null dialog means a countdown chain is still pending, so the dialog is
                    // shown again instead of starting a second chain.
                    if (countdownDialog == null) {
                        showCountdown();
                    } else {
                        countdownDialog.show();
                    }
                } else {
                    showShortToast("您的手机未安装QQ");
                }
            }
        });
    }

    public void showTooManyAttemptsDialog() {
        // Closing this dialog ends the whole recovery flow.
        DialogUtils.showDialog(this, "很抱歉", tooManyAttemptsMessage, "知道了", new DialogHelper2.OnButtonClickListener() {
            @Override
            public void onClick(int which) {
                finish();
            }
        });
    }

    public void showNoMatchDialog() {
        // Both buttons finish the activity; the second one first copies qqGroup to the clipboard.
        DialogUtils.showConfirmDialog(this, "温馨提示", noMatchMessage, "知道了", new DialogHelper2.OnButtonClickListener() {
            @Override
            public void onClick(int which) {
                finish();
            }
        }, "复制群号", new DialogHelper2.OnButtonClickListener() {
            @Override
            public void onClick(int which) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(qqGroup);
                showShortToast("已复制群号");
                finish();
            }
        });
    }

    public void trackClick(String label) {
        // All steps log under the same event name and are told apart only by label.
        AppUtils.trackEventWithLabel(this, "click_phone_change", label);
    }

    /**
     * Seconds left before the launch; showCountdown decrements it on each call and sets it back to
     * 3 when the launch happens.
     */
    private int countdown = 3;

    //倒计时结束后打开QQ
    public void showCountdown() {
        // Only the first call builds and shows the dialog; the later recursive calls only
        // decrement and schedule the next tick.
        if (countdownDialog == null) {
            countdownDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            View root = getLayoutInflater().inflate(R.layout.dialog_countdown, null);
            titleText = root.findViewById(R.id.tv_title);
            contentText = root.findViewById(R.id.tv_content);
            countdownText = root.findViewById(R.id.tv_countdown);

            titleText.setVisibility(View.GONE);
            contentText.setText("QQ群号已经成功复制");

            countdownText.setText("3秒后打开QQ");

            // A full-screen translucent window with the background dimmed to half covers the
            // screen while counting.
            WindowManager.LayoutParams lp = countdownDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.5f;
            countdownDialog.getWindow().setAttributes(lp);
            countdownDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            countdownDialog.setContentView(root);
            countdownDialog.setCanceledOnTouchOutside(true);
            countdownDialog.show();
        }
        // Trace: the first call takes countdown from 3 to 2. Each tick that finds it nonzero
        // updates the text and calls again, so the ticks see 2, then 1, then 0, and the launch
        // happens about three seconds after the first call.
        countdown--;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (countdown == 0) {
                    // The launch intent is null when the package cannot be launched; the dialog is
                    // still dismissed and the counter reset.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(qqPackage);
                    if (intent != null) {
                        startActivity(intent);
                    }
                    countdownDialog.dismiss();
                    // Nulling the dialog makes the next button press in showQqGroupDialog start a
                    // fresh countdown.
                    countdownDialog = null;
                    countdown = 3;
                } else {
                    countdownText.setText(countdown + "秒后打开QQ");
                    showCountdown();
                }
            }
        }, 1000);
    }
}
