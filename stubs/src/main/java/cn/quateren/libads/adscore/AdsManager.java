// Stand-in for the vendor ad library's AdsManager (cn.quateren.libads.adscore, not rebuilt): no ad
// network here, so every splash, banner and native request ends in onAdLoadFailed (with the
// reason) on the main looper and the container is left untouched.
package cn.quateren.libads.adscore;

import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdsManager implements IAdsManager {

    private static AdsManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdsManager() {
    }

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void loadSplashAds(AdsType type, String adId, Callback callback) {
        noAd("splash", type, adId, callback);
    }

    public void loadBannerAds(AdsType type, RelativeLayout container, int width, int height, String adId, Callback callback) {
        noAd("banner", type, adId, callback);
    }

    public void loadNativeAds(AdsType type, RelativeLayout container, int width, int height, String adId, Callback callback) {
        noAd("native", type, adId, callback);
    }

    private void noAd(String style, AdsType type, String adId, final Callback callback) {
        final String reason = "no " + style + " ad: " + type + " ad network not available (ad id " + adId + ")";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoadFailed(reason);
            }
        });
    }
}
