/*
 * Engine settings from the config's nativeConfig, passed to initEngine; absent fields stay false
 * or 0.
 */
package com.lorriria.driverlibrary.bean;

public class NativeConfigBean {

    public boolean showFPS;
    public int fpsLogTime;
    public boolean disableNativeRender;
    public boolean clearCache;
    public int loadingTimeout;
}
