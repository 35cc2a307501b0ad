/*
 * Shows a choice of three ways to change the password: by the old password, by the bound phone, or
 * by the bound email. The cached account is read once in onCreate. Each click handler checks that
 * account, records an analytics event, opens the matching screen with the needed extra and
 * finishes itself; if the check fails it shows a toast instead. The handlers carry no view ids,
 * and the separate binding class wires them to the three rows.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlarix.bsbdj.entity.UserAccount;
import com.evlarix.bsbdj.utils.AppUtils;

public class NewChangePasswordActivity extends BaseActivity {
    private UserAccount account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_changepwd);
        setTitle("");
        ButterKnife.bind(this);
        // Read only once, so changes to the account made after this screen opens are not seen. A
        // null account is handled in each handler.
        account = MyApplication.getInstance().getUserInfo();
    }

    @OnClick
    public void changePwdForFormer() {
        AppUtils.trackEventWithLabel(this, "password_modify", "oldpassword");
        Intent intent = new Intent();
        intent.setClass(NewChangePasswordActivity.this, ChangePasswordActivity.class);
        // REORDER_TO_FRONT brings an existing ChangePasswordActivity forward instead of stacking a
        // new one. The passwordStatus extra is always true from this path.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("passwordStatus", true);
        startActivity(intent);
        finish();
    }

    @OnClick
    public void changePwdForPhone() {
        // The phone route needs both a loaded account and isPhoneBound(); a null account falls
        // through to the toast.
        if (account != null && account.isPhoneBound()) {
            AppUtils.trackEventWithLabel(this, "password_modify", "phone");
            Intent intent = new Intent();
            intent.setClass(this, FindPasswordActivity.class);
            intent.putExtra("phone",account.getPhone());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            showShortToast("您还未绑定手机号");
        }
    }

    @OnClick
    public void changePwdForEmail() {
        // The email route needs a non-empty email and an email status of exactly 1. Any other
        // status, for example 0, shows the toast even when an address is present.
        if (account != null && !TextUtils.isEmpty(account.getEmail()) && account.getEmailStatus() == 1) {
            AppUtils.trackEventWithLabel(this, "password_modify", "email");
            Intent intent = new Intent();
            intent.setClass(this, FindPasswordByEmailActivity.class);
            intent.putExtra("email",account.getEmail());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            showShortToast("您还未绑定邮箱");
        }
    }

}
