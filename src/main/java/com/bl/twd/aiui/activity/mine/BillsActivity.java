/*
 * Shows the signed-in user's bill history and lets the user view or request an invoice for certain
 * entries. initView attaches a HistoryAdapter, and only for a logged-in user does loadBills fetch
 * the history through BillLoader. Its callbacks post message 1000 (list ready) or 2000 (error
 * text) to messageHandler, which updates the adapter or shows a toast. Tapping a row of type 12,
 * 13 or 14 opens a bottom dialog. State "0" uses the row as loaded, and any other state first
 * refetches the record with request "1190". The dialog keeps its header type and invoice type in
 * activity fields, and its submit button posts request "1177".
 */
package com.bl.twd.aiui.activity.mine;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.bl.baseutils.util.ToastUtil;
import com.bl.baseutils.widget.ListViewForScrollView;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.adapter.HistoryAdapter;
import com.bl.twd.aiui.dialog.CommonDialog;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.BillLoader;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.Bills;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class BillsActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_bill_lv)
    ListViewForScrollView mBillLv;
    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;

    /**
     * Kept as a field because the header tabs, the initial setup and the submit handler all read
     * or write it. Each showInvoiceDialog call overwrites it from the record's header_type, so no
     * value leaks from an earlier dialog.
     */
    String headerType = "2"; //抬头类型 1:企业、2:个人
    /**
     * Sent as invoice_type on submit. showInvoiceDialog never resets it, so it keeps the last tab
     * tapped in any dialog during this activity's life, and 0 is used if no tab was tapped.
     */
    int invoiceType = 0; //发票类型：0普通发票 1专用发票

    /**
     * These fields are only filled from the dialog's inputs when the submit button is clicked, and
     * read right after to build the request.
     */
    String enterpriseName;
    String personPhone;
    String taxId;
    String enterpriseEmail;
    String phone;
    String enterprisePhone;
    String enterpriseAddress;
    String openBank;
    String bankAccount;
    String personName;
    String personCardId;
    String personEmail;

    /**
     * Stays null until a load returns a non-empty history. OnItemClick indexes it by list
     * position, which relies on the adapter showing this same list.
     */
    List<Bills.HistoryBean> historyList;
    HistoryAdapter adapter;

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity. Loader callbacks reach views only through it.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Drops updates that arrive once the activity is finishing, so a closing screen is not
            // redrawn or toasted.
            if (isFinishing()) return false;
            switch (msg.what) {
                case 1000:
                    adapter.setData(historyList);
                    adapter.notifyDataSetChanged();
                    break;
                case 2000:
                    String errorMsg = (String) msg.obj;
                    ToastUtil.show(BillsActivity.this,errorMsg);
                    break;
            }
            return false;
        }
    });

    /**
     * tab1 is the ordinary-invoice tab and tab2 the special one. Only 1 selects tab2, and any
     * other value selects tab1. For example, invoiceType 0 selects tab1 and clears tab2.
     */
    private void updateTabState(int invoiceType,TextView tab1,TextView tab2){
        if (1 == invoiceType){
            tab1.setSelected(false);
            tab2.setSelected(true);
        }else {
            tab1.setSelected(true);
            tab2.setSelected(false);
        }
    }

    /**
     * Sets the field before refreshing the tabs, so a later submit sends invoice_type 1.
     */
    private void selectSpecialInvoice(TextView firstTab,TextView secondTab,View view){
        invoiceType = 1;
        updateTabState(invoiceType,firstTab,secondTab);
    }

    /**
     * Resets the field to 0 and marks the ordinary tab selected.
     */
    private void selectOrdinaryInvoice(TextView firstTab,TextView secondTab,View view){
        invoiceType = 0;
        updateTabState(invoiceType,firstTab,secondTab);
    }

    /**
     * Only rows whose type is 12, 13 or 14 react, and taps on all other rows are ignored. A state
     * of "0" opens the dialog straight from the loaded row. Any other state fetches the current
     * record by bill_id, so the dialog shows the server's latest status.
     */
    @OnItemClick(R.id.m_bill_lv)
    public void OnItemClick(int position) {
        if (!"12".equals(historyList.get(position).getType()) && !"13".equals(historyList.get(position).getType()) && !"14".equals(historyList.get(position).getType())){
            return;
        }
        if ("0".equals(historyList.get(position).getState())){
            showInvoiceDialog(BillsActivity.this, historyList.get(position));
        }else {
            showLoading("请稍后...");
            HashMap<String,Object> param = new HashMap<>();
            param.put("bill_id",historyList.get(position).getBill_id());
            HttpClient.request(BillsActivity.this, "1190",new Gson().toJson(param),  new ApiCallback() {
                @Override
                public void onFailed(String errorMsg) {
                    dismissLoading();
                }

                @Override
                public void onSuccess(String result) {
                    // A parse error is printed and swallowed after the loading indicator is gone,
                    // so the tap then does nothing visible.
                    try {
                        dismissLoading();
                        Gson gson = GsonUtils.buildGson();
                        // The TypeToken keeps the generic argument, so Gson builds a
                        // Bills.HistoryBean for data instead of a map.
                        BaseNetBean<Bills.HistoryBean> basisBean = gson.fromJson(result, new TypeToken<BaseNetBean<Bills.HistoryBean>>() {
                        }.getType());
                        showInvoiceDialog(BillsActivity.this, basisBean.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bills;
    }

    @Override
    protected void initView() {
        Utils.setStatusBar(this, mRootLl);
        mTitleTv.setText("消费记录");
        adapter = new HistoryAdapter(this);
        mBillLv.setAdapter(adapter);
        // The empty layout shows whenever the adapter has no rows. This covers a logged-out user,
        // a failed load and an empty history.
        mBillLv.setEmptyView(mEmptyLl);
        // A logged-out user gets no request at all, and historyList stays null.
        if (UserManager.getInstance().isLoggedIn()){
            loadBills();
        }
    }

    /**
     * 加载消费记录
     */
    private void loadBills() {

        // The callbacks below touch no views themselves. They hand results to messageHandler, so
        // the adapter changes on the handler's thread.
        BillLoader billLoader = new BillLoader(this);
        billLoader.load(new BillLoader.Callback() {

            @Override
            public void onFailed(String errorMsg) {
                // An empty error text gives no message, so the failure is silent.
                if (!StringUtil.isEmpty(errorMsg)) {

                    Message msg = new Message();
                    msg.obj = errorMsg;
                    msg.what = 2000;
                    messageHandler.sendMessage(msg);
                }
            }

            @Override
            public void onSuccess(Bills banner) {
                // An empty history returns before assignment, so historyList and the adapter keep
                // their earlier content (none on a first load) and the empty view stays.
                if (banner.getHistory().size() == 0) return;
                historyList = banner.getHistory();
                messageHandler.sendEmptyMessage(1000);
            }
        });
    }

    /**
     * Builds a fresh bottom-sheet dialog for one record. It looks up every view through the
     * builder before show(), fills and styles them from data, and wires the submit button.
     */
    public void showInvoiceDialog(Activity activity, Bills.HistoryBean data){
        CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(activity);
        dialogBuilder.setContentView(R.layout.dialog_invoice)
                .setGravity(Gravity.BOTTOM)
                .setAnimation(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true).setOnViewClickListener(R.id.close_iv, (dialog, view) -> {
            if (dialog != null){
                dialog.dismiss();
            }
        });
        LinearLayout statusLl = (LinearLayout) dialogBuilder.findViewById(R.id.status_ll);
        TextView statusTv = (TextView) dialogBuilder.findViewById(R.id.status_tv);
        ImageView inputDisableIv = (ImageView) dialogBuilder.findViewById(R.id.input_disable_iv);
        TextView headingEnterprise = (TextView) dialogBuilder.findViewById(R.id.heading_type_enterprise);
        TextView headingPerson = (TextView) dialogBuilder.findViewById(R.id.heading_type_person);
        TextView ordinaryInvoiceTv = (TextView) dialogBuilder.findViewById(R.id.ordinary_invoice_tv);
        TextView specialInvoiceTv = (TextView) dialogBuilder.findViewById(R.id.special_invoice_tv);
        LinearLayout personLl = (LinearLayout) dialogBuilder.findViewById(R.id.person_ll);
        LinearLayout enterpriseLl = (LinearLayout) dialogBuilder.findViewById(R.id.enterprise_ll);
        // Picking the enterprise header restyles both tabs and swaps the person form for the
        // enterprise form. The styling matches the setup applied below for a record with
        // header_type "1".
        headingEnterprise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerType = "1";
                headingEnterprise.setBackgroundResource(R.drawable.rect_theme_7);
                headingEnterprise.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
                headingPerson.setBackgroundResource(R.drawable.rect_e6e6e6_7);
                headingPerson.setTextColor(ContextCompat.getColor(v.getContext(), R.color.third_color));
                personLl.setVisibility(View.GONE);
                enterpriseLl.setVisibility(View.VISIBLE);
            }
        });
        headingPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerType = "2";
                headingPerson.setBackgroundResource(R.drawable.rect_theme_7);
                headingPerson.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
                headingEnterprise.setBackgroundResource(R.drawable.rect_e6e6e6_7);
                headingEnterprise.setTextColor(ContextCompat.getColor(v.getContext(), R.color.third_color));
                personLl.setVisibility(View.VISIBLE);
                enterpriseLl.setVisibility(View.GONE);
            }
        });
        // Both invoice tabs route through helpers that set invoiceType. The tabs' selected state
        // is not set from the field when the dialog opens.
        ordinaryInvoiceTv.setOnClickListener(view -> selectOrdinaryInvoice(ordinaryInvoiceTv,specialInvoiceTv,view));
        specialInvoiceTv.setOnClickListener(view -> selectSpecialInvoice(ordinaryInvoiceTv,specialInvoiceTv,view));
        EditText personNumEt = (EditText) dialogBuilder.findViewById(R.id.person_num_et);
        EditText personNameEt = (EditText) dialogBuilder.findViewById(R.id.person_name_et);
        EditText personCardEt = (EditText) dialogBuilder.findViewById(R.id.person_card_et);
        EditText personMailboxEt = (EditText) dialogBuilder.findViewById(R.id.person_mailbox_et);
        EditText enterpriseNameEt = (EditText) dialogBuilder.findViewById(R.id.enterprise_name_et);
        EditText enterpriseTaxEt = (EditText) dialogBuilder.findViewById(R.id.enterprise_tax_et);
        EditText enterpriseMailboxEt = (EditText) dialogBuilder.findViewById(R.id.enterprise_mailbox_et);
        EditText enterpriseNumEt = (EditText) dialogBuilder.findViewById(R.id.enterprise_num_et);
        EditText enterprisePhoneEt = (EditText) dialogBuilder.findViewById(R.id.enterprise_phone_et);
        EditText enterpriseAddressEt = (EditText) dialogBuilder.findViewById(R.id.enterprise_address_et);
        EditText enterpriseBankEt = (EditText) dialogBuilder.findViewById(R.id.enterprise_bank_et);
        EditText enterpriseBankNumEt = (EditText) dialogBuilder.findViewById(R.id.enterprise_bank_num_et);
        TextView applyFor = (TextView) dialogBuilder.findViewById(R.id.apply_for);
        //1开票审核中，2驳回，3发票已开具

        if ("1".equals(data.getState())){
            statusTv.setText("开票审核中");
            statusTv.setTextColor(ContextCompat.getColor(dialogBuilder.getContext(), R.color.title_color));
            applyFor.setVisibility(View.GONE);
            statusLl.setVisibility(View.VISIBLE);
            inputDisableIv.setVisibility(View.VISIBLE);
        } else if ("2".equals(data.getState())){
            statusTv.setText("驳回原因：" +data.getState_msg());
            statusTv.setTextColor(ContextCompat.getColor(dialogBuilder.getContext(), R.color.red));
            applyFor.setVisibility(View.VISIBLE);
            statusLl.setVisibility(View.VISIBLE);
            inputDisableIv.setVisibility(View.GONE);
        } else if ("3".equals(data.getState())){
            statusTv.setText("发票开具成功，请在邮箱中查收。如有疑问请联系客服");
            statusTv.setTextColor(ContextCompat.getColor(dialogBuilder.getContext(), R.color.title_color));
            applyFor.setVisibility(View.GONE);
            statusLl.setVisibility(View.VISIBLE);
            inputDisableIv.setVisibility(View.VISIBLE);
        } else {
            statusLl.setVisibility(View.GONE);
            inputDisableIv.setVisibility(View.GONE);
        }

        // Any header_type other than "1", including null, is treated as person.
        if ("1".equals(data.getHeader_type())){
            headerType = "1";
            headingEnterprise.setBackgroundResource(R.drawable.rect_theme_7);
            headingEnterprise.setTextColor(ContextCompat.getColor(dialogBuilder.getContext(), R.color.white));
            headingPerson.setBackgroundResource(R.drawable.rect_e6e6e6_7);
            headingPerson.setTextColor(ContextCompat.getColor(dialogBuilder.getContext(), R.color.third_color));
            personLl.setVisibility(View.GONE);
            enterpriseLl.setVisibility(View.VISIBLE);
        } else {
            headerType = "2";
            headingPerson.setBackgroundResource(R.drawable.rect_theme_7);
            headingPerson.setTextColor(ContextCompat.getColor(dialogBuilder.getContext(), R.color.white));
            headingEnterprise.setBackgroundResource(R.drawable.rect_e6e6e6_7);
            headingEnterprise.setTextColor(ContextCompat.getColor(dialogBuilder.getContext(), R.color.third_color));
            personLl.setVisibility(View.VISIBLE);
            enterpriseLl.setVisibility(View.GONE);
        }
        //填入默认配置
        enterpriseNameEt.setText(data.getHeader_title());
        enterpriseTaxEt.setText(data.getTax_id());
        enterpriseMailboxEt.setText(data.getEmail());
        enterpriseNumEt.setText(data.getPhone());

        personNumEt.setText(data.getPhone());
        personNameEt.setText(data.getHeader_title());
        personMailboxEt.setText(data.getEmail());

        // The optional fields below are filled and shown only when the record has a value.
        // Otherwise they keep their layout visibility.
        if (StringUtil.isNotEmpty(data.getEnterprise_phone())){
            enterprisePhoneEt.setText(data.getEnterprise_phone());
            enterprisePhoneEt.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNotEmpty(data.getEnterprise_address())){
            enterpriseAddressEt.setText(data.getEnterprise_address());
            enterpriseAddressEt.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNotEmpty(data.getOpen_bank())){
            enterpriseBankEt.setText(data.getOpen_bank());
            enterpriseBankEt.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNotEmpty(data.getBank_account())){
            enterpriseBankNumEt.setText(data.getBank_account());
            enterpriseBankNumEt.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNotEmpty(data.getId_card())){
            personCardEt.setText(data.getId_card());
            personCardEt.setVisibility(View.VISIBLE);
        }
        // All inputs are read at click time, so any edit made before tapping submit is sent,
        // whichever form is hidden.
        applyFor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personPhone = personNumEt.getText().toString();
                personName = personNameEt.getText().toString();
                personCardId = personCardEt.getText().toString();
                personEmail = personMailboxEt.getText().toString();

                enterpriseName = enterpriseNameEt.getText().toString();
                taxId = enterpriseTaxEt.getText().toString();
                enterpriseEmail = enterpriseMailboxEt.getText().toString();
                phone = enterpriseNumEt.getText().toString();
                enterprisePhone = enterprisePhoneEt.getText().toString();
                enterpriseAddress = enterpriseAddressEt.getText().toString();
                openBank = enterpriseBankEt.getText().toString();
                bankAccount = enterpriseBankNumEt.getText().toString();

                // These four values go into every request. bill_id, out_trade_no and fee come from
                // the record, and invoice_type comes from the tab state.
                HashMap<String,Object> param = new HashMap<>();
                param.put("bill_id",data.getBill_id());
                param.put("out_trade_no",data.getTradeno());
                param.put("fee",data.getFee());
                param.put("invoice_type",invoiceType);

                // An enterprise header needs a name, tax id, email and phone. For example, an
                // empty tax id shows the toast and sends nothing. Only exact "" fails, so a value
                // of spaces passes. The phone, address and bank fields are sent even when empty.
                if("1".equals(headerType)){//企业
                    if("".equals(enterpriseName) || "".equals(taxId)
                            || "".equals(enterpriseEmail) || "".equals(phone)){
                        showToast("请填写完整的信息!");
                        return;
                    }
                    param.put("header_type",headerType);
                    param.put("header_title",enterpriseName);
                    param.put("tax_id",taxId);
                    param.put("email",enterpriseEmail);
                    param.put("phone",phone);

                    param.put("enterprise_phone",enterprisePhone);
                    param.put("enterprise_address",enterpriseAddress);
                    param.put("open_bank",openBank);
                    param.put("bank_account",bankAccount);
                }else {//个人
                    if("".equals(personPhone) || "".equals(personName)
                            || "".equals(personEmail)){
                        showToast("请填写完整的信息!");
                        return;
                    }
                    param.put("header_type",headerType);
                    param.put("header_title",personName);
                    param.put("email",personEmail);
                    param.put("phone",personPhone);
                    param.put("id_card",personCardId);

                }
                showLoading("申请中...");
                // Failure shows a fixed message and closes only the dialog, so the user stays on
                // the list. Success finishes the whole activity instead of refreshing the list in
                // place.
                HttpClient.request(BillsActivity.this, "1177",new Gson().toJson(param),  new ApiCallback() {
                    @Override
                    public void onFailed(String errorMsg) {
                        showToast("申请失败");
                        dismissLoading();
                        dialogBuilder.dismiss();
                    }

                    @Override
                    public void onSuccess(String result) {
                        showToast("申请成功");
                        dismissLoading();
                        finish();
                    }
                });
            }
        });
        dialogBuilder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending 1000/2000 messages so a late loader result cannot reach the adapter after
        // destroy.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.m_back_iv})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }
}
