/*
 * Static helpers for the current user's profile. They read and save the profile through
 * UserInfoCache2, parse server JSON into DDUserInfo, pass profile changes on to UI kit observers,
 * build profile update requests for ServerApi2 and check whether a profile has every required
 * field.
 */
package com.ellelor.dongdong.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.binding.UserInfoCache2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.uinfo.UserInfoObservable;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoHelper2 {

    private static UserInfoObservable observable;

    public static DDUserInfo getCurrentUser() {
        return UserInfoCache2.getInstance().getUserInfo();
    }

	public static DDUserInfo parseUser(JSONObject jsonObject) {
		// Converts the object to a JSON string and back so fastjson maps its keys onto
		// DDUserInfo's properties.
		return JSONObject.parseObject(jsonObject.toJSONString(), DDUserInfo.class);
	}

    public static void saveCurrentUser(DDUserInfo userInfo) {
        UserInfoCache2.getInstance().saveUserInfo(userInfo);
    }

    public static void registerUserInfoObserver(UserInfoObservable.UserInfoObserver observer) {
        // The observable is created on the first registration; until then, unregistering and
        // notifying do nothing.
        if (observable == null) {
            observable = new UserInfoObservable(NimUIKit.getContext());
        }
        observable.registerObserver(observer);
    }

    public static void unregisterUserInfoObserver(UserInfoObservable.UserInfoObserver observer) {
        if (observable != null) {
            observable.unregisterObserver(observer);
        }
    }

    public static void notifyUserInfoChanged(List<String> accounts) {
        if (observable != null) {
            observable.notifyObservers(accounts);
        }
    }

	/**
	 * accid	string	用户账号
	 * gender	string	性别(M, F)
	 * birthday	string	用户生日
	 * nickName	string	呢称
	 * avatar	file	头像
	 * @param fieldMap
	 */
	public static void updateUserInfo(Map<UserInfoFieldEnum, Object> fieldMap, Callback<DDUserInfo> callback) {
		// Builds form parameters from the NIM field enums: accid from the session when set, gender
		// as M or F, and birthday and nickName when non-empty. A key is sent only when its value
		// is present.
		Map<String, String> params = new HashMap<>();
		if (!TextUtils.isEmpty(UserSession.getAccid())) {
			params.put("accid", UserSession.getAccid());
		}
		GenderEnum genderEnum = (GenderEnum) fieldMap.get(UserInfoFieldEnum.GENDER);
		if (genderEnum == GenderEnum.MALE) {
			params.put("gender", "M");
		} else if (genderEnum == GenderEnum.FEMALE) {
			params.put("gender", "F");
		}
		String birthday = (String) fieldMap.get(UserInfoFieldEnum.BIRTHDAY);
		if (!TextUtils.isEmpty(birthday)) {
			params.put("birthday", birthday);
		}
		String name = (String) fieldMap.get(UserInfoFieldEnum.Name);
		if (!TextUtils.isEmpty(name)) {
			params.put("nickName", name);
		}
		// The EXTEND value must be a Map of strings. It is merged last, so its keys overwrite
		// same-named ones above; LocationManager, for example, sends place, latitude and longitude
		// this way.
		Map<String, String> map = (Map<String, String>) fieldMap.get(UserInfoFieldEnum.EXTEND);
		if (map != null) {
			params.putAll(map);
		}
		Map<String, File> fileMap = new HashMap<>();
		// The avatar is kept apart from the string parameters and passed to commitUserInfo in its
		// own map.
		File file = (File) fieldMap.get(UserInfoFieldEnum.AVATAR);
		if (file != null) {
			fileMap.put("avatar", file);
		}
		ServerApi2.commitUserInfo(params, fileMap, callback);
	}

	/**
	 * A profile is complete only with a non-empty birthday, a non-null gender, a non-empty name
	 * and a non-empty phone number; null input counts as incomplete.
	 */
	public static boolean isUserInfoComplete(DDUserInfo userInfo) {
		if (userInfo == null) {
			return false;
		}
		if (TextUtils.isEmpty(userInfo.getBirthday())) {
			return false;
		}
		GenderEnum genderEnum = userInfo.getGenderEnum();
		if (genderEnum == null) {
			return false;
		}
		if (TextUtils.isEmpty(userInfo.getName())) {
			return false;
		}
		return !TextUtils.isEmpty(userInfo.getPhoneNo());
	}
}
