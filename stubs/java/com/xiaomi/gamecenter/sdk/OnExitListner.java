/** Stand-in for the Xiaomi game centre SDK: exit callback (10001 means exit); name spelled as the app calls it. */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
