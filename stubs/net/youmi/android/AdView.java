/*
 * Stand-in for the ad service's banner view: the real ad SDK is an outside service that is not
 * rebuilt here. It is an empty view that takes no space and shows no ad.
 */
package net.youmi.android;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
		setVisibility(GONE);
	}
}
