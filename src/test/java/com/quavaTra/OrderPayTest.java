/*
 * Drives ordering from a logged-in cart to payment: the confirm screen with its orders, freight
 * and address block, the pay-way choice, Alipay, UnionPay and WeChat payment, and the order result
 * screen. Before each test an account logs in through the test server and the nationwide regions
 * go into dbCache, so region ids on addresses can turn into names on screen. Addresses and cart
 * lines are created straight through app.client; the confirm screen is then reached the way a user
 * reaches it, by submitting the cart. The payment SDK classes carry test switches (paid,
 * installed, the last request sent) that @After resets so that no test's outcome leaks into the
 * next.
 */
package com.quavaTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.quavaTra.activity.AddAddressActivity;
import com.quavaTra.activity.AddressListActivity;
import com.quavaTra.activity.CartActivity;
import com.quavaTra.activity.MainActivity;
import com.quavaTra.activity.OrderActivity;
import com.quavaTra.activity.OrderListActivity;
import com.quavaTra.activity.OrderResultActivity;
import com.quavaTra.model.AddressInfo;
import com.quavaTra.model.OrderInfo;
import com.quavaTra.model.OrderResultParameters;
import com.quavaTra.request.AddAddressRequest;
import com.quavaTra.request.EditCartRequest;
import com.quavaTra.request.LoginRequest;
import com.quavaTra.request.NationwideRequest;
import com.quavaTra.request.OrderListRequest;
import com.quavaTra.response.AddAddressResponse;
import com.quavaTra.response.ConfirmOrderResponse;
import com.quavaTra.response.LoginResponse;
import com.quavaTra.response.NationwideResponse;
import com.quavaTra.response.OrderListResponse;
import com.quavaTra.util.MD5Util;
import com.quavaTra.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torberen.R;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Confirm order (101 is sold by brand 201, 105 by the bonded brand 202), pay and the result screens. */
public class OrderPayTest extends ShopTestBase {
	/**
	 * An ID card number for addresses; orders from brand 202 are bonded and cannot be paid without
	 * one.
	 */
	private static final String CARD = "110101199003071234";
	/**
	 * Set by openOrder and used by answer, so answer only works after openOrder has built the
	 * confirm screen.
	 */
	private ActivityController<OrderActivity> controller;

	@Before
	public void logIn() throws Exception {
		LoginRequest login = new LoginRequest();
		login.setType("1");
		login.setName("13800138000");
		// The password is sent as Md516 of the plain password followed by the mobile number.
		login.setPassword(MD5Util.Md516("abc123" + "13800138000"));
		app.setAccountId(new Gson().fromJson(app.client.execute(login).getParams(), LoginResponse.class).getAccountId());
		app.setLogin(true);
		NationwideResponse regions = new Gson().fromJson(app.client.execute(new NationwideRequest()).getParams(),
				NationwideResponse.class);
		// With these regions stored, an address of 44/4401/440106 shows later as a full province,
		// city and district name.
		app.dbCache.putProvince(regions.getProvinceList());
		app.dbCache.putCity(regions.getCityList());
		app.dbCache.putDistrict(regions.getDistrictList());
	}

	@After
	public void unpaid() {
		// These switches are static, so without the reset a test that paid or installed WeChat
		// would change the outcome of the next one.
		PayTask.setPaidForTest(false);
		WXAPIFactory.setInstalledForTest(false);
	}

	private AddressInfo address(String name, String province, String city, String district, String card) throws Exception {
		AddAddressRequest r = new AddAddressRequest();
		r.setAccountId(app.getAccountId());
		r.setFullName(name);
		r.setMobileNumber("13900000000");
		r.setProvince(province);
		r.setCity(city);
		r.setDistrict(district);
		r.setDetailAddress("中山路1号");
		r.setIdCard(card);
		AddressInfo a = new AddressInfo();
		// The server assigns the address id; only the id, name, province and card are copied into
		// the returned object, which is what the screens under test are handed as a chosen
		// address.
		a.setAddressId(new Gson().fromJson(app.client.execute(r).getParams(), AddAddressResponse.class).getAddressId());
		a.setName(name);
		a.setProvince(province);
		a.setCardID(card);
		return a;
	}

	/** Puts the products into the cart and submits it on the cart screen: the confirm screen's Intent. */
	private Intent confirm(String... products) throws Exception {
		for (String p : products) {
			EditCartRequest r = new EditCartRequest();
			// Type 1 edits the logged-in account's cart, by account id; each product goes in once.
			r.setType("1");
			r.setId(app.getAccountId());
			r.setProductId(p);
			r.setCount("1");
			app.client.execute(r);
		}
		CartActivity cart = open(CartActivity.class);
		// Submitting the cart starts OrderActivity with the server's confirmation attached under
		// confirmOrderResponse, which later tests read and alter.
		click(cart, R.id.cart_order);
		Intent intent = nextStarted(cart);
		assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The confirm screen, once it has the address list. */
	private OrderActivity openOrder(Intent intent) {
		// Cleared first so the wait below sees the list this screen loads, not one left by an
		// earlier screen.
		app.setAddressList(null);
		controller = Robolectric.buildActivity(OrderActivity.class, intent).setup();
		until("the address list", () -> app.getAddressList() != null);
		return controller.get();
	}

	/** Hands the confirm screen what the started address screen answered, then shows it again. */
	private void answer(Intent started, Intent data) {
		controller.pause();
		// 2 is the result code the address screens answer with, as the address-list check asserts;
		// the screen is paused and resumed around it so the result lands as it would on a return
		// from that screen.
		shadowOf(controller.get()).receiveResult(started, 2, data);
		controller.resume();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Pays the products' order with Alipay on the confirm screen: the result screen's Intent. */
	private Intent alipayResult(String... products) throws Exception {
		// An address in province 44 with a card is added first, so both plain and bonded orders
		// can pay and the confirm screen fills the block from it.
		address("张三", "44", "4401", "440106", CARD);
		OrderActivity order = openOrder(confirm(products));
		until("the address", () -> !text(order, R.id.order_address_name).isEmpty());
		// Alipay is the pay way chosen by default; with PayTask left unpaid the screen still moves
		// on to the result screen.
		click(order, R.id.orderFooter_pay);
		Intent result = nextStarted(order);
		assertEquals(OrderResultActivity.class.getName(), result.getComponent().getClassName());
		return result;
	}

	@Test
	public void confirmShowsOrdersFreightByProvinceTipsAndTheChosenAddress() throws Exception {
		// 101 is sold by brand 201 and 105 by the bonded brand 202, so the cart splits into two
		// orders, each shipping free at first. The total 237.9 is 39.90 for the first order plus
		// 198.00 for the second.
		OrderActivity order = openOrder(confirm("101", "105"));
		ListView list = order.findViewById(R.id.order_ListView);
		View first = row(list, 0);
		assertEquals("订单1", text(first, R.id.confirmOrder_item_sellerName));
		assertEquals("田园优选旗舰店浙江杭州发货（包邮）", text(first, R.id.confirmOrder_item_sendAddress));
		assertEquals("￥39.90", text(first, R.id.confirmOrder_item_amount));
		ListView items = first.findViewById(R.id.confirmOrder_item_listView);
		assertEquals("有机燕麦片", text(row(items, 0), R.id.orderListItem_item_name));
		assertEquals("海外直供保税仓宁波保税区发货（包邮）", text(row(list, 1), R.id.confirmOrder_item_sendAddress));
		assertEquals("总计￥237.9", text(order, R.id.orderFooter_amount2));
		LinearLayout tips = order.findViewById(R.id.order_msg2Layout);
		assertEquals(2, tips.getChildCount());
		assertEquals("订单请在30分钟内支付，超时将自动取消", text(tips.getChildAt(0), R.id.orderMsgItem_msg));
		// The payment countdown shows minutes and seconds; 19 or 20 minutes allows for a second
		// passing before the read.
		assertTrue(text(order, R.id.order_time).matches("(19|20):\\d\\d"));

		// no address yet: a tap adds one (with the ID card, for the bonded order)
		assertTrue(shown(order, R.id.order_address_msg));
		click(order, R.id.order_addressLayout);
		Intent add = shadowOf(order).getNextStartedActivity();
		assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());
		// needCardId is true because one of the orders is bonded.
		assertTrue(add.getBooleanExtra("needCardId", false));
		answer(add, new Intent().putExtra("addressInfo", address("张三", "44", "4401", "440106", CARD)));
		until("the new address", () -> text(order, R.id.order_address_name).equals("收货人：张三"));
		assertFalse(shown(order, R.id.order_address_msg));
		assertEquals("13900000000", text(order, R.id.order_address_mobile));
		// The address 44/4401/440106 is shown by region names from dbCache. Freight follows the
		// province: 6.0 and 10.0 here, so the total becomes 237.9 + 16 = 253.9.
		assertEquals("收货地址:广东省广州市天河区中山路1号", text(order, R.id.order_address_place));
		assertEquals("快递：6.0元", text(row(list, 0), R.id.confirmOrder_item_logisticsMoney));
		assertEquals("快递：10.0元", text(row(list, 1), R.id.confirmOrder_item_logisticsMoney));
		assertEquals("总计￥253.9", text(order, R.id.orderFooter_amount2));

		// with an address: a tap opens the list, and the one chosen there fills the block
		address("李四", "11", "1101", "110105", CARD);
		click(order, R.id.order_addressLayout);
		Intent pick = shadowOf(order).getNextStartedActivity();
		AddressListActivity addresses = open(AddressListActivity.class, pick);
		ListView addressList = addresses.findViewById(R.id.AddressList_ListView);
		until("the addresses", () -> addressList.getAdapter() != null && addressList.getAdapter().getCount() == 2);
		// Position 1 picks the second address; the list screen sets result code 2 and its result
		// Intent is passed back unchanged.
		addressList.performItemClick(null, 1, 1);
		assertEquals(2, shadowOf(addresses).getResultCode());
		answer(pick, shadowOf(addresses).getResultIntent());
		until("the chosen address", () -> text(order, R.id.order_address_name).equals("收货人：李四"));
		assertEquals("收货地址:北京市北京市朝阳区中山路1号", text(order, R.id.order_address_place));
		// For province 11 the first order ships free while the bonded one still costs 10, so 237.9
		// + 0 + 10 = 247.9.
		assertEquals("快递：0元（包邮）", text(row(list, 0), R.id.confirmOrder_item_logisticsMoney));
		assertEquals("总计￥247.9", text(order, R.id.orderFooter_amount2));
	}

	@Test
	public void payRowsKeepOneCheckedPayNeedsAnAddressAndItsCardAndTheCountdownCloses() throws Exception {
		Intent intent = confirm("105");
		OrderActivity order = openOrder(intent);
		ListView list = order.findViewById(R.id.order_ListView);
		// The pay-way radio buttons live in the list's last row; a tap on a row's layout or on its
		// button checks it alone and updates the footer's pay-way text.
		View footer = row(list, list.getAdapter().getCount() - 1);
		RadioButton uppay = footer.findViewById(R.id.order_footer_uppay);
		RadioButton alipay = footer.findViewById(R.id.order_footer_alipay);
		RadioButton weixin = footer.findViewById(R.id.order_footer_weixin);
		assertTrue(alipay.isChecked());
		footer.findViewById(R.id.order_footer_weixinLayout).performClick();
		assertTrue(weixin.isChecked() && !alipay.isChecked() && !uppay.isChecked());
		assertEquals("微信支付", text(order, R.id.orderFooter_paywayText));
		uppay.performClick();
		assertTrue(uppay.isChecked() && !alipay.isChecked() && !weixin.isChecked());
		assertEquals("银联支付", text(order, R.id.orderFooter_paywayText));
		footer.findViewById(R.id.order_footer_alipayLayout).performClick();
		assertTrue(alipay.isChecked() && !uppay.isChecked() && !weixin.isChecked());
		assertEquals("支付宝", text(order, R.id.orderFooter_paywayText));

		click(order, R.id.orderFooter_pay);
		// With no address chosen, paying only shows a toast and starts nothing.
		untilToast("请选择一个收货地址");
		assertNull(shadowOf(order).getNextStartedActivity());

		// the bonded order needs an ID card: paying opens the address to add it
		click(order, R.id.order_addressLayout);
		// An address without a card is chosen for the bonded order 105.
		AddressInfo noCard = address("王五", "31", "3101", "310101", null);
		answer(shadowOf(order).getNextStartedActivity(), new Intent().putExtra("addressInfo", noCard));
		until("the address", () -> text(order, R.id.order_address_name).equals("收货人：王五"));
		click(order, R.id.orderFooter_pay);
		untilToast("请在收货地址中填入身份证信息");
		// Paying then opens the add-address screen on that same address, asking for the card.
		Intent edit = shadowOf(order).getNextStartedActivity();
		assertEquals(AddAddressActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(noCard, edit.getSerializableExtra("addressInfo"));
		assertTrue(edit.getBooleanExtra("needCardId", false));

		// The confirmation attached by the cart is reused with its end time cut to 2 seconds;
		// putExtra changes the same Intent, so the screen opened next reads the altered value.
		ConfirmOrderResponse confirmed = (ConfirmOrderResponse) intent.getSerializableExtra("confirmOrderResponse");
		confirmed.setEndSecond("2");
		OrderActivity timed = open(OrderActivity.class, intent.putExtra("confirmOrderResponse", confirmed));
		assertEquals("00:02", text(timed, R.id.order_time));
		// At zero the screen closes itself, without any tap.
		until("the screen closes at 0", timed::isFinishing);
	}

	@Test
	public void alipayAndUnionPayAnswerUnpaidAndOpenTheUnpaidResult() throws Exception {
		Intent result = alipayResult("101", "105");
		// PayTask answers unpaid by default, so the result Intent says unpaid and carries both
		// order ids; 253.9 is the two orders plus 16 of freight to province 44.
		assertFalse(result.getBooleanExtra("isPay", true));
		OrderResultParameters pars = (OrderResultParameters) result.getSerializableExtra("Parameters");
		assertEquals(2, pars.getOrderIdList().size());
		assertEquals(253.9f, pars.getTotalPrice(), 0);

		// The address added by alipayResult already exists, so it fills the block of this
		// one-order screen.
		OrderActivity order = openOrder(confirm("101"));
		until("the address", () -> !text(order, R.id.order_address_name).isEmpty());
		ListView list = order.findViewById(R.id.order_ListView);
		row(list, list.getAdapter().getCount() - 1).findViewById(R.id.order_footer_uppayLayout).performClick();
		click(order, R.id.orderFooter_pay);
		Intent upPay = nextStarted(order);
		assertEquals(PayActivity.class.getName(), upPay.getComponent().getClassName());
		// UnionPay is started with a transaction number of at least 15 digits from the server.
		assertTrue(upPay.getStringExtra("tn").matches("\\d{15,}"));
		// The pay screen is only created, never used, and its result code and Intent are passed
		// back to the confirm screen, as an unpaid answer would be.
		PayActivity upPayScreen = Robolectric.buildActivity(PayActivity.class, upPay).create().get();
		shadowOf(order).receiveResult(upPay, shadowOf(upPayScreen).getResultCode(),
				shadowOf(upPayScreen).getResultIntent());
		result = nextStarted(order);
		assertEquals(OrderResultActivity.class.getName(), result.getComponent().getClassName());
		assertFalse(result.getBooleanExtra("isPay", true));
		assertEquals(1, ((OrderResultParameters) result.getSerializableExtra("Parameters")).getOrderIdList().size());
	}

	@Test
	public void resultScreenShowsTheOrdersPaysAgainAndLeadsOn() throws Exception {
		Intent unpaid = alipayResult("101", "105");
		OrderResultActivity result = open(OrderResultActivity.class, unpaid);
		until("the pay detail", () -> shown(result, R.id.orderResult_failureLayout));
		assertFalse(shown(result, R.id.orderResult_successLayout));
		assertTrue(shown(result, R.id.orderResult_pay));
		// The first order number followed by the count of orders; the remaining pay time here
		// starts near 30 minutes.
		assertTrue(text(result, R.id.orderResult_orderCode).matches("\\d{15,}等2个订单"));
		assertTrue(text(result, R.id.orderResult_orderTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("￥253.9", text(result, R.id.orderResult_totalPrice));
		assertEquals("支付宝支付", text(result, R.id.orderResult_payWay));
		assertTrue(text(result, R.id.orderResult_time).matches("(29|30):\\d\\d"));

		click(result, R.id.orderResult_pay);
		// The first retry fails because PayTask is still unpaid; once it is switched to paid, the
		// same button succeeds and the success layout replaces the failure layout.
		untilToast("支付失败");
		assertTrue(shown(result, R.id.orderResult_failureLayout));
		PayTask.setPaidForTest(true);
		click(result, R.id.orderResult_pay);
		untilToast("支付成功");
		until("the success layout", () -> shown(result, R.id.orderResult_successLayout));
		assertFalse(shown(result, R.id.orderResult_failureLayout));

		click(result, R.id.orderResult_toMain);
		Intent home = shadowOf(result).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The Intent carries FLAG_ACTIVITY_CLEAR_TOP and no other flag.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
		click(result, R.id.orderResult_redirect);
		Intent orders = shadowOf(result).getNextStartedActivity();
		assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
		// After payment the order list opens on type 2 and the result screen closes; on the
		// still-unpaid screen below, the same tap opens type 1.
		assertEquals(2, orders.getIntExtra("type", 0));
		assertTrue(result.isFinishing());

		OrderResultActivity still = open(OrderResultActivity.class, unpaid);
		until("the pay detail", () -> shown(still, R.id.orderResult_failureLayout));
		click(still, R.id.orderResult_redirect);
		assertEquals(1, shadowOf(still).getNextStartedActivity().getIntExtra("type", 0));
	}

	@Test
	public void weixinIsNotInstalledAndTheResultScreensRequestsPayAnswerOpensTheResult() throws Exception {
		address("张三", "44", "4401", "440106", CARD);
		OrderActivity order = openOrder(confirm("101"));
		until("the address", () -> !text(order, R.id.order_address_name).isEmpty());
		ListView list = order.findViewById(R.id.order_ListView);
		row(list, list.getAdapter().getCount() - 1).findViewById(R.id.order_footer_weixinLayout).performClick();
		click(order, R.id.orderFooter_pay);
		// WXAPIFactory reports WeChat not installed by default, so paying only shows a toast.
		untilToast("您还没有安装微信");

		// the unpaid result screen pays again with WeChat, which starts its pay entry with the request's extData
		OrderListRequest unpaidOrders = new OrderListRequest();
		// Type 1, page 1 lists the account's unpaid orders; their ids feed the result screen
		// directly, without another confirmation.
		unpaidOrders.setAccountId(app.getAccountId());
		unpaidOrders.setType("1");
		unpaidOrders.setPage("1");
		List<String> ids = new ArrayList<>();
		for (OrderInfo o : new Gson().fromJson(app.client.execute(unpaidOrders).getParams(), OrderListResponse.class)
				.getOrderList()) {
			ids.add(o.getOrderId());
		}
		OrderResultParameters pars = new OrderResultParameters();
		pars.setOrderIdList(ids);
		pars.setTotalPrice(45.9f);
		// Now marked installed, the retry sends a PayReq; sentForTest returns it once sent, and
		// its extData links the answer to these orders.
		WXAPIFactory.setInstalledForTest(true);
		OrderResultActivity unpaid = open(OrderResultActivity.class,
				new Intent(app, OrderResultActivity.class).putExtra("isPay", false).putExtra("Parameters", pars));
		until("the pay detail", () -> shown(unpaid, R.id.orderResult_pay));
		click(unpaid, R.id.orderResult_pay);
		until("the WeChat request", () -> WXAPIFactory.sentForTest() != null);
		// The pay-entry Intent is built by hand as WeChat would send it: command type 5 with the
		// request's extData. The same Intent is changed by each putExtra below, so only the error
		// code, and at the end the extData, differ between uses.
		Intent wx = new Intent(app, WXPayEntryActivity.class).putExtra("_wxapi_command_type", 5)
				.putExtra("_wxapi_payresp_extdata", ((PayReq) WXAPIFactory.sentForTest()).extData);

		// Error code 0 starts a paid result screen, closes the entry screen and sets the app's
		// WeChat pay flag.
		WXPayEntryActivity entry = open(WXPayEntryActivity.class, wx.putExtra("_wxapi_baseresp_errcode", 0));
		Intent paid = nextStarted(entry);
		assertTrue(paid.getBooleanExtra("isPay", false));
		assertTrue(entry.isFinishing());
		assertTrue(app.isWeiXinPayOk());
		OrderResultActivity result = open(OrderResultActivity.class, paid);
		until("the success layout", () -> shown(result, R.id.orderResult_successLayout));
		assertTrue(text(result, R.id.orderResult_orderCode).matches("\\d{15,}"));
		assertEquals("微信支付", text(result, R.id.orderResult_payWay));
		assertEquals("￥45.9", text(result, R.id.orderResult_totalPrice));

		// Error code -2 starts an unpaid result and clears the flag.
		entry = open(WXPayEntryActivity.class, wx.putExtra("_wxapi_baseresp_errcode", -2));
		assertFalse(nextStarted(entry).getBooleanExtra("isPay", true));
		assertFalse(app.isWeiXinPayOk());

		// paid from the order detail screen: no result screen, only the flag that screen reads
		pars.setDetail(true);
		// The extData is read back as the parameters' JSON, so the detail flag set here reaches
		// the entry screen, which then opens nothing and only sets the flag.
		entry = open(WXPayEntryActivity.class, wx.putExtra("_wxapi_payresp_extdata", new Gson().toJson(pars))
				.putExtra("_wxapi_baseresp_errcode", 0));
		assertNull(shadowOf(entry).getNextStartedActivity());
		assertTrue(app.isWeiXinPayOk());
	}
}
