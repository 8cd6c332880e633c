/*
 * Reads the microphone on a background thread as 8 kHz mono 16-bit PCM. Each read is turned into a
 * decibel figure by calculateDB and reported to AudioToolInterFace, with a 100 ms pause between
 * reads. start and stop share the reader field: start does nothing while a reader exists, and stop
 * interrupts that reader and clears the field. A later start therefore opens a new recorder.
 */
package com.bradavan.wifilight.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 麦克风读取：每 100 ms 读一块 PCM 数据，算出分贝后交给 AudioToolInterFace
 */
public class AudioTool {
    private static final int SAMPLE_RATE_IN_HZ = 8000;
    private static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    private final AudioToolInterFace audioToolInterFace;
    private Thread reader;

    public AudioTool(AudioToolInterFace audioToolInterFace) {
        this.audioToolInterFace = audioToolInterFace;
    }

    public void start() {
        if (reader != null) {
            return;
        }
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
        reader = new Thread(() -> {
            audioRecord.startRecording();
            // The minimum buffer size is given in bytes; at two bytes per 16-bit sample, this many
            // shorts fill it.
            short[] buffer = new short[BUFFER_SIZE / 2];
            while (!Thread.currentThread().isInterrupted()) {
                int r = audioRecord.read(buffer, 0, buffer.length);
                if (r > 0) {
                    audioToolInterFace.notifyVoiceDB(calculateDB(buffer, r));
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
            // Reached after an interrupt, seen either at the loop check or during the sleep; the
            // recorder is stopped and released on this same thread.
            audioRecord.stop();
            audioRecord.release();
        });
        reader.start();
    }

    /**
     * 每次打开都是新的读取线程，关闭时中断当前的那一个
     */
    public void stop() {
        if (reader != null) {
            reader.interrupt();
            reader = null;
        }
    }

    /**
     * 平方和的均值取对数，全为 0 时为 0 分贝
     */
    public static double calculateDB(short[] buffer, int length) {
        double sum = 0;
        for (int i = 0; i < length; i++) {
            sum += buffer[i] * buffer[i];
        }
        double mean = sum / length;
        // Example: 100 samples all equal to 100 give a sum of 1000000, a mean of 10000, and 10 *
        // log10(10000) = 40 dB.
        return mean > 0 ? 10 * Math.log10(mean) : 0;
    }
}
