/*
 * Supplies the NIM UI kit's gift feature with this app's data and screens: gift lists and received
 * gifts from ServerApi, a gift picker view, sending a gift, recharge prompts and a wallet refresh.
 * The gift list prefers cached data, sending a gift turns any server code other than 200 into an
 * error, and each Observable subscribes on the Android main thread.
 */
package com.ellelor.dongdong.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.orhanobut.logger.Logger;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.activity.UserRechargeActivity;
import com.ellelor.dongdong.api.ServerApi;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.dialog.NormalDialog;
import com.ellelor.dongdong.view.PresentView;
import com.netease.nim.uikit.model.Present;
import com.netease.nim.uikit.model.PresentRecv;
import com.netease.nim.uikit.session.present.PresentComponentInterface;
import com.netease.nim.uikit.session.present.PresentDelegate;
import com.netease.nim.uikit.session.present.PresentException;
import com.netease.nim.uikit.session.present.PresentListener;
import com.netease.nim.uikit.session.present.PresentLoadEntry;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class PresentHelper  implements PresentDelegate {
    /**
     * Returns a constant endpoint string as the present key.
     */
    @Override
    public String getPresentKey() {
        return "https://server.example/dondon/facade/inter/pList";
    }

    @Override
    public Observable<List<Present>> listPresent() {
        // concat subscribes to the cached source first, and first() stops at the first non-null
        // list, so when the cache yields a list the network request is never made. If neither
        // source yields one, first() fails with NoSuchElementException.
        return Observable.concat(
                ServerApi.getInstance().getCachedPresents(),
                ServerApi.getInstance().getPresents())
                .first(new Func1<List<Present>, Boolean>() {
                    @Override
                    public Boolean call(List<Present> presents) {
                        return presents != null;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<PresentRecv>> listRecvPresent(String userId) {
        return ServerApi.getInstance().getReceivedPresents(userId)
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Accepting the dialog opens the recharge screen with type 1 and records an analytics event;
     * refusing only logs.
     */
    @Override
    public void onChargePrompt(int which, final Activity activity) {
            NormalDialog.Builder.builder()
                    .setContext(activity)
                    .setMessage(R.string.string_radar_speedating_left_money_content)
                    .setAcceptText(R.string.anchor_recharge)
                    .setRefuseText(R.string.string_radar_speedating_recharge_cancel)
                    .setListener(new NormalDialog.ButtonListener() {
                        @Override
                        public void onAccept() {
                            Intent prize = new Intent(activity, UserRechargeActivity.class);
                            prize.putExtra("type", 1);
                            activity.startActivity(prize);
                            MobclickAgent.onEvent(activity, "enter_recharge_from_present");
                        }

                        @Override
                        public void onRefuse() {
                            Logger.d("onRefuse recharge");
                        }
                    }).build()
                    .show();
    }

    @Override
    public PresentComponentInterface presentListView(Context context, String behaviorId, PresentListener presentListener) {
        // createView runs before the view is handed back, so the returned component is already
        // built.
        PresentView pv = new PresentView(context, behaviorId, presentListener);
        pv.createView();
        return pv;
    }

    @Override
    public Observable<PresentLoadEntry> sendPresent(String receiveId, long magicBalance, final PresentLoadEntry entry) {
        // Server code 200 passes the original entry through; any other code, for example 403,
        // becomes a PresentException carrying that code.
        return ServerApi.getInstance().givePresent(receiveId, magicBalance, entry.present.getId())
                .flatMap(new Func1<Integer, Observable<PresentLoadEntry>>() {
                    @Override
                    public Observable<PresentLoadEntry> call(Integer authCode) {
                        if (authCode == 200) {
                            return Observable.just(entry);
                        }
                        return Observable.error(new PresentException(authCode, "request present list failed"));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void startChargeActivity(Context context) {
        // Starts the recharge screen the same way as the dialog's accept path: type extra 1 plus
        // the same analytics event.
        Intent prize = new Intent(context, UserRechargeActivity.class);
        prize.putExtra("type", 1);
        context.startActivity(prize);
        MobclickAgent.onEvent(context, "enter_recharge_from_present");
    }

    @Override
    public void updateWallet() {
        // Called with a null callback, so no result is reported here.
        ServerApi2.getWallet(null);
    }
}
