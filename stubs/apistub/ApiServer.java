// Stands in for the app's backend API server, which cannot be had. It answers the app's encrypted
// POST /api requests from the catalogue in catalogue.json (see Catalogue) and serves plain
// placeholder images at GET /images/<name>.png. Run main() to serve on the port of
// ApiClientProvider.BASE_URL, or start(port) from a test.
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import unnamed.AesCipher;
import unnamed.ApiClientProvider;
import unnamed.AppConstants;
import unnamed.Constants;

import apistub.Catalogue.Attribute;
import apistub.Catalogue.Category;
import apistub.Catalogue.Offer;
import apistub.Catalogue.Partner;
import apistub.Catalogue.Product;

import static apistub.Catalogue.blank;

public final class ApiServer {

    /** FLAG values of a product list request (the app's screens use these literals). */
    static final String FLAG_BEST_SELLER = "all_best_seller", FLAG_LATEST = "all_latest_product";
    static final int HOME_ITEMS = 6, PAGE_SIZE = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Catalogue cat = Catalogue.load();
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private final AtomicBoolean emptyNext = new AtomicBoolean();
    private volatile String minAppVersion;

    private ApiServer(int port) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api", this::api);
        http.createContext("/images/", this::image);
        http.start();
    }

    /** Starts serving on 127.0.0.1:port (0 picks a free port). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    /** The port of the app's base URL, ApiClientProvider.BASE_URL. */
    public static int defaultPort() {
        URI uri = URI.create(ApiClientProvider.BASE_URL);
        return uri.getPort() < 0 ? 80 : uri.getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** e.g. "http://127.0.0.1:8585/", with the trailing slash, like the app's base URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Clicks counted so far for the partner's offer of the product. */
    public int clickCount(String partnerId, String productId) {
        return clicks.getOrDefault(partnerId + "/" + productId, 0);
    }

    /** The token last registered for the device, or null. */
    public String deviceToken(String deviceId) {
        return devices.get(deviceId);
    }

    /** Device registration with an APP_VERSION below this answers "update required"; null: never. */
    public void setMinAppVersion(String version) {
        minAppVersion = version;
    }

    /** The next /api answer is {"response": ""}: an empty body the app treats as a timeout. */
    public void emptyNextResponse() {
        emptyNext.set(true);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : defaultPort());
        System.out.println("API stub serving " + server.baseUrl() + " (stop with Ctrl+C)");
    }

    // ---- HTTP ----

    private void api(HttpExchange ex) throws IOException {
        try {
            JsonObject request;
            try {
                String hex = formField(new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next(), "data");
                byte[] json = new AesCipher(Constants.requestKey, Constants.requestIv).decrypt(hex.trim());
                request = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                send(ex, 400, null, null); // the app then shows its timeout dialog
                return;
            }
            Map<String, Object> answer;
            try {
                answer = answer(request);
            } catch (RuntimeException e) {
                answer = status(AppConstants.statusFailed, "Invalid request: " + e.getMessage());
            }
            String hex = emptyNext.getAndSet(false) ? ""
                    : AesCipher.bytesToHex(new AesCipher(Constants.responseKey, Constants.responseIv).encrypt(GSON.toJson(answer)));
            byte[] body = GSON.toJson(Collections.singletonMap("response", hex)).getBytes(StandardCharsets.UTF_8);
            send(ex, 200, "application/json; charset=utf-8", body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, null, null);
        } finally {
            ex.close();
        }
    }

    private void image(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/images/".length());
            if (!"GET".equals(ex.getRequestMethod()) || !name.endsWith(".png") || name.length() <= 4) {
                send(ex, 404, null, null);
                return;
            }
            int[] pixels = new int[64 * 64];
            Arrays.fill(pixels, colour(name.substring(0, name.length() - 4)));
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 64, 64, pixels, 0, 64);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
        } finally {
            ex.close();
        }
    }

    /** A colour fixed by the name: hue and shade come from a mixed hash of it. */
    static int colour(String name) {
        int h = name.hashCode() * 0x9E3779B1;
        h ^= h >>> 15;
        return Color.HSBtoRGB((h & 0x3ff) / 1024f, 0.4f + ((h >>> 10) & 0xff) / 510f, 0.6f + ((h >>> 18) & 0xff) / 680f);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String formField(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    // ---- answers ----

    Map<String, Object> answer(JsonObject q) {
        String method = str(q, AppConstants.methodKey);
        switch (method == null ? "" : method) {
            case AppConstants.getDeviceMethod: return device(q);
            case AppConstants.categoryListMethod: return categories(q);
            case AppConstants.homeDataMethod: return home(q);
            case AppConstants.productListMethod: return productList(q);
            case AppConstants.searchProductMethod: return search(q);
            case AppConstants.productDetailMethod: return detail(q);
            case AppConstants.compareProductMethod: return compare(q);
            case AppConstants.countCompareClickMethod: return click(q);
            default: return status(AppConstants.statusFailed, "Unknown method");
        }
    }

    private Map<String, Object> device(JsonObject q) {
        if (minAppVersion != null && older(str(q, AppConstants.appVersionKey), minAppVersion)) {
            return status(AppConstants.statusUpdateRequired, "A new version of the app is available. Please update to continue.");
        }
        String token = str(q, AppConstants.deviceTokenKey);
        if (blank(token)) return status(AppConstants.statusFailed, "The device token is missing.");
        String id = str(q, AppConstants.deviceIdParamKey);
        devices.put(id == null ? "" : id, token);
        return status(AppConstants.statusSuccess, "Device registered.");
    }

    private Map<String, Object> categories(JsonObject q) {
        int page = pageNo(str(q, AppConstants.filterKey));
        List<Category> items = Catalogue.page(cat.categories, page, PAGE_SIZE);
        if (items.isEmpty()) return status(AppConstants.statusEmpty, "No more categories.");
        List<Object> list = new ArrayList<>();
        for (Category c : items) list.add(obj("catId", c.id, "catName", c.name, "catImage", img(c.image)));
        return paged(page, cat.categories.size(), "categoryList", list);
    }

    private Map<String, Object> home(JsonObject q) {
        Category c = cat.category(str(q, AppConstants.categoryIdKey));
        if (c == null) return status(AppConstants.statusFailed, "Unknown category.");
        List<Product> all = cat.productsOf(c.id);
        if (all.isEmpty()) return status(AppConstants.statusEmpty, "No products in this category yet.");
        Map<String, Object> r = status(AppConstants.statusSuccess, null);
        r.put("bestSeller", items(Catalogue.page(Catalogue.bestSellers(all), 1, HOME_ITEMS)));
        r.put("latestProduct", items(Catalogue.page(Catalogue.latestFirst(all), 1, HOME_ITEMS)));
        r.put("filters", filters(c, all, "attributeValue"));
        return r;
    }

    private Map<String, Object> productList(JsonObject q) {
        Category c = cat.category(str(q, AppConstants.categoryIdKey));
        if (c == null) return status(AppConstants.statusFailed, "Unknown category.");
        List<Product> all = cat.productsOf(c.id);
        String flag = str(q, AppConstants.flagKey);
        List<Product> hits = FLAG_BEST_SELLER.equals(flag) ? Catalogue.bestSellers(all)
                : FLAG_LATEST.equals(flag) ? Catalogue.latestFirst(all) : all;
        hits = Catalogue.filtered(hits, str(q, AppConstants.filterKey));
        hits = Catalogue.priced(hits, str(q, AppConstants.minPriceKey), str(q, AppConstants.maxPriceKey));
        hits = Catalogue.search(hits, str(q, AppConstants.searchKey));
        String order = str(q, AppConstants.orderByKey);
        if (AppConstants.priceHighToLow.equals(order) || AppConstants.priceLowToHigh.equals(order)) {
            hits = Catalogue.byPrice(hits, AppConstants.priceHighToLow.equals(order));
        }
        int page = pageNo(str(q, AppConstants.pageKey));
        List<Product> items = Catalogue.page(hits, page, PAGE_SIZE);
        if (items.isEmpty()) return status(AppConstants.statusEmpty, "No products match your selection.");
        String key = FLAG_BEST_SELLER.equals(flag) ? "bestSeller" : FLAG_LATEST.equals(flag) ? "latestProduct" : "productList";
        Map<String, Object> r = paged(page, hits.size(), key, items(items));
        r.put("filters", filters(c, all, "values"));
        return r;
    }

    private Map<String, Object> search(JsonObject q) {
        String catId = str(q, AppConstants.categoryIdKey);
        if (!blank(catId) && cat.category(catId) == null) return status(AppConstants.statusFailed, "Unknown category.");
        List<Product> hits = Catalogue.search(cat.productsOf(catId), str(q, AppConstants.searchKey));
        int page = pageNo(str(q, AppConstants.pageKey));
        List<Product> items = Catalogue.page(hits, page, PAGE_SIZE);
        if (items.isEmpty()) return status(AppConstants.statusEmpty, "No products found.");
        return paged(page, hits.size(), "productData", items(items));
    }

    private Map<String, Object> detail(JsonObject q) {
        Product p = cat.product(str(q, AppConstants.productIdKey));
        if (p == null) return status(AppConstants.statusFailed, "Product not found.");
        Map<String, Object> d = obj("productId", p.id, "productTitle", p.title, "productPrice", String.valueOf(p.price));
        if (p.desc != null) d.put("productDescription", p.desc);
        d.put("image", img(p.images.get(0)));
        d.put("productThumb", img(p.images.get(0)));
        List<Object> images = new ArrayList<>();
        for (String name : p.images) images.add(obj("image", img(name)));
        d.put("productImages", images);
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<String, String>> g : p.specs.entrySet()) {
            List<Object> data = new ArrayList<>();
            for (Map.Entry<String, String> e : g.getValue().entrySet()) data.add(obj("key", e.getKey(), "value", e.getValue()));
            groups.add(obj("title", g.getKey(), "data", data));
        }
        d.put("specification", groups);
        List<Object> attributes = new ArrayList<>();
        for (Attribute a : cat.category(p.cat).attributes) {
            List<Object> values = new ArrayList<>();
            for (List<String> v : Catalogue.valuesOf(p, a)) values.add(obj("attrValue", v.get(1)));
            if (!values.isEmpty()) attributes.add(obj("attributeName", a.name, "attributeValue", values));
        }
        d.put("attribute", attributes);
        List<Object> partners = new ArrayList<>();
        for (Offer o : p.offers) {
            Partner pa = cat.partner(o.partner);
            List<Object> lines = new ArrayList<>();
            for (String line : o.lines) lines.add(obj("offer", line));
            partners.add(obj("affiliatePartnerId", pa.id, "affiliatePartnerName", pa.name, "affiliatePartnerLogo", img(pa.logo),
                    "affiliateProductPrice", String.valueOf(o.price), "affiliateProductSpecialPrice", String.valueOf(o.special),
                    "buttonText", o.button, "affiliateProductOffer", lines));
        }
        d.put("affiliatePartnerDetail", partners);
        Map<String, Object> r = status(AppConstants.statusSuccess, null);
        r.put("singleProductDetail", Collections.singletonList(d));
        return r;
    }

    private Map<String, Object> compare(JsonObject q) {
        String ids = str(q, AppConstants.productIdKey);
        List<Object> products = new ArrayList<>();
        Set<String> keys = new LinkedHashSet<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            Product p = cat.product(id.trim());
            if (p == null) continue;
            List<Object> spec = new ArrayList<>();
            for (Map<String, String> group : p.specs.values()) {
                for (Map.Entry<String, String> e : group.entrySet()) {
                    spec.add(obj("key", e.getKey(), "value", e.getValue()));
                    keys.add(e.getKey());
                }
            }
            products.add(obj("productId", p.id, "productTitle", p.title, "productThumb", img(p.images.get(0)),
                    "productSellPrice", String.valueOf(p.price), "productSpecialPrice", p.special == null ? null : String.valueOf(p.special),
                    "sellerAverageRating", p.rating, "buttonText", p.offers.get(0).button, "specification", spec));
        }
        if (products.isEmpty()) return status(AppConstants.statusFailed, "No known products to compare.");
        Map<String, Object> r = status(AppConstants.statusSuccess, null);
        r.put("compareProducts", products);
        r.put("attributeKey", new ArrayList<>(keys));
        r.put("specificationTitle", "Specifications");
        return r;
    }

    private Map<String, Object> click(JsonObject q) {
        Partner pa = cat.partner(str(q, AppConstants.partnerIdKey));
        Product p = cat.product(str(q, AppConstants.productIdKey));
        Offer o = pa == null || p == null ? null : p.offer(pa.id);
        if (o == null) return status(AppConstants.statusFailed, "Unknown partner or product.");
        String count = str(q, AppConstants.clickCountKey);
        clicks.merge(pa.id + "/" + p.id, blank(count) ? 1 : Integer.parseInt(count.trim()), Integer::sum);
        Map<String, Object> r = status(AppConstants.statusSuccess, null);
        r.put("productDetail", Collections.singletonList(obj("redirectUrl", o.url)));
        return r;
    }

    // ---- helpers ----

    /** Product list items, as the home, list and search screens and the compare bar read them. */
    private List<Object> items(List<Product> products) {
        List<Object> out = new ArrayList<>();
        for (Product p : products) {
            String thumb = img(p.images.get(0));
            out.add(obj("affiliateProductId", p.id, "productId", p.id, "productTitle", p.title, "productThumb", thumb,
                    "image", thumb, "sellingPrice", String.valueOf(p.price), "specialPrice", p.special == null ? null : String.valueOf(p.special)));
        }
        return out;
    }

    /** Price range and attributes of a category; valuesKey names each attribute's value list. */
    private static Map<String, Object> filters(Category c, List<Product> products, String valuesKey) {
        long min = Long.MAX_VALUE, max = Long.MIN_VALUE;
        for (Product p : products) {
            min = Math.min(min, p.price);
            max = Math.max(max, p.price);
        }
        List<Object> attributes = new ArrayList<>();
        for (Attribute a : c.attributes) {
            List<Object> values = new ArrayList<>();
            for (List<String> v : a.values) values.add(obj("attributeId", a.id, "attrValueId", v.get(0), "attrValue", v.get(1)));
            attributes.add(obj("attributeId", a.id, "attributeName", a.name, valuesKey, values));
        }
        return obj("minPrice", String.valueOf(min), "maxPrice", String.valueOf(max), "attributeList", attributes);
    }

    private static Map<String, Object> paged(int page, int count, String key, List<Object> items) {
        Map<String, Object> r = status(AppConstants.statusSuccess, null);
        r.put("currentPage", String.valueOf(page));
        r.put("totalPages", String.valueOf(Catalogue.totalPages(count, PAGE_SIZE)));
        r.put(key, items);
        return r;
    }

    private static Map<String, Object> status(String status, String message) {
        Map<String, Object> r = obj("status", status);
        if (message != null) r.put("message", message);
        return r;
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private String img(String name) {
        return baseUrl() + "images/" + name + ".png";
    }

    private static String str(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int pageNo(String s) {
        try {
            return blank(s) ? 1 : Math.max(1, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** Whether dotted version a is below b, comparing number by number; a blank a is below. */
    static boolean older(String a, String b) {
        if (blank(a)) return true;
        String[] x = a.trim().split("\\D+"), y = b.trim().split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long v = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (u != v) return u < v;
        }
        return false;
    }
}
