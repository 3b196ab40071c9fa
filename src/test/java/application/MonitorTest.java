/*
 * Drives the monitor pane that Main builds, mostly through its toolbar: the interval dialog,
 * switching between key and client charts and their layouts, and stopping and resuming sampling.
 * Buttons are picked by their index in the toolbar, row() is the pane's centre HBox, and chart()
 * is the first node in it with the chart style class. Fx.closeDialogs runs after each test.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The monitor row, through Monitor as Main builds it. */
class MonitorTest {

	@BeforeAll
	static void start() throws Exception {
		Fx.start();
	}

	@AfterEach
	void close() throws Exception {
		Fx.closeDialogs();
	}

	/**
	 * The indexes depend on the toolbar's item order, so reordering the buttons breaks every test
	 * here.
	 */
	private static Node tool(int index) {
		return ((ToolBar) Fx.main.monitor.getMonitor().getTop()).getItems().get(index);
	}

	private static HBox row() {
		return (HBox) Fx.main.monitor.getMonitor().getCenter();
	}

	@SuppressWarnings("unchecked")
	private static LineChart<Number, Number> chart() {
		// lookup returns the first match in scene-graph order, so with several charts this reads
		// only the first one.
		return (LineChart<Number, Number>) row().lookup(".chart");
	}

	/**
	 * Counts the points of the first chart's first series.
	 */
	private static int points() throws Exception {
		return Fx.call(() -> {
			XYChart.Series<Number, Number> series = chart().getData().get(0);
			return series.getData().size();
		});
	}

	/** At least two points, laid out along the x axis rather than all at x = 0. */
	@SuppressWarnings("unchecked")
	private static boolean drawn(Node chart) {
		List<XYChart.Data<Number, Number>> data = ((XYChart<Number, Number>) chart).getData().get(0).getData();
		// The last point's node must sit to the right of the first point's node. That proves the
		// chart has laid the points out, not just received them.
		return data.size() >= 2 && data.get(data.size() - 1).getNode().getLayoutX() > data.get(0).getNode().getLayoutX();
	}

	@Test
	void chartsGainPointsAtTheIntervalAndFollowTheToolbar() throws Exception {
		Fx.click(tool(0));
		Stage dialog = Fx.window("Server Monitor Interval seconds");
		// 0 is entered first. The assertion at 238 shows the dialog stays open, so 0 is rejected.
		// Then 1 is accepted.
		Fx.run(() -> ((TextField) dialog.getScene().getRoot().lookup(".text-field")).setText("0"));
		Fx.press(dialog, "OK");
		assertTrue(Fx.window("Interval seconds").isShowing());
		Fx.run(() -> ((TextField) dialog.getScene().getRoot().lookup(".text-field")).setText("1"));
		Fx.press(dialog, "OK");
		assertEquals(1, Monitor.monitorInterval);

		// keys, laid out vertically: a chart for each connected server, each drawing its points
		Server second = new Server("second", "localhost", "6379", null, null);
		// The server is marked connected without a real connection. It stays in svrList only while
		// the two toolbar clicks rebuild the charts, and is then removed again.
		second.connBoolean = true;
		Main.svrList.add(second);
		Fx.click(tool(11));
		Fx.click(tool(6));
		Main.svrList.remove(second);
		assertEquals(Main.CHART_TYPE_KEYS, Main.chartType);
		Fx.waitFor(() -> row().getChildren().size() == 4 && row().getChildren().get(0) instanceof VBox);
		Fx.waitFor(() -> row().lookupAll(".chart").stream().allMatch(MonitorTest::drawn));
		// The expected total is DB0's key count plus DB1's. The seed connection is switched back
		// to DB0 afterwards so later calls use DB0.
		long keys = Fx.seed.dbsize();
		Fx.seed.select(1);
		keys += Fx.seed.dbsize();
		Fx.seed.select(0);
		long total = keys;
		// The title shows the value with two decimals after the server name, so the total is
		// matched with a trailing .00.
		Fx.waitFor(() -> chart().getTitle().startsWith("local " + total + ".00"));

		// stop halts the points, start resumes them
		Fx.click(tool(2));
		// A one-second pause lets any sample already under way land before the points are counted.
		// The next 2.5 seconds span more than two 1-second intervals and must add no points.
		Thread.sleep(1000);
		int stopped = points();
		Thread.sleep(2500);
		assertEquals(stopped, points());
		Fx.click(tool(1));
		Fx.waitFor(() -> chart().getData().get(0).getData().size() > stopped);

		// clients, laid out horizontally
		Fx.click(tool(5));
		Fx.click(tool(13));
		Fx.waitFor(() -> row().getChildren().get(0) instanceof HBox && chart() != null
				&& chart().getData().get(0).getData().size() >= 1);
		assertEquals(Main.CHART_TYPE_CLIENTS, Main.chartType);
		// The second word of the client chart's title must parse as a number of at least 2.
		assertTrue(Fx.call(() -> Double.parseDouble(chart().getTitle().split(" ")[1])) >= 2);
		Fx.click(tool(8));
	}
}
