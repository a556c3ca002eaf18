package com.ellelor.dongdong.report;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ellelor.dongdong.model.BannerReportInfo;
import com.ellelor.dongdong.utils.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Sends each (bannerid, type) pair at most once per process once it has uploaded successfully. The
 * duplicate check relies on BannerReportInfo.equals.
 */
public class BannerReporter {
    public static BannerReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private List<BannerReportInfo> pendingReports = new ArrayList<>();

    private void sendBannerBehavior(BannerReportInfo reportInfo) {
        RequestParams params = new RequestParams();
        params.put("accid", reportInfo.getAccid());
        params.put("bannerid", reportInfo.getBannerid());
        params.put("num", reportInfo.getNum());
        params.put("type", reportInfo.getType());

        HttpRequestUtils.postRequest("https://www.app-server.example/video-service/banner/addBehavior", params, new BannerUploadCallback(reportInfo));
    }

    public void reportBanner(int bannerid, int type) {
        BannerReportInfo info = new BannerReportInfo(bannerid, type);
        // Only successful uploads are recorded. A pair whose upload failed or is still in flight
        // can therefore be sent again.
        if (pendingReports.contains(info)) {
            return;
        }

        sendBannerBehavior(info);
    }

    private class BannerUploadCallback extends AsyncHttpResponseHandler {
        final BannerReportInfo bannerInfo;

        BannerUploadCallback(BannerReportInfo info) {
            bannerInfo = info;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Recorded only on success. Entries are never removed, so the list lives as long as
            // the process.
            pendingReports.add(bannerInfo);
        }

        /**
         * A failure records nothing, so the next call for the same pair sends it again.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    }

    static class SingletonHolder {
        static BannerReporter INSTANCE = new BannerReporter();
    }
}
