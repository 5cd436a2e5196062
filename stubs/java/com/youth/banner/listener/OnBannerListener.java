// Stand-in for the Banner 1.4 library (com.youth.banner, not served here): only the members the app calls.
package com.youth.banner.listener;

/** Called when a banner page is tapped. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
