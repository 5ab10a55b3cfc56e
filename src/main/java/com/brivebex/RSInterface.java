/*
 * Holds every interface widget in one static array indexed by widget id, filled first by unpack
 * from the archive's interfaces.json and then by the static builders, each of which puts a fresh
 * widget at its id over whatever was there. Widgets form a tree through children, childX and
 * childY. The builders set only the fields their widget type reads, leaning on addInterface for
 * the id and on Client.spriteCache for sprites, so that cache must be filled before they or unpack
 * run. Hover buttons are built as pairs, the button naming a mouse-over layer through hoverType.
 */
package com.brivebex;

import java.nio.charset.StandardCharsets;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One interface widget, and the table of them by id. Types: 0 container, 2 item container (width
 * and height count slots), 3 rectangle, 4 text, 5 sprite, 6 model, 8 tooltip box, 9 progress bar.
 * Item containers hold item id + 1 in inv, 0 for an empty slot.
 */
public class RSInterface {

	/**
	 * Ids index this array directly, so every id must be below 80000 or addInterface throws
	 * ArrayIndexOutOfBoundsException; unused ids stay null.
	 */
	public static RSInterface[] interfaceCache = new RSInterface[80000];
	/**
	 * The media archive, which holds named sprites such as "prayerglow".
	 */
	public static StreamLoader spriteArchive;

	public int interfaceId;
	public int parentID;
	public int type;
	public int width;
	public int height;
	public boolean isHidden;
	/**
	 * children, childX and childY are parallel arrays; totalChildren must size them before child
	 * fills an index.
	 */
	public int[] children;
	public int[] childX;
	public int[] childY;
	public int scrollMax;
	public int scrollPosition;
	/**
	 * Pixels a wheel step scrolls; 0 means the default step.
	 */
	public int scrollSpeed;
	/**
	 * The widget shown while this one is hovered, -1 for none.
	 */
	public int hoverType = -1;
	/**
	 * A widget drawn only while a hovered widget names it through hoverType.
	 */
	public boolean isMouseoverTriggered;
	/**
	 * 1 a button whose click goes to the server, 3 close, 4 toggle the varp of the first script.
	 */
	public int atActionType;
	public int contentType;
	public String tooltip;
	public String spellName;
	/**
	 * scripts, valueCompareType and requiredValues line up by script index.
	 */
	public int[][] scripts;
	/**
	 * Per script: 1 value equals, 2 value below, 3 value above, 4 value differs from the required
	 * value; the enabled look shows while every script holds.
	 */
	public int[] valueCompareType;
	public int[] requiredValues;

	public String disabledMessage = "";
	public String enabledMessage = "";
	public TextDrawingArea textDrawingAreas;
	/**
	 * Rectangles keep their colour here too, set by addRectangle.
	 */
	public int textColor;
	/**
	 * The text colour while hovered, 0 for none.
	 */
	public int hoverTextColor;
	public boolean centerText;
	public boolean centerVertical;
	public boolean rightAlign;
	public boolean textShadow;

	public Sprite disabledSprite;
	public Sprite enabledSprite;
	/**
	 * The sprite cache ids of the two sprites when the data folder names them, else -1.
	 */
	public int disabledSpriteId = -1;
	public int enabledSpriteId = -1;
	public Sprite hoveredSprite;
	/**
	 * Draws the sprites under its hover text.
	 */
	public boolean raidButton;
	/**
	 * 0 opaque to 255 clear.
	 */
	public int opacity;
	public boolean filled;
	public double progress;

	public int[] inv;
	public int[] invStackSizes;
	public String[] actions;
	public int invSpritePadX;
	public int invSpritePadY;
	/**
	 * Items of this container can be dragged onto other slots.
	 */
	public boolean aBoolean259;
	public Sprite[] sprites;
	public int[] spritesX;
	public int[] spritesY;

	/**
	 * 1 a model by mediaID, 3 the local player.
	 */
	public int defaultMediaType;
	public int mediaID;
	public int modelZoom;
	public int modelRotation1;
	public int modelRotation2;
	public int disabledAnimation;
	public int enabledAnimation;
	public int disabledAnimationId;
	public int enabledAnimationId;
	public int anInt257;
	public int anInt258;

	public RSInterface() {
	}

	public void totalChildren(int count) {
		// Allocates fresh arrays, so calling it again drops every earlier child link.
		children = new int[count];
		childX = new int[count];
		childY = new int[count];
	}

	public void child(int index, int id, int x, int y) {
		children[index] = id;
		childX[index] = x;
		childY[index] = y;
	}

	/**
	 * The arguments go to the Sprite constructor reordered: archive, then name, then index.
	 */
	public static Sprite loadSprite(int index, StreamLoader archive, String name) {
		return new Sprite(archive, name, index);
	}

	public static RSInterface addInterface(int id) {
		// Replaces any widget already at id, so a builder that runs after unpack overrides the
		// JSON widget with that id.
		RSInterface rsi = interfaceCache[id] = new RSInterface();
		rsi.interfaceId = id;
		// parentID starts as the widget's own id until something sets it.
		rsi.parentID = id;
		return rsi;
	}

	public static RSInterface addTabInterface(int id) {
		RSInterface tab = addInterface(id);
		// Tabs start at 190 by 261 pixels; callers change width and height afterwards for other
		// sizes.
		tab.width = 190;
		tab.height = 261;
		return tab;
	}

	public static void addText(int id, String text, TextDrawingArea[] tda, int idx, int color, boolean center,
			boolean shadow) {
		RSInterface rsi = addInterface(id);
		rsi.type = 4;
		rsi.disabledMessage = text;
		rsi.textDrawingAreas = tda[idx];
		rsi.textColor = color;
		rsi.centerText = center;
		rsi.textShadow = shadow;
		// Height is the chosen font's line height, so the widget is one line tall and width stays
		// 0 unless a caller sets it; tda[idx] must exist or this throws.
		rsi.height = tda[idx].lineHeight;
	}

	/**
	 * A text button that turns hoverColor while hovered.
	 */
	public static void addHoverText(int id, String text, String tooltip, TextDrawingArea[] tda, int idx, int color,
			int hoverColor, boolean center, boolean shadow, int width) {
		addText(id, text, tda, idx, color, center, shadow);
		// addText has already stored the widget, so it is fetched back from the array to finish
		// it.
		RSInterface rsi = interfaceCache[id];
		rsi.atActionType = 1;
		rsi.tooltip = tooltip;
		rsi.hoverTextColor = hoverColor;
		rsi.width = width;
	}

	public static void addHoverText(int id, String text, String tooltip, TextDrawingArea[] tda, int idx, int color,
			boolean center, boolean shadow, int width, int height, int actionType, boolean centerVertical) {
		addText(id, text, tda, idx, color, center, shadow);
		RSInterface rsi = interfaceCache[id];
		rsi.atActionType = actionType;
		rsi.tooltip = tooltip;
		rsi.width = width;
		rsi.height = height;
		rsi.centerVertical = centerVertical;
	}

	/**
	 * A sprite button from the sprite cache (spriteId -1 for an invisible one) whose hover shows
	 * hoverId.
	 */
	public static void addHoverButton(int id, int spriteId, int width, int height, String tooltip, int contentType,
			int hoverId, int actionType) {
		RSInterface rsi = addInterface(id);
		rsi.type = 5;
		// A negative spriteId gives no sprite but keeps the given width and height, so the widget
		// still covers that area.
		rsi.disabledSprite = rsi.enabledSprite = spriteId < 0 ? null : Client.spriteCache.get(spriteId);
		rsi.width = width;
		rsi.height = height;
		rsi.tooltip = tooltip;
		rsi.contentType = contentType;
		rsi.hoverType = hoverId;
		rsi.atActionType = actionType;
	}

	/**
	 * The hover layer of addHoverButton: a mouse-over layer holding the sprite as widget imageId.
	 */
	public static void addHoveredButton(int id, int spriteId, int width, int height, int imageId) {
		RSInterface rsi = addInterface(id);
		rsi.isMouseoverTriggered = true;
		rsi.width = width;
		rsi.height = height;
		rsi.totalChildren(1);
		// The sprite widget imageId sits at the layer's origin.
		rsi.child(0, imageId, 0, 0);
		addSprite(imageId, spriteId);
		// These must follow addSprite, which creates a fresh widget at imageId sized from its
		// sprite; here it is resized to the layer instead.
		interfaceCache[imageId].width = width;
		interfaceCache[imageId].height = height;
	}

	public static void addSprite(int id, int spriteId) {
		RSInterface rsi = addInterface(id);
		rsi.type = 5;
		rsi.disabledSprite = rsi.enabledSprite = Client.spriteCache.get(spriteId);
		// A missing sprite leaves width and height at 0.
		if (rsi.disabledSprite != null) {
			rsi.width = rsi.disabledSprite.width;
			rsi.height = rsi.disabledSprite.height;
		}
	}

	/**
	 * A model widget showing the local player.
	 */
	public static void addChar(int id, int zoom) {
		RSInterface rsi = addInterface(id);
		rsi.type = 6;
		// Media type 3 draws the local player, so mediaID is left unset.
		rsi.defaultMediaType = 3;
		rsi.modelZoom = zoom;
		rsi.width = 136;
		rsi.height = 168;
		rsi.disabledAnimation = rsi.enabledAnimation = -1;
	}

	public static void addButton(int id, Sprite disabled, Sprite enabled, String tooltip, int width, int height) {
		RSInterface rsi = addInterface(id);
		rsi.type = 5;
		rsi.atActionType = 1;
		rsi.disabledSprite = disabled;
		rsi.enabledSprite = enabled;
		rsi.tooltip = tooltip;
		rsi.width = width;
		rsi.height = height;
	}

	public static void addRectangle(int id, int opacity, int color, boolean filled, int width, int height) {
		RSInterface rsi = addInterface(id);
		rsi.type = 3;
		rsi.opacity = opacity;
		// Rectangles keep their colour in textColor.
		rsi.textColor = color;
		rsi.filled = filled;
		rsi.width = width;
		rsi.height = height;
	}

	/**
	 * A filled box of one colour; the files pass false for the last argument only.
	 */
	public static void addColorBox(int id, int color, int width, int height, boolean unused) {
		// Opacity 0 makes the box fully opaque.
		addRectangle(id, 0, color, true, width, height);
	}

	/**
	 * An item container of columns x rows slots; the files pass 0 and 0 or 100 for the second and
	 * seventh arguments and false, true, true for the flags, and nothing reads them but the second
	 * flag, which lets items be dragged.
	 */
	public static void addItemContainer(int id, int unused, int columns, int rows, int padX, int padY, int unused2,
			boolean unusedFlag, boolean draggable, boolean unusedFlag2, String... actions) {
		addToItemGroup(id, columns, rows, padX, padY, true, actions);
		// Set after addToItemGroup, which creates a fresh widget at id and would replace the flag
		// if it came first.
		interfaceCache[id].aBoolean259 = draggable;
	}

	/**
	 * An item container of w x h slots with the given spacing and item options (null entries are
	 * none); the files' flag says whether options are offered, and every caller with none passes
	 * only null options.
	 */
	public static void addToItemGroup(int id, int w, int h, int x, int y, boolean actionsEnabled, String... actions) {
		RSInterface rsi = addInterface(id);
		rsi.type = 2;
		rsi.width = w;
		rsi.height = h;
		// Slots are allocated up front, all 0 for empty; a 4 by 7 container gets 28 entries in
		// each array.
		rsi.inv = new int[w * h];
		rsi.invStackSizes = new int[w * h];
		rsi.invSpritePadX = x;
		rsi.invSpritePadY = y;
		// With no options passed, varargs gives an empty array here, never null.
		rsi.actions = actions;
	}

	/**
	 * A bar filled to percent; the files pass false for both flags, and nothing reads them.
	 */
	public static void addProgressBar(int id, double percent, int width, int height, boolean unused,
			boolean unused2) {
		RSInterface rsi = addInterface(id);
		rsi.type = 9;
		rsi.progress = percent;
		rsi.width = width;
		rsi.height = height;
	}

	/**
	 * A tooltip box, shown while a hovered widget names it through hoverType.
	 */
	public static void addTooltipBox(int id, String text) {
		RSInterface rsi = addInterface(id);
		rsi.type = 8;
		// Only the text is set; width and height stay 0 here.
		rsi.disabledMessage = text;
	}

	/**
	 * Reads the interfaces that exist before the builders run: interfaces.json in the archive, an
	 * array of widgets whose keys are the field names. Sprite fields name a sprite cache id, and
	 * "font" picks one of fonts.
	 */
	public static void unpack(StreamLoader archive, TextDrawingArea[] fonts) {
		// Without interfaces.json the array is left as it was and only builder widgets will exist.
		byte[] data = archive.getFile("interfaces.json");
		if (data == null) {
			return;
		}
		// Sprite, Sprite[] and font fields are skipped because the JSON gives numbers for them,
		// not objects; they are filled by hand below.
		Gson gson = new GsonBuilder().addDeserializationExclusionStrategy(new ExclusionStrategy() {
			@Override
			public boolean shouldSkipField(FieldAttributes field) {
				return field.getDeclaredClass() == Sprite.class || field.getDeclaredClass() == TextDrawingArea.class
						|| field.getDeclaredClass() == Sprite[].class;
			}

			@Override
			public boolean shouldSkipClass(Class<?> type) {
				return false;
			}
		}).create();
		for (JsonElement element : gson.fromJson(new String(data, StandardCharsets.UTF_8), JsonArray.class)) {
			JsonObject json = element.getAsJsonObject();
			// Gson uses the no-argument constructor, so fields absent from the JSON keep their
			// initialisers, such as hoverType -1.
			RSInterface rsi = gson.fromJson(json, RSInterface.class);
			rsi.disabledSprite = sprite(json, "disabledSprite");
			rsi.enabledSprite = sprite(json, "enabledSprite");
			rsi.hoveredSprite = sprite(json, "hoveredSprite");
			// The raw ids are kept beside the Sprites, even where the sprite lookup returned null.
			rsi.disabledSpriteId = json.has("disabledSprite") ? json.get("disabledSprite").getAsInt() : -1;
			rsi.enabledSpriteId = json.has("enabledSprite") ? json.get("enabledSprite").getAsInt() : -1;
			// Without a font key the first font is used; an index outside fonts throws.
			rsi.textDrawingAreas = fonts[json.has("font") ? json.get("font").getAsInt() : 0];
			// Item containers listed without inv get empty slot arrays of width times height, the
			// same as addToItemGroup allocates.
			if (rsi.inv == null && rsi.type == 2) {
				rsi.inv = new int[rsi.width * rsi.height];
				rsi.invStackSizes = new int[rsi.width * rsi.height];
			}
			// Each widget lands at its own interfaceId from the JSON, so a later entry with the
			// same id replaces an earlier one.
			interfaceCache[rsi.interfaceId] = rsi;
		}
	}

	private static Sprite sprite(JsonObject json, String key) {
		// Ids are looked up in Client.spriteCache, so it must be filled before unpack; an absent
		// key gives null.
		return json.has(key) ? Client.spriteCache.get(json.get(key).getAsInt()) : null;
	}
}
