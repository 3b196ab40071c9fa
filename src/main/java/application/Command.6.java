package application;
import io.lettuce.core.Range;
import io.lettuce.core.ScoredValue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;

public class Command {
	String noColStyle = "-fx-alignment: CENTER;";

	private Util util = new Util();
	private HashMap<String, String> cmdMap = new HashMap<String, String>();

	public void sunionCommand(String str) {
		String title = "SUNION";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		if (cmd.length >= 2) {
			// Skips the command word and one space, so the remaining keys can be split on single
			// spaces. Unlike the store variants, this split does not go through util.split, so
			// repeated spaces yield empty keys.
			int len = cmd[0].length() + 1;
			String[] cmd2 = str.substring(len).split(" ");
			try {
				// Call nosql operation
				Set<String> ret = Main.REDIS.sunion(cmd2);

				// A null result is reported separately from an empty set, and neither adds
				// anything to the table.
				if (ret == null) {
					String msg = "결과가 null입니다.";
					util.alertAndLog(title, msg);
					return;
				}
				/**
				 * set set result data table view
				 */
				if (ret.size() != 0) {
					List<String> header = new ArrayList<>();
					header.add("no");
					header.add("value");

					// Column i reads element i of each row list, so the order of the header must
					// match the order of values added to each row below: the number first, then
					// the value.
					for (int i = 0; i < header.size(); i++) {
						final int finalIdx = i;
						TableColumn<ObservableList<String>, String> col = new TableColumn<>(
								header.get(finalIdx).toString());
						col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx)));
						if (finalIdx == 0) {
							col.setStyle(noColStyle);
						}
						Result.resultTableView.getColumns().add(col);
					}

					// Row numbers start at 1 and follow the set's iteration order, which is not a
					// stable ordering.
					int i = 1;
					for (Iterator<String> it = ret.iterator(); it.hasNext();) {
						List<String> data = new ArrayList<>();
						data.add(util.decFmt.format(i++));
						data.add(it.next());
						Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
					}
					// Scrolling is deferred to the FX thread so that it runs after the rows just
					// added are in place.
					Platform.runLater(() -> Result.resultTableView.scrollTo(0));
					util.resultTableViewShow();

				} else {
					String msg = "조회 건수가 0입니다.";
					util.alertAndLog(title, msg);
					return;
				}
				// Logged only on the non-empty path, because the empty branch has already
				// returned.
				String msg = "Result rows: " + util.decFmt.format(ret.size());
				util.consoleLog(1, title, msg);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
		}
	}

	public void sinterCommand(String str) {
		String title = "SINTER";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		if (cmd.length >= 2) {
			int len = cmd[0].length() + 1;
			String[] cmd2 = str.substring(len).split(" ");
			try {
				// Call nosql operation
				Set<String> ret = Main.REDIS.sinter(cmd2);

				if (ret == null) {
					String msg = "결과가 null입니다.";
					util.alertAndLog(title, msg);
					return;
				}
				/**
				 * set set result data table view
				 */
				if (ret.size() != 0) {
					List<String> header = new ArrayList<>();
					header.add("no");
					header.add("value");

					for (int i = 0; i < header.size(); i++) {
						final int finalIdx = i;
						TableColumn<ObservableList<String>, String> col = new TableColumn<>(
								header.get(finalIdx).toString());
						col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx)));
						if (finalIdx == 0) {
							col.setStyle(noColStyle);
						}
						Result.resultTableView.getColumns().add(col);
					}

					int i = 1;
					for (Iterator<String> it = ret.iterator(); it.hasNext();) {
						List<String> data = new ArrayList<>();
						data.add(util.decFmt.format(i++));
						data.add(it.next());
						Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
					}
					Platform.runLater(() -> Result.resultTableView.scrollTo(0));
					util.resultTableViewShow();

				} else {
					String msg = "조회 건수가 0입니다.";
					util.alertAndLog(title, msg);
					return;
				}
				String msg = "Result rows: " + util.decFmt.format(ret.size());
				util.consoleLog(1, title, msg);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
		}
	}

	public void sdiffCommand(String str) {
		String title = "SDIFF";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		if (cmd.length >= 2) {
			int len = cmd[0].length() + 1;
			String[] cmd2 = str.substring(len).split(" ");
			try {
				// Call nosql operation
				Set<String> ret = Main.REDIS.sdiff(cmd2);

				if (ret == null) {
					String msg = "결과가 null입니다.";
					util.alertAndLog(title, msg);
					return;
				}
				/**
				 * set set result data table view
				 */
				if (ret.size() != 0) {
					List<String> header = new ArrayList<>();
					header.add("no");
					header.add("value");

					for (int i = 0; i < header.size(); i++) {
						final int finalIdx = i;
						TableColumn<ObservableList<String>, String> col = new TableColumn<>(
								header.get(finalIdx).toString());
						col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx)));
						if (finalIdx == 0) {
							col.setStyle(noColStyle);
						}
						Result.resultTableView.getColumns().add(col);
					}

					int i = 1;
					for (Iterator<String> it = ret.iterator(); it.hasNext();) {
						List<String> data = new ArrayList<>();
						data.add(util.decFmt.format(i++));
						data.add(it.next());
						Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
					}
					Platform.runLater(() -> Result.resultTableView.scrollTo(0));
					util.resultTableViewShow();

				} else {
					String msg = "조회 건수가 0입니다.";
					util.alertAndLog(title, msg);
					return;
				}
				String msg = "Result rows: " + util.decFmt.format(ret.size());
				util.consoleLog(1, title, msg);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
		}
	}

	private String syntaxErrorMsg = "Syntax Error(구문 오류)\n아래와 같이 입력하십시오.\n";

	public void sunionstoreCommand(String str) {
		String title = "SUNIONSTORE";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		if (cmd.length >= 3) {
			// The offset skips the command word, the destination key and the two separating
			// spaces. It assumes single spaces between tokens. Example: "SUNIONSTORE dst a b"
			// gives 11 + 3 + 2 = 16, leaving "a b".
			int len = cmd[0].length() + cmd[1].length() + 2;
			String[] cmd2 = util.split(str.substring(len));
			try {
				Long ret = Main.REDIS.sunionstore(cmd[1], cmd2);
				util.consoleLogAndShow(title, arrow + ret);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
	}

	private String arrow = " -> ";

	public void sinterstoreCommand(String str) {
		String title = "SINTERSTORE";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		if (cmd.length >= 3) {
			int len = cmd[0].length() + cmd[1].length() + 2;
			String[] cmd2 = util.split(str.substring(len));
			try {
				Long ret = Main.REDIS.sinterstore(cmd[1], cmd2);
				util.consoleLogAndShow(title, arrow + ret);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
	}

	public void sdiffstoreCommand(String str) {
		String title = "SDIFFSTORE";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		if (cmd.length >= 3) {
			int len = cmd[0].length() + cmd[1].length() + 2;
			String[] cmd2 = util.split(str.substring(len));
			try {
				Long ret = Main.REDIS.sdiffstore(cmd[1], cmd2);
				util.consoleLogAndShow(title, arrow + ret);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
	}

	public void sismemberCommand(String str) {
		String title = "SISMEMBER";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		// Requires exactly a key and one member. Extra tokens are a syntax error rather than being
		// ignored.
		if (cmd.length == 3) {
			try {
				Boolean ret = Main.REDIS.sismember(cmd[1], cmd[2]);
				util.consoleLogAndShow(title, arrow + ret);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
	}

	public void smismemberCommand(String str) {
		String title = "SMISMEMBER";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		if (cmd.length >= 3) {
			int len = cmd[0].length() + cmd[1].length() + 2;
			String[] cmd2 = util.split(str.substring(len));
			try {
				List<Boolean> ret = Main.REDIS.smismember(cmd[1], cmd2);
				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
	}

	public void smoveCommand(String str) {
		String title = "SMOVE";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		// Uses source, destination and member. Tokens past the fourth are accepted and ignored.
		if (cmd.length >= 4) {
			try {
				Boolean ret = Main.REDIS.smove(cmd[1], cmd[2], cmd[3]);
				util.consoleLogAndShow(title, arrow + ret);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
	}

	public void spopCommand(String str) {
		String title = "SPOP";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		// Two tokens pop a single member. Three tokens pop up to count members and return a set.
		if (cmd.length >= 2 && cmd.length <= 3) {
			if (cmd.length == 2) {
				try {
					String ret = Main.REDIS.spop(cmd[1]);
					util.consoleLogAndShow(title, arrow + ret);
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}
			} else if (cmd.length == 3) {
				// Any count below 1 stops the command. checkCount is relied on to have already
				// reported the reason.
				long count = checkCount(title, cmd[2]);
				if (count < 1)
					return;

				try {
					Set<String> ret = Main.REDIS.spop(cmd[1], count);
					util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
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
	}

	public void srandmemberCommand(String str) {
		String title = "SRANDMEMBER";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		if (cmd.length >= 2 && cmd.length <= 3) {
			if (cmd.length == 2) {
				try {
					String ret = Main.REDIS.srandmember(cmd[1]);
					util.consoleLogAndShow(title, arrow + ret);
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}
			} else {
				// Unlike SPOP, zero and negative counts pass through here. Only a non-numeric
				// value, signalled by Long.MIN_VALUE, is rejected.
				long count = util.checkLong(cmd[2]);
				if (count == Long.MIN_VALUE) {
					String msg = "count는 숫자이어야 합니다.";
					util.alertAndLog(title, msg);
					return;
				}

				try {
					List<String> ret = Main.REDIS.srandmember(cmd[1], count);
					util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}
			}
		} else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
	}

	// RANGE make function by score
	public Range<Number> makeRangeByScore(String smin, String smax) {
		Range<Number> range = null;
		if (smin.equalsIgnoreCase("-INF")) {
			if (smax.equalsIgnoreCase("+INF")) {
				range = Range.unbounded();
			} else {
				// substring(0, 1) throws on an empty string, so both arguments need at least one
				// character.
				if (smax.substring(0, 1).equals("(")) {
					double max = util.checkDouble(smax.substring(1));
					// Double.MIN_VALUE is checkDouble's failure marker, so a bound of that exact
					// value cannot be expressed.
					if (max == Double.MIN_VALUE)
						return range;
					range = Range.from(Range.Boundary.unbounded(), Range.Boundary.excluding(max));
				} else {
					double max = util.checkDouble(smax);
					if (max == Double.MIN_VALUE)
						return range;
					range = Range.from(Range.Boundary.unbounded(), Range.Boundary.including(max));
				}
			}
		} else {
			if (smin.substring(0, 1).equals("(")) {
				double min = util.checkDouble(smin.substring(1));
				if (min == Double.MIN_VALUE)
					return range;
				if (smax.equalsIgnoreCase("+INF")) {
					range = Range.from(Range.Boundary.excluding(min), Range.Boundary.unbounded());
				} else if (smax.substring(0, 1).equals("(")) {
					double max = util.checkDouble(smax.substring(1));
					if (max == Double.MIN_VALUE)
						return range;
					range = Range.from(Range.Boundary.excluding(min), Range.Boundary.excluding(max));
				} else {
					double max = util.checkDouble(smax);
					if (max == Double.MIN_VALUE)
						return range;
					range = Range.from(Range.Boundary.excluding(min), Range.Boundary.including(max));
				}
			} else {
				double min = util.checkDouble(smin);
				if (min == Double.MIN_VALUE)
					return range;
				if (smax.equalsIgnoreCase("+INF")) {
					range = Range.from(Range.Boundary.including(min), Range.Boundary.unbounded());
				} else if (smax.substring(0, 1).equals("(")) {
					double max = util.checkDouble(smax.substring(1));
					if (max == Double.MIN_VALUE)
						return range;
					range = Range.from(Range.Boundary.including(min), Range.Boundary.excluding(max));
				} else {
					double max = util.checkDouble(smax);
					if (max == Double.MIN_VALUE)
						return range;
					range = Range.from(Range.Boundary.including(min), Range.Boundary.including(max));
				}
			}
		}

		return range;
	}

	// RANGE make function by Lexico
	public Range<String> makeRangeByLex(String smin, String smax) {
		Range<String> range = null;
		if (smin.equalsIgnoreCase("-")) {
			if (smax.equalsIgnoreCase("+")) {
				range = Range.unbounded();
			} else {
				if (smax.substring(0, 1).equals("(")) {
					range = Range.from(Range.Boundary.unbounded(), Range.Boundary.excluding(smax.substring(1)));
				} else if (smax.substring(0, 1).equals("[")) {
					range = Range.from(Range.Boundary.unbounded(), Range.Boundary.including(smax.substring(1)));
				} else {
					return range;
				}
			}
		} else {
			if (smin.substring(0, 1).equals("(")) {
				if (smax.equalsIgnoreCase("+")) {
					range = Range.from(Range.Boundary.excluding(smin.substring(1)), Range.Boundary.unbounded());
				} else if (smax.substring(0, 1).equals("(")) {
					range = Range.from(Range.Boundary.excluding(smin.substring(1)),
							Range.Boundary.excluding(smax.substring(1)));
				} else if (smax.substring(0, 1).equals("[")) {
					range = Range.from(Range.Boundary.excluding(smin.substring(1)),
							Range.Boundary.including(smax.substring(1)));
				} else {
					return range;
				}
			} else {
				if (smax.equalsIgnoreCase("+")) {
					range = Range.from(Range.Boundary.including(smin.substring(1)), Range.Boundary.unbounded());
				} else if (smax.substring(0, 1).equals("(")) {
					range = Range.from(Range.Boundary.including(smin.substring(1)),
							Range.Boundary.excluding(smax.substring(1)));
				} else if (smax.substring(0, 1).equals("[")) {
					range = Range.from(Range.Boundary.including(smin.substring(1)),
							Range.Boundary.including(smax.substring(1)));
				} else {
					return range;
				}
			}
		}

		return range;
	}

	public void zaddCommand(String str) {
		String title = "ZADD";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		int len = cmd.length;
		if (len >= 4) {
			// An odd token count means a score without a member, so it is rejected before any
			// array is sized.
			if (len % 2 == 0) {
				// Pairs start at index 2, so an even token count of 4 or more gives (len - 2) / 2
				// pairs, which equals len / 2 - 1. Example: "ZADD key 1 a 2 b" has 6 tokens, so
				// the array holds 2 scored values.
				ScoredValue[] list = new ScoredValue[len / 2 - 1];
				int i = 2;
				int j = 0;
				while (i < len) {
					Double d = util.checkDouble(cmd[i]);
					// checkDouble reports a parse failure as Double.MIN_VALUE, so a literal score
					// equal to that value is also refused. The whole ZADD is abandoned before
					// anything is sent.
					if (d == Double.MIN_VALUE) {
						util.alertAndLog(title, "score는 숫자를 입력하세요. -> " + cmd[i]);
						return;
					}
					// The pre-increment reads the member that follows the score. Together with the
					// i++ below, this advances i by 2 for each pair, and the even length
					// guarantees cmd[i + 1] exists.
					list[j] = ScoredValue.just(d, cmd[++i]);
					i++;
					j++;
				}

				try {
					Long ret = Main.REDIS.zadd(cmd[1], list);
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
	}

	public void zincrbyCommand(String str) {
		String title = "ZINCRBY";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		int len = cmd.length;
		if (len == 4) {
			try {
				double score = util.checkDouble(cmd[2]);
				// The same MIN_VALUE failure marker applies here, so an increment of exactly
				// Double.MIN_VALUE is reported as not a number.
				if (score != Double.MIN_VALUE) {
					Double ret = Main.REDIS.zincrby(cmd[1], score, cmd[3]);
					util.consoleLogAndShow(title, arrow + ret);
				} else {
					util.alertAndLog(title, "Score는 숫자를 입력하세요.");
					return;
				}
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
	}
}
