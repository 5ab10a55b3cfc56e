/* Stand-in server: one message of the client's protocol (opcode, two-byte length, payload). */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class Message
{
	final int opcode;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private byte[] in;
	private int position;

	public Message(int opcode)
	{
		this.opcode = opcode;
	}

	static Message read(DataInputStream stream) throws IOException
	{
		Message message = new Message(stream.readUnsignedByte());
		message.in = new byte[stream.readUnsignedShort()];
		stream.readFully(message.in);
		return message;
	}

	public Message writeByte(int value)
	{
		out.write(value);
		return this;
	}

	public Message writeShort(int value)
	{
		return writeByte(value >> 8).writeByte(value);
	}

	public Message writeInt(int value)
	{
		return writeShort(value >> 16).writeShort(value);
	}

	/** Strings end with a line feed. */
	public Message writeString(String value)
	{
		out.writeBytes(value.getBytes(StandardCharsets.ISO_8859_1));
		return writeByte(10);
	}

	int size()
	{
		return out.size();
	}

	byte[] bytes()
	{
		return out.toByteArray();
	}

	int readByte()
	{
		return in[position++] & 0xff;
	}

	int readShort()
	{
		return readByte() << 8 | readByte();
	}

	int readInt()
	{
		return readShort() << 16 | readShort();
	}

	String readString()
	{
		int start = position;
		while (in[position++] != 10)
		{
		}
		return new String(in, start, position - start - 1, StandardCharsets.ISO_8859_1);
	}
}
