/*
 * Lets the user convert their balance by choosing an exchange option. onCreate wires an initially
 * empty adapter and calls refreshBalance. refreshBalance shows the balance cached in AppSettings
 * and, when it is non-zero, loads the exchange list from ExchangeManager's cache or from the
 * server. Tapping a row opens a confirmation, and confirming sends that row's amount to
 * ServerApi2.convertShells; the screen closes on success.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.ExchangeAdapter;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ErrorMessages;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.binding.AppSettings;
import com.ellelor.dongdong.binding.ExchangeManager;
import com.ellelor.dongdong.dialog.HintDialog;
import com.ellelor.dongdong.model.DDExchangeInfo;
import com.ellelor.dongdong.utils.ToastUtils;

/**
 * 动币兑换界面
 */
public class UserExchangeActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {

    private TextView dongGuoBalanceText;
    private TextView noDongGuoText;
    private ListView exchangeList;
    private ExchangeAdapter adapter;

    private void exchangeDongBi(int shells) {
        ServerApi2.convertShells(shells, new Callback<Void>() {
            @Override
            public void onFailure(int errorCode) {
                // Error 2030 gets its specific message from ErrorMessages; every other code shows
                // the generic failure text.
                if (errorCode == 2030) {
                    ToastUtils.showSingleLineToast(getApplicationContext(),
                            ErrorMessages.getErrorMessage(errorCode));
                } else {
                    ToastUtils.showSingleLineToast(getApplicationContext(),
                            getString(R.string.exchange_dong_bi_failed));
                }
            }

            @Override
            public void onSuccess(Void result) {
                // The balance is read back from AppSettings, since the callback carries no value.
                long shellCount = AppSettings.getInstance().getShellCount();
                dongGuoBalanceText.setText(String.valueOf(shellCount));
                ToastUtils.showSingleLineToast(getApplicationContext(),
                        getString(R.string.exchange_dong_bi_success));
                finish();
            }
        });
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserExchangeActivity.class));
    }

    /**
     * Sets the list's layout height to the sum of all row heights plus the dividers between them,
     * so every row is laid out without the list scrolling internally.
     */
    private void setListHeightToContent(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Passing 0 for both specs measures each row unconstrained (MeasureSpec.UNSPECIFIED
            // with size 0), giving its natural height.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px.
        params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    private void refreshBalance() {
        long balance = AppSettings.getInstance().getShellCount();
        dongGuoBalanceText.setText(String.valueOf(balance));

        // A zero balance hides the list and shows the empty hint, and the exchange list is not
        // fetched.
        if (balance == 0) {
            noDongGuoText.setVisibility(View.VISIBLE);
            exchangeList.setVisibility(View.GONE);
        } else {
            noDongGuoText.setVisibility(View.GONE);
            exchangeList.setVisibility(View.VISIBLE);

            // A null list means none has been loaded yet; a successful request fills the manager
            // before showExchanges reads it.
            if (ExchangeManager.getInstance().getExchanges() == null) {
                ExchangeManager.getInstance().requestExchanges(new Callback<Void>() {
                    @Override
                    public void onFailure(int errorCode) {
                        ToastUtils.showSingleLineToast(UserExchangeActivity.this, getString(R.string.fetch_exchange_list_failed));
                    }

                    @Override
                    public void onSuccess(Void result) {
                        showExchanges();
                    }
                });
            } else {
                showExchanges();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        showExchangeConfirm(position);
    }

    private void showExchangeConfirm(final int position) {
        final HintDialog dialog = new HintDialog(this,
                getString(R.string.confirm_exchange));
        dialog.setListener(new HintDialog.HintListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onOk() {
                // The position indexes the manager's list, which is the same list handed to the
                // adapter in showExchanges, so the tapped row and the exchanged amount match.
                DDExchangeInfo exchange = ExchangeManager.getInstance().getExchanges().get(position);
                if (exchange != null) {
                    exchangeDongBi(exchange.getDongGuo());
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showExchanges() {
        adapter.setExchanges(ExchangeManager.getInstance().getExchanges());
        adapter.notifyDataSetChanged();
        setListHeightToContent(exchangeList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        setTitleText(getString(R.string.exchange_dongbi));
        dongGuoBalanceText = (TextView) findViewById(R.id.exchange_dongguo_txt);
        exchangeList = (ListView) findViewById(R.id.user_exchange_list);
        noDongGuoText = (TextView) findViewById(R.id.no_dong_guo_text);
        adapter = new ExchangeAdapter(this);
        exchangeList.setAdapter(adapter);
        // Runs while the adapter is still empty; showExchanges repeats it once rows exist.
        setListHeightToContent(exchangeList);
        exchangeList.setOnItemClickListener(this);
        refreshBalance();
    }
}
