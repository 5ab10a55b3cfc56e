/*
 * Computes the HSL colour a model face is drawn with. `shade` is the entry point: faces without
 * the Daemonheim UV flag get only their brightness clamped, while the rest pick a mix and boost
 * from the texture id and then from any registered override. The face colour's lightness is then
 * scaled by brightness and looked up as RGB in `Rasterizer3D.hslToRgb`. Each channel goes through
 * `blendChannel`, and `rgbToHsl` packs the result back. Overrides live in one static map shared by
 * all calls and persist until `clearOverrides` runs.
 */
package com.brivebex.ui.dungeoneering;

import com.brivebex.Model;
import com.brivebex.Rasterizer3D;

import java.util.HashMap;
import java.util.Map;

/**
 * Face colour resolution for the Daemonheim model re-grade.
 *
 * Faces outside the Daemonheim UV set only get their brightness clamped to the valid
 * lightness range. Faces inside the UV set are shaded, converted to RGB, blended toward a
 * grey level derived from the brightness, optionally boosted, and converted back to HSL.
 */
public final class DaemonheimColours {

    // texture id -> (mix << 8) | boost
    private static final Map<Integer, Integer> faceColourOverrides = new HashMap<>();

    /** Clears the per-texture colour overrides. */
    static void clearOverrides() { faceColourOverrides.clear(); }

    /** Registers a mix/boost override for one texture id, replacing the built-in values. */
    static void addOverride(int textureId, int mix, int boost) {
        // Mix takes bits 8 and up and boost takes the low 8 bits, so boost must stay within 0..255
        // to unpack unchanged; mix 255 with boost 64 is stored as 0xFF40.
        faceColourOverrides.put(textureId, (mix << 8) | boost);
    }

    /**
     * Returns the HSL colour to render a face with: the clamped brightness for
     * non-Daemonheim faces, the shaded colour blended toward a brightness-derived
     * grey level for faces in the Daemonheim UV set.
     */
    public static int shade(Model model, int faceIndex, int brightness) {
        // Non-UV faces skip the blend path entirely and ignore the face colour, so brightness 200
        // returns 126 and brightness 0 returns 2.
        if (!model.hasDaemonheimUv(faceIndex)) {
            return Math.max(2, Math.min(126, brightness));
        }
        // mix is 0..255 toward the grey level; boost brightens the result after the blend
        int mix = 0;
        int boost = 0;
        // Defaults are keyed by the low 16 bits of the texture entry. Ids 216, 217, 320, 325 to
        // 327 and 334 to 336 use mix 255, which yields almost pure grey level. Every other listed
        // id and any unlisted id leaves mix and boost at 0, which passes the RGB channels through
        // unchanged before the HSL conversion.
        switch (model.faceTextures[faceIndex] & 0xFFFF) {
            case 216: mix = 255; boost = 0; break;
            case 217: mix = 255; boost = 0; break;
            case 218: mix = 0; boost = 0; break;
            case 219: mix = 0; boost = 0; break;
            case 220: mix = 0; boost = 0; break;
            case 221: mix = 0; boost = 0; break;
            case 222: mix = 0; boost = 0; break;
            case 223: mix = 0; boost = 0; break;
            case 224: mix = 0; boost = 0; break;
            case 225: mix = 0; boost = 0; break;
            case 226: mix = 0; boost = 0; break;
            case 227: mix = 0; boost = 0; break;
            case 228: mix = 0; boost = 0; break;
            case 229: mix = 0; boost = 0; break;
            case 230: mix = 0; boost = 0; break;
            case 231: mix = 0; boost = 0; break;
            case 232: mix = 0; boost = 0; break;
            case 233: mix = 0; boost = 0; break;
            case 234: mix = 0; boost = 0; break;
            case 235: mix = 0; boost = 0; break;
            case 236: mix = 0; boost = 0; break;
            case 237: mix = 0; boost = 0; break;
            case 238: mix = 0; boost = 0; break;
            case 239: mix = 0; boost = 0; break;
            case 240: mix = 0; boost = 0; break;
            case 241: mix = 0; boost = 0; break;
            case 242: mix = 0; boost = 0; break;
            case 243: mix = 0; boost = 0; break;
            case 244: mix = 0; boost = 0; break;
            case 245: mix = 0; boost = 0; break;
            case 246: mix = 0; boost = 0; break;
            case 247: mix = 0; boost = 0; break;
            case 248: mix = 0; boost = 0; break;
            case 249: mix = 0; boost = 0; break;
            case 250: mix = 0; boost = 0; break;
            case 251: mix = 0; boost = 0; break;
            case 252: mix = 0; boost = 0; break;
            case 253: mix = 0; boost = 0; break;
            case 254: mix = 0; boost = 0; break;
            case 255: mix = 0; boost = 0; break;
            case 256: mix = 0; boost = 0; break;
            case 257: mix = 0; boost = 0; break;
            case 258: mix = 0; boost = 0; break;
            case 259: mix = 0; boost = 0; break;
            case 260: mix = 0; boost = 0; break;
            case 261: mix = 0; boost = 0; break;
            case 262: mix = 0; boost = 0; break;
            case 263: mix = 0; boost = 0; break;
            case 264: mix = 0; boost = 0; break;
            case 265: mix = 0; boost = 0; break;
            case 266: mix = 0; boost = 0; break;
            case 267: mix = 0; boost = 0; break;
            case 268: mix = 0; boost = 0; break;
            case 269: mix = 0; boost = 0; break;
            case 270: mix = 0; boost = 0; break;
            case 271: mix = 0; boost = 0; break;
            case 272: mix = 0; boost = 0; break;
            case 273: mix = 0; boost = 0; break;
            case 274: mix = 0; boost = 0; break;
            case 275: mix = 0; boost = 0; break;
            case 276: mix = 0; boost = 0; break;
            case 277: mix = 0; boost = 0; break;
            case 278: mix = 0; boost = 0; break;
            case 279: mix = 0; boost = 0; break;
            case 280: mix = 0; boost = 0; break;
            case 281: mix = 0; boost = 0; break;
            case 282: mix = 0; boost = 0; break;
            case 283: mix = 0; boost = 0; break;
            case 284: mix = 0; boost = 0; break;
            case 285: mix = 0; boost = 0; break;
            case 286: mix = 0; boost = 0; break;
            case 287: mix = 0; boost = 0; break;
            case 288: mix = 0; boost = 0; break;
            case 289: mix = 0; boost = 0; break;
            case 290: mix = 0; boost = 0; break;
            case 291: mix = 0; boost = 0; break;
            case 292: mix = 0; boost = 0; break;
            case 293: mix = 0; boost = 0; break;
            case 294: mix = 0; boost = 0; break;
            case 295: mix = 0; boost = 0; break;
            case 296: mix = 0; boost = 0; break;
            case 297: mix = 0; boost = 0; break;
            case 298: mix = 0; boost = 0; break;
            case 299: mix = 0; boost = 0; break;
            case 300: mix = 0; boost = 0; break;
            case 301: mix = 0; boost = 0; break;
            case 302: mix = 0; boost = 0; break;
            case 303: mix = 0; boost = 0; break;
            case 304: mix = 0; boost = 0; break;
            case 305: mix = 0; boost = 0; break;
            case 306: mix = 0; boost = 0; break;
            case 307: mix = 0; boost = 0; break;
            case 308: mix = 0; boost = 0; break;
            case 309: mix = 0; boost = 0; break;
            case 310: mix = 0; boost = 0; break;
            case 311: mix = 0; boost = 0; break;
            case 312: mix = 0; boost = 0; break;
            case 313: mix = 0; boost = 0; break;
            case 314: mix = 0; boost = 0; break;
            case 315: mix = 0; boost = 0; break;
            case 316: mix = 0; boost = 0; break;
            case 317: mix = 0; boost = 0; break;
            case 318: mix = 0; boost = 0; break;
            case 319: mix = 0; boost = 0; break;
            case 320: mix = 255; boost = 0; break;
            case 321: mix = 0; boost = 0; break;
            case 322: mix = 0; boost = 0; break;
            case 323: mix = 0; boost = 0; break;
            case 324: mix = 0; boost = 0; break;
            case 325: mix = 255; boost = 0; break;
            case 326: mix = 255; boost = 0; break;
            case 327: mix = 255; boost = 0; break;
            case 328: mix = 0; boost = 0; break;
            case 329: mix = 0; boost = 0; break;
            case 330: mix = 0; boost = 0; break;
            case 331: mix = 0; boost = 0; break;
            case 332: mix = 0; boost = 0; break;
            case 333: mix = 0; boost = 0; break;
            case 334: mix = 255; boost = 0; break;
            case 335: mix = 255; boost = 0; break;
            case 336: mix = 255; boost = 0; break;
            case 337: mix = 0; boost = 0; break;
            case 338: mix = 0; boost = 0; break;
            case 339: mix = 0; boost = 0; break;
            case 340: mix = 0; boost = 0; break;
            case 341: mix = 0; boost = 0; break;
            case 342: mix = 0; boost = 0; break;
            case 343: mix = 0; boost = 0; break;
            case 344: mix = 0; boost = 0; break;
            case 345: mix = 0; boost = 0; break;
            case 346: mix = 0; boost = 0; break;
            case 347: mix = 0; boost = 0; break;
            case 348: mix = 0; boost = 0; break;
            case 349: mix = 0; boost = 0; break;
            case 350: mix = 0; boost = 0; break;
            case 351: mix = 0; boost = 0; break;
            case 352: mix = 0; boost = 0; break;
            case 353: mix = 0; boost = 0; break;
            case 354: mix = 0; boost = 0; break;
            case 355: mix = 0; boost = 0; break;
            case 356: mix = 0; boost = 0; break;
            case 357: mix = 0; boost = 0; break;
            case 358: mix = 0; boost = 0; break;
            case 359: mix = 0; boost = 0; break;
            default: break;
        }
        // This runs after the switch and uses the same masked id, so a registered override
        // replaces the defaults for that texture.
        Integer override = faceColourOverrides.get(model.faceTextures[faceIndex] & 0xFFFF);
        if (override != null) {
            // Reverses the packing from `addOverride`, so 0xFF40 unpacks to mix 255 and boost 64.
            mix = override >> 8;
            boost = override & 0xFF;
        }
        // The low 7 bits hold lightness and the bits above hold hue and saturation, the same
        // layout that `rgbToHsl` produces.
        int c = model.faceColors[faceIndex] & 0xFFFF;
        // Lightness is scaled by brightness/128 and clamped to 2..126; lightness 100 at brightness
        // 64 gives (100*64)>>7 = 50.
        int l = Math.max(2, Math.min(126, ((c & 127) * brightness) >> 7));
        // Masking with 65408 keeps the hue and saturation bits and swaps in the scaled lightness,
        // so the index stays within 0..65535 for the table lookup.
        int hslIndex = (c & 65408) | l;
        // blend the brightness-shaded RGB toward a grey level derived from the brightness,
        // then convert the result back to HSL
        int rgb = Rasterizer3D.hslToRgb[hslIndex];
        // Brightness is doubled and clamped to a byte, so brightness 64 gives 128, brightness 200
        // gives 255, and any negative value gives 0.
        int level = Math.max(0, Math.min(255, brightness * 2));
        // All three channels share the same level, mix and boost, so a high mix pulls every face
        // with this texture toward the same grey at a given brightness.
        return rgbToHsl(blendChannel(rgb >> 16 & 0xFF, level, mix, boost),
                blendChannel(rgb >> 8 & 0xFF, level, mix, boost),
                blendChannel(rgb & 0xFF, level, mix, boost));
    }

    // blends toward level by mix/256, then scales by (256 + boost)/256, capped at 255
    private static int blendChannel(int channel, int level, int mix, int boost) {
        // Multiplication binds before the shift, so channel 200, level 128, mix 255 and boost 64
        // give (200 + 128*255)>>8 = 128, then (128*320)>>8 = 160; mix 0 with boost 0 returns the
        // channel unchanged.
        return Math.min(255, ((channel * (256 - mix) + level * mix) >> 8) * (256 + boost) >> 8);
    }

    // converts RGB to the packed 6-bit hue, 3-bit saturation, 7-bit lightness format
    static int rgbToHsl(int r, int g, int b) {
        // Channels are normalised to 0..1 so the standard HSL formulas apply directly.
        double rf = r / 255.0;
        double gf = g / 255.0;
        double bf = b / 255.0;
        double max = Math.max(rf, Math.max(gf, bf));
        double min = Math.min(rf, Math.min(gf, bf));
        // Lightness is the midpoint of the largest and smallest channel.
        double l = (max + min) / 2;
        double h = 0;
        double s = 0;
        double delta = max - min;
        // A zero spread means a grey pixel, which keeps hue and saturation at 0.
        if (delta > 0) {
            // When delta is positive, max exceeds min, so l lies strictly between 0 and 1 and the
            // denominator is positive.
            s = delta / (1 - Math.abs(2 * l - 1));
            // The hue sextant depends on which channel is largest. Adding 6 when red is largest
            // and green is below blue turns a negative offset into the 5..6 range.
            h = max == rf ? (gf - bf) / delta + (gf < bf ? 6 : 0)
                    : max == gf ? (bf - rf) / delta + 2 : (rf - gf) / delta + 4;
            // Sextant units are scaled down to a 0..1 fraction of the hue circle.
            h /= 6;
        }
        // Hue is truncated to 6 bits, saturation to 3 bits with s = 1 capped at 7, and lightness
        // to 7 bits clamped to 2..126 like `shade`; pure red (255, 0, 0) packs to (7<<7) | 64 =
        // 960.
        return (Math.min(63, (int) (h * 64)) << 10) | (Math.min(7, (int) (s * 8)) << 7)
                | Math.max(2, Math.min(126, (int) (l * 128)));
    }
}
