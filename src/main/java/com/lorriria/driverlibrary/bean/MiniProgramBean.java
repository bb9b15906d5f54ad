/*
 * Gson target for jumpApplet data, copied into a WeChat launch request.
 */
package com.lorriria.driverlibrary.bean;

public class MiniProgramBean {

    public String appId;
    public String userName;
    public String path;
    public int miniprogramType;
}
