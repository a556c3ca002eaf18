/*
 * Wraps a set of server endpoints as static methods that each send one asynchronous request and
 * report back through a callback. Most methods build a form from the session account id
 * (UserSession.getAccid()) plus their own fields, post it through HttpRequestUtils, and receive
 * the reply in a JsonResponseCallback whose onSuccess2 gets the payload already typed as a
 * JSONObject, JSONArray, Integer or model class. The caller then gets the raw JSON, a model parsed
 * from it with fastjson, a fixed marker value or null, while most failures pass on only the
 * integer code. A few methods hand the caller's own loopj handler straight to the transport or
 * post a JSON body instead of a form. The class keeps no state of its own; convertShells, cash and
 * getWallet also write wallet figures into the AppSettings singleton, and since every reply is
 * asynchronous, separate calls may complete in any order.
 */
package com.ellelor.dongdong.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.CheckUpgradeActivity;
import com.ellelor.dongdong.binding.AppSettings;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.AnchorAppReportInfo;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.DDUserLevelInfo;
import com.ellelor.dongdong.model.DDVipInfo;
import com.ellelor.dongdong.model.IntimacyModel;
import com.ellelor.dongdong.model.InviteFriendsModel;
import com.ellelor.dongdong.model.PhotoAlbum;
import com.ellelor.dongdong.model.RecentVisitorItem;
import com.ellelor.dongdong.model.RewardRankingModel;
import com.ellelor.dongdong.model.ShareInfoModel;
import com.ellelor.dongdong.model.UserDynamicInfo;
import com.ellelor.dongdong.model.UserIncomeInfo;
import com.ellelor.dongdong.model.VideoAppReportInfo;
import com.ellelor.dongdong.utils.HttpRequestUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Has no fields and no instance use; every member is a static request method, so shared state
 * lives only in UserSession and AppSettings.
 */
public class ServerApi2 {
	//后台获取提取记录
	public static void getDisburseRecords(int limit, final Callback<JSONArray> callback) {
		// Fetches one page of the session account's records. The callers pass the page number
		// (from 1), sent as "num", and the raw array is passed on without conversion to model objects.
		String url = "https://www.server.example/dondon/facade/duser/getDisburseRecord";
		
		// The constructor seeds the form with the session accid; "num" is added next, so each
		// request carries both fields.
		RequestParams params = new RequestParams("accid", UserSession.getAccid());
		params.put("num", limit);

		// The reply is handled later on the callback's thread, after this method has already
		// returned; the payload is typed as a JSONArray and handed on untouched.
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONArray>() {

			@Override
			public void onSuccess2(JSONArray result) {
				// A null callback still sends the request; the result is simply dropped.
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					// The server message is discarded here; only the numeric code reaches the
					// caller.
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Sends "type" and "tags" as given, with tags as one string, so any joining of several tags is
	 * up to the caller; success yields null because the callback is typed Void.
	 */
	public static void saveTags(int type, String tags, final Callback<Void> callback) {
		String url = "https://www.server.example/dondon/facade/personal/saveTags";
		
		RequestParams params = new RequestParams("accid", UserSession.getAccid());
		params.put("type", type);
		params.put("tags", tags);
		// The response body is not read; reaching onSuccess2 is itself the success signal.
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					callback.onSuccess(null);
				}
			}

			// Failures pass only the code on to the callback.
			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Posts the amount as a long and, on success, refreshes both stored wallet counts from the
	 * reply before telling the caller.
	 */
	public static void convertShells(long amount, final Callback<Void> callback) {
		String url = "https://www.server.example/dondon/facade/conv/conversion";
		
		RequestParams params = new RequestParams("accid", UserSession.getAccid());
		params.put("amount", amount);
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				// This uses the same pairing and truncation as getWallet: moneyCount goes to
				// setMoneyCount and shellCount to setShellCount, each cut toward zero by the long
				// cast.
				double shellCount = json.getDoubleValue("shellCount");
				// fastjson's getDoubleValue gives 0 for a missing key, so a reply without
				// moneyCount or shellCount resets that stored count to zero.
				double moneyCount = json.getDoubleValue("moneyCount");
				// AppSettings is written before the callback and even when no callback was given,
				// so a listener that reads AppSettings inside onSuccess already sees the new
				// counts.
				AppSettings.getInstance().setMoneyCount((long)moneyCount);
				AppSettings.getInstance().setShellCount((long)shellCount);
				if (callback != null) {
					callback.onSuccess(null);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	
	/**
	 * Sends no form at all, not even the session accid; the caller's handler receives and parses
	 * the raw response itself.
	 */
	public static void getBasicInfo(com.loopj.android.http.ResponseHandlerInterface handler) {
		String url = "https://www.server.example/dondon/facade/ainfo/basicInfo";

		HttpRequestUtils.postRequest(url, null, handler);
	}
	
	
	/**
	 * Fetches the session user's album list and maps each array element onto PhotoAlbum.
	 */
	public static void getUserAlbum(final Callback<List<PhotoAlbum>> callback) {
		String url = "https://www.server.example/dondon/facade/duser/getUserAlbum";
		
		RequestParams params = new RequestParams("accid", UserSession.getAccid());

		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONArray>() {

			@Override
			public void onSuccess2(JSONArray result) {
				if (callback != null) {
					// The array is serialised back to text and reparsed so fastjson can bind each
					// element to PhotoAlbum by field name; this runs only when a callback exists.
					List<PhotoAlbum> list = JSONObject.parseArray(result.toJSONString(), PhotoAlbum.class);
					callback.onSuccess(list);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Uses params.add, which stores string values, for both the session accid and the target id;
	 * the caller's JsonHttpResponseHandler gets the reply unchanged.
	 */
	public static void checkAppointment(String toUserId, final com.loopj.android.http.JsonHttpResponseHandler handler) {
		String url = "https://www.server.example/dondon/facade/appointment/check";
		
		RequestParams params = new RequestParams();
		params.add("accid", UserSession.getAccid());
		params.add("anchorid", toUserId);

		HttpRequestUtils.postRequest(url, params, handler);
	}
	
	
	/**
	 * Unlike most methods here, the caller supplies a JsonResponseCallback rather than a Callback,
	 * so on failure it receives both the code and the message.
	 */
	public static void queryUsers(String keyword, final JsonResponseCallback<DDUserInfo> callback) {

		String url = "https://www.server.example/dondon/facade/inter/queryUsers";

		RequestParams params = new RequestParams();
		params.put("keyword", keyword);
		params.put("accid", UserSession.getAccid());

		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONObject>() {
			@Override
			public void onSuccess2(JSONObject json) {

				// Parsing happens before the null check, so it runs even when no callback was
				// passed; the payload object is bound onto DDUserInfo by field names.
				DDUserInfo user = JSONObject.parseObject(json.toJSONString(), DDUserInfo.class);

				if (callback != null) {
					callback.onSuccess2(user);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code, msg);
				}
			}
		});
	}
	
	/**
	 * The account id comes from the caller rather than the session, so another user's record can
	 * be requested.
	 */
	public static void getTopicReview(String accId, final Callback<UserDynamicInfo> callback) {
		
		String url = "https://www.server.example/dondon/facade/personal/getTopicReview";
		
		// Only "accid" is sent; no session field is added.
		RequestParams params = new RequestParams("accid", accId);
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONObject>(){
			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					UserDynamicInfo dynamicInfo = JSONObject.parseObject(json.toJSONString(), UserDynamicInfo.class);
					callback.onSuccess(dynamicInfo);
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
			
		});
	}
	
	/**
	 * Downloads with a GET; FileAsyncHttpResponseHandler writes the body into the given file, and
	 * the callback receives that file, progress updates and, on failure, the HTTP status code.
	 */
	public static void downloadFile(String url, File file, final ProgressCallback<File> callback) {
		HttpRequestUtils.getRequest(url, new com.loopj.android.http.FileAsyncHttpResponseHandler(file) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				if (callback != null) {
					callback.onSuccess(file);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					File file) {
				if (callback != null) {
					// The Throwable is not passed on, so the caller can tell failures apart only
					// by status code.
					callback.onFailure(statusCode);
				}
			}

			@Override
			public void onProgress(long progress, long totalSize) {
				// Progress values come straight from the handler as bytes so far and total size.
				if (callback != null) {
					callback.onProgress(progress, totalSize);
				}
			}
			
		});
	}


	/**
	 * Takes both account ids from the caller instead of the session; "type" is sent as an int.
	 */
	public static void defriend(String accid, String targetId, int type, final Callback<String> callback) {

		String url = "https://www.server.example/dondon/facade/duser/defriend";

		RequestParams params = new RequestParams();
		params.put("accid", accid);
		params.put("targetId", targetId);
		params.put("type", type);

		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONObject>() {
			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					// Success carries an empty string, so the caller should treat reaching
					// onSuccess, not the value, as the result.
					callback.onSuccess("");
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Reports a picture; the image file is attached only when a path is given, and the remaining
	 * fields are sent either way.
	 */
	public static void tipOffPic(String accid, String targetId, String type, String picName, final Callback<String> callback) {

		String url = "https://www.server.example/dondon/facade/duser/tipoffPic";
		RequestParams params = new RequestParams();
		params.put("accid", accid);
		params.put("targetId", targetId);
		params.put("type", type);
		// TextUtils.isEmpty is true for null as well as "", so both skip the attachment.
		if (!TextUtils.isEmpty(picName)) {
			try {
				// loopj's put for a File throws FileNotFoundException when the file does not
				// exist; the error is logged and the request still goes out without the "file"
				// part.
				params.put("file", new File(picName));
			} catch (FileNotFoundException e1) {
				Logger.d("requestTipOff File Not Found");
			}
		}
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					callback.onSuccess("");
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Sends an evaluation of targetId by accid, with the like flag turned into 1 or 0 for the
	 * form.
	 */
	public static void evaluate(String accid, String targetId, boolean isLike, final String remarks, final Callback<String> callback) {

		String url = "https://www.server.example/dondon/facade/ainfo/evaluate";
		RequestParams params = new RequestParams();
		params.put("accid", accid);
		params.put("targetId", targetId);
		// A boolean is sent as an int, so true goes out as 1 and false as 0.
		params.put("isLike", isLike ? 1 : 0);
		params.put("remarks", remarks);

		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					// The fixed string "success" stands in for the response body, which is not
					// read.
					callback.onSuccess("success");
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				// The code and server message are logged before only the code is forwarded.
				Logger.d("requestEvaluate state:" + code + " message:" + msg);
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Posts a JSON body, not a form, holding the report list plus the session account id.
	 */
	public static void reportDiscovery(List<AnchorAppReportInfo> list, com.loopj.android.http.ResponseHandlerInterface handler) {

		String url = "https://www.server.example/dondon/facade/duser/reportDiscovery";
		JSONObject reqJson = new JSONObject();
		// fastjson serialises each AnchorAppReportInfo element into the body when toJSONString
		// runs below.
		reqJson.put("list", list);
		// isEmpty covers null too, so a logged-out session sends "accid" as an empty string
		// instead of leaving the key out.
		reqJson.put("accid", TextUtils.isEmpty(UserSession.getAccid()) ? "" : UserSession.getAccid());
		Logger.d("reportDiscoveryData:" + JSON.toJSONString(reqJson));
		// The body is serialised again here for sending; the caller's handler sees the raw reply.
		HttpRequestUtils.postJson(url, JSON.toJSONString(reqJson), handler);
	}
	
	/**
	 * The caller's map is the whole form; no session accid is added, so every field the server
	 * needs has to be in params.
	 */
	public static void cash(Map<String, String> params, final Callback<Void> callback) {

		String url = "https://www.server.example/dondon/facade/alipay/cash";
		HttpRequestUtils.postRequest(url, new RequestParams(params), new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					// Unlike convertShells, AppSettings is written here only when a callback was
					// given, and the shell count is the only value stored.
					AppSettings.getInstance().setShellCount((long) json.getLongValue("shellCount"));
					callback.onSuccess(null);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Sends the text map as form fields and adds each file under its own key as a multipart part;
	 * the reply is turned into a DDUserInfo.
	 */
	public static void commitUserInfo(Map<String, String> textParam, Map<String, File> fileParam,
									  final Callback<DDUserInfo> callback) {
		String url = "https://www.server.example/dondon/facade/duser/comInfo";
		RequestParams params = new RequestParams(textParam);
		// A null fileParam sends only the text fields.
		if (fileParam != null) {
			for (Map.Entry<String, File> entry : fileParam.entrySet()) {
				try {
					// A missing file throws FileNotFoundException; that entry is skipped with a
					// stack trace while the other files and fields are still sent.
					params.put(entry.getKey(), entry.getValue());
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
			}

		}
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				// Parsing through UserInfoHelper2.parseUser runs before the null check, so it runs
				// even without a callback.
				DDUserInfo info = UserInfoHelper2.parseUser(json);
				if (callback != null) {
					callback.onSuccess(info);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}

	
	/**
	 * Same flow as getDisburseRecords against the income-record endpoint: session accid plus
	 * "num", with the array passed through raw.
	 */
	public static void getIncomeRecords(int limit, final Callback<JSONArray> callback) {
		String url = "https://www.server.example/dondon/facade/duser/getIncomeRecord";
		
		RequestParams params = new RequestParams("accid", UserSession.getAccid());
		params.put("num", limit);

		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONArray>() {

			@Override
			public void onSuccess2(JSONArray result) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	
	/**
	 * No form is sent; the caller's handler gets the reply unparsed.
	 */
	public static void getPlatformPackageState(final com.loopj.android.http.ResponseHandlerInterface handler) {
		String url = "https://www.server.example/dondon/facade/inter/getPlatformPackageState";

		HttpRequestUtils.postRequest(url, null, handler);
	}
	
	//分享配置
	public static void getWechatShare(final Callback<ShareInfoModel> callback) {
		// Requests share settings for the session user; a null payload yields a null model instead
		// of a parse.
		String url = "https://www.server.example/dondon/facade/invite/wechat/share";
		
		RequestParams params = new RequestParams("accid", UserSession.getAccid());

		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					// The null guard keeps toJSONString from being called on a missing payload.
					ShareInfoModel model = json == null ? null : JSONObject.parseObject(json.toJSONString(), ShareInfoModel.class);
					callback.onSuccess(model);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Same two fields as checkAppointment, sent with add as strings, to the order endpoint; the
	 * caller's handler parses the reply.
	 */
	public static void createAppointmentOrder(String toUserId, final com.loopj.android.http.JsonHttpResponseHandler handler) {
		String url = "https://www.server.example/dondon/facade/appointment/order";
		
		RequestParams params = new RequestParams();
		params.add("accid", UserSession.getAccid());
		params.add("anchorid", toUserId);

		HttpRequestUtils.postRequest(url, params, handler);
	}
	
	/**
	 * The payload is typed as Integer and handed on as is; the account id comes from the caller.
	 */
	public static void getAuthState(String accId, final Callback<Integer> callback) {
		String url = "https://www.server.example/dondon/facade/personal/getAuthState";
		
		RequestParams params = new RequestParams("accid", accId);
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<Integer>(){

			@Override
			public void onSuccess2(Integer result) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Posts a JSON body that holds only the behaviour list; unlike reportDiscovery it adds no
	 * account id and targets a separate service path.
	 */
	public static void insertVideoBehavior(List<VideoAppReportInfo> list, com.loopj.android.http.ResponseHandlerInterface handler) {

		String url = "https://www.server.example/dondon-video/miniVideo/insertVideoBehavior";
		JSONObject reqJson = new JSONObject();
		reqJson.put("list", list);

		HttpRequestUtils.postJson(url, JSON.toJSONString(reqJson), handler);
	}
	
	
	/**
	 * 绑定支付宝
	 */
	public static void bindAlipay(Map<String, String> params, final Callback<Integer> callback) {

		// The caller's map is the whole form; on success the fixed value 200 is reported, since
		// the body is not read.
		String url = "https://www.server.example/dondon/facade/alipay/alibind";
		HttpRequestUtils.postRequest(url, new RequestParams(params), new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					callback.onSuccess(200);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	
	/**
	 * 提现记录
	 */
	public static void getCashRecords(int limit, final Callback<JSONArray> callback) {
		// Same paging pattern as the other record lists: session accid plus "num", raw array out.
		String url = "https://www.server.example/dondon/facade/duser/getCashRecord";
		
		RequestParams params = new RequestParams("accid", UserSession.getAccid());
		params.put("num", limit);
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONArray>() {
			
			@Override
			public void onSuccess2(JSONArray result) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	/**
	 * 收益排行榜
	 */
	public static void getIncomeRanking(final Callback<List<RewardRankingModel>> callback) {
		// Sends no form, so the ranking does not depend on the session; each element is bound to
		// RewardRankingModel.
		String url = "https://www.server.example/dondon/facade/invite/getIncomeRanking";
		HttpRequestUtils.postRequest(url, null, new JsonResponseCallback<JSONArray>() {
			
			@Override
			public void onSuccess2(JSONArray result) {
				if (callback != null) {
					callback.onSuccess(JSONObject.parseArray(result.toJSONString(), RewardRankingModel.class));
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * 分享信息
	 */
	public static void getShareInfo(String targetId, final Callback<ShareInfoModel> callback) {
		// Sends the session accid plus the target as "userId"; a null payload yields a null model,
		// and the parse runs before the callback check.
		String url = "https://www.server.example/dondon/facade/share/info";
		
		RequestParams params = new RequestParams("accid", UserSession.getAccid());
		params.put("userId", targetId);
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				ShareInfoModel user = json == null ? null : JSONObject.parseObject(json.toJSONString(), ShareInfoModel.class);
				if (callback != null) {
					callback.onSuccess(user);
				}
			}

			// Failures pass only the code on to the callback.
			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * 绑定第三方账号
	 */
	public static void bindInter(Map<String, String> params, final Callback<Integer> callback) {

		// Form comes wholly from the caller's map; success reports the fixed value 200.
		String url = "https://www.server.example/dondon/facade/inter/bind";
		HttpRequestUtils.postRequest(url, new RequestParams(params), new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					callback.onSuccess(200);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * 获取兑换记录
	 */
	public static void getChangeRecords(int limit, final Callback<JSONArray> callback) {
		// Same paging pattern against the change-record endpoint.
		String url = "https://www.server.example/dondon/facade/duser/getChangeRecord";
		
		RequestParams params = new RequestParams("accid", UserSession.getAccid());
		params.put("num", limit);
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONArray>() {
			
			@Override
			public void onSuccess2(JSONArray result) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * 被邀请人
	 */
	public static void getInvitedUsers(final Callback<List<InviteFriendsModel>> callback) {
		// Lists users invited by the session user, bound to InviteFriendsModel; the parse runs
		// only when a callback exists.
		String url = "https://www.server.example/dondon/facade/invite/getInvitedUsers";
		
		RequestParams params = new RequestParams("accid", UserSession.getAccid());
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONArray>() {
			
			@Override
			public void onSuccess2(JSONArray result) {
				if (callback != null) {
					callback.onSuccess(JSONObject.parseArray(result.toJSONString(), InviteFriendsModel.class));
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}

	/**
	 * 第三方解绑
	 */
	public static void unbindInter(String type, final Callback<Integer> callback) {

		// The binding type is sent as a string alongside the session accid; success reports the
		// fixed value 200.
		String url = "https://www.server.example/dondon/facade/inter/unbind";
		RequestParams params = new RequestParams();
		params.put("accid", UserSession.getAccid());
		params.put("type", type);
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {

						callback.onSuccess(200);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	
	/**
	 * Form comes wholly from the caller's map; the reply object is returned unparsed.
	 */
	public static void getSign(Map<String, String> params, final Callback<JSONObject> callback) {

		String url = "https://www.server.example/dondon/facade/hw/getSign";
		HttpRequestUtils.postRequest(url, new RequestParams(params), new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					callback.onSuccess(json);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	
	/**
	 * 充值记录
	 */
	public static void getRechargeRecords(int limit, final Callback<JSONArray> callback) {
		// Same paging pattern against the recharge-record endpoint.
		String url = "https://www.server.example/dondon/facade/duser/getRechargeRecord";
		
		RequestParams params = new RequestParams("accid", UserSession.getAccid());
		params.put("num", limit);
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONArray>() {
			
			@Override
			public void onSuccess2(JSONArray result) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * 我的邀请
	 */
	public static void getInviteIncome(final Callback<JSONObject> callback) {
		// Sends the session accid; the reply object goes to the caller unparsed for it to read its
		// own fields.
		String url = "https://www.server.example/dondon/facade/invite/getInviteIncomeAndNum";
		
		RequestParams params = new RequestParams("accid", UserSession.getAccid());
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONObject>() {
			
			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					callback.onSuccess(json);
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Sends only the prepay id, with no session accid; the reply is passed through raw.
	 */
	public static void verifyWx(String id, final Callback<JSONObject> callback) {

		String url = "https://www.server.example/dondon/facade/wx/wxVerify";
		HttpRequestUtils.postRequest(url, new RequestParams("prepayId", id), new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					callback.onSuccess(json);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Form comes wholly from the caller's map; the reply object is returned unparsed.
	 */
	public static void aliSign(Map<String, String> params, final Callback<JSONObject> callback) {

		String url = "https://www.server.example/dondon/facade/alipay/aliSign";
		HttpRequestUtils.postRequest(url, new RequestParams(params), new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					callback.onSuccess(json);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Sends no form; the payload is an object, and only its "tags" array reaches the caller.
	 */
	public static void getTags(final Callback<JSONArray> callback) {

		String url = "https://www.server.example/dondon-video/facade/vlist/getTags";
		HttpRequestUtils.postRequest(url, (RequestParams)null, new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					// fastjson's getJSONArray returns null for a missing key, so the caller can
					// receive null.
					callback.onSuccess(json.getJSONArray("tags"));
				}
			}

			// Failures pass only the code on to the callback.
			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Sends only the trade number under "out_trade_no"; the reply object goes back raw.
	 */
	public static void verifyAlipay(String outTradeNo, final Callback<JSONObject> callback) {

		String url = "https://www.server.example/dondon/facade/alipay/verify";
		HttpRequestUtils.postRequest(url, new RequestParams("out_trade_no", outTradeNo), new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					callback.onSuccess(json);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * 获取微信支付信息（预下单）
	 */
	public static void getPayInfo(Map<String, String> params, final Callback<JSONObject> callback) {

		// Form comes wholly from the caller's map; the reply object is handed back for the caller
		// to use.
		String url = "https://www.server.example/dondon/facade/wx/getPayInfo";
		HttpRequestUtils.postRequest(url, new RequestParams(params), new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					callback.onSuccess(json);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Sends no form and passes the array through raw.
	 */
	public static void getVipPrivilege(final Callback<JSONArray> callback) {
		String url = "https://www.server.example/dondon/facade/duser/vipPrivilege";
		HttpRequestUtils.postRequest(url, (RequestParams)null, new JsonResponseCallback<JSONArray>(){

			@Override
			public void onSuccess2(JSONArray result) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			// The body is empty, so a failed request never reaches the caller's callback.
			@Override
			public void onFailure(int code, String msg) {
				
			}
		});
	}
	
	/**
	 * The target user's id is sent under "accid" and the session user under "userid", the reverse
	 * of how most methods here use "accid".
	 */
	public static void getUserInfo(String toUserId, final Callback<DDUserInfo> callback) {
		String url = "https://www.server.example/dondon/facade/inter/userInfo";
		RequestParams params = new RequestParams();
		params.put("accid", toUserId);
		params.put("userid", UserSession.getAccid());

		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONObject>(){

			@Override
			public void onSuccess2(JSONObject json) {
				// A null payload with a successful status calls neither onSuccess nor onFailure.
				if (callback != null && json != null) {
					DDUserInfo dDUserInfo = UserInfoHelper2.parseUser(json);
					callback.onSuccess(dDUserInfo);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
			
			// Overriding this lower-level four-argument failure replaces the base class's handling
			// of that path, so the callback receives the raw HTTP status code.
			@Override
			public void onFailure(int code, Header[] headers,
					byte[] responseBody, Throwable throwable) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}

		});
	}
	
	/**
	 * Binds the reply object onto UserIncomeInfo, and only when a callback exists.
	 */
	public static void getMyIncome(final Callback<UserIncomeInfo> callback) {
		String url = "https://www.server.example/dondon/facade/duser/myIncome";
		
		RequestParams params = new RequestParams("accid", UserSession.getAccid());

		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					UserIncomeInfo incomeInfo	 = JSONObject.parseObject(json.toJSONString(), UserIncomeInfo.class);
					callback.onSuccess(incomeInfo);
				}
			}


			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Goes to a separate service path and sends the session accid plus the other user as
	 * "targetId"; the reply is passed through raw.
	 */
	public static void getSMRelation(String accid, final Callback<JSONObject> callback) {
		String url = "https://www.server.example/dondon-sm/facade/speedm/getSMRela";
		
		RequestParams params = new RequestParams("accid", UserSession.getAccid());
		params.put("targetId", accid);

		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					callback.onSuccess(json);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Sends the session accid; the reply object is returned unparsed.
	 */
	public static void getAlipayAccountInfo(final Callback<JSONObject> callback) {
		String url = "https://www.server.example/dondon/facade/alipay/accInfo";
		
		RequestParams params = new RequestParams("accid", UserSession.getAccid());

		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					callback.onSuccess(json);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Same fields and service path as getSMRelation, against the unbind endpoint.
	 */
	public static void unbindSMRelation(String accid, final Callback<JSONObject> callback) {
		String url = "https://www.server.example/dondon-sm/facade/speedm/unbindSMRela";
		
		RequestParams params = new RequestParams("accid", UserSession.getAccid());
		params.put("targetId", accid);

		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					callback.onSuccess(json);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Sends the session accid; the item array goes through raw.
	 */
	public static void getChangeItems(final Callback<JSONArray> callback) {

		String url = "https://www.server.example/dondon/facade/sys/changeItems";

		RequestParams params = new RequestParams("accid", UserSession.getAccid());
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONArray>() {
			@Override
			public void onSuccess2(JSONArray result) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Sends the session accid; the binding array goes through raw.
	 */
	public static void getBindList(final Callback<JSONArray> callback) {

		String url = "https://www.server.example/dondon/facade/inter/bindList";

		RequestParams params = new RequestParams("accid", UserSession.getAccid());
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONArray>() {
			@Override
			public void onSuccess2(JSONArray result) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * The payload type is DDUserLevelInfo, so no parse step is needed here; the value is handed on
	 * as received.
	 */
	public static void getUserLevel(final Callback<DDUserLevelInfo> callback) {

		String url = "https://www.server.example/dondon/facade/inter/userLevel";

		RequestParams params = new RequestParams("accid", UserSession.getAccid());
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<DDUserLevelInfo>() {
			@Override
			public void onSuccess2(DDUserLevelInfo result) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * "type" is sent as the string "0"; the payload is typed as DDVipInfo and passed on.
	 */
	public static void getVipRechargeList(final Callback<DDVipInfo> callback) {

		String url = "https://www.server.example/dondon/facade/duser/vipRechargeList";

		RequestParams params = new RequestParams();
		params.put("accid", UserSession.getAccid());
		params.put("type", "0");
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<DDVipInfo>() {

			@Override
			public void onSuccess2(DDVipInfo json) {
				if (callback != null) {
					callback.onSuccess(json);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	public static void getRechargeList(final Callback<JSONArray> callback) {

		String url = "https://www.server.example/dondon/facade/duser/rechargeList";

		RequestParams params = new RequestParams("accid", UserSession.getAccid());
		// Sent as the int 0 here, while getVipRechargeList sends the string "0"; both reach the
		// form as text.
		params.put("type", 0);
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONArray>() {

			@Override
			public void onSuccess2(JSONArray json) {
				if (callback != null) {
					callback.onSuccess(json);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Refreshes four wallet settings in AppSettings from the reply, then tells the caller with
	 * null.
	 */
	public static void getWallet(final Callback<Void> callback) {
		String url = "https://www.server.example/dondon/facade/duser/myWallet";
		
		RequestParams params = new RequestParams("accid", UserSession.getAccid());

		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				// Both counts become whole numbers through the long cast, which truncates toward
				// zero: 12.9 becomes 12 and -0.5 becomes 0. The money count is stored through
				// setMoneyCount and the shell count through setShellCount.
				double shellCount = json.getLongValue("shellCount");
				double moneyCount = json.getLongValue("moneyCount");
				AppSettings.getInstance().setMoneyCount((long)moneyCount);
				AppSettings.getInstance().setShellCount((long)shellCount);
				// getIntValue yields 0 for a missing key, so a reply without "rule" or "loves"
				// sets mode or ratio to 0; "rule" is stored as mode and "loves" as ratio.
				AppSettings.getInstance().setMode(json.getIntValue("rule"));
				AppSettings.getInstance().setRatio(json.getIntValue("loves"));
				// Every setting is written before the callback runs, even when no callback was
				// given.
				if (callback != null) {
					callback.onSuccess(null);
				}
			}


			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	public static void checkVersion(final Callback<CheckUpgradeActivity.UpgradeInfo> callback) {

		String url = "https://www.server.example/dondon/facade/conv/checkVersion";
		// The form carries only a fixed "ver" value; no session field is sent.
		HttpRequestUtils.postRequest(url, new RequestParams("ver", 6314)
		, new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				
				// Stays null when the payload is null, so the caller gets null rather than an
				// empty UpgradeInfo.
				CheckUpgradeActivity.UpgradeInfo info = null;
				if (json != null) {
					info = new CheckUpgradeActivity.UpgradeInfo();
					// getString returns null for an absent key, so a missing field leaves that
					// UpgradeInfo member null.
					info.summary = json.getString("desc");
					info.version = json.getString("verName");
					info.url = json.getString("url");
					info.type = json.getInteger("sign");
				}
				
				if (callback != null) {
					callback.onSuccess(info);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	/**
	 * Sends the session accid; the reply object is returned unparsed.
	 */
	public static void getModifyAuth(final Callback<JSONObject> callback) {
		String url = "https://www.server.example/dondon/facade/ainfo/getModifyAuth";
		
		RequestParams params = new RequestParams("accid", UserSession.getAccid());

		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONObject>() {

			@Override
			public void onSuccess2(JSONObject json) {
				if (callback != null) {
					callback.onSuccess(json);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	public static void getTop50IntimacyList(final Callback<List<IntimacyModel>> callback) {
		// When no one is logged in the method returns at once, with no request and no callback of
		// any kind.
		if(!UserSession.isLoggedIn()) return;
		String url = "https://www.server.example/dondon/facade/intimacy/getTop50List";
		
		RequestParams params = new RequestParams("accid", UserSession.getAccid());
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONArray>() {
			
			@Override
			public void onSuccess2(JSONArray result) {
				// The list is parsed before the callback check, so parsing runs even without a
				// callback.
				List<IntimacyModel> list = JSONArray.parseArray(result.toJSONString(), IntimacyModel.class);
				if (callback != null) {
					callback.onSuccess(list);
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	
	public static void getRecentVisitors(final Callback<List<RecentVisitorItem>> callback) {
		// Same logged-out early return as getTop50IntimacyList: the caller hears nothing.
		if(!UserSession.isLoggedIn()) return;
		String url = "https://www.server.example/dondon/facade/personal/getRecentVisitors";

		RequestParams params = new RequestParams("accid", UserSession.getAccid());
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONArray>() {
			
			@Override
			public void onSuccess2(JSONArray result) {
				// Each array element is bound to RecentVisitorItem before the null check.
				List<RecentVisitorItem> list = JSONArray.parseArray(result.toJSONString(), RecentVisitorItem.class);
				if (callback != null) {
					callback.onSuccess(list);
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}

	public static void getRecentVisitorSnapshots(final Callback<List<String>> callback) {
		// Same logged-out early return; nothing is sent and the callback is not called.
		if(!UserSession.isLoggedIn()) return;
		String url = "https://www.server.example/dondon/facade/personal/getRecentVisitorSnapshots";

		RequestParams params = new RequestParams("accid", UserSession.getAccid());
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<JSONArray>() {
			
			@Override
			public void onSuccess2(JSONArray result) {
				// Each array element is read as a String, so the caller gets a plain list of
				// strings.
				List<String> list = JSONArray.parseArray(result.toJSONString(), String.class);
				if (callback != null) {
					callback.onSuccess(list);
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
	
	public static void getUnfinishedAppointments(final Callback<Integer> callback) {
		String url = "https://www.server.example/dondon/facade/appointment/unfinished";

		RequestParams params = new RequestParams();
		// Uses add, which stores a string value, for the session accid; the payload is typed as
		// Integer and passed on.
		params.add("accid", UserSession.getAccid());
		HttpRequestUtils.postRequest(url, params, new JsonResponseCallback<Integer>() {
			
			@Override
			public void onSuccess2(Integer result) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code);
				}
			}
		});
	}
}
