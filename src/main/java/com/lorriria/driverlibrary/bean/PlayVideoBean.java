/*
 * Gson target for playVideo data: a single tag string.
 */
package com.lorriria.driverlibrary.bean;

public class PlayVideoBean {

    public String tag;

    public String getTag() {
        return tag;
    }
}
