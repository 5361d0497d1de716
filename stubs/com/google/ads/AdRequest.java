// Stand-in for the ad SDK's request: keeps the test devices that it is given, no network.
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	// The stand-in always fills a request, so it reports no error.
	public enum ErrorCode {
	}

	final Set<String> testDevices = new HashSet<String>();

	public AdRequest addTestDevice(String device) {
		testDevices.add(device);
		return this;
	}
}
