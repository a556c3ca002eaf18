/*
 * Gets a one-shot, high-accuracy fix through the AMap location SDK, keeps the last latitude,
 * longitude and city, and pushes them to the server as the user's place. The lazily created
 * singleton also listens for login account changes, so a new login either uploads the cached city
 * or starts locating. startLocation builds a fresh client inside a posted Handler task. The AMap
 * callback clears the locating flag, stores the fix, calls uploadPlace and tells registered
 * listeners the outcome.
 */
package com.ellelor.dongdong.manager;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.model.DDUserInfo;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManager {
	
	private static LocationManager instance;
	
	/**
	 * Set when a request is posted and cleared only in the location callback, so calls made in
	 * between do not start a second client.
	 */
	private boolean locating;
	private AMapLocationClientOption clientOption = null;  
    private AMapLocationClient locationClient;
    
    private double latitude = 0;
    private double longitude = 0;
    private String city;
    
    private String lastPlace;
    
    private List<OnLocationResultListener> listeners = new ArrayList<>();
    
    private AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation loc) {
			locating = false;
			// A null location or any non-zero error code counts as failure; the stored coordinates
			// and city then keep their previous values.
			boolean isSuccess = loc != null && loc.getErrorCode() == 0;
			if (isSuccess) {
				latitude = loc.getLatitude();
				longitude = loc.getLongitude();
				city = loc.getCity();
				uploadPlace();
			}
			notifyListeners(isSuccess);
		}
	};

	/**
	 * Below Android M permissions are granted at install time, so true is returned. From M on,
	 * both coarse and fine location must be granted.
	 */
	private boolean hasLocationPermission() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		if (UserSession.getContext().checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		if (UserSession.getContext().checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return true;
	}

	/**
	 * lastPlace holds the account whose upload last succeeded. Once an upload succeeds, later
	 * fixes for the same account are not sent; a failure leaves lastPlace unchanged, so the next
	 * fix tries again.
	 */
	private void uploadPlace() {
		final String account = UserSession.getAccid();
		if (TextUtils.isEmpty(account)) {
			return;
		}
		// remove redundant request
		if (account.equals(lastPlace)) {
			return;
		}
		Map<String, String> place = new HashMap<>();
		// "place" carries the city. All three values travel in the EXTEND map, which
		// updateUserInfo merges into the request parameters.
		place.put("place", getCity());
		place.put("latitude", String.valueOf(getLatitude()));
		place.put("longitude", String.valueOf(getLongitude()));
		Map<UserInfoFieldEnum, Object> map = new HashMap<>();
		map.put(UserInfoFieldEnum.EXTEND, place);
		UserInfoHelper2.updateUserInfo(map, new Callback<DDUserInfo>() {
			@Override
			public void onSuccess(DDUserInfo response) {
				DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();
				if (userInfo != null) {
					if (response.getPlace() != null && !response.getPlace().equals(userInfo.getPlace())) {
						userInfo.setPlace(response.getPlace());
						UserInfoHelper2.saveCurrentUser(userInfo);
					}
				}
				lastPlace = account;
			}

			@Override
			public void onFailure(int errorCode) {
			}
		});
	}

	public interface OnLocationResultListener {
		
		public void onLocationResult(boolean success);
		
	}
	
	/**
	 * The constructor registers the account listener, so the first call here also subscribes to
	 * login changes.
	 */
	public static LocationManager getInstance() {
		if (instance == null) {
			instance = new LocationManager();
		}
		return instance;
	}
	
	private LocationManager() {
		NimUIKit.registerLoginAccountChangedListener(accountListener, true);
	}

	NimUIKit.LoginAccountChangedListener accountListener = new NimUIKit.LoginAccountChangedListener() {
		@Override
		public void onLoginAccountChanged() {
			if (TextUtils.isEmpty(UserSession.getAccid())) {
				return;
			}
			if (!TextUtils.isEmpty(city)) {
				uploadPlace();
			} else {
				startLocation();
			}
		}
	};

	private void notifyListeners(boolean success) {
		// Listeners are called from a copy, so one can unregister itself inside onLocationResult
		// without disturbing the loop.
		List<OnLocationResultListener> copyListeners = new ArrayList<>(listeners.size());
		copyListeners.addAll(listeners);
		for (OnLocationResultListener listener : copyListeners) {
			listener.onLocationResult(success);
		}
	}
	
	/**
	 * Registering the same listener twice has no effect, and removing a listener that is not
	 * registered does nothing.
	 */
	public void registerListener(OnLocationResultListener listener, boolean register) {
		if (!register) {
			listeners.remove(listener);
		} else {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}
	
	/**
	 * Returns false only when permission is missing; true means a request was started or one is
	 * already in flight.
	 */
	public boolean startLocation() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!hasLocationPermission()) {
				return false;
			}
		}
		if (!this.locating) {
			locating = true;
			// A Handler created with no arguments binds to the calling thread's looper, so this
			// method must be called from a thread that has one.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					if (locationClient != null) {
						locationClient.onDestroy();
					}
					locationClient = new AMapLocationClient(UserSession.getContext());
					clientOption = new AMapLocationClientOption();
                    locationClient.setLocationListener(locationListener); 
                    clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);  
                    clientOption.setOnceLocation(true);
                    clientOption.setOnceLocationLatest(true);
                    locationClient.setLocationOption(clientOption);  
                    locationClient.startLocation();
				}
			});
		}
		return true;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getCity() {
		return city;
	}

}
