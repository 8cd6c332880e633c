// Stand-in for the iFlytek speech SDK's SpeechRecognizer (the microphone and the cloud dictation): each
// startListening "hears" the text of the system property iflytek.utterance on a background thread and posts
// onBeginOfSpeech, a few onVolumeChanged, onEndOfSpeech and a dictation JSON onResult to the main thread;
// with no utterance it posts onError 10118. cancel()/stopListening() drop any callback not yet delivered.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** System property holding what the microphone "hears". */
    public static final String UTTERANCE_PROPERTY = "iflytek.utterance";

    private static final int VOLUME_STEPS = 5;
    private static final int MAX_VOLUME = 30;

    private static SpeechRecognizer instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private Session session;

    private SpeechRecognizer() {
    }

    /**
     * Returns the recogniser and posts listener.onInit(ErrorCode.SUCCESS) to the main thread; null when
     * SpeechUtility.createUtility has not been called.
     */
    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        if (instance == null) {
            instance = new SpeechRecognizer();
        }
        if (listener != null) {
            instance.mainHandler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return instance;
    }

    public boolean setParameter(String key, String value) {
        synchronized (parameters) {
            if (value == null) {
                parameters.remove(key);
            } else {
                parameters.put(key, value);
            }
        }
        return true;
    }

    /** Starts a session (ending any running one); its callbacks arrive on the main thread. */
    public synchronized int startListening(RecognizerListener listener) {
        if (session != null) {
            session.cancelled = true;
        }
        final Session s = new Session(listener, System.getProperty(UTTERANCE_PROPERTY));
        session = s;
        Thread t = new Thread(s::run, "iflytek-recognizer");
        t.setDaemon(true);
        t.start();
        return ErrorCode.SUCCESS;
    }

    /** Stops listening; no further callback of the current session is delivered. */
    public synchronized void stopListening() {
        endSession();
    }

    /** Cancels the current session; no further callback of it is delivered. */
    public synchronized void cancel() {
        endSession();
    }

    /** Cancels any session and releases the recogniser. */
    public boolean destroy() {
        synchronized (this) {
            endSession();
        }
        synchronized (SpeechRecognizer.class) {
            if (instance == this) {
                instance = null;
            }
        }
        return true;
    }

    private void endSession() {
        if (session != null) {
            session.cancelled = true;
            session = null;
        }
    }

    /** Volumes 0..30 for a text: growing with its length and over the steps, the same for the same text. */
    static int volumeFor(String text, int step) {
        int length = text.codePointCount(0, text.length());
        int peak = Math.min(MAX_VOLUME, 4 * length);
        return peak * (step + 1) / VOLUME_STEPS;
    }

    /** The dictation JSON: one "ws" entry per character. */
    static String resultJson(String text) {
        StringBuilder sb = new StringBuilder("{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[");
        int i = 0;
        boolean first = true;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            i += Character.charCount(cp);
            if (!first) {
                sb.append(',');
            }
            first = false;
            sb.append("{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":\"").append(escape(ch)).append("\"}]}");
        }
        return sb.append("]}").toString();
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    private final class Session {
        final RecognizerListener listener;
        final String utterance;
        volatile boolean cancelled;

        Session(RecognizerListener listener, String utterance) {
            this.listener = listener;
            this.utterance = utterance;
        }

        void run() {
            if (utterance == null || utterance.trim().isEmpty()) {
                post(() -> listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦")), true);
                return;
            }
            final String text = utterance.trim();
            post(listener::onBeginOfSpeech, false);
            for (int step = 0; step < VOLUME_STEPS; step++) {
                final int volume = volumeFor(text, step);
                final byte[] data = new byte[1280];
                post(() -> listener.onVolumeChanged(volume, data), false);
            }
            post(listener::onEndOfSpeech, false);
            final RecognizerResult result = new RecognizerResult(resultJson(text));
            post(() -> listener.onResult(result, true), true);
        }

        /** Delivers on the main thread unless the session was cancelled meanwhile. */
        private void post(final Runnable callback, final boolean last) {
            if (cancelled || listener == null) {
                return;
            }
            mainHandler.post(() -> {
                if (cancelled) {
                    return;
                }
                if (last) {
                    synchronized (SpeechRecognizer.this) {
                        if (session == Session.this) {
                            session = null;
                        }
                    }
                }
                callback.run();
            });
        }
    }
}
