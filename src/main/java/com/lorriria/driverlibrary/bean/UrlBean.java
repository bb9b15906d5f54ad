/*
 * Gson target for the url of gotoWebPage and gotoBonbonWeb.
 */
package com.lorriria.driverlibrary.bean;

public class UrlBean {

    public String url;

    public String getUrl() {
        return url;
    }
}
