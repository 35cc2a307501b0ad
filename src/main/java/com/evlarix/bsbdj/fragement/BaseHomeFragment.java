/*
 * Abstract base for home tabs that keeps tab and page bookkeeping plus a loading flag, and on
 * activity creation loads a tarot sign-in card. loadSignStatus asks LoginManager for a session,
 * then calls ApiClient.signTarot. Status "0" shows the unsigned signLayout with the date and day
 * count; status "1" schedules reminders and fetches tarot detail to fill signedLayout. Subclasses
 * must assign the public view fields before onActivityCreated, or the load is skipped. Each
 * callback checks that the activity is still alive before touching views.
 */
package com.evlarix.bsbdj.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.TarotSignActivity;
import com.evlarix.bsbdj.account.LoginManager;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.PhotoItem;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.settings.AppSettings;
import com.evlarix.bsbdj.calendar.LunarCalendar;
import com.evlarix.bsbdj.entity.UserSession;
import com.evlarix.bsbdj.utils.CalendarHelper;

public  abstract class BaseHomeFragment extends BaseFragment {

    /**
     * Hook called with every non-null signTarot response, before continuous_days is parsed or any
     * layout changes; the default does nothing.
     */
    protected void onStatusLoaded(ApiResponse response) {}

    /**
     * These view fields are not bound here; a subclass assigns them, and loadSignStatus returns
     * early while signLayout is null.
     */
    public ImageView iconIv;
    public TextView titleTv;
    public RelativeLayout signedLayout;
    public TextView progressTv;

    public TextView signDateTv;
    public TextView signDaysTv;
    public RelativeLayout signLayout;
    /**
     * actionCount starts at -1 so the first startLoading makes it 0; pageIndex and lastIndex use
     * -1 for unset and are only stored and returned here.
     */
    int tabPosition;
    int actionCount = -1;
    public boolean loading = false;
    int pageIndex = -1;
    int lastIndex = -1;
    /**
     * Last parsed continuous_days value, passed to TarotSignActivity as "signDay"; it keeps its
     * previous value when parsing fails.
     */
    private int continuousDays = 0;


    public void doAction() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists, so subclass view fields set during view creation are visible
        // to the null guard.
        loadSignStatus();
    }

    public void startLoading() {
        // Counts starts without ever being decremented; after three calls it is 2. stopLoading
        // clears only the flag.
        actionCount++;
        loading = true;
    }

    public void stopLoading() {
        loading = false;
    }

    @Override
    public void setPosition(int position) {
        this.tabPosition = position;
    }

    @Override
    public int getPosition() {
        return tabPosition;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }


    protected void loadSignStatus(){
        if (signLayout == null) {
            return;
        }
        LoginManager.getInstance().requestSession(new LoginManager.LoginListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UserSession session) {
                // A missing session or a finished activity drops the whole chain, so no request is
                // made.
                if(getActivity()==null||getActivity().isFinishing()||session==null)return;
                ApiClient.signTarot(session.getUid(), session.getToken(), new ResultCallback2<ApiResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int arg0, ApiResponse result) {
                        if(getActivity()==null||getActivity().isFinishing())return;
                        if (result == null)return;
                        onStatusLoaded(result);
                        final AppSettings settings = AppSettings.getInstance();
                        try {
                            // A missing or non-numeric value throws here and is swallowed, leaving
                            // continuousDays and the stored sign count unchanged.
                            continuousDays = Integer.parseInt(result.getValue("continuous_days"));
                            settings.setSignCount(continuousDays);
                        } catch (Exception e) { }
                        if ("0".equals(result.getValue("status"))) {
                            signLayout.setVisibility(View.VISIBLE);
                            signedLayout.setVisibility(View.GONE);
                            // Month is one-based in settings, hence the -1 index; month 3 and day
                            // 15 give MONTH_NAMES[2] followed by "15".
                            signDateTv.setText(LunarCalendar.MONTH_NAMES[settings.getMonth() - 1]+settings.getDay());
                            signDaysTv.setText(String.valueOf(settings.getSignCount()));

                            // The unsigned card opens TarotSignActivity with isSign false.
                            signLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        Intent intent = new Intent(getActivity(), TarotSignActivity.class);
                                        intent.putExtra("isSign", false);
                                        intent.putExtra("signDay",continuousDays);
                                        startActivity(intent);

                                }
                            });

                        }else if ("1".equals(result.getValue("status"))){

                            if(!getActivity().isFinishing()&&getActivity()!=null){
                                // Reminders are scheduled only for status "1", before the detail
                                // request.
                                CalendarHelper.scheduleTarotReminders(getActivity());
                            }
                            // Detail reuses the same session's uid and token; the signed card is
                            // shown only when this returns a non-null item.
                            ApiClient.getTarotDetail(session.getUid(), session.getToken(), null, new ResultCallback2<PhotoItem>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(int arg0, PhotoItem photo) {
                                    if(getActivity()==null||getActivity().isFinishing())return;
                                    if (photo == null)return;
                                    signLayout.setVisibility(View.GONE);
                                    signedLayout.setVisibility(View.VISIBLE);
                                    titleTv.setText(settings.getTitle());
                                    // Shows token and suffix joined by a slash, for example "3"
                                    // and "7" give "3/7".
                                    progressTv.setText(photo.getToken()+"/"+photo.getSuffix());
                                    // Glide loads the image centre-cropped into iconIv, tied to
                                    // the current activity.
                                    Glide.with(getActivity()).load(photo.getUrl()).centerCrop().into(iconIv);
                                    // The signed card opens the same activity with isSign true.
                                    signedLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View v) {
                                                VdsAgent.onClick(this, v);
                                                Intent intent = new Intent(getActivity(), TarotSignActivity.class);
                                                intent.putExtra("signDay",continuousDays);
                                                intent.putExtra("isSign", true);
                                                startActivity(intent);

                                        }
                                    });

                                }

                                // Errors are ignored, so both layouts keep whatever visibility
                                // they had.
                                @Override
                                public void onError(ApiException arg0) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(ApiException arg0) {

                    }
                });

            }

            @Override
            public void onError(ApiException arg0) {

            }
        });
    }
}
