/*
 * Serializable data holder in which one class serves categories, products, attributes, offers and
 * notification data. Nested lists of the same type form trees, and every scalar is a String. Each
 * accessor reads or writes one field with no checks or copying. Fields without a setter here are
 * package-private, so only code with direct field access can fill them.
 */
package ralvabex.shopping.tulna.comparison.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryModel implements Serializable {

    /**
     * Each list holds CategoryModel again, so an instance can carry a tree of the same type to any
     * depth; every list is null until something assigns it.
     */
    ArrayList<CategoryModel> data, productImages,
            attributeList, specification, attribute, values,attributeValue;

    /**
     * Prices, stock and ratings are strings, so callers must parse numbers themselves. Some pairs
     * differ only in spelling, such as attrValue and attr_value, attrValueId and attr_val_id, or
     * sellerAverageRating and sellerAverageRatings, and each is a separate field.
     */
    String catId, catImage, productTitle, catName, productDescription, productId,
            attributeId, attributeName,
            productCOD, productStock, productPrice, attrName,
            message, notificationID, redirectUrl, buttonText, redirectScreen, title, key, value, image,
            attrId, attrAlias, attr_value, attrValue,
            IsVariation, productSellPrice, sellerTotalReviews, sellerAverageRatings, sellerTotalRatings, attr_val_id,
            attrValueId, affiliatePartnerName, partnerName, sellerCatId, sellerProductId,
            affiliatePartnerId,
            affiliatePartnerLogo, affiliateProductPrice, affiliateProductSpecialPrice, sellerAverageRating,
            sellerTotalRating, sellerTotalReview, productSpecialPrice,
            affiliatePartnerOtherLogo,
            affiliateProductUrl,
            affiliateProductId, productThumb, productSlug, productAffiliateUrl, specId;


    /**
     * Offer and partner lists use the same element type as every other list here.
     */
    ArrayList<CategoryModel> productOffers, affiliateProductOffer, affiliatePartnerDetail;

    /**
     * These are strings too: Double.parseDouble("499.00") gives 499.0, while null or an empty
     * string throws.
     */
    String minPrice, maxPrice, sellingPrice, specialPrice, offer;
    ArrayList<String> list;

    public String getAffiliatePartnerLogo() {
        return affiliatePartnerLogo;
    }

    public String getAffiliateProductPrice() {
        return affiliateProductPrice;
    }

    public String getAffiliateProductSpecialPrice() {
        return affiliateProductSpecialPrice;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getAttributeId() {
        return attributeId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAttrValueId() {
        return attrValueId;
    }

    /**
     * Reads attrValue; getAttrValueText reads attr_value, a different field.
     */
    public String getAttrValue() {
        return attrValue;
    }

    /**
     * Returns the same list as getAttributeListItems, so a change made through either is seen
     * through both.
     */
    public ArrayList<CategoryModel> getAttributeList() {
        return attributeList;
    }

    public ArrayList<CategoryModel> getAttributeValue() {
        return attributeValue;
    }

    public String getProductSpecialPrice() {
        return productSpecialPrice;
    }

    /**
     * Reads sellerAverageRating, not the separate sellerAverageRatings field.
     */
    public String getSellerAverageRating() {
        return sellerAverageRating;
    }

    public String getProductThumb() {
        return productThumb;
    }

    public String getProductSellPrice() {
        return productSellPrice;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getRedirectScreen() {
        return redirectScreen;
    }

    public String getTitle() {
        return title;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<CategoryModel> getAttributeListItems() {
        return attributeList;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public String getAffiliateProductId() {
        return affiliateProductId;
    }

    public void setRedirectScreen(String redirectScreen) {
        this.redirectScreen = redirectScreen;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    /**
     * Writes notificationID; the parameter is spelled notificationId, the field is not.
     */
    public void setNotificationId(String notificationId) {
        this.notificationID = notificationId;
    }

    public String getSpecialPrice() {
        return specialPrice;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public ArrayList<CategoryModel> getAffiliateProductOffer() {
        return affiliateProductOffer;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getOffer() {
        return offer;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public String getCatId() {
        return catId;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public String getCatName() {
        return catName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }


    public String getCatImage() {
        return catImage;
    }

    public void setAttrValueId(String attrValueId) {
        this.attrValueId = attrValueId;
    }

    public String getProductId() {
        return productId;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }


    public String getProductTitle() {
        return productTitle;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public ArrayList<CategoryModel> getSpecification() {
        return specification;
    }

    public ArrayList<CategoryModel> getProductImages() {
        return productImages;
    }

    public ArrayList<CategoryModel> getAttribute() {
        return attribute;
    }

    public ArrayList<CategoryModel> getAffiliatePartnerDetail() {
        return affiliatePartnerDetail;
    }


    public ArrayList<CategoryModel> getValues() {
        return values;
    }

    /**
     * Returns the stored list itself, so adding to it changes this model.
     */
    public ArrayList<CategoryModel> getData() {
        return data;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getImage() {
        return image;
    }

    public String getAttrId() {
        return attrId;
    }

    public String getAttrName() {
        return attrName;
    }

    /**
     * Reads attr_value, not attrValue, which getAttrValue returns.
     */
    public String getAttrValueText() {
        return attr_value;
    }

    public String getAffiliatePartnerId() {
        return affiliatePartnerId;
    }


}
