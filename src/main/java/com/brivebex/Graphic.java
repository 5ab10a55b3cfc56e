/*
 * Holds the spot-graphic table, read from graphics.json into an array sized by its "count" field;
 * registerCustom adds or replaces entries afterwards. getModel builds a fresh model from the base
 * model on each call, applies the recolour pairs, poses it at one frame of the graphic's animation
 * and lights it. It returns null until the base model is available.
 */
package com.brivebex;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

/**
 * Spot graphics: a model played through an animation. The table is config/graphics.json:
 * "count", the table's length, and "graphics", the entries by id.
 */
public class Graphic {

	public static Graphic[] graphics;

	public int modelId = -1;
	public int animationId = -1;
	/**
	 * Pairs of colours: each face of the first colour takes the second.
	 */
	public int[][] recolors;
	/**
	 * Added to the model's ambient light and to its light contrast.
	 */
	public int modelBrightness;
	public int modelShadow;

	public static void unpackConfig(StreamLoader config) {
		Gson gson = new Gson();
		JsonObject table = gson.fromJson(new String(config.getFile("graphics.json"), StandardCharsets.UTF_8), JsonObject.class);
		graphics = new Graphic[table.get("count").getAsInt()];
		Type type = new TypeToken<Map<Integer, Graphic>>() { }.getType();
		Map<Integer, Graphic> entries = gson.fromJson(table.get("graphics"), type);
		// Map keys become array indexes directly, so every id must be below count; ids the map
		// lacks stay null.
		entries.forEach((id, graphic) -> graphics[id] = graphic);
	}

	public static void registerCustom(int id, int modelId, int animationId, int[][] recolors) {
		registerCustom(id, modelId, animationId, recolors, false);
	}

	/**
	 * Puts a graphic into the table; an entry the table already holds is kept unless overwrite
	 * is set.
	 */
	public static void registerCustom(int id, int modelId, int animationId, int[][] recolors, boolean overwrite) {
		if (graphics[id] != null && !overwrite) {
			return;
		}
		Graphic graphic = new Graphic();
		graphic.modelId = modelId;
		graphic.animationId = animationId;
		graphic.recolors = recolors;
		graphics[id] = graphic;
	}

	/**
	 * The graphic's model at the given frame of its animation, recoloured and lit; null while the
	 * model is fetched.
	 */
	public Model getModel(int frame) {
		Model base = Model.getModel(modelId);
		if (base == null) {
			return null;
		}
		Animation animation = Animation.forID(animationId);
		// A new Model is made from the base on every call, and the recolour flag passed is true
		// only when pairs exist.
		Model model = new Model(true, recolors != null, false, base);
		if (recolors != null) {
			for (int[] pair : recolors) {
				model.recolor((short) pair[0], (short) pair[1]);
			}
		}
		// Without an animation, or with a frame past its last, the model is lit unposed.
		if (animation != null && frame < animation.frameCount) {
			model.animate(animation.primaryFrames[frame]);
		}
		// Brightness and shadow are offsets on ambient 64 and contrast 768, so a modelBrightness
		// of 20 lights at 84.
		model.light(64 + modelBrightness, 768 + modelShadow, -50, -10, -50);
		return model;
	}
}
