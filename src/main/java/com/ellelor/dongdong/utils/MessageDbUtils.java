/*
 * Local SQLite access for chat user info, match messages and server messages, done through
 * Cupboard on the database of UserSession's helper: writes open the writable database and reads
 * the readable one. Most public methods first check that a user is logged in and filter rows by
 * the current account id (accid for server messages, maccid for match messages), giving null, 0 or
 * no action when logged out. Match rows carry prompt, read, type and lostTime; server rows carry
 * an id, unread and data. Several delete helpers ask FeatureStateManager to refresh when rows were
 * removed, and hasMatchMessage, countAndMarkMatchRead and deleteMatchMessages treat level 1 as
 * also covering type 2.
 */
package com.ellelor.dongdong.utils;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.model.BasicUserInfo;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.MatchMessageModel;
import com.ellelor.dongdong.model.MatchResult;
import com.ellelor.dongdong.model.ServerMessageModel;
import com.ellelor.dongdong.state.FeatureStateManager;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class MessageDbUtils {

    // 保存对象，无则插入，有则更新
    public static <T> long saveObject(T object) {
        SQLiteDatabase db = UserSession.getDbHelper().getWritableDatabase();
        // put inserts when the object's _id is null and otherwise writes the row with that _id;
        // the row id is returned.
        return cupboard().withDatabase(db).put(object);
    }

    // 获取本地聊天对象的基本信息
    public static DDUserInfo getUserInfoByAccid(String accid) {
        // Returns the first matching row, or null when there is none.
        return queryFirstWithSelection(DDUserInfo.class, "accid=?", accid);
    }

    // 获取尚未提示的配对
    public static List<MatchMessageModel> getPromptMatchMessages() {
        if (!UserSession.isLoggedIn()) {
            return null;
        }
        // prompt 0 marks a match not yet shown; returns null when logged out, otherwise a list
        // that may be empty.
        return queryWithSelection(MatchMessageModel.class, "prompt=? AND maccid=?", String.valueOf(0), UserSession.getAccid());
    }

    // 获取未读的服务器消息
    public static List<ServerMessageModel> getUnreadServerMessages(int id) {
        if (!UserSession.isLoggedIn()) {
            return null;
        }
        // unread is stored as 1 until markServerMessagesRead sets it to 0.
        return queryWithSelection(ServerMessageModel.class, "accid=? AND id=? AND unread=?", UserSession.getAccid(), String.valueOf(id), String.valueOf(1));
    }

    public static List<ServerMessageModel> getServerMessagesByData(int id, String data) {
        if (!UserSession.isLoggedIn()) {
            return null;
        }
        return queryWithSelection(ServerMessageModel.class, "accid=? AND id=? AND unread=? AND data=?", UserSession.getAccid(), String.valueOf(id), String.valueOf(1), data);
    }

    /**
     * Returns the number of rows deleted; the placeholders in selection bind args in order.
     */
    public static int deleteRecords(Class<?> tClass, String selection, String ... args) {
        SQLiteDatabase db = UserSession.getDbHelper().getWritableDatabase();
        return cupboard().withDatabase(db).delete(tClass, selection, args);
    }

    public static int updateRecords(Class<?> tClass, ContentValues contentValues, String selection, String ... args) {
        SQLiteDatabase db = UserSession.getDbHelper().getWritableDatabase();
        return cupboard().withDatabase(db).update(tClass, contentValues, selection, args);
    }

    // 保存聊天时对方（发送消息）的基本信息
    public static long saveUserInfo(DDUserInfo userInfo) {
        // 已存在的数据要赋值ID，才能更新
        if (userInfo._id == null) {
            // Copies the stored _id for this accid so put replaces that row instead of inserting a
            // second one; when several rows share the accid, the first found is used.
            DDUserInfo user = getUserInfoByAccid(userInfo.accid);
            if (user != null) {
                userInfo._id = user._id;
            }
        }
        return saveObject(userInfo);
    }

    public static <T> List<T> queryAll(Class<T> tClass) {
        SQLiteDatabase db = UserSession.getDbHelper().getReadableDatabase();
        return cupboard().withDatabase(db).query(tClass).list();
    }

    public static <T> List<T> queryWithSelection(Class<T> tClass, String selection, String... args) {
        SQLiteDatabase db = UserSession.getDbHelper().getReadableDatabase();
        return cupboard().withDatabase(db).query(tClass).withSelection(selection, args).list();
    }

    // 设置prompt=1，已弹出提示信息
    public static void markMatchPrompted(MatchResult match) {
        if (!UserSession.isLoggedIn()) {
            return;
        }

        //we need to mark the matchResult's prompted properties as true
        ContentValues promptValues = new ContentValues(1);
        promptValues.put("prompt", 1);
        // Selects only by maccid equal to match.getReciever(), so every match row with that value
        // is marked, whatever its uaccid or type.
        MessageDbUtils.updateRecords(MatchMessageModel.class, promptValues, "maccid=?", match.getReciever());
    }

    public static void removeMatchMessageByUser(String uaccid) {
        if (TextUtils.isEmpty(uaccid)) {
            return;
        }

        if (!UserSession.isLoggedIn()) {
            return;
        }

        // Deletes this account's matches with that user across all types; the refresh runs only
        // when rows were removed.
        int result =  deleteRecords(MatchMessageModel.class, "maccid=? AND uaccid=?",  UserSession.getAccid(), uaccid);
        if ( result > 0) {
            FeatureStateManager.getInstance().refreshCode9And11();
        }
    }

    public static void markMatchMessagesPrompted(List<MatchMessageModel> matchMessageModelList) {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        //we need to mark the matchResult's prompted properties as true
        for (MatchMessageModel matchMessageModel : matchMessageModelList) {
            // One update per item by its _id, so only the listed rows change; a null list throws.
            ContentValues promptValues = new ContentValues(1);
            promptValues.put("prompt", 1);// 修改prompt为1，即已弹出提示框
            MessageDbUtils.updateRecords(MatchMessageModel.class, promptValues, "_id=?",  String.valueOf(matchMessageModel._id));
        }
    }

    public static <T> T queryFirst(Class<T> tClass) {
        SQLiteDatabase db = UserSession.getDbHelper().getReadableDatabase();
        // get returns the first row, or null when the table is empty.
        return cupboard().withDatabase(db).query(tClass).get();
    }

    public static <T> T queryFirstWithSelection(Class<T> tClass, String selection, String... args) {
        SQLiteDatabase db = UserSession.getDbHelper().getReadableDatabase();
        return cupboard().withDatabase(db).query(tClass).withSelection(selection, args).get();
    }

    public static List<BasicUserInfo> getAllBasicUserInfo(){
        return queryAll(BasicUserInfo.class);
    }

    public static boolean hasMatchMessage(String uaccid, int vipLevel) {
        if (!TextUtils.isEmpty(uaccid) && UserSession.isLoggedIn()) {
            // Checks the given type first and, for level 1 only, falls back to type 2; e.g. level
            // 1 with just an unread, unexpired type-2 row gives true. Blank uaccid or no login
            // gives false.
            boolean unReadMatchResult = hasUnreadMatch(uaccid, vipLevel);
            if (!unReadMatchResult) {
                if (vipLevel == 1) {
                    unReadMatchResult =  hasUnreadMatch(uaccid, 2);
                }
            }

            return unReadMatchResult;
        }

        return false;
    }

    public static void deleteServerMessagesByData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        if (!UserSession.isLoggedIn()) {
            return;
        }

        // Unlike the type-specific clear methods, this triggers no refresh.
        deleteRecords(ServerMessageModel.class, "accid=? AND data=?", UserSession.getAccid(), data);
    }

    public static int deleteServerMessagesById(int id) {
        if (!UserSession.isLoggedIn()) {
            return 0;
        }

        // Returns the number of rows deleted, 0 when logged out.
        return deleteRecords(ServerMessageModel.class, "accid=? AND id=?", UserSession.getAccid(), String.valueOf(id));
    }

    public static void removeExpiredMatchMessages(List<MatchMessageModel> result) {
        List<MatchMessageModel> remove = new ArrayList<>();
        // Expired items are taken out of the caller's list through the iterator, which avoids
        // ConcurrentModificationException, and only then deleted from the database.
        Iterator<MatchMessageModel> it = result.iterator();
        while (it.hasNext()) {
            MatchMessageModel item  = it.next();
            if (TimeUtil.isBeforeNow(item.lostTime)) {
                it.remove();
                remove.add(item);
            }
        }

        for (MatchMessageModel item : remove) {
            deleteObject(item);
        }
    }

    // 删除下相关数据对象
    public static <T> boolean deleteObject(T object) {
        SQLiteDatabase db = UserSession.getDbHelper().getWritableDatabase();
        // Deletes by the object's _id and reports whether a row was removed.
        return cupboard().withDatabase(db).delete(object);
    }

    public static int getUnreadCount8002() {
        if (!UserSession.isLoggedIn()) {
            return 0;
        }

        // Counts this account's unread server messages with id 8002; the null check covers the
        // logged-out result of getUnreadServerMessages.
        List<ServerMessageModel> serverMessages = getUnreadServerMessages(8002);
        if (serverMessages == null) {
            return 0;
        }
        return serverMessages.size();
    }

    public static int getUnreadMatchCount(int level) {
        List<MatchMessageModel> result = null;
        // Level -1 counts unread matches of every type; any other level counts only that type,
        // with no type-2 fallback here. No login check is made in this method.
        if (level == -1) {
            result = queryWithSelection(MatchMessageModel.class, "maccid=? AND read=?", UserSession.getAccid(), String.valueOf(0));
        } else {
            result = queryWithSelection(MatchMessageModel.class, "maccid=? AND read=? AND type=?", UserSession.getAccid(), String.valueOf(0), String.valueOf(level));
        }

        if (result != null) {
            // Expired rows are deleted from the database before counting, so the count covers only
            // live matches.
            removeExpiredMatchMessages(result);
        }

        if (result == null) {
            return 0;
        } else {
            return result.size();
        }
    }

    private static boolean hasUnreadMatch(String uaccid, int level) {
        // Looks only at the first row found: if its lostTime has passed the result is false, even
        // when another unread row of that type is still live.
        MatchMessageModel matchResult = queryFirstWithSelection(MatchMessageModel.class, "maccid=? AND uaccid=? AND type=? AND read=?", UserSession.getAccid(), uaccid, String.valueOf(level), String.valueOf(0));
        return matchResult != null && TimeUtil.isAfterNow(matchResult.lostTime);
    }

    private static int deleteMatchMessagesByType(String uaccid, int level) {
        return deleteRecords(MatchMessageModel.class, "maccid=? AND uaccid=? AND type=?", UserSession.getAccid(), uaccid, String.valueOf(level));
    }

    public static void clearType8002Messages() {
        if (!UserSession.isLoggedIn()) {
            return;
        }

        if (deleteServerMessagesById(8002) > 0) {
            // The refresh runs only when at least one row was deleted.
            FeatureStateManager.getInstance().refreshCode8();
        }
    }

    public static int getUnread9001Count() {
        if (!UserSession.isLoggedIn()) {
            return 0;
        }

        List<ServerMessageModel> serverMessages = getUnreadServerMessages(9001);
        if (serverMessages == null) {
            return 0;
        }
        return serverMessages.size();
    }

    public static void clearType9001Messages() {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        if (deleteServerMessagesById(9001) > 0) {
            // Same pattern as clearType8002Messages, with id 9001 and its own refresh.
            FeatureStateManager.getInstance().refreshCode15();
        }
    }

    public static int getUnread10001Count() {
        if (!UserSession.isLoggedIn()) {
            return 0;
        }

        List<ServerMessageModel> serverMessages = getUnreadServerMessages(10001);
        if (serverMessages == null) {
            return 0;
        }
        return serverMessages.size();
    }

    public static void clearType10001Messages() {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        if (deleteServerMessagesById(10001) > 0) {
            // Same pattern as clearType8002Messages, with id 10001 and its own refresh.
            FeatureStateManager.getInstance().refreshCode16();
        }
    }

    public static int countAndMarkMatchRead(int level) {
        if (!UserSession.isLoggedIn()) {
            return 0;
        }

        // Returns unread live matches for level, plus type 2 when level is 1; the only writes it
        // causes are the expired-row deletions inside getUnreadMatchCount, and no read flag is
        // changed.
        int count = MessageDbUtils.getUnreadMatchCount(level);
        if (level == 1) {
            count += MessageDbUtils.getUnreadMatchCount(2);
        }
        return count;
    }

    public static int deleteMatchMessages(String uaccid, int level) {
        if (TextUtils.isEmpty(uaccid)) {
            return 0;
        }

        if (!UserSession.isLoggedIn()) {
            return 0;
        }

        // For level 1, type-2 rows are deleted too and the counts added; e.g. 2 plus 1 rows gives
        // 3 and a single refresh.
        int result = MessageDbUtils.deleteMatchMessagesByType(uaccid, level);
        if (level == 1) {
            result += MessageDbUtils.deleteMatchMessagesByType(uaccid, 2);
        }

        if (result > 0) {
            FeatureStateManager.getInstance().refreshCode9And11();
        }
        return result;
    }

    public static void markServerMessagesRead(int id) {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        //set the unread flag to 0
        ContentValues values = new ContentValues(1);
        values.put("unread", 0);
        // Marks every message with this id for the account as read, not single rows.
        MessageDbUtils.updateRecords(ServerMessageModel.class, values, "accid=? AND id=?", UserSession.getAccid(), String.valueOf(id));
    }
}
