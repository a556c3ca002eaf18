package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.binding.AnchorInfoManager;
import com.ellelor.dongdong.binding.BindingManager;
import com.ellelor.dongdong.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountSafeActivityTest {

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        ScreensTestSupport.logIn("13800000001");
        // As after a fresh start: the bindings are fetched from the server.
        BindingManager.getInstance().clearBindings();
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    @Test
    public void theAccountsPhoneShowsBoundWithAHighLevelAndTheAuthStepOpensItsChange() {
        String phone = Backend.store().user("u101").getString("phoneNo");
        AccountSafeActivity activity = ScreensTestSupport.open(AccountSafeActivity.class);
        TextView phoneText = (TextView) activity.findViewById(R.id.binding_phone_num_txt);
        waitUntil(() -> phoneText.getText().toString().equals(phone));
        assertEquals(activity.getString(R.string.safe_level_high),
                ((TextView) activity.findViewById(R.id.binding_level_txt)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unbinding_phone_num_view).getVisibility());

        // The anchor auth's first step, as after a fresh start.
        BindingManager.getInstance().clearBindings();
        AuthApplyActivity auth = ScreensTestSupport.open(AuthApplyActivity.class);
        waitUntil(() -> BindingManager.getInstance().getBinding(3) != null && AnchorInfoManager.getInstance().getAnchorInfo() != null);
        ((View) auth.findViewById(R.id.tv_auth_phone).getParent()).performClick();
        Intent change = shadowOf(auth).getNextStartedActivity();
        assertEquals(ChangeBindingActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(phone, change.getStringExtra("boundPhoneNo"));
    }

    @Test
    public void anAccountWithNothingBoundShowsEveryRowUnboundAndALowLevel() {
        Backend.store().user("u101").remove("phoneNo"); // as an account made by a WeChat sign-in
        AccountSafeActivity activity = ScreensTestSupport.open(AccountSafeActivity.class);
        ScreensTestSupport.settle();

        assertEquals(activity.getString(R.string.safe_level_low),
                ((TextView) activity.findViewById(R.id.binding_level_txt)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.binding_weibo_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.unbinding_weibo_view).getVisibility());
    }

    @Test
    public void aBoundWeiboShowsItsNameAndIsUnboundAfterTheConfirmation() {
        JSONObject weibo = new JSONObject();
        weibo.put("accid", "u101");
        weibo.put("type", "2");
        weibo.put("openId", "wb-1");
        weibo.put("nickName", "小明的微博");
        Backend.store().list("binds").add(weibo);

        final AccountSafeActivity activity = ScreensTestSupport.open(AccountSafeActivity.class);
        final TextView weiboName = (TextView) activity.findViewById(R.id.binding_weibo_nick_name_txt);
        waitUntil(() -> weiboName.getText().toString().equals("小明的微博"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unbinding_weibo_view).getVisibility());

        activity.findViewById(R.id.unbinding_weibo_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_ok_view).performClick();
        waitUntil(() -> activity.findViewById(R.id.binding_weibo_view).getVisibility() == View.VISIBLE);

        assertEquals("微博", weiboName.getText().toString());
        assertEquals("微博解绑成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.store().where("binds", b -> "u101".equals(b.getString("accid"))).isEmpty());
    }
}
