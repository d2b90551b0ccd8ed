package com.fenvira.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvira.game.NThirdLogin;
import com.fenvira.stub.BackEndStub;
import com.fenvira.util.navigator.NativeCall;
import com.fenvira.util.navigator.NavigatorAction;
import com.fenvira.util.navigator.NavigatorMap;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {

	private static final String PAGE = "https://pay.example/page";

	private static HttpServer backEnd;

	private WebPageActivity page;
	private WebView webView;
	private NativeCall js;

	@BeforeClass
	public static void startBackEnd() throws Exception {
		backEnd = BackEndStub.start(8099);
	}

	@AfterClass
	public static void stopBackEnd() {
		backEnd.stop(0);
	}

	@Before
	public void openPage() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		NavigatorMap.getInstance().navigate(
				NavigatorMap.makeAction(NavigatorMap.WEB_BROWSER_ACTION, 0, 0, PAGE), caller, 7);
		IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(7, started.requestCode);
		page = Robolectric.buildActivity(WebPageActivity.class, started.intent).setup().get();
		webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		js = (NativeCall) shadowOf(webView).getJavascriptInterface(NativeCall.TAG);
	}

	private String result() {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		return shadowOf(page).getResultIntent().getStringExtra(WebPageActivity.RESULT);
	}

	@Test
	public void navigateOpensThePageWithTheBridgeBound() {
		assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void navigateWhileOnThePageLoadsInPlace() {
		NavigatorMap.getInstance().navigate(
				NavigatorMap.makeAction(NavigatorMap.WEB_BROWSER_ACTION, 0, 0, PAGE + "2"), page, 7);
		assertEquals(PAGE + "2", shadowOf(webView).getLastLoadedUrl());
		assertNull(shadowOf(page).getNextStartedActivityForResult());
	}

	@Test
	public void actionsRoundTripThroughJsonAndIntents() {
		String json = NavigatorMap.makeActionJsonString(NavigatorMap.GAME_DICE_ACTION, 1, 2, "p", "d", "e");
		NavigatorAction action = NavigatorMap.parseJsonToAction(json);
		assertEquals(NavigatorMap.GAME_DICE_ACTION, action.getId());
		assertEquals("e", action.getExtra());
		assertTrue(NavigatorMap.isActionValid(action));
		assertNull(NavigatorMap.parseJsonToAction("{not json"));
		assertFalse(NavigatorMap.isActionValid(NavigatorMap.makeAction(10010, 0, 0)));
		assertFalse(NavigatorMap.isActionValid(null));

		Intent intent = NavigatorMap.getInstance().makeIntent(
				NavigatorMap.makeAction(NavigatorMap.WEB_BROWSER_ACTION, 0, 0, PAGE, "d"), page.getApplication());
		assertEquals(WebPageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("d", NavigatorMap.getAction(intent).getDescription());
		assertNull(NavigatorMap.getInstance().makeIntent(NavigatorMap.makeAction(NavigatorMap.GROUP_BUY_ACTION, 0, 0), page));
	}

	@Test
	public void showMsgToasts() {
		js.showMsg("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showAndCloseLoading() {
		js.showLoading("wait");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		js.closeLoading();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading.isShowing());
	}

	@Test
	public void setPayResultBecomesTheResult() {
		js.setPayResult("{\"paid\":1}");
		assertEquals("{\"paid\":1}", result());
		assertFalse(page.isFinishing());
	}

	@Test
	public void goBackClosesWithTheCode() {
		js.goBack("code=2&msg=x");
		assertEquals("code=2&msg=x", result());
		assertTrue(page.isFinishing());
	}

	@Test
	public void getTranslateGivesThePageTexts() throws Exception {
		assertEquals("Payment", new JSONObject(js.getTranslate()).getString("title"));
	}

	@Test
	public void getDeviceInfoGivesTheDisplaySize() throws Exception {
		DisplayMetrics metrics = page.getResources().getDisplayMetrics();
		JSONObject info = new JSONObject(js.getDeviceInfo());
		assertEquals(metrics.widthPixels, info.getInt("width"));
		assertEquals(metrics.heightPixels, info.getInt("height"));
	}

	@Test
	public void paymentPostsThePageFieldsAndAnswersTheOrderId() throws Exception {
		JSONObject answer = new JSONObject(js.payment("{\"Order_Id\":\"A1\",\"amount\":\"6\"}"));
		assertEquals(0, answer.getInt("code"));
		assertEquals("A1", answer.getString("msg"));
	}

	@Test
	public void paymentWithoutOrderIdFails() throws Exception {
		NThirdLogin.Instance().GetProductMap().remove("Order_Id");
		JSONObject answer = new JSONObject(js.payment("not json"));
		assertEquals(-1, answer.getInt("code"));
		assertEquals("fail", answer.getString("msg"));
	}

	@Test
	public void getProductDetailGivesTheBackEndsProducts() throws Exception {
		assertEquals(Files.readString(BackEndStub.PRODUCTS), js.getProductDetail());
	}

	@Test
	public void getOrderDetailHandsTheKeptOrderToTheActivity() throws Exception {
		js.payment("{\"Order_Id\":\"A2\",\"amount\":\"6\"}");
		String detail = js.getOrderDetail();
		assertEquals(detail, result());
		assertEquals("6", new JSONObject(detail).getString("amount"));
		assertEquals("unpaid", new JSONObject(detail).getString("status"));
		assertFalse(page.isFinishing());
	}

	@Test
	public void getOrderDetailOfAnUnknownOrderClosesThePage() {
		NThirdLogin.Instance().GetProductMap().put("Order_Id", "unknown");
		assertEquals("", js.getOrderDetail());
		assertEquals("code=1&msg=支付失败", result());
		assertTrue(page.isFinishing());
	}
}
