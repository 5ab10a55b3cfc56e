/*
 * Loads the animation table from a JSON config once at start-up and then serves animations by id,
 * with each frame's duration and sound. The nested frame cache parses store 2 files only when a
 * frame is first asked for. A file that is not on disk yet is requested from the server once, and
 * a later call reads it after loadData has stored it. unpackConfig must run before forID.
 */
package com.brivebex;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * An animation (sequence): its frames, how long each shows and the sound each starts. The table
 * is config/animations.json, by id; the frames are in file store 2.
 */
public class Animation {

	private static final Gson GSON = new Gson();
	/**
	 * Null until unpackConfig fills it, so forID throws NullPointerException if it is called
	 * first.
	 */
	private static Map<Integer, Animation> animations;

	public int frameCount;
	/**
	 * Frame ids: the store 2 file times 65536 plus the frame's index in it.
	 */
	public int[] primaryFrames;
	/**
	 * Client cycles per frame.
	 */
	public int[] durations;
	/**
	 * The sound each frame starts, or -1.
	 */
	public int[] frameSounds;
	/**
	 * A skeletal animation runs this many frames of its own, one a cycle; 0 for a framed one.
	 */
	public int skeletalLength;

	public static void unpackConfig(StreamLoader config) {
		Type type = new TypeToken<Map<Integer, Animation>>() { }.getType();
		animations = GSON.fromJson(new String(config.getFile("animations.json"), StandardCharsets.UTF_8), type);
		for (Animation animation : animations.values()) {
			// frameCount is always taken from the frame list here, so an animation without
			// primaryFrames gets 0 and any frameCount in the JSON is replaced.
			animation.frameCount = animation.primaryFrames == null ? 0 : animation.primaryFrames.length;
		}
	}

	/**
	 * Null for an id that is not in the table.
	 */
	public static Animation forID(int id) {
		return animations.get(id);
	}

	public int duration(int frame) {
		// Falls back to one cycle when durations is absent or the frame is past its end; durations
		// {4, 6} gives 6 for frame 1 and 1 for frame 2.
		return durations == null || frame >= durations.length ? 1 : durations[frame];
	}

	public boolean isSkeletalAnimation() {
		return skeletalLength > 0;
	}

	public int getSkeletalLength() {
		return skeletalLength;
	}

	public void playFrameSound(int frame) {
		if (frameSounds == null || frame < 0 || frame >= frameSounds.length || frameSounds[frame] < 0) {
			return;
		}
		// Played as an area sound at distance 0 with loops 1, so only the area-sound level sets
		// its volume.
		AudioPlayer.play(frameSounds[frame], 1, true, 0);
	}

	/**
	 * One frame of a store 2 file: transforms, each for a slot of the file's skeleton (a
	 * transform type and the labels it moves). The file is JSON: types, labels, and frames with
	 * slots, x, y and z.
	 */
	static final class Frame {

		/**
		 * Parsed frames, keyed by store 2 file. requested records the files already asked for, so
		 * a missing file is fetched once rather than on every call.
		 */
		private static final Map<Integer, Frame[]> groups = new HashMap<>();
		private static final Set<Integer> requested = new HashSet<>();

		/**
		 * Not in each frame's JSON: forID copies these from the file's group after parsing.
		 */
		int[] types;
		int[][] labels;
		int[] slots;
		int[] x;
		int[] y;
		int[] z;

		private static final class Group {
			int[] types;
			int[][] labels;
			Frame[] frames;
		}

		/**
		 * Null while the file is fetched from the server, or when it has no such frame.
		 */
		static synchronized Frame forID(int id) {
			int file = id >>> 16, index = id & 0xffff;
			// The method is synchronized, so two threads cannot parse the same file at once or
			// race on the plain HashMap and HashSet.
			Frame[] frames = groups.get(file);
			if (frames == null) {
				// Example: id 0x00030002 gives file 3 and index 2.
				byte[] data = Client.instance.getIndex(2).getFile(file);
				if (data == null) {
					if (requested.add(file)) {
						// Type 1 becomes store 2 in loadData, which is the store read above.
						Client.instance.loadData(1, file);
					}
					return null;
				}
				Group group = GSON.fromJson(new String(data, StandardCharsets.UTF_8), Group.class);
				for (Frame frame : group.frames) {
					// Every frame of a file shares these same two arrays, so changing them for one
					// frame changes them for all.
					frame.types = group.types;
					frame.labels = group.labels;
				}
				frames = group.frames;
				groups.put(file, frames);
			}
			// An index past the file's frames gives null, the same as a file that is still
			// loading.
			return index < frames.length ? frames[index] : null;
		}
	}
}
