package com.jaltetro.shop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.jaltetro.shop.model.SysInitInfo;
import com.jaltetro.shop.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;
import whb.framework.net.WFNetInterface;
import whb.framework.net.WFNetTask;
import whb.framework.net.WFNetWorker;
import whb.framework.net.WFResponseList;
import whb.framework.view.WFRefreshLoadmoreLayout;

/**
 * Base of the app's tests: the stub shop server on a free 127.0.0.1 port, the app pointed at it
 * through the shop.server setting, and waiting for the network worker's callbacks on the main
 * looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {
	protected ShopServer server;
	protected BaseApplication app;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start(0);
		System.setProperty("shop.server", server.url());
		app = BaseApplication.getInstance();
	}

	/**
	 * Lets the requests a test left running end inside it, so that no late reply reaches the
	 * next test's main looper.
	 */
	@After
	public void stopServer() throws InterruptedException {
		endRequests();
		server.stop();
	}

	private static void endRequests() throws InterruptedException {
		// The image loader's pool threads end with their current load once it is stopped; it
		// makes new ones at its next load.
		ImageLoader.getInstance().stop();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("网络线程") || thread.getName().startsWith("图片线程")
					|| thread.getName().startsWith("ShareSDK-") || thread.getName().matches("uil-pool-\\d.*")) {
				thread.join(10000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs what the user does while the server is unreachable, lets its requests fail, then starts
	 * the server again on the same port, with its seeded state (no one logged in).
	 */
	protected void whileServerIsDown(Runnable run) throws Exception {
		int port = server.port();
		server.stop();
		run.run();
		endRequests();
		server = ShopServer.start(port);
	}

	/**
	 * Loads more on the screen's list (as a pull at its end does) while the server is down, then
	 * again once it is back, and returns the page that second load asks for.
	 */
	protected String pageAfterAFailedLoadmore(View screen, String service) throws Exception {
		WFRefreshLoadmoreLayout layout = (WFRefreshLoadmoreLayout) screen.findViewById(R.id.refreshLoadmoreLayout);
		whileServerIsDown(() -> layout.getOnStartListener().onStartLoadmore(layout));
		layout.getOnStartListener().onStartLoadmore(layout);
		waitFor(() -> server.shop().params(service) != null);
		return server.shop().params(service).get("page");
	}

	/**
	 * Sends one request on a worker of its own, as a screen does, and returns what the worker
	 * reports: the parsed reply, or the failure code as an Integer.
	 */
	protected Object request(Consumer<WFNetWorker> send) {
		final Object[] result = new Object[1];
		WFNetWorker worker = new WFNetWorker(app);
		worker.setTaskListener(new WFNetInterface() {
			public void onRequestBefore(WFNetWorker netWorker, WFNetTask task) {
			}

			public void onRequestSuccess(WFNetWorker netWorker, WFNetTask task, Object reply) {
				result[0] = reply;
			}

			public void onRequestAfter(WFNetWorker netWorker, WFNetTask task) {
			}

			public void onRequestFailed(WFNetWorker netWorker, WFNetTask task, int errorCode) {
				result[0] = errorCode;
			}
		});
		send.accept(worker);
		waitFor(() -> result[0] != null);
		return result[0];
	}

	/** Runs init as StartActivity does and keeps its info in the application. */
	@SuppressWarnings("unchecked")
	protected SysInitInfo init() {
		WFResponseList<SysInitInfo> reply = (WFResponseList<SysInitInfo>) request(w -> BaseNetService.init(app, w));
		app.setSysInitInfo(reply.getObjects().get(0));
		return app.getSysInitInfo();
	}

	/** Runs init, then logs the given account in as LoginActivity does. */
	@SuppressWarnings("unchecked")
	protected User login(String username, String password) {
		init();
		WFResponseList<User> reply = (WFResponseList<User>) request(w -> BaseNetService.client_login(app, w, username,
				password, "1", "0", "", "", "", "", "", "", ""));
		User user = reply.getObjects().get(0);
		app.setUser(user);
		return user;
	}

	/** Idles the main looper, where the worker's callbacks arrive, until condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
