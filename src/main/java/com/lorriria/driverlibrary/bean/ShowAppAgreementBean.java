/*
 * Gson target for the data of modoShowAppAgreement messages.
 */
package com.lorriria.driverlibrary.bean;

public class ShowAppAgreementBean {

    /**
     * 1 shows the agree button.
     */
    public int showAgreeBtn;

    public int getShowAgreeBtn() {
        return showAgreeBtn;
    }
}
