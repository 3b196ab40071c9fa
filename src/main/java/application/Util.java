/*
 * Shared helpers for the JavaFX front end. They parse numbers with sentinel results, switch the
 * wait cursor, and write timestamped lines to the console text area when the level passes
 * Main.loglevel. They also raise information alerts carrying the app icon, format elapsed times,
 * build the four-column table header, and split command lines while keeping quoted text together.
 * Cursor changes and consoleLog go through Platform.runLater, so they may be called from worker
 * threads. The methods that touch Result's controls directly must run on the FX thread.
 */
package application;

import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class Util {

	/**
	 * The image is loaded from a path relative to the working directory and added to the window of
	 * every alert built here.
	 */
	private Image redisIcon = new Image("file:img/RedisGate-logo-64.png");

	public DateTimeFormatter datetimeFmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/**
	 * Groups digits by thousands, so 12345 formats as "12,345".
	 */
	public DecimalFormat decFmt = new DecimalFormat("###,###");

	//@formatter:off
	public static final int OBJ_STRING = 0;
	public static final int OBJ_LIST   = 1;
	public static final int OBJ_SET    = 2;
	public static final int OBJ_ZSET   = 3;
	public static final int OBJ_HASH   = 4;
	public static final int OBJ_MODULE = 5;
	public static final int OBJ_STREAM = 6;
	public static final int OBJ_EXPIRE = 10;
	
	public static final String noColStyle = "-fx-alignment: CENTER;";
	public static final String scoreColStyle = "-fx-alignment: CENTER_RIGHT;";
	public static final String numColStyle   = "-fx-alignment: CENTER_RIGHT;";
	//@formatter:on

	Label sampleLabel = new Label("");
	/**
	 * The background of a fresh, unstyled Label, kept next to focusBg.
	 */
	public Background defaultBg = sampleLabel.getBackground();
	BackgroundFill background_fill = new BackgroundFill(Color.PALETURQUOISE, CornerRadii.EMPTY, Insets.EMPTY);
	public Background focusBg = new Background(background_fill);

	//@formatter:off
	public Border defaultBorder = new Border(
			new BorderStroke(Color.rgb(238, 238, 238), BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(1)));
	/**
	 * A 1-pixel aqua border, matching defaultBorder's 1-pixel light grey stroke.
	 */
	public Border focusBorder = new Border(
			new BorderStroke(Color.AQUA, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(1)));
	//@formatter:on

	public int checkInt(String val) {
		// Returns Integer.MIN_VALUE when the text is not an int. A null argument also lands here
		// because parseInt throws NumberFormatException for it.
		try {
			return Integer.parseInt(val);
		} catch (NumberFormatException e) {
			return Integer.MIN_VALUE;
		}
	}

	public long checkLong(String val) {
		try {
			return Long.parseLong(val);
		} catch (NumberFormatException e) {
			return Long.MIN_VALUE;
		}
	}

	/**
	 * The sentinel Double.MIN_VALUE is the smallest positive double, not a negative number like
	 * the int and long sentinels.
	 */
	public double checkDouble(String val) {
		try {
			return Double.parseDouble(val);
		} catch (NumberFormatException e) {
			return Double.MIN_VALUE;
		}
	}

	public void cursorWait() {
		// runLater lets this be called from any thread. The cursor changes later, on the FX
		// thread.
		Platform.runLater(() -> {
			Main.mainStage.getScene().getRoot().setCursor(Cursor.WAIT);
		});
	}

	public void cursorDefault() {
		Platform.runLater(() -> {
			Main.mainStage.getScene().getRoot().setCursor(Cursor.DEFAULT);
		});
	}

	public void printSvrList() {
		// Appends directly rather than through runLater, so this must be called on the FX thread.
		Result.consoleField.appendText("Print Server List\n");
		for (int i = 0; i < Main.svrList.size(); i++) {
			Result.consoleField.appendText(i + " " + Main.svrList.get(i).addr + "\n");
		}
	}

	public void resultTableViewClear() {
		Result.resultTableView.getColumns().clear();
		Result.resultTableView.getItems().clear();
	}

	public void resultTableViewShow() {
		Result.resultTabPane.getSelectionModel().select(Result.resultTab);
	}

	public void consoleLog(int loglevel, String title, String msg) {
		// A message is written only when Main.loglevel is at least its level. The timestamp is
		// taken inside runLater, so it records when the line is appended, not when this method was
		// called.
		if (Main.loglevel >= loglevel) {
			Platform.runLater(() -> {
				LocalDateTime now = LocalDateTime.now();
				String fmtNow = now.format(datetimeFmt);
				Result.consoleField.appendText("[" + fmtNow + "] " + title + " " + msg + "\n");
			});
		}
	}

	public void consoleLogShow() {
		Result.resultTabPane.getSelectionModel().select(Result.consoleTab);
	}

	public void consoleLogAndShow(String title, String msg) {
		// The log line is queued, but the tab switch happens at once, so this has to be called on
		// the FX thread.
		consoleLog(Main.NOTICE, title, msg);
		consoleLogShow();
	}

	public void alertAndLog(String title, String msg) {
		consoleLog(Main.NOTICE, title, msg);

		Alert alert = new Alert(AlertType.INFORMATION);
		alert.setTitle(title);
		((Stage) alert.getDialogPane().getScene().getWindow()).getIcons().add(redisIcon);
		alert.setHeaderText(msg);
		// show() does not block, so the caller continues while the dialog is open.
		alert.show();
	}

	public void alert(String title, String msg) {
		Alert alert = new Alert(AlertType.INFORMATION);
		alert.setTitle(title);
		((Stage) alert.getDialogPane().getScene().getWindow()).getIcons().add(redisIcon);
		alert.setHeaderText(msg);
		alert.show();
	}

	public void alert2(String title, String header, String msg) {
		Alert alert = new Alert(AlertType.INFORMATION);
		((Stage) alert.getDialogPane().getScene().getWindow()).getIcons().add(redisIcon);
		alert.setTitle(title);
		alert.setHeaderText(header);
		alert.setContentText(msg);
		alert.show();
	}

	public void sleep(int t) {
		try {
			Thread.sleep(t);
		} catch (InterruptedException e) {
			// The interrupt flag is restored so that callers can still see the interruption. The
			// note is appended directly to the console field.
			Thread.currentThread().interrupt();
			String className = Thread.currentThread().getStackTrace()[1].getClassName();
			String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
			Result.consoleField.appendText(
					"Exception " + className + "." + methodName + " -> " + e.getMessage() + "\n");
		}
	}

	public String elapse(long start, long end) {

		String elapse = "";

		// The difference is cast to int. From 1000 ms up, it shows whole seconds with the
		// remainder dropped: 12345 gives "[소요시간:12sec]", while 999 gives "[소요시간:999ms]".
		int elapseTime = (int) (end - start);
		if (elapseTime >= 1000) {
			elapse = decFmt.format(elapseTime / 1000) + "sec";
		} else {
			elapse = decFmt.format(elapseTime) + "ms";
		}
		return "[소요시간:" + elapse + "]";
	}

	public void zsetHeader() {
		// 타이틀 생성하기
		List<String> header = new ArrayList<String>();
		header.add("no");
		header.add("key");
		header.add("score");
		header.add("value");

		for (int i = 0; i < header.size(); i++) {
			// The lambda needs an effectively final copy of i. Each cell reads element finalIdx of
			// its row, so every row must hold at least four strings in the order no, key, score,
			// value.
			final int finalIdx = i;
			TableColumn<ObservableList<String>, String> col = new TableColumn<>(header.get(i));
			col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx)));

			if (finalIdx == 0) {
				col.setStyle(noColStyle);
			} else if (finalIdx == 1) {
				// key 컬럼은 기본(왼쪽 정렬)
			} else if (finalIdx == 2) {
				col.setStyle(scoreColStyle);
			}
			Result.resultTableView.getColumns().add(col);
		}
	}

	/**
	 * Splits on spaces, but text between double quotes stays one token and the quotes are dropped.
	 * For example, set "a b" c gives set, a b and c. Runs of spaces produce no empty tokens, and
	 * an empty pair of quotes produces nothing.
	 */
	public String[] split(String str) {
		// @formatter:off
		str += " ";
		ArrayList<String> strings = new ArrayList<>();
		boolean inQuote = false;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); ++i) {
			char c = str.charAt(i);
			// A quote only toggles quote mode. A space outside quotes, or a closing quote, ends
			// the current token. The space appended to str flushes the last token.
			if (c == '"' || (c == ' ' && !inQuote)) {
				if (c == '"')
					inQuote = !inQuote;
				if (!inQuote && sb.length() > 0) {
					strings.add(sb.toString());
					sb.delete(0, sb.length());
				}
			} else
				sb.append(c);
		}
		// @formatter:on
		return strings.toArray(new String[strings.size()]);
	}

}
