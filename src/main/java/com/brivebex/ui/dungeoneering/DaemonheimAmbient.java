/*
 * Plays looping positional ambience for configured scenery objects while the local player is
 * inside one fixed world-coordinate box. tick runs every tenth client tick, scans the tiles around
 * the player and passes each object to updateObjectAmbience, which opens or re-levels a looping
 * clip for that object and schedules random one-shot variants. activeSounds carries clip and timer
 * state between passes. Any entry not refreshed in the current pass has its clip closed and is
 * removed. Logging out, muting area sound or leaving the box stops every clip.
 */
package com.brivebex.ui.dungeoneering;

import com.brivebex.AudioPlayer;
import com.brivebex.Buffer;
import com.brivebex.Client;
import com.brivebex.Sounds;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

import net.runelite.api.GameObject;
import net.runelite.api.Tile;
import net.runelite.api.TileObject;
import net.runelite.rs.api.RSTile;

/** Client-local Daemonheim ambience. */
public final class DaemonheimAmbient {

    /**
     * Keyed by object id; objects without an entry make no sound.
     */
    static final Map<Integer, AmbientConfig> objectConfigs = new HashMap<>();
    /**
     * Keyed by the packed id-and-position key; each entry owns an open clip that must be closed
     * when the entry is removed.
     */
    static final Map<Long, AmbientState> activeSounds;

    static {
        objectConfigs.put(58697, new AmbientConfig(29304, 20, 0, 0, new int[0]));
        objectConfigs.put(58698, new AmbientConfig(29289, 20, 0, 0, new int[0]));
        objectConfigs.put(58699, new AmbientConfig(29290, 20, 0, 0, new int[0]));
        objectConfigs.put(58700, new AmbientConfig(29291, 20, 0, 0, new int[0]));
        objectConfigs.put(58701, new AmbientConfig(29295, 20, 0, 0, new int[0]));
        objectConfigs.put(58702, new AmbientConfig(29296, 20, 0, 0, new int[0]));
        objectConfigs.put(58703, new AmbientConfig(29298, 20, 0, 0, new int[0]));
        objectConfigs.put(58704, new AmbientConfig(29299, 20, 0, 0, new int[0]));
        objectConfigs.put(58705, new AmbientConfig(29292, 20, 0, 0, new int[0]));
        objectConfigs.put(58706, new AmbientConfig(29293, 20, 0, 0, new int[0]));
        objectConfigs.put(58707, new AmbientConfig(29288, 20, 0, 0, new int[0]));
        objectConfigs.put(58708, new AmbientConfig(29285, 20, 0, 0, new int[0]));
        objectConfigs.put(58709, new AmbientConfig(29286, 20, 0, 0, new int[0]));
        objectConfigs.put(58710, new AmbientConfig(29287, 20, 0, 0, new int[0]));
        objectConfigs.put(58711, new AmbientConfig(29303, 20, 250, 500, new int[] {
            29292, 29293, 29294, 29282, 29284, 29295, 29296, 29283, 29300, 29281, 29301
        }));
        objectConfigs.put(58712, new AmbientConfig(29297, 25, 400, 400, new int[] {
            29304, 29305, 29306, 29307
        }));
        objectConfigs.put(58717, new AmbientConfig(29308, 14, 0, 0, new int[0]));
        objectConfigs.put(58839, new AmbientConfig(29310, 7, 0, 0, new int[0]));
        objectConfigs.put(58857, new AmbientConfig(29310, 7, 0, 0, new int[0]));

        objectConfigs.put(58949, new AmbientConfig(29309, 2, 0, 0, new int[0]));
        objectConfigs.put(58985, new AmbientConfig(29309, 2, 0, 0, new int[0]));
        objectConfigs.put(59023, new AmbientConfig(29310, 7, 0, 0, new int[0]));
        activeSounds = new HashMap<>();
    }

    public static void tick() {
        // Distances, volumes and variant timers are therefore only checked at ten-tick
        // granularity.
        if (Client.tick % 10 != 0) return;
        Client c = Client.instance;

        if (!Client.loggedIn || Client.localPlayer == null || AudioPlayer.areaSoundLevel() == 0) {
            stopAll(); return;
        }

        int lx = Client.localPlayer.getLocalLocation().getSceneX();
        int ly = Client.localPlayer.getLocalLocation().getSceneY();
        int wx = c.getBaseX() + lx;
        int wy = c.getBaseY() + ly;

        // The box covers world x 3328 to 3583 and y 3584 to 3839.
        boolean inDaemonheim =
            wx >= 13 * 256 && wx < 14 * 256 && wy >= 14 * 256 && wy < 15 * 256;

        if (!inDaemonheim || c.getScene() == null)
        {
            stopAll(); return;
        }

        RSTile[][] tiles = c.getScene().getTiles()[c.getPlane()];
        Set<Long> processed = new HashSet<>();

        // Covers up to 32 tiles in each direction, a 65 by 65 window, clamped to the scene array.
        for (int x = Math.max(0, lx - 32); x < Math.min(tiles.length, lx + 33); x++) {
            for (int y = Math.max(0, ly - 32); y < Math.min(tiles[x].length, ly + 33); y++) {
                Tile tile = tiles[x][y];
                if (tile != null) {
                    updateObjectAmbience(tile.getWallObject(), lx, ly, processed);
                    updateObjectAmbience(tile.getDecorativeObject(), lx, ly, processed);
                    updateObjectAmbience(tile.getGroundObject(), lx, ly, processed);
                    for (GameObject o : tile.getGameObjects()) {
                        updateObjectAmbience(o, lx, ly, processed);
                    }
                }
            }
        }

        // Entries not stamped with this tick went out of range or were not found in the scan, so
        // their clips are closed and the entries dropped.
        Iterator<Map.Entry<Long, AmbientState>> it = activeSounds.entrySet().iterator();
        while (it.hasNext()) {
            AmbientState st = it.next().getValue();
            if (st.lastSeenTick != Client.tick) {
                if (st.clip != null) st.clip.close();
                it.remove();
            }
        }
    }

    private static void stopAll() {
        for (AmbientState st : activeSounds.values()) {
            if (st.clip != null) st.clip.close();
        }
        activeSounds.clear();
    }

    private static void updateObjectAmbience(TileObject object, int lx, int ly, Set<Long> processed) {
        if (object == null) return;

        AmbientConfig cfg = objectConfigs.get(object.getId());
        if (cfg == null) return;

        int osx = object.getLocalLocation().getSceneX();
        int osy = object.getLocalLocation().getSceneY();

        // Each object id at a scene position is handled once per pass.
        long objectKey = ((long) object.getId() << 32) | ((long) osx << 16) | osy;
        // Stops one object from being handled twice in a pass, which would advance its variant
        // timer twice. The packing assumes scene coordinates fit in 16 bits.
        if (!processed.add(objectKey)) return;

        // Chebyshev distance in scene tiles, the larger of the two axis gaps.
        int dist = Math.max(Math.abs(lx - osx), Math.abs(ly - osy));
        // Returning before the state is stamped leaves that object's entry to be removed at the
        // end of the tick.
        if (dist > cfg.radius) return;

        AmbientState st = activeSounds.computeIfAbsent(objectKey, k -> new AmbientState());
        st.lastSeenTick = Client.tick;

        // Linear falloff scaled by the area level: with level 100, radius 20 and distance 10 the
        // fraction is 11 / 21, about 0.52.
        float volumeFraction =
            (AudioPlayer.areaSoundLevel() / 100.0f) * (cfg.radius + 1 - dist) / (cfg.radius + 1);
        // A failed load leaves clip null, so loading is retried on every later pass while the
        // object is in range.
        if (cfg.soundId >= 0 && st.clip == null) st.clip = loadClip(cfg.soundId);
        if (st.clip != null && st.clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
            FloatControl volume = (FloatControl) st.clip.getControl(FloatControl.Type.MASTER_GAIN);
            // Converts to decibels, 20 * log10(0.52) ≈ -5.6 dB, flooring the fraction at 0.0001
            // (-80 dB) so log10 never gets zero, then clamps to the control's range.
            float clamped = Math.max(
                volume.getMinimum(),
                Math.min(volume.getMaximum(), (float) (20.0 * Math.log10(Math.max(0.0001, volumeFraction)))));
            volume.setValue(clamped);
        }

        if (cfg.variantSounds.length > 0) {
            // A zero value marks an unscheduled timer, so an object's first sighting only
            // schedules a variant and never plays one at once.
            if (st.nextPlayTick == 0) {
                st.nextPlayTick = Client.tick + randomDelayTicks(cfg);
            } else if (Client.tick >= st.nextPlayTick) {
                int variant = ThreadLocalRandom.current().nextInt(cfg.variantSounds.length);
                // The last argument grows with distance and is capped at 9; radius 20 and distance
                // 10 give 100 / 21 = 4.
                AudioPlayer.play(
                    cfg.variantSounds[variant], 1, true, Math.min(9, dist * 10 / (cfg.radius + 1)));
                st.nextPlayTick = Client.tick + randomDelayTicks(cfg);
            }
        }
    }

    private static int randomDelayTicks(AmbientConfig cfg) {
        // The range is inclusive: delays of 250 and 500 give 251 choices from 250 to 500 ticks;
        // bounds of 0 and 0 still yield 1.
        int randomRangeTicks = cfg.maxDelay - cfg.minDelay + 1;
        return Math.max(1, cfg.minDelay + ThreadLocalRandom.current().nextInt(Math.max(1, randomRangeTicks)));
    }

    private static Clip loadClip(int id) {
        try {
            if (!Sounds.ensureLoaded(id)) return null;
            Buffer buffer = Sounds.toWav(1, id);
            // A standard WAV header is 44 bytes, so a buffer no longer than that holds no samples.
            if (buffer == null || buffer.position <= 44) return null;

            // Only the bytes up to position were written.
            byte[] wav = Arrays.copyOf(buffer.array, buffer.position);
            try (AudioInputStream ais = AudioSystem.getAudioInputStream(
                    new BufferedInputStream(new ByteArrayInputStream(wav)))) {
                Clip c = AudioSystem.getClip();
                c.open(ais);
                c.loop(Clip.LOOP_CONTINUOUSLY);
                return c;
            }
        } catch (Exception e) {
            // Any failure in loading or opening yields null rather than an exception.
            return null;
        }
    }

    static final class AmbientConfig {
        final int soundId;
        final int radius;
        final int minDelay;
        final int maxDelay;
        final int[] variantSounds;

        /**
         * soundId is the looping clip and a negative value disables it; radius is in tiles; the
         * delays are in client ticks; variantSounds are the random one-shots.
         */
        AmbientConfig(int soundId, int radius, int minDelay, int maxDelay, int[] variantSounds) {
            this.soundId = soundId;
            this.radius = radius;
            this.minDelay = minDelay;
            this.maxDelay = maxDelay;
            this.variantSounds = variantSounds;
        }
    }

    static final class AmbientState {
        Clip clip;
        int nextPlayTick;
        int lastSeenTick;
    }
}
