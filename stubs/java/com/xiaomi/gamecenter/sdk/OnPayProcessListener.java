/** Stand-in for the Xiaomi game centre SDK: payment result callback (0 paid, -18003 failed, -18004 cancelled). */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
