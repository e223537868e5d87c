// Stand-in for the Baidu ad SDK's AdSettings: the ad service is not rebuilt; the keys go nowhere.
package com.baidu.mobads;

public class AdSettings {
    public static void setKey(String[] keys) {
    }
}
