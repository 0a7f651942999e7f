/*
 * Stand-in for the ad service's AdManager: the real ad SDK is an outside service that is not
 * rebuilt here. init does nothing; no ad is ever fetched or shown.
 */
package net.youmi.android;

import android.content.Context;

public class AdManager {

	public static void init(Context context, String appId, String appSecret, int requestInterval,
			boolean isTestMode) {
	}
}
