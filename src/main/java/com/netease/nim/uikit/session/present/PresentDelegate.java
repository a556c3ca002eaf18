/*
 * Contract for the present features that a host supplies: the present catalogue, presents received
 * per account, sending a present by gift id, building the present list component, refreshing the
 * wallet and starting a charge. Listing and sending return RxJava Observables, so callers
 * subscribe to get results.
 */
package com.netease.nim.uikit.session.present;

import android.app.Activity;
import android.content.Context;

import com.netease.nim.uikit.model.Present;
import com.netease.nim.uikit.model.PresentRecv;

import java.util.List;

import rx.Observable;

public interface PresentDelegate {
    String getPresentKey();

    Observable<List<Present>> listPresent();

    Observable<List<PresentRecv>> listRecvPresent(String account);

    /**
     * Emits a PresentLoadEntry, starting from the entry the caller passes in.
     */
    Observable<PresentLoadEntry> sendPresent(String account, long giftId, PresentLoadEntry entry);

    PresentComponentInterface presentListView(Context context, String account, PresentListener listener);

    void updateWallet();

    void startChargeActivity(Context context);

    void onChargePrompt(int payType, Activity activity);
}
