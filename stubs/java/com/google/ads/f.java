// Stand-in for the ad SDK's (obfuscated com.google.ads) ad size.
package com.google.ads;

/**
 * Carries no width or height here, whereas the SDK's banner size is 320 by 50.
 */
public class f {
	/** The banner size. */
	public static final f a = new f();
}
