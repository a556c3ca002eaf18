package com.ellelor.dongdong.report;

import android.os.Handler;
import android.os.Message;

import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.JsonResponseCallback;
import com.ellelor.dongdong.model.BaseAppReportInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Buffers reports in memory and uploads them as one batch every 120 s (120 * 1000 ms) on the main
 * looper. Pending reports are lost if the process dies.
 */
abstract class ReportQueue<T extends BaseAppReportInfo> {
    private List<T> pendingReports = new ArrayList<>();
    private Handler handler = new Handler(UserSession.getContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (100 != msg.what) {
                return;
            }

            // Rescheduled before the upload so the timer keeps running when the batch is empty or
            // the upload fails.
            sendEmptyMessageDelayed(100, 120 * 1000);
            // The pending list is copied and cleared, so reports added during an upload go into
            // the next batch.
            final List<T> reports = takePendingReports();
            if (reports.size() <= 0) {
                return;
            }

            uploadReports(reports, new JsonResponseCallback<String>() {
                @Override
                public void onFailure(int errorCode, String message) {
                    // On failure the batch is merged back, and its counts are added to any equal
                    // reports queued since.
                    sendReports(reports);
                }

                @Override
                public void onSuccess2(String res) {
                    handleSuccess(res);
                }

                public void handleSuccess(String result) {
                }
            });
        }
    };

    ReportQueue() {
        handler.sendEmptyMessageDelayed(100, 120 * 1000);
    }

    private List<T> takePendingReports() {
        List<T> reports = new ArrayList<>();
        reports.addAll(pendingReports);
        pendingReports.clear();
        return reports;
    }

    private void sendReports(List<T> reports) {
        for (int i = 0; i < reports.size(); i++) {
            addReport(reports.get(i));
        }
    }

    protected abstract void uploadReports(List<T> reports, JsonResponseCallback<String> callback);

    void addReport(T report) {
        // Equal reports are merged by adding their num. For example, pending num 2 plus new num 1
        // gives 3.
        int i = pendingReports.indexOf(report);
        if (i == -1) {
            pendingReports.add(report);
        } else {
            T anchorAppReportInfo = pendingReports.get(i);
            anchorAppReportInfo.setNum(anchorAppReportInfo.getNum() + report.getNum());
        }
    }
}
