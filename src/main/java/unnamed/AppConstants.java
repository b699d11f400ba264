/*
 * Plain string constants. The request classes put the key names into a JSON object, choose a
 * method name, and compare the decrypted status with the status values here.
 */
package unnamed;

/**
 * Titles, messages, request keys, method names and status values shared by the screens and the
 * request classes.
 */
public class AppConstants {

    /**
     * Title of every dialog the request classes show.
     */
    public static final String appTitle = "Tulna";
    public static final String noInternetMessage = "No internet connection. Please check your connection and retry.";
    /**
     * Shown when a call fails, the body is missing, or the reply is blank.
     */
    public static final String timeoutMessage = "The server could not be reached. Please try again.";
    /**
     * The push token, assigned by the splash screen's retry button, so it is not final.
     */
    public static String deviceToken = "";

    // Request keys
    public static final String methodKey = "METHOD";
    /**
     * Key spellings differ in case, for example category_id beside PAGE_NO, and are sent exactly
     * as written.
     */
    public static final String tokenKey = "TOKEN";
    public static final String afTokenKey = "AF_TOKEN";
    public static final String deviceIdParamKey = "DEVICE_ID";
    public static final String deviceNameKey = "DEVICE_NAME";
    public static final String deviceTokenKey = "DEVICE_TOKEN";
    public static final String deviceVersionKey = "DEVICE_VERSION";
    public static final String appVersionKey = "APP_VERSION";
    public static final String filterKey = "FILTER_PARAMETER";
    public static final String pageKey = "PAGE_NO";
    public static final String categoryIdKey = "category_id";
    /**
     * FLAG through search_key go only into ProductListRequest calls whose type is not "main".
     */
    public static final String flagKey = "FLAG";
    public static final String minPriceKey = "MIN_PRICE";
    public static final String maxPriceKey = "MAX_PRICE";
    public static final String orderByKey = "ORDER_BY";
    public static final String searchKey = "search_key";
    public static final String productIdKey = "PRODUCT_ID";
    public static final String partnerIdKey = "PARTNER_ID";
    public static final String clickCountKey = "CLICK_COUNT";

    // Method names
    public static final String getDeviceMethod = "deviceDetails";
    /**
     * Values of METHOD. ProductListRequest sends homeData for type "main" and productList for
     * every other type.
     */
    public static final String categoryListMethod = "categoryList";
    public static final String homeDataMethod = "homeData";
    public static final String productListMethod = "productList";
    public static final String searchProductMethod = "searchProduct";
    public static final String productDetailMethod = "productDetail";
    public static final String compareProductMethod = "compareProduct";
    public static final String countCompareClickMethod = "countCompareClick";

    // Response status values
    public static final String statusSuccess = "success";
    /**
     * Compared with equals against the decrypted status. Any status not listed here is ignored by
     * the request classes.
     */
    public static final String statusFailed = "failed";
    public static final String statusEmpty = "empty";
    /**
     * Leads the request classes to call AppUtils.showDialogAndOpenSplash with the server's
     * message.
     */
    public static final String statusUpdateRequired = "update_required";

    // Sort orders
    public static final String priceHighToLow = "price_desc";
    public static final String priceLowToHigh = "price_asc";

    // Notification redirect screens that open a product
    public static final String flagOne = "1";
    public static final String flagTwo = "2";
}
