/*
 * Builds random strings from the 62 letters and digits, drawing each character from a shared
 * SecureRandom.
 */
package com.ellerel.zyzy.mi.utils;

import java.security.SecureRandom;

public class RandomNumUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    //生成指定长度的随机字符串
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is chosen uniformly from the 62. A length of 0 or less gives an empty
            // string.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
