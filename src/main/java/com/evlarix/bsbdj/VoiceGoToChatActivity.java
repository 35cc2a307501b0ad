/*
 * Shown after a call does not connect, to offer leaving a chat message for the other user.
 * onCreate reads the "uid" extra, starts an asynchronous fetch of that user's chat account id, and
 * shows the message dialog at once without waiting. The dialog's positive button opens
 * IMChatActivity only if the account id has already arrived. Any dismissal of the dialog finishes
 * the activity.
 */
package com.evlarix.bsbdj;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.utils.DialogHelper2;

public class VoiceGoToChatActivity extends BaseActivity {

    private String userId;
    /**
     * Stays null until fetchNeteaseInfo succeeds, and stays null for good if that request fails.
     */
    private String imAccount;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_goto_dialog);
        // Must run after setContentView, since the binding looks up views in the inflated layout.
        ButterKnife.bind(this);
        readIntentExtras();
        // The request is only started here; showLeaveMessageDialog runs straight after, so the
        // dialog can appear before imAccount is set.
        loadImAccount();
        showLeaveMessageDialog();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("uid");
    }

    // 获取对方的云信账号，用于留言
    private void loadImAccount() {
        ApiClient.fetchNeteaseInfo(userId, new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                // Results that arrive after the activity has started finishing are dropped.
                if (VoiceGoToChatActivity.this.isFinishing()) {
                    return;
                }
                imAccount = response.getString("accid");
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException e) {
                if (VoiceGoToChatActivity.this.isFinishing()) {
                    return;
                }
            }
        });
    }

    private void showLeaveMessageDialog() {
        final DialogHelper2.Builder builder = new DialogHelper2.Builder(this);
        builder.setTitle("");
        builder.setContentText("很抱歉没有接通，给陪伴师留言吧，会及时回复你");
        builder.setNegativeButton("算了", new DialogHelper2.OnButtonClickListener() {
            @Override
            public void onClick(int which) {
                builder.create().dismiss();
            }
        });
        builder.setPositiveButton("留言", new DialogHelper2.OnButtonClickListener() {
            @Override
            public void onClick(int which) {
                // If the account id has not arrived yet, the tap does nothing and no chat is
                // opened.
                if (!TextUtils.isEmpty(imAccount)) {
                    Intent intent = new Intent();
                    intent.setClass(VoiceGoToChatActivity.this, IMChatActivity.class);
                    intent.putExtra("account", imAccount);
                    intent.putExtra("r", "msgtab");
                    intent.putExtra("customization", new DefaultP2PSessionCustomization());
                    // CLEAR_TOP together with SINGLE_TOP reuses an IMChatActivity already in the
                    // task and clears the activities above it, instead of stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    VoiceGoToChatActivity.this.startActivity(intent);
                }
            }
        });
        // Finishing here means the activity exists only for as long as the dialog does.
        builder.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                VoiceGoToChatActivity.this.finish();
            }
        });
        builder.create().show();
    }


}
