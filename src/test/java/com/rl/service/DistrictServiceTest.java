/*
 * Tests shipping addresses and region lookups. For a fresh user, addresses are saved, listed, read
 * in detail, made default and deleted. The order confirm page's AddressId shows which address
 * counts as the default. Region lists are fetched level by level from a district code.
 */
package com.rl.service;

import static org.junit.Assert.assertEquals;

import com.lormenix.core.share.models.AddressInfo;
import com.lormenix.core.share.models.District;
import com.rl.tools.PreferenceUtils;
import com.rl.ui.mine.address.CityInfo;
import com.rl.ui.mine.address.ProvinceInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DistrictServiceTest extends ServiceTest {

	static District district() {
		return FACTORY.getDistrict(context());
	}

	/** AddressListAct's list. */
	static List<AddressInfo> addresses() {
		// Lists the session account's addresses, using the id that login stored in the preference.
		return call(h -> district().addressList(res(), map("entity", "account", "addressType", "shipping",
				"entityId", PreferenceUtils.getStringPreference("cosmosPassportId4session", context())), h));
	}

	/** AddressEditAct's new address. */
	static Object save(String name, String code, String street) {
		// Only the name, district code and street vary; the mobile number is fixed.
		return call(h -> district().saveAddress(res(), map("remark", "", "firstName", name, "mobilephone", "13500000001",
				"phone", "", "code", code, "street", street, "email", ""), h));
	}

	@Test
	public void addressesSaveListDefaultAndDelete() {
		freshUser();
		assertEquals(0, addresses().size());
		// The server answers "1" for a saved address.
		assertEquals("1", save("王五", "353440305000", "科技园路9号"));
		assertEquals("1", save("赵六", "353330106000", "文三路8号"));
		// A district code the server does not know is refused with its message.
		assertEquals("error:unknown district 353000000000", save("孙七", "353000000000", "无"));
		List<AddressInfo> l = addresses();
		assertEquals(2, l.size());
		AddressInfo first = l.get(0), second = l.get(1);
		// districtLabel joins province, city and district with dashes.
		assertEquals("王五 广东-深圳-南山区 科技园路9号", first.firstName + " " + first.districtLabel + " " + first.street);
		AddressInfo detail = call(h -> district().addressDetails(res(), map("id", second.id), h));
		assertEquals("赵六 13500000001 浙江", detail.firstName + " " + detail.mobile + " " + detail.disState);

		assertEquals(1, add("100701", 1));
		String item = row("100701").rowID;
		// With no default set, the confirm page picks the first saved address.
		assertEquals(first.id, confirm(item).AddressId);
		assertEquals("1", call(h -> district().setDefaultAddress(res(), map("addressId", second.id), h)));
		// After setDefaultAddress the confirm page uses the second address, and after that one is
		// deleted it falls back to the first.
		assertEquals(second.id, confirm(item).AddressId);
		assertEquals("1", call(h -> district().deleteAddress(res(), map("addressId", second.id), h)));
		assertEquals(1, addresses().size());
		assertEquals(first.id, confirm(item).AddressId);
	}

	@Test
	public void regionListsGoProvinceCityDistrict() {
		login(PHONE, PASSWORD);
		ArrayList<ProvinceInfo> provinces = new ArrayList<>();
		H h = new H();
		district().getProvince(res(), map("districtCode", "353000000000"), new District.GetProvinceHandler() {
			// These handlers take typed lists, so H is used directly: addAll's boolean only marks
			// done, and the list collects the data.
			public void onSuccees(ArrayList<ProvinceInfo> d) { h.set(provinces.addAll(d)); }
			public void onError(String m) { h.set(m); }
		});
		waitUntil(() -> h.done);
		assertEquals("[广东, 浙江, 北京]", provinces.stream().map(p -> p.label).toList().toString());
		assertEquals("[广州, 深圳]", cities(provinces.get(0).code).stream().map(c -> c.label).toList().toString());
		// Children of a city code are its districts.
		assertEquals("[南山区, 福田区]", cities("353440300000").stream().map(c -> c.label).toList().toString());
	}

	/** CityListAct's and CountryListAct's list: the children of a district code. */
	static List<CityInfo> cities(String code) {
		ArrayList<CityInfo> l = new ArrayList<>();
		H h = new H();
		district().getCity(res(), map("districtCode", code), new District.GetCityHandler() {
			public void onSuccees(ArrayList<CityInfo> d) { h.set(l.addAll(d)); }
			public void onError(String m) { h.set(m); }
		});
		waitUntil(() -> h.done);
		return l;
	}
}
