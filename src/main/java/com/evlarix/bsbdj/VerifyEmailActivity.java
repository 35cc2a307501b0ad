/*
 * Lets the user enter an email address and ask for a verification mail in one of three modes, set
 * by the intent's "type" extra: 0 binds an email, 1 changes the bound email and shows the current
 * one, 2 reports an unverified email and prefills the stored address. The options menu has one
 * item, id 1, labelled "重新发送" (resend) in mode 2 and "完成" (done) otherwise; choosing it runs
 * submitEmail. submitEmail checks the network, an empty field and the address format before
 * calling ApiClient.sendVerifyEmail, and a non-null response shows a dialog whose button finishes
 * the activity. onResume and onPause report page start and end to Umeng analytics under pageName.
 */
package com.evlarix.bsbdj;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.umeng.analytics.MobclickAgent;

public class VerifyEmailActivity extends BaseActivity{


    EditText emailEditText;
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the window is created with it.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verifyemail_layout);
        emailEditText = (EditText)findViewById(R.id.content);
        ImageView hint  = (ImageView) findViewById(R.id.hint);
        TextView oriEmail = (TextView)findViewById(R.id.oriEmail);
        // A missing extra gives 0, the bind mode; a value outside 0–2 leaves the title empty and
        // changes no views.
        type = getIntent().getIntExtra("type", 0);
//0:绑定邮箱,1:修改绑定邮箱,2:邮箱未验证
        TextView wordsHint = (TextView)findViewById(R.id.wordsHint);
        // The current address comes from the stored user account; modes 1 and 2 show it, and mode
        // 0 reads it without using it.
        String title = "", email = UserPrefs.getUserAccount(getApplicationContext()).getEmail()
;
        switch (type) {
            case 0:
                title = "绑定邮箱";
                break;
            case 1:
                title = "修改绑定邮箱";
                oriEmail.setVisibility(View.VISIBLE);
                oriEmail.setText(email);
                break;
            case 2:
                title = "邮箱未验证";
                wordsHint.setText("您的邮箱还未验证，请登录您的邮箱查收邮件并验证");
                emailEditText.setText(email);
                hint.setVisibility(View.GONE);
                break;
        }
        setTitle(title);
    }

    public void submitEmail() {
        if(!ApiClient.isNetworkConnected(getApplicationContext())){
            showShortToast("请检查网络设置");
            return;
        }
        String email = emailEditText.getText().toString().trim();
        if(TextUtils.isEmpty(email)){
            showShortToast("还没输入邮箱呢");
            return;
        }else if(!StringUtils.isEmail(email)){
            showShortToast("您输入的邮箱格式不对");
            return;
        } else{
            ApiClient.sendVerifyEmail(email, new ResultCallback2<ApiResponse>() {


                @Override
                public void onStart() {
                    showProgressDialog("正在发送验证邮件...");
                }

                @Override
                public void onError(ApiException e) {
                    dismissProgressDialog();
                    showShortToast(e.getMessage());
                }

                @Override
                public void onSuccess(int statusCode, ApiResponse apiResponse) {
                    dismissProgressDialog();
                    // A null body counts as failure: the user is asked to send again and the
                    // screen stays open.
                    if(apiResponse==null){
                        showShortToast("未知错误，请重新发送验证邮件");
                    }else {
                        DialogUtils.showConfirmDialog(VerifyEmailActivity.this, "恭喜验证邮件发送成功，请尽快查收邮件。如果您是更改绑定邮件请在验证新邮箱地址后重新登录。", "知道了", new DialogHelper2.OnButtonClickListener() {
                            @Override
                            public void onClick(int which) {
                                finish();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group 0, item id 1, order 0; the id 1 is what onOptionsItemSelected matches. type is
        // already set by onCreate when the menu is built, so the label matches the mode.
        menu.add(0, 1, 0, type == 2 ? "重新发送" : "完成").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==1){
            submitEmail();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * The same name is passed to onPageStart and onPageEnd so the analytics start and end events
     * pair up.
     */
    String pageName="VerifyEmailActivity";
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);

    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }
}
