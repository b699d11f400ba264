/*
 * Sends a click-count request for a partner's product and then opens the link the reply carries.
 * The constructor sends the partner id, product id, a click count of 1, the device id and a random
 * token with the count-click method as one encrypted call. On success the redirect URL of the
 * first product detail is opened with an ACTION_VIEW intent, a failed status shows the server
 * message and finishes, and update-required reopens the splash screen. A missing body or a
 * transport failure shows the timeout dialog and finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;

import ralvabex.shopping.tulna.comparison.model.ApiResponseModel;
import ralvabex.shopping.tulna.comparison.model.CategoryModel;
import ralvabex.shopping.tulna.comparison.model.RequestModel;
import ralvabex.shopping.tulna.comparison.model.ResponseModel;
import ralvabex.shopping.tulna.comparison.util.ApiInterface;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UrlRequest {

    private Activity activity;
    private RequestModel request;
    private JSONObject params;
    /**
     * Static and overwritten by each new UrlRequest, so only the latest call is reachable through
     * it.
     */
    public static Call<ApiResponseModel> call;

    public UrlRequest(Activity activity, RequestModel request) {
        this.activity = activity;
        this.request = request;
        try {
            params = new JSONObject();
            params.put(AppConstants.afTokenKey, AppUtils.getAfToken(activity));
            params.put(AppConstants.partnerIdKey, request.getPartnerId());
            params.put(AppConstants.productIdKey, request.getProductId());
            // The count is always the string "1", so each request stands for one click.
            params.put(AppConstants.clickCountKey, "1");
            params.put(AppConstants.deviceIdParamKey, AppUtils.getAndroidId(activity));
            params.put(AppConstants.methodKey, AppConstants.countCompareClickMethod);
            params.put(AppConstants.tokenKey, AppUtils.generateRandomNumber());

            ApiInterface apiInterface = ApiClientProvider.getClient().create(ApiInterface.class);
            call = apiInterface.getResponse(AppUtils.encrypt(params.toString()));
            call.enqueue(new Callback<ApiResponseModel>() {
                             @Override
                             public void onResponse(Call<ApiResponseModel> call, Response<ApiResponseModel> response) {
                                 if (response.body() != null && response.body().getResponse() != null) {
                                     handleResponse(response.body().getResponse());
                                 } else {
                                     AppUtils.showDialogAndFinish(activity, AppConstants.appTitle, AppConstants.timeoutMessage);
                                 }
                             }

                             @Override
                             public void onFailure(Call<ApiResponseModel> call, Throwable t) {
                                 // A canceled call is dropped here without closing the activity.
                                 if (call == null || call.isCanceled()) return;
                                 AppUtils.showDialogAndFinish(activity, AppConstants.appTitle, AppConstants.timeoutMessage);

                             }
                         }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void handleResponse(String response) {
        try {
            if (response.trim().length() > 0) {
                String decrypt = AppUtils.decrypt(response.trim());
                ResponseModel responseModel = new Gson().fromJson(decrypt, ResponseModel.class);
                if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                    // Only the first product detail is used; an empty list throws and ends in the
                    // catch below.
                    CategoryModel model = responseModel.getProductDetail().get(0);
                    // ACTION_VIEW lets the system choose which app handles the URL; this activity
                    // is not finished.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getRedirectUrl()));
                    activity.startActivity(intent);
                } else if (responseModel.getStatus().equals(AppConstants.statusFailed)) {
                    AppUtils.showDialogAndFinish(activity, AppConstants.appTitle, responseModel.getMessage());

                } else if (!responseModel.getStatus().equals(AppConstants.statusEmpty)) {
                    if (responseModel.getStatus().equals(AppConstants.statusUpdateRequired)) {
                        AppUtils.showDialogAndOpenSplash(activity, AppConstants.appTitle, responseModel.getMessage());
                    }
                }
            } else {
                AppUtils.showInternetDialog(activity, AppConstants.appTitle, AppConstants.timeoutMessage);

            }
        } catch (Exception e) {
            // Unlike the network failures above, a decrypt, parse or missing-detail failure here
            // is only logged and shows no dialog.
            e.printStackTrace();
        }
    }
}
