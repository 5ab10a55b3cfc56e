/*
 * Decoded once from a Buffer, then sampled by step using a cursor that only moves forward. reset
 * rewinds it, and each step call advances one tick and returns the linearly interpolated level
 * there. Calls must therefore run in order after reset, one pass per tone.
 */
package com.brivebex;

/**
 * A piecewise-linear curve over a tone's length, with the waveform form and the start and end
 * values (Hz for pitch and rate envelopes) that SoundTone scales it between.
 * Stored as: form byte (1 square, 2 sine, 3 sawtooth, 4 noise; never 0 for an optional
 * envelope, since 0 marks it absent), start int, end int, point count byte (at least one), then
 * per point its time and level as unsigned shorts, times rising from 0 to 65535 over the tone.
 */
final class SoundEnvelope {
    int form;
    int start;
    int end;
    private int[] times;
    private int[] levels;
    private int ticks;
    private int point;

    void decode(Buffer buffer) {
        form = buffer.readUnsignedByte();
        start = buffer.readInt();
        end = buffer.readInt();
        int count = buffer.readUnsignedByte();
        times = new int[count];
        levels = new int[count];
        for (int i = 0; i < count; i++) {
            times[i] = buffer.readUnsignedShort();
            levels[i] = buffer.readUnsignedShort();
        }
    }

    void reset() {
        ticks = 0;
        point = 0;
    }

    /**
     * The level (0..65535) at the next of period equal steps over the curve.
     */
    int step(int period) {
        // Tick t maps to time t * 65536 / period; the long maths keeps the product from
        // overflowing.
        int time = (int) ((long) ticks++ * 65536 / period);
        // Moves to the last point whose time has been reached.
        while (point + 1 < times.length && time >= times[point + 1]) {
            point++;
        }
        // After the last point, or when there is only one point, the level holds constant.
        if (point + 1 >= times.length) {
            return levels[point];
        }
        // For example, with points (0, 0) and (32768, 1000), time 16384 gives 500.
        return levels[point] + (int) ((long) (levels[point + 1] - levels[point]) * (time - times[point])
                / (times[point + 1] - times[point]));
    }
}
