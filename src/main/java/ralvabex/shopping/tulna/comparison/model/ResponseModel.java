/*
 * Serializable holder for a server reply: a status and message, paging counts, several product
 * lists and a filters tree, all built from CategoryModel. Getters return the stored values without
 * copying, and fields stay null until assigned.
 */
package ralvabex.shopping.tulna.comparison.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseModel implements Serializable {

    /**
     * The lists hold CategoryModel, which is also Serializable, so the whole response can pass
     * through Java serialization.
     */
    ArrayList<CategoryModel> productData, bestSeller, latestProduct, compareProducts, singleProductDetail, productList, categoryList, productDetail;
    ArrayList<String> attributeKey;
    /**
     * A single CategoryModel, whose nested lists carry the filter tree.
     */
    CategoryModel filters;
    /**
     * Paging counts are strings, and perPage has no getter.
     */
    String status, totalItems, currentPage, totalPages, perPage, message, specificationTitle;

    public String getStatus() {
        return status;
    }

    /**
     * Returned as stored: Integer.parseInt("20") gives 20, and a null value throws
     * NumberFormatException.
     */
    public String getTotalItems() {
        return totalItems;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public ArrayList<CategoryModel> getCategoryList() {
        return categoryList;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<CategoryModel> getSingleProductDetail() {
        return singleProductDetail;
    }

    public ArrayList<CategoryModel> getProductData() {
        return productData;
    }

    public ArrayList<CategoryModel> getBestSeller() {
        return bestSeller;
    }

    public CategoryModel getFilters() {
        return filters;
    }

    public ArrayList<CategoryModel> getLatestProduct() {
        return latestProduct;
    }

    public ArrayList<CategoryModel> getCompareProducts() {
        return compareProducts;
    }

    public ArrayList<CategoryModel> getProductList() {
        return productList;
    }

    public ArrayList<CategoryModel> getProductDetail() {
        return productDetail;
    }


    public ArrayList<String> getAttributeKey() {
        return attributeKey;
    }

    public String getSpecificationTitle() {
        return specificationTitle;
    }
}
