/*
 * Shows an activity with a bold title, a close button and four text entries, each of which opens
 * another screen: user setting info (with argument 2), topic publishing, user level and VIP.
 * Opening one of them does not finish this activity, so it shows again when the user comes back
 * from that screen. Only the close button finishes it.
 */
package com.ellelor.dongdong.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.activity.PublishTopicActivity;
import com.ellelor.dongdong.activity.UserLevelActivity;
import com.ellelor.dongdong.activity.UserSettingInfoActivity;
import com.ellelor.dongdong.activity.VipActivity;

public class IncreaseMatchDialog extends Activity implements View.OnClickListener {

    public static void start(Context context) {
        // A plain explicit intent with no extras; onCreate reads nothing from it.
        Intent intent = new Intent(context, IncreaseMatchDialog.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_increase_match);
        TextView titleTv = (TextView)findViewById(R.id.increase_dialog_title);
        // Bold is made through the text paint, so the title's typeface stays as the layout sets
        // it.
        titleTv.getPaint().setFakeBoldText(true);
        findViewById(R.id.finish_btn).setOnClickListener(this);
        findViewById(R.id.textview1).setOnClickListener(this);
        findViewById(R.id.textview2).setOnClickListener(this);
        findViewById(R.id.textview3).setOnClickListener(this);
        findViewById(R.id.textview4).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.finish_btn:
                finish();
                break;
            case R.id.textview1:
                UserSettingInfoActivity.start(this, 2);
                break;
            case R.id.textview2:
                PublishTopicActivity.start(IncreaseMatchDialog.this);
                break;
            case R.id.textview3:
                UserLevelActivity.start(this);
                break;
            case R.id.textview4:
                VipActivity.start(this);
                break;
        }
    }
}
