// Stand-in for the ad service's AdSize: an ad service is not rebuilt here, so this only carries
// the banner's size in dp for the AdView stand-in.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
