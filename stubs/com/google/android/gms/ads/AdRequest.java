// Stand-in for the ad service's AdRequest: an ad service is not rebuilt here, so a request
// carries nothing and asks for nothing.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
