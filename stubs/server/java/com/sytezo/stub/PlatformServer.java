/*
 * Stand-in for the platform server behind com.sytezo.common.Url: not the real server; a small working
 * replacement written from the app's calls (see the protocol table in PROJECT.md). It listens on
 * 127.0.0.1:<port> and computes every reply from its own state (apps and access tokens, users with salts
 * and sessions, balances, loan items and tenders, lists, articles, auto-invest rules, app version),
 * loaded afresh by each start() from platform-seed.json. SMS delivery is a device: texts it "sends"
 * land in outbox(mobile). Recharge (billing) is not rebuilt: /recharge only says so.
 */
package com.sytezo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class PlatformServer implements HttpHandler {

	static class User {
		int uid;
		String mobile, salt, hash, sedpassed, payHash, realName;
		int realStatus;
		double tot, ky, keti, twaitLixi, twaitBenjinLixi, tcurLixi;
		JSONObject auto;
		Map<String, List<JSONObject>> lists = new HashMap<String, List<JSONObject>>();
	}

	static class Session {
		User user;
		long end;
	}

	static class Item {
		String bid, name, style, jiangli, borrower, verifyTime, contents, password;
		int cls, period, hot;
		double account, apr, wait, min, max;
		long end;
		List<JSONObject> tenders = new ArrayList<JSONObject>();
	}

	private static final String[] LISTS = { "rblist", "fblist", "dblist" };

	private HttpServer server;
	private String host;
	private JSONObject seed;
	private long tokenLife, sessionLife, codeLife;
	private Map<String, String> apps = new HashMap<String, String>();
	private Map<String, Long> tokens = new HashMap<String, Long>();
	private Map<String, User> users = new LinkedHashMap<String, User>();
	private Map<String, Session> sessions = new HashMap<String, Session>();
	private Map<String, String> cds = new HashMap<String, String>();
	private Map<String, String[]> codes = new HashMap<String, String[]>();
	private List<Item> items = new ArrayList<Item>();
	private Map<String, List<String>> outbox = new HashMap<String, List<String>>();
	private Map<String, String> deviceTokens = new HashMap<String, String>();
	private Random random = new Random();

	/** Binds 127.0.0.1:port with fresh state from the seed file. */
	public static PlatformServer start(int port) throws IOException {
		PlatformServer s = new PlatformServer();
		s.host = "http://127.0.0.1:" + port;
		try {
			s.load();
		} catch (Exception e) {
			throw new IOException("platform-seed.json: " + e, e);
		}
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext("/", s);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	/** SMS texts sent to that mobile, oldest first. */
	public synchronized List<String> outbox(String mobile) {
		List<String> l = outbox.get(mobile);
		return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
	}

	/** Ends every session now, as if they had timed out. */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	// ---- 种子数据 ----

	private void load() throws Exception {
		InputStream in = PlatformServer.class.getResourceAsStream("/platform-seed.json");
		if (in == null) {
			in = new FileInputStream("stubs/server/data/platform-seed.json");
		}
		seed = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		in.close();
		tokenLife = seed.getLong("token_millis");
		sessionLife = seed.getLong("session_seconds");
		codeLife = seed.getLong("code_seconds");
		JSONArray a = seed.getJSONArray("apps");
		for (int i = 0; i < a.length(); i++) {
			apps.put(a.getJSONObject(i).getString("app_id"), a.getJSONObject(i).getString("secret"));
		}
		a = seed.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			User u = addUser(o.getInt("uid"), o.getString("mobile"), o.getString("password"), o.getString("paypass"));
			u.realStatus = o.getInt("real_status");
			u.realName = o.getString("real_name");
			u.tot = o.getDouble("tot_account");
			u.ky = o.getDouble("ky_account");
			u.keti = o.getDouble("keti");
			u.twaitLixi = o.getDouble("twait_lixi");
			u.twaitBenjinLixi = o.getDouble("twait_benjinlixi");
			u.tcurLixi = o.getDouble("tcur_lixi");
			for (String l : LISTS) {
				JSONArray rows = o.getJSONArray(l);
				for (int j = 0; j < rows.length(); j++) {
					u.lists.get(l).add(rows.getJSONObject(j));
				}
			}
		}
		// 系列标的: 由模板生成 count 个
		a = seed.getJSONArray("series");
		SimpleDateFormat f = timeFormat();
		for (int i = 0; i < a.length(); i++) {
			JSONObject s = a.getJSONObject(i);
			Date base = f.parse(s.getString("verify_time"));
			for (int n = 0; n < s.getInt("count"); n++) {
				JSONObject o = new JSONObject(s.toString());
				o.put("bid", s.getInt("bid_from") + n);
				o.put("name", String.format(s.getString("name"), n + 1));
				o.put("contents", String.format(s.getString("contents"), o.getString("name")));
				o.put("apr", pick(s, "aprs", n));
				o.put("period", pick(s, "periods", n));
				o.put("paid", pick(s, "paid", n));
				o.put("days_left", pick(s, "days_left", n));
				o.put("hot", n < s.getInt("hot_first") ? 1 : 0);
				o.put("verify_time", f.format(new Date(base.getTime() - n * 86400000L)));
				o.put("password", "");
				items.add(item(o));
			}
		}
		a = seed.getJSONArray("items");
		for (int i = 0; i < a.length(); i++) {
			items.add(item(a.getJSONObject(i)));
		}
	}

	private static Object pick(JSONObject s, String key, int n) throws Exception {
		JSONArray a = s.getJSONArray(key);
		return a.get(n % a.length());
	}

	private Item item(JSONObject o) throws Exception {
		Item it = new Item();
		it.bid = o.getString("bid");
		it.cls = o.getInt("cls");
		it.name = o.getString("name");
		it.account = o.getDouble("account");
		it.apr = o.getDouble("apr");
		it.period = o.getInt("period");
		it.wait = r2(it.account * (1 - o.getDouble("paid")));
		it.end = System.currentTimeMillis() + o.getInt("days_left") * 86400000L;
		it.hot = o.getInt("hot");
		it.min = o.getDouble("min");
		it.max = o.getDouble("max");
		it.style = o.getString("style");
		it.jiangli = o.getString("jiangli");
		it.borrower = o.getString("borrower");
		it.verifyTime = o.getString("verify_time");
		it.contents = o.getString("contents");
		it.password = o.getString("password");
		return it;
	}

	private User addUser(int uid, String mobile, String password, String paypass) throws Exception {
		User u = new User();
		u.uid = uid;
		u.mobile = mobile;
		u.realName = "";
		setPassword(u, password);
		setPayPassword(u, paypass);
		u.auto = new JSONObject(seed.getJSONObject("autocfg").toString());
		for (String l : LISTS) {
			u.lists.put(l, new ArrayList<JSONObject>());
		}
		users.put(mobile, u);
		return u;
	}

	private void setPassword(User u, String pw) {
		u.salt = randomHex(6);
		u.hash = md5(md5(pw) + u.salt);
	}

	private void setPayPassword(User u, String pay) {
		u.sedpassed = randomHex(6);
		u.payHash = md5(md5(pay) + u.sedpassed);
	}

	// ---- HTTP ----

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		parseForm(new String(ex.getRequestBody().readAllBytes(), "UTF-8"), p);
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			synchronized (this) {
				if (path.startsWith("/api/")) {
					body = api(path.substring(5), p).toString().getBytes("UTF-8");
				} else if (path.startsWith("/article/")) {
					type = "text/html; charset=utf-8";
					body = article(path.substring(9)).getBytes("UTF-8");
				} else if (path.equals("/recharge")) {
					type = "text/html; charset=utf-8";
					body = html("充值", "<p>充值功能暂不可用</p>").getBytes("UTF-8");
				} else if (path.equals("/download/app.apk")) {
					type = "application/vnd.android.package-archive";
					// Serves a fixed short text under the package-archive type rather than an
					// installable package.
					body = "PK stand-in apk".getBytes("UTF-8");
				} else if (path.startsWith("/img/")) {
					type = "image/png";
					// Every /img/ path gets the one seed image, whatever file name it asks for.
					body = java.util.Base64.getDecoder().decode(seed.getString("png_base64"));
				} else {
					code = 404;
					type = "text/plain; charset=utf-8";
					body = "not found".getBytes("UTF-8");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			type = "text/plain; charset=utf-8";
			body = String.valueOf(e).getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private JSONObject api(String name, Map<String, String> p) throws Exception {
		if (name.equals("accessToken")) {
			return accessToken(p);
		}
		Long atEnd = tokens.get(g(p, "at"));
		if (atEnd == null || atEnd < System.currentTimeMillis()) {
			return reply(0, "access token 无效");
		}
		// 不需要登录的接口
		if (name.equals("apkUpdate")) return apkUpdate();
		if (name.equals("umDeviceToken")) return umDeviceToken(p);
		if (name.equals("getcd")) return getcd(p);
		if (name.equals("login")) return login(p);
		if (name.equals("mrcode")) return mrcode(p);
		if (name.equals("register")) return register(p);
		if (name.equals("binfo")) return binfo(p);
		if (name.equals("artlist")) return artlist(p);
		if (name.equals("index")) return index(p);
		if (name.equals("bList")) return bList(p);
		// 需要登录的接口
		Session s = sessions.get(g(p, "sid"));
		if (s == null || s.end < System.currentTimeMillis() || !String.valueOf(s.user.uid).equals(g(p, "uid"))) {
			return reply(0, "登录已过期，请重新登录");
		}
		User u = s.user;
		if (name.equals("myinfo")) return myinfo(u);
		if (name.equals("accinfo")) return accinfo(u);
		if (name.equals("personid")) return personid(u, p);
		if (name.equals("editpwd")) return editpwd(u, p);
		if (name.equals("passsed")) return reply(1, "ok").put("sedpassed", u.sedpassed);
		if (name.equals("cppasswd")) return cppasswd(u, p);
		if (name.equals("txapy")) return txapy(u, p);
		if (name.equals("tender")) return tender(u, p);
		if (name.equals("autocfg")) return autocfg(u);
		if (name.equals("autocfgSave")) return autocfgSave(u, p);
		if (name.equals("rblist") || name.equals("fblist") || name.equals("dblist")) {
			return page(u.lists.get(name), p);
		}
		return reply(0, "接口不存在");
	}

	// ---- 接口 ----

	private JSONObject accessToken(Map<String, String> p) throws Exception {
		String secret = apps.get(g(p, "app_id"));
		if (secret == null || !secret.equals(g(p, "secret"))) {
			return reply(0, "应用认证失败");
		}
		String at = randomHex(32);
		tokens.put(at, System.currentTimeMillis() + tokenLife);
		return reply(1, "ok").put("at", at).put("expires_in", tokenLife / 1000);
	}

	private JSONObject apkUpdate() throws Exception {
		JSONObject v = seed.getJSONObject("app_version");
		JSONObject item = new JSONObject();
		item.put("updateMsg", v.getString("updateMsg"));
		item.put("downloadUrl", host + "/download/app.apk");
		item.put("version", v.getDouble("version"));
		return reply(1, "ok").put("item", item);
	}

	private JSONObject umDeviceToken(Map<String, String> p) throws Exception {
		// 不带uid的注册不解除已绑定的用户
		if (g(p, "uid").length() > 0 || !deviceTokens.containsKey(g(p, "device_token"))) {
			deviceTokens.put(g(p, "device_token"), g(p, "uid"));
		}
		return reply(1, "ok");
	}

	private JSONObject getcd(Map<String, String> p) throws Exception {
		User u = users.get(g(p, "username"));
		if (u == null) {
			return reply(0, "用户名或密码错误");
		}
		String cd = randomHex(8);
		cds.put(u.mobile, cd);
		return reply(1, "ok").put("salt", u.salt).put("cd", cd);
	}

	private JSONObject login(Map<String, String> p) throws Exception {
		User u = users.get(g(p, "username"));
		String cd = u == null ? null : cds.remove(u.mobile);
		if (cd == null || !md5(u.hash + cd).equals(g(p, "password"))) {
			return reply(0, "用户名或密码错误");
		}
		return newSession(u, "登录成功");
	}

	private JSONObject newSession(User u, String msg) throws Exception {
		Session s = new Session();
		s.user = u;
		s.end = System.currentTimeMillis() + sessionLife * 1000;
		String sid = randomHex(32);
		sessions.put(sid, s);
		JSONObject item = new JSONObject().put("un", u.mobile).put("uid", u.uid).put("sid", sid);
		return reply(1, msg).put("item", item);
	}

	private JSONObject mrcode(Map<String, String> p) throws Exception {
		String mobile = g(p, "mobile");
		if (users.containsKey(mobile)) {
			return reply(0, "该手机号已注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, new String[] { code, String.valueOf(System.currentTimeMillis() + codeLife * 1000) });
		sms(mobile, "您的验证码是" + code + "，" + (codeLife / 60) + "分钟内有效");
		return reply(1, "验证码已发送").put("c_t", String.valueOf(codeLife));
	}

	private JSONObject register(Map<String, String> p) throws Exception {
		String mobile = g(p, "mobile");
		if (users.containsKey(mobile)) {
			return reply(0, "该手机号已注册");
		}
		String[] c = codes.get(mobile);
		if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis() || !c[0].equals(g(p, "verycode"))) {
			return reply(0, "验证码错误或已过期");
		}
		codes.remove(mobile);
		int uid = 1;
		for (User o : users.values()) {
			uid = Math.max(uid, o.uid + 1);
		}
		// 初始登录密码由平台生成并短信发送，交易密码初始相同
		String pw = String.format("%06d", random.nextInt(1000000));
		User u = addUser(uid, mobile, pw, pw);
		sms(mobile, "注册成功，您的初始登录密码是" + pw + "，交易密码与登录密码相同，请登录后修改");
		return newSession(u, "注册成功");
	}

	private JSONObject myinfo(User u) throws Exception {
		JSONObject item = new JSONObject();
		item.put("mobile_hidden", hideMobile(u.mobile));
		item.put("uname_hidden", u.realStatus == 2 ? hideName(u.realName) : "");
		item.put("real_status", u.realStatus);
		return reply(1, "ok").put("item", item);
	}

	private JSONObject accinfo(User u) throws Exception {
		int seq = 1;
		for (User o : users.values()) {
			if (o.tot > u.tot) seq++;
		}
		JSONObject item = new JSONObject();
		item.put("tot_account", money(u.tot));
		item.put("keti", money(u.keti));
		item.put("buketi", money(u.ky - u.keti));
		item.put("ky_account", money(u.ky));
		item.put("v_twait_lixi", money(u.twaitLixi));
		item.put("v_twait_benjinlixi", money(u.twaitBenjinLixi));
		item.put("v_tcur_lixi", money(u.tcurLixi));
		item.put("tot_seq", String.valueOf(seq));
		return reply(1, "ok").put("item", item);
	}

	private JSONObject personid(User u, Map<String, String> p) throws Exception {
		if (g(p, "name").trim().length() == 0) {
			return reply(0, "请输入真实姓名");
		}
		if (!g(p, "id_number").matches("\\d{17}[\\dXx]")) {
			return reply(0, "身份证号码格式不正确");
		}
		u.realName = g(p, "name").trim();
		u.realStatus = 2;
		return reply(1, "认证成功");
	}

	private JSONObject editpwd(User u, Map<String, String> p) throws Exception {
		if (!md5(md5(g(p, "oldpassword")) + u.salt).equals(u.hash)) {
			return reply(0, "原密码错误");
		}
		if (g(p, "newpassword").length() == 0) {
			return reply(0, "新密码不能为空");
		}
		setPassword(u, g(p, "newpassword"));
		// 改密后需重新登录: 结束该用户的会话
		Iterator<Session> it = sessions.values().iterator();
		while (it.hasNext()) {
			if (it.next().user == u) it.remove();
		}
		return reply(1, "密码修改成功，请重新登录");
	}

	private JSONObject cppasswd(User u, Map<String, String> p) throws Exception {
		if (!g(p, "oldpwd").equals(u.payHash)) {
			return reply(0, "原交易密码错误");
		}
		if (g(p, "newpay").length() == 0) {
			return reply(0, "新交易密码不能为空");
		}
		setPayPassword(u, g(p, "newpay"));
		return reply(1, "交易密码修改成功");
	}

	private JSONObject txapy(User u, Map<String, String> p) throws Exception {
		if (!md5(md5(g(p, "paypass")) + u.sedpassed).equals(u.payHash)) {
			return reply(0, "交易密码错误");
		}
		double m = num(g(p, "money"));
		if (!(m > 0)) {
			return reply(0, "请输入正确的提现金额");
		}
		if (m > u.keti) {
			return reply(0, "可提现余额不足");
		}
		u.ky = r2(u.ky - m);
		u.keti = r2(u.keti - m);
		u.tot = r2(u.tot - m);
		return reply(1, "提现申请已提交");
	}

	private JSONObject tender(User u, Map<String, String> p) throws Exception {
		if (!g(p, "paypass").equals(u.payHash)) {
			return reply(0, "交易密码错误");
		}
		Item it = findItem(g(p, "bid"));
		if (it == null) {
			return reply(0, "标的不存在");
		}
		if (it.password.length() > 0 && !it.password.equals(g(p, "mima"))) {
			return reply(0, "标的密码错误");
		}
		double a = num(g(p, "account"));
		if (!(a > 0)) {
			return reply(0, "请输入正确的投标金额");
		}
		if (a < it.min) {
			return reply(0, "投标金额不能小于最小投标金额");
		}
		if (a > it.max) {
			return reply(0, "投标金额不能大于最大投标金额");
		}
		if (a > it.wait) {
			return reply(0, "投标金额不能大于剩余可投金额");
		}
		if (a > u.ky) {
			return reply(0, "余额不足");
		}
		u.ky = r2(u.ky - a);
		u.keti = Math.min(u.keti, u.ky);
		it.wait = r2(it.wait - a);
		double lixi = r2(a * it.apr / 100 * it.period / 365);
		u.twaitLixi = r2(u.twaitLixi + lixi);
		u.twaitBenjinLixi = r2(u.twaitBenjinLixi + a + lixi);
		// 显示的日期用墙上时钟 (new Date)；有效期用 System.currentTimeMillis (测试里是 Robolectric 的时钟)
		SimpleDateFormat f = timeFormat();
		Date now = new Date();
		String t = f.format(now);
		String back = f.format(new Date(now.getTime() + it.period * 86400000L));
		it.tenders.add(0, new JSONObject().put("username", hideMobile(u.mobile))
				.put("account", money(a)).put("addtime", t));
		u.lists.get("rblist").add(0, new JSONObject().put("name", it.name).put("un_b", it.borrower)
				.put("successtime", t).put("recover_account_all", money(a + lixi)));
		u.lists.get("dblist").add(0, new JSONObject().put("name", it.name).put("un_b", it.borrower)
				.put("recover_time", back).put("recover_account", money(a + lixi)));
		return reply(1, "投标成功");
	}

	private JSONObject binfo(Map<String, String> p) throws Exception {
		Item it = findItem(g(p, "bid"));
		if (it == null) {
			return reply(0, "标的不存在");
		}
		long left = Math.max(0, it.end - System.currentTimeMillis()) / 60000;
		JSONObject item = new JSONObject();
		item.put("name", it.name);
		item.put("account", money(it.account));
		item.put("borrow_apr", money(it.apr));
		item.put("borrow_account_scale", scale(it));
		item.put("tender_account_min", money(it.min));
		item.put("tender_account_max", money(it.max));
		item.put("borrow_period", String.valueOf(it.period));
		item.put("borrow_account_wait", money(it.wait));
		item.put("borrow_stylename", it.style);
		item.put("borrow_jiangli", it.jiangli);
		item.put("left_time", (left / 1440) + "天" + (left / 60 % 24) + "小时" + (left % 60) + "分");
		item.put("borrow_contents", it.contents);
		item.put("bid", it.bid);
		item.put("ispassword", it.password.length() > 0 ? "1" : "");
		JSONObject o = reply(1, "ok").put("item", item);
		if ("1".equals(g(p, "tenderlist"))) {
			o.put("tender_list", new JSONArray(it.tenders));
		}
		return o;
	}

	private JSONObject bList(Map<String, String> p) throws Exception {
		List<Item> l = new ArrayList<Item>();
		for (Item it : items) {
			if (g(p, "cls").length() == 0 || g(p, "cls").equals(String.valueOf(it.cls))) l.add(it);
		}
		final boolean byApr = g(p, "sortField").equals("borrow_apr");
		final int order = g(p, "sortOrder").equalsIgnoreCase("asc") ? 1 : -1;
		Collections.sort(l, new Comparator<Item>() {
			public int compare(Item a, Item b) {
				int c = byApr ? Double.compare(a.apr, b.apr) : a.verifyTime.compareTo(b.verifyTime);
				return c != 0 ? c * order : a.bid.compareTo(b.bid);
			}
		});
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Item it : l) {
			JSONObject o = new JSONObject();
			o.put("bid", it.bid);
			o.put("name", it.name);
			o.put("borrow_apr", money(it.apr));
			o.put("borrow_account_scale", scale(it));
			o.put("v_borrow_period", it.period % 30 == 0 ? (it.period / 30) + "个月" : it.period + "天");
			o.put("tender_account_min", money(it.min));
			o.put("is_hot", it.hot > 0);
			rows.add(o);
		}
		return page(rows, p);
	}

	private JSONObject index(Map<String, String> p) throws Exception {
		JSONObject o = reply(1, "ok").put("tip", seed.getString("tip"));
		if ("1".equals(g(p, "banner"))) {
			JSONArray a = seed.getJSONArray("banners");
			JSONArray b = new JSONArray();
			for (int i = 0; i < a.length(); i++) {
				String url = a.getJSONObject(i).getString("url");
				b.put(new JSONObject().put("img_url", host + "/img/" + a.getJSONObject(i).getString("img"))
						.put("url", url.length() > 0 ? host + url : ""));
			}
			o.put("banner", b);
		}
		if ("1".equals(g(p, "first"))) {
			Item it = findItem(seed.getString("featured_bid"));
			JSONObject f = new JSONObject();
			f.put("bid", it.bid);
			f.put("ispassword", it.password.length() > 0 ? "1" : "");
			f.put("tender_account_max", money(it.max));
			f.put("tender_account_min", money(it.min));
			f.put("borrow_account_wait", money(it.wait));
			f.put("account", money(it.account));
			f.put("is_hot", it.hot);
			f.put("name", it.name);
			f.put("borrow_apr", money(it.apr));
			o.put("first", f);
		}
		return o;
	}

	private JSONObject artlist(Map<String, String> p) throws Exception {
		JSONArray a = seed.getJSONArray("articles");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = a.length() - 1; i >= 0; i--) { // 新的在前
			JSONObject s = a.getJSONObject(i);
			if (!s.getString("catid").equals(g(p, "catid"))) continue;
			JSONObject o = new JSONObject();
			o.put("title", s.getString("title"));
			o.put("time_h", s.getString("time_h"));
			o.put("summary", s.getString("summary"));
			o.put("imgurl", s.getString("img").length() > 0 ? host + "/img/" + s.getString("img") : "");
			o.put("murl", host + "/article/" + s.getInt("id"));
			rows.add(o);
		}
		return page(rows, p);
	}

	private JSONObject autocfg(User u) throws Exception {
		// 排队: 开启自动投标的用户按 uid 排队; totseq 为本人位置 (未开启为 0), totseqjing 为排队总人数
		int pos = 0, total = 0;
		for (User o : users.values()) {
			if ("1".equals(o.auto.getString("isjihuo"))) {
				total++;
				if (o == u) pos = total;
			}
		}
		JSONObject item = new JSONObject(u.auto.toString());
		item.put("totseq", String.valueOf(pos));
		item.put("totseqjing", String.valueOf(total));
		return reply(1, "ok").put("item", item);
	}

	private JSONObject autocfgSave(User u, Map<String, String> p) throws Exception {
		if (g(p, "isjihuo").length() == 0) {
			return reply(0, "请选择是否开启自动投标");
		}
		// 保存的是整条规则: 未发送的字段清空 (客户端把互斥的选项置空后不发送)
		u.auto.put("isjihuo", g(p, "isjihuo"));
		for (String k : new String[] { "money", "min_money", "timelimit_status" }) {
			u.auto.put(k, g(p, k));
		}
		for (String k : new String[] { "isreset", "timelimit_month_first", "timelimit_month_last",
				"timelimit_day_first", "apr_status", "apr_first", "apr_last" }) {
			u.auto.put(k, p.containsKey(k) ? (int) num(p.get(k)) : 0);
		}
		u.auto.put("tender_type", (p.containsKey("tender_type[0]") ? 1 : 0) + (p.containsKey("tender_type[1]") ? 2 : 0));
		return reply(1, "保存成功");
	}

	private String article(String id) throws Exception {
		JSONArray a = seed.getJSONArray("articles");
		for (int i = 0; i < a.length(); i++) {
			JSONObject s = a.getJSONObject(i);
			if (String.valueOf(s.getInt("id")).equals(id)) {
				return html(s.getString("title"), "<p>" + s.getString("time_h") + "</p>" + s.getString("content"));
			}
		}
		return html("公告", "<p>文章不存在</p>");
	}

	// ---- 工具 ----

	private JSONObject page(List<JSONObject> rows, Map<String, String> p) throws Exception {
		int size = (int) num(g(p, "pageSize"));
		int index = (int) num(g(p, "pageIndex"));
		if (size <= 0) size = 20;
		if (index <= 0) index = 1;
		JSONArray data = new JSONArray();
		for (int i = (index - 1) * size; i < rows.size() && i < index * size; i++) {
			data.put(rows.get(i));
		}
		return reply(1, "ok").put("total", rows.size()).put("data", data);
	}

	private Item findItem(String bid) {
		for (Item it : items) {
			if (it.bid.equals(bid)) return it;
		}
		return null;
	}

	private void sms(String mobile, String text) throws Exception {
		if (!outbox.containsKey(mobile)) outbox.put(mobile, new ArrayList<String>());
		outbox.get(mobile).add(seed.getString("sms_sign") + text);
	}

	private static JSONObject reply(int r, String msg) throws Exception {
		return new JSONObject().put("r", r).put("msg", msg);
	}

	private static String html(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>";
	}

	private static String g(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private static String scale(Item it) {
		return money((it.account - it.wait) * 100 / it.account);
	}

	private static String hideMobile(String m) {
		return m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m;
	}

	private static String hideName(String name) {
		if (name.length() == 0) return "";
		StringBuilder b = new StringBuilder(name.substring(0, 1));
		for (int i = 1; i < name.length(); i++) b.append('*');
		return b.toString();
	}

	private static double r2(double x) {
		return Math.round(x * 100) / 100.0;
	}

	private static String money(double x) {
		return String.format(Locale.US, "%.2f", x);
	}

	private static SimpleDateFormat timeFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	}

	private String randomHex(int n) {
		String s = "";
		while (s.length() < n) s += UUID.randomUUID().toString().replace("-", "");
		return s.substring(0, n);
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder b = new StringBuilder();
			for (byte x : d) b.append(String.format("%02x", x & 0xff));
			return b.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void parseForm(String s, Map<String, String> p) throws IOException {
		if (s == null || s.length() == 0) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i < 0) continue;
			p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}
}
