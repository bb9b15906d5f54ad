/*
 * Gson target for loadVideo data: a list of tag strings.
 */
package com.lorriria.driverlibrary.bean;

import java.util.ArrayList;

public class LoadVideoBean {

    public ArrayList<String> tag;

    public ArrayList<String> getTag() {
        return tag;
    }
}
