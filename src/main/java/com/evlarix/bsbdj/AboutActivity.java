/*
 * Shows an about screen with an empty title and a version line made of the app name resource
 * followed directly, with no separator, by the version StatsAgent reports for the application
 * context.
 */
package com.evlarix.bsbdj;

import android.os.Bundle;
import android.widget.TextView;

import com.evlarix.stat.StatsAgent;
import com.evlarix.stat.model.AppInfo;

/**
 * 关于App
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        setTitle("");
        TextView tvVersion = findViewById(R.id.tv_version);
        AppInfo info = StatsAgent.getAppInfo(getApplicationContext());
        tvVersion.setText(getResources().getString(R.string.app_name) + info.getAppVersion());


    }
}
