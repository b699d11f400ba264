/*
 * Shares one lazily built Retrofit client among all request classes. The Gson converter turns
 * replies into model objects.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client once. The server address is the "api.base.url" setting, this machine
 * unless set otherwise; callbacks run on the main thread.
 */
public class ApiClientProvider {

    /**
     * Read once when the class loads, so setting the property later has no effect. Retrofit
     * requires the base URL to end with a slash.
     */
    public static final String BASE_URL = System.getProperty("api.base.url", "http://127.0.0.1:8585/");
    private static Retrofit retrofit;

    /**
     * synchronized so that concurrent first calls still build only one client.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posting to the main looper lets callbacks update views directly, as
                            // the request classes do.
                            mainHandler.post(command);
                        }
                    })
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
