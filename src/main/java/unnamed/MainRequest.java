/*
 * Fetches one page of categories for MainActivity. The constructor sends the page number under the
 * filter key, the device id, a random token and the category-list method as a single encrypted
 * call. On success the parsed ResponseModel is handed to showCategories; a failed or empty status
 * leaves the screen as it is, and update-required reopens the splash screen. A missing body, a
 * transport failure or an unreadable reply shows the timeout dialog and finishes the activity,
 * while a canceled call is ignored.
 */
package unnamed;

import android.app.Activity;

import com.google.gson.Gson;

import ralvabex.shopping.tulna.comparison.activity.MainActivity;
import ralvabex.shopping.tulna.comparison.model.ApiResponseModel;
import ralvabex.shopping.tulna.comparison.model.RequestModel;
import ralvabex.shopping.tulna.comparison.model.ResponseModel;
import ralvabex.shopping.tulna.comparison.util.ApiInterface;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainRequest {
    private Activity activity;
    private RequestModel request;
    private JSONObject params;
    /**
     * Static, so the latest category request can be reached without an instance; each construction
     * overwrites it, including those for later pages.
     */
    public static Call<ApiResponseModel> call;

    public MainRequest(Activity activity, RequestModel request) {
        this.activity = activity;
        this.request = request;
        try {
            params = new JSONObject();
            params.put(AppConstants.afTokenKey, AppUtils.getAfToken(activity));
            // The page number is sent under the filter key; the other requests here send no such
            // field.
            params.put(AppConstants.filterKey, request.getPageNo());
            params.put(AppConstants.methodKey, AppConstants.categoryListMethod);
            params.put(AppConstants.deviceIdParamKey, AppUtils.getAndroidId(activity));
            params.put(AppConstants.tokenKey, AppUtils.generateRandomNumber());

            // A new ApiInterface is created from the shared client on each request.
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
                                 // A canceled call lands here too and is dropped without a dialog.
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
            // Whitespace-only replies count as empty and show the internet dialog instead of being
            // decrypted.
            if (response.trim().length() > 0) {
                String decrypt = AppUtils.decrypt(response.trim());
                ResponseModel responseModel = new Gson().fromJson(decrypt, ResponseModel.class);
                // The cast requires the activity to be a MainActivity. Any other activity throws,
                // and ends in the catch below.
                if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                    ((MainActivity) activity).showCategories(responseModel);
                } else if (responseModel.getStatus().equals(AppConstants.statusFailed)) {
                    // no message on failure

                } else if (!responseModel.getStatus().equals(AppConstants.statusEmpty)) {
                    // Any status other than success, failed, empty and update-required is ignored.
                    if (responseModel.getStatus().equals(AppConstants.statusUpdateRequired)) {
                        AppUtils.showDialogAndOpenSplash(activity, AppConstants.appTitle, responseModel.getMessage());
                    }
                }
            } else {
                AppUtils.showInternetDialog(activity, AppConstants.appTitle, AppConstants.timeoutMessage);

            }
        } catch (Exception e) {
            // Decrypt or parse failures are logged and shown like a missing reply.
            e.printStackTrace();
            AppUtils.showDialogAndFinish(activity, AppConstants.appTitle, AppConstants.timeoutMessage);
        }
    }
}
