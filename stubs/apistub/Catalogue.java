// Catalogue of the stand-in for the app's backend API server (see ApiServer), which cannot be had:
// loads apistub/catalogue.json from the class path and does the filtering, sorting and paging.
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

final class Catalogue {

    static final class Partner { String id, name, logo; }

    static final class Category { String id, name, image; List<Attribute> attributes; }

    /** values: pairs [value id, value text]. */
    static final class Attribute { String id, name; List<List<String>> values; }

    static final class Offer { String partner, button, url; long price, special; List<String> lines; }

    /**
     * cat: category id; price, special: whole rupees; best: best seller; seq: higher is newer;
     * special, desc: may be absent; images: names served at /images/NAME.png, the first is the
     * thumbnail; attrs: attribute value ids; specs: group title to key to value.
     */
    static final class Product {
        String id, cat, title, rating, desc;
        long price;
        Long special;
        boolean best;
        int seq;
        List<String> images, attrs;
        LinkedHashMap<String, LinkedHashMap<String, String>> specs;
        List<Offer> offers;

        Offer offer(String partnerId) {
            return offers.stream().filter(o -> o.partner.equals(partnerId)).findFirst().orElse(null);
        }
    }

    List<Partner> partners;
    List<Category> categories;
    List<Product> products;

    static Catalogue load() {
        try (InputStream in = Catalogue.class.getResourceAsStream("/apistub/catalogue.json")) {
            if (in == null) throw new IllegalStateException("apistub/catalogue.json is not on the class path");
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalogue.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    Category category(String id) {
        return categories.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
    }

    Product product(String id) {
        return products.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
    }

    Partner partner(String id) {
        return partners.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
    }

    /** The category's products in catalogue order; a blank category id means every category. */
    List<Product> productsOf(String catId) {
        return products.stream().filter(p -> blank(catId) || p.cat.equals(catId)).collect(Collectors.toList());
    }

    /** The product's values of the attribute, as [value id, text] pairs. */
    static List<List<String>> valuesOf(Product p, Attribute a) {
        return a.values.stream().filter(v -> p.attrs.contains(v.get(0))).collect(Collectors.toList());
    }

    /** Products whose title contains the key, ignoring case; a blank key keeps all. */
    static List<Product> search(List<Product> in, String key) {
        if (blank(key)) return in;
        String k = key.trim().toLowerCase(Locale.ROOT);
        return in.stream().filter(p -> p.title.toLowerCase(Locale.ROOT).contains(k)).collect(Collectors.toList());
    }

    /** Keeps products priced within [min, max]; blank bounds are open. */
    static List<Product> priced(List<Product> in, String min, String max) {
        double lo = blank(min) ? Double.NEGATIVE_INFINITY : Double.parseDouble(min.trim());
        double hi = blank(max) ? Double.POSITIVE_INFINITY : Double.parseDouble(max.trim());
        return in.stream().filter(p -> p.price >= lo && p.price <= hi).collect(Collectors.toList());
    }

    /**
     * Keeps products that, for every listed attribute, have at least one of its comma-joined value
     * ids. The filter is a JSON array like [{"attributeId":"3","attributeValueId":"12,15"}].
     */
    static List<Product> filtered(List<Product> in, String filterJson) {
        if (blank(filterJson)) return in;
        List<Set<String>> rules = new ArrayList<>();
        for (JsonElement rule : JsonParser.parseString(filterJson).getAsJsonArray()) {
            JsonElement ids = rule.getAsJsonObject().get("attributeValueId");
            if (ids != null && !ids.isJsonNull() && !blank(ids.getAsString())) {
                rules.add(new HashSet<>(Arrays.asList(ids.getAsString().trim().split("\\s*,\\s*"))));
            }
        }
        return in.stream().filter(p -> rules.stream().noneMatch(r -> Collections.disjoint(r, p.attrs)))
                .collect(Collectors.toList());
    }

    static List<Product> bestSellers(List<Product> in) {
        return in.stream().filter(p -> p.best).collect(Collectors.toList());
    }

    /** Newest (highest seq) first. */
    static List<Product> latestFirst(List<Product> in) {
        return in.stream().sorted(Comparator.comparingInt((Product p) -> p.seq).reversed()).collect(Collectors.toList());
    }

    static List<Product> byPrice(List<Product> in, boolean descending) {
        Comparator<Product> c = Comparator.comparingLong(p -> p.price);
        return in.stream().sorted(descending ? c.reversed() : c).collect(Collectors.toList());
    }

    static int totalPages(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    /** The 1-based page of the list; empty past the end. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() ? Collections.<T>emptyList() : all.subList(from, Math.min(all.size(), from + size));
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || s.trim().equals("null");
    }
}
