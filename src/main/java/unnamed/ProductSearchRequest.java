/*
 * Builds a search request for one page of a category's products from a RequestModel, sends it
 * encrypted through Retrofit's enqueue, and passes the decrypted reply to the hosting
 * ProductActivity. The constructor does all the work. It fills a JSONObject with the token,
 * category, search key, page, method name, Android ID and a random token, encrypts that object's
 * string form, and stores the resulting Call in the static field before enqueueing it. A reply
 * whose body holds a response string goes to handleResponse, which decrypts it, parses it with
 * Gson and chooses the activity method by its status.
 */
package unnamed;

import android.app.Activity;

import com.google.gson.Gson;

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
 * Fetches one page of a category's products that match the search key, for ProductActivity.
 */
public class ProductSearchRequest {
    /**
     * Used as the host for every dialog, and in handleResponse it is cast to ProductActivity to
     * receive the results.
     */
    private Activity activity;
    private RequestModel request;
    /**
     * Built once in the constructor; only its encrypted string form is sent.
     */
    private JSONObject params;
    /**
     * Replaced by every new instance, so it holds only the latest call.
     */
    public static Call<ApiResponseModel> call;

    public ProductSearchRequest(Activity activity, RequestModel request) {
        this.activity = activity;
        this.request = request;
        // If put, encrypt or client creation throws before enqueue, the stack trace is printed and
        // no call is enqueued, so the screen gets no callback at all.
        try {
            params = new JSONObject();
            params.put(AppConstants.afTokenKey, AppUtils.getAfToken(activity));
            params.put(AppConstants.categoryIdKey, request.getCategoryId());
            params.put(AppConstants.searchKey, request.getSearchKey());
            params.put(AppConstants.pageKey, request.getPageNo());
            params.put(AppConstants.methodKey, AppConstants.searchProductMethod);
            params.put(AppConstants.deviceIdParamKey, AppUtils.getAndroidId(activity));
            params.put(AppConstants.tokenKey, AppUtils.generateRandomNumber());

            ApiInterface apiInterface = ApiClientProvider.getClient().create(ApiInterface.class);
            // The whole parameter object is turned into one encrypted string, which is the only
            // argument the API method takes.
            call = apiInterface.getResponse(AppUtils.encrypt(params.toString()));
            call.enqueue(new Callback<ApiResponseModel>() {
                             @Override
                             public void onResponse(Call<ApiResponseModel> call, Response<ApiResponseModel> response) {
                                 // A missing body or a null response string is handled like a
                                 // timeout, with the timeout message passed to
                                 // showDialogAndFinish.
                                 if (response.body() != null && response.body().getResponse() != null) {
                                     handleResponse(response.body().getResponse());
                                 } else {
                                     AppUtils.showDialogAndFinish(activity, AppConstants.appTitle, AppConstants.timeoutMessage);
                                 }
                             }

                             @Override
                             public void onFailure(Call<ApiResponseModel> call, Throwable t) {
                                 // A cancelled call also ends up in onFailure; returning here
                                 // means cancelling the stored call never shows the timeout
                                 // dialog.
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
     * Receives the still-encrypted response string, decrypts its trimmed form, parses a
     * ResponseModel and dispatches on its status. A status matching none of the four constants
     * changes nothing, and any exception is printed by the catch.
     */
    protected void handleResponse(String response) {
        try {
            // A response of only whitespace counts as empty and leads to the internet dialog
            // instead of a parse.
            if (response.trim().length() > 0) {
                String decrypt = AppUtils.decrypt(response.trim());
                ResponseModel responseModel = new Gson().fromJson(decrypt, ResponseModel.class);
                if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                    ((ProductActivity) activity).updateProductList(responseModel);
                } else if (responseModel.getStatus().equals(AppConstants.statusFailed)) {
                    ((ProductActivity) activity).showError(responseModel);
                } else if (responseModel.getStatus().equals(AppConstants.statusEmpty)) {
                    // Nothing matches: the no-data layout replaces the list.
                    ((ProductActivity) activity).showProductResults(null, "all");
                } else if (responseModel.getStatus().equals(AppConstants.statusUpdateRequired)) {
                    // Unlike the other branches, this dialog shows the server's own message rather
                    // than a fixed text.
                    AppUtils.showDialogAndOpenSplash(activity, AppConstants.appTitle, responseModel.getMessage());
                }
            } else {
                AppUtils.showInternetDialog(activity, AppConstants.appTitle, AppConstants.timeoutMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
