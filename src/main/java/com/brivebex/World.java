/*
 * Keeps the client-side world state that the server's world messages build: the current Scene, the
 * local player's position and looks, NPCs keyed by server index, particle emitters and the hint
 * arrow. handle reads one message from the buffer and changes that state, turning world tiles into
 * scene tiles by subtracting the scene's base. cycle then advances the state once per game cycle:
 * it fetches the region map, steps entities and their spot graphics, and loops object animations.
 * A region message has to come before any positions, because positions sent earlier are taken
 * against a base of 0.
 */
package com.brivebex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import com.brivebex.ui.dungeoneering.DaemonheimScenerySound;
import com.brivebex.ui.overhead.SkullIcons;
import com.brivebex.ui.prayer.PrayerHeadIcon;
import com.brivebex.ui.toa.akkha.AkkhaPresentation;
import com.brivebex.ui.toa.het.HetLightEffects;
import com.brivebex.ui.yama.OathplateProgressBar;
import com.brivebex.ui.yama.YamaPresentation;
import com.brivebex.ui.yama.YamaSpotEffects;

/**
 * Stands in for the engine's world: the region, NPCs, the local player, spot graphics, particle
 * emitters, overhead bars and the hint arrow, as the server's world messages (50-79) set them;
 * Viewport draws them. Positions in messages are world tiles.
 */
public class World {

	public static final int BAR_THAW = 0;
	public static final int BAR_OLM = 1;
	public static final int BAR_SEER = 2;
	public static final int BAR_CRONDIS = 3;
	/**
	 * Cache sprites: the hint arrow, the prayer glow, prayer head icons 0-7 from 90010 and the two
	 * skull icons without native frames from 90020.
	 */
	static final int HINT_SPRITE = 90000;
	static final int GLOW_SPRITE = 90001;
	static final int PRAYER_SPRITES = 90010;
	static final int SKULL_SPRITES = 90020;

	Scene scene;
	/**
	 * Set once the region's map has been asked for, so cycle requests it only once per region; the
	 * region message clears it.
	 */
	private boolean regionRequested;
	/**
	 * The height level from the position message.
	 */
	int plane;
	/**
	 * Keyed by the server's NPC index and kept in insertion order, so cycle steps NPCs in spawn
	 * order; a spawn that reuses an index replaces the old NPC but keeps its place in that order.
	 */
	final Map<Integer, Npc> npcs = new LinkedHashMap<>();
	final List<Emitter> emitters = new ArrayList<>();
	/**
	 * 0 none, 1 over an NPC (hintNpc), 2 over a tile (hintX, hintY in the scene).
	 */
	int hintType;
	int hintNpc;
	int hintX;
	int hintY;
	final Viewport viewport = new Viewport(this);

	void login(String name) {
		Client.localPlayer = new Player(name);
	}

	/**
	 * Clearing hintType removes the arrow but leaves hintNpc, hintX and hintY as they were.
	 */
	void logout() {
		Client.localPlayer = null;
		scene = null;
		npcs.clear();
		emitters.clear();
		hintType = 0;
	}

	/**
	 * The region, player, NPC, graphic, hint arrow, particle and bar messages.
	 */
	void handle(int opcode, Buffer buffer) {
		Player me = Client.localPlayer;
		switch (opcode) {
			// NPCs and emitters hold scene coordinates against the old base, so a new region drops
			// them, and the map request flag is reset for cycle.
			case 50: {
				scene = new Scene(buffer.readUnsignedShort(), buffer.readUnsignedByte() == 1);
				regionRequested = false;
				emitters.clear();
				npcs.clear();
				break;
			}
			case 51:
				// World tile minus base gives the scene tile: with a base of 3200, world x 3205
				// becomes 5.
				me.place(buffer.readUnsignedShort() - baseX(), buffer.readUnsignedShort() - baseY());
				plane = buffer.readUnsignedByte();
				break;
			case 52:
				me.gender = buffer.readUnsignedByte();
				me.standAnimation = buffer.readShort();
				// The count byte sizes the array, so there are at most 255 items; a count of 0
				// leaves an empty array.
				me.wornItems = new int[buffer.readUnsignedByte()];
				for (int i = 0; i < me.wornItems.length; i++) {
					me.wornItems[i] = buffer.readUnsignedShort();
				}
				break;
			case 53: {
				int level = buffer.readSignedByte(), mode = buffer.readSignedByte();
				boolean aliases = buffer.readUnsignedByte() == 1;
				// The two fallback sprites go to SkullIcons.select; a negative level clears the
				// skull without calling it.
				Sprite[] fallback = {Client.spriteCache.get(SKULL_SPRITES), Client.spriteCache.get(SKULL_SPRITES + 1)};
				me.skullIcon = level < 0 ? null : SkullIcons.select(level, mode, aliases, fallback);
				break;
			}
			case 54: {
				int icon = buffer.readSignedByte();
				boolean glow = buffer.readUnsignedByte() == 1;
				// A negative icon gives no base sprite; otherwise icon 3, for example, reads
				// sprite 90013.
				Sprite base = icon < 0 ? null : Client.spriteCache.get(PRAYER_SPRITES + icon);
				me.prayerIcon = glow ? PrayerHeadIcon.withGlow(base, Client.spriteCache.get(GLOW_SPRITE)) : base;
				break;
			}
			case 55:
				animate(me, buffer.readShort());
				break;
			case 56:
				spawnGraphic(me, buffer.readShort(), buffer.readUnsignedShort());
				break;
			case 57: {
				// The fields are index, NPC id, then x and y; an index already in use is
				// overwritten.
				int index = buffer.readUnsignedShort();
				Npc npc = new Npc(NpcDefinition.forID(buffer.readUnsignedShort()));
				npc.place(buffer.readUnsignedShort() - baseX(), buffer.readUnsignedShort() - baseY());
				npcs.put(index, npc);
				break;
			}
			case 58: {
				// As in the other NPC messages, every field is read before the null check, so a
				// message for an unknown index still consumes its bytes.
				Npc npc = npcs.get(buffer.readUnsignedShort());
				int x = buffer.readUnsignedShort() - baseX(), y = buffer.readUnsignedShort() - baseY();
				if (npc != null) {
					// Destinations are kept in fine units, 128 per tile, at the tile's centre:
					// scene tile 5 becomes 5 * 128 + 64 = 704.
					npc.destX = x * 128 + 64;
					npc.destY = y * 128 + 64;
				}
				break;
			}
			case 59: {
				Npc npc = npcs.get(buffer.readUnsignedShort());
				int animation = buffer.readShort();
				if (npc != null) {
					animate(npc, animation);
				}
				break;
			}
			case 60: {
				Npc npc = npcs.get(buffer.readUnsignedShort());
				int id = buffer.readShort(), height = buffer.readUnsignedShort();
				if (npc != null) {
					spawnGraphic(npc, id, height);
				}
				break;
			}
			case 61: {
				Npc npc = npcs.get(buffer.readUnsignedShort());
				int damage = buffer.readUnsignedShort();
				if (npc != null) {
					npc.hit(damage);
				}
				break;
			}
			case 62: {
				Npc npc = npcs.get(buffer.readUnsignedShort());
				int slot = buffer.readSignedByte();
				if (npc != null) {
					npc.headIcon = headIcon(npc, slot);
				}
				break;
			}
			case 63:
				npcs.remove(buffer.readUnsignedShort());
				break;
			case 64:
				// Only types 1 and 2 carry more data; any other value just sets hintType.
				hintType = buffer.readUnsignedByte();
				if (hintType == 1) {
					hintNpc = buffer.readUnsignedShort();
				} else if (hintType == 2) {
					hintX = buffer.readUnsignedShort() - baseX();
					hintY = buffer.readUnsignedShort() - baseY();
				}
				break;
			case 65: {
				int x = buffer.readShort();
				// A negative x means clear: no further fields follow, and every emitter is
				// removed.
				if (x < 0) {
					emitters.clear();
					break;
				}
				// The source sits at the tile's centre in fine units; the fields after it are
				// height, colour as a full int, and mode, read in that order.
				emitters.add(new Emitter((x - baseX()) * 128 + 64, (buffer.readUnsignedShort() - baseY()) * 128 + 64,
						buffer.readUnsignedShort(), buffer.readInt(), buffer.readUnsignedByte()));
				break;
			}
			case 66: {
				Npc npc = npcs.get(buffer.readUnsignedShort());
				// The bar kind is a signed byte; value and max are stored as sent.
				int bar = buffer.readSignedByte(), value = buffer.readUnsignedShort(), max = buffer.readUnsignedShort();
				if (npc != null) {
					npc.bar = bar;
					npc.barValue = value;
					npc.barMax = max;
				}
				break;
			}
			case 67:
				OathplateProgressBar.update(buffer.readString());
				break;
			default:
				// An unknown opcode is only logged; none of its payload is read.
				System.err.println("Unknown world message " + opcode);
				break;
		}
	}

	int baseX() {
		// With no scene the base is 0, so coordinates pass through unchanged.
		return scene == null ? 0 : scene.baseX;
	}

	int baseY() {
		return scene == null ? 0 : scene.baseY;
	}

	/**
	 * An NPC's head icon in a slot: Yama's and Akkha's own, else the prayer icon of that slot.
	 */
	private static Sprite headIcon(Npc npc, int slot) {
		if (slot < 0) {
			return null;
		}
		// An NPC without a definition looks up id -1 in the Yama and Akkha tables.
		long id = npc.definition == null ? -1 : npc.definition.npcId;
		Sprite sprite = YamaPresentation.prayer(id, slot);
		if (sprite == null) {
			sprite = AkkhaPresentation.prayer(id, slot);
		}
		// Slot 2 with neither boss sprite reads sprite 90012.
		return sprite != null ? sprite : Client.spriteCache.get(PRAYER_SPRITES + slot);
	}

	private static void animate(Entity entity, int animation) {
		// Frame and timer restart at 0, so a repeated animation plays again from its start.
		entity.animation = animation;
		entity.animationFrame = 0;
		entity.animationTimer = 0;
	}

	/**
	 * Starts a spot graphic on an entity, at the height Het's light effects ask for in this region.
	 */
	void spawnGraphic(Entity entity, int id, int height) {
		entity.graphicId = id;
		// HetLightEffects.height decides the stored height from the id, the sent height and the
		// region id, which is -1 when there is no scene.
		entity.graphicHeight = HetLightEffects.height(id, height, scene == null ? -1 : scene.regionId);
		entity.graphicFrame = 0;
		entity.graphicFrameCycle = 0;
		Animation animation = graphicAnimation(entity);
		// Frame 0's sound plays here because stepGraphic only sounds the frames it advances to;
		// Yama's graphics are left to YamaSpotEffects.
		if (animation != null && !YamaSpotEffects.handles(id)) {
			animation.playFrameSound(0);
		}
	}

	private static Animation graphicAnimation(Entity entity) {
		// Ids outside the table, or empty entries, give no animation, and stepGraphic takes that
		// as the graphic being over.
		Graphic graphic = entity.graphicId < 0 || entity.graphicId >= Graphic.graphics.length ? null : Graphic.graphics[entity.graphicId];
		return graphic == null ? null : Animation.forID(graphic.animationId);
	}

	/**
	 * One cycle: the region's map once it is in the cache, then the entities, their graphics and
	 * the animated objects.
	 */
	void cycle() {
		// Until the scene reports loaded, each cycle looks for the map file in index 4; while it
		// is absent it is requested once through loadData and looked for again on later cycles.
		if (scene != null && !scene.loaded) {
			byte[] map = Client.instance.getIndex(4).getFile(scene.regionId);
			if (map != null) {
				scene.load(map);
			} else if (!regionRequested) {
				regionRequested = true;
				Client.instance.loadData(3, scene.regionId);
			}
		}
		for (Npc npc : npcs.values()) {
			npc.step();
			YamaPresentation.resetSeatedFacing(npc);
			stepGraphic(npc);
		}
		if (Client.localPlayer != null) {
			Client.localPlayer.step();
			stepGraphic(Client.localPlayer);
		}
		// Without a scene an empty list is iterated, so no objects are stepped.
		for (SceneObject object : scene == null ? List.<SceneObject>of() : scene.objects) {
			stepObject(object);
		}
	}

	/**
	 * Yama's graphics step through YamaSpotEffects; the others a frame when its cycles are up,
	 * playing each frame's sound once, and end after the last frame.
	 */
	static void stepGraphic(Entity entity) {
		if (entity.graphicId < 0) {
			return;
		}
		Animation animation = graphicAnimation(entity);
		if (animation == null) {
			entity.graphicId = -1;
		} else if (YamaSpotEffects.handles(entity.graphicId)) {
			YamaSpotEffects.advance(entity, animation);
		} else if (++entity.graphicFrameCycle > animation.duration(entity.graphicFrame)) {
			entity.graphicFrameCycle = 0;
			if (++entity.graphicFrame >= animation.frameCount) {
				// Stepping past the last frame ends the graphic by setting graphicId to -1.
				entity.graphicId = -1;
			} else {
				animation.playFrameSound(entity.graphicFrame);
			}
		}
	}

	/**
	 * Loops an object's animation; each frame it reaches may sound (Daemonheim scenery).
	 */
	private static void stepObject(SceneObject object) {
		ObjectDefinition definition = ObjectDefinition.forID(object.id);
		Animation animation = definition == null ? null : Animation.forID(definition.animation);
		// A frameCount of 0 returns before the modulo below, which would otherwise divide by zero.
		if (animation == null || animation.frameCount == 0 || ++object.frameTimer <= animation.duration(object.frame)) {
			return;
		}
		object.frameTimer = 0;
		// Wrapping makes the animation loop forever: with 3 frames, frame 2 goes to 0.
		object.frame = (object.frame + 1) % animation.frameCount;
		DaemonheimScenerySound.frame(object.id, object.frame, object.x, object.y, object.plane);
	}

	/**
	 * A particle source: each 20 ms step it lets out a particle that rises and fades for 30 steps.
	 */
	static final class Emitter {

		static final int LIFE = 30;
		final int x;
		final int y;
		final int height;
		final int colour;
		final int mode;
		/**
		 * Each live particle's age and drift (x, y) from the source.
		 */
		final List<int[]> particles = new ArrayList<>();

		Emitter(int x, int y, int height, int colour, int mode) {
			this.x = x;
			this.y = y;
			this.height = height;
			this.colour = colour;
			this.mode = mode;
		}

		/**
		 * Each step ages every particle, drops those that reach LIFE, then adds one at age 0;
		 * after 30 or more steps the list settles at 30 particles, aged 0 to 29.
		 */
		void step(int steps) {
			for (int i = 0; i < steps; i++) {
				for (Iterator<int[]> it = particles.iterator(); it.hasNext(); ) {
					int[] particle = it.next();
					if (++particle[0] >= LIFE) {
						it.remove();
					}
				}
				ThreadLocalRandom random = ThreadLocalRandom.current();
				// Drift is drawn from -24 to 24 inclusive, since nextInt's upper bound is
				// exclusive.
				particles.add(new int[] {0, random.nextInt(-24, 25), random.nextInt(-24, 25)});
			}
		}
	}
}
