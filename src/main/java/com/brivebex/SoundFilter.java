/*
 * Decodes a tone's filter and turns it, for any point between its two states, into fixed-point
 * direct-form coefficients. decode must run before compute. compute interpolates each pair's
 * frequency and radius linearly by t and multiplies the second-order sections into one polynomial.
 * It publishes the result through the static coefficients and gain, so a caller must read them
 * before the next compute call for the same direction overwrites them.
 */
package com.brivebex;

/**
 * The filter a tone runs through: pairs of conjugate zeros (direction 0, on the input taps) and
 * poles (direction 1, on the earlier outputs), each moving between a state at envelope 0 and one
 * at envelope 1. Stored as: a byte with the zero-pair count in its low and the pole-pair count in
 * its high nibble (0: no filter, nothing follows), the gain at both states as signed shorts in
 * hundredths of a decibel, per direction and pair the frequency (Hz) and radius (65536 = 1) at
 * state 0 and at state 1 as unsigned shorts, then the envelope that moves between the states.
 */
final class SoundFilter {
    private static final double SAMPLE_RATE = 22050.0;

    /** 16.16 fixed point, as computed by the latest compute calls. */
    static final int[][] coefficients = new int[2][30];
    /**
     * Overall gain in 16.16 fixed point from the last compute(0, t), where 65536 is unity: 0 dB
     * gives 65536, and +20 dB (2000 hundredths) gives 10 times that, 655360.
     */
    static int gain;

    /**
     * Zero-pair count at index 0 and pole-pair count at index 1. Each pair adds two taps, so a
     * count byte of 0x21 means 1 zero pair (2 taps) and 2 pole pairs (4 taps).
     */
    final int[] pairs = new int[2];
    private final int[] gains = new int[2];
    private final int[][][] frequency = new int[2][2][];
    private final int[][][] radius = new int[2][2][];

    void decode(Buffer buffer, SoundEnvelope envelope) {
        int counts = buffer.readUnsignedByte();
        pairs[0] = counts & 15;
        pairs[1] = counts >> 4;
        // A zero byte ends the record: gains, pair data and the envelope are not read, and pairs
        // stays {0, 0}, so compute yields 0 taps.
        if (counts == 0) {
            return;
        }
        gains[0] = buffer.readShort();
        gains[1] = buffer.readShort();
        for (int direction = 0; direction < 2; direction++) {
            for (int state = 0; state < 2; state++) {
                frequency[direction][state] = new int[pairs[direction]];
                radius[direction][state] = new int[pairs[direction]];
            }
            for (int pair = 0; pair < pairs[direction]; pair++) {
                for (int state = 0; state < 2; state++) {
                    frequency[direction][state][pair] = buffer.readUnsignedShort();
                    radius[direction][state][pair] = buffer.readUnsignedShort();
                }
            }
        }
        envelope.decode(buffer);
    }

    /**
     * Fills coefficients[direction] for the state at fraction t between the two, and for direction
     * 0 also gain, which scales the zeros' coefficients; returns the number of taps.
     */
    int compute(int direction, float t) {
        double scale = 65536.0;
        if (direction == 0) {
            // The gain is interpolated in hundredths of a decibel before it is converted. Halfway
            // between 0 and 600 gives 300, then 10^(300/2000) ≈ 1.4125, so scale ≈ 92572.
            scale = 65536.0 * Math.pow(10.0, (gains[0] + (gains[1] - gains[0]) * t) / 2000.0);
            gain = (int) scale;
        }
        int order = pairs[direction] * 2;
        double[] poly = new double[order + 1];
        poly[0] = 1.0;
        for (int pair = 0; pair < pairs[direction]; pair++) {
            double f = frequency[direction][0][pair] + (frequency[direction][1][pair] - frequency[direction][0][pair]) * t;
            double r = (radius[direction][0][pair] + (radius[direction][1][pair] - radius[direction][0][pair]) * t) / 65536.0;
            // A pair at angle θ = 2πf/22050 and radius r contributes 1 - 2r cos θ z^-1 + r² z^-2.
            // For example, f = 5512.5 Hz gives θ = π/2 and b1 = 0.
            double b1 = -2.0 * r * Math.cos(2.0 * Math.PI * f / SAMPLE_RATE);
            double b2 = r * r;
            // Multiplies the polynomial so far by 1 + b1 z^-1 + b2 z^-2.
            for (int i = pair * 2 + 2; i >= 1; i--) {
                poly[i] += b1 * poly[i - 1] + (i >= 2 ? b2 * poly[i - 2] : 0.0);
            }
        }
        // poly[0] is always 1 and is left out, so coefficients[direction][i] holds the tap for
        // z^-(i+1), scaled by the gain for zeros and by 65536 for poles.
        for (int i = 0; i < order; i++) {
            coefficients[direction][i] = (int) Math.round(poly[i + 1] * scale);
        }
        return order;
    }
}
