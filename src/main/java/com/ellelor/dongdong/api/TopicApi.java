/*
 * Wraps the topic endpoints. Each static method builds request parameters, often starting from the
 * session's accid, and sends them through HttpRequestUtils as POST or GET. It then adapts the
 * result for the caller. Methods that take a Callback get only the status code on failure, while
 * those taking a JsonResponseCallback also receive the server message. JSON results become model
 * objects by serializing back to text and reparsing with fastjson. Every adapter checks for a null
 * caller callback, so the request goes out even without one.
 */
package com.ellelor.dongdong.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.model.CommentListInfo;
import com.ellelor.dongdong.model.DynamicInfo;
import com.ellelor.dongdong.model.FlowerListInfo;
import com.ellelor.dongdong.model.LastTopicInfo;
import com.ellelor.dongdong.model.TopicInfo;
import com.ellelor.dongdong.model.TopicThemeInfo;
import com.ellelor.dongdong.utils.HttpRequestUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

public class TopicApi {

    /**
     * 发布话题
     *
     * @param themeId  主题ID
     * @param theme    自定义主题
     * @param content  内容
     * @param sortId   排序ID
     * @param files    文件
     * @param callback 回调
     */
    public static void publishTopic(int themeId, String theme, String content,
                                    int sortId, Map<String, File> files,
                                    final Callback<Void> callback) {
        RequestParams params = new RequestParams("accid",
                UserSession.getAccid());

        // Values of 0 and above are sent; -1 or any lower value leaves themeId out. Both themeId
        // and a non-empty theme can be sent together.
        if (themeId > -1) {
            params.put("themeId", themeId);
        }

        if (!TextUtils.isEmpty(theme)) {
            params.put("theme", theme);
        }

        // content and sortId are always sent, unlike the optional fields above.
        params.put("content", content);
        params.put("sortId", sortId);

        if (files != null) {

            // Each map key becomes the multipart field name for its file.
            for (Map.Entry<String, File> entry : files.entrySet()) {
                try {
                    params.put(entry.getKey(), entry.getValue());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        HttpRequestUtils.postRequest("https://www.service.example/dondon-video/facade/topic/publishTopic", params,
                new JsonResponseCallback<JSONObject>() {

                    @Override
                    public void onSuccess2(JSONObject result) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (callback != null) {
                            callback.onFailure(statusCode);
                        }
                    }
                });
    }

    public static void getTopicThemes(final Callback<List<TopicThemeInfo>> callback) {
        // No parameters are sent, so the theme list does not depend on the session user.
        HttpRequestUtils.postRequest("https://www.service.example/dondon-video/facade/topic/getTopicTheme", (RequestParams) null,
                new JsonResponseCallback<JSONArray>() {

                    @Override
                    public void onSuccess2(JSONArray result) {
                        if (callback != null) {
                            // The array is serialized back to text and reparsed with fastjson to
                            // get typed TopicThemeInfo items.
                            callback.onSuccess(JSONObject.parseArray(result.toJSONString(),
                                    TopicThemeInfo.class));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (callback != null) {
                            callback.onFailure(statusCode);
                        }
                    }
                });
    }

    public static void getFlowerList(String topicId, int page, final JsonResponseCallback<FlowerListInfo> callback) {
        RequestParams params = new RequestParams("accid", UserSession.getAccid());
        params.add("topicId", topicId);
        params.put("page", page);
        // Uses GET with query parameters. The typed entity is passed straight through, and a
        // failure forwards both state and message.
        HttpRequestUtils.getRequestWithParams("https://www.service.example/dondon-video/facade/topic/getFlowerList", params, new JsonResponseCallback<FlowerListInfo>() {
            @Override
            public void onFailure(int state, String message) {
                if (callback != null) {
                    callback.onFailure(state, message);
                }
            }

            @Override
            public void onSuccess2(FlowerListInfo entity) {
                if (callback != null) {
                    callback.onSuccess2(entity);
                }
            }
        });
    }

    public static void getDynamicList(String accid, int page, String url,
                                      final Callback<DynamicInfo> callback) {
        // An empty or null accid returns before any request is made, so the callback is never
        // called at all.
        if (TextUtils.isEmpty(accid)) {
            return;
        }

        RequestParams params = new RequestParams("accid", accid);
        params.put("page", page);
        // When listing another user's items, the viewer's own accid is sent as userId. For the
        // session user's own list it is omitted.
        if (!accid.equals(UserSession.getAccid())) {
            params.put("userId", UserSession.getAccid());
        }

        // The endpoint is chosen by the caller rather than fixed here.
        HttpRequestUtils.postRequest(url, params,
                new JsonResponseCallback<JSONObject>() {

                    @Override
                    public void onSuccess2(JSONObject result) {
                        if (callback != null) {
                            // A null result is reported as a success with null, not as an error.
                            if (result == null) {
                                callback.onSuccess(null);
                            } else {
                                DynamicInfo info = JSONObject.parseObject(result.toJSONString(),
                                        DynamicInfo.class);
                                callback.onSuccess(info);
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (callback != null) {
                            callback.onFailure(statusCode);
                        }
                    }
                });
    }

    public static void getTopicInfo(String topicId, final JsonResponseCallback<TopicInfo> callback) {

        RequestParams params = new RequestParams();
        params.add("accid", UserSession.getAccid());
        params.add("topicId", topicId);
        // The data is requested as a JSONObject and converted afterwards, so a null data field
        // becomes onSuccess2(null) instead of going through the conversion.
        HttpRequestUtils.getRequestWithParams("https://www.service.example/dondon-video/facade/topic/getTopicInfo", params, new JsonResponseCallback<JSONObject>() {
            @Override
            public void onFailure(int state, String message) {
                if (callback != null) {
                    callback.onFailure(state, message);
                }
            }

            @Override
            public void onSuccess2(JSONObject entity) {
                if (callback != null) {
                    if (entity == null) {
                        callback.onSuccess2(null);
                    } else {
                        callback.onSuccess2(JSONObject.parseObject(entity.toJSONString(), TopicInfo.class));
                    }
                }
            }
        });
    }

    public static void deleteTopic(final String topicId, final Callback<String> callback) {
        RequestParams params = new RequestParams("accid", UserSession.getAccid());
        params.add("topicId", topicId);
        // Success reports null, not the topicId, so the caller must keep its own reference to the
        // deleted topic.
        HttpRequestUtils.postRequest("https://www.service.example/dondon-video/facade/topic/deleteTopic", params, new JsonResponseCallback<String>() {
            @Override
            public void onSuccess2(String data) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(int state, String message) {
                if (callback != null) {
                    callback.onFailure(state);
                }
            }
        });
    }

    public static void commentOrReply(String topicId, String content, int type, int isPriv, String commentId, String targetId, final JsonResponseCallback<String> callback) {
        // The session user is sent as creatorId here, not under the accid key used elsewhere.
        RequestParams params = new RequestParams("creatorId", UserSession.getAccid());
        params.add("topicId", topicId);
        params.add("content", content);
        params.put("type", type);
        // Sent under the key ispriv, which is spelled differently from the isPriv argument.
        params.put("ispriv", isPriv);
        params.add("commentId", commentId);
        params.add("targetId", targetId);
        HttpRequestUtils.postRequest("https://www.service.example/dondon-video/facade/topic/commentOrReply", params, new JsonResponseCallback<String>() {
            @Override
            public void onFailure(int state, String message) {
                if (callback != null) {
                    callback.onFailure(state, message);
                }
            }

            @Override
            public void onSuccess2(String data) {
                if (callback != null) {
                    // The server's data string is discarded, and callers receive null on success.
                    callback.onSuccess2(null);
                }
            }
        });
    }

    public static void deleteComment(final String commentId, String accid, int type, final Callback<String> callback) {
        // Unlike most calls here, the accid comes from the caller rather than from the session.
        RequestParams params = new RequestParams("accid", accid);
        params.add("commentId", commentId);
        params.put("type", type);
        HttpRequestUtils.postRequest("https://www.service.example/dondon-video/facade/topic/deleteComment", params, new JsonResponseCallback<String>() {
            @Override
            public void onSuccess2(String data) {
                if (callback != null) {
                    // The commentId captured from the arguments is echoed back, so the caller can
                    // tell which comment was removed.
                    callback.onSuccess(commentId);
                }
            }

            @Override
            public void onFailure(int state, String message) {
                if (callback != null) {
                    callback.onFailure(state);
                }
            }
        });

    }

    public static void getUserLastTopic(final Callback<LastTopicInfo> callback) {
        RequestParams requestParams = new RequestParams("accid",
                UserSession.getAccid());
        HttpRequestUtils.postRequest("https://www.service.example/dondon-video/facade/topic/getUserLastTopic",
                requestParams, new JsonResponseCallback<JSONObject>() {

                    @Override
                    public void onSuccess2(JSONObject result) {
                        if (callback != null) {
                            // A null result is passed on as a success with null; otherwise it is
                            // reparsed into LastTopicInfo.
                            if (result == null) {
                                callback.onSuccess(null);
                            } else {
                                LastTopicInfo info = JSONObject.parseObject(result.toJSONString(),
                                        LastTopicInfo.class);
                                callback.onSuccess(info);
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (callback != null) {
                            callback.onFailure(statusCode);
                        }
                    }
                });

    }

    public static void getCommentList(String topicId, int page, final JsonResponseCallback<CommentListInfo> callback) {
        // No accid is sent for this list, unlike the flower list, which sends the session accid.
        RequestParams params = new RequestParams();
        params.add("topicId", topicId);
        params.put("page", page);
        HttpRequestUtils.getRequestWithParams("https://www.service.example/dondon-video/facade/topic/getCommentList", params, new JsonResponseCallback<CommentListInfo>() {
            @Override
            public void onFailure(int state, String message) {
                if (callback != null) {
                    callback.onFailure(state, message);
                }
            }

            @Override
            public void onSuccess2(CommentListInfo entity) {
                if (callback != null) {
                    callback.onSuccess2(entity);
                }
            }
        });


    }

    /**
     * Sends the session accid plus topicId. Success is reported as null, and a failure forwards
     * state and message.
     */
    public static void giveFlower(String topicId, final JsonResponseCallback<String> callback) {
        RequestParams params = new RequestParams("accid", UserSession.getAccid());
        params.add("topicId", topicId);
        HttpRequestUtils.postRequest("https://www.service.example/dondon-video/facade/topic/giveFlower", params, new JsonResponseCallback<String>() {
            @Override
            public void onFailure(int state, String message) {
                if (callback != null) {
                    callback.onFailure(state, message);
                }
            }

            @Override
            public void onSuccess2(String data) {
                if (callback != null) {
                    callback.onSuccess2(null);
                }
            }
        });

    }

    /**
     * Mirrors giveFlower apart from the endpoint; the server's reply text is dropped on success.
     */
    public static void praiseTopic(String topicId, final JsonResponseCallback<String> callback) {
        RequestParams params = new RequestParams("accid", UserSession.getAccid());
        params.add("topicId", topicId);
        HttpRequestUtils.postRequest("https://www.service.example/dondon-video/facade/topic/praiseTopic", params, new JsonResponseCallback<String>() {
            @Override
            public void onSuccess2(String data) {
                if (callback != null) {
                    callback.onSuccess2(null);
                }
            }

            @Override
            public void onFailure(int state, String message) {
                if (callback != null) {
                    callback.onFailure(state, message);
                }
            }
        });

    }

}
