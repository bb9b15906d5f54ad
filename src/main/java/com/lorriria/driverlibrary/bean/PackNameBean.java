/*
 * Gson target holding the package name for gotoBonbon and checkBonbonPackage.
 */
package com.lorriria.driverlibrary.bean;

public class PackNameBean {

    public String packageName;
}
