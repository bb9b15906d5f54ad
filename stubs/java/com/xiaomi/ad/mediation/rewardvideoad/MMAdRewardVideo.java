/** Stand-in for the Xiaomi ad mediation SDK (ad network cannot be had here): reward video loader that hands out a local ad. */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMAdRewardVideo {
    private static final String TAG = "MMAdRewardVideo";
    private final Context context;
    private final String unitId;

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    public MMAdRewardVideo(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!MiMoNewSdk.isInitialized()) {
                Log.e(TAG, "激励视频加载失败：广告SDK未初始化");
                listener.onRewardVideoAdLoadError(new MMAdError(-200, "广告SDK未初始化"));
            } else if (unitId == null || unitId.isEmpty()) {
                Log.e(TAG, "激励视频加载失败：广告位ID为空");
                listener.onRewardVideoAdLoadError(new MMAdError(-300, "广告位ID为空"));
            } else {
                Log.i(TAG, "激励视频加载成功：" + unitId);
                // A local ad object comes back without any network fetch, so loading never fails
                // for lack of an ad, unlike the real SDK.
                listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
            }
        });
    }
}
