package com.brivebex.entity.dummy;

import com.brivebex.Model;

public final class CombatDummyModels {
    private CombatDummyModels() {}

    public static boolean isDummy(int npcId) {
        return npcId == 2668 || npcId == 7413 || npcId == 8598 || npcId == 10508;
    }

    public static String name(int npcId) {
        switch (npcId) {
            case 2668:  return "Normal max-hit dummy";
            case 7413:  return "Undead max-hit dummy";
            case 8598:  return "Slayer max-hit dummy";
            case 10508: return "Wilderness max-hit dummy";
            default: throw new IllegalArgumentException("Not a combat dummy");
        }
    }

    /** Pushes the lower vertices forward with a decaying sine while the step is within range. */
    public static Model react(Model base, int tick, int[] hitsCycle) {
        int latestHitCycle = 0;
        for (int h : hitsCycle) latestHitCycle = Math.max(latestHitCycle, h);
        // Step 0 is the tick the latest hit landed (70 before it stops showing), so its first 35
        // ticks animate.
        int step = tick - (latestHitCycle - 70);
        // With no hit yet the range is empty and base is returned.
        int steps = latestHitCycle == 0 ? 0 : 35;
        if (step < 0 || step >= steps) return base;
        Model model = base.toSharedSequenceModel(new Model(true, true, false, base), true);
        // The sine peaks near step 3.5 and the linear fade reaches zero at step 35; 0.065 scales
        // the push.
        double envelope = Math.sin((step + 1) * Math.PI / 9.0) * (1.0 - step / (double) steps) * 0.065;
        for (int i = 0; i < model.verticesCount; i++) {
            // Only vertices with negative Y move, and further the more negative Y is.
            double rim = Math.max(0, -model.verticesY[i]);
            model.verticesZ[i] += (int) Math.round(rim * envelope);
        }
        // Z changed, so the bounds are recomputed.
        model.resetBounds();
        model.calculateBoundsCylinder();
        return model;
    }
}
