/*
 * Wraps the app's backend calls for video calls, billing, presents, system notices and intimacy
 * rankings, each network method building a RequestParams form and posting it through
 * HttpRequestUtils.postRequest. Callback-style methods turn the handler's onFailure/onSuccess2
 * into the caller's Callback, passing on only the numeric code when a call fails. The present
 * methods instead return lazy RxJava Observables that post only when subscribed. getPresents and
 * getCachedPresents share one FileCache entry keyed by the present-list URL, so the cached read
 * finds data only after a successful fetch has stored it.
 */
package com.ellelor.dongdong.api;

import com.alipay.android.phone.mrpc.core.HttpException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.model.AppointmentVideoResult;
import com.ellelor.dongdong.model.BillResult;
import com.ellelor.dongdong.model.IntimateItem;
import com.ellelor.dongdong.model.SystemMsgModel;
import com.ellelor.dongdong.utils.HttpRequestUtils;
import com.netease.nim.uikit.common.util.file.FileCache;
import com.netease.nim.uikit.model.Present;
import com.netease.nim.uikit.model.PresentRecv;
import com.netease.nim.uikit.session.present.PresentException;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Instance methods are reached through getInstance(), while startVideo, reportVideo and
 * getTop5IntimateList are static and need no instance.
 */
public class ServerApi {

    /**
     * Every call returns the same ServerApi object.
     */
    public static ServerApi getInstance() {
        return SingletonHolder.instance;
    }

    //请求接听
    public static void startVideo(String targetId, final Callback<AppointmentVideoResult> callback) {
        // The two-argument constructor seeds the form with the session user's accid; the called
        // party then goes in as anchorId.
        RequestParams params = new RequestParams("accid", UserSession.getAccid());
        params.put("anchorId", targetId);
        String startVideoUrl = "https://server.example/dondon/facade/ons/startOnsVideo";
        // The handler is typed with AppointmentVideoResult, so onSuccess2 receives that type
        // directly; on failure the description string is dropped and only the code reaches the
        // caller.
        HttpRequestUtils.postRequest(startVideoUrl, params, new JsonResponseCallback<AppointmentVideoResult>() {
            @Override
            public void onFailure(int errorCode, String description) {
                // A null callback is allowed; the outcome is then simply discarded.
                if (callback != null) {
                    callback.onFailure(errorCode);
                }
            }

            @Override
            public void onSuccess2(AppointmentVideoResult result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    //上报视频通信计费
    public static void reportVideo(String accid, String channelId, String time, final TypedResponseCallback<com.alibaba.fastjson.JSONObject> callback) {
        // Unlike the other billing calls, the caller's callback goes to postRequest directly with
        // no adapter in between, and accid, channelId and time are all sent as strings.
        RequestParams params = new RequestParams();
        params.put("accid", accid);
        params.put("channelId", channelId);
        params.put("time", time);
        String reportUrl = "https://server.example/dondon-billing/facade/disc/reportVideo";
        HttpRequestUtils.postRequest(reportUrl, params, callback);
    }

    //拒绝接听
    public void refuseVideo(String accid, String channelId, int reason, int type, final Callback<String> callback) {
        RequestParams params = new RequestParams();
        params.put("accid", accid);
        params.put("targetId", channelId);
        params.put("type", reason);
        params.put("waiTime", type);
        String refuseUrl = "https://server.example/dondon-billing/facade/disc/refuseVideo";
        // The untyped handler hands onSuccess2 an Object, which is cast to String, so the success
        // payload must arrive as text; any other type would throw ClassCastException at the cast.
        HttpRequestUtils.postRequest(refuseUrl, params, new JsonResponseCallback() {
            @Override
            public void onFailure(int errorCode, String description) {
                if (callback != null) {
                    callback.onFailure(errorCode);
                }
            }

            @Override
            public void onSuccess2(Object result) {
                String jsonStr = (String) result;
                handleResult(jsonStr);
            }

            // Not an override; it is reached only through onSuccess2 and forwards the string
            // unchanged.
            public void handleResult(String jsonStr) {
                if (callback != null) {
                    callback.onSuccess(jsonStr);
                }
            }
        });
    }

    //接受视频通话
    public void acceptVideo(String accid, String targetId, long channelId, final Callback<String> callback) {
        RequestParams params = new RequestParams();
        params.put("accid", accid);
        params.put("targetId", targetId);
        // channelId is a long here, whereas getBill and reportVideo send it as a String.
        params.put("channelId", channelId);
        String acceptUrl = "https://server.example/dondon-billing/facade/disc/acceptVideo";
        HttpRequestUtils.postRequest(acceptUrl, params, new JsonResponseCallback() {
            @Override
            public void onFailure(int errorCode, String description) {
                if (callback != null) {
                    callback.onFailure(errorCode);
                }
            }

            @Override
            public void onSuccess2(Object result) {
                String jsonStr = (String) result;
                handleResult(jsonStr);
            }

            public void handleResult(String jsonStr) {
                if (callback != null) {
                    callback.onSuccess(jsonStr);
                }
            }
        });
    }

    //查询费用
    public void getBill(String accid, String channelId, final Callback<BillResult> callback) {
        RequestParams params = new RequestParams();
        params.put("accid", accid);
        params.put("channelId", channelId);
        String billUrl = "https://server.example/dondon-billing/facade/disc/billing";
        // Typed with BillResult, so the caller gets the typed object rather than the raw text that
        // refuseVideo and acceptVideo pass on.
        HttpRequestUtils.postRequest(billUrl, params, new JsonResponseCallback<BillResult>() {
            @Override
            public void onFailure(int errorCode, String description) {
                if (callback != null) {
                    callback.onFailure(errorCode);
                }
            }

            @Override
            public void onSuccess2(BillResult result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Reads the list saved by getPresents and parses it again on each subscription. With no
     * scheduler applied, the cache read runs on the subscribing thread. When nothing is cached, it
     * emits null and then completes rather than failing, so subscribers must handle a null list.
     */
    public Observable<List<Present>> getCachedPresents() {
        return Observable.create(new Observable.OnSubscribe<List<Present>>() {
            @Override
            public void call(Subscriber<? super List<Present>> subscribe) {
                List<Present> presents = null;
                FileCache fileCache = FileCache.getInstance();
                String json = fileCache.getValue("https://server.example/dondon/facade/inter/pList");
                if (json != null) {
                    presents = com.alibaba.fastjson.JSON.parseArray(json, Present.class);
                }
                subscribe.onNext(presents);
                subscribe.onCompleted();
            }
        });
    }

    /**
     * No request is sent until subscription, and each new subscription posts again. Exactly one
     * outcome is delivered per request: onNext followed by onCompleted, or onError.
     */
    public Observable<List<Present>> getPresents() {
        return Observable.create(new Observable.OnSubscribe<List<Present>>() {
            @Override
            public void call(final Subscriber<? super List<Present>> subscriber) {
                RequestParams params = new RequestParams();
                params.put("accid", UserSession.getAccid());
                HttpRequestUtils.postRequest("https://server.example/dondon/facade/inter/pList", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                        // Transport or HTTP-level failures become an HttpException carrying the
                        // status code and the throwable's message.
                        subscriber.onError(new HttpException(statusCode, throwable.getMessage()));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Logger.json(response.toString());
                        // An HTTP success can still be a server-side failure: the body's state
                        // must equal 200. optInt yields 0 when state is absent, so a body without
                        // state also ends in PresentException with code 0.
                        final int code = response.optInt("state");
                        if (code == 200) {
                            String results = response.optString("data");
                            // The raw data string is stored before parsing, so the cached copy is
                            // the same text that is parsed here.
                            FileCache fileCache = FileCache.getInstance();
                            // keep the list for getCachedPresents()
                            fileCache.cache("https://server.example/dondon/facade/inter/pList", results);
                            List<Present> presents = com.alibaba.fastjson.JSON.parseArray(results, Present.class);
                            subscriber.onNext(presents);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new PresentException(code, "get present failed"));
                        }
                    }
                });
            }
        });
    }

    /**
     * accid names the receiver and is sent as targetId, while the sender is always the session
     * user. Every body's state code is emitted as the value, including non-200 ones, so the
     * subscriber judges success. Only transport failures reach onError.
     */
    public Observable<Integer> givePresent(String accid, long channelId, String itemId) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                RequestParams params = new RequestParams();
                params.put("accid", UserSession.getAccid());
                params.put("channelId", channelId);
                params.put("targetId", accid);
                params.put("itemId", itemId);
                HttpRequestUtils.postRequest("https://server.example/dondon/facade/inter/givePresent", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                        subscriber.onError(new HttpException(statusCode, "request present list failed"));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Logger.json(response.toString());
                        int code = response.optInt("state");
                        // Unlike getPresents, no state check happens here; a state of 0 from a
                        // missing field is emitted as 0.
                        subscriber.onNext(code);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * accid is sent as send_accid next to the session user's accid. A state of 200 yields the
     * parsed PresentRecv list, and any other state gives a PresentException. Nothing is cached, so
     * each subscription asks the server again.
     */
    public Observable<List<PresentRecv>> getReceivedPresents(String accid) {
        return Observable.create(new Observable.OnSubscribe<List<PresentRecv>>() {
            @Override
            public void call(final Subscriber<? super List<PresentRecv>> subscriber) {
                RequestParams params = new RequestParams();
                params.put("accid", UserSession.getAccid());
                params.put("send_accid", accid);
                HttpRequestUtils.postRequest("https://server.example/dondon/facade/roster/getPresentList", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                        subscriber.onError(new HttpException(statusCode, "get receive present failed"));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Logger.json(response.toString());
                        final int code = response.optInt("state");
                        if (code == 200) {
                            String results = response.optString("data");
                            List<PresentRecv> presents = com.alibaba.fastjson.JSON.parseArray(results, PresentRecv.class);
                            subscriber.onNext(presents);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new PresentException(code, "get receive present failed"));
                        }
                    }
                });
            }
        });
    }

    /**
     * Failures reach the callback as bare integers from two sources: the HTTP status code when the
     * transport fails, and the body's state when it is not 200. The value alone cannot tell these
     * apart; HTTP 500 and state 500 both arrive as onFailure(500).
     */
    public void pullNotices(final Callback<List<SystemMsgModel>> callback) {
        RequestParams params = new RequestParams();
        params.put("accid", UserSession.getAccid());
        HttpRequestUtils.postRequest("https://server.example/dondon/facade/notice/pull", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
                // Only the transport-failure branch is logged; a non-200 state is reported to the
                // callback without a log line.
                Logger.d("onFailure->https://server.example/dondon/facade/notice/pull : " + statusCode);
                if (callback != null) {
                    callback.onFailure(statusCode);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                final int code = response.optInt("state");
                if (code == 200) {
                    // The data field is parsed as a JSON array of SystemMsgModel; a missing field
                    // gives optString's empty string.
                    List<SystemMsgModel> results =
                            com.alibaba.fastjson.JSON.parseArray(response.optString("data"), SystemMsgModel.class);
                    if (callback != null) {
                        callback.onSuccess(results);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(code);
                    }
                }
            }
        });
    }

    /**
     * accid, targetId and channelId are sent as anchor, fans and channel, while the session user's
     * accid is sent separately as accid. The three values mean different parties here than the
     * same names do elsewhere in this class.
     */
    public static void getTop5IntimateList(String accid, String targetId, String channelId,
                                           final Callback<List<IntimateItem>> callback) {
        RequestParams params = new RequestParams("accid", UserSession.getAccid());
        params.put("anchor", accid);
        params.put("fans", targetId);
        params.put("channel", channelId);
        String url = "https://server.example/dondon/facade/intimacy/getTop5List";
        HttpRequestUtils.postRequest(url, params, new JsonResponseCallback() {
            @Override
            public void onFailure(int errorCode, String description) {
                if (callback != null) {
                    callback.onFailure(errorCode);
                }
            }

            @Override
            public void onSuccess2(Object result) {
                String jsonStr = (String) result;
                handleResult(jsonStr);
            }

            // Parsing happens only when a callback exists, so a null callback skips the work
            // entirely; a parse error would be thrown inside the response handler, not passed to
            // onFailure.
            public void handleResult(String jsonStr) {
                if (callback != null) {
                    List<IntimateItem> items = com.alibaba.fastjson.JSON.parseArray(jsonStr, IntimateItem.class);
                    callback.onSuccess(items);
                }
            }
        });
    }

    /**
     * The nested holder is initialized only when getInstance first reads its field, so the
     * ServerApi is built lazily and once, with the JVM's class initialization making that step
     * thread-safe.
     */
    static class SingletonHolder {
        static final ServerApi instance = new ServerApi();
    }

}
