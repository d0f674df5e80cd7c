/*
 * Builds every request the app sends to the shop web service as static one-shot calls: each method
 * picks a service name, forms the request URL, fills a HashMap of string parameters and hands a
 * single task to the WFNetWorker the caller passes in. Most URLs come from getFullURL, which
 * appends the service name to the base address held in the application's system init info. init
 * instead uses a fixed base that a system property can replace, and the two payment methods use a
 * URL supplied by the caller. Where no dedicated task class is used, an anonymous BaseTask or
 * WFNetTask overrides parse to choose which model is built from the reply JSON. None of the
 * request methods returns the reply, and thirdSave's boolean only says whether it handed a request
 * over. Shared state is limited to the static taskID counter, the application-wide init info and
 * the values thirdSave reads from WFSP.
 */
package com.jaltetro.shop;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jaltetro.shop.model.CartGet;
import com.jaltetro.shop.model.CartGetCount;
import com.jaltetro.shop.model.CartOrder;
import com.jaltetro.shop.model.ImgUrl;
import com.jaltetro.shop.model.PayList;
import com.jaltetro.shop.model.Payid;
import com.jaltetro.shop.model.Recharge;
import com.jaltetro.shop.model.RejectBills;
import com.jaltetro.shop.model.RejectId;
import com.jaltetro.shop.model.ThirdType;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFNetWorker;
import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;
import whb.framework.util.WFSP;

/**
 * Holds no instance state: every field and method is static, so callers use the class directly and
 * supply their own WFNetWorker for each call.
 */
public class BaseNetService {
	private static final String TAG = "BaseNetService";
	/**
	 * Shared counter behind getTaskID, starting at 1. Because it is static, every caller in the
	 * process draws from the same sequence.
	 */
	private static int taskID = 1;

	/**
	 * Increments before returning, so the first call yields 2, the next 3, and so on, and 1 is
	 * never handed out. Past Integer.MAX_VALUE the int wraps around to Integer.MIN_VALUE, as Java
	 * int arithmetic does.
	 */
	public static int getTaskID() {
		taskID++;
		return taskID;
	}

	/**
	 * Joins the base web-service address from the application's system init info with the service
	 * name by plain concatenation and adds no separator. A base ending in a slash plus goods_list
	 * gives that base followed directly by goods_list, so the base must already end with whatever
	 * separator the server expects. Every request builder here except init, getWeiXinPay and
	 * getAlipy gets its URL this way, so those builders rely on the init info being available when
	 * they run.
	 */
	public static String getFullURL(String serviceName) {
		return BaseApplication.getInstance().getSysInitInfo()
				.getSys_web_service() + serviceName;
	}

	/**
	 * Sends the installed version name and a device identifier to the init service. The task still
	 * receives init as its service name, even though the URL is built without getFullURL.
	 */
	public static void init(Context mContext, WFNetWorker netWorker) {
		String serviceName = "init";
		// init uses a fixed address instead of getFullURL because getFullURL reads the base
		// address from the system init info. Building this URL does not depend on that info being
		// present.
		// The system property shop.server, when set, replaces that fixed base address.
		String requestURL = System.getProperty("shop.server", "https://shop.example/index.php/Webservice/Index/") + "init";
		HashMap<String, String> params = new HashMap<String, String>();
		// The version falls back to 1.0.0 when reading the version name throws. This catch takes
		// any Exception. client_login and client_repeat_check catch only
		// PackageManager.NameNotFoundException, so other failures there propagate to their
		// callers.
		String lastloginversion = "1.0.0";
		try {
			lastloginversion = WFFunc.getAppVersionName(mContext);
		} catch (Exception e) {
		}
		// The property value is joined to init with nothing in between, so a replacement base
		// address set through shop.server needs its own trailing separator.
		params.put("lastloginversion", lastloginversion);
		params.put("device_sn", WFFunc.getDeviceID(mContext));
		netWorker.executeTask(new InitTask(serviceName, requestURL, params));
	}

	/**
	 * Requests a URL supplied by the caller and uses it verbatim: nothing is appended and
	 * getFullURL is not consulted, so the caller must pass a complete address. The service name is
	 * empty and the parameter map is empty but not null, so the task gets no form fields from this
	 * method.
	 */
	public static void getWeiXinPay(WFNetWorker netWorker, String url) {
		String serviceName = "";
		HashMap<String, String> params = new HashMap<String, String>();
		netWorker.executeTask(new WeixinTradeTask(serviceName, url, params));
	}

	/**
	 * Same shape as getWeiXinPay: caller-supplied full URL, empty service name, no parameters, and
	 * the reply is parsed as a list of AlipayTrade.
	 */
	public static void getAlipy(WFNetWorker netWorker, String url) {
		String serviceName = "";
		HashMap<String, String> params = new HashMap<String, String>();
		netWorker.executeTask(new AlipayTradeTask(serviceName, url, params));
	}

	// 获取数据字典列表
	public static void getDicList(WFNetWorker netWorker, String tableName) {
		// tableName selects which dictionary the dic_list service returns. The value is forwarded
		// without checks, and because a HashMap accepts null values, a null name reaches the task
		// as given.
		String serviceName = "dic_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tableName", tableName);
		netWorker.executeTask(new DicListTask(serviceName, requestURL, params));
	}

	// 获取商品评论列表
	public static void getreplyList(WFNetWorker netWorker, String goodsid,
			String keytype, String page) {
		// Sends goods_id, keytype and page, all as strings from the caller. page arrives already
		// formatted as text, so page numbering is decided entirely by the callers.
		String serviceName = "goods_reply_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goodsid);
		params.put("keytype", keytype);
		params.put("page", page);
		netWorker.executeTask(new GoodsReplyListTask(serviceName, requestURL, params));
	}

	// 获取广告列表
	public static void getAdList(WFNetWorker netWorker) {
		// Takes no filter and leaves the map empty, so only the service name in the URL determines
		// what ad_list returns.
		String serviceName = "ad_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		netWorker.executeTask(new AdListTask(serviceName, requestURL, params));
	}

	// 获取商品列表
	public static void getBlog_list(WFNetWorker netWorker, String keytype,
			String keyid, String orderby, String page) {
		// Calls goods_list and parses entries as Product. All four filters are sent as strings,
		// exactly as given.
		String serviceName = "goods_list";
		String requestURL = getFullURL(serviceName);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("orderby", orderby);
		params.put("page", page);
		netWorker.executeTask(new GoodsListTask(serviceName, requestURL, params));
	}

	// 获取会买对货列表
	public static void getHmsGoodsList(WFNetWorker netWorker, String page) {
		// Uses the hms_goods_list service, and each entry is built as SHTuijian.
		String serviceName = "hms_goods_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		netWorker.executeTask(new HmsGoodsListTask(serviceName, requestURL, params));
	}

	// 获取商品详情
	public static void getBlog(WFNetWorker netWorker, String id) {
		// The service is goods_get and the reply is a list of Product, even though the method is named
		// getBlog.
		String serviceName = "goods_get";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		netWorker.executeTask(new GoodsGetTask(serviceName, requestURL, params));
	}

	// 获取商品图片列表
	public static void getImgList(WFNetWorker netWorker, String goodsid) {
		// Uses the same goods_id key as getreplyList, while getBlog sends its id under the plain
		// key id.
		String serviceName = "img_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goodsid);
		netWorker.executeTask(new ImgListTask(serviceName, requestURL, params));
	}

	// 品牌精选列表
	public static void getBrandList(WFNetWorker netWorker, String page) {
		// Sends only page. brand_list uses the same service with more fields and a different reply
		// model.
		String serviceName = "brand_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		netWorker.executeTask(new BrandListTask(serviceName, requestURL, params));
	}

	// 商品立即购买
	public static void goodsBuy(WFNetWorker netWorker, String product_id,
			String buycount) {
		// Sends the same two keys as cartAdd, product_id and buycount, but to goods_product_buy
		// instead of cart_add. Both replies are kept only as a WFResponse.
		String serviceName = "goods_product_buy";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("product_id", product_id);
		params.put("buycount", buycount);
		// The anonymous BaseTask subclass exists only to override parse, which wraps the reply's
		// JSONObject in a WFResponse. The other anonymous tasks in this class follow the same
		// pattern and differ only in the model they construct, such as CartOrder, Payid or
		// Recharge. Any exception thrown while building the model leaves parse through its throws
		// clause.
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 添加爱心
	public static void addLove(WFNetWorker netWorker, String userid,
			String keyid, String keytype) {
		// Sends keyid and keytype to love_add. removeLove sends the same keytype but places its id
		// under idList instead of keyid.
		String serviceName = "love_add";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyid", keyid);
		params.put("keytype", keytype);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 移除爱心
	public static void removeLove(WFNetWorker netWorker, String keytype,
			String keyid) {
		String serviceName = "love_remove";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		// The keyid argument goes out under the key idList, the key that notice_remove and
		// notice_looktype_save also use, not under keyid as in addLove.
		params.put("idList", keyid);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 获取购物车购买
	public static void addCartOrder(WFNetWorker netWorker) {
		// Sends no parameters to cart_checkout, and the anonymous task's parse turns the reply
		// into a CartOrder.
		String serviceName = "cart_checkout";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public CartOrder parse(JSONObject jsonObject) throws Exception {
				return new CartOrder(jsonObject);
			}
		});
	}

	// 优惠券列表信息
	public static void getCouponCartList(WFNetWorker netWorker,
			String shop_id, String page) {
		// shop_id scopes the coupon list and page selects the page. getCartCouponList, by
		// contrast, calls cart_coupon_list and sends only shop_id.
		String serviceName = "coupon_cart_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("shop_id", shop_id);
		params.put("page", page);
		netWorker.executeTask(new CouponCartListTask(serviceName, requestURL, params));
	}

	// 保存优惠券
	public static void saveCoupon(WFNetWorker netWorker, String shop_id,
			String couponcode) {
		// Submits one couponcode for one shop_id to coupon_cart_save. The reply is kept as a plain
		// WFResponse, with no model built from it.
		String serviceName = "coupon_cart_save";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("shop_id", shop_id);
		params.put("couponcode", couponcode);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 保存邮寄方式
	public static void savePostage(WFNetWorker netWorker, String shop_id,
			String postage_id) {
		// Each call carries a single pair of shop_id and postage_id, keyed by shop in the same way
		// as saveCoupon and getPostList.
		String serviceName = "cart_postage_submit";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("shop_id", shop_id);
		params.put("postage_id", postage_id);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 获取邮寄方式列表
	public static void getPostList(WFNetWorker netWorker, String shop_id,
			String page) {
		// Sends shop_id and page to postage_list. These are the same two keys getCouponCartList
		// sends to its own service.
		String serviceName = "postage_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("shop_id", shop_id);
		params.put("page", page);
		netWorker.executeTask(new PostageListTask(serviceName, requestURL, params));
	}

	// 保存商品寄送信息地址
	public static void saveRecvarea(WFNetWorker netWorker, String recvarea_id) {
		// Sends only recvarea_id. The other address calls, getAddressById, recvarea_save,
		// recvarea_default and recvarea_remove, name their address under the plain key id instead.
		String serviceName = "cart_recvarea_submit";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("recvarea_id", recvarea_id);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 地址获取
	public static void getAddressById(WFNetWorker netWorker, String id) {
		// Sends the id under the plain key id to recvarea_get, as recvarea_save, recvarea_default
		// and recvarea_remove do.
		String serviceName = "recvarea_get";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		netWorker.executeTask(new RecvareaGetTask(serviceName, requestURL, params));
	}

	// 订单提交
	// cart_submit
	public static void orderSubmit(WFNetWorker netWorker) {
		// Sends no parameters to cart_submit and parses the reply into a Payid instead of a plain
		// WFResponse.
		String serviceName = "cart_submit";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public Payid parse(JSONObject jsonObject) throws Exception {
				return new Payid(jsonObject);
			}
		});
	}

	// 订单支付选择
	public static void getPayList(WFNetWorker netWorker, String payid) {
		// The payid argument is sent under the key pay_id, and the reply is parsed into a PayList.
		// pay_list sends nothing and uses its own task.
		String serviceName = "pay_select_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pay_id", payid);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public PayList parse(JSONObject jsonObject) throws Exception {
				return new PayList(jsonObject);
			}
		});
	}

	// 访问购物车列表
	public static void getCartList(WFNetWorker netWorker) {
		// Sends an empty map to cart_list and leaves the reply to CartListTask.
		String serviceName = "cart_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		netWorker.executeTask(new CartListTask(serviceName, requestURL, params));
	}

	// 添加商品到购物车
	public static void cartAdd(WFNetWorker netWorker, String productid,
			String buycount) {
		// Adds one product by product_id with a buycount, both passed as text. The count is not
		// checked or converted here.
		String serviceName = "cart_add";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("product_id", productid);
		params.put("buycount", buycount);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 价格计算
	public static void cartSaveoperate(WFNetWorker netWorker, String idlist,
			String number) {
		// Despite the method name, this calls cart_price_get. idlist and number are sent as given,
		// and the reply becomes a CartGet, the same model that cartGet builds.
		String serviceName = "cart_price_get";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("idlist", idlist);
		params.put("number", number);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public CartGet parse(JSONObject jsonObject) throws Exception {
				return new CartGet(jsonObject);
			}
		});
	}

	// 获取购物车商品数量
	public static void getBuyCount(WFNetWorker netWorker) {
		// Sends no parameters and parses the reply into a CartGetCount rather than a plain
		// WFResponse.
		String serviceName = "cart_buycount_get";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public CartGetCount parse(JSONObject jsonObject) throws Exception {
				return new CartGetCount(jsonObject);
			}
		});
	}

	// 清空购物车
	public static void clearCrat(WFNetWorker netWorker) {
		// Sends an empty map to cart_clear, so no item is named in the request.
		String serviceName = "cart_clear";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();

		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 删除选中的的商品信息从购物车
	public static void deleteCrat(WFNetWorker netWorker, String productid) {
		// Removes by product_id, the same key that cartAdd and goodsBuy use for the product.
		String serviceName = "cart_remove";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("product_id", productid);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});

	}

	// 获取购物车信息
	public static void cartGet(WFNetWorker netWorker, String token) {
		// Sends an empty map to cart_get and parses a CartGet, the same model that cartSaveoperate
		// produces from cart_price_get.
		String serviceName = "cart_get";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();

		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public CartGet parse(JSONObject jsonObject) throws Exception {
				return new CartGet(jsonObject);
			}
		});

	}

	// 验证是否允许购买产品
	public static void limitVerify(WFNetWorker netWorker, String token,
			String id, String buycount) {
		// Sends id and buycount to limit_verify. Only a WFResponse is built from the reply.
		String serviceName = "limit_verify";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("buycount", buycount);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 用户登陆
	public static void client_login(Context mContext, WFNetWorker netWorker,
			String username, String password, String keytype, String plattype,
			String uid, String avatar, String nickname, String sex, String age,
			String limit, String unionid) {
		// The map carries thirteen fields: the eleven string arguments under their own names, plus
		// devicetype fixed at 2 and lastloginversion taken from the context.
		String serviceName = "client_login";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		params.put("keytype", keytype);
		params.put("devicetype", "2");
		params.put("plattype", plattype);
		// Only PackageManager.NameNotFoundException is caught here. Any other exception from
		// getAppVersionName propagates out of this method, and no task is sent.
		String lastloginversion = "1.0.0";
		try {
			lastloginversion = WFFunc.getAppVersionName(mContext);
		} catch (PackageManager.NameNotFoundException e) {
		}
		params.put("lastloginversion", lastloginversion);
		params.put("uid", uid);
		params.put("avatar", avatar);
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("age", age);
		params.put("limit", limit);
		params.put("unionid", unionid);
		netWorker.executeTask(new ClientLoginTask(serviceName, requestURL, params));
	}

	public static void client_verify(WFNetWorker netWorker, String keytype,
			String username) {
		// Sends username and keytype to client_verify and keeps the reply as a WFResponse.
		String serviceName = "client_verify";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("keytype", keytype);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 获取验证码接口
	public static void code_get(WFNetWorker netWorker, String username) {
		// Sends only username. code_verify sends the same username key together with code.
		String serviceName = "code_get";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 创建账户接口
	public static void client_add(WFNetWorker netWorker, String temp_token,
			String username, String password, String from_id, String nickname,
			String sex, String age) {
		// Builds the task from WFNetTask directly rather than BaseTask, as password_reset also
		// does. The token key is included with an empty value next to temp_token.
		String serviceName = "client_add";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("temp_token", temp_token);
		params.put("username", username);
		params.put("token", "");
		params.put("password", password);
		params.put("from_id", from_id);
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("age", age);
		netWorker.executeTask(new WFNetTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 文件上传接口
	// file_upload
	public static void file_upload(WFNetWorker netWorker, String keytype,
			String keyid, String duration, String orderby, String content,
			String temp_file) {
		// Text fields and the file are kept in separate maps. params holds keytype, keyid,
		// duration, orderby and content, while files holds one entry under temp_file. Both maps go
		// to the four-argument BaseTask constructor.
		String serviceName = "file_upload";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("duration", duration);
		params.put("orderby", orderby);
		params.put("content", content);
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("temp_file", temp_file);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params,
				files) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 图片上传
	public static void img_upload(WFNetWorker netWorker,String temp_file) {
		// The parameter map stays empty, so the only payload is the temp_file entry in files. The
		// reply becomes an ImgUrl.
		String serviceName = "img_upload";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("temp_file", temp_file);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params,
				files) {
			@Override
			public ImgUrl parse(JSONObject jsonObject) throws Exception {
				return new ImgUrl(jsonObject);
			}
		});
	}

	// 忘记密码，重置密码接口
	public static void password_reset(WFNetWorker netWorker,
			String temp_token, String new_password, String keytype) {
		// Unlike password_save, which sends old_password, this sends temp_token with new_password
		// and keytype, and it builds a WFNetTask rather than a BaseTask.
		String serviceName = "client_password_reset";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("temp_token", temp_token);
		params.put("new_password", new_password);
		params.put("keytype", keytype);
		netWorker.executeTask(new WFNetTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 验证码检查
	public static void code_verify(WFNetWorker netWorker, String username,
			String code) {
		// Sends username and code, and leaves the reply to CodeVerifyTask.
		String serviceName = "code_verify";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("code", code);
		netWorker.executeTask(new CodeVerifyTask(serviceName, requestURL, params));
	}

	// 保存客户端推送设备信息
	public static void device_save(WFNetWorker netWorker, String deviceid,
			String devicetype, String channelid) {
		// Here devicetype comes from the caller. client_login, platform_save, thirdSave and
		// client_repeat_check fix it at 2.
		String serviceName = "client_device_save";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceid", deviceid);
		params.put("devicetype", devicetype);
		params.put("channelid", channelid);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 获取用户信息
	public static void client_get(WFNetWorker netWorker, String id) {
		// Sends the id under the key id to client_get, and ClientGetTask handles the reply.
		String serviceName = "client_get";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		netWorker.executeTask(new ClientGetTask(serviceName, requestURL, params));
	}

	// 第三方登陆
	public static void platform_save(WFNetWorker netWorker, Context mContext,
			String thirdtype, String thirduid, String avatar, String nickname,
			String sex, String age) {
		// Sends the same devicetype, lastloginversion and platform fields as thirdSave, but takes
		// them from the arguments instead of WFSP. It uses the version name, not the version code,
		// and parses the reply as WFResponse rather than a list of User.
		String serviceName = "platform_save";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("devicetype", "2");
		// Falls back to 1.0.0 when the version lookup throws. Like init, this catch takes any
		// Exception.
		String lastloginversion = "1.0.0";
		try {
			lastloginversion = WFFunc.getAppVersionName(mContext);
		} catch (Exception e) {
		}
		params.put("lastloginversion", lastloginversion);
		params.put("plattype", thirdtype);
		params.put("uid", thirduid);
		params.put("avatar", avatar);
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("age", age);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 退出登陆
	public static void client_loginout(WFNetWorker netWorker) {
		// Sends an empty map to client_loginout and keeps the reply as a WFResponse.
		String serviceName = "client_loginout";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 保存密码
	public static void password_save(WFNetWorker netWorker, String keytype,
			String old_password, String new_password) {
		// Sends keytype with both the old and the new password, so the caller must already know
		// the current password, unlike the temp_token route of password_reset.
		String serviceName = "client_password_save";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		params.put("old_password", old_password);
		params.put("new_password", new_password);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	/**
	 * Sends the third-party profile stored in WFSP to platform_save again, but only when the
	 * stored flag ist equals yes. Otherwise nothing is sent and false is returned. Because the
	 * literal is the receiver of equals, a null from WFSP.get fails the test instead of throwing.
	 */
	public static boolean thirdSave(WFNetWorker netWorker) {
		// The application instance serves as the Context for WFSP and for the version lookup, so
		// this method needs no context from its caller.
		Context mContext = BaseApplication.getInstance();
		boolean saved = false;
		if ("yes".equals(WFSP.get(mContext, "ist"))) {
			String serviceName = "platform_save";
			String requestURL = getFullURL(serviceName);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("devicetype", "2");
			// Uses the numeric version code turned into text, for example code 12 becomes 12. It
			// keeps 1.0.0 only when the package lookup throws NameNotFoundException.
			String lastloginversion = "1.0.0";
			try {
				lastloginversion = WFFunc.getAppVersionCode(BaseApplication
						.getInstance()) + "";
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			params.put("lastloginversion", lastloginversion);
			// The stored keys thirdtype, thirduid, avatar, nickname, sex and age become plattype,
			// uid, avatar, nickname, sex and age. Only the first two are renamed on the way.
			String plattype = WFSP.get(mContext, "thirdtype");
			params.put("plattype", plattype);
			String uid = WFSP.get(mContext, "thirduid");
			params.put("uid", uid);
			String avatar = WFSP.get(mContext, "avatar");
			params.put("avatar", avatar);
			String nickname = WFSP.get(mContext, "nickname");
			params.put("nickname", nickname);
			String sex = WFSP.get(mContext, "sex");
			params.put("sex", sex);
			String age = WFSP.get(mContext, "age");
			params.put("age", age);
			netWorker.executeTask(new PlatformSaveTask(serviceName, requestURL, params));
			// Set only after executeTask returns, so an exception from executeTask propagates
			// instead of returning true. A true result says nothing about the server's reply.
			saved = true;
		}
		return saved;
	}

	// 保存用户名
	public static void username_save(WFNetWorker netWorker, String temp_token,
			String password, String username) {
		// Sends temp_token, password and username to username_save, the same temp_token pattern as
		// client_add and password_reset.
		String serviceName = "username_save";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("temp_token", temp_token);// temp_token
		params.put("password", password);// password
		params.put("username", username);// username
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 保存昵称
	public static void client_save(WFNetWorker netWorker, String nickname) {
		// Two overloads share the name client_save and the fixed keytype, where 1 + "" gives the
		// string 1. Java picks this one for a single string after the worker, and it sends
		// nickname only.
		String serviceName = "client_save";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickname);// nickname
		params.put("keytype", 1 + "");
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 保存性别
	public static void client_save(WFNetWorker netWorker, String sex,
			String age) {
		// The overload taking two strings. It sends sex under the same fixed keytype 1 to the same
		// client_save service.
		String serviceName = "client_save";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sex", sex);// sex
		params.put("keytype", 1 + "");
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 身份验证
	public static void authcode_verify(WFNetWorker netWorker,
			String realname, String authcode) {
		// Sends realname and authcode to authcode_verify, and keeps the reply as a WFResponse.
		String serviceName = "authcode_verify";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("realname", realname);// 真实姓名
		params.put("authcode", authcode);// 身份证号
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 获取用户所有地址
	public static void recvarea_list(WFNetWorker netWorker) {
		// Sends an empty map and leaves the address list in the reply to RecvareaListTask.
		String serviceName = "recvarea_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		netWorker.executeTask(new RecvareaListTask(serviceName, requestURL, params));
	}

	// 获取用户积分列表
	public static void score_list(WFNetWorker netWorker, String page) {
		// The method name says score_list, but the service it calls is log_score_list. Only page
		// is sent.
		String serviceName = "log_score_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		netWorker.executeTask(new LogScoreListTask(serviceName, requestURL, params));
	}

	/**
	 * Shares the service name "brand_list" with getBrandList. This one sends token, keytype, keyid
	 * and orderby as well and parses only a WFResponse, while getBrandList sends just page and
	 * parses a paged Brand list.
	 */
	public static void brand_list(WFNetWorker netWorker, String token,
			String keytype, String keyid, String orderby, String page) {
		String serviceName = "brand_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("orderby", orderby);
		params.put("page", page);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 商品分类列表
	public static void goodstype_list(WFNetWorker netWorker, String keytype,
			String parentid) {
		// Sends keytype and parentid. getGoodsTypeList calls goodstype_list_all with parentid
		// alone.
		String serviceName = "goodstype_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		params.put("parentid", parentid);
		netWorker.executeTask(new GoodstypeListTask(serviceName, requestURL, params));
	}

	// 添加地址
	public static void recvarea_add(WFNetWorker netWorker,
			String client_id, String name, String phone, String area_province,
			String area_city, String area_district, String address, String zipcode,
			String typename) {
		// Sends client_id plus the eight address fields. recvarea_save sends the same eight fields
		// under the same keys but identifies the record by id instead of client_id.
		String serviceName = "recvarea_add";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("client_id", client_id);
		params.put("name", name);
		params.put("phone", phone);
		params.put("area_province", area_province);
		params.put("area_city", area_city);
		params.put("area_district", area_district);
		params.put("address", address);
		params.put("zipcode", zipcode);
		params.put("typename", typename);
		netWorker.executeTask(new RecvareaAddTask(serviceName, requestURL, params));
	}

	/**
	 * Carries the full set of eight address fields along with the record id. Every field is sent
	 * as given, so callers pass the values they want stored, not only the changed ones.
	 */
	public static void recvarea_save(WFNetWorker netWorker, String id,
			String name, String phone, String area_province, String area_city,
			String area_district, String address, String zipcode, String typename) {
		String serviceName = "recvarea_save";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("name", name);
		params.put("phone", phone);
		params.put("area_province", area_province);
		params.put("area_city", area_city);
		params.put("area_district", area_district);
		params.put("address", address);
		params.put("zipcode", zipcode);
		params.put("typename", typename);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	/**
	 * Sends one address id to recvarea_default and keeps the reply as a WFResponse.
	 */
	public static void recvarea_default(WFNetWorker netWorker, String id) {
		String serviceName = "recvarea_default";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	/**
	 * Sends one address id to recvarea_remove, using the same id key as recvarea_save and
	 * recvarea_default.
	 */
	public static void recvarea_remove(WFNetWorker netWorker, String id) {
		String serviceName = "recvarea_remove";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	/**
	 * Calls love_goods_list, not a service named love_list, and builds each entry as Love.
	 */
	public static void love_list(WFNetWorker netWorker, String page) {
		String serviceName = "love_goods_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		netWorker.executeTask(new LoveGoodsListTask(serviceName, requestURL, params));
	}

	/**
	 * Differs from getPayList: this sends nothing and parses a paged Pay list.
	 */
	public static void pay_list(WFNetWorker netWorker) {
		String serviceName = "pay_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		netWorker.executeTask(new PayListTask(serviceName, requestURL, params));
	}

	/**
	 * Sends an empty map to notice_count and keeps only the WFResponse, with no count model built
	 * here.
	 */
	public static void notice_count(WFNetWorker netWorker) {
		String serviceName = "notice_count";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	/**
	 * idList is a single string passed through unchanged, so any joining of several ids is done by
	 * the caller.
	 */
	public static void notice_remove(WFNetWorker netWorker, String idList) {
		String serviceName = "notice_remove";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("idList", idList);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	/**
	 * Sends the feedback text under content. The text is neither checked nor trimmed here.
	 */
	public static void advice_add(WFNetWorker netWorker,
			 String content) {
		String serviceName = "advice_add";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	/**
	 * The parentid argument is sent as shop_id, the key that getCouponCartList also uses.
	 */
	public static void getCartCouponList(WFNetWorker netWorker,
			String keytype, String parentid) {
		String serviceName = "cart_coupon_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("shop_id", parentid);
		netWorker.executeTask(new CartCouponListTask(serviceName, requestURL, params));
	}

	/**
	 * Sends only page to share_list, and ShareListTask handles the reply.
	 */
	public static void share_list(WFNetWorker netWorker, String page) {
		String serviceName = "share_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		netWorker.executeTask(new ShareListTask(serviceName, requestURL, params));
	}

	/**
	 * Sends keytype and page. Like bill_list, it filters by keytype and pages by page.
	 */
	public static void coupon_list(WFNetWorker netWorker, String keytype,
			String page) {
		String serviceName = "coupon_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		params.put("page", page);
		netWorker.executeTask(new CouponListTask(serviceName, requestURL, params));
	}

	/**
	 * Sends keytype and page, and BillListTask handles the reply.
	 */
	public static void bill_list(WFNetWorker netWorker, String keytype,
			String page) {
		String serviceName = "bill_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		params.put("page", page);
		netWorker.executeTask(new BillListTask(serviceName, requestURL, params));
	}

	/**
	 * Sends only page, and NoticeListTask handles the reply.
	 */
	public static void notice_list(WFNetWorker netWorker, String page) {
		String serviceName = "notice_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		netWorker.executeTask(new NoticeListTask(serviceName, requestURL, params));
	}

	/**
	 * Sends idList and looktype to notice_looktype_save. idList is a single string, as in
	 * notice_remove.
	 */
	public static void notice_looktype_save(WFNetWorker netWorker,
			String idList, String looktype) {
		String serviceName = "notice_looktype_save";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("idList", idList);
		params.put("looktype", looktype);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	/**
	 * bill_client_remove, bill_client_cancel, bill_client_confirm, bill_get and bill_client_pay
	 * each send one id under the key id. Only the service name and the model built from the reply
	 * differ.
	 */
	public static void bill_client_remove(WFNetWorker netWorker, String id) {
		String serviceName = "bill_client_remove";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	/**
	 * Sends the bill id to bill_client_cancel and keeps only the WFResponse.
	 */
	public static void bill_client_cancel(WFNetWorker netWorker, String id) {
		String serviceName = "bill_client_cancel";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	/**
	 * Sends the bill id to bill_client_confirm and keeps only the WFResponse.
	 */
	public static void bill_client_confirm(WFNetWorker netWorker, String id) {
		String serviceName = "bill_client_confirm";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	/**
	 * The only bill call that uses a dedicated task class, BillGetTask, for its reply.
	 */
	public static void bill_get(WFNetWorker netWorker, String id) {
		String serviceName = "bill_get";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		netWorker.executeTask(new BillGetTask(serviceName, requestURL, params));
	}

	/**
	 * Parses a Recharge, the same model that client_feeaccount_pay builds, rather than a
	 * WFResponse.
	 */
	public static void bill_client_pay(WFNetWorker netWorker, String id) {
		String serviceName = "bill_client_pay";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public Recharge parse(JSONObject jsonObject) throws Exception {
				return new Recharge(jsonObject);
			}
		});
	}

	/**
	 * The caller supplies the whole reply payload as one prebuilt string, sent under the key
	 * jsonData. It is not parsed or checked here.
	 */
	public static void reply_add(WFNetWorker netWorker, String reply_data) {
		String serviceName = "reply_add";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("jsonData", reply_data);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	/**
	 * Sends mobile and code to client_bind_mobile, and ClientBindMobileTask handles the reply.
	 */
	public static void client_bind_mobile(WFNetWorker netWorker, String mobile,
			String code) {
		String serviceName = "client_bind_mobile";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("code", code);
		netWorker.executeTask(new ClientBindMobileTask(serviceName, requestURL, params));
	}

	/**
	 * feeaccount is passed as text exactly as the caller formats it, with no amount check. The
	 * reply becomes a Recharge.
	 */
	public static void client_feeaccount_pay(WFNetWorker netWorker,
			String feeaccount) {
		String serviceName = "client_feeaccount_pay";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("feeaccount", feeaccount);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public Recharge parse(JSONObject jsonObject) throws Exception {
				return new Recharge(jsonObject);
			}
		});
	}

	/**
	 * rejecttype filters the list and page selects the page. Each entry is parsed as
	 * RejectBill.
	 */
	public static void reject_list(WFNetWorker netWorker, String rejecttype,
			String page) {
		String serviceName = "reject_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rejecttype", rejecttype);
		params.put("page", page);
		netWorker.executeTask(new RejectListTask(serviceName, requestURL, params));
	}

	/**
	 * Sends the bill id and code, the reject type, subject and content, the product id, and four
	 * image slots. Each slot has a normal URL and a big URL, under imgurlN and imgurlNbig for N
	 * from 0 to 3. A HashMap keeps no insertion order, so the order of the puts below has no
	 * effect on the map.
	 */
	public static void rejectAdd(WFNetWorker netWorker,
			 String bill_id, String billcode,
			String rejecttype, String rejectsubject, String rejectcontent, String productid,
			String imgurl0,String imgurl0big,String imgurl1,String imgurl1big,
			String imgurl2,String imgurl2big,String imgurl3,String imgurl3big) {
		String serviceName = "reject_add";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bill_id", bill_id);
		params.put("billcode", billcode);
		params.put("rejecttype", rejecttype);
		params.put("rejectsubject", rejectsubject);
		params.put("rejectcontent", rejectcontent);
		params.put("imgurl0", imgurl0);
		params.put("imgurl0big", imgurl0big);
		params.put("imgurl1big", imgurl1big);
		params.put("imgurl2big", imgurl2big);
		params.put("imgurl3big", imgurl3big);
		params.put("imgurl1", imgurl1);
		params.put("imgurl2", imgurl2);
		params.put("imgurl3", imgurl3);
		// productid.toString() is the only argument dereferenced here, so a null productid throws
		// NullPointerException before any task is created. The other values go into the map as
		// given.
		params.put("productid", productid.toString());

		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});

	}

	/**
	 * Sends bill_id to reject_exist and parses the reply into a RejectId.
	 */
	public static void getRejectId(WFNetWorker netWorker, String billId) {
		String serviceName = "reject_exist";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bill_id", billId);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public RejectId parse(JSONObject jsonObject) throws Exception {
				return new RejectId(jsonObject);
			}
		});
	}

	/**
	 * Sends reject_id to reject_get and parses the reply into a RejectBills.
	 */
	public static void getReject(WFNetWorker netWorker, String rejectId) {
		String serviceName = "reject_get";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("reject_id", rejectId);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public RejectBills parse(JSONObject jsonObject) throws Exception {
				return new RejectBills(jsonObject);
			}
		});
	}

	// 第三方登陆检验是否存在
	public static void client_repeat_check(Context mContext,
			WFNetWorker netWorker, String plattype, String uid) {
		// Sends a request shaped like client_login: keytype fixed at 2, devicetype fixed at 2,
		// empty username and password, and the given plattype and uid together with the version.
		String serviceName = "client_repeat_check";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		// Only PackageManager.NameNotFoundException falls back to 1.0.0. Other exceptions
		// propagate, and no task is sent.
		String lastloginversion = "1.0.0";
		try {
			lastloginversion = WFFunc.getAppVersionName(mContext);
		} catch (PackageManager.NameNotFoundException e) {
		}
		params.put("lastloginversion", lastloginversion);
		params.put("keytype", 2 + "");
		params.put("devicetype", "2");
		params.put("plattype", plattype);
		params.put("uid", uid);
		params.put("username", "");
		params.put("password", "");
		netWorker.executeTask(new ClientRepeatCheckTask(serviceName, requestURL, params));
	}

	// 第三方登陆绑定列表
	public static void client_bind_list(WFNetWorker netWorker) {
		// Sends an empty map and parses the reply into a ThirdType.
		String serviceName = "client_bind_list";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public ThirdType parse(JSONObject jsonObject) throws Exception {
				return new ThirdType(jsonObject);
			}
		});
	}

	// 第三方登陆绑定
	public static void client_other_bind(WFNetWorker netWorker, String keytype,
			String sid) {
		// The sid argument goes out under the key info, next to keytype.
		String serviceName = "client_other_bind";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		params.put("info", sid);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 第三方登陆解绑
	public static void client_other_unbind(WFNetWorker netWorker,
			String keytype) {
		// Sends only keytype, the same key that client_other_bind uses to pick the platform.
		String serviceName = "client_other_unbind";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	// 手机绑定
	public static void client_mobile_save(WFNetWorker netWorker,
			String mobile, String code) {
		// Sends mobile and code to client_mobile_save, which answers with WFResponse.
		// client_bind_mobile sends the same keys but parses a list of User.
		String serviceName = "client_mobile_save";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("code", code);
		netWorker.executeTask(new BaseTask(serviceName, requestURL, params) {
			@Override
			public WFResponse parse(JSONObject jsonObject) throws Exception {
				return new WFResponse(jsonObject);
			}
		});
	}

	/**
	 * Sends parentid alone to goodstype_list_all, and GoodstypeListAllTask handles the reply.
	 */
	public static void getGoodsTypeList(WFNetWorker netWorker,
			String parentId) {
		String serviceName = "goodstype_list_all";
		String requestURL = getFullURL(serviceName);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("parentid", parentId);
		netWorker.executeTask(new GoodstypeListAllTask(serviceName, requestURL, params));
	}

}
