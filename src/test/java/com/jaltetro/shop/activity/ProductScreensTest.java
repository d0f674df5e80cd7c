/*
 * Walks the product screens: the detail screen, the category and search lists, the home tab with
 * its ads and brands, and the recommended goods tab. detail opens a product by id and taps its
 * first size, which is the starting point for the cart and buy-now tests. Most checks read drawn
 * rows or started intents, and a few hand adapters lists built from JSON to check that the picture
 * pages and dots follow a change in the list. Load-more is driven by an upward drag on the pull
 * layout, and two lists end with pageAfterAFailedLoadmore, which is expected to report page 2.
 */
package com.jaltetro.shop.activity;

import static com.jaltetro.shop.activity.Screens.dialogText;
import static com.jaltetro.shop.activity.Screens.row;
import static com.jaltetro.shop.activity.Screens.start;
import static com.jaltetro.shop.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.jaltetro.shop.BaseLocation;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.ShopTestCase;
import com.jaltetro.shop.adapter.AdAdapter;
import com.jaltetro.shop.adapter.ProductImageAdapter;
import com.jaltetro.shop.adapter.ProductImagevedioAdapter;
import com.jaltetro.shop.fragment.TuijianFragment;
import com.jaltetro.shop.fragment.TypeFragment;
import com.jaltetro.shop.model.Ad;
import com.jaltetro.shop.model.Cart;
import com.jaltetro.shop.model.CartOrder;
import com.jaltetro.shop.model.Img;
import com.jaltetro.shop.model.Product;
import com.jaltetro.shop.model.SHTuijian;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

import whb.framework.net.WFResponseList;

/** The product side: home tab, categories, product lists, search and the product detail. */
public class ProductScreensTest extends ShopTestCase {

	/**
	 * Passes a Product carrying only an id and a name as the product extra. It waits for the sizes
	 * grid, which fills after the screen starts, then taps the first size so that add-to-cart and
	 * buy have a size chosen.
	 */
	private ProductionDetailActivityOld detail(String id) throws Exception {
		Product p = new Product(new JSONObject().put("id", id).put("name", "纯棉T恤"));
		ProductionDetailActivityOld a = start(ProductionDetailActivityOld.class,
				new Intent(app, ProductionDetailActivityOld.class).putExtra("product", p));
		GridView sizes = (GridView) a.findViewById(R.id.gridview_size);
		waitFor(() -> sizes.getAdapter() != null);
		sizes.getAdapter().getView(0, null, sizes).findViewById(R.id.textview).performClick();
		return a;
	}

	/**
	 * The first size of goods 1 is item 101 at ￥59.00, so adding it puts one 101 in the cart. The
	 * web view loads the server's detail/1 page, and the two pager children open the picture
	 * viewer and the video player.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void detailAddsTheChosenSizeToTheCart() throws Exception {
		login("13800000000", "123456");
		ProductionDetailActivityOld a = detail("1");
		assertEquals("￥59.00", ((TextView) a.findViewById(R.id.price)).getText().toString());
		waitFor(() -> a.findViewById(R.id.webview) != null);
		assertEquals(server.url() + "detail/1", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		// Goods 1 has a picture page and a video page.
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		waitFor(() -> pager.getChildCount() == 2);
		pager.getChildAt(0).performClick();
		assertEquals(ImagePagerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		pager.getChildAt(1).performClick();
		assertEquals(PlayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.addcart).performClick();
		waitFor(() -> "已加入购物车".equals(dialogText()));

		Cart cart = ((WFResponseList<Cart>) request(w -> BaseNetService.getCartList(w))).getObjects().get(0);
		assertEquals("101", cart.getChildItems().get(0).getId());
		assertEquals("1", cart.getChildItems().get(0).getBuycount());
	}

	@Test
	public void detailPagesAndDotsFollowAChangedImageList() throws Exception {
		init();
		ProductionDetailActivityOld a = detail("1");
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		waitFor(() -> pager.getChildCount() == 2);
		ArrayList<Img> two = new ArrayList<Img>(Arrays.asList(new Img(new JSONObject().put("imgurl", server.url() + "files/g2a.png")),
				new Img(new JSONObject().put("imgurl", server.url() + "files/g3a.png"))));
		// Two pictures replace the picture and the video: the second page opens the pictures.
		ProductImagevedioAdapter video = (ProductImagevedioAdapter) pager.getAdapter();
		video.setImages(two);
		video.notifyDataSetChanged();
		pager.getChildAt(1).performClick();
		// image_index is the tapped page's position, here 1, handed to the picture viewer.
		assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("image_index", -1));
		// A picture pager made with one image shows its dots once it has two.
		ProductImageAdapter pictures = new ProductImageAdapter(a, new ArrayList<Img>(two.subList(0, 1)),
				a.findViewById(R.id.layout_img), new ArrayList<ImageView>(Arrays.asList(new ImageView(a), new ImageView(a))));
		// This adapter is given the layout holding the dots and two ImageViews; with one image, it
		// keeps the radiogroup hidden until the list grows to two.
		pager.setAdapter(pictures);
		assertEquals(View.GONE, a.findViewById(R.id.radiogroup).getVisibility());
		pictures.setImages(two);
		pictures.notifyDataSetChanged();
		assertEquals(View.VISIBLE, a.findViewById(R.id.radiogroup).getVisibility());
	}

	/**
	 * Without a login, buy only starts LoginActivity with logtype finish. After logging in, 3 of
	 * item 101 go in the cart: asking for 6 more is refused with a dialog and no screen starts,
	 * while asking for 1 opens ConfirmOrderActivity.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void buyNowNeedsALoginAndKeepsToTheLimit() throws Exception {
		init();
		ProductionDetailActivityOld a = detail("1");
		a.findViewById(R.id.buy).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("finish", login.getStringExtra("logtype"));

		login("13800000000", "123456");
		request(w -> BaseNetService.cartAdd(w, "101", "3"));
		((TextView) a.findViewById(R.id.et_count)).setText("6");
		a.findViewById(R.id.buy).performClick();
		waitFor(() -> dialogText() != null);
		assertNull(shadowOf(a).getNextStartedActivity());

		((TextView) a.findViewById(R.id.et_count)).setText("1");
		a.findViewById(R.id.buy).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(ConfirmOrderActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The order holds what was bought now; the cart keeps its 3 of the same size, after the order too.
		assertEquals("1", ((CartOrder) request(w -> BaseNetService.addCartOrder(w))).getBuycount());
		request(w -> BaseNetService.orderSubmit(w));
		Cart cart = ((WFResponseList<Cart>) request(w -> BaseNetService.getCartList(w))).getObjects().get(0);
		assertEquals("3", cart.getChildItems().get(0).getBuycount());
	}

	/**
	 * Two taps on the price bar, followed by running the main looper's queued work, reverse the
	 * two goods, so that 碎花连衣裙 comes first and 纯棉T恤 second.
	 */
	@Test
	public void categoryListSortsByPrice() {
		init();
		ProductListActivity a = start(ProductListActivity.class,
				new Intent(app, ProductListActivity.class).putExtra("typeid", "1"));
		// Row 0 is the blank header under the sort bar.
		assertEquals("纯棉T恤", text(row(a, 3, 1), R.id.name));
		a.findViewById(R.id.price_lay).performClick();
		a.findViewById(R.id.price_lay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("碎花连衣裙", text(row(a, 3, 1), R.id.name));
		assertEquals("纯棉T恤", text(row(a, 3, 2), R.id.name));
	}

	/**
	 * Category 211 first lists 21 rows. After row 20 is selected and the looper is run, a 200
	 * pixel upward drag on the pull layout loads one more row, giving 22, and the last row is 手机23
	 * with its old price.
	 */
	@Test
	public void pushingUpAtTheListsEndLoadsTheNextPage() {
		init();
		ProductListActivity a = start(ProductListActivity.class,
				new Intent(app, ProductListActivity.class).putExtra("typeid", "211"));
		row(a, 21, 20);
		((ListView) a.findViewById(R.id.listview)).setSelection(20);
		shadowOf(Looper.getMainLooper()).idle();
		View pull = a.findViewById(R.id.refreshLoadmoreLayout);
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
		assertEquals("手机23", text(row(a, 22, 21), R.id.name));
		assertEquals("￥1299.00", text(row(a, 22, 21), R.id.oldprice));
	}

	/**
	 * The first list has two categories; clicking position 1 shows that category's one child in
	 * the second list and stores 1 as the selected position.
	 */
	@Test
	public void allCategoriesShowTheChildrenOfTheTappedOne() {
		init();
		TypeListActivity a = start(TypeListActivity.class, new Intent(app, TypeListActivity.class));
		ListView first = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> first.getAdapter() != null && first.getAdapter().getCount() == 2);
		first.performItemClick(null, 1, 1);
		ListView second = (ListView) a.findViewById(R.id.lv_classssencond);
		assertEquals(1, second.getAdapter().getCount());
		assertEquals(1, a.getmPostion());
	}

	/**
	 * The keyword typed on the search screen is carried to ShopProductListActivity, which lists
	 * the one matching product. The reopened search screen lists the word as row 0 of two, and
	 * tapping row 1 leaves the history with no rows.
	 */
	@Test
	public void searchListsMatchingGoodsAndKeepsTheWord() throws Exception {
		init();
		SearchHistoryActivity s = start(SearchHistoryActivity.class, new Intent(app, SearchHistoryActivity.class));
		((TextView) s.findViewById(R.id.et_keyname)).setText("T恤");
		s.findViewById(R.id.search).performClick();
		ShopProductListActivity a = start(ShopProductListActivity.class, shadowOf(s).getNextStartedActivity());
		ListView list = (ListView) a.findViewById(R.id.listview_productlist);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("纯棉T恤", text(list.getAdapter().getView(0, null, list), R.id.name));
		assertEquals("2", pageAfterAFailedLoadmore(a.getWindow().getDecorView(), "goods_list"));

		SearchHistoryActivity again = start(SearchHistoryActivity.class, new Intent(app, SearchHistoryActivity.class));
		assertEquals("T恤", text(row(again, 2, 0), R.id.searchtxt));
		row(again, 2, 1).performClick();
		assertEquals(0, ((ListView) again.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void homeShowsTheStoredAdsAndTheBrandsGoods() {
		// StartActivity starts the next screen without any input, and that intent is used to open
		// MainActivity.
		StartActivity start = start(StartActivity.class, new Intent(app, StartActivity.class));
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		MainActivity main = start(MainActivity.class, shadowOf(start).getNextStartedActivity());
		// A location update handed straight to BaseLocation's listener sets the city label.
		BaseLocation.getInstance().onLocationChanged(new AMapLocation("lbs", "上海市", 0));
		assertEquals("上海市", text(main, R.id.textview_dingwei));
		// The home list holds one brand row; tapping it opens that brand's goods list, titled with
		// the brand name and holding three rows.
		View brand = row(main, 1, 0);
		assertEquals("森豪", text(brand, R.id.name));
		brand.performClick();
		BrandProductListActivity b = start(BrandProductListActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("森豪", ((TextView) b.findViewById(R.id.text_title)).getText().toString());
		row(b, 3, 0);
		ViewPager ads = (ViewPager) main.findViewById(R.id.viewpager_ad);
		assertEquals(2, ads.getAdapter().getCount());
		// The second ad (eventtype 3) opens its goods.
		ads.getChildAt(1).performClick();
		Product p = (Product) shadowOf(main).getNextStartedActivity().getSerializableExtra("product");
		assertEquals("3", p.getId());
		// Down to one ad the dots hide, and with two again they show.
		AdAdapter adapter = (AdAdapter) ads.getAdapter();
		adapter.setAds(new ArrayList<Ad>(Arrays.asList(new Ad())));
		adapter.notifyDataSetChanged();
		assertEquals(View.GONE, adapter.getIndicator().getVisibility());
		adapter.setAds(new ArrayList<Ad>(Arrays.asList(new Ad(), new Ad())));
		adapter.notifyDataSetChanged();
		assertEquals(View.VISIBLE, adapter.getIndicator().getVisibility());
	}

	/**
	 * With type 1, MainActivity shows TypeFragment as its only added fragment, and that fragment's
	 * category list loads.
	 */
	@Test
	public void mainWithTypeOneOpensTheCategoriesTabAlone() {
		init();
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("type", 1));
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(TypeFragment.class.getName());
		assertTrue(f.isVisible());
		assertEquals(1, main.getSupportFragmentManager().getFragments().size());
		ListView list = (ListView) f.getView().findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
	}

	/**
	 * The goods are fetched once from getHmsGoodsList page 1, then compared with the tab's list,
	 * which must match them in count and in each row's name.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void theRecommendedGoodsTabListsTheGoods() throws Exception {
		init();
		ArrayList<SHTuijian> goods = ((WFResponseList<SHTuijian>) request(w -> BaseNetService.getHmsGoodsList(w, "1"))).getObjects();
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		main.toogleFragment(TuijianFragment.class);
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(TuijianFragment.class.getName());
		ListView list = (ListView) f.getView().findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		assertEquals(goods.size(), list.getAdapter().getCount());
		for (int i = 0; i < goods.size(); i++) {
			assertEquals(goods.get(i).getName(), text(list.getAdapter().getView(i, null, list), R.id.name));
		}
		assertEquals("2", pageAfterAFailedLoadmore(f.getView(), "hms_goods_list"));
	}
}
