/*
 * Checks for an app update on a background thread. getUpdataInfo downloads a small XML file,
 * copies version, url and description into an UpdataInfo, and writes the ad flag and ad channel
 * straight into the CommonUtility singleton. run then waits 500 ms and posts NoUpdateVersion or
 * HasUpdateVersion to _handler. _handler must be assigned before start(); if it is null nothing is
 * posted, but the ad settings are still written.
 */
package com.ralvenex;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import com.utility.CommonUtility;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class LoadingThread extends Thread {
    private String _currentVersion = null;
    public Handler _handler = null;

    public LoadingThread(String sCurrentVersion) {
        this._currentVersion = sCurrentVersion;
        Log.i("versionname", this._currentVersion);
    }

    public void run() {
        UpdataInfo _updataInfo = getUpdataInfo();
        try {
            sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // "No update" covers a failed fetch, a missing version, or an exact string match with the
        // current version; any other string, even "1.0" against "1.0.0", counts as an update.
        if (this._handler != null) {
            if (_updataInfo == null || _updataInfo.getVersion() == null || _updataInfo.getVersion().equals(this._currentVersion)) {
                Message msg = this._handler.obtainMessage();
                msg.what = BHHandlerEvent.NoUpdateVersion;
                this._handler.sendMessage(msg);
                return;
            }
            Log.i("serverversion", _updataInfo.getVersion());
            Message msg2 = this._handler.obtainMessage();
            msg2.what = BHHandlerEvent.HasUpdateVersion;
            // The parsed info travels in msg.obj for the handler.
            msg2.obj = _updataInfo;
            this._handler.sendMessage(msg2);
        }
    }

    private UpdataInfo getUpdataInfo() {
        InputStream is = null;
        HttpURLConnection conn = null;
        UpdataInfo updataInfo = null;
        try {
            conn = (HttpURLConnection) new URL("http://www.stroke-data.example/bishun/ad/41/updatexiaomi.xml").openConnection();
            // One-second timeouts let a slow server end quickly in the catch.
            conn.setConnectTimeout(1000);
            conn.setReadTimeout(1000);
            is = conn.getInputStream();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            int type = parser.getEventType();
            // The object is created only after the stream opens, so a connection failure returns
            // null.
            updataInfo = new UpdataInfo();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        // Dispatches on tag name. version, url and description fill UpdataInfo.
                        // isad sets isAd false only for the exact text "0". adchannel is parsed as
                        // an int, and non-numeric text throws into the catch, which ends the
                        // parse.
                        if (!"version".equals(parser.getName())) {
                            if (!"url".equals(parser.getName())) {
                                if (!"description".equals(parser.getName())) {
                                    if (!"isad".equals(parser.getName())) {
                                        if ("adchannel".equals(parser.getName()))
                                        {
                                        	CommonUtility.Instance().adChannelid = Integer.parseInt(parser.nextText());
                                        	
                                        }
                                        break;
                                    } else {
                                        if (parser.nextText().equals("0")) {
                                        	CommonUtility.Instance().isAd = false;
                                        } else {
                                        	CommonUtility.Instance().isAd = true;
                                        }
                                    }
                                } else {
                                    updataInfo.setDescription(parser.nextText());
                                    break;
                                }
                            } else {
                                updataInfo.setUrl(parser.nextText());
                                break;
                            }
                        } else {
                            updataInfo.setVersion(parser.nextText());
                            break;
                        }
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
            // return whatever has been parsed so far
        } finally {
            // Disconnect and close run whether or not parsing succeeded.
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The result may be only partly filled if an exception stopped the parse midway.
        return updataInfo;
    }
}
