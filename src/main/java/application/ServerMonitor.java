/*
 * Polls one Redis server on a background timer and draws a live line chart of one figure. start
 * opens a dedicated Lettuce connection and schedules poll every interval seconds. poll parses INFO
 * into a map, derives the figure that Main.chartType selects, and appends it to a history capped
 * at POINTS, which it shares with the FX thread under a lock. The redraw is handed to drawChart
 * through Platform.runLater. start builds the chart before it connects, so the box getters work
 * even when the connection fails. disconnServer stops the timer before closing the connection.
 */
package application;

import io.lettuce.core.RedisClient;
import io.lettuce.core.api.StatefulRedisConnection;
import io.lettuce.core.api.sync.RedisCommands;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * One server's live chart in the monitor row. It polls INFO on its own connection every interval
 * seconds and keeps the last POINTS values of the figure Main.chartType names.
 */
public class ServerMonitor {
	/**
	 * With 30, the 31st value added drops the oldest one, so the chart always spans the latest 30
	 * polls.
	 */
	private static final int POINTS = 30;

	public String addr;
	private String id;
	private String pwd;
	private String name;
	private int interval;

	private RedisClient redisClient;
	private StatefulRedisConnection<String, String> connection;
	private RedisCommands<String, String> redisCmd;
	private Timer timer;

	private final LinkedList<Double> history = new LinkedList<>();
	/**
	 * The CPU seconds, command count and time from the previous poll feed the rate figures. The
	 * value -1 marks that there has been no poll yet, so the first CPU or commands poll yields no
	 * point.
	 */
	private double lastCpu = -1;
	private long lastCmds = -1;
	private long lastTime;

	private XYChart.Series<Number, Number> series = new XYChart.Series<>();
	private LineChart<Number, Number> chart;
	private Label nameLabel = new Label();
	private Label valueLabel = new Label();

	private Util util = new Util();
	private String fxfont = "-fx-font: 11px Verdana;";

	public ServerMonitor(String addr, String id, String pwd, int interval, String name) {
		this.addr = addr;
		this.id = id;
		this.pwd = pwd;
		this.interval = interval;
		this.name = name;
	}

	/** Connects, builds the chart and starts polling. */
	public void start() {
		nameLabel.setText(name);
		nameLabel.setStyle(fxfont);
		valueLabel.setStyle(fxfont);
		nameLabel.setMinWidth(Region.USE_PREF_SIZE);
		valueLabel.setMinWidth(80);
		NumberAxis xAxis = new NumberAxis();
		xAxis.setTickLabelsVisible(false);
		chart = new LineChart<>(xAxis, new NumberAxis());
		chart.setAnimated(false);
		chart.setCreateSymbols(true);
		chart.setLegendVisible(false);
		chart.setTitle(name);
		chart.getData().add(series);

		// If pwd is null, no credentials are sent and any id is dropped. An id with a pwd gives
		// "id:pwd@", and a pwd alone gives "pwd@" ahead of the address.
		String auth = pwd == null ? "" : (id == null ? "" : id + ":") + pwd + "@";
		try {
			// Uses database 0 with a 60 second command timeout.
			redisClient = RedisClient.create("redis://" + auth + addr + "/0?timeout=60s");
			connection = redisClient.connect();
			redisCmd = connection.sync();
		} catch (Exception e) {
			util.consoleLog(Main.NOTICE, "ServerMonitor " + addr, e.getMessage());
			return;
		}
		startMonitor();
	}

	public HBox getServerHbox() {
		// Each call builds a new box and binds the chart's width to it. A node has only one
		// parent, so the labels and chart end up in the last box built.
		HBox hbox = new HBox(new VBox(nameLabel, valueLabel), chart);
		chart.prefWidthProperty().bind(hbox.widthProperty());
		return hbox;
	}

	public VBox getServerVbox() {
		VBox vbox = new VBox(new HBox(5, nameLabel, valueLabel), chart);
		chart.prefHeightProperty().bind(vbox.heightProperty());
		return vbox;
	}

	/**
	 * Only stores the value; the new period takes effect at the next startMonitor.
	 */
	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void cancelMonitor() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void startMonitor() {
		// Cancelling first keeps a restart from leaving two timers polling the same connection.
		cancelMonitor();
		if (redisCmd == null)
			return;
		// A daemon thread does not keep the JVM alive after the window closes.
		timer = new Timer("monitor " + addr, true);
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				poll();
			}
		}, 0, interval * 1000L);
	}

	/** Reads INFO and adds the current figure to the history; a failure is logged, not thrown. */
	private void poll() {
		try {
			Map<String, String> info = new HashMap<>();
			long keys = 0;
			// INFO lines end in CRLF. The split at the first colon keeps colons inside values, and
			// section headers such as "# Server" have no colon, so they are skipped.
			for (String line : redisCmd.info().split("\r\n")) {
				String[] field = line.split(":", 2);
				if (field.length == 2)
					info.put(field[0], field[1]);
				// A keyspace line such as "db0:keys=8,expires=1,avg_ttl=0" yields 8. Key counts
				// are summed over every db, so db0 with 8 and db1 with 1 gives 9.
				if (line.startsWith("db") && line.contains("keys="))
					keys += Long.parseLong(line.replaceAll(".*keys=(\\d+).*", "$1"));
			}
			long now = System.currentTimeMillis();
			double seconds = (now - lastTime) / 1000.0;
			// A missing field makes the parse throw. The catch below logs it and this poll adds no
			// point.
			double cpu = Double.parseDouble(info.get("used_cpu_sys")) + Double.parseDouble(info.get("used_cpu_user"));
			long cmds = Long.parseLong(info.get("total_commands_processed"));
			double memory = Double.parseDouble(info.get("used_memory"));
			double maxMemory = Double.parseDouble(info.get("maxmemory"));
			// A maxmemory of 0 means no limit, so the percentage is taken against
			// total_system_memory instead.
			if (maxMemory == 0)
				maxMemory = Double.parseDouble(info.get("total_system_memory"));

			Double value = null;
			switch (Main.chartType) {
			case Main.CHART_TYPE_CPU:
				if (lastCpu >= 0)
					value = (cpu - lastCpu) / seconds * 100;
				break;
			case Main.CHART_TYPE_MEM:
				value = memory / 1024 / 1024;
				break;
			case Main.CHART_TYPE_MEMPER:
				value = memory / maxMemory * 100;
				break;
			case Main.CHART_TYPE_KEYS:
				value = (double) keys;
				break;
			case Main.CHART_TYPE_CMDS:
				if (lastCmds >= 0)
					value = (cmds - lastCmds) / seconds;
				break;
			case Main.CHART_TYPE_CLIENTS:
				value = Double.parseDouble(info.get("connected_clients"));
				break;
			}
			// The previous sample is saved whatever figure is shown, so switching to a rate figure
			// yields a point at the next poll.
			lastCpu = cpu;
			lastCmds = cmds;
			lastTime = now;
			if (value == null)
				return;

			// drawChart reads this list on the FX thread while the timer thread writes it.
			synchronized (history) {
				history.add(value);
				if (history.size() > POINTS)
					history.removeFirst();
			}
			// The scene graph may only be changed on the FX thread.
			Platform.runLater(this::drawChart);
		} catch (Exception e) {
			// The exception's message can be null, which valueOf turns into the text "null".
			util.consoleLog(Main.NOTICE, "ServerMonitor " + addr, String.valueOf(e.getMessage()));
		}
	}

	/** Redraws the chart from the history, titled with the server's name and the current figure. */
	public void drawChart() {
		if (chart == null)
			return;
		// The series is rebuilt each time with x values 0 to size-1, so the oldest value sits at
		// the left edge.
		series.getData().clear();
		String figure = "";
		synchronized (history) {
			int i = 0;
			for (Double value : history) {
				series.getData().add(new XYChart.Data<>(i++, value));
			}
			if (!history.isEmpty())
				figure = String.format("%.2f%s", history.getLast(), unit());
		}
		valueLabel.setText(figure);
		chart.setTitle(name + " " + figure);
		chart.requestLayout();
	}

	private String unit() {
		switch (Main.chartType) {
		case Main.CHART_TYPE_CPU:
		case Main.CHART_TYPE_MEMPER:
			return " %";
		case Main.CHART_TYPE_MEM:
			return " MB";
		case Main.CHART_TYPE_CMDS:
			return " /sec";
		default:
			return "";
		}
	}

	public void disconnServer() {
		// The timer is stopped first so that no poll runs on a closing connection. The nulled
		// fields make startMonitor do nothing until start connects again.
		cancelMonitor();
		try {
			if (connection != null)
				connection.close();
			if (redisClient != null)
				redisClient.shutdown();
		} catch (Exception e) {
			util.consoleLog(Main.NOTICE, "ServerMonitor " + addr, e.getMessage());
		}
		connection = null;
		redisClient = null;
		redisCmd = null;
	}
}
