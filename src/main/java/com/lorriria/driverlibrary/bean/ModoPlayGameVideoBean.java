package com.lorriria.driverlibrary.bean;

public class ModoPlayGameVideoBean {

    /**
     * Relative to the game's domain, starting with "/".
     */
    public String path;
}
