/*
 * Shows the about screen with a fixed version label. A long press on the logo shows a fixed
 * identifier string in a single-line toast.
 */
package com.ellelor.dongdong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.utils.ToastUtils;

public class AboutActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitleText(getString(R.string.about));
        TextView versionTxt = (TextView) findViewById(R.id.about_version_txt);
        versionTxt.setText("v4.2.1.6314");
        findViewById(R.id.logo_img).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToastUtils.showSingleLineToast(AboutActivity.this, "YingYongBao-1001");
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }
}
