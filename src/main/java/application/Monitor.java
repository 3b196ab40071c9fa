/*
 * Shows a panel with a toolbar of clickable icon labels above a row of live chart panes, one for
 * each connected server in Main.svrList. refreshChart rebuilds that row: it shuts down the current
 * ServerMonitor instances, then starts a new one for each entry whose connBoolean is set. The
 * toolbar then drives those instances. Start, stop and interval changes loop over serverList, and
 * direction or chart-type clicks write Main's static settings and rebuild the row. The selected
 * direction and chart type stay highlighted because their mouse-exit handlers are replaced by
 * empty ones, and are restored when the selection moves.
 */
package application;

import java.util.ArrayList;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Owns the monitor panel and the ServerMonitor instances it started; callers embed the pane from
 * getMonitor and call shutdown to stop and disconnect them.
 */
public class Monitor  {

	private BorderPane monitorPane = new BorderPane();
	private HBox monitorHbox = new HBox();

	private Image intervalIcon = new Image("file:img/interval.png");
	private Image startIcon = new Image("file:img/start.png");
	private Image stopIcon = new Image("file:img/stop.png");

	private Image refreshIcon = new Image("file:img/refresh.png");
	private Image horiIcon = new Image("file:img/hori.png");
	private Image vertIcon = new Image("file:img/vert.png");

	private Image cpuIcon = new Image("file:img/cpu.png");
	private Image ramIcon = new Image("file:img/ram.png");
	private Image ramperIcon = new Image("file:img/ramper.png");

	private Image keysIcon = new Image("file:img/keys3.png");
	private Image cmdsIcon = new Image("file:img/cmds.png");
	private Image clientsIcon = new Image("file:img/clients-T.png");

	private Label intervalLabel = new Label("");
	private Label startLabel = new Label("");
	private Label stopLabel = new Label("");
	private Label refreshLabel = new Label("");
	private Label horiLabel = new Label("");
	private Label vertLabel = new Label("");
	private Label cpuLabel = new Label("");
	private Label ramLabel = new Label("");
	private Label ramperLabel = new Label("");
	private Label keysLabel = new Label("");
	private Label cmdsLabel = new Label("");
	private Label clientsLabel = new Label("");

	Background defaultBg = startLabel.getBackground();

	BackgroundFill background_fill = new BackgroundFill(Color.PALETURQUOISE, CornerRadii.EMPTY, Insets.EMPTY);
	Background focusBg = new Background(background_fill);

	/**
	 * Static, so every Monitor shares one interval; the constructor and the interval dialog both
	 * overwrite it, and each new ServerMonitor is created with the value current at that time.
	 */
	public static int monitorInterval = 3;
	/**
	 * Loop bound for start, stop and shutdown; refreshChart sets it to serverList.size() only
	 * after its loop ends, so shutdown inside refreshChart still sees the size of the old list.
	 */
	private int serverListSize;
	public ArrayList<ServerMonitor> serverList = new ArrayList<ServerMonitor>();
	private Util util = new Util();
	private String fxfont = "-fx-font: 11px Verdana;";

	/**
	 * Passing -1 keeps the current shared interval (3 unless already changed); any other value,
	 * for example 10, replaces it for all instances.
	 */
	public Monitor(int monitorInterval) {

		if (monitorInterval != -1)
			Monitor.monitorInterval = monitorInterval;

		monitorPane.setStyle("-fx-border-color: lightgray");
		monitorHbox.setPadding(new Insets(15));

		// Runs before anything else is built: serverListSize is still 0 here, so the shutdown
		// inside refreshChart touches no servers.
		refreshChart();

		monitorPane.setTop(toolBar());
		monitorPane.setCenter(monitorHbox);

		// Binding the row to the pane's size lets the server charts fill whatever space the pane
		// is given, up to the 200 max height set below.
		monitorHbox.prefWidthProperty().bind(monitorPane.widthProperty());
		monitorHbox.prefHeightProperty().bind(monitorPane.heightProperty());

		monitorPane.setPrefHeight(150);
		monitorPane.setMaxHeight(200);

		// Must run before the two default-icon calls, because those replace the exit handlers
		// installed here; in the reverse order the selected labels would lose their highlight on
		// the first mouse-out.
		labelAction();
		defaultChartDirectionIcon();
		defaultChartTypeIcon();

	}

	/**
	 * Returns the same pane on every call; refreshChart swaps only its center row's children, so
	 * the reference stays valid.
	 */
	public BorderPane getMonitor() {
		return this.monitorPane; 
	}

	/**
	 * Gives every label its icon, tooltip and default border, then groups them with separators:
	 * interval, start, stop and refresh; then the two layout directions; then the six chart types.
	 */
	private ToolBar toolBar() {
		intervalLabel.setStyle(fxfont);

		intervalLabel.setGraphic(new ImageView(intervalIcon));
		startLabel.setGraphic(new ImageView(startIcon));
		stopLabel.setGraphic(new ImageView(stopIcon));
		refreshLabel.setGraphic(new ImageView(refreshIcon));
		horiLabel.setGraphic(new ImageView(horiIcon));
		vertLabel.setGraphic(new ImageView(vertIcon));
		cpuLabel.setGraphic(new ImageView(cpuIcon));
		ramLabel.setGraphic(new ImageView(ramIcon));
		ramperLabel.setGraphic(new ImageView(ramperIcon));
		keysLabel.setGraphic(new ImageView(keysIcon));
		cmdsLabel.setGraphic(new ImageView(cmdsIcon));
		clientsLabel.setGraphic(new ImageView(clientsIcon));

		intervalLabel.setTooltip(new Tooltip("모니터 간격 Interval"));
		startLabel.setTooltip(new Tooltip("모니터 시작 Start Monitor"));
		stopLabel.setTooltip(new Tooltip("모니터 중지 Stop Monitor"));
		refreshLabel.setTooltip(new Tooltip("새로 고침 Refresh"));
		horiLabel.setTooltip(new Tooltip("가로 배치"));
		vertLabel.setTooltip(new Tooltip("세로 배치"));
		cpuLabel.setTooltip(new Tooltip("CPU Chart"));
		ramLabel.setTooltip(new Tooltip("Memory Chart"));
		ramperLabel.setTooltip(new Tooltip("Memory Percentage Chart"));
		keysLabel.setTooltip(new Tooltip("Keys Chart"));
		cmdsLabel.setTooltip(new Tooltip("Commands Chart"));
		clientsLabel.setTooltip(new Tooltip("Clients Chart"));

		intervalLabel.setBorder(util.defaultBorder);
		startLabel.setBorder(util.defaultBorder);
		stopLabel.setBorder(util.defaultBorder);
		refreshLabel.setBorder(util.defaultBorder);
		horiLabel.setBorder(util.defaultBorder);
		vertLabel.setBorder(util.defaultBorder);
		cpuLabel.setBorder(util.defaultBorder);
		ramLabel.setBorder(util.defaultBorder);
		ramperLabel.setBorder(util.defaultBorder);
		keysLabel.setBorder(util.defaultBorder);
		cmdsLabel.setBorder(util.defaultBorder);
		clientsLabel.setBorder(util.defaultBorder);

		// Shows the shared interval as it stands at build time; the dialog's OK handler rewrites
		// this text when the value changes.
		intervalLabel.setText("interval: " + monitorInterval);
		
		Separator sep1 = new Separator(); 
		Separator sep2 = new Separator();

		ToolBar toolBar = new ToolBar(intervalLabel, startLabel, stopLabel, refreshLabel, sep1, horiLabel, vertLabel, sep2, 
				cpuLabel, ramLabel, ramperLabel, keysLabel, cmdsLabel, clientsLabel);

		return toolBar;
	}

	/**
	 * Wires clicks to actions and gives every label a hover highlight; the highlight comes from
	 * util's focus border and background and is removed on exit.
	 */
	private void labelAction() {

		intervalLabel.setOnMouseClicked(e -> intervalDialog());

		startLabel.setOnMouseClicked(e -> startMonitor());
		stopLabel.setOnMouseClicked(e -> stopMonitor());

		refreshLabel.setOnMouseClicked(e -> refreshChart());

		horiLabel.setOnMouseClicked(e -> onMouseClickChartDirection(Main.CHART_DIRECTION_HORI));
		vertLabel.setOnMouseClicked(e -> onMouseClickChartDirection(Main.CHART_DIRECTION_VERT));

		cpuLabel.setOnMouseClicked(e -> onMouseClickChartType(Main.CHART_TYPE_CPU));
		ramLabel.setOnMouseClicked(e -> onMouseClickChartType(Main.CHART_TYPE_MEM));
		ramperLabel.setOnMouseClicked(e -> onMouseClickChartType(Main.CHART_TYPE_MEMPER));
		keysLabel.setOnMouseClicked(e -> onMouseClickChartType(Main.CHART_TYPE_KEYS));
		cmdsLabel.setOnMouseClicked(e -> onMouseClickChartType(Main.CHART_TYPE_CMDS));
		clientsLabel.setOnMouseClicked(e -> onMouseClickChartType(Main.CHART_TYPE_CLIENTS));

		intervalLabel.setOnMouseEntered(e -> onMouseEnter(intervalLabel));
		intervalLabel.setOnMouseExited(e -> onMouseExit(intervalLabel));

		startLabel.setOnMouseEntered(e -> onMouseEnter(startLabel));
		startLabel.setOnMouseExited(e -> onMouseExit(startLabel));
		stopLabel.setOnMouseEntered(e -> onMouseEnter(stopLabel));
		stopLabel.setOnMouseExited(e -> onMouseExit(stopLabel));

		refreshLabel.setOnMouseEntered(e -> onMouseEnter(refreshLabel));
		refreshLabel.setOnMouseExited(e -> onMouseExit(refreshLabel));

		horiLabel.setOnMouseEntered(e -> onMouseEnter(horiLabel));
		horiLabel.setOnMouseExited(e -> onMouseExit(horiLabel));
		vertLabel.setOnMouseEntered(e -> onMouseEnter(vertLabel));
		vertLabel.setOnMouseExited(e -> onMouseExit(vertLabel));

		cpuLabel.setOnMouseEntered(e -> onMouseEnter(cpuLabel));
		cpuLabel.setOnMouseExited(e -> onMouseExit(cpuLabel));
		ramLabel.setOnMouseEntered(e -> onMouseEnter(ramLabel));
		ramLabel.setOnMouseExited(e -> onMouseExit(ramLabel));
		ramperLabel.setOnMouseEntered(e -> onMouseEnter(ramperLabel));
		ramperLabel.setOnMouseExited(e -> onMouseExit(ramperLabel));
		keysLabel.setOnMouseEntered(e -> onMouseEnter(keysLabel));
		keysLabel.setOnMouseExited(e -> onMouseExit(keysLabel));
		cmdsLabel.setOnMouseEntered(e -> onMouseEnter(cmdsLabel));
		cmdsLabel.setOnMouseExited(e -> onMouseExit(cmdsLabel));
		clientsLabel.setOnMouseEntered(e -> onMouseEnter(clientsLabel));
		clientsLabel.setOnMouseExited(e -> onMouseExit(clientsLabel));
	}

	/**
	 * Marks the label for Main.chartDirection as selected; any other value leaves both labels
	 * plain.
	 */
	public void defaultChartDirectionIcon() {
		switch (Main.chartDirection) {
		case Main.CHART_DIRECTION_HORI:
			onMouseEnter(horiLabel);
			// A no-op exit handler keeps the focus look after the pointer leaves, which is what
			// marks the current choice.
			horiLabel.setOnMouseExited(e -> {});
			break;
		case Main.CHART_DIRECTION_VERT:
			onMouseEnter(vertLabel);
			vertLabel.setOnMouseExited(e -> {});
			break;
		}
	} 

	/**
	 * Same selection marking as for direction, applied to the six chart-type labels according to
	 * Main.chartType.
	 */
	public void defaultChartTypeIcon() {
		switch (Main.chartType) {
		case Main.CHART_TYPE_CPU:
			onMouseEnter(cpuLabel); 
			cpuLabel.setOnMouseExited(e -> {});
			break;
		case Main.CHART_TYPE_MEM:
			onMouseEnter(ramLabel);
			ramLabel.setOnMouseExited(e -> {});
			break;
		case Main.CHART_TYPE_MEMPER:
			onMouseEnter(ramperLabel);
			ramperLabel.setOnMouseExited(e -> {});
			break;
		case Main.CHART_TYPE_KEYS:
			onMouseEnter(keysLabel);
			keysLabel.setOnMouseExited(e -> {});
			break;
		case Main.CHART_TYPE_CMDS:
			onMouseEnter(cmdsLabel);
			cmdsLabel.setOnMouseExited(e -> {});
			break;
		case Main.CHART_TYPE_CLIENTS:
			onMouseEnter(clientsLabel);
			clientsLabel.setOnMouseExited(e -> {});
			break;
		}
	} 

	/**
	 * Used both for hover and for the persistent selection mark, so both look the same.
	 */
	public void onMouseEnter(Label label) {
		label.setBorder(util.focusBorder);
		label.setBackground(util.focusBg);
	} 

	public void onMouseExit(Label label) {
		label.setBorder(util.defaultBorder);
		label.setBackground(util.defaultBg);
	}

	/**
	 * Clicking the already-selected direction returns at once, so no rebuild happens.
	 */
	public void onMouseClickChartDirection(int chartDirection) {
		if(Main.chartDirection == chartDirection) return;
		// The steps are ordered on purpose. The before step switches on the old
		// Main.chartDirection to unmark that label. The setter writes the new value, refreshChart
		// rebuilds the panes with it, and the after step marks the new label. For example, going
		// from vertical to horizontal unmarks vertLabel, then lays out each server's HBox and
		// marks horiLabel.
		beforeMouseClickChartDirection();
		setChartDirection(chartDirection);
		refreshChart();
		afterMouseClickChartDirection();

	}

	/**
	 * Gives the old selection back its normal exit handler, so it un-highlights on hover-out
	 * again, and clears its highlight now.
	 */
	public void beforeMouseClickChartDirection() {
		switch (Main.chartDirection) {
		case Main.CHART_DIRECTION_HORI:
			horiLabel.setOnMouseExited(e -> onMouseExit(horiLabel));
			onMouseExit(horiLabel);
			break;
		case Main.CHART_DIRECTION_VERT:
			vertLabel.setOnMouseExited(e -> onMouseExit(vertLabel));
			onMouseExit(vertLabel);
			break;
		}
	} 

	/**
	 * Reads the new value, so it has to run after setChartDirection.
	 */
	public void afterMouseClickChartDirection() {
		switch (Main.chartDirection) {
		case Main.CHART_DIRECTION_HORI:
			horiLabel.setOnMouseExited(e -> {});
			onMouseEnter(horiLabel);
			break;
		case Main.CHART_DIRECTION_VERT:
			vertLabel.setOnMouseExited(e -> {});
			onMouseEnter(vertLabel); 
			break;
		}
	}

	/**
	 * Same guard and ordering as the direction click: the old type is unmarked before
	 * Main.chartType changes and the new one is marked after the rebuild.
	 */
	public void onMouseClickChartType(int chartType) {
		if(Main.chartType == chartType) return;
		beforeMouseClickChartType();
		setChartType(chartType);
		refreshChart();
		afterMouseClickChartType();
	}

	public void beforeMouseClickChartType() {
		switch (Main.chartType) {
		case Main.CHART_TYPE_CPU:
			cpuLabel.setOnMouseExited(e -> onMouseExit(cpuLabel));
			onMouseExit(cpuLabel);
			break;
		case Main.CHART_TYPE_MEM:
			ramLabel.setOnMouseExited(e -> onMouseExit(ramLabel));
			onMouseExit(ramLabel);
			break;
		case Main.CHART_TYPE_MEMPER:
			ramperLabel.setOnMouseExited(e -> onMouseExit(ramperLabel));
			onMouseExit(ramperLabel);
			break;
		case Main.CHART_TYPE_KEYS:
			keysLabel.setOnMouseExited(e -> onMouseExit(keysLabel));
			onMouseExit(keysLabel);
			break;
		case Main.CHART_TYPE_CMDS:
			cmdsLabel.setOnMouseExited(e -> onMouseExit(cmdsLabel));
			onMouseExit(cmdsLabel);
			break;
		case Main.CHART_TYPE_CLIENTS:
			clientsLabel.setOnMouseExited(e -> onMouseExit(clientsLabel));
			onMouseExit(clientsLabel);
			break;
		} 
	} 

	public void afterMouseClickChartType() {
		switch (Main.chartType) {
		case Main.CHART_TYPE_CPU:
			cpuLabel.setOnMouseExited(e -> {});
			onMouseEnter(cpuLabel);
			break;
		case Main.CHART_TYPE_MEM:
			ramLabel.setOnMouseExited(e -> {});
			onMouseEnter(ramLabel);
			break;
		case Main.CHART_TYPE_MEMPER:
			ramperLabel.setOnMouseExited(e -> {});
			onMouseEnter(ramperLabel);
			break;
		case Main.CHART_TYPE_KEYS:
			keysLabel.setOnMouseExited(e -> {});
			onMouseEnter(keysLabel);
			break;
		case Main.CHART_TYPE_CMDS:
			cmdsLabel.setOnMouseExited(e -> {});
			onMouseEnter(cmdsLabel);
			break;
		case Main.CHART_TYPE_CLIENTS:
			clientsLabel.setOnMouseExited(e -> {});
			onMouseEnter(clientsLabel);
			break;
		}
	}

	/**
	 * Writes Main's static field directly; nothing here rebuilds the charts, so callers outside
	 * the click path must call refreshChart themselves.
	 */
	public void setChartType(int type) {
		Main.chartType = type;
	}

	public void setChartDirection(int direction) {
		Main.chartDirection = direction;
	}

	/**
	 * Rebuilds the server row from Main.svrList. With two connected servers, the row ends up as
	 * pane, spacer, pane, spacer, so four children.
	 */
	public void refreshChart() {

		String title = "Refresh Chart";
		// Queued on the JavaFX thread ahead of the add tasks below; runLater keeps posting order,
		// so the old panes are removed before the new ones appear.
		Platform.runLater(() 
				-> monitorHbox.getChildren().clear() 
				);

		// Stops and disconnects the previous ServerMonitor instances while serverList still holds
		// them; it has to come before the clear below.
		shutdown(); 

		serverList.clear();

		for (int i=0; i < Main.svrList.size(); i++) { 
			util.consoleLog(Main.NOTICE, title, i + " " + Main.svrList.get(i).addr);

			// Servers without connBoolean set are logged but get no monitor and no chart.
			if(Main.svrList.get(i).connBoolean) {
				String addr = Main.svrList.get(i).addr;
				String id = Main.svrList.get(i).id;
				String pwd = Main.svrList.get(i).pwd; 
				String name = Main.svrList.get(i).name;

				ServerMonitor server = new ServerMonitor(addr, id, pwd, monitorInterval, name);

				// The monitor is started before its pane is queued for display and before it is
				// recorded in serverList.
				server.start(); // Server Chart 생성

				Platform.runLater(() -> {

					// Main.chartDirection picks which of the server's two layouts is shown; it is
					// read when the queued task runs, not when the server is created.
					if(Main.chartDirection == Main.CHART_DIRECTION_HORI)
					monitorHbox.getChildren().add(server.getServerHbox()); 
					else monitorHbox.getChildren().add(server.getServerVbox());

					// A fixed 15-pixel empty pane keeps adjacent server charts apart.
					GridPane emptySvr = new GridPane();
					emptySvr.setPrefWidth(15); 
					emptySvr.setMinWidth(15); 
					monitorHbox.getChildren().add(emptySvr); 
				});

				serverList.add(server); 
			}

		} 

		// Only now does the loop bound used by start, stop and shutdown match the new list.
		serverListSize = serverList.size();

	}  

	/**
	 * Opens a modal dialog owned by Main.mainStage for editing the shared interval; the handlers
	 * below act only when OK or Cancel is pressed.
	 */
	private void intervalDialog(){

		String title = "Interval seconds";

		Label label = new Label("Interval seconds: ");
		TextField textfield = new TextField(Integer.toString(monitorInterval));
		textfield.setPrefWidth(180);

		label.setStyle(fxfont);
		textfield.setStyle(fxfont);

		HBox hboxMsg = new HBox(label, textfield); 
		HBox.setMargin(label, new Insets(13,0,0,5)); 
		HBox.setMargin(textfield, new Insets(8,0,0,5));

		Button okBtn = new Button("OK");         
		Button cancelBtn = new Button("Cancel"); 
		okBtn.setPrefWidth(80);
		cancelBtn.setPrefWidth(80);
		okBtn.setDefaultButton(true);

		HBox hboxButton = new HBox(okBtn, cancelBtn);
		HBox.setMargin(okBtn, new Insets(10,0,0,120));
		HBox.setMargin(cancelBtn, new Insets(10,0,0,5));

		VBox vboxDialog = new VBox(hboxMsg, hboxButton);

		Scene dialogScene = new Scene(vboxDialog, 300, 100);   

		Stage dialog = new Stage(); 
		dialog.setTitle("Server Monitor Interval seconds");
		dialog.initStyle(StageStyle.DECORATED);
		dialog.initModality(Modality.APPLICATION_MODAL);
		dialog.initOwner(Main.mainStage); 
		dialog.setScene(dialogScene);  
		dialog.show();

		okBtn.setOnAction(e -> {
			// The text goes through util.checkInt; any result below 1 is rejected with an alert
			// and the dialog stays open.
			int ival = util.checkInt(textfield.getText());
			if(ival < 1) {
				util.alert(title,"1 이상을 입력하세요."); 
				return;
			}
			// If the value is unchanged, the dialog just closes. For example, if the current value
			// is 3 and the user enters 5, the interval becomes 5, every monitor gets
			// setInterval(5), monitoring restarts, and the label reads "interval: 5".
			if(monitorInterval != ival){
				monitorInterval = ival;            
				for(int i=0; i<serverListSize; i++){
					serverList.get(i).setInterval(monitorInterval);

				}
				// 실행시 자동으로 start가 되어야 한다.
				this.startMonitor();

				intervalLabel.setText("interval: " + monitorInterval);
				dialog.close();
				return;
			} 
			dialog.close();
		}); 

		cancelBtn.setOnAction(e -> dialog.close()); 

	}

	/**
	 * Restarts monitoring in three passes over all servers: cancel, start, then draw. The
	 * util.sleep(500) calls separate the passes, so each pass runs after the previous one has been
	 * issued for every server.
	 */
	private void startMonitor() { 
		String title = "Monitor.startMonitor";
		util.consoleLog(Main.NOTICE, title, "Start");

		// 기존 Timer 삭제 
		for(int i=0; i<serverListSize; i++){
			// Cancels any running schedule first, so a restart, as after an interval change, does
			// not leave an old one running beside the new one.
			serverList.get(i).cancelMonitor();
		}
		util.sleep(500);

		for(int i=0; i<serverListSize; i++){
			serverList.get(i).startMonitor();
		} 

		util.sleep(500);
		for(int i=0; i<serverListSize; i++){
			// Charts are drawn only after every server's monitor has been started.
			serverList.get(i).drawChart();  
		}


		util.consoleLog(Main.NOTICE, title, "End"); 
	} 

	/**
	 * Cancels monitoring for each server in serverList but keeps the connections; start can resume
	 * them later.
	 */
	private void stopMonitor() { 
		String title = "Monitor.stopMonitor";
		util.consoleLog(Main.NOTICE, title, "Start");

		for(int i=0; i<serverListSize; i++){
			serverList.get(i).cancelMonitor();
			util.consoleLog(Main.NOTICE, title, i + ":" + serverList.get(i).addr);
		} 
		util.consoleLog(Main.NOTICE, title, "End");
	}  

	/**
	 * Used by refreshChart before rebuilding and callable from outside; it has to cancel
	 * monitoring before disconnecting.
	 */
	public void shutdown() {
		String title = "Monitor.shutdown";
		util.consoleLog(Main.NOTICE, title, "Start");

		stopMonitor(); 

		// Disconnects each server after all of them have been cancelled; the instances stay in
		// serverList until refreshChart clears it.
		for(int i=0; i<serverListSize; i++)
			serverList.get(i).disconnServer();
		util.consoleLog(Main.NOTICE, title, "End");
	} 

}
