/*
 * Builds the command editor pane: a toolbar of icon labels over a text area, whose text is turned
 * into one command line and sent to one handler per Redis command or SQL-like statement.
 * Ctrl+Enter or the run icon calls execCommand with the caret's line, the selection or the whole
 * text. execCommand strips comments, joins lines and switches on the first word. Each handler
 * re-tokenizes with util.split, checks the token count and any numbers, calls Main.REDIS and
 * reports through util, filling Result.resultTableView for list-like replies. File open/save and
 * the font buttons share the cmdField, file and fileDir state, and the flush commands wait for a
 * typed confirmation code.
 */
package application;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.control.ComboBox;
import javafx.scene.control.IndexRange;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.TextArea;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import io.lettuce.core.GetExArgs;
import io.lettuce.core.SetArgs;
import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import io.lettuce.core.KeyValue;
import io.lettuce.core.LMoveArgs;
import io.lettuce.core.LPosArgs;
import java.util.Iterator;
import java.util.Set;
import io.lettuce.core.Range;
import io.lettuce.core.ScoredValue;
import io.lettuce.core.Limit;
import io.lettuce.core.ZAggregateArgs;
import io.lettuce.core.ZStoreArgs;
import io.lettuce.core.RedisFuture;
import io.lettuce.core.CopyArgs;
import java.util.Date;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import io.lettuce.core.FlushMode;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

/**
 * One instance owns the editor state. The key and mouse handlers run on the JavaFX application
 * thread, and each Main.REDIS call returns its value directly, so the wait cursor set around a run
 * stays until the handler has its reply.
 */
@SuppressWarnings("restriction")
public class Command {
	/**
	 * redis command 수행 시 사용
	 */
	private Util util = new Util();
	/**
	 * The file the editor text was opened from or last saved to. When it is null, saveFile must
	 * ask for a path; newFile resets it to null.
	 */
	private File file = null;
	// The Open and Save choosers start in the last folder opened; the settings stay in Main.workDir.
	private String fileDir = Main.workDir;
	
	/**
	 * Window icon for the flush confirmation dialog.
	 */
	private Image redisIcon = new Image("file:img/RedisGate-logo-64.png");
	
	/**
	 * fxfont fixes the flush dialog text at 11px Verdana.
	 */
	private String fxfont = "-fx-font: 11px Verdana;";
	/**
	 * fxfont1 + size + fxfont2 builds the editor style; for a cmdFontSize of 12 it gives
	 * "-fx-font: 12px Verdana;". The constructor and both font methods use this pair.
	 */
	private String fxfont1 = "-fx-font: ";
	private String fxfont2 = "px Verdana;";
	/**
	 * Only "\n" counts as a line break when editor text is split into lines, and it is also what
	 * each line read from a file gets back.
	 */
	private String newline = "\n";
	
	/**
	 * These six labels act as toolbar buttons. toolBar gives them icons, tooltips and borders, and
	 * labelAction attaches their click and hover handlers.
	 */
	private Label execLabel = new Label("");
	private Label newfileLabel = new Label("");
	private Label openfileLabel = new Label("");
	private Label savefileLabel = new Label("");
	private Label fontplusLabel = new Label("");
	private Label fontminusLabel = new Label("");
	
	/**
	 * Shows the current file's path, or "New" after newFile; it reads "filepath" until a file is
	 * opened or saved.
	 */
	private Label filepathLabel = new Label("filepath");
	
	/**
	 * Drop-down of command names from cmdList. Choosing one inserts its usage text from cmdMap at
	 * the caret (see setCmdList).
	 */
	private ComboBox<String> cmdBox = new ComboBox<>();
	
	/**
	 * Command text shorter than this many characters is refused as a syntax error before parsing,
	 * so a three-letter input such as "DEL" on its own never reaches a handler.
	 */
	private final int minSqlLen1 = 4;
	private final int minSqlLen2 = 16;
	
	/**
	 * Cell alignments for result tables: the row-number column is centred and any column headed
	 * "score" is right-aligned.
	 */
	String noColStyle = "-fx-alignment: CENTER;";
	String scoreColStyle = "-fx-alignment: CENTER_RIGHT;";
	
	/**
	 * Type codes passed to flushdbDialog. FLUSHDB selects the single-database wording and
	 * flushdbExec; any other value takes the FLUSHALL wording and flushallExec.
	 */
	private final int FLUSHDB = 1;
	private final int FLUSHALL = 2;
	
  /**
   * Root node returned by getCmd, with the toolbar on top and the text area, in a padded
   * StackPane, in the centre.
   */
  private BorderPane cmdPane = new BorderPane();
  /**
   * The editor. Execution, comment toggling, file loading and saving, and font changes all read or
   * write this area.
   */
  private TextArea cmdField = new TextArea();
  /**
   * The images use relative "file:" URLs, so they resolve against the process's working directory.
   */
  private Image execIcon = new Image("file:img/start.png");
 	private Image saveIcon = new Image("file:img/save.png");
 	
 	private Image newfileIcon = new Image("file:img/newfile.png");
 	private Image openfileIcon = new Image("file:img/openfile.png");
 	private Image fontplusIcon = new Image("file:img/fontplus.png");
	private Image fontminusIcon = new Image("file:img/fontminus.png");
  
  /**
   * Builds the pane in dependency order. The text area is styled from Main.cmdFontSize, then the
   * toolbar is created, which also fills cmdList and cmdMap through setCmdList. Last come the key
   * handler and the label mouse handlers.
   */
  public Command() {
  	cmdField.getStyleClass().add("textarea");
  	// The starting size comes from the shared Main.cmdFontSize, which the font methods also
  	// update.
  	cmdField.setStyle(fxfont1 + Main.cmdFontSize + fxfont2);
  	
  	cmdPane.setStyle("-fx-border-color: lightgray");
  	cmdField.autosize();
  	// With wrapping off, a visual row is exactly one text line, the unit that Ctrl+Enter runs.
  	cmdField.setWrapText(false);
  	
  	StackPane cmdStackPane = new StackPane(cmdField);
  	cmdStackPane.setPadding(new Insets(3));
  	cmdPane.setTop(toolBar());
  	cmdPane.setCenter(cmdStackPane);

  	// Binding the stack pane's preferred height to the border pane's height makes the text area
  	// fill the space under the toolbar as the pane is resized.
  	cmdStackPane.prefHeightProperty().bind(cmdPane.heightProperty());
  	
  	// Main.cmdHeight is a floor: the pane can grow past it but not shrink below it.
  	cmdPane.setMinHeight(Main.cmdHeight);
  	
  	EventHandler<KeyEvent> keyEventHandleCmdField = ( event ) -> handleKeyEventCmdField( event );
  	// The handler never consumes the event, so the text area's own handling of the key still
  	// applies.
  	cmdField.addEventHandler(KeyEvent.KEY_PRESSED, keyEventHandleCmdField);
  	
  	// Click and hover handlers are attached after toolBar has created and decorated the labels.
  	labelAction();
  }
  
  /**
   * Returns the same pane instance on every call, for the caller to place in its layout.
   */
  public BorderPane getCmd() {
  	return cmdPane;
  }
  
  /**
   * Decorates the six labels and puts them, with separators, the command drop-down and the path
   * label, into one ToolBar. Calling setCmdList here is what fills cmdList, cmdMap and the
   * drop-down, so every handler's usage lookup relies on the constructor having run toolBar.
   */
  private ToolBar toolBar() {
  	execLabel.setGraphic(new ImageView(execIcon));
  	newfileLabel.setGraphic(new ImageView(newfileIcon));
  	openfileLabel.setGraphic(new ImageView(openfileIcon));
  	savefileLabel.setGraphic(new ImageView(saveIcon));
  	fontplusLabel.setGraphic(new ImageView(fontplusIcon));
	fontminusLabel.setGraphic(new ImageView(fontminusIcon));
  	
	  execLabel.setTooltip(new Tooltip("실행 Exec SQL/Command"));
	  newfileLabel.setTooltip(new Tooltip("새로 New"));
	  openfileLabel.setTooltip(new Tooltip("열기 Open file"));
	  savefileLabel.setTooltip(new Tooltip("저장 Save file"));
	  fontplusLabel.setTooltip(new Tooltip("글자 크게"));
	  fontminusLabel.setTooltip(new Tooltip("글자 작게"));
	  // Save stays disabled until the first key press in the editor, and again after each
	  // successful save.
	  savefileLabel.setDisable(true);
	  
	  execLabel.setBorder(util.defaultBorder);
  	newfileLabel.setBorder(util.defaultBorder);
  	openfileLabel.setBorder(util.defaultBorder);
  	savefileLabel.setBorder(util.defaultBorder);
  	fontplusLabel.setBorder(util.defaultBorder);
  	fontminusLabel.setBorder(util.defaultBorder);
  	
  	// Must run before the ToolBar is built so that cmdBox already holds its items and action
  	// handler.
  	setCmdList();
  	
  	Separator sep1 = new Separator();
  	Separator sep2 = new Separator();
  	Separator sep3 = new Separator();
  	Separator sep4 = new Separator();
  	
  	// Left to right: run, then new/open/save, then font up and down, then the command drop-down,
  	// then the current file path.
  	ToolBar toolBar = new ToolBar(execLabel, sep1, newfileLabel, openfileLabel, savefileLabel, sep2, fontplusLabel, fontminusLabel,sep3, cmdBox, sep4, filepathLabel);
  	
  	return toolBar;
  }
  
  /**
   * Wires each label. Clicks call the matching action, and mouse enter/exit swap util's focus and
   * default border and background to give a hover effect. Run, open and save set a WAIT cursor on
   * the main scene's root for the length of the call and restore DEFAULT afterwards.
   */
  private void labelAction() {
  	execLabel.setOnMouseClicked( e -> {
  		Main.mainStage.getScene().getRoot().setCursor(Cursor.WAIT);
  		// An empty argument makes execCommand take the selection, or the whole text when nothing
  		// is selected, rather than one line.
  		execCommand("");
  		Main.mainStage.getScene().getRoot().setCursor(Cursor.DEFAULT);
  		} );
  	
  	// New needs no wait cursor; it only clears the area and forgets the file.
  	newfileLabel.setOnMouseClicked( e -> newFile() );
  	
  	openfileLabel.setOnMouseClicked( e -> {
  		Main.mainStage.getScene().getRoot().setCursor(Cursor.WAIT);
  		openFile();
  		Main.mainStage.getScene().getRoot().setCursor(Cursor.DEFAULT);
  		} );
  	
  	savefileLabel.setOnMouseClicked( e -> {
  		Main.mainStage.getScene().getRoot().setCursor(Cursor.WAIT);
  		saveFile();
  		Main.mainStage.getScene().getRoot().setCursor(Cursor.DEFAULT);
  		} );
  	
  	// The font labels reuse the same methods as the Ctrl+plus and Ctrl+minus shortcuts.
  	fontplusLabel.setOnMouseClicked( e -> cmdFieldFontPlus() );
  	fontminusLabel.setOnMouseClicked( e -> cmdFieldFontMinus() );
  	
  	// Hover styling: focusBorder and focusBg on enter, defaultBorder and defaultBg on exit. The
  	// same pair repeats for all six labels.
  	execLabel.setOnMouseEntered( e -> {
  		execLabel.setBorder(util.focusBorder);
  		execLabel.setBackground(util.focusBg);
  		});
  	
  	execLabel.setOnMouseExited( e -> {
  		execLabel.setBorder(util.defaultBorder);
  		execLabel.setBackground(util.defaultBg);
  		});
  	
  	newfileLabel.setOnMouseEntered( e -> {
  		newfileLabel.setBorder(util.focusBorder);
  		newfileLabel.setBackground(util.focusBg);
  		});
  	
  	newfileLabel.setOnMouseExited( e -> {
  		newfileLabel.setBorder(util.defaultBorder);
  		newfileLabel.setBackground(util.defaultBg);
  		});
  	
  	openfileLabel.setOnMouseEntered( e -> {
  		openfileLabel.setBorder(util.focusBorder);
  		openfileLabel.setBackground(util.focusBg);
  		});
  	
  	openfileLabel.setOnMouseExited( e -> {
  		openfileLabel.setBorder(util.defaultBorder);
  		openfileLabel.setBackground(util.defaultBg);
  		});
  	
  	savefileLabel.setOnMouseEntered( e -> {
  		savefileLabel.setBorder(util.focusBorder);
  		savefileLabel.setBackground(util.focusBg);
  		});
  	
  	savefileLabel.setOnMouseExited( e -> {
  		savefileLabel.setBorder(util.defaultBorder);
  		savefileLabel.setBackground(util.defaultBg);
  		});
  
		fontplusLabel.setOnMouseEntered( e -> {
			fontplusLabel.setBorder(util.focusBorder);
			fontplusLabel.setBackground(util.focusBg);
  		});
		
		fontplusLabel.setOnMouseExited( e -> {
			fontplusLabel.setBorder(util.defaultBorder);
			fontplusLabel.setBackground(util.defaultBg);
  		});
		
		fontminusLabel.setOnMouseEntered( e -> {
			fontminusLabel.setBorder(util.focusBorder);
			fontminusLabel.setBackground(util.focusBg);
  		});
		
		fontminusLabel.setOnMouseExited( e -> {
			fontminusLabel.setBorder(util.defaultBorder);
			fontminusLabel.setBackground(util.defaultBg);
  		});
  }
  
  /*
 	* 완성글 목록
 	*/
 	private List<String> cmdList = new ArrayList<>();
 	/**
 	 * command를 키로 사용법(syntax)을 담아둔 컬렉션
 	 */
 	// 각 Command의 사용 예.
 	private HashMap<String, String> cmdMap = new HashMap<>();
 	/**
 	 * 구문 오류 메세지
 	 */
 	private String syntaxErrorMsg = "Syntax Error(구문 오류)\n아래와 같이 입력하십시오.\n";
 	/**
 	 * Redis 실행 결과 안내 문구에 사용하는 화살표
 	 */
 	private String arrow = " -> ";
 	
 	/*
 	 * cmd 입력창 단축키 처리 : Ctrl+Enter 실행, Ctrl+/- 글자 크기, Ctrl+S 저장, Ctrl+/ 주석
 	 */
 	private void handleKeyEventCmdField( KeyEvent event ) {
 		// Any key press, arrows and shortcuts included, enables Save; saveFile disables it again
 		// after writing.
 		savefileLabel.setDisable(false);

 		// Ctrl+Enter runs commands. Without a selection only the caret's line is run, trimmed;
 		// with a selection execCommand("") runs the selected text. Enter without Ctrl only reaches
 		// the return below and is left to the text area.
 		if( event.getCode() == KeyCode.ENTER ) {
 			if( event.isControlDown() ) {
 				String title = "명령 실행";
 				IndexRange range = cmdField.getSelection();
 				if( range.getLength() == 0) {

 					// getCurrentLine splits the text on "\n" with the same -1 limit used below, so
 					// its index points into this array.
 					int currentLine = getCurrentLine();
 					// The -1 limit keeps trailing empty strings, so the array has one entry per
 					// line even after a final newline.
 					String[] sql = cmdField.getText().split(newline, -1);
 					if( sql.length == 0 ) {
 						util.consoleLog( Main.NOTICE, title, "입력된 명령이 없습니다.");
 						return;
 					}
					// e.g. text "GET a\n  TTL a" with the caret on the second line gives eSql "TTL
					// a". Comment markers are not stripped on this path, because execCommand
					// removes them only when given an empty argument.
					String eSql = sql[currentLine].trim();
					// A line of fewer than minSqlLen1 (4) characters is refused here with an
					// alert, before the wait cursor is set.
					if( eSql.length() < minSqlLen1 ) {
						util.alert( title, "글자수가 적습니다.");
						return;
					}
					// util sets the wait cursor; util.cursorDefault restores it after either
					// branch.
					util.cursorWait();
					execCommand(eSql);
 				} else {
 					// The selection is run through execCommand's empty-argument path, which reads
 					// getSelectedText itself.
 					util.cursorWait();		
 					execCommand("");
 				}
 				util.cursorDefault();
 			}
 			
			// Every Enter returns here, with or without Ctrl, so no later shortcut test sees it.
			return;
		}
 		
		// Ctrl with ADD (keypad plus) or EQUALS (the main-row key that carries '+') enlarges the
		// font. Without Ctrl the key is left alone and typed normally.
		if( event.getCode() == KeyCode.ADD || event.getCode() == KeyCode.EQUALS ) {
			if( event.isControlDown() ) {
				cmdFieldFontPlus();
			}
			return;
		}
		
		// Ctrl with SUBTRACT (keypad) or MINUS shrinks the font.
		if( event.getCode() == KeyCode.SUBTRACT || event.getCode() == KeyCode.MINUS ) {
			if( event.isControlDown() ) {
				cmdFieldFontMinus();
			}
			return;
		}
		
 		// Ctrl+S takes the same path as the save icon, including its chooser when no file is set.
 		if( event.getCode() == KeyCode.S ) {
 			if( event.isControlDown() ) {
 				saveFile();
 			}
 			return;
		}
 		
 		// Ctrl+/ toggles a leading "//". With a selection it toggles the first selected line and
 		// then each later line in the selection. Without one it toggles only the caret's line and
 		// moves the caret with the text.
 		if( event.getCode() == KeyCode.SLASH ) {
 			if( event.isControlDown() ) {
 				String cmt = "//";
 				// The selection bounds are read before any edit, because inserting or deleting
 				// text changes the selection.
 				IndexRange range = cmdField.getSelection();
 				if( range.getLength() != 0) {
 					util.consoleLog( Main.NOTICE, "선택 범위 주석(//)", "넣거나 빼기");
 					int startPos = range.getStart();
 					int length = range.getLength();
 					int endPos = range.getEnd();
 					
 					util.consoleLog( Main.NOTICE, "Start", Integer.toString(startPos));
 					util.consoleLog( Main.NOTICE, "Length", Integer.toString(length));
 					util.consoleLog( Main.NOTICE, "End", Integer.toString(endPos));
 					
 					// Moving the caret to the selection start lets getCurrentLineStartPos return
 					// pos1, the first selected line's start offset.
 					cmdField.positionCaret(startPos);
 					int pos1 = getCurrentLineStartPos();
 					// The first line is toggled on its own state. Each later line is then toggled
 					// on its own state too, so a mixed selection ends with every line flipped
 					// rather than all made alike.
 					if( cmdField.getText().startsWith(cmt, pos1) ) {
 						cmdField.deleteText(pos1, pos1+2);
 						// startPos moves back by 2 but never before the line start; e.g. pos1=10
 						// and startPos=11 give 10. endPos shifts by 2 to keep pointing at the same
 						// character.
 						startPos = Math.max(pos1, startPos - 2);
 						endPos -= 2;
 					} else {
 						// Two characters inserted before the selection shift both bounds right by
 						// 2; e.g. a selection 5..20 on a line starting at 5 becomes 7..22.
 						cmdField.insertText(pos1, cmt); 
 						startPos += 2; 
 						endPos += 2; 
 					}
 					
 					// Walks the edited text from the adjusted start to the adjusted end looking
 					// for "\n". Each newline found begins a line to toggle. endPos moves by ±2
 					// with every edit so it stays on the same character of the original selection.
 					for( int i=startPos; i<endPos; i++ ) { 
 						// The i < endPos-1 test skips a newline that is the last selected
 						// character, so a selection ending just after a line break leaves the
 						// following line alone.
 						if( cmdField.getText(i, i+1).equals(newline) && i < endPos-1 )  { 
 							
 							if( cmdField.getText().startsWith(cmt, i+1) ) {
 								//삭제 : 만일 // 있으면 삭제
 								cmdField.deleteText(i+1, i+3);
 								endPos -= 2;
 								// The line's first character now sits at i+1; the loop's own
 								// increment moves on to it, so a line left empty is still seen.
 							} else {
 								//추가
 								cmdField.insertText(i+1, cmt); 
 								// i += 2 steps over the inserted "//"; the loop's i++ then lands
 								// on the line's first original character.
 								i += 2;
 								endPos += 2; 
 							}
 						}
 					}

 				} else {
 					// offset is the caret before the edit. It puts the caret back on the same
 					// character afterwards: offset-2 after a removal, offset+2 after an insertion.
 					int offset = cmdField.getCaretPosition();
 					int pos = getCurrentLineStartPos();
 					// An empty area has no line to toggle.
 					if( cmdField.getLength() == 0 ) return;
 					
 					if( cmdField.getText().startsWith(cmt, pos) ) {
 						cmdField.deleteText(pos, pos+2);
 						// e.g. the line "//GET a" starting at 0 with the caret at 5 becomes "GET
 						// a" with the caret at 3.
 						cmdField.positionCaret(offset-2);
 					} else {
 						cmdField.insertText(pos, cmt); //start : 선두 // 추가
 						cmdField.positionCaret(offset+2);
 					}
 				}
 			}
 			return;
 		}
 	}
 	
 	/**
 	 * Returns the caret offset in the editor, counted in characters from the start of the text.
 	 */
 	public int getCmdFieldPosition() {
 		return cmdField.getCaretPosition();
 	}
 	
 	/**
 	 * Maps the caret offset to a line index. Each line counts its length plus one for the "\n"
 	 * removed by split. For text "ab\ncd", line 0 covers offsets 0 to 2 and line 1 covers 3 to 5,
 	 * so caret 4 gives line 1. Trailing empty lines are kept, so a caret after a final newline
 	 * gives that empty last line.
 	 */
 	private int getCurrentLine() {
 		int offset = cmdField.getCaretPosition();
 		int pos = 0;
 		int currentLine = 0;
 		String[] text = cmdField.getText().split(newline, -1);
 		for( int i=0; i<text.length; i++ ) {
 		  int len = text[i].length()+1;
 		  if( offset >= pos && offset < pos+len ) {
 		    currentLine = i;
 		    break;
 		  }
 		  pos += len;
 		}
 		return currentLine;
 	}
 	
 	private int getCurrentLineStartPos() {
		int offset = cmdField.getCaretPosition();
 		int pos = 0;
 		String[] text = cmdField.getText().split(newline);
 		for( int i=0; i<text.length; i++ ) {
 			int len = text[i].length()+1;
 			if( offset >= pos && offset < pos+len ) {
 				break;
 			}
 			pos += len;
 		}
 		return pos;
 	}
 	
 	/*
 	 * 입력된 count값이 양수인지 체크한다.
 	 */
 	public long checkCount( String title, String arg ) {
 		// util.checkLong reports an unparsable value as Long.MIN_VALUE. Both failures alert and
 		// still return the bad number, so callers test count < 1. e.g. "abc" returns
 		// Long.MIN_VALUE, "0" returns 0 after an alert, and "3" returns 3.
 		long count = util.checkLong(arg);
 		if( count == Long.MIN_VALUE ) {
 			util.alertAndLog( title, "count는 숫자를 입력하세요. -> " + arg );
 			return count;
 		}
 		if( count < 1 ) {
 			util.alertAndLog( title, "count는 양수이어야 합니다. -> " + arg );
 			return count;
 		}
 		return count;
 	}

	/**
	 * Executes Redis commands and SQL statements typed into the command field.
	 */
    private void execCommand(String inputSql) {
        // sqlOrig is the raw editor text; cmdStr is the single line finally dispatched.
        String sqlOrig = null;
        String cmdStr = null;

        String title = "SQL/\uBA85\uB839 \uC2E4\uD589"; // SQL/명령 실행
        String title1 = "SQL/\uBA85\uB839 \uC2DC\uC791"; // SQL/명령 시작
        String title2 = "SQL/\uBA85\uB839 \uC885\uB8CC"; // SQL/명령 종료
        String msg;

        // The result table is cleared through util before any check, so table-building handlers
        // add their columns and rows to a fresh table.
        util.resultTableViewClear();

        // 입력 인자가 비어 있으면 편집창의 텍스트를 실행
        if(inputSql.length() <= 0) {
            // A non-blank selection wins over the whole text; e.g. selecting "TTL k" in a
            // three-line buffer runs only that.
            String text = cmdField.getSelectedText().trim(); // 편집창에서 선택한 영역
            if(text.length() > 0) {
                sqlOrig = text;
            } else {
                sqlOrig = cmdField.getText().trim(); // 편집창 전체 텍스트
            }

            // error Alert ...
            if(sqlOrig.length() == 0) {
                msg = "\uBE44\uC5C8\uC2B5\uB2C8\uB2E4. Empty"; // 비었습니다. Empty
                util.alertAndLog(title, msg);
                return;
            }

            // Checked on the raw text. The joined text is checked again after comments are
            // removed, since "// x\nGET" shrinks to "GET".
            if(sqlOrig.length() < minSqlLen1) {
                msg = "Syntax Error: "+sqlOrig;
                util.alert(title, msg);
                return;
            }

            // A null Main.REDIS is reported as "not connected" before any parsing.
            if(Main.REDIS == null) {
                msg = "\uB808\uB514\uC2A4 \uC11C\uBC84\uC5D0 \uC5F0\uACB0\uB418\uC9C0 \uC54A\uC558\uC2B5\uB2C8\uB2E4."; // 레디스 서버에 연결되지 않았습니다.
                util.alertAndLog(title, msg);
                return;
            }

            // sqlOrig > cmdStr: 주석(//, /* */)을 빼고 줄을 이어 붙임 ///////////
            StringBuilder sb = new StringBuilder();
            // Lines are joined with a space, so a statement spread over lines runs as one.
            String[] sqlStr = sqlOrig.split(newline);
            for(int i = 0; i < sqlStr.length; i++) {
                String str = sqlStr[i];
                str = str.replaceAll("^\\s+", ""); // 줄앞의 공백 제거
                // A one-character line such as ";" is skipped entirely, so a lone one-character
                // token never reaches the command.
                if(str.length() <= 1) {
                    continue;
                } else if(str.substring(0, 2).equals("//")) {
                    continue;
                } else if(str.substring(0, 2).equals("/*")) {
                    int n = 0;
                    for(int j = i;  j < sqlStr.length; j++) {
                        str = sqlStr[j].trim();
                        int len = str.length();
                        n = j;
                        if(len >= 2 && str.substring(len-2, len).equals("*/")) {
                            break;
                        }
                    }
                    // Setting i to the closing line and continuing lets the outer i++ resume on
                    // the line after it.
                    i = n;
                    continue;
                }
                // e.g. "GET\n  mykey" becomes "GET mykey".
                if(sb.length() > 0) sb.append(" ");
                sb.append(str);
            }
            cmdStr = sb.toString();

            //////////////////////////////////////////////////////////////////

        } else { // command에서 직접 실행한 경우
            cmdStr = inputSql;
        }

        // Applies to both paths; for Ctrl+Enter it repeats the length check already done in the
        // key handler.
        if(cmdStr.length() < minSqlLen1) {
            msg = "Syntax Error: "+cmdStr;
            util.alert(title, msg);

            return;
        }
        ////////////////////////////////////////////////////////////////////////////
        util.consoleLog(Main.NOTICE, title1, cmdStr);

        // Start time for the elapsed message logged after the handler returns. Handlers that fail
        // their own checks also return normally, so their time is logged too.
        long time1 = System.currentTimeMillis(); // 시작

        // 앞 16자 안의 첫 단어를 명령 이름으로 사용
        int len = 16;
        if(cmdStr.length() < len) {
            len = cmdStr.length();
        }
        // Taking at most 16 characters is enough for the longest name, ZREMRANGEBYSCORE (16
        // letters). A name with no following space still matches because split returns it whole;
        // e.g. "PING" gives cmd[0] "PING".
        String[] cmd = cmdStr.substring(0, len).split(" ");

        // Dispatches on the upper-cased first word, so "get a" and "GET a" reach the same case.
        // Each case passes the whole cmdStr, and every handler re-tokenizes it with util.split,
        // counting the command name as cmd[0]. SQL words share the switch with the Redis verbs,
        // and the two-word CONFIG and CLIENT commands are split further by their own handlers.
        switch(cmd[0].toUpperCase()) { // command 구분
            case "SELECT":
                selectSql(cmdStr);
                break;
            case "INSERT":
                insertSql(cmdStr);
                break;
            case "PTTL":
                pttlCommand(cmdStr);
                break;
            case "EXISTS":
                existsCommand(cmdStr);
                break;
            case "GET":
                getCommand(cmdStr);
                break;
            case "SET":
                setCommand(cmdStr);
                break;
            case "GETDEL":
                getdelCommand(cmdStr);
                break;
            case "DEL":
                delCommand(cmdStr);
                break;
            case "TTL":
                ttlCommand(cmdStr);
                break;
            case "EXPIRE":
                expireCommand(cmdStr);
                break;
            case "TYPE":
                typeCommand(cmdStr);
                break;
            case "UNLINK":
                unlinkCommand(cmdStr);
                break;
            case "SETEX":
                setexCommand(cmdStr);
                break;
            case "PSETEX":
                psetexCommand(cmdStr);
                break;
            case "PING":
                pingCommand(cmdStr);
                break;
            case "SADD":
                saddCommand(cmdStr);
                break;
            case "PERSIST":
                persistCommand(cmdStr);
                break;
            case "RPUSH":
                rpushCommand(cmdStr);
                break;
            case "LSET":
                lsetCommand(cmdStr);
                break;
            case "LREM":
                lremCommand(cmdStr);
                break;
            case "LPOS":
                lposCommand(cmdStr);
                break;
            case "LINDEX":
                lindexCommand(cmdStr);
                break;
            case "RPOP":
                rpopCommand(cmdStr);
                break;
            case "LPUSH":
                lpushCommand(cmdStr);
                break;
            case "HDEL":
                hdelCommand(cmdStr);
                break;
            case "HSET":
                hsetCommand(cmdStr);
                break;
            case "HGET":
                hgetCommand(cmdStr);
                break;
            case "HMSET":
                hmsetCommand(cmdStr);
                break;
            case "HLEN":
                hlenCommand(cmdStr);
                break;
            case "HSTRLEN":
                hstrlenCommand(cmdStr);
                break;
            case "PEXPIRE":
                pexpireCommand(cmdStr);
                break;
            case "EXPIREAT":
                expireatCommand(cmdStr);
                break;
            case "PEXPIREAT":
                pexpireatCommand(cmdStr);
                break;



            case "KEYS":
                keysCommand(cmdStr);
                break;
            case "APPEND":
                appendCommand(cmdStr);
                break;
            case "BGREWRITEAOF":
                bgrewriteaofCommand(cmdStr);
                break;
            case "BGSAVE":
                bgsaveCommand(cmdStr);
                break;
            case "CLIENT":
                clientCommand(cmdStr);
                break;
            case "COPY":
                copyCommand(cmdStr);
                break;
            case "CONFIG":
                configCommand(cmdStr);
                break;
            case "DBSIZE":
                dbsizeCommand(cmdStr);
                break;
            case "DECR":
                decrCommand(cmdStr);
                break;
            case "DECRBY":
                decrbyCommand(cmdStr);
                break;
            case "DELETE":
                deleteSql(cmdStr);
                break;
            case "FLUSHALL":
                flushallCommand(cmdStr);
                break;
            case "FLUSHDB":
                flushdbCommand(cmdStr);
                break;
            case "GETEX":
                getexCommand(cmdStr);
                break;
            case "GETRANGE":
                getrangeCommand(cmdStr);
                break;
            case "STRLEN":
                strlenCommand(cmdStr);
                break;
            case "SETRANGE":
                setrangeCommand(cmdStr);
                break;
            case "INCR":
                incrCommand(cmdStr);
                break;
            case "INCRBY":
                incrbyCommand(cmdStr);
                break;
            case "INCRBYFLOAT":
                incrbyfloatCommand(cmdStr);
                break;
            case "INFO":
                infoCommand(cmdStr);
                break;
            case "LASTSAVE":
                lastsaveCommand(cmdStr);
                break;
            case "LPOP":
                lpopCommand(cmdStr);
                break;
            case "LLEN":
                llenCommand(cmdStr);
                break;
            case "LINSERT":
                linsertCommand(cmdStr);
                break;
            case "LRANGE":
                lrangeCommand(cmdStr);
                break;
            case "LPUSHX":
                lpushxCommand(cmdStr);
                break;
            case "LTRIM":
                ltrimCommand(cmdStr);
                break;
            case "LMOVE":
                lmoveCommand(cmdStr);
                break;
            case "MEMORY":
                memoryCommand(cmdStr);
                break;
            case "MGET":
                mgetCommand(cmdStr);
                break;
            case "MOVE":
                moveCommand(cmdStr);
                break;
            case "MSET":
                msetCommand(cmdStr);
                break;
            case "OBJECT":
                objectCommand(cmdStr);
                break;
            case "ROLE":
                roleCommand(cmdStr);
                break;
            case "RANDOMKEY":
                randomkeyCommand(cmdStr);
                break;
            case "RENAMENX":
                renamenxCommand(cmdStr);
                break;
            case "RENAME":
                renameCommand(cmdStr);
                break;
            case "SINTER":
                sinterCommand(cmdStr);
                break;
            case "SISMEMBER":
                sismemberCommand(cmdStr);
                break;
            case "SREM":
                sremCommand(cmdStr);
                break;
            case "SCARD":
                scardCommand(cmdStr);
                break;
            case "SDIFF":
                sdiffCommand(cmdStr);
                break;
            case "SPOP":
                spopCommand(cmdStr);
                break;
            case "SLEN":
                slenCommand(cmdStr);
                break;
            case "SMEMBERS":
                smembersCommand(cmdStr);
                break;
            case "SMOVE":
                smoveCommand(cmdStr);
                break;
            case "SUNION":
                sunionCommand(cmdStr);
                break;
            case "SAVE":
                saveCommand(cmdStr);
                break;
            case "SRANDMEMBER":
                srandmemberCommand(cmdStr);
                break;
            case "SUNIONSTORE":
                sunionstoreCommand(cmdStr);
                break;
            case "SDIFFSTORE":
                sdiffstoreCommand(cmdStr);
                break;
            case "TIME":
                timeCommand(cmdStr);
                break;
            case "TOUCH":
                touchCommand(cmdStr);
                break;
            case "RPOPLPUSH":
                rpoplpushCommand(cmdStr);
                break;
            case "RPUSHX":
                rpushxCommand(cmdStr);
                break;
            case "SINTERSTORE":
                sinterstoreCommand(cmdStr);
                break;
            case "SETNX":
                setnxCommand(cmdStr);
                break;
            case "MSETNX":
                msetnxCommand(cmdStr);
                break;
            case "HKEYS":
                hkeysCommand(cmdStr);
                break;
            case "HMGET":
                hmgetCommand(cmdStr);
                break;
            case "HVALS":
                hvalsCommand(cmdStr);
                break;
            case "HEXISTS":
                hexistsCommand(cmdStr);
                break;
            case "HGETALL":
                hgetallCommand(cmdStr);
                break;
            case "HINCRBY":
                hincrbyCommand(cmdStr);
                break;
            case "HRANDFIELD":
                hrandfieldCommand(cmdStr);
                break;
            case "HINCRBYFLOAT":
                hincrbyfloatCommand(cmdStr);
                break;
            case "HSETNX":
                hsetnxCommand(cmdStr);
                break;


            case "SLS":
                slsCommand(cmdStr);
                break;
            case "SRM":
                srmCommand(cmdStr);
                break;
            case "SMISMEMBER":
                smismemberCommand(cmdStr);
                break;
            case "HLS":
                hlsCommand(cmdStr);
                break;
            case "HRM":
                hrmCommand(cmdStr);
                break;
            case "LLS":
                llsCommand(cmdStr);
                break;
            case "LRM":
                lrmCommand(cmdStr);
                break;
            case "ZADD":
                zaddCommand(cmdStr);
                break;
            case "ZLEN":
                zlenCommand(cmdStr);
                break;
            case "ZREM":
                zremCommand(cmdStr);
                break;
            case "ZCARD":
                zcardCommand(cmdStr);
                break;
            case "ZCOUNT":
                zcountCommand(cmdStr);
                break;
            case "ZINCRBY":
                zincrbyCommand(cmdStr);
                break;
            case "ZRANGE":
                zrangeCommand(cmdStr);
                break;



            case "ZLS":
                zlsCommand(cmdStr);
                break;
            case "ZRM":
                zrmCommand(cmdStr);
                break;
            case "ZRANK":
                zrankCommand(cmdStr);
                break;
            case "ZDIFF":
                zdiffCommand(cmdStr);
                break;
            case "ZSCORE":
                zscoreCommand(cmdStr);
                break;
            case "ZINTER":
                zinterCommand(cmdStr);
                break;
            case "ZUNION":
                zunionCommand(cmdStr);
                break;
            case "ZMSCORE":
                zmscoreCommand(cmdStr);
                break;
            case "ZPOPMAX":
                zpopmaxCommand(cmdStr);
                break;
            case "ZPOPMIN":
                zpopminCommand(cmdStr);
                break;
            case "ZREVRANK":
                zrevrankCommand(cmdStr);
                break;
            case "ZREVRANGE":
                zrevrangeCommand(cmdStr);
                break;
            case "ZDIFFSTORE":
                zdiffstoreCommand(cmdStr);
                break;
            case "ZISMEMBER":
                zismemberCommand(cmdStr);
                break;
            case "ZLEXCOUNT":
                zlexcountCommand(cmdStr);
                break;
            case "ZRANGESTORE":
                zrangestoreCommand(cmdStr);
                break;
            case "ZRANDMEMBER":
                zrandmemberCommand(cmdStr);
                break;
            case "ZREMRANGEBYLEX":
                zremrangebylexCommand(cmdStr);
                break;
            case "ZINTERSTORE":
                zinterstoreCommand(cmdStr);
                break;
            case "ZREMRANGEBYSCORE":
                zremrangebyscoreCommand(cmdStr);
                break;
            case "ZREMRANGEBYRANK":
                zremrangebyrankCommand(cmdStr);
                break;
            case "ZRANGEBYSCORE":
                zrangebyscoreCommand(cmdStr);
                break;
            case "ZUNIONSTORE":
                zunionstoreCommand(cmdStr);
                break;




            case "CD":
                cdCommand(cmdStr);
                break;
            case "LS":
                lsCommand(cmdStr);
                break;
            case "RM":
                rmCommand(cmdStr);
                break;
            // An unknown first word alerts with that word upper-cased and returns before the
            // elapsed time is logged.
            default:
                msg = "\uC9C0\uC6D0\uD558\uC9C0 \uC54A\uB294 \uBA85\uB839/SQL\uC785\uB2C8\uB2E4. Unsupported Command/SQL.\n"; // 지원하지 않는 명령 / SQL입니다. Unsupported Command/SQL.

                msg += cmd[0].toUpperCase();
                util.alertAndLog(title, msg);
                return;
        }

        long time2 = System.currentTimeMillis(); // 종료

        // util.elapse formats the gap between the two millisecond readings, covering the handler's
        // checks and its Redis call.
        msg = util.elapse(time1, time2);

        util.consoleLog(Main.NOTICE, title2, msg);

    }


  /*
   * SELECT SQL 실행 후 결과를 Result 테이블에 표시
   */
  @SuppressWarnings("unchecked")
  public void selectSql(String sql) {
    String title = "SELECT";
    try {
      // Main.redis (lower case) runs the statement. Its list holds a header row of column names at
      // index 0 and then one List<String> per data row.
      List<Object> resultData = Main.redis.select(Main.REDIS, sql);

      int resultDataSize = 0;

      // A null result, or a null header, returns quietly without any message.
      if (resultData != null) {

        // The unchecked cast gives the header list itself, which the next insert changes in place.
        List<String> header = (List<String>) resultData.get(0);
        if (header == null) {
          return;
        }
        // 행 번호용 no 컬럼을 맨 앞에 추가
        header.add(0, "no");
        for (int i = 0; i < header.size(); i++) {

          // finalIdx is an effectively final copy of i for the cell lambda; each cell reads that
          // position of its row's ObservableList.
          int finalIdx = i;

          TableColumn<ObservableList<String>, String> col = //
              new TableColumn<ObservableList<String>, String>(header.get(finalIdx).toString());

          // 각 컬럼에 데이터 연결
          col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<String>(param.getValue().get(finalIdx)));

          // no 컬럼은 가운데, score 컬럼은 오른쪽 정렬
          if (finalIdx == 0) {
            col.setStyle(noColStyle);
          }

          // A column named "score" is right-aligned instead of using the default alignment.
          if (header.get(finalIdx).toString().equals("score"/* 숫자형으로 뽑힌 컬럼 이름 */)) {
            col.setStyle(scoreColStyle);
          }

          Result.resultTableView.getColumns().add(col);
        }

        // resultDataSize counts the header row, so the loop starts at 1 and the count is
        // decremented before logging: 11 entries give 10 rows numbered 1..10.
        resultDataSize = resultData.size();

        for (int i = 1; i < resultDataSize; i++) {
          List<String> cols = (List<String>) resultData.get(i);

          // 각 행 앞에 행 번호 추가
          cols.add(0, util.decFmt.format(i));
          Result.resultTableView.getItems().add(FXCollections.observableArrayList(cols));
        }
        // runLater defers scrollTo until after the current event handler has finished adding the
        // rows.
        Platform.runLater(() -> {
          Result.resultTableView.scrollTo(0); // 맨 위로 스크롤
        });

        util.resultTableViewShow();

        // 헤더 행을 제외한 행 수
        String msg = "Result rows: " + --resultDataSize;

        util.consoleLog(Main.NOTICE, title, msg);
      }
    } catch (Exception e) {
      String msg = "Query Error: -> " + e.getMessage();
      util.alertAndLog(title, msg);
    }
  }

  /*
   * INSERT SQL 실행
   */
  public void insertSql(String sql) {
    String title = "INSERT";
    // time1 is taken here so the logged time covers only the insert call; execCommand also logs
    // its own total.
    long time1 = System.currentTimeMillis();

    try {
      String ret = Main.redis.insert(Main.REDIS, sql);
      // A null return from Main.redis.insert ends the method with no message.
      if (ret == null) {
        return;
      }
      long time2 = System.currentTimeMillis();

      util.consoleLogAndShow(title, ret + " " + util.elapse(time1, time2));
    } catch (Exception e) {
      String msg = "Insert Error: -> " + e.getMessage();
      util.alertAndLog(title, msg);
    }
  }

  /*
   * DELETE SQL 실행
   */
  public void deleteSql(String sql) {
    String title = "DELETE";

    try {
      // A null reply is ignored; otherwise the returned text is logged and shown as it is.
      String ret = Main.redis.delete(Main.REDIS, sql);
      if (ret == null) {
        return;
      }
      util.consoleLogAndShow(title, ret);
    } catch (Exception e) {
      String msg = "Delete Error: -> " + e.getMessage();
      util.alertAndLog(title, msg);
    }
  }

  /**
   * Handles three shapes: "SET k v", "SET k v GET", which goes through setGet, and "SET k v"
   * followed by options, which build a SetArgs. Any option word not listed stops the command with
   * an alert before anything is sent.
   */
  public void setCommand(String input) {
    String title = "SET";
    // The usage text comes from cmdMap, filled by setCmdList, and is appended to the syntax error
    // message.
    String usage = "ex) " + cmdMap.get(title);
    String[] cmd = this.util.split(input);

    if (cmd.length == 3) {
      // Like every handler here, an exception from the Main.REDIS call becomes an alert titled
      // "<title> Error" with its message, and nothing is rethrown.
      try {
        // arrow + ret shows the reply, e.g. " -> OK" when the server answers OK.
        String ret = Main.REDIS.set(cmd[1], cmd[2]);
        this.util.consoleLogAndShow(title, this.arrow + ret);
      } catch (Exception e) {
        this.util.alertAndLog(title + " Error", e.getMessage());
      }

    } else if (cmd.length == 4 && cmd[3].equalsIgnoreCase("GET")) {
      try {
        String ret = Main.REDIS.setGet(cmd[1], cmd[2]);
        this.util.consoleLogAndShow(title, this.arrow + ret);
      } catch (Exception e) {
        this.util.alertAndLog(title + " Error", e.getMessage());
      }

    } else if (cmd.length >= 4) {
      // Options may come in any order. A repeated option calls its SetArgs setter again.
      SetArgs setArgs = new SetArgs();
      // ex holds whichever of the EX, PX, EXAT or PXAT numbers was read last.
      long ex = 0L;
      int i = 3;

      // Each case reads its argument with cmd[++i], so the loop skips the value token. If
      // EX/PX/EXAT/PXAT is the last token, an empty value is read and rejected as not a number.
      for (i = 3; i < cmd.length; i++) {
        // Upper-casing makes option words case-insensitive. A matched case ends with continue; any
        // other token falls through to the alert below.
        switch (cmd[i].toUpperCase()) {
          case "EX":
            ex = this.util.checkLong(i + 1 < cmd.length ? cmd[++i] : "");
            if (ex == Long.MIN_VALUE) {
              // cmd[i] is the value token just read, or the option word itself when nothing
              // followed it; the alert quotes it.
              String msg = "EX 다음에는 숫자가 와야 합니다. -> " + cmd[i];

              this.util.alertAndLog(title, msg);
              return;
            }
            setArgs.ex(ex);
            continue;

          case "PX":
            ex = this.util.checkLong(i + 1 < cmd.length ? cmd[++i] : "");
            if (ex == Long.MIN_VALUE) {
              String msg = "PX 다음에는 숫자가 와야 합니다. -> " + cmd[i];

              this.util.alertAndLog(title, msg);
              return;
            }
            setArgs.px(ex);
            continue;

          case "EXAT":
            ex = this.util.checkLong(i + 1 < cmd.length ? cmd[++i] : "");
            if (ex == Long.MIN_VALUE) {
              String msg = "EXAT 다음에는 숫자가 와야 합니다. -> " + cmd[i];

              this.util.alertAndLog(title, msg);
              return;
            }
            setArgs.exAt(ex);
            continue;

          case "PXAT":
            ex = this.util.checkLong(i + 1 < cmd.length ? cmd[++i] : "");
            if (ex == Long.MIN_VALUE) {
              String msg = "PXAT 다음에는 숫자가 와야 합니다. -> " + cmd[i];

              this.util.alertAndLog(title, msg);
              return;
            }
            setArgs.pxAt(ex);
            continue;

          case "NX":
            // NX, XX and KEEPTTL take no value token.
            setArgs.nx();
            continue;

          case "XX":
            setArgs.xx();
            continue;

          case "KEEPTTL":
            setArgs.keepttl();
            continue;
        }

        // Reached only by a token no case matched; e.g. "SET k v EX 10 FOO" alerts on FOO after EX
        // was accepted, and nothing is sent.
        this.util.alertAndLog(title + " Error", "옵션이 잘못되었습니다.");
        return;

      }

      try {
        // Runs once, after every option has parsed, with all options in one SetArgs.
        String ret = Main.REDIS.set(cmd[1], cmd[2], setArgs);
        this.util.consoleLogAndShow(title, this.arrow + ret);
      } catch (Exception e) {
        this.util.alertAndLog(title + " Error", e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, this.syntaxErrorMsg + usage);
    }
  }

  public void getCommand(String input) {
    String title = "GET";
    String usage = "ex) " + this.cmdMap.get(title);
    String[] cmd = this.util.split(input);

    // Exactly "GET key". A null reply prints as "null" through string concatenation.
    if (cmd.length == 2) {
      try {
        String ret = Main.REDIS.get(cmd[1]);
        this.util.consoleLogAndShow(title, this.arrow + ret);
      } catch (Exception e) {
        this.util.alertAndLog(title + " Error", e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, this.syntaxErrorMsg + usage);
    }
  }

  /**
   * Accepts "GETEX k PERSIST" or "GETEX k EX|PX|EXAT|PXAT n". The fixed three- and four-token
   * shapes allow only one option, and "GETEX k" alone falls to the syntax error.
   */
  public void getexCommand(String input) {
    String title = "GETEX";
    String usage = "ex) " + this.cmdMap.get(title);
    String[] cmd = this.util.split(input);

    GetExArgs getExArgs = new GetExArgs();
    long ex = 0L;

    // PERSIST is recognised only as the third of exactly three tokens.
    if (cmd.length == 3 && cmd[2].equalsIgnoreCase("PERSIST")) {
      getExArgs.persist();

      try {
        String ret = Main.REDIS.getex(cmd[1], getExArgs);
        this.util.consoleLogAndShow(title, this.arrow + ret);
      } catch (Exception e) {
        this.util.alertAndLog(title + " Error", e.getMessage());
      }

    } else if (cmd.length == 4) {
      // The option word picks the GetExArgs setter and cmd[3] must parse as a long; e.g. "GETEX k
      // PX 1500" calls px(1500).
      switch (cmd[2].toUpperCase()) {
        case "EX":
          ex = this.util.checkLong(cmd[3]);
          if (ex == Long.MIN_VALUE) {
            String msg = "EX 다음에는 숫자가 와야 합니다. -> " + cmd[3];

            this.util.alertAndLog(title, msg);
            return;
          }
          getExArgs.ex(ex);
          break;

        case "PX":
          ex = this.util.checkLong(cmd[3]);
          if (ex == Long.MIN_VALUE) {
            String msg = "PX 다음에는 숫자가 와야 합니다. -> " + cmd[3];

            this.util.alertAndLog(title, msg);
            return;
          }
          getExArgs.px(ex);
          break;

        case "EXAT":
          ex = this.util.checkLong(cmd[3]);
          if (ex == Long.MIN_VALUE) {
            String msg = "EXAT 다음에는 숫자가 와야 합니다. -> " + cmd[3];

            this.util.alertAndLog(title, msg);
            return;
          }
          getExArgs.exAt(ex);
          break;

        case "PXAT":
          ex = this.util.checkLong(cmd[3]);
          if (ex == Long.MIN_VALUE) {
            String msg = "PXAT 다음에는 숫자가 와야 합니다. -> " + cmd[3];

            this.util.alertAndLog(title, msg);
            return;
          }
          getExArgs.pxAt(ex);
          break;

        default:
          this.util.alertAndLog(title + " Error", "옵션이 잘못되었습니다.");
          return;
      }

      try {
        String ret = Main.REDIS.getex(cmd[1], getExArgs);
        this.util.consoleLogAndShow(title, this.arrow + ret);
      } catch (Exception e) {
        this.util.alertAndLog(title + " Error", e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, this.syntaxErrorMsg + usage);
    }
  }

  public void getdelCommand(String input) {
    String title = "GETDEL";
    String usage = "ex) " + this.cmdMap.get(title);
    String[] cmd = this.util.split(input);

    // Exactly one key; shows the value that was removed, or "null" for a null reply.
    if (cmd.length == 2) {
      try {
        String ret = Main.REDIS.getdel(cmd[1]);
        this.util.consoleLogAndShow(title, this.arrow + ret);
      } catch (Exception e) {
        this.util.alertAndLog(title + " Error", e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, this.syntaxErrorMsg + usage);
    }
  }

  public void incrCommand(String input) {
    String title = "INCR";
    String usage = "ex) " + this.cmdMap.get(title);
    String[] cmd = this.util.split(input);

    // Exactly one key; the new value comes back as a Long and is shown after the arrow.
    if (cmd.length == 2) {
      try {
        Long ret = Main.REDIS.incr(cmd[1]);
        this.util.consoleLogAndShow(title, this.arrow + ret);
      } catch (Exception e) {
        this.util.alertAndLog(title + " Error", e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, this.syntaxErrorMsg + usage);
    }
  }

  public void decrCommand(String input) {
    String title = "DECR";
    String usage = "ex) " + this.cmdMap.get(title);
    String[] cmd = this.util.split(input);

    // Mirror of INCR using decr.
    if (cmd.length == 2) {
      try {
        Long ret = Main.REDIS.decr(cmd[1]);
        this.util.consoleLogAndShow(title, this.arrow + ret);
      } catch (Exception e) {
        this.util.alertAndLog(title + " Error", e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, this.syntaxErrorMsg + usage);
    }
  }

  public void incrbyCommand(String input) {
    String title = "INCRBY";
    String usage = "ex) " + this.cmdMap.get(title);
    String[] cmd = this.util.split(input);

    if (cmd.length == 3) {
      // The increment must parse as a long. The reply overwrites incr before display, e.g. a value
      // of 10 with "INCRBY k 5" shows " -> 15".
      long incr = this.util.checkLong(cmd[2]);
      if (incr == Long.MIN_VALUE) {
        String msg = "increment는 숫자이어야 합니다. -> " + cmd[2];

        this.util.alertAndLog(title, msg);
        return;
      }

      try {
        incr = Main.REDIS.incrby(cmd[1], incr);
        this.util.consoleLogAndShow(title, this.arrow + incr);
      } catch (Exception e) {
        this.util.alertAndLog(title + " Error", e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, this.syntaxErrorMsg + usage);
    }
  }

  public void decrbyCommand(String input) {
    String title = "DECRBY";
    String usage = "ex) " + this.cmdMap.get(title);
    String[] cmd = this.util.split(input);

    if (cmd.length == 3) {
      // Same as INCRBY but passed to decrby, so "DECRBY k 5" on 10 shows " -> 5"; a negative
      // number raises the value.
      long decr = this.util.checkLong(cmd[2]);
      if (decr == Long.MIN_VALUE) {
        String msg = "decrement는 숫자이어야 합니다. -> " + cmd[2];

        this.util.alertAndLog(title, msg);
        return;
      }

      try {
        decr = Main.REDIS.decrby(cmd[1], decr);
        this.util.consoleLogAndShow(title, this.arrow + decr);
      } catch (Exception e) {
        this.util.alertAndLog(title + " Error", e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, this.syntaxErrorMsg + usage);
    }
  }

  public void incrbyfloatCommand(String input) {
    String title = "INCRBYFLOAT";
    String usage = "ex) " + this.cmdMap.get(title);
    String[] cmd = this.util.split(input);

    if (cmd.length == 3) {
      // util.checkDouble reports failure as Double.MIN_VALUE, the smallest positive double, so
      // that exact value is refused as an increment; ordinary numbers such as 0.5 or -2 pass.
      double incr = this.util.checkDouble(cmd[2]);
      if (incr == Double.MIN_VALUE) {
        String msg = "increment는 숫자이어야 합니다. -> " + cmd[2];

        this.util.alertAndLog(title, msg);
        return;
      }

      try {
        incr = Main.REDIS.incrbyfloat(cmd[1], incr);
        this.util.consoleLogAndShow(title, this.arrow + incr);
      } catch (Exception e) {
        this.util.alertAndLog(title + " Error", e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, this.syntaxErrorMsg + usage);
    }
  }

  public void setnxCommand(String input) {
    String title = "SETNX";
    String usage = "ex) " + this.cmdMap.get(title);
    String[] cmd = this.util.split(input);

    // Exactly key and value; the Boolean reply prints as true, false or null.
    if (cmd.length == 3) {
      try {
        Boolean ret = Main.REDIS.setnx(cmd[1], cmd[2]);
        this.util.consoleLogAndShow(title, this.arrow + ret);
      } catch (Exception e) {
        this.util.alertAndLog(title + " Error", e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, this.syntaxErrorMsg + usage);
    }
  }

  public void setexCommand(String input) {
    String title = "SETEX";
    String usage = "ex) " + this.cmdMap.get(title);
    String[] cmd = this.util.split(input);

    if (cmd.length == 4) {
      // The argument order follows the command: key, seconds, value, e.g. "SETEX k 60 v".
      long ex = this.util.checkLong(cmd[2]);
      if (ex == Long.MIN_VALUE) {
        String msg = "seconds는 숫자이어야 합니다. -> " + cmd[2];

        this.util.alertAndLog(title, msg);
        return;
      }

      try {
        String ret = Main.REDIS.setex(cmd[1], ex, cmd[3]);
        this.util.consoleLogAndShow(title, this.arrow + ret);
      } catch (Exception e) {
        this.util.alertAndLog(title + " Error", e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, this.syntaxErrorMsg + usage);
    }
  }

  public void psetexCommand(String input) {
    String title = "PSETEX";
    String usage = "ex) " + this.cmdMap.get(title);
    String[] cmd = this.util.split(input);

    if (cmd.length == 4) {
      // Same layout as SETEX with milliseconds, e.g. "PSETEX k 1500 v".
      long ex = this.util.checkLong(cmd[2]);
      if (ex == Long.MIN_VALUE) {
        String msg = "milliseconds는 숫자이어야 합니다. -> " + cmd[2];

        this.util.alertAndLog(title, msg);
        return;
      }

      try {
        String ret = Main.REDIS.psetex(cmd[1], ex, cmd[3]);
        this.util.consoleLogAndShow(title, this.arrow + ret);
      } catch (Exception e) {
        this.util.alertAndLog(title + " Error", e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, this.syntaxErrorMsg + usage);
    }
  }

	public void msetCommand(String str) {
		String title = "MSET";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);

		// Valid token counts are odd and at least 3: the name plus key/value pairs. "MSET a 1 b 2"
		// has 5 tokens; 4 tokens would leave a key without a value.
		if (cmd.length < 3 || cmd.length % 2 == 0) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		HashMap<String, String> msetMap = new HashMap<String, String>();
		// Each pass reads a key at i and its value at ++i, and the loop's i++ moves to the next
		// key. A key given twice keeps its last value, and the HashMap does not keep the typed
		// order.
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

		// Re-splits the text after the command name and one separator character instead of reusing
		// cmd, so the keys are every token of the rest; e.g. "MGET a b" gives ["a","b"].
		int len = cmd[0].length() + 1;
		cmd = util.split(str.substring(len));

		try {
			List<KeyValue<String, String>> ret = Main.REDIS.mget(cmd);
			// Shows the number of pairs and the list's toString.
			util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}


	public void msetnxCommand(String str) {
		String title = "MSETNX";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);

		// Same pair rules as MSET. The Boolean reply says whether the keys were written, which the
		// server does for all of them or none.
		if (cmd.length < 3 || cmd.length % 2 == 0) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		HashMap<String, String> msetMap = new HashMap<String, String>();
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

		// Exactly key and value; the reply is the string's new length.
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

		// Exactly one key; shows its value's length.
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

		// offset must parse as a long; e.g. "SETRANGE k 6 xy" writes "xy" starting at byte 6 and
		// shows the new length.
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

		// Both bounds must parse as longs and are passed unchanged, so negative values count from
		// the end, as the server defines them.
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

		// Needs a key and at least one value.
		if (cmd.length < 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		// The values are the tokens after the command word and the key, e.g. "LPUSH mylist a b"
		// gives "a b".
		String[] cmd2 = Arrays.copyOfRange(cmd, 2, cmd.length);

		try {
			// The values are passed in typed order; the reply is the list's length after the push.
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

		// Same rule as LPUSH, e.g. "RPUSH q x" gives "x".
		String[] cmd2 = Arrays.copyOfRange(cmd, 2, cmd.length);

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

		// Two tokens pop one element. Three add a count, which only has to parse as a long here,
		// and the reply list is shown with its size.
		if (cmd.length < 2 || cmd.length > 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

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

		// Same shapes as LPOP, popping from the tail.
		if (cmd.length < 2 || cmd.length > 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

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


	/**
	 * Shows a range of a list as table rows instead of a console line. Four tokens call lrange; a
	 * fifth must be sort, asc or desc and routes to lrange2 with that word. The table has a
	 * centred "no" column and a "value" column, with rows numbered from 1.
	 */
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

		// Both indexes are checked before either is used, and a bad value in either gives one
		// combined alert.
		if (start == Long.MIN_VALUE || stop == Long.MIN_VALUE) {
			util.alertAndLog(title, "start와 stop은 숫자를 입력하세요.");
			return;
		}

		try {
			List<String> ret = null;
			if (len == 4) {
				ret = Main.REDIS.lrange(cmd[1], start, stop);
			} else if (len == 5) {
				String sort = cmd[4];	
				if (!sort.equalsIgnoreCase("sort") && !sort.equalsIgnoreCase("asc") && !sort.equalsIgnoreCase("desc")) {
					util.alertAndLog(title, "SORT 옵션은 sort, asc, desc 중에 하나를 사용하세요.");
					return;
				}
				ret = Main.REDIS.lrange2(cmd[1], start, stop, sort);
			}

			// A null and an empty result are both alerted, and no table is built.
			if (ret == null) {
				util.alertAndLog(title, "결과가 null입니다.");
				return;
			}

			if (ret.size() == 0) {
				util.alertAndLog(title, "조회 건수가 0입니다.");
			} else {

				List<String> hdr = new ArrayList<String>();
				hdr.add("no");
				hdr.add("value");
				for (int i = 0; i < hdr.size(); i++) {
					// j is the final copy of i captured by the cell lambda; column 0 reads the row
					// number and column 1 the value.
					final int j = i;
					TableColumn<ObservableList<String>, String> c = new TableColumn<>(hdr.get(j));
					c.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(j)));
					if (j == 0) {
						c.setStyle(noColStyle);
					}
					Result.resultTableView.getColumns().add(c);
				}

				// Row numbers are 1-based: element 0 of the reply appears as row 1.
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
				util.consoleLog(Main.NOTICE, title, msg);
			}

		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}


	/**
	 * Table output like LRANGE, but taking a key and a pattern, sent to Main.REDIS.lls as an array
	 * of two, or of three with the sort word. Null and empty results are reported with
	 * consoleLogAndShow rather than an alert.
	 */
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
					TableColumn<ObservableList<String>, String> c = new TableColumn<>(hdr.get(j));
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
				util.consoleLog(Main.NOTICE, title, msg);
			}

		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}


	/**
	 * Exactly one key; the length is shown after the arrow.
	 */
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


	/**
	 * index must parse as a long; negative indexes are passed through unchanged.
	 */
	public void lindexCommand(String str) {

		String title = "LINDEX";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len != 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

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




/**
 * Parses optional COUNT, RANK and MAXLEN after the key and element, in any order. Without COUNT a
 * single position is requested, with COUNT a list of positions. RANK or MAXLEN set lpos, which
 * picks the LPosArgs overloads over the plain ones.
 */
public void lposCommand(String str) {
	String title = "LPOS";
	String usage = "ex) " + cmdMap.get(title);
	String cmd[] = util.split(str);
	int len = cmd.length;
	if(len < 3) {
		util.alertAndLog(title, syntaxErrorMsg + usage);
		return;
	}
	// -1 marks "no COUNT given", so a typed "COUNT -1" is handled exactly like no COUNT.
	int count = -1;
	boolean  lpos = false;
	LPosArgs lposArgs = new LPosArgs();
	// Unknown tokens after the element are skipped, since the switch has no default.
	for(int i = 3; i < cmd.length; i++) {
		switch(cmd[i].toUpperCase()) {
		case "COUNT":
			// Each option reads its value with cmd[++i], moving i past it. A missing value is read
			// as "" and refused as not a number.
			if((count = util.checkInt(i + 1 < cmd.length ? cmd[++i] : "")) == Integer.MIN_VALUE) {
				util.alertAndLog(title, "count는 숫자를 입력하세요.");
				return;
			}
			break;
		case "RANK":
			long rank;
			if((rank = util.checkLong(i + 1 < cmd.length ? cmd[++i] : "")) == Long.MIN_VALUE) {
				util.alertAndLog(title, "rank는 숫자를 입력하세요.");
				return;
			}
			lpos = true;
			lposArgs.rank(rank);
			break;
		case "MAXLEN":
			long maxlen;
			if((maxlen = util.checkLong(i + 1 < cmd.length ? cmd[++i] : "")) == Long.MIN_VALUE) {
				util.alertAndLog(title, "maxlen는 숫자를 입력하세요.");
				return;
			}
			lpos = true;
			lposArgs.maxlen(maxlen);
			break;
		}
	}
	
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
/**
 * LSET key index value, with index parsed as a long; the reply is shown after the arrow.
 */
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
/**
 * The third token chooses the side: BEFORE sets before to true, AFTER to false, and anything else
 * stops with an alert. The pivot and the new value follow, e.g. "LINSERT l BEFORE b a" puts a
 * before the first b.
 */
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
/**
 * count is passed as typed, e.g. "LREM l 2 x" removes up to two x from the head side; 0 removes
 * all of them and a negative count works from the tail.
 */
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
/**
 * LRM key pattern: both go to Main.REDIS.lrm as a two-element array, and the count it returns is
 * shown.
 */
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
		Long ret = Main.REDIS.lrm(new String[] {cmd[1], cmd[2]});
		util.consoleLogAndShow(title, arrow + ret);
	}catch(Exception e) {
		util.alertAndLog(title + " Error", e.getMessage());
	}
}
/**
 * Both bounds must be longs. The list keeps only elements start..stop inclusive, e.g. "LTRIM l 0
 * 2" keeps the first three.
 */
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
/**
 * The two side words pick one of four LMoveArgs presets: the first is where to pop from the
 * source, the second where to push onto the destination. e.g. "LMOVE a b RIGHT LEFT" moves a's
 * tail to b's head. Any other word gives the usage.
 */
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
	}else {
		util.alertAndLog(title, syntaxErrorMsg + usage);
		return;
	}

	try {
		String ret = Main.REDIS.lmove(cmd[1], cmd[2], lMoveArgs);
		util.consoleLogAndShow(title, arrow + ret);
	}catch(Exception e) {
		util.alertAndLog(title + " Error", e.getMessage());
	}
}
/**
 * Source then destination; shows the element that moved.
 */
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
/**
 * Exactly one value is accepted and wrapped in a one-element array; more values give the syntax
 * error.
 */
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
		Long ret = Main.REDIS.lpushx(cmd[1], new String[] {cmd[2]});
		util.consoleLogAndShow(title, arrow + ret);
	}catch(Exception e) {
		util.alertAndLog(title + " Error", e.getMessage());
	}
}
/**
 * Same single-value rule as LPUSHX, pushing at the tail.
 */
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
/**
 * Needs at least one member; the reply is how many were newly added.
 */
public void saddCommand(String str) {
	String title = "SADD";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
	if(cmd.length >= 3) {
		// The members are the tokens after the command and the key. For "SADD myset a b" they are
		// "a b".
		String[] cmd2 = Arrays.copyOfRange(cmd, 2, cmd.length);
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
/**
 * The reply is the number of members removed.
 */
public void sremCommand(String str) {
	String title = "SREM";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
	if(cmd.length < 3) {
		util.alertAndLog(title, syntaxErrorMsg + usage);
		return;
	}
	// Same rule as SADD. For "SREM s x y" the members are "x y".
	String[] cmd2 = Arrays.copyOfRange(cmd, 2, cmd.length);
	try {
		Long ret = Main.REDIS.srem(cmd[1], cmd2);
		util.consoleLogAndShow(title, arrow + ret);
	}catch(Exception e) {
		util.alertAndLog(title + " Error", e.getMessage());
	}
}
/**
 * SRM key pattern: the pair goes to Main.REDIS.srm, and its count is shown.
 */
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
/**
 * One key shows that set's members with their count. Several keys go together to smembers2, and
 * the result is shown without the count.
 */
public void smembersCommand(String str) {
	String title = "SMEMBERS";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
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
		// Drops the command name and the one character after it, then re-splits the rest into
		// keys.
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
/**
 * Table output for a set key and pattern, with an optional sort word; rows are numbered in the
 * iteration order of the returned Set.
 */
public void slsCommand(String str) {
	String title = "SLS";
	String usage = "ex) " + cmdMap.get(title);
	String[] cmd = util.split(str);
	int len = cmd.length;
	if(len < 3 || len > 4) {
		util.alertAndLog(title, syntaxErrorMsg + usage);

		return;
	}else {
		try {
			Set<String> ret = null;
			if(len == 3) ret = Main.REDIS.sls(new String[] {cmd[1], cmd[2]});
			else if(len == 4) {
				String sort = cmd[3];
				if(sort.equalsIgnoreCase("sort") || sort.equalsIgnoreCase("asc") || sort.equalsIgnoreCase("desc")) {
					ret = Main.REDIS.sls(new String[] {cmd[1], cmd[2], sort});
				}else {
					util.alertAndLog(title, "SORT 옵션은 sort, asc, desc 중에 하나를 사용하세요.");
					return;
				}
			}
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
				for(int i = 0; i < header.size(); i++) {
					final int finalIdx = i;
					TableColumn<ObservableList<String>, String> col = new TableColumn<>(header.get(finalIdx));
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
					data.add(util.decFmt.format(i++));
					data.add(it.next());
					Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
				}
				Platform.runLater(()->Result.resultTableView.scrollTo(0));
				util.resultTableViewShow();
				String msg = "Result rows: " + util.decFmt.format(ret.size());
				util.consoleLog(Main.NOTICE, title, msg);
			}
		}catch(Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}
}
/**
 * Only cmd[1] is used, so tokens after the key are ignored.
 */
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
/**
 * Only cmd[1] is passed to Main.REDIS.slen; the reply is shown after the arrow.
 */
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

	/**
	 * Unions the given sets into numbered table rows. Here the keys come from splitting the text
	 * after the command name on single spaces rather than from util.split.
	 */
	public void sunionCommand(String str) {
		String title = "SUNION";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		if (cmd.length >= 2) {
			int len = cmd[0].length() + 1;
			// e.g. "SUNION a b" gives the keys ["a","b"].
			String[] cmd2 = str.substring(len).split(" ");
			try {
				// Call nosql operation
				Set<String> ret = Main.REDIS.sunion(cmd2);

				// A null or empty result alerts and returns before any column is added.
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
								header.get(finalIdx));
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
				// decFmt formats the row count as well as the row numbers.
				String msg = "Result rows: " + util.decFmt.format(ret.size());
				util.consoleLog(Main.NOTICE, title, msg);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
		}
	}

	/**
	 * Same flow as SUNION with sinter: keys from the text after the name, a no/value table, and an
	 * alert on a null or empty result.
	 */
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
								header.get(finalIdx));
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
				util.consoleLog(Main.NOTICE, title, msg);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
		}
	}

	/**
	 * Same flow with sdiff: the first key is the base set and the members of the others are taken
	 * away from it.
	 */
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
								header.get(finalIdx));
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
				util.consoleLog(Main.NOTICE, title, msg);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
		}
	}


	/**
	 * Stores the union of the source sets in cmd[1] and shows the size of the stored set.
	 */
	public void sunionstoreCommand(String str) {
		String title = "SUNIONSTORE";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		if (cmd.length >= 3) {
			// The keys are the tokens after the command word and the destination key. Example:
			// "SUNIONSTORE dst a b" gives "a b".
			String[] cmd2 = Arrays.copyOfRange(cmd, 2, cmd.length);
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


	/**
	 * Destination first, then at least one source, e.g. "SINTERSTORE d a b"; shows the size of the
	 * stored set.
	 */
	public void sinterstoreCommand(String str) {
		String title = "SINTERSTORE";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		if (cmd.length >= 3) {
			String[] cmd2 = Arrays.copyOfRange(cmd, 2, cmd.length);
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

	/**
	 * Same layout as SINTERSTORE; the destination gets the first source minus the others.
	 */
	public void sdiffstoreCommand(String str) {
		String title = "SDIFFSTORE";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		if (cmd.length >= 3) {
			String[] cmd2 = Arrays.copyOfRange(cmd, 2, cmd.length);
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

	/**
	 * Exactly key and member; shows the Boolean reply.
	 */
	public void sismemberCommand(String str) {
		String title = "SISMEMBER";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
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

	/**
	 * One Boolean per member in typed order; e.g. "SMISMEMBER s a b" shows "2 [true, false]" when
	 * only a is a member.
	 */
	public void smismemberCommand(String str) {
		String title = "SMISMEMBER";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		if (cmd.length >= 3) {
			String[] cmd2 = Arrays.copyOfRange(cmd, 2, cmd.length);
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

	/**
	 * Uses the first three arguments; anything after the member is not read.
	 */
	public void smoveCommand(String str) {
		String title = "SMOVE";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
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

	/**
	 * Without a count one member is popped. With a count, checkCount must give at least 1;
	 * otherwise it has already alerted and this returns.
	 */
	public void spopCommand(String str) {
		String title = "SPOP";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		if (cmd.length >= 2 && cmd.length <= 3) {
			if (cmd.length == 2) {
				try {
					String ret = Main.REDIS.spop(cmd[1]);
					util.consoleLogAndShow(title, arrow + ret);
				} catch (Exception e) {
					util.alertAndLog(title + " Error", e.getMessage());
				}
			} else if (cmd.length == 3) {
				long count = checkCount(title, cmd[2]);
				// count < 1 covers both checkCount failures: a non-number, which is
				// Long.MIN_VALUE, and a value that is not positive.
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

	/**
	 * Unlike SPOP, the count is only checked to be a number, so zero and negative counts reach the
	 * server; a negative count allows repeated members.
	 */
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
		// Turns score bounds into a Range. "-INF" and "+INF" in any case are unbounded, a leading
		// "(" excludes the number after it, and a bare number includes it. A bound that fails to
		// parse returns null, which callers report. e.g. ("(1","5") gives 1 < score <= 5 and
		// ("-inf","+inf") is fully unbounded.
		Range<Number> range = null;
		if (smin.equalsIgnoreCase("-INF")) {
			if (smax.equalsIgnoreCase("+INF")) {
				range = Range.unbounded();
			} else {
				// smin is -INF here, so only the max side needs a boundary.
				if (smax.substring(0, 1).equals("(")) {
					double max = util.checkDouble(smax.substring(1));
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
		// Builds a lexicographic Range: "-" and "+" are unbounded, "(" excludes and "[" includes
		// the text after it. A bound without one of these prefixes returns null; e.g. ("[a","(c")
		// gives a <= member < c, while ("a","+") gives null.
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
			} else if (smin.substring(0, 1).equals("[")) {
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

	/**
	 * Scores and members alternate after the key, so the token count must be even and at least 4.
	 * "ZADD z 1 a 2 b" has 6 tokens and builds len/2 - 1 = 2 ScoredValues.
	 */
	public void zaddCommand(String str) {
		String title = "ZADD";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		int len = cmd.length;
		if (len >= 4) {
			if (len % 2 == 0) {
				ScoredValue[] list = new ScoredValue[len / 2 - 1];
				int i = 2;
				int j = 0;
				// i walks the score positions 2, 4 and so on; ++i reads the member after each
				// score and the next i++ steps to the following score. A bad score stops the
				// command before anything is sent.
				while (i < len) {
					Double d = util.checkDouble(cmd[i]);
					if (d == Double.MIN_VALUE) {
						util.alertAndLog(title, "score는 숫자를 입력하세요. -> " + cmd[i]);
						return;
					}
					list[j] = ScoredValue.just(d, cmd[++i]);
					i++;
					j++;
				}

				try {
					// The reply counts newly added members; members whose score only changed are
					// not counted.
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

	/**
	 * The increment is the middle token, e.g. "ZINCRBY z 2.5 a"; the new score is shown.
	 */
	public void zincrbyCommand(String str) {
		String title = "ZINCRBY";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		int len = cmd.length;
		if (len == 4) {
			try {
				double score = util.checkDouble(cmd[2]);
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

	/**
	 * Four tokens list members. A fifth must be WITHSCORES in any case and adds a right-aligned
	 * score column. Only one of ret and ret2 is filled, the other staying an empty list, so the
	 * header, the row loop and the row count each follow whichever one has data.
	 */
	public void zrangeCommand(String str) {
		String title = "ZRANGE";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if ((len >= 4) && (len <= 5)) {
			long start = util.checkLong(cmd[2]);
			long stop = util.checkLong(cmd[3]);

			if ((start == Long.MIN_VALUE) || (stop == Long.MIN_VALUE)) {
				util.alertAndLog(title, "start와 stop은 숫자를 입력하세요.");
				return;
			}

			try {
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

				List<String> header = new ArrayList<>();
				header.add("no");
				// The score column exists only when scored rows came back, which keeps header
				// positions in line with the row lists built below.
				if (ret2.size() > 0)
					header.add("score");
				header.add("value");

				for (int i = 0; i < header.size(); i++) {
					int finalIdx = i;
					TableColumn<ObservableList<String>, String> col =
							new TableColumn<>(header.get(finalIdx));
					col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(
							param.getValue().get(finalIdx)));
					
					// 순번 표시행 가운데 정렬
					if (finalIdx == 0)
						col.setStyle(noColStyle);
					
					// score 표시행 오른쪽 정렬
					if (header.get(finalIdx).equals("score"))
						col.setStyle(scoreColStyle);
					
					Result.resultTableView.getColumns().add(col);
				}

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

				Platform.runLater(() -> Result.resultTableView.scrollTo(0));
				util.resultTableViewShow();

				// One of the two lists is always empty at this point, so the sum is the row count.
				String msg = "Result rows: " + (ret.size() + ret2.size());
				util.consoleLog(Main.NOTICE, title, msg);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
	}

	/**
	 * ZRANGESTORE dst src min max, then options. Exactly one of BYSCORE or BYLEX must appear; REV
	 * picks the reverse-order call and LIMIT offset count builds the Limit. For BYSCORE each bound
	 * is parsed as a double, and for BYLEX each must start with "(" or "[".
	 */
	public void zrangestoreCommand(String str) {
		String title = "ZRANGESTORE";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len < 5) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		Limit limit = Limit.unlimited();
		boolean rev = false;
		boolean byscore = false;
		boolean bylex = false;

		// Options start after max, at index 5; unknown tokens are ignored because the switch has
		// no default.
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
					// them; a missing or non-numeric one stops the command.
					long offset = util.checkLong(i + 1 < cmd.length ? cmd[++i] : "");
					long count = util.checkLong(i + 1 < cmd.length ? cmd[++i] : "");
					if (offset == Long.MIN_VALUE || count == Long.MIN_VALUE) {
						util.alertAndLog(title, "LIMIT 다음에는 offset, count 숫자가 와야 합니다.");
						return;
					}
					limit = Limit.create(offset, count);
					break;
			}
		}

		if ((byscore == true) && (bylex == true)) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		if ((byscore == false) && (bylex == false)) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		if (byscore == true) {
			Range<Double> range = Range.create(0d, 0d);

			// A leading "(" takes the gt branch with the number after it; otherwise the whole
			// token is parsed for the gte branch.
			if (cmd[3].substring(0, 1).equals("(")) {
				double min = util.checkDouble(cmd[3].substring(1));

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
					// With no LIMIT option the unlimited Limit sends no offset or count.
					ret = Main.REDIS.zrevrangestorebyscore(cmd[1], cmd[2], range, limit);
				} else {
					ret = Main.REDIS.zrangestorebyscore(cmd[1], cmd[2], range, limit);
				}

				// The reply is the number of members stored in dst.
				util.consoleLogAndShow(title, arrow + ret);
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}

		} else {
			// For BYLEX each bound must start with "(" or "[". The first character is removed
			// before use, and any other first character shows a hint and stops.
			Range<String> range = Range.create("", "");

			if (cmd[3].substring(0, 1).equals("(")) {
				range.gt(cmd[3].substring(1));
			} else if (cmd[3].substring(0, 1).equals("[")) {
				range.gte(cmd[3].substring(1));
			} else {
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

	/**
	 * ZLS key pattern [sort|asc|desc]. The pattern, plus the sort word when given, goes to
	 * Main.REDIS.zls in a String array, and the returned list fills a no/value table.
	 */
	public void zlsCommand(String str) {
		String title = "ZLS";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		// The empty then-branch accepts 3 or 4 tokens; every other count alerts.
		if ((len >= 3) && (len <= 4)) {
		} else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
			List<String> ret = null;

			if (len == 3) {
				ret = Main.REDIS.zls(cmd[1], new String[] { cmd[2] });
			} else if (len == 4) {
				String sort = cmd[3]; // sort, asc, desc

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
						new TableColumn<>(header.get(finalIdx));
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
			util.consoleLog(Main.NOTICE, title, msg);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	/**
	 * Four tokens show the members from the highest score down as a console line, and a fifth
	 * token WITHSCORES switches to zrevrangeWithScores. No table is built, unlike ZRANGE.
	 */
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

	/**
	 * ZRANGEBYSCORE key min max, then WITHSCORES and LIMIT offset count in any order after max.
	 * limit stays null unless LIMIT parses, which picks the overloads with or without a Limit.
	 * Results go to the console, not the table.
	 */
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

		// Unknown tokens after max are ignored.
		for (int i = 4; i < len; i++) {
			switch (cmd[i].toUpperCase()) {
				case "WITHSCORES":
					withscores = true;
					break;
				case "LIMIT":
					long offset = util.checkLong(i + 1 < len ? cmd[++i] : "");
					// Each LIMIT number is checked right after it is read, so the message names
					// the token at the current i; a missing one leaves i on the token before it.
					if (offset == Long.MIN_VALUE) {
						util.consoleLogAndShow(title, "offset은 숫자를 입력하세요. -> " + cmd[i]);
						return;
					}

					long count = util.checkLong(i + 1 < len ? cmd[++i] : "");
					if (count == Long.MIN_VALUE) {
						util.consoleLogAndShow(title, "count는 숫자를 입력하세요. -> " + cmd[i]);
						return;
					}

					limit = Limit.create(offset, count);
					break;
			}
		}

		Range<Double> range = Range.create(0d, 0d);

		// "-INF" for min and "+INF" for max (any case) take the infinity branches. Tokens with a
		// "(" prefix and bare numbers are parsed as doubles, alerting with the token on failure.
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

	/**
	 * Exactly one key; shows the member count.
	 */
	public void zcardCommand(String str) {
		String title = "ZCARD";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);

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


	/**
	 * ZLEN key goes to Main.REDIS.zlen and the reply is shown as it is.
	 */
	public void zlenCommand(final String str) {
		String title = "ZLEN";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length != 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		try {
			Long ret = Main.REDIS.zlen(cmd[1]);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	/**
	 * min and max go through makeRangeByScore, so "-inf", "+inf", "(n" and plain numbers are
	 * accepted; e.g. "ZCOUNT z (1 5" counts scores above 1 up to 5. A null range means a bound
	 * failed to parse.
	 */
	public void zcountCommand(final String str) {
		String title = "ZCOUNT";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length != 4) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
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

	/**
	 * Uses makeRangeByLex, so each bound must be "-", "+" or start with "(" or "["; e.g.
	 * "ZLEXCOUNT z [a (c" counts members from a up to, but not including, c.
	 */
	public void zlexcountCommand(final String str) {
		String title = "ZLEXCOUNT";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length != 4) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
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

	/**
	 * Shows the 0-based rank counted from the lowest score, or "null" for a null reply.
	 */
	public void zrankCommand(final String str) {
		String title = "ZRANK";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length != 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		try {
			Long ret = Main.REDIS.zrank(cmd[1], cmd[2]);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	/**
	 * Same as ZRANK, with the rank counted from the highest score.
	 */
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

	/**
	 * Shows the member's score as a Double.
	 */
	public void zscoreCommand(final String str) {
		String title = "ZSCORE";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length != 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		try {
			Double ret = Main.REDIS.zscore(cmd[1], cmd[2]);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	/**
	 * One score per member in typed order; a null in the printed list stands for a member with no
	 * score.
	 */
	public void zmscoreCommand(final String str) {
		String title = "ZMSCORE";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length < 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		// the members follow the command name and the key
		String[] cmd2 = Arrays.copyOfRange(cmd, 2, cmd.length);
		try {
			List<Double> ret = Main.REDIS.zmscore(cmd[1], cmd2);
			util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	/**
	 * The reply counts the members removed.
	 */
	public void zremCommand(final String str) {
		String title = "ZREM";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length < 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		// the members follow the command name and the key
		String[] cmd2 = Arrays.copyOfRange(cmd, 2, cmd.length);
		try {
			Long ret = Main.REDIS.zrem(cmd[1], cmd2);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	/**
	 * ZRM key pattern: the two strings go to Main.REDIS.zrm and its count is shown.
	 */
	public void zrmCommand(final String str) {
		String title = "ZRM";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		int len = cmd.length;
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

	/**
	 * Tokens after stop are not read; e.g. "ZREMRANGEBYRANK z 0 1" removes the two lowest-ranked
	 * members.
	 */
	public void zremrangebyrankCommand(final String str) {
		String title = "ZREMRANGEBYRANK";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length < 4) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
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

	/**
	 * Bounds use makeRangeByScore, as in ZCOUNT.
	 */
	public void zremrangebyscoreCommand(final String str) {
		String title = "ZREMRANGEBYSCORE";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length < 4) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		Range<Number> range = this.makeRangeByScore(cmd[2], cmd[3]);
		if (range == null) {
			this.util.alertAndLog(title, "min, max는 -inf, +inf, 숫자를 입력하세요.");
			return;
		}
		try {
			Long ret = Main.REDIS.zremrangebyscore(cmd[1], range);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	/**
	 * Bounds use makeRangeByLex, as in ZLEXCOUNT.
	 */
	public void zremrangebylexCommand(final String str) {
		String title = "ZREMRANGEBYLEX";
		String usage = "ex) " + this.cmdMap.get(title);
		String[] cmd = this.util.split(str);
		if (cmd.length < 4) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		Range<String> range = this.makeRangeByLex(cmd[2], cmd[3]);
		if (range == null) {
			this.util.alertAndLog(title, "min, max는 -, +, 문자를 입력하세요.\nmin, max에 (, [는 필수입니다.");
			return;
		}
		try {
			Long ret = Main.REDIS.zremrangebylex(cmd[1], range);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	/**
	 * ZUNION numkeys key... and then optional WEIGHTS, AGGREGATE and WITHSCORES. numkeys says how
	 * many tokens after it are keys, and the tokens after those are scanned for options. WEIGHTS
	 * or AGGREGATE clears noOption and routes to the overloads taking the ZAggregateArgs;
	 * otherwise the plain overloads are used.
	 */
	public void zunionCommand(final String str) {
		String title = "ZUNION";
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
		// numkeys must not be negative and the text must hold that many keys: "ZUNION 2 a b" needs
		// at least 4 tokens.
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
		for (int i = 2 + numkeys; i < cmd.length; i++) {
			switch (cmd[i].toUpperCase()) {
			// WEIGHTS collects each following token that parses as a double. At the first that
			// does not, i steps back so the outer i++ lands on it and it is read as an option;
			// e.g. "WEIGHTS 2 3 WITHSCORES" gives [2,3] and then sets WITHSCORES.
			case "WEIGHTS":
				noOption = false;
				i++;
				while (i < cmd.length) {
					double w = this.util.checkDouble(cmd[i]);
					if (w == Double.MIN_VALUE) {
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
				// The word after AGGREGATE picks sum, min or max; a missing or different word
				// alerts and stops.
				switch (i < cmd.length ? cmd[i].toUpperCase() : "") {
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
		// The weights are copied into a double[] and set on args even without WEIGHTS, in which
		// case the array is empty.
		double[] we = new double[weights.size()];
		for (int i = 0; i < weights.size(); i++) {
			we[i] = weights.get(i);
		}
		args.weights(we);
		// noOption alone picks the overload, so the weight and aggregate settings on args are sent
		// only through the args overloads.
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

	/**
	 * Same parsing as ZUNION, calling zinter and zinterWithScores; e.g. "ZINTER 2 a b AGGREGATE
	 * MIN" sends the keys [a,b] with MIN aggregation.
	 */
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
		for (int i = 2 + numkeys; i < cmd.length; i++) {
			switch (cmd[i].toUpperCase()) {
			case "WEIGHTS":
				noOption = false;
				i++;
				while (i < cmd.length) {
					double w = this.util.checkDouble(cmd[i]);
					if (w == Double.MIN_VALUE) {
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
				switch (i < cmd.length ? cmd[i].toUpperCase() : "") {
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


	/**
	 * ZDIFF numkeys key... [WITHSCORES]. Unlike ZUNION, any token after the keys other than
	 * WITHSCORES is a syntax error. The first key is the base, and the members of the others are
	 * taken away from it.
	 */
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
		if (numkeys == Integer.MIN_VALUE) {
			util.alertAndLog(title, "numkeys는 숫자를 입력하세요. -> " + cmd[1]);
			return;
		}
		// e.g. "ZDIFF 2 a b" has len 4 and needs at least numkeys + 2 = 4.
		if (numkeys < 0 || len < numkeys + 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		String[] keys = new String[numkeys];
		for (int i = 2; i < numkeys + 2; i++)
			keys[i - 2] = cmd[i];

		String cmdStr;
		boolean withScores = false;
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

	/**
	 * ZUNIONSTORE dest numkeys key... [WEIGHTS ...] [AGGREGATE ...]. The destination shifts the
	 * layout one place right of ZUNION, so numkeys is cmd[2] and the keys start at cmd[3]. Options
	 * fill a ZStoreArgs, and none stays true only when neither option word appears.
	 */
	public void zunionstoreCommand(String str) {

		String title = "ZUNIONSTORE";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len < 4) {

			util.alertAndLog(title,  syntaxErrorMsg + usage);
			return;
		}

		int numkeys = util.checkInt(cmd[2]);
		if (numkeys == Integer.MIN_VALUE) {
			util.alertAndLog(title,  "numkeys는 숫자를 입력하세요. -> " + cmd[2]);
			return;
		}
		// e.g. "ZUNIONSTORE d 2 a b" has len 5 = numkeys + 3.
		if (numkeys < 0 || len < numkeys + 3) {
			util.alertAndLog(title,  syntaxErrorMsg + usage);
			return;
		}

		String[] keys = new String[numkeys];
		for (int i = 3; i < numkeys + 3; i++)
			keys[i - 3] = cmd[i];

		String destinationKey = cmd[1];

		String cmdStr;
		boolean none = true;
		ZStoreArgs zStoreArgs = new ZStoreArgs();
		List<Double> list = new ArrayList<Double>();
		// This loop starts after the last key, at 3 + numkeys. Tokens that are neither WEIGHTS nor
		// AGGREGATE fall through the switch and are ignored.
		for (int i = 3 + numkeys; i < cmd.length; i++) {
			cmdStr = cmd[i];
			switch (cmdStr.toUpperCase()) {
			case "WEIGHTS":
				none = false;
				// Collects doubles like ZUNION's WEIGHTS, but through the inner for loop's own
				// i++; on a non-number, i steps back so the outer loop reads that token as an
				// option.
				for (i++; i < cmd.length; i++) {
					double num = util.checkDouble(cmd[i]);
					if (num == Double.MIN_VALUE) {
						i--;
						break;
					}
					list.add(num);
				}
				break;
			case "AGGREGATE":
				none = false;
				// Reads the aggregate word in place with ++i; a missing word becomes "" and
				// reaches the default alert.
				cmdStr = i + 1 < cmd.length ? cmd[++i] : "";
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

	/**
	 * Same layout and option rules as ZUNIONSTORE, calling zinterstore; the reply is the size of
	 * the stored set.
	 */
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
		if (numkeys < 0 || len < numkeys + 3) {
			util.alertAndLog(title,  syntaxErrorMsg + usage);
			return;
		}

		String[] keys = new String[numkeys];
		for (int i = 3; i < numkeys + 3; i++)
			keys[i - 3] = cmd[i];

		String destinationKey = cmd[1];

		String cmdStr;
		boolean none = true;
		ZStoreArgs zStoreArgs = new ZStoreArgs();
		List<Double> list = new ArrayList<Double>();
		for (int i = 3 + numkeys; i < cmd.length; i++) {
			cmdStr = cmd[i];
			switch (cmdStr.toUpperCase()) {
			case "WEIGHTS":
				none = false;
				for (i++; i < cmd.length; i++) {
					double num = util.checkDouble(cmd[i]);
					if (num == Double.MIN_VALUE) {
						i--;
						break;
					}
					list.add(num);
				}
				break;
			case "AGGREGATE":
				none = false;
				cmdStr = i + 1 < cmd.length ? cmd[++i] : "";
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

	/**
	 * ZDIFFSTORE dest numkeys key...; tokens after the keys are not read. The reply is the size of
	 * the stored set.
	 */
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
		if (numkeys < 0 || len < numkeys + 3) {
			util.alertAndLog(title,  syntaxErrorMsg + usage);
			return;
		}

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

	/**
	 * Without a count one lowest-scored member is popped; with one, checkCount must give at least
	 * 1. Results print as ScoredValue text.
	 */
	public void zpopminCommand(String str) {

		String title = "ZPOPMIN";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len < 2 || len > 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		if (len == 2) {
			try {
				ScoredValue<String> ret = Main.REDIS.zpopmin(cmd[1]);
				util.consoleLogAndShow(title, arrow + ret.toString());
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}
		} else if (len == 3) {
			long count = checkCount(title, cmd[2]);
			if(count < 1) return;
			try {
				List<ScoredValue<String>> ret = Main.REDIS.zpopmin(cmd[1], count);
				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}		
		}

	}

	/**
	 * Mirror of ZPOPMIN, taking the highest scores.
	 */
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
			if(count < 1) return;
			try {
				List<ScoredValue<String>> ret = Main.REDIS.zpopmax(cmd[1], count);
				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			} catch (Exception e) {
				util.alertAndLog(title + " Error", e.getMessage());
			}		
		}

	}

	/**
	 * Exactly key and member; shows the Boolean reply.
	 */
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

	/**
	 * Decodes four shapes from the token count: key alone, key count, key withscores, and key
	 * count withscores. count stays 0 unless typed, and the (count, withScore) pair picks one of
	 * four Main.REDIS calls.
	 */
	public void zrandmemberCommand(String str) {

		String title = "ZRANDMEMBER";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len < 2 || len > 4) {
			util.alertAndLog(title,  syntaxErrorMsg + usage);
			return;
		}
		long count = 0;
		boolean withScore = false;
		switch (len) {
		case 2:
			break;
		case 3:
			if (cmd[2].equalsIgnoreCase("withscores"))
				withScore = true;
			else {
				count = checkCount(title, cmd[2]);
				// A negative return, which includes a non-number's Long.MIN_VALUE, stops the
				// command.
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
			// A count of 0 means none was typed, so the single-member forms are used.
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

	/**
	 * HSET key f1 v1 [f2 v2 ...]: the token count must be even and at least 4. The pairs go into a
	 * HashMap, so a field given twice keeps its last value. The reply, the number of new fields,
	 * is shown through decFmt.
	 */
	public void hsetCommand(String str) {

		String title = "HSET";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len < 4 || len % 2 != 0) {
			util.alertAndLog(title,  syntaxErrorMsg + usage);
			return;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		// i steps over the field positions 2, 4 and so on, and ++i reads each value.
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

	/**
	 * The reply is the number of fields removed, formatted with decFmt.
	 */
	public void hdelCommand(String str) {

		String title = "HDEL";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

		if (len < 3) {
			util.alertAndLog(title,  syntaxErrorMsg + usage);
			return;
		}

		// the fields are what follows the command name and the key, e.g. "f1 f2" for "HDEL k f1 f2"
		String[] fields = Arrays.copyOfRange(cmd, 2, cmd.length);

		try {
			Long ret = Main.REDIS.hdel(cmd[1], fields);
			util.consoleLogAndShow(title, "삭제 field(value) 건수: " + util.decFmt.format(ret));
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}

	}
	
	/**
	 * HRM key field-pattern goes to Main.REDIS.hrm, and the count it returns is shown.
	 */
	public void hrmCommand(String str) {

		String title = "HRM";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(str);
		int len = cmd.length;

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
	
	/**
	 * Exactly key and field.
	 */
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


	
	/**
	 * Exactly one key; shows the field count.
	 */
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
	

	/**
	 * Parsed exactly like HSET and sent through hset, so the reply is the count of new fields
	 * rather than an OK.
	 */
	public void hmsetCommand(String str) {
		String title = "HMSET";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		int len = cmd.length;
		if(len < 4 || len % 2 != 0) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		HashMap<String, String> data = new HashMap<>();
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
	
	/**
	 * The values are shown as KeyValue pairs in the order the fields were asked for.
	 */
	public void hmgetCommand(String str) {
		String title = "HMGET";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		if(cmd.length < 3){
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		// The fields are the tokens after the command word and the key, e.g. "HMGET h1 f1 f2" gives
		// "f1 f2".
		String[] cmd2 = Arrays.copyOfRange(cmd, 2, cmd.length);
		try {
			List<KeyValue<String, String>> ret = Main.REDIS.hmget(cmd[1], cmd2);
			util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
		}catch(Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
		}
	}
	
	/**
	 * One key calls hkeys(key); several keys go together to the hkeys overload that takes an
	 * array.
	 */
	public void hkeysCommand(String str) {
		String title = "HKEYS";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		if(cmd.length < 2){
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		if(cmd.length == 2) {
			try {
				List<String> ret = Main.REDIS.hkeys(cmd[1]);
				util.consoleLogAndShow(title, arrow + ret.size() + " " + ret.toString());
			}catch(Exception e) {
				util.alertAndLog(title+" Error", e.getMessage());
			}
		} else {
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
	
	/**
	 * Same one-key and several-key split as HKEYS, calling hvals.
	 */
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
	
	/**
	 * Shows every field and value of one hash in a no/field/value table. The reply is cast to
	 * HashMap, so rows follow HashMap iteration order rather than the order fields were set.
	 */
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
			
			for(int i = 0; i < header.size(); i++) {
				int finalIdx = i;
				@SuppressWarnings("unchecked")
				TableColumn<ObservableList<String>, String> col = new TableColumn<>(header.get(finalIdx));	
				col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx)));
				if(finalIdx == 0) col.setStyle(noColStyle);
				Result.resultTableView.getColumns().add(col);
			}
			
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
			
			Platform.runLater(() -> Result.resultTableView.scrollTo(0));
			
			util.resultTableViewShow();
			
			String msg = "Result rows: " + ret.size();
			util.consoleLog(Main.NOTICE, title, msg);
		} catch(Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
			return;
		}
	}
	
	/**
	 * HLS key field-pattern [sort|asc|desc]: the KeyValue list from Main.REDIS.hls fills a
	 * no/field/value table in the order returned.
	 */
	public void hlsCommand(String str) {
		String title = "HLS";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		int len = cmd.length;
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
				TableColumn<ObservableList<String>, String> col = new TableColumn<>(header.get(finalIdx));	
				col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx)));
				if(finalIdx == 0) col.setStyle(noColStyle);
				Result.resultTableView.getColumns().add(col);
			}
			
			for(int i = 0; i < ret.size(); i++) {
				List<String> data = new ArrayList<>();
				data.add(util.decFmt.format(i+1));
				data.add(ret.get(i).getKey());
				data.add(ret.get(i).getValue());
				Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
			}
			
			Platform.runLater(() -> Result.resultTableView.scrollTo(0));
			
			util.resultTableViewShow();
			
			String msg = "Result rows: " + ret.size();
			util.consoleLog(Main.NOTICE, title, msg);
		} catch(Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
			return;
		}
	}
	
	/**
	 * Shows the length of the field's value.
	 */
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
	
	/**
	 * The increment, the fourth token, must be a long; e.g. "HINCRBY h f 3" on 4 shows " -> 7".
	 */
	public void hincrbyCommand(String str) {
		String title = "HINCRBY";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd= util.split(str);
		if(cmd.length != 4) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		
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
	
	/**
	 * Same as HINCRBY with a double increment such as 0.5.
	 */
	public void hincrbyfloatCommand(String str) {
		String title = "HINCRBYFLOAT";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd= util.split(str);
		if(cmd.length != 4) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		
		double increment = util.checkDouble(cmd[3]);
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
	
	/**
	 * Exactly key and field; shows the Boolean reply.
	 */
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
	
	/**
	 * Sets the field only when it is absent; shows the Boolean reply.
	 */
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
	
	/**
	 * Same four-shape decoding as ZRANDMEMBER, with WITHVALUES as the flag word; withScores here
	 * means values are wanted.
	 */
	public void hrandfieldCommand(String str) {
		String title = "HRANDFIELD";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd= util.split(str);
		int len = cmd.length;
		if(len < 2 || len > 4){
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		boolean withScores = false;
		long count = 0;
		if(len == 2) {
		} else if(len == 3) {
			if(cmd[2].equalsIgnoreCase("withvalues")) {
				withScores = true;
			} else {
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
	
	/**
	 * The keys are the rest of the text after the command name, split on single spaces. The reply
	 * counts how many exist, and a key named twice counts twice.
	 */
	public void existsCommand(String str) {
		String title = "EXISTS";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd= util.split(str);
		if(cmd.length < 2){
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		int len = cmd[0].length() + 1;
		String[] cmd2 = str.substring(len).split(" ");
		try {
			Long ret = Main.REDIS.exists(cmd2);
			util.consoleLogAndShow(title, arrow + ret);
		}catch(Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
		}
	}
	
	/**
	 * The keys come from util.split of the text after the name; the reply, formatted with decFmt,
	 * is how many were deleted.
	 */
	public void delCommand(String str) {
		String title = "DEL";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd= util.split(str);
		if(cmd.length < 2){
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		int len = cmd[0].length() + 1;
		String[] cmd2 = util.split(str.substring(len));
		try {
			Long ret = Main.REDIS.del(cmd2);
			util.consoleLogAndShow(title, "삭제한 키 개수: " + util.decFmt.format(ret));
		}catch(Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
		}
	}
	
	/**
	 * The keys go to Main.REDIS.rm and the count it returns is shown.
	 */
	public void rmCommand(String str) {
		String title = "RM";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd= util.split(str);
		if(cmd.length < 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		int len = cmd[0].length() + 1;
		String[] cmd2 = str.substring(len).split(" ");
		try {
			Long ret = Main.REDIS.rm(cmd2);
			util.consoleLogAndShow(title, "삭제한 키 개수: " + util.decFmt.format(ret));
		} catch (Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
		}
	}
	
	/**
	 * Like DEL, but the server frees the values in the background; the reply is how many keys were
	 * removed.
	 */
	public void unlinkCommand(String str) {
		String title = "UNLINK";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd= util.split(str);
		if(cmd.length < 2){
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
		int len = cmd[0].length() + 1;
		String[] cmd2 = str.substring(len).split(" ");
		try {
			Long ret = Main.REDIS.unlink(cmd2);
			util.consoleLogAndShow(title, arrow + ret);
		}catch(Exception e) {
			util.alertAndLog(title+" Error", e.getMessage());
		}
	}

    /**
     * KEYS pattern lists matching keys as a numbered table; exactly two tokens are required, so
     * "KEYS" alone gives the usage.
     */
    public void keysCommand(String str) {
        String title = "KEYS";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 2) {
            // Always synchronous; the async branch below is not reached
            boolean sync = true;
            if(sync) {
                try {
                    // The pattern is passed as typed, e.g. "user:*".
                    List<String> ret = Main.REDIS.keys(cmd[1]);
                    if(ret == null) {
                        util.alertAndLog(title, "결과가 null입니다.");
                        return;
                    }
                    if(ret.size() != 0) {
                        List<String> header = new ArrayList<>();
                        header.add("no");
                        header.add("value");
                        for(int i=0; i<header.size(); i++) {
                            final int  finalIdx = i;
                            TableColumn<ObservableList<String>, String> col =
                                    new TableColumn<>(header.get(finalIdx));

                            col.setCellValueFactory(param ->
                                    new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx))
                            );

                            if(finalIdx == 0) col.setStyle(noColStyle);
                            Result.resultTableView.getColumns().add(col);
                        }

                        for(int i=0; i<ret.size(); i++ ) {
                            List<String> data = new ArrayList<>();
                            data.add(util.decFmt.format(i + 1));
                            data.add(ret.get(i).toString());
                            Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
                        }

                        Platform.runLater(() -> Result.resultTableView.scrollTo(0));
                        util.resultTableViewShow();
                        String msg = "Result rows: " + ret.size();
                        util.consoleLog(Main.NOTICE, title, msg);
                    }else {
                        util.alertAndLog(title, "조회 건수가 0입니다.");
                    }
                }catch(Exception e){
                    util.alertAndLog(title + " Error", e.getMessage());
                }
            }else { //Async
                try {
                    RedisFuture<List<String>> future = Main.REDISASYNC.keys(cmd[1]);

                    future.thenAccept( ret -> {
                        if(ret == null) {
                            String nullMsg = "널이 리턴되었습니다.";
                            util.consoleLogAndShow(title, nullMsg);
                            return;
                        }
                        if(ret.size() != 0) {
                            List<String> header = new ArrayList<>();
                            header.add("no");
                            header.add("value");
                            for (int i = 0; i < header.size(); i++) {
                                final int finalIdx = i;
                                TableColumn<ObservableList<String>, String> col =
                                        new TableColumn<>(header.get(finalIdx));

                                col.setCellValueFactory(param ->
                                        new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx))
                                );

                                if (finalIdx == 0) col.setStyle(noColStyle);
                                Platform.runLater(() -> Result.resultTableView.getColumns().add(col));
                            }
                            for (int i = 0; i < ret.size(); i++) {
                                List<String> data = new ArrayList<>();
                                data.add(util.decFmt.format(i + 1));
                                data.add(ret.get(i).toString());

                                Platform.runLater(() -> Result.resultTableView.getItems().add(FXCollections.observableArrayList(data)));
                            }

                            Platform.runLater(() -> Result.resultTableView.scrollTo(0));

                            util.resultTableViewShow();
                            String msg = "Result rows: " + ret.size();
                            util.consoleLog(Main.NOTICE, title, msg);

                        }else {
                            util.alertAndLog(title, "조회 건수가 0입니다.");
                        }
                    });
                }catch(Exception e){
                    util.alertAndLog(title + " Error", e.getMessage());
                }
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    /**
     * Sends every token after the name to Main.REDIS.ls and shows its list as a numbered table.
     */
    public void lsCommand(String str) {
        String title = "LS";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length >= 2) {
            // Arguments after the command name
            int len = cmd[0].length() + 1;
            String[] cmd2 = util.split(str.substring(len));
            
            try {
                List<String> ret = Main.REDIS.ls(cmd2);
                if(ret == null) {
                    util.alertAndLog(title, "결과가 null입니다.");
                    return;
                }
                if(ret.size() != 0) {
                    List<String> header = new ArrayList<>();
                    header.add("no");
                    header.add("value");
                    for(int i=0; i<header.size(); i++) {
                        final int  finalIdx = i;
                        TableColumn<ObservableList<String>, String> col =
                                new TableColumn<>(header.get(finalIdx));

                        col.setCellValueFactory(param ->
                                new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx))
                        );
                        if(finalIdx == 0) col.setStyle(noColStyle);
                        Result.resultTableView.getColumns().add(col);
                    }

                    for(int i=0; i<ret.size(); i++ ) {
                        List<String> data = new ArrayList<>();
                        data.add(util.decFmt.format(i + 1));
                        data.add(ret.get(i).toString());
                        Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
                    }

                    Platform.runLater(() -> Result.resultTableView.scrollTo(0));
                    util.resultTableViewShow();
                    String msg = "Result rows: " + ret.size();
                    util.consoleLog(Main.NOTICE, title, msg);

                }else {
                    util.alertAndLog(title, "조회 건수가 0입니다.");
                }
            }catch(Exception e){
                util.alertAndLog(title + " Error", e.getMessage());
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    /**
     * Exactly the old and new key; shows the reply.
     */
    public void renameCommand(String str) {
        String title = "RENAME";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 3) {
            try {
                String ret = Main.REDIS.rename(cmd[1], cmd[2]);
                util.consoleLogAndShow(title, arrow + ret);
            }catch(Exception e){
                util.alertAndLog(title + " Error", e.getMessage());
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }

    }

    /**
     * Renames only when the new name is free; shows the Boolean reply.
     */
    public void renamenxCommand(String str) {
        String title = "RENAMENX";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 3) {
            try {
                Boolean ret = Main.REDIS.renamenx(cmd[1], cmd[2]);
                util.consoleLogAndShow(title, arrow + ret);
            }catch(Exception e){
                util.alertAndLog(title + " Error", e.getMessage());
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    /**
     * The seconds must parse as a long. A reply other than true is shown with a note that the
     * expiry was not set.
     */
    public void expireCommand(String str) {
        String title = "EXPIRE";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 3) {
            long l = util.checkLong(cmd[2]);

            if (l != Long.MIN_VALUE) {
                try {
                    Boolean ret = Main.REDIS.expire(cmd[1], l);

                    // ret == true unboxes the Boolean reply before comparing.
                    if(ret == true) {
                        util.consoleLogAndShow(title, arrow + ret);
                    }else {
                        util.consoleLogAndShow(title, arrow + ret + " (EXPIRE 설정에 실패했습니다)");
                    }
                }catch(Exception e){
                    util.alertAndLog(title + " Error", e.getMessage());
                }
            }else {
                String msg = "숫자(초)를 입력하세요.-> " + cmd[2];
                util.alertAndLog(title, msg);
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    /**
     * The timestamp is in Unix seconds; the reply is shown without the failure note that EXPIRE
     * adds.
     */
    public void expireatCommand(String str) {
        String title = "EXPIREAT";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 3) {
            long timestamp = util.checkLong(cmd[2]);

            if(timestamp != Long.MIN_VALUE) {
                try {
                    Boolean ret = Main.REDIS.expireat(cmd[1], timestamp);
                    util.consoleLogAndShow(title, arrow + ret);
                } catch (Exception e) {
                    util.alertAndLog(title + " Error", e.getMessage());
                }
            }else {
                String msg = "숫자(timestamp)를 입력하세요.-> " + cmd[2];
                util.alertAndLog(title, msg);
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    /**
     * Negative replies carry meaning: -2 means the key does not exist and -1 means it has no
     * expiry, each shown with a note. Any other value is the seconds left.
     */
    public void ttlCommand(String str) {
        String title = "TTL";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 2) {
            try {
                long ttl = Main.REDIS.ttl(cmd[1]);

                if(ttl == -2) {
                    util.consoleLogAndShow(title, arrow + ttl + " (지정한 키가 없습니다)");
                }else if(ttl == -1) {
                    util.consoleLogAndShow(title, arrow + ttl + " (Expire가 설정되어 있지 않습니다)");
                }else {
                    util.consoleLogAndShow(title, arrow + ttl);
                }
            }catch(Exception e){
                util.alertAndLog(title + " Error", e.getMessage());
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    /**
     * Millisecond form of EXPIRE, with the same failure note.
     */
    public void pexpireCommand(String str) {
        String title = "PEXPIRE";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 3) {
            long milliseconds = util.checkLong(cmd[2]);

            if (milliseconds != Long.MIN_VALUE) {
                try {
                    Boolean ret = Main.REDIS.pexpire(cmd[1], milliseconds);

                    if(ret == true) {
                        util.consoleLogAndShow(title, arrow + ret);
                    }else {
                        util.consoleLogAndShow(title, arrow + ret + " (PEXPIRE 설정에 실패했습니다)");
                    }
                }catch(Exception e){
                    util.alertAndLog(title + " Error", e.getMessage());
                }
            }else {
                String msg = "숫자(milliseconds)를 입력하세요.-> " + cmd[2];
                util.alertAndLog(title, msg);
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    /**
     * Takes a millisecond Unix timestamp; a reply other than true gets the failure note.
     */
    public void pexpireatCommand(String str) {
        String title = "PEXPIREAT";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 3) {
            long timestamp = util.checkLong(cmd[2]);

            if(timestamp != Long.MIN_VALUE) {
                try {
                    Boolean ret = Main.REDIS.pexpireat(cmd[1], timestamp);

                    if(ret == true) {
                        util.consoleLogAndShow(title, arrow + ret);
                    }else {
                        util.consoleLogAndShow(title, arrow + ret + " (PEXPIREAT 설정에 실패했습니다)");
                    }
                } catch (Exception e) {
                    util.alertAndLog(title + " Error", e.getMessage());
                }
            }else {
                String msg = "숫자(timestamp)를 입력하세요.-> " + cmd[2];
                util.alertAndLog(title, msg);
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    /**
     * Same -2/-1 reading as TTL, in milliseconds.
     */
    public void pttlCommand(String str) {
        String title = "PTTL";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 2) {
            try {
                long pttl = Main.REDIS.pttl(cmd[1]);

                if(pttl == -2) {
                    util.consoleLogAndShow(title, arrow + pttl + " (지정한 키가 없습니다)");
                }else if(pttl == -1) {
                    util.consoleLogAndShow(title, arrow + pttl + " (Expire가 설정되어 있지 않습니다)");
                }else {
                    util.consoleLogAndShow(title, arrow + pttl);
                }
            }catch(Exception e){
                util.alertAndLog(title + " Error", e.getMessage());
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    /**
     * Removes the key's expiry; shows the Boolean reply.
     */
    public void persistCommand(String str) {
        String title = "PERSIST";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 2) {
            try {
                Boolean ret = Main.REDIS.persist(cmd[1]);
                util.consoleLogAndShow(title, arrow + ret);
            }catch(Exception e){
                util.alertAndLog(title + " Error", e.getMessage());
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    /**
     * Shows the stored type name, e.g. string, list or hash.
     */
    public void typeCommand(String str) {
        String title = "TYPE";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 2) {
            try {
                String ret = Main.REDIS.type(cmd[1]);
                util.consoleLogAndShow(title, arrow + ret);
            }catch(Exception e){
                util.alertAndLog(title + " Error", e.getMessage());
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    /**
     * OBJECT sub key: the subcommand is matched lower-cased, so ENCODING and encoding both work,
     * and each calls its own Main.REDIS method.
     */
    public void objectCommand(String str) {
        String title = "OBJECT";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 3) {
            try {
                switch (cmd[1].toLowerCase()) {
                    case "encoding":
                        String encoding = Main.REDIS.objectEncoding(cmd[2]);
                        util.consoleLogAndShow(title, arrow + encoding);
                        break;
                    case "idletime":
                        Long idletime = Main.REDIS.objectIdletime(cmd[2]);
                        util.consoleLogAndShow(title, arrow + idletime);
                        break;
                    case "freq":
                        Long freq = Main.REDIS.objectFreq(cmd[2]);
                        util.consoleLogAndShow(title, arrow + freq);
                        break;
                    case "refcount":
                        Long refcount = Main.REDIS.objectRefcount(cmd[2]);
                        util.consoleLogAndShow(title, arrow + refcount);
                        break;
                    default:
                        util.alertAndLog(title, "Subcommand는 encoding/idletime/freq/refcount 중 하나이어야 합니다.");
                        break;
                }
            }catch(Exception e){
                util.alertAndLog(title + " Error", e.getMessage());
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    /**
     * Takes no arguments.
     */
    public void randomkeyCommand(String str) {
        String title = "RANDOMKEY";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 1) {
            try {
                String ret = Main.REDIS.randomkey();
                util.consoleLogAndShow(title, arrow + ret);
            }catch(Exception e){
                util.alertAndLog(title + " Error", e.getMessage());
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }


	/**
	 * Accepts COPY src dst, then REPLACE, DB n, or DB n REPLACE, in exactly that order; REPLACE
	 * before DB is refused. Each accepted shape sets the matching CopyArgs options and calls copy.
	 */
	public void copyCommand(String input) {
		String title = "COPY";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(input);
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
					// The database number must parse as an int, e.g. "COPY a b DB 1".
					int db = util.checkInt(cmd[4]);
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

	/**
	 * MOVE key db, with db parsed as an int; the Boolean says whether the key moved.
	 */
	public void moveCommand(String input) {
		String title = "MOVE";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(input);
		if (cmd.length != 3) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}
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

	/**
	 * The keys come from util.split of the text after the name; the reply counts the keys that
	 * exist.
	 */
	public void touchCommand(String input) {
		String title = "TOUCH";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(input);
		if (cmd.length < 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		int len = cmd[0].length() + 1;
		String[] keys = util.split(input.substring(len));

		try {
			Long ret = Main.REDIS.touch(keys);
			util.consoleLogAndShow(title, arrow + ret);
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	/**
	 * CD n passes checkInt's value straight to Main.REDIS.cd. Only an "OK" reply, in any case, is
	 * logged, with the input echoed.
	 */
	public void cdCommand(String input) {
		String title = "CD";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(input);
		if (cmd.length != 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		try {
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

	/**
	 * Takes no arguments; shows the reply, e.g. PONG.
	 */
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

	/**
	 * Routes on the second word. Each sub-handler gets the tokens already split and does its own
	 * count check.
	 */
	public void configCommand(String input) {
		String[] cmd = util.split(input);
		// A bare "CONFIG" or an unknown subcommand falls to default, which shows the usage.
		switch (cmd.length > 1 ? cmd[1].toUpperCase() : "") {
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
			util.alertAndLog("CONFIG", syntaxErrorMsg + "ex) CONFIG GET|SET|RESETSTAT|REWRITE");
			break;
		}
	}

	/**
	 * CONFIG SET parameter value: exactly four tokens.
	 */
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

	/**
	 * CONFIG GET parameter: the reply map is cast to HashMap and shown as a no/field/value table
	 * in HashMap order. A pattern parameter can return several rows.
	 */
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
			for (int i = 0; i < header.size(); i++) {
				final int finalIdx = i;
				TableColumn<ObservableList<String>, String> col = new TableColumn<ObservableList<String>, String>(
						header.get(finalIdx));
				col.setCellValueFactory(param -> {
					return new ReadOnlyObjectWrapper<String>(param.getValue().get(finalIdx));
				});
				if (finalIdx == 0) {
					col.setStyle(noColStyle);
				}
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

			Platform.runLater(() -> {
				Result.resultTableView.scrollTo(0);
			});

			util.resultTableViewShow();

			String msg = "Result rows: " + ret.size();
			util.consoleLog(Main.NOTICE, title, msg);

		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	/**
	 * Exactly "CONFIG REWRITE"; shows the reply.
	 */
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

	/**
	 * Exactly "CONFIG RESETSTAT"; shows the reply.
	 */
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

	/**
	 * Takes no arguments; shows the server's reply text.
	 */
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

	/**
	 * Takes no arguments; shows the server's reply text.
	 */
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

	/**
	 * SAVE finishes on the server before replying, and the UI waits for it because the call
	 * returns its reply directly.
	 */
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

	/**
	 * Date.toString prints the time in the JVM's default time zone.
	 */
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
			util.consoleLogAndShow(title, arrow + ret.toString());
		} catch (Exception e) {
			util.alertAndLog(title + " Error", e.getMessage());
		}
	}

	/**
	 * Shows the key count of the current database.
	 */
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
	 * Builds the confirmation dialog for FLUSHDB or FLUSHALL (any other type). Nothing is
	 * deleted here; the exec method runs only after the displayed code is typed correctly.
	 */
	private void flushdbDialog(int type, String input) {
		String title = type == FLUSHDB ? "FLUSHDB" : "FLUSHALL";
		String msg = null;

		if (type == FLUSHDB) {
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
		// irand, shown in label3, is always four digits: Math.random() in [0,1) times 9000 gives
		// 0..8999 after the cast, plus 1000 gives 1000..9999.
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
		// APPLICATION_MODAL blocks input to the application's other windows, but show() returns at
		// once. flushdbCommand therefore finishes, and execCommand logs its elapsed time, before
		// anything is deleted.
		dialog.initModality(Modality.APPLICATION_MODAL);
		dialog.initOwner(Main.mainStage);
		dialog.setScene(dialogScene);
		dialog.show();

		okBtn.setOnAction(event -> {
			// The typed text is compared as an int. A non-number never matches, since checkInt's
			// failure value, Integer.MIN_VALUE, lies outside 1000..9999.
			if (irand == util.checkInt(textfield.getText())) {
				if (type == FLUSHDB) {
					flushdbExec(input);
				} else {
					flushallExec(input);
				}
				// The dialog closes only after the exec method returns; a wrong code keeps it open
				// for another try.
				dialog.close();
			} else {
				util.alert(title, "숫자를 잘못 입력했습니다.");
			}
		});
		cancelBtn.setOnAction(event -> {
			dialog.close();
		});
	}

	/**
	 * Allows an optional second token, which flushdbExec later checks for SYNC or ASYNC, and opens
	 * the confirmation dialog with the input unchanged.
	 */
	public void flushdbCommand(String input) {
		String title = "FLUSHDB";
		String usage = "ex) " + cmdMap.get(title);

		String[] cmd = util.split(input);
		if (cmd.length > 2) {
			util.alertAndLog(title, syntaxErrorMsg + usage);
			return;
		}

		flushdbDialog(FLUSHDB, input);
	}


	/**
	 * Runs FLUSHDB once the code has matched. One token uses the default mode; a second token SYNC
	 * or ASYNC picks the FlushMode; anything else shows the usage without flushing.
	 */
	public void flushdbExec (String str) {
		String title = "FLUSHDB";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		
		// FLUSHDB
		if (cmd.length == 1) {
			try {
				String ret = Main.REDIS.flushdb();
				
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
	
	/**
	 * Same token rule as FLUSHDB; the dialog shows the all-databases wording.
	 */
	public void flushallCommand (String str) {
		String title = "FLUSHALL";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		
		// FLUSHALL
		if (cmd.length <= 2) {
			flushdbDialog(FLUSHALL, str);
		}
		else {
			util.alertAndLog(title, syntaxErrorMsg + usage);
		}
	}
	
	/**
	 * FLUSHALL counterpart of flushdbExec, with the same mode choice.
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
	
	/**
	 * Shows the reply list's toString.
	 */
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
	
	/**
	 * Optional section name. The reply starts on a new line because it spans many lines.
	 */
	public void infoCommand (String str) {
		String title = "INFO";
		String usage = "ex) " + cmdMap.get(title);
		String[] cmd = util.split(str);
		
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
	
	/**
	 * Any three tokens are taken as MEMORY USAGE key, with the key read from cmd[2]; the reply is
	 * shown in bytes.
	 */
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
				Long ret = Main.REDIS.memoryUsage(cmd[2]);
				util.consoleLogAndShow(title, arrow + ret);		// Console: Log and Show								
			} catch (Exception e) {				
				util.alertAndLog(title + " Error", e.getMessage());
			}
		}	// if (cmd.length)
	}

	/**
	 * Routes CLIENT subcommands on the upper-cased second word. The whole string is passed on, so
	 * each handler re-splits it and checks its own token count.
	 */
	public void clientCommand (String str) {
		
		final String [] cmd = util.split(str);
		
		// A one-word "CLIENT" or an unknown subcommand falls to default, which shows the usage.
		switch(cmd.length > 1 ? cmd[1].toUpperCase() : "") {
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
		default:
			util.alertAndLog("CLIENT", syntaxErrorMsg + "ex) CLIENT ID|GETREDIR|GETNAME|SETNAME|LIST|KILL");
			break;
		}

	} // clientCommand
	
	/**
	 * Exactly "CLIENT ID"; shows this connection's id.
	 */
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
	
	/**
	 * Exactly "CLIENT GETREDIR"; shows the reply.
	 */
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
	
	/**
	 * Shows the name set with SETNAME, or "null" when there is none.
	 */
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
	
	/**
	 * The name is cmd[2]; shows the reply.
	 */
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
	
	/**
	 * Starts on a new line because the reply holds one line per client.
	 */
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
	
	/**
	 * Takes one ip:port argument, read from cmd[2].
	 */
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

	/**
	 * Shows the two-element reply: Unix seconds and the microseconds within that second.
	 */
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
		// Clears the text and forgets the file, so the next save asks for a path.
		cmdField.clear();		
		file = null;
		filepathLabel.setText("New");
	}
	
	/**
	 * Asks for a file with a chooser starting in fileDir, replaces the editor text with its lines,
	 * and records the file and its folder. A cancelled chooser returns before the text is cleared.
	 */
	private void openFile() {
		
		String title = "Open file";
		
		FileChooser fileChooser = new FileChooser();
		
		// Set extension filter
		fileChooser.setInitialDirectory(new File(fileDir));	// default dir
		// Three filters: .txt, .sql and all files.
		fileChooser.getExtensionFilters().addAll(
			new ExtensionFilter("EXT", "*.txt"),
			new ExtensionFilter("SQL", "*.sql"),	
			new ExtensionFilter("ALL", "*.*"));

		// Show open file dialog
		file = fileChooser.showOpenDialog(Main.mainStage);
		if (file == null) {
			return;
		}
		cmdField.clear();
				
		// remember the dir
		int pathLen = file.getPath().length();
		int fileLen = file.getName().length();
		// Keeps the path up to and including the last separator by cutting off the name's length;
		// e.g. /data/q/a.sql minus "a.sql" leaves /data/q/.
		fileDir = file.getPath().substring(0, pathLen - fileLen);

		try 
		(BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops each line ending and "\n" is added back, so CRLF files become
				// "\n" text and the text always ends with a newline.
				cmdField.appendText(line + newline);
			}
			// if successful 
			filepathLabel.setText(file.getPath());

		} catch (IOException e) {
			// getStackTrace()[1] is this method's own frame, which gives its class and method
			// names for the message.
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
		// Loads the named file without a chooser. A null or empty name returns after the log line.
		util.consoleLog(Main.NOTICE, title, filename);
				
		if (filename == null) {
			return;
		}
		
		if (filename.length() == 0) {
			return;
		}
	
		// The file is remembered before reading, so it becomes the save target even if the read
		// fails.
		file = new File(filename);

		try 
		(BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are appended to whatever text the area already holds.
				cmdField.appendText(line + newline);
			}
			// The caret goes to Main.cmdFieldPosition once loading is done.
			cmdField.positionCaret(Main.cmdFieldPosition);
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

			// A read failure is only logged, not alerted.
			util.consoleLog(Main.NOTICE, title, msg);
		}

	} // End of openFile(filename)
	
	// save file
	public void saveFile() {
		
		String title = "Save file";
		
		// Blank text is not saved and no chooser opens.
		if (cmdField.getText().trim().length() == 0) {
			return;
		}

		// Only text without a file asks for a path; later saves overwrite that file without
		// asking.
		if (file == null) {
			FileChooser fileChooser = new FileChooser();
			// default dir
			fileChooser.setInitialDirectory(new File(fileDir));  	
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

		// FileWriter truncates the file and writes with the default charset.
		try 
		 (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
			writer.write(cmdField.getText());

			// text panel title go back to default
			savefileLabel.setDisable(true);

			String msg = "저장 성공";
			util.consoleLog(Main.NOTICE, title, msg);

			// The path label shows the saved file, which matters after a first save chosen in the
			// dialog.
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
		// null while no file has been opened or saved.
		if (file == null)
			return null;
		else 
			return file.getPath();
	}
	
	// CommandTextArea fonts plus
	private void cmdFieldFontPlus () {
		// Reads the size the area actually renders, so each step starts from the current font;
		// e.g. 12 becomes 13. The (int) cast cuts a fractional size such as 12.5 to 12 before
		// adding.
		Main.cmdFontSize = (int)(cmdField.getFont().getSize());
		Main.cmdFontSize++;
		cmdField.setStyle(fxfont1 + Main.cmdFontSize + fxfont2);
	}
	
	// CommandTextArea fonts minus
	private void cmdFieldFontMinus () {
		// Same steps downward, e.g. 12 becomes 11.
		Main.cmdFontSize = (int)(cmdField.getFont().getSize());
		Main.cmdFontSize--;
		cmdField.setStyle(fxfont1 + Main.cmdFontSize + fxfont2);
	}


	/*
	 *	애플리케이션 상에서 실행될 명령어의 가능한 파라미터값과 관련정보들을 제공하는 클래스
	 *	the class which describe available parameters and informations related to the executed command in application.
	 */
	private void setCmdList() {
		// sep is added between groups in the drop-down. The action handler skips it because it has
		// no cmdMap entry.
		String sep = "----------";
		
		// 추가 command type
		this.cmdList.add("SELECT");
		this.cmdList.add("INSERT");
		this.cmdList.add("DELETE");
		this.cmdList.add(sep);

		// String command type
		this.cmdList.add("SET");
		this.cmdList.add("GET");
		this.cmdList.add("GETEX");
		this.cmdList.add("GETDEL");
		this.cmdList.add("INCR");
		this.cmdList.add("DECR");
		this.cmdList.add("INCRBY");
		this.cmdList.add("DECRBY");
		this.cmdList.add("INCRBYFLOAT");
		this.cmdList.add("SETNX");
		this.cmdList.add("SETEX");
		this.cmdList.add("PSETEX");
		this.cmdList.add("MSET");
		this.cmdList.add("MGET");		
		this.cmdList.add("MSETNX");
		this.cmdList.add("APPEND");
		this.cmdList.add("STRLEN");
		this.cmdList.add("SETRANGE");
		this.cmdList.add("GETRANGE");
		this.cmdList.add(sep);

		// List command type
		this.cmdList.add("LPUSH");
		this.cmdList.add("RPUSH");
		this.cmdList.add("LPOP");
		this.cmdList.add("RPOP");
		this.cmdList.add("LRANGE");
		this.cmdList.add("LLS");
		this.cmdList.add("LLEN");
		this.cmdList.add("LINDEX");
		this.cmdList.add("LPOS");
		this.cmdList.add("LSET");
		this.cmdList.add("LINSERT");
		this.cmdList.add("LREM");
		this.cmdList.add("LRM");
		this.cmdList.add("LTRIM");
		this.cmdList.add("LMOVE");
		this.cmdList.add("RPOPLPUSH");
		this.cmdList.add("LPUSHX");
		this.cmdList.add("RPUSHX");
		this.cmdList.add(sep);
		
		// Set command type
		this.cmdList.add("SADD");
		this.cmdList.add("SREM");
		this.cmdList.add("SRM");
		this.cmdList.add("SMEMBERS");
		this.cmdList.add("SLS");
		this.cmdList.add("SCARD");
		this.cmdList.add("SLEN");
		this.cmdList.add("SUNION");
		this.cmdList.add("SINTER");
		this.cmdList.add("SDIFF");
		this.cmdList.add("SUNIONSTORE");
		this.cmdList.add("SINTERSTORE");
		this.cmdList.add("SDIFFSTORE");
		this.cmdList.add("SISMEMBER");
		this.cmdList.add("SMISMEMBER");
		this.cmdList.add("SMOVE");
		this.cmdList.add("SPOP");
		this.cmdList.add("SRANDMEMBER");
		this.cmdList.add(sep);

		// Sorted Set command type
		this.cmdList.add("ZADD");
		this.cmdList.add("ZINCRBY");
		this.cmdList.add("ZRANGE");
		this.cmdList.add("ZRANGESTORE");
		this.cmdList.add("ZLS");
		this.cmdList.add("ZREVRANGE");
		this.cmdList.add("ZRANGEBYSCORE");
		this.cmdList.add("ZCARD");
		this.cmdList.add("ZLEN");
		this.cmdList.add("ZCOUNT");
		this.cmdList.add("ZLEXCOUNT");
		this.cmdList.add("ZRANK");
		this.cmdList.add("ZREVRANK");
		this.cmdList.add("ZSCORE");
		this.cmdList.add("ZMSCORE");
		this.cmdList.add("ZREM");
		this.cmdList.add("ZRM");
		this.cmdList.add("ZREMRANGEBYRANK");
		this.cmdList.add("ZREMRANGEBYSCORE");
		this.cmdList.add("ZREMRANGEBYLEX");
		this.cmdList.add("ZUNION");
		this.cmdList.add("ZINTER");
		this.cmdList.add("ZDIFF");
		this.cmdList.add("ZUNIONSTORE");
		this.cmdList.add("ZINTERSTORE");
		this.cmdList.add("ZDIFFSTORE");
		this.cmdList.add("ZPOPMIN");
		this.cmdList.add("ZPOPMAX");
		this.cmdList.add("ZISMEMBER");
		this.cmdList.add("ZRANDMEMBER");
		this.cmdList.add(sep);

		// Hashes command type
		this.cmdList.add("HSET");
		this.cmdList.add("HDEL");
		this.cmdList.add("HRM");
		this.cmdList.add("HGET");
		this.cmdList.add("HLEN");
		this.cmdList.add("HMSET");
		this.cmdList.add("HMGET");
		this.cmdList.add("HKEYS");
		this.cmdList.add("HVALS");
		this.cmdList.add("HGETALL");
		this.cmdList.add("HLS");
		this.cmdList.add("HSTRLEN");
		this.cmdList.add("HINCRBY");
		this.cmdList.add("HINCRBYFLOAT");
		this.cmdList.add("HEXISTS");
		this.cmdList.add("HSETNX");
		this.cmdList.add("HRANDFIELD");
		this.cmdList.add(sep);

		// Keys command type
		this.cmdList.add("EXISTS");
		this.cmdList.add("DEL");
		this.cmdList.add("RM");
		this.cmdList.add("UNLINK");
		this.cmdList.add("KEYS");
		this.cmdList.add("LS");
		this.cmdList.add("RENAME");
		this.cmdList.add("RENAMENX");
		this.cmdList.add("EXPIRE");
		this.cmdList.add("EXPIREAT");
		this.cmdList.add("TTL");
		this.cmdList.add("PEXPIRE");
		this.cmdList.add("PEXPIREAT");
		this.cmdList.add("PTTL");
		this.cmdList.add("PERSIST");
		this.cmdList.add("TYPE");
		this.cmdList.add("OBJECT");
		this.cmdList.add("RANDOMKEY");
		this.cmdList.add("COPY");
		this.cmdList.add("MOVE");
		this.cmdList.add("TOUCH");
		this.cmdList.add("CD");
		this.cmdList.add("PING");
		this.cmdList.add(sep);

		// Server and connection command type
		this.cmdList.add("CONFIG SET");
		this.cmdList.add("CONFIG GET");
		this.cmdList.add("CONFIG REWRITE");
		this.cmdList.add("CONFIG RESETSTAT");
		this.cmdList.add("BGREWRITEAOF");
		this.cmdList.add("BGSAVE");
		this.cmdList.add("SAVE");
		this.cmdList.add("LASTSAVE");
		this.cmdList.add("DBSIZE");
		this.cmdList.add("FLUSHDB");
		this.cmdList.add("FLUSHALL");
		this.cmdList.add("ROLE");
		this.cmdList.add("INFO");
		this.cmdList.add("MEMORY");
		this.cmdList.add("CLIENT ID");
		this.cmdList.add("CLIENT GETREDIR");
		this.cmdList.add("CLIENT GETNAME");
		this.cmdList.add("CLIENT SETNAME");
		this.cmdList.add("CLIENT LIST");
		this.cmdList.add("CLIENT KILL");
		this.cmdList.add("TIME");

		// cmdMap maps each drop-down name and each handler title to the usage text that syntax
		// errors show and the drop-down inserts; a title with no entry here would make the usage
		// read "ex) null".
		this.cmdMap.put("SELECT", "SELECT * FROM STRING.key; -> more info: http://redisgate.kr/redis/sql/select_intro.php");
		this.cmdMap.put("INSERT", "INSERT INTO STRING VALUES('key','value'); -> more info: http://redisgate.kr/redis/sql/insert_intro.php"); 
		this.cmdMap.put("DELETE", "DELETE FROM STRING.key; -> more info: http://redisgate.kr/redis/sql/delete_intro.php");
		this.cmdMap.put("SET", "SET key value [NX|XX] [EX sec] [PX millisec] [EXAT timestamp] [PXAT milliseconds-timestamp] [KEEPTTL] [GET]");
		this.cmdMap.put("GET", "GET key");
		this.cmdMap.put("GETEX", "GETEX key [EX seconds | PX milliseconds | EXAT timestamp | PXAT milliseconds-timestamp | PERSIST]");
		this.cmdMap.put("GETDEL", "GETDEL key");
		this.cmdMap.put("INCR", "INCR key");
		this.cmdMap.put("DECR", "DECR key");
		this.cmdMap.put("INCRBY", "INCRBY key increment(integer)");
		this.cmdMap.put("DECRBY", "DECRBY key decrement(integer)");
		this.cmdMap.put("INCRBYFLOAT", "INCRBYFLOAT key increment(floating point number)");
		this.cmdMap.put("SETNX", "SETNX key value");
		this.cmdMap.put("SETEX", "SETEX key seconds value");
		this.cmdMap.put("PSETEX", "PSETEX key milliseconds value");
		this.cmdMap.put("MSET", "MSET key1 value1 [key2 value2 ...]");
		this.cmdMap.put("MGET", "MGET key1 [key2 ...]");		
		this.cmdMap.put("MSETNX", "MSETNX key1 value1 [key2 value2 ...]");
		this.cmdMap.put("APPEND", "APPEND key value");
		this.cmdMap.put("STRLEN", "STRLEN key");
		this.cmdMap.put("SETRANGE", "SETRANGE key offset value");
		this.cmdMap.put("GETRANGE", "GETRANGE key start end");
		this.cmdMap.put("LPUSH", "LPUSH key value1 [value2 ...]");
		this.cmdMap.put("RPUSH", "RPUSH key value1 [value2 ...]");
		this.cmdMap.put("LPOP", "LPOP key [count]");
		this.cmdMap.put("RPOP", "RPOP key [count]");
		this.cmdMap.put("LRANGE", "LRANGE key 0 -1 [sort|asc|desc]");
		this.cmdMap.put("LLS", "LLS key pattern [sort|asc|desc]");
		this.cmdMap.put("LLEN", "LLEN key");
		this.cmdMap.put("LINDEX", "LINDEX key index");
		this.cmdMap.put("LPOS", "LPOS key element [RANK rank] [COUNT num-matches] [MAXLEN len]");
		this.cmdMap.put("LSET", "LSET key index value");
		this.cmdMap.put("LINSERT", "LINSERT key BEFORE|AFTER [pivot value]");
		this.cmdMap.put("LREM", "LREM key count value");
		this.cmdMap.put("LRM", "LRM key pattern");
		this.cmdMap.put("LTRIM", "LTRIM key start stop");
		this.cmdMap.put("LMOVE", "LMOVE source destination LEFT|RIGHT LEFT|RIGHT");
		this.cmdMap.put("RPOPLPUSH", "RPOPLPUSH source destination");
		this.cmdMap.put("LPUSHX", "LPUSHX key value");
		this.cmdMap.put("RPUSHX", "RPUSHX key value");
		this.cmdMap.put("SADD", "SADD key member1 [member2 ...]");
		this.cmdMap.put("SREM", "SREM key member [member ...]");
		this.cmdMap.put("SRM", "SRM key pattern");
		this.cmdMap.put("SMEMBERS", "SMEMBERS key1 [key2 ...]");
		this.cmdMap.put("SLS", "SLS key pattern [sort|asc|desc]");
		this.cmdMap.put("SCARD", "SCARD key");
		this.cmdMap.put("SLEN", "SLEN key");
		this.cmdMap.put("SUNION", "SUNION key1 [key2 ...] [sort|asc|desc]");
		this.cmdMap.put("SINTER", "SINTER key1 [key2 ...] [sort|asc|desc]");
		this.cmdMap.put("SDIFF", "SDIFF key1 [key2 ...] [sort|asc|desc]");
		this.cmdMap.put("SUNIONSTORE", "SUNIONSTORE destination_key source_key1 [source_key2 ...]");
		this.cmdMap.put("SINTERSTORE", "SINTERSTORE destination_key source_key1 [source_key2 ...] ");
		this.cmdMap.put("SDIFFSTORE", "SDIFFSTORE destination_key source_key1 [source_key2 ...]");
		this.cmdMap.put("SISMEMBER", "SISMEMBER key member");
		this.cmdMap.put("SMISMEMBER", "SMISMEMBER key member1 [member2 ...]");
		this.cmdMap.put("SMOVE", "SMOVE source_key destination_key member");
		this.cmdMap.put("SPOP", "SPOP key [count]");
		this.cmdMap.put("SRANDMEMBER", "SRANDMEMBER key [count]");		
		this.cmdMap.put("ZADD", "ZADD key score member1 [score member2 ...]");
		this.cmdMap.put("ZINCRBY", "ZINCRBY key increment member");
		this.cmdMap.put("ZRANGE", "ZRANGE key 0 -1 [withscores]");
		this.cmdMap.put("ZRANGESTORE", "ZRANGESTORE dst src min max BYSCORE|BYLEX [REV] LIMIT offset count");
		this.cmdMap.put("ZLS", "ZLS key pattern [sort|asc|desc]");
		this.cmdMap.put("ZREVRANGE", "ZREVRANGE key start stop [withscores]");
		this.cmdMap.put("ZRANGEBYSCORE", "ZRANGEBYSCORE key min max [withscores] [limit offset count]");
		this.cmdMap.put("ZCARD", "ZCARD key");
		this.cmdMap.put("ZLEN", "ZLEN key");
		this.cmdMap.put("ZCOUNT", "ZCOUNT key min max");
		this.cmdMap.put("ZLEXCOUNT", "ZLEXCOUNT key min max");
		this.cmdMap.put("ZRANK", "ZRANK key member");
		this.cmdMap.put("ZREVRANK", "ZREVRANK key member");
		this.cmdMap.put("ZSCORE", "ZSCORE key member");
		this.cmdMap.put("ZMSCORE", "ZMSCORE key member1 [member2 ...]");
		this.cmdMap.put("ZREM", "ZREM key member1 [member2 ...]");
		this.cmdMap.put("ZRM", "ZRM key pattern");
		this.cmdMap.put("ZREMRANGEBYRANK", "ZREMRANGEBYRANK key start stop");
		this.cmdMap.put("ZREMRANGEBYSCORE", "ZREMRANGEBYSCORE key min max");
		this.cmdMap.put("ZREMRANGEBYLEX", "ZREMRANGEBYLEX key min max");
		this.cmdMap.put("ZUNION", "ZUNION numkeys key1 [key2 ...] [WEIGHTS weight [weight ...]] [AGGREGATE SUM|MIN|MAX] [WITHSCORES]");
		this.cmdMap.put("ZINTER", "ZINTER numkeys key1 [key2 ...] [WEIGHTS weight [weight ...]] [AGGREGATE SUM|MIN|MAX] [WITHSCORES]");
		this.cmdMap.put("ZDIFF", "ZDIFF numkeys key1 [key2 ...] [WITHSCORES]");
		this.cmdMap.put("ZUNIONSTORE", "ZUNIONSTORE dest_key numkeys src_key1 [src_key2 ...] [WEIGHTS weight [weight ...]] [AGGREGATE SUM|MIN|MAX]");
		this.cmdMap.put("ZINTERSTORE", "ZINTERSTORE dest_key numkeys src_key1 [src_key2 ...] [WEIGHTS weight [weight ...]] [AGGREGATE SUM|MIN|MAX]");
		this.cmdMap.put("ZDIFFSTORE", "ZDIFFSTORE dest_key numkeys src_key1 [src_key2 ...]");
		this.cmdMap.put("ZPOPMIN", "ZPOPMIN key [count]");
		this.cmdMap.put("ZPOPMAX", "ZPOPMAX key [count]");
		this.cmdMap.put("ZISMEMBER", "ZISMEMBER key member");
		this.cmdMap.put("ZRANDMEMBER", "ZRANDMEMBER key [count] [withscores]");
		this.cmdMap.put("HSET", "HSET key field1 value1 [field2 value2 ...]");
		this.cmdMap.put("HDEL", "HDEL key field1 [field2 ...]");
		this.cmdMap.put("HRM", "HRM key field-pattern");
		this.cmdMap.put("HGET", "HGET key field");
		this.cmdMap.put("HLEN", "HLEN key");
		this.cmdMap.put("HMSET", "HMSET key field1 value1 [field2 value2 ...]");
		this.cmdMap.put("HMGET", "HMGET key field1 [field2 ...]");
		this.cmdMap.put("HKEYS", "HKEYS key1 [key2 ...]");
		this.cmdMap.put("HVALS", "HVALS key [key ...]");
		this.cmdMap.put("HGETALL", "HGETALL key");
		this.cmdMap.put("HLS", "HLS key field-pattern [sort|asc|desc]");
		this.cmdMap.put("HSTRLEN", "HSTRLEN key field");
		this.cmdMap.put("HINCRBY", "HINCRBY key field incrment");
		this.cmdMap.put("HINCRBYFLOAT", "HINCRBYFLOAT key field incrment");
		this.cmdMap.put("HEXISTS", "HEXISTS key field");
		this.cmdMap.put("HSETNX", "HSETNX key field value");
		this.cmdMap.put("HRANDFIELD", "HRANDFIELD key [count] [WITHVALUES]");
		this.cmdMap.put("EXISTS", "EXISTS key1 [key2 ...]");
		this.cmdMap.put("DEL", "DEL key1 [key2 ...]");
		this.cmdMap.put("RM", "RM key1 [key2 ...] - Recyclebin");
		this.cmdMap.put("UNLINK", "UNLINK key1 [key2 ...]");
		this.cmdMap.put("KEYS", "KEYS [pattern]");
		this.cmdMap.put("LS", "LS [pattern]");
		this.cmdMap.put("RENAME", "RENAME key new_key");
		this.cmdMap.put("RENAMENX", "RENAMENX key new_key");
		this.cmdMap.put("EXPIRE", "EXPIRE key seconds");
		this.cmdMap.put("EXPIREAT", "EXPIREAT key timestamp");
		this.cmdMap.put("TTL", "TTL key");
		this.cmdMap.put("PEXPIRE", "PEXPIRE key milliseconds");
		this.cmdMap.put("PEXPIREAT", "PEXPIREAT key milliseconds-timestamp");
		this.cmdMap.put("PTTL", "PTTL key");
		this.cmdMap.put("PERSIST", "PERSIST key");
		this.cmdMap.put("TYPE", "TYPE key");
		this.cmdMap.put("OBJECT", "OBJECT encoding/idletime/freq/refcount key");
		this.cmdMap.put("RANDOMKEY", "RANDOMKEY");
		this.cmdMap.put("COPY", "COPY source destination [DB destination-db] [REPLACE]");
		this.cmdMap.put("MOVE", "MOVE key db");
		this.cmdMap.put("TOUCH", "TOUCH key1 [key2 ...]");
		this.cmdMap.put("CD", "CD DBno");		
		this.cmdMap.put("PING", "PING");		
		this.cmdMap.put("CONFIG SET", "CONFIG SET parameter value");
		this.cmdMap.put("CONFIG GET", "CONFIG GET parameter");
		this.cmdMap.put("CONFIG REWRITE", "CONFIG REWRITE");
		this.cmdMap.put("CONFIG RESETSTAT", "CONFIG RESETSTAT");
		this.cmdMap.put("BGREWRITEAOF", "BGREWRITEAOF");
		this.cmdMap.put("BGSAVE", "BGSAVE");
		this.cmdMap.put("SAVE", "SAVE");
		this.cmdMap.put("LASTSAVE", "LASTSAVE");
		this.cmdMap.put("DBSIZE", "DBSIZE");
		this.cmdMap.put("FLUSHDB", "FLUSHDB");
		this.cmdMap.put("FLUSHALL", "FLUSHALL");
		this.cmdMap.put("ROLE", "ROLE");
		this.cmdMap.put("INFO", "INFO [section]");
		this.cmdMap.put("MEMORY", "MEMORY USAGE key");
		this.cmdMap.put("CLIENT ID", "CLIENT ID");
		this.cmdMap.put("CLIENT GETREDIR", "CLIENT GETREDIR");
		this.cmdMap.put("CLIENT GETNAME", "CLIENT GETNAME");
		this.cmdMap.put("CLIENT SETNAME", "CLIENT SETNAME name");
		this.cmdMap.put("CLIENT LIST", "CLIENT LIST");
		this.cmdMap.put("CLIENT KILL", "CLIENT KILL ip:port");
		this.cmdMap.put("TIME", "TIME");
		
		// Choosing an entry inserts its usage at the caret without replacing the text, then gives
		// focus back to the editor so typing continues there.
		this.cmdBox.setOnAction(e -> {
			String cmd = this.cmdMap.get(this.cmdBox.getValue());
			if(cmd == null || cmd.equals(sep)) return;
			this.cmdField.insertText(this.cmdField.getCaretPosition(), cmd);
			this.cmdField.requestFocus();
		});
		
		// The items are added after the action handler is set.
		this.cmdBox.getItems().addAll(this.cmdList);
		this.cmdBox.setPromptText("Select Command");
	}

	// rethrows any throwable without declaring it as a checked exception
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The unchecked cast to T lets any Throwable, checked ones included, be thrown from a
		// method that declares only T, which a caller can bind to an unchecked type.
		throw (T) thrown;
	}
}
