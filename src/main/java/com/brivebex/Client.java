/*
 * Runs the game on one loop thread after start-up. main builds the window, startUp loads the cache
 * and config in a fixed order, and run calls processCycle for each 20 ms cycle the clock reports,
 * drawing the game screen while logged in. Before login, a separate render thread draws the login
 * screen; attemptLogin opens the server link, and onLogin switches to in-game state and stops that
 * thread. Each logged-in cycle drains server packets into handlePacket, which passes them to the
 * world, interfaces, audio and plugins. logout returns to the login screen and restarts the render
 * thread. Much state is static and reached through instance.
 */
package com.brivebex;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jire.swiftfup.client.FileClient;

import com.brivebex.audio.DungeonMusicPlayer;
import com.brivebex.engine.impl.KeyHandler;
import com.brivebex.engine.impl.MouseHandler;
import com.brivebex.engine.task.Clock;
import com.brivebex.engine.task.Task;
import com.brivebex.engine.task.TaskHandler;
import com.brivebex.engine.task.TaskUtils;
import com.brivebex.engine.task.impl.NanoClock;
import com.brivebex.fog.impl.LMSFog;
import com.brivebex.login.LoginRenderer;
import com.brivebex.login.impl.LoginRenderThread;
import com.brivebex.login.impl.MainScreen;
import com.brivebex.profile.ProfileManager;
import com.brivebex.ui.cox.ChambersPartyInterface;
import com.brivebex.ui.dungeoneering.DungeonPartyTab;
import com.brivebex.ui.dungeoneering.DaemonheimAmbient;
import com.brivebex.ui.dungeoneering.DaemonheimAssets;
import com.brivebex.ui.summon.SummoningGraphics;
import com.brivebex.ui.summon.SummoningTester;

import net.runelite.api.GameState;

/**
 * The game client: its window, its loop, the login screens, the link to the server and the game
 * screen.
 */
public class Client implements net.runelite.api.Client {

	/**
	 * Set by the constructor, so other classes reach the most recently made Client;
	 * Animation.Frame uses it to read and fetch files.
	 */
	public static Client instance;
	/**
	 * Fixed canvas size: main sizes the window from it, and the frame cannot be resized.
	 */
	public static int canvasWidth = 765;
	public static int canvasHeight = 503;
	public static SpriteCache spriteCache;
	public static RasterProvider rasterProvider;
	public static int tick;
	/**
	 * Volatile, so the game loop sees a change made on another thread.
	 */
	public static volatile boolean loggedIn;
	public static final List<Bubble> bubbles = new ArrayList<>();
	public static Player localPlayer;

	/**
	 * The values getRSGameState reports for the two states.
	 */
	public static final int LOGIN_SCREEN_STATE = 10;
	public static final int LOGGED_IN_STATE = 30;
	/**
	 * Length of one logic cycle in milliseconds, which makes 50 cycles a second.
	 */
	private static final int CYCLE_MS = 20;
	/**
	 * Index of the logout tab among the 14 side tabs; when no interface is set on it, it shows the
	 * logout button.
	 */
	private static final int TAB_LOGOUT = 10;
	/**
	 * Top-left corner of the side tab panel, which drawTabArea draws at 190 by 261 pixels.
	 */
	static final int TAB_AREA_X = 553;
	static final int TAB_AREA_Y = 205;

	public int loginTick;
	public boolean loginLoaded;
	public int announcementMovement = canvasWidth;
	public int announcementTicks;
	public int announcementFade;
	public TextDrawingArea smallFont;
	public TextDrawingArea regularText;
	public TextDrawingArea boldText;
	public TextDrawingArea newSmallFont;
	public LoginRenderer loginRenderer;
	/**
	 * Volatile, because attemptLogin writes these on its own thread while the login render thread
	 * reads them.
	 */
	public volatile String loginMessage1 = "";
	public volatile String loginMessage2 = "";
	public String myUsername = "";
	public String myPassword = "";
	public int loginScreenCursorPos;
	/**
	 * Seven stores, indexed 0..6 and made by startUp; getIndex and loadData index this array
	 * directly.
	 */
	public RSFileStore[] fileStores;
	public FileClient swiftFUP;

	private final TaskHandler taskHandler = new TaskHandler();
	private LoginRenderThread loginRenderThread;
	private Connection connection;
	private final LinkedList<String> chatMessages = new LinkedList<>();
	public final int[] settings = new int[20000];
	/**
	 * -1 means the tab has no interface; the constructor and onLogin reset every entry to -1, and
	 * packet 2 sets them.
	 */
	public final int[] tabInterfaceIDs = new int[14];
	/**
	 * The selected side tab: 3 at start and again after each login.
	 */
	public int tabID = 3;
	public final InterfaceRenderer interfaces = new InterfaceRenderer(this);
	public final int[] currentStats = new int[25];
	public final int[] maxStats = new int[25];
	private volatile boolean running = true;
	/**
	 * A track the server asked for that is not in the cache yet, or -1; processCycle retries it
	 * every cycle.
	 */
	private int musicRequest = -1;
	public PluginHost pluginHost;
	public final World world = new World();
	/**
	 * 5 client cycles, until a plugin changes it through setInventoryDragDelay.
	 */
	private int inventoryDragDelay = 5;
	/**
	 * Null while no fog is active; packet 32 creates and removes it.
	 */
	public LMSFog fog;

	public Client() {
		instance = this;
		Arrays.fill(tabInterfaceIDs, -1);
	}

	public static void main(String[] args) {
		Client client = new Client();
		Canvas canvas = new Canvas();
		canvas.setPreferredSize(new Dimension(canvasWidth, canvasHeight));
		// Without this, AWT uses Tab for focus changes and the key handler never receives it.
		canvas.setFocusTraversalKeysEnabled(false);
		MouseHandler mouse = new MouseHandler();
		canvas.addMouseListener(mouse);
		canvas.addMouseMotionListener(mouse);
		canvas.addMouseWheelListener(mouse);
		canvas.addKeyListener(KeyHandler.instance);
		JFrame frame = new JFrame("Brivebex");
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setResizable(false);
		frame.add(canvas);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		canvas.requestFocus();
		// pluginHost is made inside startUp, so after a failure there is no side panel to add; the
		// window stays open showing the failure text.
		if (!client.startUp(canvas)) {
			return;
		}
		frame.add(client.pluginHost.sidePanel(), BorderLayout.EAST);
		// After the side bar's buttons, which the Swing thread lays out.
		SwingUtilities.invokeLater(frame::pack);
		// run blocks this thread for the rest of the game.
		client.run();
	}

	/**
	 * Loads what the client needs before the login screen: the cache (fetched and unzipped on the
	 * first start), the fonts, the settings and the saved accounts. The canvas may be null where
	 * there is no screen. Returns false, the failure shown on the loading screen, where the cache
	 * could not be fetched.
	 */
	public boolean startUp(Canvas canvas) {
		// Made first because drawLoadingText, which fetchCache calls, draws through it.
		rasterProvider = new RasterProvider(canvasWidth, canvasHeight, canvas);
		// 12 px a line and narrow enough for what the given layouts size for (the curses tooltips).
		smallFont = new TextDrawingArea(new Font("SansSerif", Font.PLAIN, 1).deriveFont(9.5f).deriveFont(AffineTransform.getScaleInstance(0.8, 1)));
		regularText = new TextDrawingArea(new Font("SansSerif", Font.PLAIN, 12));
		boldText = new TextDrawingArea(new Font("SansSerif", Font.BOLD, 12));
		// The same object as smallFont, not a second font.
		newSmallFont = smallFont;
		File cacheDir = new File(Utility.findcachedir());
		swiftFUP = new FileClient(Configuration.host(), Configuration.filePort());
		// A cache folder with no sprites folder counts as missing and is fetched; nothing else in
		// the folder is checked.
		if (!new File(cacheDir, "sprites").isDirectory() && !fetchCache(cacheDir)) {
			return false;
		}
		spriteCache = new SpriteCache(cacheDir);
		// Stores 0..6 exist; loadData writes to type + 1, so types 0..5 have a store.
		fileStores = new RSFileStore[7];
		for (int i = 0; i < fileStores.length; i++) {
			fileStores[i] = new RSFileStore(cacheDir, i);
		}
		StreamLoader config = new StreamLoader(new File(cacheDir, "config"));
		Rasterizer3D.textureLoader = new TextureLoader(new File(cacheDir, "textures"));
		// The config tables are unpacked before anything later in start-up or in the game reads
		// them; Animation.forID, for example, fails until its table is loaded.
		ItemDefinition.unpackConfig(config);
		ObjectDefinition.unpackConfig(config);
		FloorDefinition.unpackConfig(config);
		Animation.unpackConfig(config);
		Graphic.unpackConfig(config);
		NpcDefinition.unpackConfig(config);
		SummoningGraphics.register();
		SummoningTester.register();
		DaemonheimAssets.init(config);
		InterfaceRenderer.load(cacheDir, new TextDrawingArea[] { smallFont, regularText, boldText });
		Settings.load();
		SoundTone.initTables();
		SoundAssetLoader.init();
		ProfileManager.load();
		// Counts up from the current size, so calling startUp a second time still leaves 40
		// bubbles; each Bubble reads the canvas size set above.
		for (int i = bubbles.size(); i < 40; i++) {
			bubbles.add(new Bubble());
		}
		loginRenderer = new LoginRenderer(this);
		startLoginRenderer();
		// Made last. processCycle and main both use it, so run must not start until startUp has
		// returned true.
		pluginHost = new PluginHost(this, canvas);
		return true;
	}

	/**
	 * Downloads the cache zip from the server's file service and unpacks it into the cache folder.
	 * Returns false where it could not.
	 */
	private boolean fetchCache(File cacheDir) {
		drawLoadingText(10, "Fetching cache");
		File zip = new File(cacheDir, "cache.zip");
		// Plain HTTP on the file port. The zip is saved to disk before it is unzipped, replacing
		// any earlier copy.
		try (InputStream in = URI.create("http://" + Configuration.host() + ":" + Configuration.filePort() + "/cache.zip").toURL().openStream()) {
			Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Unzip.unZipIt(zip.getPath(), cacheDir.getPath(), true);
		} catch (IOException e) {
			System.err.println("Cache fetch failed: " + e);
			drawLoadingText(10, "Cache fetch failed: " + e.getClass().getSimpleName());
			return false;
		}
		return true;
	}

	public void drawLoadingText(int percent, String text) {
		Rasterizer2D.defaultDrawingAreaSize();
		Rasterizer2D.fillRectangle(0, 0, canvasWidth, canvasHeight, 0);
		// Centres a 304 by 34 bar; on the 765 by 503 canvas its corner is at 230, 233.
		int x = canvasWidth / 2 - 152, y = canvasHeight / 2 - 18;
		Rasterizer2D.drawRectangle(x, y, 304, 34, 0x8c1111);
		// 3 pixels per percent inside the 2-pixel border: 100 gives 300, the full inner width of
		// the 304-pixel frame.
		Rasterizer2D.fillRectangle(x + 2, y + 2, percent * 3, 30, 0x8c1111);
		// The fonts may not exist yet when this is called early, so the text is skipped.
		if (regularText != null) {
			regularText.drawCenteredText(0xffffff, canvasWidth / 2, text, y + 22, true);
		}
		rasterProvider.drawFull(0, 0);
	}

	private void startLoginRenderer() {
		loginRenderThread = new LoginRenderThread(this);
		// A daemon thread, so it never keeps the JVM running on its own.
		loginRenderThread.setDaemon(true);
		loginRenderThread.start();
	}

	public void run() {
		Clock clock = new NanoClock();
		clock.mark();
		while (running) {
			// Runs every cycle the clock reports before drawing, so a pass draws at most once
			// however many cycles it ran.
			int cycles = clock.wait(CYCLE_MS, 1);
			for (int i = 0; i < cycles; i++) {
				processCycle();
			}
			// Before login, the login render thread does the drawing instead.
			if (loggedIn) {
				drawGame();
			}
		}
	}

	/**
	 * One logic cycle: input, then the login screen's clicks or the server's messages.
	 */
	public void processCycle() {
		// Input is processed first, so everything later in this cycle sees the latest mouse state.
		MouseHandler.processCycle();
		tick++;
		pluginHost.cycle();
		DaemonheimAmbient.tick();
		if (!loggedIn) {
			loginRenderer.click();
			// Keys left over after the login screen's handling are dropped here, before the early
			// return.
			dropKeys();
			return;
		}
		// Drains every queued packet before checking for a closed link, so messages that arrived
		// just before the close are still handled.
		for (Connection.Packet packet; (packet = connection.poll()) != null; ) {
			handlePacket(packet.opcode, packet.buffer);
		}
		// If packet 3 has already logged out, logout returns at once because loggedIn is already
		// false.
		if (connection.isClosed()) {
			logout();
			return;
		}
		world.cycle();
		// A newer music packet replaces a pending request, and the request is cleared only once
		// its track has loaded.
		if (musicRequest >= 0) {
			byte[] track = SoundAssetLoader.loadMusicTrack(musicRequest);
			if (track != null) {
				DungeonMusicPlayer.play(musicRequest, track);
				musicRequest = -1;
			}
		}
		Widget.tick();
		// Game clicks run only when the interfaces did not take the input.
		if (!interfaces.processInput()) {
			processGameClicks();
		}
		dropKeys();
	}

	/**
	 * Drops the keys nothing took this cycle, so that none reach a later screen: the login fields
	 * after a logout, or after the message and settings screens.
	 */
	private void dropKeys() {
		// readChar gives -1 once no key is left.
		while (KeyHandler.instance.readChar() != -1) {
		}
	}

	public boolean mouseInRegion(int x1, int y1, int x2, int y2) {
		// Both bounds are inclusive and use the current mouse position; clickInRegion uses the
		// saved click position instead.
		return MouseHandler.mouseX >= x1 && MouseHandler.mouseX <= x2 && MouseHandler.mouseY >= y1 && MouseHandler.mouseY <= y2;
	}

	private boolean clickInRegion(int x1, int y1, int x2, int y2) {
		return MouseHandler.saveClickX >= x1 && MouseHandler.saveClickX <= x2 && MouseHandler.saveClickY >= y1 && MouseHandler.saveClickY <= y2;
	}

	/**
	 * True while the Castle Wars HUD is the walkable interface.
	 */
	public boolean isCastleWarsHudVisible() {
		return loggedIn && interfaces.walkableInterfaceId == InterfaceRenderer.CASTLE_WARS_HUD;
	}

	public boolean isGpu() {
		return false;
	}

	public boolean isResized() {
		return false;
	}

	public boolean isUnlockedFps() {
		return Settings.UNLOCKED_FPS;
	}

	/**
	 * Nanoseconds per frame for the unlocked frame rate.
	 */
	public long getUnlockedFpsTarget() {
		// A target of 60 gives 16,666,666 ns; 0 or below gives 0.
		return Settings.FPS_TARGET > 0 ? 1_000_000_000L / Settings.FPS_TARGET : 0;
	}

	public int getRSGameState() {
		return loggedIn ? LOGGED_IN_STATE : LOGIN_SCREEN_STATE;
	}

	/**
	 * The animated login background: a gradient whose colours drift with the tick.
	 */
	public boolean drawAnimatedLoginBackground() {
		// At 50 cycles a second, the phase advances one radian every 2.4 s. At the top, red runs
		// 10..70 and green 10..40 with blue fixed; at the bottom, red runs 2..18 and blue 5..35
		// with green fixed. Each cast applies before its shift, so every channel is an int before
		// it is placed.
		double phase = tick / 120.0;
		int top = (int) (40 + 30 * Math.sin(phase)) << 16 | (int) (25 + 15 * Math.sin(phase + 1)) << 8 | 10;
		int bottom = (int) (10 + 8 * Math.cos(phase)) << 16 | 5 << 8 | (int) (20 + 15 * Math.cos(phase * 0.7));
		Rasterizer2D.drawAlphaGradient(0, 0, canvasWidth, canvasHeight, top, bottom, 256);
		// Always reports that it drew.
		return true;
	}

	public RSFileStore getIndex(int index) {
		// No range check is made: index must be 0..6.
		return fileStores[index];
	}

	/**
	 * Fetches file id of store type + 1 from the server and stores it where the next read finds it.
	 */
	public void loadData(int type, int id) {
		int store = type + 1;
		// Asynchronous: this returns at once, and the file is written from the file client's
		// completion callback. A response without data is dropped and is not retried here.
		swiftFUP.getFileRequests().file(store, id).thenAccept(response -> {
			if (response.getData() != null) {
				fileStores[store].writeFile(id, response.getData());
			}
		});
	}

	/**
	 * Logs in on the calling thread: the socket opens through a task while the login screen's own
	 * thread shows the spinner. A refusal or failure fills loginMessage1/2.
	 */
	public void attemptLogin(String username, String password, boolean reconnecting) {
		// Only a blank username is refused here; an empty password is sent as it is.
		if (username.trim().isEmpty()) {
			setLoginMessage("Please enter your username.", "");
			return;
		}
		Task task = taskHandler.openSocket(Configuration.host(), Configuration.gamePort());
		// Polls every 5 ms until the task leaves status 0; 1 means the socket opened, and any
		// other status means it failed.
		while (task.status == 0) {
			TaskUtils.sleep(5);
		}
		if (task.status != 1) {
			setLoginMessage("Error connecting to server.", "Please try again later.");
			return;
		}
		Socket socket = (Socket) task.result;
		try {
			Connection link = new Connection(socket);
			Buffer details = new Buffer(64);
			// The login request is opcode 16, carrying the username and password as
			// line-feed-ended strings.
			details.writeString(username);
			details.writeString(password);
			link.send(16, details);
			// 2 means accepted and 3 means the credentials were refused; any other response is
			// shown with its number.
			int response = link.readResponse(10000);
			if (response == 2) {
				// Stored before reading starts and before loggedIn is set, so the game loop's
				// first logged-in cycle finds a live connection.
				connection = link;
				link.startReading();
				onLogin(username, password);
				return;
			}
			link.close();
			if (response == 3) {
				setLoginMessage("Invalid username or password.", "Please try again.");
			} else {
				setLoginMessage("Unexpected server response.", "Please try again (" + response + ").");
			}
		} catch (IOException e) {
			try {
				// Closes the socket directly, since the Connection may never have been made.
				socket.close();
			} catch (IOException ignored) {
			}
			setLoginMessage("No response from server.", "Please try again later.");
		}
	}

	private void setLoginMessage(String first, String second) {
		// Writes the second line first, so a thread that reads loginMessage1 and then
		// loginMessage2 never pairs a new first line with an old second one.
		loginMessage2 = second;
		loginMessage1 = first;
	}

	private void onLogin(String username, String password) {
		if (Settings.REMEMBER_ME) {
			ProfileManager.remember(username, password);
		}
		// Clears the last session's chat, tabs and interfaces before loggedIn turns true, so the
		// game loop never sees them.
		chatMessages.clear();
		Arrays.fill(tabInterfaceIDs, -1);
		tabID = 3;
		interfaces.closeInterfaces();
		interfaces.walkableInterfaceId = -1;
		world.login(username);
		loggedIn = true;
		pluginHost.gameStateChanged(GameState.LOGGED_IN);
		// Stops the login thread and waits up to 1 s for it to stop drawing before the game screen
		// takes over; if it takes longer, login carries on anyway.
		loginRenderThread.stopRendering();
		try {
			loginRenderThread.join(1000);
		} catch (InterruptedException e) {
			// Restores the interrupt flag, which was cleared when join threw.
			Thread.currentThread().interrupt();
		}
		DungeonMusicPlayer.stop();
	}

	/**
	 * Leaves the game for the login screen.
	 */
	public void logout() {
		// The guard makes repeated calls harmless: packet 3 and a closed link can both lead here
		// in the same cycle.
		if (!loggedIn) {
			return;
		}
		connection.close();
		loggedIn = false;
		world.logout();
		// The username is kept for the login screen, but the password is cleared.
		myPassword = "";
		loginRenderer.setScreen(new MainScreen());
		// The raster is reset before the new login render thread starts drawing.
		rasterProvider.init();
		startLoginRenderer();
		pluginHost.gameStateChanged(GameState.LOGIN_SCREEN);
	}

	public void pushMessage(String message) {
		// Newest message first, capped at 100: the oldest is dropped when the 101st arrives.
		chatMessages.addFirst(message);
		if (chatMessages.size() > 100) {
			chatMessages.removeLast();
		}
	}

	public List<String> getChatMessages() {
		// Returns the list itself, not a copy, so callers see and can change the live chat
		// history.
		return chatMessages;
	}

	/**
	 * Sends a message to the server: an opcode and what the buffer holds up to its position.
	 */
	public void send(int opcode, Buffer payload) {
		// Before the first login, the message is dropped without any report.
		if (connection != null) {
			connection.send(opcode, payload);
		}
	}

	/**
	 * Server messages: 1 chat line; 2 side tab interface (tab, interface, 65535 for none); 3
	 * logout; 40 sound effect (id, loops, distance); 41 music track (id), played once it is in the
	 * cache; 80 loot (plugins); 30 a timer (key, icon, ticks, kind, icon type); 31 a buff box
	 * (client cycles, sprite); 32 the fog (0 stops it, else opacity, width and height follow); 50-79
	 * the world (World.handle).
	 */
	public void handlePacket(int opcode, Buffer buffer) {
		// The world range is checked before the switch, so these opcodes never reach the default
		// case.
		if (opcode >= 50 && opcode <= 79) {
			world.handle(opcode, buffer);
			return;
		}
		switch (opcode) {
			case 1:
				pushMessage(buffer.readString());
				break;
			case 2: {
				int tab = buffer.readUnsignedByte(), id = buffer.readUnsignedShort();
				// 65535 on the wire becomes -1, the marker for no interface.
				tabInterfaceIDs[tab] = id == 0xFFFF ? -1 : id;
				break;
			}
			case 3:
				logout();
				break;
			case 40:
				// Java evaluates arguments left to right, so id, loops and distance are read in
				// wire order; the same holds for packets 30 and 31.
				AudioPlayer.play(buffer.readUnsignedShort(), buffer.readUnsignedByte(), false, buffer.readUnsignedByte());
				break;
			case 41:
				// Only stored here; processCycle plays it once it has loaded.
				musicRequest = buffer.readUnsignedShort();
				break;
			case 80:
				pluginHost.loot(buffer);
				break;
			case 30:
				TimersAndBuffs.update(buffer.readUnsignedByte(), buffer.readInt(), buffer.readUnsignedShort(),
						buffer.readUnsignedByte(), buffer.readUnsignedByte());
				break;
			case 31:
				Widget.place(buffer.readInt(), buffer.readInt());
				break;
			case 32: {
				int active = buffer.readUnsignedByte();
				if (active == 0) {
					if (fog != null) {
						fog.stop();
					}
					fog = null;
					break;
				}
				// The first nonzero active value goes to the fog's constructor; later packets only
				// update its opacity and size.
				int opacity = buffer.readUnsignedShort(), width = buffer.readUnsignedShort(), height = buffer.readUnsignedShort();
				if (fog == null) {
					fog = new LMSFog(active, width, height);
				}
				fog.update(opacity, width, height);
				break;
			}
			default:
				// An opcode the interfaces do not claim is logged, and its payload is left unread.
				if (interfaces.handlePacket(opcode, buffer)) {
					break;
				}
				System.err.println("Unknown server message " + opcode);
				break;
		}
	}

	private static int tabButtonX(int tab) {
		// Tabs 0..6 form the top row at y 168 and tabs 7..13 the bottom row at 466, spaced 34
		// pixels apart from x 522; tab 10 sits at 624, 466.
		return 522 + (tab % 7) * 34;
	}

	private static int tabButtonY(int tab) {
		return tab < 7 ? 168 : 466;
	}

	private void processGameClicks() {
		// Only button 1 clicks are handled.
		if (MouseHandler.clickButton != 1) {
			return;
		}
		for (int tab = 0; tab < 14; tab++) {
			// The hit box runs from x to x + 33 and from y to y + 35 inclusive, over the 33 by 36
			// button that drawTabArea paints; tab buttons are checked before the logout button.
			if (clickInRegion(tabButtonX(tab), tabButtonY(tab), tabButtonX(tab) + 33, tabButtonY(tab) + 35)) {
				tabID = tab;
				return;
			}
		}
		// The same rectangle that drawTabArea draws as the logout button: 150 by 40 at 573, 305.
		if (tabID == TAB_LOGOUT && tabInterfaceIDs[TAB_LOGOUT] == -1
				&& clickInRegion(TAB_AREA_X + 20, TAB_AREA_Y + 100, TAB_AREA_X + 170, TAB_AREA_Y + 140)) {
			logout();
		}
	}

	/**
	 * Draws the game screen: the viewport, the chatbox, the minimap area and the side tabs.
	 */
	public void drawGame() {
		Rasterizer2D.defaultDrawingAreaSize();
		Rasterizer2D.fillRectangle(0, 0, canvasWidth, canvasHeight, 0x3e3529);

		// Clips drawing to the viewport so the scene cannot spill over the chatbox or the side
		// panel.
		Rasterizer2D.setDrawingArea(Viewport.X, Viewport.Y, Viewport.X + Viewport.WIDTH, Viewport.Y + Viewport.HEIGHT);
		Rasterizer2D.fillRectangle(Viewport.X, Viewport.Y, Viewport.WIDTH, Viewport.HEIGHT, 0);
		world.viewport.draw(this);
		if (fog != null) {
			fog.draw();
			// The viewport clip is set again after the fog, so the interfaces drawn next are
			// clipped to the viewport whatever fog.draw left behind.
			Rasterizer2D.setDrawingArea(Viewport.X, Viewport.Y, Viewport.X + Viewport.WIDTH, Viewport.Y + Viewport.HEIGHT);
		}
		interfaces.drawViewport();
		Widget.draw();
		Rasterizer2D.defaultDrawingAreaSize();

		Rasterizer2D.fillRectangle(7, 345, 506, 130, 0xc8b898);
		Rasterizer2D.drawRectangle(7, 345, 506, 130, 0x5a4a36);
		Rasterizer2D.setDrawingArea(7, 345, 513, 475);
		// When an interface fills the chatbox, lineY starts at 0, which is above 345, so no chat
		// line is drawn.
		int lineY = interfaces.drawChatbox() ? 0 : 468;
		for (String message : chatMessages) {
			if (lineY < 345) {
				break;
			}
			regularText.drawText(false, 12, 0, message, lineY);
			// The newest line is drawn at 468, then each older one 14 pixels higher while it stays
			// at or below 345: nine lines, the last at 356.
			lineY -= 14;
		}
		Rasterizer2D.defaultDrawingAreaSize();

		drawMinimapArea();
		drawTabArea();
		pluginHost.drawInfoBoxes(smallFont);
		// The menu is drawn last before the blit, so it covers everything else.
		interfaces.drawMenu();
		rasterProvider.drawFull(0, 0);
	}

	private void drawMinimapArea() {
		int cx = 643, cy = 83, r = 75;
		// A filled circle of radius 75 centred at 643, 83, drawn as one-pixel rows in the same way
		// as Bubble.
		for (int dy = -r; dy <= r; dy++) {
			int half = (int) Math.sqrt(r * r - dy * dy);
			Rasterizer2D.fillRectangle(cx - half, cy + dy, half * 2 + 1, 1, 0x101010);
		}
		world.viewport.drawMinimap(cx, cy, r);
		smallFont.drawCenteredText(0xc8b898, cx, "N", cy - r + 12, true);
	}

	private void drawTabArea() {
		for (int tab = 0; tab < 14; tab++) {
			int x = tabButtonX(tab), y = tabButtonY(tab);
			Rasterizer2D.fillRectangle(x, y, 33, 36, tab == tabID ? 0x7a2a1e : 0x4e4234);
			Rasterizer2D.drawRectangle(x, y, 33, 36, 0x2a2219);
			int id = tabInterfaceIDs[tab];
			// A tab showing the dungeon party interface, or interface 30600, gets a sprite icon;
			// every other tab gets a text label.
			Sprite icon = DungeonPartyTab.active(id) ? DungeonPartyTab.icon() : id == 30600 ? ChambersPartyInterface.tabIcon() : null;
			if (icon != null) {
				// Centred in the 33 by 36 button.
				icon.drawARGBSprite(x + (33 - icon.width) / 2, y + (36 - icon.height) / 2);
			} else {
				// Labels count from 1: tab 0 shows "1", and tab 10 shows "Exit".
				smallFont.drawCenteredText(0xffb000, x + 17, tab == TAB_LOGOUT ? "Exit" : Integer.toString(tab + 1), y + 22, true);
			}
		}
		Rasterizer2D.fillRectangle(TAB_AREA_X, TAB_AREA_Y, 190, 261, 0x4e4234);
		Rasterizer2D.drawRectangle(TAB_AREA_X, TAB_AREA_Y, 190, 261, 0x2a2219);
		// The same condition processGameClicks checks, so the button appears only where clicking
		// it logs out.
		if (tabID == TAB_LOGOUT && tabInterfaceIDs[TAB_LOGOUT] == -1) {
			boolean hover = mouseInRegion(TAB_AREA_X + 20, TAB_AREA_Y + 100, TAB_AREA_X + 170, TAB_AREA_Y + 140);
			Rasterizer2D.fillRectangle(TAB_AREA_X + 20, TAB_AREA_Y + 100, 150, 40, hover ? 0x7a2a1e : 0x5e2a1e);
			Rasterizer2D.drawRectangle(TAB_AREA_X + 20, TAB_AREA_Y + 100, 150, 40, 0x2a2219);
			boldText.drawCenteredText(0xffffff, TAB_AREA_X + 95, "Click here to logout", TAB_AREA_Y + 125, true);
		}
		interfaces.drawTabArea();
	}

	@Override
	public GameState getGameState() {
		return loggedIn ? GameState.LOGGED_IN : GameState.LOGIN_SCREEN;
	}

	@Override
	public Player getLocalPlayer() {
		// Null when logged out, even if localPlayer still holds the last player.
		return loggedIn ? localPlayer : null;
	}

	public Scene getScene() {
		return world.scene;
	}

	public int getBaseX() {
		return world.baseX();
	}

	public int getBaseY() {
		return world.baseY();
	}

	public int getPlane() {
		return world.plane;
	}

	public int getCameraX2() {
		return world.viewport.cameraX;
	}

	public int getCameraY2() {
		return world.viewport.cameraY;
	}

	public int getCameraZ2() {
		return world.viewport.cameraZ;
	}

	public int getViewportXOffset() {
		return Viewport.X;
	}

	public int getViewportYOffset() {
		return Viewport.Y;
	}

	@Override
	public void setInventoryDragDelay(int delay) {
		// Only stored; getInventoryDragDelay returns it.
		inventoryDragDelay = delay;
	}

	/**
	 * Client cycles an item must be held before it drags.
	 */
	public int getInventoryDragDelay() {
		return inventoryDragDelay;
	}

	/**
	 * The server set an interface's container: tells the plugins.
	 */
	public void itemContainerChanged(int interfaceId, int[] ids, int[] amounts) {
		pluginHost.itemContainerChanged(interfaceId, ids, amounts);
	}
}
