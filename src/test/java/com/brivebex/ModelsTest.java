/*
 * Loads models, definitions, textures, animations and graphics through a real client that is
 * logged in to a server started once for the whole class. start copies the test data into a
 * temporary folder for the server to serve, and points the client's cache at a separate folder, so
 * files the client lacks are fetched as they would be on a first start. Tests that replace
 * Rasterizer3D.textureLoader depend on restore to put back the loader captured after login.
 * Rendering tests draw into a 128x128 raster and count or sample its pixels.
 */
package com.brivebex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Server;

/**
 * The client started and logged in against the stand-in, with the stand-in's data; models,
 * definitions and graphics as the program loads them.
 */
class ModelsTest {

	/**
	 * JUnit fills this static folder once, and all tests in the class share it.
	 */
	@TempDir
	static Path temp;
	static Server server;
	/**
	 * cache is the client's folder and served is the server's copy of the data. A file stored in
	 * served reaches the client only by fetching.
	 */
	static File cache;
	static File served;
	static TextureLoader loader;
	int[] pixels;

	@BeforeAll
	static void start() throws Exception {
		File data = temp.resolve("data").toFile();
		data.mkdirs();
		// Files.walk visits each directory before its contents, so every folder exists before its
		// files are copied into it. The root maps to the target itself, which creates the target
		// folder.
		copy(Path.of("stubs/data/cache"), data.toPath().resolve("cache"));
		served = new File(data, "cache");
		server = new Server(data);
		// Port 0 lets the system choose free ports. The chosen ports are read back below.
		server.start(0, 0);
		cache = temp.resolve("cache").toFile();
		// These properties are set before the client is built so that its start-up connects to
		// this server and uses this cache.
		System.setProperty("brivebex.cache", cache.getPath());
		System.setProperty("brivebex.port", Integer.toString(server.getGamePort()));
		System.setProperty("brivebex.filePort", Integer.toString(server.getFilePort()));
		Client client = new Client();
		client.startUp(null);
		client.attemptLogin("modeltester", "secret", false);
		assertTrue(Client.loggedIn);
		loader = Rasterizer3D.textureLoader;
	}

	@AfterAll
	static void stop() throws IOException {
		Client.instance.logout();
		server.stop();
	}

	@AfterEach
	void restore() {
		Rasterizer3D.textureLoader = loader;
	}

	static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			// The cast turns the stream into an Iterable for the for-each loop. The
			// try-with-resources block closes the walk's directory handles.
			for (Path path : (Iterable<Path>) files::iterator) {
				Files.copy(path, to.resolve(from.relativize(path).toString()));
			}
		}
	}

	/**
	 * Polls up to 250 times, 20 ms apart (about five seconds), and returns the first non-null
	 * value. fail throws, so its generic return only satisfies the compiler.
	 */
	static <T> T await(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			T result = value.get();
			if (result != null) {
				return result;
			}
			Thread.sleep(20);
		}
		return fail("timed out");
	}

	/**
	 * A 128x128 raster with the view origin at its centre.
	 */
	void raster() {
		pixels = new int[128 * 128];
		Rasterizer2D.initDrawingArea(128, 128, pixels);
		// With the origin at 64, view point (0, 0) lands on pixel (64, 64), the centre of the
		// raster.
		Rasterizer3D.originViewX = 64;
		Rasterizer3D.originViewY = 64;
	}

	static void store(File folder, int id, String json) throws IOException {
		folder.mkdirs();
		// Each model or frame is a JSON file named after its id inside an index folder.
		Files.writeString(new File(folder, Integer.toString(id)).toPath(), json);
	}

	/**
	 * A 64x64 texture of four quadrants: top left red, top right green, bottom left blue,
	 * bottom right white.
	 */
	static int[] quadrants() {
		int[] texels = new int[64 * 64];
		for (int i = 0; i < texels.length; i++) {
			// i % 64 is the column and i / 64 is the row. For example, i = 2080 gives column 32
			// and row 32, which is white.
			boolean right = i % 64 >= 32, bottom = i / 64 >= 32;
			texels[i] = bottom ? right ? 0xffffff : 0x0000ff : right ? 0x00ff00 : 0xff0000;
		}
		return texels;
	}

	static void useTexture(int id, int[] texels) {
		Rasterizer3D.textureLoader = new TextureLoader(new File(cache, "textures")) {
			@Override
			public synchronized int[] getTexturePixels(int texture) {
				// Only the given id returns the test texels. Every other texture still comes from
				// the cache's textures folder.
				return texture == id ? texels : super.getTexturePixels(texture);
			}
		};
	}

	/**
	 * A square of two faces facing the viewer, corners at +-64 in x and y.
	 */
	static String square(String extra) {
		// Triangles (0, 2, 1) and (0, 3, 2) split the square along the diagonal from corner 0 to
		// corner 2. extra must begin with a comma because it is appended inside the object.
		return "{\"verticesX\":[-64,64,64,-64],\"verticesY\":[-64,-64,64,64],\"verticesZ\":[0,0,0,0],"
				+ "\"trianglePointsX\":[0,0],\"trianglePointsY\":[2,3],\"trianglePointsZ\":[1,2],"
				+ "\"faceColors\":[100,100]" + extra + "}";
	}

	int count() {
		int drawn = 0;
		for (int pixel : pixels) {
			// The raster starts all zero, so every non-zero pixel was drawn.
			drawn += pixel != 0 ? 1 : 0;
		}
		return drawn;
	}

	@Test
	void modelIsFetchedWhenMissingAndDrawn() throws Exception {
		// Deleting the file makes the first getModel return null while the fetch starts, and await
		// polls until the model arrives.
		new File(cache, "index1/35414").delete();
		assertNull(Model.getModel(35414));
		Model chest = await(() -> Model.getModel(35414));
		raster();
		chest.renderModel(267, 0, 135, 0, Model.SINE[135] * 1600 >> 16, Model.COSINE[135] * 1600 >> 16);
		assertTrue(count() > 2000, "drawn pixels: " + count());
	}

	@Test
	void lavaFacesMapThroughTokhaarLava() throws Exception {
		store(new File(cache, "index1"), 65101, square(",\"faceTextures\":[117,117]"));
		useTexture(117, quadrants());
		raster();
		Model.getModel(65101).renderModel(0, 0, 0, 0, 0, 512);
		// The lava texture lies flat on the model's X/Y: model (36, -14) is in its top right, green.
		// Mapped onto the face's corners it would be red.
		int pixel = pixels[100 + 50 * 128];
		// A zero red byte with a non-zero green byte identifies the green quadrant.
		assertTrue((pixel >> 16) == 0 && (pixel >> 8 & 0xff) > 0, Integer.toHexString(pixel));
	}

	@Test
	void uvModelDrawsThroughDaemonheimRasterizer() {
		useTexture(216, quadrants());
		raster();
		Model.getModel(65004).renderModel(0, 0, 0, 0, 0, 512);
		// Model (48, 16) has UV (0.875, 0.625): the white quadrant. The face's corners would map
		// it to the blue one.
		int pixel = pixels[112 + 80 * 128];
		assertTrue((pixel >> 16) > 150 && (pixel >> 8 & 0xff) > 150, Integer.toHexString(pixel));
	}

	@Test
	void itemIconRendersItsModel() {
		Sprite icon = ItemDefinition.getSprite(34211, 1, 0);
		// The second icon is drawn with a white outline. The count picks pixels that are empty in
		// the plain icon but white in the outlined one.
		Sprite outlined = ItemDefinition.getSprite(34211, 1, 0xffffff);
		assertEquals(32, icon.width);
		int drawn = 0, outline = 0;
		for (int i = 0; i < icon.raster.length; i++) {
			drawn += icon.raster[i] != 0 ? 1 : 0;
			outline += icon.raster[i] == 0 && outlined.raster[i] == 0xffffff ? 1 : 0;
		}
		assertTrue(drawn > 200 && outline > 20, drawn + " drawn, " + outline + " outline");
	}

	@Test
	void tokhaarCapeIsConfiguredFromItsTemplate() {
		ItemDefinition cape = ItemDefinition.forID(34210);
		assertEquals("TokHaar max cape", cape.name);
		assertEquals("Wear", cape.itemActions[1]);
		Model model = cape.getWornModel(0);
		Model template = Model.getModel(cape.maleModel);
		for (int face = 0; face < model.triangleFaceCount; face++) {
			// Faces whose template colour is 0x1bc0 take texture 117 and colour 70. All other
			// faces stay untextured with colour 16, while the template model itself keeps no
			// textures.
			boolean lava = template.faceColors[face] == 0x1bc0;
			assertEquals(lava ? 117 : -1, model.faceTextures[face]);
			assertEquals(lava ? 70 : 16, model.faceColors[face]);
		}
		assertNull(template.faceTextures);
	}

	@Test
	void araxxorEntranceFollowsItsVarp() {
		// Varp 14330 in settings selects which child object 54161 transforms into: 1 gives the
		// exit and 2 the entrance.
		Client.instance.settings[14330] = 1;
		assertEquals("Exit", ObjectDefinition.forID(54161).transform().interactions[0]);
		Client.instance.settings[14330] = 2;
		assertEquals("Enter", ObjectDefinition.forID(54161).transform().interactions[0]);
	}

	@Test
	void animationFrameRotatesThroughDaemonheimTransform() throws Exception {
		// Vertex 0 carries label 0 and vertices 1 and 2 carry label 1, so the frame's single slot
		// moves only vertex 0.
		store(new File(cache, "index1"), 65102, "{\"verticesX\":[0,0,10],\"verticesY\":[100,0,0],\"verticesZ\":[0,0,0],"
				+ "\"trianglePointsX\":[0],\"trianglePointsY\":[1],\"trianglePointsZ\":[2],\"vertexLabels\":[0,1,1]}");
		// Served, not stored: the frame file is fetched on first use.
		store(new File(served, "index2"), 900, "{\"types\":[12],\"labels\":[[0]],\"frames\":[{\"slots\":[0],\"x\":[1024],\"y\":[0],\"z\":[0]}]}");
		Model base = Model.getModel(65102);
		Model model = await(() -> {
			// The frame file arrives asynchronously. Until it does, animate leaves vertex 0 at y
			// 100, the lambda returns null, and await tries again.
			Model frame = base.toSharedSequenceModel(new Model(true, true, false, base), true);
			frame.animate(900 << 16);
			return frame.verticesY[0] == 100 ? null : frame;
		});
		// A quarter turn about X: (0, 100, 0) goes to (0, 0, 100); vertex 1 has another label.
		assertArrayEquals(new int[] {0, 0, 100, 10, 0, 0}, new int[] {model.verticesX[0], model.verticesY[0],
				model.verticesZ[0], model.verticesX[2], model.verticesY[2], model.verticesZ[2]});
		// The base model keeps its vertices; only the model built from it was moved.
		assertEquals(100, base.verticesY[0]);
	}

	@Test
	void summoningGraphicsAreRegisteredAtStartUp() {
		// The array must reach index 45425 before the entries checked below can be read.
		assertTrue(Graphic.graphics.length > 45425);
		assertEquals(71427, Graphic.graphics[41300].modelId);
		assertEquals(20, Graphic.graphics[45425].modelShadow);
		assertEquals(38119, Graphic.graphics[21300].recolors[0][0]);
	}

	@Test
	void faceCrossingTheNearPlaneIsCut() throws Exception {
		// A floor from 400 units in front of the viewer to 400 behind, below eye level.
		store(new File(cache, "index1"), 65103, "{\"verticesX\":[-100,100,100,-100],\"verticesY\":[10,10,10,10],"
				+ "\"verticesZ\":[400,400,-400,-400],\"trianglePointsX\":[0,0],\"trianglePointsY\":[2,3],"
				+ "\"trianglePointsZ\":[1,2],\"faceColors\":[100,100],\"faceRenderType\":[1,1]}");
		raster();
		Model.getModel(65103).renderModel(0, 0, 0, 0, 0, 0);
		// Drawn from its far edge (z 400, row 76) down to the near plane (z 50, past the bottom).
		assertEquals(0, pixels[64 + 70 * 128]);
		assertNotEquals(0, pixels[64 + 127 * 128]);
		assertNotEquals(0, pixels[64 + 127 * 128 + 30]);
	}
}
