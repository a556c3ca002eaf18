package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.dialog.TipOffDialog;
import com.ellelor.dongdong.home.MessageViewFactory;
import com.ellelor.dongdong.model.SystemMsgModel;
import com.ellelor.dongdong.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The info card a gift banner opens (dialog/InfoCardDialog), as 小明: 小雪's card and his own. */
@RunWith(RobolectricTestRunner.class)
public class InfoCardDialogTest {

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        ScreensTestSupport.logIn("13800000001");
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    /** A gift broadcast to the receiver slides across the screen; a tap on the receiver opens the card. */
    private static Dialog tapBannerReceiver(String receiverId) {
        Activity screen = Robolectric.setupActivity(Activity.class);
        SystemMsgModel gift = new SystemMsgModel();
        gift.setType(SystemMsgModel.FLAG_PRESENT);
        gift.setReceiverId(receiverId);
        MessageViewFactory.getInstance().createPresentBroadcastView((ViewGroup) screen.getWindow().getDecorView(), gift)
                .findViewById(R.id.id_home_bc_to_avatar).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void herCardShowsHerLevelsAndTheActionsOnHer() {
        // 小雪 has earned 2500 shells: charm level 2.
        Backend.store().list("records").add(new JSONObject().fluentPut("accid", "u201").fluentPut("kind", "income").fluentPut("shell", "2500"));
        Dialog card = tapBannerReceiver("u201");
        TextView nickname = (TextView) card.findViewById(R.id.id_info_card_nickname);
        waitUntil(() -> "小雪".equals(nickname.getText().toString()));
        assertEquals("Lv:2", ((TextView) card.findViewById(R.id.id_info_card_charm_level_value)).getText().toString());
        assertEquals("Lv:0", ((TextView) card.findViewById(R.id.id_info_card_wealth_level_value)).getText().toString());
        assertEquals("Lv:0", ((TextView) card.findViewById(R.id.id_info_card_active_level_value)).getText().toString());
        for (int action : new int[]{R.id.id_info_card_defriend, R.id.id_info_card_tip_off, R.id.id_info_card_sms_view, R.id.id_info_card_other_center_view}) {
            assertTrue(card.findViewById(action).isShown());
        }
        assertFalse(card.findViewById(R.id.id_info_card_bottom_mine).isShown());
    }

    @Test
    public void ownCardShowsNoneOfTheActionsOnOthers() {
        Dialog card = tapBannerReceiver("u101");
        assertEquals("小明", ((TextView) card.findViewById(R.id.id_info_card_nickname)).getText().toString());
        for (int action : new int[]{R.id.id_info_card_defriend, R.id.id_info_card_tip_off, R.id.id_info_card_sms_view, R.id.id_info_card_other_center_view}) {
            assertFalse(card.findViewById(action).isShown());
        }
        assertTrue(card.findViewById(R.id.id_info_card_gains_view).isShown());
    }

    @Test
    public void aTipOffTappedBeforeHerCardHasLoadedOffersTheReasons() {
        Dialog card = tapBannerReceiver("u201");
        card.findViewById(R.id.id_info_card_tip_off).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipOffDialog);
    }
}
