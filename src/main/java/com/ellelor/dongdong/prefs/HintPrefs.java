/*
 * Persists one-time hint flags, counters and review markers in several private preference files.
 * Each file is named by a *_FLAG constant, and the key inside it is named by another constant.
 * Every writer commits synchronously, and every reader supplies a default for a missing key: 0,
 * false, "" or null. Reviewed album ids are kept as one semicolon-delimited string, which the save
 * and remove methods rebuild through getReviewedAlbumIds, containsId and joinIds.
 */
package com.ellelor.dongdong.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class HintPrefs {
    /**
     * Each *_FLAG constant names a separate preferences file. The constant that follows it names
     * the key read and written inside that file.
     */
    private final static String INVITE_FRIENDS_HINT_DIALOG_FLAG = "INVITE_FRIENDS_HINT_DIALOG_FLAG";
    private final static String INVITE_FRIENDS_HINT_DIALOG_COUNT = "INVITE_FRIENDS_HINT_DIALOG_COUNT";
    private final static String NEW_GIFT_BAG_FLAG = "NEW_GIFT_BAG_FLAG";
    private final static String NEW_GIFT_BAG_IS_HINT = "NEW_GIFT_BAG_IS_HINT";
    private final static String ANCHOR_VIDEO_COUNT_HINT_FLAG = "ANCHOR_VIDEO_COUNT_HINT_FLAG";
    private final static String ANCHOR_VIDEO_HINT_COUNT = "ANCHOR_VIDEO_HINT_COUNT";
    /**
     * The nickname, signature and avatar review flags and the reviewed album id list all share
     * this one file.
     */
    private final static String ANCHOR_INFO_REVIEW_FLAG = "ANCHOR_INFO_REVIEW_FLAG";
    private final static String IS_NICK_NAME_REVIEWED_HINT = "IS_NICK_NAME_REVIEWED_HINT";
    private final static String IS_SIGNATURE_REVIEWED_HINT = "IS_SIGNATURE_REVIEWED_HINT";
    private final static String IS_USER_AVATAR_REVIEWED_HINT = "IS_USER_AVATAR_REVIEWED_HINT";
    private final static String USER_ALBUMS_REVIEWED_ID = "USER_ALBUMS_REVIEWED_ID";
    /**
     * This file is shared by the send count, both stored user ids, the flower hint and the
     * love-switch hint.
     */
    private final static String USER_SEND_ANCHOR_NUM_FLAG = "USER_SEND_ANCHOR_NUM_FLAG";
    private final static String USER_SEND_NUMS = "USER_SEND_NUMS";
    private final static String USER_SEND_ONE = "USER_SEND_ONE";
    private final static String USER_SEND_TWO = "USER_SEND_TWO";
    private final static String GAME_HINT_FLAG = "GAME_HINT_FLAG";
    private final static String GAME_IS_HINT = "GAME_IS_HINT";
    private final static String INVITE_REWARD_HINT_FLAG = "INVITE_REWARD_HINT_FLAG";
    private final static String INVITE_REWARD_IS_HINT = "INVITE_REWARD_IS_HINT";
    /**
     * The four ANCHOR_LIKE_NUM keys are the only thresholds that isLikeNumReached and
     * markLikeNumReached recognise: 20, 50, 100 and 200.
     */
    private final static String ANCHOR_CALL_RATE_FLAG = "ANCHOR_CALL_RATE_FLAG";
    private final static String ANCHOR_LIKE_NUM_20 = "ANCHOR_LIKE_NUM_20";
    private final static String ANCHOR_LIKE_NUM_50 = "ANCHOR_LIKE_NUM_50";
    private final static String ANCHOR_LIKE_NUM_100 = "ANCHOR_LIKE_NUM_100";
    private final static String ANCHOR_LIKE_NUM_200 = "ANCHOR_LIKE_NUM_200";
    private final static String SENG_FLOWER_HINT = "SENG_FLOWER_HINT";
    private final static String USER_GET_LOVE_SWITCH_HINT = "USER_GET_LOVE_SWITCH_HINT";

    /**
     * Overwrites the stored count instead of adding to it. Callers must read, change and save the
     * count themselves.
     */
    public static void saveInviteFriendsCount(Context context, int count) {
        SharedPreferences preferences = context.getSharedPreferences(INVITE_FRIENDS_HINT_DIALOG_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(INVITE_FRIENDS_HINT_DIALOG_COUNT, count);
        editor.commit();
    }

    public static int getInviteFriendsCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(INVITE_FRIENDS_HINT_DIALOG_FLAG, Context.MODE_PRIVATE);
        // Reads 0 when no count has been saved yet.
        return preferences.getInt(INVITE_FRIENDS_HINT_DIALOG_COUNT, 0);
    }

    /**
     * Sets the flag to true. No method in this class sets it back to false, so once marked it
     * stays marked.
     */
    public static void markNewGiftBagHint(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NEW_GIFT_BAG_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(NEW_GIFT_BAG_IS_HINT, true);
        editor.commit();
    }

    public static boolean hasNewGiftBagHint(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NEW_GIFT_BAG_FLAG, Context.MODE_PRIVATE);
        // Returns false until markNewGiftBagHint has run.
        return preferences.getBoolean(NEW_GIFT_BAG_IS_HINT, false);
    }

    public static void saveAnchorVideoCount(Context context, int count) {
        SharedPreferences preferences = context.getSharedPreferences(ANCHOR_VIDEO_COUNT_HINT_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ANCHOR_VIDEO_HINT_COUNT, count);
        editor.commit();
    }

    /**
     * Reads 0 when no count has been saved yet.
     */
    public static int getAnchorVideoCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ANCHOR_VIDEO_COUNT_HINT_FLAG, Context.MODE_PRIVATE);
        return preferences.getInt(ANCHOR_VIDEO_HINT_COUNT, 0);
    }

    /**
     * Defaults to false, so an unset flag reads the same as an explicit false.
     */
    public static boolean isNickNameReviewed(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ANCHOR_INFO_REVIEW_FLAG, Context.MODE_PRIVATE);
        return preferences.getBoolean(IS_NICK_NAME_REVIEWED_HINT, false);
    }

    /**
     * Unlike the mark methods, this takes the value from the caller, so passing false clears the
     * flag.
     */
    public static void saveNickNameReviewed(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(ANCHOR_INFO_REVIEW_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_NICK_NAME_REVIEWED_HINT, value);
        editor.commit();
    }

    /**
     * Reads the signature flag from the shared review file and returns false when it is unset.
     */
    public static boolean isSignatureReviewed(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ANCHOR_INFO_REVIEW_FLAG, Context.MODE_PRIVATE);
        return preferences.getBoolean(IS_SIGNATURE_REVIEWED_HINT, false);
    }

    /**
     * Writes the caller's value, so passing false resets the flag.
     */
    public static void saveSignatureReviewed(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(ANCHOR_INFO_REVIEW_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_SIGNATURE_REVIEWED_HINT, value);
        editor.commit();
    }

    /**
     * Stored in the same review file as the nickname and signature flags, under its own key.
     */
    public static void saveAvatarReviewed(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(ANCHOR_INFO_REVIEW_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_USER_AVATAR_REVIEWED_HINT, value);
        editor.commit();
    }

    /**
     * Adds albumID to the semicolon list unless it is already there. With nothing stored, the id
     * is written bare, e.g. "a". A later call with "b" reads ["a"] and writes "a;" + "b;" =
     * "a;b;". A third call with "a" finds it and leaves the string unchanged.
     */
    public static void saveReviewedAlbumId(Context context, String albumID) {
        SharedPreferences preferences = context.getSharedPreferences(ANCHOR_INFO_REVIEW_FLAG, Context.MODE_PRIVATE);
        // This reads the same file and key, so it reflects the last committed value before this
        // edit begins.
        String[] ids = HintPrefs.getReviewedAlbumIds(context);
        SharedPreferences.Editor editor = preferences.edit();
        if (ids == null) {
            editor.putString(USER_ALBUMS_REVIEWED_ID, albumID);
        } else {
            // If the id is already present, the editor stays empty and the commit below changes
            // nothing.
            if(!HintPrefs.containsId(ids, albumID)) {
                editor.putString(USER_ALBUMS_REVIEWED_ID, HintPrefs.joinIds(ids) + albumID + ";");
            }
        }
        editor.commit();
    }

    /**
     * Checks for an exact, case-sensitive match, because compareTo returns 0 only for equal
     * strings. ids must not be null; both callers check this before calling.
     */
    private static boolean containsId(String[] ids, String albumID) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].compareTo(albumID) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the list without any occurrence of albumID. For example, the stored value "a;b;c;"
     * with albumID "b" splits into ["a","b","c"], and "a;c;" is written. Removing the last id
     * writes "", which getReviewedAlbumIds then reports as null. An absent id or an empty list
     * leaves the stored value unchanged.
     */
    public static void removeReviewedAlbumId(Context context, String albumID) {
        SharedPreferences preferences = context.getSharedPreferences(ANCHOR_INFO_REVIEW_FLAG, Context.MODE_PRIVATE);
        String[] ids = HintPrefs.getReviewedAlbumIds(context);
        SharedPreferences.Editor editor = preferences.edit();
        if (ids != null) {
            if(HintPrefs.containsId(ids, albumID)) {
                // rebuild from whole ids so that ids ending with albumID stay intact
                String remaining = "";
                for (int i = 0; i < ids.length; i++) {
                    if (ids[i].compareTo(albumID) != 0) {
                        remaining += ids[i] + ";";
                    }
                }
                editor.putString(USER_ALBUMS_REVIEWED_ID, remaining);
            }
        }
        editor.commit();
    }

    /**
     * Every id is followed by ";", so the result ends with a separator, or is "" for an empty
     * array. This lets the next id be appended directly.
     */
    private static String joinIds(String[] ids) {
        String alumIDs = "";
        for (int i = 0; i < ids.length; i++) {
            alumIDs += ids[i] + ";";
        }
        return alumIDs;
    }

    public static String[] getReviewedAlbumIds(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ANCHOR_INFO_REVIEW_FLAG, Context.MODE_PRIVATE);
        // A missing key and an empty string both become null on the next line, so callers need to
        // test only for null.
        String ids = preferences.getString(USER_ALBUMS_REVIEWED_ID, "");
        if(TextUtils.isEmpty(ids)) return null;
        // String.split drops trailing empty strings, so "a;b;" and "a;b" both give ["a","b"].
        return ids.split(";");
    }

    /**
     * Overwrites the stored number; any counting is left to the caller.
     */
    public static void saveSendNums(Context context, int nums) {
        SharedPreferences preferences = context.getSharedPreferences(USER_SEND_ANCHOR_NUM_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(USER_SEND_NUMS, nums);
        editor.commit();
    }

    public static int getSendNums(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_SEND_ANCHOR_NUM_FLAG, Context.MODE_PRIVATE);
        return preferences.getInt(USER_SEND_NUMS, 0);
    }


    /**
     * Stores a user id under its own key in the send-num file and replaces any earlier id.
     */
    public static void saveSendOne(Context context, String userID) {
        SharedPreferences preferences = context.getSharedPreferences(USER_SEND_ANCHOR_NUM_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_SEND_ONE, userID);
        editor.commit();
    }

    /**
     * Returns "" rather than null for a missing id, unlike getReviewedAlbumIds.
     */
    public static String getSendOne(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_SEND_ANCHOR_NUM_FLAG, Context.MODE_PRIVATE);
        return preferences.getString(USER_SEND_ONE, "");
    }

    /**
     * Uses the same file as saveSendOne but a separate key, and overwrites any earlier value.
     */
    public static void saveSendTwo(Context context, String userID) {
        SharedPreferences preferences = context.getSharedPreferences(USER_SEND_ANCHOR_NUM_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_SEND_TWO, userID);
        editor.commit();
    }


    /**
     * Sets the game hint flag to true. No method here clears it again.
     */
    public static void markGameHint(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(GAME_HINT_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(GAME_IS_HINT, true);
        editor.commit();
    }

    /**
     * Returns false until markGameHint has been called.
     */
    public static boolean hasGameHint(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(GAME_HINT_FLAG, Context.MODE_PRIVATE);
        return preferences.getBoolean(GAME_IS_HINT, false);
    }

    public static void markInviteRewardHint(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(INVITE_REWARD_HINT_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(INVITE_REWARD_IS_HINT, true);
        editor.commit();
    }

    /**
     * Returns false until markInviteRewardHint has been called.
     */
    public static boolean hasInviteRewardHint(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(INVITE_REWARD_HINT_FLAG, Context.MODE_PRIVATE);
        return preferences.getBoolean(INVITE_REWARD_IS_HINT, false);
    }

    /**
     * Maps a threshold to its own flag key. For example, 50 reads ANCHOR_LIKE_NUM_50. Any other
     * value, such as 30, has no key and returns false without reading any key.
     */
    public static boolean isLikeNumReached(Context context, int number) {
        SharedPreferences preferences = context.getSharedPreferences(ANCHOR_CALL_RATE_FLAG, Context.MODE_PRIVATE);
        if (number == 20) {
            return preferences.getBoolean(ANCHOR_LIKE_NUM_20, false);
        } else if (number == 50) {
            return preferences.getBoolean(ANCHOR_LIKE_NUM_50, false);
        } else if (number == 100) {
            return preferences.getBoolean(ANCHOR_LIKE_NUM_100, false);
        } else if (number == 200) {
            return preferences.getBoolean(ANCHOR_LIKE_NUM_200, false);
        } else {
            return false;
        }
    }

    /**
     * Only 20, 50, 100 and 200 set a flag. Any other number reaches commit with an empty editor,
     * so nothing changes.
     */
    public static void markLikeNumReached(Context context, int number) {
        SharedPreferences preferences = context.getSharedPreferences(ANCHOR_CALL_RATE_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (number == 20) {
            editor.putBoolean(ANCHOR_LIKE_NUM_20, true);
        } else if (number == 50) {
            editor.putBoolean(ANCHOR_LIKE_NUM_50, true);
        } else if (number == 100) {
            editor.putBoolean(ANCHOR_LIKE_NUM_100, true);
        } else if (number == 200) {
            editor.putBoolean(ANCHOR_LIKE_NUM_200, true);
        }
        editor.commit();
    }

    /**
     * Stored in the send-num file, not a file of its own, next to the send count and the user ids.
     */
    public static void markSendFlowerHint(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_SEND_ANCHOR_NUM_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SENG_FLOWER_HINT, true);
        editor.commit();
    }

    /**
     * Returns false until markSendFlowerHint has been called.
     */
    public static boolean hasSendFlowerHint(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_SEND_ANCHOR_NUM_FLAG, Context.MODE_PRIVATE);
        return preferences.getBoolean(SENG_FLOWER_HINT, false);
    }

    /**
     * Also stored in the send-num file. It is set to true and never cleared by this class.
     */
    public static void markLoveSwitchHint(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_SEND_ANCHOR_NUM_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(USER_GET_LOVE_SWITCH_HINT, true);
        editor.commit();
    }

    /**
     * Returns false until markLoveSwitchHint has been called.
     */
    public static boolean hasLoveSwitchHint(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_SEND_ANCHOR_NUM_FLAG, Context.MODE_PRIVATE);
        return preferences.getBoolean(USER_GET_LOVE_SWITCH_HINT, false);
    }

}
