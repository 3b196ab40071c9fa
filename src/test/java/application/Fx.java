package application;

import io.lettuce.core.RedisClient;
import io.lettuce.core.api.sync.RedisCommands;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.PickResult;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Test helper: starts the program once per test run as its start command does (Main.init and
 * Main.start against redisAdmin.cfg), and drives it the way a user does, on the FX thread.
 */
final class Fx {
	static Main main;
	static RedisCommands<String, String> seed;

	private Fx() {
	}

	/** Seeds DB0 and DB1, then starts the program, once. */
	static synchronized void start() throws Exception {
		// Platform.startup may run only once per JVM, so later test classes reuse the running
		// program.
		if (main != null)
			return;
		CountDownLatch started = new CountDownLatch(1);
		Platform.startup(started::countDown);
		started.await();
		// Without this, closing the last dialog could end the FX runtime for the remaining tests.
		Platform.setImplicitExit(false);

		new Config().loadConfig();
		// The seed connection uses the first configured address, with no credentials.
		seed = RedisClient.create("redis://" + Main.svrList.get(0).addr).connect().sync();
		// The lists are emptied so the program's own start fills them once.
		Main.svrList.clear();
		Main.configList.clear();
		data();

		main = new Main();
		run(() -> {
			main.init();
			main.start(new Stage());
		});
		waitFor(() -> Main.mainStage != null && Main.mainStage.isShowing());
	}

	/** A few keys of each type in DB0 and one in DB1. */
	static void data() {
		// DB1 is seeded first so that seed ends with DB0 selected for later checks.
		seed.select(1);
		seed.flushdb();
		seed.set("k1", "v1");
		seed.select(0);
		seed.flushdb();
		seed.set("user:1", "a");
		seed.set("user:2", "b");
		seed.set("other", "c");
		seed.expire("other", 1000);
		seed.rpush("l1", "b", "a", "c");
		seed.sadd("s1", "x", "y");
		seed.zadd("z1", 1, "a");
		seed.zadd("z1", 2, "b");
		seed.hset("h1", "f1", "v1");
		seed.hset("h1", "f2", "v2");
		seed.xadd("st1", "a", "1");
	}

	/** Seeds the data again and rebuilds the local server's tree, as F5 does. */
	static void reset() throws Exception {
		data();
		open("local");
		key(tree(), javafx.scene.input.KeyCode.F5, false);
	}

	interface Action {
		void run() throws Exception;
	}

	static void run(Action action) throws Exception {
		call(() -> {
			action.run();
			return null;
		});
	}

	static <T> T call(Callable<T> callable) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(callable.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		// An exception thrown on the FX thread surfaces here wrapped in an ExecutionException.
		return result.get(60, TimeUnit.SECONDS);
	}

	/** Polls the condition on the FX thread for up to 10 seconds. */
	static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// The condition is evaluated on the FX thread every 100 ms.
		while (!call(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(100);
		}
	}

	static void click(Node node) throws Exception {
		run(() -> Event.fireEvent(node, mouse(node)));
	}

	private static MouseEvent mouse(Node target) {
		return new MouseEvent(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, MouseButton.PRIMARY, 1, false, false, false,
				false, true, false, false, true, false, false, new PickResult(target instanceof TreeView ? new Text("x") : target, 1, 1));
	}

	/** Clicks the node that opens a file chooser, then types the file's path into it as a user does (null: Escape). */
	static void choose(Node node, Path file) throws Exception {
		String pid = String.valueOf(ProcessHandle.current().pid());
		// Windows already open are recorded so the chooser can be found as the new one.
		List<String> before = xdotool("search", "--onlyvisible", "--pid", pid, "");
		// The click is fired without waiting, because the chooser's call does not return until the
		// chooser closes.
		Platform.runLater(() -> Event.fireEvent(node, mouse(node)));
		String chooser = null;
		for (long end = System.currentTimeMillis() + 10000; chooser == null; Thread.sleep(100)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no file chooser");
			chooser = xdotool("search", "--onlyvisible", "--pid", pid, "").stream().filter(w -> !before.contains(w)).findFirst().orElse(null);
		}
		xdotool("windowfocus", "--sync", chooser);
		if (file != null)
			xdotool("type", "--delay", "20", file.toString());
		xdotool("key", file == null ? "Escape" : "Return");
	}

	/** Runs xdotool, which reaches the chooser's own window, and returns the lines it printed. */
	private static List<String> xdotool(String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of("xdotool"));
		command.addAll(List.of(args));
		Process process = new ProcessBuilder(command).start();
		String out = new String(process.getInputStream().readAllBytes());
		// Output is read before waiting, so a full pipe cannot stall xdotool.
		process.waitFor(30, TimeUnit.SECONDS);
		return out.lines().collect(Collectors.toCollection(ArrayList::new));
	}

	static void key(Node node, KeyCode code, boolean control) throws Exception {
		run(() -> Event.fireEvent(node,
				new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, control, false, false)));
	}

	@SuppressWarnings("unchecked")
	static TreeView<String> tree() {
		return (TreeView<String>) Main.explorerPane.getCenter();
	}

	/** Selects the node whose label starts with each name in turn, from the server down, and clicks it. */
	static TreeItem<String> open(String... path) throws Exception {
		TreeItem<String> item = tree().getRoot();
		for (String name : path) {
			TreeItem<String> parent = item;
			item = call(() -> {
				parent.setExpanded(true);
				// Labels carry counts, so "DB0" also matches "DB0 8". The first match wins, and
				// none throws NoSuchElementException.
				return parent.getChildren().stream().filter(c -> c.getValue().equals(name) || c.getValue().startsWith(name + " ")).findFirst().orElseThrow();
			});
			TreeItem<String> selected = item;
			run(() -> {
				// Clearing first makes selecting the same item again a fresh selection.
				tree().getSelectionModel().clearSelection();
				tree().getSelectionModel().select(selected);
			});
			click(tree());
		}
		return item;
	}

	static List<String> children(TreeItem<String> item) throws Exception {
		return call(() -> item.getChildren().stream().map(TreeItem::getValue).collect(Collectors.toList()));
	}

	/** The table's rows, each as the text of its cells. */
	static List<List<String>> rows() throws Exception {
		// Rows are copied so later table changes do not alter the returned lists.
		return call(() -> Result.resultTableView.getItems().stream().map(List::copyOf).collect(Collectors.toList()));
	}

	static TextArea cmdField() {
		return (TextArea) Main.cmdPane.lookup(".text-area");
	}

	/** Types the text into the command field and runs it with Ctrl+Enter. */
	static void exec(String text) throws Exception {
		run(() -> {
			cmdField().setText(text);
			// The caret goes at the end, so Ctrl+Enter acts on the last line, even an empty one.
			cmdField().positionCaret(text.length());
		});
		key(cmdField(), KeyCode.ENTER, true);
	}

	static String console() throws Exception {
		return call(() -> Result.consoleField.getText());
	}

	/** Waits until the console gains text that holds the part, and returns what it gained. */
	static String consoleAfter(int from, String part) throws Exception {
		try {
			// Only text after from is searched, so earlier output cannot satisfy the wait.
			waitFor(() -> Result.consoleField.getText().substring(from).contains(part));
		} catch (AssertionError e) {
			throw new AssertionError("no " + part + " in " + console().substring(from));
		}
		return console().substring(from);
	}

	/** The showing window whose title is given, other than the main one. */
	static Stage window(String title) throws Exception {
		waitFor(() -> Window.getWindows().stream()
				.anyMatch(w -> w instanceof Stage && title.equals(((Stage) w).getTitle()) && w.isShowing()));
		// The window is fetched only after the wait has seen it showing.
		return call(() -> (Stage) Window.getWindows().stream()
				.filter(w -> w instanceof Stage && title.equals(((Stage) w).getTitle()) && w.isShowing()).findFirst().get());
	}

	/** Presses the button of a dialog window. */
	static void press(Stage dialog, String button) throws Exception {
		run(() -> dialog.getScene().getRoot().lookupAll(".button").stream()
				.filter(b -> ((Button) b).getText().equals(button)).findFirst().map(b -> (Button) b).get().fire());
	}

	/** Closes every alert and dialog; returns the header texts of the alerts. */
	static List<String> closeDialogs() throws Exception {
		return call(() -> {
			List<String> headers = new ArrayList<>();
			// The window list is copied, since closing windows changes it.
			for (Window w : List.copyOf(Window.getWindows())) {
				if (w != Main.mainStage && w.isShowing() && w instanceof Stage) {
					// Alerts are found by their header label. Dialogs without one are closed
					// without adding a header.
					Node header = w.getScene().getRoot().lookup(".header-panel .label");
					if (header != null)
						headers.add(((javafx.scene.control.Label) header).getText());
					((Stage) w).close();
				}
			}
			return headers;
		});
	}
}
