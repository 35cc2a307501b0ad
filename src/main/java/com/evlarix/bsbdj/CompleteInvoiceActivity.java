/*
 * Edits the invoice choice for an order and returns it to the caller as a DeliveryItem in the
 * "data" extra. onCreate reads an existing item and a consignee from the intent, clones the item
 * as a baseline, and loads the allowed invoice configurations for the product. The loaded list
 * drives the tax rate, the hint text, which kinds can be switched to and whether a mailing address
 * is shown. invoiceKind holds the chosen kind, refreshUi redraws the form from it, and
 * confirmInvoice validates the form and returns a new item. Backing out compares the form with the
 * baseline and asks before leaving when they differ, and it always returns the baseline.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.entity.Consignee;
import com.evlarix.bsbdj.entity.DeliveryItem;
import com.evlarix.bsbdj.entity.DeliveryFee;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CompleteInvoiceActivity extends BaseActivity {
    ToggleButton enableToggle;
    TextView invoiceTypeText;
    RadioGroup invoiceRadioGroup;
    TextView onlyNormalText;
    RelativeLayout companyLayout;
    LinearLayout invoiceLayout;
    EditText headerInput;
    RelativeLayout addressLayout;
    TextView senderNameText;
    TextView senderInfoText;
    /**
     * Invoice configurations from the server, each with a kind, rate and description. It is null
     * until loadInvoiceConfig gets a non-empty list, and while it is null every lookup falls back
     * to 0, an empty string or a default mode.
     */
    DeliveryFee invoiceList;
    /**
     * Starts as the item passed in, but confirmInvoice and collectInvoice replace it with a newly
     * built item each time they run, so later refreshUi and resolveDisplayMode calls see the
     * rebuilt one.
     */
    DeliveryItem currentInvoice;
    TextView hintText;
    /**
     * Copy taken in onCreate so that rebuilding currentInvoice cannot change the baseline used by
     * handleBack; it stays null when no item was passed or cloning fails.
     */
    DeliveryItem originalInvoice;
    private Consignee consignee;
    /**
     * Address chosen for mailing. refreshUi fills it from the intent or the existing item, and the
     * address picker's result replaces it.
     */
    private Consignee selectedConsignee;
    private RadioButton personRadio;
    private RadioButton companyRadio;
    String pageName = "CompleteInvoiceActivity";
    //    1、2表示普通发票，3表示电子发票
    private int invoiceKind = 1;
    /**
     * Extra left padding for the two radio buttons. Below API 17 it is added to 20 and converted
     * from dp; from API 17 on it is used as raw pixels.
     */
    private int iconPadding = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.completeinvoice_layout);
        setTitle("填写发票");
        consignee = (Consignee) getIntent().getSerializableExtra("consignee");
        currentInvoice = (DeliveryItem) getIntent().getSerializableExtra("item");
        if (currentInvoice != null) {
            // If cloning throws, originalInvoice stays null and handleBack treats the form as new.
            try {
                originalInvoice = (DeliveryItem) currentInvoice.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        enableToggle = (ToggleButton) findViewById(R.id.enableToggle);
        invoiceTypeText = (TextView) findViewById(R.id.invoiceType);
        invoiceRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        onlyNormalText = (TextView) findViewById(R.id.onlyNormal);
        hintText = (TextView) findViewById(R.id.hintTv);
        companyLayout = (RelativeLayout) findViewById(R.id.inputCompanyLayout);
        headerInput = (EditText) findViewById(R.id.input);
        addressLayout = (RelativeLayout) findViewById(R.id.chooseAddress);
        senderNameText = (TextView) findViewById(R.id.senderName);
        senderInfoText = (TextView) findViewById(R.id.senderInfo);
        invoiceLayout = (LinearLayout) findViewById(R.id.invoiceLayout);
        personRadio = (RadioButton) findViewById(R.id.person);
        companyRadio = (RadioButton) findViewById(R.id.company);

        // Registered before setChecked below, so a change of checked state at startup already
        // shows or hides the invoice form and the hint.
        enableToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each VdsAgent call reports the event to the GrowingIO instrumentation before the
                // handler's own logic runs.
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                invoiceLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                hintText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // The switch starts on only when an invoice was passed in.
        enableToggle.setChecked(currentInvoice != null);
        invoiceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // The company header row is hidden only for the person option; any other checked
                // id, including none, shows it.
                int id = group.getCheckedRadioButtonId();
                companyLayout.setVisibility(id == R.id.person ? View.GONE : View.VISIBLE);
            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.setClass(CompleteInvoiceActivity.this, PickConsigneeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("pickConsignee", true);
                intent.putExtra("global", true);
                intent.putExtra("withoutFare", true);
                // Request code 0 is the one onActivityResult handles to take the picked address.
                startActivityForResult(intent, 0);
            }
        });

        invoiceTypeText.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Switching is allowed only when the loaded configuration offers the other kind.
                // Leaving electronic always sets kind 1, never 2. The redraw passes false, so the
                // header is not reloaded from currentInvoice.
                if (canSwitchInvoiceType()) {
//                    在普通发票和电子发票之间切换
                    invoiceKind = isNormalType() ? 3 : 1;
                    refreshUi(false);

                }
            }
        });

        // Loading runs asynchronously. Until it returns, invoiceKind keeps its default of 1 and
        // refreshUi has not yet been called.
        loadInvoiceConfig(getIntent().getStringExtra("productId"), getIntent().getStringExtra("unitId"));
        findViewById(com.evlarix.bsbdj.R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                confirmInvoice();
            }
        });
    }

    /**
     * Maps the form to the configuration kind used for rate and hint lookups. Electronic maps to
     * 3, and a normal invoice maps to 2 when the address row is visible and to 1 when it is
     * hidden. For example, invoiceKind 1 with the address shown looks up kind 2. Any kind other
     * than 1, 2 or 3 also maps to 3.
     */
    private int getConfigKind() {
        if (invoiceKind == 3) {
            return 3;
        }
        if (isNormalType()) {
            return addressLayout.getVisibility() == View.VISIBLE ? 2 : 1;

        } else {
            return 3;
        }

    }

    private void confirmInvoice() {
        // With invoicing off the result carries no data extra, unlike the back path, which returns
        // the baseline.
        if (!enableToggle.isChecked()) {
            setResult(RESULT_OK);
        } else {
            // Builds a new item from the visible form instead of editing the one passed in.
            currentInvoice = new DeliveryItem();
            currentInvoice.setKind(invoiceKind);
//            类型
            currentInvoice.setType(addressLayout.getVisibility() == View.VISIBLE ? 2 : 1);
//            普通发票需要寄送地址
            if (isNormalType() && addressLayout.getVisibility() == View.VISIBLE) {
                // The address is required only for a normal invoice whose address row is shown. A
                // null selection stops here with a toast, and no result is set.
                currentInvoice.setConsignee(selectedConsignee);
                if (currentInvoice.getConsignee() == null) {
                    showShortToast("请选择寄送地址");
                    return;
                }
            }
//            税率
            currentInvoice.setRate(getTaxRate());
            // A header is needed only for a non-electronic company invoice. It is stored before
            // the empty check, so an empty header ends the method with a toast and the activity
            // stays open.
            if (invoiceRadioGroup.getCheckedRadioButtonId() == R.id.company
                    && currentInvoice.getKind() != 3) {
                String header = headerInput.getText().toString();
                currentInvoice.setHeader(header);
                if (StringUtils.isEmpty(header)) {
                    showShortToast("抬头为空");
                    return;
                }
            }
            Intent intent = new Intent();
            intent.putExtra("data", currentInvoice);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

//    收集当前填写的发票信息，未开启发票时返回 null
    private DeliveryItem collectInvoice() {
        // Same construction as confirmInvoice but without the required-field checks, so handleBack
        // can compare an incomplete form too; like confirmInvoice, it overwrites currentInvoice.
        if (!enableToggle.isChecked()) {
            return null;
        } else {
            currentInvoice = new DeliveryItem();
            currentInvoice.setKind(invoiceKind);
//            类型
            currentInvoice.setType(addressLayout.getVisibility() == View.VISIBLE ? 2 : 1);
//            普通发票需要寄送地址
            if (isNormalType() && addressLayout.getVisibility() == View.VISIBLE) {
                currentInvoice.setConsignee(selectedConsignee);
            }
//            税率
            currentInvoice.setRate(getTaxRate());
            if (invoiceRadioGroup.getCheckedRadioButtonId() == R.id.company
                    && currentInvoice.getKind() != 3) {
                String header = headerInput.getText().toString();
                currentInvoice.setHeader(header);
            }
            return currentInvoice;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {
        // Leaves without asking when invoicing was off and still is, or when the rebuilt item
        // equals the baseline. Any other state asks first, including turning the switch off on an
        // existing invoice. Either way the baseline is returned rather than the edited form, so
        // backing out never saves edits.
        DeliveryItem newItem = collectInvoice();
        if ((originalInvoice == null && newItem == null) ||
                newItem != null && newItem.equals(originalInvoice)) {
            Intent intent = new Intent();
            intent.putExtra("data", originalInvoice);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The cancel button gets no listener, so only the confirm button returns the baseline
            // and closes the screen.
            DialogUtils.showConfirmDialog(CompleteInvoiceActivity.this, "发票信息未保存是否返回？", "返回", new DialogHelper2.OnConfirmListener() {

                @Override
                public void onClick(int which) {
                    Intent intent = new Intent();
                    intent.putExtra("data", originalInvoice);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }, "取消", null);
        }
    }

    private boolean isNormalType() {
        return invoiceKind == 1 || invoiceKind == 2;
    }

    /**
     * Returns the rate of the first configuration whose kind equals getConfigKind. For example,
     * with configurations of kinds 1 and 3 and the address row shown, kind 2 is looked up and the
     * rate is 0.
     */
    private double getTaxRate() {
        if (invoiceList == null || invoiceList.getItems() == null) {
            return 0;
        }
//        得到类型
        int type = getConfigKind();
        for (DeliveryItem item : invoiceList.getItems()) {
            if (item.getKind() == type)
                return item.getRate();
        }
        return 0;
    }

    private void loadInvoiceConfig(String productId, String unitId) {
        ApiClient.getInvoiceConfig(productId, unitId,
                new ResultCallback2<DeliveryFee>() {
                    @Override
                    public void onStart() {
                        showDefaultProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, DeliveryFee response) {
                        dismissProgressDialog();
                        // A missing or empty list only shows a toast. invoiceList stays null, so
                        // rates fall back to 0 and refreshUi is not called.
                        if (response == null || response.getItems() == null || response.getItems().size() == 0) {
                            showShortToast("异常，请重试");
                        } else {
                            invoiceList = response;
                            DeliveryItem defaultItem = response.getItems().get(0);
//                            如果之前已有发票信息
                            if (currentInvoice != null) {
                                // An existing item keeps its own kind; otherwise the first
                                // configuration's kind becomes the default.
                                invoiceKind = currentInvoice.getKind();
                            } else {
                                invoiceKind = defaultItem.getKind();
                            }
                            // Passing true lets refreshUi fill the header field and the company or
                            // person choice from currentInvoice on this first draw.
                            refreshUi(true);
                        }
                    }

                    @Override
                    public void onError(ApiException error) {
                        dismissProgressDialog();
                        showShortToast(error.getMessage());
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart(pageName);
    }

    private void refreshUi(boolean updateconsigneeContent) {
        // Icons on the type label are cleared on every redraw.
        invoiceTypeText.setCompoundDrawables(null, null, null, null);
        // Below API 17 the radio padding is 25 dp converted to pixels; from API 17 on it is just 5
        // pixels.
        if (Build.VERSION.SDK_INT < 17) {
            personRadio.setPadding(AppUtils.dipToPx(getApplicationContext(), 20 + iconPadding), 0, 0, 0);
            companyRadio.setPadding(AppUtils.dipToPx(getApplicationContext(), 20 + iconPadding), 0, 0, 0);
        } else {
            personRadio.setPadding(0 + iconPadding, 0, 0, 0);
            companyRadio.setPadding(0 + iconPadding, 0, 0, 0);
        }
        if (isNormalType()) {
            invoiceTypeText.setText("普通发票");
            invoiceRadioGroup.setVisibility(View.VISIBLE);
            onlyNormalText.setVisibility(View.GONE);
            // Here resolveDisplayMode returns only 1 or 2, which hides or shows the address row.
            int mode = resolveDisplayMode();
            if (mode == 1) {
                addressLayout.setVisibility(View.GONE);
            } else if (mode == 2) {
                addressLayout.setVisibility(View.VISIBLE);
                // With no existing item, the intent's consignee is the default. Otherwise the
                // item's own consignee is used; it may be null, in which case the placeholder text
                // is shown.
                if (currentInvoice == null) {
                    selectedConsignee = consignee;
                } else {
                    selectedConsignee = currentInvoice.getConsignee();
                }
                updateSenderView();
            }
            // Set before the header block below. The setChecked calls there go through the
            // RadioGroup listener, which updates this row again.
            companyLayout.setVisibility(companyRadio.isChecked() ? View.VISIBLE : View.GONE);
//            发票抬头
            if (currentInvoice != null && updateconsigneeContent) {
                headerInput.setText(currentInvoice.getHeader());
                // A non-empty stored header selects the company option; an empty one selects
                // person.
                if (StringUtils.isNotEmpty(currentInvoice.getHeader())) {
                    companyRadio.setChecked(true);
                    personRadio.setChecked(false);
                } else {
                    companyRadio.setChecked(false);
                    personRadio.setChecked(true);
                }
            }
        } else {
            // Only kind 3 changes the form here. Any other kind outside 1 and 2 leaves the views
            // as they were, and only the hint updates.
            if (invoiceKind == 3) {
                invoiceTypeText.setText("电子发票");
                invoiceRadioGroup.setVisibility(View.GONE);
                onlyNormalText.setVisibility(View.VISIBLE);
                companyLayout.setVisibility(View.GONE);
                addressLayout.setVisibility(View.GONE);
            }
        }
        String hint = getHintText();
        hintText.setText(hint);
    }

    /**
     * Same lookup as getTaxRate, but it returns the matching configuration's description, or an
     * empty string when nothing matches or nothing is loaded.
     */
    private String getHintText() {
        if (invoiceList == null || invoiceList.getItems() == null) {
            return "";
        }
        int type = getConfigKind();
        for (DeliveryItem item : invoiceList.getItems()) {
            if (item.getKind() == type)
                return item.getDescription();
        }
        return "";
    }

    private void updateSenderView() {
        Consignee consignee = selectedConsignee;
        if (consignee != null) {
            // Overwrites the consignee's address with province, city, area and detail joined by
            // spaces. The object is changed in place, so the instance read from the intent or the
            // item carries the rebuilt address.
            consignee.setAddress(consignee.getProvince() + " " + consignee.getCity() + " " + consignee.getArea() + " "
                    + consignee.getDetailAddress());
            senderNameText.setText(consignee.getName());
            senderInfoText.setText(consignee.getAddress());
        } else {
            // Both lines show the tap-to-choose placeholder when no address is selected.
            senderNameText.setText("点击选择");
            senderInfoText.setText("点击选择");
        }
    }

    /**
     * Decides whether a normal invoice shows the address row (2) or hides it (1). With no
     * configuration it shows the row. With an existing item it follows whether that item has a
     * consignee. Otherwise it hides the row when configuration kind 1 is offered; for example,
     * kinds [2, 3] with no existing item give 2.
     */
    private int resolveDisplayMode() {
        if (invoiceList == null || invoiceList.getItems() == null) {
//            默认显示寄送地址
            return 2;
        }
//        说明这个列表里面有item
        List<Integer> types = null;
        if (currentInvoice != null) {
            if (currentInvoice.getConsignee() == null) {
                return 1;
            } else {
                return 2;
            }
        } else {
            types = getAvailableTypes();
        }
        if (types.contains(1)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Lists configuration kinds in server order, keeping duplicates; it returns an empty list,
     * never null, when nothing is loaded.
     */
    private ArrayList<Integer> getAvailableTypes() {
        ArrayList<Integer> types = new ArrayList<>();
        if (invoiceList == null || invoiceList.getItems() == null) {
            return types;
        }
        for (DeliveryItem item : invoiceList.getItems()) {
            types.add(Integer.valueOf(item.getKind()));
        }
        return types;
    }

    /**
     * A normal invoice can switch when kind 3 is offered, and an electronic one when kind 1 or 2
     * is. For example, with kinds [1, 3] both directions are allowed, while with only [1, 2] a
     * normal invoice cannot switch.
     */
    private boolean canSwitchInvoiceType() {
        boolean result = false;
        List<Integer> types = getAvailableTypes();
        if ((types == null || types.size() == 0)) {
            return false;
        } else if (isNormalType() && types.contains(3)) {
            result = true;
        } else if (
                invoiceKind == 3
                        &&
                        (types.contains(1) || types.contains(2))
                ) {
            result = true;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the address picker's result is handled; the picked Consignee arrives in the
        // "entity" extra and replaces the current selection.
        if (resultCode == RESULT_OK && requestCode == 0) {
            selectedConsignee = (Consignee) data.getSerializableExtra("entity");
            updateSenderView();
        }
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // The toolbar home button takes the same confirm-before-leaving path as the back key.
        if (item.getItemId() == android.R.id.home) {
            handleBack();
        }
        VdsAgent.handleClickResult(new Boolean(true));
        // Every menu item is reported as handled.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume.
        MobclickAgent.onPageEnd(pageName);
    }

}
