/*
 * Handles a message passed on from WeChat. WeChatShareHelper parses the "showmsg_message" extra
 * into a buddy and an index, and a confirm dialog asks the user to accept or refuse. Index 1
 * offers to add the buddy as a friend; index 2 offers to tell them one's birthday through WeChat.
 * Any other index shows an upgrade notice, and accepting it opens SplashActivity. Refusing, a
 * finished action or a failed parse all close the activity, and page start and end are reported to
 * MobclickAgent in onResume and onPause.
 */
package com.evlarix.bsbdj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.IndexedBuddy;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.manager.AddFriendManager;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.utils.WeChatShareHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ShowFromWXActivity extends Activity {
    String pageName = "ShowFromWXActivity";
    private UserProfile buddy;
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the window is created with it.
        setTheme(ThemeUtils.getThemeResId(this
                .getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_from_wx);
        showConfirmDialog();


    }


    private void showConfirmDialog() {
        // The title extra is read, but its value is thrown away.
        getIntent().getStringExtra("showmsg_title");
        String message = getIntent().getStringExtra("showmsg_message");
        IndexedBuddy resp = null;
        try {
            // A parse failure is printed and leaves resp null, which closes the activity below.
            resp = WeChatShareHelper.getInstance(this, true).parseCommand(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resp == null) {
            System.out.println("Resp is null//////////////");
            finish();
            return;
        }
        // The cast assumes the parsed buddy is a UserProfile; any other type throws
        // ClassCastException.
        buddy = (UserProfile) resp.getBuddy();
        index = resp.getIndex();
        // This default text covers every index other than 1 and 2.
        String content = "百思不得解客户端版本过低，无法处理此消息，请升级到最新版";
        if (index == 1) {
            content = "你的好友" + resp.getBuddy().getName() + "已告诉Ta的生日，是否添加？";
        } else if (index == 2) {
            content = "你的好友想加入你的生日，是否通过微信告诉Ta?";
        }
        DialogHelper2.OnConfirmListener listener = new DialogHelper2.OnConfirmListener() {

            @Override
            public void onClick(int action) {
                // Only the negative button closes without acting; any other action value runs
                // handleAction.
                if (action == AlertDialog.BUTTON_NEGATIVE) {
                    finish();
                } else {
                    handleAction();
                }
            }
        };
        DialogUtils.showConfirmDialog(this, content, "同意", listener, "拒绝", listener);

    }


    private void handleAction() {
        switch (index) {
            case 1:
                // The toasts use the application context, which outlives this activity; the
                // activity finishes right after the request is started.
                AddFriendManager.getInstance().addFriend(buddy, new AddFriendManager.AddFriendCallback() {

                    @Override
                    public void onSuccess(ArrayList<String> friendsUIds) {
                        BirthdayDao.getInstance().reload();
                        Toast toast = Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }

                    @Override
                    public void onError(ApiException ex) {
                        Toast toast = Toast.makeText(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

                break;
            case 2:
                // The object returned by createWXAPI is not kept.
                WXAPIFactory
                        .createWXAPI(
                                this,
                                "YOUR_WECHAT_APP_ID", false);
                WeChatShareHelper.getInstance(this, true).shareAppExtend(1);
                break;
            default:
                Intent intent = new Intent(this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                break;
        }
        // Finishing happens for every index right after the action starts, without waiting for the
        // friend request's result.
        finish();
    }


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
