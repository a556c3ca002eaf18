package com.ellelor.dongdong.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.server.Backend.Fail;
import com.ellelor.dongdong.server.Backend.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The backend stand-in's paths: one handler a path (or a few paths sharing one), each computing
 * its answer's data from the request and the store. A handler throws {@link Fail} for the
 * failure states the app checks. Data types follow what each caller parses.
 */
class Routes {

    interface Handler {
        Object handle(Req r, Store s);
    }

    static final String D = "/dondon/facade/";
    /** The prefix of the anchor list URLs the discovery tabs (seed "tabs") point at; the rest is the tab key. */
    static final String TAB_LIST = D + "ainfo/tabList/";

    /** The profile fields the app's screens post to comInfo (UserInfoHelper2 and its EXTEND maps). */
    static final Set<String> PROFILE = new TreeSet<>(Arrays.asList("gender", "birthday", "nickName", "place", "latitude",
            "longitude", "height", "loveLife", "profession", "sameCity", "userSign"));

    private static Map<String, Handler> map;

    private static void on(String path, Handler h) {
        map.put(path, h);
    }

    private static void on(Collection<String> paths, Handler h) {
        for (String p : paths) {
            map.put(p, h);
        }
    }

    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONArray arr(Collection<?> items) {
        return new JSONArray(new ArrayList<Object>(items));
    }

    static JSONArray cards(Store s, Collection<JSONObject> users) {
        JSONArray a = new JSONArray();
        for (JSONObject u : users) {
            a.add(s.card(u));
        }
        return a;
    }

    /** The {"list", "time", "pageSize"} shape of the paged lists that are not single-page. */
    static JSONObject paged(List<?> all, Req r, int size) {
        return o("list", arr(Store.page(all, r.i("page", 1), size)), "time", Store.now(), "pageSize", size);
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingInt((JSONObject x) -> x.getIntValue("id")).reversed());
        return out;
    }

    static Set<String> split(String csv) {
        return new TreeSet<>(Arrays.asList(csv == null ? new String[0] : csv.split(",")));
    }

    static void install(Map<String, Handler> routes) {
        map = routes;
        account();
        wallet();
        relations();
        anchors();
        calls();
        content();
        misc();
    }

    // ---- account: login, register, SMS codes, profile

    private static void account() {
        on(D + "duser/verCode", (r, s) -> {
            String phone = r.need("phoneNo");
            JSONObject u = s.userByPhone(phone);
            if ("reset".equals(r.p("type")) && u == null) {
                throw new Fail(2004, "用户不存在");
            }
            if (!"reset".equals(r.p("type")) && u != null) {
                throw "bind".equals(r.p("type")) ? new Fail(2035, "该手机号已被绑定") : new Fail(2009, "该手机号已注册");
            }
            s.issueCode(phone);
            return null;
        });
        on(D + "duser/login", (r, s) -> {
            JSONObject u = s.userByPhone(r.need("phoneNo"));
            if (u == null) {
                throw new Fail(2004, "用户不存在");
            }
            if (!Store.md5(u.getString("password") + r.need("timestamp")).equalsIgnoreCase(r.need("cryptogram"))) {
                throw new Fail(2002, "用户名或密码错误");
            }
            u.put("isOnline", 1);
            u.put("activeTime", Store.now());
            return s.userView(u, u.getString("accid"));
        });
        on(D + "duser/register", (r, s) -> {
            String phone = r.need("phoneNo");
            if (s.userByPhone(phone) != null) {
                throw new Fail(2009, "该手机号已注册");
            }
            s.checkCode(phone, r.p("checkCode"));
            JSONObject u = s.newUser(phone, r.need("cryptogram"));
            return o("accid", u.get("accid"), "token", u.get("token"), "name", u.get("nickName"), "phoneNo", phone);
        });
        on(D + "duser/resetPwd", (r, s) -> {
            JSONObject u = s.userByPhone(r.need("phoneNo"));
            if (u == null) {
                throw new Fail(2004, "用户不存在");
            }
            s.checkCode(r.p("phoneNo"), r.p("checkCode"));
            u.put("password", r.need("cryptogram"));
            return null;
        });
        on(D + "duser/bindPhoneNo", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            JSONObject other = s.userByPhone(r.need("phoneNo"));
            if (other != null && other != u) {
                throw new Fail(2035, "该手机号已被绑定");
            }
            s.checkCode(r.p("phoneNo"), r.p("checkCode"));
            u.put("phoneNo", r.p("phoneNo"));
            u.put("password", r.need("cryptogram"));
            return null;
        });
        on(D + "inter/thirdLogin", (r, s) -> {
            String type = r.need("type"), openId = r.need("openId");
            List<JSONObject> b = s.where("binds", x -> type.equals(x.getString("type")) && openId.equals(x.getString("openId")));
            JSONObject u;
            if (b.isEmpty()) {
                u = s.newUser(null, null);
                u.put("nickName", r.p("nickname"));
                u.put("gender", r.p("gender"));
                u.put("avatar", r.p("avatar"));
                s.add("binds", "id", o("accid", u.get("accid"), "type", type, "openId", openId, "unionId", r.p("unionId"), "nickName", r.p("nickname")));
            } else {
                u = s.user(b.get(0).getString("accid"));
            }
            return s.userView(u, u.getString("accid"));
        });
        on(D + "duser/comInfo", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                if (e.getKey().equals("inviteCode")) {
                    JSONObject inviter = s.find("users", "userCode", e.getValue());
                    if (inviter == null || inviter == u) {
                        throw new Fail(2033, "邀请码错误");
                    }
                    u.put("inviter", inviter.get("accid"));
                } else if (PROFILE.contains(e.getKey())) {
                    u.put(e.getKey(), e.getValue());
                }
            }
            if (r.p("birthday") != null && r.p("birthday").length() >= 4) {
                u.put("age", java.time.Year.now().getValue() - Integer.parseInt(r.p("birthday").substring(0, 4)));
            }
            if (r.files.containsKey("avatar")) {
                u.put("avatar", s.keep(r.files.get("avatar"), ".png"));
            }
            return s.userView(u, u.getString("accid"));
        });
        on(D + "inter/userInfo", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            String viewer = r.p("userid");
            if (viewer != null && !viewer.equals(u.getString("accid"))) {
                s.add("visits", "id", o("accid", u.get("accid"), "visitorId", viewer, "timestamp", System.currentTimeMillis()));
            }
            Set<String> pair = split(u.getString("accid") + "," + viewer);
            return s.userView(u, viewer).fluentPut("everVideo", s.where("calls", c -> c.containsKey("duration")
                    && pair.equals(split(c.getString("accid") + "," + c.getString("anchorId")))).isEmpty() ? 0 : 1);
        });
        on(D + "inter/queryUsers", (r, s) -> {
            String k = r.need("keyword");
            List<JSONObject> found = s.where("users", u -> k.equals(u.getString("userCode")) || k.equals(u.getString("phoneNo")) || k.equals(u.getString("nickName")));
            if (found.isEmpty()) {
                throw new Fail(2004, "用户不存在");
            }
            return s.userView(found.get(0), r.p("accid"));
        });
        on(D + "duser/getUserAlbum", (r, s) -> s.user(r.need("accid")).getJSONArray("albums"));
        on(D + "inter/userLevel", (r, s) -> {
            JSONObject u = s.user(r.need("accid")), levels = s.levels(u);
            int level = u.getIntValue("level"), mark = levels.getIntValue("wealthVal") + levels.getIntValue("charmVal"), next = (level + 1) * 1000;
            return levels.fluentPutAll(o("level", level, "mark", mark, "nextMark", next, "needMark", Math.max(0, next - mark)));
        });
        on(D + "personal/saveTags", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            u.put("0".equals(r.p("type")) ? "interest" : "dateType", arr(split(r.p("tags"))));
            return o();
        });
        on(D + "personal/getAuthState", (r, s) -> s.user(r.need("accid")).getIntValue("authState"));
        on(D + "ainfo/getModifyAuth", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            return o("isAuth", u.getIntValue("isAuth"), "nickName", o("origincnt", u.get("nickName"), "newcnt", u.get("nickName"), "state", 0),
                    "userSign", o("origincnt", u.get("userSign"), "newcnt", u.get("userSign"), "state", 0), "albums", u.getJSONArray("albums"));
        });
        on(D + "inter/bind", (r, s) -> {
            String me = s.user(r.need("accid")).getString("accid"), type = r.need("type");
            s.list("binds").removeAll(s.where("binds", x -> me.equals(x.getString("accid")) && type.equals(x.getString("type"))));
            s.add("binds", "id", o("accid", me, "type", type, "openId", r.p("openId"), "nickName", r.p("nickName"), "nickname", r.p("nickName")));
            return o();
        });
        on(D + "inter/unbind", (r, s) -> {
            String me = r.need("accid"), type = r.need("type");
            s.list("binds").removeAll(s.where("binds", x -> me.equals(x.getString("accid")) && type.equals(x.getString("type"))));
            return o();
        });
        on(D + "inter/bindList", (r, s) -> {
            JSONArray a = arr(s.where("binds", x -> r.need("accid").equals(x.getString("accid"))));
            JSONObject u = s.find("users", "accid", r.need("accid"));
            if (u != null && u.getString("phoneNo") != null) {
                a.add(o("accid", u.get("accid"), "type", 3, "openId", u.get("phoneNo")));
            }
            return a;
        });
        on("/app/facade/personal/getUsersByAccids", (r, s) -> {
            JSONArray a = new JSONArray();
            for (String id : split(r.need("accids"))) {
                JSONObject u = s.find("users", "accid", id);
                if (u != null) {
                    a.add(o("accid", id, "nickName", u.get("nickName"), "avatar", u.get("avatar"), "vipType", u.getIntValue("vipType")));
                }
            }
            return a;
        });
        on(D + "personal/getRecentVisitors", (r, s) -> {
            JSONArray a = new JSONArray();
            Set<String> seen = new TreeSet<>();
            for (JSONObject v : newestFirst(s.where("visits", x -> r.need("accid").equals(x.getString("accid"))))) {
                JSONObject u = s.find("users", "accid", v.getString("visitorId"));
                if (u != null && seen.add(v.getString("visitorId"))) {
                    a.add(s.card(u).fluentPut("visitorId", u.get("accid")).fluentPut("timestamp", v.get("timestamp")));
                }
            }
            return a;
        });
        on(D + "personal/getRecentVisitorSnapshots", (r, s) -> {
            JSONArray a = new JSONArray();
            for (Object v : (JSONArray) map.get(D + "personal/getRecentVisitors").handle(r, s)) {
                if (a.size() < 3) {
                    a.add(((JSONObject) v).get("avatar"));
                }
            }
            return a;
        });
        on(D + "ainfo/evaluate", (r, s) -> {
            JSONObject target = s.user(r.need("targetId"));
            s.add("evaluations", "id", o("accid", r.need("accid"), "targetId", target.get("accid"), "isLike", r.i("isLike", 0), "remarks", r.p("remarks")));
            if (r.i("isLike", 0) == 1) {
                target.put("likeNum", target.getIntValue("likeNum") + 1);
            }
            return o();
        });
        // A report carries the channel of the two users' last call, whose snapshots come by disc/uploadZip.
        on(D + "duser/tipoffPic", (r, s) -> {
            Set<String> pair = split(r.need("accid") + "," + r.need("targetId"));
            List<JSONObject> calls = newestFirst(s.where("calls", c -> pair.equals(split(c.getString("accid") + "," + c.getString("anchorId")))));
            return s.add("tipoffs", "id", o("accid", r.need("accid"), "targetId", r.need("targetId"), "type", r.p("type"),
                    "pic", r.files.containsKey("file") ? s.keep(r.files.get("file"), ".png") : null,
                    "channelId", calls.isEmpty() ? null : calls.get(0).getString("channelId")));
        });
    }

    // ---- wallet, records, exchange, withdraw, payment, VIP

    private static void wallet() {
        on(D + "duser/myWallet", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            return o("shellCount", u.getDoubleValue("shellCount"), "moneyCount", u.getDoubleValue("moneyCount"),
                    "rule", s.db.getJSONObject("config").getIntValue("rule"), "loves", u.getIntValue("loves"));
        });
        on(D + "duser/myIncome", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            String me = u.getString("accid");
            int income = 0, videoLen = 0;
            for (JSONObject x : s.records(me, "income")) {
                income += x.getIntValue("shell");
            }
            for (JSONObject c : s.where("calls", x -> me.equals(x.getString("anchorId")))) {
                videoLen += c.getIntValue("duration");
            }
            return o("shellCount", u.getDoubleValue("shellCount"), "moneyCount", u.getDoubleValue("moneyCount"),
                    "giftNum", s.where("presents", x -> me.equals(x.getString("targetId"))).size(), "videoLen", videoLen / 60, "income", income,
                    "isBlock", u.getIntValue("isBlock"), "unionName", u.get("unionName"), "unionLabel", u.get("unionLabel"),
                    "flower", s.where("flowers", x -> me.equals(x.getString("targetId"))).size(),
                    "inviteNum", s.where("users", x -> me.equals(x.getString("inviter"))).size());
        });
        on(D + "duser/getDisburseRecord", (r, s) -> arr(Store.page(s.records(r.need("accid"), "disburse"), r.i("num", 1), 20)));
        on(D + "duser/getIncomeRecord", (r, s) -> arr(Store.page(s.records(r.need("accid"), "income"), r.i("num", 1), 20)));
        on(D + "duser/getCashRecord", (r, s) -> arr(Store.page(newestFirst(s.where("cashes", x -> r.need("accid").equals(x.getString("accid")))), r.i("num", 1), 20)));
        on(D + "duser/getChangeRecord", (r, s) -> arr(Store.page(newestFirst(s.where("changes", x -> r.need("accid").equals(x.getString("accid")))), r.i("num", 1), 20)));
        on(D + "duser/getRechargeRecord", (r, s) -> arr(Store.page(newestFirst(s.where("recharges", x -> r.need("accid").equals(x.getString("accid")))), r.i("num", 1), 20)));
        on(D + "duser/rechargeList", (r, s) -> s.list("rechargeItems"));
        on(D + "sys/changeItems", (r, s) -> s.list("changeItems"));
        on(D + "duser/vipPrivilege", (r, s) -> s.list("vipPrivileges"));
        on(D + "duser/vipPrivilegeUpgrade", (r, s) -> s.list("vipItems"));
        on(D + "duser/vipRechargeList", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            JSONObject tier = s.find("vipItems", "vipType", u.getIntValue("vipType"));
            JSONArray items = new JSONArray();
            for (JSONObject v : s.where("vipItems", x -> true)) {
                items.add(o("id", v.get("id"), "title", v.get("title"), "price", v.get("price"), "discount", v.get("discount"),
                        "description", v.get("vipName"), "freenum", 0, "isrec", v.get("isRec"), "type", v.get("vipType")));
            }
            return o("vip", u.get("vip"), "vipName", tier == null ? "" : tier.get("vipName"), "vipNotice", s.db.getJSONObject("config").get("vipNotice"),
                    "vipType", u.getIntValue("vipType"), "vip_losetime", u.get("vipLoseTime"), "rechargeList", items);
        });
        on(D + "conv/conversion", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            int amount = r.i("amount", 0);
            if (amount <= 0 || u.getDoubleValue("shellCount") < amount) {
                throw new Fail(2030, "微米不足");
            }
            u.put("shellCount", u.getDoubleValue("shellCount") - amount);
            double coins = amount / s.db.getJSONObject("config").getDoubleValue("shellsPerMoney");
            u.put("moneyCount", u.getDoubleValue("moneyCount") + coins);
            s.add("changes", "id", o("accid", u.get("accid"), "amount", amount, "balance", (int) coins, "changetime", Store.now()));
            return o("shellCount", u.getDoubleValue("shellCount"), "moneyCount", u.getDoubleValue("moneyCount"));
        });
        on(D + "alipay/alibind", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            u.put("alipayAccount", r.need("account"));
            u.put("alipayName", r.p("accountName"));
            return o();
        });
        on(D + "alipay/accInfo", (r, s) -> {
            JSONObject c = s.db.getJSONObject("config");
            return o("account", s.user(r.need("accid")).get("alipayAccount"), "cashRate", c.get("cashRate"),
                    "givePercent", c.get("givePercent"), "givePercentStr", c.get("givePercentStr"));
        });
        on(D + "alipay/cash", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            int amount = r.i("amount", 0);
            if (u.getString("alipayAccount") == null) {
                throw new Fail(2037, "未绑定提现账号");
            }
            if (amount <= 0 || u.getDoubleValue("shellCount") < amount) {
                throw new Fail(2030, "微米不足");
            }
            u.put("shellCount", u.getDoubleValue("shellCount") - amount);
            s.add("cashes", "id", o("accid", u.get("accid"), "shell", amount, "type", 0, "title", "提现到支付宝 " + u.get("alipayAccount"), "cashtime", Store.now()));
            return o("shellCount", u.getDoubleValue("shellCount"));
        });
        on(D + "alipay/aliSign", (r, s) -> {
            JSONObject order = s.order(r.need("accid"), r.need("itemId"), "ali");
            JSONObject biz = o("out_trade_no", order.get("orderNo"), "total_amount", order.getString("price"), "subject", order.get("title"));
            try {
                return o("orderInfo", "app_id=" + s.db.getJSONObject("config").get("aliAppId") + "&biz_content="
                        + java.net.URLEncoder.encode(biz.toJSONString(), "UTF-8") + "&charset=utf-8&method=alipay.trade.app.pay"
                        + "&sign_type=RSA2&version=1.0&sign=" + order.get("sign"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        });
        on(D + "wx/getPayInfo", (r, s) -> {
            JSONObject order = s.order(r.need("accid"), r.need("itemId"), "wx");
            JSONObject cfg = s.db.getJSONObject("config");
            return o("prepayId", order.get("orderNo"), "appId", cfg.get("wxAppId"), "partnerId", cfg.get("wxPartnerId"),
                    "nonceStr", s.token(), "packageValue", "Sign=WXPay", "timeStamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", order.get("sign"));
        });
        on(D + "hw/getSign", (r, s) -> {
            JSONObject order = s.order(r.need("accid"), r.need("itemId"), "hw");
            JSONObject cfg = s.db.getJSONObject("config");
            return o("productName", order.get("title"), "productDesc", order.get("title"), "merchantId", cfg.get("hwMerchantId"),
                    "applicationID", cfg.get("hwAppId"), "money", String.format("%.2f", order.getDoubleValue("price")),
                    "requestId", order.get("orderNo"), "orderInfo", order.get("sign"), "sdkChannel", 1, "url", r.base + D + "hw/notify");
        });
        on(D + "alipay/verify", (r, s) -> verify(s, r.need("out_trade_no"), 9004, "支付宝订单验证失败"));
        on(D + "wx/wxVerify", (r, s) -> verify(s, r.need("prepayId"), 6004, "微信订单验证失败"));
        on("/dondon/facade/invite/vip/inviteInfo", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            int invited = s.where("users", x -> u.getString("accid").equals(x.getString("inviter"))).size();
            return o("invitedNum", invited - u.getIntValue("inviteUsed"), "historyNum", invited,
                    "shareUrl", r.base + "/share/invite/" + u.get("userCode"), "infoList", s.list("vipInvite"));
        });
        on(D + "invite/vip/vipExchange", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            JSONObject tier = s.find("vipInvite", "vipType", r.need("vipType"));
            int left = s.where("users", x -> u.getString("accid").equals(x.getString("inviter"))).size() - u.getIntValue("inviteUsed");
            if (tier == null || left < tier.getIntValue("num")) {
                throw new Fail(1002, "邀请人数不足", o("invitedNum", left));
            }
            u.put("inviteUsed", u.getIntValue("inviteUsed") + tier.getIntValue("num"));
            u.put("vip", "true");
            u.put("vipType", Math.max(u.getIntValue("vipType"), tier.getIntValue("vipType")));
            u.put("vipLoseTime", java.time.LocalDate.now().plusDays(s.find("vipItems", "vipType", tier.get("vipType")).getLongValue("days")).toString());
            return o("invitedNum", left - tier.getIntValue("num"));
        });
    }

    private static Object verify(Store s, String orderNo, int code, String message) {
        JSONObject order = s.find("orders", "orderNo", orderNo);
        if (order == null || !order.getBooleanValue("paid")) {
            throw new Fail(code, message);
        }
        return o("orderNo", orderNo, "itemId", order.get("itemId"));
    }

    // ---- follows, special follows, blacklist, speed match, intimacy, invites

    private static void relations() {
        on(D + "roster/getRosters", (r, s) -> {
            String me = r.need("accid");
            JSONArray a = new JSONArray();
            for (JSONObject u : s.related("follows", me, true)) {
                if (s.has("follows", u.getString("accid"), me)) {
                    a.add(s.card(u).fluentPut("isspecial", s.has("specials", me, u.getString("accid")) ? 1 : 0));
                }
            }
            return o("rosters", a);
        });
        on(D + "roster/getConcerns", (r, s) -> {
            String me = r.need("accid");
            JSONArray a = new JSONArray();
            for (JSONObject u : s.related("follows", me, !"fans".equals(r.p("type")))) {
                a.add(s.card(u).fluentPut("isspecial", s.has("specials", me, u.getString("accid")) ? 1 : 0));
            }
            return a;
        });
        on(Arrays.asList(D + "roster/addRoster", D + "roster/addRosterAndInvite"), (r, s) -> {
            String me = s.user(r.need("accid")).getString("accid");
            JSONObject friend = s.user(r.need("friendId"));
            if (me.equals(friend.getString("accid"))) {
                throw new Fail(1002, "参数值不合法");
            }
            s.relate("follows", me, friend.getString("accid"), true);
            return s.card(friend).fluentPut("isspecial", 0);
        });
        on(D + "roster/removeRoster", (r, s) -> {
            s.relate("follows", r.need("accid"), r.need("friendId"), false);
            s.relate("specials", r.p("accid"), r.p("friendId"), false);
            return null;
        });
        on(D + "roster/addSpecialRoster", (r, s) -> {
            s.relate("specials", s.user(r.need("accid")).getString("accid"), s.user(r.need("friendId")).getString("accid"), true);
            return o();
        });
        on(D + "roster/removeSpecialRoster", (r, s) -> {
            s.relate("specials", r.need("accid"), r.need("friendId"), false);
            return null;
        });
        on(D + "duser/defriend", (r, s) -> {
            s.relate("blacks", s.user(r.need("accid")).getString("accid"), s.user(r.need("targetId")).getString("accid"), r.i("type", 0) == 0);
            return o();
        });
        on("/dondon-sm/facade/speedm/addSM", (r, s) -> {
            JSONObject me = s.user(r.need("accid")), target = s.user(r.need("targetId"));
            s.relate("matches", me.getString("accid"), target.getString("accid"), true);
            return o("accid", me.get("accid"), "cover", me.get("avatar"), "smState", smState(s, me.getString("accid"), target.getString("accid")),
                    "targetId", target.get("accid"), "targetCover", target.get("avatar"), "targetName", target.get("nickName"));
        });
        on("/dondon-sm/facade/speedm/getSMRela", (r, s) -> o("smState", smState(s, r.need("accid"), r.need("targetId"))));
        on("/dondon-sm/facade/speedm/unbindSMRela", (r, s) -> {
            s.relate("matches", r.need("accid"), r.need("targetId"), false);
            s.relate("matches", r.p("targetId"), r.p("accid"), false);
            return o();
        });
        for (String list : Arrays.asList("getSpeedSuccList", "getMySpeedList", "getSpeedMeList")) {
            on("/dondon-sm/facade/speedm/" + list, (r, s) -> {
                String me = r.need("accid");
                List<JSONObject> users = new ArrayList<>();
                for (JSONObject u : s.related("matches", me, !list.equals("getSpeedMeList"))) {
                    boolean both = smState(s, me, u.getString("accid")) == 2;
                    if (both == list.equals("getSpeedSuccList")) {
                        users.add(s.card(u).fluentPut("nickName", u.get("nickName")).fluentPut("matchType", both ? 2 : 1)
                                .fluentPut("cardType", 0).fluentPut("undisturb", u.getIntValue("undisturb")).fluentPut("validTime", Store.now()));
                    }
                }
                return arr(Store.page(users, r.i("page", 1), 100));
            });
        }
        on("/app-sm/facade/speedm/getLCard", (r, s) -> o("count", s.where("matches", x -> r.need("accid").equals(x.getString("targetId"))).size()));
        on(D + "intimacy/getTop50List", (r, s) -> intimates(s, r.need("accid"), 50, false));
        on(D + "intimacy/getTop5List", (r, s) -> intimates(s, r.need("anchor"), 5, true));
        on(D + "invite/getIncomeRanking", (r, s) -> {
            List<JSONObject> users = new ArrayList<>(s.where("users", x -> x.getIntValue("inviteIncome") > 0));
            users.sort(Comparator.comparingInt((JSONObject x) -> x.getIntValue("inviteIncome")).reversed());
            JSONArray a = new JSONArray();
            for (JSONObject u : Store.page(users, 1, 20)) {
                a.add(o("avatar", u.get("avatar"), "nickname", u.get("nickName"), "income", u.getString("inviteIncome")));
            }
            return a;
        });
        on(D + "invite/getInviteIncomeAndNum", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            return o("income", u.getIntValue("inviteIncome"), "num", s.where("users", x -> u.getString("accid").equals(x.getString("inviter"))).size());
        });
        on(D + "invite/getInvitedUsers", (r, s) -> cards(s, s.where("users", x -> r.need("accid").equals(x.getString("inviter")))));
    }

    static int smState(Store s, String me, String other) {
        boolean mine = s.has("matches", me, other), theirs = s.has("matches", other, me);
        return mine && theirs ? 2 : mine ? 1 : theirs ? 3 : 0;
    }

    static JSONArray intimates(Store s, String accid, int max, boolean small) {
        List<JSONObject> users = new ArrayList<>(s.where("users", u -> s.intimacy(u.getString("accid"), accid) > 0));
        users.sort(Comparator.comparingInt((JSONObject u) -> s.intimacy(u.getString("accid"), accid)).reversed());
        JSONArray a = new JSONArray();
        for (JSONObject u : Store.page(users, 1, max)) {
            int v = s.intimacy(u.getString("accid"), accid);
            a.add(small ? o("accid", u.get("accid"), "avatar", u.get("avatar"), "pos", a.size() + 1, "value", v)
                    : s.card(u).fluentPut("intimacy", v).fluentPut("position", a.size() + 1));
        }
        return a;
    }

    // ---- anchors: discovery tabs, anchor settings, albums, authentication, appointments

    private static void anchors() {
        on(D + "ainfo/basicInfo", (r, s) -> s.obj("basicInfo"));
        on(D + "inter/getPlatformPackageState", (r, s) -> o("reviewMode", s.db.getJSONObject("config").getIntValue("reviewMode")));
        on(D + "ainfo/tabs", (r, s) -> o("tabs", s.list("tabs"), "display", s.db.getJSONObject("config").get("displayTab")));
        on(TAB_LIST, (r, s) -> {
            String key = r.path.substring(TAB_LIST.length());
            JSONObject tab = s.find("tabs", "tabKey", key);
            if (tab == null) {
                throw new Fail(404, "no such tab: " + key);
            }
            String place = r.p("place");
            List<JSONObject> anchors = s.where("users", u -> u.getIntValue("isAnchor") >= 0
                    && (!key.equals("tc") || place == null || place.equals(u.getString("place")))
                    && (!key.equals("mf") || u.getIntValue("isFree") == 1)
                    && (!tab.containsKey("gender") || tab.getString("gender").equals(u.getString("gender"))));
            anchors.sort(Comparator.comparingInt((JSONObject u) -> tab.getIntValue("tabFormat") >= 2 ? u.getIntValue("loves") : u.getIntValue("anchorState") == 0 ? 1 : 0).reversed());
            return paged(cards(s, anchors), r, Math.max(1, tab.getIntValue("pageSize")));
        });
        on("/app/facade/basic/getBannerInfo", (r, s) -> arr(s.where("banners", b -> b.getString("tabKey") == null || b.getString("tabKey").equals(r.p("tabKey")))));
        on("/video-service/banner/addBehavior", (r, s) -> s.add("bannerBehaviors", "id", o("accid", r.p("accid"), "bannerid", r.p("bannerid"), "num", r.i("num", 1), "type", r.i("type", 0))));
        on(D + "ainfo/anchorState", (r, s) -> o("anchorState", s.user(r.need("accid")).getIntValue("anchorState")));
        on(D + "ainfo/acceptInvite", (r, s) -> {
            s.user(r.need("accid")).put("acceptInvite", r.i("type", 1));
            return o("result", true);
        });
        on(D + "ainfo/callout", (r, s) -> {
            JSONObject anchor = s.user(r.need("anchorId"));
            s.user(r.need("accid"));
            return o("result", anchor.getIntValue("anchorState") == 0 && anchor.getIntValue("undisturb") == 0);
        });
        on(D + "ainfo/getAnchorPriceList", (r, s) -> {
            int level = s.user(r.need("accid")).getIntValue("level");
            JSONArray a = new JSONArray();
            for (JSONObject p : s.where("anchorPrices", x -> true)) {
                a.add(o("level", p.get("level"), "price", p.get("price"), "lock", p.getIntValue("level") > level));
            }
            return a;
        });
        on(D + "ainfo/modify", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            if (r.p("undisturb") != null) {
                u.put("undisturb", r.i("undisturb", 0));
            }
            if (r.p("priceId") != null) {
                JSONObject p = find(s.obj("basicInfo").getJSONArray("priceList"), r.p("priceId"));
                if (p.getIntValue("level") > u.getIntValue("level")) {
                    throw new Fail(1002, "等级不足，不能设置该价格");
                }
                u.put("priceValue", p.getIntValue("value"));
                u.put("price", p.get("title"));
            }
            if (r.p("freeNumId") != null) {
                JSONObject f = find(s.obj("basicInfo").getJSONArray("freeList"), r.p("freeNumId"));
                u.put("freeNumValue", f.getIntValue("value"));
                u.put("freeNum", f.get("title"));
            }
            return o();
        });
        on(D + "ainfo/anchorBasic", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            String me = u.getString("accid");
            int gift = 0, video = 0, videoTime = 0, intimacy = 0;
            for (JSONObject p : s.where("presents", x -> me.equals(x.getString("targetId")))) {
                gift += p.getIntValue("price");
            }
            for (JSONObject c : s.where("calls", x -> me.equals(x.getString("anchorId")))) {
                video += c.getIntValue("money");
                videoTime += c.getIntValue("duration");
            }
            for (Object k : s.obj("intimacy").keySet()) {
                if (k.toString().endsWith(">" + me)) {
                    intimacy += s.obj("intimacy").getIntValue(k.toString());
                }
            }
            int calls = s.where("calls", x -> me.equals(x.getString("anchorId"))).size();
            int refused = s.where("refusals", x -> me.equals(x.getString("anchorId"))).size();
            return o("total", gift + video, "gift", gift, "giftNum", s.where("presents", x -> me.equals(x.getString("targetId"))).size(),
                    "video", video, "videoTime", videoTime / 60, "undisturb", u.getIntValue("undisturb"), "voice", 0,
                    "price", u.get("price"), "priceValue", u.getIntValue("priceValue"), "isLoves", u.getIntValue("loves") > 0 ? 1 : 0,
                    "gender", u.get("gender"), "authState", u.getIntValue("isAnchor"), "qq", u.get("qq"), "newLikeNum", 0,
                    "freeNumValue", u.getIntValue("freeNumValue"), "totalLike", u.getIntValue("likeNum"), "likeNum", u.getIntValue("likeNum"),
                    "totalRate", calls + refused == 0 ? 100 : calls * 100 / (calls + refused), "connectRate", calls + refused == 0 ? 100 : calls * 100 / (calls + refused),
                    "raward", "", "laward", "", "taward", 0, "vIncome", video, "redStatus", u.get("redStatus"),
                    "totalIntimacy", intimacy, "lastIntimacy", intimacy, "level", u.getIntValue("level"), "startLevel", u.getIntValue("starLevel"));
        });
        on(D + "ainfo/authState", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            if ("1".equals(r.p("applyType"))) { // god/goddess: 1 passed, 0 pending, 3 not applied
                return o("authState", u.containsKey("godState") ? u.getIntValue("godState") : u.getIntValue("isGod") == 1 ? 1 : 3, "message", "");
            }
            return o("authState", u.getIntValue("authState"), "message", "", "dataState", u.getIntValue("authState"), "dataMsg", "",
                    "videoState", u.containsKey("authVideo") ? 1 : 0, "videoMsg", "", "phoneState", u.getString("phoneNo") == null ? 0 : 1,
                    "phoneMsg", "", "exampleVideo", s.db.getJSONObject("config").get("exampleVideo"), "videoUrl", u.get("authVideo"), "memo", "");
        });
        on(D + "ainfo/submitAuth", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            if ("1".equals(r.p("authType"))) {
                u.put("godState", 0);
                return o("authState", 0);
            }
            if (!u.containsKey("authVideo")) {
                throw new Fail(3008, "请先上传认证视频");
            }
            u.put("authState", 0);
            u.put("authType", r.p("authType"));
            return o("authState", 0);
        });
        on(D + "ainfo/uploadAuthVideo", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            if (!r.files.containsKey("file")) {
                throw new Fail(10000, "文件不存在");
            }
            u.put("authVideo", s.keep(r.files.get("file"), ".mp4"));
            if (r.files.containsKey("cover")) {
                u.put("authVideoCover", s.keep(r.files.get("cover"), ".jpg"));
            }
            return o("videoUrl", u.get("authVideo"));
        });
        on(D + "ainfo/getAnchorLevelDesc", (r, s) -> {
            int videoLen = 0;
            for (JSONObject c : s.where("calls", x -> r.need("accid").equals(x.getString("anchorId")))) {
                videoLen += c.getIntValue("duration");
            }
            return new JSONObject(true).fluentPutAll(s.obj("anchorLevelDesc")).fluentPut("videoLen", String.valueOf(videoLen / 60));
        });
        on(D + "ainfo/getAwards", (r, s) -> s.list("awards"));
        on(D + "ainfo/uploadAlbum", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            for (byte[] f : r.files.values()) {
                u.getJSONArray("albums").add(o("imgId", s.id(), "imgUrl", s.keep(f, ".jpg"), "isCover", 0, "isCheck", 1));
            }
            return u.getJSONArray("albums");
        });
        on(D + "ainfo/delAlbum", (r, s) -> {
            JSONArray albums = s.user(r.need("accid")).getJSONArray("albums");
            Set<String> ids = split(r.need("imgIds"));
            albums.removeIf(a -> ids.contains(((JSONObject) a).getString("imgId")));
            return albums;
        });
        on(D + "ainfo/changeCover", (r, s) -> {
            JSONArray albums = s.user(r.need("accid")).getJSONArray("albums");
            for (Object a : albums) {
                ((JSONObject) a).put("isCover", r.need("imgId").equals(((JSONObject) a).getString("imgId")) ? 1 : 0);
            }
            return albums;
        });
        on(D + "ainfo/insertRedApply", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            u.put("redStatus", r.p("redstatus"));
            s.add("redApplies", "id", o("accid", u.get("accid"), "type", r.p("applytype"), "source", r.p("source"), "state", 0, "msg", "审核中"));
            return null;
        });
        on(D + "ainfo/getRedLvAndBala", (r, s) -> {
            JSONObject u = s.user(deviceUser(r, s));
            return o("balance", u.getDoubleValue("shellCount"), "level", u.getIntValue("level"));
        });
        on(D + "ainfo/insertWebAuth", (r, s) -> s.add("webAuths", "id", o("accid", s.user(r.need("accid")).get("accid"), "account", r.p("account"),
                "nickname", r.p("nickname"), "place", r.p("place"), "url", r.p("url"), "fans", r.i("fans", 0), "auth", r.i("auth", 0))).getString("id"));
        on(D + "ainfo/getRedAudit", (r, s) -> {
            List<JSONObject> rows = newestFirst(s.where("redApplies", x -> r.need("accid").equals(x.getString("accid"))
                    && (r.p("type") == null || r.p("type").equals(x.getString("type")))));
            return rows.isEmpty() ? o("state", -1, "msg", "") : o("state", rows.get(0).get("state"), "msg", rows.get(0).get("msg"));
        });
        on(D + "ainfo/ifWbAuth", (r, s) -> s.where("webAuths", x -> r.need("accid").equals(x.getString("accid"))).isEmpty() ? 0 : 1);
        // Appointments (预约): a user books an anchor who is busy.
        on(D + "appointment/check", (r, s) -> {
            checkNoAppointment(s, r.need("accid"), r.need("anchorid"));
            return null;
        });
        on(D + "appointment/order", (r, s) -> {
            JSONObject anchor = s.user(r.need("anchorid"));
            checkNoAppointment(s, s.user(r.need("accid")).getString("accid"), anchor.getString("accid"));
            long now = System.currentTimeMillis();
            s.add("appointments", "id", o("accid", r.p("accid"), "anchorid", anchor.get("accid"), "createTime", now,
                    "endTime", now + 3600000L, "state", 0));
            return others(s, anchor.getString("accid"));
        });
        on(D + "appointment/unfinished", (r, s) -> s.where("appointments", a -> (r.need("accid").equals(a.getString("accid"))
                || r.need("accid").equals(a.getString("anchorid"))) && a.getIntValue("state") == 0).size());
        on(D + "appointment/list", (r, s) -> {
            String me = r.need("accid");
            JSONArray a = new JSONArray();
            for (JSONObject ap : newestFirst(s.where("appointments", x -> me.equals(x.getString("accid")) || me.equals(x.getString("anchorid"))))) {
                JSONObject other = s.find("users", "accid", me.equals(ap.getString("accid")) ? ap.getString("anchorid") : ap.getString("accid"));
                a.add(o().fluentPutAll(ap).fluentPut("userInfo", s.card(other).fluentPut("isOnline", other.getIntValue("isOnline"))));
            }
            return arr(Store.page(a, r.i("page", 1), 20));
        });
        // Speed appointments (ons): a user posts a request for a module, anchors take it.
        on(D + "ons/getOnsWords", (r, s) -> s.obj("onsWords"));
        on(D + "ons/onsModules", (r, s) -> arr(s.where("onsModules", m -> m.getString("gender") == null || m.getString("gender").equals(r.p("gender")))));
        on(D + "ons/startOnsApply", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            JSONObject m = s.find("onsModules", "onsModuleId", r.need("onsModuleId"));
            if (m == null) {
                throw new Fail(1002, "参数值不合法");
            }
            JSONObject result = o("accid", u.get("accid"), "price", m.getIntValue("price") + "咚币/分钟", "priceValue", m.getIntValue("price"),
                    "moneyCount", u.getDoubleValue("moneyCount"), "loves", u.getIntValue("loves"), "lovesValue", u.getIntValue("loves"),
                    "freeNum", String.valueOf(u.getIntValue("freeNumValue")), "freeNumValue", u.getIntValue("freeNumValue"));
            if (u.getDoubleValue("moneyCount") < m.getIntValue("price")) {
                throw new Fail(3043, "用户咚币余额小于1分钟", result);
            }
            for (JSONObject old : s.where("onsOrders", x -> u.getString("accid").equals(x.getString("accid")) && x.getIntValue("state") == 1)) {
                old.put("state", 0);
            }
            s.add("onsOrders", "onsid", o("accid", u.get("accid"), "onsModuleId", m.get("onsModuleId"), "price", m.getIntValue("price"), "state", 1));
            return result;
        });
        on(D + "ons/cancelOns", (r, s) -> {
            for (JSONObject x : s.where("onsOrders", x -> r.need("accid").equals(x.getString("accid")) && x.getIntValue("state") == 1)) {
                x.put("state", 0);
            }
            return o();
        });
        on(D + "ons/getUserState", (r, s) -> o("state", s.where("onsOrders", x -> r.need("accid").equals(x.getString("accid")) && x.getIntValue("state") == 1).isEmpty() ? 0 : 1));
        on(D + "ons/pullOnsNameByAnchor", (r, s) -> {
            s.user(r.need("accid"));
            JSONArray a = new JSONArray();
            for (JSONObject x : newestFirst(s.where("onsOrders", x -> x.getIntValue("state") >= 1))) {
                a.add(onsCard(s, x, x.getString("accid"), r.p("accid")));
            }
            return a;
        });
        on(D + "ons/pullOnsNameByUser", (r, s) -> {
            JSONArray a = new JSONArray();
            for (JSONObject x : newestFirst(s.where("onsOrders", x -> r.need("accid").equals(x.getString("accid")) && x.getIntValue("state") == 2))) {
                a.add(onsCard(s, x, x.getString("anchorId"), r.p("accid")));
            }
            return a;
        });
        on(D + "ons/robOns", (r, s) -> {
            JSONObject anchor = s.user(r.need("accid"));
            JSONObject x = s.find("onsOrders", "onsid", r.need("onsid"));
            if (x == null || x.getIntValue("state") == 0) {
                throw new Fail(6001, "该预约已取消");
            }
            if (x.getIntValue("state") == 2) {
                throw new Fail(6003, "该预约已被抢");
            }
            x.put("state", 2);
            x.put("anchorId", anchor.get("accid"));
            return o();
        });
        on(D + "ons/startOnsVideo", (r, s) -> {
            JSONObject u = s.user(r.need("accid")), anchor = s.user(r.need("anchorId"));
            return o("accid", anchor.get("accid"), "price", anchor.get("price"), "priceValue", anchor.getIntValue("priceValue"),
                    "freeNum", String.valueOf(u.getIntValue("freeNumValue")), "freeNumValue", u.getIntValue("freeNumValue"),
                    "intimacy", s.intimacy(u.getString("accid"), anchor.getString("accid")), "isOnline", anchor.getIntValue("isOnline"),
                    "lockLove", 0, "loves", u.getIntValue("loves"), "lovesValue", u.getIntValue("loves"),
                    "moneyCount", u.getDoubleValue("moneyCount"), "rank", 0);
        });
    }

    static JSONObject find(JSONArray a, String id) {
        for (Object x : a) {
            if (id.equals(((JSONObject) x).getString("id"))) {
                return (JSONObject) x;
            }
        }
        throw new Fail(1002, "参数值不合法");
    }

    /** getRedLvAndBala sends no accid: the user is the one last seen on the device the request names. */
    static String deviceUser(Req r, Store s) {
        JSONObject d = s.obj("devices").getJSONObject(String.valueOf(r.headers.get("deviceid")));
        if (d == null || d.getString("accid") == null) {
            throw new Fail(403, "关键参数缺失");
        }
        return d.getString("accid");
    }

    static void checkNoAppointment(Store s, String me, String anchorId) {
        if (!s.where("appointments", a -> me.equals(a.getString("accid")) && a.getIntValue("state") == 0).isEmpty()) {
            throw new Fail(603, "已存在预约", others(s, anchorId));
        }
    }

    /** The free anchors other than this one, as the AMUser cards the appointment screen recommends. */
    static JSONArray others(Store s, String anchorId) {
        return cards(s, s.where("users", u -> u.getIntValue("isAnchor") >= 0 && u.getIntValue("anchorState") == 0
                && u.getIntValue("undisturb") == 0 && !u.getString("accid").equals(anchorId)));
    }

    static JSONObject onsCard(Store s, JSONObject order, String accid, String viewer) {
        JSONObject u = s.user(accid);
        return s.card(u).fluentPut("onsid", order.get("onsid")).fluentPut("price", order.getIntValue("price"))
                .fluentPut("isRobbed", order.getIntValue("state") == 2 && !viewer.equals(order.getString("anchorId")) ? 1 : 0)
                .fluentPut("state", order.getIntValue("state"));
    }

    // ---- video calls: start, accept, refuse, billing; gifts; paid messages

    private static void calls() {
        on("/dondon-billing/facade/disc/startVideoV2", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            JSONObject anchor = s.find("users", "accid", r.need("anchorId"));
            if (anchor == null || anchor.getIntValue("isAnchor") < 0) {
                throw new Fail(3013, "主播信息不存在");
            }
            JSONObject info = callInfo(s, u, anchor);
            if (r.p("price") == null) {
                throw new Fail(3040, "视频通话按分钟收费", info);
            }
            if (r.i("price", 0) != anchor.getIntValue("priceValue")) {
                throw new Fail(3014, "主播已修改价格", info);
            }
            busyOrBroke(u, anchor, info);
            return info;
        });
        on("/dondon-billing/facade/disc/back/startVideo", (r, s) -> {
            JSONObject u = s.user(r.need("accid")), anchor = s.user(r.need("anchorId"));
            JSONObject info = callInfo(s, u, anchor);
            if (u.getIntValue("isOnline") == 0) {
                throw new Fail(3018, "对方暂时不方便通话，请稍后再试", info);
            }
            busyOrBroke(u, anchor, info);
            return info;
        });
        on("/dondon-billing/facade/disc/back/acceptVideo", (r, s) -> startCall(s, r.need("accid"), r.need("anchorId"), r.need("channelId")));
        on("/dondon-billing/facade/disc/acceptVideo", (r, s) -> startCall(s, r.need("accid"), r.need("targetId"), r.need("channelId")));
        on(Arrays.asList("/dondon-billing/facade/disc/back/refuseVideo", "/dondon-billing/facade/disc/refuseVideo"), (r, s) -> {
            String a = r.need("accid"), b = r.p("anchorId") != null ? r.p("anchorId") : r.p("targetId");
            JSONObject ua = s.user(a);
            s.add("refusals", "id", o("accid", ua.getIntValue("isAnchor") >= 0 ? b : a, "anchorId", ua.getIntValue("isAnchor") >= 0 ? a : b,
                    "type", r.i("type", 0), "waiTime", r.i("waiTime", 0)));
            return o();
        });
        on("/dondon-billing/facade/disc/billing", (r, s) -> {
            JSONObject call = s.find("calls", "channelId", r.need("channelId"));
            if (call == null) {
                throw new Fail(1002, "通话不存在");
            }
            if (!call.containsKey("bill")) {
                JSONObject u = s.user(call.getString("accid")), anchor = s.user(call.getString("anchorId"));
                int duration = (int) ((System.currentTimeMillis() - call.getLongValue("start")) / 1000);
                int minutes = Math.max(1, (duration + 59) / 60);
                int free = Math.min(minutes, u.getIntValue("freeNumValue"));
                u.put("freeNumValue", u.getIntValue("freeNumValue") - free);
                int money = (int) Math.min((minutes - free) * call.getIntValue("price"), Math.floor(u.getDoubleValue("moneyCount")));
                if (money > 0) {
                    s.pay(u, money, 4001, "视频通话", anchor);
                }
                s.addIntimacy(u.getString("accid"), anchor.getString("accid"), money);
                anchor.put("anchorState", 0);
                call.put("duration", duration);
                call.put("money", money);
                int presentMoney = 0, presentNums = 0;
                for (JSONObject p : s.where("presents", x -> call.getString("channelId").equals(x.getString("channelId")))) {
                    presentMoney += p.getIntValue("price");
                    presentNums++;
                }
                List<JSONObject> praise = newestFirst(s.where("evaluations", x -> u.getString("accid").equals(x.getString("accid"))
                        && anchor.getString("accid").equals(x.getString("targetId"))));
                call.put("bill", o("everEvaluation", praise.isEmpty() ? 0 : 1, "money", money, "time", String.format("%02d:%02d", duration / 60, duration % 60),
                        "duration", duration, "presentMoney", presentMoney, "presentNums", presentNums, "billmin", minutes - free,
                        "praise", praise.isEmpty() ? null : praise.get(0), "intimacyAward", money, "starLevel", anchor.getIntValue("starLevel")));
            }
            return call.get("bill");
        });
        on("/dondon-billing/facade/disc/reportVideo", (r, s) -> {
            JSONObject call = s.find("calls", "channelId", r.need("channelId"));
            if (call == null) {
                throw new Fail(1002, "通话不存在");
            }
            call.put("reported", r.p("time"));
            return o();
        });
        on(D + "inter/pList", (r, s) -> s.list("gifts"));
        on(D + "inter/givePresent", (r, s) -> {
            JSONObject u = s.user(r.need("accid")), target = s.user(r.need("targetId"));
            JSONObject gift = s.find("gifts", "id", r.need("itemId"));
            if (gift == null) {
                throw new Fail(1002, "参数值不合法");
            }
            if (gift.getIntValue("isvip") == 1 && !"true".equals(u.getString("vip"))) {
                throw new Fail(1002, "VIP专属礼物");
            }
            s.pay(u, gift.getIntValue("price"), 4001, gift.getString("name"), target);
            s.addIntimacy(u.getString("accid"), target.getString("accid"), gift.getIntValue("price"));
            s.add("presents", "id", o("accid", u.get("accid"), "targetId", target.get("accid"), "channelId", r.p("channelId"),
                    "itemId", gift.get("id"), "price", gift.getIntValue("price")));
            s.add("broadcasts", "id", o("type", 1, "content", u.get("nickName") + " 送给 " + target.get("nickName") + " " + gift.get("name"),
                    "effect", gift.get("effect"), "giftPic", gift.get("icon"), "sender", u.get("nickName"), "senderId", u.get("accid"),
                    "sendPic", u.get("avatar"), "receiver", target.get("nickName"), "receiverId", target.get("accid"), "receiverPic", target.get("avatar")));
            return null;
        });
        on(D + "roster/getPresentList", (r, s) -> {
            String me = r.need("accid"), sender = r.need("send_accid");
            JSONArray a = new JSONArray();
            for (JSONObject gift : s.where("gifts", x -> true)) {
                int n = s.where("presents", p -> sender.equals(p.getString("accid")) && me.equals(p.getString("targetId"))
                        && gift.getString("id").equals(p.getString("itemId"))).size();
                if (n > 0) {
                    a.add(o("id", gift.get("id"), "name", gift.get("name"), "price", gift.get("price"), "icon", gift.get("icon"),
                            "effect", gift.get("effect"), "presentNum", n));
                }
            }
            return a;
        });
        on(D + "im/charge", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            s.pay(u, s.db.getJSONObject("config").getIntValue("messagePrice"), 4001, "私信", null);
            return o("moneyCount", u.getDoubleValue("moneyCount"));
        });
        on(D + "notice/getPushMsg", (r, s) -> {
            long since = Long.parseLong(r.p("time") == null ? "0" : r.p("time"));
            return arr(s.where("notices", n -> n.getLongValue("pushTime") > since));
        });
        on(D + "notice/pull", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            int from = u.getIntValue("pulled");
            List<JSONObject> news = s.where("broadcasts", b -> b.getIntValue("id") > from);
            for (JSONObject b : news) {
                u.put("pulled", Math.max(u.getIntValue("pulled"), b.getIntValue("id")));
            }
            return arr(news);
        });
    }

    static JSONObject callInfo(Store s, JSONObject u, JSONObject anchor) {
        return o("price", String.valueOf(anchor.getIntValue("priceValue")), "priceValue", anchor.getIntValue("priceValue"), "freeNow", u.getIntValue("freeNumValue"),
                "intimacy", s.intimacy(u.getString("accid"), anchor.getString("accid")), "rank", 0, "freeTask", 0, "maxFreeTask", 0,
                "freeTaskIndex", 0, "freeDuration", u.getIntValue("freeNumValue") * 60, "isAuth", u.getIntValue("isAuth"),
                "moneyCount", u.getDoubleValue("moneyCount"));
    }

    static void busyOrBroke(JSONObject u, JSONObject anchor, JSONObject info) {
        if (anchor.getIntValue("anchorState") == 1) {
            throw new Fail(3017, "对方正在通话中，请稍后再试", info);
        }
        if (anchor.getIntValue("undisturb") == 1 || anchor.getIntValue("anchorState") == 2) {
            throw new Fail(3018, "对方暂时不方便通话，请稍后再试", info);
        }
        if (u.getIntValue("freeNumValue") == 0 && u.getDoubleValue("moneyCount") < anchor.getIntValue("priceValue")) {
            throw new Fail(3043, "用户咚币余额小于1分钟", info);
        }
    }

    static JSONObject startCall(Store s, String a, String b, String channelId) {
        JSONObject ua = s.user(a), ub = s.user(b);
        JSONObject u = ua.getIntValue("isAnchor") >= 0 ? ub : ua, anchor = u == ua ? ub : ua;
        JSONObject call = s.find("calls", "channelId", channelId);
        if (call == null) {
            call = s.add("calls", "id", o("channelId", channelId, "accid", u.get("accid"), "anchorId", anchor.get("accid"),
                    "price", anchor.getIntValue("priceValue"), "start", System.currentTimeMillis()));
            anchor.put("anchorState", 1);
        }
        return call;
    }

    // ---- topics (动态), short videos, comments, flowers, praises

    private static void content() {
        on("/dondon-video/facade/topic/getTopicTheme", (r, s) -> s.list("topicThemes"));
        on("/dondon-video/facade/vlist/getTags", (r, s) -> o("tags", s.list("tags")));
        on("/dondon-video/facade/topic/publishTopic", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            JSONObject theme = r.p("themeId") == null ? null : s.find("topicThemes", "id", r.p("themeId"));
            JSONObject t = s.add("topics", "id", o("accid", u.get("accid"), "themeId", r.p("themeId"),
                    "theme", theme != null ? theme.get("title") : r.p("theme"), "content", r.need("content"), "sortId", r.i("sortId", 0)));
            JSONArray pics = new JSONArray();
            for (String name : new TreeSet<>(r.files.keySet())) {
                String url = s.keep(r.files.get(name), ".jpg");
                pics.add(o("id", s.id(), "topicId", t.get("id"), "thumb", url, "url", url));
            }
            t.put("pics", pics);
            return o("id", t.get("id"));
        });
        on("/dondon-video/facade/topic/getDynamics", (r, s) -> {
            String owner = r.need("accid"), viewer = r.p("userId") != null ? r.p("userId") : owner;
            return dynamics(s, r, s.where("topics", t -> owner.equals(t.getString("accid"))), viewer);
        });
        on("/video-service/facade/topic/getFollowList", (r, s) -> {
            String me = r.need("accid");
            return dynamics(s, r, s.where("topics", t -> s.has("follows", me, t.getString("accid"))), me);
        });
        on("/dondon-video/facade/topic/getTopicInfo", (r, s) -> topicView(s, topic(s, r.need("topicId")), r.p("accid")));
        on("/dondon-video/facade/topic/getUserLastTopic", (r, s) -> {
            List<JSONObject> mine = newestFirst(s.where("topics", t -> r.need("accid").equals(t.getString("accid"))));
            if (mine.isEmpty()) {
                return null;
            }
            JSONObject t = mine.get(0);
            return o("id", t.get("id"), "accountId", t.get("accid"), "content", t.get("content"), "theme", t.get("theme"),
                    "praiseNum", count(s, "praises", "topicId", t), "commentNum", count(s, "comments", "topicId", t));
        });
        on("/dondon-video/facade/topic/deleteTopic", (r, s) -> {
            JSONObject t = topic(s, r.need("topicId"));
            if (!t.getString("accid").equals(r.need("accid"))) {
                throw new Fail(1002, "只能删除自己的动态");
            }
            s.list("topics").remove(t);
            return null;
        });
        on("/dondon-video/facade/topic/praiseTopic", (r, s) -> {
            praise(s, "topicId", topic(s, r.need("topicId")).getString("id"), s.user(r.need("accid")).getString("accid"));
            return null;
        });
        on("/dondon-video/facade/topic/giveFlower", (r, s) -> {
            JSONObject t = topic(s, r.need("topicId")), u = s.user(r.need("accid"));
            s.pay(u, s.db.getJSONObject("config").getIntValue("flowerPrice"), 2016, "送花", s.user(t.getString("accid")));
            s.add("flowers", "id", o("accid", u.get("accid"), "targetId", t.get("accid"), "topicId", t.get("id"), "num", 1));
            return null;
        });
        on("/dondon-video/facade/topic/getFlowerList", (r, s) -> flowers(s, r, "topicId", topic(s, r.need("topicId"))));
        on("/dondon-video/facade/topic/commentOrReply", (r, s) -> comment(s, r, "topicId", topic(s, r.need("topicId"))));
        on("/dondon-video/facade/topic/getCommentList", (r, s) -> comments(s, r, "topicId", r.need("topicId")));
        on(Arrays.asList("/dondon-video/facade/topic/deleteComment", "/dondon-video/miniVideo/deleteComment"), (r, s) -> {
            JSONObject c = s.find("comments", "id", r.need("commentId"));
            if (c == null) {
                throw new Fail(1002, "评论不存在");
            }
            JSONObject parent = c.containsKey("videoId") ? s.find("videos", "id", c.getString("videoId")) : s.find("topics", "id", c.getString("topicId"));
            if (!r.need("accid").equals(c.getString("creatorId")) && (parent == null || !r.p("accid").equals(parent.getString("accid")))) {
                throw new Fail(1002, "只能删除自己的评论");
            }
            s.list("comments").remove(c);
            return null;
        });
        on("/dondon-video/miniVideo/getTheme", (r, s) -> s.list("videoThemes"));
        on("/dondon-video/miniVideo/uploadVideo", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            if (!r.files.containsKey("vfile") || !r.files.containsKey("pfile")) {
                throw new Fail(10000, "文件不存在");
            }
            JSONObject theme = s.find("videoThemes", "id", r.p("themeId"));
            JSONObject v = s.add("videos", "id", o("accid", u.get("accid"), "themeId", r.p("themeId"), "theme", theme == null ? "" : theme.get("theme"),
                    "url", s.keep(r.files.get("vfile"), ".mp4"), "coverUrl", s.keep(r.files.get("pfile"), ".jpg"), "desc", r.p("desc"),
                    "pheight", r.i("pheight", 0), "pwidth", r.i("pwidth", 0), "reAuthen", r.i("reAuthen", 0), "watchs", 0, "passFlag", 1));
            return o("id", v.get("id"));
        });
        on("/video-service/facade/vlist/getVList", (r, s) -> paged(videoViews(s, s.where("videos", v -> true)), r, 30));
        on("/dondon-video/miniVideo/getUserVideos", (r, s) -> {
            String owner = r.need("accid");
            return paged(videoViews(s, s.where("videos", v -> owner.equals(v.getString("accid")))), r, 30);
        });
        on("/dondon-video/miniVideo/getVideoInfo", (r, s) -> {
            JSONObject v = s.find("videos", "id", r.need("videoId"));
            if (v == null) {
                throw new Fail(204, "视频已删除");
            }
            v.put("watchs", v.getIntValue("watchs") + 1);
            JSONObject owner = s.user(v.getString("accid"));
            String viewer = r.p("accid");
            JSONObject view = s.card(owner);
            view.putAll(v);
            view.put("nickname", owner.get("nickName"));
            view.put("price", owner.getIntValue("priceValue"));
            view.put("flowerCount", count(s, "flowers", "videoId", v));
            view.put("praiseCount", count(s, "praises", "videoId", v));
            view.put("isPraise", viewer != null && s.find("praises", "key", "videoId" + v.get("id") + ">" + viewer) != null ? 1 : 0);
            view.put("attentionState", viewer != null && s.has("follows", viewer, owner.getString("accid")) ? 1 : 0);
            view.put("blacklist", viewer != null && s.has("blacks", viewer, owner.getString("accid")) ? 1 : 0);
            view.put("diffTimeDesc", v.get("time"));
            return view;
        });
        on("/dondon-video/miniVideo/deleteVideo", (r, s) -> {
            JSONObject v = video(s, r.need("videoId"));
            if (!v.getString("accid").equals(r.need("accid"))) {
                throw new Fail(1002, "只能删除自己的视频");
            }
            s.list("videos").remove(v);
            return o();
        });
        on("/dondon-video/miniVideo/praiseVideo", (r, s) -> {
            praise(s, "videoId", video(s, r.need("videoId")).getString("id"), s.user(r.need("accid")).getString("accid"));
            return o();
        });
        on("/dondon-video/miniVideo/flowers", (r, s) -> {
            JSONObject v = video(s, r.need("videoId")), u = s.user(r.need("accid"));
            s.pay(u, s.db.getJSONObject("config").getIntValue("flowerPrice"), 4001, "送花", s.user(v.getString("accid")));
            s.add("flowers", "id", o("accid", u.get("accid"), "targetId", v.get("accid"), "videoId", v.get("id"), "num", 1));
            return o("flowerCount", count(s, "flowers", "videoId", v), "moneyCount", u.getDoubleValue("moneyCount"));
        });
        on("/dondon-video/miniVideo/getFlowerList", (r, s) -> flowers(s, r, "videoId", video(s, r.need("videoId"))));
        on("/dondon-video/miniVideo/videoCommentOrReply", (r, s) -> comment(s, r, "videoId", video(s, r.need("videoId"))));
        on("/dondon-video/miniVideo/getVideoCommentList", (r, s) -> comments(s, r, "videoId", r.need("videoId")));
        on("/dondon-video/miniVideo/insertVideoBehavior", (r, s) -> {
            for (Object x : r.json.getJSONArray("list")) {
                JSONObject b = (JSONObject) x;
                s.add("videoBehaviors", "id", o().fluentPutAll(b));
                JSONObject v = s.find("videos", "id", b.getString("videoId"));
                if (v != null && b.getIntValue("type") == 1) {
                    v.put("watchs", v.getIntValue("watchs") + Math.max(1, b.getIntValue("num")));
                }
            }
            return null;
        });
        on(D + "personal/getTopicReview", (r, s) -> {
            String who = r.need("accid");
            JSONArray items = new JSONArray();
            for (JSONObject v : newestFirst(s.where("videos", x -> who.equals(x.getString("accid"))))) {
                items.add(o("id", v.get("id"), "type", 2, "content", v.get("coverUrl")));
            }
            for (JSONObject t : newestFirst(s.where("topics", x -> who.equals(x.getString("accid"))))) {
                for (Object p : t.getJSONArray("pics")) {
                    items.add(o("id", t.get("id"), "type", 1, "content", ((JSONObject) p).get("thumb")));
                }
            }
            return o("count", s.where("topics", x -> who.equals(x.getString("accid"))).size(), "list", items);
        });
    }

    static JSONObject topic(Store s, String id) {
        JSONObject t = s.find("topics", "id", id);
        if (t == null) {
            throw new Fail(2047, "该动态已被删除");
        }
        return t;
    }

    static JSONObject video(Store s, String id) {
        JSONObject v = s.find("videos", "id", id);
        if (v == null) {
            throw new Fail(4006, "视频不存在");
        }
        return v;
    }

    static int count(Store s, String table, String key, JSONObject on) {
        return s.where(table, x -> on.getString("id").equals(x.getString(key))).size();
    }

    static void praise(Store s, String key, String id, String accid) {
        if (s.find("praises", "key", key + id + ">" + accid) != null) {
            throw new Fail(2046, "您已点过赞");
        }
        s.add("praises", "id", o("key", key + id + ">" + accid, key, id, "accid", accid));
    }

    /** Author fields (DynamicItem, TopicInfo, comments, flowers name them in lower case) merged into a row. */
    static JSONObject byAuthor(Store s, JSONObject row, String accid) {
        JSONObject u = s.find("users", "accid", accid);
        JSONObject v = o();
        if (u != null) {
            v.putAll(s.card(u));
        }
        v.putAll(row);
        v.put("creatorId", accid);
        v.put("diffTimeDesc", row.get("time"));
        v.put("createtime", row.get("time"));
        v.put("minuteDiff", 0);
        v.put("vip", u != null && "true".equals(u.getString("vip")));
        return v;
    }

    static JSONObject topicView(Store s, JSONObject t, String viewer) {
        JSONObject v = byAuthor(s, t, t.getString("accid"));
        int praises = count(s, "praises", "topicId", t), flowers = count(s, "flowers", "topicId", t);
        boolean praised = viewer != null && s.find("praises", "key", "topicId" + t.get("id") + ">" + viewer) != null;
        v.put("praiseNum", praises);
        v.put("praisenum", praises);
        v.put("flowerNum", flowers);
        v.put("flowernum", flowers);
        v.put("commentnum", count(s, "comments", "topicId", t));
        v.put("hasPraise", praised ? 1 : 0);
        v.put("canPraise", praised ? 0 : 1);
        v.put("canGiveFlower", t.getString("accid").equals(viewer) ? 0 : 1);
        v.put("displayNum", praises + flowers);
        JSONArray pics = t.getJSONArray("pics");
        v.put("cover", pics == null || pics.isEmpty() ? null : pics.getJSONObject(0).get("thumb"));
        return v;
    }

    static JSONObject dynamics(Store s, Req r, List<JSONObject> topics, String viewer) {
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject t : newestFirst(topics)) {
            views.add(topicView(s, t, viewer));
        }
        JSONObject page = paged(views, r, 10);
        page.remove("time");
        return page;
    }

    static JSONObject comment(Store s, Req r, String key, JSONObject on) {
        s.user(r.need("creatorId"));
        s.add("comments", "id", o(key, on.get("id"), "creatorId", r.p("creatorId"), "content", r.need("content"), "type", r.i("type", 0),
                "ispriv", r.i("ispriv", 0), "replyTo", r.p("commentId"), "targetId", r.p("targetId")));
        return null;
    }

    static JSONObject comments(Store s, Req r, String key, String id) {
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject c : newestFirst(s.where("comments", x -> id.equals(x.getString(key))))) {
            JSONObject v = byAuthor(s, c, c.getString("creatorId"));
            v.put("commentId", c.get("replyTo") != null ? c.get("replyTo") : c.get("id"));
            v.put("id", c.get("id"));
            views.add(v);
        }
        return o("count", views.size(), "list", arr(Store.page(views, r.i("page", 1), 20)));
    }

    static JSONObject flowers(Store s, Req r, String key, JSONObject on) {
        List<JSONObject> rows = s.where("flowers", x -> on.getString("id").equals(x.getString(key)));
        Map<String, Integer> bySender = new java.util.LinkedHashMap<>();
        for (JSONObject f : rows) {
            bySender.merge(f.getString("accid"), f.getIntValue("num"), Integer::sum);
        }
        List<JSONObject> views = new ArrayList<>();
        for (Map.Entry<String, Integer> e : bySender.entrySet()) {
            JSONObject u = s.find("users", "accid", e.getKey());
            views.add(o("accid", e.getKey(), "senderId", e.getKey(), "avatar", u == null ? null : u.get("avatar"),
                    "nickname", u == null ? null : u.get("nickName"), "creatorId", on.get("accid"), "num", e.getValue(), key, on.get("id")));
        }
        views.sort(Comparator.comparingInt((JSONObject x) -> x.getIntValue("num")).reversed());
        for (int i = 0; i < views.size(); i++) {
            views.get(i).put("orderNum", i + 1);
        }
        return o("number", rows.size(), "list", arr(Store.page(views, r.i("page", 1), 20)));
    }

    static List<JSONObject> videoViews(Store s, List<JSONObject> videos) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : newestFirst(videos)) {
            JSONObject owner = s.find("users", "accid", v.getString("accid"));
            JSONObject view = owner == null ? o() : s.card(owner);
            view.putAll(v);
            view.put("videoId", v.get("id"));
            view.put("praises", count(s, "praises", "videoId", v));
            view.put("isAuthen", owner != null && owner.getIntValue("authState") == 1 ? 1 : 0);
            view.put("userMode", owner == null ? 0 : owner.getIntValue("isAnchor") >= 0 ? 1 : 0);
            out.add(view);
        }
        return out;
    }

    // ---- reports, shares, start report, upgrade

    private static void misc() {
        on("/app/facade/duser/reportto", (r, s) -> s.add("starts", "id", o("act", r.p("act"), "imei", r.p("imei"), "ver", r.p("ver"),
                "os", r.p("os"), "platformId", r.p("platformId"), "channel", r.headers.get("channel"))).getString("id"));
        on(D + "duser/reportDiscovery", (r, s) -> {
            for (Object x : r.json.getJSONArray("list")) {
                s.add("discoveryReports", "id", o("accid", r.json.get("accid")).fluentPutAll((JSONObject) x));
            }
            return null;
        });
        on("/api/facade/ainfo/exposure", (r, s) -> {
            for (Object x : r.json.getJSONArray("data")) {
                s.add("exposures", "id", o().fluentPutAll((JSONObject) x));
            }
            return o();
        });
        on("/api/facade/disc/uploadZip", (r, s) -> s.add("screenshots", "id", o("accid", r.need("accid"), "channelId", r.p("channelId"),
                "file", r.files.containsKey("file") ? s.keep(r.files.get("file"), ".zip") : null)));
        on(D + "conv/checkVersion", (r, s) -> {
            JSONObject v = s.obj("version");
            if (r.i("ver", 0) >= v.getIntValue("verCode")) {
                return null;
            }
            return o("desc", v.get("desc"), "verName", v.get("verName"), "url", Store.apkPath(v), "sign", v.getIntValue("sign"));
        });
        on(D + "invite/wechat/share", (r, s) -> {
            JSONObject u = s.user(r.need("accid"));
            return o("url", r.base + "/share/invite/" + u.get("userCode"), "logo", u.get("avatar"), "type", 1,
                    "title", s.db.getJSONObject("config").get("shareTitle"), "content", u.get("nickName"));
        });
        on(D + "share/info", (r, s) -> {
            JSONObject u = s.user(r.need("userId"));
            return o("url", r.base + "/share/user/" + u.get("userCode"), "logo", u.get("avatar"), "type", 2,
                    "title", u.get("nickName"), "content", u.get("userSign"));
        });
        on(D + "share/video", (r, s) -> {
            JSONObject v = video(s, r.need("videoId"));
            return o("url", r.base + "/share/video/" + v.get("id"), "logo", v.get("coverUrl"), "type", 3,
                    "title", s.user(v.getString("accid")).get("nickName"), "content", v.get("desc"));
        });
    }
}
