/*
 * Holds the microphone recording setup and lets callers read audio as float frames from a ring
 * buffer. The constructor settles the sample rate, byte buffer size and a 100 ms frame length,
 * sizes the ring and subscribes to two bus events. getData then drains one frame per call. Pause
 * and resume requests share a request counter and the lock object. Event -2 interrupts whatever
 * thread is stored in recordingThread, and event -1 clears the interrupted flag again. Microphone
 * acquisition itself is posted to the main thread.
 */
package com.ixtenix.engine.audio.recording;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;

import java.util.concurrent.atomic.AtomicInteger;

import bridge.EngineCallback;

import buffer.RingBuffer;

import threading.MainThread;

import events.EventBus;
import events.EventListener;

public class EngineAudioManager implements EventListener {
    private static final int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    /**
     * Both flags are volatile, so a change made on one thread is seen by readers on other threads.
     */
    public volatile boolean microphoneAcquired;
    public volatile boolean paused;
    public boolean interrupted;
    public Context context;
    public EngineCallback callback;
    public AudioRecord audioRecord;
    public RingBuffer ringBuffer;
    public AudioManager audioManager;
    public Object lock = new Object();
    /**
     * Counts every pause and resume call; a request only takes effect if no newer one was made
     * before its thread got the lock.
     */
    private final AtomicInteger pauseRequests = new AtomicInteger();
    public Thread recordingThread;
    public short[] audioBuffer;

    public int sampleRate = 0;
    public int bufferSize = 0;

    public int frameSize = 0;

    public EngineAudioManager(Context context, EngineCallback callback) {
        this.callback = callback;
        this.context = context;
        // bufferSize starts at 0, so this setup always runs.
        if(bufferSize == 0) {
            sampleRate = 44100;
            int[] recordingRates = new int[3];
            recordingRates[0] = sampleRate;
            recordingRates[1] = 16000;
            recordingRates[2] = 8000;
            // A negative start value makes the loop below query at least the first rate.
            bufferSize = -2;

            // Rates are tried from highest to lowest, and a negative result from getMinBufferSize
            // is an error code that keeps the search going; once a size is non-negative the
            // remaining rates are skipped, so sampleRate ends as the first rate the device
            // accepts.
            for(int rate : recordingRates) {
                if (bufferSize < 0) {
                    // Use a different recording rate for each try
                    sampleRate = rate;

                    // Find a minimum buffer size for that recording rate
                    bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
                }
            }
            int minBufferLen = sampleRate * 10;
            // This works out to sampleRate * 2 bytes, e.g. 44100 gives 441000 * 2 / 10 = 88200.
            int minByteBuffer = minBufferLen * (16 / 8) / 10;  // 1 sec of 16-bit samples
            // Rounds up to a whole multiple of the minimum size, e.g. 3584 bytes becomes (88200 /
            // 3584 + 1) * 3584 = 25 * 3584 = 89600.
            if (bufferSize <= minByteBuffer) {
                //make sure the buffer holds at least minByteBuffer bytes
                bufferSize = ((minByteBuffer / bufferSize) + 1) * bufferSize;
            }
        }

        // e.g. 44100 Hz gives 4410 samples per frame.
        this.frameSize = sampleRate / 10; // 100ms

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        audioBuffer = new short[frameSize];
        // ringsize is 50 frames' worth of samples, so the ring gets 50 slots of one float[] frame
        // each, about 5 seconds of audio at any rate.
        int ringsize = frameSize * 5 * 10;
        this.ringBuffer = new RingBuffer(float[].class, (ringsize / frameSize));

        // Subscribes to exactly the two ids onEvent handles; any other id delivered there throws.
        EventBus.getInstance().addListener(-2, this);
        EventBus.getInstance().addListener(-1, this);
    }

    public int getMicrophoneSampleRate() {
        return sampleRate;
    }

    public boolean isMicrophoneAcquired() {
        return microphoneAcquired;
    }

    public boolean isMicrophoneAvailable() {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature( "android.hardware.microphone" );
    }

    public float getDeviceVolume() {
        int volume  = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Fraction of the music stream's maximum, e.g. 7 of 15 gives about 0.47.
        return (float)volume / maxVolume;
    }

    /**
     * Removes and returns the oldest frame, or an empty array when the slot at readIndex holds
     * nothing, so callers never get null; the slot is nulled so it reads as empty afterwards.
     */
    public float[] getData() {
        RingBuffer buffer = ringBuffer;
        Object item;
        // Locked on the ring itself, so other code locking the same ring can't change items or
        // indexes between the read and the advance.
        synchronized (buffer) {
            Object[] items = buffer.items;
            int readIndex = buffer.readIndex;
            item = null;
            if (items[readIndex] != null) {
                item = items[readIndex];
                items[readIndex] = null;
                // advance the read position unless it has caught up with the write position
                if (readIndex != buffer.writeIndex) {
                    readIndex++;
                    buffer.readIndex = readIndex % items.length;
                }
            }
        }
        float[] data = (float[]) item;
        if(data != null) {
            return data;
        } else {
            return new float[0];
        }
    }

    /**
     * Empties the ring and reports whether the microphone is held, without changing that state.
     */
    public boolean resetBuffer() {
        ringBuffer.clear();
        return microphoneAcquired;
    }

    /**
     * Runs on a new thread so the caller never waits for lock; if resume() is called before this
     * thread gets the lock, the counter no longer matches and this pause is dropped.
     */
    public void pause() {
        final int request = pauseRequests.incrementAndGet();
        new Thread() {
            public void run() {
                synchronized(lock) {
                    if (request == pauseRequests.get()) {
                        paused = true;
                    }
                }
            }
        }.start();
    }

    /**
     * Same counter check as pause(); when it wins, it also wakes one thread waiting on lock.
     */
    public void resume() {
        final int request = pauseRequests.incrementAndGet();
        new Thread() {
            public void run() {
                synchronized(lock) {
                    if (request == pauseRequests.get()) {
                        paused = false;
                        lock.notify();
                    }
                }
            }
        }.start();
    }

    /**
     * Returns at once; the acquisition runs later on the main thread.
     */
    public void acquireMicrophone() {
        MainThread.post(new MicrophoneAcquisition(this));
    }

    @Override
    public void onEvent(int eventId, Object data) {
        switch (eventId) {
            // The stored thread is read and interrupted while holding lock, then the manager is
            // marked interrupted.
            case -2: {

                synchronized(lock) {
                    if (recordingThread != null) {
                        recordingThread.interrupt();
                    }
                }

                interrupted = true;
                break;
            }
            case -1: {
                interrupted = false;
                break;
            }
            default: {
                throw new IllegalStateException("Unhandeled event in AudioManager: " + eventId);
            }
        }
    }
}
