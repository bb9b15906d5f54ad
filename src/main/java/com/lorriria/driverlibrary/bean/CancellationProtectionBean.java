package com.lorriria.driverlibrary.bean;

public class CancellationProtectionBean {

    /**
     * 1: in the disposal protection period; 0: already disposed.
     */
    public int isDispose;
    public String disposeTime;
}
