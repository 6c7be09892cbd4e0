package jp.quadevik.android.vcscheduler;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import com.brivelor.cloud.storage.Kii;

import compat.AppSupport;

public class App extends Application {

	/**
	 * Set only in onCreate and null before it. Readers such as AreaActivity.loadAreas must run
	 * after the application has been created.
	 */
	static public Context appContext;

	public final void attachBase(Context context) {
		super.attachBaseContext(context);
		AppSupport.install(this);
	}

	@Override
	public final void attachBaseContext(Context paramContext) {
		attachBase(paramContext);
		AppSupport.install(this);
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();

		// WebDebug対応
		WebView.setWebContentsDebuggingEnabled(true);

		initKiiCloud();
	}

	private void initKiiCloud(){
		// Set up Mobile Backend APP id and key.
		// Runs from onCreate, so Kii is initialized before any activity can use it.
		Kii.initialize("YOUR_KII_APP_ID", "YOUR_KII_APP_KEY", Kii.Site.JP);
	}

}
