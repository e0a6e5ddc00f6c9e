package com.torsalin.lk.cebcare.sync;

import android.os.Handler;
import android.os.Looper;

import com.torsalin.lk.cebcare.Globals;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One Retrofit client of the app's server at Globals.ServerUrl. The int is the number of
 * connections (and calls at once) the instance may use: 1 for sign-in, 2 for the account
 * calls, 10 for the data calls. Each instance has its own dispatcher and connection pool, so
 * CloseAllConnections ends only its own calls.
 */
public class SyncRESTService {

    // Shared base client; Picasso loads the server's images through it.
    public static OkHttpClient okHttpClient = new OkHttpClient();

    private final Dispatcher mDispatcher = new Dispatcher();
    private final ConnectionPool mConnectionPool;
    private final SyncApi mService;

    public SyncRESTService(int maxConnections) {
        mDispatcher.setMaxRequests(maxConnections);
        mDispatcher.setMaxRequestsPerHost(maxConnections);
        mConnectionPool = new ConnectionPool(maxConnections, 5, TimeUnit.MINUTES);

        OkHttpClient client = okHttpClient.newBuilder()
                .dispatcher(mDispatcher)
                .connectionPool(mConnectionPool)
                .build();

        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Globals.ServerUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post) // callbacks on the main thread, as on a device
                .build();
        mService = retrofit.create(SyncApi.class);
    }

    public SyncApi getService() {
        return mService;
    }

    public void CloseAllConnections() {
        mDispatcher.cancelAll();
        mConnectionPool.evictAll();
    }
}
