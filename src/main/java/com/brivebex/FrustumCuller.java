package com.brivebex;

/**
 * Frustum test for an axis-aligned bounding box.
 *
 * <p>All eight corners of the box are rotated into view space and checked
 * against the near, far and side planes of the view frustum.
 */
final class FrustumCuller {

    /**
     * Return values of {@link #frustumTest}:
     *
     * <ul>
     *   <li>bit 0 (value 1): the box may be visible
     *   <li>bit 1 (value 2): a corner is closer than the near-clip distance
     *   <li>value 0: all corners lie outside the same frustum plane
     * </ul>
     */
    static final int FLAG_VISIBLE = 1;
    static final int FLAG_NEAR_CLIP = 2;

    static int frustumTest(AABB aabb,
                           int cameraX, int cameraY, int cameraZ,
                           int sinPitch, int cosPitch, int sinYaw, int cosYaw,
                           int focalLength, int halfWidth, int halfHeight,
                           int farPlane) {
        // One outcode bit per plane, ANDed over all corners; any bit that survives means every
        // corner is outside that plane, so the box is culled.
        int allOutside = 0x3f;
        boolean crossesNear = false;
        for (int corner = 0; corner < 8; corner++) {
            long x = (long) cameraX + aabb.xMid + ((corner & 1) == 0 ? -aabb.xMidOffset : aabb.xMidOffset);
            long y = (long) cameraY + aabb.yMid + ((corner & 2) == 0 ? -aabb.yMidOffset : aabb.yMidOffset);
            long z = (long) cameraZ + aabb.zMid + ((corner & 4) == 0 ? -aabb.zMidOffset : aabb.zMidOffset);

            // Computed before x is rotated, since both formulas need the original x. sin and cos
            // are fixed point scaled by 65536. This value ends up as the horizontal coordinate,
            // not depth.
            long depth = z * sinYaw + x * cosYaw >> 16;
            x = z * cosYaw - x * sinYaw >> 16;

            long viewY = y * cosPitch - x * sinPitch >> 16;
            long viewZ = y * sinPitch + x * cosPitch >> 16;
            x = depth;

            // The near flag triggers at 50 while culling uses 48, so boxes just behind the near
            // plane still report FLAG_NEAR_CLIP.
            if (viewZ < 50) {
                crossesNear = true;
            }

            int c = 0;
            if (viewZ < 48) {
                c |= 1;
            }
            if (viewZ > farPlane + 2L) {
                c |= 2;
            }
            // Compares x * focalLength with halfWidth * viewZ instead of dividing by viewZ. The 2
            // * focalLength term widens each side plane by 2 units.
            if (x * focalLength < -(long) halfWidth * viewZ - 2L * focalLength) {
                c |= 4;
            }
            if (x * focalLength > halfWidth * viewZ + 2L * focalLength) {
                c |= 8;
            }
            if (viewY * focalLength < -(long) halfHeight * viewZ - 2L * focalLength) {
                c |= 16;
            }
            if (viewY * focalLength > halfHeight * viewZ + 2L * focalLength) {
                c |= 32;
            }
            allOutside &= c;
        }
        if (allOutside != 0) {
            return 0;
        }
        return FLAG_VISIBLE | (crossesNear ? FLAG_NEAR_CLIP : 0);
    }
}
