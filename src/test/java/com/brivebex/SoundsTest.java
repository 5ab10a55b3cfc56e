/*
 * Builds sound effects by hand with Buffer and checks how envelopes, filters and synthesis turn
 * them into 16-bit WAV samples at 22050 Hz. tables fills SoundTone's shared tables once, before
 * any synthesis runs. samples reads the data after the 44-byte header as little-endian signed
 * shorts, so a sample count can be compared with milliseconds × 22050 / 1000.
 */
package com.brivebex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SoundsTest {

	@BeforeAll
	static void tables() {
		SoundTone.initTables();
	}

	/**
	 * An envelope is written as a form byte, start and end ints, a byte with the point count, then
	 * each value as a short. Points come in pairs, so the count is length / 2.
	 */
	static void envelope(Buffer b, int form, int start, int end, int... points) {
		b.writeByte(form);
		b.writeInt(start);
		b.writeInt(end);
		b.writeByte(points.length / 2);
		for (int p : points) {
			b.writeShort(p);
		}
	}

	/** A sound of one square tone at 441 Hz: length and delay in ms, loop points in ms. */
	static byte[] squareSound(int length, int delay, int loopStart, int loopEnd) {
		Buffer b = new Buffer(64);
		b.writeByte(1);
		b.writeShort(length);
		b.writeShort(delay);
		// The first envelope holds 441 at both ends, which gives the 441 Hz tone.
		envelope(b, 1, 441, 441, 0, 0);
		envelope(b, 0, 0, 0, 0, 65535);
		b.writeBytes(new byte[] {0, 0, 0, 100, 64, 0, 0, 0, 0}, 0, 9);
		// The loop start and end in ms follow the tone data, and a final zero byte ends the sound.
		b.writeShort(loopStart);
		b.writeShort(loopEnd);
		b.writeByte(0);
		// Trims the backing array to the bytes actually written.
		return Arrays.copyOf(b.array, b.position);
	}

	static int[] samples(Buffer wav) {
		int[] s = new int[(wav.position - 44) / 2];
		for (int i = 0; i < s.length; i++) {
			// The low byte is masked to unsigned and the high byte keeps its sign, giving one
			// signed 16-bit sample.
			s[i] = (short) ((wav.array[44 + i * 2] & 0xff) | wav.array[45 + i * 2] << 8);
		}
		return s;
	}

	@Test
	void shippedEffectSynthesisesToNonSilentWav() throws Exception {
		assertTrue(Sounds.load(9001, Files.readAllBytes(Path.of("stubs/data/cache/index6/1"))));
		Buffer wav = Sounds.toWav(1, 9001);
		assertEquals("RIFF", new String(wav.array, 0, 4));
		assertEquals("WAVE", new String(wav.array, 8, 4));
		int[] s = samples(wav);
		// A 400 ms effect gives 400 × 22050 / 1000 = 8820 samples.
		assertEquals(400 * 22050 / 1000, s.length);
		// A peak above 5000 shows that the output is not silent.
		assertTrue(Arrays.stream(s).map(Math::abs).max().getAsInt() > 5000);
	}

	@Test
	void envelopeStepsBetweenPointsAndHoldsTheLast() {
		Buffer b = new Buffer(32);
		// Form 2, start 100 and end 200, with points (0, 0), (32768, 65534) and (65535, 0).
		envelope(b, 2, 100, 200, 0, 0, 32768, 65534, 65535, 0);
		b.position = 0;
		SoundEnvelope e = new SoundEnvelope();
		e.decode(b);
		assertEquals(2, e.form);
		assertEquals(100, e.start);
		assertEquals(200, e.end);
		int[] steps = new int[6];
		for (int i = 0; i < steps.length; i++) {
			// Steps of 4 rise from 0 to 65534 through the midpoint 32767, fall back through 32766
			// to 0, then hold 0 after the last point.
			steps[i] = e.step(4);
		}
		assertArrayEquals(new int[] {0, 32767, 65534, 32766, 0, 0}, steps);
		// reset restarts the walk from the first point.
		e.reset();
		assertEquals(0, e.step(4));
		assertEquals(32767, e.step(4));
	}

	@Test
	void filterCoefficientsFollowPairsGainAndState() {
		Buffer b = new Buffer(64);
		b.writeByte(0x11);
		b.writeShort(0);
		b.writeShort(600);
		b.writeBytes(new byte[] {0x2b, 0x11, (byte) 0x80, 0, 0x2b, 0x11, (byte) 0x80, 0}, 0, 8);
		b.writeBytes(new byte[] {0, 0, 0, 0, 0, 0, (byte) 0x80, 0}, 0, 8);
		envelope(b, 0, 0, 0, 0, 0);
		b.position = 0;
		SoundFilter f = new SoundFilter();
		SoundEnvelope e = new SoundEnvelope();
		f.decode(b, e);
		assertArrayEquals(new int[] {1, 1}, f.pairs);
		// A zero pair at 11025 Hz, radius 0.5: 1 + z^-1 + 0.25 z^-2 at 0 dB.
		assertEquals(2, f.compute(0, 0f));
		assertEquals(65536, SoundFilter.gain);
		// Coefficients are 16.16 fixed point, so 1 becomes 65536 and 0.25 becomes 16384.
		assertArrayEquals(new int[] {65536, 16384}, Arrays.copyOf(SoundFilter.coefficients[0], 2));
		// Half way to a pole pair at 0 Hz, radius 0.5: radius 0.25 gives 1 - 0.5 z^-1 + 0.0625 z^-2.
		assertEquals(2, f.compute(1, 0.5f));
		// -0.5 and 0.0625 become -32768 and 4096 in the same scale.
		assertArrayEquals(new int[] {-32768, 4096}, Arrays.copyOf(SoundFilter.coefficients[1], 2));
		// +6 dB at state 1 doubles the gain and the zeros' coefficients.
		f.compute(0, 1f);
		assertEquals(2.0, SoundFilter.gain / 65536.0, 0.01);
		assertEquals(2.0, SoundFilter.coefficients[0][0] / 65536.0, 0.01);
	}

	@Test
	void delayShiftsTheToneAndLoopsRepeatTheLoopPart() {
		// A 100 ms tone after a 50 ms delay, with the loop covering 60 to 100 ms.
		Sounds.load(9002, squareSound(100, 50, 60, 100));
		int[] once = samples(Sounds.toWav(1, 9002));
		// 150 ms gives 150 × 22050 / 1000 = 3307 samples, with integer division dropping the half.
		assertEquals(150 * 22050 / 1000, once.length);
		int delay = 50 * 22050 / 1000;
		assertTrue(Arrays.stream(once, 0, delay).allMatch(v -> v == 0));
		assertTrue(once[delay] != 0);

		// The loop runs from sample 1323 to 2205, which is 882 samples.
		int loopStart = 60 * 22050 / 1000, loopEnd = 100 * 22050 / 1000, loop = loopEnd - loopStart;
		int[] thrice = samples(Sounds.toWav(3, 9002));
		// Playing three times adds the loop part twice more.
		assertEquals(once.length + 2 * loop, thrice.length);
		assertArrayEquals(Arrays.copyOfRange(once, loopStart, loopEnd), Arrays.copyOfRange(thrice, loopEnd + loop, loopEnd + 2 * loop));
		// After the repeats, the tail from the loop end onward matches the single play.
		assertArrayEquals(Arrays.copyOfRange(once, loopEnd, once.length), Arrays.copyOfRange(thrice, loopEnd + 2 * loop, thrice.length));

		Sounds.load(9003, squareSound(100, 0, 0, 0));
		// With zero loop points, two plays repeat the whole 100 ms, giving 2 × 2205 samples.
		assertEquals(2 * 2205, samples(Sounds.toWav(2, 9003)).length);
	}
}
