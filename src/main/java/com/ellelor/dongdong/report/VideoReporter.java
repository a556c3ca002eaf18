/*
 * Records video-related user actions as VideoAppReportInfo entries, each built from an integer
 * action code and, for per-video actions, a video id. The report methods funnel through
 * reportIfValid, which queues an entry through ReportQueue's addReport only when both its accid
 * and video id are present. uploadReports supplies the upload step by sending a batch of entries
 * to ServerApi2.insertVideoBehavior.
 */
package com.ellelor.dongdong.report;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.JsonResponseCallback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.model.VideoAppReportInfo;

import java.util.List;

public class VideoReporter extends ReportQueue<VideoAppReportInfo> {

	private VideoReporter() {
	}

	public static VideoReporter getInstance() { return Holder.INSTANCE; }

	/**
	 * An entry missing either accid or videoId is dropped without any error.
	 */
	private void reportIfValid(VideoAppReportInfo videoAppReportInfo) {
		String accid = videoAppReportInfo.getAccid();
		if (accid != null) {
			String videoId = videoAppReportInfo.getVideoId();
			if (videoId == null) return;
			addReport(videoAppReportInfo);
		}
	}

	public void reportVisit() {
		reportIfValid(new VideoAppReportInfo(9));
	}

	/**
	 * type is matched against the localized tab titles, e.g. a type equal to
	 * main_tab_video_concern sets pos to 11. Any other title leaves pos at -1, and nothing is
	 * reported.
	 */
	public void reportTab(String type) {
		int pos = -1;
		if (type.equals(UserSession.getContext().getString(R.string.main_tab_video_chosen))) {
			pos = 10;
		} else if (type.equals(UserSession.getContext().getString(R.string.main_tab_video_concern))) {
			pos = 11;
		}
		if (pos != -1) {
			reportIfValid(new VideoAppReportInfo(pos));
		}
	}

	public void reportWatch(String videoId) {
		reportIfValid(new VideoAppReportInfo(0, videoId));
	}

	public void reportLike(String videoId) {
		reportIfValid(new VideoAppReportInfo(1, videoId));
	}

	public void reportShare(String videoId) {
		reportIfValid(new VideoAppReportInfo(2, videoId));
	}

	public void reportComment(String videoId) { reportIfValid(new VideoAppReportInfo(3, videoId)); }

	public void reportConcern(String videoId) {
		reportIfValid(new VideoAppReportInfo(4, videoId));
	}

	public void reportDownload(String videoId) {
		reportIfValid(new VideoAppReportInfo(6, videoId));
	}

	@Override
	protected void uploadReports(List<VideoAppReportInfo> infos, JsonResponseCallback<String> callback) {
		ServerApi2.insertVideoBehavior(infos, callback);
	}

	/**
	 * The instance is created when Holder is first initialized, and class initialization runs only
	 * once.
	 */
	static class Holder {
		static VideoReporter INSTANCE = new VideoReporter();
	}
}
