/*
 * Decodes sound effects into a table shared by id and renders one on request as a complete WAV
 * byte image. load parses the tone list. toWav calls mix, which renders each tone at its delay,
 * sums them, repeats the loop section if asked and clamps to 16 bits. toWav then wraps those
 * samples in a 44-byte RIFF header, and it returns null until the effect has been loaded.
 */
package com.brivebex;

/**
 * Sound effects: each a set of tones, mixed at 22050 Hz into 16-bit mono WAV bytes.
 * Stored as: a tone count byte, then per tone its length and delay in milliseconds as unsigned
 * shorts followed by the tone itself (SoundTone.decode). The tones' loop points, in milliseconds
 * of the effect, mark the part that repeats; with none the whole effect repeats.
 */
public final class Sounds {
    private static final int SAMPLE_RATE = 22050;

    /**
     * Indexed by effect id. ensureLoaded treats any id outside 0..32767 as not loaded.
     */
    public static final Sounds[] entries = new Sounds[32768];

    private SoundTone[] tones;
    private int[] durations;
    private int[] delays;

    private Sounds() {
    }

    /**
     * Returns true when the effect is loaded, else requests it (see SoundAssetLoader).
     */
    public static boolean ensureLoaded(int id) {
        if (id >= 0 && id < entries.length && entries[id] != null) {
            return true;
        }
        return SoundAssetLoader.loadSoundEffect(id);
    }

    /**
     * The effect is stored under id only after the whole record decodes. Any RuntimeException
     * thrown while reading is reported and leaves the earlier entry in place.
     */
    static boolean load(int id, byte[] bytes) {
        try {
            Buffer buffer = new Buffer(bytes);
            Sounds sound = new Sounds();
            int count = buffer.readUnsignedByte();
            sound.tones = new SoundTone[count];
            sound.durations = new int[count];
            sound.delays = new int[count];
            for (int i = 0; i < count; i++) {
                sound.durations[i] = buffer.readUnsignedShort();
                sound.delays[i] = buffer.readUnsignedShort();
                sound.tones[i] = new SoundTone();
                sound.tones[i].decode(buffer);
            }
            entries[id] = sound;
            return true;
        } catch (RuntimeException e) {
            System.err.println("[audio] sound " + id + " unreadable: " + e);
            return false;
        }
    }

    /**
     * The effect as WAV bytes (up to position), its loop part played loops times; null when it
     * is not loaded.
     */
    public static Buffer toWav(int loops, int id) {
        Sounds sound = entries[id];
        if (sound == null) {
            return null;
        }
        int[] samples = sound.mix(loops);
        // 44 header bytes plus two bytes per mono 16-bit sample.
        Buffer buffer = new Buffer(44 + samples.length * 2);
        buffer.writeBytes("RIFF".getBytes(), 0, 4);
        // The RIFF size counts everything after its own 8 bytes: the remaining 36 header bytes
        // plus the data.
        writeLittle(buffer, 36 + samples.length * 2, 4);
        buffer.writeBytes("WAVEfmt ".getBytes(), 0, 8);
        // fmt chunk: 16 bytes long, format 1 (PCM), 1 channel, 22050 samples a second, 44100 bytes
        // a second, 2-byte blocks, 16 bits a sample.
        writeLittle(buffer, 16, 4);
        writeLittle(buffer, 1, 2);
        writeLittle(buffer, 1, 2);
        writeLittle(buffer, SAMPLE_RATE, 4);
        writeLittle(buffer, SAMPLE_RATE * 2, 4);
        writeLittle(buffer, 2, 2);
        writeLittle(buffer, 16, 2);
        buffer.writeBytes("data".getBytes(), 0, 4);
        writeLittle(buffer, samples.length * 2, 4);
        for (int sample : samples) {
            // Writing only the low two bytes is enough because mix has clamped every sample to the
            // signed 16-bit range; -1 becomes FF FF.
            writeLittle(buffer, sample, 2);
        }
        return buffer;
    }

    /**
     * Lowest byte first. For example, 44100 (0xAC44) written in 4 bytes gives 44 AC 00 00.
     */
    private static void writeLittle(Buffer buffer, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            buffer.writeByte(value >> (i * 8));
        }
    }

    private int[] mix(int loops) {
        // The mix lasts until the latest tone ends. A 300 ms tone delayed 200 ms makes it 500 ms,
        // which is 11025 samples.
        int length = 0;
        for (int i = 0; i < tones.length; i++) {
            length = Math.max(length, delays[i] + durations[i]);
        }
        int count = length * SAMPLE_RATE / 1000;
        int[] mixed = new int[count];
        for (int i = 0; i < tones.length; i++) {
            // Each generated tone is added in at its delay, so overlapping tones sum.
            int toneSamples = durations[i] * SAMPLE_RATE / 1000;
            int offset = delays[i] * SAMPLE_RATE / 1000;
            int[] generated = tones[i].generate(toneSamples, durations[i]);
            for (int j = 0; j < toneSamples; j++) {
                mixed[offset + j] += generated[j];
            }
        }

        // The loop bounds start inverted so that min and max over the tones widen them. Tones
        // whose loopEnd is not after loopStart take no part.
        int loopStart = count;
        int loopEnd = 0;
        for (SoundTone tone : tones) {
            if (tone.loopEnd > tone.loopStart) {
                loopStart = Math.min(loopStart, tone.loopStart * SAMPLE_RATE / 1000);
                loopEnd = Math.max(loopEnd, tone.loopEnd * SAMPLE_RATE / 1000);
            }
        }
        // With no looping tone, the whole effect is the loop.
        if (loopEnd == 0) {
            loopStart = 0;
            loopEnd = count;
        }
        loopEnd = Math.min(loopEnd, count);

        int[] samples = mixed;
        // Layout: everything up to loopEnd, then loops-1 more copies of the loop section, then the
        // tail after loopEnd. With count 1000, loop 200..600 and loops 3, that is 600 + 2*400 +
        // 400 = 1800 = count + 2*400.
        if (loops > 1 && loopEnd > loopStart) {
            int loopLength = loopEnd - loopStart;
            samples = new int[count + (loops - 1) * loopLength];
            System.arraycopy(mixed, 0, samples, 0, loopEnd);
            for (int i = 1; i < loops; i++) {
                System.arraycopy(mixed, loopStart, samples, loopEnd + (i - 1) * loopLength, loopLength);
            }
            System.arraycopy(mixed, loopEnd, samples, loopEnd + (loops - 1) * loopLength, count - loopEnd);
        }
        // Clamping happens after the mix, so tones that sum past 16 bits saturate rather than
        // wrap.
        for (int i = 0; i < samples.length; i++) {
            samples[i] = Math.max(-32768, Math.min(32767, samples[i]));
        }
        return samples;
    }
}
