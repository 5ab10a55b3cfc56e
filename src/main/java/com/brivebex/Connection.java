/*
 * Wraps a socket in data streams and frames messages as an unsigned opcode byte, an unsigned
 * 16-bit length and the payload. readResponse serves the handshake. After it, startReading starts
 * a daemon thread that turns each frame into a Packet on a lock-free queue, and the game loop
 * drains that queue with poll. send writes whole frames under the object's lock, so frames sent
 * from different threads do not interleave. A failed read or write only sets the volatile closed
 * flag, and isClosed waits for the queue to empty, so packets already received are still handed
 * out.
 */
package com.brivebex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The link to the server after login. Each message is an opcode byte, a two-byte length and the
 * payload. A reader thread queues what arrives until the game loop takes it.
 */
public class Connection {

	public static final class Packet {
		public final int opcode;
		public final Buffer buffer;

		Packet(int opcode, Buffer buffer) {
			this.opcode = opcode;
			this.buffer = buffer;
		}
	}

	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;
	private final ConcurrentLinkedQueue<Packet> incoming = new ConcurrentLinkedQueue<>();
	private volatile boolean closed;

	public Connection(Socket socket) throws IOException {
		this.socket = socket;
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(socket.getOutputStream());
	}

	/**
	 * Reads one byte during the login handshake, waiting at most timeout ms.
	 */
	public int readResponse(int timeout) throws IOException {
		socket.setSoTimeout(timeout);
		int response = in.read();
		socket.setSoTimeout(0);
		return response;
	}

	public void startReading() {
		Thread reader = new Thread(() -> {
			try {
				while (!closed) {
					int opcode = in.readUnsignedByte();
					// The length is read unsigned, so a payload holds 0 to 65535 bytes, and a zero
					// length gives an empty buffer.
					byte[] payload = new byte[in.readUnsignedShort()];
					in.readFully(payload);
					incoming.add(new Packet(opcode, new Buffer(payload)));
				}
			} catch (IOException e) {
				closed = true;
			}
		}, "server-reader");
		reader.setDaemon(true);
		reader.start();
	}

	public Packet poll() {
		return incoming.poll();
	}

	public synchronized void send(int opcode, Buffer payload) {
		try {
			out.writeByte(opcode);
			// Only the bytes written so far (position) go out, not the whole backing array.
			out.writeShort(payload.position);
			out.write(payload.array, 0, payload.position);
			out.flush();
		} catch (IOException e) {
			closed = true;
		}
	}

	/**
	 * True once the server has gone and everything it sent has been taken.
	 */
	public boolean isClosed() {
		return closed && incoming.isEmpty();
	}

	public void close() {
		closed = true;
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}
}
