// Part of the shop server stand-in (see ShopServer): the seed data read from stubs/seed.json, and the
// records the stand-in keeps in memory (accounts, carts, orders).
package shopserver;

import com.quavaTra.model.AddressInfo;
import com.quavaTra.model.CityInfo;
import com.quavaTra.model.DistrictInfo;
import com.quavaTra.model.FreightInfo;
import com.quavaTra.model.ProvinceInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Seed {
	List<Brand> brands;
	List<Product> products;
	/** Home banners, and the sales that the home screen lists under "now" or "later" by the clock. */
	List<Entry> banners, sales;
	List<Advert> adverts;
	List<ProvinceInfo> provinces;
	List<CityInfo> cities;
	List<DistrictInfo> districts;
	List<String> cartTips, orderTips;
	List<Account> accounts;

	/** A brand sale (common activity); start and end: seconds from the server's start in the seed, then ms. */
	static class Brand {
		String id, name, image, seller, sendAddress;
		long start, end;
		boolean bonded;
		List<FreightInfo> freights;
	}

	/** stock: free units; held: units in carts and unpaid orders; start/end as Brand's, the brand's when absent. */
	static class Product {
		String id, brand, name, shortName, price, highPrice, say;
		int stock, held, sold, restriction;
		Long start, end;
		List<String> images, notes;
		Map<String, String> summary;
		List<Map<String, String>> tips, details;
	}

	/** type 1 product, 2 brand, 3 advert; id: that product's, brand's or advert's. */
	static class Entry {
		String type, id, image, leftDesc, rightDesc;
		List<String> labels;
	}

	static class Advert {
		String id, title, text;
	}

	/** type 1: mobile number and password (hashed as the app does); 2-4: third-party name. */
	static class Account {
		String id, name, type = "1", password, nickname, lastAddress;
		List<AddressInfo> addresses = new ArrayList<>();
		Cart cart = new Cart();
	}

	/** holding: the lines' stock is held for the cart until endAt. */
	static class Cart {
		Map<String, Integer> lines = new LinkedHashMap<>();
		long endAt;
		boolean holding;
	}

	/** status 1 unpaid, 2 paid (awaiting shipment), 3 shipped, 4 complete, 5 cancelled, 6 not paid in time. */
	static class Order {
		String id, number, account, brand, status = "1", payChannel, carrier, trackNo;
		Map<String, Integer> lines;
		AddressInfo address;
		String freight;
		long created, payEnd;
		List<String[]> track = new ArrayList<>();
	}
}
