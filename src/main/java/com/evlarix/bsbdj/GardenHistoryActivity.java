/*
 * Shows the user's planting history and lucky value from ApiClient.getPlantingRecord. The request
 * starts once from onCreate; a progress dialog opens in onStart and is dismissed on both success
 * and error. On success showHistory appends one TextView per history entry to the container, or a
 * single placeholder when there are none, and the lucky value is written to its label. The help
 * button opens GardenRulesActivity.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.GardenHistoryItem;
import com.evlarix.bsbdj.entity.GardenInfo2;
import com.evlarix.bsbdj.utils.AppUtils;

public class GardenHistoryActivity extends BaseActivity {

    @BindView(R.id.luckyValue)
    TextView luckyValue;
    @BindView(R.id.container)
    LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garden_history_layout);
        ButterKnife.bind(this);
        setTitle("");
        loadHistory();
    }

    @OnClick(R.id.help)
    public void gotohelp() {
        startActivity(new Intent(GardenHistoryActivity.this, GardenRulesActivity.class));
    }

    private void loadHistory() {
        ApiClient.getPlantingRecord(new ResultCallback2<GardenInfo2>() {
                  @Override
                  public void onStart() {
                      showDefaultProgressDialog();
                  }

                  @Override
                  public void onSuccess(int statusCode, GardenInfo2 result) {
                      dismissProgressDialog();
                      showHistory(result);
                      // Concatenating with an empty string makes setText take the text overload;
                      // if the value is numeric, a bare int would be read as a string resource id.
                      luckyValue.setText("" + result.getLuckyValue());
                  }

                  @Override
                  public void onError(ApiException e) {
                      dismissProgressDialog();
                      // On error the container stays empty and only the exception message is
                      // shown.
                      showShortToast(e.getMessage());
                  }
              });
    }

    private void showHistory(GardenInfo2 result) {
        // Null data, a null list and an empty list all end in the same single placeholder row.
        if (result == null || result.getHistoryList() == null || result.getHistoryList().size() == 0) {
            container.addView(createHistoryItem(""));

            return;
        }

        // Rows are appended and the container is never cleared, so each call adds to what is
        // already shown.
        for (GardenHistoryItem item : result.getHistoryList()) {
            container.addView(createHistoryItem(item.getContent()));
        }
    }

    private TextView createHistoryItem(String content) {
        TextView textView = new TextView(getApplicationContext());
        textView.setText(content);
        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each row gets a 20 dp top margin, converted to pixels, to space it from the one above.
        layoutParams.setMargins(0, AppUtils.dipToPx(getApplicationContext(), 20), 0, 0);
        textView.setTextColor(getResources().getColor(R.color.dark_light));
        textView.setLayoutParams(layoutParams);

        return textView;
    }

}
