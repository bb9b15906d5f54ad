/** Stand-in for the Xiaomi ad mediation SDK (ad network cannot be had here): reward granted for a watched ad. */
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
