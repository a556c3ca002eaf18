/*
 * Gives JavaScript in a WebView access to the app's package name and version and to the cached
 * user, both as JSON strings, and lets the page open a ShareDialog for a link or an image. Each
 * share call stores the page's callback function name in mShareCallback. The host later passes the
 * WebView and a status to onShareCallback, which calls that function through a javascript: URL.
 * Each share call overwrites the stored name, so only the latest page callback is notified.
 */
package com.ellelor.dongdong.jsbridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.binding.UserInfoCache2;
import com.ellelor.dongdong.dialog.ShareDialog;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.ShareInfoModel;
import com.ellelor.dongdong.utils.CommonUtils;

public class DDJsBridge {
    private Context mContext;
    /**
     * Name of the JavaScript function to call after a share; null until share or shareImage sets
     * it.
     */
    private String mShareCallback;
    public  DDJsBridge(Context context) {
        mContext = context;
        mShareCallback = null;
    }


    @JavascriptInterface
    public String appInfo(){
        JSONObject jsAppInfo = new JSONObject();
        // Reads package data through UserSession's context, not the context given to the
        // constructor.
        PackageManager packageInfo = UserSession.getContext().getPackageManager();
        try {
            PackageInfo packageInfo1 = packageInfo.getPackageInfo(UserSession.getContext().getPackageName(), 0);
            jsAppInfo.put("packageName", packageInfo1.packageName);
            jsAppInfo.put("versionName", packageInfo1.versionName);
            return JSON.toJSONString(jsAppInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails, so the page receives null instead of a JSON
        // string.
        return null;
    }

    /**
     * Builds the script text by concatenation, for example callback "onShared" and status 1 give
     * "javascript:onShared('1')", so the page gets the status as a string; nothing runs when no
     * callback is stored or it is empty.
     */
    public void onShareCallback(WebView webView, int status) {
        if (!TextUtils.isEmpty(mShareCallback)) {
            String cmd = "javascript:";
            cmd = cmd + mShareCallback;
            cmd = cmd + "('";
            cmd = cmd + status;
            cmd = cmd + "')";
            Logger.d("sharecb script:" + cmd);
            webView.loadUrl(cmd);
        }
    }


    /**
     * HTML页面点击分享调用此接口
     * @param link
     *      链接
     * @param image
     *      分享展示图片
     * @param desc
     *      描述，信息
     * @param title
     *      展示信息前缀
     * @param callback
     *      分享回调
     */
    @JavascriptInterface
    public void share(String link, String image, String desc, String title, String callback) {
        mShareCallback = callback;
        // The model constructor takes title before desc, so the arguments are passed in a
        // different order from this method's parameters.
        ShareInfoModel model = new ShareInfoModel(link, image, title, desc);
        ShareDialog dialog = new ShareDialog(mContext, model);
        dialog.show();
    }

    /**
     * HTML页面点击分享调用此接口
     * @param image
     *      图片数据, 可能是 data: 开始Base64编码数据或http或https链接
     * @param callback
     *      分享回调
     */
    @JavascriptInterface
    public void shareImage(String image, String callback) {
        mShareCallback = callback;
        ShareDialog dialog = null;
        if (image.startsWith("data:image")) {
            // 处理base64编码
            String path = CommonUtils.saveBase64Image(image);
            ShareInfoModel model = new ShareInfoModel("file://" + path, 1);
            dialog = new ShareDialog(mContext, model);
        } else {
            ShareInfoModel model = new ShareInfoModel(image, 1);
            dialog = new ShareDialog(mContext, model);
        }
        dialog.show();
    }

    /**
     * HTML页面通过调用此接口获取用户信息
     */
    @JavascriptInterface
    public String userInfo() {
        // Returns null to the page when the cache holds no user; otherwise the vip flag comes from
        // getVipValue and fastjson serializes the model through its getters.
        DDUserInfo info = UserInfoCache2.getInstance().getUserInfo();
        if (info != null) {
            JsUserModel model = new JsUserModel(info.getAccount(),
                    info.getUserCode(), info.getNickName(),
            info.getGender(), info.getAge(), info.getAvatar(),
            info.getLevel(), info.getVipValue(), info.getIsAnchor());
            Logger.d("data:" + JSON.toJSONString(model));
            return JSON.toJSONString(model);
        }
        return null;
    }
}
