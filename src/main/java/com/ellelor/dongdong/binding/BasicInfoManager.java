/*
 * Holds the app's basic configuration, a BasicInfo, together with the platform review mode.
 * observeBasicInfo emits the stored BasicInfo when one is set; otherwise it fetches one from
 * ServerApi2 and stores it through setBasicInfo. setBasicInfo also pushes the default nav bar into
 * AppPrefs and the present version into PresentManager. requestReviewMode refreshes reviewMode on
 * its own and answers the listener on both success and failure. While no BasicInfo is stored, the
 * getters fall back to fixed defaults.
 */
package com.ellelor.dongdong.binding;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.api.JsonResponseCallback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.model.BasicInfo;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.netease.nim.uikit.session.present.PresentManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class BasicInfoManager {

    private BasicInfo basicInfo;
    /**
     * 0 until a review-mode response arrives; a failed request keeps the previous value.
     */
    private int reviewMode;

    static class InstanceHolder {
        final static BasicInfoManager INSTANCE = new BasicInfoManager();
    }
    public static BasicInfoManager getInstance() {
        return BasicInfoManager.InstanceHolder.INSTANCE;
    }

    /**
     * Observable.just captures the field's value when this method runs, which is when
     * observeBasicInfo builds the chain, not when a subscriber attaches.
     */
    private Observable<BasicInfo> getLocalBasicInfo() {
        return Observable.just(BasicInfoManager.this.basicInfo);
    }

    /**
     * Deferred: the network call starts only on subscription, and each subscription makes its own
     * request. A failure becomes an Exception with a fixed message. On success the info is stored
     * before it is emitted.
     */
    private Observable<BasicInfo> fetchBasicInfoFromNetwork() {
        return Observable.create(new Observable.OnSubscribe<BasicInfo>() {
            @Override
            public void call(final Subscriber<? super BasicInfo> subscriber) {
                ServerApi2.getBasicInfo(new JsonResponseCallback<BasicInfo>() {
                    @Override
                    public void onFailure(int errno, String strMsg) {
                        subscriber.onError(new Exception("basicinfo failed"));
                    }
                    @Override
                    public void onSuccess2(BasicInfo basicInfos) {
                        com.orhanobut.logger.Logger.d("get basicinfo from network", new Object[0]);
                        BasicInfoManager.this.setBasicInfo(basicInfos);
                        subscriber.onNext(basicInfos);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    public interface ReviewModeListener {
        public void onReviewMode(int reviewMode);
    }

    /**
     * On failure the listener receives the last known reviewMode, 0 if none has arrived, so it is
     * called once per request either way.
     */
    public void requestReviewMode(final ReviewModeListener listener) {
        ServerApi2.getPlatformPackageState(new JsonResponseCallback<JSONObject>() {
            @Override
            public void onFailure(int errno, String strMsg) {
                if (listener != null) {
                    listener.onReviewMode(reviewMode);
                }
            }

            @Override
            public void onSuccess2(JSONObject jsonObject) {
                reviewMode = jsonObject.getIntValue("reviewMode");
                if (listener != null) {
                    listener.onReviewMode(reviewMode);
                }
            }
        });
    }

    /**
     * Calls basicInfo.getNavbar() directly, so the argument must not be null.
     */
    public void setBasicInfo(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
        AppPrefs.setDefaultNavBar(basicInfo.getNavbar());
        PresentManager.getInstance().setVersion(this.basicInfo.getPversion());
    }

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    /**
     * Returns 1 while nothing is loaded.
     */
    public int getAuthSwitch() {
        if(basicInfo != null)
            return basicInfo.getAuthSwitch();
        else
            return 1;
    }

    /**
     * Returns a new empty list on each call while nothing is loaded, so adding to it does not
     * change any stored state.
     */
    public List<BasicInfo.ProfessionList> getProfessions() {
        if(basicInfo != null)
            return basicInfo.getProfessions();
        else
            return new ArrayList<>();
    }

    public String getAnnouncement() {
        if (basicInfo != null)
            return basicInfo.getAnnouncemount();
        else
            return null;
    }

    /**
     * Falls back to 10 while nothing is loaded; the announcement falls back to null and the two
     * contact getters below to the empty string.
     */
    public int getWaitTime() {
        if (basicInfo != null)
            return basicInfo.getWaitTime();
        else
            return 10;
    }

    public String getWeixin() {
        if (basicInfo != null)
            return basicInfo.getWeixin();
        else
            return "";
    }

    public String getWxUserService() {
        if (basicInfo != null)
            return basicInfo.getWxUserService();
        else
            return "";
    }

    public int getReviewMode() {
        return reviewMode;
    }

    /**
     * concat subscribes to the local source first. first(predicate) skips a null cached value and
     * takes the network result; once a non-null cached value is taken, the network observable is
     * never subscribed. A network error, or a source that ends without a matching value, reaches
     * onErrorReturn and is turned into a null emission. Example: with no cache and a failed
     * request, the log reads "get basicinfo error:basicinfo failed" and subscribers receive null.
     */
    public Observable<BasicInfo> observeBasicInfo() {

        //fetch local if has
        //if no,fetch from network
        return Observable.concat(getLocalBasicInfo(),fetchBasicInfoFromNetwork()).first(new Func1<BasicInfo, Boolean>() {
            @Override
            public Boolean call(BasicInfo basicInfo) {
                // Passing over null is what sends an empty cache on to the network source.
                return !(basicInfo == null);
            }
        }).onErrorReturn(new Func1<Throwable, BasicInfo>() {
            @Override
            public BasicInfo call(Throwable throwable) {
                com.orhanobut.logger.Logger.d("get basicinfo error:"+throwable.getMessage(), new Object[0]);
                return null;
            }
        });
    }
}
