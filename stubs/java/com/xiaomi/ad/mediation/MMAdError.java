/** Stand-in for the Xiaomi ad mediation SDK (ad network cannot be had here): ad error details. */
package com.xiaomi.ad.mediation;

public class MMAdError {
    public int errorCode;
    public String externalErrorCode;
    public String errorMessage;

    public MMAdError(int errorCode) {
        this(errorCode, null);
    }

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{errorCode=" + errorCode
                + ", externalErrorCode=" + externalErrorCode
                + ", errorMessage=" + errorMessage + "}";
    }
}
