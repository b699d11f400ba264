/*
 * Declares the Retrofit service that both request classes create. Each call is a form-encoded POST
 * to the relative path "api", and Gson reads the reply as ApiResponseModel.
 */
package ralvabex.shopping.tulna.comparison.util;

import ralvabex.shopping.tulna.comparison.model.ApiResponseModel;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend's single endpoint: one form field holding the encrypted JSON of the request.
 */
public interface ApiInterface {

    @FormUrlEncoded
    @POST("api")
    Call<ApiResponseModel> getResponse(@Field("data") String data);
}
