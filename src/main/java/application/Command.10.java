package application;
import io.lettuce.core.KeyValue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;

public class Command {
	String noColStyle = "-fx-alignment: CENTER;";
	private Util util = new Util();
	private HashMap<String, String> cmdMap = new HashMap<>();
	
	private String syntaxErrorMsg = "Syntax Error(구문 오류)\n아래와 같이 입력하십시오.\n"; 
	private String arrow = " -> ";

	public void hmsetCommand(String str) {
		String title = "HMSET";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		int len = cmd.length;
		// Needs the command, the key and at least one field/value pair: "HMSET h1 f1 v1" has
		// length 4. Any odd length means a field is missing its value.
		if(len < 4 || len % 2 != 0) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		HashMap<String, String> data = new HashMap<>();
		// The loop body advances i a second time, so each pass consumes one field and its value.
		// The even-length check above guarantees cmd[i+1] exists; a repeated field keeps only its
		// last value.
		for(int i = 2; i < len; i++) {
			data.put(cmd[i], cmd[++i]);
		}
		
		try {
			Long ret = Main.REDIS.hset(cmd[1], data);
			util.consoleLogAndShow(title, "입력 field(value) 건수: " + util.decFmt.format(ret));
		}catch(Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
		}
	}
	
	public void hmgetCommand(String str) {
		String title = "HMGET";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		if(cmd.length < 3){
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		// Skips the command word and the key plus the two single spaces after them, e.g. "HMGET h1
		// f1 f2" gives 5+2+2 = 9 and leaves "f1 f2". This only lines up when the input has exactly
		// one space between tokens.
		int len = cmd[0].length() + cmd[1].length() + 2;
		String[] cmd2 = util.split(str.substring(len));
		try {
			List<KeyValue<String, String>> ret = Main.REDIS.hmget(cmd[1], cmd2);
			util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
		}catch(Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
		}
	}
	
	public void hkeysCommand(String str) {
		String title = "HKEYS";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		if(cmd.length < 2){
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		// With a single key the single-key overload is used. With more, all keys go to the array
		// overload.
		if(cmd.length == 2) {
			try {
				List<String> ret = Main.REDIS.hkeys(cmd[1]);
				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			}catch(Exception e) {
				util.alertAndLog(title+" Error", e.getMessage());
			}
		} else {
			// Drops only the command word, e.g. "HKEYS h1 h2" gives 5+1 = 6 and leaves "h1 h2".
			// Every remaining token is passed on as a key.
			int len = cmd[0].length() + 1;
			String[] cmd2 = util.split(str.substring(len));
			try {
				List<String> ret = Main.REDIS.hkeys(cmd2);
				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			}catch(Exception e) {
				util.alertAndLog(title+" Error", e.getMessage());
			}
		}
	}
	
	public void hvalsCommand(String str) {
		String title = "HVALS";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		if(cmd.length < 2){
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		if(cmd.length == 2) {
			try {
				List<String> ret = Main.REDIS.hvals(cmd[1]);
				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			}catch(Exception e) {
				util.alertAndLog(title+" Error", e.getMessage());
			}
		} else {
			// Same offset rule as in HKEYS: only the command word and one space are cut off before
			// the remaining tokens are split into keys.
			int len = cmd[0].length() + 1;
			String[] cmd2 = util.split(str.substring(len));
			try {
				List<String> ret = Main.REDIS.hvals(cmd2);
				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			}catch(Exception e) {
				util.alertAndLog(title+" Error", e.getMessage());
			}
		}
	}
	
	public void hgetallCommand(String str) {
		String title = "HGETALL";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		int len = cmd.length;
		if(len != 2){
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
			HashMap<String, String> ret = new HashMap<>();
			// The cast assumes the returned Map is a HashMap. Any other Map type throws
			// ClassCastException, which the catch below reports as an error alert.
			ret = (HashMap<String, String>) Main.REDIS.hgetall(cmd[1]);
			if(ret == null) {
				util.alertAndLog(title, "결과가 null입니다.");
				return;
			} 
			if(ret.size() == 0) {
				util.alertAndLog(title, "조회 건수가 0입니다.");
				return;
			}
			
			List<String> header = new ArrayList<>();
			header.add("no");
			header.add("field");
			header.add("value");
			
			// finalIdx is an effectively-final copy of i so the lambda can capture it. Each column
			// then reads the cell at that index of the row list: 0 is no, 1 is field, 2 is value.
			for(int i = 0; i < header.size(); i++) {
				int finalIdx = i;
				@SuppressWarnings("unchecked")
				TableColumn<ObservableList<String>, String> col = new TableColumn(header.get(finalIdx).toString());	
				col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx)));
				if(finalIdx == 0) col.setStyle(noColStyle);
				Result.resultTableView.getColumns().add(col);
			}
			
			// HashMap iteration order is unspecified, so row numbers follow that order rather than
			// the server's field order.
			Iterator<String> it = ret.keySet().iterator();
			int i = 1;
			while(it.hasNext()) {
				String field =  it.next(); 
				String value = ret.get(field);
				List<String> data = new ArrayList<>();
				data.add(util.decFmt.format(i++));
				data.add(field);
				data.add(value);
				Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
			}
			
			// Deferred to the FX thread so the scroll runs after the rows just added have been
			// laid out.
			Platform.runLater(() -> Result.resultTableView.scrollTo(0));
			
			util.resultTableViewShow();
			
			String msg = "Result rows: " + ret.size();
			util.consoleLog(1, title, msg);
		} catch(Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
			return;
		}
	}
	
	public void hlsCommand(String str) {
		String title = "HLS";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		int len = cmd.length;
		// Accepted forms are "HLS key pattern" (length 3) and "HLS key pattern sort|asc|desc"
		// (length 4).
		if(len < 3 || len > 4){
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		
		try {
			List<KeyValue<String, String>> ret = new ArrayList<>();
			if(len == 3) { //hls h1 f1
				ret = Main.REDIS.hls(cmd[1], new String[]{cmd[2]});
			} else if(len == 4) {
				String sort = cmd[3];
				if(!sort.equalsIgnoreCase("sort") && !sort.equalsIgnoreCase("asc") && !sort.equalsIgnoreCase("desc")) {
					util.alertAndLog(title, "SORT 옵션은 sort, asc, desc 중에 하나를 사용하세요.");
					return;
				}
				// The option word is passed in its original casing, because the check above
				// ignores case.
				ret = Main.REDIS.hls(cmd[1], new String[]{cmd[2], sort});
			}
			
			if(ret == null) {
				util.alertAndLog(title, "결과가 null입니다.");
				return;
			} 
			
			if(ret.size() == 0) {
				util.alertAndLog(title, "조회 건수가 0입니다.");
				return;
			}
			
			List<String> header = new ArrayList<>();
			header.add("no");
			header.add("field");
			header.add("value");
			
			for(int i = 0; i < header.size(); i++) {
				int finalIdx = i;
				@SuppressWarnings("unchecked")
				TableColumn<ObservableList<String>, String> col = new TableColumn(header.get(finalIdx).toString());	
				col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx)));
				if(finalIdx == 0) col.setStyle(noColStyle);
				Result.resultTableView.getColumns().add(col);
			}
			
			for(int i = 0; i < ret.size(); i++) {
				List<String> data = new ArrayList<>();
				// Row numbers start at 1 and keep the list order returned by hls.
				data.add(util.decFmt.format(i+1));
				data.add(ret.get(i).getKey());
				data.add(ret.get(i).getValue());
				Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
			}
			
			Platform.runLater(() -> Result.resultTableView.scrollTo(0));
			
			util.resultTableViewShow();
			
			String msg = "Result rows: " + ret.size();
			util.consoleLog(1, title, msg);
		} catch(Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
			return;
		}
	}
	
	public void hstrlenCommand(String str) {
		String title = "HSTRLEN";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd= util.split(str);
		if(cmd.length != 3){
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		
		try {
			Long ret = Main.REDIS.hstrlen(cmd[1], cmd[2]);
			util.consoleLogAndShow(title, arrow + ret);
		}catch(Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
		}
	}
	
	public void hincrbyCommand(String str) {
		String title = "HINCRBY";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd= util.split(str);
		if(cmd.length != 4) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		
		// checkLong signals a parse failure with Long.MIN_VALUE. That means a real increment equal
		// to Long.MIN_VALUE is rejected as non-numeric.
		long increment = util.checkLong(cmd[3]);
		if(increment == Long.MIN_VALUE) {
			util.alertAndLog(title, "incrment는 숫자를 입력하세요. -> " + cmd[3]);
			return;
		}
		
		try {
			Long ret = Main.REDIS.hincrby(cmd[1], cmd[2], increment);
			util.consoleLogAndShow(title, arrow + ret);
		}catch(Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
		}
	}
	
	public void hincrbyfloatCommand(String str) {
		String title = "HINCRBYFLOAT";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd= util.split(str);
		if(cmd.length != 4) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		
		double increment = util.checkDouble(cmd[3]);
		// checkDouble signals a parse failure with Double.MIN_VALUE, the smallest positive double,
		// not the most negative one. An increment of exactly that value is therefore rejected.
		if(increment == Double.MIN_VALUE) {
			util.alertAndLog(title, "increment는 숫자(double)를 입력하세요. -> " + cmd[3]);
			return;
		}
		
		try {
			Double ret = Main.REDIS.hincrbyfloat(cmd[1], cmd[2], increment);
			util.consoleLogAndShow(title, arrow + ret);
		}catch(Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
		}
	}
	
	public void hexistsCommand(String str) {
		String title = "HEXISTS";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd= util.split(str);
		if(cmd.length != 3){
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		
		try {
			Boolean ret = Main.REDIS.hexists(cmd[1], cmd[2]);
			util.consoleLogAndShow(title, arrow + ret);
		}catch(Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
		}
	}
	
	public void hsetnxCommand(String str) {
		String title = "HSETNX";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd= util.split(str);
		if(cmd.length != 4){
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		
		try {
			Boolean ret = Main.REDIS.hsetnx(cmd[1], cmd[2], cmd[3]);
			util.consoleLogAndShow(title, arrow + ret);
		}catch(Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
		}
	}
	
	public void hrandfieldCommand(String str) {
		String title = "HRANDFIELD";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd= util.split(str);
		int len = cmd.length;
		if(len < 2 || len > 4){
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		// withScores tracks the WITHVALUES flag. count 0 means no count was given.
		boolean withScores = false;
		long count = 0;
		if(len == 2) {
		} else if(len == 3) {
			if(cmd[2].equalsIgnoreCase("withvalues")) {
				withScores = true;
			} else {
				// A third token that is not "withvalues" is read as the count. checkCount returns
				// a negative number when the value is invalid, in which case it stops here.
				count = checkCount(title, cmd[2]);
				if(count < 0) return;
			}
		} else { //len == 4
			count = checkCount(title, cmd[2]);
			if(count < 0) return;
			
			if(cmd[3].equalsIgnoreCase("withvalues")) {
				withScores = true;
			} else {
				util.alertAndLog(title, syntaxErrorMsg + usage);
				return;
			}
		}
		
		try {
			// Four combinations map to the four hrandfield overloads. A count of exactly 0 is
			// treated the same as no count.
			if(count == 0 && !withScores) { //hrandfield key
				String ret = Main.REDIS.hrandfield(cmd[1]);
				util.consoleLogAndShow(title, arrow + ret);
			} else if(count > 0 && !withScores) { //hrandfield key count
				List<String> ret = Main.REDIS.hrandfield(cmd[1], count);
				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			} else if(count == 0 && withScores){ //hrandfield key withvalues
				KeyValue<String, String> ret = Main.REDIS.hrandfieldWithvalues(cmd[1]);
				util.consoleLogAndShow(title, arrow + ret.toString());
			}	else if(count > 0 && withScores){ //hrandfield key count withvalues
				List<KeyValue<String, String>> ret = Main.REDIS.hrandfieldWithvalues(cmd[1], count);
				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			} else {
				util.alertAndLog(title, syntaxErrorMsg + usage);
			}
		} catch (Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
		}
	}
	
	public void existsCommand(String str) {
		String title = "EXISTS";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd= util.split(str);
		if(cmd.length < 2){
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		// Offset is the command word plus one space, so all following tokens become keys.
		int len = cmd[0].length() + 1;
		// Unlike DEL, this uses String.split(" ") rather than util.split. Consecutive spaces
		// therefore yield empty-string entries in cmd2.
		String[] cmd2 = str.substring(len).split(" ");
		try {
			Long ret = Main.REDIS.exists(cmd2);
			util.consoleLogAndShow(title, arrow + ret);
		}catch(Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
		}
	}
	
	public void delCommand(String str) {
		String title = "DEL";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd= util.split(str);
		if(cmd.length < 2){
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		int len = cmd[0].length() + 1;
		// DEL uses util.split for its keys, whereas EXISTS, RM and UNLINK split on a single space.
		String[] cmd2 = util.split(str.substring(len));
		try {
			Long ret = Main.REDIS.del(cmd2);
			util.consoleLogAndShow(title, "삭제한 키 개수: " + util.decFmt.format(ret));
		}catch(Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
		}
	}
	
	public void rmCommand(String str) {
		String title = "RM";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd= util.split(str);
		if(cmd.length < 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		int len = cmd[0].length() + 1;
		// Keys are split on single spaces, so two adjacent spaces produce an empty-string key.
		String[] cmd2 = str.substring(len).split(" ");
		try {
			Long ret = Main.REDIS.rm(cmd2);
			util.consoleLogAndShow(title, "삭제한 키 개수: " + util.decFmt.format(ret));
		} catch (Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
		}
	}
	
	public void unlinkCommand(String str) {
		String title = "UNLINK";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd= util.split(str);
		if(cmd.length < 2){
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		int len = cmd[0].length() + 1;
		// Same single-space split as RM. The reported value is the count the unlink call returns.
		String[] cmd2 = str.substring(len).split(" ");
		try {
			Long ret = Main.REDIS.unlink(cmd2);
			util.consoleLogAndShow(title, arrow + ret);
		}catch(Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
		}
	}
}
