/*
 * Shows the feedback and help page. Once basic app info arrives from BasicInfoManager's
 * observable, it replaces the group-joining text with a copyable customer-service WeChat entry.
 */
package com.ellelor.dongdong.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.binding.BasicInfoManager;
import com.ellelor.dongdong.model.BasicInfo;
import com.ellelor.dongdong.utils.HeartSpanUtils;

import rx.functions.Action1;

public class FeedBackActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        setTitleText(getString(R.string.feedback_help));
        observeContactInfo();
    }

    private void observeContactInfo(){
        final TextView joinGroupText = (TextView)findViewById(R.id.join_group_text);
        // Each emitted info that passes the check below rewrites the text. Until then, the
        // layout's own text is shown.
        BasicInfoManager.getInstance().observeBasicInfo().subscribe(new Action1<BasicInfo>() {
            @Override
            public void call(BasicInfo basicInfo) {
                // The layout's text stays unchanged until the info carries a non-null user service
                // WeChat.
                if(basicInfo != null && basicInfo.getWxUserService() != null){
                    joinGroupText.setText(HeartSpanUtils.buildCopyableText(FeedBackActivity.this,getString(R.string.add_kefu_wechat),"",basicInfo.getWxUserService()));
                    // Set so that any clickable spans in the built text respond to taps.
                    joinGroupText.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        });
    }
}
