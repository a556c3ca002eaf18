/*
 * Displays the user's income figures and the entry points to exchange and withdrawal. onCreate
 * only finds and styles the views. onResume calls fetchIncome every time the screen becomes
 * visible, so returning from the exchange or withdrawal screens reloads the figures. bindIncome
 * fills the texts and sets isBlock. isBlock decides the withdrawal button background and the
 * exchange row's visibility, and it gates the withdrawal click in onClick.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.model.UserIncomeInfo;
import com.ellelor.dongdong.utils.ToastUtils;

/**
 * 我的收益
 */
public class UserIncomeActivity extends BaseTitleActivity implements View.OnClickListener {

    private TextView dongGuoText;
    private TextView accumulatedIncomeText;
    private TextView videoMinutesText;
    private TextView giftsNumText;
    private TextView flowersNumText;
    private TextView inviteNumText;

    private TextView unionHintText;

    private View exchangeLayout;
    private View withdrawLayout;

    /**
     * Starts at 0, so a tap on withdrawal before the first successful fetch is allowed.
     */
    private int isBlock = 0; // 是否支持提现  1 为不能提现；0为可以提现

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserIncomeActivity.class));
    }

    private void bindIncome(UserIncomeInfo userIncome) {
        // A successful call with no body is reported the same way as a failed request.
        if (userIncome == null) {
            ToastUtils.showSingleLineToast(this, getString(R.string.income_fetch_failed));
            return;
        }
        // The shell count is cast to int before display, dropping any fraction.
        dongGuoText.setText(String.valueOf((int) userIncome.getShellCount()));
        accumulatedIncomeText.setText(getString(R.string.cumulative_dongguo_income,
                userIncome.getIncome()));
        videoMinutesText.setText(getString(R.string.income_video_minutes, userIncome.getVideoLen()));
        giftsNumText.setText(getString(R.string.income_gifts_num, userIncome.getGiftNum()));
        flowersNumText.setText(getString(R.string.income_flowers_num, userIncome.getFlower()));
        inviteNumText.setText(getString(R.string.income_gifts_num, userIncome.getInviteNum()));
        // An empty union label leaves the text from the layout or from an earlier bind in place.
        if (!TextUtils.isEmpty(userIncome.getUnionLabel())) {
            unionHintText.setText(userIncome.getUnionLabel());
        }
        // 是否可以提现处理
        isBlock = userIncome.getIsBlock();
        // When blocked, the withdrawal row stays clickable but onClick ignores it, and the
        // exchange row is hidden.
        if (userIncome.getIsBlock() == 1) {
            withdrawLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.withdraw_cash_btn_not));
            exchangeLayout.setVisibility(View.GONE);
        } else {
            withdrawLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.withdraw_cash_btn));
            exchangeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        dongGuoText = (TextView) findViewById(R.id.income_dongguo_txt);
        accumulatedIncomeText = (TextView) findViewById(R.id.accumulated_income_txt);
        // The four statistic rows share one set of child ids, so each lookup is scoped to its own
        // container before its icon, color and caption are set.
        View videoTimeLayout = findViewById(R.id.income_video_time_layout);
        ((ImageView) videoTimeLayout.findViewById(R.id.income_type_img)).setImageResource(R.drawable.income_time);
        videoMinutesText = (TextView) videoTimeLayout.findViewById(R.id.income_type_num_text);
        videoMinutesText.setTextColor(ContextCompat.getColor(this, R.color.mq_color_f5a523));
        ((TextView) videoTimeLayout.findViewById(R.id.income_type_desc_text)).setText(R.string.cumulative_video);

        View giftsLayout = findViewById(R.id.income_video_gifts_layout);
        ((ImageView) giftsLayout.findViewById(R.id.income_type_img)).setImageResource(R.drawable.income_gift);
        giftsNumText = (TextView) giftsLayout.findViewById(R.id.income_type_num_text);
        giftsNumText.setTextColor(ContextCompat.getColor(this, R.color.mq_color_29c523));
        ((TextView) giftsLayout.findViewById(R.id.income_type_desc_text)).setText(R.string.cumulative_gifts);

        View flowersLayout = findViewById(R.id.income_flowers_layout);
        ((ImageView) flowersLayout.findViewById(R.id.income_type_img)).setImageResource(R.drawable.income_flower);
        flowersNumText = (TextView) flowersLayout.findViewById(R.id.income_type_num_text);
        flowersNumText.setTextColor(ContextCompat.getColor(this, R.color.mq_color_ba85ff));
        ((TextView) flowersLayout.findViewById(R.id.income_type_desc_text)).setText(R.string.cumulative_video_gifts);

        View inviteLayout = findViewById(R.id.invite_friends_num_layout);
        ((ImageView) inviteLayout.findViewById(R.id.income_type_img)).setImageResource(R.drawable.income_share);
        inviteNumText = (TextView) inviteLayout.findViewById(R.id.income_type_num_text);
        inviteNumText.setTextColor(ContextCompat.getColor(this, R.color.mq_color_ff8888));
        ((TextView) inviteLayout.findViewById(R.id.income_type_desc_text)).setText(R.string.invite_friends_count);

        unionHintText = (TextView) findViewById(R.id.user_union_hint_txt);
        exchangeLayout = findViewById(R.id.user_exchange_layout);
        exchangeLayout.setOnClickListener(this);

        withdrawLayout = findViewById(R.id.user_withdraw_cash_layout);
        withdrawLayout.setOnClickListener(this);
    }

    private void fetchIncome() {
        ServerApi2.getMyIncome(new Callback<UserIncomeInfo>() {
            @Override
            public void onFailure(int errorCode) {
                ToastUtils.showSingleLineToast(UserIncomeActivity.this, getString(R.string.income_fetch_failed));
            }

            @Override
            public void onSuccess(UserIncomeInfo userIncome) {
                bindIncome(userIncome);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_exchange_layout) {
            UserExchangeActivity.start(this);
        } else if (v.getId() == R.id.user_withdraw_cash_layout) {
            // Withdrawal opens only when the last fetched isBlock was 0; a blocked user's tap does
            // nothing.
            if (isBlock == 0){
                WithdrawCashActivity.start(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_income);
        setTitleText(getString(R.string.user_income));
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate keeps the balance current after a conversion on
        // the exchange screen, which finishes itself on success.
        fetchIncome();
    }
}
