/*
 * Login result serialized by JConnectN.loginSuccess; its field names, nikename spelling included,
 * become the JSON keys the game reads.
 */
package com.lorriria.driverlibrary.bean;

public class Userinfo {

    public String uid;
    public String sessionId;
    public String nikename;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }
}
