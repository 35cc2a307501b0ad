/*
 * Shows the static garden rules layout under a title and nothing more; GardenHistoryActivity opens
 * it from its help button.
 */
package com.evlarix.bsbdj;

import android.os.Bundle;

public class GardenRulesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garden_rules_layout);
        setTitle("");
    }
}
