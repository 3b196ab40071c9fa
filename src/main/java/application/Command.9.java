package application;
import io.lettuce.core.ScoredValue;
import io.lettuce.core.ZStoreArgs;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Command {
	
	private Util util = new Util();

	private HashMap<String, String> cmdMap = new HashMap<String, String>();


	private String syntaxErrorMsg = "Syntax Error(구문 오류)\n아래와 같이 입력하십시오.\n";
	private String arrow = " -> ";

	public void zdiffCommand(String str) {

		String title = "ZDIFF";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len < 3) {
			util.alertAndLog(title,  syntaxErrorMsg + usage);
			return;
		}

		int numkeys = util.checkInt(cmd[1]);
		// checkInt gives Integer.MIN_VALUE when cmd[1] is not a number, so that value means the
		// input was rejected.
		if (numkeys == Integer.MIN_VALUE) {
			util.alertAndLog(title, "numkeys는 숫자를 입력하세요. -> " + cmd[1]);
			return;
		}

		// The keys are the numkeys tokens that follow numkeys. For "ZDIFF 2 a b WITHSCORES", keys
		// is {a, b}, and WITHSCORES is then read as an option.
		String[] keys = new String[numkeys];
		for (int i = 2; i < numkeys + 2; i++)
			keys[i - 2] = cmd[i];

		String cmdStr;
		boolean withScores = false;
		// Every token after the keys must be WITHSCORES. Any other word stops the command with the
		// usage message.
		for (int i = 2 + numkeys; i < cmd.length; i++) {
			cmdStr = cmd[i];
			switch (cmdStr.toUpperCase()) {
			case "WITHSCORES":
				withScores = true;
				break;
			default:
				util.alertAndLog(title, syntaxErrorMsg + usage);
				return;
			}
		}

		if (withScores) {
			try {
				List<ScoredValue<String>> ret = Main.REDIS.zdiffWithScores(keys);
				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			try {
				List<String> ret = Main.REDIS.zdiff(keys);
				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}

	}

	public void zunionstoreCommand(String str) {

		String title = "ZUNIONSTORE";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len < 4) {

			util.alertAndLog(title,  syntaxErrorMsg + usage);
			return;
		}

		// In this command numkeys is the third token, because the destination key comes before it.
		int numkeys = util.checkInt(cmd[2]);
		if (numkeys == Integer.MIN_VALUE) {
			util.alertAndLog(title,  "numkeys는 숫자를 입력하세요. -> " + cmd[2]);
			return;
		}

		// The keys start at index 3. For "ZUNIONSTORE d 2 a b", keys is {a, b} and the destination
		// is d.
		String[] keys = new String[numkeys];
		for (int i = 3; i < numkeys + 3; i++)
			keys[i - 3] = cmd[i];

		String destinationKey = cmd[1];

		String cmdStr;
		boolean none = true;
		ZStoreArgs zStoreArgs = new ZStoreArgs();
		List<Double> list = new ArrayList<Double>();
		// This loop starts at 2 + numkeys. Tokens that are neither WEIGHTS nor AGGREGATE fall
		// through the switch and are ignored.
		for (int i = 2 + numkeys; i < cmd.length; i++) {
			cmdStr = cmd[i];
			switch (cmdStr.toUpperCase()) {
			case "WEIGHTS":
				none = false;
				for (i++; i < cmd.length; i++) {
					double num = util.checkDouble(cmd[i]);
					// A value equal to Double.MIN_VALUE is taken as the end of the weight list.
					// The index is stepped back so the outer loop reads that same token again as
					// the next option, for example AGGREGATE.
					if (num == Double.MIN_VALUE) {
						i--;
						break;
					}
					list.add(num);
				}
				break;
			case "AGGREGATE":
				none = false;
				// This reads the token after AGGREGATE as SUM, MIN or MAX, matched without regard
				// to case. Any other word stops the command before anything is sent.
				cmdStr = cmd[++i];
				switch (cmdStr.toUpperCase()) {
				case "SUM":
					zStoreArgs.sum();
					break;
				case "MIN":
					zStoreArgs.min();
					break;
				case "MAX":
					zStoreArgs.max();
					break;
				default:
					util.alertAndLog(title, "AGGREGATE 다음에는 SUM,MIN,MAX 중 하나가 와야 합니다.");
					return;
				}
				break;
			}
		}
		double[] weights = new double[list.size()];
		for (int i = 0; i < list.size(); i++)
			weights[i] = list.get(i);
		// The weights are always set, even as an empty array when WEIGHTS was not given. They only
		// take effect on the branch that passes zStoreArgs.
		zStoreArgs.weights(weights);

		// When neither WEIGHTS nor AGGREGATE appeared, the plain overload is used, so the store
		// runs without any weights or aggregate argument.
		if (none) {
			try {
				Long ret = Main.REDIS.zunionstore(destinationKey, keys);
				util.consoleLogAndShow(title, arrow + ret);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			try {
				Long ret = Main.REDIS.zunionstore(destinationKey, zStoreArgs, keys);
				util.consoleLogAndShow(title, arrow + ret);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}
	}

	public void zinterstoreCommand(String str) {

		String title = "ZINTERSTORE";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len < 4) {
			util.alertAndLog(title,  syntaxErrorMsg + usage);
			return;
		}

		int numkeys = util.checkInt(cmd[2]);
		if (numkeys == Integer.MIN_VALUE) {
			util.alertAndLog(title, "numkeys는 숫자를 입력하세요. -> " + cmd[2]);
			return;
		}

		// The keys start at index 3. For "ZINTERSTORE d 2 a b", keys is {a, b}.
		String[] keys = new String[numkeys];
		for (int i = 3; i < numkeys + 3; i++)
			keys[i - 3] = cmd[i];

		String destinationKey = cmd[1];

		String cmdStr;
		boolean none = true;
		ZStoreArgs zStoreArgs = new ZStoreArgs();
		List<Double> list = new ArrayList<Double>();
		for (int i = 2 + numkeys; i < cmd.length; i++) {
			cmdStr = cmd[i];
			switch (cmdStr.toUpperCase()) {
			case "WEIGHTS":
				none = false;
				for (i++; i < cmd.length; i++) {
					double num = util.checkDouble(cmd[i]);
					// A value equal to Double.MIN_VALUE ends the weight list. The index is stepped
					// back so the outer loop reads that token again as the next option.
					if (num == Double.MIN_VALUE) {
						i--;
						break;
					}
					list.add(num);
				}
				break;
			case "AGGREGATE":
				none = false;
				cmdStr = cmd[++i];
				switch (cmdStr.toUpperCase()) {
				case "SUM":
					zStoreArgs.sum();
					break;
				case "MIN":
					zStoreArgs.min();
					break;
				case "MAX":
					zStoreArgs.max();
					break;
				default:
					util.alertAndLog(title, "AGGREGATE 다음에는 SUM,MIN,MAX 중 하나가 와야 합니다.");
					return;
				}
				break;
			}
		}
		double[] weights = new double[list.size()];
		for (int i = 0; i < list.size(); i++)
			weights[i] = list.get(i);
		zStoreArgs.weights(weights);

		// When neither WEIGHTS nor AGGREGATE appeared, the plain overload is used, so the store
		// runs without any weights or aggregate argument.
		if (none) {
			try {
				Long ret = Main.REDIS.zinterstore(destinationKey, keys);
				util.consoleLogAndShow(title, arrow + ret);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			try {
				Long ret = Main.REDIS.zinterstore(destinationKey, zStoreArgs, keys);
				util.consoleLogAndShow(title, arrow + ret);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}
	}

	public void zdiffstoreCommand(String str) {

		String title = "ZDIFFSTORE";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len < 4) {
			util.alertAndLog(title,  syntaxErrorMsg + usage);
			return;
		}

		int numkeys = util.checkInt(cmd[2]);
		if (numkeys == Integer.MIN_VALUE) {
			util.alertAndLog(title, "numkeys는 숫자를 입력하세요. -> " + cmd[2]);
			return;
		}

		// ZDIFFSTORE takes no options, so any tokens after the keys are never read.
		String[] keys = new String[numkeys];
		for (int i = 3; i < numkeys + 3; i++)
			keys[i - 3] = cmd[i];

		String destinationKey = cmd[1];
		try {			
			Long ret = Main.REDIS.zdiffstore(destinationKey, keys);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void zpopminCommand(String str) {

		String title = "ZPOPMIN";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len < 2 || len > 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		// Without a count a single ScoredValue is popped. With a count a list is popped.
		if (len == 2) {
			try {
				ScoredValue<String> ret = Main.REDIS.zpopmin(cmd[1]);
				util.consoleLogAndShow(title, arrow + ret.toString());
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else if (len == 3) {
			long count = checkCount(title, cmd[2]);
			// A count below 1 has already been reported by checkCount, so the command just stops
			// here.
			if(count < 1) return;
			try {
				List<ScoredValue<String>> ret = Main.REDIS.zpopmin(cmd[1], count);
				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}		
		}

	}

	public void zpopmaxCommand(String str) {

		String title = "ZPOPMAX";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len < 2 || len > 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		if (len == 2) {
			try {
				ScoredValue<String> ret = Main.REDIS.zpopmax(cmd[1]);
				util.consoleLogAndShow(title, arrow + ret.toString());
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else if (len == 3) {
			long count = checkCount(title, cmd[2]);
			// A count below 1 has already been reported by checkCount, so the command just stops
			// here.
			if(count < 1) return;
			try {
				List<ScoredValue<String>> ret = Main.REDIS.zpopmax(cmd[1], count);
				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}		
		}

	}

	public void zismemberCommand(String str) {

		String title = "ZISMEMBER";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len != 3) {
			util.alertAndLog(title,  syntaxErrorMsg + usage);
			return;
		}

		try {
			Boolean ret = Main.REDIS.zismember(cmd[1], cmd[2]);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void zrandmemberCommand(String str) {

		String title = "ZRANDMEMBER";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len < 2 || len > 4) {
			util.alertAndLog(title,  syntaxErrorMsg + usage);
			return;
		}
		// A count of 0 means that none was given, and it selects the single-member overloads
		// below.
		long count = 0;
		boolean withScore = false;
		switch (len) {
		case 2:
			break;
		case 3:
			// With three tokens, the third is either WITHSCORES, matched without regard to case,
			// or a count.
			if (cmd[2].equalsIgnoreCase("withscores"))
				withScore = true;
			else {
				count = checkCount(title, cmd[2]);
				// checkCount gives a negative number on bad input, and it has already been
				// reported.
				if(count <0) return;
			}
			break;
		case 4:
			count = checkCount(title, cmd[2]);
			if(count <0) return;
			if (cmd[3].equalsIgnoreCase("withscores"))
				withScore = true;
			else {
				util.alertAndLog(title,  syntaxErrorMsg + usage);
				return;
			}
		}

		try {
			// Four cases are chosen by whether a count was given and whether WITHSCORES was set. A
			// single result is printed as it is, and a list is printed with its size in front.
			if (count == 0 && !withScore) {
				String ret = Main.REDIS.zrandmember(cmd[1]);
				util.consoleLogAndShow(title, arrow + ret);
			} else if (count > 0 && !withScore) {
				List<String> ret = Main.REDIS.zrandmember(cmd[1], count);
				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			} else if (count == 0 && withScore) {
				ScoredValue<String> ret = Main.REDIS.zrandmemberWithScores(cmd[1]);
				util.consoleLogAndShow(title, arrow + ret.toString());
			} else if (count > 0 && withScore) {
				List<ScoredValue<String>> ret = Main.REDIS.zrandmemberWithScores(cmd[1], count);
				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			} else {
				util.alertAndLog(title,  syntaxErrorMsg + usage);
				return;
			}
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	public void hsetCommand(String str) {

		String title = "HSET";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		// The input needs the command, a key and at least one field-value pair, so the token count
		// must be even and at least 4. For "HSET h f v", the count is 4.
		if (len < 4 || len % 2 != 0) {
			util.alertAndLog(title,  syntaxErrorMsg + usage);
			return;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		// Each step takes a field and the value after it. A repeated field keeps the last value
		// given, because the map overwrites it.
		for (int i = 2; i < len; i++) {
			String key = cmd[i];
			String value = cmd[++i];
			map.put(key, value);
		}

		try {
			Long ret = Main.REDIS.hset(cmd[1], map);
			util.consoleLogAndShow(title, "입력 field(value) 건수: " + util.decFmt.format(ret));
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}

	}

	public void hdelCommand(String str) {

		String title = "HDEL";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len < 3) {
			util.alertAndLog(title,  syntaxErrorMsg + usage);
			return;
		}

		// the fields are what follows the command name and the key
		int idx = cmd[0].length() + cmd[1].length() + 2;
		// The field part is cut out of the raw input by length rather than taken from cmd. For
		// "HDEL k f1 f2", idx = 4 + 1 + 2 = 7, which leaves "f1 f2". This only lines up when each
		// separator is a single character.
		str = str.substring(idx);
		String[] fields = util.split(str);

		try {
			Long ret = Main.REDIS.hdel(cmd[1], fields);
			util.consoleLogAndShow(title, "삭제 field(value) 건수: " + util.decFmt.format(ret));
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}

	}
	
	public void hrmCommand(String str) {

		String title = "HRM";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		// Only the exact form "HRM key arg" is sent. Any other number of tokens shows the usage
		// message.
		if (len == 3) {
			try {
				Long ret = Main.REDIS.hrm(cmd[1], cmd[2]);						
				util.consoleLogAndShow(title, "삭제 field(value) 건수: " + util.decFmt.format(ret));
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}else {
			util.alertAndLog(title,  syntaxErrorMsg + usage);
		}

	}
	
	public void hgetCommand(String str) {

		String title = "HGET";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len != 3) {
			util.alertAndLog(title,  syntaxErrorMsg + usage);
			return;
		}

		try {
			String ret = Main.REDIS.hget(cmd[1], cmd[2]);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}


	
	public void hlenCommand(String str) {

		String title = "HLEN";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len != 2) {
			util.alertAndLog(title,  syntaxErrorMsg + usage);
			return;
		}

		try {
			Long ret = Main.REDIS.hlen(cmd[1]);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}
	
}
