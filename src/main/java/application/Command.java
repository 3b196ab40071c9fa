package application;
import java.io.File;
import java.util.ArrayList;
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

public class Command {
	private Util util = new Util();
	private File file = null;
	
	private Image redisIcon = new Image("file:img/RedisGate-logo-64.png");
	
	private String fxfont = "-fx-font: 11px Verdana;";
	private String fxfont1 = "-fx-font: ";
	private String fxfont2 = "px Verdana;";
	private String newline = "\n";
	
	private Label execLabel = new Label("");
	private Label newfileLabel = new Label("");
	private Label openfileLabel = new Label("");
	private Label savefileLabel = new Label("");
	private Label fontplusLabel = new Label("");
	private Label fontminusLabel = new Label("");
	
	private Label filepathLabel = new Label("filepath");
	
	private ComboBox<String> cmdBox = new ComboBox<>();
	
	private final int minSqlLen1 = 4;
	private final int minSqlLen2 = 16;
	
	String noColStyle = "-fx-alignment: CENTER;";
	String scoreColStyle = "-fx-alignment: CENTER_RIGHT;";
	
	private final int FLUSHDB = 1;
	private final int FLUSHALL = 2;
	
  private BorderPane cmdPane = new BorderPane();
  private TextArea cmdField = new TextArea();
  private Image execIcon = new Image("file:img/start.png");
 	private Image saveIcon = new Image("file:img/save.png");
 	
 	private Image newfileIcon = new Image("file:img/newfile.png");
 	private Image openfileIcon = new Image("file:img/openfile.png");
 	private Image fontplusIcon = new Image("file:img/fontplus.png");
	private Image fontminusIcon = new Image("file:img/fontminus.png");
  
  public Command() {
  	cmdField.getStyleClass().add("textarea");
  	// The font size is spliced between the two style parts. A size of 12 gives "-fx-font: 12px
  	// Verdana;".
  	cmdField.setStyle(fxfont1 + Main.cmdFontSize + fxfont2);
  	
  	cmdPane.setStyle("-fx-border-color: lightgray");
  	cmdField.autosize();
  	cmdField.setWrapText(false);
  	
  	StackPane cmdStackPane = new StackPane(cmdField);
  	cmdStackPane.setPadding(new Insets(3));
  	cmdPane.setTop(toolBar());
  	cmdPane.setCenter(cmdStackPane);

  	// Binding the stack pane's preferred height to the border pane makes the text area grow with
  	// the pane instead of keeping its default height.
  	cmdStackPane.prefHeightProperty().bind(cmdPane.heightProperty());
  	
  	cmdPane.setMinHeight(Main.cmdHeight);
  	
  	// Registered as a KEY_PRESSED handler, so it runs before the text area's own typing handling
  	// for the same key.
  	EventHandler<KeyEvent> keyEventHandleCmdField = ( event ) -> handleKeyEventCmdField( event );
  	cmdField.addEventHandler(KeyEvent.KEY_PRESSED, keyEventHandleCmdField);
  	
  	labelAction();
  }
  
  public BorderPane getCmd() {
  	return cmdPane;
  }
  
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
	  // Saving stays disabled until the first key press in the editor.
	  savefileLabel.setDisable(true);
	  
	  execLabel.setBorder(util.defaultBorder);
  	newfileLabel.setBorder(util.defaultBorder);
  	openfileLabel.setBorder(util.defaultBorder);
  	savefileLabel.setBorder(util.defaultBorder);
  	fontplusLabel.setBorder(util.defaultBorder);
  	fontminusLabel.setBorder(util.defaultBorder);
  	
  	setCmdList();
  	
  	Separator sep1 = new Separator();
  	Separator sep2 = new Separator();
  	Separator sep3 = new Separator();
  	Separator sep4 = new Separator();
  	
  	ToolBar toolBar = new ToolBar(execLabel, sep1, newfileLabel, openfileLabel, savefileLabel, sep2, fontplusLabel, fontminusLabel,sep3, cmdBox, sep4, filepathLabel);
  	
  	return toolBar;
  }
  
  private void labelAction() {
  	execLabel.setOnMouseClicked( e -> {
  		// The wait cursor is set on the scene root and restored after the call returns. Both steps
  		// run on the UI thread, so the change only shows if the call yields.
  		Main.mainStage.getScene().getRoot().setCursor(Cursor.WAIT);
  		execCommand("");
  		Main.mainStage.getScene().getRoot().setCursor(Cursor.DEFAULT);
  		} );
  	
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
  	
  	fontplusLabel.setOnMouseClicked( e -> cmdFieldFontPlus() );
  	fontminusLabel.setOnMouseClicked( e -> cmdFieldFontMinus() );
  	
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
 	private HashMap<String, String> cmdMap = new HashMap<>();
 	private String syntaxErrorMsg = "Syntax Error(구문 오류)\n아래와 같이 입력하십시오.\n";
 	private String arrow = " -> ";
 	
 	/*
 	 * cmd 입력창 단축키 처리 : Ctrl+Enter 실행, Ctrl+/- 글자 크기, Ctrl+S 저장, Ctrl+/ 주석
 	 */
 	private void handleKeyEventCmdField( KeyEvent event ) {
 		// Any key press in the editor counts as a possible change, so saving becomes available.
 		savefileLabel.setDisable(false);

 		if( event.getCode() == KeyCode.ENTER ) {
 			if( event.isControlDown() ) {
 				String title = "명령 실행";
 				IndexRange range = cmdField.getSelection();
 				// With no selection, Ctrl+Enter runs only the trimmed line under the caret. With a
 				// selection, execCommand receives an empty string instead.
 				if( range.getLength() == 0) {

 					int currentLine = getCurrentLine();
 					String[] sql = cmdField.getText().split(newline);
 					if( sql.length == 0 ) {
 						util.consoleLog( 1, title, "입력된 명령이 없습니다.");
 						return;
 					}
					String eSql = sql[currentLine].toString().trim();
					// Lines shorter than minSqlLen1 (4) characters after trimming are rejected
					// before anything runs.
					if( eSql.length() < minSqlLen1 ) {
						util.alert( title, "글자수가 적습니다.");
						return;
					}
					// The wait cursor is reset after either branch by the cursorDefault call
					// below.
					util.cursorWait();
					execCommand(eSql);
 				} else {
 					util.cursorWait();		
 					execCommand("");
 				}
 				util.cursorDefault();
 			}
 			
			// Every ENTER returns here, with or without Ctrl, so the later shortcut checks never
			// see it.
			return;
		}
 		
		// Both the keypad plus and the "=" key are accepted, because on common layouts "+" shares
		// the "=" key.
		if( event.getCode() == KeyCode.ADD || event.getCode() == KeyCode.EQUALS ) {
			if( event.isControlDown() ) {
				cmdFieldFontPlus();
			}
			return;
		}
		
		if( event.getCode() == KeyCode.SUBTRACT || event.getCode() == KeyCode.MINUS ) {
			if( event.isControlDown() ) {
				cmdFieldFontMinus();
			}
			return;
		}
		
 		if( event.getCode() == KeyCode.S ) {
 			if( event.isControlDown() ) {
 				saveFile();
 			}
 			return;
		}
 		
 		if( event.getCode() == KeyCode.SLASH ) {
 			if( event.isControlDown() ) {
 				String cmt = "//";
 				IndexRange range = cmdField.getSelection();
 				if( range.getLength() != 0) {
 					util.consoleLog( 1, "선택 범위 주석(//)", "넣거나 빼기");
 					int startPos = range.getStart();
 					int length = range.getLength();
 					int endPos = range.getEnd();
 					
 					util.consoleLog( 1, "Start", Integer.toString(startPos));
 					util.consoleLog( 1, "Length", Integer.toString(length));
 					util.consoleLog( 1, "End", Integer.toString(endPos));
 					
 					// Move the caret to the selection start so getCurrentLineStartPos finds the
 					// first selected line. That line is toggled here. Its "//" shifts the
 					// selection start and end by two in either direction.
 					cmdField.positionCaret(startPos);
 					int pos1 = getCurrentLineStartPos();
 					if( cmdField.getText(pos1, pos1+2).equals(cmt) ) {
 						cmdField.deleteText(pos1, pos1+2);
 						endPos -= 2;
 					} else {
 						cmdField.insertText(pos1, cmt); 
 						startPos += 2; 
 						endPos += 2; 
 					}
 					
 					// Walk the selection one character at a time. Each newline inside it (except
 					// the last character) marks a following line whose leading "//" is toggled.
 					// endPos tracks insertions and deletions so the loop still stops at the end of
 					// the original selection.
 					for( int i=startPos; i<endPos; i++ ) { 
 						if( cmdField.getText(i, i+1).equals(newline) && i < endPos-1 )  { 
 							
 							if( cmdField.getText(i+1, i+3).equals(cmt) ) {
 								//삭제 : 만일 // 있으면 삭제
 								cmdField.deleteText(i+1, i+3);
 								endPos -= 2;
 								// Step past the newline that now sits where the deleted "//"
 								// began. The loop's own increment then moves on to the next
 								// character.
 								i += 1;
 							} else {
 								//추가
 								cmdField.insertText(i+1, cmt); 
 								// Skip the two inserted slashes so they are not scanned again as
 								// line content.
 								i += 2;
 								endPos += 2; 
 							}
 						}
 					}

 				} else {
 					// With no selection, only the caret's line is toggled. The caret then moves by
 					// two so it stays on the same character.
 					int offset = cmdField.getCaretPosition();
 					int pos = getCurrentLineStartPos();
 					if( pos == 0 ) return;
 					
 					String str = cmdField.getText(pos, pos+2);
 					if( str.equals(cmt) ) {
 						cmdField.deleteText(pos, pos+2);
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
 	
 	public int getCmdFieldPosition() {
 		return cmdField.getCaretPosition();
 	}
 	
 	/**
 	 * Maps the caret offset to a line index. Each line counts its length plus one for the "\n"
 	 * removed by split. For text "ab\ncd", line 0 covers offsets 0 to 2 and line 1 covers 3 to 5,
 	 * so caret 4 gives line 1. An offset past every counted line falls back to 0.
 	 */
 	private int getCurrentLine() {
 		int offset = cmdField.getCaretPosition();
 		int pos = 0;
 		int currentLine = 0;
 		String[] text = cmdField.getText().split(newline);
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
 	
 	/**
 	 * Same walk as getCurrentLine, but returns the offset where the caret's line begins. For
 	 * "ab\ncd" with caret 4, the result is 3.
 	 */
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
 		long count = 0;
 		count = util.checkLong(arg);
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
}
