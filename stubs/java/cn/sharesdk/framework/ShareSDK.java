// Stand-in for ShareSDK's entry point: the share service needs no set-up, as OnekeyShare hands
// the share on to Android's own share sheet.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
