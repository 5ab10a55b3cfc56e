/*
 * Advances spot graphics frame by frame for a fixed id range and plays each frame's sound once. It
 * records on the entity which spot and frame were last voiced, so repeated calls skip sounds that
 * have already played.
 */
package com.brivebex.ui.yama;

import com.brivebex.Animation;
import com.brivebex.Entity;

import java.util.function.IntConsumer;

/** Yama-specific spot graphics. */
public final class YamaSpotEffects {

    /** Spot graphic ids 3237 to 3287 use this stepper. */
    public static boolean handles(int spotId) {
        return spotId >= 3237 && spotId <= 3287;
    }

    /**
     * Advances the entity's spot graphic, playing each newly reached frame's sound once.
     */
    public static void advance(Entity entity, Animation animation) {
        stepGraphic(entity, animation, animation::playFrameSound);
    }

    static void stepGraphic(Entity entity, Animation animation, IntConsumer playFrameSound) {
        int spotId = entity.graphicId;
        int frames = animation.isSkeletalAnimation() ? animation.getSkeletalLength() : animation.frameCount;
        if (frames <= 0) {
            entity.graphicId = -1;
            return;
        }

        // Resumes from the last voiced frame only if that frame belongs to this same spot; a
        // smaller current frame means the graphic restarted, so its sounds replay from frame 0.
        int previousFrame = entity.playedGraphicId == spotId ? entity.playedGraphicFrame : -1;
        if (entity.graphicFrame < previousFrame) previousFrame = -1;

        if (animation.isSkeletalAnimation()) {
            entity.graphicFrame++;
        } else {
            entity.graphicFrameCycle++;
            while (entity.graphicFrame < frames
                    && entity.graphicFrameCycle > animation.duration(entity.graphicFrame)) {
                // Math.max(1, ...) keeps the loop moving when a duration is zero or negative; with
                // a duration of 3 the cycle reaches 4, drops to 1 and the frame advances.
                entity.graphicFrameCycle -= Math.max(1, animation.duration(entity.graphicFrame));
                entity.graphicFrame++;
            }
        }

        // Covers every frame passed in one step, capped at the last real frame: if frame 2 was
        // last voiced and the current frame is now 4, frames 3 and 4 play.
        for (int frame = previousFrame + 1; frame <= Math.min(entity.graphicFrame, frames - 1); frame++) {
            playFrameSound.accept(frame);
        }
        entity.playedGraphicId = spotId;
        entity.playedGraphicFrame = entity.graphicFrame;
        if (entity.graphicFrame >= frames) {
            entity.graphicId = -1;
        } else {
            entity.nextGraphicFrame = Math.min(entity.graphicFrame + 1, frames - 1);
        }
    }

    private YamaSpotEffects() {}
}
