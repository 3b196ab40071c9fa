/*
 * Shows a splash screen while a background task loads the settings, connects to each listed Redis
 * server, and builds the explorer, monitor, command and result panes into one scene. Once the task
 * succeeds, the splash fades out and the main window opens; if the task fails, the program exits.
 * The splash label and progress bar are bound to the task's message and progress. Public static
 * fields hold the settings, server list, panes and Redis handles so that other classes can reach
 * them. Closing the main window stops the monitor, closes connections, saves the command file and
 * writes the settings.
 */
package application;

import io.lettuce.core.api.async.RedisAsyncCommands;
import io.lettuce.core.api.sync.RedisCommands;

import java.util.ArrayList;
import java.util.HashMap;

import javafx.animation.FadeTransition;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

public class Main extends Application {

	/**
	 * Single shared Redis instance; start connects every server through it and the close handler
	 * calls closeAll on it.
	 */
	public static Redis redis = new Redis();

	public Scene scene;
	public static Stage mainStage;

	// images
	private Image redisgateIcon = new Image("file:img/RedisGate-splash.png");
	public Image redisIcon = new Image("file:img/RedisGate-logo-64.png");

	private Pane splashLayout;
	private ProgressBar loadProgress;
	private Label progressText;
	/**
	 * Used to center the splash with integer halves, 246 and 113 here, so on a 1920x1080 screen it
	 * lands at X 714, Y 427.
	 */
	private static final int SPLASH_WIDTH = 492;
	private static final int SPLASH_HEIGHT = 227;

	Explorer explorer;
	Monitor monitor;
	Command command;
	Result result;

	public static BorderPane explorerPane;
	private BorderPane monitorPane;
	public static BorderPane cmdPane;
	private BorderPane resultPane;
	
	private StackPane contentsPane = new StackPane();

	public static RedisCommands<String, String> REDIS = null;
	public static RedisAsyncCommands<String, String> REDISASYNC = null;

	public static String workDir = "";

	/**
	 * Default window size; with the margins below the scene becomes 1264 by 681.
	 */
	public static int sceneWidth = 1280;
	public static int sceneHeight = 720;

	// subtracted from the configured size when the main scene is created
	private final int marginWidth = 16;
	private final int marginHeight = 39;

	// 새창 위치
	public static int winX = -1;
	/**
	 * -1 means no saved position; showMainStage tests only winX before moving the stage.
	 */
	public static int winY = -1;
	public static int treeWidth = 240;
	public static int cmdHeight = 200;

	public static int cmdFontSize = 11;
	public static int consoleFontSize = 11;

	// 각각의 querylimit 값
	public static int treeMoreLimit = -1;
	/**
	 * Handed to the Explorer and Result constructors when the panes are built.
	 */
	public static int resultMoreLimit = -1;

	public static int monitorInterval = -1;
	/**
	 * When false, no Monitor is created, so every later use of monitor or monitorPane is guarded
	 * by this flag.
	 */
	public static boolean monitor_boolean = true;

	public static final int NOTICE = 1;
	public static final int DEBUG = 2;
	public static int loglevel = NOTICE;

	public static final int CHART_TYPE_CPU = 1;
	public static final int CHART_TYPE_MEM = 2;
	public static final int CHART_TYPE_MEMPER = 3;
	public static final int CHART_TYPE_KEYS = 4;
	public static final int CHART_TYPE_CMDS = 5;
	public static final int CHART_TYPE_CLIENTS = 6;
	public static int chartType = CHART_TYPE_CPU;
	
	public static final int CHART_DIRECTION_HORI = 1;
	public static final int CHART_DIRECTION_VERT = 2;
	public static int chartDirection = CHART_DIRECTION_HORI;
	
	/**
	 * Walked in order during loading, and the loop index is passed to infoServer, so position in
	 * the list identifies a server.
	 */
	public static ArrayList<Server> svrList = new ArrayList<Server>();

	// config
	public static String configFileName = "redisAdmin.cfg";
	public static HashMap<String, String> configList = new HashMap<>();
	
	public static String commandFilePath = null;

	/**
	 * Called by the splash's state listener once the loading task reaches SUCCEEDED.
	 */
	public interface InitCompletionHandler {
		void complete();
	}

	Util util = new Util();
	Config config = new Config();

	private String fxfont = "-fx-font: 11px Verdana;";

	/**
	 * Refreshed from the command pane on close, before writeConfig runs.
	 */
	public static int cmdFieldPosition = 0;

	// --------------------------------------------------------------------------

	@Override
	public void init() {

		// JavaFX calls init before start, so the splash pane exists by the time showSplash needs
		// it.
		ImageView splash = new ImageView(redisgateIcon);
		loadProgress = new ProgressBar();
		loadProgress.setPrefWidth(SPLASH_WIDTH - 20);
		progressText = new Label("Will find friends for peanuts . . .");
		progressText.setStyle(fxfont);
		splashLayout = new VBox();
		splashLayout.getChildren().addAll(splash, loadProgress, progressText);
		progressText.setAlignment(Pos.CENTER);
		splashLayout.setStyle(
				"-fx-padding: 5; -fx-background-color: FloralWhite; -fx-border-width:5; "
						+ "-fx-border-color: linear-gradient(to bottom, DodgerBlue, derive(DodgerBlue, 50%));");
		splashLayout.setEffect(new DropShadow());

	}

	// --------------------------------------------------------------------------

	private void showSplash(final Stage initStage, Task<?> task, InitCompletionHandler initCompletionHandler) {
		progressText.textProperty().bind(task.messageProperty());
		loadProgress.progressProperty().bind(task.progressProperty());
		task.stateProperty().addListener((observableValue, oldState, newState) -> {
			if (newState == Worker.State.SUCCEEDED) {
				// A bound property cannot be set directly, so it is unbound before being forced to
				// full.
				loadProgress.progressProperty().unbind();
				loadProgress.setProgress(1);
				initStage.toFront();
				FadeTransition fadeSplash = new FadeTransition(Duration.seconds(1.2), splashLayout);
				fadeSplash.setFromValue(1.0);
				fadeSplash.setToValue(0.0);
				fadeSplash.setOnFinished(actionEvent -> initStage.hide());
				fadeSplash.play();

				// Runs right away, not when the fade ends, so the main window opens while the
				// splash is still fading.
				initCompletionHandler.complete();
			}
		});

		// The transparent fill and the TRANSPARENT stage style let the drop shadow show with no
		// window background behind it.
		Scene splashScene = new Scene(splashLayout, Color.TRANSPARENT);
		final Rectangle2D bounds = Screen.getPrimary().getBounds();
		initStage.setScene(splashScene);
		initStage.setX(bounds.getMinX() + bounds.getWidth() / 2 - SPLASH_WIDTH / 2);
		initStage.setY(bounds.getMinY() + bounds.getHeight() / 2 - SPLASH_HEIGHT / 2);
		// The stage style must be set before the first show.
		initStage.initStyle(StageStyle.TRANSPARENT);
		initStage.setAlwaysOnTop(true);

		initStage.getIcons().add(redisIcon);

		initStage.show();
	}

	// --------------------------------------------------------------------------

	private void showMainStage() {
		// A new stage is made because initStage is hidden when the fade finishes.
		mainStage = new Stage(StageStyle.DECORATED);

		mainStage.setTitle("Redis Enterprise Server Admin & Monitoring Tool ver 1.2");
		mainStage.getIcons().add(redisIcon);

		mainStage.setScene(scene);
		mainStage.show();

		// Position is applied after show, using the saved coordinates.
		if (winX != -1) {

			mainStage.setX(winX);
			mainStage.setY(winY);
		}

		// Only registers the close-request handler; nothing is closed yet.
		shutdown();
	}

	// --------------------------------------------------------------------------

	@Override
	public void start(final Stage initStage) {

		// Runs on its own thread; the nodes it builds join a shown stage only later, on the FX
		// thread, in showMainStage.
		final Task<Boolean> adminTask = new Task<Boolean>() {
			@Override
			protected Boolean call() throws InterruptedException {

				// The platform's separator is appended, so the settings file and dialogs open in this folder.
				workDir = System.getProperty("user.dir") + java.io.File.separator;

				try {

					updateMessage("Loading ...");

					config.loadConfig();

					// setting server

					for (int i = 0; i < svrList.size(); i++) {

						String addr = svrList.get(i).addr;
						String id = svrList.get(i).id;
						String pwd = svrList.get(i).pwd;

						boolean add = true;

						updateMessage("Redis Server " + addr + " Connecting ...");
						// The result is stored on the server entry, and a failed server skips
						// infoServer while the loop moves on to the next one.
						Boolean connBoolean = redis.conn(addr, id, pwd, -1, add);
						svrList.get(i).connBoolean = connBoolean;

						if (!connBoolean) {

							updateMessage("Redis Server " + addr + " Connecting FAIL");
							continue;
						} else {
							updateMessage("Redis Server " + addr + " Connecting OK");
						}

						// A failed info request is only reported and does not stop loading.
						if (!redis.infoServer(i)) {
							updateMessage("infoServer() FAIL");
						}
					}

					updateMessage("TreeView preparing.");
					explorer = new Explorer(treeMoreLimit);
					explorerPane = explorer.getExplorer();

					result = new Result(resultMoreLimit);
					resultPane = result.getResult();

					updateMessage("Server Monitor preparing.");
					if (monitor_boolean) {
						monitor = new Monitor(monitorInterval);
						monitorPane = monitor.getMonitor();
					}

					command = new Command();
					cmdPane = command.getCmd();

					updateMessage("OK");

					// VBox의 Spacing을 설정한다 :
					VBox contentsVbox;
					if (monitor_boolean) {
						contentsVbox = new VBox(monitorPane, cmdPane, resultPane);
					} else {
						contentsVbox = new VBox(cmdPane, resultPane);
					}
					contentsVbox.setSpacing(3);

					contentsPane.getChildren().add(contentsVbox);
					
					if (monitor_boolean) {
						// Monitor and command panes each ask for 15% of the height and results for
						// all of it; at 600 px that is 90, 90 and 600.
						monitorPane.prefHeightProperty().bind(contentsPane.heightProperty().multiply(0.15));
						cmdPane.prefHeightProperty().bind(contentsPane.heightProperty().multiply(0.15));
					} else {
						// Without a monitor, both the command and result panes ask for the full
						// height.
						cmdPane.prefHeightProperty().bind(contentsPane.heightProperty());
					}
					
					resultPane.prefHeightProperty().bind(contentsPane.heightProperty());

					HBox centerHbox = new HBox(explorerPane, contentsPane);

					// The explorer asks for 30% of the row, for example 300 of 1000 px.
					explorerPane.prefWidthProperty().bind(centerHbox.widthProperty().multiply(0.3));
					contentsPane.prefWidthProperty().bind(centerHbox.widthProperty());

					DragResizer.makeResizableX(explorerPane);
					if (monitor_boolean) {
						DragResizer.makeResizableY(monitorPane);
					}
					DragResizer.makeResizableY(cmdPane);

					BorderPane root = new BorderPane();
					root.setCenter(centerHbox);
					root.setPadding(new Insets(0, 3, 3, 3));

					scene = new Scene(root, sceneWidth - marginWidth, sceneHeight - marginHeight);
					// The stylesheet is looked up next to this class; if it is not found, the null
					// result throws, the catch returns false and the program exits.
					scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());

					// open the command file named in the config
					command.openFile(configList.get("file"));

				} catch (Exception ex) {

					// Any failure while loading ends in false, which the completion handler turns
					// into Platform.exit.
					System.out.println(ex.getMessage());
					ex.printStackTrace();

					return false;
				}

				// Only reached when every step above finished.
				util.consoleLog(NOTICE, "Working Directory = ", workDir);

				return true;
			}
		};

		// The handler runs from the task's state listener on the FX thread once the task reaches
		// SUCCEEDED; a task that returns false after a load error has printed it, and the program
		// ends instead of showing a main stage with no scene.
		showSplash(initStage, adminTask, () -> {
			if (adminTask.getValue())
				showMainStage();
			else
				Platform.exit();
		});

		// The task's state changes are delivered on the FX thread, which is where the splash
		// listener runs.
		new Thread(adminTask).start();

	}

	// --------------------------------------------------------------------------

	public static void main(String[] args) {
		// launch calls init and then start.
		launch(args);
	}

	// --------------------------------------------------------------------------

	private void shutdown() {

		// The monitor is stopped and connections closed first; the command position and file path
		// are read before writeConfig so that the saved settings include them.
		mainStage.setOnCloseRequest(event -> {

			if (monitor_boolean)
				monitor.shutdown();

			redis.closeAll();
			cmdFieldPosition = command.getCmdFieldPosition();
			command.saveFile();
			commandFilePath = command.getFilePath();

			config.writeConfig();

			mainStage.close();
			Platform.exit();
		});

	}
}
