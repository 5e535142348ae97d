// Stand-in for the StartApp ad SDK, which is not rebuilt here: there is no ad server, so no ad
// is ever loaded or shown and showAd() answers false.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class StartAppAd {
	public StartAppAd(Context context) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}

	public void loadAd() {
	}

	public boolean showAd() {
		return false;
	}

	/**
	 * Shows nothing here, unlike the SDK, which shows a splash ad.
	 */
	public static void showSplash(Activity activity, Bundle savedInstanceState) {
	}

	public static void showSlider(Activity activity) {
	}
}
