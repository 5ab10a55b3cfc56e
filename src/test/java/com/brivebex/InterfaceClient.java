/*
 * Runs a real Client with no window on a temporary copy of the data folder, keeps its outgoing
 * messages instead of sending them, and feeds incoming messages and mouse cycles straight into it.
 * Tests call start once, then reset before each test; message and open go through handlePacket,
 * mouse drives MouseHandler and the interface renderer for one cycle, and last reads back what was
 * sent.
 */
package com.brivebex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import com.brivebex.engine.impl.MouseHandler;
import com.brivebex.login.impl.LoginRenderThread;

/**
 * A headless client started on a copy of the stand-in's data folder. It keeps what it would send
 * to the server, and it stops every login-screen painter so that what it draws can be read back.
 */
final class InterfaceClient extends Client {

	/**
	 * Messages to the server: opcode, then the payload to read.
	 */
	final List<Object[]> sent = new ArrayList<>();

	static InterfaceClient start() throws IOException {
		// A fresh temporary directory per start gives each test class's client its own copy of the
		// data.
		Path cache = Files.createTempDirectory("cache");
		Path data = Path.of("stubs/data/cache");
		try (Stream<Path> files = Files.walk(data)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// Files.walk gives a directory before its contents, so each directory exists
				// before files are copied into it.
				Path target = cache.resolve(data.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target);
				}
			}
		}
		// The property is in place before the client is built and started.
		System.setProperty("brivebex.cache", cache.toString());
		InterfaceClient client = new InterfaceClient();
		client.startUp(null);
		Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof LoginRenderThread)
				.forEach(t -> ((LoginRenderThread) t).stopRendering());
		return client;
	}

	static RSInterface widget(int id) {
		return RSInterface.interfaceCache[id];
	}

	/**
	 * Before each test: no interfaces open, nothing sent, varps cleared, no tab interfaces, the
	 * mouse still.
	 */
	void reset() {
		interfaces.closeInterfaces();
		interfaces.walkableInterfaceId = -1;
		sent.clear();
		Arrays.fill(settings, 0);
		Arrays.fill(tabInterfaceIDs, -1);
		tabID = 3;
		mouse(0, 0, 0);
	}

	@Override
	public void send(int opcode, Buffer payload) {
		// Only the bytes up to position are copied into a separate array, so the recorded message
		// is read from offset 0 and does not follow later writes to the client's buffer.
		sent.add(new Object[] { opcode, new Buffer(Arrays.copyOf(payload.array, payload.position)) });
	}

	/**
	 * The payload of the last message sent with this opcode, or null.
	 */
	Buffer last(int opcode) {
		for (int i = sent.size() - 1; i >= 0; i--) {
			if ((int) sent.get(i)[0] == opcode) {
				return (Buffer) sent.get(i)[1];
			}
		}
		return null;
	}

	void message(int opcode, Buffer payload) {
		// The handler gets exactly the written bytes, read from the start.
		handlePacket(opcode, new Buffer(Arrays.copyOf(payload.array, payload.position)));
	}

	void open(int id) {
		Buffer payload = new Buffer(4);
		payload.writeInt(id);
		message(10, payload);
	}

	/**
	 * One cycle of input with the mouse at (x, y): button 0 none, 1 left, 2 right.
	 */
	void mouse(int x, int y, int button) {
		// Only buttons 1 and 2 press; clearing heldButton at the end makes each press last one
		// cycle.
		if (button != 0) {
			MouseHandler.press(x, y, button == 2);
		}
		MouseHandler.mouseX = x;
		MouseHandler.mouseY = y;
		MouseHandler.processCycle();
		interfaces.processInput();
		MouseHandler.heldButton = 0;
	}
}
