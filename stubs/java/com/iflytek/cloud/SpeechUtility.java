// Stand-in for the iFlytek speech SDK's SpeechUtility: the cloud service needs no app id here,
// as the stand-ins hand speech on to Android's own engines.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
