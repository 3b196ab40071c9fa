package application;
import io.lettuce.core.KeyValue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;

public class Command {

	String noColStyle = "-fx-alignment: CENTER;";

	private Util util = new Util();
	private HashMap<String, String> cmdMap = new HashMap<String, String>();

	private String syntaxErrorMsg = "Syntax Error(구문 오류)\n아래와 같이 입력하십시오.\n";
	private String arrow = " -> ";


	public void msetCommand(String str) {
		String title = "MSET";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);

		// A valid MSET has the command word followed by key/value pairs, so the token count must
		// be odd and at least 3, e.g. "MSET a 1 b 2" has 5 tokens.
		if (cmd.length < 3 || cmd.length % 2 == 0) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		HashMap<String, String> msetMap = new HashMap<String, String>();
		// The loop advances by two per pair because of ++i; the odd-length check above keeps
		// cmd[++i] in range. A repeated key keeps only its last value in the map.
		for (int i = 1; i < cmd.length; i++) {
			msetMap.put(cmd[i], cmd[++i]);
		}

		try {
			String ret = Main.REDIS.mset(msetMap);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}


	public void mgetCommand(String str) {
		String title = "MGET";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);

		if (cmd.length < 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		// Strips the command word plus one separator, so the remaining text must be separated by
		// exactly one character after the command word; every token after it becomes a key.
		int len = cmd[0].length() + 1;
		cmd = util.split(str.substring(len));

		try {
			List<KeyValue<String, String>> ret = Main.REDIS.mget(cmd);
			util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}


	public void msetnxCommand(String str) {
		String title = "MSETNX";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);

		// Same pair rule as MSET: the command word plus an even number of key and value tokens.
		if (cmd.length < 3 || cmd.length % 2 == 0) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		HashMap<String, String> msetMap = new HashMap<String, String>();
		// Duplicate keys collapse in the HashMap, so only the last value given for a key is sent.
		for (int i = 1; i < cmd.length; i++) {
			msetMap.put(cmd[i], cmd[++i]);
		}

		try {
			Boolean ret = Main.REDIS.msetnx(msetMap);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}


	public void appendCommand(String str) {
		String title = "APPEND";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);

		if (cmd.length != 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
			Long ret = Main.REDIS.append(cmd[1], cmd[2]);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void strlenCommand(String str) {
		String title = "STRLEN";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);

		if (cmd.length != 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
			Long ret = Main.REDIS.strlen(cmd[1]);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}


	public void setrangeCommand(String str) {
		String title = "SETRANGE";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);

		if (cmd.length != 4) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		// checkLong signals a non-numeric argument with Long.MIN_VALUE, so that exact value can
		// never be passed through as a real offset.
		long offset = util.checkLong(cmd[2]);
		if (offset == Long.MIN_VALUE) {
			String msg = "offset은 숫자이어야 합니다. -> " + cmd[2];
			util.alertAndLog(title, msg);
			return;
		}

		try {
			Long ret = Main.REDIS.setrange(cmd[1], offset, cmd[3]);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}


	public void getrangeCommand(String str) {
		String title = "GETRANGE";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		
		if (cmd.length != 4) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		// Long.MIN_VALUE is the not-a-number marker from checkLong, for both start and end.
		long start = util.checkLong(cmd[2]);
		if (start == Long.MIN_VALUE) {
			String msg = "offset은 숫자이어야 합니다. -> " + cmd[2];
			util.alertAndLog(title, msg);
			return;
		}

		long end = util.checkLong(cmd[3]);
		if (end == Long.MIN_VALUE) {
			String msg = "end은 숫자이어야 합니다. -> " + cmd[3];
			util.alertAndLog(title, msg);
			return;
		}

		try {
			String ret = Main.REDIS.getrange(cmd[1], start, end);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}


	public void lpushCommand(String str) {
		String title = "LPUSH";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);

		if (cmd.length < 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		// Skips the command word, the key and two single separators, e.g. "LPUSH mylist a b" gives
		// 5 + 6 + 2 = 13, leaving "a b"; extra spaces before the values would shift this offset.
		int len = cmd[0].length() + cmd[1].length() + 2;
		// Values are split on single spaces here rather than with util.split, so two spaces in a
		// row yield an empty-string element that is pushed as a value.
		String[] cmd2 = str.substring(len).split(" "); 

		try {
			Long ret = Main.REDIS.lpush(cmd[1], cmd2);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}


	public void rpushCommand(String str) {
		String title = "RPUSH";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);

		if (cmd.length < 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		int len = cmd[0].length() + cmd[1].length() + 2;
		// Same offset rule as LPUSH: command length plus key length plus two separators, e.g.
		// "RPUSH q x" gives 5 + 1 + 2 = 8, leaving "x".
		String[] cmd2 = str.substring(len).split(" "); 

		try {
			Long ret = Main.REDIS.rpush(cmd[1], cmd2);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void lpopCommand(String str) {
		String title = "LPOP";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);

		if (cmd.length < 2 || cmd.length > 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		// Two tokens pop a single element; a third token is a count and returns a list instead.
		if (cmd.length == 2) {
			try {
				String ret = Main.REDIS.lpop(cmd[1]);
				util.consoleLogAndShow(title, arrow + ret);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			long count = util.checkLong(cmd[2]);
			if (count == Long.MIN_VALUE) {
				util.alertAndLog(title, "count는 숫자이어야 합니다. -> " + cmd[2]);
				return;
			}

			try {
				List<String> ret = Main.REDIS.lpop(cmd[1], count);
				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}
	}

	public void rpopCommand(String str) {
		String title = "RPOP";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);

		if (cmd.length < 2 || cmd.length > 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		// Without a count a single element comes back; with one, a list is returned and its size
		// is shown first.
		if (cmd.length == 2) {
			try {
				String ret = Main.REDIS.rpop(cmd[1]);
				util.consoleLogAndShow(title, arrow + ret);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			long count = util.checkLong(cmd[2]);
			if (count == Long.MIN_VALUE) {
				util.alertAndLog(title, "count는 숫자이어야 합니다. -> " + cmd[2]);
				return;
			}

			try {
				List<String> ret = Main.REDIS.rpop(cmd[1], count);
				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}
	}


	public void lrangeCommand(String str) {

		String title = "LRANGE";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len < 4 || len > 5) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		// START
		long start = util.checkLong(cmd[2]);
		// STOP
		long stop = util.checkLong(cmd[3]);

		// Both bounds are parsed before either is checked, so one message covers a bad start or a
		// bad stop.
		if (start == Long.MIN_VALUE || stop == Long.MIN_VALUE) {
			util.alertAndLog(title, "start와 stop은 숫자를 입력하세요.");
			return;
		}

		try {
			List<String> ret = null;
			// Four tokens give a plain range; a fifth token picks the sort option and routes to
			// lrange2.
			if (len == 4) {
				ret = Main.REDIS.lrange(cmd[1], start, stop);
			} else if (len == 5) {
				String sort = cmd[4];	
				// Only sort, asc or desc, in any case, is accepted; anything else stops before
				// Redis is queried.
				if (!sort.equalsIgnoreCase("sort") && !sort.equalsIgnoreCase("asc") && !sort.equalsIgnoreCase("desc")) {
					util.alertAndLog(title, "SORT 옵션은 sort, asc, desc 중에 하나를 사용하세요.");
					return;
				}
				ret = Main.REDIS.lrange2(cmd[1], start, stop, sort);
			}

			if (ret == null) {
				util.alertAndLog(title, "결과가 null입니다.");
				return;
			}

			if (ret.size() == 0) {
				util.alertAndLog(title, "조회 건수가 0입니다.");
			} else {

				// The header list fixes the column order, and each row below must add its values
				// in that same order because cells read by index j.
				List<String> hdr = new ArrayList<String>();
				hdr.add("no");
				hdr.add("value");
				for (int i = 0; i < hdr.size(); i++) {
					// j is copied into a final local so each cell factory lambda keeps its own
					// column index.
					final int j = i;
					TableColumn<ObservableList<String>, String> c = new TableColumn<>(hdr.get(j).toString());
					c.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(j)));
					// Only the "no" column gets the centered style.
					if (j == 0) {
						c.setStyle(noColStyle);
					}
					Result.resultTableView.getColumns().add(c);
				}

				for (int i = 0; i < ret.size(); i++) {
					List<String> data = new ArrayList<String>();
					// Row numbers are 1-based and formatted with decFmt, e.g. the first element
					// shows as 1.
					data.add(util.decFmt.format(i+1));
					data.add(ret.get(i).toString());

					Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
				}

				// scroll to top
				Platform.runLater(() -> Result.resultTableView.scrollTo(0));

				util.resultTableViewShow();

				String msg = "Result rows: " + ret.size();
				util.consoleLog(1, title, msg);
			}

		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}


	public void llsCommand(String str) {

		String title = "LLS";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len < 3 || len > 4) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
			List<String> ret = null;
			// Three tokens send the key and one argument; a fourth token adds the sort option as a
			// third element.
			if (len == 3) {
				ret = Main.REDIS.lls(new String[] {cmd[1], cmd[2]});
			} else if (len == 4) {
				String sort = cmd[3];	
				if (!sort.equalsIgnoreCase("sort") && !sort.equalsIgnoreCase("asc") && !sort.equalsIgnoreCase("desc")) {
					util.alertAndLog(title, "SORT 옵션은 sort, asc, desc 중에 하나를 사용하세요.");
					return;
				}
				ret = Main.REDIS.lls(new String[] {cmd[1], cmd[2], sort});
			}

			// Unlike LRANGE, a null or empty result here is shown on the console rather than as an
			// alert.
			if (ret == null) {
				util.consoleLogAndShow(title, arrow + "결과가 null입니다.");
				return;
			}

			if (ret.size() == 0) {
				util.consoleLogAndShow(title, arrow + "조회 건수가 0입니다.");
			} else {

				List<String> hdr = new ArrayList<String>();
				hdr.add("no");
				hdr.add("value");
				for (int i = 0; i < hdr.size(); i++) {
					final int j = i;
					TableColumn<ObservableList<String>, String> c = new TableColumn<>(hdr.get(j).toString());
					c.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(j)));
					if (j == 0) {
						c.setStyle(noColStyle);
					}
					Result.resultTableView.getColumns().add(c);
				}

				for (int i = 0; i < ret.size(); i++) {
					List<String> data = new ArrayList<String>();
					data.add(util.decFmt.format(i+1));
					data.add(ret.get(i).toString());

					Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
				}

				// scroll to top
				Platform.runLater(() -> Result.resultTableView.scrollTo(0));

				util.resultTableViewShow();

				String msg = "Result rows: " + ret.size();
				util.consoleLog(1, title, msg);
			}

		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}


	public void llenCommand(String str) {

		String title = "LLEN";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len != 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
			Long ret = Main.REDIS.llen(cmd[1]);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}


	public void lindexCommand(String str) {

		String title = "LINDEX";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len != 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		// A non-numeric index is rejected before the call; negative numbers are passed on
		// unchanged.
		long index = util.checkLong(cmd[2]);
		if (index == Long.MIN_VALUE) {
			util.alertAndLog(title, "index는 숫자를 입력하세요.");
			return;
		}

		try {
			String ret = Main.REDIS.lindex(cmd[1], index);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}



}
