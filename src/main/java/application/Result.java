package application;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;

/**
 * The pane under the command pane: a result tab with the shared table and a console tab with the
 * log. The controls are static and exist from class load, because Config and Util write to them
 * before Main builds this pane.
 */
public class Result {
	public static TableView<ObservableList<String>> resultTableView = new TableView<>();
	public static TextArea consoleField = new TextArea();
	public static Tab resultTab = new Tab("Result", resultTableView);
	public static Tab consoleTab = new Tab("Console", consoleField);
	public static TabPane resultTabPane = new TabPane(resultTab, consoleTab);

	// page size of a collection in the result table
	public static int resultMoreLimit = 100;

	private BorderPane resultPane = new BorderPane();
	private Util util = new Util();

	public Result(int resultMoreLimit) {
		// Passing -1 keeps the page size of 100.
		if (resultMoreLimit != -1)
			Result.resultMoreLimit = resultMoreLimit;

		consoleField.setStyle("-fx-font: " + Main.consoleFontSize + "px Verdana;");
		consoleField.setEditable(false);
		resultTab.setClosable(false);
		consoleTab.setClosable(false);

		resultPane.setStyle("-fx-border-color: lightgray");
		resultPane.setCenter(resultTabPane);

		resultTableView.setOnMouseClicked(e -> moreRows());
	}

	public BorderPane getResult() {
		return resultPane;
	}

	/**
	 * A click on the "more..." row that Explorer adds loads the next page of the selected key's
	 * collection; the row stays while a full page comes back.
	 */
	private void moreRows() {
		ObservableList<String> moreRow = resultTableView.getSelectionModel().getSelectedItem();
		// Only a row with "more..." in column 1 qualifies, and only while Explorer holds a
		// collection query to page.
		if (moreRow == null || moreRow.size() < 2 || !moreRow.get(1).equals("more...") || Explorer.selectQuery2 == null)
			return;

		ObservableList<ObservableList<String>> items = resultTableView.getItems();
		// The offset leaves out the "more..." row itself, e.g. 101 items give "limit 100, 100".
		int shown = items.size() - 1;
		List<Object> ret = Main.redis.select(Main.REDIS, Explorer.selectQuery2 + " limit " + shown + ", " + resultMoreLimit);
		// On failure the table, including its "more..." row, stays as it was.
		if (ret == null)
			return;

		items.remove(moreRow);
		// Element 0 of the reply is skipped. Row numbers continue from shown, so with 100 shown
		// the first new row is 101.
		for (int i = 1; i < ret.size(); i++) {
			@SuppressWarnings("unchecked")
			List<String> data = (List<String>) ret.get(i);
			data.add(0, util.decFmt.format(shown + i));
			items.add(FXCollections.observableArrayList(data));
		}
		// A short page means the collection is exhausted, so the "more..." row is not put back.
		if (ret.size() - 1 >= resultMoreLimit)
			items.add(moreRow);
	}
}
