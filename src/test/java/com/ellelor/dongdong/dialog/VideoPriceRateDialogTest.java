package com.ellelor.dongdong.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.AnchorActivity;
import com.ellelor.dongdong.binding.AnchorPriceManager;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.server.Backend;
import com.ellelor.dongdong.view.CycleWheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The anchor's video price: a price above the anchor's level is refused in the dialog, one within
 * it is saved on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPriceRateDialogTest {

    private ActivityController<AnchorActivity> screen;

    @Before
    public void setUp() {
        System.setProperty("dongdong.server", Backend.start());
        UserSession.setAccount("u201");
        UserSession.onLogin();
        UserInfoHelper2.saveCurrentUser(new DDUserInfo("u201", false, false, 0, 20, 1, "", "22", "2", "1", "1", "F", "", "小雪", 3));
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        AnchorPriceManager.getInstance().clearPrices();
        UserSession.clear();
        Backend.stop();
        System.clearProperty("dongdong.server");
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static int savedPrice() {
        return Backend.store().user("u201").getIntValue("priceValue");
    }

    /** Scrolls the wheel as a finger would, by whole rows, and lets it settle. */
    private static void scrollRows(CycleWheelView wheel, int rows) {
        wheel.scrollListBy(rows * wheel.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void lockedPriceIsRefusedAndAnOpenOneIsSaved() throws Exception {
        screen = Robolectric.buildActivity(AnchorActivity.class).setup();
        AnchorActivity activity = screen.get();
        TextView priceText = (TextView) activity.findViewById(R.id.tv_video_price_rate);
        await(() -> priceText.getText().length() > 0);
        ((View) priceText.getParent()).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof VideoPriceRateDialog);
        VideoPriceRateDialog dialog = (VideoPriceRateDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        CycleWheelView wheel = (CycleWheelView) dialog.findViewById(R.id.price_rate_wheel_view);

        // u201 is level 2: the wheel offers 10, 20, 30 and 50, and 50 needs level 3.
        scrollRows(wheel, 3);
        assertEquals("50", wheel.getSelectLabel());
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(activity.getString(R.string.level_not_enough),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView1)).getText().toString());
        assertTrue(dialog.isShowing());

        scrollRows(wheel, -1);
        assertEquals("30", wheel.getSelectLabel());
        dialog.findViewById(R.id.ok_btn).performClick();
        assertFalse(dialog.isShowing());
        await(() -> savedPrice() == 30);
        assertEquals(30, savedPrice());
    }
}
