package com.ellelor.dongdong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.RechargeAdapter;
import com.ellelor.dongdong.analytics.EventTracker;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ErrorMessages;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.binding.AppSettings;
import com.ellelor.dongdong.binding.RechargeManager;
import com.ellelor.dongdong.dialog.RechargeDialog;
import com.ellelor.dongdong.k.PaymentHandler;
import com.ellelor.dongdong.model.DDRechargeInfo;
import com.ellelor.dongdong.utils.ToastUtils;

/**
 * 咚币充值界面: 余额和充值列表 (RechargeManager); 选一项后在 RechargeDialog 里选支付宝或微信,
 * PaymentHandler 按 "type" (1: 咚币充值, 支付后同步钱包) 支付
 */
public class UserRechargeActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {

    private TextView balanceText;
    private RechargeAdapter adapter;
    private RechargeDialog rechargeDialog;
    private PaymentHandler payHandler;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserRechargeActivity.class);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_recharge);
        setTitleText(getString(R.string.user_recharge));
        balanceText = (TextView) findViewById(R.id.recharge_balance_txt);
        ListView rechargeList = (ListView) findViewById(R.id.user_recharge_list);
        adapter = new RechargeAdapter(this);
        rechargeList.setAdapter(adapter);
        rechargeList.setOnItemClickListener(this);
        showBalance();
        ServerApi2.getWallet(new Callback<Void>() {
            @Override
            public void onFailure(int errorCode) {
            }

            @Override
            public void onSuccess(Void data) {
                showBalance();
            }
        });
        if (RechargeManager.getInstance().getRechargeItems() == null) {
            RechargeManager.getInstance().requestRechargeItems(new Callback<Void>() {
                @Override
                public void onFailure(int errorCode) {
                    ToastUtils.showSingleLineToast(UserRechargeActivity.this, getString(R.string.fetch_recharge_list_failed));
                }

                @Override
                public void onSuccess(Void data) {
                    showRechargeItems();
                }
            });
        } else {
            showRechargeItems();
        }
    }

    // 咚币余额存在 AppSettings 的 moneyCount 里 (ServerApi2.getWallet)
    private void showBalance() {
        balanceText.setText(String.valueOf(AppSettings.getInstance().getMoneyCount()));
    }

    private void showRechargeItems() {
        adapter.setRecharges(RechargeManager.getInstance().getRechargeItems());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final DDRechargeInfo item = (DDRechargeInfo) adapter.getItem(position);
        rechargeDialog = new RechargeDialog(this, R.style.RechargeDialogStyle, item.getPrice());
        rechargeDialog.setListener(new RechargeDialog.RechargeListener() {
            @Override
            public void onCancel() {
                rechargeDialog.dismiss();
            }

            @Override
            public void onPay(int type) {
                rechargeDialog.dismiss();
                pay(item, type);
            }
        });
        rechargeDialog.show();
    }

    private void pay(final DDRechargeInfo item, final int payWay) {
        payHandler = PaymentHandler.createHandler(this, payWay);
        payHandler.pay(item.getId(), getIntent().getIntExtra("type", 1), new PaymentHandler.PayCallback() {
            @Override
            public void onSuccess(int code) {
                ToastUtils.showSingleLineToast(getApplicationContext(), ErrorMessages.getErrorMessage(code));
                EventTracker.trackRechargeSuccess(getApplicationContext(), item, payWay);
                showBalance();
            }

            @Override
            public void onError(int code) {
                ToastUtils.showSingleLineToast(getApplicationContext(), ErrorMessages.getErrorMessage(code));
            }
        });
    }
}
