package in.renraren.app.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/*
 * Builds the Retrofit clients of the app: one for its backend and one for Firebase Cloud Messaging.
 * Their base URLs come from the system properties "renraren.api.url" and "renraren.fcm.url", and
 * callbacks are delivered on the main thread, where they change views.
 */
public class ApiClient
{
	private static Retrofit retrofit;
	private static Retrofit firebaseCloudMessagingRetrofit;
	
	public static synchronized Retrofit getClient ()
	{
		if (retrofit == null)
		{
			retrofit = build (System.getProperty ("renraren.api.url", "http://localhost:8080/"));
		}
		return retrofit;
	}
	
	public static synchronized Retrofit getClientForFirebaseCloudMessaging ()
	{
		if (firebaseCloudMessagingRetrofit == null)
		{
			firebaseCloudMessagingRetrofit = build (System.getProperty ("renraren.fcm.url", "http://localhost:8080/fcm/"));
		}
		return firebaseCloudMessagingRetrofit;
	}
	
	private static Retrofit build (String baseUrl)
	{
		Handler mainThread = new Handler (Looper.getMainLooper ());
		return new Retrofit.Builder ()
				.baseUrl (baseUrl)
				.callbackExecutor (mainThread::post)
				.addConverterFactory (ScalarsConverterFactory.create ())
				.addConverterFactory (GsonConverterFactory.create ())
				.build ();
	}
}
