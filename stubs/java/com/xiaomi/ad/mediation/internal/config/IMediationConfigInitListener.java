/** Stand-in for the Xiaomi ad mediation SDK (ad network cannot be had here): SDK initialisation callback. */
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int paramInt);
}
