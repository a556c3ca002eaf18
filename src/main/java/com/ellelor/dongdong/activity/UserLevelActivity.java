/*
 * Shows the user's overall level, progress toward the next level, and the active, wealth and charm
 * values with their levels and a three-slice pie. The level info comes from the "EXTRA_DATA" extra
 * set by startWithInfo or, when that is absent, from ServerApi2.getUserLevel. refreshViews renders
 * whatever levelInfo holds. It runs on every onResume and after a successful fetch. A successful
 * fetch also copies the fetched values into the current user object from UserInfoHelper2.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.DDUserLevelInfo;
import com.ellelor.dongdong.utils.HeartSpanUtils;
import com.ellelor.dongdong.view.ClipConfig;
import com.ellelor.dongdong.view.PieGraph;

/**
 * 用户等级
 */
public class UserLevelActivity extends BaseTitleActivity {

    private TextView topLevelText;
    private TextView midLevelText;
    private ProgressBar levelProgress;
    private TextView nowLevelText;
    private TextView nextLevelText;
    private TextView activeValueText;
    private TextView activeLevelText;
    private TextView wealthValueText;
    private TextView wealthLevelText;
    private TextView charmValueText;
    private TextView charmLevelText;
    private TextView charmDescText;

    private PieGraph levelPie;

    /**
     * Null until supplied by the intent or a fetch; refreshViews does nothing while it is null.
     */
    private DDUserLevelInfo levelInfo;

    private void updatePie(long activeVal, long wealthVal, long charmVal) {
        // Old slices are cleared first because this runs on every refresh.
        levelPie.removeSlices();
        ClipConfig cc = new ClipConfig();
        cc.setBorderColor(ContextCompat.getColor(UserLevelActivity.this, R.color.mq_color_e8aa73));
        // Each slice carries one value as its border width, in the order active, wealth, charm.
        cc.setBorderWidth(activeVal);
        levelPie.addSlice(cc);
        cc = new ClipConfig();
        cc.setBorderColor(ContextCompat.getColor(UserLevelActivity.this, R.color.mq_color_ffcb3d));
        cc.setBorderWidth(wealthVal);
        levelPie.addSlice(cc);
        cc = new ClipConfig();
        cc.setBorderColor(ContextCompat.getColor(UserLevelActivity.this, R.color.mq_color_ff85a1));
        cc.setBorderWidth(charmVal);
        levelPie.addSlice(cc);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserLevelActivity.class));
    }

    public static void startWithInfo(Activity activity, DDUserLevelInfo levelInfo) {
        Intent intent = new Intent(activity, UserLevelActivity.class);
        // The object travels as a Serializable extra, which onCreate reads back under the same
        // key.
        intent.putExtra("EXTRA_DATA", levelInfo);
        activity.startActivity(intent);
    }

    private void fetchUserLevel() {
        ServerApi2.getUserLevel(new Callback<DDUserLevelInfo>() {
            @Override
            public void onFailure(int errorCode) {
            }

            @Override
            public void onSuccess(DDUserLevelInfo levelInfo) {
                if (levelInfo == null) {
                    return;
                }
                UserLevelActivity.this.levelInfo = levelInfo;

                DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();
                // Without a current user the method returns before refreshViews, so the fetched
                // levelInfo is stored but shown only at the next onResume.
                if (userInfo == null) {
                    return;
                }
                // An empty level string does not overwrite the user's stored level; the other six
                // values are always copied.
                if (!TextUtils.isEmpty(levelInfo.getLevel())) {
                    userInfo.setLevel(levelInfo.getLevel());
                }
                userInfo.setActiveLevelValue(levelInfo.getActiveLevel());
                userInfo.setActiveVal(levelInfo.getActiveVal());
                userInfo.setCharmLevelValue(levelInfo.getCharmLevel());
                userInfo.setCharmVal(levelInfo.getCharmVal());
                userInfo.setWealthLevelValue(levelInfo.getWealthLevel());
                userInfo.setWealthVal(levelInfo.getWealthVal());
                refreshViews();
            }
        });
    }

    private void initViews() {
        topLevelText = (TextView) findViewById(R.id.user_level_top_txt);
        midLevelText = (TextView) findViewById(R.id.user_level_mid_txt);
        levelProgress = (ProgressBar) findViewById(R.id.pb_progressbar);
        activeValueText = (TextView) findViewById(R.id.user_active_value_txt);
        charmValueText = (TextView) findViewById(R.id.user_charm_value_txt);
        wealthValueText = (TextView) findViewById(R.id.user_wealth_value_txt);
        wealthLevelText = (TextView) findViewById(R.id.user_wealth_level_txt);
        charmLevelText = (TextView) findViewById(R.id.user_charm_level_txt);
        activeLevelText = (TextView) findViewById(R.id.user_active_level_txt);
        levelPie = (PieGraph) findViewById(R.id.piegraph);
        nowLevelText = (TextView) findViewById(R.id.now_level_text);
        nextLevelText = (TextView) findViewById(R.id.next_level_text);
        charmDescText = (TextView) findViewById(R.id.charm_desc_text);
        charmDescText.setText(HeartSpanUtils.applyHeartDrawable(
                this, R.string.user_level_desc_1,
                ContextCompat.getDrawable(this, R.drawable.level_love_icon)));
    }

    private void refreshViews() {
        if (levelInfo == null) {
            return;
        }
        topLevelText.setText(getString(R.string.user_level_top, levelInfo.getLevel()));
        midLevelText.setText(levelInfo.getLevel());
        // The bar spans only the marks needed for the current level. Example: nextMark 1000 and
        // needMark 300 put the level's start at 700, so a mark of 850 shows 150 of 300.
        levelProgress.setMax(levelInfo.getNeedMark());
        int process = levelInfo.getMark() - (levelInfo.getNextMark() - levelInfo.getNeedMark());
            levelProgress.setProgress(process);
        updatePie(levelInfo.getActiveVal(), levelInfo.getWealthVal(), levelInfo.getCharmVal());
        activeValueText.setText(String.valueOf(levelInfo.getActiveVal()));
        charmValueText.setText(String.valueOf(levelInfo.getCharmVal()));
        wealthValueText.setText(String.valueOf(levelInfo.getWealthVal()));
        wealthLevelText.setText(getString(R.string.user_level_bottom, levelInfo.getWealthLevel()));
        charmLevelText.setText(getString(R.string.user_level_bottom, levelInfo.getCharmLevel()));
        activeLevelText.setText(getString(R.string.user_level_bottom, levelInfo.getActiveLevel()));
        nowLevelText.setText(getString(R.string.user_level_top, levelInfo.getLevel()));
        // The level string is parsed as an integer and incremented, e.g. "5" gives the text for
        // level 6; a non-numeric level leaves the next-level text empty.
        try {
            nextLevelText.setText(getString(R.string.user_level_top, String.valueOf(Integer
                    .valueOf(levelInfo.getLevel()) + 1)));
        } catch (NumberFormatException e) {
            nextLevelText.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_level);
        // onResume runs after onCreate and draws this passed-in info at once; the fetch happens
        // only when nothing was passed.
        levelInfo = (DDUserLevelInfo) getIntent().getSerializableExtra("EXTRA_DATA");
        setTitleText(getString(R.string.user_level));
        initViews();
        if (levelInfo == null) {
            fetchUserLevel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshViews();
    }
}
