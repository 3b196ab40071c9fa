package application;
import io.lettuce.core.Limit;
import io.lettuce.core.Range;
import io.lettuce.core.ScoredValue;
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
	String scoreColStyle = "-fx-alignment: CENTER_RIGHT;";

	/**
	 * redis command 수행 시 사용
	 */
	private Util util = new Util();

	/**
	 * command를 키로 사용법(syntax)을 담아둔 컬렉션
	 */
	private HashMap<String, String> cmdMap = new HashMap<>();

	/**
	 * 구문 오류 메세지
	 */
	private String syntaxErrorMsg = "Syntax Error(구문 오류)\n아래와 같이 입력하십시오.\n";

	/**
	 * Redis 실행 결과 안내 문구에 사용하는 화살표
	 */
	private String arrow = " -> ";

	public void zrangeCommand(String str) {
		String title = "ZRANGE";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if ((len >= 4) && (len <= 5)) {
			long start = util.checkLong(cmd[2]);
			long stop = util.checkLong(cmd[3]);

			// checkLong signals a non-numeric token with Long.MIN_VALUE, so a start or stop of
			// exactly that value is rejected along with text.
			if ((start == Long.MIN_VALUE) || (stop == Long.MIN_VALUE)) {
				util.alertAndLog(title, "start와 stop은 숫자를 입력하세요.");
				return;
			}

			try {
				// Both lists start empty rather than null, so later size checks work whichever
				// branch ran and only the one that was filled is non-empty.
				List<String> ret = new ArrayList<>();
				List<ScoredValue<String>> ret2 = new ArrayList<>();

				if (len == 4) {
					ret = Main.REDIS.zrange(cmd[1], start, stop);
				} else if (len == 5) {
					if (!cmd[4].equalsIgnoreCase("withscores")) {
						util.alertAndLog(title, "withscores를 사용하세요.");
						return;
					}
					ret2 = Main.REDIS.zrangeWithScores(cmd[1], start, stop);
				}

				if ((ret == null) && (ret2 == null)) {
					util.alertAndLog(title, "결과가 null입니다.");
					return;
				} else if ((ret.size() == 0) && (ret2.size() == 0)) {
					util.alertAndLog(title, "조회 건수가 0입니다.");
					return;
				}

				// The header order fixes the cell order: each row below must add no, then score if
				// present, then value, so column i reads index i of the row.
				List<String> header = new ArrayList<>();
				header.add("no");
				if (ret2.size() > 0)
					header.add("score");
				header.add("value");

				for (int i = 0; i < header.size(); i++) {
					// The lambda needs an effectively final copy of i, and each column keeps its
					// own index into the row list.
					int finalIdx = i;
					TableColumn<ObservableList<String>, String> col =
							new TableColumn<>(header.get(finalIdx).toString());
					col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(
							param.getValue().get(finalIdx)));
					
					// 순번 표시행 가운데 정렬
					if (finalIdx == 0)
						col.setStyle(noColStyle);
					
					// score 표시행 오른쪽 정렬
					if (header.get(finalIdx).toString().equals("score"))
						col.setStyle(scoreColStyle);
					
					Result.resultTableView.getColumns().add(col);
				}

				// Only one list is non-empty here, so exactly one loop fills the table; with
				// scores the score lands at index 1 to match the header.
				if (ret.size() > 0) {
					for (int i = 0; i < ret.size(); i++) {
						List<String> data = new ArrayList<>();
						// add no
						data.add(util.decFmt.format(i + 1));
						// add value
						data.add(ret.get(i).toString());

						Result.resultTableView.getItems()
								.add(FXCollections.observableArrayList(data));
					}
				} else if (ret2.size() > 0) {
					for (int i = 0; i < ret2.size(); i++) {
						List<String> data = new ArrayList<>();
						// add no
						data.add(util.decFmt.format(i + 1));
						// add score
						data.add(Double.toString(ret2.get(i).getScore()));
						// add value
						data.add(ret2.get(i).getValue());

						Result.resultTableView.getItems()
								.add(FXCollections.observableArrayList(data));
					}
				}

				// The scroll is deferred to the FX thread so it runs after the new rows are in
				// place.
				Platform.runLater(() -> Result.resultTableView.scrollTo(0));
				util.resultTableViewShow();

				// One of the two sizes is always 0 at this point, so the sum is the row count of
				// the list that was shown.
				String msg = "Result rows: " + (ret.size() + ret2.size());
				util.consoleLog(1, title, msg);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
	}

	public void zrangestoreCommand(String str) {
		String title = "ZRANGESTORE";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len < 5) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		Limit limit = null;
		boolean rev = false;
		boolean byscore = false;
		boolean bylex = false;

		// Options start after destination, source, min and max, so index 5 is the first one;
		// unknown tokens fall through the switch and are ignored.
		for (int i = 5; i < cmd.length; i++) {
			switch (cmd[i].toUpperCase()) {
				case "REV":
					rev = true;
					break;
				case "BYSCORE":
					byscore = true;
					break;
				case "BYLEX":
					bylex = true;
					break;
				case "LIMIT":
					// LIMIT consumes the next two tokens as offset and count and moves i past
					// them.
					long offset = util.checkLong(cmd[++i]);
					long count = util.checkLong(cmd[++i]);
					limit = Limit.create(offset, count);
					break;
			}
		}

		// Exactly one of BYSCORE or BYLEX must be given; both or neither is a syntax error.
		if ((byscore == true) && (bylex == true)) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		if ((byscore == false) && (bylex == false)) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		if (byscore == true) {
			// The 0..0 bounds are placeholders; the gt/gte and lt/lte calls below set the actual
			// min and max.
			Range<Double> range = Range.create(0d, 0d);

			// A leading "(" makes the bound exclusive, as in "(1.5" meaning greater than 1.5;
			// without it the bound is inclusive.
			if (cmd[3].substring(0, 1).equals("(")) {
				double min = util.checkDouble(cmd[3].substring(1));

				// checkDouble signals a non-numeric token with Double.MIN_VALUE, the smallest
				// positive double, so that exact input is rejected too.
				if (min == Double.MIN_VALUE) {
					util.alertAndLog(title, "min은 숫자를 입력하세요.");
					return;
				}
				range.gt(min);
			} else {
				double min = util.checkDouble(cmd[3]);
				if (min == Double.MIN_VALUE) {
					util.alertAndLog(title, "min은 숫자를 입력하세요.");
					return;
				}
				range.gte(min);
			}

			if (cmd[4].substring(0, 1).equals("(")) {
				double max = util.checkDouble(cmd[4].substring(1));
				if (max == Double.MIN_VALUE) {
					util.alertAndLog(title, "max는 숫자를 입력하세요.");
					return;
				}
				range.lt(max);
			} else {
				double max = util.checkDouble(cmd[4]);
				if (max == Double.MIN_VALUE) {
					util.alertAndLog(title, "max는 숫자를 입력하세요.");
					return;
				}
				range.lte(max);
			}

			try {
				Long ret = 0L;

				if (rev) {
					// A null limit is passed on as is, so no LIMIT option means the call gets no
					// offset or count.
					ret = Main.REDIS.zrevrangestorebyscore(cmd[1], cmd[2], range, limit);
				} else {
					ret = Main.REDIS.zrangestorebyscore(cmd[1], cmd[2], range, limit);
				}

				util.consoleLogAndShow(title, arrow + ret);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}

		} else {
			Range<String> range = Range.create("", "");

			// BYLEX bounds must carry "(" for exclusive or "[" for inclusive; the marker is
			// stripped and the rest compared as a string, so "[a" includes "a".
			if (cmd[3].substring(0, 1).equals("(")) {
				range.gt(cmd[3].substring(1));
			} else if (cmd[3].substring(0, 1).equals("[")) {
				range.gte(cmd[3].substring(1));
			} else {
				// This rejection is reported through consoleLogAndShow rather than an alert,
				// unlike the score parse errors.
				util.consoleLogAndShow(title, "BYLEX에는 min, max에 ( 또는 [ 사용이 필수입니다. 의미: ( 제외, [ 포함");
				return;
			}

			if (cmd[4].substring(0, 1).equals("(")) {
				range.lt(cmd[4].substring(1));
			} else if (cmd[4].substring(0, 1).equals("[")) {
				range.lte(cmd[4].substring(1));
			} else {
				util.consoleLogAndShow(title, "BYLEX에는 min, max에 ( 또는 [ 사용이 필수입니다. 의미: ( 제외, [ 포함");
				return;
			}

			try {
				Long ret = 0L;

				if (rev) {
					ret = Main.REDIS.zrevrangestorebylex(cmd[1], cmd[2], range, limit);
				} else {
					ret = Main.REDIS.zrangestorebylex(cmd[1], cmd[2], range, limit);
				}

				util.consoleLogAndShow(title, arrow + ret);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}
	}

	public void zlsCommand(String str) {
		String title = "ZLS";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if ((len >= 3) && (len <= 4)) {
		} else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
			List<String> ret = null;

			if (len == 3) {
				// Without a sort option only the key and one argument are passed.
				ret = Main.REDIS.zls(cmd[1], new String[] { cmd[2] });
			} else if (len == 4) {
				String sort = cmd[3]; // sort, asc, desc

				// Only sort, asc or desc are accepted, in any case; the token is passed on
				// unchanged.
				if (sort.equalsIgnoreCase("sort") || sort.equalsIgnoreCase("asc")
						|| sort.equalsIgnoreCase("desc")) {
					;
				} else {
					util.alertAndLog(title, "SORT 옵션은 sort, asc, desc 중에 하나를 사용하세요.");
					return;
				}
				ret = Main.REDIS.zls(cmd[1], new String[] { cmd[2], sort });
			}

			if (ret == null) {
				util.alertAndLog(title, "결과가 null입니다.");
				return;
			} else if (ret.size() == 0) {
				util.alertAndLog(title, "조회 건수가 0입니다.");
				return;
			}

			List<String> header = new ArrayList<>();
			header.add("no");
			header.add("value");

			for (int i = 0; i < header.size(); i++) {
				int finalIdx = i;
				TableColumn<ObservableList<String>, String> col =
						new TableColumn<>(header.get(finalIdx).toString());
				col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(
						param.getValue().get(finalIdx)));
				
				// 순번 표시행 가운데 정렬
				if (finalIdx == 0)
					col.setStyle(noColStyle);
				
				Result.resultTableView.getColumns().add(col);
			}

			for (int i = 0; i < ret.size(); i++) {
				List<String> data = new ArrayList<>();
				// add no
				data.add(util.decFmt.format(i + 1));
				// add value
				data.add(ret.get(i).toString());

				Result.resultTableView.getItems()
						.add(FXCollections.observableArrayList(data));
			}

			Platform.runLater(() -> Result.resultTableView.scrollTo(0));
			util.resultTableViewShow();

			String msg = "Result rows: " + ret.size();
			util.consoleLog(1, title, msg);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void zrevrangeCommand(String str) {
		String title = "ZREVRANGE";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if ((len >= 4) && (len <= 5)) {
		} else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		// Start and stop are checked before the WITHSCORES token, so a bad number is reported
		// first.
		long start = util.checkLong(cmd[2]);
		if (start == Long.MIN_VALUE) {
			util.alertAndLog(title, "start는 숫자를 입력하세요. -> " + cmd[2]);
			return;
		}

		long stop = util.checkLong(cmd[3]);
		if (stop == Long.MIN_VALUE) {
			util.alertAndLog(title, "stop은 숫자를 입력하세요. -> " + cmd[3]);
			return;
		}

		if (len == 4) {
			try {
				List<String> ret = Main.REDIS.zrevrange(cmd[1], start, stop);

				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			// With five tokens the last must be WITHSCORES in any case; anything else is a syntax
			// error.
			if (!cmd[4].equalsIgnoreCase("WITHSCORES")) {
				util.alertAndLog(title, syntaxErrorMsg + usage);
				return;
			}

			try {
				List<ScoredValue<String>> ret =
						Main.REDIS.zrevrangeWithScores(cmd[1], start, stop);

				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}
	}

	public void zrangebyscoreCommand(String str) {
		String title = "ZRANGEBYSCORE";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len < 4) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		boolean withscores = false;
		Limit limit = null;

		// Options follow key, min and max, so scanning starts at index 4; WITHSCORES and LIMIT may
		// come in any order.
		for (int i = 4; i < len; i++) {
			switch (cmd[i].toUpperCase()) {
				case "WITHSCORES":
					withscores = true;
					break;
				case "LIMIT":
					long offset = util.checkLong(cmd[++i]);
					// Each LIMIT number is checked right after it is read, so the message names
					// the token at the current i.
					if (offset == Long.MIN_VALUE) {
						util.consoleLogAndShow(title, "offset은 숫자를 입력하세요. -> " + cmd[i]);
						return;
					}

					long count = util.checkLong(cmd[++i]);
					if (count == Long.MIN_VALUE) {
						util.consoleLogAndShow(title, "count는 숫자를 입력하세요. -> " + cmd[i]);
						return;
					}

					limit = Limit.create(offset, count);
					break;
			}
		}

		Range<Double> range = Range.create(0d, 0d);

		// -inf is matched case-insensitively before the "(" check, and maps to an inclusive
		// negative infinity lower bound.
		if (cmd[2].equalsIgnoreCase("-INF")) {
			range.gte(Double.NEGATIVE_INFINITY);
		} else if (cmd[2].substring(0, 1).equals("(")) {
			double min = util.checkDouble(cmd[2].substring(1));

			if (min == Double.MIN_VALUE) {
				util.alertAndLog(title, "min은 숫자 또는 -inf를 입력하세요. -> " + cmd[2]);
				return;
			}
			range.gt(min);
		} else {
			double min = util.checkDouble(cmd[2]);
			if (min == Double.MIN_VALUE) {
				util.alertAndLog(title, "min은 숫자 또는 -inf를 입력하세요. -> " + cmd[2]);
				return;
			}
			range.gte(min);
		}

		// +inf maps to an inclusive positive infinity upper bound; a plain number is inclusive and
		// "(" makes it exclusive.
		if (cmd[3].equalsIgnoreCase("+INF")) {
			range.lte(Double.POSITIVE_INFINITY);
		} else if (cmd[3].substring(0, 1).equals("(")) {
			double max = util.checkDouble(cmd[3].substring(1));
			if (max == Double.MIN_VALUE) {
				util.alertAndLog(title, "max는 숫자 또는 +inf를 입력하세요. -> " + cmd[3]);
				return;
			}
			range.lt(max);
		} else {
			double max = util.checkDouble(cmd[3]);
			if (max == Double.MIN_VALUE) {
				util.alertAndLog(title, "max는 숫자 또는 +inf를 입력하세요. -> " + cmd[3]);
				return;
			}
			range.lte(max);
		}

		// The four branches differ only in whether scores are returned and whether the limit
		// overload is used.
		if (withscores) {
			if (limit == null) {
				try {
					List<ScoredValue<String>> ret =
							Main.REDIS.zrangebyscoreWithScores(cmd[1], range);

					util.consoleLogAndShow(title,
							arrow + ret.size() + " " + ret.toString());
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}
			} else {
				try {
					List<ScoredValue<String>> ret =
							Main.REDIS.zrangebyscoreWithScores(cmd[1], range, limit);

					util.consoleLogAndShow(title,
							arrow + ret.size() + " " + ret.toString());
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}
			}
		} else {
			if (limit == null) {
				try {
					List<String> ret = Main.REDIS.zrangebyscore(cmd[1], range);

					util.consoleLogAndShow(title,
							arrow + ret.size() + " " + ret.toString());
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}
			} else {
				try {
					List<String> ret = Main.REDIS.zrangebyscore(cmd[1], range, limit);

					util.consoleLogAndShow(title,
							arrow + ret.size() + " " + ret.toString());
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}
			}
		}
	}

	public void zcardCommand(String str) {
		String title = "ZCARD";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);

		// ZCARD takes exactly one key; any other token count is a syntax error.
		if (cmd.length != 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
			Long ret = Main.REDIS.zcard(cmd[1]);

			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

}
