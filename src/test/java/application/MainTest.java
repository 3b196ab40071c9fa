/*
 * Checks the application as it starts against the local Redis server: the server tree, the
 * connection flags and the version, the result tabs and the console. It also checks that settings
 * survive a write and a load, that a result's more row loads the next page, and that pane edges
 * resize when dragged. Fx.start runs once before all tests and Fx.reset runs before each one. Most
 * tests change static fields of Main or Result, so each test saves the old values first and
 * restores them in a finally block.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.control.TabPane;
import javafx.scene.control.ToolBar;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start, settings, the result pane and pane sizes. */
class MainTest {

	@BeforeAll
	static void start() throws Exception {
		Fx.start();
	}

	@BeforeEach
	void data() throws Exception {
		Fx.reset();
	}

	@Test
	void startShowsTheServerTreeMonitorCommandAndResultPanes() throws Exception {
		List<String> server = Fx.children(Fx.tree().getRoot().getChildren().get(0));
		assertEquals(List.of("DB0 8", "DB1 1", "INFO", "CONFIG", "CLIENTS"), server);
		assertEquals("local 9 127.0.0.1:6379", Fx.tree().getRoot().getChildren().get(0).getValue());
		// The expected version is the same string as EnterpriseCommands.VERSION in the stubs.
		assertTrue(Main.svrList.get(0).connBoolean);
		assertEquals("7.3.2", Main.svrList.get(0).enterprise_version);

		assertEquals(1, Fx.main.monitor.serverList.size());
		assertEquals(12, ((ToolBar) Main.cmdPane.getTop()).getItems().size());
		assertEquals(2, ((TabPane) Fx.main.result.getResult().getCenter()).getTabs().size());
		Fx.waitFor(() -> Result.consoleField.getText().contains("Working Directory"));

		// a server run without a config file reports an empty config_file
		Process bare = new ProcessBuilder("redis-server", "--port", "6479", "--bind", "127.0.0.1", "--save", "").start();
		try {
			// Port 6479 keeps this server apart from the one on 6379. The entry is appended, so
			// its index is the last one in svrList.
			Main.svrList.add(new Server("bare", "127.0.0.1", "6479", null, null));
			int idx = Main.svrList.size() - 1;
			// start() can return before the server listens, so conn is retried up to 50 times at
			// 100 ms, which is about 5 seconds, before infoServer is called.
			for (int i = 0; i < 50 && !Main.redis.conn("127.0.0.1:6479", null, null, -1, false); i++)
				Thread.sleep(100);
			assertTrue(Main.redis.infoServer(idx));
			assertEquals("", Main.svrList.get(idx).config_file);
			// closeRemove gets the index while the entry is still in svrList. Only after that is
			// the entry dropped, which leaves the list as the other tests expect it.
			Main.redis.closeRemove(idx);
			Main.svrList.remove(idx);
		} finally {
			// Runs in finally so the child redis-server stops even when an assertion fails.
			bare.destroy();
		}
	}

	@Test
	void settingsAreWrittenAndReadBack(@TempDir Path dir) throws Exception {
		String workDir = Main.workDir;
		// An unmodifiable snapshot, used in finally to put back the server list that this test
		// clears and reloads.
		List<Server> servers = List.copyOf(Main.svrList);
		try {
			// The trailing separator matters because the assertions read the config file directly
			// inside dir.
			Main.workDir = dir.toString() + java.io.File.separator;
			// a cancelled Open keeps the text; a command file opened from another folder leaves the
			// settings in the working folder
			javafx.scene.Node open = ((ToolBar) Main.cmdPane.getTop()).getItems().get(3);
			Fx.run(() -> Fx.cmdField().setText("GET k\n"));
			Fx.choose(open, null);
			assertEquals("GET k\n", Fx.call(Fx.cmdField()::getText));
			// The folder name holds a space. The assertion at 89 expects the path written as is,
			// followed by the cmdFieldPosition value 3.
			Path file = Files.createDirectory(dir.resolve("other folder")).resolve("query1.sql");
			Files.writeString(file, "GET a\n");
			Fx.choose(open, file);
			Fx.waitFor(() -> file.toString().equals(Fx.main.command.getFilePath()));
			// Each value set here differs from the one set before the load, so the reads after
			// loadConfig show that the file restored it.
			Main.cmdFontSize = 14;
			Main.commandFilePath = Fx.main.command.getFilePath();
			Main.cmdFieldPosition = 3;
			assertTrue(Fx.call(() -> Fx.main.config.writeConfig()));
			String text = Files.readString(dir.resolve(Main.configFileName));
			assertTrue(text.startsWith("server local 127.0.0.1 6379 127.0.0.1 6379\nmonitor yes\n"), text);
			assertTrue(text.endsWith("file " + file + " 3"), text);
			// the file may hold passwords, so only its owner reads it
			assertEquals(java.nio.file.attribute.PosixFilePermissions.fromString("rw-------"),
					Files.getPosixFilePermissions(dir.resolve(Main.configFileName)));

			Main.svrList.clear();
			Main.cmdFontSize = 11;
			Main.cmdFieldPosition = 0;
			// 1 is a sentinel that the load must overwrite with the explorer pane's width.
			Main.treeWidth = 1;
			assertTrue(Fx.main.config.loadConfig());
			assertEquals(14, Main.cmdFontSize);
			assertEquals(3, Main.cmdFieldPosition);
			assertEquals(file.toString(), Main.configList.get("file"));
			assertEquals((int) Main.explorerPane.getWidth(), Main.treeWidth);
			assertEquals("127.0.0.1:6379", Main.svrList.get(0).addr);
			// The list was cleared before the load, so exactly one server means the file's one
			// server line was added once.
			assertEquals(1, Main.svrList.size());

			// a blank line is skipped
			Files.writeString(dir.resolve(Main.configFileName), "\ncmd-font-size 15\n");
			// The file starts with an empty line and still loads, and its one setting is applied.
			assertTrue(Fx.main.config.loadConfig());
			assertEquals(15, Main.cmdFontSize);

			// a server line with a missing field stops the load
			Files.writeString(dir.resolve(Main.configFileName), "server local 127.0.0.1 6379 127.0.0.1\n");
			assertFalse(Fx.main.config.loadConfig());
		} finally {
			Main.svrList.clear();
			Main.svrList.addAll(servers);
			Main.workDir = workDir;
			Main.commandFilePath = null;
		}
	}

	@Test
	void moreRowLoadsTheNextPageOfACollection() throws Exception {
		int limit = Result.resultMoreLimit;
		try {
			// With a limit of 2, list l1 shows two element rows and a third row holding more...
			Result.resultMoreLimit = 2;
			Fx.open("local", "DB0", "List", "l1");
			List<List<String>> rows = Fx.rows();
			assertEquals(3, rows.size());
			assertEquals("more...", rows.get(2).get(1));

			Fx.run(() -> Result.resultTableView.getSelectionModel().select(2));
			Fx.click(Result.resultTableView);
			rows = Fx.rows();
			assertEquals(3, rows.size());
			// After the more row is clicked, the third row holds the element numbered 3 with value
			// c, not the more... marker.
			assertEquals(List.of("3", "l1", "c"), rows.get(2).subList(0, 3));
		} finally {
			Result.resultMoreLimit = limit;
		}
	}

	@Test
	void draggingAPaneEdgeResizesIt() throws Exception {
		Region explorer = Main.explorerPane;
		Region cmd = Main.cmdPane;
		double width = explorer.getWidth();
		// The press lands 2 px inside the right edge and moves 60 px right, so the minimum width
		// should become width + 60, within 1 px.
		drag(explorer, width - 2, 50, width + 60, 50);
		assertEquals(width + 60, explorer.getMinWidth(), 1);
		double before = cmd.getMinHeight();
		// The same kind of press, 2 px above the bottom edge, moved 30 px down must raise the
		// command pane's minimum height.
		drag(cmd, 50, cmd.getHeight() - 2, 50, cmd.getHeight() + 30);
		assertTrue(cmd.getMinHeight() > before);
		// a press away from the edge drags nothing
		drag(explorer, 10, 50, 200, 50);
		assertEquals(width + 60, explorer.getMinWidth(), 1);
	}

	/**
	 * Press, drag and release are fired inside one Fx.run call, so the handlers see them in that
	 * order.
	 */
	private static void drag(Region region, double fromX, double fromY, double toX, double toY) throws Exception {
		Fx.run(() -> {
			fire(region, MouseEvent.MOUSE_PRESSED, fromX, fromY);
			fire(region, MouseEvent.MOUSE_DRAGGED, toX, toY);
			fire(region, MouseEvent.MOUSE_RELEASED, toX, toY);
		});
	}

	private static void fire(Region region, javafx.event.EventType<MouseEvent> type, double x, double y) {
		// The event is built from scene coordinates and uses them as the screen position too. The
		// primary button is flagged as down. Event.fireEvent sends the event straight to the
		// region, with no hit testing.
		Point2D scene = region.localToScene(x, y);
		Event.fireEvent(region, new MouseEvent(type, scene.getX(), scene.getY(), scene.getX(), scene.getY(),
				MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null));
	}
}
