/*
 * Reads the device's preferred output sample rate and buffer size from AudioManager properties,
 * with fallbacks when a property is absent or unparsable. getBufferSize derives a smaller working
 * size from getFramesPerBuffer.
 */
package com.solnelin.pianocompanionengine.services;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public abstract class AudioConfig
{
    /**
     * Quarters the frame count, halves until at most 128, then doubles once if under 64. For
     * example, 384 gives 96, and 1920 gives 480, 240, then 120.
     */
    public static int getBufferSize(int sampleRate, Context context) {
        int bufferSize = getFramesPerBuffer(sampleRate, context);
        bufferSize /= 4;
        while (bufferSize > 128) {
            bufferSize /= 2;
        }
        if (bufferSize < 64) {
            bufferSize *= 2;
        }
        return bufferSize;
    }

    public static int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static int getFramesPerBuffer(int sampleRate, Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String value = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        try {
            if (value != null) {
                int bitSize = Integer.parseInt(value);
                // Converts frames to bytes for 16-bit samples: bitSize*16 is a multiple of 8, so
                // this is bitSize*2, e.g. 192 gives 384.
                return (bitSize * 16 + 7) >> 3;
            } else {
                return AudioTrack.getMinBufferSize(sampleRate,
                                                   AudioFormat.CHANNEL_OUT_MONO,
                                                   AudioFormat.ENCODING_PCM_16BIT);
            }
        } catch (Exception e) {
            // An unparsable property lands here and falls through to 9600.
            Log.e("", "getRecommendedBufferSize: " + e.getMessage());
        }
        return 9600;
    }

    public static int getSampleRate(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String value = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                Log.e("", "getRecommendedSampleRate: " + e.getMessage());
            }
        }

        // Used when the property is null or not an integer.
        return 44100;
    }
}
