/*
 * Wraps each subclass screen in a shared frame that holds a status-bar spacer, a title bar and a
 * content container. onCreate installs the frame and wires the title bar. The overridden
 * setContentView(int) then places the subclass layout inside the container, so a subclass must
 * call super.onCreate before setting its own layout. Taps on the left title area and the hardware
 * back key both end in onBackClick, and taps on the right area end in onRightClick. One lazily
 * built TextWatcher forwards its three callbacks to overridable hooks, so several fields can share
 * it.
 */
package com.ellelor.dongdong.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.orhanobut.logger.Logger;

/**
 * 带有标题栏的Activity基类
 */
public class BaseTitleActivity extends NimBaseActivity {

    private View titleLayout; //标题布局
    private View titleBar; //标题区域
    private LinearLayout contentLayout;
    private TextView titleTextView;
    private ImageView backImage;
    private TextView leftText; //返回文本
    private ImageView rightImage;
    private View titleLeftLayout;
    private View titleRightLayout;
    private TextView rightText;
    private View statusBarView;

    /**
     * Created on the first getTextWatcher call and then reused, so every field given it reports to
     * the same hooks.
     */
    private TextWatcher textWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version on purpose: this class's own setContentView(int) looks up
        // layout_content inside this frame, and that view does not exist until the frame is set
        // here.
        super.setContentView(R.layout.base_activity_title);
        initTitleBar();
    }

    /**
     * Must run after the frame layout is set, because findViewById returns null before that and
     * the setOnClickListener calls below would throw.
     */
    private void initTitleBar() {
        titleLayout = findViewById(R.id.title_layout);
        statusBarView = findViewById(R.id.status_bar);
        titleBar = findViewById(R.id.title_bar);

        leftText = (TextView) findViewById(R.id.left_text);
        backImage = (ImageView) findViewById(R.id.back_image);
        rightText = (TextView) findViewById(R.id.right_text);
        rightImage = (ImageView) findViewById(R.id.right_image);
        titleLeftLayout = findViewById(R.id.title_left_layout);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("Back onClicked", new Object[0]);
                onBackClick();
            }
        });
        titleRightLayout = findViewById(R.id.title_right_layout);
        titleRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        titleTextView = (TextView) findViewById(R.id.activity_title);
        initStatusBar();
    }

    /**
     * On KitKat and later the status bar is translucent (transparent on M and later) and content draws beneath it.
     * statusBarView is sized to the status bar height to push the title bar below it.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            statusBarView.setVisibility(View.VISIBLE);
            int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
            // The cast holds only while the spacer's parent in base_activity_title is a
            // LinearLayout; with any other parent the params are of another type and the cast
            // throws.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)statusBarView.getLayoutParams();
            params.height = statusBarHeight;
            statusBarView.setLayoutParams(params);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the left area's space in the bar. A view that is not
     * visible also gets no taps, so the title bar cannot reach onBackClick while hidden, though
     * the hardware back key still does through onKeyDown.
     */
    public void setBackVisible(boolean visible) {
        if (visible) {
            titleLeftLayout.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);
        } else {
            titleLeftLayout.setVisibility(View.INVISIBLE);
            backImage.setVisibility(View.INVISIBLE);
        }
    }

    public void setRightEnabled(boolean enabled) {
        titleRightLayout.setEnabled(enabled);
        rightText.setEnabled(enabled);
    }

    public void setTitleBarVisible(boolean visible) {
        if (visible) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the whole title layout from measurement, so the content below takes up
            // its height.
            titleLayout.setVisibility(View.GONE);
        }
    }

    public void setTitleText(String text) {
        titleTextView.setText(text);
    }

    public void setTitleColor(int color) {
        titleTextView.setTextColor(color);
    }

    /**
     * Right text and right icon share one slot. This shows the text and hides the icon,
     * setRightIcon does the reverse, and the last call wins.
     */
    public void setRightText(String rightText) {
        titleRightLayout.setVisibility(View.VISIBLE);
        this.rightText.setText(rightText);
        this.rightText.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.GONE);
    }

    /**
     * Unlike setRightText, this does not hide the right icon, so calling it after setRightIcon
     * shows both.
     */
    public void setRightTextColor(int color) {
        titleRightLayout.setVisibility(View.VISIBLE);
        rightText.setTextColor(color);
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * 标题栏右键点击事件
     * 由子类实现
     */
    protected void onRightClick() {
    }

    public void setRightIcon(int imgResId) {
        rightImage.setImageResource(imgResId);
        titleRightLayout.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
    }

    /**
     * Replaces the back arrow with text in the left area; setBackVisible(true) shows the arrow
     * again but does not hide this text.
     */
    public void setLeftText(String leftText) {
        titleLeftLayout.setVisibility(View.VISIBLE);
        this.leftText.setText(leftText);
        this.leftText.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public View getRightTextView() {
        return this.rightText;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and routed to onBackClick, which goes through goBack.
        // Overriding onBackClick or goBack therefore controls both back paths.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 标题栏返回点击事件
     * 默认执行goBack (子类的返回逻辑, 最后finish), 可以覆盖实现其逻辑
     */
    public void onBackClick() {
        goBack();
    }

    /**
     * Colours the status-bar spacer too, so on KitKat and later the area under the translucent
     * status bar matches the bar.
     */
    public void setTitleBarColor(int color) {
        titleBar.setBackgroundColor(color);
        statusBarView.setBackgroundColor(color);
    }

    public View getBackImage() {
        return backImage;
    }

    public View getRightImage() {
        return rightImage;
    }

    public View getTitleView() {
        return titleTextView;
    }

    /**
     * Returns null until the first setContentView(int) call has run.
     */
    public View getContentLayout() {
        return contentLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the same instance on every call, so one watcher can be attached to several fields;
     * its callbacks do not say which field changed.
     */
    public TextWatcher getTextWatcher() {
        if (textWatcher == null) {
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    beforeTextChanged2(s, start, count, after);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    onTextChanged2(s, start, before, count);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onEditableChanged(s);
                }
            };
        }
        return textWatcher;
    }

    /**
     * 文字变化后回调
     * @param s
     */
    protected void onEditableChanged(Editable s) {
    }

    protected void onTextChanged2(CharSequence s, int start, int before, int count) {
    }

    protected void beforeTextChanged2(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the root's layout params from XML, which is why
        // full-size LinearLayout params are set by hand next.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout contentLayout = (LinearLayout) this.findViewById(R.id.layout_content);
        // Clearing first makes a second call replace the earlier layout instead of stacking below
        // it.
        contentLayout.removeAllViews();
        contentLayout.addView(view);
        this.contentLayout = contentLayout;
    }

}
