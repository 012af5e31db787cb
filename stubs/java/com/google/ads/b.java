// Stand-in for the ad SDK's (obfuscated com.google.ads) ad listener; the stand-in ad view never calls it.
package com.google.ads;

public interface b {
	void a();
}
