package com.ellelor.dongdong.api;

import com.e.a.a.q;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.model.AddMatchResult;
import com.ellelor.dongdong.utils.HttpRequestUtils;

import org.greenrobot.eventbus.EventBus;

public class SpeedMatchApi {

    public static void addSpeedMatch(String targetId, final JsonResponseCallback<AddMatchResult> callback) {

        String api = "https://www.app-server.example/dondon-sm/facade/speedm/addSM";

        q params = new q();
        params.b("accid", UserSession.getAccid());
        params.b("targetId", targetId);

        HttpRequestUtils.postRequest(api, params, new JsonResponseCallback<AddMatchResult>() {
            @Override
            public void onSuccess2(AddMatchResult data) {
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
