/*
 * Decodes and loops background tracks: callers may unpack gzip data with decompress and check it
 * with accepts, then hand it to play, which stops any earlier clip first. The clip and the playing
 * id are static and shared, and play, stop and playing guard them with the class lock.
 */
package com.brivebex.audio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Plays one music track at a time, looping, through javax.sound. Tracks are PCM WAV files. Where
 * there is no sound device, the track is logged with its length and counts as playing.
 */
public final class DungeonMusicPlayer {

    private static Clip clip;
    private static int playing = -1;

    private DungeonMusicPlayer() {
    }

    /**
     * True for a PCM WAV file (RIFF, WAVE, format tag 1 in the fmt chunk that opens it).
     */
    public static boolean accepts(byte[] data) {
        // The fmt chunk must sit right after WAVE at offset 12, and the format tag is a
        // little-endian short at bytes 20 and 21.
        return data.length >= 22 && new String(data, 0, 4).equals("RIFF") && new String(data, 8, 8).equals("WAVEfmt ")
                && data[20] == 1 && data[21] == 0;
    }

    /**
     * Unpacks gzip data; null when the data is not gzip.
     */
    public static byte[] decompress(byte[] data) throws IOException {
        // Only the two gzip magic bytes are checked; data that has them but is damaged throws
        // IOException.
        if (data.length < 2 || data[0] != 0x1f || data[1] != (byte) 0x8b) {
            return null;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    /**
     * Replaces the track playing with track id, given as an accepted WAV file.
     */
    public static synchronized void play(int id, byte[] track) {
        stop();
        // The id is set before decoding, so playing() reports it even when no clip could be
        // opened.
        playing = id;
        String measured = "";
        try (AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(track))) {
            // This is measured before a clip is asked for, so a machine without a sound device
            // still logs the length: 441000 frames at 44100 Hz give 10.0 s.
            measured = in.getFrameLength() / in.getFormat().getFrameRate() + " s of " + in.getFormat();
            clip = AudioSystem.getClip();
            clip.open(in);
            clip.loop(Clip.LOOP_CONTINUOUSLY);
        } catch (Exception e) {
            // If the data cannot be read at all, measured stays empty in the log.
            clip = null;
            System.out.println("[audio] music " + id + " not played (" + e.getMessage() + "): " + measured);
        }
    }

    public static synchronized void stop() {
        if (clip != null) {
            clip.close();
            clip = null;
        }
        playing = -1;
    }

    /**
     * The id of the track playing, or -1.
     */
    public static synchronized int playing() {
        return playing;
    }
}
