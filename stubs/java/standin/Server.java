/*
 * Stand-in for the game's server, for trying and testing the client on this machine. It serves the
 * cache in its data folder (as a zip and as single files), accepts logins against its own account
 * list, sends one message per typed command and prints what the client sends.
 */
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Server
{
	/** The side tabs every player starts with: skills, inventory, prayers and spells. */
	private static final String[] DEFAULT_TABS = {"1 3917", "3 3213", "5 23100", "6 1151"};

	private final File data;
	private final File cache;
	private final File accountFile;
	private final Properties accounts = new Properties();
	private final List<Session> sessions = new CopyOnWriteArrayList<>();
	private ServerSocket gameSocket;
	private HttpServer http;

	public Server(File data)
	{
		this(data, new File(data, "accounts.properties"));
	}

	/** Serves data/cache and keeps its accounts in accountFile. */
	public Server(File data, File accountFile)
	{
		this.data = data;
		this.cache = new File(data, "cache");
		this.accountFile = accountFile;
	}

	public static void main(String[] args) throws IOException
	{
		Server server = new Server(new File(args.length > 0 ? args[0] : "stubs/data"));
		server.start(Integer.getInteger("brivebex.port", 43594), Integer.getInteger("brivebex.filePort", 43595));
		System.out.println("Server stand-in ready: game port " + server.getGamePort() + ", file port " + server.getFilePort() + ". Type help.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; )
		{
			System.out.println(server.command(line.trim()));
		}
	}

	/** Starts both services; a port of 0 takes any free port. */
	public void start(int gamePort, int filePort) throws IOException
	{
		if (accountFile.isFile())
		{
			try (InputStream in = new FileInputStream(accountFile))
			{
				accounts.load(in);
			}
		}
		http = HttpServer.create(new InetSocketAddress("localhost", filePort), 0);
		http.createContext("/cache.zip", this::serveZip);
		http.createContext("/file/", this::serveFile);
		http.createContext("/hiscores/", new Hiscores(new File(data, "hiscores"))::serve);
		http.start();
		gameSocket = new ServerSocket(gamePort, 50, InetAddress.getByName("localhost"));
		Thread acceptor = new Thread(this::accept, "standin-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getGamePort()
	{
		return gameSocket.getLocalPort();
	}

	public int getFilePort()
	{
		return http.getAddress().getPort();
	}

	public void stop() throws IOException
	{
		http.stop(0);
		gameSocket.close();
		for (Session session : sessions)
		{
			session.socket.close();
		}
	}

	private void serveZip(HttpExchange exchange) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(cache.toPath()))
		{
			for (Path path : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
			{
				zip.putNextEntry(new ZipEntry(cache.toPath().relativize(path).toString().replace(File.separatorChar, '/')));
				zip.write(Files.readAllBytes(path));
				zip.closeEntry();
			}
		}
		reply(exchange, 200, bytes.toByteArray());
	}

	/** GET /file/{index}/{id}: one file of a store, or 404. */
	private void serveFile(HttpExchange exchange) throws IOException
	{
		String[] parts = exchange.getRequestURI().getPath().split("/");
		File file = parts.length == 4 ? new File(cache, "index" + parts[2] + File.separator + parts[3]) : null;
		if (file != null && parts[2].matches("\\d+") && parts[3].matches("\\d+") && file.isFile())
		{
			System.out.println("file request " + parts[2] + "/" + parts[3]);
			reply(exchange, 200, Files.readAllBytes(file.toPath()));
		}
		else
		{
			reply(exchange, 404, new byte[0]);
		}
	}

	static void reply(HttpExchange exchange, int status, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
		{
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		}
		exchange.close();
	}

	private void accept()
	{
		while (!gameSocket.isClosed())
		{
			try
			{
				Socket socket = gameSocket.accept();
				Thread thread = new Thread(() -> serve(socket), "standin-session");
				thread.setDaemon(true);
				thread.start();
			}
			catch (IOException e)
			{
				return;
			}
		}
	}

	/**
	 * Login: the client sends message 16 holding its name and password. A new name is registered;
	 * a known name with another password is refused (3); else 2 and the session begins.
	 */
	private void serve(Socket socket)
	{
		try
		{
			DataInputStream in = new DataInputStream(socket.getInputStream());
			Message login = Message.read(in);
			String name = login.readString();
			String password = login.readString();
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			if (login.opcode != 16 || !checkAccount(name, password))
			{
				System.out.println("login refused: " + name);
				out.write(3);
				socket.close();
				return;
			}
			Session session = new Session(name, socket, out);
			try
			{
				// Listed before the client hears of its login, so a command sent right after it
				// reaches the player; the lock holds such a command back until the reply and the
				// tabs are out.
				synchronized (session)
				{
					sessions.add(session);
					out.write(2);
					for (String tab : DEFAULT_TABS)
					{
						session.send(Commands.build("tab", tab));
					}
				}
				System.out.println("login: " + name);
				for (; ; )
				{
					System.out.println(name + ": " + ClientMessages.describe(Message.read(in)));
				}
			}
			catch (IOException e)
			{
				sessions.remove(session);
				System.out.println("logout: " + name);
			}
		}
		catch (IOException e)
		{
			System.out.println("connection dropped: " + e.getMessage());
		}
	}

	private synchronized boolean checkAccount(String name, String password)
	{
		String key = name.toLowerCase();
		String known = accounts.getProperty(key);
		if (known == null)
		{
			accounts.setProperty(key, password);
			try (OutputStream out = new FileOutputStream(accountFile))
			{
				accounts.store(out, "Stand-in accounts");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return true;
		}
		return known.equals(password);
	}

	/** Runs one typed command and returns what it did. */
	public String command(String line)
	{
		if (line.isEmpty())
		{
			return "";
		}
		try
		{
			Message message = Commands.build(line.split("\\s+", 2)[0].toLowerCase(), line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "");
			if (message == null)
			{
				return Commands.help();
			}
			for (Session session : sessions)
			{
				session.send(message);
			}
			return "sent " + line + " to " + sessions.size() + " player(s)";
		}
		catch (RuntimeException e)
		{
			return "bad command: " + e.getMessage() + "\n" + Commands.help();
		}
	}

	/** One logged-in player. */
	public static final class Session
	{
		final String name;
		final Socket socket;
		private final DataOutputStream out;

		Session(String name, Socket socket, DataOutputStream out)
		{
			this.name = name;
			this.socket = socket;
			this.out = out;
		}

		public synchronized void send(Message message) throws RuntimeException
		{
			try
			{
				out.writeByte(message.opcode);
				out.writeShort(message.size());
				out.write(message.bytes());
				out.flush();
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}
		}
	}
}
