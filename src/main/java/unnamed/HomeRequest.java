/*
 * Sends the device's details from the RequestModel and lets the reply decide where the app goes.
 * The constructor sends the device id, name, token, OS and app versions with the get-device method
 * as one encrypted request. A success status opens MainActivity and finishes the current activity,
 * a failed status shows the server's message and finishes, and update-required returns to the
 * splash screen. An empty body, a transport failure or an unreadable reply shows the timeout
 * dialog and finishes; a canceled call is ignored.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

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

public class HomeRequest {

    private Activity activity;
    private RequestModel request;
    private JSONObject params;
    /**
     * Static and shared by every HomeRequest; constructing a new one overwrites it with the latest
     * call.
     */
    public static Call<ApiResponseModel> call;

    public HomeRequest(Activity activity, RequestModel request) {
        this.activity = activity;
        this.request = request;
        try {
            params = new JSONObject();
            params.put(AppConstants.afTokenKey, AppUtils.getAfToken(activity));
            // Unlike the other requests here, the device id comes from the RequestModel rather
            // than from AppUtils.getAndroidId.
            params.put(AppConstants.deviceIdParamKey, request.getDeviceId());
            params.put(AppConstants.deviceNameKey, request.getDeviceName());
            params.put(AppConstants.deviceTokenKey, request.getDeviceToken());
            params.put(AppConstants.deviceVersionKey, request.getDeviceVersion());
            params.put(AppConstants.appVersionKey, request.getAppVersion());
            params.put(AppConstants.methodKey, AppConstants.getDeviceMethod);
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
                                 // Cancellation also arrives here; it returns quietly instead of
                                 // showing the timeout dialog and finishing.
                                 if (call == null || call.isCanceled()) return;
                                 AppUtils.showDialogAndFinish(activity, AppConstants.appTitle, AppConstants.timeoutMessage);

                             }
                         }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleResponse(String response) {
        try {
            if (response.trim().length() > 0) {
                String decrypt = AppUtils.decrypt(response.trim());
                ResponseModel responseModel = new Gson().fromJson(decrypt, ResponseModel.class);
                if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                    Intent in=new Intent(activity,MainActivity.class);
                    activity.startActivity(in);
                    // Finishing after starting MainActivity removes this screen from the back
                    // stack, so Back does not return to it.
                    activity.finish();
                } else if (responseModel.getStatus().equals(AppConstants.statusFailed)) {
                    // Here the server's own message is shown, where CompareRequest shows the fixed
                    // timeout text for the same status.
                    AppUtils.showDialogAndFinish(activity, AppConstants.appTitle, responseModel.getMessage());

                } else if (!responseModel.getStatus().equals(AppConstants.statusEmpty)) {
                    if (responseModel.getStatus().equals(AppConstants.statusUpdateRequired)) {
                        AppUtils.showDialogAndOpenSplash(activity, AppConstants.appTitle, responseModel.getMessage());
                    }
                }
            } else {
                // Reached for a reply that is empty after trimming; it shows the internet dialog
                // rather than finishing.
                AppUtils.showInternetDialog(activity, AppConstants.appTitle, AppConstants.timeoutMessage);

            }
        } catch (Exception e) {
            // A decryption or parsing failure, or a null status, is logged and shown like a
            // missing reply.
            e.printStackTrace();
            AppUtils.showDialogAndFinish(activity, AppConstants.appTitle, AppConstants.timeoutMessage);
        }
    }
}
