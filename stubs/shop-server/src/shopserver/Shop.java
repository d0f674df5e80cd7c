/*
 * Stand-in for the shop web service, which can't be had: its state and services. The state is
 * held in memory, seeded from stubs/shop-server/seed.json, and every service name the app's
 * BaseNetService sends is answered by working on it. Replies use the JSON keys the app's models
 * read; a list reply's infor is an array or {totalCount, listItems} (cart_list: {shop_list}).
 * error_code 99 means the token is unknown.
 */
package shopserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-memory shop back end. The constructor loads the seed into tables and registers one Service
 * per name; call looks up the handler by name, runs it on a Req and wraps the result or Fail in a
 * reply object. Handlers change the table records in place, so each call sees what earlier calls
 * left.
 */
public class Shop {
	/**
	 * Page size used by page(): twenty items per page.
	 */
	static final int PAGE = 20;
	/**
	 * User fields sent to the app by userOut; pick writes a field the record lacks as an empty
	 * string.
	 */
	private static final String[] USER = { "id", "username", "nickname", "avatar", "sex", "age", "realname", "authcode",
			"authtype", "bindflag", "formalflag", "feeaccount", "score", "viptype", "vipenddate" };

	/**
	 * The seed's sys object. init sends it without the payment keys, which pay_weixin and
	 * pay_alipay read from here.
	 */
	private final JSONObject sys;
	/**
	 * Data dictionaries by table name, served whole by dic_list.
	 */
	private final JSONObject dic;
	/**
	 * Every table by name. t() creates a table on first use, so a table the seed lacks reads as
	 * empty, never null.
	 */
	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	/**
	 * Several tokens may map to one user, because each login adds one and only client_loginout
	 * removes one.
	 */
	private final Map<String, String> tokens = new HashMap<>(); // token -> user id
	private final Map<String, String> codes = new HashMap<>(); // phone -> verification code
	private final Map<String, String> temps = new HashMap<>(); // temp_token -> phone
	/**
	 * Uploaded bytes by stored name, written by store() and read back through file().
	 */
	private final Map<String, byte[]> files = new HashMap<>();
	/**
	 * Fields of the last request per service name. call records them even for an unknown service,
	 * and params() returns them to tests.
	 */
	private final Map<String, Map<String, String>> last = new HashMap<>();
	/**
	 * Service name to handler, filled once by register() and its registerGoods/Cart/Orders/Mine
	 * helpers.
	 */
	private final Map<String, Service> services = new HashMap<>();
	private final Random random = new Random();
	private final String self;
	/**
	 * One counter for the ids of every record made here: users, bills, bill lines, pays, files and
	 * more. nextId pre-increments it, so the first id issued is 1001.
	 */
	private int ids = 1000;

	/**
	 * Returns the reply's infor (a JSONArray, a JSONObject, or null for none). A Fail thrown here
	 * becomes an error reply with its code.
	 */
	interface Service {
		Object run(Req r) throws Exception;
	}

	/**
	 * Expected failure, carrying the error_code the app receives. The one-argument form uses code
	 * 1, and Req.user() uses 99 for an unknown token.
	 */
	static class Fail extends Exception {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}

		Fail(String msg) {
			this(1, msg);
		}
	}

	/** One request: its fields, uploads and the addresses it was reached on. */
	class Req {
		/**
		 * The request fields as received. get() reads them trimmed, and clientSave checks p
		 * directly to tell an absent field from an empty one.
		 */
		final Map<String, String> p;
		final Map<String, byte[]> files;
		/**
		 * base feeds sys_web_service and the pay URLs; host feeds the file and detail URLs. Both
		 * are joined to their paths with no separator added.
		 */
		final String base, host;
		/**
		 * Default success message. Most handlers overwrite it with their own before returning.
		 */
		String msg = "操作成功";

		Req(Map<String, String> p, Map<String, byte[]> files, String base, String host) {
			this.p = p;
			this.files = files;
			this.base = base;
			this.host = host;
		}

		/**
		 * Never null: an absent field reads as "", so callers can use equals and isEmpty without a
		 * null check.
		 */
		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v.trim();
		}

		/**
		 * Resolves the token field through tokens. An absent or logged-out token throws Fail 99
		 * before any handler work is done.
		 */
		JSONObject user() throws Fail {
			String id = tokens.get(get("token"));
			if (id == null) {
				throw new Fail(99, "登录已失效，请重新登录");
			}
			return find("users", "id", id);
		}

		String uid() throws Fail {
			return user().optString("id");
		}

		/**
		 * Page number, at least 1: "0", "-3" and a non-number all give page 1.
		 */
		int page() {
			try {
				return Math.max(1, Integer.parseInt(get("page")));
			} catch (NumberFormatException e) {
				return 1;
			}
		}
	}

	Shop(String self) throws Exception {
		this.self = self;
		// Every ${base} in the seed text becomes this server's address before parsing, so seeded
		// URLs point back here.
		String text = Files.readString(seedFile(), StandardCharsets.UTF_8).replace("${base}", self);
		JSONObject seed = new JSONObject(text);
		// sys and dic must be objects in the seed. getJSONObject throws otherwise, and the server
		// cannot be built.
		sys = seed.getJSONObject("sys");
		dic = seed.getJSONObject("dic");
		// Each top-level array of the seed becomes the table of the same name, such as goods or
		// users. Objects such as sys and dic are skipped.
		for (Iterator<String> it = seed.keys(); it.hasNext();) {
			String key = it.next();
			if (seed.get(key) instanceof JSONArray) {
				JSONArray a = seed.getJSONArray(key);
				for (int i = 0; i < a.length(); i++) {
					t(key).add(a.getJSONObject(i));
				}
			}
		}
		// Every goods needs a products array, or getJSONArray throws. Each product gets its goods
		// id here, so code holding a product from product() can reach its goods through goods().
		for (JSONObject g : t("goods")) {
			JSONArray products = g.getJSONArray("products");
			for (int i = 0; i < products.length(); i++) {
				products.getJSONObject(i).put("goods_id", g.optString("id"));
			}
		}
		register();
	}

	/** seed.json, found from the repository root unless the property shopserver.seed names it. */
	private static Path seedFile() {
		// The default is a relative path, resolved against the working directory.
		return Path.of(System.getProperty("shopserver.seed", "stubs/shop-server/seed.json"));
	}

	// ---- for tests ----

	/** The verification code last issued by code_get for this phone (a stand-in for the SMS). */
	public String code(String phone) {
		return codes.get(phone);
	}

	/** The record of the user with this username (phone), or null. */
	public JSONObject user(String username) {
		return find("users", "username", username);
	}

	/** The fields of the last request to this service. */
	public Map<String, String> params(String service) {
		return last.get(service);
	}

	byte[] file(String name) {
		return files.get(name);
	}

	/** The detail page goods_get's detailurl names: the goods' name and content. */
	synchronized byte[] detail(String id) {
		// Unknown id gives null instead of a page. Name and content are inserted as they stand,
		// with no HTML escaping.
		JSONObject g = find("goods", "id", id);
		return g == null ? null : ("<html><body><h3>" + g.optString("name") + "</h3><p>" + g.optString("content")
				+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	// ---- dispatch ----

	JSONObject call(String service, Map<String, String> params, Map<String, byte[]> uploads, String base, String host)
			throws JSONException {
		// Recorded before the lookup, so an unknown or failing call still shows up in params().
		last.put(service, params);
		Req r = new Req(params, uploads, base, host);
		JSONObject reply = new JSONObject();
		Service s = services.get(service);
		try {
			if (s == null) {
				throw new Fail("未知的服务：" + service);
			}
			Object infor = s.run(r);
			// success, msg and error_code are always set; infor is left out when the handler
			// returns null.
			reply.put("success", true).put("msg", r.msg).put("error_code", 0);
			if (infor != null) {
				reply.put("infor", infor);
			}
		} catch (Fail f) {
			// A Fail keeps its own code and message, such as 99 and the login message from
			// Req.user().
			reply.put("success", false).put("msg", f.getMessage()).put("error_code", f.code);
		} catch (Exception e) {
			// Any other exception, including a JSONException from a record missing a key, becomes
			// error_code 1 with the exception text in msg and its trace on standard error.
			e.printStackTrace();
			reply.put("success", false).put("msg", "服务器错误：" + e).put("error_code", 1);
		}
		return reply;
	}

	private void register() {
		services.put("init", this::init);
		services.put("ad_list", r -> arr(t("ads")));
		services.put("client_login", this::clientLogin);
		// Answers with the token the request carried; no new session is made.
		services.put("client_get", r -> arr(userOut(r.user(), r.get("token"))));
		// Signs in through a third-party account, creating a user when none is bound, and issues a
		// fresh token.
		services.put("platform_save", r -> {
			JSONObject u = thirdUser(r);
			return arr(userOut(u, login(u)));
		});
		services.put("client_repeat_check", this::clientRepeatCheck);
		services.put("client_loginout", r -> {
			// Removing an unknown or empty token is not an error, so logout always succeeds.
			tokens.remove(r.get("token"));
			return null;
		});
		services.put("client_verify", this::clientVerify);
		services.put("code_get", this::codeGet);
		// Second step of registration and password reset. checkCode uses up the code, and the
		// returned temp_token stands for the verified phone until a later step removes it.
		services.put("code_verify", r -> {
			checkCode(r.get("username"), r.get("code"));
			String temp = Long.toHexString(random.nextLong());
			temps.put(temp, r.get("username"));
			return arr(new JSONObject().put("temp_token", temp));
		});
		services.put("client_add", this::clientAdd);
		// Needs no login: the phone comes from temp_token. The token is dropped only after the new
		// password passes the 6–16 length rule, so a rejected password can be retried.
		services.put("client_password_reset", r -> {
			JSONObject u = user(phoneOf(r));
			require(u != null, "该手机号未注册");
			u.put("password", password(r.get("new_password")));
			temps.remove(r.get("temp_token"));
			return null;
		});
		services.put("client_password_save", r -> {
			JSONObject u = r.user();
			// Compared with the stored password as sent (trimmed by get). A wrong old password
			// fails before the new one's length is checked.
			require(u.optString("password").equals(r.get("old_password")), "原密码不正确");
			u.put("password", password(r.get("new_password")));
			return null;
		});
		// Gives the logged-in account a verified phone and a password. freePhone lets a user keep
		// a phone it already holds, and bindflag 1 with formalflag 0 give it the same flags
		// clientAdd sets.
		services.put("username_save", r -> {
			JSONObject u = r.user();
			String phone = phoneOf(r);
			require(phone.equals(r.get("username")), "手机号与验证的手机号不一致");
			freePhone(phone, u);
			u.put("username", phone).put("password", password(r.get("password"))).put("bindflag", "1").put("formalflag", "0");
			temps.remove(r.get("temp_token"));
			return null;
		});
		services.put("client_save", this::clientSave);
		services.put("authcode_verify", r -> {
			JSONObject u = r.user();
			require(!r.get("realname").isEmpty(), "请输入真实姓名");
			// Only the length is checked: 15 or 18 characters of any kind pass.
			require(r.get("authcode").length() == 15 || r.get("authcode").length() == 18, "请输入正确的身份证号");
			u.put("realname", r.get("realname")).put("authcode", r.get("authcode")).put("authtype", "4");
			return null;
		});
		services.put("client_device_save", r -> {
			// Fields are stored as sent; an empty one overwrites the stored value with "".
			r.user().put("deviceid", r.get("deviceid")).put("devicetype", r.get("devicetype")).put("channelid", r.get("channelid"));
			return null;
		});
		// Binding is saveMobile plus the flags. The reply is the updated user with the same token.
		services.put("client_bind_mobile", r -> {
			JSONObject u = r.user();
			saveMobile(r, u);
			u.put("bindflag", "1").put("formalflag", "0");
			r.msg = "绑定成功";
			return arr(userOut(u, r.get("token")));
		});
		services.put("client_mobile_save", r -> {
			saveMobile(r, r.user());
			r.msg = "修改成功";
			return null;
		});
		services.put("client_bind_list", r -> {
			// binds is keyed by keytype: "1", "2" and "3" feed wxflag, qqflag and weiboflag in
			// that order.
			JSONObject binds = r.user().getJSONObject("binds");
			return new JSONObject().put("wxflag", binds.has("1") ? 1 : 0).put("qqflag", binds.has("2") ? 1 : 0)
					.put("weiboflag", binds.has("3") ? 1 : 0);
		});
		services.put("client_other_bind", r -> {
			// keytype must be 1, 2 or 3 and info non-empty. A second bind of the same keytype
			// replaces the first.
			require(Arrays.asList("1", "2", "3").contains(r.get("keytype")) && !r.get("info").isEmpty(), "绑定信息不完整");
			r.user().getJSONObject("binds").put(r.get("keytype"), r.get("info"));
			r.msg = "绑定成功";
			return null;
		});
		services.put("client_other_unbind", r -> {
			JSONObject binds = r.user().getJSONObject("binds");
			require(binds.has(r.get("keytype")), "尚未绑定");
			binds.remove(r.get("keytype"));
			r.msg = "解绑成功";
			return null;
		});
		services.put("file_upload", r -> {
			// The file is stored before any token check. Only keytype 1 then needs a valid token,
			// which makes the file the user's avatar.
			String url = store(r);
			if ("1".equals(r.get("keytype"))) {
				r.user().put("avatar", url);
			}
			r.msg = "上传成功";
			return null;
		});
		services.put("img_upload", r -> {
			String url = store(r);
			r.msg = "上传成功";
			// The small and big image share one stored file and URL.
			return new JSONObject().put("imgurlsmall", url).put("imgurlbig", url);
		});
		registerGoods();
		registerCart();
		registerOrders();
		registerMine();
	}

	// ---- helpers ----

	List<JSONObject> t(String name) {
		// t() never returns null; an unknown name leaves a new empty table behind.
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	JSONObject find(String table, String key, String value) {
		// First record in table order whose field, read as a string, equals value. A record
		// without the field matches only "".
		return t(table).stream().filter(o -> o.optString(key).equals(value)).findFirst().orElse(null);
	}

	/**
	 * Needs a valid token. The result is a new list, so sorting it leaves the table order alone,
	 * but its records are the table's own.
	 */
	List<JSONObject> mine(String table, Req r) throws Fail {
		String uid = r.uid();
		return t(table).stream().filter(o -> uid.equals(o.optString("client_id"))).collect(Collectors.toList());
	}

	/**
	 * Each item is added as it is, so a list of records becomes an array of those records.
	 */
	static JSONArray arr(Collection<?> items) {
		JSONArray a = new JSONArray();
		items.forEach(a::put);
		return a;
	}

	/**
	 * Wraps one item, such as one user record, in a one-element array, the shape most
	 * single-record replies use.
	 */
	static JSONArray arr(Object one) {
		return new JSONArray().put(one);
	}

	/**
	 * Deep copy through the JSON text, so edits to the copy never reach the table record. The skip
	 * keys are dropped from the copy.
	 */
	static JSONObject copy(JSONObject o, String... skip) throws JSONException {
		JSONObject c = new JSONObject(o.toString());
		for (String k : skip) {
			c.remove(k);
		}
		return c;
	}

	/**
	 * Keys the source lacks become "" instead of being left out.
	 */
	static JSONObject pick(JSONObject o, String... keys) throws JSONException {
		JSONObject c = new JSONObject();
		for (String k : keys) {
			c.put(k, o.optString(k));
		}
		return c;
	}

	/** One page of items as {totalCount, listItems}. */
	static JSONObject page(List<?> items, Req r) throws JSONException {
		// With 45 items, page 3 gives from = 40 and items 40 to 44. Page 4 gives from = 45 after
		// clamping, so listItems is empty while totalCount stays 45.
		int from = Math.min(items.size(), (r.page() - 1) * PAGE);
		return new JSONObject().put("totalCount", items.size())
				.put("listItems", arr(items.subList(from, Math.min(items.size(), from + PAGE))));
	}

	/**
	 * Numbers are kept as strings. An absent or unparsable value counts as 0.
	 */
	static double num(JSONObject o, String key) {
		try {
			return Double.parseDouble(o.optString(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double v) {
		// Two decimals, so 59.9 gives "59.90"; the default locale picks the decimal mark.
		return String.format("%.2f", v);
	}

	static String now() {
		// This layout sorts as text in time order. newest, the reply sort and the exprietime
		// checks depend on that.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	String nextId() {
		return String.valueOf(++ids);
	}

	/**
	 * Comma list to trimmed, non-empty items: " 3, ,5," gives [3, 5] and "" gives an empty list.
	 */
	static List<String> split(String list) {
		return Arrays.stream(list.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
	}

	static <T> List<T> filter(List<T> items, Predicate<T> keep) {
		return items.stream().filter(keep).collect(Collectors.toList());
	}

	static void require(boolean ok, String msg) throws Fail {
		if (!ok) {
			throw new Fail(msg);
		}
	}

	// ---- system ----

	private Object init(Req r) throws JSONException {
		// The payment keys stay on the server. The app gets the address it called as
		// sys_web_service.
		JSONObject info = copy(sys, "weixin_appid", "weixin_partnerid", "alipay_partner");
		info.put("sys_web_service", r.base);
		return arr(info);
	}

	// ---- accounts ----

	private JSONObject userOut(JSONObject u, String token) throws JSONException {
		JSONObject o = pick(u, USER);
		String id = u.optString("id");
		o.put("token", token).put("sid", token);
		// The counts are worked out from the tables on each call: users whose from_id is this
		// user, notices with looktype 1, and unused coupons whose exprietime is later than now.
		o.put("shareCount", String.valueOf(filter(t("users"), x -> id.equals(x.optString("from_id"))).size()));
		o.put("unreadNoticeCount", String.valueOf(
				filter(t("notices"), n -> id.equals(n.optString("client_id")) && "1".equals(n.optString("looktype"))).size()));
		o.put("unuseCouponCount", String.valueOf(filter(t("coupons"), c -> id.equals(c.optString("client_id"))
				&& "0".equals(c.optString("useflag")) && c.optString("exprietime").compareTo(now()) > 0).size()));
		return o;
	}

	private String login(JSONObject u) {
		// Two random longs in hex, up to 32 characters. An earlier token of the same user stays
		// valid.
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(token, u.optString("id"));
		return token;
	}

	private Object clientLogin(Req r) throws Exception {
		JSONObject u;
		// keytype 2 is a third-party sign-in, the same as platform_save. Otherwise username and
		// password must both match, and an empty username is refused, so third-party users, whose
		// username is "", cannot log in this way.
		if ("2".equals(r.get("keytype"))) {
			u = thirdUser(r);
		} else {
			u = user(r.get("username"));
			require(u != null && !r.get("username").isEmpty() && u.optString("password").equals(r.get("password")),
					"用户名或密码错误");
		}
		r.msg = "登录成功";
		return arr(userOut(u, login(u)));
	}

	/** The user bound to (plattype, uid); limit picks one of several; a new user when none is bound. */
	private JSONObject thirdUser(Req r) throws Exception {
		String plat = r.get("plattype"), uid = r.get("uid");
		require(!plat.isEmpty() && !uid.isEmpty(), "第三方登录信息不完整");
		List<JSONObject> bound = filter(t("users"), u -> uid.equals(u.optJSONObject("binds").optString(plat)));
		for (JSONObject u : bound) {
			// With no limit, the first bound user in table order wins. With a limit, only that id
			// matches; otherwise a new user is made even though others are bound to the same uid.
			if (r.get("limit").isEmpty() || r.get("limit").equals(u.optString("id"))) {
				return u;
			}
		}
		// New third-party user with an empty username and password, formalflag 1 and bindflag 0.
		// username_save later gives it a phone and password.
		JSONObject u = new JSONObject().put("id", nextId()).put("username", "").put("password", "")
				.put("nickname", r.get("nickname")).put("avatar", r.get("avatar")).put("sex", r.get("sex"))
				.put("age", r.get("age")).put("realname", "").put("authcode", "").put("authtype", "1").put("bindflag", "0")
				.put("formalflag", "1").put("feeaccount", "0.00").put("score", "0").put("viptype", "0").put("vipenddate", "")
				.put("from_id", "").put("regdate", now()).put("binds", new JSONObject().put(plat, uid));
		t("users").add(u);
		return u;
	}

	private Object clientRepeatCheck(Req r) throws Exception {
		String plat = r.get("plattype"), uid = r.get("uid");
		List<JSONObject> out = new ArrayList<>();
		// Lists each account bound to (plattype, uid), with its id as limit for a later
		// client_login. An empty uid lists none.
		for (JSONObject u : filter(t("users"), u -> !uid.isEmpty() && uid.equals(u.optJSONObject("binds").optString(plat)))) {
			out.add(pick(u, "username", "nickname", "avatar").put("limit", u.optString("id")));
		}
		return arr(out);
	}

	private Object clientVerify(Req r) throws Exception {
		boolean known = user(r.get("username")) != null && !r.get("username").isEmpty();
		// keytype 2 (password reset) needs a registered phone; any other keytype (registration)
		// needs an unregistered one.
		if ("2".equals(r.get("keytype"))) {
			require(known, "该手机号未注册");
		} else {
			require(!known, "该手机号已注册");
		}
		return null;
	}

	private Object codeGet(Req r) throws Fail {
		String phone = r.get("username");
		// The phone must be 11 digits starting with 1. The code is only kept here for code(); a
		// new request replaces the old code.
		require(phone.matches("1\\d{10}"), "请输入正确手机号");
		// Zero-padded to four digits, so 42 gives "0042".
		codes.put(phone, String.format("%04d", random.nextInt(10000)));
		r.msg = "验证码已发送";
		return null;
	}

	private void checkCode(String phone, String code) throws Fail {
		// One use only: the code is removed once it matches. An empty code never matches.
		require(!code.isEmpty() && code.equals(codes.get(phone)), "验证码不正确");
		codes.remove(phone);
	}

	private String phoneOf(Req r) throws Fail {
		// The temp_token from code_verify. Only the step that completes removes it, so it stays
		// valid after a failed check.
		String phone = temps.get(r.get("temp_token"));
		require(phone != null, "验证信息已失效，请重新获取验证码");
		return phone;
	}

	private static String password(String pw) throws Fail {
		// Length only: 6 to 16 characters after trimming.
		require(pw.length() >= 6 && pw.length() <= 16, "请输入6-16位密码");
		return pw;
	}

	private void freePhone(String phone, JSONObject owner) throws Fail {
		JSONObject other = user(phone);
		// Compared by identity: the phone must be free or already belong to this same record.
		require(other == null || other == owner, "该手机号已被绑定");
	}

	/**
	 * The format and ownership checks run before checkCode, so a refused phone does not use up its
	 * code.
	 */
	private void saveMobile(Req r, JSONObject u) throws Fail, JSONException {
		String phone = r.get("mobile");
		require(phone.matches("1\\d{10}"), "请输入正确手机号");
		freePhone(phone, u);
		checkCode(phone, r.get("code"));
		u.put("username", phone);
	}

	private Object clientAdd(Req r) throws Exception {
		String phone = phoneOf(r);
		// The phone typed on the last step must be the one verified earlier.
		require(phone.equals(r.get("username")), "手机号与验证的手机号不一致");
		// Checked again here, since another account may have taken the phone after code_verify.
		require(user(phone) == null, "该手机号已注册");
		// The nickname defaults to the phone. from_id is kept only when it names an existing user;
		// it feeds that user's shareCount and share_list.
		JSONObject u = new JSONObject().put("id", nextId()).put("username", phone).put("password", password(r.get("password")))
				.put("nickname", r.get("nickname").isEmpty() ? phone : r.get("nickname")).put("avatar", "")
				.put("sex", r.get("sex")).put("age", r.get("age")).put("realname", "").put("authcode", "").put("authtype", "1")
				.put("bindflag", "1").put("formalflag", "0").put("feeaccount", "0.00").put("score", "0").put("viptype", "0")
				.put("vipenddate", "").put("from_id", find("users", "id", r.get("from_id")) == null ? "" : r.get("from_id"))
				.put("regdate", now()).put("binds", new JSONObject());
		t("users").add(u);
		temps.remove(r.get("temp_token"));
		r.msg = "注册成功";
		return null;
	}

	private Object clientSave(Req r) throws Exception {
		JSONObject u = r.user();
		// Only fields present in the request change. A present but empty nickname fails, and sex
		// must be 男 or 女.
		if (r.p.containsKey("nickname")) {
			require(!r.get("nickname").isEmpty(), "昵称不能为空");
			u.put("nickname", r.get("nickname"));
		}
		if (r.p.containsKey("sex")) {
			require(r.get("sex").equals("男") || r.get("sex").equals("女"), "性别不正确");
			u.put("sex", r.get("sex"));
		}
		r.msg = "保存成功";
		return null;
	}

	/** Keeps the uploaded temp_file and gives its URL under /files/. */
	private String store(Req r) throws Fail {
		byte[] data = r.files.get("temp_file");
		require(data != null && data.length > 0, "请选择文件");
		String name = r.get("temp_file");
		// The extension comes from the last dot of the temp_file field: "photo.a.jpg" gives
		// ".jpg", so with next id 1005 the file is stored as "1005.jpg" under host +
		// "files/1005.jpg". A name without a dot gets no extension.
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
		String stored = nextId() + ext;
		files.put(stored, data);
		return r.host + "files/" + stored;
	}

	// ---- goods ----

	private void registerGoods() {
		services.put("goods_list", this::goodsList);
		services.put("hms_goods_list", r -> {
			List<JSONObject> out = new ArrayList<>();
			// Only goods with a tuijian object are listed, with its avatar, nickname and content
			// laid over the goods fields.
			for (JSONObject g : filter(t("goods"), g -> g.has("tuijian"))) {
				JSONObject tj = g.getJSONObject("tuijian");
				out.add(goodsOut(g).put("goods_id", g.optString("id")).put("avatar", tj.optString("avatar"))
						.put("nickname", tj.optString("nickname")).put("content", tj.optString("content")));
			}
			return page(out, r);
		});
		services.put("goods_get", r -> {
			JSONObject g = goods(r.get("id"));
			JSONObject o = copy(g, "tuijian");
			// Login is optional here: an unknown token gives loveflag 0 instead of failing.
			String uid = tokens.get(r.get("token"));
			o.put("loveflag", uid != null && love(uid, "1", g.optString("id")) != null ? "1" : "0");
			o.put("replycount", String.valueOf(replies(g.optString("id")).size()));
			// The page is served from detail(), which builds it from the goods' name and content.
			o.put("detailurl", r.host + "detail/" + g.optString("id"));
			return arr(o);
		});
		// The goods must have an imgs array; getJSONArray throws otherwise, and the caller gets
		// error_code 1.
		services.put("img_list", r -> goods(r.get("goods_id")).getJSONArray("imgs"));
		services.put("brand_list", r -> page(t("brands"), r));
		// Depth 2 gives categories with their children; goodstype_list_all below uses up to 99
		// levels.
		services.put("goodstype_list", r -> arr(typeTree(r.get("parentid"), 2)));
		services.put("goodstype_list_all", r -> arr(typeTree(r.get("parentid"), 99)));
		services.put("goods_reply_list", r -> {
			// keytype 2, 3 and 4 pick replytype 10, 5 and 0, the scores reply_add accepts. Any
			// other keytype lists every reply, newest first.
			String type = Map.of("2", "10", "3", "5", "4", "0").get(r.get("keytype"));
			List<JSONObject> list = filter(replies(r.get("goods_id")), x -> type == null || type.equals(x.optString("replytype")));
			list.sort((a, b) -> b.optString("regdate").compareTo(a.optString("regdate")));
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject x : list) {
				// The reviewer's, goods' and bill's ids are left out of the reply.
				out.add(copy(x, "client_id", "goods_id", "bill_id"));
			}
			return page(out, r);
		});
		services.put("dic_list", r -> {
			require(dic.has(r.get("tableName")), "没有该数据字典");
			return dic.getJSONArray(r.get("tableName"));
		});
	}

	/**
	 * Throws Fail instead of returning null, so callers may use the result at once.
	 */
	JSONObject goods(String id) throws Fail {
		JSONObject g = find("goods", "id", id);
		require(g != null, "商品不存在");
		return g;
	}

	private JSONObject goodsOut(JSONObject g) throws JSONException {
		return copy(g, "products", "imgs", "tuijian");
	}

	private List<JSONObject> replies(String goodsId) {
		return filter(t("replies"), x -> goodsId.equals(x.optString("goods_id")));
	}

	/**
	 * goods_list keytype: 1 = category keyid (with its sub-categories), 5 = name contains keyid,
	 * 3 = brand keyid, 10 and up = shop keyid, anything else = all goods. orderby: 1 default,
	 * 2/3 price up/down, 4/5 sales down/up, 6 most reviews.
	 */
	private Object goodsList(Req r) throws Exception {
		String kt = r.get("keytype"), keyid = r.get("keyid");
		List<JSONObject> list = filter(t("goods"), g -> {
			// Empty keytype or keyid is allowed: keytype "5" with keyid "" matches every name.
			switch (kt) {
			case "1":
				return inType(g.optString("type_id"), keyid);
			case "5":
				return g.optString("name").contains(keyid);
			case "3":
				return keyid.equals(g.optString("brand_id"));
			default:
				// A keytype of two or more characters, such as "10", filters by shop. A
				// one-character value other than 1, 3 and 5, or an empty one, keeps all goods.
				return kt.length() > 1 ? keyid.equals(g.optString("shop_id")) : true;
			}
		});
		// List.sort is stable, so ties, orderby 1 and any unknown orderby keep table order.
		switch (r.get("orderby")) {
		case "2":
			list.sort((a, b) -> Double.compare(num(a, "price"), num(b, "price")));
			break;
		case "3":
			list.sort((a, b) -> Double.compare(num(b, "price"), num(a, "price")));
			break;
		case "4":
			list.sort((a, b) -> Double.compare(num(b, "sales"), num(a, "sales")));
			break;
		case "5":
			list.sort((a, b) -> Double.compare(num(a, "sales"), num(b, "sales")));
			break;
		case "6":
			// Reply counts are worked out again on each comparison.
			list.sort((a, b) -> replies(b.optString("id")).size() - replies(a.optString("id")).size());
			break;
		default:
		}
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject g : list) {
			out.add(goodsOut(g));
		}
		return page(out, r);
	}

	private boolean inType(String typeId, String wanted) {
		// Walks up the parent chain. Goods type 12 with parent 3, whose parent is 0: wanted "3"
		// matches on the second step. The walk stops once a parentid names no type.
		for (JSONObject ty = find("types", "id", typeId); ty != null; ty = find("types", "id", ty.optString("parentid"))) {
			if (ty.optString("id").equals(wanted)) {
				return true;
			}
		}
		return false;
	}

	/** The categories under parent, each with its childItems down to depth levels. */
	private List<JSONObject> typeTree(String parent, int depth) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		if (depth == 0) {
			return out;
		}
		// An empty parent means the top level, parentid "0".
		List<JSONObject> children = filter(t("types"), ty -> ty.optString("parentid").equals(parent.isEmpty() ? "0" : parent));
		// Ordered by the numeric orderby field, with a missing one counting as 0.
		children.sort((a, b) -> (int) (num(a, "orderby") - num(b, "orderby")));
		for (JSONObject ty : children) {
			out.add(copy(ty).put("childItems", arr(typeTree(ty.optString("id"), depth - 1))));
		}
		return out;
	}

	// ---- cart and checkout ----

	private void registerCart() {
		services.put("cart_add", r -> {
			String uid = r.uid(), pid = r.get("product_id");
			JSONObject line = cartLine(uid, pid);
			// Counts add up: 2 already in the cart plus buycount 3 checks and stores 5. A new line
			// starts unchecked.
			int n = count(r.get("buycount")) + (line == null ? 0 : line.optInt("buycount"));
			checkCount(pid, n);
			if (line == null) {
				t("cart").add(line = new JSONObject().put("client_id", uid).put("product_id", pid).put("checked", "0"));
			}
			line.put("buycount", String.valueOf(n));
			r.msg = "已加入购物车";
			return null;
		});
		services.put("goods_product_buy", r -> {
			String uid = r.uid(), pid = r.get("product_id");
			int n = count(r.get("buycount"));
			checkCount(pid, n);
			// At most one buy-now line per user: a new one replaces the last, and the cart is
			// untouched.
			t("buynow").removeIf(l -> uid.equals(l.optString("client_id")));
			t("buynow").add(new JSONObject().put("client_id", uid).put("product_id", pid).put("buycount", String.valueOf(n)));
			return null;
		});
		services.put("limit_verify", r -> {
			// Here id is a product id; the same limit and stock rules as cart_add apply.
			checkCount(r.get("id"), count(r.get("buycount")));
			return null;
		});
		services.put("cart_list", r -> new JSONObject().put("shop_list", arr(cartShops(mine("cart", r)))));
		services.put("cart_price_get", r -> {
			String uid = r.uid();
			// Picking cart lines ends any buy-now order, so the order is built from the checked
			// cart from here on.
			t("buynow").removeIf(l -> uid.equals(l.optString("client_id")));
			Map<String, Integer> wanted = new HashMap<>();
			for (String entry : split(r.get("idlist"))) {
				// Each entry has three dash-separated parts, the second a product id and the third
				// a count, as in "9-301-2".
				String[] f = entry.split("-");
				require(f.length == 3 && cartLine(uid, f[1]) != null, "购物车中没有该商品");
				wanted.put(f[1], count(f[2]));
				checkCount(f[1], wanted.get(f[1]));
			}
			// Runs only after every entry has passed, so a bad entry leaves the checked flags as
			// they were. Lines not named become unchecked, and named ones take the sent count.
			for (JSONObject l : mine("cart", r)) {
				Integer n = wanted.get(l.optString("product_id"));
				l.put("checked", n == null ? "0" : "1");
				if (n != null) {
					l.put("buycount", String.valueOf(n));
				}
			}
			// feetotal is the sum of ruleprice × buycount over the checked lines.
			return new JSONObject().put("feetotal", money(total(checked(r))));
		});
		services.put("cart_get", r -> arr(new JSONObject().put("feetotal", money(total(checked(r))))
				.put("buycount", String.valueOf(checked(r).stream().mapToInt(l -> l.optInt("buycount")).sum()))));
		services.put("cart_buycount_get", r -> new JSONObject().put("buycount",
				String.valueOf(mine("cart", r).stream().mapToInt(l -> l.optInt("buycount")).sum())));
		services.put("cart_clear", r -> {
			String uid = r.uid();
			t("cart").removeIf(l -> uid.equals(l.optString("client_id")));
			r.msg = "购物车已清空";
			return null;
		});
		services.put("cart_remove", r -> {
			JSONObject line = cartLine(r.uid(), r.get("product_id"));
			require(line != null, "购物车中没有该商品");
			t("cart").remove(line);
			r.msg = "删除成功";
			return null;
		});
		services.put("cart_checkout", r -> {
			String uid = r.uid();
			List<JSONObject> shops = orderShops(uid);
			require(!shops.isEmpty(), "请选择商品");
			// Totals over all shops of the order, each shop's feepayment already including postage
			// and coupon.
			JSONObject o = new JSONObject().put("feepayment", money(shops.stream().mapToDouble(s -> num(s, "feepayment")).sum()))
					.put("buycount", String.valueOf(shops.stream().mapToInt(s -> s.optInt("buycount")).sum()))
					.put("carts", arr(shops));
			JSONObject address = checkoutAddress(uid);
			// Holds the chosen address, else the default one. A missing address is no error here,
			// but cart_submit requires one.
			return address == null ? o : o.put("address", copy(address, "client_id"));
		});
		services.put("cart_recvarea_submit", r -> {
			// myAddress checks that the address is the user's before the choice is stored.
			myAddress(r, r.get("recvarea_id"));
			checkout(r.uid()).put("recvarea_id", r.get("recvarea_id"));
			return null;
		});
		services.put("postage_list", r -> page(t("postages"), r));
		services.put("cart_postage_submit", r -> {
			require(find("postages", "id", r.get("postage_id")) != null, "配送方式不存在");
			// Postage and coupon choices are kept per shop id in the user's checkout record until
			// orderShops reads them.
			checkout(r.uid()).getJSONObject("postage").put(r.get("shop_id"), r.get("postage_id"));
			return null;
		});
		services.put("coupon_cart_list", r -> page(usableCoupons(r.uid(), r.get("shop_id")), r));
		services.put("cart_coupon_list", r -> arr(usableCoupons(r.uid(), r.get("shop_id"))));
		services.put("coupon_cart_save", r -> {
			String code = r.get("couponcode");
			// The code must be among the coupons usable right now for this shop's part of the
			// order.
			require(usableCoupons(r.uid(), r.get("shop_id")).stream().anyMatch(c -> code.equals(c.optString("code"))), "该优惠券不可用");
			checkout(r.uid()).getJSONObject("coupon").put(r.get("shop_id"), code);
			return null;
		});
		services.put("cart_submit", this::cartSubmit);
	}

	static int count(String n) throws Fail {
		try {
			// A blank or non-numeric count fails here; zero and negative counts pass and are
			// refused by checkCount.
			return Integer.parseInt(n);
		} catch (NumberFormatException e) {
			throw new Fail("数量不正确");
		}
	}

	JSONObject product(String id) throws Fail {
		// Linear scan over every goods' products; the first product with that id wins.
		for (JSONObject g : t("goods")) {
			JSONArray products = g.optJSONArray("products");
			for (int i = 0; i < products.length(); i++) {
				if (id.equals(products.optJSONObject(i).optString("id"))) {
					return products.optJSONObject(i);
				}
			}
		}
		throw new Fail("商品不存在");
	}

	private void checkCount(String productId, int n) throws Fail {
		JSONObject p = product(productId);
		// Limit 0 or missing means no purchase limit.
		int limit = (int) num(goods(p.optString("goods_id")), "limitcount");
		// Checks run in this order: the count, the limit, then stock. With limit 3, a count of 4
		// fails with "此产品限购3件" before stock is looked at.
		require(n >= 1, "数量不能小于1");
		require(limit <= 0 || n <= limit, "此产品限购" + limit + "件");
		require(n <= num(p, "leftcount"), "抱歉，该规格库存不足！");
	}

	private JSONObject cartLine(String uid, String productId) {
		return t("cart").stream().filter(l -> uid.equals(l.optString("client_id")) && productId.equals(l.optString("product_id")))
				.findFirst().orElse(null);
	}

	private List<JSONObject> checked(Req r) throws Fail {
		return filter(mine("cart", r), l -> "1".equals(l.optString("checked")));
	}

	private double total(List<JSONObject> lines) throws Fail {
		double sum = 0;
		for (JSONObject l : lines) {
			// Each line costs its product's ruleprice times its buycount.
			sum += num(product(l.optString("product_id")), "ruleprice") * l.optInt("buycount");
		}
		return sum;
	}

	/** Cart lines grouped by shop, as the app's Cart / ChildItem read them. */
	private List<JSONObject> cartShops(List<JSONObject> lines) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject shop : t("shops")) {
			JSONArray items = new JSONArray();
			for (JSONObject l : lines) {
				JSONObject p = product(l.optString("product_id"));
				JSONObject g = goods(p.optString("goods_id"));
				if (shop.optString("id").equals(g.optString("shop_id"))) {
					// The line is only flagged, not refused, when its count exceeds the current
					// stock.
					boolean low = l.optInt("buycount") > num(p, "leftcount");
					items.put(new JSONObject().put("id", p.optString("id")).put("shop_id", shop.optString("id"))
							.put("name", g.optString("name")).put("imgurl", g.optString("imgurl"))
							.put("rulelist", p.optString("ruledesc")).put("ruleprice", p.optString("ruleprice"))
							.put("buycount", l.optString("buycount")).put("limitcount", g.optString("limitcount"))
							.put("tipdesc", low ? "库存不足" : "").put("tipcolor", low ? "#FF0000" : ""));
				}
			}
			// Shops follow the shops table order; a shop with no lines is left out, and so are
			// lines whose goods name no listed shop.
			if (items.length() > 0) {
				out.add(new JSONObject().put("shop_id", shop.optString("id")).put("shopname", shop.optString("name"))
						.put("promote_price", shop.optString("promote_price")).put("childItems", items));
			}
		}
		return out;
	}

	private JSONObject checkout(String uid) throws JSONException {
		// Made on first use with empty postage and coupon maps, keyed later by shop id.
		JSONObject co = find("checkouts", "client_id", uid);
		if (co == null) {
			t("checkouts").add(co = new JSONObject().put("client_id", uid).put("postage", new JSONObject()).put("coupon", new JSONObject()));
		}
		return co;
	}

	private JSONObject checkoutAddress(String uid) throws JSONException {
		List<JSONObject> mine = filter(t("addresses"), a -> uid.equals(a.optString("client_id")));
		String chosen = checkout(uid).optString("recvarea_id");
		// The address chosen by cart_recvarea_submit, else the one flagged default, else null.
		return mine.stream().filter(a -> chosen.equals(a.optString("id"))).findFirst()
				.orElse(mine.stream().filter(a -> "1".equals(a.optString("defaultflag"))).findFirst().orElse(null));
	}

	/** The user's coupons that the order's goods of this shop can use. */
	private List<JSONObject> usableCoupons(String uid, String shop) throws Exception {
		double goodsFee = 0;
		// Only the goods of this shop in the current order count toward minfee. Two lines of 2 ×
		// 30 give a fee of 60, so a coupon with minfee 50 passes and one with minfee 80 does not.
		for (JSONObject l : orderLines(uid)) {
			JSONObject p = product(l.optString("product_id"));
			if (shop.equals(goods(p.optString("goods_id")).optString("shop_id"))) {
				goodsFee += num(p, "ruleprice") * l.optInt("buycount");
			}
		}
		double fee = goodsFee;
		String today = now();
		List<JSONObject> out = new ArrayList<>();
		// A coupon with shop_id "0" can be used at any shop.
		for (JSONObject c : filter(t("coupons"), c -> uid.equals(c.optString("client_id")) && "0".equals(c.optString("useflag"))
				&& c.optString("exprietime").compareTo(today) > 0 && ("0".equals(c.optString("shop_id")) || shop.equals(c.optString("shop_id")))
				&& num(c, "minfee") <= fee)) {
			out.add(copy(c, "client_id"));
		}
		return out;
	}

	/** What the order being confirmed holds: the goods bought now (goods_product_buy), else the checked cart lines. */
	private List<JSONObject> orderLines(String uid) {
		// A buy-now line takes precedence; the checked cart lines count only when the user has
		// none.
		List<JSONObject> now = filter(t("buynow"), l -> uid.equals(l.optString("client_id")));
		return now.isEmpty() ? filter(t("cart"), l -> uid.equals(l.optString("client_id")) && "1".equals(l.optString("checked"))) : now;
	}

	/** The order's lines per shop with postage, coupon and amounts, as OrderShop reads them. */
	private List<JSONObject> orderShops(String uid) throws Exception {
		List<JSONObject> lines = orderLines(uid);
		JSONObject co = checkout(uid);
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject shop : cartShops(lines)) {
			String id = shop.optString("shop_id");
			double goodsFee = 0;
			int n = 0;
			JSONArray items = shop.getJSONArray("childItems");
			for (int i = 0; i < items.length(); i++) {
				goodsFee += num(items.getJSONObject(i), "ruleprice") * items.getJSONObject(i).optInt("buycount");
				n += items.getJSONObject(i).optInt("buycount");
			}
			// An unset or unknown postage choice falls back to the first postage in the table, so
			// that table must not be empty.
			JSONObject post = find("postages", "id", co.getJSONObject("postage").optString(id));
			post = post == null ? t("postages").get(0) : post;
			String code = co.getJSONObject("coupon").optString(id);
			// The stored coupon code is checked again; one no longer usable is dropped with no
			// error.
			JSONObject coupon = usableCoupons(uid, id).stream().filter(c -> code.equals(c.optString("code"))).findFirst().orElse(null);
			// Never below zero: goods 100 plus postage 10 minus a coupon of 120 gives 0.00.
			double pay = Math.max(0, goodsFee + num(post, "fee") - (coupon == null ? 0 : num(coupon, "affect")));
			out.add(shop.put("feegoods", money(goodsFee)).put("feepostage", money(num(post, "fee")))
					.put("postagename", post.optString("name")).put("postagedesc", post.optString("name") + " ￥" + money(num(post, "fee")))
					.put("couponcode", coupon == null ? "" : code)
					.put("coupondesc", coupon == null ? "未使用优惠券" : coupon.optString("couponname"))
					.put("feepayment", money(pay)).put("buycount", String.valueOf(n)));
		}
		return out;
	}

	/** Makes one bill per shop from the order's lines, takes them out of the cart (or buy now) and opens a payment. */
	private Object cartSubmit(Req r) throws Exception {
		String uid = r.uid();
		List<JSONObject> shops = orderShops(uid);
		require(!shops.isEmpty(), "请选择商品");
		JSONObject a = checkoutAddress(uid);
		require(a != null, "请选择收货地址");
		List<String> billIds = new ArrayList<>(), billcodes = new ArrayList<>();
		double total = 0;
		String date = now();
		for (JSONObject s : shops) {
			// Each shop gets its own bill id, and every bill line takes a further id.
			String id = nextId();
			JSONArray products = new JSONArray();
			JSONArray items = s.getJSONArray("childItems");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i), p = product(item.optString("id"));
				JSONObject g = goods(p.optString("goods_id"));
				int n = item.optInt("buycount");
				products.put(new JSONObject().put("id", nextId()).put("bill_id", id).put("goods_id", g.optString("id"))
						.put("goods_name", g.optString("name")).put("goods_imgurl", g.optString("imgurl")).put("skucode", p.optString("skucode"))
						.put("product_id", p.optString("id")).put("buycount", String.valueOf(n)).put("buyprice", p.optString("ruleprice"))
						.put("replytype", "").put("regdate", date).put("rulelist", p.optString("ruledesc")).put("ruledesc", p.optString("ruledesc")));
				// Stock falls and sales rise at submit time, before any payment.
				p.put("leftcount", String.valueOf((int) num(p, "leftcount") - n));
				g.put("sales", String.valueOf((int) num(g, "sales") + n));
			}
			// Bill code: the current time to the second as fourteen digits, followed by the bill
			// id.
			String billcode = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
			t("bills").add(new JSONObject().put("id", id).put("client_id", uid).put("shop_id", s.optString("shop_id"))
					.put("shopuser", s.optString("shopname")).put("statustype", "0").put("billcode", billcode)
					.put("feetotal", s.optString("feegoods")).put("feepostage", s.optString("feepostage"))
					.put("feepayment", s.optString("feepayment")).put("postagename", s.optString("postagename"))
					.put("recv_name", a.optString("name")).put("recv_phone", a.optString("phone"))
					.put("recv_address", a.optString("area_province") + a.optString("area_city") + a.optString("area_district") + a.optString("address"))
					.put("express_name", "").put("expresscode", "").put("logistics", "").put("replyflag", "0").put("regdate", date)
					.put("products", products));
			// Marks the user's coupons whose code is the one this shop's order used.
			for (JSONObject c : filter(t("coupons"), c -> uid.equals(c.optString("client_id")) && c.optString("code").equals(s.optString("couponcode")))) {
				c.put("useflag", "1");
			}
			billIds.add(id);
			billcodes.add(billcode);
			total += num(s, "feepayment");
		}
		// removeIf reports whether a buy-now line existed; only when none did are the checked cart
		// lines removed.
		if (!t("buynow").removeIf(l -> uid.equals(l.optString("client_id")))) {
			t("cart").removeIf(l -> uid.equals(l.optString("client_id")) && "1".equals(l.optString("checked")));
		}
		// Coupon choices are cleared; postage and address choices stay for the next order.
		checkout(uid).put("coupon", new JSONObject());
		r.msg = "订单提交成功";
		// One pay covers all the bills just made, for the sum of their feepayment.
		return new JSONObject().put("payid", newPay(uid, "bill", billIds, total, "订单支付：" + String.join(",", billcodes)));
	}

	private String newPay(String uid, String kind, List<String> billIds, double total, String content) throws JSONException {
		String id = nextId();
		// payflag 0 marks the pay unpaid. kind "bill" lists bill ids, and kind "recharge" lists
		// none.
		t("pays").add(new JSONObject().put("id", id).put("client_id", uid).put("kind", kind).put("bill_ids", String.join(",", billIds))
				.put("total_fee", money(total)).put("payflag", "0").put("paytype", "").put("content", content).put("regdate", now()));
		return id;
	}

	// ---- payments, orders, after-sales, reviews ----

	private void registerOrders() {
		services.put("pay_select_list", r -> {
			JSONObject pay = myPay(r, r.get("pay_id"));
			JSONArray types = new JSONArray();
			for (JSONObject ty : t("paytypes")) {
				// Each pay type gets a URL of the form base + "pay_" + type + "?pay_id=" + id.
				types.put(copy(ty).put("payurl", r.base + "pay_" + ty.optString("type") + "?pay_id=" + pay.optString("id")));
			}
			return new JSONObject().put("content", pay.optString("content")).put("total_fee", pay.optString("total_fee"))
					.put("childItems", types);
		});
		services.put("pay_weixin", r -> {
			JSONObject pay = myPay(r, r.get("pay_id"));
			// The prepay id is stored on the pay, and the trade below repeats it.
			pay.put("prepayid", "wx" + pay.optString("id") + Long.toHexString(random.nextLong()));
			JSONObject trade = new JSONObject().put("appid", sys.optString("weixin_appid")).put("partnerid", sys.optString("weixin_partnerid"))
					.put("prepayid", pay.optString("prepayid")).put("packageValue", "Sign=WXPay")
					.put("noncestr", Long.toHexString(random.nextLong())).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			// sign is taken over the trade's JSON text before the sign key is added.
			return arr(trade.put("sign", sign(trade.toString())));
		});
		services.put("pay_alipay", r -> {
			JSONObject pay = myPay(r, r.get("pay_id"));
			// Alipay order string in key="value" form, with sign taken over exactly this text.
			String order = "partner=\"" + sys.optString("alipay_partner") + "\"&out_trade_no=\"" + pay.optString("id") + "\"&subject=\""
					+ pay.optString("content") + "\"&total_fee=\"" + pay.optString("total_fee") + "\"";
			return arr(new JSONObject().put("alipaysign", order + "&sign=\"" + sign(order) + "\"&sign_type=\"RSA\""));
		});
		services.put("pay_account", r -> {
			JSONObject pay = find("pays", "id", r.get("pay_id"));
			// Only an unpaid pay of kind bill can be paid from the balance.
			require(pay != null && "0".equals(pay.optString("payflag")) && "bill".equals(pay.optString("kind")), "该订单不能用余额支付");
			JSONObject u = find("users", "id", pay.optString("client_id"));
			require(num(u, "feeaccount") >= num(pay, "total_fee"), "账户余额不足");
			// The balance charged is that of the user the pay belongs to; paytype 4 marks a
			// balance payment, and every bill of the pay becomes statustype 1.
			u.put("feeaccount", money(num(u, "feeaccount") - num(pay, "total_fee")));
			pay.put("payflag", "1").put("paytype", "4");
			for (String id : split(pay.optString("bill_ids"))) {
				find("bills", "id", id).put("statustype", "1");
			}
			r.msg = "支付成功";
			return null;
		});
		services.put("bill_client_pay", r -> {
			JSONObject b = myBill(r, r.get("id"));
			// Only an unpaid bill (statustype 0) can be paid this way; each call opens a new pay.
			require("0".equals(b.optString("statustype")), "该订单不是待付款订单");
			return new JSONObject().put("pay_id", newPay(r.uid(), "bill", List.of(b.optString("id")), num(b, "feepayment"),
					"订单支付：" + b.optString("billcode")));
		});
		services.put("client_feeaccount_pay", r -> {
			String fee = r.get("feeaccount");
			// Whole units with up to two decimals, at least 1: "1.5" passes, "0.99" and "1.234"
			// fail.
			require(fee.matches("\\d+(\\.\\d{1,2})?") && Double.parseDouble(fee) >= 1, "请输入不小于1的金额");
			return new JSONObject().put("pay_id", newPay(r.uid(), "recharge", List.of(), Double.parseDouble(fee), "账户充值"));
		});
		services.put("pay_list", r -> {
			List<JSONObject> out = new ArrayList<>();
			// Only recharge pays are listed, newest first.
			for (JSONObject p : newest(filter(mine("pays", r), p -> "recharge".equals(p.optString("kind"))))) {
				out.add(pick(p, "id", "paytype", "payflag", "regdate", "total_fee"));
			}
			return arr(out);
		});
		services.put("bill_list", r -> {
			// keytype 2, 3, 4 and 5 pick statustype 0, 1, 2 and 3, and keytype 5 also needs
			// replyflag 0. Any other keytype lists every bill.
			String state = Map.of("2", "0", "3", "1", "4", "2", "5", "3").get(r.get("keytype"));
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject b : newest(filter(mine("bills", r), b -> state == null
					|| state.equals(b.optString("statustype")) && (!"3".equals(state) || "0".equals(b.optString("replyflag")))))) {
				out.add(copy(b, "client_id"));
			}
			return page(out, r);
		});
		services.put("bill_get", r -> arr(copy(myBill(r, r.get("id")), "client_id")));
		services.put("bill_client_cancel", r -> {
			JSONObject b = myBill(r, r.get("id"));
			String state = b.optString("statustype");
			require("0".equals(state) || "1".equals(state), "该订单不能取消");
			// An unpaid bill becomes -2 and a paid one -1; only the unpaid case puts the stock
			// back.
			b.put("statustype", "0".equals(state) ? "-2" : "-1");
			if ("0".equals(state)) {
				JSONArray products = b.getJSONArray("products");
				for (int i = 0; i < products.length(); i++) {
					JSONObject p = product(products.getJSONObject(i).optString("product_id"));
					p.put("leftcount", String.valueOf((int) num(p, "leftcount") + products.getJSONObject(i).optInt("buycount")));
				}
			}
			r.msg = "取消成功";
			return null;
		});
		services.put("bill_client_confirm", r -> {
			JSONObject b = myBill(r, r.get("id"));
			// Only a bill in statustype 2 can be confirmed; it becomes 3, which reply_add and
			// reject_add accept.
			require("2".equals(b.optString("statustype")), "该订单不是待收货订单");
			b.put("statustype", "3").put("replyflag", "0");
			r.msg = "收货成功";
			return null;
		});
		services.put("bill_client_remove", r -> {
			JSONObject b = myBill(r, r.get("id"));
			// Only bills with statustype -2, 3, 10, 11 or 99 can be removed.
			require(Arrays.asList("-2", "3", "10", "11", "99").contains(b.optString("statustype")), "该订单不能删除");
			t("bills").remove(b);
			r.msg = "删除成功";
			return null;
		});
		services.put("reply_add", this::replyAdd);
		services.put("reject_add", this::rejectAdd);
		services.put("reject_list", r -> {
			String type = r.get("rejecttype");
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject x : newest(filter(mine("rejects", r), x -> type.isEmpty() || type.equals(x.optString("rejecttype"))))) {
				out.add(copy(x, "client_id"));
			}
			return page(out, r);
		});
		services.put("reject_exist", r -> {
			// myBill first checks that the bill is the user's.
			String bill = myBill(r, r.get("bill_id")).optString("id");
			JSONObject x = mine("rejects", r).stream().filter(o -> bill.equals(o.optString("bill_id"))).findFirst().orElse(null);
			require(x != null, "该订单没有售后信息");
			return new JSONObject().put("rejectId", x.optString("id"));
		});
		services.put("reject_get", r -> {
			JSONObject x = mine("rejects", r).stream().filter(o -> r.get("reject_id").equals(o.optString("id"))).findFirst().orElse(null);
			require(x != null, "售后信息不存在");
			return copy(x, "client_id");
		});
	}

	static List<JSONObject> newest(List<JSONObject> items) {
		// Sorts the given list in place by regdate, newest first, and returns that same list.
		items.sort((a, b) -> b.optString("regdate").compareTo(a.optString("regdate")));
		return items;
	}

	private static String sign(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		// Lower-case hex of the SHA-1 digest: 40 characters.
		for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private JSONObject myPay(Req r, String id) throws Fail {
		JSONObject pay = find("pays", "id", id);
		// The pay must exist and belong to the token's user; a paid pay is refused next.
		require(pay != null && pay.optString("client_id").equals(r.uid()), "支付信息不存在");
		require("0".equals(pay.optString("payflag")), "该订单已支付");
		return pay;
	}

	private JSONObject myBill(Req r, String id) throws Fail {
		JSONObject b = find("bills", "id", id);
		// A bill that is unknown or someone else's gives the same message.
		require(b != null && b.optString("client_id").equals(r.uid()), "订单不存在");
		return b;
	}

	/**
	 * First bill line whose field equals value; null when none does.
	 */
	private static JSONObject line(JSONObject bill, String key, String value) {
		JSONArray products = bill.optJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			if (value.equals(products.optJSONObject(i).optString(key))) {
				return products.optJSONObject(i);
			}
		}
		return null;
	}

	private static final String[] IMGS = { "imgurl0", "imgurl0big", "imgurl1", "imgurl1big", "imgurl2", "imgurl2big", "imgurl3", "imgurl3big" };

	/** jsonData = {"reply_data":[{bill_id, goods_id, content, goods_score, imgurl0..imgurl3big}]}: one review per goods. */
	private Object replyAdd(Req r) throws Exception {
		JSONObject u = r.user();
		JSONArray items;
		try {
			// Malformed jsonData or a missing reply_data array becomes a Fail instead of
			// error_code 1.
			items = new JSONObject(r.get("jsonData")).getJSONArray("reply_data");
		} catch (JSONException e) {
			throw new Fail("评价内容格式不正确");
		}
		require(items.length() > 0, "请填写评价");
		List<JSONObject> replies = new ArrayList<>(), bills = new ArrayList<>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			JSONObject b = myBill(r, item.optString("bill_id"));
			require("3".equals(b.optString("statustype")) && "0".equals(b.optString("replyflag")), "该订单不能评价");
			JSONObject line = line(b, "goods_id", item.optString("goods_id"));
			require(line != null, "商品不在该订单中");
			// A missing goods_score counts as 10.
			String score = item.optString("goods_score", "10");
			require(Arrays.asList("10", "5", "0").contains(score), "请选择评分");
			JSONObject reply = pick(item, IMGS).put("id", nextId()).put("goods_id", line.optString("goods_id")).put("bill_id", b.optString("id"))
					.put("client_id", u.optString("id")).put("nickname", u.optString("nickname")).put("avatar", u.optString("avatar"))
					.put("replytype", score).put("content", item.optString("content")).put("regdate", now());
			replies.add(reply);
			bills.add(b);
			line.put("replytype", score);
		}
		// Replies are stored, and bills flagged, only after every item has passed. One bill may
		// appear in several items.
		t("replies").addAll(replies);
		for (JSONObject b : bills) {
			// statustype 99 means reviewed, so bill_client_remove will accept it.
			b.put("replyflag", "1").put("statustype", "99");
		}
		r.msg = "添加成功";
		return null;
	}

	/** productid = the chosen bill lines' ids, comma-joined; rejecttype 1 退货, 2 换货, 3 维修. */
	private Object rejectAdd(Req r) throws Exception {
		JSONObject b = myBill(r, r.get("bill_id"));
		// After-sales is open to bills in statustype 1, 2 or 3, and only once per bill.
		require(Arrays.asList("1", "2", "3").contains(b.optString("statustype")), "该订单不能申请售后");
		require(mine("rejects", r).stream().noneMatch(x -> b.optString("id").equals(x.optString("bill_id"))), "该订单已申请售后");
		String label = Map.of("1", "退货", "2", "换货", "3", "维修").get(r.get("rejecttype"));
		require(label != null, "售后类型不正确");
		require(!split(r.get("productid")).isEmpty(), "请选择产品!");
		require(!r.get("rejectsubject").isEmpty(), "请选择原因");
		require(!r.get("rejectcontent").isEmpty(), "请输入理由");
		JSONArray childs = new JSONArray();
		double price = 0;
		int n = 0;
		for (String id : split(r.get("productid"))) {
			JSONObject line = line(b, "id", id);
			require(line != null, "商品不在该订单中");
			childs.put(pick(line, "goods_id", "goods_name", "goods_imgurl", "buyprice", "buycount", "rulelist"));
			// rejectprice sums buyprice × buycount over the chosen lines: 2 × 15.5 plus 1 × 9
			// gives 40.00.
			price += num(line, "buyprice") * line.optInt("buycount");
			n += line.optInt("buycount");
		}
		JSONObject x = new JSONObject();
		for (String k : IMGS) {
			x.put(k, r.get(k));
		}
		t("rejects").add(x.put("id", nextId()).put("client_id", r.uid()).put("bill_id", b.optString("id")).put("billcode", b.optString("billcode"))
				.put("rejecttype", r.get("rejecttype")).put("rejectsubject", r.get("rejectsubject")).put("rejectcontent", r.get("rejectcontent"))
				.put("servicetypecontent", label).put("servicecontent", "").put("shop_name", b.optString("shopuser"))
				.put("totalcount", String.valueOf(n)).put("totalfee", b.optString("feepayment")).put("feepayment", b.optString("feepayment"))
				.put("rejectprice", money(price)).put("regdate", now()).put("childItems", childs));
		// statustype 9 ends both the after-sales and the review options for this bill.
		b.put("statustype", "9");
		r.msg = "申请成功,等待客服审核";
		return null;
	}

	// ---- the user's own lists ----

	private void registerMine() {
		services.put("notice_list", r -> {
			List<JSONObject> out = new ArrayList<>();
			// Notices come newest first; looktype 1 counts as unread in notice_count and userOut.
			for (JSONObject n : newest(mine("notices", r))) {
				out.add(copy(n, "client_id"));
			}
			return page(out, r);
		});
		services.put("notice_looktype_save", r -> {
			List<String> ids = split(r.get("idList"));
			require(!ids.isEmpty(), "无未读消息");
			for (JSONObject n : filter(mine("notices", r), n -> ids.contains(n.optString("id")))) {
				// looktype takes the value sent, so the same call can mark notices read or unread.
				n.put("looktype", r.get("looktype"));
			}
			return null;
		});
		services.put("notice_remove", r -> {
			List<String> ids = split(r.get("idList"));
			require(!ids.isEmpty(), "消息列表为空");
			t("notices").removeAll(filter(mine("notices", r), n -> ids.contains(n.optString("id"))));
			r.msg = "删除成功";
			return null;
		});
		services.put("notice_count", r -> {
			int n = filter(mine("notices", r), x -> "1".equals(x.optString("looktype"))).size();
			r.msg = "您有" + n + "条未读消息";
			return new JSONObject().put("count", String.valueOf(n));
		});
		services.put("love_add", r -> {
			// An empty keytype means 1, the goods kind.
			String type = r.get("keytype").isEmpty() ? "1" : r.get("keytype");
			// The goods must exist, whatever keytype is sent.
			goods(r.get("keyid"));
			require(love(r.uid(), type, r.get("keyid")) == null, "已经关注过了");
			t("loves").add(new JSONObject().put("id", nextId()).put("client_id", r.uid()).put("keytype", type)
					.put("keyid", r.get("keyid")).put("regdate", now()));
			r.msg = "关注成功";
			return null;
		});
		services.put("love_remove", r -> {
			String type = r.get("keytype").isEmpty() ? "1" : r.get("keytype");
			List<String> ids = split(r.get("idList"));
			// idList holds keyids (goods ids), not love record ids.
			List<JSONObject> gone = filter(mine("loves", r), l -> type.equals(l.optString("keytype")) && ids.contains(l.optString("keyid")));
			require(!gone.isEmpty(), "没有关注该商品");
			t("loves").removeAll(gone);
			r.msg = "已取消关注";
			return null;
		});
		services.put("love_goods_list", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject l : newest(filter(mine("loves", r), l -> "1".equals(l.optString("keytype"))))) {
				JSONObject g = find("goods", "id", l.optString("keyid"));
				if (g != null) {
					// id is the love record's id, and goods_id is the goods'. Loves whose goods no
					// longer exist are skipped.
					out.add(pick(g, "name", "imgurl", "price", "marketprice").put("id", l.optString("id"))
							.put("goods_id", g.optString("id")).put("regdate", l.optString("regdate")));
				}
			}
			return page(out, r);
		});
		services.put("log_score_list", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject x : newest(mine("scores", r))) {
				out.add(copy(x, "client_id"));
			}
			return page(out, r);
		});
		services.put("share_list", r -> {
			String uid = r.uid();
			List<JSONObject> out = new ArrayList<>();
			// Users who registered with this user's id as from_id.
			for (JSONObject u : newest(filter(t("users"), u -> uid.equals(u.optString("from_id"))))) {
				out.add(pick(u, "id", "nickname", "avatar", "regdate"));
			}
			return page(out, r);
		});
		services.put("coupon_list", r -> {
			String today = now(), kt = r.get("keytype");
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : mine("coupons", r)) {
				boolean used = "1".equals(c.optString("useflag")), expired = c.optString("exprietime").compareTo(today) <= 0;
				// keytype 1 lists usable coupons, 2 used ones, 3 unused but expired ones, and 4
				// all of them; any other keytype lists none.
				if ("1".equals(kt) && !used && !expired || "2".equals(kt) && used || "3".equals(kt) && !used && expired || "4".equals(kt)) {
					out.add(copy(c, "client_id"));
				}
			}
			return page(out, r);
		});
		services.put("advice_add", r -> {
			require(!r.get("content").isEmpty(), "请输入反馈内容");
			t("advices").add(new JSONObject().put("id", nextId()).put("client_id", r.uid()).put("content", r.get("content")).put("regdate", now()));
			r.msg = "提交成功";
			return null;
		});
		services.put("recvarea_list", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject a : mine("addresses", r)) {
				out.add(copy(a, "client_id"));
			}
			return arr(out);
		});
		services.put("recvarea_get", r -> arr(copy(myAddress(r, r.get("id")), "client_id")));
		services.put("recvarea_add", r -> {
			JSONObject a = new JSONObject().put("id", nextId()).put("client_id", r.uid())
					.put("defaultflag", mine("addresses", r).isEmpty() ? "1" : "0");
			t("addresses").add(fillAddress(r, a));
			r.msg = "添加成功";
			return arr(copy(a, "client_id"));
		});
		services.put("recvarea_save", r -> {
			fillAddress(r, myAddress(r, r.get("id")));
			r.msg = "保存成功";
			return null;
		});
		services.put("recvarea_default", r -> {
			JSONObject a = myAddress(r, r.get("id"));
			for (JSONObject x : mine("addresses", r)) {
				// Compared by identity, so exactly the chosen record ends up as the default.
				x.put("defaultflag", x == a ? "1" : "0");
			}
			r.msg = "设置成功";
			return null;
		});
		services.put("recvarea_remove", r -> {
			JSONObject a = myAddress(r, r.get("id"));
			t("addresses").remove(a);
			List<JSONObject> rest = mine("addresses", r);
			// Removing the default address makes the first remaining one the default.
			if ("1".equals(a.optString("defaultflag")) && !rest.isEmpty()) {
				rest.get(0).put("defaultflag", "1");
			}
			r.msg = "删除成功";
			return null;
		});
	}

	private JSONObject love(String uid, String keytype, String keyid) {
		return t("loves").stream().filter(l -> uid.equals(l.optString("client_id")) && keytype.equals(l.optString("keytype"))
				&& keyid.equals(l.optString("keyid"))).findFirst().orElse(null);
	}

	private JSONObject myAddress(Req r, String id) throws Fail {
		JSONObject a = find("addresses", "id", id);
		require(a != null && a.optString("client_id").equals(r.uid()), "收货地址不存在");
		return a;
	}

	private static JSONObject fillAddress(Req r, JSONObject a) throws Exception {
		for (String k : new String[] { "name", "phone", "area_province", "area_city", "area_district", "address" }) {
			// The six fields are required; zipcode and typename may be empty.
			require(!r.get(k).isEmpty(), "请填写完整的收货信息");
			a.put(k, r.get(k));
		}
		return a.put("zipcode", r.get("zipcode")).put("typename", r.get("typename"));
	}
}
