package com.brivebex.ui.toa.het;

/** Raises the height of selected light effects that would otherwise sit at ground level. */
public final class HetLightEffects {
    private HetLightEffects() {
    }

    public static int height(int spotAnimationId, int requestedHeight, int regionId) {
        // Only a zero height in region 14674 for effect 2064 or 2113 to 2120 becomes 350.
        // Everything else passes through unchanged.
        return regionId == 14_674 && requestedHeight == 0
            && (spotAnimationId == 2_064 || (spotAnimationId >= 2_113 && spotAnimationId <= 2_120))
            ? 350 : requestedHeight;
    }
}
