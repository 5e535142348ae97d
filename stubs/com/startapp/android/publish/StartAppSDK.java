// Stand-in for the StartApp ad SDK, which is not rebuilt here: there is no ad server, so init
// does nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}

	public static void init(Context context, String developerId, String appId, SDKAdPreferences preferences) {
	}
}
