/*
 * Eager singleton whose value is made once per process: a UUID with its hyphens removed, 32 hex
 * characters.
 */
package com.lorriria.driverlibrary.util;

import java.util.UUID;

/**
 * 每次运行一个会话随机数。
 */
public class Session0Util {

    private static final Session0Util instance = new Session0Util();
    private final String sessionRandom = UUID.randomUUID().toString().replace("-", "");

    public static Session0Util getInstance() {
        return instance;
    }

    public String getSessionRandom() {
        return sessionRandom;
    }
}
