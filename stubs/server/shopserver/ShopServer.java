// A stand-in for the shop service, not the real one: the real service can't be had, so this small
// in-memory server answers the app's calls as the shared PROTOCOL.md describes, for running the
// app and its tests. Plain Java 17, JDK only.
package shopserver;

import static shopserver.Shop.map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import shopserver.Shop.*;

public final class ShopServer {
    /**
     * The parameters of each command (scommerce unless a domain is given) and page: '?' marks an
     * optional one, '*' a command that needs a session. app_interface is keyed by its action or cd.
     */
    private static final Map<String, String> COMMANDS = table("""
            SC_SYS_LOGIN userName credentials device?
            SC_ACC_ACCOUNT_VERIFY_ACTION userName? mobile
            MC_CHECK_VALIDATE_CODE_ACTION userId? mcode validateEvent validateObject validateType?
            SC_ACC_ACCOUNT_REGISTER_ACTION userType? userName locked? realName? mobile userPassword isMobileChecked? device?
            SC_ACC_ACCOUNT_GETBYNAME_BLOCK uname
            SC_ACC_ACCOUNT_PASSWD_NEWSET userId newPassword securityCode
            MC_SYS_USER_PWD_CHANGE * userName? cosmosPassportId? newPassword
            HALV_ACCOUNT_IMG_GET * cosmosPassportId?
            MC_CPN_CODE_LIST_BLOCK * cosmosPassportId? c1State
            SC_ADV_ADVERTISEMENT_LIST_BLOCK positionName pageLimit?
            SC_CAT_CATEGORY_LIST catalogId? siteId?
            HL_CAT_CATEGORY_LIST_BLOCK catalogName?
            HALV_BRAND_ALL_LIST
            SC_BRD_BRAND_GET brandId sitePath? langCode?
            SC_CDT_ALL_SKU_LIST4NAME_BLOCK cosmosEntityType? cosmosEntityName sku? commodityName?
            SC_ORD_CART_ADD_ACTION * sku nums
            SC_ORD_CART_UPDATE_ACTION * orderItemId nums
            SC_ORD_CART_DELETE_ACTION * orderItemId
            SC_ORD_BUYABLE_CHECK * ordItemIds
            MC_ORD_ORDER_PRE_SUBMIT * orderId addressId payMethod? isNeedInvoice? invoiceTitle? invoiceContent? remark?
            SC_ORD_PAYMENT_SAVE_ACTION * masterTerms? fee? settings? orderId termsName?
            SC_PAY_PAY_ACTION * orderId isBalancePay?
            MC_ORD_ORDER_LIST * page? pageLimit? state?
            MC_ORD_ORDER_CANCEL * orderId
            MC_ORD_ORDER_STATE_CHANGE * orderId nextState
            SC_MOB_ADDRESS_LIST * entity? addressType? entityId?
            SC_MOB_ADDRESS_GET * id
            SC_MOB_ADDRESS_SAVE * remark? firstName mobilephone phone? code street email?
            SC_MOB_ADDRESS_UPDATE * addressId remark? firstName mobilephone phone? code? street email?
            SC_MOB_ADDRESS_DELETE * addressId
            SC_MOB_ADDRESS_DEFAULT_SET * addressId
            SC_DISTRICT_CHILDREN_LIST * districtCode
            config/app_interface:dealSMS action userName event
            config/app_interface:prePayWX * action plat? cosmosPassportId? pay_no
            config/app_interface:expressService * action orderId
            config/app_interface:SC_APP_CHECK_UPDATE cd device? appVersion
            config/order * cart? ordItemIds? action? code? submit? submitEvent? orderId? referrerName? deliveryTerm?
            """);
    private static final Map<String, String> PAGES = table("""
            productList q? key? fq? sort? page?
            appProductList q? key? fq? sort? page?
            product cosmosEntityType? cosmosEntityName sku? commodityName?
            orderConfirm * ordItemIds
            """);
    private static final Set<String> COMMON = Set.of("command", "domain", "cosmosPageName", "checkLogined");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Shop shop = Seed.shop();

    /** Runs the server on 127.0.0.1:port (default 8089) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new ShopServer().start(port, false);
        System.out.println("shop stand-in listening on 127.0.0.1:" + port);
    }

    /**
     * For tests: starts a server on 127.0.0.1:port on daemon threads, unless something answers
     * there already (such as this class from another class loader). Safe to call again.
     */
    public static synchronized void startOnce(int port) {
        if (answers(port)) return;
        IOException[] failure = new IOException[1];
        // Started from a daemon thread, so the JDK's dispatcher thread is a daemon too.
        Thread starter = new Thread(() -> {
            try {
                new ShopServer().start(port, true);
            } catch (IOException e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null && !answers(port)) throw new IllegalStateException("cannot start on port " + port, failure[0]);
    }

    private static boolean answers(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void start(int port, boolean daemon) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-stand-in");
            t.setDaemon(daemon);
            return t;
        }));
        http.start();
    }

    private static Map<String, String> table(String text) {
        Map<String, String> m = new HashMap<>();
        for (String line : text.split("\n")) {
            String[] parts = line.trim().split(" ", 2);
            m.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
        return m;
    }

    /** An answer other than 200: its status (10000 goes out as HTTP 200) and message. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static Fail bad(String message) {
        return new Fail(400, message);
    }

    private static void require(boolean ok, String message) {
        if (!ok) throw bad(message);
    }

    private void exchange(HttpExchange ex) throws IOException {
        int code = 200;
        Map<String, Object> body;
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            if (!path.equals("/cosmos.json")) {
                String page;
                boolean picture;
                synchronized (shop) {
                    page = page(path);
                    picture = pictures().contains(path.substring(1));
                }
                if (!method.equals("GET") || page == null && !picture) throw new Fail(404, "no such path: " + path);
                send(ex, 200, page != null ? "text/html; charset=UTF-8" : "image/png",
                        page != null ? page.getBytes(StandardCharsets.UTF_8) : png(path));
                return;
            }
            if (!method.equals("POST") && !method.equals("GET")) throw new Fail(405, "use POST or GET");
            Map<String, String> params = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String passport = cookie(ex.getRequestHeaders().get("Cookie"), "cosmosPassportId4session");
            synchronized (shop) {
                body = respond(new Req(params, shop.sessions.get(passport)));
            }
        } catch (Fail f) {
            code = f.status == 10000 ? 200 : f.status;
            body = map("status", f.status, "message", f.getMessage());
            if (f.status == 10000) body.put("domains", map());
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = map("status", 500, "message", String.valueOf(e));
        }
        send(ex, code, "application/json; charset=UTF-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The picture paths that the shop's data names (goods, SKUs, ads, categories, brands, avatars). */
    private Set<String> pictures() {
        Set<String> paths = new HashSet<>();
        shop.goods.values().forEach(g -> paths.addAll(g.pictures));
        shop.skus.values().forEach(s -> paths.add(s.picture()));
        shop.ads.forEach(a -> paths.add(a.picUrl));
        shop.categories.forEach(c -> paths.add(c.imageUrl));
        shop.brands.forEach(b -> paths.add(b.logoUrl));
        shop.users.values().forEach(u -> paths.add(u.avatar));
        return paths;
    }

    /** A short HTML page for a path that an ad links, else null. */
    private String page(String path) {
        return shop.ads.stream().filter(a -> URI.create(a.linkUrl).getPath().equals(path)).findFirst()
                .map(a -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.label + "</title></head><body><h3>"
                        + a.label + "</h3></body></html>").orElse(null);
    }

    /** A 64 × 64 PNG of one colour, its hue taken from the path, so two pictures differ. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f));
        image.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            try {
                into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw bad("malformed form data");
            }
        }
    }

    private static String cookie(List<String> headers, String name) {
        for (String header : headers == null ? List.<String>of() : headers) {
            for (String part : header.split("[;,]")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].trim().equals(name)) return kv[1].trim().replace("\"", "");
            }
        }
        return null;
    }

    /** One request: its parameters and the session's user (null without a session). */
    private record Req(Map<String, String> p, User user) {
        String get(String name) {
            return p.get(name);
        }

        boolean blank(String name) {
            return p.get(name) == null || p.get(name).isBlank();
        }

        String need(String name) {
            require(!blank(name), "parameter " + name + " must not be empty");
            return p.get(name).trim();
        }

        String text(String name) {
            return blank(name) ? "" : p.get(name).trim();
        }

        double number(String name, double absent) {
            try {
                return blank(name) ? absent : Double.parseDouble(p.get(name).trim());
            } catch (NumberFormatException e) {
                throw bad("parameter " + name + " is not a number");
            }
        }

        int integer(String name, int absent) {
            double d = number(name, absent);
            require(d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE, "parameter " + name + " must be a whole number");
            return (int) d;
        }

        boolean flag(String name) {
            String v = p.getOrDefault(name, "");
            require(v.isEmpty() || v.equals("true") || v.equals("false"), "parameter " + name + " must be true or false");
            return v.equals("true");
        }
    }

    private Map<String, Object> respond(Req r) {
        String command = r.get("command"), domain = r.get("domain"), page = r.get("cosmosPageName");
        require(command != null || page != null, "command or cosmosPageName is needed");
        if (command != null && domain == null) {
            require(command.contains("."), "domain is needed for " + command);
            domain = command.substring(0, command.indexOf('.'));
            command = command.substring(command.indexOf('.') + 1);
        }
        String key = command == null ? null : domain.equals("scommerce") ? command : domain + "/" + command;
        if ("config/app_interface".equals(key)) {
            require(r.get("action") == null ^ r.get("cd") == null, "app_interface takes either action or cd");
            key += ":" + (r.get("action") != null ? r.get("action") : r.get("cd"));
        }
        require(key == null || COMMANDS.containsKey(key), "unknown command " + key);
        require(page == null || PAGES.containsKey(page), "unknown page " + page);
        Set<String> allowed = new HashSet<>(COMMON);
        boolean session = key != null && check(COMMANDS.get(key), r, allowed);
        session |= page != null && check(PAGES.get(page), r, allowed);
        for (String name : r.p().keySet()) {
            require(allowed.contains(name), "unknown parameter " + name);
        }
        boolean checkLogined = r.flag("checkLogined");
        if (session && r.user() == null) throw new Fail(checkLogined ? 10000 : 401, "请先登录");
        Map<String, Object> out = map("status", 200, "domains", map());
        if (key != null) out.put("domains", map(domain, map(command, run(key, r))));
        if (page != null) out.put("page", map("name", page, "blocks", page(page, r)));
        return out;
    }

    /** Checks a spec's required parameters and adds its names to allowed; true when it needs a session. */
    private static boolean check(String spec, Req r, Set<String> allowed) {
        boolean session = false;
        for (String word : spec.split(" ")) {
            if (word.equals("*")) session = true;
            if (word.equals("*") || word.isEmpty()) continue;
            String name = word.replace("?", "");
            allowed.add(name);
            require(word.endsWith("?") || r.get(name) != null, "missing parameter " + name);
        }
        return session;
    }

    /** A command's answer: its object and its lists. */
    private static Map<String, Object> answer(Map<String, Object> object, List<?>... lists) {
        Map<String, Object> a = map("object", object);
        if (lists.length > 0) a.put("list", List.of(lists));
        return a;
    }

    private static Map<String, Object> block(String label, String name, Map<String, Object> answer) {
        return map("label", label, "domains", map("scommerce", map(name, answer)));
    }

    private Map<String, Object> run(String key, Req r) {
        User u = r.user();
        switch (key) {
            case "SC_SYS_LOGIN" -> {
                String credentials = r.need("credentials");
                int bar = credentials.indexOf("|password=");
                require(credentials.startsWith("userName=") && bar > 0, "credentials must read userName=X|password=Y");
                String name = credentials.substring("userName=".length(), bar);
                require(name.equals(r.need("userName")), "userName and credentials differ");
                User found = shop.findUser(name);
                int result = found == null ? -1 : found.locked ? -2
                        : !found.password.equals(credentials.substring(bar + "|password=".length())) ? -5 : 1;
                return answer(result != 1 ? map("result", result) : map("result", 1,
                        "cosmosPassportId4session", shop.openSession(found), "displayName", found.displayName));
            }
            case "SC_ACC_ACCOUNT_VERIFY_ACTION" -> {
                boolean free = shop.findUser(r.need("mobile")) == null
                        && (r.blank("userName") || shop.findUser(r.need("userName")) == null);
                return answer(map("success", free ? 1 : 0));
            }
            case "config/app_interface:dealSMS" -> {
                String phone = r.need("userName"), event = r.need("event");
                require(event.equals("register") || event.equals("forgetPwd"), "event must be register or forgetPwd");
                String code = String.valueOf(100000 + RANDOM.nextInt(900000));
                shop.smsCodes.put(phone + "|" + event, code);
                System.setProperty("shopserver.sms." + phone + "." + event, code);
                System.out.println("[shop stand-in SMS] to " + phone + " (" + event + "): " + code);
                return answer(map("dealSMS", map("status", "100")));
            }
            case "MC_CHECK_VALIDATE_CODE_ACTION" -> {
                String sent = shop.smsCodes.get(r.need("validateObject") + "|" + r.need("validateEvent"));
                return answer(map("success", r.need("mcode").equals(sent) ? 1 : 0));
            }
            case "SC_ACC_ACCOUNT_REGISTER_ACTION" -> {
                String name = r.need("userName"), mobile = r.need("mobile"), password = r.need("userPassword");
                if (shop.findUser(name) != null || shop.findUser(mobile) != null) {
                    return answer(map("success", 0, "info", "该手机号已注册", "cosmosPassportId4session", ""));
                }
                User n = shop.addUser(shop.next("u"), name, password, r.blank("realName") ? name : r.need("realName"));
                return answer(map("success", 1, "info", "注册成功", "cosmosPassportId4session", shop.openSession(n)));
            }
            case "SC_ACC_ACCOUNT_GETBYNAME_BLOCK" -> {
                User found = shop.findUser(r.need("uname"));
                if (found == null) return answer(map("success", 0, "userId", "", "securityCode", ""));
                found.securityCode = HexFormat.of().formatHex(RANDOM.generateSeed(8));
                return answer(map("success", 1, "userId", found.id, "securityCode", found.securityCode));
            }
            case "SC_ACC_ACCOUNT_PASSWD_NEWSET" -> {
                User found = shop.users.get(r.need("userId"));
                boolean ok = found != null && r.need("securityCode").equals(found.securityCode);
                if (ok) {
                    found.password = r.need("newPassword");
                    found.securityCode = null;
                }
                return answer(map("success", ok ? 1 : 0));
            }
            case "MC_SYS_USER_PWD_CHANGE" -> {
                String password = r.need("newPassword");
                if (!r.blank("userName") && !r.need("userName").equals(u.name)) {
                    return answer(map("success", 0, "info", "用户名与登录用户不符"));
                }
                u.password = password;
                return answer(map("success", 1, "info", "密码修改成功"));
            }
            case "HALV_ACCOUNT_IMG_GET" -> {
                return answer(map("url", u.avatar));
            }
            case "MC_CPN_CODE_LIST_BLOCK" -> {
                int state = r.integer("c1State", 0);
                require(state >= 1 && state <= 3, "c1State must be 1, 2 or 3");
                return answer(map(), shop.coupons.stream().filter(c -> c.userId.equals(u.id) && c.state == state)
                        .map(c -> map("code", c.code, "label", c.label, "remark", c.remark, "startdate", c.startDate,
                                "enddate", c.endDate)).toList());
            }
            case "config/app_interface:SC_APP_CHECK_UPDATE" -> {
                int success = r.integer("appVersion", 0) <= shop.latestVersion ? 1 : 0;
                return answer(map("SC_APP_CHECK_UPDATE",
                        map("scommerce", map("SC_APP_CHECK_UPDATE", map("object", map("success", success))))));
            }
            case "SC_ADV_ADVERTISEMENT_LIST_BLOCK" -> {
                String position = r.need("positionName");
                int limit = r.integer("pageLimit", Integer.MAX_VALUE);
                require(limit > 0, "pageLimit must be positive");
                return answer(map(), shop.ads.stream().filter(a -> a.position.equals(position)).limit(limit).map(a -> {
                    Sku s = a.sku;
                    Map<String, Object> row = map("label", a.label, "fullTitle", s == null ? a.label : s.goods.title,
                            "picUrl", a.picUrl, "linkUrl", a.linkUrl, "skuNum", "", "commodityNum", "");
                    if (s != null) {
                        row.putAll(map("offerPrice", s.offerPrice, "listPrice", s.listPrice, "memberPrice", s.listPrice,
                                "skuNum", s.number, "commodityNum", s.goods.entity));
                    }
                    return row;
                }).toList());
            }
            case "SC_CAT_CATEGORY_LIST" -> {
                return answer(map(), shop.categories.stream().map(c -> map("id", c.id, "label", c.label, "dataId", c.dataId,
                        "parentDataId", c.parent == null ? null : c.parent.dataId, "name", c.name)).toList());
            }
            case "HL_CAT_CATEGORY_LIST_BLOCK" -> {
                return answer(map(), shop.categories.stream().filter(c -> c.parent == null)
                                .map(c -> map("id", c.id, "label", c.label)).toList(),
                        shop.categories.stream().filter(c -> c.parent != null && c.parent.parent == null)
                                .map(c -> map("id", c.id, "label", c.label, "imageUrl", c.imageUrl,
                                        "parentDataId", c.parent.id, "name", c.name)).toList());
            }
            case "HALV_BRAND_ALL_LIST" -> {
                // Z to A: the client reverses the list.
                return answer(map(), shop.brands.stream().sorted(Comparator.comparing((Shop.Brand b) -> b.name).reversed())
                        .map(b -> map("id", b.id, "brandName", b.name, "brandIndex", b.index)).toList());
            }
            case "SC_BRD_BRAND_GET" -> {
                Shop.Brand b = shop.brands.stream().filter(x -> x.id.equals(r.need("brandId"))).findFirst()
                        .orElseThrow(() -> bad("no brand " + r.get("brandId")));
                return answer(map(), List.of(map("id", b.id, "brandName", b.name, "logoUrl", b.logoUrl, "remark", b.remark)));
            }
            case "SC_CDT_ALL_SKU_LIST4NAME_BLOCK" -> {
                return answer(map(), goods(r).skus.stream().map(s -> map("sku", s.number, "cdtId", s.id,
                        "listPrice", s.listPrice, "offerPrice", s.offerPrice, "picUrl", s.picture(), "inventory", s.stock))
                        .toList());
            }
            case "SC_ORD_CART_ADD_ACTION" -> {
                Sku s = shop.skus.get(r.need("sku"));
                require(s != null, "no sku " + r.get("sku"));
                Item item = u.cart.stream().filter(i -> i.sku == s).findFirst().orElse(null);
                int wanted = positive(r, "nums") + (item == null ? 0 : item.quantity);
                if (wanted > s.stock) return answer(map("success", 0, "info", "库存不足，仅剩 " + s.stock + " 件", "orderItemId", ""));
                if (item == null) u.cart.add(item = new Item(shop.next("ci"), s, 0));
                item.quantity = wanted;
                return answer(map("success", 1, "info", "已加入购物车", "orderItemId", item.id));
            }
            case "SC_ORD_CART_UPDATE_ACTION" -> {
                Item item = cartItem(u, r.need("orderItemId"));
                int nums = positive(r, "nums");
                if (nums > item.sku.stock) return answer(map("success", 0, "info", "库存不足，仅剩 " + item.sku.stock + " 件"));
                item.quantity = nums;
                return answer(map("success", 1, "info", "修改成功"));
            }
            case "SC_ORD_CART_DELETE_ACTION" -> {
                u.cart.remove(cartItem(u, r.need("orderItemId")));
                return answer(map("success", 1, "info", "删除成功"));
            }
            case "SC_ORD_BUYABLE_CHECK" -> {
                List<String> lacking = cartItems(u, r.need("ordItemIds")).stream().filter(i -> i.quantity > i.sku.stock)
                        .map(i -> i.sku.title()).toList();
                return answer(lacking.isEmpty() ? map("success", 1) : map("success", 0, "info", lacking + " 库存不足"));
            }
            case "config/order" -> {
                return configOrder(r, u);
            }
            case "MC_ORD_ORDER_PRE_SUBMIT" -> {
                require(r.need("orderId").equals(u.cartId()), "no checkout " + r.get("orderId"));
                Address a = shop.addresses.get(r.text("addressId"));
                if (a == null || !a.userId.equals(u.id)) return answer(map("success", 0, "info", "请选择收货地址"));
                u.checkoutAddress = a.id;
                return answer(map("success", 1, "info", ""));
            }
            case "SC_ORD_PAYMENT_SAVE_ACTION" -> {
                Order o = order(u, r.need("orderId"));
                r.number("fee", 0);
                return answer(o.state.equals("unpay") ? map("success", 1) : map("success", 0, "info", "订单不是待付款状态"));
            }
            case "SC_PAY_PAY_ACTION" -> {
                Order o = order(u, r.need("orderId"));
                r.flag("isBalancePay");
                if (!o.state.equals("unpay")) {
                    return answer(map("success", 0, "paymentId", "", "info", "订单不是待付款状态"),
                            List.of(map("platformPayFee", 0.0)));
                }
                Payment pay = new Payment(shop.next("pay"), o.id, u.id, Shop.totals(o.items, o.coupon).contracted(),
                        System.currentTimeMillis() / 1000);
                shop.payments.put(pay.id(), pay);
                return answer(map("success", 1, "paymentId", pay.id()), List.of(map("platformPayFee", pay.fee())));
            }
            case "config/app_interface:prePayWX" -> {
                Payment pay = shop.payments.get(r.need("pay_no"));
                require(pay != null && pay.userId().equals(u.id), "no payment " + r.get("pay_no"));
                // WeChat stand-in: fields derived from the payment, signed the way WeChat's are.
                Map<String, Object> f = map("appid", "wx5a7e1c0000shop", "noncestr", digest("MD5", "nonce" + pay.id()).substring(0, 16),
                        "package", "Sign=WXPay", "partnerid", "1900000109",
                        "prepayid", "wx" + digest("SHA-1", pay.id() + "|" + pay.orderId() + "|" + pay.fee()).substring(0, 28),
                        "timestamp", String.valueOf(pay.time()));
                StringBuilder signed = new StringBuilder();
                f.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
                f.put("sign", digest("MD5", signed + "key=shopstandin").toUpperCase());
                return answer(map("prePayWX", f));
            }
            case "MC_ORD_ORDER_LIST" -> {
                String state = r.text("state");
                require(state.isEmpty() || Shop.STATES.contains(state), "unknown state " + state);
                int page = Math.max(1, r.integer("page", 1)), limit = r.integer("pageLimit", 10);
                require(limit > 0, "pageLimit must be positive");
                List<Order> mine = new ArrayList<>(shop.orders.stream()
                        .filter(o -> o.userId.equals(u.id) && (state.isEmpty() || o.state.equals(state))).toList());
                Collections.reverse(mine);
                return answer(map(), mine.stream().skip((long) (page - 1) * limit).limit(limit).map(o -> map("id", o.id,
                        "orderNum", o.number, "state", o.state, "stateName", o.stateName(),
                        "totalFee", Shop.totals(o.items, o.coupon).contracted(),
                        "items", o.items.stream().map(i -> map("picUrl", i.sku.picture(), "skuName", i.sku.title(),
                                "price", i.sku.offerPrice, "num", i.quantity)).toList())).toList());
            }
            case "MC_ORD_ORDER_CANCEL" -> {
                Order o = order(u, r.need("orderId"));
                if (!o.state.equals("unpay")) return answer(map("success", 0, "info", "只能取消待付款的订单"));
                o.state = "canceled";
                o.items.forEach(i -> i.sku.stock += i.quantity);
                if (o.coupon != null) o.coupon.state = 1;
                o.traces.add(new String[] {Shop.now(), "订单已取消"});
                return answer(map("success", 1, "info", "订单已取消"));
            }
            case "MC_ORD_ORDER_STATE_CHANGE" -> {
                Order o = order(u, r.need("orderId"));
                require(r.need("nextState").equals("signIn"), "nextState must be signIn");
                if (!o.state.equals("shipped")) return answer(map("success", 0, "info", "只能签收已发货的订单"));
                o.state = "signIn";
                o.traces.add(new String[] {Shop.now(), "已签收，签收人：本人"});
                return answer(map("success", 1, "info", "已签收"));
            }
            case "config/app_interface:expressService" -> {
                return answer(map("expressService", express(order(u, r.need("orderId")))));
            }
            case "SC_MOB_ADDRESS_LIST" -> {
                return answer(map(), shop.addressesOf(u).stream().map(Shop::addressRow).toList());
            }
            case "SC_MOB_ADDRESS_GET" -> {
                return answer(map(), List.of(Shop.addressRow(address(u, r.need("id")))));
            }
            case "SC_MOB_ADDRESS_SAVE", "SC_MOB_ADDRESS_UPDATE" -> {
                boolean update = key.endsWith("UPDATE");
                Address a = update ? address(u, r.need("addressId")) : new Address();
                District d = update && r.blank("code") ? a.district : shop.districts.get(r.need("code"));
                require(d != null && d.parent != null, "unknown district " + r.get("code"));
                a.firstName = r.need("firstName");
                a.mobile = r.need("mobilephone");
                a.street = r.need("street");
                a.district = d;
                a.phone = r.text("phone");
                a.email = r.text("email");
                a.remark = r.text("remark");
                if (!update) {
                    a.id = shop.next("a");
                    a.userId = u.id;
                    a.isDefault = shop.addressesOf(u).isEmpty();
                    shop.addresses.put(a.id, a);
                }
                return answer(map("success", 1));
            }
            case "SC_MOB_ADDRESS_DELETE" -> {
                Address a = address(u, r.need("addressId"));
                shop.addresses.remove(a.id);
                List<Address> rest = shop.addressesOf(u);
                if (a.isDefault && !rest.isEmpty()) rest.get(0).isDefault = true;
                return answer(map("success", 1));
            }
            case "SC_MOB_ADDRESS_DEFAULT_SET" -> {
                Address a = address(u, r.need("addressId"));
                shop.addressesOf(u).forEach(x -> x.isDefault = x == a);
                return answer(map("success", 1));
            }
            case "SC_DISTRICT_CHILDREN_LIST" -> {
                District parent = shop.districts.get(r.need("districtCode"));
                require(parent != null, "unknown district " + r.get("districtCode"));
                return answer(map(), shop.districts.values().stream().filter(d -> d.parent == parent)
                        .map(d -> map("id", d.code, "code", d.code, "label", d.label)).toList());
            }
            default -> throw bad("unknown command " + key);
        }
    }

    /** config/order: the cart (or its chosen items), applyCoupon, or submit. */
    private Map<String, Object> configOrder(Req r, User u) {
        r.flag("cart");
        if (r.get("action") != null) {
            require(r.get("action").equals("applyCoupon"), "unknown action " + r.get("action"));
            List<Item> items = cartItems(u, r.need("ordItemIds"));
            Coupon c = shop.usableCoupon(u, r.need("code"));
            require(c != null, "coupon " + r.get("code") + " can't be used");
            if (r.flag("submit")) u.keptCoupon = c.code;
            return answer(map("order", Shop.orderJson(u.cartId(), items, c)));
        }
        if (!r.flag("submit")) {
            boolean all = r.blank("ordItemIds");
            return answer(map("order", Shop.orderJson(u.cartId(), all ? u.cart : cartItems(u, r.need("ordItemIds")),
                    all ? null : kept(u))));
        }
        require(r.blank("orderId") || r.need("orderId").equals(u.cartId()), "no checkout " + r.get("orderId"));
        List<Item> items = cartItems(u, r.need("ordItemIds"));
        Address a = shop.addresses.get(u.checkoutAddress == null ? "" : u.checkoutAddress);
        if (a == null) a = shop.addressesOf(u).stream().filter(x -> x.isDefault).findFirst().orElse(null);
        String problem = a == null ? "请先填写收货地址" : items.stream().filter(i -> i.quantity > i.sku.stock)
                .map(i -> i.sku.title() + " 库存不足").findFirst().orElse(null);
        if (problem != null) {
            return answer(map("placedResult", map("success", 0, "info", problem), "order", map("id", u.cartId())));
        }
        Coupon c = kept(u);
        List<Item> lines = new ArrayList<>();
        for (Item i : items) {
            lines.add(new Item(shop.next("oi"), i.sku, i.quantity));
            i.sku.stock -= i.quantity;
        }
        Order o = shop.order(shop.next("o"), "unpay", u, a, c, lines);
        o.traces.add(new String[] {Shop.now(), "订单已提交"});
        if (c != null) c.state = 2;
        u.cart.removeAll(items);
        u.keptCoupon = null;
        u.checkoutAddress = null;
        return answer(map("placedResult", map("success", 1), "order", map("id", o.id)));
    }

    /** The expressService answer: state, traces (newest first) and the positional order list. */
    private Map<String, Object> express(Order o) {
        List<Object> traces = new ArrayList<>();
        o.traces.forEach(t -> traces.add(0, map("time", t[0], "content", t[1])));
        List<Object> list = new ArrayList<>(Collections.nCopies(12, List.of()));
        Totals t = Shop.totals(o.items, o.coupon);
        list.set(1, o.items.stream().map(i -> map("title", i.sku.title(), "skuPicUrl", i.sku.picture(),
                "price", i.sku.offerPrice, "itemTotal", Shop.money(i.sku.offerPrice * i.quantity), "nums", i.quantity,
                "itemId", i.sku.id, "skuNumber", i.sku.number, "entityName", i.sku.goods.entity)).toList());
        list.set(3, o.coupon == null ? List.of() : List.of(map("name", o.coupon.label)));
        list.set(6, List.of(o.address));
        list.set(11, List.of(map("total", t.total(), "shippingFee", t.shipping(), "contractedAmount", t.contracted(),
                "favAmount", t.discount(), "quantity", t.quantity())));
        return map("state", o.stateName(), "traces", traces,
                "order", map("scommerce", map("MC_ORD_ORDER_GET_INFO_BLOCK", map("list", list))));
    }

    private Map<String, Object> page(String page, Req r) {
        if (page.equals("orderConfirm")) {
            User u = r.user();
            Map<String, Object> order = Shop.orderJson(u.cartId(), cartItems(u, r.need("ordItemIds")), kept(u));
            long usable = shop.coupons.stream().filter(c -> c.userId.equals(u.id) && c.state == 1).count();
            return map("addressList", block("收货地址", "addressList",
                            answer(map(), shop.addressesOf(u).stream().map(Shop::addressRow).toList())),
                    "cartInfo", block("商品清单", "cartInfo", answer(map("order", order))),
                    "userCashCoupons", block(String.valueOf(usable), "userCashCoupons", answer(map())));
        }
        if (!page.equals("product")) return map("productResults", block("商品列表", "productResults", products(r)));
        Goods g = goods(r);
        List<Object> parameters = new ArrayList<>(), fields = new ArrayList<>(), values = new ArrayList<>(),
                links = new ArrayList<>();
        for (String[] p : g.parameters) {
            parameters.add(map("id", g.entity + "-p" + (parameters.size() + 1), "label", p[0], "textProp", p[1]));
        }
        Map<String, String> ids = new HashMap<>();
        for (Sku s : g.skus) {
            s.spec.forEach((field, value) -> {
                String fieldId = ids.computeIfAbsent(field, k -> {
                    String id = g.entity + "-f" + (fields.size() + 1);
                    fields.add(map("id", id, "label", field));
                    return id;
                });
                String valueId = ids.computeIfAbsent(fieldId + "=" + value, k -> {
                    String id = g.entity + "-v" + (values.size() + 1);
                    values.add(map("id", id, "label", value, "fieldId", fieldId));
                    return id;
                });
                links.add(map("cdtId", s.id, "id", valueId, "fieldId", fieldId));
            });
        }
        String html = "<h3>" + g.title + "</h3><p>" + g.brand.remark + "。品质保证，七天无理由退换。</p><p><img src=\""
                + "http://www.shop.example/" + g.pictures.get(0) + "\"/></p>";
        return map("assetInfo", block("商品图片", "assetInfo", answer(map(), g.pictures.stream().map(p -> map("uri", "http://www.shop.example/" + p)).toList())),
                "commodityInfo", block("商品信息", "commodityInfo",
                        answer(map(), List.of(map("title", g.title, "content", html)), parameters)),
                "specification", block("规格", "specification", answer(map(), fields, values, links)));
    }

    /** The productResults answer: search (q or key in the title), filter (fq), sort and one page. */
    private Map<String, Object> products(Req r) {
        String q = (r.blank("q") ? r.text("key") : r.text("q")).toLowerCase(), fq = r.text("fq");
        Comparator<Goods> order = switch (r.blank("sort") ? "weight" : r.need("sort")) {
            case "weight" -> Comparator.comparingInt(g -> g.weight);
            case "weight desc" -> Comparator.comparingInt((Goods g) -> g.weight).reversed();
            case "salesVolume desc" -> Comparator.comparingInt((Goods g) -> g.salesVolume).reversed();
            default -> throw bad("unknown sort " + r.get("sort"));
        };
        List<Goods> found = shop.goods.values().stream()
                .filter(g -> g.title.toLowerCase().contains(q) && filter(fq, g)).sorted(order).toList();
        int page = Math.max(1, r.integer("page", 1));
        List<Map<String, Object>> rows = found.stream().skip((long) (page - 1) * Shop.PAGE_SIZE).limit(Shop.PAGE_SIZE)
                .map(g -> map("title", g.title, "picUrl", g.pictures.get(0), "skuOfferPrice", g.skus.get(0).offerPrice,
                        "skuMemberPrice", g.skus.get(0).listPrice, "sku", g.skus.get(0).number, "commodityEntityName", g.entity))
                .toList();
        int totalPage = (found.size() + Shop.PAGE_SIZE - 1) / Shop.PAGE_SIZE;
        return answer(map("totalPage", totalPage, "response", map("results", map("list", rows))));
    }

    private static boolean filter(String fq, Goods g) {
        if (fq.isEmpty()) return true;
        if (fq.startsWith("categoryName:")) return Shop.inCategory(g, fq.substring("categoryName:".length()));
        int marks = fq.indexOf("~~~~");
        require(fq.startsWith("brand:") && marks > 0 && fq.substring(6, marks).matches("\\d+"),
                "fq must be categoryName:<name> or brand:<index>~~~~<name>[,<name>]");
        List<String> names = List.of(fq.substring(marks + 4).split(","));
        return g.brand.index == Integer.parseInt(fq.substring(6, marks))
                && (names.contains(g.brand.name) || names.contains(g.brand.name.replace("'", "")));
    }

    private Goods goods(Req r) {
        Goods g = shop.goods.get(r.need("cosmosEntityName"));
        require(g != null, "no goods " + r.get("cosmosEntityName"));
        require(r.blank("sku") || g.skus.stream().anyMatch(s -> s.number.equals(r.need("sku"))),
                "sku " + r.get("sku") + " is not of " + g.entity);
        return g;
    }

    private static int positive(Req r, String name) {
        int n = r.integer(name, 0);
        require(n > 0, name + " must be at least 1");
        return n;
    }

    private static Item cartItem(User u, String id) {
        return u.cart.stream().filter(i -> i.id.equals(id)).findFirst().orElseThrow(() -> bad("no cart item " + id));
    }

    private static List<Item> cartItems(User u, String ids) {
        List<Item> items = new ArrayList<>();
        for (String id : ids.split(",")) {
            Item i = id.isBlank() ? null : cartItem(u, id.trim());
            if (i != null && !items.contains(i)) items.add(i);
        }
        require(!items.isEmpty(), "ordItemIds names no cart item");
        return items;
    }

    private Coupon kept(User u) {
        return u.keptCoupon == null ? null : shop.usableCoupon(u, u.keptCoupon);
    }

    private Order order(User u, String id) {
        return shop.orders.stream().filter(o -> o.id.equals(id) && o.userId.equals(u.id)).findFirst()
                .orElseThrow(() -> bad("no order " + id));
    }

    private Address address(User u, String id) {
        Address a = shop.addresses.get(id);
        require(a != null && a.userId.equals(u.id), "no address " + id);
        return a;
    }

    private static String digest(String algorithm, String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
