// Stand-in for the Baidu ad SDK's AdSettings: the ad service is not rebuilt; the keys are only kept.
package com.baidu.mobads;

public class AdSettings {
    private static String[] keys = new String[0];

    public static void setKey(String[] newKeys) {
        keys = newKeys;
    }
}
