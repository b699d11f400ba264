/*
 * Field-only holder with no methods: package-private strings plus data and values lists of its own
 * type, so instances nest; all start null.
 */
package ralvabex.shopping.tulna.comparison.model;

import java.util.ArrayList;

public class ProductDetailModel {

    ArrayList<ProductDetailModel> data, values;
    String key, value, image, attrId, attrName, attr_value, attr_val_id,
            affiliatePartnerLogo, affiliatePartnerName, affiliateProductPrice, affiliateProductSpecialPrice, affiliateProductUrl,
            affiliateProductOffer, productStock, productCOD, buttonText, sellerTotalRatings
            , sellerAverageRatings, sellerTotalReviews , IsVariation, attrAlias;

}
