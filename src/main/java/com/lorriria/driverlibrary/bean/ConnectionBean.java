package com.lorriria.driverlibrary.bean;

import com.google.gson.JsonElement;

/**
 * One message from the game: {"method":..., "callbackId":..., "data":{...}}. The answer goes back
 * under the same method and callbackId.
 */
public class ConnectionBean {

    public String method;
    public String callbackId;
    public JsonElement data;
}
