// Stand-in for the vendor ad library's IAdsManager (cn.quateren.libads.adscore, not rebuilt): the
// ad networks and the load callback.
package cn.quateren.libads.adscore;

public interface IAdsManager {

    enum AdsType {
        admob,
        inmobi
    }

    interface Callback {

        void onAdLoadSucceeded(Object ad);

        void onAdLoadFailed(Object reason);
    }
}
