/*
 * Shows one festival or solar term with a countdown, a date line, and the festival's picture,
 * origin, lunar text and good and bad lists. Data arrives either as a URI whose "intent" query
 * parameter holds URL-encoded JSON, or as a serialized FestivalInfo extra. initView must run
 * before initData because both paths write to the views it finds. The URI path looks the festival
 * up by name in the application's cached list, loading that list first when it is empty. Any
 * failure ends the screen with a toast.
 */
package com.evlarix.bsbdj;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.parser.FestivalParser;
import com.evlarix.bsbdj.calendar.SolarDate;
import com.evlarix.bsbdj.calendar.LunarCalendar;
import com.evlarix.bsbdj.calendar.LunarDate;
import com.evlarix.bsbdj.entity.FestivalInfo;
import com.evlarix.bsbdj.utils.StringUtils;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class FestivalDetailActivity extends BaseActivity {
    private ImageView backButton, festivalBg;
    private TextView titleView, festivalView, countdownView, dateView, originView, lunarView, goodView, badView;
    private String referrer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_festival_detail);
        initView();
        initData();
    }

    public void initView() {
        backButton = (ImageView) findViewById(R.id.iv_detail_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        festivalBg = (ImageView) findViewById(R.id.iv_bg_festival);
        festivalView = (TextView) findViewById(R.id.tv_festival);
        countdownView = (TextView) findViewById(R.id.tv_countdown);
        dateView = (TextView) findViewById(R.id.tv_date);
        originView = (TextView) findViewById(R.id.tv_origin);
        lunarView = (TextView) findViewById(R.id.tv_lunar);
        goodView = (TextView) findViewById(R.id.tv_good);
        badView = (TextView) findViewById(R.id.tv_bad);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    /**
     * A URI in the intent takes precedence over the extra.
     */
    public void initData() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            parseIntent(uri);
        } else {
            FestivalInfo festivalInfo = (FestivalInfo) getIntent().getSerializableExtra("festivalInfo");
            if (festivalInfo == null) {
                showShortToast("没有查询到节日或节气");
                finish();
                return;
            }
            SolarDate settings = festivalInfo.getDate();
            LunarDate lunarDate = settings.getLunarDate();
            StringBuilder stringBuilder = new StringBuilder();
            // daySub is the result of SolarDate.daysFrom with today. 0, 1 and 2 get word labels,
            // and other values are shown by magnitude, so -3 and 3 both read as 3 days.
            int daySub = settings.daysFrom(SolarDate.today());
            if (daySub == 0) {
                stringBuilder.append("今天");
            } else if (daySub == 1) {
                stringBuilder.append("明天");
            } else if (daySub == 2) {
                stringBuilder.append("后天");
            } else {
                stringBuilder.append("还有" + Math.abs(daySub) + "天");
            }
            countdownView.setText(stringBuilder.toString());
            // The date line is the solar text, a "|" separator, the name of the absolute lunar
            // year followed by the year character, then the lunar month and day names.
            dateView.setText(settings.getDateText() + "|" + LunarCalendar.getYearName(Math.abs(settings.getLunarYear())) + "年"
                    + lunarDate.getMonthName()
                    + lunarDate.getDayName());
            showFestival(festivalInfo);
        }
    }

    private void showFestival(FestivalInfo festivalInfo) {
        // Reached with null when findFestival finds no match; the screen then closes with a toast.
        if (festivalInfo == null) {
            showShortToast("没有查询到节日或节气");
            finish();
            return;
        }
        // The default background shows while the image loads, and crossFade blends the loaded
        // image in.
        Glide.with(this).load(festivalInfo.getBackgroundUrl()).placeholder(R.drawable.bg_festival_default).crossFade().into(festivalBg);
        titleView.setText(festivalInfo.getName());
        festivalView.setText(festivalInfo.getName());
        originView.setText(festivalInfo.getOrigin());
        lunarView.setText(festivalInfo.getLunarText());
        goodView.setText(festivalInfo.getGood());
        badView.setText(festivalInfo.getBad());
    }

    private void parseIntent(Uri uri) {
        // A missing or malformed "intent" parameter throws during decode or parsing, and the catch
        // below ends the screen with a toast.
        String intent = uri.getQueryParameter("intent");
        // Stored only when non-empty, so referrer stays null otherwise.
        if (StringUtils.isNotEmpty(uri.getQueryParameter("r"))) {
            referrer = uri.getQueryParameter("r");
        }
        try {
            final String jsonString = URLDecoder.decode(intent, "utf-8");
            JSONObject obj = new JSONObject(jsonString);
            // optInt returns 0 for a missing "days" key, so such a link shows the label for today.
            // optString gives an empty label, which findFestival turns into null.
            int days = obj.optInt("days");
            final String label = obj.optString("label");
            String dayLabel = obj.optString("dayLabel");
            StringBuilder stringBuilder = new StringBuilder();
            if (days == 0) {
                stringBuilder.append("今天");
            } else if (days == 1) {
                stringBuilder.append("明天");
            } else if (days == 2) {
                stringBuilder.append("后天");
            } else {
                stringBuilder.append("还有" + Math.abs(days) + "天");
            }
            countdownView.setText(stringBuilder.toString());
            // dayLabel is shown exactly as given, whereas the extra path builds its date text from
            // the date object.
            dateView.setText(dayLabel);

            ArrayList<FestivalInfo> festivals = MyApplication.getInstance().getFestivals();
            // Uses the cached festival list when it has entries. Otherwise it loads the list and
            // resolves the label in the callback, so the festival fields fill in after that load
            // completes.
            if (null != festivals && festivals.size() > 0) {
                FestivalInfo festival = findFestival(label, festivals);
                showFestival(festival);
            } else {
                MyApplication.getInstance().loadFestivalJson(new FestivalParser.Callback() {
                    @Override
                    public void onFestivalsLoaded(ArrayList<FestivalInfo> festivals) {
                        FestivalInfo festival = findFestival(label, festivals);
                        showFestival(festival);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast("没有查询到节日或节气");
            finish();
        }
    }

    /**
     * Returns the first festival whose name equals the label exactly, or null for an empty label
     * or no match.
     */
    private FestivalInfo findFestival(String label, ArrayList<FestivalInfo> festivals) {
        if (TextUtils.isEmpty(label)) {
            return null;
        }
        FestivalInfo festivalInfo = null;
        for (FestivalInfo festival : festivals) {
            if (label.equals(festival.getName())) {
                festivalInfo = festival;
                break;
            }
        }
        return festivalInfo;
    }
}
