/*
 * Builds and sends one encrypted request at construction. It uses homeData for type "main" and
 * productList for any other type, which also adds the filter fields. handleResponse decrypts and
 * parses the reply, then dispatches by type and status to MainActivity or ProductActivity. The
 * activity passed in must match the type, since the results are cast to it.
 */
package unnamed;

import android.app.Activity;

import com.google.gson.Gson;

import ralvabex.shopping.tulna.comparison.activity.MainActivity;
import ralvabex.shopping.tulna.comparison.activity.ProductActivity;
import ralvabex.shopping.tulna.comparison.model.ApiResponseModel;
import ralvabex.shopping.tulna.comparison.model.RequestModel;
import ralvabex.shopping.tulna.comparison.model.ResponseModel;
import ralvabex.shopping.tulna.comparison.util.ApiInterface;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches a category's home data ("main", for MainActivity) or one page of its products
 * ("product" or "productsort", for ProductActivity).
 */
public class ProductListRequest {
    private Activity activity;
    private RequestModel request;
    private String type;
    private JSONObject params;
    /**
     * Replaced by every new instance, so it holds only the latest call.
     */
    public static Call<ApiResponseModel> call;

    /**
     * type is compared with equals inside the try, so a null type throws there and no request is
     * sent.
     */
    public ProductListRequest(Activity activity, RequestModel request, String type) {
        this.activity = activity;
        this.request = request;
        this.type = type;
        try {
            params = new JSONObject();
            params.put(AppConstants.afTokenKey, AppUtils.getAfToken(activity));
            params.put(AppConstants.categoryIdKey, request.getCategoryId());
            params.put(AppConstants.pageKey, request.getPageNo());
            // "main" sends only the tokens, category, page, method and device id. "product" and
            // "productsort" add six filter fields.
            if (!type.equals("main")) {
                params.put(AppConstants.flagKey, request.getFlag());
                params.put(AppConstants.minPriceKey, request.getMinPrice());
                params.put(AppConstants.maxPriceKey, request.getMaxPrice());
                params.put(AppConstants.filterKey, request.getFilterParameter());
                params.put(AppConstants.orderByKey, request.getOrderBy());
                params.put(AppConstants.searchKey, request.getSearchKey());
            }
            // "product" and "productsort" send identical requests and differ only in how
            // handleResponse dispatches.
            params.put(AppConstants.methodKey, type.equals("main") ? AppConstants.homeDataMethod : AppConstants.productListMethod);
            params.put(AppConstants.deviceIdParamKey, AppUtils.getAndroidId(activity));
            params.put(AppConstants.tokenKey, AppUtils.generateRandomNumber());

            // Creates a new service proxy for each request over the one shared Retrofit client.
            ApiInterface apiInterface = ApiClientProvider.getClient().create(ApiInterface.class);
            call = apiInterface.getResponse(AppUtils.encrypt(params.toString()));
            call.enqueue(new Callback<ApiResponseModel>() {
                             @Override
                             public void onResponse(Call<ApiResponseModel> call, Response<ApiResponseModel> response) {
                                 // Same handling as ProductDetailRequest: a body with a response
                                 // string goes to handleResponse, and anything else shows the
                                 // timeout message.
                                 if (response.body() != null && response.body().getResponse() != null) {
                                     handleResponse(response.body().getResponse());
                                 } else {
                                     AppUtils.showDialogAndFinish(activity, AppConstants.appTitle, AppConstants.timeoutMessage);
                                 }
                             }

                             @Override
                             public void onFailure(Call<ApiResponseModel> call, Throwable t) {
                                 // A cancelled call, for example one cancelled through the static
                                 // call field, ends without a dialog.
                                 if (call == null || call.isCanceled()) return;
                                 AppUtils.showDialogAndFinish(activity, AppConstants.appTitle, AppConstants.timeoutMessage);
                             }
                         }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypt, parse and cast errors are caught and only logged, leaving the screen as it was.
     */
    protected void handleResponse(String response) {
        try {
            if (response.trim().length() > 0) {
                String decrypt = AppUtils.decrypt(response.trim());
                ResponseModel responseModel = new Gson().fromJson(decrypt, ResponseModel.class);
                // A blank flag asks for all of the category's products.
                String flag = request.getFlag() == null || request.getFlag().length() == 0 ? "all" : request.getFlag();
                // flag is set before the status check: null or "" becomes "all", and a non-empty
                // flag passes as is. It goes to ProductActivity on both success and empty.
                if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                    // "productsort" goes to showSortedProducts. Every other type except "main",
                    // "product" included, goes to showProductResults.
                    if (type.equals("main")) {
                        ((MainActivity) activity).showHome(responseModel);
                    } else if (type.equals("productsort")) {
                        ((ProductActivity) activity).showSortedProducts(responseModel, flag);
                    } else {
                        ((ProductActivity) activity).showProductResults(responseModel, flag);
                    }
                } else if (responseModel.getStatus().equals(AppConstants.statusFailed)) {
                    // Home failures show a dialog with the server's message. List failures pass
                    // the whole model to ProductActivity.showError.
                    if (type.equals("main")) {
                        AppUtils.showInternetDialog(activity, AppConstants.appTitle, responseModel.getMessage());
                    } else {
                        ((ProductActivity) activity).showError(responseModel);
                    }
                } else if (responseModel.getStatus().equals(AppConstants.statusEmpty)) {
                    // No data: each screen shows its no-data layout.
                    if (type.equals("main")) {
                        ((MainActivity) activity).showHome(null);
                    } else {
                        ((ProductActivity) activity).showProductResults(null, flag);
                    }
                } else if (responseModel.getStatus().equals(AppConstants.statusUpdateRequired)) {
                    // Handled the same way for every type. Statuses not matched above fall through
                    // with nothing done.
                    AppUtils.showDialogAndOpenSplash(activity, AppConstants.appTitle, responseModel.getMessage());
                }
            } else {
                // A reply that is blank after trimming is never parsed. It shows the timeout
                // message instead.
                AppUtils.showInternetDialog(activity, AppConstants.appTitle, AppConstants.timeoutMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
