package com.ellelor.dongdong.report;

import android.content.Context;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.JsonResponseCallback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.model.AnchorAppReportInfo;
import com.ellelor.dongdong.model.BaseAppReportInfo;

import java.util.List;

/**
 * Records discovery events as numeric codes and sends them in batches through ReportQueue to
 * ServerApi2.reportDiscovery.
 */
public class AnchorReporter extends ReportQueue<AnchorAppReportInfo> {
    public static AnchorReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AnchorReporter() {
    }

    private void reportTabCode(int code) {
        reportAnchor(new AnchorAppReportInfo(code));
    }

    private void reportAnchor(AnchorAppReportInfo anchorAppReportInfo) {
        // Any report whose anchor id is null is dropped here, whichever method created it.
        if (anchorAppReportInfo.getAnchorId() == null) {
            return;
        }

        addReport(anchorAppReportInfo);
    }

    private void reportAnchorCode(String anchorId, int code) {
        reportAnchor(new AnchorAppReportInfo(code, anchorId));
    }

    /**
     * Compares the tab's displayed label with string resources, so matching follows the current
     * locale's text. An unknown label reports nothing. For example, the recommend tab gives code
     * 1.
     */
    public void reportTab(String name) {
        Context context = UserSession.getContext();
        int code = -1;
        // compareTo returning 0 means the strings are equal. A null name throws
        // NullPointerException.
        if (name.compareTo(context.getString(R.string.main_tab_recommend)) == 0) {
            code = 1;
        } else if (name.compareTo(context.getString(R.string.main_tab_man)) == 0) {
            code = 2;
        } else if (name.compareTo(context.getString(R.string.main_tab_woman)) == 0) {
            code = 3;
        } else if (name.compareTo(context.getString(R.string.main_tab_active)) == 0) {
            code = 4;
        } else if (name.compareTo(context.getString(R.string.main_tab_fresh)) == 0) {
            code = 5;
        } else if (name.compareTo(context.getString(R.string.main_tab_ranking)) == 0) {
            code = 19;
        } else if (name.compareTo(context.getString(R.string.main_tab_free)) == 0) {
            code = 20;
        } else if (name.compareTo(context.getString(R.string.main_tab_same_city)) == 0) {
            code = 23;
        }

        if (code != -1) {
            reportTabCode(code);
        }
    }

    /**
     * The same tabs map to a separate set of codes when an anchor is involved: 6–10, 21, 22 and 24
     * instead of 1–5, 19, 20 and 23. For example, recommend gives 6.
     */
    public void reportTabWithAnchor(String name, String anchorId) {
        Context context = UserSession.getContext();
        int code = -1;
        if (name.compareTo(context.getString(R.string.main_tab_recommend)) == 0) {
            code = 6;
        } else if (name.compareTo(context.getString(R.string.main_tab_man)) == 0) {
            code = 7;
        } else if (name.compareTo(context.getString(R.string.main_tab_woman)) == 0) {
            code = 8;
        } else if (name.compareTo(context.getString(R.string.main_tab_active)) == 0) {
            code = 9;
        } else if (name.compareTo(context.getString(R.string.main_tab_fresh)) == 0) {
            code = 10;
        } else if (name.compareTo(context.getString(R.string.main_tab_ranking)) == 0) {
            code = 21;
        } else if (name.compareTo(context.getString(R.string.main_tab_free)) == 0) {
            code = 22;
        } else if (name.compareTo(context.getString(R.string.main_tab_same_city)) == 0) {
            code = 24;
        }

        if (code != -1) {
            reportAnchorCode(anchorId, code);
        }
    }

    /**
     * Code 0 stands for the home screen.
     */
    public void reportHome() {
        reportTabCode(0);
    }

    /**
     * Anchor actions use codes 11 (follow), 13 (call), 14 (message) and 15 (gift).
     */
    public void reportFollow(String anchorId) {
        reportAnchorCode(anchorId, 11);
    }

    public void reportCall(String anchorId) {
        reportAnchorCode(anchorId, 13);
    }

    public void reportMessage(String anchorId) {
        reportAnchorCode(anchorId, 14);
    }

    public void reportGift(String anchorId) {
        reportAnchorCode(anchorId, 15);
    }

    @Override
    protected void uploadReports(List<AnchorAppReportInfo> reports, final JsonResponseCallback<String> callback) {
        ServerApi2.reportDiscovery(reports, callback);
    }

    /**
     * The holder class creates the instance on first use of getInstance.
     */
    static class SingletonHolder {
        static AnchorReporter INSTANCE = new AnchorReporter();
    }
}
