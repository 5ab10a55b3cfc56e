/*
 * Draws soft screen-space particles that scene geometry can hide, using a private depth buffer
 * that is filled only where particles fall. Each frame, beginFrame resets state and counts how
 * many fixed 20 ms steps have passed. Next, add queues particles and clears the depth of the
 * 16-pixel tiles they cover, while intersects lets a caller skip entities whose projected box
 * misses every particle. Then model, paint and tile push scene triangles through near-plane
 * clipping into that buffer, and draw blends the particles far to near and empties the queue. All
 * of this is static state with no locking, so calls must follow that order.
 */
package com.brivebex.graphics.particles;

import com.brivebex.Client;
import com.brivebex.Model;
import com.brivebex.Rasterizer2D;
import com.brivebex.Rasterizer3D;
import com.brivebex.ShapedTile;
import com.brivebex.SimpleTile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.runelite.api.AABB;

public final class ParticleRenderer {
	/**
	 * Depth is cleared and tested in square tiles of this many pixels, so only regions near
	 * particles are touched.
	 */
	private static final int tileSize = 16;
	/**
	 * One emission step is 20 ms of wall-clock time.
	 */
	private static final long FRAME_NANOS = 20_000_000L;

	/**
	 * Particles queued since beginFrame; draw empties it, and active() reports whether it holds
	 * any.
	 */
	private static final List<Particle> particles = new ArrayList<>();
	/**
	 * Holds inverse camera depth (1/z) per pixel, so 0 means nothing written and a larger value
	 * means nearer; sized width × height of the 2D raster.
	 */
	private static float[] depthBuffer = new float[0];
	// Per-tile frame stamps; a tile whose stamp equals frameStamp has its depth cleared this frame.
	private static int[] tileStamps = new int[0];
	private static int bufferWidth;
	private static int bufferHeight;
	/**
	 * Number of tile columns, rounded up so a partial tile at the right edge still counts.
	 */
	private static int tilesPerRow;
	private static int frameStamp;
	/**
	 * Clip rectangle copied from Rasterizer2D at frame start; right and bottom are exclusive,
	 * hence the -1 wherever they are used.
	 */
	private static int clipLeft;
	private static int clipTop;
	private static int clipRight;
	private static int clipBottom;
	/**
	 * Inclusive pixel rectangle around every queued particle; it starts empty (left and top at
	 * MAX_VALUE, right and bottom at -1), so the first add sets it and intersects fails while it
	 * is empty.
	 */
	private static int boundsLeft;
	private static int boundsTop;
	private static int boundsRight;
	private static int boundsBottom;
	/**
	 * Whole steps counted by the last beginFrame, capped at 5.
	 */
	private static int stepCount;
	/**
	 * Time up to which steps have been counted; 0 means no frame has been timed yet.
	 */
	private static long lastFrameNanos;

	private ParticleRenderer() {
	}

	/**
	 * Resets the queue and bounds, then returns how many 20 ms steps to advance. With updateTiming
	 * false it only restarts the clock and returns 0, skipping the buffer, stamp and clip updates
	 * below.
	 */
	public static int beginFrame(boolean updateTiming) {
		particles.clear();
		boundsTop = Integer.MAX_VALUE;
		boundsLeft = Integer.MAX_VALUE;
		boundsBottom = -1;
		boundsRight = -1;

		long nanos = System.nanoTime();
		if (!updateTiming) {
			lastFrameNanos = nanos;
			stepCount = 0;
			return 0;
		}

		// The first call gives one step; otherwise it gives the whole elapsed steps capped at 5,
		// so 47 ms elapsed gives 2. A negative difference counts as 0.
		stepCount = lastFrameNanos == 0
				? 1
				: (int) Math.min(5, Math.max(0, nanos - lastFrameNanos) / FRAME_NANOS);
		// The clock advances only by the counted steps, so the 7 ms left over from 47 ms carry
		// into the next frame; after a gap over 100 ms, or on the first call, it jumps to now and
		// drops the backlog.
		lastFrameNanos = lastFrameNanos == 0 || nanos - lastFrameNanos > FRAME_NANOS * 5
				? nanos
				: lastFrameNanos + FRAME_NANOS * stepCount;

		// A width of 765 gives (765 + 15) / 16 = 48 tile columns.
		if (bufferWidth != Rasterizer2D.width || bufferHeight != Rasterizer2D.height) {
			bufferWidth = Rasterizer2D.width;
			bufferHeight = Rasterizer2D.height;
			tilesPerRow = (bufferWidth + tileSize - 1) / tileSize;
			depthBuffer = new float[bufferWidth * bufferHeight];
			tileStamps = new int[tilesPerRow * ((bufferHeight + tileSize - 1) / tileSize)];
		}

		// A stamp of 0 matches the array's initial contents, so when the counter wraps round to 0
		// every stamp is zeroed and counting restarts at 1.
		if (++frameStamp == 0) {
			Arrays.fill(tileStamps, 0);
			frameStamp = 1;
		}

		clipLeft = Rasterizer2D.leftX;
		clipTop = Rasterizer2D.topY;
		clipRight = Rasterizer2D.rightX;
		clipBottom = Rasterizer2D.bottomY;
		return stepCount;
	}

	public static int emissionSteps() {
		return stepCount;
	}

	public static boolean active() {
		return !particles.isEmpty();
	}

	/**
	 * Conservatively tests whether an entity's box could overlap any queued particle on screen.
	 * Each corner is offset by the entity position, turned by yaw and then pitch in 16.16 fixed
	 * point, and projected. Any corner nearer than z 50 makes it return true, because that corner
	 * cannot be projected.
	 */
	public static boolean intersects(
			AABB aabbEntity,
			int x,
			int height,
			int y,
			int sinEntityPitch,
			int cosEntityPitch,
			int sinEntityYaw,
			int cosEntityYaw
	) {
		if (!active()) {
			return false;
		}

		float minX = Float.POSITIVE_INFINITY;
		float minY = Float.POSITIVE_INFINITY;
		float maxX = Float.NEGATIVE_INFINITY;
		float maxY = Float.NEGATIVE_INFINITY;

		// Bits 0, 1 and 2 of i choose the minus or plus extent on x, y and z, which covers all
		// eight corners.
		for (int i = 0; i < 8; i++) {
			int localX = aabbEntity.getCenterX() + ((i & 1) == 0 ? -aabbEntity.getExtremeX() : aabbEntity.getExtremeX());
			int localY = aabbEntity.getCenterY() + ((i & 2) == 0 ? -aabbEntity.getExtremeY() : aabbEntity.getExtremeY());
			int localZ = aabbEntity.getCenterZ() + ((i & 4) == 0 ? -aabbEntity.getExtremeZ() : aabbEntity.getExtremeZ());
			localX += x;
			localY += height;
			localZ += y;

			int yawX = localZ * sinEntityYaw + localX * cosEntityYaw >> 16;
			int yawZ = localZ * cosEntityYaw - localX * sinEntityYaw >> 16;
			int pitchY = localY * cosEntityPitch - yawZ * sinEntityPitch >> 16;
			int cameraZ = localY * sinEntityPitch + yawZ * cosEntityPitch >> 16;
			if (cameraZ < 50) {
				return true;
			}

			float projectedX = Rasterizer3D.originViewX + (float) yawX * Rasterizer3D.fieldOfView / cameraZ;
			float projectedY = Rasterizer3D.originViewY + (float) pitchY * Rasterizer3D.fieldOfView / cameraZ;
			minX = Math.min(minX, projectedX);
			minY = Math.min(minY, projectedY);
			maxX = Math.max(maxX, projectedX);
			maxY = Math.max(maxY, projectedY);
		}

		// Overlap of the projected rectangle with the inclusive particle bounds.
		return minX <= boundsRight && maxX >= boundsLeft && minY <= boundsBottom && maxY >= boundsTop;
	}

	/**
	 * Rejects particles nearer than z 50 or with no size or alpha, and caps the radius at 24; mode
	 * 1 particles come out twice as tall as wide. For each 16-pixel tile that the clipped
	 * rectangle touches, the depth is cleared once per frame.
	 */
	public static void add(int screenX, int screenY, int depth, int radius, int color, int maxAlpha, int type) {
		if (depth < 50 || radius <= 0 || maxAlpha <= 0) {
			return;
		}

		Particle particle = new Particle(screenX, screenY, depth, Math.min(24, radius), color, maxAlpha, type);
		int left = Math.max(clipLeft, screenX - particle.halfWidth);
		int right = Math.min(clipRight - 1, screenX + particle.halfWidth);
		int top = Math.max(clipTop, screenY - particle.halfHeight);
		int bottom = Math.min(clipBottom - 1, screenY + particle.halfHeight);
		if (left > right || top > bottom) {
			return;
		}

		particles.add(particle);
		boundsLeft = Math.min(boundsLeft, left);
		boundsRight = Math.max(boundsRight, right);
		boundsTop = Math.min(boundsTop, top);
		boundsBottom = Math.max(boundsBottom, bottom);

		// A rectangle spanning x 10..40 covers tile columns 0 to 2.
		for (int ty = top / tileSize; ty <= bottom / tileSize; ty++) {
			for (int tx = left / tileSize; tx <= right / tileSize; tx++) {
				int tileIndex = ty * tilesPerRow + tx;
				// Already cleared this frame by an earlier particle, so any scene depth written
				// since then is kept.
				if (tileStamps[tileIndex] == frameStamp) {
					continue;
				}

				tileStamps[tileIndex] = frameStamp;
				// Zero is the farthest inverse depth, so a cleared pixel hides nothing until
				// geometry is written; rows and columns are cut at the buffer edge for partial
				// tiles.
				for (int row = ty * tileSize; row < Math.min(bufferHeight, (ty + 1) * tileSize); row++) {
					Arrays.fill(
							depthBuffer,
							row * bufferWidth + tx * tileSize,
							row * bufferWidth + Math.min(bufferWidth, (tx + 1) * tileSize),
							0f
					);
				}
			}
		}
	}

	/**
	 * The vertex arrays must already hold camera-relative coordinates, indexed through the model's
	 * triangle point arrays. Faces with colour -2 or transparency byte 255 are skipped, so they
	 * never hide particles.
	 */
	public static void model(Model model, int[] vertexX, int[] vertexY, int[] vertexZ) {
		if (!active()) {
			return;
		}

		for (int face = 0; face < model.triangleFaceCount; face++) {
			if ((model.colorsZ != null && model.colorsZ[face] == -2)
					|| (model.faceTransparencies != null && (model.faceTransparencies[face] & 255) == 255)) {
				continue;
			}

			int a = model.trianglePointsX[face];
			int b = model.trianglePointsY[face];
			int c = model.trianglePointsZ[face];
			clipTriangle(vertexX[a], vertexY[a], vertexZ[a], vertexX[b], vertexY[b], vertexZ[b],
					vertexX[c], vertexY[c], vertexZ[c]);
		}
	}

	/**
	 * Corners are grid points 128 units apart with heights from heights[x][y], so heights must
	 * reach x+1 and y+1. A triangle is skipped when the tile has no texture and that triangle's
	 * colour equals 12345678.
	 */
	public static void paint(
			SimpleTile tile,
			int[][] heights,
			int x,
			int y,
			int sinYaw,
			int cosYaw,
			int sinPitch,
			int cosPitch
	) {
		if (!active()) {
			return;
		}

		// Slots 0 to 3 go round the tile, so triangles (2,3,1) and (0,1,3) split it along the
		// diagonal from slot 1 to slot 3.
		project(0, x * 128, heights[x][y], y * 128, sinYaw, cosYaw, sinPitch, cosPitch);
		project(1, (x + 1) * 128, heights[x + 1][y], y * 128, sinYaw, cosYaw, sinPitch, cosPitch);
		project(2, (x + 1) * 128, heights[x + 1][y + 1], (y + 1) * 128, sinYaw, cosYaw, sinPitch, cosPitch);
		project(3, x * 128, heights[x][y + 1], (y + 1) * 128, sinYaw, cosYaw, sinPitch, cosPitch);

		if (tile.getTexture() >= 0 || tile.getCenterColor() != 12345678) {
			drawTriangle(2, 3, 1);
		}

		if (tile.getTexture() >= 0 || tile.getNorthEastColor() != 12345678) {
			drawTriangle(0, 1, 3);
		}
	}

	/**
	 * Grows the scratch slots when the tile has more vertices than they hold, projects every
	 * vertex, then writes each face whose colour is not 12345678 or that has a texture.
	 */
	public static void tile(ShapedTile tile, int sinYaw, int cosYaw, int sinPitch, int cosPitch) {
		if (!active()) {
			return;
		}

		int count = tile.origVertexX.length;
		if (vertexCamX.length < count) {
			vertexCamX = new int[count];
			vertexCamY = new int[count];
			vertexCamZ = new int[count];
		}

		for (int i = 0; i < count; i++) {
			project(i, tile.origVertexX[i], tile.origVertexY[i], tile.origVertexZ[i], sinYaw, cosYaw, sinPitch, cosPitch);
		}

		for (int face = 0; face < tile.triangleA.length; face++) {
			if (tile.triangleHslA[face] != 12345678 || (tile.triangleTexture != null && tile.triangleTexture[face] >= 0)) {
				drawTriangle(tile.triangleA[face], tile.triangleB[face], tile.triangleC[face]);
			}
		}
	}

	/**
	 * Moves a world point relative to the camera and turns it by yaw about the vertical axis, then
	 * by pitch, with >>16 removing the fixed-point scale. The result goes into scratch slot
	 * vertex.
	 */
	private static void project(int vertex, int x, int height, int y, int sinYaw, int cosYaw, int sinPitch, int cosPitch) {
		Client client = Client.instance;
		x -= client.getCameraX2();
		height -= client.getCameraY2();
		y -= client.getCameraZ2();

		int yawX = y * sinYaw + x * cosYaw >> 16;
		int yawZ = y * cosYaw - x * sinYaw >> 16;
		vertexCamX[vertex] = yawX;
		vertexCamY[vertex] = height * cosPitch - yawZ * sinPitch >> 16;
		vertexCamZ[vertex] = height * sinPitch + yawZ * cosPitch >> 16;
	}

	private static void drawTriangle(int a, int b, int c) {
		clipTriangle(vertexCamX[a], vertexCamY[a], vertexCamZ[a], vertexCamX[b], vertexCamY[b], vertexCamZ[b],
				vertexCamX[c], vertexCamY[c], vertexCamZ[c]);
	}

	// Clips the triangle against the near plane (z = 50) and rasterizes the visible part.
	static void clipTriangle(
			float ax,
			float ay,
			float az,
			float bx,
			float by,
			float bz,
			float cx,
			float cy,
			float cz
	) {
		if (az < 50 && bz < 50 && cz < 50) {
			return;
		}
		if (az >= 50 && bz >= 50 && cz >= 50) {
			projectTriangle(ax, ay, az, bx, by, bz, cx, cy, cz);
			return;
		}

		// Each pass walks one edge, starting with c→a. It keeps the visible end and, when the edge
		// crosses z 50, the crossing point, so one visible vertex yields 3 points and two yield 4.
		int count = 0;
		float previousX = cx;
		float previousY = cy;
		float previousZ = cz;

		for (int edge = 0; edge < 3; edge++) {
			float nextX = edge == 0 ? ax : edge == 1 ? bx : cx;
			float nextY = edge == 0 ? ay : edge == 1 ? by : cy;
			float nextZ = edge == 0 ? az : edge == 1 ? bz : cz;
			boolean previousVisible = previousZ >= 50;
			boolean nextVisible = nextZ >= 50;

			if (nextVisible != previousVisible) {
				// Fraction along the edge where z reaches 50: from z 30 to z 80 it is 20 / 50 =
				// 0.4.
				float split = (50 - previousZ) / (nextZ - previousZ);
				clipX[count] = previousX + split * (nextX - previousX);
				clipY[count] = previousY + split * (nextY - previousY);
				clipZ[count++] = 50;
			}
			if (nextVisible) {
				clipX[count] = nextX;
				clipY[count] = nextY;
				clipZ[count++] = nextZ;
			}

			previousX = nextX;
			previousY = nextY;
			previousZ = nextZ;
		}

		// Fans the clipped polygon from point 0, so 3 points give one triangle and 4 give two.
		for (int triangle = 1; triangle < count - 1; triangle++) {
			projectTriangle(
					clipX[0], clipY[0], clipZ[0],
					clipX[triangle], clipY[triangle], clipZ[triangle],
					clipX[triangle + 1], clipY[triangle + 1], clipZ[triangle + 1]
			);
		}
	}

	/**
	 * Divides each vertex by its z and passes 1/z, which varies linearly across the screen and can
	 * therefore be interpolated.
	 */
	private static void projectTriangle(
			float ax,
			float ay,
			float az,
			float bx,
			float by,
			float bz,
			float cx,
			float cy,
			float cz
	) {
		float viewFactor = Rasterizer3D.fieldOfView;
		float originX = Rasterizer3D.originViewX;
		float originY = Rasterizer3D.originViewY;

		fillTriangle(
				originX + ax * viewFactor / az, originY + ay * viewFactor / az, 1f / az,
				originX + bx * viewFactor / bz, originY + by * viewFactor / bz, 1f / bz,
				originX + cx * viewFactor / cz, originY + cy * viewFactor / cz, 1f / cz
		);
	}

	// Writes the triangle's inverse depth into the depth buffer, only inside tiles touched this frame.
	private static void fillTriangle(
			float ax, float ay, float az,
			float bx, float by, float bz,
			float cx, float cy, float cz
	) {
		// Twice the signed screen area. Only negative-area triangles (one winding order) are
		// drawn, which drops back faces and near-degenerate triangles.
		float area = (bx - ax) * (cy - ay) - (by - ay) * (cx - ax);
		if (area >= -0.001f) {
			return;
		}

		// Clamped to the particle bounds, so nothing outside every particle's rectangle is
		// written.
		int left = Math.max(boundsLeft, (int) Math.floor(Math.min(ax, Math.min(bx, cx))));
		int right = Math.min(boundsRight, (int) Math.ceil(Math.max(ax, Math.max(bx, cx))));
		int top = Math.max(boundsTop, (int) Math.floor(Math.min(ay, Math.min(by, cy))));
		int bottom = Math.min(boundsBottom, (int) Math.ceil(Math.max(ay, Math.max(by, cy))));
		if (left > right || top > bottom) {
			return;
		}

		float inverseArea = 1f / area;
		for (int ty = top / tileSize; ty <= bottom / tileSize; ty++) {
			for (int tx = left / tileSize; tx <= right / tileSize; tx++) {
				// Only tiles cleared this frame are written; other tiles hold stale depth that no
				// particle reads.
				if (tileStamps[ty * tilesPerRow + tx] != frameStamp) {
					continue;
				}

				int minX = Math.max(left, tx * tileSize);
				int maxX = Math.min(right, (tx + 1) * tileSize - 1);
				int minY = Math.max(top, ty * tileSize);
				int maxY = Math.min(bottom, (ty + 1) * tileSize - 1);
				for (int pixelY = minY; pixelY <= maxY; pixelY++) {
					for (int pixelX = minX; pixelX <= maxX; pixelX++) {
						float sampleX = pixelX + 0.5f;
						float sampleY = pixelY + 0.5f;
						// Barycentric weights of a and b. Because the area is negative,
						// multiplying by its inverse makes them non-negative inside the triangle,
						// and w2 makes the three sum to 1.
						float w0 = ((bx - sampleX) * (cy - sampleY) - (by - sampleY) * (cx - sampleX)) * inverseArea;
						float w1 = ((cx - sampleX) * (ay - sampleY) - (cy - sampleY) * (ax - sampleX)) * inverseArea;
						float w2 = 1 - w0 - w1;
						if (!(w0 >= 0 && w1 >= 0 && w2 >= 0)) {
							continue;
						}

						int bufferIndex = pixelY * bufferWidth + pixelX;
						// Keeps the nearest surface, since a larger inverse depth is nearer.
						depthBuffer[bufferIndex] = Math.max(depthBuffer[bufferIndex], w0 * az + w1 * bz + w2 * cz);
					}
				}
			}
		}
	}

	/**
	 * Blends every queued particle into Rasterizer2D.pixels at the depth buffer's index, so that
	 * array shares the buffer's width. The queue is emptied afterwards.
	 */
	public static void draw() {
		// Farthest first, so nearer particles blend on top.
		particles.sort(Comparator.comparingDouble((Particle particle) -> particle.depth).reversed());
		for (Particle particle : particles) {
			// Inverse depth of a point half a unit nearer than the particle. At depth 100 the
			// limit is 1/99.5, so geometry at z 99 hides the pixel and geometry at z 100 does not.
			float depthLimit = 1f / (particle.depth - 0.5f);
			int top = Math.max(clipTop, particle.centerY - particle.halfHeight);
			int bottom = Math.min(clipBottom - 1, particle.centerY + particle.halfHeight);
			int left = Math.max(clipLeft, particle.centerX - particle.halfWidth);
			int right = Math.min(clipRight - 1, particle.centerX + particle.halfWidth);
			for (int pixelY = top; pixelY <= bottom; pixelY++) {
				for (int pixelX = left; pixelX <= right; pixelX++) {
					int bufferIndex = pixelY * bufferWidth + pixelX;
					if (depthBuffer[bufferIndex] > depthLimit) {
						continue;
					}

					// Pixel position within the ellipse, scaled so falloff is 1 at the centre and
					// reaches 0 at the rim.
					float normalizedX = (pixelX + 0.5f - particle.centerX) / (particle.halfWidth + 0.5f);
					float normalizedY = (pixelY + 0.5f - particle.centerY) / (particle.halfHeight + 0.5f);
					float falloff = 1f - normalizedX * normalizedX - normalizedY * normalizedY;
					if (falloff <= 0) {
						continue;
					}

					boolean glow = particle.mode == 1;
					// Mode 1 squares the falloff, which narrows its bright core.
					float shapedFalloff = glow ? falloff * falloff : falloff;
					int alpha = Math.min(255, (int) (particle.alpha * shapedFalloff));
					if (alpha <= 0) {
						continue;
					}

					int color = particle.color;
					// The weight (falloff - 0.75) × 512 runs from 0 at falloff 0.75 to 128 of 256
					// at the centre, so the tint never exceeds half.
					if (glow && falloff > 0.75f) {
						color = blendPixel(color, 0xFFF0A0, (int) ((falloff - 0.75f) * 512f));
					}

					Rasterizer2D.drawAlpha(Rasterizer2D.pixels, bufferIndex, color, alpha);
				}
			}
		}

		// After this, active() is false until add queues new particles.
		particles.clear();
	}

	// Linear blend of two RGB colours with an alpha in 0..256.
	private static int blendPixel(int source, int add, int alpha) {
		int inverseAlpha = 256 - alpha;
		// Red and blue are scaled together in one multiply and green separately. Each product sits
		// 8 bits high, so the masks keep the top bits and >>> 8 shifts them back; alpha 128 gives
		// the midpoint of the two colours.
		return (((source & 0xff00ff) * inverseAlpha + (add & 0xff00ff) * alpha) & 0xff00ff00
				| ((source & 0xff00) * inverseAlpha + (add & 0xff00) * alpha) & 0xff0000) >>> 8;
	}

	/**
	 * An immutable queued particle whose depth is camera z; mode 1 doubles the height.
	 */
	private static final class Particle {
		final int centerX;
		final int centerY;
		final int color;
		final int alpha;
		final int mode;
		final int halfWidth;
		final int halfHeight;
		final float depth;

		Particle(int centerX, int centerY, float depth, int halfWidth, int color, int alpha, int mode) {
			this.centerX = centerX;
			this.centerY = centerY;
			this.depth = depth;
			this.color = color;
			this.alpha = alpha;
			this.mode = mode;
			this.halfWidth = halfWidth;
			this.halfHeight = mode == 1 ? halfWidth * 2 : halfWidth;
		}
	}

	/**
	 * Camera-space scratch vertices that project fills and drawTriangle reads; tile enlarges them
	 * when needed.
	 */
	private static int[] vertexCamX = new int[8];
	private static int[] vertexCamY = new int[8];
	private static int[] vertexCamZ = new int[8];
	/**
	 * Clipping one triangle against a single plane yields at most four points.
	 */
	private static final float[] clipX = new float[4];
	private static final float[] clipY = new float[4];
	private static final float[] clipZ = new float[4];
}
