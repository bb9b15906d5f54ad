/*
 * Holds one shared static path, which stays null until getSdkDataSuc assigns it.
 */
package com.lorriria.driverlibrary.preload;

/**
 * 引擎查找已缓存游戏文件的目录，以 "/" 结尾；JConnectN 在启动引擎前设置。
 */
public class PreloadUtil {

    public static String preloadPath;
}
