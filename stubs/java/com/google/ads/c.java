// Stand-in for the ad SDK's (obfuscated com.google.ads) ad request: holds the keywords and test devices it is given.
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class c {
	/** The emulator as test device. */
	public static final String a = "TEST_EMULATOR";

	final Set<String> keywords = new HashSet<String>();
	final Set<String> testDevices = new HashSet<String>();

	public void a(String keyword) {
		keywords.add(keyword);
	}

	public void b(String testDevice) {
		testDevices.add(testDevice);
	}
}
