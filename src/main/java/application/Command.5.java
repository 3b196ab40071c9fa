package application;
import io.lettuce.core.LMoveArgs;
import io.lettuce.core.LPosArgs;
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

/**
 * Each method takes one raw console line, checks its token count, calls Main.REDIS and reports
 * through util. Client exceptions are caught and shown as alerts, so the calls that reach Redis
 * never throw out of these methods.
 */
public class Command {
String noColStyle = "-fx-alignment: CENTER;";
private Util util = new Util();
private HashMap<String, String> cmdMap = new HashMap<>();
private String syntaxErrorMsg = "Syntax Error(구문 오류)\n아래와 같이 입력하십시오.\n";
private String arrow = " -> ";

public void lposCommand(String str) {
	String title = "LPOS";
	String usage = "ex) " + cmdMap.get(title);
	String cmd[] = util.split(str);
	int len = cmd.length;
	if(len < 3) {
		util.alertAndLog(title, syntaxErrorMsg + usage);
		return;
	}
	// -1 means COUNT was not given. It selects the single-position lpos call instead of the
	// list-returning one.
	int count = -1;
	boolean  lpos = false;
	LPosArgs lposArgs = new LPosArgs();
	// Options start at token 3 because tokens 0 to 2 are the command, key and element. Tokens that
	// match no option are skipped.
	for(int i = 3; i < cmd.length; i++) {
		switch(cmd[i].toUpperCase()) {
		case "COUNT":
			if((count = util.checkInt(cmd[++i])) == Long.MIN_VALUE) {
				util.alertAndLog(title, "count는 숫자를 입력하세요.");
				return;
			}
			break;
		case "RANK":
			long rank;
			if((rank = util.checkLong(cmd[++i])) == Long.MIN_VALUE) {
				util.alertAndLog(title, "rank는 숫자를 입력하세요.");
				return;
			}
			// The args object is passed only when RANK or MAXLEN is set, so a bare LPOS uses the
			// plain overload.
			lpos = true;
			lposArgs.rank(rank);
			break;
		case "MAXLEN":
			long maxlen;
			if((maxlen = util.checkLong(cmd[++i])) == Long.MIN_VALUE) {
				util.alertAndLog(title, "maxlen는 숫자를 입력하세요.");
				return;
			}
			lpos = true;
			lposArgs.maxlen(maxlen);
			break;
		}
	}
	
	// Without COUNT the reply is one Long. With COUNT it is a list of positions.
	if(count == -1) {
		try {
			Long ret = -1L;
			if(lpos) ret = Main.REDIS.lpos(cmd[1], cmd[2], lposArgs);
			else ret = Main.REDIS.lpos(cmd[1], cmd[2]);
			util.consoleLogAndShow(title, arrow + ret);
		}catch(Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}else {
		try {
			List<Long> ret = new ArrayList<>();
			if(lpos) ret = Main.REDIS.lpos(cmd[1], cmd[2], count, lposArgs);
			else ret = Main.REDIS.lpos(cmd[1], cmd[2], count);
			util.consoleLogAndShow(title, arrow + ret.toString());
		}catch(Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}
}
public void lsetCommand(String str) {
	String title = "LSET";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
	int len = cmd.length;
	if(len != 4) {
		util.alertAndLog(title, syntaxErrorMsg + usage);
		return;
	}
	long index;
	// checkLong returns Long.MIN_VALUE for non-numeric text, so that exact number cannot be
	// entered as an index.
	if((index = util.checkLong(cmd[2])) == Long.MIN_VALUE) {
		util.alertAndLog(title, "index는 숫자를 입력하세요.");
		return;
	}
	try {
		String ret = Main.REDIS.lset(cmd[1], index, cmd[3]);
		util.consoleLogAndShow(title, arrow + ret);
	}catch(Exception e) {
		util.alertAndLog(title + " Error", e.getMessage());
	}
}
public void linsertCommand(String str) {
	String title = "LINSERT";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
	int len = cmd.length;
	if(len != 5) {
		util.alertAndLog(title, syntaxErrorMsg + usage);
		return;
	}
	boolean before;
	// The position word is matched case-insensitively and reduced to a boolean for linsert.
	if(cmd[2].equalsIgnoreCase("BEFORE")) before = true;
	else if(cmd[2].equalsIgnoreCase("AFTER")) before = false;
	else {
		String msg = "3번째 인수는 BEFORE|AFTER 이어야 합니다.";
		util.alertAndLog(title, msg);
		return;
	}
	try {
		Long ret = Main.REDIS.linsert(cmd[1], before, cmd[3], cmd[4]);
		util.consoleLogAndShow(title, arrow + ret);
	}catch(Exception e) {
		util.alertAndLog(title + " Error", e.getMessage());
	}
}
public void lremCommand(String str) {
	String title = "LREM";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
	int len = cmd.length;
	if(len != 4) {
		util.alertAndLog(title, syntaxErrorMsg + usage);
		return;
	}
	long count;
	if((count = util.checkLong(cmd[2])) == Long.MIN_VALUE) {
		String msg = "count는 숫자이어야 합니다.";
		util.alertAndLog(title, msg);
		return;
	}
	try {
		Long ret = Main.REDIS.lrem(cmd[1], count, cmd[3]);
		util.consoleLogAndShow(title, arrow + ret);
	}catch(Exception e) {
		util.alertAndLog(title + " Error", e.getMessage());
	}
}
public void lrmCommand(String str) {
	String title = "LRM";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
	int len = cmd.length;
	if(len != 3) {
		util.alertAndLog(title, syntaxErrorMsg + usage);
		return;
	}
	try {
		// lrm takes the key and the value together as one two-element array.
		Long ret = Main.REDIS.lrm(new String[] {cmd[1], cmd[2]});
		util.consoleLogAndShow(title, arrow + ret);
	}catch(Exception e) {
		util.alertAndLog(title + " Error", e.getMessage());
	}
}
public void ltrimCommand(String str) {
	String title = "LTRIM";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
	int len = cmd.length;
	if(len != 4) {
		util.alertAndLog(title, syntaxErrorMsg + usage);
		return;
	}
	long start;
	if((start = util.checkLong(cmd[2])) == Long.MIN_VALUE) {
		String msg = "start는 숫자이어야 합니다.";
		util.alertAndLog(title, msg);
		return;
	}
	long stop;
	if((stop = util.checkLong(cmd[3])) == Long.MIN_VALUE) {
		String msg = "stop는 숫자이어야 합니다.";
		util.alertAndLog(title, msg);
		return;
	}
	try {
		String ret = Main.REDIS.ltrim(cmd[1], start, stop);
		util.consoleLogAndShow(title, arrow + ret);
	}catch(Exception e) {
		util.alertAndLog(title + " Error", e.getMessage());
	}
}
public void lmoveCommand(String str) {
	String title = "LMOVE";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
	int len = cmd.length;
	if(len != 5) {
		util.alertAndLog(title, syntaxErrorMsg + usage);
		return;
	}
	LMoveArgs lMoveArgs = null;
	// Token 3 is the source side and token 4 the destination side. Each of the four combinations
	// maps to one LMoveArgs builder.
	if(cmd[3].equalsIgnoreCase("LEFT")) {
		if(cmd[4].equalsIgnoreCase("LEFT")) {
			lMoveArgs = LMoveArgs.Builder.leftLeft();
		}
		else if(cmd[4].equalsIgnoreCase("RIGHT")) {
			lMoveArgs = LMoveArgs.Builder.leftRight();
		}else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
	}else if(cmd[3].equalsIgnoreCase("RIGHT")){
		if(cmd[4].equalsIgnoreCase("LEFT")) {
			lMoveArgs = LMoveArgs.Builder.rightLeft();
		}
		else if(cmd[4].equalsIgnoreCase("RIGHT")) {
			lMoveArgs = LMoveArgs.Builder.rightRight();
		}else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
	}

	try {
		String ret = Main.REDIS.lmove(cmd[1], cmd[2], lMoveArgs);
		util.consoleLogAndShow(title, arrow + ret);
	}catch(Exception e) {
		util.alertAndLog(title + " Error", e.getMessage());
	}
}
public void rpoplpushCommand(String str) {
	String title = "RPOPLPUSH";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
	int len = cmd.length;
	if(len != 3) {
		util.alertAndLog(title, syntaxErrorMsg + usage);
		return;
	}
	try {
		String ret = Main.REDIS.rpoplpush(cmd[1], cmd[2]);
		util.consoleLogAndShow(title, arrow + ret);
	}catch(Exception e) {
		util.alertAndLog(title + " Error", e.getMessage());
	}
}
public void lpushxCommand(String str) {
	String title = "LPUSHX";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
	int len = cmd.length;
	if(len != 3) {
		util.alertAndLog(title, syntaxErrorMsg + usage);
		return;
	}
	try {
		// Only one value is pushed. It is wrapped in an array for the varargs call.
		Long ret = Main.REDIS.lpushx(cmd[1], new String[] {cmd[2]});
		util.consoleLogAndShow(title, arrow + ret);
	}catch(Exception e) {
		util.alertAndLog(title + " Error", e.getMessage());
	}
}
public void rpushxCommand(String str) {
	String title = "RPUSHX";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
	int len = cmd.length;
	if(len != 3) {
		util.alertAndLog(title, syntaxErrorMsg + usage);
		return;
	}
	try {
		Long ret = Main.REDIS.rpushx(cmd[1], new String[] {cmd[2]});
		util.consoleLogAndShow(title, arrow + ret);
	}catch(Exception e) {
		util.alertAndLog(title + " Error", e.getMessage());
	}
}
public void saddCommand(String str) {
	String title = "SADD";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
	if(cmd.length >= 3) {
		// The members are cut out of the raw line after the command, the key and one separator
		// after each. For "SADD myset a b" the offset is 4 + 5 + 2 = 11, which leaves "a b".
		int len = cmd[0].length() + cmd[1].length() + 2;
		String[] cmd2 = str.substring(len).split(" ");
		try {
			Long ret = Main.REDIS.sadd(cmd[1], cmd2);
			util.consoleLogAndShow(title, arrow + ret);
		}catch(Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}else {
		util.alertAndLog(title, syntaxErrorMsg + usage);
	}	
}
public void sremCommand(String str) {
	String title = "SREM";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
	if(cmd.length < 3) {
		util.alertAndLog(title, syntaxErrorMsg + usage);
		return;
	}
	// Same offset rule as SADD. For "SREM s x y" the offset is 4 + 1 + 2 = 7, which leaves "x y"
	// for util.split.
	int len = cmd[0].length() + cmd[1].length() + 2;
	String[] cmd2 = util.split(str.substring(len));
	try {
		Long ret = Main.REDIS.srem(cmd[1], cmd2);
		util.consoleLogAndShow(title, arrow + ret);
	}catch(Exception e) {
		util.alertAndLog(title + " Error", e.getMessage());
	}
}
public void srmCommand(String str) {
	String title = "SRM";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
	int len = cmd.length;
	if(len == 3) {
		try {
			Long ret = Main.REDIS.srm(cmd[1], cmd[2]);
			util.consoleLogAndShow(title, arrow + ret);
		}catch(Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}else {
		util.alertAndLog(title, syntaxErrorMsg + usage);
	}	
}
public void smembersCommand(String str) {
	String title = "SMEMBERS";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
	// With one key the member count is shown before the set. With several keys the whole key list
	// goes to smembers2.
	if(cmd.length < 2) {
		util.alertAndLog(title, syntaxErrorMsg + usage);
		return;
	}else if(cmd.length == 2) {
		try {
			Set<String> ret = Main.REDIS.smembers(cmd[1]);
			util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
		}catch(Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}	
	}else {
		// Only the command word is stripped here, so every remaining token is a key. For "SMEMBERS
		// k1 k2" the offset is 8 + 1 = 9, which leaves "k1 k2".
		int len = cmd[0].length() + 1;
		String[] cmd2 = util.split(str.substring(len));
		try {
			Set<String> ret = Main.REDIS.smembers2(cmd2);
			util.consoleLogAndShow(title, arrow + ret.toString());
		}catch(Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}
}
public void slsCommand(String str) {
	String title = "SLS";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
	int len = cmd.length;
	// SLS takes two arguments plus an optional fourth sort token, so 3 or 4 tokens in total.
	if(len < 3 || len > 4) {
		util.alertAndLog(title, syntaxErrorMsg + usage);

		return;
	}else {
		try {
			Set<String> ret = null;
			if(len == 3) ret = Main.REDIS.sls(new String[] {cmd[1], cmd[2]});
			else if(len == 4) {
				String sort = cmd[3];
				// The sort word is matched case-insensitively but passed on exactly as typed.
				if(sort.equalsIgnoreCase("sort") || sort.equalsIgnoreCase("asc") || sort.equalsIgnoreCase("desc")) {
					ret = Main.REDIS.sls(new String[] {cmd[1], cmd[2], sort});
				}else {
					util.alertAndLog(title, "SORT 옵션은 sort, asc, desc 중에 하나를 사용하세요.");
					return;
				}
			}
			// A null or empty result returns before any columns are added to the shared result
			// table.
			if(ret == null) {
				util.alertAndLog(title, "결과가 null입니다.");
				return;
			}
			if(ret.size() == 0) {
				util.alertAndLog(title, "조회 건수가 0입니다.");
				return;
			}else {
				List<String> header = new ArrayList<>();
				header.add("no");
				header.add("value");
				// Column 0 is the centred row number and column 1 is the member value.
				for(int i = 0; i < header.size(); i++) {
					// The lambda needs an effectively final copy of the loop index. Each cell
					// reads that position from its row list.
					final int finalIdx = i;
					TableColumn<ObservableList<String>, String> col = new TableColumn<>(header.get(finalIdx).toString());
					col.setCellValueFactory(param-> new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx)));
					if(finalIdx == 0) {
						col.setStyle(noColStyle);
					}
					Result.resultTableView.getColumns().add(col);
				}
				Iterator<String> it = ret.iterator();
				int i = 1;
				while(it.hasNext()) {
					List<String> data = new ArrayList<>();
					// Row numbers start at 1 and are formatted with decFmt, the same format used
					// for the row count.
					data.add(util.decFmt.format(i++));
					data.add(it.next());
					Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
				}
				// The scroll is queued on the FX thread so that it runs after the items just
				// added.
				Platform.runLater(()->Result.resultTableView.scrollTo(0));
				util.resultTableViewShow();
				String msg = "Result rows: " + util.decFmt.format(ret.size());
				util.consoleLog(1, title, msg);
			}
		}catch(Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}
}
public void scardCommand(String str) {
	String title = "SCARD";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
	if(cmd.length < 2) {
		util.alertAndLog(title, syntaxErrorMsg + usage);
	}else {
		try {
			Long ret = Main.REDIS.scard(cmd[1]);
			util.consoleLogAndShow(title, arrow + ret);
		}catch(Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}
}
public void slenCommand(String str) {
	String title = "SLEN";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
	if(cmd.length<2) {
		util.alertAndLog(title, syntaxErrorMsg + usage);
	}else {
		try {
			Long ret = Main.REDIS.slen(cmd[1]);
			util.consoleLogAndShow(title, arrow + ret);
		}catch(Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}
}
}
