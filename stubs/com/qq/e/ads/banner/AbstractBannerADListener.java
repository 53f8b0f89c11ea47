// Stand-in for the ad SDK's banner listener (the ad SDK is not served here); see README.md.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {

    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();

    public void onADClicked() {
    }
}
