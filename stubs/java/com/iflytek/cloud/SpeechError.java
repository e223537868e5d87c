// Stand-in for the iFlytek speech SDK's SpeechError: the error code of the Android engine.
package com.iflytek.cloud;

public class SpeechError {
    private final int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }
}
