// Stand-in for the ad SDK's Ad type: only what this app uses, no network.
package com.google.ads;

public interface Ad {
}
