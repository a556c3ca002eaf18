// Stand-in for the youth banner library (com.youth.banner, not served here): click callback.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
