/*
 * Result callback for WXEntryActivity.miniProgram: failed carries a message, success nothing.
 */
package com.ellerel.zyzy.mi.wxapi;

public interface WechatCallback {
    void failed(String msg);

    void success();
}
