/*
 * Renders one tone of a sound effect into a static sample buffer shared by all instances. decode
 * reads the envelopes, up to five voices, the echo, the loop points and the filter from a Buffer.
 * generate then sums the voices with vibrato and tremolo applied, gates them on and off, adds the
 * echo, filters in blocks and clamps to the 16-bit range. initTables must run before generate,
 * because it allocates the tables and the output buffer. decode must also run first, because the
 * primary and secondary envelopes and the filter are used without null checks. Each generate call
 * overwrites the array that the previous call returned.
 */
package com.brivebex;

final class SoundTone {
    /**
     * The start and end values set the voice frequency range, form picks the voice waveform, and
     * each per-sample step scales how fast voice phases advance.
     */
    private SoundEnvelope primaryEnvelope;
    /**
     * Its per-sample step scales the amplitude of every voice.
     */
    private SoundEnvelope secondaryEnvelope;
    /**
     * The start and end values set how fast the vibrato phase advances; the paired rate envelope's
     * step sets the vibrato depth.
     */
    private SoundEnvelope vibratoEnvelope;
    private SoundEnvelope vibratoRateEnvelope;
    /**
     * Tremolo pair, laid out like the vibrato pair but scaling amplitude instead of frequency.
     */
    private SoundEnvelope tremoloEnvelope;
    private SoundEnvelope tremoloRateEnvelope;
    /**
     * Gating pair: the first sets how long each muted stretch lasts and the second how long each
     * audible stretch lasts.
     */
    private SoundEnvelope pitchEnvelope;
    private SoundEnvelope pitchRateEnvelope;
    /**
     * Per-voice settings. A volume of 0 disables that voice, pitch bends its frequency, and delay
     * is converted to samples through baseRate.
     */
    private final int[] voiceVolume = new int[5];
    private final int[] voicePitch = new int[5];
    private final int[] voiceDelay = new int[5];
    /**
     * Echo delay, converted to samples through baseRate, and mix as a percentage; the echo is
     * skipped if either is 0.
     */
    private int reverbDelay;
    private int reverbMix = 100;
    private SoundFilter filter;
    private SoundEnvelope filterEnvelope;
    /**
     * Loop bounds read by decode and left for callers; loopStart is 500 until decode overwrites
     * it.
     */
    int loopStart = 500;
    int loopEnd;
    /**
     * Allocated once in initTables with 220500 entries, so sampleCount must not exceed that.
     */
    private static int[] outputSamples;
    private static int[] noiseTable;
    private static int[] sineTable;
    /**
     * Per-voice scratch state, static, so generate is not reentrant across instances.
     */
    private static final int[] voicePhase = new int[5];
    private static final int[] voiceDelaySamples = new int[5];
    private static final int[] voiceAmplitude = new int[5];
    private static final int[] voicePhaseStep = new int[5];
    private static final int[] voicePhaseIncrement = new int[5];

    /**
     * Fills the noise and sine tables and allocates the output buffer; later calls replace all
     * three.
     */
    public static void initTables() {
        int tableSize = 32768;
        noiseTable = new int[tableSize];

        int i;
        // Each entry is a random ±1, so noise differs between runs.
        for (i = 0; i < 32768; i++) {
            if (Math.random() > 0.5D) {
                noiseTable[i] = 1;
            } else {
                noiseTable[i] = -1;
            }
        }

        sineTable = new int[tableSize];

        for (i = 0; i < 32768; i++) {
            // Dividing by 32768/(2π) spreads one full sine period over the 32768 entries, with
            // peak 16384 (2^14).
            sineTable[i] = (int) (Math.sin(i / 5215.1903D) * 16384.0D);
        }

        outputSamples = new int[220500];
    }

    /**
     * Returns the shared buffer; only the first sampleCount entries are valid.
     */
    public int[] generate(int sampleCount, int sampleRate) {
        for (int i = 0; i < sampleCount; i++) {
            outputSamples[i] = 0;
        }

        // Very small rates return silence, which also avoids huge baseRate values.
        if (sampleRate < 10) {
            return outputSamples;
        }
            // Samples per unit of the envelope and delay values; for example 22050 samples at rate
            // 1000 give 22.05.
            double baseRate = (double) sampleCount / sampleRate;
            primaryEnvelope.reset();
            secondaryEnvelope.reset();
            int vibratoRate = 0;
            int vibratoExtent = 0;
            int vibratoPhase = 0;

            if (vibratoEnvelope != null) {
                vibratoEnvelope.reset();
                vibratoRateEnvelope.reset();
                // Phase wraps at 32768, so value v advances v*32.768/baseRate per sample; for
                // example 440 at baseRate 22.05 gives 653 units, one cycle about every 50 samples.
                vibratoRate = (int) (((vibratoEnvelope.end - vibratoEnvelope.start) * 32.768D) / baseRate);
                vibratoExtent = (int) ((vibratoEnvelope.start * 32.768D) / baseRate);
            }

            int tremoloRate = 0;
            int tremoloExtent = 0;
            int tremoloPhase = 0;

            if (tremoloEnvelope != null) {
                tremoloEnvelope.reset();
                tremoloRateEnvelope.reset();
                tremoloRate = (int) (((tremoloEnvelope.end - tremoloEnvelope.start) * 32.768D) / baseRate);
                tremoloExtent = (int) ((tremoloEnvelope.start * 32.768D) / baseRate);
            }

            for (int voice = 0; voice < 5; voice++) {
                if (voiceVolume[voice] != 0) {
                    voicePhase[voice] = 0;
                    // Delay in samples; for example 10 at baseRate 22.05 gives 220.
                    voiceDelaySamples[voice] = (int) (voiceDelay[voice] * baseRate);
                    // Percent to Q14 fixed point: volume 100 gives 16384.
                    voiceAmplitude[voice] = (voiceVolume[voice] << 14) / 100;
                    // The pitch exponent scales the frequency span; a pitch of 0 leaves it
                    // unchanged.
                    voicePhaseStep[voice] = (int) (((primaryEnvelope.end - primaryEnvelope.start) * 32.768D * Math.pow(1.0057929410678534D, voicePitch[voice])) / baseRate);
                    voicePhaseIncrement[voice] = (int) ((primaryEnvelope.start * 32.768D) / baseRate);
                }
            }

            for (int sample = 0; sample < sampleCount; sample++) {
                int primaryAmplitude = primaryEnvelope.step(sampleCount);
                int secondaryAmplitude = secondaryEnvelope.step(sampleCount);

                if (vibratoEnvelope != null) {
                    int vibratoAmplitude = vibratoEnvelope.step(sampleCount);
                    int vibratoRateValue = vibratoRateEnvelope.step(sampleCount);
                    // Vibrato adds to primaryAmplitude, which scales each voice's phase step, so
                    // it modulates frequency.
                    primaryAmplitude += waveform(vibratoRateValue, vibratoPhase, vibratoEnvelope.form) >> 1;
                    vibratoPhase += (vibratoAmplitude * vibratoRate >> 16) + vibratoExtent;
                }

                if (tremoloEnvelope != null) {
                    int tremoloAmplitude = tremoloEnvelope.step(sampleCount);
                    int tremoloRateValue = tremoloRateEnvelope.step(sampleCount);
                    // Multiplier in Q15: a waveform value of 0 gives 32768>>15, so the amplitude
                    // is unchanged, and ±65536 swings it between 0 and 2.
                    secondaryAmplitude = secondaryAmplitude * ((waveform(tremoloRateValue, tremoloPhase, tremoloEnvelope.form) >> 1) + 32768) >> 15;
                    tremoloPhase += (tremoloAmplitude * tremoloRate >> 16) + tremoloExtent;
                }

                for (int voice = 0; voice < 5; voice++) {
                    if (voiceVolume[voice] != 0) {
                        int outputIndex = sample + voiceDelaySamples[voice];

                        // Output shifted past the end is dropped, and that voice's phase stops
                        // advancing for those samples.
                        if (outputIndex < sampleCount) {
                            // secondaryAmplitude times the Q14 voice amplitude, shifted by 15,
                            // gives the peak for this sample.
                            outputSamples[outputIndex] += waveform(
                                    secondaryAmplitude * voiceAmplitude[voice] >> 15,
                                    voicePhase[voice],
                                    primaryEnvelope.form
                            );
                            voicePhase[voice] += (primaryAmplitude * voicePhaseStep[voice] >> 16) + voicePhaseIncrement[voice];
                        }
                    }
                }
            }

            // The counter grows by 256 per sample and flips the mute state when it reaches the
            // current threshold. The tone starts muted, so it opens with silence.
            if (pitchEnvelope != null) {
                pitchEnvelope.reset();
                pitchRateEnvelope.reset();
                int counter = 0;
                boolean muted = true;

                for (int sample = 0; sample < sampleCount; sample++) {
                    int pitchAmplitude = pitchEnvelope.step(sampleCount);
                    int pitchRateValue = pitchRateEnvelope.step(sampleCount);
                    int threshold;

                    if (muted) {
                        // Thresholds interpolate between start and end by an 8-bit envelope step,
                        // using the first envelope while muted and the second while audible.
                        threshold = pitchEnvelope.start + ((pitchEnvelope.end - pitchEnvelope.start) * pitchAmplitude >> 8);
                    } else {
                        threshold = pitchEnvelope.start + ((pitchEnvelope.end - pitchEnvelope.start) * pitchRateValue >> 8);
                    }

                    counter += 256;

                    if (counter >= threshold) {
                        counter = 0;
                        muted = !muted;
                    }

                    if (muted) {
                        outputSamples[sample] = 0;
                    }
                }
            }

            // Runs forward in place, so echoes are echoed again. With mix 50, sample 2d receives
            // half of sample d, which already holds half of sample 0.
            if (reverbDelay > 0 && reverbMix > 0) {
                int reverbSamples = (int) (reverbDelay * baseRate);
                for (int sample = reverbSamples; sample < sampleCount; sample++) {
                    outputSamples[sample] += outputSamples[sample - reverbSamples] * reverbMix / 100;
                }
            }

            // Filter the output in blocks, recomputing the filter orders every 128 samples.
            if (filter.pairs[0] > 0 || filter.pairs[1] > 0) {
                // Cutoff is read at sample rate sampleCount + 1; compute returns the feedforward
                // and feedback orders used to index SoundFilter.coefficients.
                filterEnvelope.reset();
                int filterCutoffValue = filterEnvelope.step(sampleCount + 1);
                int feedforwardOrder = filter.compute(0, filterCutoffValue / 65536.0F);
                int feedbackOrder = filter.compute(1, filterCutoffValue / 65536.0F);

                // Too few samples to fill both filter histories leaves the output unfiltered.
                if (sampleCount >= feedforwardOrder + feedbackOrder) {
                    int sample = 0;
                    // The first block covers samples before a full feedback history exists.
                    int blockSize = feedbackOrder;

                    if (blockSize > sampleCount - feedforwardOrder) {
                        blockSize = sampleCount - feedforwardOrder;
                    }

                    while (sample < blockSize) {
                        // Filters in place: input taps read indices sample through sample +
                        // feedforwardOrder, none overwritten yet, and the output lands at sample.
                        int filteredSample = (int) ((long) outputSamples[sample + feedforwardOrder] * SoundFilter.gain >> 16);

                        // Feedforward taps read the not-yet-filtered input at and before sample +
                        // feedforwardOrder, in Q16.
                        for (int i = 0; i < feedforwardOrder; i++) {
                            filteredSample += (int) ((long) outputSamples[sample + feedforwardOrder - 1 - i] * SoundFilter.coefficients[0][i] >> 16);
                        }

                        // Early samples have fewer than feedbackOrder earlier outputs, so this
                        // loop stops at sample to keep indices non-negative.
                        for (int i = 0; i < sample; i++) {
                            filteredSample -= (int) ((long) outputSamples[sample - 1 - i] * SoundFilter.coefficients[1][i] >> 16);
                        }

                        outputSamples[sample] = filteredSample;
                        filterCutoffValue = filterEnvelope.step(sampleCount + 1);
                        sample++;
                    }

                    // After the first block, coefficients are recomputed every 128 samples from
                    // the latest cutoff.
                    int filterUpdateInterval = 128;

                    while (true) {
                        // The last block stops where lookahead input runs out.
                        if (filterUpdateInterval > sampleCount - feedforwardOrder) {
                            filterUpdateInterval = sampleCount - feedforwardOrder;
                        }

                        while (sample < filterUpdateInterval) {
                            int filteredSample = (int) ((long) outputSamples[sample + feedforwardOrder] * SoundFilter.gain >> 16);

                            for (int i = 0; i < feedforwardOrder; i++) {
                                filteredSample += (int) ((long) outputSamples[sample + feedforwardOrder - 1 - i] * SoundFilter.coefficients[0][i] >> 16);
                            }

                            for (int i = 0; i < feedbackOrder; i++) {
                                filteredSample -= (int) ((long) outputSamples[sample - 1 - i] * SoundFilter.coefficients[1][i] >> 16);
                            }

                            outputSamples[sample] = filteredSample;
                            filterCutoffValue = filterEnvelope.step(sampleCount + 1);
                            sample++;
                        }

                        // Tail samples lack full lookahead. The loop starts i high enough to keep
                        // indices below sampleCount; for example sampleCount 1000, order 4 and
                        // sample 998 start i at 2 and read index 999 first.
                        if (sample >= sampleCount - feedforwardOrder) {
                            while (sample < sampleCount) {
                                int filteredSample = 0;

                                for (int i = sample + feedforwardOrder - sampleCount; i < feedforwardOrder; i++) {
                                    filteredSample += (int) ((long) outputSamples[sample + feedforwardOrder - 1 - i] * SoundFilter.coefficients[0][i] >> 16);
                                }

                                for (int i = 0; i < feedbackOrder; i++) {
                                    filteredSample -= (int) ((long) outputSamples[sample - 1 - i] * SoundFilter.coefficients[1][i] >> 16);
                                }

                                outputSamples[sample] = filteredSample;
                                sample++;
                            }

                            break;
                        }

                        // Orders can change between blocks, and both loops pick up the new values.
                        feedforwardOrder = filter.compute(0, filterCutoffValue / 65536.0F);
                        feedbackOrder = filter.compute(1, filterCutoffValue / 65536.0F);
                        filterUpdateInterval += 128;
                    }
                }
            }

            // Clamps to the signed 16-bit range, since summed voices, echo and filtering can
            // exceed it.
            for (int clipIndex = 0; clipIndex < sampleCount; clipIndex++) {
                if (outputSamples[clipIndex] < -32768) {
                    outputSamples[clipIndex] = -32768;
                }

                if (outputSamples[clipIndex] > 32767) {
                    outputSamples[clipIndex] = 32767;
                }
            }

            return outputSamples;
    }

    /**
     * Form 1 gives a square wave, 2 a sine, 3 a ramp from -amplitude to +amplitude, 4 noise that
     * changes every 2607 phase units, and any other form silence.
     */
    private int waveform(int amplitude, int phase, int form) {
        if (form == 1) {
            return (phase & 32767) < 16384 ? amplitude : -amplitude;
        } else if (form == 2) {
            return sineTable[phase & 32767] * amplitude >> 14;
        } else {
            return form == 3 ? ((phase & 32767) * amplitude >> 14) - amplitude : (form == 4 ? noiseTable[phase / 2607 & 32767] * amplitude : 0);
        }
    }

    public void decode(Buffer buffer) {
        primaryEnvelope = new SoundEnvelope();
        primaryEnvelope.decode(buffer);
        secondaryEnvelope = new SoundEnvelope();
        secondaryEnvelope.decode(buffer);
        // A non-zero byte starts an envelope, so the position steps back one for decode to reread
        // it; a zero byte means the pair is absent.
        int marker = buffer.readUnsignedByte();
        if (marker != 0) {
            buffer.position--;
            vibratoEnvelope = new SoundEnvelope();
            vibratoEnvelope.decode(buffer);
            vibratoRateEnvelope = new SoundEnvelope();
            vibratoRateEnvelope.decode(buffer);
        }

        marker = buffer.readUnsignedByte();
        if (marker != 0) {
            buffer.position--;
            tremoloEnvelope = new SoundEnvelope();
            tremoloEnvelope.decode(buffer);
            tremoloRateEnvelope = new SoundEnvelope();
            tremoloRateEnvelope.decode(buffer);
        }

        marker = buffer.readUnsignedByte();
        if (marker != 0) {
            buffer.position--;
            pitchEnvelope = new SoundEnvelope();
            pitchEnvelope.decode(buffer);
            pitchRateEnvelope = new SoundEnvelope();
            pitchRateEnvelope.decode(buffer);
        }

        // A volume of 0 ends the list. Voices beyond the fifth are still read so the buffer stays
        // aligned, but they are dropped.
        for (int i = 0; i < 10; ++i) {
            int volume = buffer.readUnsignedSmart();
            if (volume == 0) {
                break;
            }

            int pitch = buffer.readSignedSmart();
            int delay = buffer.readUnsignedSmart();
            if (i >= voiceVolume.length) {
                continue;
            }

            voiceVolume[i] = volume;
            voicePitch[i] = pitch;
            voiceDelay[i] = delay;
        }

        reverbDelay = buffer.readUnsignedSmart();
        reverbMix = buffer.readUnsignedSmart();
        loopStart = buffer.readUnsignedShort();
        loopEnd = buffer.readUnsignedShort();
        // The filter and its cutoff envelope are decoded together from the remaining bytes.
        filter = new SoundFilter();
        filterEnvelope = new SoundEnvelope();
        filter.decode(buffer, filterEnvelope);
    }

    public SoundTone() {}
}
