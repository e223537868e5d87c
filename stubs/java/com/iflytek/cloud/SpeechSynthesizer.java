// Stand-in for the iFlytek speech SDK's cloud synthesizer: it hands the text on to Android's own
// TextToSpeech, speaking it once the engine is ready, and reports start and end to the listener.
// The cloud voice's parameters have no counterpart there and are not used.
package com.iflytek.cloud;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

public class SpeechSynthesizer implements TextToSpeech.OnInitListener {
    private final TextToSpeech tts;
    private final InitListener initListener;
    private boolean ready;
    private String pendingText;
    private SynthesizerListener listener;

    private SpeechSynthesizer(Context context, InitListener initListener) {
        this.initListener = initListener;
        tts = new TextToSpeech(context, this);
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        return new SpeechSynthesizer(context, initListener);
    }

    /**
     * This stub ignores every key and value and always returns true, whereas iFlytek's synthesizer
     * applies its parameters, such as the voice and speed.
     */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        this.listener = listener;
        pendingText = text;
        if (ready) {
            speakPending();
        }
        return 0;
    }

    @Override
    public void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
        if (initListener != null) {
            initListener.onInit(status);
        }
        if (!ready) {
            if (listener != null && pendingText != null) {
                listener.onCompleted(new SpeechError(status));
            }
            return;
        }
        tts.setLanguage(Locale.CHINA);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                listener.onSpeakBegin();
            }

            @Override
            public void onDone(String utteranceId) {
                listener.onCompleted(null);
            }

            @Override
            public void onError(String utteranceId) {
                listener.onCompleted(new SpeechError(TextToSpeech.ERROR));
            }
        });
        if (pendingText != null) {
            speakPending();
        }
    }

    private void speakPending() {
        tts.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null, "iflytek");
        pendingText = null;
    }
}
