/*
 * Calls BaseNetService through request() and checks both what the stub server received and what
 * the worker reported: init's web-service address, the login token carried by client_get, the
 * server's message for a bad password, and the failure code when the server is stopped.
 */
package com.jaltetro.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltetro.shop.model.User;

import org.junit.Test;

import whb.framework.net.WFResponse;

/**
 * The network core as the app calls it: BaseNetService builds the task, BaseTask adds the token,
 * WFNetWorker runs it against the stub shop server.
 */
public class NetServiceTest extends ShopTestCase {

	@Test
	public void initPointsTheServicesBackAtTheServer() {
		assertEquals(server.url(), init().getSys_web_service());
	}

	@Test
	public void loginIssuesTheTokenThatLaterRequestsCarry() {
		User user = login("13800000000", "123456");
		assertFalse(User.getToken().isEmpty());
		WFResponse reply = (WFResponse) request(w -> BaseNetService.client_get(w, user.getId()));
		assertTrue(reply.getSuccess());
		assertEquals(User.getToken(), server.shop().params("client_get").get("token"));
	}

	@Test
	public void aWrongPasswordGivesTheServersFailure() {
		init();
		WFResponse reply = (WFResponse) request(w -> BaseNetService.client_login(app, w, "13800000000", "654321",
				"1", "0", "", "", "", "", "", "", ""));
		assertFalse(reply.getSuccess());
		assertEquals("用户名或密码错误", reply.getMsg());
	}

	@Test
	public void anUnreachableServerIsARequestFailure() {
		server.stop();
		// With the server stopped the worker ends in onRequestFailed, and request() returns that
		// code boxed as an Integer, here -2.
		assertEquals(-2, request(w -> BaseNetService.init(app, w)));
	}
}
