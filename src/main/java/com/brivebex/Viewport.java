/*
 * Renders the scene from a camera that draw places each frame, ZOOM units from the player along
 * the pitch. project turns scene points into view and screen coordinates in shared slot arrays,
 * which the tile, particle and overhead code read right after each call, so the order of project
 * calls matters. Floor tiles within TILE_RANGE are drawn row by row, and renderables are sorted by
 * depth. The overhead pass also picks the hovered name by screen position. drawMinimap works on
 * its own, mapping 128 scene units to 4 pixels.
 */
package com.brivebex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.brivebex.entity.dummy.CombatDummyModels;
import com.brivebex.graphics.particles.ParticleRenderer;
import com.brivebex.ui.castlewars.CastleWarsMapAssets;
import com.brivebex.ui.cox.IceDemonThawBar;
import com.brivebex.ui.cox.OlmHandRegenBar;
import com.brivebex.ui.dungeoneering.DaemonheimMapScenes;
import com.brivebex.ui.dungeoneering.DaemonheimTerrain;
import com.brivebex.ui.hueycoatl.SeerChargeBar;
import com.brivebex.ui.minimap.MinimapHintArrow;
import com.brivebex.ui.toa.CrondisGrowthDisplay;
import com.brivebex.ui.tob.TheatreGhostAppearance;
import com.brivebex.ui.yama.OathplateProgressBar;

/**
 * Stands in for the engine's world: draws the scene into the game screen's viewport (512x334 at
 * 4, 4) from a camera behind the local player looking north, and the minimap, north up, 4 pixels
 * a tile. Tiles draw first, then objects and entities from the farthest in, then particles, then
 * what shows over the entities.
 */
public class Viewport {

	public static final int X = 4;
	public static final int Y = 4;
	public static final int WIDTH = 512;
	public static final int HEIGHT = 334;
	/**
	 * PITCH indexes the Rasterizer3D sine and cosine tables, as yaw does. ZOOM is the camera's
	 * distance from its target in scene units.
	 */
	private static final int PITCH = 240;
	private static final int ZOOM = 1700;
	/**
	 * Tiles are drawn this many tiles around the player in each direction, up to 49 x 49.
	 */
	private static final int TILE_RANGE = 24;
	/**
	 * Height treated as an entity's top. The camera aims at half of it above the player's ground,
	 * and overheads are projected at it.
	 */
	private static final int ENTITY_HEIGHT = 200;

	private final World world;
	/**
	 * The hovered NPC's name, or object's name and actions, as last drawn; null for none.
	 */
	String hoverText;
	int cameraX;
	int cameraY;
	int cameraZ;
	/**
	 * Fixed at 0, so every yaw rotation uses the table values at index 0. The minimap hint arrow
	 * is given this yaw as well.
	 */
	final int yaw = 0;
	private final int sinYaw = Rasterizer3D.SINE[yaw];
	private final int cosYaw = Rasterizer3D.COSINE[yaw];
	private final int sinPitch = Rasterizer3D.SINE[PITCH];
	private final int cosPitch = Rasterizer3D.COSINE[PITCH];
	/**
	 * Four slots, one per tile corner, holding view-space coordinates, screen coordinates and the
	 * unprojected scene x and z. project fills them and face reads them.
	 */
	private final int[] viewX = new int[4];
	private final int[] viewY = new int[4];
	private final int[] viewZ = new int[4];
	private final int[] screenX = new int[4];
	private final int[] screenY = new int[4];
	private final int[] rawX = new int[4];
	private final int[] rawZ = new int[4];

	Viewport(World world) {
		this.world = world;
	}

	/**
	 * Projects a scene point into slot i; false when it lies behind the near plane.
	 */
	private boolean project(int i, int x, int height, int z) {
		rawX[i] = x;
		rawZ[i] = z;
		x -= cameraX;
		height -= cameraY;
		z -= cameraZ;
		// Rotates by yaw about the vertical axis, then by pitch. Each >> 16 removes the tables'
		// fixed-point scale.
		int depth = z * cosYaw - x * sinYaw >> 16;
		viewX[i] = z * sinYaw + x * cosYaw >> 16;
		viewY[i] = height * cosPitch - depth * sinPitch >> 16;
		viewZ[i] = height * sinPitch + depth * cosPitch >> 16;
		// A point with view depth under 50 is rejected before the divide. Callers then skip the
		// whole tile, particle or overhead.
		if (viewZ[i] < 50) {
			return false;
		}
		// Perspective divide about the viewport centre that draw sets.
		screenX[i] = Rasterizer3D.originViewX + viewX[i] * Rasterizer3D.focalLength() / viewZ[i];
		screenY[i] = Rasterizer3D.originViewY + viewY[i] * Rasterizer3D.focalLength() / viewZ[i];
		return true;
	}

	/**
	 * Projects the point at a height above the ground into slot 0.
	 */
	private boolean projectAbove(int x, int y, int height) {
		// Scene y is the north axis and vertical values grow downward, so the height above the
		// ground is subtracted from groundHeight.
		return project(0, x, world.scene.groundHeight(world.plane, x, y) - height, y);
	}

	/**
	 * Whether the mouse is over the entity just projected, and its top is lower on the screen (it
	 * stands nearer) than the one hovered so far.
	 */
	private boolean hovers(Client client, int hoveredY) {
		// The 50 x 90 pixel box hangs below the projected top point. Starting hoveredY at
		// Integer.MIN_VALUE lets the first match win.
		return client.mouseInRegion(screenX[0] - 25, screenY[0], screenX[0] + 25, screenY[0] + 90) && screenY[0] > hoveredY;
	}

	void draw(Client client) {
		Scene scene = world.scene;
		Player me = Client.localPlayer;
		if (scene == null || me == null) {
			return;
		}
		// The camera target is half an entity height above the ground under the player.
		int targetHeight = scene.groundHeight(world.plane, me.x, me.y) - ENTITY_HEIGHT / 2;
		// ZOOM splits into a horizontal distance from the target (cos pitch) and a rise above it
		// (sin pitch). Yaw then turns the horizontal part into x and z offsets.
		int horizontal = ZOOM * cosPitch >> 16;
		cameraX = me.x + (horizontal * sinYaw >> 16);
		cameraZ = me.y - (horizontal * cosYaw >> 16);
		cameraY = targetHeight - (ZOOM * sinPitch >> 16);
		// Sets the clip rectangle and centre that every later 2D and 3D draw this frame uses.
		Rasterizer2D.setDrawingArea(X, Y, X + WIDTH, Y + HEIGHT);
		Rasterizer3D.originViewX = X + WIDTH / 2;
		Rasterizer3D.originViewY = Y + HEIGHT / 2;

		// Particles are stepped and queued before any geometry, and ParticleRenderer.draw paints
		// them after the renderables. The step count from beginFrame advances every emitter.
		int steps = ParticleRenderer.beginFrame(true);
		for (World.Emitter emitter : world.emitters) {
			emitter.step(steps);
			for (int[] particle : emitter.particles) {
				// As particle[0] grows, the particle rises 6 height units per unit of it. Its
				// alpha, 230 * fade / LIFE, falls to 0 when particle[0] reaches LIFE. Its size is
				// 24 scene units scaled by perspective.
				int fade = World.Emitter.LIFE - particle[0];
				if (projectAbove(emitter.x + particle[1], emitter.y + particle[2], emitter.height + particle[0] * 6)) {
					ParticleRenderer.add(screenX[0], screenY[0], viewZ[0], 24 * Rasterizer3D.focalLength() / viewZ[0],
							emitter.colour, 230 * fade / World.Emitter.LIFE, emitter.mode);
				}
			}
		}
		// >> 7 turns scene units into tile coordinates, at 128 units a tile.
		drawTiles(scene, me.x >> 7, me.y >> 7);
		drawRenderables(scene);
		ParticleRenderer.draw();
		drawOverheads(client, me);
	}

	private void drawTiles(Scene scene, int centreX, int centreY) {
		int[][] heights = scene.heights[world.plane];
		// Rows run from north to south (descending y). With the camera behind the player to the
		// south, farther rows paint first and nearer ones over them.
		for (int y = Math.min(Scene.SIZE - 1, centreY + TILE_RANGE); y >= Math.max(0, centreY - TILE_RANGE); y--) {
			for (int x = Math.max(0, centreX - TILE_RANGE); x <= Math.min(Scene.SIZE - 1, centreX + TILE_RANGE); x++) {
				Tile tile = scene.tiles[world.plane][x][y];
				// A simple floor is drawn in preference when both are set.
				if (tile != null && tile.mySimpleTile != null) {
					drawSimple(tile.mySimpleTile, heights, x, y);
				} else if (tile != null && tile.myShapedTile != null) {
					drawShaped(tile.myShapedTile);
				}
			}
		}
	}

	private void drawSimple(SimpleTile tile, int[][] heights, int x, int y) {
		// The non-short-circuit | projects all four corners into slots 0–3 (SW, SE, NE, NW) even
		// after one fails. If any corner is behind the near plane, the tile is skipped.
		if (!project(0, x * 128, heights[x][y], y * 128) | !project(1, x * 128 + 128, heights[x + 1][y], y * 128)
				| !project(2, x * 128 + 128, heights[x + 1][y + 1], y * 128 + 128) | !project(3, x * 128, heights[x][y + 1], y * 128 + 128)) {
			return;
		}
		int[] colours = {tile.getSwColor(), tile.getSeColor(), tile.getNeColor(), tile.getNwColor()};
		// The quad splits along the SE–NW diagonal into NE–NW–SE and SW–SE–NW. A NE or SW colour
		// equal to Scene.HIDDEN leaves that half out.
		if (tile.getNeColor() != Scene.HIDDEN) {
			face(2, 3, 1, colours[2], colours[3], colours[1], tile.getTexture(), tile.daemonheimScale, tile.flat);
		}
		if (tile.getSwColor() != Scene.HIDDEN) {
			face(0, 1, 3, colours[0], colours[1], colours[3], tile.getTexture(), tile.daemonheimScale, tile.flat);
		}
		ParticleRenderer.paint(tile, heights, x, y, sinYaw, cosYaw, sinPitch, cosPitch);
	}

	private void drawShaped(ShapedTile tile) {
		for (int i = 0; i < 4; i++) {
			// A shaped tile's first four vertices fill the four slots, and its triangle indices
			// are read as slot numbers.
			if (!project(i, tile.origVertexX[i], tile.origVertexY[i], tile.origVertexZ[i])) {
				return;
			}
		}
		for (int face = 0; face < tile.triangleA.length; face++) {
			int texture = tile.triangleTexture == null ? -1 : tile.triangleTexture[face];
			// A face is drawn when it has a visible colour or a texture.
			if (tile.triangleHslA[face] != Scene.HIDDEN || texture >= 0) {
				face(tile.triangleA[face], tile.triangleB[face], tile.triangleC[face], tile.triangleHslA[face],
						tile.triangleHslB[face], tile.triangleHslC[face], texture, tile.daemonheimScales[face], false);
			}
		}
		ParticleRenderer.tile(tile, sinYaw, cosYaw, sinPitch, cosPitch);
	}

	/**
	 * A floor triangle of the projected corners a, b, c: Daemonheim-scaled textures through
	 * DaemonheimTerrain, other textures laid once over the tile (south-west corner, east, north).
	 */
	private void face(int a, int b, int c, int hslA, int hslB, int hslC, int texture, float scale, boolean flat) {
		if (texture >= 0 && scale > 0) {
			DaemonheimTerrain.draw(scale, texture, new int[] {viewX[a], viewX[b], viewX[c]}, new int[] {viewY[a], viewY[b], viewY[c]},
					new int[] {viewZ[a], viewZ[b], viewZ[c]}, new int[] {screenX[a], screenX[b], screenX[c]},
					new int[] {screenY[a], screenY[b], screenY[c]}, new int[] {hslA, hslB, hslC},
					new int[] {rawX[a], rawX[b], rawX[c]}, new int[] {rawZ[a], rawZ[b], rawZ[c]});
		} else if (texture >= 0) {
			// The texture mapping always comes from slots 0, 1 and 3, not from a, b, c, so both
			// triangles of a tile share one mapping.
			Rasterizer3D.drawTexturedTriangle(screenY[a], screenY[b], screenY[c], screenX[a], screenX[b], screenX[c], 128, 128, 128,
					viewX[0], viewX[1], viewX[3], viewY[0], viewY[1], viewY[3], viewZ[0], viewZ[1], viewZ[3], texture);
		} else if (flat) {
			// Flat tiles use only the first corner's colour, looked up from its low 16 HSL bits.
			Rasterizer3D.drawFlatTriangle(screenY[a], screenY[b], screenY[c], screenX[a], screenX[b], screenX[c], Rasterizer3D.hslToRgb[hslA & 0xffff]);
		} else {
			Rasterizer3D.drawShadedTriangle(screenY[a], screenY[b], screenY[c], screenX[a], screenX[b], screenX[c], hslA, hslB, hslC);
		}
	}

	/**
	 * Objects on the plane, NPCs and the local player, the farthest first.
	 */
	private void drawRenderables(Scene scene) {
		List<Object> renderables = new ArrayList<>();
		for (SceneObject object : scene.objects) {
			if (object.plane == world.plane) {
				renderables.add(object);
			}
		}
		renderables.addAll(world.npcs.values());
		renderables.add(Client.localPlayer);
		// Sorting by descending view depth draws the farthest first, so nearer ones paint over it.
		renderables.sort(Comparator.comparingInt(this::depth).reversed());
		for (Object renderable : renderables) {
			if (renderable instanceof SceneObject) {
				drawObject((SceneObject) renderable);
			} else {
				drawEntity((Entity) renderable);
			}
		}
	}

	private int depth(Object renderable) {
		// Entities hold scene units already. Objects hold tile coordinates, so *128 + 64 puts them
		// at the tile centre.
		int x = renderable instanceof Entity ? ((Entity) renderable).x : ((SceneObject) renderable).x * 128 + 64;
		int y = renderable instanceof Entity ? ((Entity) renderable).y : ((SceneObject) renderable).y * 128 + 64;
		return (y - cameraZ) * cosYaw - (x - cameraX) * sinYaw >> 16;
	}

	private void render(Model model, int orientation, int x, int y, int height) {
		// Positions are made relative to the camera, with the height taken from the ground under
		// (x, y) minus the given lift.
		model.renderAtPoint(orientation, sinPitch, cosPitch, sinYaw, cosYaw, x - cameraX,
				world.scene.groundHeight(world.plane, x, y) - height - cameraY, y - cameraZ);
	}

	private void drawObject(SceneObject object) {
		ObjectDefinition base = ObjectDefinition.forID(object.id);
		// The models come from the transformed definition, and the animation from the base one.
		ObjectDefinition definition = base == null ? null : base.transform();
		if (definition == null || definition.modelIds == null) {
			return;
		}
		Animation animation = Animation.forID(base.animation);
		for (int modelId : definition.modelIds) {
			Model model = Model.getModel(modelId);
			// A new Model is built from the cached one and animated, but only while object.frame
			// is below the animation's frame count.
			if (model != null && animation != null && object.frame < animation.frameCount) {
				model = new Model(true, false, false, model);
				model.animate(animation.primaryFrames[object.frame]);
			}
			if (model != null) {
				render(model, object.rotation * 512, object.x * 128 + 64, object.y * 128 + 64, 0);
			}
		}
	}

	/**
	 * An entity's models in its animation frame, looking like a ghost in the Theatre's ghost
	 * stance and swaying after hits when it is a combat dummy; then its spot graphic.
	 */
	private void drawEntity(Entity entity) {
		List<Model> parts = new ArrayList<>();
		boolean dummy = false;
		if (entity instanceof Npc) {
			NpcDefinition definition = ((Npc) entity).definition;
			// A missing definition or model list gives no parts. Null models from getModel are
			// skipped below.
			for (int id : definition == null || definition.modelIds == null ? new int[0] : definition.modelIds) {
				parts.add(Model.getModel(id));
			}
			dummy = definition != null && CombatDummyModels.isDummy(definition.npcId);
		} else {
			parts.addAll(((Player) entity).models());
		}
		int frame = entity.frameId();
		boolean ghost = entity.standAnimation == TheatreGhostAppearance.STANCE;
		for (Model part : parts) {
			if (part == null) {
				continue;
			}
			// Each part is built into a new Model before animating, with the two flags set only
			// for the ghost stance.
			Model model = new Model(true, ghost, ghost, part);
			if (frame != -1) {
				model.animate(frame);
			}
			if (ghost) {
				TheatreGhostAppearance.apply(model);
			}
			if (dummy) {
				// react may return a different model, and that one is rendered.
				model = CombatDummyModels.react(model, Client.tick, entity.hitsCycle);
			}
			render(model, entity.orientation, entity.x, entity.y, 0);
		}
		// A negative graphicId means none. The spot graphic renders at the entity's position,
		// raised by graphicHeight, with orientation 0.
		Graphic graphic = entity.graphicId < 0 ? null : Graphic.graphics[entity.graphicId];
		Model model = graphic == null ? null : graphic.getModel(entity.graphicFrame);
		if (model != null) {
			render(model, 0, entity.x, entity.y, entity.graphicHeight);
		}
	}

	/**
	 * Hits, head icons and bars over the NPCs, the player's skull and prayer icons, the hint
	 * arrow, the oathplate bars and the name of the nearest NPC, or the name and actions of the
	 * nearest object, under the mouse.
	 */
	private void drawOverheads(Client client, Player me) {
		// Fetched once and used for both the NPC hint and the tile hint.
		Sprite arrow = Client.spriteCache.get(World.HINT_SPRITE);
		String hovered = null;
		int hoveredY = Integer.MIN_VALUE;
		for (Map.Entry<Integer, Npc> entry : world.npcs.entrySet()) {
			Npc npc = entry.getValue();
			if (!projectAbove(npc.x, npc.y, ENTITY_HEIGHT)) {
				continue;
			}
			int x = screenX[0], y = screenY[0];
			// At most one special bar per NPC, chosen by npc.bar and drawn 8 pixels above the
			// projected top.
			if (npc.bar == World.BAR_THAW) {
				IceDemonThawBar.draw(x, y - 8, npc.barValue, npc.barMax);
			} else if (npc.bar == World.BAR_OLM) {
				OlmHandRegenBar.draw(x, y - 8, npc.barValue, npc.barMax);
			} else if (npc.bar == World.BAR_SEER) {
				SeerChargeBar.draw(x, y - 8, npc.barValue, npc.barMax);
			} else if (npc.bar == World.BAR_CRONDIS) {
				CrondisGrowthDisplay.drawOverhead(x, y - 8, npc.barValue, npc.barMax);
			}
			// drawAbove returns the new top, so the hint arrow stacks over the head icon, or over
			// the top itself when there is no icon.
			y = drawAbove(npc.headIcon, x, y - 10);
			if (world.hintType == 1 && world.hintNpc == entry.getKey()) {
				drawAbove(arrow, x, y);
			}
			// Each hit slot whose cycle is still ahead of Client.tick shows as a red box with its
			// damage, shifted 6 pixels right and down per slot.
			for (int i = 0; i < npc.hitsCycle.length; i++) {
				if (npc.hitsCycle[i] > Client.tick) {
					Rasterizer2D.fillRectangle(x - 9 + i * 6, y + 40 + i * 6, 19, 15, 0xaa0000);
					client.smallFont.drawCenteredText(0xffffff, x + i * 6, Integer.toString(npc.hitDamage[i]), y + 52 + i * 6, true);
				}
			}
			if (hovers(client, hoveredY)) {
				hovered = npc.getName();
				hoveredY = screenY[0];
			}
		}
		// Objects share hoveredY with the NPCs, so an object lower on the screen replaces an NPC's
		// name.
		for (SceneObject object : world.scene.objects) {
			ObjectDefinition base = ObjectDefinition.forID(object.id);
			ObjectDefinition definition = base == null ? null : base.transform();
			if (object.plane != world.plane || definition == null || definition.name == null
					|| !projectAbove(object.x * 128 + 64, object.y * 128 + 64, ENTITY_HEIGHT)) {
				continue;
			}
			if (hovers(client, hoveredY)) {
				String actions = "";
				for (String action : definition.interactions == null ? new String[0] : definition.interactions) {
					// Null actions are left out. With actions Open, null and Close this builds " /
					// Open / Close", and substring(2) below gives "Door: Open / Close".
					actions += action == null ? "" : " / " + action;
				}
				hovered = definition.name + (actions.isEmpty() ? "" : ":" + actions.substring(2));
				hoveredY = screenY[0];
			}
		}
		hoverText = hovered;
		if (hovered != null) {
			client.boldText.drawText(true, X + 4, 0xffff00, hovered, Y + 14);
		}
		if (projectAbove(me.x, me.y, ENTITY_HEIGHT)) {
			// The prayer icon sits 4 pixels above the top point, and the skull sits above the
			// prayer icon.
			drawAbove(me.skullIcon, screenX[0], drawAbove(me.prayerIcon, screenX[0], screenY[0] - 4));
		}
		// hintType 2 marks a tile, while 1 marks an NPC and is handled in the NPC loop.
		if (world.hintType == 2 && projectAbove(world.hintX * 128 + 64, world.hintY * 128 + 64, 0)) {
			drawAbove(arrow, screenX[0], screenY[0]);
		}
		for (OathplateProgressBar bar : OathplateProgressBar.BARS) {
			if (bar.visible(Client.tick, world.plane)
					&& projectAbove((bar.x() - world.baseX()) * 128 + 64, (bar.y() - world.baseY()) * 128 + 64, 0)) {
				bar.draw(screenX[0], screenY[0]);
			}
		}
	}

	/**
	 * Draws the sprite centred over (x, bottom); returns the top it reached.
	 */
	private static int drawAbove(Sprite sprite, int x, int bottom) {
		if (sprite == null) {
			return bottom;
		}
		sprite.drawSprite(x - sprite.width / 2, bottom - sprite.height);
		// The 2-pixel gap keeps stacked icons apart.
		return bottom - sprite.height - 2;
	}

	/**
	 * The minimap around the player within the circle (cx, cy, radius): tiles, map icons, the
	 * Castle Wars bridge, NPC dots, the player and the hint arrow.
	 */
	void drawMinimap(int cx, int cy, int radius) {
		Scene scene = world.scene;
		Player me = Client.localPlayer;
		if (scene == null || me == null || !scene.loaded) {
			return;
		}
		// Each tile is 4 pixels, so radius/4 + 1 tiles around the player cover the circle. For
		// example, radius 72 covers 19 tiles each way.
		int range = radius / 4 + 1;
		for (int x = Math.max(0, (me.x >> 7) - range); x <= Math.min(Scene.SIZE - 1, (me.x >> 7) + range); x++) {
			for (int y = Math.max(0, (me.y >> 7) - range); y <= Math.min(Scene.SIZE - 1, (me.y >> 7) + range); y++) {
				Tile tile = scene.tiles[world.plane][x][y];
				int rgb = tile.mySimpleTile != null ? tile.mySimpleTile.getRGB() : tile.myShapedTile != null ? tile.myShapedTile.rgb : 0;
				if (rgb != 0) {
					// The tile's north edge (y*128 + 128) maps to its top pixel row, because
					// larger y goes up the map.
					dot(cx, cy, radius, mapX(cx, x * 128), mapY(cy, y * 128 + 128), 4, 4, rgb);
				}
			}
		}
		for (SceneObject object : scene.objects) {
			int x = mapX(cx, object.x * 128 + 64), y = mapY(cy, object.y * 128 + 64);
			// Icons stay 6 pixels inside the circle's edge and are centred on the object's tile.
			if (object.plane == world.plane && DaemonheimMapScenes.has(object.id) && inside(cx, cy, radius - 6, x, y)) {
				Sprite icon = DaemonheimMapScenes.get(object.id);
				icon.drawSprite(x - icon.width / 2, y - icon.height / 2);
			}
		}
		// A fixed world tile is made relative to the scene by subtracting its base. It is drawn
		// only on plane 1, inside the loaded scene and at least 12 pixels inside the circle.
		int bridgeX = 2400 - scene.baseX, bridgeY = 3102 - scene.baseY;
		if (scene.castleWarsAssets && world.plane == 1 && bridgeX >= 0 && bridgeX < Scene.SIZE && bridgeY >= 0 && bridgeY < Scene.SIZE) {
			int x = mapX(cx, bridgeX * 128), y = mapY(cy, bridgeY * 128 + 128);
			if (inside(cx, cy, radius - 12, x, y)) {
				CastleWarsMapAssets.bridgeMinimap().drawSprite(x, y);
			}
		}
		for (Npc npc : world.npcs.values()) {
			// A 3x3 dot centred on each NPC. The player's white dot sits at the centre.
			dot(cx, cy, radius, mapX(cx, npc.x) - 1, mapY(cy, npc.y) - 1, 3, 3, 0xffff00);
		}
		dot(cx, cy, radius, cx - 1, cy - 1, 3, 3, 0xffffff);
		int targetX = world.hintX * 128 + 64, targetY = world.hintY * 128 + 64;
		// An NPC hint whose NPC is no longer present draws no arrow, while a tile hint always
		// draws one.
		Npc target = world.hintType == 1 ? world.npcs.get(world.hintNpc) : null;
		if (target != null || world.hintType == 2) {
			MinimapHintArrow.draw(Client.spriteCache.get(World.HINT_SPRITE), (target != null ? target.x : targetX) - me.x,
					(target != null ? target.y : targetY) - me.y, yaw, WIDTH, false, false);
		}
	}

	private static int mapX(int cx, int x) {
		// 128 scene units is one tile, which is 4 pixels, so 256 units east is 8 pixels right.
		return cx + ((x - Client.localPlayer.x) * 4 >> 7);
	}

	private static int mapY(int cy, int y) {
		// Subtracting puts north up: larger y moves the point up the map.
		return cy - ((y - Client.localPlayer.y) * 4 >> 7);
	}

	private static boolean inside(int cx, int cy, int radius, int x, int y) {
		// Points on the rim count as inside.
		return (x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius;
	}

	private static void dot(int cx, int cy, int radius, int x, int y, int width, int height, int rgb) {
		for (int py = y; py < y + height; py++) {
			for (int px = x; px < x + width; px++) {
				// Each pixel is tested against the circle, so dots at the rim are cut off partly.
				if (inside(cx, cy, radius, px, py)) {
					Rasterizer2D.fillRectangle(px, py, 1, 1, rgb);
				}
			}
		}
	}
}
