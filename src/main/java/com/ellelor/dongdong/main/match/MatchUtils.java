/*
 * Static helpers that read the first stored MatchGuideModel for a speed count chosen by the
 * session user's sex, and that return the session account id or a constant string when logged out.
 */
package com.ellelor.dongdong.main.match;

import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.model.MatchGuideModel;
import com.ellelor.dongdong.utils.MessageDbUtils;

public class MatchUtils {

  static MatchGuideModel getGuideModel() {
    return MessageDbUtils.queryFirst(MatchGuideModel.class);
  }

  public static int getSpeedNum() {
    MatchGuideModel user = getGuideModel();
    if (user != null) {
      if (UserSession.isMale()) {
        return user.getMSpeedNum();
      } else {
        return user.getFSpeedNum();
      }
    }
    // When no guide record is stored, the count defaults to 100.
    return 100;
  }

  public static String getCurrentAccid() {
    if (UserSession.isLoggedIn()) {
      return UserSession.getAccid();
    }
    // Logged-out callers all share this same constant id.
    return "user_accid_no_login";
  }

  
}
