/*
 * Builds item definitions from a JSON table and renders 32x32 inventory icons from their models.
 * unpackConfig must run first: it parses items.json into a raw table and empties both caches.
 * forID then turns a table entry into a cached definition, passing it through the TokHaar and
 * dungeoneering configure hooks. getModel takes the shared model from Model.getModel and applies
 * the recolours and retextures to a copy. getSprite picks the stack variant for an amount, points
 * the global rasterizers at the icon's pixels, draws the model, optionally outlines it, restores
 * the rasterizers and caches icons that have no outline.
 */
package com.brivebex;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.brivebex.graphics.capes.TokhaarMaxCape;
import com.brivebex.ui.dungeoneering.DungeonCapeEffects;
import com.brivebex.ui.dungeoneering.DungeoneeringItemPresentation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import net.runelite.api.ItemComposition;

/**
 * Item definitions and their inventory icons. The table is config/items.json, by id, with the
 * field names below.
 */
public class ItemDefinition implements ItemComposition {

	public static final int ICON_WIDTH = 32;
	public static final int ICON_HEIGHT = 32;

	private static final Gson GSON = new Gson();
	/**
	 * Raw JSON objects by item id. This is null until unpackConfig runs, so forID and getSprite
	 * both need that call first.
	 */
	private static Map<Integer, JsonObject> table;
	/**
	 * Definitions built by forID, keyed by the requested id rather than the template id, so a
	 * TokHaar item and its template each get their own entry.
	 */
	private static final Map<Integer, ItemDefinition> cache = new HashMap<>();
	/**
	 * Icons without an outline, keyed by the id of the stack variant actually drawn. Outlined
	 * icons are never stored here.
	 */
	private static final Map<Integer, Sprite> icons = new HashMap<>();

	public int id;
	public String name;
	public String description;
	public int value;
	public boolean stackable;
	public int certID = -1;
	public int certTemplateID = -1;
	/**
	 * The items shown instead from a stack of stackAmounts[i] on.
	 */
	public int[] stackIDs;
	/**
	 * Paired with stackIDs index by index. An amount of 0 marks an entry that getSprite skips.
	 */
	public int[] stackAmounts;
	public String[] itemActions;
	public String[] groundActions;
	public short[] recolorFrom;
	public short[] recolorTo;
	public short[] retextureFrom;
	public short[] retextureTo;
	public int modelId = -1;
	public int modelZoom = 2000;
	/**
	 * The icon's pitch, yaw and roll (2048 steps a turn) and its offsets.
	 */
	public int rotationX;
	public int rotationY;
	public int rotationZ;
	public int offsetX;
	public int offsetY;
	public int maleModel = -1;
	public int femaleModel = -1;
	/**
	 * Degrees the worn dungeoneering capes are turned by.
	 */
	public int wornRotation;

	public static void unpackConfig(StreamLoader config) {
		Type type = new TypeToken<Map<Integer, JsonObject>>() { }.getType();
		table = GSON.fromJson(new String(config.getFile("items.json"), StandardCharsets.UTF_8), type);
		// Both caches are emptied so that nothing built from an earlier table outlives it.
		cache.clear();
		icons.clear();
	}

	/**
	 * Null for an id the table does not hold. The TokHaar cape and hood are made from their
	 * templates.
	 */
	public static ItemDefinition forID(int id) {
		ItemDefinition definition = cache.get(id);
		if (definition != null) {
			return definition;
		}
		// The table is read through TokhaarMaxCape.template(id), so the TokHaar cape and hood are
		// parsed from their template's JSON.
		JsonObject data = table.get(TokhaarMaxCape.template(id));
		if (data == null) {
			return null;
		}
		definition = GSON.fromJson(data, ItemDefinition.class);
		// The id is set after parsing because the JSON may belong to the template; the configure
		// hooks then see the requested id.
		definition.id = id;
		TokhaarMaxCape.configure(definition);
		DungeoneeringItemPresentation.configure(definition);
		// Only found ids are cached. An id missing from the table is looked up again on every
		// call.
		cache.put(id, definition);
		return definition;
	}

	/**
	 * The model, recoloured, or null while it is fetched.
	 */
	private Model getModel(int modelId, boolean worn) {
		Model base = modelId == -1 ? null : Model.getModel(modelId);
		if (base == null) {
			return null;
		}
		// A worn model gets its own vertex arrays, so later changes to them leave the model shared
		// through Model.getModel untouched. Colours and textures are copied only when this item
		// changes them. A copy with its own colours has its lighting cleared.
		Model model = new Model(worn, recolorFrom != null, retextureFrom != null, false, base);
		// recolorTo must be at least as long as recolorFrom. Pairs apply in order to exact
		// matches, so pairs A to B and then B to C turn A faces into C.
		for (int i = 0; recolorFrom != null && i < recolorFrom.length; i++) {
			model.recolor(recolorFrom[i], recolorTo[i]);
		}
		for (int i = 0; retextureFrom != null && i < retextureFrom.length; i++) {
			model.retexture(retextureFrom[i], retextureTo[i]);
		}
		return TokhaarMaxCape.style(id, model, worn);
	}

	/**
	 * The model worn by a player (gender 1 female); capes 6513-6524 are turned by wornRotation.
	 */
	public Model getWornModel(int gender) {
		// Gender 1 selects femaleModel and any other value selects maleModel. Either can be -1,
		// which gives null.
		Model model = getModel(gender == 1 ? femaleModel : maleModel, true);
		if (model != null && DungeonCapeEffects.handles(id)) {
			DungeonCapeEffects.rotate(model, wornRotation);
		}
		return model;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * The icon of an item stack, its model drawn into 32x32 with an outline of that colour when
	 * outline is not 0; null for an unknown item or while the model is fetched.
	 */
	public static Sprite getSprite(int id, int amount, int outline) {
		ItemDefinition definition = forID(id);
		if (definition == null) {
			return null;
		}
		for (int i = 0; definition.stackIDs != null && i < definition.stackIDs.length; i++) {
			// A stack whose amount has been reached swaps in that stack's definition, provided its
			// id is known. For each qualifying entry the loop moves to the new definition and
			// reads its arrays from there.
			if (amount >= definition.stackAmounts[i] && definition.stackAmounts[i] != 0 && forID(definition.stackIDs[i]) != null) {
				definition = forID(definition.stackIDs[i]);
			}
		}
		// An outlined icon is always drawn fresh, because the cache holds only icons without an
		// outline.
		Sprite sprite = outline == 0 ? icons.get(definition.id) : null;
		if (sprite != null) {
			return sprite;
		}
		Model model = definition.getModel(definition.modelId, false);
		// Nothing is cached on null, so the next call tries again once the model has arrived.
		if (model == null) {
			return null;
		}
		// With ambient 64 and contrast 768, Model.light gives a face turned fully to the light
		// brightness 64 + 768 / 12 = 128, which keeps its colour; a face the light grazes is
		// halved.
		model.light(64, 768, -50, -10, -50);
		sprite = new Sprite(ICON_WIDTH, ICON_HEIGHT);
		// The global drawing area and 3D origin are saved here because the lines below redirect
		// them to the icon. They are restored afterwards so that later drawing does not land in
		// the sprite.
		int[] pixels = Rasterizer2D.pixels;
		int width = Rasterizer2D.width, height = Rasterizer2D.height;
		int left = Rasterizer2D.leftX, top = Rasterizer2D.topY, right = Rasterizer2D.rightX, bottom = Rasterizer2D.bottomY;
		int originX = Rasterizer3D.originViewX, originY = Rasterizer3D.originViewY;
		Rasterizer2D.initDrawingArea(ICON_HEIGHT, ICON_WIDTH, sprite.raster);
		// The projection centre moves to the icon's middle, (16, 16).
		Rasterizer3D.originViewX = ICON_WIDTH / 2;
		Rasterizer3D.originViewY = ICON_HEIGHT / 2;
		int zoom = definition.modelZoom;
		DungeoneeringItemPresentation.centreIcon(definition, zoom);
		// The pitch splits the zoom distance into a downward shift (sin) and a depth (cos), so the
		// model stays zoom away along the tilted line of sight. A larger modelZoom gives a smaller
		// icon.
		int sin = Rasterizer3D.SINE[definition.rotationX & 2047] * zoom >> 16;
		int cos = Rasterizer3D.COSINE[definition.rotationX & 2047] * zoom >> 16;
		model.renderModel(definition.rotationY, definition.rotationZ, definition.rotationX, definition.offsetX,
				sin + definition.offsetY, cos);
		if (outline != 0) {
			// Neighbours are read from a copy so that freshly written outline pixels do not spread
			// the outline further.
			int[] raster = sprite.raster.clone();
			for (int y = 0; y < ICON_HEIGHT; y++) {
				for (int x = 0; x < ICON_WIDTH; x++) {
					int i = x + y * ICON_WIDTH;
					// An empty pixel (value 0) gets the outline colour when any of its four edge
					// neighbours is filled. The bounds checks keep neighbour reads inside the
					// 32x32 grid.
					if (raster[i] == 0 && (x > 0 && raster[i - 1] != 0 || x < ICON_WIDTH - 1 && raster[i + 1] != 0
							|| y > 0 && raster[i - ICON_WIDTH] != 0 || y < ICON_HEIGHT - 1 && raster[i + ICON_WIDTH] != 0)) {
						sprite.raster[i] = outline;
					}
				}
			}
		}
		// initDrawingArea takes height before width, matching the call that set up the icon.
		Rasterizer2D.initDrawingArea(height, width, pixels);
		Rasterizer2D.setDrawingArea(left, top, right, bottom);
		Rasterizer3D.originViewX = originX;
		Rasterizer3D.originViewY = originY;
		if (outline == 0) {
			icons.put(definition.id, sprite);
		}
		return sprite;
	}
}
