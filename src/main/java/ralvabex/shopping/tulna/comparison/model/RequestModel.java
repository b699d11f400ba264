/*
 * Mutable holder for request parameters, each one a String. Each getter returns one field and each
 * setter replaces one, with no checks, and a field never set reads as null. sendDeviceDetails
 * fills only the device fields and the app version, leaving the paging, search, filter and price
 * fields null.
 */
package ralvabex.shopping.tulna.comparison.model;

public class RequestModel {

    /**
     * Field names differ from accessor names: PAGE_NO lies behind getPageNo and search_key behind
     * getSearchKey, so searching by accessor name won't find the field.
     */
    String PAGE_NO, PRODUCT_ID, search_key, FILTER_PARAMETER, ORDER_BY, MIN_PRICE, MAX_PRICE, category_id, FLAG, PARTNER_ID, DEVICE_ID, DEVICE_NAME, DEVICE_TOKEN, DEVICE_VERSION, APP_VERSION,requestType;

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getPageNo() {
        return PAGE_NO;
    }

    public void setPageNo(String PAGE_NO) {
        this.PAGE_NO = PAGE_NO;
    }

    public String getProductId() {
        return PRODUCT_ID;
    }

    public void setProductId(String PRODUCT_ID) {
        this.PRODUCT_ID = PRODUCT_ID;
    }

    public String getSearchKey() {
        return search_key;
    }

    public void setSearchKey(String search_key) {
        this.search_key = search_key;
    }

    public String getFilterParameter() {
        return FILTER_PARAMETER;
    }

    public void setFilterParameter(String FILTER_PARAMETER) {
        this.FILTER_PARAMETER = FILTER_PARAMETER;
    }

    public String getOrderBy() {
        return ORDER_BY;
    }

    public void setOrderBy(String ORDER_BY) {
        this.ORDER_BY = ORDER_BY;
    }

    public String getMinPrice() {
        return MIN_PRICE;
    }

    /**
     * No check ties the two prices together: setMinPrice("500") with setMaxPrice("100") is stored
     * as given.
     */
    public void setMinPrice(String MIN_PRICE) {
        this.MIN_PRICE = MIN_PRICE;
    }

    public String getMaxPrice() {
        return MAX_PRICE;
    }

    public void setMaxPrice(String MAX_PRICE) {
        this.MAX_PRICE = MAX_PRICE;
    }

    public String getCategoryId() {
        return category_id;
    }

    public void setCategoryId(String category_id) {
        this.category_id = category_id;
    }

    public String getFlag() {
        return FLAG;
    }

    public void setFlag(String FLAG) {
        this.FLAG = FLAG;
    }

    public String getPartnerId() {
        return PARTNER_ID;
    }

    public void setPartnerId(String PARTNER_ID) {
        this.PARTNER_ID = PARTNER_ID;
    }

    public String getDeviceId() {
        return DEVICE_ID;
    }

    public void setDeviceId(String DEVICE_ID) {
        this.DEVICE_ID = DEVICE_ID;
    }

    public String getDeviceName() {
        return DEVICE_NAME;
    }

    public void setDeviceName(String DEVICE_NAME) {
        this.DEVICE_NAME = DEVICE_NAME;
    }

    public String getDeviceToken() {
        return DEVICE_TOKEN;
    }

    /**
     * On the splash screen paths this gets a non-blank token, since both callers of
     * sendDeviceDetails check it first.
     */
    public void setDeviceToken(String DEVICE_TOKEN) {
        this.DEVICE_TOKEN = DEVICE_TOKEN;
    }

    public String getDeviceVersion() {
        return DEVICE_VERSION;
    }

    public void setDeviceVersion(String DEVICE_VERSION) {
        this.DEVICE_VERSION = DEVICE_VERSION;
    }

    public String getAppVersion() {
        return APP_VERSION;
    }

    /**
     * Stays null when the package lookup in sendDeviceDetails fails.
     */
    public void setAppVersion(String APP_VERSION) {
        this.APP_VERSION = APP_VERSION;
    }
}
