/*
 * Wraps the app server's anchor, album, short-video, comment, video-call, invite and VIP endpoints
 * in static methods. Each method builds a loopj RequestParams, sends it through HttpRequestUtils,
 * and turns the response handler's outcome into the caller's callback. Most requests start from
 * the accid that UserSession.getAccid returns at call time, while a few take the account id from
 * the caller. Three handler styles appear: JsonResponseCallback (onFailure/onSuccess2) and
 * JsonResponseHandler (onError/onSuccess) are typed with fastjson classes, while loopj's
 * JsonHttpResponseHandler hands back org.json objects. No state is shared between calls, and the
 * adapters check the caller's callback for null before forwarding.
 */
package com.ellelor.dongdong.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.model.AnchorVideoInfo;
import com.ellelor.dongdong.model.CommentListInfo;
import com.ellelor.dongdong.model.FlowerListForVideoInfo;
import com.ellelor.dongdong.model.ShareInfoModel;
import com.ellelor.dongdong.utils.HttpRequestUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unqualified JSONObject here is org.json's, imported at the top, and the fastjson JSONObject
 * is always written with its full package name. JSONArray is fastjson's, so callers must pass
 * callbacks typed to match.
 */
public class AnchorApi {

    /**
     * Asks the server to use the album image imgId as the cover. On success the callback receives
     * the fixed value 200, whatever the JSONArray body holds. On failure it gets the status code
     * and message unchanged.
     */
    public static void changeCover(String imgId, final ResultCallback2<Integer> callback){
        RequestParams params = new RequestParams("accid", UserSession.getAccid());
        params.put("imgId", imgId);
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon/facade/ainfo/changeCover",
                params,
                new JsonResponseCallback<JSONArray>() {
                    @Override
                    public void onFailure(int statusCode, String s) {
                        if(callback != null) {
                            callback.onFailure(statusCode, s);
                        }
                    }

                    @Override
                    public void onSuccess2(JSONArray jsonObject) {
                        if(callback != null) {
                            callback.onSuccess(200);
                        }
                    }
                });
    }

    /**
     * Uploads a verification video plus an optional cover image as multipart files. A null cover
     * leaves the cover part out.
     */
    public static void uploadAuthVideo(String filePath, String cover, final Callback<Void> callback){
        RequestParams params = new RequestParams("accid",UserSession.getAccid());
        try {
            // The video is attached first, so if it cannot be found the cover is never tried.
            // RequestParams.put throws FileNotFoundException when a file cannot be found.
            params.put("file", new File(filePath));
            if(cover != null){
                params.put("cover",new File(cover));
            }
        } catch (FileNotFoundException e) {
            // A file that cannot be attached is reported with the status 10000, and no network
            // call is made.
            if(callback != null){
                callback.onFailure(10000);
            }
            // Returning here keeps the request from going out after the failure has already been
            // reported.
            return;
        }

        // Unlike the other methods here, which use postRequest or a GET helper, this one goes
        // through postWithTimeout with an explicit timeout argument of 90*1000, i.e. 90000.
        HttpRequestUtils.postWithTimeout("https://www.appserver.example/dondon/facade/ainfo/uploadAuthVideo", 90*1000, params, new JsonResponseCallback<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onFailure(int statusCode, String s) {
                if(callback != null){
                    callback.onFailure(statusCode);
                }
            }

            @Override
            public void onSuccess2(com.alibaba.fastjson.JSONObject result) {
                // Success carries no data: the fastjson body is dropped and onSuccess receives
                // null.
                if(callback != null){
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * Deletes album images. imgIds travels as one string parameter, so it reaches the server
     * exactly as the caller formatted it, and the response JSONArray is forwarded as is.
     */
    public static void deleteAlbumImage(String imgIds, final ResultCallback2<JSONArray> callback){
        RequestParams params = new RequestParams("accid", UserSession.getAccid());
        params.put("imgIds", imgIds);
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon/facade/ainfo/delAlbum", params, new JsonResponseCallback<JSONArray>() {
            @Override
            public void onFailure(int statusCode, String s) {
                if(callback != null) {
                    callback.onFailure(statusCode, s);
                }
            }

            @Override
            public void onSuccess2(JSONArray b2) {
                if(callback != null) {
                    callback.onSuccess(b2);
                }
            }
        });
    }

    /**
     * Fetches the price list for the session account. On failure only the status code reaches the
     * Callback, and the message is dropped.
     */
    public static void getAnchorPriceList(final Callback<JSONArray> callback){
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon/facade/ainfo/getAnchorPriceList", new RequestParams("accid", UserSession.getAccid()), new JsonResponseCallback<JSONArray>() {
            @Override
            public void onFailure(int statusCode, String s) {
                if(callback != null) {
                    callback.onFailure(statusCode);
                }
            }

            @Override
            public void onSuccess2(JSONArray b2) {
                if(callback != null) {
                    callback.onSuccess(b2);
                }
            }
        });
    }

    /**
     * Pages through a video's comments with a GET request that sends no accid. The caller's
     * callback is itself a JsonResponseCallback, and the wrapper forwards onFailure and onSuccess2
     * with the same arguments, so the parsed CommentListInfo arrives unchanged.
     */
    public static void getCommentList(String vid, int page, final JsonResponseCallback<CommentListInfo> callback){
        RequestParams params = new RequestParams();
        params.add("videoId", vid);
        // Putting an int stores its decimal string form, e.g. page 2 is sent as "2".
        params.put("page", page);
        HttpRequestUtils.getRequestWithParams("https://www.appserver.example/dondon-video/miniVideo/getVideoCommentList", params, new JsonResponseCallback<CommentListInfo>() {
            @Override
            public void onFailure(int statusCode, String s) {
                if(callback != null) {
                    callback.onFailure(statusCode, s);
                }
            }

            @Override
            public void onSuccess2(CommentListInfo result) {
                if(callback != null) {
                    callback.onSuccess2(result);
                }
            }
        });
    }

    /**
     * Deletes a comment on behalf of creatorId, which is sent as accid in place of the session
     * account, and type is passed through unchanged. On success the callback receives the
     * commentId argument itself, captured as final, not the server's string, so the caller learns
     * which comment the request named.
     */
    public static void deleteComment(final String commentId, final String creatorId, int type, final Callback<String> callback){
        RequestParams params = new RequestParams("accid", creatorId);
        params.add("commentId", commentId);
        params.put("type", type);
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon-video/miniVideo/deleteComment", params, new JsonResponseCallback<String>() {
            @Override
            public void onFailure(int statusCode, String s) {
                if(callback != null) {
                    callback.onFailure(statusCode);
                }
            }

            @Override
            public void onSuccess2(String s) {
                if(callback != null) {
                    callback.onSuccess(commentId);
                }
            }
        });
    }

    /**
     * Posts a comment or a reply to a video, with the session account as creatorId. type and priv
     * are sent as "type" and "ispriv", and commentId and targetId go along as given.
     */
    public static void replyComment(String vid, String content, int type, int priv,String commentId,String targetId, final JsonResponseCallback<String> callback){
        RequestParams params = new RequestParams("creatorId", UserSession.getAccid());
        params.add("videoId", vid);
        params.add("content", content);
        params.put("type", type);
        params.put("ispriv", priv);
        params.add("commentId", commentId);
        params.add("targetId", targetId);
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon-video/miniVideo/videoCommentOrReply", params, new JsonResponseCallback<String>() {
            @Override
            public void onFailure(int statusCode, String s) {
                if(callback != null) {
                    callback.onFailure(statusCode, s);
                }
            }

            @Override
            public void onSuccess2(String s) {
                // The server's string is not forwarded: the caller's onSuccess2 is called with
                // null, so only the fact of success reaches it.
                if(callback != null){
                    callback.onSuccess2(null);
                }
            }
        });
    }

    /**
     * Deletes one video for the session account. Success forwards null and failure forwards only
     * the status code.
     */
    public static void deleteVideo(String videoId, final Callback<Void> callback){
        RequestParams params = new RequestParams("videoId", videoId);
        params.add("accid", UserSession.getAccid());
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon-video/miniVideo/deleteVideo", params, new JsonResponseCallback<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onFailure(int statusCode, String s) {
                if(callback != null){
                    callback.onFailure(statusCode);
                }
            }

            @Override
            public void onSuccess2(com.alibaba.fastjson.JSONObject result) {
                if(callback != null){
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * Sends a praise for the video from the session account. The caller's
     * JsonResponseCallback<Void> gets onSuccess2(null) because the fastjson body is discarded.
     */
    public static void praiseVideo(String videoId, final JsonResponseCallback<Void> callback){
        RequestParams params = new RequestParams("videoId", videoId);
        params.add("accid", UserSession.getAccid());
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon-video/miniVideo/praiseVideo", params, new JsonResponseCallback<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onFailure(int statusCode, String s) {
                if(callback != null){
                    callback.onFailure(statusCode, s);
                }
            }

            @Override
            public void onSuccess2(com.alibaba.fastjson.JSONObject result) {
                if(callback != null){
                    callback.onSuccess2(null);
                }
            }
        });
    }

    /**
     * Starts a video call between userId and anchorId on the billing service's back route.
     * JsonResponseHandler's onError supplies the status, the error body as a fastjson JSONObject
     * and a string, and all three go to ResultCallback3.onError. The caller can therefore read
     * server error details, which the Callback-based methods lose.
     */
    public static void startVideo(String anchorId, String userId, final ResultCallback3<com.alibaba.fastjson.JSONObject> callback){
        RequestParams params = new RequestParams();
        params.put("accid", userId);
        params.put("anchorId", anchorId);
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon-billing/facade/disc/back/startVideo", params, new JsonResponseHandler<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onError(int statusCode, com.alibaba.fastjson.JSONObject e, String s) {
                if(callback != null){
                    callback.onError(statusCode, e, s);
                }
            }

            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                if(callback != null){
                    callback.onSuccess(jsonObject);
                }
            }
        });
    }

    /**
     * Makes the same call-start request as startVideo, but for the session account and on the V2
     * route.
     */
    public static void startVideoV2(String anchorId, String price, final ResultCallback3<com.alibaba.fastjson.JSONObject> callback){
        RequestParams params = new RequestParams("accid", UserSession.getAccid());
        params.put("anchorId", anchorId);
        // TextUtils.isEmpty is true for both null and "", so either one sends no price field. For
        // example, price "30" adds price=30, while "" leaves the field out.
        if(!TextUtils.isEmpty(price)){
            params.put("price", price);
        }

        HttpRequestUtils.postRequest("https://www.appserver.example/dondon-billing/facade/disc/startVideoV2", params, new JsonResponseHandler<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onError(int statusCode, com.alibaba.fastjson.JSONObject e, String s) {
                if(callback != null){
                    callback.onError(statusCode, e, s);
                }
            }

            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                if(callback != null){
                    callback.onSuccess(jsonObject);
                }
            }
        });
    }

    /**
     * Reports that the anchor accepted the call identified by channelId, and put stores that long
     * in its string form. A success passes the fastjson body through.
     */
    public static void acceptVideoCall(String anchorId, String userId, long channelId, final Callback<com.alibaba.fastjson.JSONObject> callback){
        RequestParams params = new RequestParams();
        params.put("accid", userId);
        params.put("anchorId", anchorId);
        params.put("channelId", channelId);
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon-billing/facade/disc/back/acceptVideo", params, new JsonResponseHandler<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                if(callback != null){
                    callback.onSuccess(jsonObject);
                }
            }

            @Override
            public void onError(int statusCode, com.alibaba.fastjson.JSONObject errorResponse, String errorString) {
                // The error body and message from onError are dropped here, so the Callback sees
                // only the status code.
                if(callback != null){
                    callback.onFailure(statusCode);
                }
            }
        });
    }

    /**
     * Reports a refused call, sending type and waiTime as strings via put. As in acceptVideoCall,
     * errors reach the Callback as a status code only, while a success passes the fastjson body
     * through.
     */
    public static void refuseVideoCall(String anchorId, String userId, int type, long waiTime, final Callback<com.alibaba.fastjson.JSONObject> callback){
        RequestParams params = new RequestParams();
        params.put("accid", userId);
        params.put("anchorId", anchorId);
        params.put("type", type);
        params.put("waiTime", waiTime);
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon-billing/facade/disc/back/refuseVideo", params, new JsonResponseHandler<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                if(callback != null){
                    callback.onSuccess(jsonObject);
                }
            }

            @Override
            public void onError(int statusCode, com.alibaba.fastjson.JSONObject errorResponse, String errorString) {
                if(callback != null){
                    callback.onFailure(statusCode);
                }
            }
        });
    }

    /**
     * Sends flowers to a video from the session account, with creatorId sent as targetId. The
     * caller's JsonResponseCallback receives the fastjson body unchanged.
     */
    public static void sendFlower(String vid, String creatorId, final JsonResponseCallback<com.alibaba.fastjson.JSONObject> callback){
            RequestParams params = new RequestParams("videoId", vid);
            params.add("accid", UserSession.getAccid());
            params.add("targetId",creatorId);
            HttpRequestUtils.postRequest("https://www.appserver.example/dondon-video/miniVideo/flowers", params, new JsonResponseCallback<com.alibaba.fastjson.JSONObject>() {
                @Override
                public void onFailure(int statusCode, String s) {
                    if(callback != null) {
                        callback.onFailure(statusCode, s);
                    }
                }

                @Override
                public void onSuccess2(com.alibaba.fastjson.JSONObject result) {
                    if(callback != null) {
                        callback.onSuccess2(result);
                    }
                }
            });

    }

    /**
     * Pages through a video's flower list with a GET request. Unlike getCommentList, this request
     * also carries the session accid.
     */
    public static void getFlowerList(String vid, int page, final JsonResponseCallback<FlowerListForVideoInfo> callback){
        RequestParams params = new RequestParams("accid", UserSession.getAccid());
        params.add("videoId", vid);
        params.put("page", page);
        HttpRequestUtils.getRequestWithParams("https://www.appserver.example/dondon-video/miniVideo/getFlowerList", params, new JsonResponseCallback<FlowerListForVideoInfo>() {
            @Override
            public void onFailure(int statusCode, String s) {
                if(callback != null){
                    callback.onFailure(statusCode, s);
                }
            }

            @Override
            public void onSuccess2(FlowerListForVideoInfo result) {
                if(callback != null){
                    callback.onSuccess2(result);
                }
            }
        });
    }

    /**
     * Loads one video's details for the given userId, not necessarily the session account. Because
     * the handler is typed AnchorVideoInfo, the parsed object goes straight to Callback.onSuccess.
     */
    public static void getVideoInfo(String userId, String vid, final Callback<AnchorVideoInfo> callback){
        RequestParams params = new RequestParams("videoId", vid);
        params.add("accid", userId);
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon-video/miniVideo/getVideoInfo", params, new JsonResponseCallback<AnchorVideoInfo>() {
            @Override
            public void onFailure(int statusCode, String s) {
                if(callback != null) {
                    callback.onFailure(statusCode);
                }
            }

            @Override
            public void onSuccess2(AnchorVideoInfo anchorVideoInfo) {
                if(callback != null) {
                    callback.onSuccess(anchorVideoInfo);
                }
            }
        });
    }


    /**
     * Fetches share data for a video. The response arrives as a generic fastjson JSONObject and is
     * converted into ShareInfoModel below.
     */
    public static  void getVideoShareInfo(String videoId, final Callback<ShareInfoModel> callback){
        RequestParams params = new RequestParams("videoId", videoId);
        params.add("accid", UserSession.getAccid());

        HttpRequestUtils.postRequest("https://www.appserver.example/dondon/facade/share/video", params, new JsonResponseCallback<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onFailure(int statusCode, String s) {
                if(callback != null) {
                    callback.onFailure(statusCode);
                }
            }

            @Override
            public void onSuccess2(com.alibaba.fastjson.JSONObject jsonObject) {
                if(callback != null) {

                    // A null body is reported as a successful null rather than a failure, so
                    // callers must null-check the model.
                    if(jsonObject == null){
                        callback.onSuccess(null);
                    }else{
                        // Converts by serializing the object back to a JSON string and parsing
                        // that into ShareInfoModel, so field mapping follows fastjson's rules for
                        // that class.
                        callback.onSuccess(com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toJSONString(), ShareInfoModel.class));
                    }
                }
            }
        });
    }


    /**
     * Queries the anchor state for userId and forwards the raw fastjson object, leaving the caller
     * to read its fields.
     */
    public static void getAnchorState(String userId, final Callback<com.alibaba.fastjson.JSONObject> callback){
        RequestParams params = new RequestParams("accid", userId);
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon/facade/ainfo/anchorState", params, new JsonResponseCallback<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onFailure(int statusCode, String s) {
                if(callback != null) {
                    callback.onFailure(statusCode);
                }
            }

            @Override
            public void onSuccess2(com.alibaba.fastjson.JSONObject result) {
                if(callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    // type 1 accepts the invite, type 9 declines it
    public static void acceptInvite(boolean accept, final JsonResponseCallback<Boolean> callback){
        // Sends only the session accid and the type chosen from accept.
        RequestParams params = new RequestParams();
        params.put("accid", UserSession.getAccid());
        params.put("type", accept ? 1 : 9);
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon/facade/ainfo/acceptInvite", params, new JsonResponseCallback<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onFailure(int statusCode, String s) {
                if(callback != null) {
                    callback.onFailure(statusCode, s);
                }
            }

            @Override
            public void onSuccess2(com.alibaba.fastjson.JSONObject result) {
                if(callback != null) {
                    // A true "result" field gives true. A null body, or a "result" that is missing
                    // or false, gives false, since fastjson's getBooleanValue returns false when
                    // the value is absent.
                    callback.onSuccess2(result != null && result.getBooleanValue("result"));
                }
            }
        });
    }

    /**
     * Places a call from uid to anchorId. The two parameters are collected in a HashMap and copied
     * into RequestParams through its map constructor.
     */
    public static void callout(String uid, String anchorId, final Callback<Boolean> callback){
        Map<String, String> map = new HashMap<String, String>();
        map.put("accid", uid);
        map.put("anchorId", anchorId);
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon/facade/ainfo/callout", new RequestParams(map), new JsonResponseCallback<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onFailure(int statusCode, String s) {
                if(callback != null)
                    callback.onFailure(statusCode);
            }

            @Override
            public void onSuccess2(com.alibaba.fastjson.JSONObject result) {
                // When the body is null, neither onSuccess nor onFailure is called, so the caller
                // hears nothing for that request. Otherwise "result" is read as in acceptInvite,
                // giving false when it is absent.
                if (result != null) {
                    if(callback != null)
                        callback.onSuccess(result.getBooleanValue("result"));
                }
            }
        });
    }

    /**
     * Posts the caller-supplied fields and hands back an org.json object. This override is loopj's
     * JSONObject overload, so only a response body that parses as a JSON object arrives here.
     */
    public static void getAnchorBasic(Map<String,String> map, final Callback<JSONObject> callback){
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon/facade/ainfo/anchorBasic", new RequestParams(map), new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                // temp starts as the received object, so if re-parsing fails the original is still
                // delivered.
                JSONObject temp = jsonObject;
                String jsonStr = jsonObject.toString();
                // Logs the body as formatted JSON before the copy is made.
                com.orhanobut.logger.Logger.json(jsonObject.toString());
                try {
                    // Parsing the object's own string form builds a separate JSONObject with the
                    // same content, so the caller can change it without touching the instance the
                    // handler received.
                    temp = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(callback != null)
                    callback.onSuccess(temp);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject jsonObject) {
                // The failure overload forwards only the status code, and the Throwable and any
                // error body are dropped.
                if(callback != null )
                    callback.onFailure(statusCode);
            }
        });
    }


    /**
     * Posts the caller's map and returns the org.json response as received, without the copy step
     * used in getAnchorBasic.
     */
    public static void getAuthState(Map<String,String> map, final Callback<JSONObject> callback){
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon/facade/ainfo/authState", new RequestParams(map), new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                if(callback != null)
                    callback.onSuccess(jsonObject);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject jsonObject) {
                if(callback != null )
                    callback.onFailure(statusCode);
            }
        });
    }


    /**
     * Submits verification data from the caller's map, using the same passthrough shape as
     * getAuthState: the body on success, only the status code on failure.
     */
    public static void submitAuth(Map<String,String> map, final Callback<JSONObject> callback){
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon/facade/ainfo/submitAuth", new RequestParams(map), new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                if(callback != null)
                    callback.onSuccess(jsonObject);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject jsonObject) {
                if(callback != null )
                    callback.onFailure(statusCode);
            }
        });
    }


    /**
     * Reads invite data for the session account and delivers a re-parsed copy. It falls back to
     * the original object on a JSONException, as in getAnchorBasic, but without the logging.
     */
    public static void getInviteInfo(final Callback<JSONObject> callback){
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon/facade/invite/vip/inviteInfo", new RequestParams("accid", UserSession.getAccid()), new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                JSONObject temp = jsonObject;
                String jsonStr = jsonObject.toString();
                try {
                    temp = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(callback != null)
                    callback.onSuccess(temp);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject jsonObject) {
                if(callback != null )
                    callback.onFailure(statusCode);
            }
        });
    }

    /**
     * Requests a VIP exchange for the given vipType, sent in its string form, and handles the
     * response with the same copy-and-fallback pattern.
     */
    public static void exchangeVip(int vipType, final Callback<JSONObject> callback){
        RequestParams params = new RequestParams("accid", UserSession.getAccid());
        params.put("vipType", vipType);

        HttpRequestUtils.postRequest("https://www.appserver.example/dondon/facade/invite/vip/vipExchange", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                JSONObject temp = jsonObject;
                String jsonStr = jsonObject.toString();
                try {
                    temp = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(callback != null)
                    callback.onSuccess(temp);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject jsonObject) {
                if(callback != null )
                    callback.onFailure(statusCode);
            }
        });
    }

    /**
     * Requests the VIP privilege upgrade for the session account, sending only accid, and delivers
     * a re-parsed copy of the reply.
     */
    public static void upgradeVipPrivilege(final Callback<JSONObject> callback){
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon/facade/duser/vipPrivilegeUpgrade", new RequestParams("accid", UserSession.getAccid()), new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                JSONObject temp = jsonObject;
                String jsonStr = jsonObject.toString();
                try {
                    temp = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(callback != null)
                    callback.onSuccess(temp);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject jsonObject) {
                if(callback != null )
                    callback.onFailure(statusCode);
            }
        });
    }

    /**
     * Fetches the level description for the given accid, which is put into a one-entry map before
     * becoming RequestParams.
     */
    public static void getAnchorLevelDesc(String accid, final Callback<JSONObject> callback){
        Map<String,String> map = new HashMap<String,String>();
        map.put("accid", accid);
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon/facade/ainfo/getAnchorLevelDesc", new RequestParams(map), new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                JSONObject temp = jsonObject;
                String jsonStr = jsonObject.toString();
                try {
                    temp = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(callback != null)
                    callback.onSuccess(temp);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject jsonObject) {
                if(callback != null )
                    callback.onFailure(statusCode);
            }
        });
    }

    /**
     * Uploads album files, using each map key as the multipart field name. A null map sends only
     * accid.
     */
    public static void uploadAlbum(Map<String,File> files, final Callback<JSONArray> callback){
        RequestParams params = new RequestParams("accid", UserSession.getAccid());
        if(files != null){
            for (Map.Entry<String, File> e : files.entrySet()){
                try {
                    params.put(e.getKey(), e.getValue());
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // The server's JSONArray is forwarded as is, and a failure passes only the status code.
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon/facade/ainfo/uploadAlbum", params, new JsonResponseCallback<JSONArray>() {
            @Override
            public void onFailure(int statusCode, String s) {
                if(callback != null){
                    callback.onFailure(statusCode);
                }
            }

            @Override
            public void onSuccess2(JSONArray b2) {
                if(callback != null){
                    callback.onSuccess(b2);
                }
            }

        });
    }

    /**
     * Posts the caller-provided anchor fields to the modify endpoint and passes the org.json body
     * through unchanged.
     */
    public static void modifyAnchorInfo(Map<String, String> map, final Callback<JSONObject> callback){
        HttpRequestUtils.postRequest("https://www.appserver.example/dondon/facade/ainfo/modify", new RequestParams(map), new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                if(callback != null)
                    callback.onSuccess(jsonObject);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject jsonObject) {
                if(callback != null )
                    callback.onFailure(statusCode);
            }
        });
    }

    /**
     * Sends a plain GET with no parameters, so no accid goes out. The result is a re-parsed copy
     * with fallback as in getAnchorBasic, and failures give only the status code.
     */
    public static void getAwards(final Callback<JSONObject> callback){
        HttpRequestUtils.getRequest("https://www.appserver.example/dondon/facade/ainfo/getAwards", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                JSONObject temp = jsonObject;
                String jsonStr = jsonObject.toString();
                try {
                    temp = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null)
                    callback.onSuccess(temp);
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                if (callback != null)
                    callback.onFailure(i);
            }
        });
    }

}
