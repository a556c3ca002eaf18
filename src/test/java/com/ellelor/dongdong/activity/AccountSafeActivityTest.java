package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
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
    public void anAccountWithNothingBoundShowsEveryRowUnboundAndALowLevel() {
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
