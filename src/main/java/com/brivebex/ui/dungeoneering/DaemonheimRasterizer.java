/*
 * Rasterizes one textured model face into Rasterizer2D.pixels on the CPU. It uses
 * perspective-correct texture coordinates, one mip level per face, bilinear sampling and
 * per-vertex shading. Cross products of the three view-space corners, dotted with each pixel's
 * view ray, weight the face's stored UVs. Screen-space edge functions decide coverage and mix the
 * vertex shades. Global clip bounds, field of view, view origin and alpha are read from
 * Rasterizer2D and Rasterizer3D, and false is returned only when the texture has no pixels.
 */
package com.brivebex.ui.dungeoneering;

import com.brivebex.Client;
import com.brivebex.Model;
import com.brivebex.Rasterizer2D;
import com.brivebex.Rasterizer3D;

public final class DaemonheimRasterizer {
    /**
     * Same as the full overload with starforgeSeam false, so coverage follows the top-left rule.
     */
    public static boolean draw(Model model, int bufferedFace, int[] viewX, int[] viewY, int[] viewZ, int y0, int y1, int y2,
                               int x0, int x1, int x2, int hsl0, int hsl1, int hsl2, int texture) {
        return draw(model, bufferedFace, viewX, viewY, viewZ, y0, y1, y2, x0, x1, x2, hsl0, hsl1, hsl2, texture, false);
    }

    public static boolean draw(Model model, int bufferedFace, int[] viewX, int[] viewY, int[] viewZ, int y0, int y1, int y2,
                               int x0, int x1, int x2, int hsl0, int hsl1, int hsl2, int texture,
                               boolean starforgeSeam) {
        // With a GPU in use and software drawing for it switched off, nothing is drawn but true is
        // still returned.
        if (Client.instance != null && Client.instance.isGpu() && !Rasterizer3D.renderOnGpu)
            return true;
        int[] texels = Rasterizer3D.textureLoader.getTexturePixels(texture);
        if (texels == null)
            return false;
        // Texels must form a square: 4096 gives size 64, while 4000 gives 63, and 63 * 63 = 3969
        // fails the check and throws.
        int textureSize = (int) Math.sqrt(texels.length);
        if (textureSize * textureSize != texels.length)
            throw new IllegalArgumentException("Non-square Daemonheim texture");
        int a = model.trianglePointsX[bufferedFace];
        int b = model.trianglePointsY[bufferedFace];
        int c = model.trianglePointsZ[bufferedFace];
        // Each triple is a cross product of two view-space corners (b x c, c x a, a x b); its dot
        // product with a pixel's ray (rayX, rayY, 1) is proportional to that pixel's
        // perspective-correct weight for corner a, b or c.
        double xPlane0 = (double) viewY[b] * viewZ[c] - (double) viewZ[b] * viewY[c];
        double xPlane1 = (double) viewZ[b] * viewX[c] - (double) viewX[b] * viewZ[c];
        double xPlaneOrigin = (double) viewX[b] * viewY[c] - (double) viewY[b] * viewX[c];
        double yPlane0 = (double) viewY[c] * viewZ[a] - (double) viewZ[c] * viewY[a];
        double yPlane1 = (double) viewZ[c] * viewX[a] - (double) viewX[c] * viewZ[a];
        double yPlaneOrigin = (double) viewX[c] * viewY[a] - (double) viewY[c] * viewX[a];
        double zPlane0 = (double) viewY[a] * viewZ[b] - (double) viewZ[a] * viewY[b];
        double zPlane1 = (double) viewZ[a] * viewX[b] - (double) viewX[a] * viewZ[b];
        double zPlaneOrigin = (double) viewX[a] * viewY[b] - (double) viewY[a] * viewX[b];
        // Twice the signed screen area; zero means a degenerate face, which draws nothing but
        // still returns true.
        double area = edgeFunction(x0, y0, x1, y1, x2, y2);
        if (area == 0.0)
            return true;
        // Negative area swaps screen corners 1 and 2 with their shades so inside pixels get
        // positive edge values; the perspective weights above were built before the swap and stay
        // tied to the model's corners.
        if (area < 0.0) {
            int swapX = x1;
            x1 = x2;
            x2 = swapX;
            int swapY = y1;
            y1 = y2;
            y2 = swapY;
            int swapHsl = hsl1;
            hsl1 = hsl2;
            hsl2 = swapHsl;
            area = -area;
        }

        // The loops stop before the maximum, so the right and bottom clip bounds are exclusive.
        int clipMinX = Math.max(Rasterizer2D.leftX, Math.min(x0, Math.min(x1, x2)));
        int clipMaxX = Math.min(Rasterizer2D.rightX, Math.max(x0, Math.max(x1, x2)));
        int clipMinY = Math.max(Rasterizer2D.topY, Math.min(y0, Math.min(y1, y2)));
        int clipMaxY = Math.min(Rasterizer2D.bottomY, Math.max(y0, Math.max(y1, y2)));
        // Screen offsets divided by this become ray slopes; 512 is used when field of view is off.
        double fovScale = Rasterizer3D.useFieldOfView ? Rasterizer3D.fieldOfView : 512.0;
        double u0 = model.daemonheimUv(bufferedFace, 0);
        double v0 = model.daemonheimUv(bufferedFace, 1);
        double u1 = model.daemonheimUv(bufferedFace, 2);
        double v1 = model.daemonheimUv(bufferedFace, 3);
        double u2 = model.daemonheimUv(bufferedFace, 4);
        double v2 = model.daemonheimUv(bufferedFace, 5);
        int[][] mipmaps = model.faceColors == null
                ? DaemonheimFiltering.buildTintedMipChain(texels, textureSize)
                : DaemonheimFiltering.buildMipChain(texels, textureSize);

        // Screen derivatives of the UV numerators and the shared denominator: the first three per
        // pixel step in x (u numerator, v numerator, denominator), the last three per step in y.
        double uNumX = (xPlane0 * u0 + yPlane0 * u1 + zPlane0 * u2) / fovScale;
        double uNumY = (xPlane0 * v0 + yPlane0 * v1 + zPlane0 * v2) / fovScale;
        double uDen = (xPlane0 + yPlane0 + zPlane0) / fovScale;
        double vNumX = (xPlane1 * u0 + yPlane1 * u1 + zPlane1 * u2) / fovScale;
        double vNumY = (xPlane1 * v0 + yPlane1 * v1 + zPlane1 * v2) / fovScale;
        double vDen = (xPlane1 + yPlane1 + zPlane1) / fovScale;
        double centerViewX = ((x0 + x1 + x2) / 3.0 - Rasterizer3D.originViewX) / fovScale;
        double centerViewY = ((y0 + y1 + y2) / 3.0 - Rasterizer3D.originViewY) / fovScale;
        double centerD0 = xPlane0 * centerViewX + xPlane1 * centerViewY + xPlaneOrigin;
        double centerD1 = yPlane0 * centerViewX + yPlane1 * centerViewY + yPlaneOrigin;
        double centerD2 = zPlane0 * centerViewX + zPlane1 * centerViewY + zPlaneOrigin;
        double centerD = centerD0 + centerD1 + centerD2;
        double centerU = (centerD0 * u0 + centerD1 * u1 + centerD2 * u2) / centerD;
        double centerV = (centerD0 * v0 + centerD1 * v1 + centerD2 * v2) / centerD;
        // Quotient rule at the centroid: dUdX with dUdY is the (u, v) change for one pixel in x,
        // dVdX with dVdY the change for one pixel in y.
        double dUdX = (uNumX - centerU * uDen) / centerD;
        double dUdY = (uNumY - centerV * uDen) / centerD;
        double dVdX = (vNumX - centerU * vDen) / centerD;
        double dVdY = (vNumY - centerV * vDen) / centerD;
        // Texels crossed per pixel along the worse screen axis; a 64-texel texture with a 0.05 UV
        // step gives 3.2.
        double texelScreenScale = textureSize * Math.sqrt(Math.max(
                dUdX * dUdX + dUdY * dUdY,
                dVdX * dVdX + dVdY * dVdY));
        int mipLevel = DaemonheimFiltering.mipLevel(mipmaps.length, texelScreenScale);
        int[] mipPixels = mipmaps[mipLevel];
        // Each level is read as the texture side halved once more, so level 2 of a 64 texture is
        // sampled as 16 by 16.
        int mipSize = textureSize >> mipLevel;
        int alpha = Rasterizer3D.alpha;

        for (int y = clipMinY; y < clipMaxY; y++) {
            for (int x = clipMinX; x < clipMaxX; x++) {
                double px = x + 0.5;
                double py = y + 0.5;
                // Each weight belongs to the corner opposite its edge; after the winding swap the
                // three sum to area and are positive inside.
                double t0 = edgeFunction(x1, y1, x2, y2, px, py);
                double t1 = edgeFunction(x2, y2, x0, y0, px, py);
                double t2 = edgeFunction(x0, y0, x1, y1, px, py);
                boolean inside;
                if (starforgeSeam) {
                    // Seam mode lets pixels sit slightly outside each edge: 0.75 times the edge's
                    // |dx|+|dy| is about 0.75 pixels on a horizontal edge and about 1.06 on a
                    // diagonal, so triangles sharing an edge both cover it.
                    double relativeEpsilon = 0.75 * (Math.abs(x2 - x1) + Math.abs(y2 - y1));
                    inside = !(t0 < -relativeEpsilon)
                            && !(t1 < -(0.75 * (Math.abs(x0 - x2) + Math.abs(y0 - y2))))
                            && !(t2 < -(0.75 * (Math.abs(x1 - x0) + Math.abs(y1 - y0))));
                } else {
                    // Top-left rule: a pixel exactly on a shared edge goes to only one of the two
                    // triangles.
                    inside = isTopLeftEdge(t0, x1, y1, x2, y2) && isTopLeftEdge(t1, x2, y2, x0, y0)
                            && isTopLeftEdge(t2, x0, y0, x1, y1);
                }
                if (!inside)
                    continue;

                double pixelViewX = (px - Rasterizer3D.originViewX) / fovScale;
                double pixelViewY = (py - Rasterizer3D.originViewY) / fovScale;
                // Perspective weights at this pixel; a zero sum gives no defined UV and is
                // skipped.
                double d0 = xPlane0 * pixelViewX + xPlane1 * pixelViewY + xPlaneOrigin;
                double d1 = yPlane0 * pixelViewX + yPlane1 * pixelViewY + yPlaneOrigin;
                double d2 = zPlane0 * pixelViewX + zPlane1 * pixelViewY + zPlaneOrigin;
                double d = d0 + d1 + d2;
                if (d == 0.0)
                    continue;

                double u = (d0 * u0 + d1 * u1 + d2 * u2) / d;
                double v = (d0 * v0 + d1 * v1 + d2 * v2) / d;
                int texel = DaemonheimFiltering.sampleBilinear(mipPixels, mipSize, u, v);
                // A zero texel is treated as transparent and leaves the pixel unchanged.
                if (texel == 0)
                    continue;
                // Here each channel becomes 0xee plus a quarter of its difference from the first
                // pixel of the smallest mip, clamped to 0..255; red 0x80 against 0x60 gives 0xf6.
                if (model.faceTextures == null && texture == 294) {
                    int edgeTexel = mipmaps[mipmaps.length - 1][0];
                    int r = Math.max(0, Math.min(255, 0xee + (((texel >> 16) & 0xff) - ((edgeTexel >> 16) & 0xff)) / 4));
                    int g = Math.max(0, Math.min(255, 0xee + (((texel >> 8) & 0xff) - ((edgeTexel >> 8) & 0xff)) / 4));
                    int blue = Math.max(0, Math.min(255, 0xee + ((texel & 0xff) - (edgeTexel & 0xff)) / 4));
                    texel = (r << 16) | (g << 8) | blue;
                }

                int colour;
                if ((model.faceColors == null && model.faceTextures != null) || !model.hasDaemonheimUv(bufferedFace)) {
                    // The weights over area sum to 1, so light is twice the mixed shade, clamped
                    // to 0..256; three shades of 100 give 200, scaling each channel by 200/256.
                    int light = (int) ((t0 * hsl0 + t1 * hsl1 + t2 * hsl2) * 2.0 / area);
                    light = Math.max(0, Math.min(256, light));
                    // Red and blue are scaled in one multiply and green in another; the masks keep
                    // each product's high byte before the shift by 8.
                    colour = ((((texel & 0xff00ff) * light) & 0xff00ff00)
                            + (((texel & 0x00ff00) * light) & 0x00ff0000)) >>> 8;
                } else {
                    // Each shade is converted through hslToRgb, its channels are mixed across the
                    // corners, and each texel channel is multiplied by that mix over 255.
                    int color0 = Rasterizer3D.hslToRgb[hsl0 & 0xffff];
                    int color1 = Rasterizer3D.hslToRgb[hsl1 & 0xffff];
                    int color2 = Rasterizer3D.hslToRgb[hsl2 & 0xffff];
                    int br = (int) ((t0 * ((color0 >> 16) & 0xff)
                            + t1 * ((color1 >> 16) & 0xff) + t2 * ((color2 >> 16) & 0xff)) / area);
                    int bg = (int) ((t0 * ((color0 >> 8) & 0xff)
                            + t1 * ((color1 >> 8) & 0xff) + t2 * ((color2 >> 8) & 0xff)) / area);
                    int bb = (int) ((t0 * (color0 & 0xff)
                            + t1 * (color1 & 0xff) + t2 * (color2 & 0xff)) / area);
                    int r = ((texel >> 16) & 0xff) * br / 255;
                    int g = ((texel >> 8) & 0xff) * bg / 255;
                    int blue = (texel & 0xff) * bb / 255;
                    colour = (r << 16) | (g << 8) | blue;
                }
                colour = DaemonheimFiltering.lift(colour);

                int index = y * Rasterizer2D.width;
                // The offset is added to the row start before x, so the test compares the row
                // start only.
                if (Client.instance != null && !Client.instance.isResized() && Rasterizer3D.world && index <= 259086)
                    index += 3064;
                index += x;
                if (index >= 0 && index < Rasterizer2D.pixels.length) {
                    if (alpha != 0) {
                        int existing = Rasterizer2D.pixels[index];
                        int inverseAlpha = 256 - alpha;
                        // alpha weights the existing pixel and 256 - alpha the new colour, so
                        // alpha 64 keeps 75 percent of the new colour.
                        colour = ((((colour & 0xff00ff) * inverseAlpha + (existing & 0xff00ff) * alpha)
                                & 0xff00ff00) | (((colour & 0x00ff00) * inverseAlpha
                                + (existing & 0x00ff00) * alpha) & 0x00ff0000)) >>> 8;
                    }
                    Rasterizer2D.pixels[index] = colour;
                }
            }
        }
        return true;
    }

    /**
     * Twice the signed area of triangle a, b, p: a (0,0), b (4,0), p (0,3) gives 4*3 - 0*0 = 12.
     */
    private static double edgeFunction(double ax, double ay, double bx, double by, double px, double py) {
        return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
    }

    /**
     * In when strictly inside this edge, or exactly on it and the edge runs toward smaller y, or
     * along equal y toward larger x.
     */
    private static boolean isTopLeftEdge(double signedArea, double ax, double ay, double bx, double by) {
        return signedArea > 0.0 || (signedArea == 0.0 && (by < ay || (by == ay && bx > ax)));
    }
}
