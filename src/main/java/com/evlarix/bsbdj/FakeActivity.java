/*
 * Shows a full-screen layout whose picture appears only when the launching intent sets "fromMain".
 * Its left button reports a "NO" analytics event for the screen's type and then closes the screen
 * with a fade. The type comes from the "type" extra and decides which event name is sent. The back
 * key is ignored, so the left button is the way out.
 */
package com.evlarix.bsbdj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

public class FakeActivity extends Activity{
    public static int TYPE_A_4PAGE = 1;
    public static int TYPE_SURPRISE = 0;

    private ImageView pic;
    private int type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fake);
        // Defaults to -1 when the extra is absent, which matches neither constant, so the left
        // button then sends no event.
        type = getIntent().getIntExtra("type", -1);
        pic = (ImageView)findViewById(R.id.pic);
        boolean
        fromMain=getIntent().getBooleanExtra("fromMain", false);
        pic.setVisibility(fromMain?View.VISIBLE:View.GONE);
        ((Button)findViewById(R.id.leftButton)).setOnClickListener(new View.OnClickListener() {
            
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(type==TYPE_SURPRISE)
                {
                    MobclickAgent.onEvent(getApplicationContext(), "surprise", "NO");
                }else  if(type==TYPE_A_4PAGE)
                {
                    MobclickAgent.onEvent(getApplicationContext(), "A_4page", "NO");
                }
                finish();
                // 0 means no enter animation for the screen underneath, while this one fades out.
                overridePendingTransition(0, R.anim.fade_out);
            }
        });
        Button rightButton = (Button)findViewById(R.id.rightButton);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(0, R.anim.fade_out);
    }
    @Override
    public void onBackPressed() {
    }
    
}
