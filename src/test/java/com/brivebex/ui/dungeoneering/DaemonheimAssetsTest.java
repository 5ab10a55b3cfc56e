/*
 * Builds a small binary archive by hand and checks that DaemonheimAssets.load accepts it only when
 * the SHA-256 given for it matches. apply rejects a model whose bytes hash differently from the
 * hash recorded in the archive, and a face texture that has no mapping. On success apply swaps the
 * face texture, stores per-face UVs on the model and clears its textureCoords. Test models come
 * from Model's private no-argument constructor through reflection, with one face and no vertices.
 */
package com.brivebex.ui.dungeoneering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.security.MessageDigest;

import org.junit.jupiter.api.Test;

import com.brivebex.Model;

class DaemonheimAssetsTest {

	/**
	 * The same digest serves as the model hash embedded in the archive and as the expected archive
	 * hash passed to load.
	 */
	static byte[] sha256(byte[] bytes) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(bytes);
	}

	/**
	 * An archive mapping texture 41 to 217, with UVs for one face of the given model.
	 */
	static byte[] archive(int modelId, byte[] modelBytes) throws Exception {
		// DataOutputStream writes big-endian: a leading int, then the texture pair 41 and 217, the
		// model id with its 32-byte hash, and six floats. Each group is preceded by a 1, matching
		// the single mapping, model and face the doc comment names.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(1146443313);
		out.writeShort(1);
		out.writeShort(41);
		out.writeShort(217);
		out.writeShort(1);
		out.writeShort(modelId);
		out.write(sha256(modelBytes));
		out.writeInt(1);
		// The floats are i/6 for i from 0 to 5; index 3 is 3/6 = 0.5, the value asserted after
		// apply.
		for (int i = 0; i < 6; i++) {
			out.writeFloat(i / 6f);
		}
		return bytes.toByteArray();
	}

	static Model face(int texture) throws Exception {
		Constructor<Model> constructor = Model.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		Model model = constructor.newInstance();
		model.verticesCount = 0;
		model.triangleFaceCount = 1;
		model.faceTextures = new short[] {(short) texture};
		// textureCoords starts non-null so that the test can see apply clear it.
		model.textureCoords = new byte[] {-1};
		return model;
	}

	@Test
	void archiveAndModelMustMatchTheirHashes() throws Exception {
		byte[] modelBytes = "model 501".getBytes();
		byte[] archive = archive(501, modelBytes);
		// A digest that does not match the whole archive makes load throw IOException.
		assertThrows(IOException.class, () -> DaemonheimAssets.load(archive, sha256("other".getBytes())));
		DaemonheimAssets.load(archive, sha256(archive));

		Model changed = face(41);
		// These bytes differ from the bytes hashed into the archive for model 501, so apply
		// refuses them with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> DaemonheimAssets.apply(changed, 501, "model 502".getBytes()));
		Model model = face(41);
		DaemonheimAssets.apply(model, 501, modelBytes);
		assertTrue(model.hasDaemonheimUv(0));
		assertEquals(0.5f, model.daemonheimUv(0, 3));
		// Texture 41 has been replaced by its mapped texture 217.
		assertEquals(217, model.faceTextures[0]);
		assertNull(model.textureCoords);
	}

	@Test
	void texturesWithoutAMappingAreRejected() throws Exception {
		byte[] modelBytes = "model 503".getBytes();
		byte[] archive = archive(503, modelBytes);
		DaemonheimAssets.load(archive, sha256(archive));
		// Face texture 42 has no mapping in the archive, so apply throws even though the model
		// hash matches.
		assertThrows(IllegalStateException.class, () -> DaemonheimAssets.apply(face(42), 503, modelBytes));
	}
}
