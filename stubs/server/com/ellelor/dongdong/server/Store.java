package com.ellelor.dongdong.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The backend stand-in's state, in memory: every table is a JSON array in {@link #db}, seeded from
 * seed.json (users with phone, MD5 of the password, wallet, anchor price and state; gifts, topics,
 * comments, videos, tabs, banners, recharge and VIP items, appointment modules, basicInfo...) and
 * grown by the requests (relations, orders, records, calls, uploads). Tests read and prepare it.
 */
public class Store {

    /** The picture answered for every seeded image path (/img/...): one grey pixel. */
    static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4cOAAAASEAkHhja8nAAAAAElFTkSuQmCC");

    /**
     * The gift effect answered for every seeded effect path (/img/NAME.zip): a zip of the folder
     * NAME holding one frame, 0001.png.
     */
    static byte[] effectZip(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".zip".length());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name + "/0001.png"));
            zip.write(PIXEL);
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public final JSONObject db;
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the class path");
            }
            db = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JSONObject version = obj("version");
        files.put(apkPath(version), ("dongdong " + version.getString("verName")).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String apkPath(JSONObject version) {
        return "/files/dongdong-" + version.getString("verName") + ".apk";
    }

    // ---- tables

    public JSONArray list(String table) {
        JSONArray a = db.getJSONArray(table);
        if (a == null) {
            db.put(table, a = new JSONArray());
        }
        return a;
    }

    public JSONObject obj(String key) {
        JSONObject o = db.getJSONObject(key);
        if (o == null) {
            db.put(key, o = new JSONObject(true));
        }
        return o;
    }

    public List<JSONObject> where(String table, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < list(table).size(); i++) {
            JSONObject o = list(table).getJSONObject(i);
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    public JSONObject find(String table, String key, Object value) {
        for (JSONObject o : where(table, o -> value != null && value.toString().equals(o.getString(key)))) {
            return o;
        }
        return null;
    }

    /** Adds a row with a fresh id under idKey and the current time under "time". */
    JSONObject add(String table, String idKey, JSONObject row) {
        row.put(idKey, id());
        row.put("time", now());
        list(table).add(row);
        return row;
    }

    String id() {
        int seq = db.getIntValue("seq") + 1;
        db.put("seq", seq);
        return String.valueOf(seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    String token() {
        return String.format("%032x", new BigInteger(128, random));
    }

    /** Keeps an upload in memory and gives back the path it is served at. */
    String keep(byte[] bytes, String ext) {
        String path = "/files/" + id() + ext;
        files.put(path, bytes);
        return path;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Notes which device, channel and version each request came from (the app's common headers). */
    void seen(Backend.Req r) {
        String device = r.headers.get("deviceid");
        if (device != null) {
            JSONObject d = obj("devices").getJSONObject(device);
            if (d == null) {
                obj("devices").put(device, d = new JSONObject(true));
            }
            d.put("channel", r.headers.get("channel"));
            d.put("platform", r.headers.get("Platform-Type"));
            d.put("version", r.headers.get("client-version"));
            d.put("lastPath", r.path);
            if (r.p("accid") != null && find("users", "accid", r.p("accid")) != null) {
                d.put("accid", r.p("accid"));
            }
            d.put("lastTime", r.headers.get("timestamp"));
        }
    }

    // ---- SMS gateway stand-in

    String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    public String smsCode(String phone) {
        return codes.get(phone);
    }

    void checkCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new Backend.Fail(2008, "验证码错误");
        }
        codes.remove(phone);
    }

    // ---- users and relations

    public JSONObject user(String accid) {
        JSONObject u = find("users", "accid", accid);
        if (u == null) {
            throw new Backend.Fail(2004, "用户不存在");
        }
        return u;
    }

    public JSONObject userByPhone(String phone) {
        return find("users", "phoneNo", phone);
    }

    JSONObject newUser(String phone, String password) {
        JSONObject u = new JSONObject(true);
        u.putAll(obj("newUser"));
        u.put("accid", "u" + id());
        u.put("userCode", String.valueOf(100000 + list("users").size()));
        u.put("phoneNo", phone);
        u.put("password", password);
        u.put("token", token());
        u.put("secretKey", token());
        list("users").add(u);
        return u;
    }

    public boolean has(String relation, String from, String to) {
        return !where(relation, o -> from.equals(o.getString("accid")) && to.equals(o.getString("targetId"))).isEmpty();
    }

    void relate(String relation, String from, String to, boolean on) {
        List<JSONObject> rows = where(relation, o -> from.equals(o.getString("accid")) && to.equals(o.getString("targetId")));
        if (on && rows.isEmpty()) {
            add(relation, "id", new JSONObject(true).fluentPut("accid", from).fluentPut("targetId", to));
        } else if (!on) {
            list(relation).removeAll(rows);
        }
    }

    List<JSONObject> related(String relation, String accid, boolean outgoing) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : where(relation, o -> accid.equals(o.getString(outgoing ? "accid" : "targetId")))) {
            JSONObject u = find("users", "accid", o.getString(outgoing ? "targetId" : "accid"));
            if (u != null) {
                out.add(u);
            }
        }
        return out;
    }

    int intimacy(String a, String b) {
        return obj("intimacy").getIntValue(a + ">" + b);
    }

    void addIntimacy(String from, String to, int n) {
        obj("intimacy").put(from + ">" + to, intimacy(from, to) + n);
    }

    /** The user as DDUserInfo with its levels, seen by viewer: own token and phone only for oneself, relation flags otherwise. */
    JSONObject userView(JSONObject u, String viewer) {
        JSONObject v = new JSONObject(true);
        v.putAll(u);
        v.remove("password");
        v.put("name", u.getString("nickName"));
        v.putAll(levels(u));
        if (!u.getString("accid").equals(viewer)) {
            v.remove("token");
            v.remove("secretKey");
            v.remove("phoneNo");
            v.remove("moneyCount");
            v.remove("shellCount");
        }
        if (viewer != null) {
            String id = u.getString("accid");
            v.put("concern", has("follows", viewer, id) ? 1 : 0);
            v.put("defriend", has("blacks", viewer, id) ? 1 : 0);
            v.put("intimacy", intimacy(viewer, id));
            if (!id.equals(viewer)) { // one's own record keeps the same-city switch
                v.put("sameCity", u.getString("place") != null && viewer != null
                        && find("users", "accid", viewer) != null
                        && u.getString("place").equals(find("users", "accid", viewer).getString("place")) ? 1 : 0);
            }
            v.put("videoCount", where("videos", o -> id.equals(o.getString("accid"))).size());
        }
        return v;
    }

    /** The user's levels: wealth from the shells spent, charm from those earned, a level every 1000. */
    JSONObject levels(JSONObject u) {
        int wealth = 0, charm = 0;
        for (JSONObject x : records(u.getString("accid"), "disburse")) {
            wealth += x.getIntValue("shell");
        }
        for (JSONObject x : records(u.getString("accid"), "income")) {
            charm += x.getIntValue("shell");
        }
        return Routes.o("activeLevel", u.getIntValue("activeLevel"), "activeVal", u.getIntValue("activeVal"), "charmLevel", charm / 1000,
                "charmVal", charm, "wealthLevel", wealth / 1000, "wealthVal", wealth);
    }

    /** A user as the small cards the lists show (DDFriend, BasicUserInfo, Anchor, AMUser, visitors, rankings). */
    JSONObject card(JSONObject u) {
        JSONObject c = new JSONObject(true);
        for (String k : new String[]{"accid", "nickName", "avatar", "gender", "age", "vip", "vipType", "userSign", "place",
                "profession", "isAnchor", "level", "anchorState", "isOnline", "isFree", "isGod", "likeNum", "loves",
                "activeTime", "userCode", "priceValue", "price"}) {
            c.put(k, u.get(k));
        }
        c.put("friendId", u.get("accid"));
        c.put("userName", u.get("nickName"));
        c.put("nickname", u.get("nickName"));
        c.put("name", u.get("nickName"));
        c.put("signature", u.get("userSign"));
        c.put("thumbUrl", u.get("avatar"));
        c.put("cover", u.get("avatar"));
        c.put("uLevel", u.getIntValue("level"));
        return c;
    }

    // ---- wallet

    /** Takes money (咚币) off the user's wallet, or fails with the caller's own shortage code. */
    void pay(JSONObject u, double amount, int shortCode, String what, JSONObject to) {
        if (u.getDoubleValue("moneyCount") < amount) {
            throw new Backend.Fail(shortCode, shortCode == 2016 || shortCode == 4001 ? "余额不足" : "咚币余额不足");
        }
        u.put("moneyCount", u.getDoubleValue("moneyCount") - amount);
        record(u, "disburse", what, to, amount);
        if (to != null) {
            double shells = amount * db.getJSONObject("config").getDoubleValue("shellsPerMoney");
            to.put("shellCount", to.getDoubleValue("shellCount") + shells);
            record(to, "income", what, u, shells);
        }
    }

    void record(JSONObject u, String kind, String what, JSONObject other, double amount) {
        JSONObject row = new JSONObject(true);
        row.put("accid", u.getString("accid"));
        row.put("kind", kind);
        row.put("name", what);
        row.put("nickName", other == null ? "" : other.getString("nickName"));
        row.put("shell", amount % 1 == 0 ? String.valueOf((long) amount) : String.valueOf(amount));
        row.put("type", "视频通话".equals(what) ? 0 : 1); // the channel: 0 video, 1 gift
        add("records", "id", row);
    }

    List<JSONObject> records(String accid, String kind) {
        List<JSONObject> rows = where("records", o -> accid.equals(o.getString("accid")) && kind.equals(o.getString("kind")));
        java.util.Collections.reverse(rows);
        return rows;
    }

    // ---- payment

    JSONObject order(String accid, String itemId, String via) {
        JSONObject item = find("rechargeItems", "id", itemId);
        if (item == null) {
            item = find("vipItems", "id", itemId);
        }
        if (item == null) {
            throw new Backend.Fail(1002, "参数值不合法: itemId");
        }
        user(accid);
        JSONObject o = new JSONObject(true);
        o.put("accid", accid);
        o.put("itemId", itemId);
        o.put("price", item.get("price"));
        o.put("title", item.get("title"));
        o.put("via", via);
        o.put("paid", false);
        add("orders", "orderNo", o);
        o.put("orderNo", "DD" + o.getString("orderNo") + System.currentTimeMillis());
        o.put("sign", md5(o.getString("orderNo") + o.get("price") + db.getJSONObject("config").getString("signKey")));
        return o;
    }

    boolean paid(String orderNo) {
        JSONObject o = find("orders", "orderNo", orderNo);
        if (o == null) {
            return false;
        }
        if (!o.getBooleanValue("paid")) {
            o.put("paid", true);
            JSONObject u = user(o.getString("accid"));
            JSONObject item = find("rechargeItems", "id", o.getString("itemId"));
            if (item != null) {
                int coins = item.getIntValue("money") + item.getIntValue("freenum");
                u.put("moneyCount", u.getDoubleValue("moneyCount") + coins);
                JSONObject row = new JSONObject(true).fluentPut("accid", u.getString("accid")).fluentPut("price", item.get("price"))
                        .fluentPut("balance", coins).fluentPut("type", "wx".equals(o.getString("via")) ? 1 : 0);
                add("recharges", "id", row);
            } else {
                item = find("vipItems", "id", o.getString("itemId"));
                u.put("vip", "true");
                u.put("vipType", Math.max(u.getIntValue("vipType"), item.getIntValue("vipType")));
                u.put("vipLoseTime", new SimpleDateFormat("yyyy-MM-dd").format(
                        new Date(System.currentTimeMillis() + item.getLongValue("days") * 86400000L)));
            }
        }
        return true;
    }
}
