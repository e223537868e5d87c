/*
 * Launch screen that reads the installed versionName, hands it to a LoadingThread, and waits for
 * that thread to post a message back through _handler. NoUpdateVersion opens MainActivity and
 * finishes this screen. HasUpdateVersion shows a dialog that cannot be cancelled: its positive
 * button opens the update url in a viewer, and its negative button goes on to the main screen.
 */
package com.fenvetia.hanzibishun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralvenex.BHHandlerEvent;
import com.ralvenex.LoadingThread;
import com.ralvenex.UpdataInfo;

/**
 * Launcher: checks the server for a newer version, then goes on to the main screen.
 */
public class LoadingActivity extends Activity {

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so handleMessage runs there even though the thread posts from the background; any
     * other what value is ignored.
     */
    private Handler _handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BHHandlerEvent.NoUpdateVersion:
                    openMain();
                    break;
                case BHHandlerEvent.HasUpdateVersion:
                    showUpdateDialog((UpdataInfo) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // If the package lookup fails, the empty string is passed to the thread as the version.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LoadingThread _thread = new LoadingThread(versionName);
        // Set before start() so the thread has a handler to post its result to.
        _thread._handler = _handler;
        _thread.start();
    }

    private void showUpdateDialog(final UpdataInfo info) {
        new AlertDialog.Builder(this)
                .setTitle("版本升级")
                .setMessage(info.getDescription())
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button only opens the url; it does not call openMain, so
                        // this screen stays behind the viewer.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openMain();
                    }
                })
                .show();
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack, so back from the main screen does not
        // return here.
        finish();
    }
}
