// Stand-in for the ad SDK's (obfuscated com.google.ads) ad view: a plain empty view that takes no room and serves no ads.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class g extends View {
	public g(Activity activity, f size, String publisherId) {
		super(activity);
	}

	/** Loads an ad: none is served. */
	public void a(c request) {
	}

	/**
	 * The listener is dropped here, whereas the SDK's ad view keeps it to report ad events.
	 */
	public void a(b listener) {
	}

	/** Stops loading. */
	public void b() {
	}

	/** Destroys the view. */
	public void a() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
