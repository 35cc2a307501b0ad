/*
 * Shows the signed-in user's wallet balance and recharge options. A user who is not logged in is
 * first sent to a login screen for a result; otherwise onCreate reads the launch extras, registers
 * Google billing callbacks and fetches the balance. When walletType is "internal", loadBalance
 * switches the page to a product grid and a tips link, and loadBanners runs. queryFailRecharges
 * reads locally stored purchase records for the current uid on every resume and after every
 * purchase outcome, and shows or hides the failure-list entry. Results from the login and recharge
 * screens return through onActivityResult, which reloads the balance and passes the recharge
 * outcome to this screen's own caller.
 */
package com.evlarix.bsbdj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.account.LoginManager;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.BannerResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.UserSession;
import com.evlarix.bsbdj.banner.BannerFactory;
import com.evlarix.bsbdj.mvp.FailList.FailRechargeListActivity;
import com.evlarix.bsbdj.mvp.MvpView;
import com.evlarix.bsbdj.mvp.PayPal.Model.PayPalModel;
import com.evlarix.bsbdj.mvp.PayPal.Presenter.DiamondPresenter;
import com.evlarix.bsbdj.mvp.PayPal.View.DiamondAdapter;
import com.evlarix.bsbdj.utils.GooglePay.BillingRepository;
import com.evlarix.bsbdj.utils.GooglePay.LocalJsonBean;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.BannerController;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;
import com.evlarix.bsbdj.view.MyAutoSwitchPager;
import com.evlarix.bsbdj.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * In setupPayPalMode this activity is handed to DiamondPresenter; showLoading, hideLoading and
 * showToast3 at the end of the class are the view hooks it exposes.
 */
public class WalletActivity extends BaseActivity implements MvpView {
  @BindView(R.id.iv_back)
  ImageView ivBack;
  @BindView(R.id.tv_action_title)
  TextView tvActionTitle;
  @BindView(R.id.detail)
  TextView detail;
  @BindView(R.id.toolbar)
  RelativeLayout toolbar;
  @BindView(R.id.tv_balance_title)
  TextView tvBalanceTitle;
  @BindView(R.id.balance)
  TextView balance;
  @BindView(R.id.ll_value)
  RelativeLayout llValue;
  @BindView(R.id.recharge)
  TextView recharge;
  @BindView(R.id.withdraw)
  TextView withdraw;
  @BindView(R.id.ll_recharge)
  LinearLayout llRecharge;
  @BindView(R.id.gv)
  MyGridView gv;
  @BindView(R.id.iv_dia)
  ImageView ivDia;
  @BindView(R.id.tv_fedback)
  TextView tvFedback;
  @BindView(R.id.tv_fail_list)
  TextView tvFailList;
  @BindView(R.id.ll_explain)
  LinearLayout llExplain;
  @BindView(R.id.tv_question)
  TextView tvQuestion;
  @BindView(R.id.banner)
  MyAutoSwitchPager mBanner;
  @BindView(R.id.bannerLayout)
  LinearLayout bannerLayout;
  @BindView(R.id.itemView)
  RelativeLayout itemView;
  @BindView(R.id.indicator)
  LinearLayout indicator;
  @BindView(R.id.divider)
  View divider;

  private BannerController bannerHelper;
  /**
   * Request codes that onActivityResult uses to tell a returning login screen from a returning
   * recharge screen.
   */
  private final int loginRequestCode = 1;
  private final int rechargeRequestCode = 2;//钱包内充值
  /**
   * Only the value "internal" changes behaviour: it turns on the product grid, the integer
   * balance, the tips row and the banners. readIntentExtras turns a null value into "", so the
   * equals checks never see null after it runs.
   */
  private String walletType = "";
  private String extraSource = "";
  /**
   * Replaced with the latest query result each time queryFailRecharges finds at least one stored
   * record.
   */
  private List<LocalJsonBean> failRecharges = new ArrayList<>();

  /**
   * Filled from the "tips" object of the balance response and opened when tvQuestion is tapped; it
   * stays "" until such a response arrives.
   */
  private String tipsUri = "";
  /**
   * Source tag sent to RechargeActivity and DiamondAdapter. Each non-empty "r" value found in the
   * extras is put in front of it, e.g. intent r="home" gives "home_wallet", and a JSON r="push" as
   * well gives "push_home_wallet".
   */
  private String pageSource = "wallet";

  public static String defaultText = "";

  /**
   * Marks the launch as "internal" so the screen opens in product-grid mode with banners; the
   * caller receives this screen's setResult value under requestCode.
   */
  public static void launch(Activity activity, int requestCode) {
    Intent walletIntent = new Intent(activity, WalletActivity.class);
    walletIntent.putExtra("type", "internal");
    activity.startActivityForResult(walletIntent, requestCode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wallet_layout);
    ButterKnife.bind(this);
    if (!isLoggedIn()) {
      Intent loginIntent = new Intent(this, GuideForNew.class);
      loginIntent.putExtra("forLog", "true");
      // The login outcome is handled in onActivityResult. readIntentExtras is not called on this
      // path, so walletType stays "" when the balance loads after login.
      startActivityForResult(loginIntent, loginRequestCode);
    } else {
      readIntentExtras();

      try {
        // Billing setup sits in a try block so that any exception it throws is only printed and
        // the balance still loads below.
        BillingRepository billingRepository = BillingRepository.Companion.getInstance(MyApplication.getInstance());
        billingRepository.setPurchaseListener(new BillingRepository.PurchaseResultListener() {
          @Override
          public void onSuccess(String msg) {
            // A successful purchase refreshes the balance without a progress dialog and re-reads
            // the stored records; a failure only re-reads the records.
            loadBalance(false);
            queryFailRecharges(billingRepository, false);
          }

          @Override
          public void onFailure(String msg, String code) {
            queryFailRecharges(billingRepository, false);
          }
        });
        // The connection is started before the query for existing purchases is issued.
        billingRepository.startConnections();
        billingRepository.queryPurchasesAsync();
      } catch (Exception e) {
        e.printStackTrace();
      }

      loadBalance(true);

      if ("internal".equals(walletType)) {
        loadBanners();
      }
    }
  }

  /**
   * Asks LoginManager for a session and then requests the "wallet" banners with its token and uid.
   * A null session or a null banner list ends silently, and errors on either call are ignored.
   */
  private void loadBanners() {
    LoginManager.getInstance().requestSession(new LoginManager.LoginListener() {
      @Override
      public void onSuccess(UserSession userSession) {
        if (userSession == null) return;
        ApiClient.getDynamicNotify(userSession.getToken(), userSession.getUid(), "wallet", new ResultCallback2<BannerResponse>() {

          @Override
          public void onStart() {
          }

          @Override
          public void onSuccess(int statusCode, BannerResponse response) {
            if (response.getBanners() == null) {
              return;
            }
            showBanners(response);
          }

          @Override
          public void onError(ApiException e) {
          }
        });
      }

      @Override
      public void onLoginCancel() {

      }

      @Override
      public void onError(ApiException error) {
      }
    });
  }

  /**
   * Hides the banner block when the response is null or has no banners. Otherwise it shows the
   * block and gives the adapter a width derived from the screen: if the screen is 1080 px and
   * dipToPx(40) gives 120, the base width is 960, and a ratio of 0.5 passes 480 into pxToPixels.
   */
  private void showBanners(BannerResponse response) {
    if (response == null) {
      bannerLayout.setVisibility(View.GONE);
    } else if (response.getBanners().size() > 0) {
      // The controller is built once and reused when banners are shown again.
      if (bannerHelper == null) {
        bannerHelper = new BannerController(this, false);
        bannerHelper.setDisplayMode(1);
      }
      bannerLayout.setVisibility(View.VISIBLE);
      itemView.setVisibility(View.VISIBLE);
      divider.setVisibility(View.GONE);
      BannerFactory factory = new BannerFactory();
      BannerFactory.BannerAdapter bannerAdapter = factory.new BannerAdapter();
      float width = getScreenWidth() - AppUtils.dipToPx(this, 20 * 2);
      bannerAdapter.setWidth(AppUtils.pxToPixels(this, width * (new Double(response.getRatio()).floatValue())));
      bannerAdapter.setBanners(response.getBanners());
      bannerHelper.setup(0, itemView, mBanner, indicator, bannerAdapter);
    } else {
      bannerLayout.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Passes no repository, so this refresh only toggles the failure-list entry and never runs the
    // verification loop.
    queryFailRecharges(null, true);
  }

  @OnClick(R.id.iv_back)
  public void back() {
    finish();
  }

  @OnClick(R.id.recharge)
  public void recharge() {
    Intent rechargeIntent = new Intent(this, RechargeActivity.class);
    rechargeIntent.putExtra("r", pageSource);
    startActivityForResult(rechargeIntent, rechargeRequestCode);
  }

  @OnClick(R.id.tv_fail_list)
  public void gotoFailList() {
    FailRechargeListActivity.launch(this);
  }


  @OnClick(R.id.detail)
  public void detail() {
    Intent details = new Intent(this, WalletDetailActivity.class);
    startActivity(details);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Login: if the user is now logged in the balance loads, otherwise a toast is shown and the
    // screen closes. Recharge: only RESULT_OK changes this screen's result, to OK when "payResult"
    // is true and to CANCELED otherwise; the balance reloads for any result code.
    if (requestCode == loginRequestCode) {
      if (isLoggedIn()) {
        loadBalance(true);
      } else {
        showShortToast("未登录不能查看，请登录后查看");
        finish();
      }
    } else if (requestCode == rechargeRequestCode) {
      if (resultCode == RESULT_OK) {
        if (data != null && data.getBooleanExtra("payResult", false)) {
          setResult(RESULT_OK);
        } else {
          setResult(RESULT_CANCELED);
        }
      }
      loadBalance(true);
    }
  }

  /**
   * The JSON from getIntentJson replaces walletType whenever it is present; optString returns ""
   * for a missing key, so such JSON without "type" clears walletType. The final null check covers
   * a missing "type" extra.
   */
  private void readIntentExtras() {
    Intent intent = getIntent();
    if (intent == null) {
      return;
    }
    walletType = intent.getStringExtra("type");
    extraSource = intent.getStringExtra("r");
    if (!TextUtils.isEmpty(intent.getStringExtra("r"))) {
      pageSource = intent.getStringExtra("r") + "_" + pageSource;
    }

    JSONObject json = getIntentJson();
    if (json != null) {
      walletType = json.optString("type");
      if (!TextUtils.isEmpty(json.optString("r"))) {
        pageSource = json.optString("r") + "_" + pageSource;
      }
    }

    if (walletType == null) {
      walletType = "";
    }
  }

  /**
   * LitePal looks up the records for the current uid asynchronously. The callback returns early
   * once the activity is finishing and posts view changes through runOnUiThread. Verification of a
   * stored purchase runs only when a repository is passed and loadVerify is true, and records with
   * an empty json or token are skipped.
   */
  private synchronized void queryFailRecharges(BillingRepository billingRepository, boolean loadVerify) {
    Log.d("BillingRepository", "setupFailList");
    LitePal.where("uid = ?", "" + MyApplication.getInstance().getUserInfo().getUid()).findAsync(LocalJsonBean.class).listen(list -> {
      if (isFinishing()) {
        return;
      }
      if (list != null && list.size() > 0) {
        runOnUiThread(() -> showFailList(list));
        failRecharges.clear();
        failRecharges.addAll(list);
        if (loadVerify && billingRepository != null) {
          // 校验未完成请求
          for (LocalJsonBean bean : list) {
            if (TextUtils.isEmpty(bean.getJson()) || TextUtils.isEmpty(bean.getToken())) {
              continue;
            }
            billingRepository.verifyPurchaseWithServer(bean.getJson(), bean.getToken());
          }
        }
      } else {
        runOnUiThread(() -> hideFailList());
      }
    });
  }

  private void hideFailList() {
    tvFailList.setVisibility(View.GONE);
  }

  private void showFailList(List<LocalJsonBean> localJsonBeans) {
    tvFailList.setVisibility(View.VISIBLE);
    // The entry shows the number of stored records, passed through ChineseConverter and
    // Html.fromHtml.
    tvFailList.setText(Html.fromHtml(ChineseConverter.convert("" + localJsonBeans.size() + "")));
  }

  /**
   * Requests the wallet data. The progress dialog is shown only when showProgress is true, but a
   * success or error dismisses it either way. The product-grid setup and both click listeners
   * below run right after the request is issued, without waiting for its response, and they are
   * installed again on every call.
   */
  private void loadBalance(boolean showProgress) {
    ApiClient.getWallet(new ResultCallback2<ApiResponse>() {

      @Override
      public void onStart() {
        if (showProgress) showDefaultProgressDialog();
      }

      @Override
      public void onSuccess(int statusCode, ApiResponse response) {
        if (isFinishing()) {
          return;
        }
        // Returning early when the activity is finishing also skips this dismiss.
        dismissProgressDialog();
        JSONObject obj = response.getData();
        balance.setText(formatBalance(obj.optDouble("balance", 0)));

        if (walletType != null && walletType.equals("internal")) {
          // In internal mode the formatted balance is overwritten with its floor as an integer,
          // e.g. 12.7 becomes "12".
          balance.setText((int) (Math.floor(obj.optDouble("balance", 0))) + "");
          try {
            // The row is made visible before the tips are read, so it stays visible even when
            // getJSONObject throws because "tips" is missing.
            llExplain.setVisibility(View.VISIBLE);
            JSONObject tips = obj.getJSONObject("tips");
            tipsUri = tips.getString("uri");

            tvQuestion.setText(tips.getString("title"));
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }

      @Override
      public void onError(ApiException e) {

        dismissProgressDialog();
        showShortToast(e.getMessage());
      }
    });

    if (walletType != null && walletType.equals("internal")) {
      setupPayPalMode();
    }

    tvFedback.setText(Html.fromHtml(ChineseConverter.convert("")));
    tvFedback.setOnClickListener(v -> {
      VdsAgent.lambdaOnClick(v);
      IMChatActivity.openChatWithTag("tarotService", WalletActivity.this, MyApplication.getInstance().currentSessionId);
    });

    tvQuestion.setOnClickListener(v -> {
      VdsAgent.lambdaOnClick(v);
      // Until a balance response with tips has arrived, tipsUri is "" when this opens.
      AppUtils.openUrl(this, tipsUri);
    });
  }

  /**
   * 设置充值项为PayPal
   */
  private void setupPayPalMode() {
    // Swaps the plain recharge row for a two-column product grid. Products arrive through
    // DiamondPresenter's callback, which sets them and the source tag and then refreshes the grid
    // on the UI thread; the callback returns null to satisfy its return type.
    llValue.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_wallet_paypal));
    llRecharge.setVisibility(View.GONE);
    gv.setVisibility(View.VISIBLE);

    DiamondAdapter diamondAdapter = new DiamondAdapter(this);
    diamondAdapter.setColumns(2);
    ivDia.setVisibility(View.VISIBLE);
    gv.setAdapter(diamondAdapter);

    DiamondPresenter diamondPresenter = new DiamondPresenter(new PayPalModel(), this);
    diamondPresenter.setActivity(this);
    diamondPresenter.loadProducts((list) -> {
      Log.d("diamond", list.toString());
      diamondAdapter.setProducts(list);
      diamondAdapter.setSource(pageSource);
      runOnUiThread(() -> refreshAdapter(diamondAdapter));
      return null;
    });
  }

  private static void refreshAdapter(DiamondAdapter adapter) {
    adapter.notifyDataSetChanged();
  }

  private String formatBalance(double balance) {
    return StringUtils.formatAmount(balance);
  }

  /**
   * Both loading hooks do nothing once the activity is finishing, so a late presenter callback
   * does not touch the dialog.
   */
  public void showLoading() {
    if (isFinishing()) {
      return;
    }
    showDefaultProgressDialog();
  }

  public void hideLoading() {
    if (isFinishing()) {
      return;
    }
    dismissProgressDialog();
  }

  public void showToast3(String msg) {
    showShortToast(msg);
  }

}
