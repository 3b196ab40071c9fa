package application;
import io.lettuce.core.Range;
import io.lettuce.core.ScoredValue;
import io.lettuce.core.ZAggregateArgs;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each method takes one raw input line, checks its token count, calls Main.REDIS and shows the
 * result; any exception from the call is shown as an alert and logged, never rethrown.
 */
public class Command {
	private Util util = new Util();

	private HashMap<String, String> cmdMap = new HashMap<>();
	/**
	 * Shared prefix for every syntax alert; each method appends its own usage example from cmdMap.
	 */
	private String syntaxErrorMsg = "Syntax Error(구문 오류)\n아래와 같이 입력하십시오.\n";
	private String arrow = " -> ";

	public void zlenCommand(final String str) {
		String title = "ZLEN";
		// The usage text comes from cmdMap under the command title and shows "null" when no entry
		// exists.
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		// Exactly one key must follow the command name.
		if (cmd.length != 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		try {
			// The result shows null when Redis returns no value.
			Long ret = Main.REDIS.zlen(cmd[1]);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void zcountCommand(final String str) {
		String title = "ZCOUNT";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length != 4) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		// A null range means a bound was not -inf, +inf or a number.
		Range<Number> range = this.makeRangeByScore(cmd[2], cmd[3]);
		if (range == null) {
			this.util.alertAndLog(title, "min, max는 -inf, +inf, 숫자를 입력하세요.");
			return;
		}
		try {
			Long ret = Main.REDIS.zcount(cmd[1], range);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void zlexcountCommand(final String str) {
		String title = "ZLEXCOUNT";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length != 4) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		// A null range means a bound was not -, + or a value prefixed with ( or [.
		Range<String> range = this.makeRangeByLex(cmd[2], cmd[3]);
		if (range == null) {
			this.util.alertAndLog(title, "min, max는 -, +, 문자를 입력하세요.\nmin, max에 (, [는 필수입니다.");
			return;
		}
		try {
			Long ret = Main.REDIS.zlexcount(cmd[1], range);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void zrankCommand(final String str) {
		String title = "ZRANK";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length != 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		try {
			// The rank shows null when the member is absent.
			Long ret = Main.REDIS.zrank(cmd[1], cmd[2]);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void zrevrankCommand(final String str) {
		String title = "ZREVRANK";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length != 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		try {
			Long ret = Main.REDIS.zrevrank(cmd[1], cmd[2]);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void zscoreCommand(final String str) {
		String title = "ZSCORE";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length != 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		try {
			// The score shows null when the member or the key is absent.
			Double ret = Main.REDIS.zscore(cmd[1], cmd[2]);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void zmscoreCommand(final String str) {
		String title = "ZMSCORE";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		// At least one member must follow the key.
		if (cmd.length < 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		// the members follow the command name and the key
		int len = cmd[0].length() + cmd[1].length() + 2;
		String[] cmd2 = this.util.split(str.substring(len));
		try {
			List<Double> ret = Main.REDIS.zmscore(cmd[1], cmd2);
			util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void zremCommand(final String str) {
		String title = "ZREM";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length < 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		// the members follow the command name and the key
		int len = cmd[0].length() + cmd[1].length() + 2;
		String[] cmd2 = this.util.split(str.substring(len));
		try {
			Long ret = Main.REDIS.zrem(cmd[1], cmd2);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void zrmCommand(final String str) {
		String title = "ZRM";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		int len = cmd.length;
		// ZRM takes exactly a key and one more argument.
		if (len == 3) {
			try {
				Long ret = Main.REDIS.zrm(cmd[1], cmd[2]);
				util.consoleLogAndShow(title, arrow + ret);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			this.util.alertAndLog(title, syntaxErrorMsg + usage);
		}
	}

	public void zremrangebyrankCommand(final String str) {
		String title = "ZREMRANGEBYRANK";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		// Tokens beyond the fourth are ignored.
		if (cmd.length < 4) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		// checkLong signals a non-number with Long.MIN_VALUE, so that exact value can't be used as
		// start or stop.
		long start = this.util.checkLong(cmd[2]);
		if (start == Long.MIN_VALUE) {
			this.util.alertAndLog(title, "start는 숫자를 입력하세요. -> " + cmd[2]);
			return;
		}
		long stop = this.util.checkLong(cmd[3]);
		if (stop == Long.MIN_VALUE) {
			this.util.alertAndLog(title, "stop은 숫자를 입력하세요. -> " + cmd[3]);
			return;
		}
		try {
			Long ret = Main.REDIS.zremrangebyrank(cmd[1], start, stop);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void zremrangebyscoreCommand(final String str) {
		String title = "ZREMRANGEBYSCORE";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length < 4) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		Range<Number> range = this.makeRangeByScore(cmd[2], cmd[3]);
		try {
			Long ret = Main.REDIS.zremrangebyscore(cmd[1], range);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void zremrangebylexCommand(final String str) {
		String title = "ZREMRANGEBYLEX";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length < 4) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		Range<String> range = this.makeRangeByLex(cmd[2], cmd[3]);
		try {
			Long ret = Main.REDIS.zremrangebylex(cmd[1], range);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void zunionCommand(final String str) {
		String title = "ZUNION";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length < 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		// checkInt signals a non-number with Integer.MIN_VALUE.
		int numkeys = this.util.checkInt(cmd[1]);
		if (numkeys == Integer.MIN_VALUE) {
			this.util.alertAndLog(title, "numkeys는 숫자를 입력하세요. -> " + cmd[1]);
			return;
		}
		// Keys start after the command name and numkeys, so at least numkeys + 2 tokens are
		// needed. For example, "ZUNION 2 a b" has 4 tokens.
		if (numkeys < 0 || cmd.length < numkeys + 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		String[] keys = new String[numkeys];
		for (int i = 2; i < numkeys + 2; i++) {
			keys[i - 2] = cmd[i];
		}
		boolean noOption = true;
		boolean withScores = false;
		ZAggregateArgs args = new ZAggregateArgs();
		List<Double> weights = new ArrayList<>();
		// Everything after the keys is read as options, in any order; unknown tokens are skipped
		// silently.
		for (int i = 2 + numkeys; i < cmd.length; i++) {
			switch (cmd[i].toUpperCase()) {
			case "WEIGHTS":
				noOption = false;
				i++;
				// WEIGHTS takes every following token that parses as a number, so the count of
				// weights isn't checked against numkeys here.
				while (i < cmd.length) {
					double w = this.util.checkDouble(cmd[i]);
					// Double.MIN_VALUE is how checkDouble reports a non-number, so it ends the
					// weight list.
					if (w == Double.MIN_VALUE) {
						// Step back onto the token that stopped the weights so the outer loop's
						// i++ lands on it again and it is read as the next option.
						i--;
						break;
					}
					weights.add(w);
					i++;
				}
				break;
			case "AGGREGATE":
				noOption = false;
				i++;
				switch (cmd[i].toUpperCase()) {
				case "SUM":
					args.sum();
					break;
				case "MIN":
					args.min();
					break;
				case "MAX":
					args.max();
					break;
				default:
					util.alertAndLog(title, "AGGREGATE 다음에는 SUM,MIN,MAX 중 하나가 와야 합니다.");
					return;
				}
				break;
			case "WITHSCORES":
				withScores = true;
				break;
			}
		}
		double[] we = new double[weights.size()];
		for (int i = 0; i < weights.size(); i++) {
			we[i] = weights.get(i);
		}
		// The weights are set on args even when the list is empty. They only reach Redis in the
		// branch that passes args.
		args.weights(we);
		// Only WEIGHTS or AGGREGATE clear noOption; WITHSCORES alone still uses the plain call
		// without args.
		if (noOption) {
			if (withScores) {
				try {
					List<ScoredValue<String>> ret = Main.REDIS.zunionWithScores(keys);
					util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}
			} else {
				try {
					List<String> ret = Main.REDIS.zunion(keys);
					util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}
			}
		} else {
			if (withScores) {
				try {
					List<ScoredValue<String>> ret = Main.REDIS.zunionWithScores(args, keys);
					util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}
			} else {
				try {
					List<String> ret = Main.REDIS.zunion(args, keys);
					util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}
			}
		}
	}

	public void zinterCommand(final String str) {
		String title = "ZINTER";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length < 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		int numkeys = this.util.checkInt(cmd[1]);
		if (numkeys == Integer.MIN_VALUE) {
			this.util.alertAndLog(title, "numkeys는 숫자를 입력하세요. -> " + cmd[1]);
			return;
		}
		if (numkeys < 0 || cmd.length < numkeys + 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		String[] keys = new String[numkeys];
		for (int i = 2; i < numkeys + 2; i++) {
			keys[i - 2] = cmd[i];
		}
		boolean noOption = true;
		boolean withScores = false;
		ZAggregateArgs args = new ZAggregateArgs();
		List<Double> weights = new ArrayList<>();
		// Options follow the same rules as in ZUNION: weights run until the first non-number, and
		// unknown tokens are ignored.
		for (int i = 2 + numkeys; i < cmd.length; i++) {
			switch (cmd[i].toUpperCase()) {
			case "WEIGHTS":
				noOption = false;
				i++;
				while (i < cmd.length) {
					double w = this.util.checkDouble(cmd[i]);
					if (w == Double.MIN_VALUE) {
						// Step back so the token that ended the weights is read as the next
						// option.
						i--;
						break;
					}
					weights.add(w);
					i++;
				}
				break;
			case "AGGREGATE":
				noOption = false;
				i++;
				switch (cmd[i].toUpperCase()) {
				case "SUM":
					args.sum();
					break;
				case "MIN":
					args.min();
					break;
				case "MAX":
					args.max();
					break;
				default:
					util.alertAndLog(title, "AGGREGATE 다음에는 SUM,MIN,MAX 중 하나가 와야 합니다.");
					return;

				}
				break;
			case "WITHSCORES":
				withScores = true;
				break;
			}
		}
		double[] we = new double[weights.size()];
		for (int i = 0; i < weights.size(); i++) {
			we[i] = weights.get(i);
		}
		args.weights(we);

		// As in ZUNION, WITHSCORES alone keeps the call without args.
		if (noOption) {
			if (withScores) {
				try {
					List<ScoredValue<String>> ret = Main.REDIS.zinterWithScores(keys);
					util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}
			} else {
				try {
					List<String> ret = Main.REDIS.zinter(keys);
					util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}
			}
		} else {
			if (withScores) {
				try {
					List<ScoredValue<String>> ret = Main.REDIS.zinterWithScores(args, keys);
					util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}
			} else {
				try {
					List<String> ret = Main.REDIS.zinter(args, keys);
					util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}
			}
		}
	}

}
