/*
 * Logs a user with a complete profile into the NIM service and reports the result to the caller;
 * an incomplete profile is sent to the profile form instead. On success it records the session,
 * caches the user if none is stored, saves the account and token in preferences, turns NIM
 * notifications off and starts building the data cache in the background, then reports true.
 */
package com.ellelor.dongdong.manager;

import android.app.Activity;

import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.FillProfileActivity;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class LoginHelper {

	private Activity activity;
	private LoginCallback callback;
	/**
	 * Kept so cancelLogin can abort the pending request.
	 */
	private AbortableFuture<LoginInfo> loginFuture;

	public interface LoginCallback {
		public void onLoginResult(boolean success);
	}

	public LoginHelper(Activity activity, LoginCallback callback) {
		super();
		this.activity = activity;
		this.callback = callback;
	}

	private void saveCredentials(String username,String token) {
		AppPrefs.setAccount(username);
		AppPrefs.setToken(token);
	}

	private void login(final DDUserInfo user) {
		LoginInfo loginInfo = new LoginInfo(user.getAccount(), user.getToken());
		loginFuture = NIMClient.getService(AuthService.class).login(loginInfo);
		loginFuture.setCallback(new RequestCallback<LoginInfo>() {
			@Override
			public void onSuccess(LoginInfo param) {
				UserSession.setAccount(param.getAccount());
				UserSession.onLogin();
				// A user already in the cache is kept; the passed-in user is stored only when none
				// exists.
				if (UserInfoHelper2.getCurrentUser() == null) {
					UserInfoHelper2.saveCurrentUser(user);
				}
				saveCredentials(param.getAccount(), param.getToken());
				NIMClient.toggleNotification(false);
				// 构建缓存
				DataCacheManager.buildDataCacheAsync();
				callback.onLoginResult(true);
			}

			@Override
			public void onFailed(int code) {
				callback.onLoginResult(false);
			}

			@Override
			public void onException(Throwable exception) {
				callback.onLoginResult(false);
			}
		});
	}

	public void cancelLogin() {
		if (loginFuture != null) {
			loginFuture.abort();
		}
		// False is reported even when no login was pending.
		callback.onLoginResult(false);
	}

	public void checkAndLogin(DDUserInfo user) {
		if (UserInfoHelper2.isUserInfoComplete(user)) {
			login(user);
		} else {
			// This branch never calls the callback.
			FillProfileActivity.start(activity, user);
		}
	}
}
