// Stand-in for the ad SDK's banner size (the ad SDK is not served here); see README.md.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
