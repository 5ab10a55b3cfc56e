package com.brivebex.ui.dungeoneering;

import com.brivebex.AudioPlayer;
import com.brivebex.Client;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Plays a random sound on certain scenery frames when the local player is nearby.
 */
public final class DaemonheimScenerySound {
    /**
     * Object 21698 picks from its own sound pair for frame 35 and frame 84. Each plays once
     * within 10 tiles.
     */
    public static void frame(int objectId, int frame, int sceneX, int sceneY, int plane) {
        if (objectId == 21698 && frame == 35)
            playRandomSound(new int[] { 29312, 29302 }, 1, 10, sceneX, sceneY, plane);
        if (objectId == 21698 && frame == 84)
            playRandomSound(new int[] { 29311, 29302 }, 1, 10, sceneX, sceneY, plane);
    }

    private static void playRandomSound(int[] sounds, int loops, int radius, int sceneX, int sceneY, int plane) {
        // Nothing plays without a client and local player, or when the player is on another plane.
        if (Client.instance == null || Client.localPlayer == null || Client.instance.getPlane() != plane)
            return;
        int playerX = Client.localPlayer.getLocalLocation().getSceneX();
        int playerY = Client.localPlayer.getLocalLocation().getSceneY();
        // This is Chebyshev distance, so a player 5 east and 3 north is at 5. The distance is also
        // passed to the player.
        int distance = Math.max(Math.abs(playerX - sceneX), Math.abs(playerY - sceneY));
        if (distance > radius)
            return;
        AudioPlayer.play(sounds[ThreadLocalRandom.current().nextInt(sounds.length)], loops, true, distance);
    }
}
