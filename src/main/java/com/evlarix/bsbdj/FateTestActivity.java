/*
 * Shows a tool menu whose four clickable views each open a different activity. ButterKnife.bind
 * attaches the click handlers and must run after setContentView so the ids exist in the layout.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

public class FateTestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("小工具");
        setContentView(R.layout.aboutdata_layout);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.bazi) public void bazi(){
        Intent intent = new Intent();
        intent.setClass(this,DivinerActivity.class);
        // SINGLE_TOP reuses the target if it is already on top instead of stacking a copy;
        // NO_USER_ACTION keeps this activity from receiving onUserLeaveHint for the switch.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    @OnClick(R.id.xingzuo) public void xingzuo(){
        Intent intent = new Intent();
        intent.setClass(this,XingZuoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    @OnClick(R.id.shengxiao) public void shengxiao(){
        Intent intent = new Intent();
        intent.setClass(this,ShengxiaoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    @OnClick(R.id.chaxun) public void chaxun(){
        // Started without the two flags that the other three entries add.
        startActivity(new Intent(this,SeeZodiacActivity.class));
    }
}
