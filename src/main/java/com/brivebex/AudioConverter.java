/*
 * Reads the bytes through javax.sound's format detection and re-encodes them as signed 16-bit
 * little-endian PCM, keeping the source's sample rate and channel count. The result is written to
 * memory as a WAV file. For example, 8 kHz mono mu-law becomes 8 kHz mono 16-bit WAV. Input that
 * javax.sound cannot recognise throws UnsupportedAudioFileException.
 */
package com.brivebex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Turns a music track kept in another form javax.sound reads (such as the compact mu-law AU
 * tracks in the music store) into the 16-bit PCM WAV the music player accepts.
 */
final class AudioConverter {

    /**
     * No instances are made; the class only offers convert.
     */
    private AudioConverter() {
    }

    static byte[] convert(byte[] data) throws IOException, UnsupportedAudioFileException {
        // The try closes the decoding stream even when writing fails.
        try (AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data))) {
            AudioFormat from = in.getFormat();
            AudioFormat pcm = new AudioFormat(from.getSampleRate(), 16, from.getChannels(), true, false);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            AudioSystem.write(AudioSystem.getAudioInputStream(pcm, in), AudioFileFormat.Type.WAVE, out);
            return out.toByteArray();
        }
    }
}
