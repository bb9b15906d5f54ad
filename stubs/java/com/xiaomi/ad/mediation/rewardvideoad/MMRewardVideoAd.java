/** Stand-in for the Xiaomi ad mediation SDK (ad network cannot be had here): a loaded reward video that "plays" at once to the end. */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {
    private static final String TAG = "MMRewardVideoAd";
    private RewardVideoAdInteractionListener listener;
    private boolean shown;

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);
    }

    MMRewardVideoAd() {
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (shown) {
            Log.w(TAG, "广告已展示过，不能重复展示");
            if (listener != null) {
                listener.onAdError(this, new MMAdError(-400, "广告已展示过"));
            }
            return;
        }
        shown = true;
        Log.i(TAG, "展示激励视频（替身实现，直接视为看完）");
        // All four callbacks fire at once inside showAd and the activity goes unused, whereas the
        // real SDK shows the video first and calls them as it plays.
        if (listener != null) {
            listener.onAdShown(this);
            listener.onAdVideoComplete(this);
            listener.onAdReward(this, new MMAdReward());
            listener.onAdClosed(this);
        }
    }
}
