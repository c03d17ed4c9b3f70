package shopserver;

import java.util.ArrayList;
import java.util.List;

import shopserver.Shop.*;

/** All seed data of the stand-in shop, in one place. */
final class Seed {
    private Seed() {
    }

    static Shop shop() {
        Shop s = new Shop();
        s.latestVersion = 2;
        User demo = s.addUser("u1", "13800000000", "abc123", "Demo");
        User locked = s.addUser("u2", "13900000000", "abc123", "Locked");
        locked.locked = true;

        // Categories: id, name (for fq=categoryName:<name>), label, parent id; 图书 has no subcategories yet.
        String[][] categories = {{"1", "digital", "数码", null}, {"11", "phones", "手机", "1"},
            {"111", "smartphones", "智能手机", "11"}, {"112", "featurephones", "老人手机", "11"}, {"12", "computers", "电脑", "1"},
            {"121", "laptops", "笔记本", "12"}, {"122", "tablets", "平板", "12"}, {"2", "apparel", "服饰", null},
            {"21", "menswear", "男装", "2"}, {"211", "tshirts", "T恤", "21"}, {"212", "shirts", "衬衫", "21"},
            {"22", "shoes", "鞋靴", "2"}, {"221", "sneakers", "运动鞋", "22"}, {"222", "leathershoes", "皮鞋", "22"},
            {"3", "books", "图书", null}};
        for (String[] c : categories) {
            Category k = new Category();
            k.id = c[0];
            k.dataId = "D" + c[0];
            k.name = c[1];
            k.label = c[2];
            k.imageUrl = "images/cat/" + c[0] + ".png";
            k.parent = s.categories.stream().filter(p -> p.id.equals(c[3])).findFirst().orElse(null);
            s.categories.add(k);
        }

        // Brands: id, name, remark; brandIndex is the letter position of the name's first letter (A=1).
        String[][] brands = {{"b1", "Apex", "专注智能设备"}, {"b2", "Boreal", "北境户外与数码"},
            {"b3", "Li's Wear", "舒适日常服饰"}, {"b4", "Zenith", "高性能装备"}};
        for (String[] b : brands) {
            Brand k = new Brand();
            k.id = b[0];
            k.name = b[1];
            k.index = Character.toUpperCase(b[1].charAt(0)) - 'A' + 1;
            k.logoUrl = "images/brand/" + b[0] + ".png";
            k.remark = b[1] + "：" + b[2];
            s.brands.add(k);
        }

        // Goods: entity, title, category id, brand id, weight, sales volume, then SKUs as
        // "number listPrice offerPrice stock spec=value ...".
        goods(s, "P1001", "Apex X1 智能手机", "111", "b1", 10, 860, "100101 2299 1999 10 颜色=黑色 容量=64G",
                "100102 2699 2399 5 颜色=白色 容量=128G");
        goods(s, "P1002", "Boreal S5 智能手机", "111", "b2", 20, 540, "100201 1799 1599 8 颜色=蓝色 容量=128G",
                "100202 2099 1899 0 颜色=黑色 容量=256G");
        goods(s, "P1003", "Apex K2 老人手机", "112", "b1", 30, 120, "100301 259 199 20 颜色=红色");
        goods(s, "P1004", "Zenith Book 14 笔记本", "121", "b4", 40, 210, "100401 5499 4999 3 颜色=银色 内存=16G",
                "100402 6499 5999 2 颜色=灰色 内存=32G");
        goods(s, "P1005", "Boreal Air 13 笔记本", "121", "b2", 50, 330, "100501 4299 3999 6 颜色=银色 内存=8G");
        goods(s, "P1006", "Apex Pad 10 平板", "122", "b1", 60, 450, "100601 1499 1299 12 颜色=灰色 容量=64G",
                "100602 1799 1599 7 颜色=灰色 容量=128G");
        goods(s, "P1007", "Li's 纯棉T恤", "211", "b3", 70, 1200, "100701 89 59.9 50 颜色=白色 尺码=M",
                "100702 89 59.9 40 颜色=白色 尺码=L", "100703 89 59.9 30 颜色=黑色 尺码=L");
        goods(s, "P1008", "Zenith 速干T恤", "211", "b4", 80, 760, "100801 99 79 25 颜色=蓝色 尺码=M");
        goods(s, "P1009", "Li's 商务衬衫", "212", "b3", 90, 390, "100901 199 129 15 颜色=白色 尺码=39",
                "100902 199 129 10 颜色=蓝色 尺码=40");
        goods(s, "P1010", "Boreal 跑步鞋", "221", "b2", 100, 980, "101001 499 399 9 颜色=黑色 尺码=42",
                "101002 499 399 4 颜色=白色 尺码=41");
        goods(s, "P1011", "Apex 篮球鞋", "221", "b1", 110, 640, "101101 699 599 5 颜色=红色 尺码=43");
        goods(s, "P1012", "Apex 运动T恤", "211", "b1", 120, 1500, "101201 129 99 30 颜色=黑色 尺码=M",
                "101202 129 99 0 颜色=黑色 尺码=XL");

        // Advertisements by position, each labelled with its goods' title; the third banner links to a page, not a product.
        ads(s, "app_banner", "100101 101001");
        ad(s, "app_banner", "春季活动", null, "http://www.shop.example/activity/spring.html");
        ads(s, "index_hdsp", "100201 100701 100801");
        ads(s, "index_xpsj", "100401 100601 101101");
        ads(s, "index_tjsp", "100501 100901 101201 100301");

        // Coupons: code, user, label, amount, state (1 unused, 2 used, 3 expired), end date.
        coupon(s, "CPN10A", demo, "满减券 10 元", 10, 1, "2030-12-31");
        coupon(s, "CPN20B", demo, "满减券 20 元", 20, 1, "2030-12-31");
        Coupon used = coupon(s, "CPN05U", demo, "新人券 5 元", 5, 2, "2030-12-31");
        coupon(s, "CPN15X", demo, "周年券 15 元", 15, 3, "2024-06-30");
        coupon(s, "CPN30L", locked, "专享券 30 元", 30, 1, "2030-12-31");

        // Districts: code, label, parent code (the country has none).
        String[][] districts = {{Shop.COUNTRY, "中国", null}, {"353440000000", "广东", Shop.COUNTRY},
            {"353440100000", "广州", "353440000000"}, {"353440106000", "天河区", "353440100000"},
            {"353440104000", "越秀区", "353440100000"}, {"353440300000", "深圳", "353440000000"},
            {"353440305000", "南山区", "353440300000"}, {"353440304000", "福田区", "353440300000"},
            {"353330000000", "浙江", Shop.COUNTRY}, {"353330100000", "杭州", "353330000000"},
            {"353330106000", "西湖区", "353330100000"}, {"353330102000", "上城区", "353330100000"},
            {"353330200000", "宁波", "353330000000"}, {"353330212000", "鄞州区", "353330200000"},
            {"353110000000", "北京", Shop.COUNTRY}, {"353110100000", "北京市", "353110000000"},
            {"353110105000", "朝阳区", "353110100000"}, {"353110108000", "海淀区", "353110100000"}};
        for (String[] d : districts) {
            District k = new District();
            k.code = d[0];
            k.label = d[1];
            k.parent = d[2] == null ? null : s.districts.get(d[2]);
            s.districts.put(k.code, k);
        }

        Address home = address(s, "a1", demo, "张三", "13800000000", "353440305000", "科技园路1号", true);
        address(s, "a2", demo, "李四", "13800000001", "353330106000", "文三路2号", false);

        // Orders of the demo user, oldest first: o101-o106 unpay, o107-o108 paid (o107 used CPN05U),
        // o109-o114 shipped, o115-o116 signIn, o117 canceled, then o118-o175 (18 unpay, 22 paid, 18 shipped) so each
        // state list passes the app's page of 20; each with its traces.
        String states = "unpay unpay unpay unpay unpay unpay paid paid shipped shipped shipped shipped shipped shipped "
                + "signIn signIn canceled" + " unpay".repeat(18) + " paid".repeat(22) + " shipped".repeat(18);
        String[] skus = {"100101", "100701", "100301", "101001", "100801", "100901", "100601", "101201"};
        String[][] steps = {{"09:05:00", "付款成功，等待发货"}, {"15:00:00", "卖家已发货，快递单号 SF"},
            {"22:00:00", "快件已到达深圳转运中心"}, {"23:00:00", "已签收，签收人：本人"}};
        for (String state : states.split(" ")) {
            int n = s.orders.size(), step = Shop.STATES.indexOf(state);
            List<Item> items = new ArrayList<>(List.of(new Item("oi" + (101 + n) + "a", s.skus.get(skus[n % 8]), 1 + n % 2)));
            if (n % 3 == 0) items.add(new Item("oi" + (101 + n) + "b", s.skus.get(skus[(n + 3) % 8]), 1));
            Order o = s.order("o" + (101 + n), state, demo, home, n == 6 ? used : null, items);
            String day = java.time.LocalDate.of(2024, 5, 1).plusDays(n) + " ";
            o.traces.add(new String[] {day + "09:00:00", "订单已提交"});
            for (int i = 0; i < new int[] {0, 1, 3, 4, 0}[step]; i++) {
                o.traces.add(new String[] {day + steps[i][0], steps[i][1] + (i == 1 ? 880000 + n : "")});
            }
            if (step == 4) o.traces.add(new String[] {day + "09:30:00", "订单已取消"});
        }
        return s;
    }

    private static void goods(Shop s, String entity, String title, String category, String brand, int weight, int sales,
            String... skus) {
        Goods g = new Goods();
        g.entity = entity;
        g.title = title;
        g.category = s.categories.stream().filter(c -> c.id.equals(category)).findFirst().get();
        g.brand = s.brands.stream().filter(b -> b.id.equals(brand)).findFirst().get();
        g.weight = weight;
        g.salesVolume = sales;
        g.pictures.addAll(List.of("images/" + entity.toLowerCase() + "/1.png", "images/" + entity.toLowerCase() + "/2.png"));
        g.parameters.addAll(List.of(new String[] {"品牌", g.brand.name}, new String[] {"分类", g.category.label},
                new String[] {"货号", entity}));
        for (String line : skus) {
            String[] f = line.split(" ");
            Sku k = new Sku();
            k.number = f[0];
            k.id = "k" + f[0];
            k.goods = g;
            k.listPrice = Double.parseDouble(f[1]);
            k.offerPrice = Double.parseDouble(f[2]);
            k.stock = Integer.parseInt(f[3]);
            for (int i = 4; i < f.length; i++) {
                k.spec.put(f[i].split("=")[0], f[i].split("=")[1]);
            }
            g.skus.add(k);
            s.skus.put(k.number, k);
        }
        s.goods.put(entity, g);
    }

    private static void ads(Shop s, String position, String skus) {
        for (String sku : skus.split(" ")) {
            ad(s, position, s.skus.get(sku).goods.title, s.skus.get(sku), null);
        }
    }

    private static void ad(Shop s, String position, String label, Sku sku, String link) {
        Ad a = new Ad();
        a.position = position;
        a.label = label;
        a.sku = sku;
        a.linkUrl = sku == null ? link : "http://www.shop.example/product~" + sku.goods.entity + ".html?sku=" + sku.number;
        a.picUrl = "images/ad/" + position + "-" + (s.ads.stream().filter(x -> x.position.equals(position)).count() + 1) + ".png";
        s.ads.add(a);
    }

    private static Coupon coupon(Shop s, String code, User u, String label, double amount, int state, String end) {
        Coupon c = new Coupon();
        c.code = code;
        c.userId = u.id;
        c.label = label;
        c.amount = amount;
        c.state = state;
        c.remark = "全场通用，每单限用一张";
        c.startDate = "2024-01-01";
        c.endDate = end;
        s.coupons.add(c);
        return c;
    }

    private static Address address(Shop s, String id, User u, String name, String mobile, String code, String street,
            boolean isDefault) {
        Address a = new Address();
        a.id = id;
        a.userId = u.id;
        a.firstName = name;
        a.mobile = mobile;
        a.phone = a.email = a.remark = "";
        a.street = street;
        a.district = s.districts.get(code);
        a.isDefault = isDefault;
        s.addresses.put(id, a);
        return a;
    }
}
