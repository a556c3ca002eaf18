/*
 * Asks the speed-match service, under a separate dondon-sm path, to match the session's accid with
 * a target user.
 */
package com.ellelor.dongdong.api;

import com.loopj.android.http.RequestParams;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.model.AddMatchResult;
import com.ellelor.dongdong.utils.HttpRequestUtils;

import org.greenrobot.eventbus.EventBus;

public class SpeedMatchApi {

    public static void addSpeedMatch(String targetId, final JsonResponseCallback<AddMatchResult> callback) {

        String api = "https://www.app-server.example/dondon-sm/facade/speedm/addSM";

        RequestParams params = new RequestParams();
        params.add("accid", UserSession.getAccid());
        params.add("targetId", targetId);

        HttpRequestUtils.postRequest(api, params, new JsonResponseCallback<AddMatchResult>() {
            @Override
            public void onSuccess2(AddMatchResult data) {
                // A non-null result is posted on the default EventBus before the caller's handler
                // runs, so subscribers hear of the match even when callback is null. Only
                // onSuccess2 and onFailure are called on the caller's handler, and failures keep
                // the server message.
                if(data != null)
                    EventBus.getDefault().post(data);
                if (callback != null)
                    callback.onSuccess2(data);
            }

            @Override
            public void onFailure(int errCode, String message) {
                if (callback != null)
                    callback.onFailure(errCode, message);
            }
        });

    }

}
