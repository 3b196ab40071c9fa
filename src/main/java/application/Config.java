/*
 * Reads and writes a settings file at Main.workDir plus Main.configFileName, with one
 * space-separated key and its values per line. loadConfig turns "server" lines into Server objects
 * appended to Main.svrList, and turns other known keys into static fields plus their raw text in
 * Main.configList. writeConfig rebuilds the whole file from the live window and pane sizes, the
 * saved servers and static settings, in the line shapes loadConfig parses. Both methods report an
 * I/O failure on Result.consoleField and return false instead of throwing.
 */
package application;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javafx.beans.property.ReadOnlyDoubleProperty;

public class Config {
	/**
	 * Each checkInt call below is read as returning Integer.MIN_VALUE when the text is not a
	 * usable number, so that value is the "unreadable" marker.
	 */
	Util util = new Util();
	/**
	 * Returns false on a read error or a badly shaped server line. Servers and settings taken from
	 * earlier lines stay applied, because nothing is rolled back.
	 */
	public boolean loadConfig() {
		String buf = null;
		String configFile = Main.workDir + Main.configFileName;
		File f = new File(configFile);
		// Counts the server lines accepted so far, and serves as the index of the newest svrList
		// entry in the log message.
		int cnt = 0;
		
		try(BufferedReader br = new BufferedReader(new FileReader(f))) {
			
			while ((buf = br.readLine()) != null) {
				
				// Splitting on a single space means doubled spaces yield empty tokens, so "server
				// a ..." gains a token and can land in the error branch.
				String[] svrConfig = buf.split(" ");
				// A blank line or a key with no value holds no setting.
				if(svrConfig.length < 2) continue;
				
				if(svrConfig[0].equalsIgnoreCase("server")) {
					Server server = null;
					// The layout is "server name ip port displayIP displayPort [id] pwd", matching
					// writeConfig: 6 tokens carry no credentials, 7 carry only a password, and 8
					// carry an id and then a password.
					switch(svrConfig.length){
						case 6:
							server = new Server(svrConfig[1],svrConfig[2]
									,svrConfig[3], null, null);
							break;
						case 7 :
							server = new Server(svrConfig[1],svrConfig[2]
									,svrConfig[3], null, svrConfig[6]);
							break;
						case 8 :
							server = new Server(svrConfig[1],svrConfig[2]
									,svrConfig[3], svrConfig[6], svrConfig[7]);
							break;
						// Any other token count stops the whole load, so the lines after this one
						// are never read.
						default:
							System.out.println("Config file loading Error: server 형식 맞지 않음 -> " + configFile);
							return false;
					}
					// Tokens 4 and 5 give the shown address, e.g. "host" and "22" become
					// "host:22".
					server.displayIP = svrConfig[4];
					server.displayPort = svrConfig[5];
					server.displayAddr = server.displayIP +":"+server.displayPort;
					
					Main.svrList.add(server);
					
					System.out.println("Config file loading -> " + Main.svrList.get(cnt).addr);
					
					cnt++;
				}
				
				
				// Reached for every line of two or more tokens, server lines included.
				System.out.println("Config file loading -> " + svrConfig[0] + " " + svrConfig[1]);
				
				// Keys are matched without regard to case, so "winX" as written by writeConfig
				// hits "winx", yet configList keeps the key as spelled in the file. Unknown keys,
				// "server" included, fall through untouched.
				switch(svrConfig[0].toLowerCase()) {
				case "monitor" :
					// Any value other than "yes" in any case, such as "no" or "1", turns
					// monitoring off.
					if(svrConfig[1].equalsIgnoreCase("yes")) {
						Main.configList.put(svrConfig[0],svrConfig[1]);
						Main.monitor_boolean = true;
					} else {
						Main.configList.put(svrConfig[0],svrConfig[1]);
						Main.monitor_boolean = false;
					}
					break;
				case "monitor-interval" :
					// An unreadable interval is stored as -1 both in configList and in
					// Main.monitorInterval.
					int interval = util.checkInt(svrConfig[1]);
					if(interval != Integer.MIN_VALUE) {
						Main.configList.put(svrConfig[0],svrConfig[1]);
						Main.monitorInterval = interval;
					} else {
						Main.configList.put(svrConfig[0], "-1");
						Main.monitorInterval = -1;
					}
					break;
				case "file":
					// writeConfig writes "file path position", so the path runs to the last space and
					// may hold spaces itself.
					if(svrConfig.length > 3)
						svrConfig = new String[] {svrConfig[0], buf.substring(svrConfig[0].length() + 1, buf.lastIndexOf(' ')), svrConfig[svrConfig.length - 1]};
					// For "file C:/my cmds.txt 2" the four tokens are rejoined into the path
					// "C:/my cmds.txt" and the position "2". A spaced path with no position loses
					// its tail this way: "file a b" gives the path "a" and the position "b".
					Main.configList.put(svrConfig[0],svrConfig[1]);	// 파일명
					
					// A two-token line leaves cmdFieldPosition as it was, and a position that is
					// not a number sets it to 0.
					if(svrConfig.length == 3) {
						try {
							Main.cmdFieldPosition = Integer.parseInt(svrConfig[2]);
						} catch (NumberFormatException e) {
							Main.cmdFieldPosition = 0;
						}
					}
				
					System.out.println(svrConfig[0] + " " + svrConfig[1]);
					break;
				// For winx, winy, tree-width, cmd-height, the window sizes and the font sizes, a
				// bad value records "-1" in configList but keeps the previous Main field. The two
				// limit keys also set their field to -1.
				case "winx" :
					int x = util.checkInt(svrConfig[1]);
				
					if(x != Integer.MIN_VALUE) {
						Main.configList.put(svrConfig[0],svrConfig[1]);
						Main.winX = x;
					} else {
						Main.configList.put(svrConfig[0], "-1");
					}
					break;
				case "winy" :
					int y = util.checkInt(svrConfig[1]);
					if(y != Integer.MIN_VALUE) {
						Main.configList.put(svrConfig[0],svrConfig[1]);
						Main.winY = y;
					} else {
						Main.configList.put(svrConfig[0], "-1");
					}
					break;
				case "tree-width" :
					int tree = util.checkInt(svrConfig[1]);
					if(tree != Integer.MIN_VALUE) {
						Main.configList.put(svrConfig[0],svrConfig[1]);
						Main.treeWidth = tree;
					} else {
						Main.configList.put(svrConfig[0], "-1");
					}
					break;
				case "tree-more-limit" :
					int treeMoreLimit = util.checkInt(svrConfig[1]);
					if(treeMoreLimit != Integer.MIN_VALUE) {
						Main.configList.put(svrConfig[0],svrConfig[1]);
						Main.treeMoreLimit = treeMoreLimit;
					} else {
						Main.configList.put(svrConfig[0], "-1");
						Main.treeMoreLimit = -1;
					}
					break;
				case "result-more-limit" :
					int resultMoreLimit = util.checkInt(svrConfig[1]);
					if(resultMoreLimit != Integer.MIN_VALUE) {
						Main.configList.put(svrConfig[0],svrConfig[1]);
						Main.resultMoreLimit = resultMoreLimit;
					} else {
						Main.configList.put(svrConfig[0], "-1");
						Main.resultMoreLimit = -1;
					}
					break;
				case "cmd-height" :
					int cmdHeight = util.checkInt(svrConfig[1]);
					if(cmdHeight != Integer.MIN_VALUE) {
						Main.configList.put(svrConfig[0],svrConfig[1]);
						Main.cmdHeight = cmdHeight;
					} else {
						Main.configList.put(svrConfig[0], "-1");
					}
					break;
				case "window-width" :
					int widthWindow = util.checkInt(svrConfig[1]);
					if(widthWindow != Integer.MIN_VALUE) {
						Main.configList.put(svrConfig[0],svrConfig[1]);
						Main.sceneWidth = widthWindow;
					} else {
						Main.configList.put(svrConfig[0], "-1");
					}
					
					break;
				case "window-height" :
					int heightWindow = util.checkInt(svrConfig[1]);
					if(heightWindow != Integer.MIN_VALUE) {
						Main.configList.put(svrConfig[0],svrConfig[1]);
						Main.sceneHeight = heightWindow;
					} else {
						Main.configList.put(svrConfig[0], "-1");
					}
					
					break;
				case "cmd-font-size" :
					int cmdSIZE = util.checkInt(svrConfig[1]);
					if(cmdSIZE != Integer.MIN_VALUE) {
						Main.configList.put(svrConfig[0],svrConfig[1]);
						Main.cmdFontSize = cmdSIZE;
					} else {
						Main.configList.put(svrConfig[0], "-1");
					}
					
					break;
				case "console-font-size" :
					int consoleSIZE = util.checkInt(svrConfig[1]);
					if(consoleSIZE != Integer.MIN_VALUE) {
						Main.configList.put(svrConfig[0],svrConfig[1]);
						Main.consoleFontSize = consoleSIZE;
					} else {
						Main.configList.put(svrConfig[0], "-1");
					}
					
					break;
				case "chart-direction" :
					int chart_direction = util.checkInt(svrConfig[1]);
					if(chart_direction != Integer.MIN_VALUE) {
						Main.configList.put(svrConfig[0],svrConfig[1]);
						Main.chartDirection = chart_direction;
					} else {
						// An unreadable chart-direction or chart-type falls back to the first choice
						// (horizontal, CPU) rather than -1.
						Main.configList.put(svrConfig[0], Integer.toString(Main.CHART_DIRECTION_HORI));
						Main.chartDirection = Main.CHART_DIRECTION_HORI;
					}
					System.out.println(svrConfig[0] + " " + Main.chartDirection);
					break;
				case "chart-type" :
					int chart_type = util.checkInt(svrConfig[1]);
					if(chart_type != Integer.MIN_VALUE) {
						Main.configList.put(svrConfig[0],svrConfig[1]);
						Main.chartType = chart_type;
					} else {
						Main.configList.put(svrConfig[0], Integer.toString(Main.CHART_TYPE_CPU));
						Main.chartType = Main.CHART_TYPE_CPU;
					}
					System.out.println(svrConfig[0] + " " + Main.chartType);
					break;
				}
			}
		} catch (IOException e) {
			// Frame 1 of the stack trace is the running method, so this names Config.loadConfig in
			// the message.
			String clsName = Thread.currentThread().getStackTrace()[1].getClassName();
			String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
			Result.consoleField.appendText("Exception "+clsName+"."+methodName+" "
						+ configFile  +" "+ e.getMessage()+"\n");  
			return false;
		} 
		
		return true;
	}
	
	/**
	 * Overwrites the file completely. It reads Main.mainStage, explorerPane and cmdPane, so those
	 * must already exist. Sizes are cast to int, which truncates, e.g. a width of 800.7 is written
	 * as 800.
	 */
	public boolean writeConfig() {
		String buf = null;
		ReadOnlyDoubleProperty w = Main.mainStage.widthProperty();
		ReadOnlyDoubleProperty h = Main.mainStage.heightProperty();
		
		int x = (int)Main.mainStage.getX();
		int y = (int)Main.mainStage.getY();
		int tree_width = (int)Main.explorerPane.getWidth();
		int cmd_height = (int)Main.cmdPane.getHeight();
		
		String configFile = Main.workDir + Main.configFileName;
		File f = new File(configFile);
		
		try(BufferedWriter bw = new BufferedWriter(new FileWriter(f))) {
			// The file can hold server passwords, so only its owner may read it.
			f.setReadable(false, false);
			// Clearing read access for everyone first and then granting it to the owner alone
			// leaves only the owner able to read. The boolean results are ignored, so a file
			// system without such permissions goes on silently.
			f.setReadable(true, true);
			
			for(int i=0; i < Main.svrList.size(); i++) {
				Server svr = Main.svrList.get(i);
				// Only servers whose connBoolean is true are saved, so the others are gone after
				// the next load.
				if(svr.connBoolean) {
					// A null pwd writes 6 tokens even when id is set, so such an id is not kept. A
					// null id with a password writes 7 tokens, and both set writes 8.
					if(svr.pwd == null) {
						buf = "server " + svr.name +" "+ svr.ip +" "+ svr.port+" "
								+svr.displayIP + " " +svr.displayPort + "\n"; 
					} else if(svr.id == null) {
						buf = "server " + svr.name +" "+ svr.ip +" "+ svr.port+" "
								+svr.displayIP + " " +svr.displayPort + " " + svr.pwd + "\n"; 
					} else {
						buf = "server " + svr.name +" "+ svr.ip +" "+ svr.port+" " + 
								svr.displayIP + " " +svr.displayPort +" "+svr.id +" "+ svr.pwd + "\n"; 
					}
					
					bw.write(buf);
				}
			}
			
			String monitor = "no";
			if(Main.monitor_boolean) monitor = "yes";
				
			buf = "monitor " + monitor + "\n";
			bw.write(buf);
			
			buf = "window-width " + Integer.toString((int)w.get()) + "\n";
			bw.write(buf);
			
			buf = "window-height " + Integer.toString((int)h.get()) + "\n";
			bw.write(buf);
			
			buf = "winX " + Integer.toString(x) + "\n"; 
			bw.write(buf);
			
			buf = "winY " + Integer.toString(y) + "\n";
			bw.write(buf);
			
			buf = "tree-width " + Integer.toString(tree_width) + "\n"; 
			bw.write(buf);
			
			buf = "cmd-height " + Integer.toString(cmd_height) + "\n"; 
			bw.write(buf);
			
			buf = "cmd-font-size " + Integer.toString(Main.cmdFontSize) + "\n"; 
			bw.write(buf);
			
			buf = "console-font-size " + Integer.toString(Main.consoleFontSize) + "\n"; 
			bw.write(buf);
			
			// These three values come from Explorer.treeMoreLimit, Result.resultMoreLimit and
			// Monitor.monitorInterval, while loadConfig stores into the Main fields of the same
			// names.
			buf = "tree-more-limit " + Integer.toString(Explorer.treeMoreLimit) + "\n"; 
			bw.write(buf);
			
			buf = "result-more-limit " + Integer.toString(Result.resultMoreLimit) + "\n"; 
			bw.write(buf);
			
			buf = "monitor-interval " + Integer.toString(Monitor.monitorInterval) + "\n"; 
			bw.write(buf);
			
			buf = "chart-direction " + Integer.toString(Main.chartDirection) + "\n"; 
			bw.write(buf);
			
			buf = "chart-type " + Integer.toString(Main.chartType) + "\n"; 
			bw.write(buf);
			
			// Returning inside the try still flushes and closes the writer, so every earlier line
			// is saved and the result is true with no file line.
			if(Main.commandFilePath == null || Main.commandFilePath.length() == 0) 
				return true;
			
			// Written last and without a newline, and loadConfig's rejoin of everything up to the
			// last space lets the path contain spaces.
			buf = "file " + Main.commandFilePath + " " + Main.cmdFieldPosition;
			bw.write(buf);
			
		} catch (IOException e) {
			// Frame 1 here names Config.writeConfig. A failure part way through can leave a partly
			// written file, because FileWriter has already truncated it.
			String clsName = Thread.currentThread().getStackTrace()[1].getClassName();
			String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
			Result.consoleField.appendText("Exception "+clsName+"."+methodName+" "
						+ configFile  +" "+ e.getMessage()+"\n");  
			return false;
		} 
		
		return true;
	}
}
