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

public class Shop {
	static final int PAGE = 20;
	private static final String[] USER = { "id", "username", "nickname", "avatar", "sex", "age", "realname", "authcode",
			"authtype", "bindflag", "formalflag", "feeaccount", "score", "viptype", "vipenddate" };

	private final JSONObject sys;
	private final JSONObject dic;
	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>(); // token -> user id
	private final Map<String, String> codes = new HashMap<>(); // phone -> verification code
	private final Map<String, String> temps = new HashMap<>(); // temp_token -> phone
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, Map<String, String>> last = new HashMap<>();
	private final Map<String, Service> services = new HashMap<>();
	private final Random random = new Random();
	private final String self;
	private int ids = 1000;

	interface Service {
		Object run(Req r) throws Exception;
	}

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
		final Map<String, String> p;
		final Map<String, byte[]> files;
		final String base, host;
		String msg = "操作成功";

		Req(Map<String, String> p, Map<String, byte[]> files, String base, String host) {
			this.p = p;
			this.files = files;
			this.base = base;
			this.host = host;
		}

		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v.trim();
		}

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
		String text = Files.readString(seedFile(), StandardCharsets.UTF_8).replace("${base}", self);
		JSONObject seed = new JSONObject(text);
		sys = seed.getJSONObject("sys");
		dic = seed.getJSONObject("dic");
		for (Iterator<String> it = seed.keys(); it.hasNext();) {
			String key = it.next();
			if (seed.get(key) instanceof JSONArray) {
				JSONArray a = seed.getJSONArray(key);
				for (int i = 0; i < a.length(); i++) {
					t(key).add(a.getJSONObject(i));
				}
			}
		}
		register();
	}

	private static Path seedFile() {
		for (String p : new String[] { "stubs/shop-server/seed.json", "../stubs/shop-server/seed.json", "seed.json" }) {
			if (Files.exists(Path.of(p))) {
				return Path.of(p);
			}
		}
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

	// ---- dispatch ----

	JSONObject call(String service, Map<String, String> params, Map<String, byte[]> uploads, String base, String host)
			throws JSONException {
		last.put(service, params);
		Req r = new Req(params, uploads, base, host);
		JSONObject reply = new JSONObject();
		Service s = services.get(service);
		try {
			if (s == null) {
				throw new Fail("未知的服务：" + service);
			}
			Object infor = s.run(r);
			reply.put("success", true).put("msg", r.msg).put("error_code", 0);
			if (infor != null) {
				reply.put("infor", infor);
			}
		} catch (Fail f) {
			reply.put("success", false).put("msg", f.getMessage()).put("error_code", f.code);
		} catch (Exception e) {
			e.printStackTrace();
			reply.put("success", false).put("msg", "服务器错误：" + e).put("error_code", 1);
		}
		return reply;
	}

	private void register() {
		services.put("init", this::init);
		services.put("ad_list", r -> arr(t("ads")));
		services.put("client_login", this::clientLogin);
		services.put("client_get", r -> arr(userOut(r.user(), r.get("token"))));
	}

	// ---- helpers ----

	List<JSONObject> t(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	JSONObject find(String table, String key, String value) {
		return t(table).stream().filter(o -> o.optString(key).equals(value)).findFirst().orElse(null);
	}

	List<JSONObject> mine(String table, Req r) throws Fail {
		String uid = r.uid();
		return t(table).stream().filter(o -> uid.equals(o.optString("client_id"))).collect(Collectors.toList());
	}

	static JSONArray arr(Collection<?> items) {
		JSONArray a = new JSONArray();
		items.forEach(a::put);
		return a;
	}

	static JSONArray arr(Object one) {
		return new JSONArray().put(one);
	}

	static JSONObject copy(JSONObject o, String... skip) throws JSONException {
		JSONObject c = new JSONObject(o.toString());
		for (String k : skip) {
			c.remove(k);
		}
		return c;
	}

	static JSONObject pick(JSONObject o, String... keys) throws JSONException {
		JSONObject c = new JSONObject();
		for (String k : keys) {
			c.put(k, o.optString(k));
		}
		return c;
	}

	/** One page of items as {totalCount, listItems}. */
	static JSONObject page(List<?> items, Req r) throws JSONException {
		int from = Math.min(items.size(), (r.page() - 1) * PAGE);
		return new JSONObject().put("totalCount", items.size())
				.put("listItems", arr(items.subList(from, Math.min(items.size(), from + PAGE))));
	}

	static double num(JSONObject o, String key) {
		try {
			return Double.parseDouble(o.optString(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	String nextId() {
		return String.valueOf(++ids);
	}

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
		JSONObject info = copy(sys, "weixin_appid");
		info.put("sys_web_service", r.base);
		return arr(info);
	}

	// ---- accounts ----

	private JSONObject userOut(JSONObject u, String token) throws JSONException {
		JSONObject o = pick(u, USER);
		String id = u.optString("id");
		o.put("token", token).put("sid", token);
		o.put("shareCount", String.valueOf(filter(t("users"), x -> id.equals(x.optString("from_id"))).size()));
		o.put("unreadNoticeCount", String.valueOf(
				filter(t("notices"), n -> id.equals(n.optString("client_id")) && "1".equals(n.optString("looktype"))).size()));
		o.put("unuseCouponCount", String.valueOf(filter(t("coupons"), c -> id.equals(c.optString("client_id"))
				&& "0".equals(c.optString("useflag")) && c.optString("exprietime").compareTo(now()) > 0).size()));
		return o;
	}

	private String login(JSONObject u) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(token, u.optString("id"));
		return token;
	}

	private Object clientLogin(Req r) throws Exception {
		JSONObject u;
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
			if (r.get("limit").isEmpty() || r.get("limit").equals(u.optString("id"))) {
				return u;
			}
		}
		JSONObject u = new JSONObject().put("id", nextId()).put("username", "").put("password", "")
				.put("nickname", r.get("nickname")).put("avatar", r.get("avatar")).put("sex", r.get("sex"))
				.put("age", r.get("age")).put("realname", "").put("authcode", "").put("authtype", "1").put("bindflag", "0")
				.put("formalflag", "1").put("feeaccount", "0.00").put("score", "0").put("viptype", "0").put("vipenddate", "")
				.put("from_id", "").put("regdate", now()).put("binds", new JSONObject().put(plat, uid));
		t("users").add(u);
		return u;
	}
}
