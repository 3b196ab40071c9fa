package application;

import io.lettuce.core.CopyArgs;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class Command {
	String noColStyle = "-fx-alignment: CENTER;";
	private Util util = new Util();

	// 각 Command의 사용 예.
	private HashMap<String, String> cmdMap = new HashMap<String, String>();

	private String syntaxErrorMsg = "Syntax Error(구문 오류)\n아래와 같이 입력하십시오.\n";
	private String arrow = " -> ";
	private String fxfont = "-fx-font: 11px Verdana;";
	private Image redisIcon = new Image("file:img/RedisGate-logo-64.png");

	public void copyCommand(String input) {
		String title = "COPY";
		// cmdMap has no entries added in this class, so usage shows "ex) null" unless the map is
		// filled before commands run.
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(input);
		// Accepted forms: 3 tokens (source, destination), 4 tokens ending in REPLACE, 5 tokens
		// with DB n, or 6 tokens with DB n REPLACE. Keywords are case-insensitive, and REPLACE is
		// accepted only after DB, never before it.
		if (cmd.length < 3 || cmd.length > 6) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		if (cmd.length == 3) {
			try {
				Boolean ret = Main.REDIS.copy(cmd[1], cmd[2]);
				util.consoleLogAndShow(title, arrow + ret);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			// REPLACE, DB
			CopyArgs copyArgs = new CopyArgs();
			if (cmd.length == 4) {
				if (cmd[3].equalsIgnoreCase("REPLACE")) {
					copyArgs.replace(true);
					try {
						Boolean ret = Main.REDIS.copy(cmd[1], cmd[2], copyArgs);
						util.consoleLogAndShow(title, arrow + ret);
					} catch (Exception e) {
						util.alertAndLog(title + " Error", e.getMessage());
					}
				} else {
					util.alertAndLog(title, syntaxErrorMsg + usage);
					return;
				}
			} else if (cmd.length == 5) {
				if (cmd[3].equalsIgnoreCase("DB")) {
					int db = util.checkInt(cmd[4]);
					// checkInt returns Integer.MIN_VALUE as the marker for a non-integer, so that
					// value itself can never be used as a DB index.
					if (db == Integer.MIN_VALUE) {
						util.alertAndLog(title, "숫자(DB)를 입력하세요.-> " + cmd[4]);
						return;
					}
					copyArgs.destinationDb(db);
					try {
						Boolean ret = Main.REDIS.copy(cmd[1], cmd[2], copyArgs);
						util.consoleLogAndShow(title, arrow + ret);
					} catch (Exception e) {
						util.alertAndLog(title + " Error", e.getMessage());
					}
				} else {
					util.alertAndLog(title, syntaxErrorMsg + usage);
					return;
				}
			} else if (cmd.length == 6) {
				if (cmd[3].equalsIgnoreCase("DB")) {
					int db = util.checkInt(cmd[4]);
					if (db == Integer.MIN_VALUE) {
						util.alertAndLog(title, "숫자(DB)를 입력하세요.-> " + cmd[4]);
						return;
					}
					copyArgs.destinationDb(db);
					if (cmd[5].equalsIgnoreCase("REPLACE")) {
						copyArgs.replace(true);
						try {
							Boolean ret = Main.REDIS.copy(cmd[1], cmd[2], copyArgs);
							util.consoleLogAndShow(title, arrow + ret);
						} catch (Exception e) {
							util.alertAndLog(title + " Error", e.getMessage());
						}
					} else {
						util.alertAndLog(title, syntaxErrorMsg + usage);
						return;
					}
				} else {
					util.alertAndLog(title, syntaxErrorMsg + usage);
					return;
				}
			} else {
				util.alertAndLog(title, syntaxErrorMsg + usage);
				return;
			}
		}
	}

	public void moveCommand(String input) {
		String title = "MOVE";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(input);
		if (cmd.length != 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		// The target DB must be an integer; the same MIN_VALUE marker rejects anything else before
		// a call is made.
		int db = util.checkInt(cmd[2]);
		if (db == Integer.MIN_VALUE) {
			util.alertAndLog(title, "db에는 숫자를 입력하세요.-> " + cmd[2]);
			return;
		}

		try {
			Boolean ret = Main.REDIS.move(cmd[1], db);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void touchCommand(String input) {
		String title = "TOUCH";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(input);
		if (cmd.length < 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		// Drops the command word and the one character after it, so the keys are parsed from the
		// remainder. This assumes exactly one separator follows the command word; input with extra
		// leading spaces would shift the cut.
		int len = cmd[0].length() + 1;
		String[] keys = util.split(input.substring(len));

		try {
			Long ret = Main.REDIS.touch(keys);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void cdCommand(String input) {
		String title = "CD";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(input);
		if (cmd.length != 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
			// A non-numeric index reaches the server as Integer.MIN_VALUE rather than being
			// rejected here, so the server's reply or an exception decides the outcome.
			String ret = Main.REDIS.cd(util.checkInt(cmd[1]));
			if (ret.equalsIgnoreCase("OK")) {
				util.consoleLogAndShow(title, input + " -> OK");
			} else {
				String msg = "CD 명령 실패했습니다.";
				util.alertAndLog(title, msg);
			}
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void pingCommand(String input) {
		String title = "PING";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(input);
		if (cmd.length != 1) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
			String ret = Main.REDIS.ping();
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void configCommand(String input) {
		String[] cmd = util.split(input);
		// cmd[1] is read without a length check, so a bare "CONFIG" throws
		// ArrayIndexOutOfBoundsException. An unknown subcommand falls to default and does nothing.
		switch (cmd[1].toUpperCase()) {
		case "GET":
			configGetCommand(cmd);
			break;
		case "SET":
			configSetCommand(cmd);
			break;
		case "RESETSTAT":
			configResetstatCommand(cmd);
			break;
		case "REWRITE":
			configRewriteCommand(cmd);
			break;
		default:
			break;
		}
	}

	public void configSetCommand(String[] cmd) {
		String title = "CONFIG SET";
		String usage = "ex) " + cmdMap.get(title);

		if (cmd.length != 4) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
			String ret = Main.REDIS.configSet(cmd[2], cmd[3]);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void configGetCommand(String[] cmd) {
		String title = "CONFIG GET";
		String usage = "ex) " + cmdMap.get(title);

		if (cmd.length != 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
			@SuppressWarnings("unchecked")
			HashMap<String, String> ret = (HashMap<String, String>) Main.REDIS.configGet(cmd[2]);
			if (ret == null) {
				util.alertAndLog(title, "결과가 null입니다.");
				return;
			}

			if (ret.size() == 0) {
				util.alertAndLog(title, "조회 건수가 0입니다.");
				return;
			}

			// 테이블 헤더 no, field, value 설정.
			List<String> header = new ArrayList<String>();
			header.add("no");
			header.add("field");
			header.add("value");
			// finalIdx fixes the column index for each lambda, because the loop variable cannot be
			// captured. Column i shows element i of the row list, so each row must be in header
			// order: no, field, value.
			for (int i = 0; i < header.size(); i++) {
				final int finalIdx = i;
				TableColumn<ObservableList<String>, String> col = new TableColumn<ObservableList<String>, String>(
						header.get(finalIdx).toString());
				col.setCellValueFactory(param -> {
					return new ReadOnlyObjectWrapper<String>(param.getValue().get(finalIdx));
				});
				if (finalIdx == 0) {
					col.setStyle(noColStyle);
				}
				// Columns are appended to the shared result table, so whatever columns and rows it
				// already holds are kept and the new ones add to them.
				Result.resultTableView.getColumns().add(col);
			}

			// Result Table 설정
			Iterator<String> it = ret.keySet().iterator();
			int i = 1;
			while (it.hasNext()) {
				String field = it.next();
				String value = ret.get(field);
				List<String> data = new ArrayList<String>();

				data.add(util.decFmt.format(i++));
				data.add(field);
				data.add(value);
				Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
			}

			// Scrolling is deferred to the FX thread so it runs after the table has taken in the
			// new rows.
			Platform.runLater(() -> {
				Result.resultTableView.scrollTo(0);
			});

			util.resultTableViewShow();

			String msg = "Result rows: " + ret.size();
			util.consoleLog(1, title, msg);

		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void configRewriteCommand(String[] cmd) {
		String title = "CONFIG REWRITE";
		String usage = "ex) " + cmdMap.get(title);

		if (cmd.length != 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
			String ret = Main.REDIS.configRewrite();
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void configResetstatCommand(String[] cmd) {
		String title = "CONFIG RESETSTAT";
		String usage = "ex) " + cmdMap.get(title);

		if (cmd.length != 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
			String ret = Main.REDIS.configResetstat();
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void bgrewriteaofCommand(String input) {
		String title = "BGREWRITEAOF";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(input);
		if (cmd.length != 1) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
			String ret = Main.REDIS.bgrewriteaof();
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void bgsaveCommand(String input) {
		String title = "BGSAVE";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(input);
		if (cmd.length != 1) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
			String ret = Main.REDIS.bgsave();
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void saveCommand(String input) {
		String title = "SAVE";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(input);
		if (cmd.length != 1) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
			String ret = Main.REDIS.save();
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void lastsaveCommand(String input) {
		String title = "LASTSAVE";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(input);
		if (cmd.length != 1) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
			Date ret = Main.REDIS.lastsave();
			// If lastsave returns null, toString throws NullPointerException, and the catch below
			// reports it as an error.
			util.consoleLogAndShow(title, arrow + ret.toString());
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void dbsizeCommand(String input) {
		String title = "DBSIZE";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(input);
		if (cmd.length != 1) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
			Long ret = Main.REDIS.dbsize();
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	/**
	 * Builds the confirmation dialog for FLUSHDB (type 1) or FLUSHALL (any other type). Nothing is
	 * deleted here; the exec method runs only after the displayed code is typed correctly.
	 */
	private void flushdbDialog(int type, String input) {
		String title = type == 1 ? "FLUSHDB" : "FLUSHALL";
		String msg = null;

		if (type == 1) {
			msg = "이 명령은 DB의 모든 데이터(키, 값)을 삭제합니다.\n";
		} else {
			msg = "이 명령은 모든 DB의 데이터(키, 값)을 삭제합니다.\n";
		}
		msg += "이 명령은 다른 Active 서버로 전파되지 않습니다.\n";
		msg += "데이터를 모두 삭제하려면 다른 Active 서버에서도 실행하십시오.\n";
		msg += "\n제시된 숫자를 입력하세요.\n";
		Label label1 = new Label(msg);
		label1.setStyle(fxfont);
		VBox vboxMsg = new VBox(label1);
		VBox.setMargin(label1, new Insets(10, 0, 0, 10)); // top, right, bottom, left

		// 실수로 삭제하지 않도록 제시된 4자리 숫자를 입력받아 확인함.
		int irand = (int) (Math.random() * 9000) + 1000;
		Label label2 = new Label("숫자");
		Label label3 = new Label(" " + irand + "  ");
		TextField textfield = new TextField();
		textfield.setPrefWidth(300);
		label2.setStyle(fxfont);
		label3.setStyle(fxfont);
		textfield.setStyle(fxfont);
		HBox hboxMsg = new HBox(label2, label3, textfield);
		HBox.setMargin(label2, new Insets(13, 0, 0, 5)); // top, right, bottom, left
		HBox.setMargin(label3, new Insets(13, 0, 0, 5)); // top, right, bottom, left
		HBox.setMargin(textfield, new Insets(8, 0, 0, 5)); // top, right, bottom, left

		Button okBtn = new Button("OK");
		Button cancelBtn = new Button("Cancel");
		okBtn.setPrefWidth(80);
		cancelBtn.setPrefWidth(80);
		okBtn.setDefaultButton(true);
		HBox hboxButton = new HBox(okBtn, cancelBtn);
		HBox.setMargin(okBtn, new Insets(10, 0, 0, 120)); // top, right, bottom, left
		HBox.setMargin(cancelBtn, new Insets(10, 0, 0, 5)); // top, right, bottom, left

		VBox vboxDialog = new VBox(vboxMsg, hboxMsg, hboxButton);
		Scene dialogScene = new Scene(vboxDialog, 400, 170);
		Stage dialog = new Stage();
		dialog.setTitle(title);
		dialog.getIcons().add(redisIcon);
		dialog.initStyle(StageStyle.DECORATED);
		// APPLICATION_MODAL blocks input to the other windows until the dialog closes, so no other
		// command can run while a flush is pending.
		dialog.initModality(Modality.APPLICATION_MODAL);
		dialog.initOwner(Main.mainStage);
		dialog.setScene(dialogScene);
		dialog.show();

		// The handlers are attached after show(); show() does not block, so they are in place
		// before the user can click.
		okBtn.setOnAction(event -> {
			// A blank or non-numeric entry makes checkInt return Integer.MIN_VALUE, which can
			// never equal a code of 1000 or more, so the flush runs only on an exact match. On a
			// mismatch the dialog stays open for another try.
			if (irand == util.checkInt(textfield.getText())) {
				if (type == 1) {
					flushdbExec(input);
				} else {
					flushallExec(input);
				}
				dialog.close();
			} else {
				util.alert(title, "숫자를 잘못 입력했습니다.");
			}
		});
		cancelBtn.setOnAction(event -> {
			dialog.close();
		});
	}

	public void flushdbCommand(String input) {
		String title = "FLUSHDB";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(input);
		// Allows the bare command or one extra token; the raw input is handed on unchanged for
		// flushdbExec to parse.
		if (cmd.length > 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		// This only opens the dialog; the flush itself happens in the OK handler once the code
		// matches.
		flushdbDialog(1, input);
	}

}
