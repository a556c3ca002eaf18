/*
 * Collects an identity-verification application: a status text, an optional Weibo account link,
 * and a submission to AuthApi. onCreate reads the isAuthBigV and failMsg extras, fills in any
 * status saved in AnchorSetManager, and asks the server whether Weibo is already linked. Linking
 * runs in a chain: SSO authorization, then a UsersAPI lookup of the user, then uploadWeiboInfo.
 * The selected state of authWeiboText is the shared flag that records a successful link.
 * submitAuth requires a non-empty text and, for big-V applications, that flag; on success it
 * returns result 1 and finishes.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.AuthApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.binding.AnchorInfoManager;
import com.ellelor.dongdong.binding.AnchorSetManager;
import com.ellelor.dongdong.model.DDAnchorSetInfo;
import com.ellelor.dongdong.model.WeiboAuthInfo;
import com.ellelor.dongdong.utils.ToastUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HRAuthApplyActivity extends BaseTitleActivity{
    private TextView authWeiboText;
    private TextView limitText;
    private TextView failText;
    private EditText inputEdit;
    /**
     * Chooses applytype 4 rather than 3 and makes a linked Weibo account required before
     * submitting.
     */
    private boolean authBigV;
    private String failMsg;

    /**
     * Created on each Weibo click and kept so onActivityResult can pass the SSO result back to it;
     * it stays null until the first click.
     */
    private SsoHandler ssoHandler;

    /**
     * Started for a result with request code 0; the caller gets result code 1 after a successful
     * submit.
     */
    public static void start(Activity activity,boolean authBigV,String failMsg){
        Intent intent = new Intent(activity,HRAuthApplyActivity.class);
        intent.putExtra("isAuthBigV",authBigV);
        intent.putExtra("failMsg",failMsg);
        activity.startActivityForResult(intent,0);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_apply_auth);
        authBigV = getIntent().getBooleanExtra("isAuthBigV",false);
        failMsg = getIntent().getStringExtra("failMsg");
        initViews();
        checkWeiboAuth();
    }

    private void initViews(){
        authWeiboText = (TextView)findViewById(R.id.tv_auth_weibo);
        // Not selected means not linked; submitAuth reads this flag.
        authWeiboText.setSelected(false);
        inputEdit = (EditText)findViewById(R.id.edit);
        inputEdit.addTextChangedListener(getTextWatcher());
        limitText = (TextView) findViewById(R.id.limit_char_tv);
        failText = (TextView) findViewById(R.id.fail_instruction_tv);
        setTitleText(getString(R.string.auth_identity));

        // Fills in the status text saved earlier, if there is one.
        DDAnchorSetInfo anchorSetInfo = AnchorSetManager.getInstance().getSetInfo();
        if (anchorSetInfo != null && anchorSetInfo.getRedStatus() != null){
            inputEdit.setText(anchorSetInfo.getRedStatus());
        }
        // A non-null failMsg shows why an earlier application was rejected.
        if (failMsg != null){
            failText.setText(getString(R.string.auth_fail_explain,failMsg));
            failText.setVisibility(View.VISIBLE);
        }
    }

    private void checkWeiboAuth() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accid", UserSession.getAccid());
        AuthApi.ifWbAuth(params, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (null == json) return;
                // Marked as linked only when state is 200 and data is 1; optInt gives 0 for
                // missing keys, so absent fields count as not linked. A failed request leaves the
                // label unchanged.
                if( (json.optInt("state")==200)
                        && (json.optInt("data")==1)
                        ){
                    authWeiboText.setText(R.string.auth_has);
                    authWeiboText.setSelected(true);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    @Override
    protected void onTextChanged2(CharSequence text, int pos, int len, int newLen) {
        if (text != null) {
            // Shows the current length against 20, for example "7/20" for seven characters.
            limitText.setText((text.length()) + "/20");
        }
    }

    //修改个人信息页面
    public void improvePersonDataClick(View view){
        UserSettingInfoActivity.start(this,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO sign-in comes back through onActivityResult, so the result must be passed to the
        // handler for weiboAuthListener to be called.
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setAuthGoddessClick(View view){
        // With videoState 1 and a non-empty video URL, the existing video is played instead of
        // recording a new one.
        if (AnchorInfoManager.getInstance().getAnchorInfo() != null&&
                AnchorInfoManager.getInstance().getAnchorInfo().getVideoState() == 1&&
                AnchorInfoManager.getInstance().getAnchorInfo().getVideoUrl() != null&&
                !AnchorInfoManager.getInstance().getAnchorInfo().getVideoUrl().equals("") ){
            VideoPlayActivity.start(this, AnchorInfoManager.getInstance().getAnchorInfo().getVideoUrl(),true);
            return;
        }
        SmallVideoRecordActivity.startWithFlags(this, true, false);
    }

    //微博授权
    public void setAuthWeiBoClick(View view){
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY","http://www.redirect.example","");
        // A new handler replaces the previous one, so onActivityResult always passes results to
        // the latest authorization.
        ssoHandler = new SsoHandler(this,authInfo);
        ssoHandler.authorize(weiboAuthListener);
    }

    private WeiboAuthListener weiboAuthListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle bundle) {
            Oauth2AccessToken oauth2AccessToken = Oauth2AccessToken.parseAccessToken(bundle);
            //用oauth2AccessToken去获取微博用户信息
            if(oauth2AccessToken != null && oauth2AccessToken.isSessionValid()){
                UsersAPI usersAPI = new UsersAPI(HRAuthApplyActivity.this,"YOUR_WEIBO_APP_KEY",oauth2AccessToken);
                // The uid from the token selects the account that usersAPI.show fetches; the reply
                // arrives in weiboRequestListener.
                long uid = Long.parseLong(oauth2AccessToken.getUid());
                usersAPI.show(uid, weiboRequestListener);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtils.showSingleLineToast(HRAuthApplyActivity.this,getString(R.string.weibo_fail));
        }

        @Override
        public void onCancel() {
        }
    };

    private RequestListener weiboRequestListener = new RequestListener() {
        @Override
        public void onComplete(String s) {
            com.orhanobut.logger.Logger.d("wblogin--" + s, new Object[0]);
            // A non-empty reply is parsed into a User; if parsing gives null, nothing happens. An
            // empty reply shows the failure toast.
            if(!TextUtils.isEmpty(s)){
                User user = User.parse(s);
                if(user != null){
                    // Copies the Weibo id, name, location, follower count, verified flag and
                    // profile URL for upload to the server.
                    WeiboAuthInfo info = new WeiboAuthInfo(user.id,user.name,user.location,user.followers_count,user.verified,user.profile_url);
                    uploadWeiboInfo(info);
                }
            }else {
                ToastUtils.showSingleLineToast(HRAuthApplyActivity.this,getString(R.string.weibo_fail));
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtils.showSingleLineToast(HRAuthApplyActivity.this,getString(R.string.weibo_fail));
        }
    };

    private void uploadWeiboInfo(WeiboAuthInfo weiboAuthInfo){
        AuthApi.insertWebAuth(weiboAuthInfo, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                // Marking the label selected is what lets a big-V application pass the check in
                // submitAuth.
                authWeiboText.setText(R.string.auth_has);
                authWeiboText.setSelected(true);
            }

            @Override
            public void onFailure(int errorCode) {

            }
        });
    }

    public void submitAuth(View view){
        // An empty status text blocks submission before any check of the Weibo link.
        if (TextUtils.isEmpty(inputEdit.getText().toString())){
            ToastUtils.showSingleLineToast(this,getString(R.string.identity_input_hint));
            return;
        }
        if (authBigV){
            if (!authWeiboText.isSelected()){
                ToastUtils.showSingleLineToast(this,getString(R.string.weibo_auth_uncomplete));
                return;
            }
        }
        RequestParams params = new RequestParams();
        params.put("accid", UserSession.getAccid());
        // applytype is 4 for big-V and 3 otherwise; source is always 0.
        params.put("applytype",authBigV?4:3);
        params.put("source",0);
        params.put("redstatus",!TextUtils.isEmpty(inputEdit.getText().toString())? inputEdit.getText().toString():"");
        AuthApi.insertRedApply(params, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showToast(HRAuthApplyActivity.this,R.string.auth_submit_success);
                // Result code 1 tells the caller that the application was accepted.
                setResult(1);
                finish();
            }

            @Override
            public void onFailure(int errorCode) {
                ToastUtils.showSingleLineToast(HRAuthApplyActivity.this,getString(R.string.auth_submit_fail));
            }
        });
    }
}
