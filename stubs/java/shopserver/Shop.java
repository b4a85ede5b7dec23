// Part of the shop server stand-in (see ShopServer): the shop's state and the api methods the app calls.
// Replies are the Xxx`Response` JSON of the app (errorCode 0, or a code with ErrMsgUtil's text for it).
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quavaTra.common.Constants;
import com.quavaTra.model.AddressInfo;
import com.quavaTra.model.FreightInfo;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.MD5Util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import shopserver.Seed.Account;
import shopserver.Seed.Brand;
import shopserver.Seed.Cart;
import shopserver.Seed.Entry;
import shopserver.Seed.Order;
import shopserver.Seed.Product;

class Shop {
	/** A cart holds its stock this long after the last add; an order waits this long for its payment. */
	static final long CART_MS = 20 * 60000L, PAY_MS = 30 * 60000L;
	/** Orders per page of order/list. */
	static final int PAGE = 5;

	final Seed seed;
	final String base;
	long offset;
	int seq = 1000;
	final Random random = new Random();
	final Map<String, Brand> brands = new LinkedHashMap<>();
	final Map<String, Product> products = new LinkedHashMap<>();
	final Map<String, Seed.Advert> adverts = new HashMap<>();
	final Map<String, Account> accounts = new LinkedHashMap<>();
	final Map<String, Cart> guestCarts = new HashMap<>(), confirms = new HashMap<>();
	final Map<String, String> deviceTokens = new HashMap<>(), codes = new HashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();

	/** Takes the seed's times (seconds from now) to the clock and its picture and page paths to base. */
	Shop(Seed seed, String base) {
		this.seed = seed;
		this.base = base;
		long t = now();
		for (Brand b : seed.brands) {
			b.start = t + b.start * 1000;
			b.end = t + b.end * 1000;
			b.image = abs(b.image);
			brands.put(b.id, b);
		}
		for (Product p : seed.products) {
			Brand b = brands.get(p.brand);
			p.start = p.start == null ? b.start : t + p.start * 1000;
			p.end = p.end == null ? b.end : t + p.end * 1000;
			p.images.replaceAll(this::abs);
			for (Map<String, String> m : p.tips) m.put("link", abs(m.get("link")));
			for (Map<String, String> m : p.details) {
				m.computeIfPresent("link", (k, v) -> abs(v));
				if ("1".equals(m.get("contentType"))) m.put("content", abs(m.get("content")));
			}
			products.put(p.id, p);
		}
		for (Entry e : seed.banners) e.image = abs(e.image);
		for (Entry e : seed.sales) {
			e.image = abs(e.image);
			if (e.labels != null) e.labels.replaceAll(this::abs);
		}
		for (Seed.Advert a : seed.adverts) adverts.put(a.id, a);
		for (Account a : seed.accounts) {
			a.id = id();
			a.password = MD5Util.Md516(a.password + a.name);
			accounts.put(a.id, a);
		}
	}

	/** The reply to the named api method, null for a method it doesn't know. */
	synchronized Map<String, Object> call(String method, JsonObject q) {
		sweep();
		switch (method) {
		case "resource/homeList": return homeList(s(q, "type"));
		case "resource/homeDetail": return homeDetail(q);
		case "resource/commonActivitiesList": return commonList(brands.get(s(q, "commonActivitiesId")));
		case "resource/commonActivitiesDetail": return commonDetail(list(q, "productIdList"));
		case "resource/customActivitiesDetail":
			return m("url", base + "advert/" + adverts.get(s(q, "customActivitiesId")).id + ".html");
		case "resource/productBase": return productBase(products.get(s(q, "productId")));
		case "resource/productDetail":
			return m("productDetailList", products.get(s(q, "productId")).details);
		case "address/getNationwideInfo":
			return seed.provinces.isEmpty() ? err(1, ErrMsgUtil.getNationwideInfoErr(1))
					: m("provinceList", seed.provinces, "cityList", seed.cities, "districtList", seed.districts);
		case "cart/temp":
			return m("cartToekn", deviceTokens.computeIfAbsent(String.valueOf(s(q, "imei")), k -> {
				String token = UUID.randomUUID().toString().replace("-", "");
				guestCarts.put(token, new Cart());
				return token;
			}));
		case "cart/list": return cartList(cart(s(q, "type"), s(q, "id")));
		case "cart/edit": return editCart(cart(s(q, "type"), s(q, "id")), products.get(s(q, "productId")),
				Integer.parseInt(s(q, "count")));
		case "cart/merge": return merge(accounts.get(s(q, "accountId")), guestCarts.get(s(q, "cartToekn")));
		case "cart/submit": return submit(cart(s(q, "type"), s(q, "id")));
		case "order/confirm": return confirm(q);
		case "order/add": return addOrder(q);
		case "order/pay": return pay(accounts.get(s(q, "accountId")), s(q, "channel"), list(q, "orderIdList"));
		case "order/payDetail": return payDetail(order(q));
		case "order/detail": return orderDetail(order(q));
		case "order/list": return orderList(accounts.get(s(q, "accountId")), s(q, "type"), s(q, "page"));
		case "order/modify": return modifyOrder(order(q), s(q, "status"));
		case "account/login": return login(s(q, "type"), s(q, "name"), s(q, "nickname"), s(q, "password"));
		case "account/verification": return verification(s(q, "mobileNumber"), s(q, "type"));
		case "account/register": return register(q);
		case "account/findPwd": return findPwd(q);
		case "account/modifyPwd": return modifyPwd(q);
		case "address/list": return addressList(accounts.get(s(q, "accountId")));
		case "address/add": return addAddress(q);
		case "address/modify": return modifyAddress(q);
		case "address/delete": return deleteAddress(accounts.get(s(q, "accountId")), s(q, "addressId"));
		default: return null;
		}
	}

	// ---- home, brand and product pages

	Map<String, Object> homeList(String type) {
		Map<String, Object> r = m();
		if (type.contains("1")) r.put("bannerList", ids(seed.banners, 'b'));
		if (type.contains("2")) r.put("nowList", ids(seed.sales, 'n'));
		if (type.contains("3")) r.put("laterList", ids(seed.sales, 'l'));
		return r;
	}

	Map<String, Object> homeDetail(JsonObject q) {
		List<String> ok = new ArrayList<>(), fail = new ArrayList<>();
		Map<String, Object> r = m("successIdList", ok, "failIdList", fail);
		String type = s(q, "type");
		if (type.contains("1")) r.put("bannerDetailList", entries(list(q, "bannerList"), seed.banners, 'b', ok, fail));
		if (type.contains("2")) r.put("nowDetailList", entries(list(q, "nowList"), seed.sales, 'n', ok, fail));
		if (type.contains("3")) r.put("laterDetailList", entries(list(q, "laterList"), seed.sales, 'l', ok, fail));
		return r;
	}

	/** 'n' while the entry's product or brand is on sale, 'l' before it starts, 'b' for adverts; 0 once over. */
	char phase(Entry e) {
		if ("3".equals(e.type)) return 'b';
		long[] w = window(e);
		return now() < w[0] ? 'l' : now() < w[1] ? 'n' : 0;
	}

	long[] window(Entry e) {
		if ("1".equals(e.type)) return new long[] { products.get(e.id).start, products.get(e.id).end };
		return new long[] { brands.get(e.id).start, brands.get(e.id).end };
	}

	/** Sales soonest first: "now" by their end, "later" by their start (the app times each list by its first row). */
	List<String> ids(List<Entry> from, char kind) {
		List<Entry> in = new ArrayList<>();
		for (Entry e : from) if (kind == 'b' || phase(e) == kind) in.add(e);
		if (kind != 'b') in.sort(Comparator.comparingLong(e -> window(e)[kind == 'n' ? 1 : 0]));
		List<String> r = new ArrayList<>();
		for (Entry e : in) r.add(e.id);
		return r;
	}

	List<Map<String, Object>> entries(List<String> ids, List<Entry> from, char kind, List<String> ok, List<String> fail) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (String id : ids) {
			Entry e = null;
			for (Entry x : from) if (x.id.equals(id)) e = x;
			if (e == null || kind != 'b' && phase(e) != kind) {
				fail.add(id);
				continue;
			}
			ok.add(id);
			String name = "1".equals(e.type) ? products.get(id).name
					: "2".equals(e.type) ? brands.get(id).name : adverts.get(id).title;
			Map<String, Object> d = m("id", id, "type", e.type, "commonActivitiesName", name, "image", e.image);
			if (kind != 'b') {
				d.put("leftDesc", e.leftDesc);
				d.put("rightDesc", e.rightDesc);
				d.put("laberList", e.labels);
			}
			if (kind == 'n') {
				d.put("status", "1".equals(e.type) && "4".equals(status(products.get(id))) ? "3" : "1");
				d.put("endSecond", sec(window(e)[1]));
			}
			if (kind == 'l') d.put("startSecond", sec(window(e)[0]));
			r.add(d);
		}
		return r;
	}

	Map<String, Object> commonList(Brand b) {
		String st = now() < b.start ? "3" : now() < b.end ? "1" : "4";
		List<String> ids = new ArrayList<>();
		for (Product p : products.values()) if (p.brand.equals(b.id)) ids.add(p.id);
		return m("bannerImage", b.image, "productStatus", st, "second", "4".equals(st) ? "" : sec("3".equals(st) ? b.start : b.end),
				"productIdList", ids);
	}

	Map<String, Object> commonDetail(List<String> ids) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (String id : ids) {
			Product p = products.get(id);
			if (p != null) r.add(m("productId", id, "name", p.name, "image", p.images.get(0), "lowPrice", p.price,
					"highPrice", p.highPrice, "sellCount", "" + p.sold, "type", status(p)));
		}
		return m("productDetailList", r);
	}

	/** 3 not started, 4 over or sold out, 1 on sale, 2 all left stock held in carts or unpaid orders. */
	String status(Product p) {
		return now() < p.start ? "3" : now() >= p.end ? "4" : p.stock > 0 ? "1" : p.held > 0 ? "2" : "4";
	}

	Map<String, Object> productBase(Product p) {
		String st = status(p);
		return m("name", p.name, "lowPrice", p.price, "highPrice", p.highPrice, "sellCount", "" + p.sold,
				"stockCount", "" + p.stock, "restriction", "" + p.restriction, "productStatus", st,
				"second", "4".equals(st) ? "0" : sec("3".equals(st) ? p.start : p.end), "gegeSay", p.say,
				"imageList", p.images, "notes", p.notes, "summary", p.summary, "tipList", p.tips);
	}

	// ---- carts: type "1" the account's (id: accountId), "2" a guest's (id: cart token)

	Cart cart(String type, String id) {
		if (!"1".equals(type)) return guestCarts.get(id);
		Account a = accounts.get(id);
		return a == null ? null : a.cart;
	}

	Map<String, Object> cartList(Cart c) {
		if (c == null) return err(1, ErrMsgUtil.getEditCartErr(1));
		return m("productList", lines(c.lines), "endSecond", c.holding && !c.lines.isEmpty() ? sec(c.endAt) : "0",
				"tips", seed.cartTips);
	}

	Map<String, Object> editCart(Cart c, Product p, int count) {
		if (c == null) return err(1, ErrMsgUtil.getEditCartErr(1));
		int code = edit(c, p, count);
		return code == 0 ? m() : err(code, ErrMsgUtil.getEditCartErr(code));
	}

	/** Sets the product's count in the cart (0 removes it); 0, or EditCart's error code. */
	int edit(Cart c, Product p, int count) {
		Integer had = c.lines.get(p.id);
		if (count <= 0) {
			if (had != null && c.holding) release(p, had);
			c.lines.remove(p.id);
			return 0;
		}
		if (!c.holding && !c.lines.isEmpty()) { // timed out: hold its lines again, dropping those not to be had
			List<String> out = new ArrayList<>();
			if (!hold(c, out, out)) {
				c.lines.keySet().removeAll(out);
				hold(c, new ArrayList<>(), new ArrayList<>());
			}
		}
		int more = count - c.lines.getOrDefault(p.id, 0);
		if (more > 0) {
			if (now() < p.start || now() >= p.end) return 4;
			if (count > p.restriction) return 3;
			if (p.stock < more) return p.stock == 0 && p.held == 0 ? 4 : 2;
			c.holding = true;
			c.endAt = now() + CART_MS;
		}
		p.stock -= more;
		p.held += more;
		c.lines.put(p.id, count);
		return 0;
	}

	/** Holds again the stock of a timed-out cart: false, with the lines short of stock or not on sale, if it can't. */
	boolean hold(Cart c, List<String> lack, List<String> unlock) {
		for (Map.Entry<String, Integer> e : c.lines.entrySet()) {
			Product p = products.get(e.getKey());
			if (now() < p.start || now() >= p.end) unlock.add(p.id);
			else if (p.stock < e.getValue()) lack.add(p.id);
		}
		if (!lack.isEmpty() || !unlock.isEmpty()) return false;
		c.lines.forEach((id, n) -> release(products.get(id), -n));
		c.holding = true;
		c.endAt = now() + CART_MS;
		return true;
	}

	void release(Product p, int n) {
		p.stock += n;
		p.held -= n;
	}

	/** The guest cart's lines go into the account's cart (up to the restriction, as stock allows). */
	Map<String, Object> merge(Account a, Cart guest) {
		if (a == null) return err(1, ErrMsgUtil.getLoginErr(1));
		if (guest != null) {
			Map<String, Integer> lines = new LinkedHashMap<>(guest.lines);
			lines.forEach((id, n) -> edit(guest, products.get(id), 0));
			lines.forEach((id, n) -> {
				Product p = products.get(id);
				int had = a.cart.lines.getOrDefault(id, 0);
				edit(a.cart, p, Math.max(had, Math.min(p.restriction, had + n)));
			});
		}
		return m();
	}

	Map<String, Object> submit(Cart c) {
		if (c == null || c.lines.isEmpty()) return err(1, ErrMsgUtil.getSubmitErr(1));
		List<String> lack = new ArrayList<>(), unlock = new ArrayList<>();
		if (!c.holding) hold(c, lack, unlock);
		else for (String id : c.lines.keySet()) if (now() >= products.get(id).end) unlock.add(id);
		return m("lack", lack, "unlock", unlock);
	}

	// ---- orders

	/** The cart's lines as orders to be: one per seller (brand). */
	Map<String, Map<String, Integer>> bySeller(Map<String, Integer> lines) {
		Map<String, Map<String, Integer>> r = new LinkedHashMap<>();
		lines.forEach((id, n) -> r.computeIfAbsent(products.get(id).brand, k -> new LinkedHashMap<>()).put(id, n));
		return r;
	}

	Map<String, Object> confirm(JsonObject q) {
		Account a = accounts.get(s(q, "accountId"));
		Cart c = "2".equals(s(q, "type")) ? guestCarts.get(s(q, "cartToken")) : a.cart;
		if (c == null || c.lines.isEmpty()) return err(1, ErrMsgUtil.getSubmitErr(1));
		if (!c.holding) return err(2, ErrMsgUtil.getSubmitErr(2));
		List<Map<String, Object>> list = new ArrayList<>();
		boolean bonded = false;
		for (Map.Entry<String, Map<String, Integer>> e : bySeller(c.lines).entrySet()) {
			Brand b = brands.get(e.getKey());
			bonded |= b.bonded;
			list.add(m("orderDetailList", lines(e.getValue()), "sellerName", b.seller, "sendAddress", b.sendAddress,
					"freights", b.freights, "totalPrice", sum(e.getValue()).toPlainString()));
		}
		String confirmId = id();
		confirms.put(confirmId, c);
		String addressId = null;
		for (AddressInfo ai : a.addresses)
			if (addressId == null || ai.getAddressId().equals(a.lastAddress)) addressId = ai.getAddressId();
		return m("confirmOrderList", list, "tips", seed.orderTips, "addressId", addressId, "confirmId", confirmId,
				"isBonded", bonded ? "1" : "0", "endSecond", sec(c.endAt));
	}

	/** The confirmed cart's lines become unpaid orders, which take over its held stock; the cart is emptied. */
	Map<String, Object> addOrder(JsonObject q) {
		Account a = accounts.get(s(q, "accountId"));
		Cart c = confirms.get(s(q, "confirmId"));
		if (c == null || !c.holding || c.lines.isEmpty()) return err(1, ErrMsgUtil.getAddOrderErr(1));
		AddressInfo ad = null;
		for (AddressInfo ai : a == null ? new ArrayList<AddressInfo>() : a.addresses)
			if (ai.getAddressId().equals(s(q, "addressId"))) ad = ai;
		if (ad == null) return err(2, ErrMsgUtil.getAddOrderErr(2));
		List<String> ids = new ArrayList<>();
		for (Map.Entry<String, Map<String, Integer>> e : bySeller(c.lines).entrySet()) {
			Order o = new Order();
			o.id = id();
			o.number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now())) + o.id;
			o.account = a.id;
			o.brand = e.getKey();
			o.lines = e.getValue();
			o.address = ad;
			o.freight = "0";
			for (FreightInfo f : brands.get(o.brand).freights)
				if (f.getProvinceIds().contains(ad.getProvince())) {
					o.freight = f.getLogisticsMoney();
					break;
				}
			o.created = now();
			o.payEnd = o.created + PAY_MS;
			orders.put(o.id, o);
			ids.add(o.id);
		}
		c.lines.clear();
		c.holding = false;
		a.lastAddress = ad.getAddressId();
		return m("orderIds", ids);
	}

	Order order(JsonObject q) {
		Order o = orders.get(s(q, "orderId"));
		return o != null && o.account.equals(s(q, "accountId")) ? o : null;
	}

	String total(Order o) {
		return sum(o.lines).add(new BigDecimal(o.freight)).toPlainString();
	}

	/** channel 1 UnionPay (a tn), 2 Alipay (an order-info string), 3 WeChat (WeixinPayInfo JSON). */
	Map<String, Object> pay(Account a, String channel, List<String> ids) {
		BigDecimal total = BigDecimal.ZERO;
		StringBuilder no = new StringBuilder();
		for (String id : ids) {
			Order o = orders.get(id);
			if (o == null || a == null || !o.account.equals(a.id)) return err(1, ErrMsgUtil.getPayMsgErr(1));
			if ("5".equals(o.status) || "6".equals(o.status)) return err(2, ErrMsgUtil.getPayMsgErr(2));
			if (!"1".equals(o.status)) return err(3, ErrMsgUtil.getPayMsgErr(3));
			total = total.add(new BigDecimal(total(o)));
			no.append(no.length() > 0 ? "," : "").append(o.number);
		}
		if (ids.isEmpty()) return err(1, ErrMsgUtil.getPayMsgErr(1));
		String payStr;
		if ("1".equals(channel)) {
			// The tn here is made up from the clock and a new id, whereas UnionPay issues real tn
			// values from its own servers, so no UnionPay order stands behind this one.
			payStr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now())) + id();
		} else if ("2".equals(channel)) {
			// The partner is a fixed value and the sign is Md516 of the info string alone, whereas
			// Alipay checks a signature made with the merchant's key, so Alipay would not accept
			// this string.
			String info = "partner=\"2088000000000000\"&out_trade_no=\"" + no + "\"&subject=\"订单" + no
					+ "\"&total_fee=\"" + total + "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"";
			payStr = info + "&sign=\"" + MD5Util.Md516(info) + "\"&sign_type=\"MD5\"";
		} else if ("3".equals(channel)) {
			// The partner id is fixed and the prepay id is invented here, whereas WeChat Pay hands
			// out the prepay id from its own order call.
			Map<String, Object> w = m("appid", Constants.WEIXIN_APP_ID, "partnerid", "1900000109", "prepayid",
					"wx" + id() + Long.toHexString(random.nextLong()), "noncestr", Long.toHexString(random.nextLong()),
					"timestamp", "" + now() / 1000, "package", "Sign=WXPay");
			// Signs the map's toString text with Md516, upper-cased, whereas WeChat Pay signs the
			// key=value pairs sorted by key with the API key appended, so WeChat would not accept
			// this sign.
			w.put("sign", MD5Util.Md516(w.toString()).toUpperCase());
			payStr = new Gson().toJson(w);
		} else {
			return null;
		}
		for (String id : ids) orders.get(id).payChannel = channel;
		return m("payStr", payStr);
	}

	Map<String, Object> payDetail(Order o) {
		if (o == null) return err(1, ErrMsgUtil.getPayMsgErr(1));
		return m("orderNumber", o.number, "operateTime", time(o.created), "payChannel", o.payChannel,
				"isSuccees", paid(o) ? "1" : "0", "endSecond", "1".equals(o.status) ? sec(o.payEnd) : "0");
	}

	boolean paid(Order o) {
		return "234".contains(o.status);
	}

	Map<String, Object> orderDetail(Order o) {
		if (o == null) return err(1, ErrMsgUtil.getOrderModifyErr(1));
		Brand b = brands.get(o.brand);
		List<Map<String, Object>> track = new ArrayList<>();
		for (String[] t : o.track) track.add(m("operateTime", t[0], "content", t[1]));
		AddressInfo ad = o.address;
		return m("orderNumber", o.number, "operateTime", time(o.created), "orderStatus", o.status,
				"totalPrice", total(o), "freightPrice", o.freight,
				"endSecond", "1".equals(o.status) ? sec(o.payEnd) : null, "payChannel", paid(o) ? o.payChannel : null,
				"sellerName", b.seller, "sendAddress", b.sendAddress, "receiveName", ad.getName(),
				"receivePhone", ad.getMobile(), "province", ad.getProvince(), "city", ad.getCity(),
				"district", ad.getDistrict(), "receiveAddress", ad.getDetail(), "logisticsChannel", o.carrier,
				"logisticsNumber", o.trackNo, "logisticsUrl", o.carrier == null ? null : base + "logistics/" + o.id + ".html",
				"logisticsDetail", track, "orderProductList", lines(o.lines));
	}

	/** type (tab) 0 all, 1-4 the orders of that status; newest first, PAGE a page. */
	Map<String, Object> orderList(Account a, String type, String page) {
		if (a == null) return err(1, ErrMsgUtil.getOrderListErr(1));
		List<Map<String, Object>> all = new ArrayList<>();
		for (Order o : orders.values())
			if (o.account.equals(a.id) && ("0".equals(type) || o.status.equals(type)))
				all.add(0, m("orderId", o.id, "orderNumber", o.number, "status", o.status, "totalPrice", total(o),
						"operateTime", time(o.created), "endSecond", "1".equals(o.status) ? sec(o.payEnd) : null,
						"orderDetailList", lines(o.lines)));
		int from = Math.min(all.size(), (Integer.parseInt(page) - 1) * PAGE);
		return m("orderCount", "" + all.size(), "orderList", all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	/** status 1 cancels an unpaid order (its stock is freed), 2 confirms the receipt of a shipped one. */
	Map<String, Object> modifyOrder(Order o, String action) {
		if (o == null) return err(1, ErrMsgUtil.getOrderModifyErr(1));
		if ("1".equals(action) && "1".equals(o.status)) {
			o.status = "5";
			o.lines.forEach((id, n) -> release(products.get(id), n));
		} else if ("2".equals(action) && "3".equals(o.status)) {
			o.status = "4";
		} else {
			return err(2, ErrMsgUtil.getOrderModifyErr(2));
		}
		return m();
	}

	// ---- back office and payment provider (Java only)

	synchronized boolean confirmPayment(String orderId) {
		sweep();
		Order o = orders.get(orderId);
		if (o == null || !"1".equals(o.status)) return false;
		o.status = "2";
		o.lines.forEach((id, n) -> {
			products.get(id).held -= n;
			products.get(id).sold += n;
		});
		return true;
	}

	synchronized boolean ship(String orderId) {
		Order o = orders.get(orderId);
		if (o == null || !"2".equals(o.status)) return false;
		o.status = "3";
		// The carrier, the tracking number and both tracking lines are made up here, the second
		// dated an hour before now. No carrier is asked.
		o.carrier = "顺丰速运";
		o.trackNo = "SF" + (1000000000L + Long.parseLong(o.id));
		o.track.add(new String[] { time(now()), "快件已从" + brands.get(o.brand).sendAddress + "发出，正在运输途中" });
		o.track.add(new String[] { time(now() - 3600000), "卖家已发货，快递员已揽件" });
		return true;
	}

	synchronized void advance(long seconds) {
		offset += seconds * 1000;
		sweep();
	}

	/** Frees the stock of carts and unpaid orders whose time is up. */
	void sweep() {
		List<Cart> carts = new ArrayList<>(guestCarts.values());
		for (Account a : accounts.values()) carts.add(a.cart);
		for (Cart c : carts)
			if (c.holding && now() >= c.endAt) {
				c.lines.forEach((id, n) -> release(products.get(id), n));
				c.holding = false;
			}
		for (Order o : orders.values())
			if ("1".equals(o.status) && now() >= o.payEnd) {
				o.lines.forEach((id, n) -> release(products.get(id), n));
				o.status = "6";
			}
	}

	// ---- accounts: passwords as the app sends them, Md516(password + mobile number)

	Account byName(String type, String name) {
		for (Account a : accounts.values()) if (a.type.equals(type) && a.name.equals(name)) return a;
		return null;
	}

	/** type 1 by mobile number and password; 2 QQ, 3 WeChat, 4 Weibo: by name, the account made on first use. */
	Map<String, Object> login(String type, String name, String nickname, String password) {
		Account a = byName(type, name);
		if ("1".equals(type)) {
			if (a == null) return err(1, ErrMsgUtil.getLoginErr(1));
			if (!a.password.equals(password)) return err(2, ErrMsgUtil.getLoginErr(2));
		} else if (a == null) {
			a = account(type, name, null);
		}
		if (nickname != null) a.nickname = nickname;
		return m("accountId", a.id);
	}

	Account account(String type, String name, String password) {
		Account a = new Account();
		a.id = id();
		a.type = type;
		a.name = Objects.requireNonNull(name);
		a.password = password;
		accounts.put(a.id, a);
		return a;
	}

	/** type 1 for registering (the number must be new), 2 for a new password (the number must be known). */
	Map<String, Object> verification(String mobile, String type) {
		boolean known = byName("1", mobile) != null;
		if ("1".equals(type) && known) return err(1, ErrMsgUtil.getVerificationErr(1));
		if ("2".equals(type) && !known) return err(2, ErrMsgUtil.getVerificationErr(2));
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		// The code is only printed to standard output, and no SMS reaches the number.
		System.out.println("[sms] " + mobile + ": " + code);
		return m();
	}

	Map<String, Object> register(JsonObject q) {
		String mobile = s(q, "mobileNumber");
		if (byName("1", mobile) != null) return err(1, ErrMsgUtil.getRegisterErr(1));
		if (!s(q, "verificationCode").equals(codes.get(mobile))) return err(2, ErrMsgUtil.getRegisterErr(2));
		account("1", mobile, s(q, "password"));
		return m();
	}

	/** 1 no such account, 2 a wrong code (Login's and Register's texts). */
	Map<String, Object> findPwd(JsonObject q) {
		Account a = byName("1", s(q, "mobileNumber"));
		if (a == null) return err(1, ErrMsgUtil.getLoginErr(1));
		if (!s(q, "verificationCode").equals(codes.get(a.name))) return err(2, ErrMsgUtil.getRegisterErr(2));
		a.password = s(q, "password");
		return m();
	}

	/** Login's codes: 1 no such account, 2 a wrong old password. */
	Map<String, Object> modifyPwd(JsonObject q) {
		Account a = byName("1", s(q, "mobileNumber"));
		if (a == null) return err(1, ErrMsgUtil.getLoginErr(1));
		if (!a.password.equals(s(q, "oldPassword"))) return err(2, ErrMsgUtil.getLoginErr(2));
		a.password = s(q, "newPassword");
		return m();
	}

	// ---- addresses (province, city, district: region ids)

	Map<String, Object> addressList(Account a) {
		return a == null ? err(1, ErrMsgUtil.getAddressErr(1)) : m("addressList", a.addresses);
	}

	Map<String, Object> addAddress(JsonObject q) {
		Account a = accounts.get(s(q, "accountId"));
		if (a == null) return err(1, ErrMsgUtil.getAddErr(1));
		AddressInfo ai = new AddressInfo();
		ai.setAddressId(id());
		ai.setName(s(q, "fullName"));
		ai.setMobile(s(q, "mobileNumber"));
		ai.setProvince(s(q, "province"));
		ai.setCity(s(q, "city"));
		ai.setDistrict(s(q, "district"));
		ai.setDetail(s(q, "detailAddress"));
		ai.setCardID(s(q, "idCard"));
		a.addresses.add(ai);
		return m("addressId", ai.getAddressId());
	}

	/** The new record replaces the old one, so orders keep the address they were sent to. */
	Map<String, Object> modifyAddress(JsonObject q) {
		Account a = accounts.get(s(q, "accountId"));
		if (a == null) return err(1, ErrMsgUtil.getAddErr(1));
		AddressInfo ai = new Gson().fromJson(q.get("address"), AddressInfo.class);
		int i = a.addresses.indexOf(ai);
		if (i < 0) return err(2, ErrMsgUtil.getAddErr(2));
		a.addresses.set(i, ai);
		return m();
	}

	Map<String, Object> deleteAddress(Account a, String addressId) {
		AddressInfo ai = new AddressInfo();
		ai.setAddressId(addressId);
		return a != null && a.addresses.remove(ai) ? m() : err(1, ErrMsgUtil.getDeleteAddressErr(1));
	}

	// ---- pages

	/** The about page, an advert's page (advert/ID.html) or an order's tracking page (logistics/ID.html). */
	synchronized String page(String path) {
		String id = path.replaceAll(".*/|\\.html$", "");
		if (path.equals("about.html"))
			return html("关于我们", "<p>限时特卖商城：每天精选品牌与好物，限时限量开抢。</p>");
		if (path.startsWith("advert/") && adverts.containsKey(id))
			return html(adverts.get(id).title, "<p>" + adverts.get(id).text + "</p>");
		Order o = orders.get(id);
		if (!path.startsWith("logistics/") || o == null || o.carrier == null) return null;
		StringBuilder sb = new StringBuilder("<p>" + o.carrier + " " + o.trackNo + "</p><ul>");
		for (String[] t : o.track) sb.append("<li>").append(t[0]).append(" ").append(t[1]).append("</li>");
		return html("物流详情", sb + "</ul>");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
	}

	// ---- helpers

	long now() {
		return System.currentTimeMillis() + offset;
	}

	/** Seconds from now until at, 0 when past. */
	String sec(long at) {
		return "" + Math.max(0, (at - now()) / 1000);
	}

	String time(long at) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at));
	}

	String id() {
		return "" + ++seq;
	}

	String abs(String path) {
		return path != null && path.startsWith("/") ? base + path.substring(1) : path;
	}

	/** Cart and order lines as OrderProductInfo; status 1, or 4 once the product's sale is over. */
	List<Map<String, Object>> lines(Map<String, Integer> lines) {
		List<Map<String, Object>> r = new ArrayList<>();
		lines.forEach((id, n) -> {
			Product p = products.get(id);
			r.add(m("productId", id, "shortName", p.shortName, "image", p.images.get(0), "salesPrice", p.price,
					"count", "" + n, "status", now() < p.end ? "1" : "4"));
		});
		return r;
	}

	BigDecimal sum(Map<String, Integer> lines) {
		BigDecimal r = BigDecimal.ZERO;
		for (Map.Entry<String, Integer> e : lines.entrySet())
			r = r.add(new BigDecimal(products.get(e.getKey()).price).multiply(BigDecimal.valueOf(e.getValue())));
		return r;
	}

	static String s(JsonObject q, String key) {
		JsonElement e = q.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static List<String> list(JsonObject q, String key) {
		List<String> r = new Gson().fromJson(q.get(key), new TypeToken<List<String>>() {}.getType());
		return r == null ? new ArrayList<>() : r;
	}

	static Map<String, Object> err(int code, String message) {
		return m("errorCode", code, "errorMessage", message);
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}
}
