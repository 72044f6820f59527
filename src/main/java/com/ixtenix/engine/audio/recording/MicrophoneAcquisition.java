/*
 * run works on the manager's shared fields: it checks the flags and permission, opens and starts
 * an AudioRecord, then starts the reader thread while holding m.lock. The thread shares m.lock and
 * m.paused with whoever pauses it, and its finally block clears microphoneAcquired so a later run
 * may acquire again.
 */
package com.ixtenix.engine.audio.recording;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.core.content.ContextCompat;

/**
 * The engine's microphone request, run on the main thread (EngineAudioManager.acquireMicrophone): opens the
 * microphone at the manager's rate and buffer size and starts the thread that reads 100 ms frames of 16-bit PCM
 * into the ring buffer as floats in [-1, 1). The thread waits while paused and stops, releasing the microphone,
 * when interrupted (event -2).
 */
final class MicrophoneAcquisition implements Runnable {
    private final EngineAudioManager manager;

    MicrophoneAcquisition(EngineAudioManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        final EngineAudioManager m = manager;
        // Nothing happens when already acquired, interrupted, or RECORD_AUDIO is not granted; the
        // permission is not requested here.
        if (m.microphoneAcquired || m.interrupted
                || ContextCompat.checkSelfPermission(m.context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, m.sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, m.bufferSize);
        // A record that failed to initialise is released at once and leaves the manager unchanged.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return;
        }
        record.startRecording();
        m.audioRecord = record;
        m.microphoneAcquired = true;
        synchronized (m.lock) {
            m.recordingThread = new Thread(() -> {
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        synchronized (m.lock) {
                            // A loop, not an if, so a wakeup while still paused waits again; wait
                            // needs the lock held.
                            while (m.paused) {
                                m.lock.wait();
                            }
                        }
                        int read = record.read(m.audioBuffer, 0, m.frameSize);
                        // A negative count is an AudioRecord error code; it ends the thread
                        // through finally.
                        if (read < 0) {
                            break;
                        }
                        // A fresh array per frame, sized to what was read, so queued frames never
                        // share the reused audioBuffer.
                        float[] frame = new float[read];
                        for (int i = 0; i < read; i++) {
                            // E.g. 16384 becomes 0.5 and -32768 becomes -1.
                            frame[i] = m.audioBuffer[i] / 32768f;
                        }
                        m.ringBuffer.put(frame);
                    }
                } catch (InterruptedException ignored) {
                    // interrupted while paused: stop as below
                } finally {
                    record.stop();
                    record.release();
                    m.microphoneAcquired = false;
                    synchronized (m.lock) {
                        m.audioRecord = null;
                        m.recordingThread = null;
                    }
                }
            }, "EngineAudioManager");
            m.recordingThread.start();
        }
    }
}
