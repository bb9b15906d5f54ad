/** Stand-in for the Xiaomi game centre SDK: sign-in result callback (code 0 = success). */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo userInfo);
}
