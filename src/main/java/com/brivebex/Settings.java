/*
 * Keeps the settings in static fields. load reads them all from the properties file and save
 * writes them all back under the same keys; a missing key falls back to its default. Muting is
 * private and changes only through toggleLoginMusic, which saves at once and then calls
 * ensureLoginMusic so DungeonMusicPlayer starts or stops to match.
 */
package com.brivebex;

import java.util.Properties;

import com.brivebex.audio.DungeonMusicPlayer;

/**
 * The client's settings, kept in settings.properties in the cache folder.
 */
public class Settings {

	public static boolean DRAW_ANNOUNCEMENT = true;
	public static boolean DRAW_BUBBLE = true;
	public static boolean LOGINSCREEN_HOVER_BOXES = true;
	public static boolean LOGINSCREEN_ANIMATION = true;
	public static boolean REMEMBER_ME = true;
	public static boolean UNLOCKED_FPS = false;
	public static int FPS_TARGET = 60;
	/**
	 * Private, so every change goes through toggleLoginMusic and is saved.
	 */
	private static boolean MUSIC_MUTED = false;
	public static int AREA_SOUND_LEVEL = 100;
	/** The music track that plays on the login screens. */
	public static final int LOGIN_TRACK = 0;

	private static final String FILE = "settings.properties";

	public static void load() {
		Properties p = Utility.loadProperties(FILE);
		DRAW_ANNOUNCEMENT = flag(p, "drawAnnouncement", true);
		DRAW_BUBBLE = flag(p, "drawBubble", true);
		LOGINSCREEN_HOVER_BOXES = flag(p, "hoverBoxes", true);
		LOGINSCREEN_ANIMATION = flag(p, "loginAnimation", true);
		REMEMBER_ME = flag(p, "rememberMe", true);
		UNLOCKED_FPS = flag(p, "unlockedFps", false);
		// A non-numeric fpsTarget or areaSoundLevel throws NumberFormatException, and fields after
		// it keep their previous values.
		FPS_TARGET = Integer.parseInt(p.getProperty("fpsTarget", "60"));
		MUSIC_MUTED = flag(p, "musicMuted", false);
		AREA_SOUND_LEVEL = Integer.parseInt(p.getProperty("areaSoundLevel", "100"));
	}

	private static boolean flag(Properties p, String key, boolean fallback) {
		// Any value other than "true" (in any case) reads as false rather than falling back to the
		// default.
		return Boolean.parseBoolean(p.getProperty(key, Boolean.toString(fallback)));
	}

	public static void save() {
		// Starts from empty properties, so keys not listed here are not kept in the file.
		Properties p = new Properties();
		p.setProperty("drawAnnouncement", Boolean.toString(DRAW_ANNOUNCEMENT));
		p.setProperty("drawBubble", Boolean.toString(DRAW_BUBBLE));
		p.setProperty("hoverBoxes", Boolean.toString(LOGINSCREEN_HOVER_BOXES));
		p.setProperty("loginAnimation", Boolean.toString(LOGINSCREEN_ANIMATION));
		p.setProperty("rememberMe", Boolean.toString(REMEMBER_ME));
		p.setProperty("unlockedFps", Boolean.toString(UNLOCKED_FPS));
		p.setProperty("fpsTarget", Integer.toString(FPS_TARGET));
		p.setProperty("musicMuted", Boolean.toString(MUSIC_MUTED));
		p.setProperty("areaSoundLevel", Integer.toString(AREA_SOUND_LEVEL));
		Utility.storeProperties(FILE, p, "Brivebex client settings");
	}

	public static boolean musicMuted() {
		return MUSIC_MUTED;
	}

	public static void toggleLoginMusic() {
		// Flips and saves, then applies the change immediately rather than waiting for the next
		// frame.
		MUSIC_MUTED = !MUSIC_MUTED;
		save();
		ensureLoginMusic();
	}

	/**
	 * Called each login-screen frame: keeps the login track playing unless muted, and silences
	 * the music when muted. A track not yet in the cache is fetched and started once it arrives.
	 */
	public static synchronized void ensureLoginMusic() {
		// -1 means nothing is playing.
		int playing = DungeonMusicPlayer.playing();
		if (MUSIC_MUTED) {
			if (playing != -1) {
				DungeonMusicPlayer.stop();
			}
		} else if (playing != LOGIN_TRACK) {
			// A null result means the track is not in the cache yet; the next frame's call tries
			// again.
			byte[] track = SoundAssetLoader.loadMusicTrack(LOGIN_TRACK);
			if (track != null) {
				DungeonMusicPlayer.play(LOGIN_TRACK, track);
			}
		}
	}
}
