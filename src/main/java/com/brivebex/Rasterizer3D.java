/*
 * Builds sine, cosine and HSL-to-RGB tables once at class load, then draws triangles by scanning
 * their clipped bounding box and testing each pixel centre against the three edges. fill turns
 * each covered pixel into barycentric weights and hands them to a per-call Shader: flat draws one
 * colour, shaded mixes three table colours, and textured intersects each pixel's view ray with the
 * texture plane. All output passes through plot, which blends using the static alpha. Set
 * textureLoader, originViewX/Y and the field-of-view fields before drawing.
 */
package com.brivebex;

/**
 * Draws 3D triangles (flat, gouraud and texture mapped) into the Rasterizer2D pixels, clipped to
 * its drawing area. Screen points project as origin + view * focalLength / z.
 */
public class Rasterizer3D {

	/**
	 * 2048 steps make a full turn; values are fixed point times 65536.
	 */
	public static final int[] SINE = new int[2048];
	public static final int[] COSINE = new int[2048];
	/**
	 * Packed HSL (6-bit hue, 3-bit saturation, 7-bit lightness) to RGB.
	 */
	public static final int[] hslToRgb = new int[65536];

	public static int originViewX;
	public static int originViewY;
	public static int fieldOfView = 512;
	public static boolean useFieldOfView;
	/**
	 * The weight (0..255) the existing pixel keeps; 0 overwrites.
	 */
	public static int alpha;
	/**
	 * Makes DaemonheimRasterizer offset its pixels by the fixed viewport's (4, 4). This client's
	 * viewport draws in canvas coordinates, so it stays false.
	 */
	public static boolean world;
	public static boolean renderOnGpu = false;
	public static TextureLoader textureLoader;

	static {
		for (int i = 0; i < 2048; i++) {
			// Index i is the angle i * 2π / 2048, so SINE[512], a quarter turn, is 65536.
			SINE[i] = (int) (65536d * Math.sin(i * Math.PI / 1024d));
			COSINE[i] = (int) (65536d * Math.cos(i * Math.PI / 1024d));
		}
		for (int hsl = 0; hsl < 65536; hsl++) {
			// Hue is sampled at the middle of its 1/64 bucket, hence the + 0.5.
			double hue = ((hsl >> 10) + 0.5) / 64d;
			double saturation = (hsl >> 7 & 7) / 8d;
			double lightness = (hsl & 127) / 128d;
			// q and p are the upper and lower channel bounds for this lightness and saturation;
			// hueToChannel moves between them in sixths of the hue circle.
			double q = lightness < 0.5 ? lightness * (1 + saturation) : lightness + saturation - lightness * saturation;
			double p = 2 * lightness - q;
			int r = (int) (hueToChannel(p, q, hue + 1 / 3d) * 256d);
			int g = (int) (hueToChannel(p, q, hue) * 256d);
			int b = (int) (hueToChannel(p, q, hue - 1 / 3d) * 256d);
			// Scaling by 256 lets a channel of 1.0 reach 256, which is why each channel is clamped
			// to 255.
			hslToRgb[hsl] = Math.min(255, r) << 16 | Math.min(255, g) << 8 | Math.min(255, b);
		}
	}

	private static double hueToChannel(double p, double q, double t) {
		// Hue ± 1/3 stays roughly within [-1/3, 4/3], so a single wrap brings t into [0, 1].
		t = t < 0 ? t + 1 : t > 1 ? t - 1 : t;
		if (t < 1 / 6d) {
			return p + (q - p) * 6 * t;
		}
		if (t < 1 / 2d) {
			return q;
		}
		return t < 2 / 3d ? p + (q - p) * (2 / 3d - t) * 6 : p;
	}

	/**
	 * The projection scale: the field of view when it is in use, else 512.
	 */
	public static int focalLength() {
		return useFieldOfView ? fieldOfView : 512;
	}

	public static void drawFlatTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int rgb) {
		// A flat fill ignores the weights.
		fill(y1, y2, y3, x1, x2, x3, (index, px, py, w1, w2, w3) -> plot(index, rgb));
	}

	/**
	 * Gouraud shading between three packed HSL colours.
	 */
	public static void drawShadedTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int hsl1, int hsl2, int hsl3) {
		// Only the low 16 bits are used, so any int is a valid table index.
		int c1 = hslToRgb[hsl1 & 0xffff], c2 = hslToRgb[hsl2 & 0xffff], c3 = hslToRgb[hsl3 & 0xffff];
		// Each channel is the weight-mixed sum of the three vertex channels; at vertex 1, w1 is 1
		// and the colour is exactly c1.
		fill(y1, y2, y3, x1, x2, x3, (index, px, py, w1, w2, w3) -> plot(index,
				(int) (w1 * (c1 >> 16) + w2 * (c2 >> 16) + w3 * (c3 >> 16)) << 16
				| (int) (w1 * (c1 >> 8 & 0xff) + w2 * (c2 >> 8 & 0xff) + w3 * (c3 >> 8 & 0xff)) << 8
				| (int) (w1 * (c1 & 0xff) + w2 * (c2 & 0xff) + w3 * (c3 & 0xff))));
	}

	/**
	 * A perspective-correct textured triangle. The texture's plane is given in view space by P
	 * (its origin), M (one texture width along u) and N (one along v): tx, ty and tz hold their x,
	 * y and z. Lightness l1..l3 (0..127) shades the texels, 128 leaving them unchanged; texels of
	 * 0 are transparent. A texture that is not loaded draws nothing.
	 */
	public static void drawTexturedTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int l1, int l2, int l3,
			int tx1, int tx2, int tx3, int ty1, int ty2, int ty3, int tz1, int tz2, int tz3, int texture) {
		int[] texels = textureLoader == null ? null : textureLoader.getTexturePixels(texture);
		if (texels == null) {
			return;
		}
		// Wrapping with & mask repeats the texture only when its side is a power of two. For
		// example, a side of 128 gives mask 127, so u = 130 reads column 2.
		int size = (int) Math.sqrt(texels.length);
		int mask = size - 1;
		double[] p = {tx1, ty1, tz1};
		double[] a = {tx2 - tx1, ty2 - ty1, tz2 - tz1};
		double[] b = {tx3 - tx1, ty3 - ty1, tz3 - tz1};
		// n is the plane's normal. If P, M and N are collinear it is zero, there is no plane, and
		// nothing is drawn.
		double[] n = cross(a, b);
		double nP = dot(n, p);
		double nn = dot(n, n);
		if (nn == 0) {
			return;
		}
		// For a view ray d, the plane point is t * d with t = n.P / n.d, and u, v solve
		// X - P = u * A + v * B; both come out as (C . d) / (D . d) for fixed vectors C and D.
		double[] uVector = sub(scale(cross(b, n), nP), scale(n, dot(cross(p, b), n)));
		double[] vVector = sub(scale(cross(n, a), nP), scale(n, dot(cross(a, p), n)));
		// Scaling n by n.n supplies the n.n divisor that the solved u and v share, so each ratio
		// below is u or v directly.
		double[] denominator = scale(n, nn);
		double focal = focalLength();
		fill(y1, y2, y3, x1, x2, x3, (index, px, py, w1, w2, w3) -> {
			// This is the pixel centre's ray at depth 1, found by inverting screen = origin + view
			// * focal / z.
			double[] ray = {(px - originViewX) / focal, (py - originViewY) / focal, 1};
			double d = dot(denominator, ray);
			// A ray parallel to the plane meets it nowhere, so that pixel is left untouched.
			if (d == 0) {
				return;
			}
			// Flooring before masking keeps negative coordinates wrapping correctly: u = -0.01 on
			// a 128-texel side floors to -2, and -2 & 127 = 126.
			int u = (int) Math.floor(dot(uVector, ray) / d * size) & mask;
			int v = (int) Math.floor(dot(vVector, ray) / d * size) & mask;
			int texel = texels[u + v * size];
			if (texel == 0) {
				return;
			}
			// Lightness is interpolated per pixel and doubled into a 0..256 multiplier, so 128
			// gives 256 (texel unchanged) and 64 halves each channel.
			int light = Math.max(0, Math.min(256, (int) ((w1 * l1 + w2 * l2 + w3 * l3) * 2)));
			// Uses the same two-lane multiply as Rasterizer2D.drawAlpha, scaling red and blue
			// together and green separately.
			plot(index, ((((texel & 0xff00ff) * light) & 0xff00ff00) + (((texel & 0xff00) * light) & 0xff0000)) >>> 8);
		});
	}

	/**
	 * Receives each covered pixel's array index and centre coordinates.
	 */
	private interface Shader {
		/**
		 * w1..w3 are the pixel's barycentric weights, summing to 1.
		 */
		void shade(int index, double px, double py, double w1, double w2, double w3);
	}

	/**
	 * Visits the pixels whose centres lie inside the triangle (either winding), within the
	 * drawing area. Pixels on an edge shared by two triangles go to one of them only.
	 */
	private static void fill(int y1, int y2, int y3, int x1, int x2, int x3, Shader shader) {
		// This is twice the signed area. Zero means a degenerate triangle with nothing to fill,
		// and the sign gives the winding.
		double area = edge(x1, y1, x2, y2, x3, y3);
		if (area == 0) {
			return;
		}
		// Swapping vertices 2 and 3 makes the area positive, so the same > 0 edge tests work for
		// either winding.
		boolean swapped = area < 0;
		if (swapped) {
			int swap = x2;
			x2 = x3;
			x3 = swap;
			swap = y2;
			y2 = y3;
			y3 = swap;
			area = -area;
		}
		// The bounding box is clipped to the drawing area; its right and bottom edges are
		// exclusive, hence the - 1.
		int minX = Math.max(Rasterizer2D.leftX, Math.min(x1, Math.min(x2, x3)));
		int maxX = Math.min(Rasterizer2D.rightX - 1, Math.max(x1, Math.max(x2, x3)));
		int minY = Math.max(Rasterizer2D.topY, Math.min(y1, Math.min(y2, y3)));
		int maxY = Math.min(Rasterizer2D.bottomY - 1, Math.max(y1, Math.max(y2, y3)));
		for (int y = minY; y <= maxY; y++) {
			double py = y + 0.5;
			for (int x = minX; x <= maxX; x++) {
				double px = x + 0.5;
				// Each edge value against the side opposite a vertex is that vertex's weight times
				// area; e1 belongs to vertex 1.
				double e1 = edge(x2, y2, x3, y3, px, py);
				double e2 = edge(x3, y3, x1, y1, px, py);
				double e3 = edge(x1, y1, x2, y2, px, py);
				if (!inside(e1, x2, y2, x3, y3) || !inside(e2, x3, y3, x1, y1) || !inside(e3, x1, y1, x2, y2)) {
					continue;
				}
				// Dividing by area turns the edge values into barycentric weights that sum to 1.
				e1 /= area;
				e2 /= area;
				e3 /= area;
				// Weights follow the caller's vertex order, whichever winding was filled.
				shader.shade(x + y * Rasterizer2D.width, px, py, e1, swapped ? e3 : e2, swapped ? e2 : e3);
			}
		}
	}

	private static double edge(double ax, double ay, double bx, double by, double px, double py) {
		// The 2D cross product of (b - a) and (p - a): zero on the line, and its sign tells the
		// side.
		return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
	}

	/**
	 * Top-left rule: a point on the edge counts only for an upward or rightward horizontal edge.
	 */
	private static boolean inside(double value, int ax, int ay, int bx, int by) {
		return value > 0 || value == 0 && (by < ay || by == ay && bx > ax);
	}

	private static void plot(int index, int colour) {
		// Skips any index outside the pixel array.
		if (index < 0 || index >= Rasterizer2D.pixels.length) {
			return;
		}
		// Here alpha is the weight the existing pixel keeps, the reverse of
		// Rasterizer2D.drawAlpha. For example, alpha 64 gives 3/4 new colour and 1/4 old.
		if (alpha != 0) {
			int existing = Rasterizer2D.pixels[index];
			int inverse = 256 - alpha;
			colour = ((((colour & 0xff00ff) * inverse + (existing & 0xff00ff) * alpha) & 0xff00ff00)
					| (((colour & 0xff00) * inverse + (existing & 0xff00) * alpha) & 0xff0000)) >>> 8;
		}
		Rasterizer2D.pixels[index] = colour;
	}

	private static double[] cross(double[] a, double[] b) {
		return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
	}

	private static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	private static double[] scale(double[] a, double s) {
		return new double[] {a[0] * s, a[1] * s, a[2] * s};
	}

	private static double[] sub(double[] a, double[] b) {
		return new double[] {a[0] - b[0], a[1] - b[1], a[2] - b[2]};
	}
}
