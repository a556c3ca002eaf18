/*
 * Shows the tip-off dialog for an account and, after the report is submitted, a one-button
 * confirmation whose body contains copyable contact text. TipOffDialog calls back into onSubmitted
 * because showTipOffDialog registers this handler as its listener.
 */
package com.ellelor.dongdong.manager;

import android.content.Context;
import android.text.SpannableString;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.binding.BasicInfoManager;
import com.ellelor.dongdong.dialog.OneButtonDialog;
import com.ellelor.dongdong.dialog.TipOffDialog;
import com.ellelor.dongdong.utils.HeartSpanUtils;

public class TipOffHandler implements TipOffDialog.TipOffListener {

    private Context context;

    public TipOffHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onSubmitted() {
        // The copyable part is the service contact from BasicInfoManager, which HeartSpanUtils
        // places between the prefix and suffix strings.
        String prefix = context.getString(R.string.special_kefu_prefix);
        String suffix = context.getString(R.string.info_coar_tip_off_dialog_content_suffix);
        String tontend = BasicInfoManager.getInstance().getWxUserService();

        SpannableString ssb = HeartSpanUtils.buildCopyableText(context,
                prefix, suffix, tontend);


        new OneButtonDialog(context).setTitle(context.getString(R.string.info_card_tip_off_success_1))
                .setContent(ssb)
                .setButtonText(context.getString(R.string.iknow))
                .setContentGravity(true)
                .show();
    }

    public void showTipOffDialog(String accid, boolean isFriend) {
        TipOffDialog tipOffDialog = new TipOffDialog(context, accid, isFriend);
        tipOffDialog.setListener(this);
        tipOffDialog.show();
    }
}
