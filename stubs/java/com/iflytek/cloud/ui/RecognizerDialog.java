// Stand-in for the iFlytek speech SDK's cloud dictation dialog: show() hands on to Android's own
// SpeechRecognizer and turns each recognised text into the SDK's result JSON
// ({"sn":..,"ls":..,"ws":[{"cw":[{"w":..}]}]}, one word per character) for the listener. Android's
// partial results each hold the whole text so far, so they share the final result's "sn", which
// replaces them.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class RecognizerDialog {
    private final Context context;
    private final HashMap<String, String> parameters = new HashMap<String, String>();
    private RecognizerDialogListener listener;
    private int segment;

    /**
     * The init listener is called with 0 at once, inside the constructor.
     */
    public RecognizerDialog(Context context, InitListener initListener) {
        this.context = context;
        if (initListener != null) {
            initListener.onInit(0);
        }
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    /**
     * This stub shows no dialog; it only starts Android's SpeechRecognizer, unlike iFlytek's
     * dialog, which displays its own listening window.
     */
    public void show() {
        final SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(new RecognitionListener() {
            public void onResults(Bundle results) {
                deliver(results, true);
                recognizer.destroy();
            }

            public void onPartialResults(Bundle partialResults) {
                deliver(partialResults, false);
            }

            public void onError(int error) {
                listener.onError(new SpeechError(error));
                recognizer.destroy();
            }

            public void onReadyForSpeech(Bundle params) {
            }

            public void onBeginningOfSpeech() {
            }

            public void onRmsChanged(float rmsdB) {
            }

            public void onBufferReceived(byte[] buffer) {
            }

            public void onEndOfSpeech() {
            }

            public void onEvent(int eventType, Bundle params) {
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Of all the stored parameters, only "language" is read: zh_cn maps to zh-CN and anything
        // else to en-US.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh_cn".equals(parameters.get("language")) ? "zh-CN" : "en-US");
        recognizer.startListening(intent);
    }

    private void deliver(Bundle results, boolean isLast) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts == null || texts.isEmpty()) {
            return;
        }
        try {
            JSONArray words = new JSONArray();
            String text = texts.get(0);
            for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
                String w = text.substring(i, text.offsetByCodePoints(i, 1));
                JSONArray candidates = new JSONArray().put(new JSONObject().put("sc", 0).put("w", w));
                words.put(new JSONObject().put("bg", 0).put("cw", candidates));
            }
            JSONObject json = new JSONObject().put("sn", isLast ? ++segment : segment + 1).put("ls", isLast)
                    .put("bg", 0).put("ed", 0).put("ws", words);
            listener.onResult(new RecognizerResult(json.toString()), isLast);
        } catch (JSONException e) {
            listener.onError(new SpeechError(SpeechRecognizer.ERROR_CLIENT));
        }
    }
}
