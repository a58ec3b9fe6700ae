package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend server: an HTTP server on 127.0.0.1 answering every request of the
 * app from its own state; starting data from data.json, a billing-service gateway that stays unpaid
 * until a test calls pay(...).
 */
public class BackendServer {

	static final Gson GSON = new Gson();
	static final String[] REPAY = { "", "按天到期还款", "按月分期还款", "按季分期还款", "每月还息到期还本", "一次性还款" };
	static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	static final long DAY = 86400000L;

	private final JsonObject data, rules, texts;
	private HttpServer server;
	private final Random rnd = new Random();
	private int seq = 1;
	private long offset;
	private String lastCaptcha;
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String[]> sms = new HashMap<String, String[]>();
	private final List<Project> projects = new ArrayList<Project>();
	private final List<Charity> charities = new ArrayList<Charity>();
	private final List<Invest> invests = new ArrayList<Invest>();
	private final List<Ticket> tickets = new ArrayList<Ticket>();
	private final List<Note> notes = new ArrayList<Note>();
	private final List<Rec> recs = new ArrayList<Rec>();
	private final List<Step> steps = new ArrayList<Step>();
	private final List<Donation> donations = new ArrayList<Donation>();
	private final List<Rebate> rebates = new ArrayList<Rebate>();
	private final List<Packet> packets = new ArrayList<Packet>();
	private final List<String[]> feedback = new ArrayList<String[]>();

	static class Session { String id, captcha, key; User user; long expires; }
	static class User {
		int uid, avatarVer; String phone, pass, realName = "", idcard = "", email = "", bankCode, bankNo, escrowPhone;
		boolean open, auto, tradePass; double balance; long reg; User inviter; byte[] avatar;
		String registrationId = "";
	}
	static class Project { JsonObject d; int id, type, dur, repay, status, min, max; double rate, amount, invested; long valid, full; boolean notified; Set<User> subs = new HashSet<User>(); }
	static class Charity { JsonObject d; int id, count; double target, raised; }
	static class Invest { int id; User u; Project p; double money; Ticket coupon; long time; List<Plan> plans; }
	static class Plan { long deadline, repaid; double capital, interest, extra; }
	static class Ticket { int id; User u; boolean coupon; double value, limit; String title, desc, source, investName = ""; long begin, end, used; }
	static class Note { int id; User u; String title, text; long time; boolean read, deleted; }
	static class Rec { User u; int type, label; String name, info, target; double money; long time; boolean rebate; }
	static class Step { String order, kind; User u; double money, fee; Project p; Charity c; List<Ticket> bonus = new ArrayList<Ticket>(); Ticket coupon; String[] args; int state; long time; }
	static class Donation { User u; Charity c; double money; long time; }
	static class Rebate { User from, to; double money; long time; }
	static class Packet { int id, num, got; User u; String borrowName; double amount; long begin, end; Set<User> takers = new HashSet<User>(); }

	/** Reads stubs/backend/data.json, relative to the working directory (the project root). */
	public BackendServer() throws IOException {
		this(new File("stubs/backend/data.json"));
	}

	/** Reads the starting data from the file, or from backend/data.json on the class path if the file is missing. */
	public BackendServer(File dataFile) throws IOException {
		InputStream in = dataFile.exists() ? new FileInputStream(dataFile) : BackendServer.class.getResourceAsStream("data.json");
		if (in == null) throw new IOException("no data file " + dataFile);
		try {
			data = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
		} finally {
			in.close();
		}
		rules = data.getAsJsonObject("rules");
		texts = data.getAsJsonObject("texts");
		long now = now();
		for (JsonElement e : data.getAsJsonArray("projects")) {
			JsonObject d = data.getAsJsonObject("projectDefaults").deepCopy();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) d.add(x.getKey(), x.getValue());
			Project p = new Project();
			p.d = d; p.id = i(d, "id"); p.type = i(d, "borrowType"); p.dur = i(d, "borrowDuration"); p.repay = i(d, "repaymentType");
			p.status = i(d, "borrowStatus"); p.min = i(d, "borrowMin"); p.max = i(d, "borrowMax"); p.rate = n(d, "borrowInterestRate");
			p.amount = n(d, "borrowMoney"); p.invested = n(d, "hasBorrow");
			p.valid = now + (long) (n(d, "opensInHours") * 3600000);
			p.full = p.status >= 4 ? p.valid + 3600000 : 0;
			p.notified = p.valid <= now;
			projects.add(p);
		}
		for (JsonElement e : data.getAsJsonArray("charity")) {
			Charity c = new Charity();
			c.d = e.getAsJsonObject(); c.id = i(c.d, "id"); c.count = i(c.d, "investCount"); c.target = n(c.d, "borrowMoney"); c.raised = n(c.d, "hasInvested");
			charities.add(c);
		}
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = args.length > 1 ? new BackendServer(new File(args[1])) : new BackendServer();
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println(s.baseUrl());
	}

	public void start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
	}

	public void stop() {
		if (server != null) server.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	// ---------------------------------------------------------------- test hooks

	/** The last SMS code sent to the phone, or null. */
	public synchronized String lastSms(String phone) {
		String[] s = sms.get(phone);
		return s == null ? null : s[0];
	}

	/** The captcha text of the VSID session named in a cookie text (e.g. prefs "islogin"), or null. */
	public synchronized String captcha(String cookie) {
		Matcher m = Pattern.compile("VSID=([^;,\\s]+)").matcher(cookie == null ? "" : cookie);
		Session s = m.find() ? sessions.get(m.group(1)) : null;
		return s == null ? null : s.captcha;
	}

	public synchronized String lastCaptcha() {
		return lastCaptcha;
	}

	/** The order number of the user's latest unpaid gateway step, or null. */
	public synchronized String lastPendingOrder(String phone) {
		for (int k = steps.size() - 1; k >= 0; k--) {
			Step s = steps.get(k);
			if (s.state == 0 && s.u.phone.equals(phone)) return s.order;
		}
		return null;
	}

	/**
	 * Marks a pending gateway step paid and applies it. extra: bind card = bank code, card number;
	 * escrow phone = the new phone. False when the step is unknown, done, or can no longer apply.
	 */
	public synchronized boolean pay(String order, String... extra) {
		Step s = step(order);
		if (s == null || s.state != 0) return false;
		String e = apply(s, extra);
		s.state = e == null ? 1 : -1;
		log("pay " + order + " (" + s.kind + "): " + (e == null ? "applied" : e));
		return e == null;
	}

	/** The member info the app would read for the phone (request 33's msg), or null. */
	public synchronized JsonObject member(String phone) {
		User u = users.get(phone);
		return u == null ? null : member(u, baseUrl());
	}

	/** The push registration id the user's phone sent at its last login or registration, or null. */
	public synchronized String registrationId(String phone) {
		User u = users.get(phone);
		return u == null ? null : u.registrationId;
	}

	/** The last feedback kept (text, contact, platform, time), or null. */
	public synchronized String[] lastFeedback() {
		return feedback.isEmpty() ? null : feedback.get(feedback.size() - 1);
	}

	/** Moves the server's clock forward (repayments fall due, envelopes expire, projects open). */
	public synchronized void advance(long ms) {
		offset += ms;
	}

	// ---------------------------------------------------------------- HTTP

	class Req {
		String path, base, setCookie, ctype;
		Map<String, String> p = new HashMap<String, String>();
		List<String[]> cookies = new ArrayList<String[]>();
		byte[] body;

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int integer(String k, int def) {
			try {
				return (int) Double.parseDouble(get(k));
			} catch (Exception e) {
				return def;
			}
		}

		double money(String k) {
			try {
				return r2(Double.parseDouble(get(k)));
			} catch (Exception e) {
				return 0;
			}
		}

		List<String> cookie(String name) {
			List<String> l = new ArrayList<String>();
			for (String[] c : cookies) if (c[0].equals(name)) l.add(c[1]);
			return l;
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			String uri = ex.getRequestURI().toString();
			int q = uri.indexOf('?');
			r.path = (q < 0 ? uri : uri.substring(0, q)).replaceAll("/+", "/").replaceFirst("^/", "");
			String host = ex.getRequestHeaders().getFirst("Host");
			r.base = host == null ? baseUrl() : "http://" + host + "/";
			if (q >= 0) form(uri.substring(q + 1), r.p);
			r.body = readAll(ex.getRequestBody());
			r.ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if (r.ctype == null || !r.ctype.startsWith("multipart/")) form(new String(r.body, "UTF-8"), r.p);
			List<String> hs = ex.getRequestHeaders().get("Cookie");
			if (hs != null) for (String h : hs) for (String part : h.split(";")) {
				int e = part.indexOf('=');
				if (e > 0) r.cookies.add(new String[] { part.substring(0, e).trim(), part.substring(e + 1).trim() });
			}
			Object out;
			synchronized (this) {
				tick();
				out = route(r);
			}
			if (out instanceof JsonObject) {
				send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes("UTF-8"), r.setCookie);
			} else if (out instanceof String) {
				send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes("UTF-8"), r.setCookie);
			} else if (out instanceof byte[]) {
				send(ex, 200, r.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png", (byte[]) out, r.setCookie);
			} else {
				send(ex, 404, "text/plain; charset=utf-8", ("no such address: " + r.path).getBytes("UTF-8"), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"), null);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b, String cookie) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (cookie != null) ex.getResponseHeaders().set("Set-Cookie", cookie);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		OutputStream o = ex.getResponseBody();
		o.write(b);
		o.close();
	}

	private Object route(Req r) throws Exception {
		String p = r.path;
		if (p.startsWith("img/") && p.endsWith(".png")) return png(p.substring(4, p.length() - 4), 64);
		if (p.startsWith("avatar/")) return avatarImage(p);
		if (p.startsWith("apk/")) return apk();
		if (p.startsWith("agreement/") || p.startsWith("charity/") || p.startsWith("packet/") || p.startsWith("gateway")) return builtPage(r);
		switch (p) {
		case "wx_inter/mobile/borrow/borrowSelect": return projectList(r);
		case "zm_inter/members/phoneVerifyCode": return sendSms(r);
		case "zm_inter/mobile/borrow/borrowProjectDetailServlet": return detail(r);
		case "zm_inter/borrow/getAllInvest": return overview(r);
		case "zm_inter/mobile/borrow/getRiskControl": return risk(r);
		case "zm_inter/mobile/borrow/getBorrowInvestors": return bidders(r);
		case "zm_inter/mobile/members/regTrans": return register(r);
		case "zm_inter/members/getRegRandomCode":
		case "zm_inter/members/getLoginRandomCode":
		case "zm_inter/members/getUpdPsdRandomCode": return key(r);
		case "zm_inter/members/membersImage": return captchaImage(r);
		case "zm_inter/members/validateCode": return validate(r);
		case "zm_inter/mobile/members/loginTrans": return login(r);
		case "zm_inter/members/resetPwd": return resetPwd(r);
		case "zm_inter/mobile/member/updPsd": return changePwd(r);
		case "zm_inter/mobile/select/checkPassWord": return checkPwd(r);
		case "zm_inter/members/logout": return logout(r);
		case "zm_inter/mobile/select/memberInfoSelect": return memberInfo(r);
		case "zm_inter/mobile/select/gethongbao": return envelopes(r);
		case "zm_inter/mobile/borrow/mobileRepaymentPlanSelect": return projectPlan(r);
		case "zm_inter/mobile/members/mobileUserFeedBackAdd": return feedback(r);
		case "wx_inter/home/getad": return ads(r);
		case "zm_inter/mobile/select/investManageBorrowSelect": return myInvests(r);
		case "zm_inter/mobile/select/getbank": return bank(r);
		case "zm_inter/trade/registbind": return openAccount(r);
		case "zm_inter/trade/charge": return recharge(r);
		case "zm_inter/trade/payFeeWithdraw": return withdraw(r);
		case "zm_inter/trade/authorizeAutoTransfer": return simpleStep(r, "auth");
		case "zm_inter/trade/bindbank": return simpleStep(r, "card");
		case "zm_inter/trade/unbindBankCard": return simpleStep(r, "unbind");
		case "zm_inter/trade/resetpass": return simpleStep(r, "tradepass");
		case "zm_inter/trade/resetYBMobile": return simpleStep(r, "phone");
		case "zm_inter/trade/investmoney": return investStep(r);
		case "zm_inter/charity/invest": return donate(r);
		case "zm_inter/mobile/select/getinnermsg": return messages(r);
		case "zm_inter/mobile/select/updateinnermsgstatus": return readMsg(r, false);
		case "zm_inter/mobile/select/deleteinnermsg": return readMsg(r, true);
		case "zm_inter/mobile/select/setallinnermsgmarkread": return allRead(r);
		case "zm_inter/mobile/select/getinnermsgcount": return unread(r);
		case "zm_inter/select/systemMsg": return systemMsgs(r);
		case "wx_inter/online/onlineupdater": return update(r);
		case "zm_inter/mobile/select/pic/uploadPicForUser": return uploadAvatar(r);
		case "zm_inter/bootPage": return boot(r);
		case "zm_inter/select/investDetailOfBorrowSelect": return investPlan(r);
		case "zm_inter/subscribeBorrow": return subscribe(r);
		case "zm_inter/mobile/select/getRegistGuideV3": return guide(r);
		case "zm_inter/borrow/getBorrowTypeList": return ok(data.get("types"));
		case "zm_bonus/isInAllBonusActivity": return bonusActivity();
		case "zm_inter/mobile/select/getReChargeRecord": return rechargeRecords(r);
		case "zm_inter/mobile/select/getWithDrawRecord": return withdrawRecords(r);
		case "zm_inter/mobile/select/getTransactionDetailByType": return transactions(r);
		case "zm_inter/mobile/select/investDetailSelect": return calendar(r);
		case "zm_inter/charity/borrowList": return charityList(r);
		case "zm_inter/charity/myInvestList": return myDonations(r);
		case "zm_inter/charity/share/all": return charityShare(r);
		case "zm_inter/mobile/rebate/inviteRebateRecordList": return inviteRecords(r);
		case "zm_inter/rebate/shareInfo": return inviteShare(r);
		case "zm_inter/rebate/rebateRule": return o("code", 0, "msg", o("title", s(texts, "rebateRuleTitle"), "content", s(texts, "rebateRule")));
		case "zm_inter/mobile/rebate/rebateInfo": return rebateInfo(r);
		case "zm_inter/select/getUserCouponByType": return coupons(r);
		case "zm_inter/mobile/select/getUserCouponAndBonusCount": return ticketCounts(r);
		case "zm_inter/mobile/select/getCanUseBonusByTypeV3": return usableEnvelopes(r);
		case "zm_inter/mobile/select/getBonusOverview": return envelopeSummary(r);
		default: return dataPage(r);
		}
	}

	// ---------------------------------------------------------------- sessions and accounts

	private Session newSession(long life) {
		Session s = new Session();
		s.id = random(24, KEY_CHARS);
		s.expires = now() + life;
		sessions.put(s.id, s);
		return s;
	}

	/** The verification session (captcha and key) named by the request's VSID cookie; create makes one and sets its cookie. */
	private Session verificationSession(Req r, boolean create) {
		Session s = null;
		for (String id : r.cookie("VSID")) {
			Session x = sessions.get(id);
			if (x != null && x.user == null && x.expires > now()) s = x;
		}
		if (s == null && create) s = newSession(1800000);
		if (s != null && create) r.setCookie = "VSID=" + s.id + "; Path=/";
		return s;
	}

	private User user(Req r) {
		for (String id : r.cookie("SID")) {
			Session s = sessions.get(id);
			if (s != null && s.user != null && s.expires > now()) return s.user;
		}
		return null;
	}

	private void loginSession(Req r, User u) {
		Session s = newSession((long) (n(rules, "sessionDays") * DAY));
		s.user = u;
		u.registrationId = r.get("registrationid");
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		r.setCookie = "SID=" + s.id + "; Path=/; Expires=" + f.format(new Date(s.expires)) + "; HttpOnly";
	}

	/** Decrypts an AES password field with the request's session key; a request without a session tries every open key. */
	private String password(Req r, String field) {
		Session s = verificationSession(r, false);
		if (s != null) return aes(r.get(field), s.key);
		for (Session x : sessions.values()) {
			String p = x.user == null && x.expires > now() ? aes(r.get(field), x.key) : null;
			if (p != null) return p;
		}
		return null;
	}

	private JsonObject key(Req r) {
		Session s = verificationSession(r, true);
		s.key = random(16, KEY_CHARS);
		return ok(s.key);
	}

	private byte[] captchaImage(Req r) throws IOException {
		Session s = verificationSession(r, true);
		s.captcha = lastCaptcha = random(4, CODE_CHARS);
		log("captcha " + s.id + ": " + s.captcha);
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(235, 240, 250));
		g.fillRect(0, 0, 100, 40);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
		for (int k = 0; k < 4; k++) {
			g.setColor(new Color(rnd.nextInt(120), rnd.nextInt(120), 80 + rnd.nextInt(120)));
			g.drawString(s.captcha.substring(k, k + 1), 8 + k * 22, 28 + rnd.nextInt(8) - 4);
		}
		g.dispose();
		return encode(img);
	}

	private JsonObject validate(Req r) {
		Session s = verificationSession(r, false);
		return s != null && s.captcha != null && s.captcha.equalsIgnoreCase(r.get("randomCode")) ? ok("验证码正确") : err(-1, "验证码错误");
	}

	private JsonObject sendSms(Req r) {
		String phone = r.get("userPhone");
		if (!phone.matches("1\\d{10}")) return err(-1, "手机号码格式不正确");
		String[] old = sms.get(phone);
		if (old != null && now() - Long.parseLong(old[1]) < 60000) return err(-3, "验证码还未过期");
		String code = String.format("%06d", rnd.nextInt(1000000));
		sms.put(phone, new String[] { code, now() + "" });
		log("SMS to " + phone + ": " + code);
		return ok("验证码已发送");
	}

	private boolean smsOk(String phone, String code) {
		String[] s = sms.get(phone);
		return s != null && s[0].equals(code) && now() - Long.parseLong(s[1]) < n(rules, "smsMinutes") * 60000;
	}

	private JsonObject register(Req r) {
		String phone = r.get("userPhone");
		if (!phone.matches("1\\d{10}")) return err(-1, "手机号码格式不正确");
		if (users.containsKey(phone)) return err(-2, "该手机号已注册");
		if (!smsOk(phone, dec(r.get("verifyCode")))) return err(-3, "短信验证码错误或已过期");
		String pass = password(r, "userPass");
		if (pass == null) return err(-4, "密码解析失败,请重试");
		String inv = dec(r.get("investUserPhone")).trim();
		if (inv.length() > 0 && !users.containsKey(inv)) return err(-5, "推荐人手机号未注册");
		sms.remove(phone);
		User u = new User();
		u.uid = 10001 + users.size();
		u.phone = phone;
		u.pass = hash(pass);
		u.reg = now();
		u.inviter = users.get(inv);
		users.put(phone, u);
		gift(u, "register");
		note(u, "注册成功", "欢迎加入示例理财,注册红包和加息券已放入您的账户。");
		if (u.inviter != null) {
			gift(u.inviter, "invite");
			note(u.inviter, "邀请好友成功", "您邀请的好友" + mask(phone) + "已注册,邀请奖励已放入您的账户。");
		}
		loginSession(r, u);
		return ok("注册成功");
	}

	private JsonObject login(Req r) {
		Session s = verificationSession(r, false);
		boolean code = s != null && s.captcha != null && s.captcha.equalsIgnoreCase(r.get("randomCode"));
		if (s != null) s.captcha = null;
		if (!code) return err(-1, "验证码错误");
		User u = users.get(dec(r.get("userPhone")));
		if (u == null) return err(-2, "该手机号尚未注册");
		String pass = aes(r.get("userPass"), s.key);
		if (pass == null || !hash(pass).equals(u.pass)) return err(-3, "手机号或密码错误");
		loginSession(r, u);
		return ok("登录成功");
	}

	private JsonObject resetPwd(Req r) {
		String phone = r.get("userPhone");
		User u = users.get(phone);
		if (u == null) return err(-1, "该手机号尚未注册");
		if (!smsOk(phone, r.get("verifyCode").replace(" ", ""))) return err(-2, "短信验证码错误或已过期");
		String p = password(r, "userPass");
		if (p == null) return err(-3, "密码解析失败,请重试");
		if (!p.equals(password(r, "userPassEnsure"))) return err(-4, "两次输入的密码不一致");
		sms.remove(phone);
		u.pass = hash(p);
		note(u, "登录密码已重置", "您的登录密码已通过短信验证重置。");
		return ok("密码重置成功,请重新登录");
	}

	private JsonObject changePwd(Req r) {
		Session s = verificationSession(r, false);
		User u = user(r);
		if (u == null) return err(-9, "用户未登录");
		if (s == null || s.captcha == null || !s.captcha.equalsIgnoreCase(r.get("randomCode"))) return err(-1, "验证码错误");
		String old = aes(r.get("oldUserPass"), s.key), p = aes(r.get("newUserPass"), s.key);
		if (old == null || !hash(old).equals(u.pass)) return err(-2, "原密码错误");
		if (p == null || !p.equals(aes(r.get("ensureNewUserPass"), s.key))) return err(-3, "两次输入的新密码不一致");
		u.pass = hash(p);
		s.captcha = null;
		note(u, "登录密码已修改", "您的登录密码已修改,如非本人操作请联系客服。");
		return ok("密码修改成功");
	}

	private JsonObject checkPwd(Req r) {
		Session s = verificationSession(r, false);
		User u = user(r);
		if (u == null) return err(-9, "用户未登录");
		if (s == null) return err(-2, "请重新验证");
		verificationSession(r, true);
		String p = aes(r.get("userPass"), s.key);
		return p != null && hash(p).equals(u.pass) ? ok("密码正确") : err(-1, "登录密码错误");
	}

	private JsonObject logout(Req r) {
		User u = user(r);
		for (String id : r.cookie("SID")) sessions.remove(id);
		return u == null ? err(-1, "用户未登录") : ok("退出成功");
	}

	private JsonObject memberInfo(Req r) {
		User u = user(r);
		return u == null ? err(-1, "用户未登录") : o("code", 0, "msg", member(u, r.base));
	}

	private JsonObject member(User u, String base) {
		double freeze = 0, collect = 0, capital = 0, interest = 0, earned = 0, extra = 0, extraGot = 0;
		for (Invest i : invests) {
			if (i.u != u) continue;
			boolean raising = i.p.status == 2;
			for (Plan pl : i.plans) {
				if (raising && pl.repaid == 0) freeze += pl.capital;
				extra += pl.extra;
				if (pl.repaid > 0) {
					earned += pl.interest + pl.extra;
					extraGot += pl.extra;
				} else {
					capital += pl.capital;
					interest += pl.interest + pl.extra;
					if (!raising) collect += pl.capital + pl.interest + pl.extra;
				}
			}
		}
		for (Rebate b : rebates) if (b.to == u) earned += b.money;
		String id = u.idcard.length() > 8 ? u.idcard.substring(0, 4) + "**********" + u.idcard.substring(u.idcard.length() - 4) : u.idcard;
		return o("accountMoney", m(u.balance), "benefitMoney", m(earned), "cellPhone", mask(u.phone), "collectMoney", m(collect),
				"freezeMoney", m(freeze), "realName", u.realName, "allMoney", m(u.balance + freeze + collect), "isBind", u.open ? "1" : "0",
				"idcard", id, "userEmail", u.email, "allInterest", m(interest), "allCapital", m(capital), "uid", u.uid + "",
				"userHead", base + "avatar/" + u.uid + "_" + u.avatarVer + ".png", "cellPhoneStr", u.phone, "rebateMoney", m(extra),
				"used", m(extraGot), "isInvested", invested(u) ? 1 : 0);
	}

	private JsonObject uploadAvatar(Req r) throws IOException {
		User u = user(r);
		if (u == null) return err(-1, "用户未登录");
		byte[] img = multipart(r).get("userAvatar");
		if (img == null || img.length == 0) return err(-2, "未收到头像图片");
		u.avatar = img;
		u.avatarVer++;
		String url = r.base + "avatar/" + u.uid + "_" + u.avatarVer + ".png";
		return o("code", 0, "msg", "头像上传成功", "picResponse", arr(o("picId", u.avatarVer + "", "uid", u.uid + "", "url", url)));
	}

	private Object avatarImage(String p) throws IOException {
		Matcher m = Pattern.compile("avatar/(\\d+)_\\d+\\.png").matcher(p);
		if (!m.matches()) return null;
		for (User u : users.values()) if ((u.uid + "").equals(m.group(1)) && u.avatar != null) return u.avatar;
		return png("avatar" + m.group(1), 150);
	}

	// ---------------------------------------------------------------- projects

	private Project project(String id) {
		for (Project p : projects) if ((p.id + "").equals(id)) return p;
		return null;
	}

	private JsonObject proj(Project p, User u) {
		return o("id", p.id, "borrowName", s(p.d, "borrowName"), "borrowInterestRate", num(p.rate), "moneyStr",
				p.amount >= 10000 ? num(p.amount / 10000) + "万" : num(p.amount) + "元", "durationStr", p.dur + (p.repay == 1 ? "天" : "个月"),
				"borrowProgress", m(p.invested * 100 / p.amount), "borrowStatus", p.status, "borrowMin", p.min, "borrowMax", p.max,
				"borrowType", p.type, "borrowTypeStr", typeName(p.type), "borrowDuration", p.dur, "repaymentType", p.repay,
				"repaymentTypeStr", REPAY[p.repay], "useHongbao", i(p.d, "useHongbao"), "useCoupon", i(p.d, "useCoupon"),
				"isSubscribe", p.subs.contains(u) ? 1 : 0, "isNewuser", i(p.d, "isNewuser"), "isTuijian", i(p.d, "isTuijian"),
				"validTime", p.valid / 1000 + "", "currentTime", now() / 1000 + "", "canInvest", m(p.amount - p.invested),
				"activityCode", s(p.d, "activityCode"));
	}

	private String typeName(int type) {
		for (JsonElement e : data.getAsJsonArray("types")) if (i(e.getAsJsonObject(), "code") == type) return s(e.getAsJsonObject(), "name");
		return "";
	}

	private JsonObject projectList(Req r) {
		User u = user(r);
		List<Project> l = new ArrayList<Project>();
		for (Project p : projects) {
			if (r.get("borrowStatus").length() > 0 && !r.get("borrowStatus").equals(p.status + "")) continue;
			if (r.get("borrowType").length() > 0 && !r.get("borrowType").equals(p.type + "")) continue;
			l.add(p);
		}
		Collections.sort(l, new Comparator<Project>() {
			@Override
			public int compare(Project a, Project b) {
				// the home list's sections: recommended, then campaign ("活动专区"), then the rest
				if (a.status != b.status) return a.status - b.status;
				if (i(a.d, "isTuijian") != i(b.d, "isTuijian")) return i(b.d, "isTuijian") - i(a.d, "isTuijian");
				return (s(b.d, "activityCode").length() > 0 ? 1 : 0) - (s(a.d, "activityCode").length() > 0 ? 1 : 0);
			}
		});
		List<JsonElement> out = new ArrayList<JsonElement>();
		for (Project p : l) out.add(proj(p, u));
		return ok(page(out, r, 10));
	}

	private JsonObject detail(Req r) {
		Project p = project(r.get("borrowId"));
		if (p == null) return err(-1, "该项目不存在或已下架");
		JsonObject bi = proj(p, user(r));
		for (String k : new String[] { "borrowItemNo", "isBaoli", "redeemWay", "borrowTimes", "borrowUsername", "itemPosition", "itemUseDesc",
				"borrowInfo", "repaymentSource", "borrowDesc" }) bi.addProperty(k, s(p.d, k));
		List<Plan> plan = plan(p, p.amount, 0, start(p));
		bi.addProperty("borrowMoney", m(p.amount));
		bi.addProperty("hasBorrow", m(p.invested));
		bi.addProperty("deadline", plan.get(plan.size() - 1).deadline + "");
		bi.addProperty("fullTime", p.full + "");
		bi.addProperty("statusStr", p.status == 2 ? "投标中" : p.status == 4 ? "已满标" : p.status == 6 ? "还款中" : "已结束");
		int bidders = 0;
		for (Invest i : invests) if (i.p == p) bidders++;
		bi.addProperty("borrowTimes", i(p.d, "borrowTimes") + bidders + "");
		return o("code", 0, "msg", o("id", p.id, "borrowInfo", bi, "vouchName", s(p.d, "vouchName"), "vouchExplain", s(p.d, "vouchExplain"),
				"riskDesc", s(p.d, "riskDesc"), "bidderCount", bidders, "zrTempleteName", "债权转让协议", "zrProtocalUrl",
				r.base + "agreement/zr/" + p.id + ".html", "srTempleteName", "收益权转让协议", "srProtocalUrl", r.base + "agreement/sr/" + p.id + ".html"));
	}

	private JsonObject overview(Req r) {
		double capital = 0, interest = 0, lo = 100, hi = 0;
		for (Project p : projects) {
			capital += p.invested;
			if (p.status >= 4) for (Plan pl : plan(p, p.invested, 0, start(p))) interest += pl.interest;
			if (p.status == 2) {
				lo = Math.min(lo, p.rate);
				hi = Math.max(hi, p.rate);
			}
		}
		JsonArray ticker = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("ticker")) {
			JsonObject t = e.getAsJsonObject();
			ticker.add(o("title", s(t, "title"), "url", r.base + s(t, "url"), "icon", s(t, "icon").length() == 0 ? "" : r.base + "img/" + s(t, "icon") + ".png"));
		}
		for (int k = invests.size() - 1; k >= Math.max(0, invests.size() - 5); k--) {
			Invest i = invests.get(k);
			ticker.add(o("title", "用户" + mask(i.u.phone) + "投资" + s(i.p.d, "borrowName") + " " + m(i.money) + "元", "url", "", "icon", ""));
		}
		String rate = hi == 0 ? "0%" : lo == hi ? num(hi) + "%" : num(lo) + "%~" + num(hi) + "%";
		return o("code", 0, "msg", o("allCapital", m(capital), "allInterest", m(interest), "borrowInterestRate", rate, "scrollList", ticker));
	}

	private JsonObject risk(Req r) {
		Project p = project(r.get("borrowId"));
		return p == null ? err(-1, "该项目不存在") : o("code", 0, "msg", o("vouchName", s(p.d, "vouchName"), "vouchExplain", s(p.d, "vouchExplain"), "riskDesc", s(p.d, "riskDesc")));
	}

	private JsonObject bidders(Req r) {
		JsonArray a = new JsonArray();
		for (int k = invests.size() - 1; k >= 0; k--) {
			Invest i = invests.get(k);
			if ((i.p.id + "").equals(r.get("borrowId"))) a.add(o("userName", mask(i.u.phone), "money", m(i.money), "time", fmt(i.time, "yyyy-MM-dd HH:mm:ss")));
		}
		return ok(a);
	}

	private JsonObject projectPlan(Req r) {
		Project p = project(r.get("borrowId"));
		JsonArray a = new JsonArray();
		if (p != null && p.status != 2) for (Plan pl : plan(p, p.invested, 0, start(p))) {
			boolean paid = pl.deadline <= now();
			a.add(o("deadline", pl.deadline + "", "capital", m(pl.capital), "interest", m(pl.interest), "repayment_time", paid ? pl.deadline + "" : "0",
					"receiveCapital", m(paid ? pl.capital : 0), "receiveInterest", m(paid ? pl.interest : 0), "borrow_id", p.id + "",
					"status", paid ? "10" : "1", "statusValue", paid ? "已收款" : "待还款"));
		}
		return ok(a);
	}

	private JsonObject subscribe(Req r) {
		User u = user(r);
		if (u == null) return err(-1, "用户未登录");
		Project p = project(r.get("borrowId"));
		if (p == null) return err(-3, "该项目不存在");
		if (p.status != 2 || p.valid <= now()) return err(-4, "该项目已开放投标,无需预约");
		if (!p.subs.add(u)) return err(-2, "您已预约过该项目");
		note(u, "预约成功", "您已预约项目" + s(p.d, "borrowName") + ",开标时我们会通知您。");
		return ok("预约成功,开标时将通知您");
	}

	private long start(Project p) {
		return p.full > 0 ? p.full : p.valid;
	}

	/** Repayment rows of an amount: one row by day, or by month/quarter as the project's repayment type says. */
	private List<Plan> plan(Project p, double money, double extraRate, long start) {
		List<Plan> l = new ArrayList<Plan>();
		int n = p.repay == 1 || p.repay == 5 ? 1 : p.repay == 3 ? (p.dur + 2) / 3 : p.dur;
		double years = p.repay == 1 ? p.dur / 360.0 : p.dur / 12.0, cap = 0;
		for (int k = 1; k <= n; k++) {
			Plan x = new Plan();
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(start);
			if (p.repay == 1) c.add(Calendar.DAY_OF_MONTH, p.dur);
			else c.add(Calendar.MONTH, k == n ? p.dur : p.repay == 3 ? 3 * k : k);
			x.deadline = c.getTimeInMillis();
			x.capital = k == n ? r2(money - cap) : p.repay == 2 || p.repay == 3 ? r2(money / n) : 0;
			cap += x.capital;
			x.interest = r2(money * p.rate / 100 * years / n);
			x.extra = r2(money * extraRate / 100 * years / n);
			l.add(x);
		}
		return l;
	}

	private boolean invested(User u) {
		for (Invest i : invests) if (i.u == u) return true;
		return false;
	}

	/** Everything that happens by date: repayments fall due, finished projects end, reserved projects open. */
	private void tick() {
		long now = now();
		for (Invest i : invests) for (Plan pl : i.plans) if (pl.repaid == 0 && pl.deadline <= now) {
			pl.repaid = pl.deadline;
			i.u.balance = r2(i.u.balance + pl.capital + pl.interest + pl.extra);
			String name = s(i.p.d, "borrowName");
			if (pl.capital > 0) rec(i.u, 5, "本金回收", 4, pl.capital, name + "回收本金", name);
			rec(i.u, 6, "利息收入", 2, pl.interest + pl.extra, name + "利息" + (pl.extra > 0 ? "(含加息" + m(pl.extra) + "元)" : ""), name);
			note(i.u, "回款到账", "您投资的" + name + "已回款" + m(pl.capital + pl.interest + pl.extra) + "元,已存入账户余额。");
		}
		for (Project p : projects) {
			if (p.status == 6) {
				List<Plan> l = plan(p, p.amount, 0, start(p));
				if (l.get(l.size() - 1).deadline <= now) p.status = 7;
			}
			if (!p.notified && p.valid <= now) {
				p.notified = true;
				for (User u : p.subs) note(u, "预约项目已开标", "您预约的项目" + s(p.d, "borrowName") + "已开放投标,快去投资吧。");
			}
		}
		for (java.util.Iterator<Session> it = sessions.values().iterator(); it.hasNext();) if (it.next().expires < now) it.remove();
	}

	// ---------------------------------------------------------------- investments and money

	private JsonObject myInvests(Req r) {
		User u = user(r);
		if (u == null) return err(-2, "用户未登录");
		List<JsonElement> l = new ArrayList<JsonElement>();
		for (int k = invests.size() - 1; k >= 0; k--) {
			Invest i = invests.get(k);
			if (i.u != u) continue;
			double expected = 0;
			boolean done = true;
			for (Plan pl : i.plans) {
				expected += pl.interest + pl.extra;
				if (pl.repaid == 0) done = false;
			}
			int tab = done || i.p.status == 7 ? 3 : i.p.status <= 4 ? 1 : 2;
			if (!r.get("type").equals(tab + "")) continue;
			l.add(o("id", i.id + "", "borrowId", i.p.id + "", "borrowName", s(i.p.d, "borrowName"), "investorCapital", m(i.money),
					"investorMoney", m(i.money), "receiveMoney", m(expected), "interestRateLimit", i.coupon == null ? "" : num(i.coupon.value),
					"addTime", i.time, "borrowStatus", i.p.status + ""));
		}
		if (l.isEmpty()) return err(-2, "你还没有投资的项目");
		return ok(page(l, r, 5));
	}

	private JsonObject investPlan(Req r) {
		User u = user(r);
		JsonArray a = new JsonArray();
		for (Invest i : invests) if (i.u == u && (i.id + "").equals(r.get("investId"))) for (Plan pl : i.plans) a.add(planRow(i, pl));
		return ok(a);
	}

	private JsonObject planRow(Invest i, Plan pl) {
		boolean paid = pl.repaid > 0;
		return o("id", i.id, "borrowId", i.p.id, "borrowName", s(i.p.d, "borrowName"), "deadline", pl.deadline, "repaymentTime", pl.repaid,
				"capital", pl.capital, "interest", pl.interest, "receiveCapital", paid ? pl.capital : 0, "receiveInterest", paid ? pl.interest : 0,
				"noReceiveCapital", paid ? 0 : pl.capital, "noReceiveInterest", paid ? 0 : pl.interest, "rateInterest", m(paid ? 0 : pl.extra),
				"receiveRateInterest", m(paid ? pl.extra : 0), "interestRateDetail", o("deadline", pl.deadline, "repaymentTime", pl.repaid,
						"rateInterest", pl.extra, "receiveRateInterest", paid ? pl.extra : 0, "addTime", i.time));
	}

	private JsonObject calendar(Req r) {
		User u = user(r);
		if (u == null) return err(-1, "用户未登录");
		Map<String, JsonObject> days = new java.util.TreeMap<String, JsonObject>();
		for (Invest i : invests) if (i.u == u) for (Plan pl : i.plans) {
			String day = fmt(pl.deadline, "yyyy-MM-dd");
			JsonObject d = days.get(day);
			if (d == null) days.put(day, d = o("time", day, "userNoPayment", 0, "userPayment", 0, "investorList", new JsonArray()));
			String k = pl.repaid > 0 ? "userPayment" : "userNoPayment";
			d.addProperty(k, r2(d.get(k).getAsDouble() + pl.capital + pl.interest + pl.extra));
			d.getAsJsonArray("investorList").add(planRow(i, pl));
		}
		return ok(page(new ArrayList<JsonElement>(days.values()), r, 10));
	}

	private JsonObject bank(Req r) {
		User u = user(r);
		if (u == null) return err(-1, "用户未登录");
		String no = u.bankNo == null ? "" : u.bankNo.substring(0, 4) + " **** **** " + u.bankNo.substring(u.bankNo.length() - 4);
		return o("code", 0, "msg", o("status", u.bankNo == null ? 0 : 1, "bankNum", no, "bankName", u.bankNo == null ? "" : u.bankCode),
				"isAutoTransferAuth", u.auto ? "1" : "0", "isReachFortyPercent", fortyPercent(u) ? "1" : "0", "toDayWithDrawMoney", withdrawnToday(u));
	}

	private boolean fortyPercent(User u) {
		double in = 0, out = 0;
		for (Step s : steps) if (s.u == u && s.state == 1 && s.kind.equals("recharge")) in += s.money;
		for (Invest i : invests) if (i.u == u) out += i.money;
		return in == 0 || out >= in * 0.4;
	}

	private double withdrawnToday(User u) {
		double t = 0;
		for (Step s : steps) if (s.u == u && s.state == 1 && s.kind.equals("withdraw") && fmt(s.time, "yyyyMMdd").equals(fmt(now(), "yyyyMMdd"))) t += s.money;
		return t;
	}

	private Step newStep(User u, String kind, double money) {
		Step s = new Step();
		s.order = "ORD" + (100000 + seq++);
		s.u = u;
		s.kind = kind;
		s.money = money;
		s.time = now();
		return s;
	}

	/** Answers what the app posts to the gateway (its action URL, req and sign) and keeps the step until pay(...). */
	private JsonObject gateway(Req r, Step s) {
		steps.add(s);
		log("gateway step " + s.order + " " + s.kind + " " + s.u.phone + " " + m(s.money));
		return ok(o("action", r.base + "gateway", "req", s.order, "sign", sign(s.order)));
	}

	private JsonObject openAccount(Req r) {
		User u = user(r);
		if (u == null) return err(-1, "用户未登录");
		if (u.open) return err(-2, "您已开通第三方支付账户");
		String name = dec(r.get("realName")).trim(), id = r.get("idCardNo");
		if (name.length() == 0) return err(-3, "请填写真实姓名");
		if (!id.matches("\\d{17}[\\dXx]")) return err(-3, "身份证号码格式不正确");
		Step s = newStep(u, "open", 0);
		s.args = new String[] { name, id.toUpperCase(), r.get("userPhone"), r.get("email") };
		return gateway(r, s);
	}

	private JsonObject recharge(Req r) {
		User u = user(r);
		if (u == null) return err(-1, "用户未登录");
		if (!u.open) return err(-2, "请先开通第三方支付账户");
		if (r.money("money") < 1) return err(-3, "充值金额不能小于1元");
		return gateway(r, newStep(u, "recharge", r.money("money")));
	}

	private JsonObject withdraw(Req r) {
		User u = user(r);
		double a = r.money("Amount");
		if (u == null) return err(-1, "用户未登录");
		if (!u.open) return err(-2, "请先开通第三方支付账户");
		if (u.bankNo == null) return err(-3, "请先绑定银行卡");
		if (a < 50) return err(-4, "提现金额不能小于50元");
		if (a > u.balance) return err(-5, "提现金额不能大于可用余额");
		Step s = newStep(u, "withdraw", a);
		boolean free = fortyPercent(u) || withdrawnToday(u) + a <= n(rules, "freeWithdrawPerDay");
		s.fee = free ? 0 : r2(a * 0.002 + 2);
		if (!free && !u.auto) return err(-6, "请先授权自动转账");
		return gateway(r, s);
	}

	private JsonObject simpleStep(Req r, String kind) {
		User u = user(r);
		if (u == null) return err(-1, "用户未登录");
		if (!u.open) return err(-2, "请先开通第三方支付账户");
		if (kind.equals("card") && u.bankNo != null) return err(-3, "您已绑定银行卡");
		if (kind.equals("unbind") && u.bankNo == null) return err(-3, "您尚未绑定银行卡");
		if (kind.equals("auth") && u.auto) return err(-3, "您已授权自动转账");
		return gateway(r, newStep(u, kind, 0));
	}

	private JsonObject investStep(Req r) {
		User u = user(r);
		if (u == null) return err(-1, "用户未登录");
		Step s = newStep(u, "invest", r.money("money"));
		s.p = project(r.get("borrow_id"));
		for (String id : r.get("hongbao_id").split("_")) {
			Ticket t = ticket(id);
			if (id.length() > 0) s.bonus.add(t == null ? new Ticket() : t);
		}
		if (r.get("userCouponId").length() > 0) {
			s.coupon = ticket(r.get("userCouponId"));
			if (s.coupon == null) s.coupon = new Ticket();
		}
		String e = checkInvest(s);
		return e != null ? err(-2, e) : gateway(r, s);
	}

	private String checkInvest(Step s) {
		Project p = s.p;
		User u = s.u;
		if (p == null) return "该项目不存在";
		if (!u.open) return "请先开通第三方支付账户";
		if (p.status != 2 || p.valid > now()) return "该项目当前不可投资";
		double left = r2(p.amount - p.invested), bonus = 0, lower = 0;
		if (s.money <= 0) return "请输入投资金额";
		if (s.money > left) return "投资金额不能大于可投金额";
		if (s.money < p.min && s.money < left) return "投资金额不能小于起投金额";
		if (p.max > 0 && s.money > p.max) return "投资金额不能大于单笔投资上限";
		if (i(p.d, "isNewuser") == 1 && invested(u)) return "该项目仅限新用户进行首次投资";
		if (!s.bonus.isEmpty() && i(p.d, "useHongbao") != 0) return "该项目不可使用红包";
		for (Ticket t : s.bonus) {
			if (t.u != u || t.coupon || state(t) != 0) return "所选红包不可用";
			bonus += t.value;
			lower += t.limit;
		}
		if (lower > s.money) return "投资金额未达到红包使用条件";
		Ticket c = s.coupon;
		if (c != null && (c.u != u || !c.coupon || state(c) != 0 || i(p.d, "useCoupon") != 1 || s.money > c.limit)) return "所选加息券不可用";
		if (s.money - bonus > u.balance) return "账户余额不足";
		return null;
	}

	private String apply(Step s, String[] extra) {
		User u = s.u;
		String k = s.kind;
		if (k.equals("open")) {
			u.open = true;
			u.realName = s.args[0];
			u.idcard = s.args[1];
			u.email = s.args[3];
			u.escrowPhone = s.args[2];
			gift(u, "open");
			note(u, "开户成功", "您的第三方支付账户已开通,开户红包已放入您的账户。");
		} else if (k.equals("recharge")) {
			u.balance = r2(u.balance + s.money);
			rec(u, 2, "充值", 2, s.money, "网关充值,订单号" + s.order, "第三方支付");
			note(u, "充值成功", "您已成功充值" + m(s.money) + "元。");
		} else if (k.equals("withdraw")) {
			if (s.money > u.balance) return "可用余额不足";
			u.balance = r2(u.balance - s.money);
			rec(u, 3, "提现", 1, s.money, "提现到银行卡,手续费" + m(s.fee) + "元", u.bankCode);
			note(u, "提现成功", "您提现的" + m(s.money) + "元已转入银行卡,手续费" + m(s.fee) + "元。");
		} else if (k.equals("auth")) {
			u.auto = true;
		} else if (k.equals("card")) {
			u.bankCode = extra.length > 1 ? extra[0] : "ICBC";
			u.bankNo = extra.length > 1 ? extra[1] : "62220202" + String.format("%011d", u.uid);
			note(u, "银行卡绑定成功", "您已绑定尾号" + u.bankNo.substring(u.bankNo.length() - 4) + "的银行卡。");
		} else if (k.equals("unbind")) {
			u.bankNo = null;
		} else if (k.equals("tradepass")) {
			u.tradePass = true;
			note(u, "交易密码已修改", "您的第三方支付交易密码已修改。");
		} else if (k.equals("phone")) {
			if (extra.length > 0) u.escrowPhone = extra[0];
			note(u, "存管手机号已修改", "您的第三方支付账户手机号已修改。");
		} else if (k.equals("invest")) {
			String e = checkInvest(s);
			if (e != null) return e;
			invest(s);
		} else if (k.equals("donate")) {
			if (s.money > u.balance) return "可用余额不足";
			if (s.money > s.c.target - s.c.raised) return "捐赠金额超过剩余可捐金额";
			u.balance = r2(u.balance - s.money);
			s.c.raised += s.money;
			s.c.count++;
			Donation d = new Donation();
			d.u = u;
			d.c = s.c;
			d.money = s.money;
			d.time = now();
			donations.add(d);
			rec(u, 8, "公益捐赠", 1, s.money, "捐赠" + s(s.c.d, "borrowName"), s(s.c.d, "borrowName"));
			note(u, "捐赠成功", "感谢您为" + s(s.c.d, "borrowName") + "捐赠" + m(s.money) + "元。");
		}
		return null;
	}

	private void invest(Step s) {
		User u = s.u;
		Project p = s.p;
		String name = s(p.d, "borrowName");
		boolean first = !invested(u);
		double bonus = 0;
		for (Ticket t : s.bonus) {
			bonus += t.value;
			t.used = now();
			t.investName = name;
		}
		if (s.coupon != null) {
			s.coupon.used = now();
			s.coupon.investName = name;
		}
		u.balance = r2(u.balance - s.money + bonus);
		Invest i = new Invest();
		i.id = seq++;
		i.u = u;
		i.p = p;
		i.money = s.money;
		i.coupon = s.coupon;
		i.time = now();
		i.plans = plan(p, s.money, s.coupon == null ? 0 : s.coupon.value, i.time);
		invests.add(i);
		p.invested = r2(p.invested + s.money);
		if (p.invested >= p.amount) {
			p.status = 6;
			p.full = now();
		}
		rec(u, 4, "投资", 5, s.money - bonus, "投资" + name + (bonus > 0 ? ",红包抵扣" + m(bonus) + "元" : ""), name);
		note(u, "投资成功", "您已成功投资" + name + " " + m(s.money) + "元。");
		if (first) gift(u, "firstInvest");
		if (u.inviter != null) {
			Rebate b = new Rebate();
			b.from = u;
			b.to = u.inviter;
			b.money = r2(s.money * n(rules, "inviteRation") / 100);
			b.time = now();
			rebates.add(b);
			u.inviter.balance = r2(u.inviter.balance + b.money);
			rec(u.inviter, 7, "邀请返利", 2, b.money, "好友" + mask(u.phone) + "投资返利", mask(u.phone)).rebate = true;
			note(u.inviter, "返利到账", "您邀请的好友" + mask(u.phone) + "投资成功,返利" + m(b.money) + "元已到账。");
		}
		JsonObject pk = rules.getAsJsonObject("packet");
		if (s.money >= n(pk, "minInvest")) {
			Packet k = new Packet();
			k.id = seq++;
			k.u = u;
			k.borrowName = name;
			k.num = i(pk, "num");
			k.amount = n(pk, "amount");
			k.begin = now();
			k.end = now() + i(pk, "days") * DAY;
			packets.add(k);
		}
	}

	private JsonObject donate(Req r) {
		User u = user(r);
		if (u == null) return err(-1, "用户未登录");
		Charity c = null;
		for (Charity x : charities) if ((x.id + "").equals(r.get("charityId"))) c = x;
		double a = r.money("investMoney");
		if (c == null) return err(-2, "公益项目不存在");
		if (!u.open) return err(-3, "请先开通第三方支付账户");
		if (a < 1 || a != Math.floor(a)) return err(-4, "捐赠金额须为不小于1的整数");
		if (a > u.balance) return err(-5, "可用余额不足");
		if (a > c.target - c.raised) return err(-6, "捐赠金额超过剩余可捐金额");
		Step s = newStep(u, "donate", a);
		s.c = c;
		return gateway(r, s);
	}

	private JsonObject rechargeRecords(Req r) {
		User u = user(r);
		if (u == null) return err(1, "用户未登录");
		List<JsonElement> l = new ArrayList<JsonElement>();
		double all = 0;
		for (int k = steps.size() - 1; k >= 0; k--) {
			Step s = steps.get(k);
			if (s.u != u || !s.kind.equals("recharge")) continue;
			if (s.state == 1) all += s.money;
			l.add(o("status", s.state == 1 ? "1" : s.state < 0 ? "0" : "", "money", s.money, "addTime", s.time / 1000, "dealUser", s.state == 1 ? "第三方支付" : "",
					"way", "网关充值", "payimg", "", "orderNo", s.order, "platform", 2, "fee", "0"));
		}
		JsonObject o = o("code", 0, "msg", page(l, r, 10));
		o.addProperty("allPayOnline", m(all));
		return o;
	}

	private JsonObject withdrawRecords(Req r) {
		User u = user(r);
		if (u == null) return err(1, "用户未登录");
		List<JsonElement> l = new ArrayList<JsonElement>();
		double all = 0;
		for (int k = steps.size() - 1; k >= 0; k--) {
			Step s = steps.get(k);
			if (s.u != u || !s.kind.equals("withdraw")) continue;
			if (s.state == 1) all += s.money;
			l.add(o("withdrawStatus", s.state == 1 ? 1 : s.state < 0 ? 0 : 2, "withdrawMoney", s.money, "addTime", s.time / 1000, "dealUser",
					s.state == 1 ? "第三方支付" : "", "loanno", s.order, "dealInfo", "手续费" + m(s.fee) + "元", "withdrawFee", s.fee,
					"successMoney", s.state == 1 ? r2(s.money - s.fee) : 0));
		}
		JsonObject o = o("code", 0, "msg", page(l, r, 10));
		o.addProperty("allWithdraw", r2(all));
		return o;
	}

	private JsonObject transactions(Req r) {
		User u = user(r);
		if (u == null) return err(1, "用户未登录");
		boolean rebate = r.get("isRebate").equals("true"), today = r.get("isToday").equals("true");
		String type = r.get("type");
		List<JsonElement> l = new ArrayList<JsonElement>();
		for (int k = recs.size() - 1; k >= 0; k--) {
			Rec c = recs.get(k);
			if (c.u != u) continue;
			if ((rebate || today) && !c.rebate) continue;
			if (today && !fmt(c.time, "yyyyMMdd").equals(fmt(now(), "yyyyMMdd"))) continue;
			if (!rebate && !today && type.length() > 0 && !type.equals("1") && !type.equals(c.type + "")) continue;
			l.add(o("typeValue", c.name, "lableType", c.label + "", "affectMoney", c.money, "addTime", c.time / 1000, "targetUname", c.target,
					"info", c.info, "type", c.type, "uid", u.uid));
		}
		return l.isEmpty() ? err(1, "暂无数据") : ok(page(l, r, 10));
	}

	// ---------------------------------------------------------------- red envelopes and rate coupons

	private void gift(User u, String event) {
		JsonArray a = data.getAsJsonObject("gifts").getAsJsonArray(event);
		if (a != null) for (JsonElement e : a) {
			JsonObject g = e.getAsJsonObject();
			Ticket t = new Ticket();
			t.id = seq++;
			t.u = u;
			t.coupon = s(g, "kind").equals("coupon");
			t.title = s(g, "title");
			t.desc = s(g, "desc");
			t.value = n(g, "amount");
			t.limit = n(g, "limit");
			t.source = event;
			t.begin = now();
			t.end = now() + i(g, "days") * DAY;
			tickets.add(t);
		}
	}

	private Ticket ticket(String id) {
		for (Ticket t : tickets) if ((t.id + "").equals(id)) return t;
		return null;
	}

	/** 0 unused, 1 used, 2 expired. */
	private int state(Ticket t) {
		return t.used > 0 ? 1 : t.end < now() ? 2 : 0;
	}

	private List<Ticket> tickets(User u, boolean coupon, int state) {
		List<Ticket> l = new ArrayList<Ticket>();
		for (int k = tickets.size() - 1; k >= 0; k--) {
			Ticket t = tickets.get(k);
			if (t.u == u && t.coupon == coupon && (state < 0 || state(t) == state)) l.add(t);
		}
		return l;
	}

	private String soon(Ticket t) {
		return state(t) == 0 && t.end - now() < n(rules, "willExpireDays") * DAY ? "1" : "0";
	}

	private JsonObject envelope(Ticket t) {
		return o("id", t.id + "", "amount", Math.round(t.value) + "", "uselower", Math.round(t.limit) + "", "uselowerStr",
				"单笔投资满" + Math.round(t.limit) + "元可用", "title", t.title, "description", t.desc, "begintime", t.begin / 1000 + "",
				"endtime", t.end / 1000 + "", "gettime", t.begin / 1000 + "", "usetime", t.used / 1000 + "", "isused", state(t) == 1 ? 1 : 0,
				"isWillExpired", soon(t), "investName", t.investName, "fromsource", t.source, "bonusType", "1", "isdel", "0",
				"invitOrinvited", t.source.equals("invite") ? "1" : "0", "cashBonusDesc", "");
	}

	private JsonObject envelopes(Req r) {
		User u = user(r);
		if (u == null) return err(-1, "用户未登录");
		List<JsonElement> l = new ArrayList<JsonElement>();
		if (r.get("bonusSource").equals("send")) {
			for (int k = packets.size() - 1; k >= 0; k--) {
				Packet p = packets.get(k);
				if (p.u != u) continue;
				String url = r.base + "packet/" + p.id + ".html";
				l.add(o("bonusNum", p.num + "", "getedAccount", p.got + "", "usedAccount", p.got + "", "borrowName", p.borrowName, "amount", m(p.amount),
						"begintime", p.begin / 1000 + "", "endtime", p.end / 1000 + "", "gettime", p.begin / 1000 + "",
						"bonusState", p.got >= p.num ? 1 : p.end < now() ? 2 : 0, "sendTitle", s(texts, "packetTitle"), "sendDesc", s(texts, "packetDesc"),
						"sendUrl", url, "sendImageUrl", r.base + "img/packet.png", "shareFriendCircleTitle", s(texts, "packetTitle"),
						"shareSinaWb", s(texts, "packetTitle") + " " + url));
			}
		} else if (!r.get("bonusSource").equals("cash")) {
			for (Ticket t : tickets(u, false, r.integer("type", 0))) l.add(envelope(t));
		}
		return ok(page(l, r, 6));
	}

	private JsonObject usableEnvelopes(Req r) {
		User u = user(r);
		if (u == null) return o("code", -1, "msg", new JsonArray());
		Project p = project(r.get("borrow_id"));
		double money = r.money("investMoney"), sum = 0;
		JsonArray a = new JsonArray();
		if (p != null && i(p.d, "useHongbao") == 0) for (Ticket t : tickets(u, false, 0)) {
			JsonObject e = envelope(t);
			e.addProperty("canUse", t.limit <= money ? 1 : 0);
			e.addProperty("isChecked", false);
			if (t.limit <= money) sum += t.value;
			a.add(e);
		}
		JsonObject o = ok(a);
		o.addProperty("canUseBounsMoney", m(sum));
		return o;
	}

	private JsonObject coupons(Req r) {
		User u = user(r);
		if (u == null) return err(-1, "用户未登录");
		List<JsonElement> l = new ArrayList<JsonElement>();
		for (Ticket t : tickets(u, true, r.integer("type", 0))) {
			l.add(o("id", t.id + "", "uid", u.uid + "", "userName", mask(u.phone), "userPhone", u.phone, "couponId", t.source, "couponName", t.title,
					"theme", t.title, "useCeiling", Math.round(t.limit) + "", "interestRateLimit", num(t.value), "endTime", t.end + "",
					"beginTime", t.begin + "", "addTime", t.begin + "", "lastUpdateTime", Math.max(t.begin, t.used) + "", "status", state(t) + "",
					"source", t.source, "soonExpired", soon(t), "operateUid", "", "ip", ""));
		}
		// no coupon of this type: code 1, which the coupon tabs show as their empty layout
		return l.isEmpty() ? err(1, "暂无加息券") : ok(page(l, r, 7));
	}

	private JsonObject ticketCounts(Req r) {
		User u = user(r);
		if (u == null) return err(-1, "用户未登录");
		return o("code", 0, "msg", o("toBeUsedCount", tickets(u, false, 0).size() + "", "usedCount", tickets(u, false, 1).size() + "",
				"expiredCount", tickets(u, false, 2).size() + "", "userCouponCount", tickets(u, true, 0).size() + "",
				"toBeUsed", sum(tickets(u, false, 0)), "used", sum(tickets(u, false, 1)), "expired", sum(tickets(u, false, 2)),
				"isGotNos", tickets(u, false, -1).size() + "", "isUsedNos", tickets(u, false, 1).size() + ""));
	}

	private JsonObject envelopeSummary(Req r) {
		JsonObject o = ticketCounts(r);
		User u = user(r);
		if (u != null) {
			JsonObject m = o.getAsJsonObject("msg");
			m.addProperty("canUseUserCouponCount", tickets(u, true, 0).size() + "");
			m.addProperty("useUserCouponCount", tickets(u, true, 1).size() + "");
			m.addProperty("expiredUserCouponCount", tickets(u, true, 2).size() + "");
		}
		return o;
	}

	private String sum(List<Ticket> l) {
		double v = 0;
		for (Ticket t : l) v += t.value;
		return m(v);
	}

	private JsonObject bonusActivity() throws Exception {
		JsonObject a = rules.getAsJsonObject("bonusActivity");
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		long now = now();
		boolean in = f.parse(s(a, "from")).getTime() <= now && now < f.parse(s(a, "to")).getTime() + DAY;
		return o("code", 0, "msg", in ? 1 : 0);
	}

	// ---------------------------------------------------------------- messages

	private void note(User u, String title, String text) {
		Note n = new Note();
		n.id = seq++;
		n.u = u;
		n.title = title;
		n.text = text;
		n.time = now();
		notes.add(n);
	}

	private Rec rec(User u, int type, String name, int label, double money, String info, String target) {
		Rec c = new Rec();
		c.u = u;
		c.type = type;
		c.name = name;
		c.label = label;
		c.money = r2(money);
		c.info = info;
		c.target = target == null ? "" : target;
		c.time = now();
		recs.add(c);
		return c;
	}

	private JsonObject messages(Req r) {
		User u = user(r);
		if (u == null) return err(-1, "用户未登录");
		List<JsonElement> l = new ArrayList<JsonElement>();
		for (int k = notes.size() - 1; k >= 0; k--) {
			Note n = notes.get(k);
			if (n.u == u && !n.deleted) l.add(o("id", n.id + "", "title", n.title, "sendTime", n.time / 1000 + "", "msg", n.text, "status", n.read ? "1" : "0"));
		}
		return ok(page(l, r, 15));
	}

	private JsonObject readMsg(Req r, boolean delete) {
		User u = user(r);
		if (u == null) return err(-1, "用户未登录");
		for (Note n : notes) if (n.u == u && (n.id + "").equals(r.get("id")) && !n.deleted) {
			if (delete) n.deleted = true;
			else n.read = true;
			return ok(delete ? "删除成功" : "已读");
		}
		return err(-2, "消息不存在");
	}

	private JsonObject allRead(Req r) {
		User u = user(r);
		if (u == null) return err(-1, "用户未登录");
		for (Note n : notes) if (n.u == u) n.read = true;
		return ok("全部已读");
	}

	private JsonObject unread(Req r) {
		User u = user(r);
		if (u == null) return r.cookies.isEmpty() ? ok("0") : err(-1, "用户未登录");
		int c = 0;
		for (Note n : notes) if (n.u == u && !n.read && !n.deleted) c++;
		return ok(c + "");
	}

	private JsonObject systemMsgs(Req r) {
		List<JsonElement> l = new ArrayList<JsonElement>();
		for (JsonElement e : data.getAsJsonArray("systemMessages")) {
			JsonObject m = e.getAsJsonObject();
			l.add(0, o("id", s(m, "id"), "msgTitle", s(m, "title"), "msgContent", s(m, "content"), "addTime", (now() - i(m, "daysAgo") * DAY) / 1000 + "",
					"msgStatus", "0", "msgType", "1"));
		}
		return ok(page(l, r, 15));
	}

	// ---------------------------------------------------------------- charity, invites, ads, misc

	private JsonObject ads(Req r) {
		boolean charity = r.get("id").equals("100");
		JsonArray a = new JsonArray();
		for (JsonElement e : data.getAsJsonArray(charity ? "charityAds" : "homeAds")) {
			String img = r.base + "img/" + s(e.getAsJsonObject(), "img") + ".png", href = r.base + s(e.getAsJsonObject(), "href");
			a.add(charity ? o("appImg", img, "appHref", href) : o("imageURL", img, "url", href));
		}
		return ok(a);
	}

	private JsonObject charityItem(Charity c, Req r) {
		return o("id", c.id, "charityId", c.id, "borrowName", s(c.d, "borrowName"), "summary", s(c.d, "summary"), "investPercent", c.raised / c.target,
				"investCount", c.count, "borrowMoney", c.target, "hasInvested", Math.round(c.raised), "remainMoney", r2(c.target - c.raised),
				"titleImage", r.base + "img/" + s(c.d, "img") + ".png", "href", r.base + "charity/" + c.id + "_app.html", "borrowStatus", c.raised >= c.target ? 4 : 2);
	}

	private JsonObject charityList(Req r) {
		List<JsonElement> l = new ArrayList<JsonElement>();
		for (Charity c : charities) l.add(charityItem(c, r));
		return ok(page(l, r, 10));
	}

	private JsonObject myDonations(Req r) {
		User u = user(r);
		if (u == null) return err(-1, "用户未登录");
		List<JsonElement> l = new ArrayList<JsonElement>();
		double sum = 0;
		for (int k = donations.size() - 1; k >= 0; k--) {
			Donation d = donations.get(k);
			if (d.u != u) continue;
			JsonObject o = charityItem(d.c, r);
			o.addProperty("investMoney", d.money);
			o.addProperty("addTime", d.time);
			l.add(o);
			sum += d.money;
		}
		return o("code", 0, "msg", o("summary", o("count", l.size(), "money", r2(sum)), "page", page(l, r, 10)));
	}

	private JsonObject charityShare(Req r) {
		Charity c = null;
		for (Charity x : charities) if ((x.id + "").equals(r.get("charityId"))) c = x;
		if (c == null) return err(-1, "公益项目不存在");
		String name = s(c.d, "borrowName"), text = s(texts, "charityShare").replace("{name}", name);
		String href = r.base + "charity/" + c.id + "_app.html", img = r.base + "img/" + s(c.d, "img") + ".png";
		JsonObject one = o("title", name, "content", text, "href", href, "titleImage", img);
		return o("code", 0, "msg", o("friend", one, "moments", one, "weibo", one));
	}

	private JsonObject inviteShare(Req r) {
		User u = user(r);
		return u == null ? err(-1, "用户未登录") : o("code", 0, "msg", shareContent(u, r));
	}

	private JsonObject shareContent(User u, Req r) {
		return o("title", s(texts, "inviteTitle"), "subTitle", s(texts, "inviteSubTitle"), "imageUrl", r.base + "img/invite.png",
				"url", r.base + "invite.html?phone=" + u.phone);
	}

	private JsonObject rebateInfo(Req r) {
		User u = user(r);
		if (u == null) return o("code", "-2", "msg", JsonNull.INSTANCE);
		double all = 0, today = 0;
		int count = 0, todayCount = 0;
		String d = fmt(now(), "yyyyMMdd");
		for (Rebate b : rebates) if (b.to == u) {
			all += b.money;
			if (fmt(b.time, "yyyyMMdd").equals(d)) today += b.money;
		}
		for (User x : users.values()) if (x.inviter == u) {
			count++;
			if (fmt(x.reg, "yyyyMMdd").equals(d)) todayCount++;
		}
		return o("code", "0", "msg", o("inviteCode", u.phone, "inviteRation", n(rules, "inviteRation"), "selfRation", num(n(rules, "inviteRation")),
				"allMoney", r2(all), "todayMoney", r2(today), "allCount", count + "", "todayCount", todayCount + "", "activeRule", s(texts, "activeRule"),
				"bannerUrl", r.base + "img/invite_banner.png", "shareUrls", arr(shareContent(u, r))));
	}

	private JsonObject inviteRecords(Req r) {
		User u = user(r);
		if (u == null) return err(1, "用户未登录");
		List<JsonElement> l = new ArrayList<JsonElement>();
		double all = 0;
		for (User x : users.values()) {
			if (x.inviter != u) continue;
			double got = 0;
			long last = x.reg;
			for (Rebate b : rebates) if (b.to == u && b.from == x) {
				got += b.money;
				last = b.time;
			}
			all += got;
			boolean inv = invested(x);
			int status = !x.open ? 4 : got > 0 ? 2 : 1;
			l.add(0, o("rebateLoginName", mask(x.phone), "rebateUserName", x.realName, "rebateAmount", r2(got), "rebateTime", last,
					"actionType", inv ? 1 : -1, "rebateStatus", status, "rebateStatusString", status == 4 ? "未开通" : status == 2 ? "返利完成" : "待返利",
					"uid", u.uid + "", "rebateUid", x.uid + ""));
		}
		return o("code", 0, "msg", o("count", l.size(), "money", r2(all), "page", page(l, r, 10)));
	}

	private JsonObject guide(Req r) {
		User u = user(r);
		if (u == null) return err(-1, "用户未登录");
		return u.open ? o("code", 1, "inValidity", 0, "msg", "已开通第三方支付账户") : o("code", 0, "inValidity", 1, "msg", s(texts, "registGuide"));
	}

	private JsonObject feedback(Req r) {
		String text = r.get("msg"), contact = r.get("contact");
		if (text.length() == 0) return err(0, "反馈内容不能为空");
		if (text.length() > 200) return err(0, "反馈内容不能超过200字");
		feedback.add(new String[] { text, contact, r.get("platform"), fmt(now(), "yyyy-MM-dd HH:mm:ss") });
		log("feedback from " + contact + ": " + text);
		return err(1, "感谢您的反馈,我们会尽快处理");
	}

	private JsonObject update(Req r) {
		JsonObject v = data.getAsJsonObject("version");
		String mine = r.get("versionName").length() > 0 ? r.get("versionName") : r.get("appCurVersion");
		String[] a = s(v, "name").split("\\."), b = mine.split("\\.");
		int cmp = 0;
		for (int k = 0; k < Math.max(a.length, b.length) && cmp == 0; k++) {
			cmp = Integer.compare(k < a.length ? parseInt(a[k]) : 0, k < b.length ? parseInt(b[k]) : 0);
		}
		if (cmp <= 0) return err(1, "当前版本已经是最新版");
		JsonObject o = o("code", 0, "msg", s(v, "note"));
		o.addProperty("url", r.base + "apk/" + s(v, "file"));
		return o;
	}

	private JsonObject boot(Req r) {
		JsonObject b = data.getAsJsonObject("boot");
		long mt = (long) n(b, "modifyTime");
		long sent;
		try {
			sent = Long.parseLong(r.get("modifyTime"));
		} catch (Exception e) {
			sent = -1;
		}
		if (mt <= sent) return err(1, "启动页没有更新");
		return o("code", 0, "msg", o("img", r.base + "img/" + s(b, "img") + ".png", "href", r.base + s(b, "href"), "modifyTime", mt));
	}

	private byte[] apk() throws IOException {
		JsonObject v = data.getAsJsonObject("version");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(out);
		z.putNextEntry(new ZipEntry("version.txt"));
		z.write(("versionName=" + s(v, "name") + "\n" + s(v, "note") + "\n").getBytes("UTF-8"));
		z.closeEntry();
		z.close();
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- pages and images

	private Object dataPage(Req r) {
		JsonObject pages = data.getAsJsonObject("pages");
		if (pages.has(r.path)) {
			JsonObject p = pages.getAsJsonObject(r.path);
			return html(s(p, "title"), s(p, "body").replace("{base}", r.base));
		}
		if (r.path.equals("invite.html")) {
			return html(s(texts, "inviteTitle"), "<p>" + s(texts, "inviteSubTitle") + "</p><p>注册时填写推荐人手机号:" + esc(r.get("phone")) + "</p>");
		}
		return null;
	}

	private Object builtPage(Req r) {
		Matcher m = Pattern.compile("(agreement/(?:zr|sr))/(\\d+)\\.html").matcher(r.path);
		if (m.matches()) {
			Project p = project(m.group(2));
			JsonObject t = data.getAsJsonObject("pages").getAsJsonObject(m.group(1) + ".html");
			return p == null ? null : html(s(t, "title"), s(t, "body").replace("{name}", s(p.d, "borrowName")).replace("{no}", s(p.d, "borrowItemNo")));
		}
		m = Pattern.compile("charity/(\\d+)(?:_app)?\\.html").matcher(r.path);
		if (m.matches()) for (Charity c : charities) if ((c.id + "").equals(m.group(1))) {
			String here = r.base + "charity/" + c.id;
			return html(s(c.d, "borrowName"), "<p>" + s(c.d, "summary") + "</p><p>" + s(c.d, "text") + "</p><p>目标" + m(c.target) + "元,已筹"
					+ m(c.raised) + "元,共" + c.count + "份爱心</p><p><a href='" + here + "/appCharityDonation'>我要捐赠</a> | <a href='" + here
					+ "/appCharityShare'>分享</a></p>");
		}
		m = Pattern.compile("packet/(\\d+)(\\.html|/claim)").matcher(r.path);
		if (m.matches()) for (Packet k : packets) if ((k.id + "").equals(m.group(1))) {
			String text = "";
			if (m.group(2).equals("/claim")) {
				User u = users.get(r.get("phone"));
				if (u == null) text = "该手机号尚未注册,请先注册";
				else if (k.takers.contains(u)) text = "您已领取过这个红包";
				else if (k.got >= k.num || k.end < now()) text = "红包已被抢光或已过期";
				else {
					k.got++;
					k.takers.add(u);
					Ticket t = new Ticket();
					t.id = seq++;
					t.u = u;
					t.title = "好友红包";
					t.desc = "来自好友" + mask(k.u.phone) + "的红包";
					t.value = k.amount;
					t.limit = k.amount * 20;
					t.source = "packet";
					t.begin = now();
					t.end = k.end;
					tickets.add(t);
					note(u, "领取红包成功", "您领取了好友分享的" + m(k.amount) + "元红包。");
					text = "领取成功," + m(k.amount) + "元红包已放入您的账户";
				}
			}
			return html(s(texts, "packetTitle"), "<p>" + text + "</p><p>" + s(texts, "packetDesc") + "(已领" + k.got + "/" + k.num
					+ ")</p><form action='" + r.base + "packet/" + k.id + "/claim'>手机号:<input name='phone'><button>领取红包</button></form>");
		}
		if (r.path.equals("gateway")) {
			Step s = step(r.get("req"));
			if (s == null || !sign(s.order).equals(r.get("sign"))) return html("支付网关", "<p>订单无效或签名错误</p>");
			String go = "<p><a href='" + r.base + "gateway/return?", links = go + "CheckTheAccount=isClicked'>返回我的账户</a></p>";
			if (s.state == 1 && (s.kind.equals("invest") || s.kind.equals("recharge"))) links = go + "ImmediateInvestment=isClicked'>继续投资</a></p>" + links;
			if (s.state == 1 && s.kind.equals("invest")) {
				links += go + "CheckLookrb=isClicked'>查看我的红包</a></p>";
				Packet k = null;
				for (Packet x : packets) if (x.u == s.u && x.begin >= s.time) k = x;
				if (k != null) links += go + "shareRedBag=isClicked&sendImageUrl=" + r.base + "img/packet.png&sendTitle=" + java.net.URLEncoder.encode(s(texts, "packetTitle"), java.nio.charset.StandardCharsets.UTF_8)
						+ "&sendDesc=" + java.net.URLEncoder.encode(s(texts, "packetDesc"), java.nio.charset.StandardCharsets.UTF_8) + "&gotoOauthUrl=" + r.base + "packet/" + k.id + ".html'>分享红包</a></p>";
			}
			if (s.state == 1 && s.kind.equals("donate")) links = "<p><a href='" + r.base + "charity/" + s.c.id + "/appCharityShare'>分享</a></p>" + links;
			if (s.state < 0) links = go + "CheckCharge=isClicked'>去充值</a></p>" + links;
			return html("支付网关", "<p>订单号:" + s.order + "</p><p>金额:" + m(s.money) + "元</p><p>状态:" + (s.state == 1 ? "已支付" : s.state < 0 ? "处理失败" : "未支付")
					+ "</p>" + (s.state == 0 ? "<p>支付服务未完成这笔支付。</p>" : "") + links);
		}
		if (r.path.equals("gateway/return")) return html("返回", "<p>正在返回应用</p>");
		return null;
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width,initial-scale=1'><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}

	/** A solid square whose colour comes from the image's name. */
	private static byte[] png(String name, int size) throws IOException {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f));
		g.fillRect(0, 0, size, size);
		g.dispose();
		return encode(img);
	}

	private static byte[] encode(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- helpers

	private long now() {
		return System.currentTimeMillis() + offset;
	}

	private Step step(String order) {
		for (Step s : steps) if (s.order.equals(order)) return s;
		return null;
	}

	private JsonObject page(List<JsonElement> all, Req r, int defSize) {
		int size = r.integer("pageSize", defSize), total = all.size();
		if (size <= 0) size = defSize;
		int pages = Math.max(1, (total + size - 1) / size), cur = Math.max(1, r.integer("pageNum", r.integer("pageIndex", 1)));
		JsonArray list = new JsonArray();
		for (int k = (cur - 1) * size; k < Math.min(total, cur * size); k++) list.add(all.get(k));
		return o("list", list, "currentPage", cur, "pageSize", size, "totalCount", total, "totalPage", pages, "firstPage", 1, "lastPage", pages,
				"prePage", Math.max(1, cur - 1), "nextPage", Math.min(cur + 1, pages), "startCount", (cur - 1) * size, "isFirst", cur == 1,
				"isLast", cur >= pages, "first", cur == 1, "last", cur >= pages);
	}

	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int k = 0; k < kv.length; k += 2) {
			Object v = kv[k + 1];
			o.add((String) kv[k], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
		}
		return o;
	}

	static JsonArray arr(JsonElement... items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) a.add(e);
		return a;
	}

	static JsonObject ok(Object msg) {
		return o("code", 0, "msg", msg);
	}

	static JsonObject err(int code, String msg) {
		return o("code", code, "msg", msg);
	}

	static String s(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	static double n(JsonObject o, String k) {
		return o.has(k) ? o.get(k).getAsDouble() : 0;
	}

	static int i(JsonObject o, String k) {
		return (int) n(o, k);
	}

	static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static double r2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String m(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** A number without trailing zeros: 12.0 → "12", 10.5 → "10.5". */
	static String num(double v) {
		return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(r2(v));
	}

	static String mask(String phone) {
		return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
	}

	static String fmt(long ms, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static void form(String s, Map<String, String> into) {
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (kv.length() > 0) into.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int c; (c = in.read(b)) > 0;) out.write(b, 0, c);
		return out.toByteArray();
	}

	/** The parts of a multipart/form-data body by name (bytes kept as sent). */
	static Map<String, byte[]> multipart(Req r) throws IOException {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.ctype == null ? "" : r.ctype);
		if (!b.find()) return parts;
		for (String part : new String(r.body, "ISO-8859-1").split(Pattern.quote("--" + b.group(1)))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!n.find()) continue;
			String content = part.substring(h + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			parts.put(n.group(1), content.getBytes("ISO-8859-1"));
		}
		return parts;
	}

	/** The app's scheme: AES/ECB/PKCS5Padding, key = the 16 characters' UTF-8 bytes, Base64 text. Null if it does not decrypt. */
	static String aes(String base64, String key) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	static String hash(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String sign(String order) {
		return hash(order + "|gateway").substring(0, 32);
	}

	private String random(int len, String chars) {
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < len; k++) b.append(chars.charAt(rnd.nextInt(chars.length())));
		return b.toString();
	}

	static void log(String s) {
		System.out.println("[backend] " + s);
	}
}
