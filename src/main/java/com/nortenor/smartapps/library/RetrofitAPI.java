package com.nortenor.smartapps.library;

import android.os.Handler;
import android.os.Looper;

import com.nortenor.smartapps.pojo.AppSettingsPOJO;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the payment gateway (pamentapicalls.PaymentAPI), with Gson for the JSON bodies.
 * The base URL is the gateway URL that GetAppSettings gave, + "/payments/", read on each call,
 * so the settings loaded by Splash are the ones used. Callbacks run on the main thread, as the
 * callers (which update views and start AsyncTasks there) expect.
 */
public class RetrofitAPI {

	/**
	 * A new instance is built on every call, so a changed gateway URL is used from the next call
	 * on. The base URL must end in "/", which "/payments/" ensures. A null gateway URL gives
	 * "null/payments/", which Retrofit rejects by throwing.
	 */
	public static Retrofit getRetrofitInstance() {
		return new Retrofit.Builder()
				.baseUrl(AppSettingsPOJO.getAppSetings().getGateway_Url() + "/payments/")
				.addConverterFactory(GsonConverterFactory.create())
				.callbackExecutor(new Handler(Looper.getMainLooper())::post)
				.build();
	}
}
