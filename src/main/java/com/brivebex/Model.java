/*
 * Decodes, caches, animates, lights and draws 3D models. getModel decodes each id once and caches
 * the result; callers that change a model first copy it with the constructor or
 * toSharedSequenceModel, which duplicate only the arrays they are told to and share the rest.
 * light turns face colours into per-corner lit colours, and draw calls it lazily whenever a copy
 * has cleared them. renderModel and renderAtPoint write view-space positions into static scratch
 * arrays shared by every model. draw then projects those positions, sorts faces back to front and
 * rasterizes them, so each draw must finish before the next model uses the buffers.
 */
package com.brivebex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.brivebex.graphics.capes.TokhaarLava;
import com.brivebex.graphics.particles.ParticleRenderer;
import com.brivebex.ui.dungeoneering.DaemonheimAssets;
import com.brivebex.ui.dungeoneering.DaemonheimColours;
import com.brivebex.ui.dungeoneering.DaemonheimRasterizer;
import com.brivebex.ui.dungeoneering.DaemonheimTransforms;
import com.google.gson.Gson;

/**
 * A 3D model: vertices, triangles with colours or textures, and the labels animation frames move.
 * Models are JSON in file store 1, named like the fields below. Y points down, and a triangle
 * faces the viewer when its corners a, b, c turn so that (b - a) x (c - a) points at the viewer.
 */
public class Model {

	public static final int[] SINE = Rasterizer3D.SINE;
	public static final int[] COSINE = Rasterizer3D.COSINE;
	/**
	 * Vertices nearer than this depth are not projected. Faces that reach past it are cut at z =
	 * NEAR by drawClipped.
	 */
	private static final int NEAR = 50;
	private static final int FAR_PLANE = 3500;
	private static final Gson GSON = new Gson();
	/**
	 * Decoded models by id. These are never evicted and are shared by every caller.
	 */
	private static final Map<Integer, Model> models = new HashMap<>();
	/**
	 * Ids already requested from the server, so loadData runs once per id however often getModel
	 * is polled. Ids stay in the set after they load.
	 */
	private static final Set<Integer> requested = new HashSet<>();

	public int verticesCount;
	public int[] verticesX;
	public int[] verticesY;
	public int[] verticesZ;
	public int triangleFaceCount;
	public int[] trianglePointsX;
	public int[] trianglePointsY;
	public int[] trianglePointsZ;
	public short[] faceColors;
	/**
	 * Texture ids, -1 for a coloured face.
	 */
	public short[] faceTextures;
	/**
	 * 0 opaque to 255 invisible.
	 */
	public byte[] faceTransparencies;
	/**
	 * Among faces at the same depth, higher priorities draw later.
	 */
	public byte[] faceRenderPriorities;
	/**
	 * 1 shades the face flat and 2 hides it; other values shade it smoothly.
	 */
	public int[] faceRenderType;
	/**
	 * The texture triangle (texturePoints index) each textured face maps by; -1 or no array maps
	 * the texture onto the face's own corners.
	 */
	public byte[] textureCoords;
	public int[] texturePointsP;
	public int[] texturePointsM;
	public int[] texturePointsN;
	public int[] vertexLabels;
	public int[] faceLabels;
	public int[][] groupedVertexLabels;
	public int[][] groupedTriangleLabels;
	/**
	 * The lit colour of each face's corners a, b and c: packed HSL, or the lightness for textured
	 * faces. colorsZ is -1 for a flat face (colorsX for all three) and -2 for a hidden one.
	 */
	public int[] colorsX;
	public int[] colorsY;
	public int[] colorsZ;
	public int modelHeight;
	public int maxY;
	public int radius;
	/**
	 * Cleared whenever vertices move, so calculateBoundsCylinder scans them again.
	 */
	private transient boolean boundsCalculated;
	private transient float[] daemonheimUv;
	/**
	 * Pivot of the current animation frame. A type 0 transform sets it, later transforms in the
	 * same frame read it, and animate resets it to 0 for each frame.
	 */
	private transient int originX;
	private transient int originY;
	private transient int originZ;

	/**
	 * Scratch buffers indexed by vertex, shared by all models and grown by ensureCapacity but
	 * never shrunk.
	 */
	private static int[] viewX = new int[0];
	private static int[] viewY = new int[0];
	private static int[] viewZ = new int[0];
	private static int[] screenX = new int[0];
	private static int[] screenY = new int[0];

	private Model() {
	}

	/**
	 * A copy of src; each flag gives the copy its own array instead of sharing src's. A copy with
	 * its own colours or textures is lit again when drawn.
	 */
	public Model(boolean copyVertices, boolean copyColours, boolean copyTextures, boolean copyAlphas, Model src) {
		verticesCount = src.verticesCount;
		triangleFaceCount = src.triangleFaceCount;
		verticesX = copyVertices ? src.verticesX.clone() : src.verticesX;
		verticesY = copyVertices ? src.verticesY.clone() : src.verticesY;
		verticesZ = copyVertices ? src.verticesZ.clone() : src.verticesZ;
		faceColors = copyColours && src.faceColors != null ? src.faceColors.clone() : src.faceColors;
		faceTextures = copyTextures && src.faceTextures != null ? src.faceTextures.clone() : src.faceTextures;
		faceTransparencies = copyAlphas && src.faceTransparencies != null ? src.faceTransparencies.clone() : src.faceTransparencies;
		share(src);
		// Clearing the lit colours makes draw call light again, so the copy's own colours or
		// textures are what get shaded.
		if (copyColours || copyTextures) {
			colorsX = null;
			colorsY = null;
			colorsZ = null;
		}
	}

	public Model(boolean copyVertices, boolean copyColours, boolean copyAlphas, Model src) {
		this(copyVertices, copyColours, false, copyAlphas, src);
	}

	private void share(Model src) {
		// Only references are copied, so writing into any of these arrays changes every model that
		// shares them.
		trianglePointsX = src.trianglePointsX;
		trianglePointsY = src.trianglePointsY;
		trianglePointsZ = src.trianglePointsZ;
		faceRenderPriorities = src.faceRenderPriorities;
		faceRenderType = src.faceRenderType;
		textureCoords = src.textureCoords;
		texturePointsP = src.texturePointsP;
		texturePointsM = src.texturePointsM;
		texturePointsN = src.texturePointsN;
		vertexLabels = src.vertexLabels;
		faceLabels = src.faceLabels;
		groupedVertexLabels = src.groupedVertexLabels;
		groupedTriangleLabels = src.groupedTriangleLabels;
		colorsX = src.colorsX;
		colorsY = src.colorsY;
		colorsZ = src.colorsZ;
		daemonheimUv = src.daemonheimUv;
	}

	/**
	 * Makes target a copy of this model with vertex positions of its own (its arrays are reused
	 * when long enough), so a sequence frame can move them; the rest is shared, alphas too unless
	 * shareAlphas is false. Returns target.
	 */
	public Model toSharedSequenceModel(Model target, boolean shareAlphas) {
		target.verticesCount = verticesCount;
		target.triangleFaceCount = triangleFaceCount;
		target.verticesX = copyInto(target.verticesX, verticesX);
		target.verticesY = copyInto(target.verticesY, verticesY);
		target.verticesZ = copyInto(target.verticesZ, verticesZ);
		target.faceColors = faceColors;
		target.faceTextures = faceTextures;
		// Alphas are cloned only when they will change, which leaves the shared model's
		// transparency intact.
		target.faceTransparencies = shareAlphas || faceTransparencies == null ? faceTransparencies : faceTransparencies.clone();
		target.share(this);
		// The new positions may differ from this model's, so the target's bounds are recomputed
		// when next needed.
		target.boundsCalculated = false;
		return target;
	}

	private static int[] copyInto(int[] target, int[] source) {
		// The source is cloned when the target is missing, is the very same array, or is too
		// short. For example, a 100-entry target receiving 80 entries keeps its last 20 stale
		// values; verticesCount limits reads to the first 80.
		if (target == null || target == source || target.length < source.length) {
			return source.clone();
		}
		System.arraycopy(source, 0, target, 0, source.length);
		return target;
	}

	/**
	 * The decoded model, shared by every caller (copy it before changing it); null while its file
	 * is fetched from the server.
	 */
	public static synchronized Model getModel(int id) {
		Model model = models.get(id);
		if (model != null) {
			return model;
		}
		// A missing file is requested once and the caller gets null, so callers poll until the
		// file arrives.
		byte[] bytes = Client.instance.getIndex(1).getFile(id);
		if (bytes == null) {
			if (requested.add(id)) {
				Client.instance.loadData(0, id);
			}
			return null;
		}
		model = GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), Model.class);
		// Counts come from the array lengths, so the JSON needs no count fields.
		model.verticesCount = model.verticesX.length;
		model.triangleFaceCount = model.trianglePointsX.length;
		model.groupedVertexLabels = group(model.vertexLabels);
		model.groupedTriangleLabels = group(model.faceLabels);
		DaemonheimAssets.apply(model, id, bytes);
		models.put(id, model);
		return model;
	}

	/**
	 * For each label, the indices that carry it.
	 */
	private static int[][] group(int[] labels) {
		if (labels == null) {
			return null;
		}
		// This is a counting sort that assumes labels are not negative. For example, labels {0, 2,
		// 0} give sizes [2, 0, 1] and groups [[0, 2], [], [1]].
		int[] sizes = new int[Arrays.stream(labels).max().orElse(-1) + 1];
		for (int label : labels) {
			sizes[label]++;
		}
		int[][] groups = new int[sizes.length][];
		for (int label = 0; label < sizes.length; label++) {
			groups[label] = new int[sizes[label]];
			// Each size is reset to 0 so it can serve as the fill position in the next pass.
			sizes[label] = 0;
		}
		for (int i = 0; i < labels.length; i++) {
			groups[labels[i]][sizes[labels[i]]++] = i;
		}
		return groups;
	}

	public void recolor(short from, short to) {
		// A no-op without colours. It writes into faceColors in place, so on a copy made without
		// its own colours the change reaches every model sharing the array.
		for (int face = 0; faceColors != null && face < triangleFaceCount; face++) {
			if (faceColors[face] == from) {
				faceColors[face] = to;
			}
		}
	}

	public void retexture(short from, short to) {
		for (int face = 0; faceTextures != null && face < triangleFaceCount; face++) {
			if (faceTextures[face] == from) {
				faceTextures[face] = to;
			}
		}
	}

	public void setDaemonheimUv(float[] uv) {
		daemonheimUv = uv;
	}

	/**
	 * Dungeon equipment keeps its UVs in the same six floats per face.
	 */
	public void setDungeonEquipmentUv(float[] uv) {
		daemonheimUv = uv;
	}

	public boolean hasDaemonheimUv(int face) {
		// The last of the face's six floats must lie inside the array.
		return daemonheimUv != null && face * 6 + 5 < daemonheimUv.length;
	}

	/**
	 * Coordinate 0..5 of the face: u and v of corners a, b and c.
	 */
	public float daemonheimUv(int face, int coordinate) {
		return daemonheimUv[face * 6 + coordinate];
	}

	/**
	 * The extents changed: the bounds are worked out again when next needed.
	 */
	public void resetBounds() {
		boundsCalculated = false;
	}

	/**
	 * modelHeight (above the origin), maxY (below it) and radius (around the Y axis).
	 */
	public void calculateBoundsCylinder() {
		if (boundsCalculated) {
			return;
		}
		modelHeight = 0;
		maxY = 0;
		int radiusSquared = 0;
		for (int i = 0; i < verticesCount; i++) {
			// Y points down, so modelHeight is the highest point above the origin and maxY the
			// lowest below it. Both start at 0, so neither goes negative.
			modelHeight = Math.max(modelHeight, -verticesY[i]);
			maxY = Math.max(maxY, verticesY[i]);
			radiusSquared = Math.max(radiusSquared, verticesX[i] * verticesX[i] + verticesZ[i] * verticesZ[i]);
		}
		// For example, vertices (3, -10, 4) and (0, 5, 0) give modelHeight 10, maxY 5 and radius
		// 5.
		radius = (int) Math.ceil(Math.sqrt(radiusSquared));
		boundsCalculated = true;
	}

	/**
	 * Works out colorsX/Y/Z from the face normals and a light from (lightX, lightY, lightZ).
	 * Brightness 128 leaves a colour as it is; ambient is the brightness of a face the light
	 * grazes, and contrast / 12 what full light adds to it. Textured faces are lit by
	 * DaemonheimColours.shade.
	 */
	public void light(int ambient, int contrast, int lightX, int lightY, int lightZ) {
		double length = Math.sqrt(lightX * lightX + lightY * lightY + lightZ * lightZ);
		double[] light = {lightX / length, lightY / length, lightZ / length};
		// A vertex normal is the sum of the unit normals of the faces touching it. Its length is
		// divided out in brightness.
		double[][] vertexNormals = new double[verticesCount][3];
		double[][] faceNormals = new double[triangleFaceCount][];
		for (int face = 0; face < triangleFaceCount; face++) {
			int a = trianglePointsX[face], b = trianglePointsY[face], c = trianglePointsZ[face];
			double[] normal = normal(verticesX[b] - verticesX[a], verticesY[b] - verticesY[a], verticesZ[b] - verticesZ[a],
					verticesX[c] - verticesX[a], verticesY[c] - verticesY[a], verticesZ[c] - verticesZ[a]);
			faceNormals[face] = normal;
			for (int vertex : new int[] {a, b, c}) {
				for (int i = 0; i < 3; i++) {
					vertexNormals[vertex][i] += normal[i];
				}
			}
		}
		colorsX = new int[triangleFaceCount];
		colorsY = new int[triangleFaceCount];
		colorsZ = new int[triangleFaceCount];
		for (int face = 0; face < triangleFaceCount; face++) {
			// Without render types every face is shaded smoothly.
			int type = faceRenderType == null ? 0 : faceRenderType[face];
			if (type == 2) {
				// A hidden face needs no colours; drawFace checks this -2 first.
				colorsZ[face] = -2;
			} else if (type == 1) {
				colorsX[face] = litColour(face, brightness(faceNormals[face], light, ambient, contrast));
				colorsZ[face] = -1;
			} else {
				colorsX[face] = litColour(face, brightness(vertexNormals[trianglePointsX[face]], light, ambient, contrast));
				colorsY[face] = litColour(face, brightness(vertexNormals[trianglePointsY[face]], light, ambient, contrast));
				colorsZ[face] = litColour(face, brightness(vertexNormals[trianglePointsZ[face]], light, ambient, contrast));
			}
		}
	}

	private static double[] normal(double ax, double ay, double az, double bx, double by, double bz) {
		double[] normal = {ay * bz - az * by, az * bx - ax * bz, ax * by - ay * bx};
		double length = Math.sqrt(normal[0] * normal[0] + normal[1] * normal[1] + normal[2] * normal[2]);
		if (length > 0) {
			for (int i = 0; i < 3; i++) {
				normal[i] /= length;
			}
		}
		return normal;
	}

	private static int brightness(double[] normal, double[] light, int ambient, int contrast) {
		double length = Math.sqrt(normal[0] * normal[0] + normal[1] * normal[1] + normal[2] * normal[2]);
		if (length == 0) {
			// A zero normal, from a degenerate face or normals that cancel, gets only the ambient
			// brightness.
			return ambient;
		}
		double facing = (normal[0] * light[0] + normal[1] * light[1] + normal[2] * light[2]) / length;
		// facing runs from -1 to 1. With ambient 64 and contrast 768, full light gives 64 + 64 =
		// 128 and light from straight behind gives 0; the result is never negative.
		return Math.max(0, ambient + (int) (facing * contrast / 12));
	}

	private int litColour(int face, int brightness) {
		if (faceTextures != null && faceTextures[face] != -1) {
			return DaemonheimColours.shade(this, face, brightness);
		}
		int hsl = faceColors[face] & 0xffff;
		// Hue and saturation (the upper 9 bits) are kept, and only the 7-bit lightness is scaled
		// by brightness / 128, clamped to 2..126. For example, lightness 100 at brightness 64
		// becomes 50.
		return hsl & 0xff80 | Math.max(2, Math.min(126, (hsl & 127) * brightness >> 7));
	}

	/**
	 * Moves the vertices (and colours) by an animation frame: each transform applies to the
	 * labels of its skeleton slot.
	 */
	public void animate(int frameId) {
		Animation.Frame frame = Animation.Frame.forID(frameId);
		if (frame == null) {
			return;
		}
		// The pivot is reset for each frame, so a frame without a type 0 transform turns and
		// scales about the model's origin.
		originX = 0;
		originY = 0;
		originZ = 0;
		for (int i = 0; i < frame.slots.length; i++) {
			int slot = frame.slots[i];
			// Type and labels are looked up by skeleton slot, while the amounts are indexed by the
			// position of that slot in this frame.
			transform(frame.types[slot], frame.labels[slot], frame.x[i], frame.y[i], frame.z[i]);
		}
		resetBounds();
	}

	/**
	 * Type 0 sets the origin to the labelled vertices' centre plus (x, y, z); 1 moves them; 2
	 * rotates them about the origin by z, then x, then y (2048 steps a turn); 3 scales them about
	 * the origin by 128ths. The Daemonheim types come first.
	 */
	private void transform(int type, int[] labels, int x, int y, int z) {
		// When DaemonheimTransforms handles the type, none of the code below runs.
		if (DaemonheimTransforms.apply(this, type, labels, x, y, z, originX, originY, originZ)) {
			return;
		}
		int count = 0, sumX = 0, sumY = 0, sumZ = 0;
		for (int label : labels) {
			// Labels the model does not have are skipped rather than failing.
			if (groupedVertexLabels == null || label < 0 || label >= groupedVertexLabels.length) {
				continue;
			}
			for (int vertex : groupedVertexLabels[label]) {
				if (type == 0) {
					sumX += verticesX[vertex];
					sumY += verticesY[vertex];
					sumZ += verticesZ[vertex];
					count++;
				} else if (type == 1) {
					verticesX[vertex] += x;
					verticesY[vertex] += y;
					verticesZ[vertex] += z;
				} else if (type == 2) {
					// Each rotation works relative to the pivot. The results are shifted right by
					// 16 because the tables are fixed point.
					int vx = verticesX[vertex] - originX, vy = verticesY[vertex] - originY, vz = verticesZ[vertex] - originZ;
					int sin = SINE[z & 2047], cos = COSINE[z & 2047];
					int rotated = vy * sin + vx * cos >> 16;
					vy = vy * cos - vx * sin >> 16;
					vx = rotated;
					sin = SINE[x & 2047];
					cos = COSINE[x & 2047];
					rotated = vy * cos - vz * sin >> 16;
					vz = vy * sin + vz * cos >> 16;
					vy = rotated;
					sin = SINE[y & 2047];
					cos = COSINE[y & 2047];
					rotated = vz * sin + vx * cos >> 16;
					vz = vz * cos - vx * sin >> 16;
					verticesX[vertex] = rotated + originX;
					verticesY[vertex] = vy + originY;
					verticesZ[vertex] = vz + originZ;
				} else if (type == 3) {
					// An amount of 128 leaves a vertex in place and 256 doubles its distance from
					// the pivot.
					verticesX[vertex] = (verticesX[vertex] - originX) * x / 128 + originX;
					verticesY[vertex] = (verticesY[vertex] - originY) * y / 128 + originY;
					verticesZ[vertex] = (verticesZ[vertex] - originZ) * z / 128 + originZ;
				}
			}
		}
		if (type == 0) {
			// For example, labelled vertices at x 10 and 20 with x = 5 give originX 20. When no
			// vertex is labelled, the origin is (x, y, z).
			originX = (count == 0 ? 0 : sumX / count) + x;
			originY = (count == 0 ? 0 : sumY / count) + y;
			originZ = (count == 0 ? 0 : sumZ / count) + z;
		}
	}

	/**
	 * Draws the model turned by roll (rotationZ), then yaw (rotationY), moved by the translation
	 * and then pitched (rotationX), in view space: x right, y down, z away from the viewer.
	 */
	public void renderModel(int rotationY, int rotationZ, int rotationX, int translateX, int translateY, int translateZ) {
		ensureCapacity();
		int sinY = SINE[rotationY & 2047], cosY = COSINE[rotationY & 2047];
		int sinZ = SINE[rotationZ & 2047], cosZ = COSINE[rotationZ & 2047];
		int sinX = SINE[rotationX & 2047], cosX = COSINE[rotationX & 2047];
		// Vertices are turned by roll and then yaw, moved, and finally pitched, so the pitch
		// pivots about the eye rather than about the model.
		for (int i = 0; i < verticesCount; i++) {
			int x = verticesX[i], y = verticesY[i], z = verticesZ[i];
			int rotated = y * sinZ + x * cosZ >> 16;
			y = y * cosZ - x * sinZ >> 16;
			x = rotated;
			rotated = z * sinY + x * cosY >> 16;
			z = z * cosY - x * sinY >> 16;
			x = rotated + translateX;
			y += translateY;
			z += translateZ;
			viewX[i] = x;
			viewY[i] = y * cosX - z * sinX >> 16;
			viewZ[i] = y * sinX + z * cosX >> 16;
		}
		draw();
	}

	/**
	 * Draws the model in the scene: turned by orientation, placed at (x, y, z) from the camera
	 * and viewed through the camera's pitch and yaw. A model that FrustumCuller finds outside the
	 * view is not drawn. A model in front of the frame's particles hides those behind it.
	 */
	public void renderAtPoint(int orientation, int sinPitch, int cosPitch, int sinYaw, int cosYaw, int x, int y, int z) {
		ensureCapacity();
		int sin = SINE[orientation & 2047], cos = COSINE[orientation & 2047];
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE, maxVertexY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
		for (int i = 0; i < verticesCount; i++) {
			// Only the turn about the Y axis is applied here. The box below is therefore in model
			// orientation, offset from (x, y, z).
			viewX[i] = verticesZ[i] * sin + verticesX[i] * cos >> 16;
			viewY[i] = verticesY[i];
			viewZ[i] = verticesZ[i] * cos - verticesX[i] * sin >> 16;
			minX = Math.min(minX, viewX[i]);
			maxX = Math.max(maxX, viewX[i]);
			minY = Math.min(minY, viewY[i]);
			maxVertexY = Math.max(maxVertexY, viewY[i]);
			minZ = Math.min(minZ, viewZ[i]);
			maxZ = Math.max(maxZ, viewZ[i]);
		}
		AABB box = new AABB();
		box.xMid = (minX + maxX) / 2;
		box.yMid = (minY + maxVertexY) / 2;
		box.zMid = (minZ + maxZ) / 2;
		// These are half extents rounded up. For example, minX -3 and maxX 4 give xMid 0 and
		// xMidOffset 4.
		box.xMidOffset = (maxX - minX + 1) / 2;
		box.yMidOffset = (maxVertexY - minY + 1) / 2;
		box.zMidOffset = (maxZ - minZ + 1) / 2;
		// An empty model is never drawn, and a frustum result of 0 skips all further work.
		if (verticesCount == 0 || FrustumCuller.frustumTest(box, x, y, z, sinPitch, cosPitch, sinYaw, cosYaw,
				Rasterizer3D.focalLength(), Viewport.WIDTH / 2, Viewport.HEIGHT / 2, FAR_PLANE) == 0) {
			return;
		}
		// The same view transform as FrustumCuller's.
		for (int i = 0; i < verticesCount; i++) {
			int worldX = viewX[i] + x, worldY = viewY[i] + y, worldZ = viewZ[i] + z;
			int across = worldZ * sinYaw + worldX * cosYaw >> 16;
			int depth = worldZ * cosYaw - worldX * sinYaw >> 16;
			viewX[i] = across;
			viewY[i] = worldY * cosPitch - depth * sinPitch >> 16;
			viewZ[i] = worldY * sinPitch + depth * cosPitch >> 16;
		}
		draw();
		// Particles receive the final view-space positions after the faces are drawn.
		if (ParticleRenderer.intersects(box, x, y, z, sinPitch, cosPitch, sinYaw, cosYaw)) {
			ParticleRenderer.model(this, viewX, viewY, viewZ);
		}
	}

	private void ensureCapacity() {
		// All five buffers grow together because every one of them is indexed by vertex.
		if (viewX.length < verticesCount) {
			viewX = new int[verticesCount];
			viewY = new int[verticesCount];
			viewZ = new int[verticesCount];
			screenX = new int[verticesCount];
			screenY = new int[verticesCount];
		}
	}

	/**
	 * Projects the view-space vertices and draws the faces from the farthest in.
	 */
	private void draw() {
		if (colorsX == null) {
			// Copies whose colours were cleared get the default lighting here.
			light(64, 768, -50, -10, -50);
		}
		int focal = Rasterizer3D.focalLength();
		for (int i = 0; i < verticesCount; i++) {
			// Vertices behind the near plane keep stale screen positions. Any face using them goes
			// through drawClipped, which projects its own points instead.
			if (viewZ[i] >= NEAR) {
				screenX[i] = Rasterizer3D.originViewX + viewX[i] * focal / viewZ[i];
				screenY[i] = Rasterizer3D.originViewY + viewY[i] * focal / viewZ[i];
			}
		}
		long[] order = new long[triangleFaceCount];
		for (int face = 0; face < triangleFaceCount; face++) {
			long depth = (long) viewZ[trianglePointsX[face]] + viewZ[trianglePointsY[face]] + viewZ[trianglePointsZ[face]];
			int priority = faceRenderPriorities == null ? 0 : faceRenderPriorities[face] & 0xff;
			// The key is the negated depth above bit 28, the priority in bits 20 to 27 and the
			// face index in the low 20 bits. An ascending sort therefore draws the farthest faces
			// first; for example, depth 300 comes before 150, and equal depths draw higher
			// priority later. The face index must stay below 2^20.
			order[face] = -depth << 28 | (long) priority << 20 | face;
		}
		Arrays.sort(order);
		for (long key : order) {
			drawFace((int) (key & 0xfffff));
		}
		// The alpha is reset so that drawing after this model is not left transparent.
		Rasterizer3D.alpha = 0;
	}

	private void drawFace(int face) {
		int a = trianglePointsX[face], b = trianglePointsY[face], c = trianglePointsZ[face];
		// Hidden faces and faces turned away from the viewer are never drawn.
		if (colorsZ[face] == -2 || !facesViewer(a, b, c)) {
			return;
		}
		int near = (viewZ[a] < NEAR ? 1 : 0) + (viewZ[b] < NEAR ? 1 : 0) + (viewZ[c] < NEAR ? 1 : 0);
		// A face with all three corners behind the near plane has nothing in front of it to draw.
		if (near == 3) {
			return;
		}
		Rasterizer3D.alpha = faceTransparencies == null ? 0 : faceTransparencies[face] & 0xff;
		boolean flat = colorsZ[face] == -1;
		int lightA = colorsX[face];
		int lightB = flat ? lightA : colorsY[face];
		int lightC = flat ? lightA : colorsZ[face];
		int texture = faceTextures == null ? -1 : faceTextures[face];
		// Clipped faces skip the special rasterizers below and always use drawTriangle.
		if (near > 0) {
			drawClipped(face, new int[] {a, b, c}, new int[] {lightA, lightB, lightC}, texture, flat);
			return;
		}
		// The special rasterizers run first, and a false result falls through to the ordinary
		// triangle.
		if (texture == 117 && TokhaarLava.draw(this, face, viewX, viewY, viewZ, screenY[a], screenY[b], screenY[c],
				screenX[a], screenX[b], screenX[c], lightA, lightB, lightC)) {
			return;
		}
		if (texture != -1 && hasDaemonheimUv(face) && DaemonheimRasterizer.draw(this, face, viewX, viewY, viewZ,
				screenY[a], screenY[b], screenY[c], screenX[a], screenX[b], screenX[c], lightA, lightB, lightC, texture)) {
			return;
		}
		drawTriangle(face, texture, flat, screenX[a], screenX[b], screenX[c], screenY[a], screenY[b], screenY[c], lightA, lightB, lightC);
	}

	private boolean facesViewer(int a, int b, int c) {
		long abX = viewX[b] - viewX[a], abY = viewY[b] - viewY[a], abZ = viewZ[b] - viewZ[a];
		long acX = viewX[c] - viewX[a], acY = viewY[c] - viewY[a], acZ = viewZ[c] - viewZ[a];
		// The camera is at the origin, so the face is toward the viewer when its normal points
		// against corner a's position vector. Longs keep the products from overflowing int.
		return (abY * acZ - abZ * acY) * viewX[a] + (abZ * acX - abX * acZ) * viewY[a] + (abX * acY - abY * acX) * viewZ[a] < 0;
	}

	private void drawTriangle(int face, int texture, boolean flat, int x1, int x2, int x3, int y1, int y2, int y3, int l1, int l2, int l3) {
		if (texture != -1) {
			// Textures map onto the face's own corners unless a texture triangle is given, and
			// they are mapped from view-space positions rather than screen ones.
			int p = trianglePointsX[face], m = trianglePointsY[face], n = trianglePointsZ[face];
			int coords = textureCoords == null ? -1 : textureCoords[face];
			if (coords != -1) {
				p = texturePointsP[coords & 0xff];
				m = texturePointsM[coords & 0xff];
				n = texturePointsN[coords & 0xff];
			}
			Rasterizer3D.drawTexturedTriangle(y1, y2, y3, x1, x2, x3, l1, l2, l3, viewX[p], viewX[m], viewX[n],
					viewY[p], viewY[m], viewY[n], viewZ[p], viewZ[m], viewZ[n], texture);
		} else if (flat) {
			// A flat face has a single lit colour and is drawn as one RGB value.
			Rasterizer3D.drawFlatTriangle(y1, y2, y3, x1, x2, x3, Rasterizer3D.hslToRgb[l1 & 0xffff]);
		} else {
			Rasterizer3D.drawShadedTriangle(y1, y2, y3, x1, x2, x3, l1, l2, l3);
		}
	}

	/**
	 * A face crossing the near plane: the part in front of it, cut at z = NEAR with its lighting
	 * interpolated, drawn as one or two triangles.
	 */
	private void drawClipped(int face, int[] corners, int[] lights, int texture, boolean flat) {
		int focal = Rasterizer3D.focalLength();
		int[] x = new int[4], y = new int[4], l = new int[4];
		int count = 0;
		// Each edge keeps its front corner and adds the point where it crosses z = NEAR, which is
		// projected at that depth. For example, with a at z 100, b at 0 and c at 100, the points
		// are a, the midpoint of a-b, the midpoint of b-c, and c: four points, so two triangles.
		for (int i = 0; i < 3; i++) {
			int from = corners[i], to = corners[(i + 1) % 3];
			if (viewZ[from] >= NEAR) {
				x[count] = screenX[from];
				y[count] = screenY[from];
				l[count++] = lights[i];
			}
			if (viewZ[from] >= NEAR != viewZ[to] >= NEAR) {
				double t = (NEAR - viewZ[from]) / (double) (viewZ[to] - viewZ[from]);
				x[count] = Rasterizer3D.originViewX + (int) ((viewX[from] + t * (viewX[to] - viewX[from])) * focal / NEAR);
				y[count] = Rasterizer3D.originViewY + (int) ((viewY[from] + t * (viewY[to] - viewY[from])) * focal / NEAR);
				// A flat face keeps a single colour, so its lights are copied rather than
				// interpolated.
				l[count++] = flat ? lights[i] : (int) (lights[i] + t * (lights[(i + 1) % 3] - lights[i]));
			}
		}
		drawTriangle(face, texture, flat, x[0], x[1], x[2], y[0], y[1], y[2], l[0], l[1], l[2]);
		// Exactly one corner behind the plane gives four points, which are split into the fans (0,
		// 1, 2) and (0, 2, 3). Two corners behind give three points.
		if (count == 4) {
			drawTriangle(face, texture, flat, x[0], x[2], x[3], y[0], y[2], y[3], l[0], l[2], l[3]);
		}
	}
}
