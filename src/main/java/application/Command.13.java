package application;
import io.lettuce.core.FlushMode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public class Command {
	
	private TextArea cmdField = new TextArea();
	
	private Label savefileLabel = new Label("");
	private Label filepathLabel = new Label("filepath");
	
	private File file = null;
	
	private Util util = new Util();
	
	private String fxfont1 = "-fx-font: ";			// font-size
	private String fxfont2 = "px Verdana;";			// font-type 
	
	private HashMap<String, String> cmdMap = new HashMap<String, String>();
	
	private String syntaxErrorMsg = "Syntax Error(구문 오류)\n아래와 같이 입력하십시오.\n";
	private String arrow = " -> ";
	private String newline = "\n";
		
	/**
	 * Runs FLUSHDB on the current connection: one word flushes with the server default, a second
	 * word must be SYNC or ASYNC (any case), and anything else only shows the usage text.
	 */
	public void flushdbExec (String str) {
		String title = "FLUSHDB";
		// cmdMap is looked up by the exact title; a missing entry yields "ex) null" in the usage
		// text.
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		
		// FLUSHDB
		if (cmd.length == 1) {
			try {
				String ret = Main.REDIS.flushdb();
				
				// Server errors are caught per call and shown as an alert, so a failed flush never
				// leaves this method by exception.
				util.consoleLogAndShow(title, arrow + ret);		// Console: Log and Show
				
			} catch (Exception e) {				
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}
		// FLUSHDB SYNC | ASYNC
		else if (cmd.length == 2) {
			if (cmd[1].equalsIgnoreCase("SYNC")) {
				try {
					String ret = Main.REDIS.flushdb(FlushMode.SYNC);
					
					util.consoleLogAndShow(title, arrow + ret);		// Console: Log and Show
					
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}				
			}
			else if (cmd[1].equalsIgnoreCase("ASYNC")) {
				try {
					String ret = Main.REDIS.flushdb(FlushMode.ASYNC);
					
					util.consoleLogAndShow(title, arrow + ret);		// Console: Log and Show
					
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}				
			}
			else {
				util.alertAndLog(title, syntaxErrorMsg + usage);
			}
		}
		else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
		}

	}
	
	public void flushallCommand (String str) {
		String title = "FLUSHALL";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		
		// FLUSHALL
		if (cmd.length <= 2) {
			// Both "FLUSHALL" and "FLUSHALL SYNC|ASYNC" pass through a confirmation dialog first;
			// the flush itself runs in flushallExec, which re-checks the argument count.
			flushdbDialog(2, str);
		}
		else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
		}
	}
	
	/**
	 * Same argument rules as flushdbExec, but empties every database on the server instead of the
	 * selected one.
	 */
	public void flushallExec (String str) {
		String title = "FLUSHALL";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		
		// FLUSHALL
		if (cmd.length == 1) {
			try {
				String ret = Main.REDIS.flushall();
				
				util.consoleLogAndShow(title, arrow + ret);		// Console: Log and Show
				
			} catch (Exception e) {				
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}
		// FLUSHALL SYNC | ASYNC
		else if (cmd.length == 2) {
			if (cmd[1].equalsIgnoreCase("SYNC")) {
				try {
					String ret = Main.REDIS.flushall(FlushMode.SYNC);
					
					util.consoleLogAndShow(title, arrow + ret);		// Console: Log and Show
					
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}				
			}
			else if (cmd[1].equalsIgnoreCase("ASYNC")) {
				try {
					String ret = Main.REDIS.flushall(FlushMode.ASYNC);
					
					util.consoleLogAndShow(title, arrow + ret);		// Console: Log and Show
					
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}				
			}
			else {
				util.alertAndLog(title, syntaxErrorMsg + usage);
			}
		}
		else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
		}

	}
	
	public void roleCommand (String str) {
		String title = "ROLE";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		
		// ROLE
		if (cmd.length == 1) {
			try {
				List<Object> ret = Main.REDIS.role();
				
				util.consoleLogAndShow(title, arrow + ret.toString());		// Console: Log and Show
				
			} catch (Exception e) {				
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}
		else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
		}

	}
	
	public void infoCommand (String str) {
		String title = "INFO";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		
		// INFO accepts at most one section name, which is passed through to the server unchecked.
		if (cmd.length > 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		else {
			if (cmd.length == 1) {
				try {
					String ret = Main.REDIS.info();
					
					util.consoleLogAndShow(title, newline + ret);		// Console: Log and Show
					
				} catch (Exception e) {				
					util.alertAndLog(title + " Error", e.getMessage());
				}
			}
			else if (cmd.length == 2) {
				try {
					String ret = Main.REDIS.info(cmd[1]);
					
					util.consoleLogAndShow(title, newline + ret);		// Console: Log and Show
					
				} catch (Exception e) {				
					util.alertAndLog(title + " Error", e.getMessage());
				}
			}
			else {
				util.alertAndLog(title, syntaxErrorMsg + usage);
			}
		}

	}
	
	public void memoryCommand (String str) {
		String title = "MEMORY";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		
		// MEMORY USAGE key 
		if (cmd.length != 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		else {
			try {
				// ret can be null when the key does not exist, which is then shown as "null".
				Long ret = Main.REDIS.memoryUsage(cmd[2]);
				util.consoleLogAndShow(title, arrow + ret);		// Console: Log and Show								
			} catch (Exception e) {				
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}	// if (cmd.length)
	}

	public void clientCommand (String str) {
		
		final String [] cmd = util.split(str);
		
		// A one-word "CLIENT" makes cmd[1] throw ArrayIndexOutOfBoundsException here, and an
		// unknown subcommand falls through the switch with no message.
		switch(cmd[1].toUpperCase()) {
		case "ID":
			clientIdCommand(str);
			break;
		case "GETREDIR":
			clientGetredirCommand(str);
			break;
		case "GETNAME":
			clientGetnameCommand(str);
			break;
		case "SETNAME":
			clientSetnameCommand(str);
			break;
		case "LIST":
			clientListCommand(str);
			break;
		case "KILL":
			clientKillCommand(str);
			break;
		}

	} // clientCommand
	
	public void clientIdCommand (String str) {
		String title = "CLIENT ID";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		
		// CLIENT ID 
		if (cmd.length != 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		else {
			try {
				Long ret = Main.REDIS.clientId();
				util.consoleLogAndShow(title, arrow + ret);		// Console: Log and Show								
			} catch (Exception e) {				
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}	// if (cmd.length)
	}
	
	public void clientGetredirCommand (String str) {
		String title = "CLIENT GETREDIR";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		
		// CLIENT GETREDIR 
		if (cmd.length != 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		else {
			try {
				Long ret = Main.REDIS.clientGetredir();
				util.consoleLogAndShow(title, arrow + ret);		// Console: Log and Show								
			} catch (Exception e) {				
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}	// if (cmd.length)
	}
	
	public void clientGetnameCommand (String str) {
		String title = "CLIENT GETNAME";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		
		// CLIENT GETNAME 
		if (cmd.length != 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		else {
			try {
				String ret = Main.REDIS.clientGetname();
				util.consoleLogAndShow(title, arrow + ret);		// Console: Log and Show								
			} catch (Exception e) {				
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}	// if (cmd.length)
	}
	
	public void clientSetnameCommand (String str) {
		String title = "CLIENT SETNAME";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		
		// CLIENT SETNAME name
		if (cmd.length != 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		else {
			try {
				String ret = Main.REDIS.clientSetname(cmd[2]);
				util.consoleLogAndShow(title, arrow + ret);		// Console: Log and Show								
			} catch (Exception e) {				
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}	// if (cmd.length)
	}
	
	public void clientListCommand (String str) {
		String title = "CLIENT LIST";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		
		// CLIENT LIST 
		if (cmd.length != 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		else {
			try {
				String ret = Main.REDIS.clientList();
				util.consoleLogAndShow(title, newline + ret);		// Console: Log and Show								
			} catch (Exception e) {				
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}	// if (cmd.length)
	}
	
	public void clientKillCommand (String str) {
		String title = "CLIENT KILL";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		
		// CLIENT KILL ip:port 
		if (cmd.length != 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		else {
			try {
				String ret = Main.REDIS.clientKill(cmd[2]);
				util.consoleLogAndShow(title, arrow + ret);		// Console: Log and Show								
			} catch (Exception e) {				
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}	// if (cmd.length)
	}

	public void timeCommand (String str) {
		String title = "TIME";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		
		// TIME 
		if (cmd.length != 1) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		else {
			try {
				List<String> ret = Main.REDIS.time();
				// Lettuce returns TIME as two strings, Unix seconds and microseconds, so the size
				// shown is normally 2.
				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());		// Console: Log and Show								
			} catch (Exception e) {				
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}	// if (cmd.length)
	}	
		
	//////////////////////////////////////////
	//
	// File save/open & fonts
	//
	//////////////////////////////////////////
	private void newFile () {
		// Dropping the file reference makes the next save open a Save dialog instead of
		// overwriting the previous file.
		cmdField.clear();		
		file = null;
		filepathLabel.setText("New");
	}
	
	private void openFile() {
		
		String title = "Open file";
		
		// The editor is cleared before the dialog opens, so cancelling it still leaves an empty
		// editor.
		cmdField.clear();
		
		FileChooser fileChooser = new FileChooser();
		
		// Set extension filter
		fileChooser.setInitialDirectory(new File(Main.workDir));	// default dir
		fileChooser.getExtensionFilters().addAll(
			new ExtensionFilter("EXT", "*.txt"),
			new ExtensionFilter("SQL", "*.sql"),	
			new ExtensionFilter("ALL", "*.*"));

		// Show open file dialog
		file = fileChooser.showOpenDialog(Main.mainStage);
		// A cancelled dialog sets file to null, so the next save will prompt for a path.
		if (file == null) {
			return;
		}
				
		// remember the dir
		int pathLen = file.getPath().length();
		int fileLen = file.getName().length();
		// Keeps the parent path with its trailing separator, e.g. "/home/u/a.txt" (13) minus
		// "a.txt" (5) gives "/home/u/" (8), so the next chooser opens in the same folder.
		Main.workDir = file.getPath().substring(0, pathLen - fileLen);

		try 
		(BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings; each line is re-terminated with "\n" whatever the
				// file used.
				cmdField.appendText(line + newline);
			}
			// if successful 
			filepathLabel.setText(file.getPath());

		} catch (IOException e) {
			// Index 1 of the stack trace is the frame of this method, so the message names Command
			// and the current method rather than getStackTrace itself.
			String className = Thread.currentThread().getStackTrace()[1].getClassName();
			String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

			String msg = "Exception " + 
					className + "." + 
					methodName + " " + 
					e.getMessage();

			util.alertAndLog(title, msg);
		}

	} // End of openFile()
	
	// file open name 
	public void openFile(String filename) {
		
		String title = "Open file";
		util.consoleLog(1, title, filename);
				
		// Null and empty names return quietly, and a read failure is only logged, unlike the
		// dialog version which shows an alert.
		if (filename == null) {
			return;
		}
		
		if (filename.length() == 0) {
			return;
		}
	
		file = new File(filename);

		try 
		(BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null) {
				cmdField.appendText(line + newline);
			}
			// Restores the caret to the position kept in Main after the text is loaded.
			cmdField.positionCaret(Main.cmdFieldPosotion);
			// if successful 
			filepathLabel.setText(filename);
		} catch (IOException e) {
			String className = Thread.currentThread().getStackTrace()[1].getClassName();
			String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

			String msg = "Exception " + 
					className + "." + 
					methodName + " " + 
					filename + " " +
					e.getMessage();

			util.consoleLog(1, title, msg);
		}

	} // End of openFile(filename)
	
	// save file
	public void saveFile() {
		
		String title = "Save file";
		
		// Text that is empty or only whitespace is never written, and no dialog is shown.
		if (cmdField.getText().trim().length() == 0) {
			return;
		}

		// The chooser is shown only when no file is bound yet; otherwise the current file is
		// overwritten.
		if (file == null) {
			FileChooser fileChooser = new FileChooser();
			// default dir
			fileChooser.setInitialDirectory(new File(Main.workDir));  	
			// Set extension filter
			fileChooser.getExtensionFilters().addAll(
				new ExtensionFilter("EXT", "*.txt"),
				new ExtensionFilter("SQL", "*.sql"),				
				new ExtensionFilter("ALL", "*.*"));
	
			// Show save file dialog
			file = fileChooser.showSaveDialog(Main.mainStage);
			
			if (file == null) {
				return;
			}
		}

		try 
		 (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
			writer.write(cmdField.getText());

			// text panel title go back to default
			savefileLabel.setDisable(true);

			String msg = "저장 성공";
			util.consoleLog(1, title, msg);

			filepathLabel.setText(file.getPath());

		} catch (IOException e) {

			String className = Thread.currentThread().getStackTrace()[1].getClassName();
			String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

			String msg = "Exception " + 
					className + "." + 
					methodName + " " + 
					e.getMessage();

			util.alertAndLog(title, msg);		
		
		}
	} // End of saveFile
	
	// return filePath  
	public String getFilePath () {
		// Returns null while the editor is not bound to a file, for example after newFile or
		// before the first save.
		if (file == null)
			return null;
		else 
			return file.getPath();
	}
	
	// CommandTextArea fonts plus
	private void cmdFieldFontPlus () {
		// The size is read back from the rendered font each time, so Main.cmdFontSize follows the
		// editor even if it was changed elsewhere.
		Main.cmdFontSize = (int)(cmdField.getFont().getSize());
		Main.cmdFontSize++;
		// Builds an inline style such as "-fx-font: 13px Verdana;"; setStyle replaces any other
		// inline style on the field.
		cmdField.setStyle(fxfont1 + Main.cmdFontSize + fxfont2);
	}
	
	// CommandTextArea fonts minus
	private void cmdFieldFontMinus () {
		Main.cmdFontSize = (int)(cmdField.getFont().getSize());
		// No lower bound is applied; repeated presses keep lowering the size past 1 into zero and
		// negative values.
		Main.cmdFontSize--;
		cmdField.setStyle(fxfont1 + Main.cmdFontSize + fxfont2);
	}

}
