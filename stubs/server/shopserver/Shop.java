package shopserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** In-memory state of the stand-in shop, its model classes and the computations shared by the handlers. */
final class Shop {
    static final String COUNTRY = "353000000000";
    static final List<String> STATES = List.of("unpay", "paid", "shipped", "signIn", "canceled");
    static final List<String> STATE_NAMES = List.of("待付款", "待发货", "待收货", "已签收", "已取消");
    static final int PAGE_SIZE = 4;
    static final double FREE_SHIPPING_FROM = 99, SHIPPING_FEE = 10;

    int latestVersion;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> sessions = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<Category> categories = new ArrayList<>();
    final List<Brand> brands = new ArrayList<>();
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final Map<String, Sku> skus = new HashMap<>();
    final List<Ad> ads = new ArrayList<>();
    final List<Coupon> coupons = new ArrayList<>();
    final Map<String, Address> addresses = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, Payment> payments = new HashMap<>();
    final Map<String, District> districts = new LinkedHashMap<>();
    private int seq = 1000;

    static final class User {
        String id, name, password, displayName, avatar, securityCode, keptCoupon, checkoutAddress;
        boolean locked;
        final List<Item> cart = new ArrayList<>();

        String cartId() {
            return "cart" + id;
        }
    }

    static final class Category {
        String id, dataId, name, label, imageUrl;
        Category parent;
    }

    static final class Brand {
        String id, name, logoUrl, remark;
        int index;
    }

    static final class Goods {
        String entity, title;
        Category category;
        Brand brand;
        int weight, salesVolume;
        final List<String> pictures = new ArrayList<>();
        final List<String[]> parameters = new ArrayList<>();
        final List<Sku> skus = new ArrayList<>();
    }

    static final class Sku {
        String id, number;
        Goods goods;
        double listPrice, offerPrice;
        int stock;
        final Map<String, String> spec = new LinkedHashMap<>();

        String title() {
            return goods.title + " " + String.join(" ", spec.values());
        }

        String picture() {
            return "images/" + goods.entity.toLowerCase() + "/" + number + ".png";
        }
    }

    static final class Ad {
        String position, label, picUrl, linkUrl;
        Sku sku;
    }

    static final class Coupon {
        String code, userId, label, remark, startDate, endDate;
        int state;
        double amount;
    }

    static final class Address {
        String id, userId, firstName, mobile, phone, email, remark, street;
        District district;
        boolean isDefault;
    }

    static final class District {
        String code, label;
        District parent;
    }

    static final class Item {
        final String id;
        final Sku sku;
        int quantity;

        Item(String id, Sku sku, int quantity) {
            this.id = id;
            this.sku = sku;
            this.quantity = quantity;
        }
    }

    static final class Order {
        String id, number, userId, state;
        final List<Item> items = new ArrayList<>();
        Map<String, Object> address;
        Coupon coupon;
        final List<String[]> traces = new ArrayList<>();

        String stateName() {
            return STATE_NAMES.get(STATES.indexOf(state));
        }
    }

    record Payment(String id, String orderId, String userId, double fee, long time) {
    }

    /** Goods, shipping, total, discount and contracted (paid) amounts, and the item count. */
    record Totals(double goods, double shipping, double total, double discount, double contracted, int quantity) {
    }

    String next(String prefix) {
        return prefix + (++seq);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    User addUser(String id, String name, String password, String displayName) {
        User u = new User();
        u.id = id;
        u.name = name;
        u.password = password;
        u.displayName = displayName;
        u.avatar = "images/avatar/" + id + ".png";
        users.put(id, u);
        return u;
    }

    User findUser(String name) {
        return users.values().stream().filter(u -> u.name.equals(name)).findFirst().orElse(null);
    }

    String openSession(User u) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, u);
        return id;
    }

    static boolean inCategory(Goods g, String name) {
        for (Category c = g.category; c != null; c = c.parent) {
            if (c.name.equals(name)) return true;
        }
        return false;
    }

    /** The user's coupon with this code while it is unused, else null. */
    Coupon usableCoupon(User u, String code) {
        return coupons.stream().filter(c -> c.code.equals(code) && c.userId.equals(u.id) && c.state == 1)
                .findFirst().orElse(null);
    }

    List<Address> addressesOf(User u) {
        return addresses.values().stream().filter(a -> a.userId.equals(u.id)).toList();
    }

    Order order(String id, String state, User u, Address address, Coupon coupon, List<Item> items) {
        Order o = new Order();
        o.id = id;
        o.number = "SO2024" + id.substring(1);
        o.state = state;
        o.userId = u.id;
        o.address = map("firstName", address.firstName, "mobile", address.mobile,
                "districtLabel", districtLabel(address.district), "street", address.street);
        o.coupon = coupon;
        o.items.addAll(items);
        orders.add(o);
        return o;
    }

    static Totals totals(List<Item> items, Coupon coupon) {
        double goods = 0;
        int quantity = 0;
        for (Item i : items) {
            goods += i.sku.offerPrice * i.quantity;
            quantity += i.quantity;
        }
        double shipping = items.isEmpty() || goods >= FREE_SHIPPING_FROM ? 0 : SHIPPING_FEE;
        double total = goods + shipping, discount = coupon == null ? 0 : Math.min(coupon.amount, total);
        return new Totals(money(goods), shipping, money(total), money(discount), money(total - discount), quantity);
    }

    /** The ORDER shape of PROTOCOL.md. */
    static Map<String, Object> orderJson(String id, List<Item> items, Coupon coupon) {
        Totals t = totals(items, coupon);
        Map<String, Object> o = map("id", id, "quantity", t.quantity(), "payable", map("RMB", t.contracted()),
                "amount", map("total", map("RMB", t.total()), "contractedTotal", map("RMB", t.contracted()),
                        "feeItems", map("shippingFee", map("amount", t.shipping(), "contractedAmount", t.shipping()))));
        if (coupon != null) {
            o.put("promotions", List.of(map("label", coupon.label,
                    "preferences", List.of(map("adjustment", -(int) Math.round(t.discount()))))));
        }
        o.put("items", items.stream().map(i -> {
            Sku s = i.sku;
            double amount = money(s.offerPrice * i.quantity);
            return map("id", i.id, "quantity", i.quantity,
                    "sku", map("id", s.id, "title", s.title(), "picUrl", s.picture(), "offerPrice", s.offerPrice,
                            "prices", map("offerPrice", map("price", s.offerPrice)),
                            "attributes", map("entityName", s.goods.entity, "skuNumber", s.number)),
                    "amount", map("total", map("RMB", amount), "feeItems", map("commodityFee", map("amount", amount))));
        }).toList());
        return o;
    }

    /** "Province-City-District" for a district, leaving out the country. */
    static String districtLabel(District d) {
        List<String> parts = new ArrayList<>();
        for (; d.parent != null; d = d.parent) {
            parts.add(0, d.label);
        }
        return String.join("-", parts);
    }

    static Map<String, Object> addressRow(Address a) {
        District province = a.district;
        while (province.parent.parent != null) {
            province = province.parent;
        }
        return map("id", a.id, "firstName", a.firstName, "mobile", a.mobile, "phone", a.phone, "email", a.email,
                "districtLabel", districtLabel(a.district), "districtState", province.label,
                "districtCountry", province.parent.label, "street", a.street, "remark", a.remark,
                "defaultAddress", a.isDefault);
    }
}
