/*
 * Finds a sound effect, builds a WAV for it and scales it by distance and, for area sounds, the
 * area-sound level. Each effect plays on its own Clip, which closes itself when it stops. When no
 * Clip can be opened or started, the samples are scanned and a one-line summary is printed
 * instead.
 */
package com.brivebex;

import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;

/**
 * Plays sound effects through javax.sound. Where there is no sound device, what would have played
 * is logged: its length, peak and volume.
 */
public final class AudioPlayer {

    private AudioPlayer() {
    }

    /**
     * Plays effect id with its loop part loops times. Distance runs 0 (full volume) to 10 (silent)
     * in tenths of the hearing range; an area sound is also scaled by the area-sound volume. A
     * missing effect is requested and not played this time.
     */
    public static void play(int id, int loops, boolean areaSound, int distance) {
        // False means the effect is not there yet, so nothing plays on this call.
        if (!Sounds.ensureLoaded(id)) {
            return;
        }
        Buffer wav = Sounds.toWav(loops, id);
        // Distance 3 gives 0.7, and 10 or more gives 0; with an area level of 50, an area sound at
        // distance 3 ends at 0.35.
        float volume = Math.max(0, 10 - distance) / 10f;
        if (areaSound) {
            volume = volume * areaSoundLevel() / 100f;
        }
        try {
            Clip clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav.array, 0, wav.position)));
            if (clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
                FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
                // Turns the linear volume into decibels clamped to the control's range: 0.35 gives
                // about -9.1 dB. A volume of 0 is raised to 0.0001 (-80 dB) first, since log10(0)
                // is negative infinity.
                gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(),
                        (float) (20.0 * Math.log10(Math.max(0.0001, volume))))));
            }
            clip.addLineListener(event -> {
                if (event.getType() == LineEvent.Type.STOP) {
                    // Closing on STOP frees the line once the clip ends, because nothing else
                    // keeps a reference to the clip.
                    clip.close();
                }
            });
            clip.start();
        } catch (Exception e) {
            int peak = 0;
            // Skips the first 44 bytes as the WAV header and reads the rest as little-endian
            // signed 16-bit samples; the i + 1 bound drops a trailing odd byte.
            for (int i = 44; i + 1 < wav.position; i += 2) {
                peak = Math.max(peak, Math.abs((short) ((wav.array[i] & 0xff) | wav.array[i + 1] << 8)));
            }
            // The sample count uses the same 44-byte header: a position of 1044 reports 500
            // samples.
            System.out.println("[audio] sound " + id + " not played (" + e.getMessage() + "): "
                    + (wav.position - 44) / 2 + " samples, peak " + peak + ", volume " + volume);
        }
    }

    /**
     * The area-sound volume, 0 to 100: the saved setting areaSoundLevel.
     */
    public static int areaSoundLevel() {
        return Settings.AREA_SOUND_LEVEL;
    }
}
