/*
 * Builds a JavaFX tree of Redis servers four levels deep: a server; its DB, INFO, CONFIG and
 * CLIENTS nodes; a data type or group; and a key. Clicks, keys and toolbar actions become Lettuce
 * commands or SQL-like select strings, and their results fill Result.resultTableView. Node labels
 * carry the data as space-separated tokens: a type node reads "Type count filter", a DB node "DBn
 * count", and a server "name count addr", or "-1" when it is unusable. The click handler sets the
 * shared statics selectedItem, level and svrIdx and points Main.REDIS at the clicked server, so
 * toolbar actions act on the last click. Keys load in pages of treeMoreLimit rows, ending with a
 * "more..." node.
 */
package application;

import io.lettuce.core.RedisFuture;
import io.lettuce.core.api.async.RedisAsyncCommands;
import io.lettuce.core.api.sync.RedisCommands;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Separator;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * One instance owns the tree, both toolbars and the dialogs. getExplorer hands its pane to the
 * caller. The public static fields outlive the instance and can be read from other classes.
 */
public class Explorer {
	private BorderPane explorerPane = new BorderPane();
	private TreeView<String> explorerTree;
	private TreeItem<String> rootItem = new TreeItem<String>("Root");
	/**
	 * The last item picked by a mouse click, or null before any click. Toolbar actions read it
	 * instead of asking the selection model again. The delete and restore actions re-read it from
	 * the selection after they remove nodes.
	 */
	public static TreeItem<String> selectedItem = null;

	/**
	 * Prefix for listing String keys. Each row's single column becomes a tree label "key [value]
	 * [updatetime]". Callers append "Type.filter" and a limit clause.
	 */
	private String stringSelect = "select key ||' ['||value||'] ['||updatetime(key)||']' as key from ";
	/**
	 * Prefix for listing List, Set, Zset, Stream and Hash keys. The label reads "key length
	 * [updatetime]", and the level-4 click handler later reads the length back as the second
	 * token.
	 */
	private String collectionSelect = "select key ||' '||len(key)||' ['||updatetime(key)||']' as key from ";
	/**
	 * Prefix for the Expires listing, labelled "key Type ttl [date]". The expression
	 * upper(left(type,1))||mid(type,2) capitalises the type name, so "hash" shows as "Hash".
	 */
	private String expireSelect = "select key ||' '||upper(left(type(key),1)) || mid(type(key),2) ||' '||ttl||' ['||ttldate(ttl)||']' as key from ";
	/**
	 * Same as expireSelect but adds the member's value in brackets, for the Expire_members
	 * listing.
	 */
	private String expireMemberSelect = "select key ||' '||upper(left(type(key),1)) || mid(type(key),2) ||' ['||value||'] '||ttl||' ['||ttldate(ttl)||']' as key from ";
	/**
	 * The recycle bin listing reads from the table "recyclebin." with the filter appended
	 * directly. Each label is "key Type length".
	 */
	private String recyclebinSelect = "select key ||' '||upper(left(type(key),1)) || mid(type(key),2) ||' '||len(key) as key from recyclebin.";

	/**
	 * Fetches one String key with the columns key, value, updatetime and ttl at indexes 0 to 3, in
	 * the order displayStringData reads them.
	 */
	private String stringSelectKey = "select key, value, updatetime(key) updatetime,ttl(key) ttl from ";
	/**
	 * "select *" yields the key and then the key's own columns. updatetime and ttl are always the
	 * last two columns, which displayHashData reads as cols-2 and cols-1.
	 */
	private String collectionSelectKey = "select *, updatetime(key) updatetime, ttl(key) ttl from ";
	/**
	 * Count query for a filtered type node. Row 1, column 0 of the result holds the key count.
	 */
	private String countSelect = "select count(key) from ";
	/**
	 * Counts the members of one collection key and adds its updatetime and ttl. The display
	 * methods read these as columns 0, 1 and 2 of row 1.
	 */
	private String countSelect2 = "select count(*) count, updatetime(key) updatetime, ttl(key) ttl from ";

	/**
	 * The query for the collection key opened last, kept without its limit clause, unlike the
	 * paged query actually run.
	 */
	public static String selectQuery2;

	/**
	 * Number of tree rows fetched per page. The constructor may replace it, and moreDialog changes
	 * it at run time.
	 */
	public static int treeMoreLimit = 20;
	/**
	 * Index of the active server. It is used as an index into rootItem's children, Main.svrList
	 * and Main.redis.redisCmds alike, so those three must stay in the same order.
	 */
	public static int svrIdx = 0;
	/**
	 * Tree depth of the last clicked item: 1 is a server, 2 a DB or INFO/CONFIG/CLIENTS node, 3 a
	 * type or group, and 4 a key. Toolbar handlers check it before acting.
	 */
	public static int level = 1;

	/**
	 * Icons load from relative "file:" URLs, so they resolve against the working directory when
	 * the program starts.
	 */
	private Image redisIcon = new Image("file:img/RedisGate-logo-64.png");
	private Image collapseIcon = new Image("file:img/collapse.png");
	private Image refreshIcon = new Image("file:img/refresh.png");
	private Image filterIcon = new Image("file:img/filter.png");
	private Image editIcon = new Image("file:img/edit.png");

	private Image copyIcon = new Image("file:img/copy.png");
	private Image moveIcon = new Image("file:img/move.png");
	private Image renameIcon = new Image("file:img/rename.png");
	private Image deleteIcon = new Image("file:img/delete.png");
	private Image reuseIcon = new Image("file:img/reuse.png");
	private Image rmIcon = new Image("file:img/rm.png");
	private Image flushrecyclebinIcon = new Image("file:img/flushrecyclebin.png");
	private Image connectIcon = new Image("file:img/connect.png");
	private Image disconnectIcon = new Image("file:img/disconnect.png");
	private Image addServerIcon = new Image("file:img/addserver.png");

	private Image remServerIcon = new Image("file:img/removeserver.png");
	private Image svrIcon = new Image("file:img/server.png");
	private Image dbIcon = new Image("file:img/db.png");
	private Image infoIcon = new Image("file:img/info.png");
	private Image info2Icon = new Image("file:img/info2.png");
	private Image configIcon = new Image("file:img/config.png");
	private Image config2Icon = new Image("file:img/config2.png");
	private Image datatypeIcon = new Image("file:img/keys.png");
	private Image keyIcon = new Image("file:img/key.png");
	private Image recyclebinkeyIcon = new Image("file:img/graykey.png");
	private Image recyclebinIcon = new Image("file:img/recyclebin.png");
	private Image moreIcon = new Image("file:img/more.png");
	private Image clientsIcon = new Image("file:img/clients.png");

	/**
	 * The toolbar buttons are icon labels with no text. Their click and hover behaviour is set in
	 * labelAction.
	 */
	Label collapseLabel = new Label("");
	Label refreshLabel = new Label("");
	Label filterLabel = new Label("");
	Label moreTreeLabel = new Label("");
	Label editLabel = new Label("");
	Label copyLabel = new Label("");
	Label moveLabel = new Label("");
	Label renameLabel = new Label("");
	Label rmLabel = new Label("");
	Label reuseLabel = new Label("");
	Label rmkeybinLabel = new Label("");
	Label flushrecyclebinLabel = new Label("");
	Label connectLabel = new Label("");
	Label disconnectLabel = new Label("");
	Label addServerLabel = new Label("");
	Label remServerLabel = new Label("");
	Background defaultBg = collapseLabel.getBackground();
	BackgroundFill background_fill = new BackgroundFill(Color.PALETURQUOISE, CornerRadii.EMPTY, Insets.EMPTY);
	Background focusBg = new Background(background_fill);

	/**
	 * Names of the children of every server's INFO node. registerInfo fills this once, and each
	 * server refresh copies it.
	 */
	List<String> info = new ArrayList<>();
	/**
	 * Names of the children of the CONFIG node. refreshConfigGroupItem maps each one to one of the
	 * parameter lists below.
	 */
	List<String> config = new ArrayList<>();
	/**
	 * Parameter names for one CONFIG group. Each is fetched with its own CONFIG GET when the group
	 * is clicked.
	 */
	List<String> configGeneral = new ArrayList<>();
	List<String> configNetwork = new ArrayList<>();
	List<String> configAof = new ArrayList<>();
	List<String> configRdb = new ArrayList<>();
	List<String> configSecurity = new ArrayList<>();
	List<String> configClients = new ArrayList<>();
	List<String> configMemory = new ArrayList<>();
	List<String> configReplication = new ArrayList<>();
	List<String> configKeysTracking = new ArrayList<>();
	List<String> configLazyFreeing = new ArrayList<>();
	List<String> configLuaScripting = new ArrayList<>();
	List<String> configSlowLog = new ArrayList<>();
	List<String> configLatencyMonitor = new ArrayList<>();
	List<String> configEventNotification = new ArrayList<>();
	List<String> configCluster = new ArrayList<>();
	List<String> configAdvancedConfig = new ArrayList<>();
	List<String> configActiveDefragmentation = new ArrayList<>();
	List<String> configClone = new ArrayList<>();
	List<String> configSql = new ArrayList<>();
	private Util util = new Util();

	/**
	 * Inline style shared by the labels and text fields of every dialog.
	 */
	private String fxfont = "-fx-font: 11px Verdana;";

	/**
	 * Builds the tree from Main.svrList, checks each server's version, and wires the toolbars and
	 * event handlers. Passing -1 keeps the current static page size.
	 */
	public Explorer(int treeMoreLimit) {
		if (treeMoreLimit != -1)
			Explorer.treeMoreLimit = treeMoreLimit;
		explorerPane.setPadding(new Insets(0, 4, 0, 0));
		// The INFO and CONFIG name lists must be filled before refreshSvrTreeItem runs below,
		// because it copies them into each server node.
		registerInfo();
		registerConfig();

		// If the server loop throws, the stack trace is printed and the tree is still built from
		// the servers added so far.
		try {
			int size = Main.svrList.size();
			// Adds one tree node per configured server, in svrList order, so the node index, the
			// list index and the redisCmds index agree.
			for (int idx = 0; idx < size; idx++) {
				String svrName = Main.svrList.get(idx).name;
				TreeItem<String> svrItem = new TreeItem<String>(svrName, new ImageView(svrIcon));
				rootItem.getChildren().add(svrItem);

				RedisCommands<String, String> redisCmd = Main.redis.redisCmds.get(idx);
				RedisAsyncCommands<String, String> redisAsyncCmd = Main.redis.redisAsyncCmds.get(idx);

				// A null command object means this server did not connect. Its label gets the -1
				// marker, which disconnectServer checks later.
				if (redisCmd == null) {
					String addr = Main.svrList.get(idx).displayAddr;
					util.consoleLog(Main.NOTICE, addr, "Connection FAIL");
					svrItem.setValue(svrName + " -1 " + addr + " Connection FAIL");
					continue;
				}

				// An empty enterprise version marks a community server. It is shown with a -1
				// label, flagged as not connected, and gets no children.
				String entVer = Main.svrList.get(idx).enterprise_version;
				if (entVer == null || entVer.isEmpty()) {
					Main.svrList.get(idx).connBoolean = false;
					svrName += " -1 " + Main.svrList.get(idx).displayAddr + " " + "Community version";
					svrItem.setValue(svrName);

					continue;
				}
				util.consoleLog(Main.NOTICE, svrName, "version:" + entVer);
				// A version such as "7.3.2" splits into three parts. Any other part count, such as
				// "7.3", is labelled as a version mismatch.
				String[] ver = entVer.split("[.]");

				if (ver.length != 3) {
					Main.svrList.get(idx).connBoolean = false;
					svrName += " -1 " + Main.svrList.get(idx).displayAddr + " " + "Mismatch version";

					svrItem.setValue(svrName);
					util.consoleLog(Main.NOTICE, svrName,
							"레디스 서버의 버전이 7.3.2 이상이어야 합니다. 이 서버의 버전은 " + entVer + "입니다.");
					continue;
				}
				
				// Worked cases for the check below: 7.2.9 fails on ver1 < 3 and 7.3.1 fails on
				// ver2 < 2, while 7.3.2 and 8.0.0 pass.
				int ver0 = util.checkInt(ver[0]);
				int ver1 = util.checkInt(ver[1]);
				int ver2 = util.checkInt(ver[2]);
				// version must be at least 7.3.2
				if (ver0 < 7 || (ver0 == 7 && (ver1 < 3 || (ver1 == 3 && ver2 < 2)))) {
					Main.svrList.get(idx).connBoolean = false;

					svrName += " -1 " + Main.svrList.get(idx).displayAddr + " " + "Low version";
					svrItem.setValue(svrName);
					util.consoleLog(Main.NOTICE, svrName,
							"레디스 서버의 버전이 7.3.2 이상이어야 합니다. 이 서버의 버전은 " + entVer + "입니다.");

					continue;
				}

				util.consoleLog(Main.NOTICE, svrName, entVer + " OK");

				// The first server that passes every check becomes the default target of
				// Main.REDIS and Main.REDISASYNC until a click changes them.
				if (Main.REDIS == null)
					Main.REDIS = redisCmd;
				if (Main.REDISASYNC == null)
					Main.REDISASYNC = redisAsyncCmd;
				try {
					// Names this server's client "Admin" in its client list. If it fails, this
					// server is left without children.
					redisCmd.clientSetname("Admin");
				} catch (Exception e) {
					util.consoleLogAndShow(svrName, "clientSetname(Admin) -> " + e.getMessage());
					continue;
				}

				// Only servers that pass every check get their DB, INFO, CONFIG and CLIENTS
				// children.
				this.refreshSvrTreeItem(svrItem, idx);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Hiding the root makes servers level 1 and puts server 0 in row 0, which select(svrIdx)
		// then picks.
		explorerTree = new TreeView<String>(rootItem);
		explorerTree.setShowRoot(false);
		// Multiple selection lets rmKey, reuseKey and rmkeybinKey act on several keys at once. The
		// single-key dialogs refuse a selection of more than one.
		explorerTree.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		explorerTree.getSelectionModel().select(svrIdx);

		explorerPane.setMinWidth(Main.treeWidth);

		// Stacks both toolbars in a bordered pane above the tree.
		VBox tb = new VBox();
		StackPane sp = new StackPane(tb);
		sp.setStyle("-fx-border-color: lightgray");
		tb.getChildren().add(treeToolBar());
		tb.getChildren().add(keyToolBar());

		explorerPane.setTop(sp);
		explorerPane.setCenter(explorerTree);
		labelAction();

		// Mouse clicks drive all loading. Key presses only copy a label or refresh.
		EventHandler<MouseEvent> mouseEventHandleTreeView = event -> handleMouseClickedTreeView(event);
		explorerTree.addEventHandler(MouseEvent.MOUSE_CLICKED, mouseEventHandleTreeView);
		explorerTree.setOnMouseMoved(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				explorerTree.setCursor(Cursor.DEFAULT);
			};
		});

		EventHandler<KeyEvent> keyEventHandleTreeView = event -> handleKeyEventTreeView(event);
		explorerTree.addEventHandler(KeyEvent.KEY_PRESSED, keyEventHandleTreeView);
	}

	/**
	 * The central click handler. It finds the clicked item's depth and server and points
	 * Main.REDIS at that server. Then it loads what the depth calls for: DB stats, config or
	 * clients at level 2; info, a config group or a page of keys at level 3; a key's contents or
	 * the next page at level 4.
	 */
	private void handleMouseClickedTreeView(MouseEvent event) {
	    Node node = event.getPickResult().getIntersectedNode();

	    // Ignores clicks that do not land on a row's text, such as the expand arrow or empty
	    // space, so they start no query.
	    if (!(node instanceof Text || (node instanceof TreeCell && ((TreeCell<?>) node).getText() != null))) {
	        return;
	    }

	    final String title = "Select Item";
	    // The selection model's current item decides the target, not the node that was picked.
	    selectedItem = explorerTree.getSelectionModel().getSelectedItem();
	    if (selectedItem == null) return;

	    String selectedName = selectedItem.getValue();
	    TreeItem<String> parentItem = null, grandParentItem = null, grandItem = null;
	    String parentName = null, grandParentName = null;
	    // With the root hidden, depth 1 is a server and depth 4 a key. The branches below walk up
	    // to the server from each depth.
	    level = explorerTree.getTreeItemLevel(selectedItem);
	    String selectQuery = null;

	    // Every click that passes the text check also copies the label to the system clipboard.
	    copyItemName();

		// Walks up to the level-1 ancestor so svrIdx becomes its index among rootItem's children.
		// Depths beyond 4 end the handler.
		if (level != 0) {
			if (level == 1) {
				svrIdx = rootItem.getChildren().indexOf(selectedItem);
			} else if (level == 2) {
				parentItem = selectedItem.getParent();
				parentName = parentItem.getValue();
				svrIdx = rootItem.getChildren().indexOf(parentItem);
			} else if (level == 3) {
				parentItem = selectedItem.getParent();
				parentName = parentItem.getValue();
				grandParentItem = parentItem.getParent();
				grandParentName = grandParentItem.getValue();
				svrIdx = rootItem.getChildren().indexOf(grandParentItem);
			} else if (level == 4) {
				parentItem = selectedItem.getParent();
				parentName = parentItem.getValue();
				grandParentItem = parentItem.getParent();
				grandParentName = grandParentItem.getValue();
				grandItem = grandParentItem.getParent();
				svrIdx = rootItem.getChildren().indexOf(grandItem);
			}
			else
				return;
		}

		// Switches the shared command objects to the clicked server before any query below, so
		// later toolbar actions also target it.
		Main.REDIS = Main.redis.redisCmds.get(svrIdx);
		Main.REDISASYNC = Main.redis.redisAsyncCmds.get(svrIdx);
		if (Main.REDIS == null) {
			String msg = "Main.REDIS = null, svrIdx:" + svrIdx;
			util.consoleLogAndShow(title, msg);
			return;
		}
		if (Main.REDISASYNC == null) {
			String msg = "Main.REDISASYNC = null, svrIdx:" + svrIdx;
			util.consoleLogAndShow(title, msg);
			return;
		}

		// A click on a server only selects it.
		if (level <= 1)
			return;
		
		// Sets the wait cursor; most paths through the rest of the handler restore it before they
		// end.
		util.cursorWait();

	    if (level == 2) {
	        // A DB label such as "DB3 1,204" gives "3 " from characters 2 and 3, which trims to 3;
	        // "DB12 5" gives 12.
	        if (selectedName.substring(0, 2).equals("DB")) {
	            int dbi = util.checkInt(selectedName.substring(2, 4).trim());
	            if (dbi == Integer.MIN_VALUE) {
	                util.alertAndLog(title, "DB no 오류닙니다. " + selectedName.substring(4));
	                return;
	            }

	            try {
	            	// Runs cd with the DB number before the stats call, as every DB-level branch
	            	// in this handler does.
	            	Main.REDIS.cd(dbi);
				} catch (Exception e) {
					util.consoleLogAndShow(title, "CD "+ e.getMessage());
					return;
				}
	            util.consoleLog(Main.NOTICE, title, selectedName);

	            try {
	                String ret = Main.REDIS.debugHtstats(dbi);
	                util.consoleLogAndShow("", "\n" + ret);
	            } catch (Exception e) {
	                util.consoleLogAndShow(title, "DEBUG HTSTATS " + e.getMessage());
	                return;
	            }
	        } else if (selectedName.substring(0, 3).equals("CON")) {
	            refreshConfigItem(selectedItem);
	        } else if (selectedName.substring(0, 3).equals("CLI")) {
	            refreshClientsItem(selectedItem);
	        }
	    } 
	    else if (level == 3) {
	        // A type label such as "List 3,000 *" splits into the type, the count and the filter.
	        String[] datatype = selectedName.split(" ");

	        // The parent's first characters tell an INFO item, a CONFIG group and a DB's type node
	        // apart.
	        if (parentName.substring(0, 3).equals("INF")) {
	        	Result.resultTabPane.getSelectionModel().select(Result.resultTab);
	            refreshInfoItem(selectedItem);
	        } else if (parentName.substring(0, 3).equals("CON")) {
	        	Result.resultTabPane.getSelectionModel().select(Result.resultTab);
	            refreshConfigGroupItem(selectedItem);
	        } else if (parentName.substring(0, 2).equals("DB")) {
	            // Only type nodes under a DB carry a count token. A shorter label is not a key
	            // type node.
	            if (datatype.length < 2) {
	            	util.cursorDefault();
	            	return;	
	            }
	            int dbi = util.checkInt(parentName.substring(2, 4).trim());
	            if (dbi == Integer.MIN_VALUE) {
	                util.alertAndLog(title, "DB no 오류입니다.");
	                return;
	            }

	            String ret = null;
	            try {
	                ret = Main.REDIS.cd(dbi);

	            } catch (Exception e) {
	                util.consoleLogAndShow(title, "CD "+e.getMessage());
	                return;
	            }
	            util.consoleLog(Main.DEBUG, title, "CD " + dbi + " -> " + ret);

	            // Counts are shown with separators, so commas are removed before parsing.
	            int datatypekeyCnt = util.checkInt(datatype[1].replace(",", ""));
	            if (datatypekeyCnt == Integer.MIN_VALUE) {
	                util.alertAndLog(title, "DB key 개수 오류입니다.");
	                return;
	            }

	            // For the recycle bin node, the server's summary of the bin is printed to the
	            // console before any keys load.
	            if (datatype[0].equals("Recyclebin")) {
	                util.consoleLogAndShow(title, selectedName);
	                try {
	                    ret = Main.REDIS.recyclebin();
	                    util.consoleLogAndShow("", "\n" + ret);
	                } catch (Exception e) {
	                    util.consoleLogAndShow(title, "RECYCLEBIN "+e.getMessage());
	                    return;
	                }
	            }

	            int keyCnt = selectedItem.getChildren().size();
	            String keyFilter = datatype[2];

	            // Returns as soon as the node has any children or the count is reached. So the
	            // first click loads page one, and later pages come only through the more... child
	            // or a refresh.
	            if (keyCnt > 0 || keyCnt >= datatypekeyCnt) {
	            	util.cursorDefault();
	            	return;
	            }
	            
	            if(keyCnt > 0) {
	                TreeItem<String> lastItem = selectedItem.getChildren().get(keyCnt - 1);
	                String lastItemName = lastItem.getValue();
	                if (lastItemName.equals("more...")) {
	                    keyCnt--;
	                    selectedItem.getChildren().remove(keyCnt);
	                }
	            }

				// Worked case: "String 1,234 *" with a page size of 20 builds stringSelect +
				// "String.* limit 0, 20".
				int limitFrom = keyCnt;
				String sqlLimit = " limit " + limitFrom + ", " + treeMoreLimit;
				selectQuery = makeSelectQuery(sqlLimit, datatype[0], keyFilter);

				// Appends the page's keys under the type node and adds more... while fewer keys
				// are shown than the count.
				datatypeSelect(selectedItem, selectQuery);
				
	        }
	    } 
	    else if (level == 4) {
	        // A key's DB is its grandparent. The same two-character parse as at level 2 gives the
	        // DB number.
	        int dbi = util.checkInt(grandParentName.substring(2, 4).trim());
	        if (dbi == Integer.MIN_VALUE) {
	            util.alertAndLog(title, "DB no 오류입니다.");
	            return;
	        }

	        try {
	        	Main.REDIS.cd(dbi);
			} catch (Exception e) {
				util.consoleLogAndShow(title, e.getMessage());
				return;
			}

	        String[] datatype = parentName.split(" ");
	        int datatypekeyCnt = util.checkInt(datatype[1].replace(",", ""));
	        if (datatypekeyCnt == Integer.MIN_VALUE) {
	            util.alertAndLog(title, "DB key 개수 오류입니다.");
	            return;
	        }

	        // Keys in the recycle bin cannot be copied, moved, renamed or removed, so those
	        // buttons are switched off.
	        if (datatype[0].equals("Recyclebin")) {
	        	copyLabel.setDisable(true);
	        	moveLabel.setDisable(true);
	        	renameLabel.setDisable(true);
	        	rmLabel.setDisable(true);
	        }

	        String keyFilter = datatype[2];

	        // Clicking more... removes that node and uses the remaining child count as the offset.
	        // With 20 keys shown, the query asks for limit 20, 20, and more... is added back while
	        // fewer keys are loaded than the type's count.
	        if (selectedName.equals("more...")) {
	            parentItem.getChildren().remove(selectedItem);
	            // The removed node was the selection, so selectedItem is read again; it may now be
	            // null or another row.
	            selectedItem = explorerTree.getSelectionModel().getSelectedItem();
	            
				int keyCnt = parentItem.getChildren().size();
				int limitFrom = keyCnt;
				String sqlLimit = " limit " + limitFrom + ", " + treeMoreLimit;
				selectQuery = makeSelectQuery(sqlLimit, datatype[0], keyFilter);

				List<Object> ret = Main.redis.select(Main.REDIS, selectQuery);
	            if (ret != null) {
	                // Row 0 of a select result is the header, so rows start at index 1, and column
	                // 0 already holds the finished label.
	                for (int i = 1; i < ret.size(); i++) {
	                	@SuppressWarnings("unchecked")
						List<String> cols = (List<String>) ret.get(i);
	                    parentItem.getChildren().add(new TreeItem<String>(cols.get(0), new ImageView(keyIcon)));
	                }
	                int keyCnt2 = parentItem.getChildren().size();
	                if (keyCnt2 < datatypekeyCnt) {
	                    parentItem.getChildren().add(new TreeItem<String>("more...", new ImageView(moreIcon)));
	                }
	            }
	        } else {
	            // A key label starts with the key name. For collections, the second token is the
	            // member count written by collectionSelect.
	            String[] keyName = selectedName.split(" ");
	            int keyCnt = 0;
	            // These codes choose a display* method in the second switch below. OBJ_MODULE is
	            // not used.
	            int dataType = -1;
	            String sqlLimit = null;
	            
	            // Each case picks the display method and the query. List, Set, Zset and Stream
	            // fetch only the first Result.resultMoreLimit members, while String and Hash fetch
	            // the whole row.
	            switch (datatype[0]) {
	                case "String":
	                    dataType = Util.OBJ_STRING;
	                    // For the key "user:1" this becomes stringSelectKey + "String.'user:1'".
	                    selectQuery = stringSelectKey + datatype[0] + ".'" + keyName[0] + "'";
	                    break;
	                case "List":
	                    dataType = Util.OBJ_LIST;
	                    keyCnt = util.checkInt(keyName[1].replace(",", ""));
	                    sqlLimit = " limit 0, " + Result.resultMoreLimit;
	                    selectQuery2 = collectionSelectKey + datatype[0] + ".'" + keyName[0] + "'";
	                    selectQuery = selectQuery2 + sqlLimit;
	                    break;
	                case "Set":
	                    dataType = Util.OBJ_SET;
	                    keyCnt = util.checkInt(keyName[1].replace(",", ""));
	                    sqlLimit = " limit 0, " + Result.resultMoreLimit;
	                    selectQuery2 = collectionSelectKey + datatype[0] + ".'" + keyName[0] + "'";
	                    selectQuery = selectQuery2 + sqlLimit;
	                    break;
	                case "Zset":
	                    dataType = Util.OBJ_ZSET;
	                    keyCnt = util.checkInt(keyName[1].replace(",", ""));
	                    sqlLimit = " limit 0, " + Result.resultMoreLimit;
	                    selectQuery2 = collectionSelectKey + datatype[0] + ".'" + keyName[0] + "'";
	                    selectQuery = selectQuery2 + sqlLimit;
	                    break;
	                case "Stream":
	                    dataType = Util.OBJ_STREAM;
	                    keyCnt = util.checkInt(keyName[1].replace(",", ""));
	                    sqlLimit = " limit 0, " + Result.resultMoreLimit;
	                    selectQuery2 = collectionSelectKey + datatype[0] + ".'" + keyName[0] + "'";
	                    selectQuery = selectQuery2 + sqlLimit;
	                    break;
	                case "Hash":
	                    dataType = Util.OBJ_HASH;
	                    selectQuery = collectionSelectKey + datatype[0] + ".'" + keyName[0] + "'";
	                    break;
	                // Recycle bin, Expires and Expire_members keys have no contents view; their
	                // label is only echoed to the console.
	                case "Recyclebin":
	                    util.consoleLogAndShow("RECYCLEBIN", selectedItem.getValue());
	                    util.cursorDefault();
	                    return;
	                case "Expire_members":
	                    util.consoleLogAndShow("EXPIRE_MEMBERS", selectedItem.getValue());
	                    util.cursorDefault();
	                    return;
	                case "Expires":
	                    util.consoleLogAndShow("EXPIRES", selectedItem.getValue());
	                    util.cursorDefault();
	                    return;
	                default:
	                	util.cursorDefault();
	                	return;
	            }
				
				// Clears the old columns and rows before the display method adds its own.
				util.resultTableViewClear();

	            List<Object> resultData = Main.redis.select(Main.REDIS, selectQuery);
				// A null result is taken to mean the key is gone. Its node is removed and the
				// type's count drops by one, so "Hash 5 *" becomes "Hash 4 *", written without
				// separators.
				if (resultData == null) {
					String[] parentNameArray = parentItem.getValue().split(" ");
					int parentKeyCnt = util.checkInt(parentNameArray[1].replace(",", ""));
					parentItem.getChildren().remove(selectedItem);
					util.resultTableViewClear();

					// The removed node held the selection, so the selection and level are read
					// again.
					selectedItem = explorerTree.getSelectionModel().getSelectedItem();
					level = explorerTree.getTreeItemLevel(selectedItem);
					parentKeyCnt--;
					parentItem.setValue(parentNameArray[0] + " " + parentKeyCnt + " " + parentNameArray[2]);
				} else {
	                @SuppressWarnings("unchecked")
	                List<String> header = (List<String>) resultData.get(0);
	                if (header == null) {
	                	util.cursorDefault();
	                	return;
	                }
	                switch(dataType) {
	                case Util.OBJ_STRING:
	                	displayStringData(header, resultData, keyName[0]);
	                	break;
	                case Util.OBJ_LIST:
	                	displayListData(header, resultData, datatype[0], keyName[0]);
	                	break;
	                case Util.OBJ_SET:
	                	displaySetData(header, resultData, datatype[0], keyName[0]);
	                	break;
	                case Util.OBJ_ZSET:
	                	displayZsetData(header, resultData, datatype[0], keyName[0]);
	                	break;
	                case Util.OBJ_HASH:
	                	displayHashData(header, resultData, keyName[0]);
	                	break;
	                case Util.OBJ_STREAM:
	                	displayStreamData(header, resultData, datatype[0], keyName[0]);
	                	break;
	                default:
	                	util.cursorDefault();
	                	return;
	                }
	                // Adds a placeholder row when a page came back full but the key holds more
	                // members. With a page of 100 and 1,500 members, 100 rows return, so "..." and
	                // "more..." are appended. The header already includes the "no" column the
	                // display method inserted, so the row matches the table width.
	                int resultTableSize = Result.resultTableView.getItems().size();
	                if(resultTableSize<keyCnt && resultTableSize>=Result.resultMoreLimit) {
    	                List<String> data = new ArrayList<>();
    	                for (int i = 0; i < header.size(); i++) {
                            if (i == 0) { 
                            	data.add("...");
                            } else if (i == 1) {
                            	data.add("more...");
                            } else {
                            	data.add("");
                            }
    	                }
    	                Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
                	}
	                
	                String ret;
	                try {
	                	// Prints the key's DEBUG OBJECT fields one per line by turning spaces into
	                	// line breaks.
	                	ret = Main.REDIS.debugObject(keyName[0]);
	                	ret = ret.replace(" ", "\n");
	                    util.consoleLogAndShow("", "\n" + ret);
					} catch (Exception e) {
						util.consoleLogAndShow(title, "DEBUG OBJECT "+keyName[0]+" "+e.getMessage());
						return;
					}
	            }
	            // Brings the result tab to the front once the table is filled.
	            Result.resultTabPane.getSelectionModel().select(Result.resultTab);
	        }
	    }
		// Restores the cursor set to wait before the level-2 to level-4 work.
		util.cursorDefault();
	}

	public BorderPane getExplorer() {
		return explorerPane;
	}

	/**
	 * Builds the tree toolbar: collapse, refresh, filter and page size, then connect and
	 * disconnect, then add and remove server, with separators between the groups.
	 */
	private ToolBar treeToolBar() {
		collapseLabel.setGraphic(new ImageView(collapseIcon));
		refreshLabel.setGraphic(new ImageView(refreshIcon));
		filterLabel.setGraphic(new ImageView(filterIcon));
		moreTreeLabel.setGraphic(new ImageView(moreIcon));
		connectLabel.setGraphic(new ImageView(connectIcon));
		disconnectLabel.setGraphic(new ImageView(disconnectIcon));
		addServerLabel.setGraphic(new ImageView(addServerIcon));
		remServerLabel.setGraphic(new ImageView(remServerIcon));
		
		collapseLabel.setTooltip(new Tooltip("줄이기 Collapse All"));
		refreshLabel.setTooltip(new Tooltip("새로 고침 Refresh Selected Tree Node"));
		filterLabel.setTooltip(new Tooltip("필터 Filter key"));
		// The tooltip shows the page size at build time; moreDialog rewrites it when the size
		// changes.
		moreTreeLabel.setTooltip(new Tooltip("더 More keys count: " + treeMoreLimit));
		connectLabel.setTooltip(new Tooltip("연결 Connect Server"));
		disconnectLabel.setTooltip(new Tooltip("연결 끊기 Disconnect Server"));
		addServerLabel.setTooltip(new Tooltip("서버 등록 Add Server"));
		remServerLabel.setTooltip(new Tooltip("서버 삭제 Remove Server"));
		
		collapseLabel.setBorder(util.defaultBorder);
		refreshLabel.setBorder(util.defaultBorder);
		filterLabel.setBorder(util.defaultBorder);
		moreTreeLabel.setBorder(util.defaultBorder);
		connectLabel.setBorder(util.defaultBorder);
		disconnectLabel.setBorder(util.defaultBorder);
		addServerLabel.setBorder(util.defaultBorder);
		remServerLabel.setBorder(util.defaultBorder);
		
        Separator sep1 = new Separator();
        Separator sep2 = new Separator();

		ToolBar toolBar = new ToolBar(collapseLabel, refreshLabel, filterLabel, moreTreeLabel, sep1, connectLabel,
				disconnectLabel, sep2, addServerLabel, remServerLabel);
		toolBar.setOnMouseMoved(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				toolBar.setCursor(Cursor.DEFAULT);
			};
		});
		return toolBar;
	}

	/**
	 * Builds the key toolbar: edit and the four key actions, then the three recycle bin actions.
	 */
	private ToolBar keyToolBar() {
		editLabel.setGraphic(new ImageView(editIcon));
		copyLabel.setGraphic(new ImageView(copyIcon));
		moveLabel.setGraphic(new ImageView(moveIcon));
		renameLabel.setGraphic(new ImageView(renameIcon));
		rmLabel.setGraphic(new ImageView(rmIcon));
		reuseLabel.setGraphic(new ImageView(reuseIcon));
		rmkeybinLabel.setGraphic(new ImageView(deleteIcon));
		flushrecyclebinLabel.setGraphic(new ImageView(flushrecyclebinIcon));
		
		editLabel.setTooltip(new Tooltip("편집 Edit key"));
		copyLabel.setTooltip(new Tooltip("복사 Copy key"));
		moveLabel.setTooltip(new Tooltip("이동 Move key"));
		renameLabel.setTooltip(new Tooltip("이름 변경 Rename key"));
		rmLabel.setTooltip(new Tooltip("삭제 Remove key"));
		reuseLabel.setTooltip(new Tooltip("되살리기 Reuse key"));
		rmkeybinLabel.setTooltip(new Tooltip("삭제 Delete key"));
		flushrecyclebinLabel.setTooltip(new Tooltip("휴지통 비우기"));
		
		editLabel.setBorder(util.defaultBorder);
		copyLabel.setBorder(util.defaultBorder);
		moveLabel.setBorder(util.defaultBorder);
		renameLabel.setBorder(util.defaultBorder);
		rmLabel.setBorder(util.defaultBorder);
		reuseLabel.setBorder(util.defaultBorder);
		rmkeybinLabel.setBorder(util.defaultBorder);
		flushrecyclebinLabel.setBorder(util.defaultBorder);
		
		// The key actions start disabled. Edit switches them on for a chosen key, and flush is
		// enabled only from a recycle bin node.
		copyLabel.setDisable(true);
		moveLabel.setDisable(true);
		renameLabel.setDisable(true);
		rmLabel.setDisable(true);
		reuseLabel.setDisable(true);
		rmkeybinLabel.setDisable(true);
		flushrecyclebinLabel.setDisable(true);
		
		Separator sep1 = new Separator();

		ToolBar toolBar = new ToolBar(editLabel, copyLabel, moveLabel, renameLabel, rmLabel, sep1, reuseLabel,
				rmkeybinLabel, flushrecyclebinLabel);
		toolBar.setOnMouseMoved(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				toolBar.setCursor(Cursor.DEFAULT);
			};
		});
		return toolBar;
	}

	/**
	 * Attaches click and hover handlers to every toolbar label. Most click handlers check level
	 * first, so each acts only on the depth it understands.
	 */
	private void labelAction() {
		// Collapses every server, selects server 0 and resets svrIdx and level to match, so the
		// next action targets the first server.
		collapseLabel.setOnMouseClicked(e -> {
			if (rootItem.getChildren().size() == 0)
				return;
			for (int i = 0; i < rootItem.getChildren().size(); i++)
				rootItem.getChildren().get(i).setExpanded(false);

			svrIdx = 0;
			explorerTree.getSelectionModel().select(svrIdx);
			selectedItem = explorerTree.getSelectionModel().getSelectedItem();
			level = 1;

			util.resultTableViewClear();
		});

		refreshLabel.setOnMouseClicked(e -> {
			refreshTreeView();
		});

		// Opens the filter dialog only for a DB's type node or for the CONFIG node.
		filterLabel.setOnMouseClicked(e -> {
			final String title = "Filter Key";
			if (selectedItem == null)
				return;

			// Filtering applies to a data type node at level 3, or to the CONFIG node at level 2.
			if (level != 3 && !(level == 2 && selectedItem.getValue().startsWith("CONFIG"))) {
				util.alert(title, "데이터타입을 선택하세요.");
				return;
			}

			// At level 3 the parent must be a DB, which rules out INFO items and CONFIG groups.
			if (level == 3) {
				String parentName = selectedItem.getParent().getValue();
				if (!parentName.substring(0, 2).equals("DB")) {
					util.alert(title, "데이터타입을 선택하세요.");
					return;
				}
			}

			newFilterDialog();
		});

		// Opens the dialog that changes treeMoreLimit for later loads.
		moreTreeLabel.setOnMouseClicked(e -> {
			moreDialog("More Tree count");
		});

		// Edit works as a toggle, not an editor. At level 3 it enables flush only for a recycle
		// bin node; at level 4 it turns the key buttons on or off.
		editLabel.setOnMouseClicked(e -> {
			final String title = "Edit key";

			if (level == 3) {
				String[] name = selectedItem.getValue().split(" ");
				if (name[0].endsWith("Recyclebin"))
					flushrecyclebinLabel.setDisable(false);
				else
					flushrecyclebinLabel.setDisable(true);
				return;
			} else if (level != 4) {
				util.alert(title, "키를 선택하세요.");
				return;
			}
		
			flushrecyclebinLabel.setDisable(true);
			String[] name = selectedItem.getParent().getValue().split(" ");
			// For a key in the recycle bin, it turns reuse and delete on or off together and keeps
			// the normal key buttons off.
			if (name[0].endsWith("Recyclebin")) {
				if (reuseLabel.isDisable()) {
					reuseLabel.setDisable(false);
					rmkeybinLabel.setDisable(false);
				} else {
					reuseLabel.setDisable(true);
					rmkeybinLabel.setDisable(true);
				}
				copyLabel.setDisable(true);
				moveLabel.setDisable(true);
				renameLabel.setDisable(true);
				rmLabel.setDisable(true);
				return;
			}

			// Expires and Expire_members keys never get the key buttons. For other types, copy,
			// move, rename and remove switch on or off together.
			if (copyLabel.isDisable()) {
				if (name[0].endsWith("Expires")) {
					util.alert(title, "Expires 키는 편집할 수 없습니다.");
					return;
				} else if (name[0].endsWith("Expire_members")) {
					util.alert(title, "Expire_members 키는 편집할 수 없습니다.");
					return;
				}

				copyLabel.setDisable(false);
				moveLabel.setDisable(false);
				renameLabel.setDisable(false);
				rmLabel.setDisable(false);
			} else {
				copyLabel.setDisable(true);
				moveLabel.setDisable(true);
				renameLabel.setDisable(true);
				rmLabel.setDisable(true);
			}
		});

		// Each key action checks level again, since its button stays enabled after the user clicks
		// elsewhere in the tree.
		copyLabel.setOnMouseClicked(e -> {
			if (level != 4)
				return;
			copyKeyDialog();
		});

		moveLabel.setOnMouseClicked(e -> {
			if (level != 4)
				return;
			moveKeyDialog();
		});

		renameLabel.setOnMouseClicked(e -> {
			if (level != 4)
				return;
			renameKeyDialog();
		});

		rmLabel.setOnMouseClicked(e -> {
			if (level != 4)
				return;
			rmKey();
		});

		reuseLabel.setOnMouseClicked(e -> {
			if (level != 4)
				return;
			reuseKey();
		});

		rmkeybinLabel.setOnMouseClicked(e -> {
			if (level != 4)
				return;
			rmkeybinKey();
		});

		// Flush acts on the recycle bin's type node, which is at level 3.
		flushrecyclebinLabel.setOnMouseClicked(e -> {
			if (level != 3)
				return;
			flushRecyclebin();
		});

		// Connect, disconnect and remove need a server selected at level 1. Adding a server works
		// from any level.
		connectLabel.setOnMouseClicked(e -> {
			if (level != 1)
				return;
			connectServer();
		});

		disconnectLabel.setOnMouseClicked(e -> {
			if (level != 1)
				return;
			disconnectServer();
		});

		addServerLabel.setOnMouseClicked(e -> {
			addServer();
		});
		
		remServerLabel.setOnMouseClicked(e -> {
			if (level != 1)
				return;
			removeServer();
		});

		// On hover, each label takes util's focus border and background, and gets the defaults
		// back when the pointer leaves.
		collapseLabel.setOnMouseEntered(e -> {  collapseLabel.setBorder(util.focusBorder);  collapseLabel.setBackground(util.focusBg); });
		collapseLabel.setOnMouseExited(e -> {  collapseLabel.setBorder(util.defaultBorder);  collapseLabel.setBackground(util.defaultBg); });

		refreshLabel.setOnMouseEntered(e -> {  refreshLabel.setBorder(util.focusBorder);  refreshLabel.setBackground(util.focusBg); });
		refreshLabel.setOnMouseExited(e -> {  refreshLabel.setBorder(util.defaultBorder);  refreshLabel.setBackground(util.defaultBg); });

		filterLabel.setOnMouseEntered(e -> {  filterLabel.setBorder(util.focusBorder);  filterLabel.setBackground(util.focusBg); });
		filterLabel.setOnMouseExited(e -> {  filterLabel.setBorder(util.defaultBorder);  filterLabel.setBackground(util.defaultBg); });

		moreTreeLabel.setOnMouseEntered(e -> {  moreTreeLabel.setBorder(util.focusBorder);  moreTreeLabel.setBackground(util.focusBg); });
		moreTreeLabel.setOnMouseExited(e -> {  moreTreeLabel.setBorder(util.defaultBorder);  moreTreeLabel.setBackground(util.defaultBg); });

		editLabel.setOnMouseEntered(e -> {  editLabel.setBorder(util.focusBorder);  editLabel.setBackground(util.focusBg); });
		editLabel.setOnMouseExited(e -> { editLabel.setBorder(util.defaultBorder);  editLabel.setBackground(util.defaultBg); });

		copyLabel.setOnMouseEntered(e -> {  copyLabel.setBorder(util.focusBorder);  copyLabel.setBackground(util.focusBg); });
		copyLabel.setOnMouseExited(e -> { copyLabel.setBorder(util.defaultBorder);  copyLabel.setBackground(util.defaultBg); });

		moveLabel.setOnMouseEntered(e -> {  moveLabel.setBorder(util.focusBorder);  moveLabel.setBackground(util.focusBg); });
		moveLabel.setOnMouseExited(e -> { moveLabel.setBorder(util.defaultBorder);  moveLabel.setBackground(util.defaultBg); });

		renameLabel.setOnMouseEntered(e -> {  renameLabel.setBorder(util.focusBorder);  renameLabel.setBackground(util.focusBg); });
		renameLabel.setOnMouseExited(e -> { renameLabel.setBorder(util.defaultBorder);  renameLabel.setBackground(util.defaultBg); });

		rmLabel.setOnMouseEntered(e -> {  rmLabel.setBorder(util.focusBorder);  rmLabel.setBackground(util.focusBg); });
		rmLabel.setOnMouseExited(e -> { rmLabel.setBorder(util.defaultBorder);  rmLabel.setBackground(util.defaultBg); });

		connectLabel.setOnMouseEntered(e -> {  connectLabel.setBorder(util.focusBorder);  connectLabel.setBackground(util.focusBg); });
		connectLabel.setOnMouseExited(e -> { connectLabel.setBorder(util.defaultBorder);  connectLabel.setBackground(util.defaultBg); });

		disconnectLabel.setOnMouseEntered(e -> {  disconnectLabel.setBorder(util.focusBorder);  disconnectLabel.setBackground(util.focusBg); });
		disconnectLabel.setOnMouseExited(e -> { disconnectLabel.setBorder(util.defaultBorder);  disconnectLabel.setBackground(util.defaultBg); });

		addServerLabel.setOnMouseEntered(e -> {  addServerLabel.setBorder(util.focusBorder);  addServerLabel.setBackground(util.focusBg); });
		addServerLabel.setOnMouseExited(e -> { addServerLabel.setBorder(util.defaultBorder);  addServerLabel.setBackground(util.defaultBg); });

		remServerLabel.setOnMouseEntered(e -> {  remServerLabel.setBorder(util.focusBorder);  remServerLabel.setBackground(util.focusBg); });
		remServerLabel.setOnMouseExited(e -> {  remServerLabel.setBorder(util.defaultBorder);  remServerLabel.setBackground(util.defaultBg); });
	}

	/**
	 * Builds a page query for a type node. String and collection types append "Type.filter".
	 * Expires and Expire_members use the filter as a glob over "Type.*". Recyclebin appends the
	 * filter to "recyclebin.". For example, ("Expires", "user*", " limit 0, 20") gives
	 * expireSelect + "Expires.* where key glob 'user*'  limit 0, 20".
	 */
	private String makeSelectQuery(String sqlLimit, String datatype, String keyFilter) {
		String selectQuery = null;
		if (datatype.equals("String")) {
			selectQuery = stringSelect + datatype + "." + keyFilter + sqlLimit;
		} else if (datatype.equals("Expires")) {
			selectQuery = expireSelect + datatype + ".* where key glob '" + keyFilter + "' ";
			selectQuery += sqlLimit;
		} else if (datatype.equals("Expire_members")) {
			// Only the Expire_members listing is ordered by key.
			selectQuery = expireMemberSelect + datatype + ".* where key glob '" + keyFilter + "' order by key ";
			selectQuery += sqlLimit;
		} else if (datatype.equals("Recyclebin")) {
			selectQuery = recyclebinSelect + keyFilter + sqlLimit;
		} else {
			selectQuery = collectionSelect + datatype + "." + keyFilter + sqlLimit;
		}
		return selectQuery;
	}

	/**
	 * Builds the count query for a filtered type node. Expire types count glob matches over
	 * "Type.*". Other types quote the filter as a key pattern, for example "select count(key) from
	 * List.'job*'".
	 */
	private String makeCountQuery(String datatype, String keyFilter) {
		String sql = null;
		if (datatype.equalsIgnoreCase("expires") || datatype.equalsIgnoreCase("expire_members")) {
			sql = countSelect + datatype + ".* where key glob '" + keyFilter + "' order by key";
		} else {
			sql = countSelect + datatype + ".'" + keyFilter + "'";
		}
		return sql;
	}

	/**
	 * Shows one String key as column and value rows. The columns value, updatetime and ttl become
	 * rows 1 to 3, with the key column skipped, and the node is relabelled "key [value]
	 * [updatetime]".
	 */
	private void displayStringData(List<String> header, List<Object> resultData, String keyName) {
		columnValueHeader();
		int cols = header.size();
		@SuppressWarnings("unchecked")
		List<String> data1 = (List<String>) resultData.get(1);
		for (int i = 1; i < cols; i++) {
			List<String> data = new ArrayList<>();
			data.add(Integer.toString(i));
			data.add(header.get(i).toString());
			data.add(data1.get(i).toString());
			Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
		}
		String selectedName = keyName + " [" + data1.get(1).toString() + "] [" + data1.get(2).toString() + "]";
		selectedItem.setValue(selectedName);

		String name = "KEY:[" + keyName + "] VALUE:[" + data1.get(1).toString() + "] UPDATETIME:[" + data1.get(2).toString()
				+ "] TTL:[" + data1.get(3).toString() + "]";
		util.consoleLog(Main.NOTICE, "STRING", name);
	}

	/**
	 * Shows one Hash row as field and value rows, starting after the key column, so the updatetime
	 * and ttl rows follow the fields. Example: the header [key, f1, f2, updatetime, ttl] gives
	 * cols 5, fields 5 - 3 = 2, updatetime at cols-2 = 3 and ttl at cols-1 = 4.
	 */
	private void displayHashData(List<String> header, List<Object> resultData, String keyName) {
		fieldValueHeader();
		int cols = header.size();
		@SuppressWarnings("unchecked")
		List<String> data1 = (List<String>) resultData.get(1);
		for (int i = 1; i < cols; i++) {
			List<String> data = new ArrayList<>();
			data.add(Integer.toString(i));
			data.add(header.get(i).toString());
			data.add(data1.get(i).toString());
			Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
		}

		String fields = util.decFmt.format(cols-3);
		String selectedName = keyName + " " + fields + " [" + data1.get(cols-2).toString() + "]";
		selectedItem.setValue(selectedName);

		String name = "KEY:[" + keyName + "] FIELDS:[" + fields + "] UPDATETIME:[" + data1.get(cols-2).toString()
				+ "] TTL:[" + data1.get(cols-1).toString() + "]";
		util.consoleLog(Main.NOTICE, "HASH", name);
	}

	/**
	 * Builds the columns from the query header with a "no" column first and numbers each row. A
	 * separate count query then relabels the node with the full member count, because the table
	 * holds only one page.
	 */
	private void displayListData(List<String> header, List<Object> resultData, String datatype, String keyName) {
		final String title = "LIST";
		String name;
		// Inserts into the caller's header list; the caller later uses its size to build the
		// placeholder row.
		header.add(0, "no");

		int cols = header.size();
		for (int i = 0; i < cols; i++) {
			int finalIdx = i;
			TableColumn<ObservableList<String>, String> col = new TableColumn<>(header.get(finalIdx).toString());
			col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx)));
			if (finalIdx == 0) {
				col.setStyle("-fx-alignment: CENTER;");  
				// Widths of 0.1, 0.3 and 0.6 fill the table for three columns; any column after
				// the third also gets 0.6.
				col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.1));  
			} else if (finalIdx == 1) {
				col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.3));  
			} else {  
				col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.6));  
			} 
			Result.resultTableView.getColumns().add(col);
		}

		int rows = resultData.size();
		for (int i = 1; i < rows; i++) {
			@SuppressWarnings("unchecked")
			List<String> data = (List<String>) resultData.get(i);
			
			// Row numbers come from decFmt, so large numbers may carry separators, as the counts
			// do.
			data.add(0, util.decFmt.format(i));

			Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
		}

		// A separate count query gives the full member count, because the table holds only one
		// page.
		String countQuery = countSelect2 + datatype + ".'" + keyName + "'";
		List<Object> resultData2 = Main.redis.select(Main.REDIS, countQuery);
		if (resultData2 != null) {
			@SuppressWarnings("unchecked")
			List<String> data = (List<String>) resultData2.get(1);
			long l = util.checkLong(data.get(0).toString());
			String values = util.decFmt.format(l);
			String selectedName = keyName + " " + values + " [" + data.get(1).toString() + "]";
			selectedItem.setValue(selectedName);

			name = "KEY:[" + keyName + "] VALUES:[" + values + "] UPDATETIME:[" + data.get(1).toString()
					+ "] TTL:[" + data.get(2).toString() + "]";
			util.consoleLog(Main.NOTICE, title, name);

		} else {
			util.alert(title, "Count 쿼리 조회 결과가 없습니다.");
		}
	}

	/**
	 * Follows the same steps as displayListData, with SET as the log title.
	 */
	private void displaySetData(List<String> header, List<Object> resultData, String datatype, String keyName) {
		final String title = "SET";
		String name;
		header.add(0, "no");

		int cols = header.size();
		for (int i = 0; i < cols; i++) {
			int finalIdx = i;
			TableColumn<ObservableList<String>, String> col = new TableColumn<>(header.get(finalIdx).toString());
			col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx)));
			if (finalIdx == 0) {
				col.setStyle("-fx-alignment: CENTER;");  
				col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.1));  
			} else if (finalIdx == 1) {
				col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.3));  
			} else {  
				col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.6));  
			} 
			Result.resultTableView.getColumns().add(col);
		}

		int rows = resultData.size();
		for (int i = 1; i < rows; i++) {
			@SuppressWarnings("unchecked")
			List<String> data = (List<String>) resultData.get(i);
			
			data.add(0, util.decFmt.format(i));

			Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
		}

		String countQuery = countSelect2 + datatype + ".'" + keyName + "'";
		List<Object> resultData2 = Main.redis.select(Main.REDIS, countQuery);
		if (resultData2 != null) {
			@SuppressWarnings("unchecked")
			List<String> data = (List<String>) resultData2.get(1);
			long l = util.checkLong(data.get(0).toString());
			String values = util.decFmt.format(l);
			String selectedName = keyName + " " + values + " [" + data.get(1).toString() + "]";
			selectedItem.setValue(selectedName);

			name = "KEY:[" + keyName + "] VALUES:[" + values + "] UPDATETIME:[" + data.get(1).toString()
					+ "] TTL:[" + data.get(2).toString() + "]";
			util.consoleLog(Main.NOTICE, title, name);

		} else {
			util.alert(title, "Count 쿼리 조회 결과가 없습니다.");
		}
	}

	/**
	 * Zset rows carry the score in the third column, shown right-aligned at 0.2 of the width; 0.1
	 * + 0.3 + 0.2 + 0.4 fills the table.
	 */
	private void displayZsetData(List<String> header, List<Object> resultData, String datatype, String keyName) {
		final String title = "ZSET";
		String name;
		header.add(0, "no");

		for (int i = 0; i < header.size(); i++) {
			int finalIdx = i;
			TableColumn<ObservableList<String>, String> col = new TableColumn<>(header.get(i).toString());
			col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx)));
			if (finalIdx == 0) {
				col.setStyle("-fx-alignment: CENTER;");  
				col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.1));  
			} else if (finalIdx == 1) {
				col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.3));  
			} else if (finalIdx == 2) {
				col.setStyle("-fx-alignment: CENTER_RIGHT;");  
				col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.2));  
			} else {  
				col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.4));  
			} 
			Result.resultTableView.getColumns().add(col);
		}

		int rows = resultData.size();
		for (int i = 1; i < rows; i++) {
			@SuppressWarnings("unchecked")
			List<String> data = (List<String>) resultData.get(i);
			
			data.add(0, util.decFmt.format(i));

			Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
		}

		String countQuery = countSelect2 + datatype + ".'" + keyName + "'";
		List<Object> resultData2 = Main.redis.select(Main.REDIS, countQuery);
		if (resultData2 != null) {
			@SuppressWarnings("unchecked")
			List<String> data = (List<String>) resultData2.get(1);
			long l = util.checkLong(data.get(0).toString());
			String values = util.decFmt.format(l);
			String selectedName = keyName + " " + values + " [" + data.get(1).toString() + "]";
			selectedItem.setValue(selectedName);

			name = "KEY:[" + keyName + "] VALUES:[" + values + "] UPDATETIME:[" + data.get(1).toString()
					+ "] TTL:[" + data.get(2).toString() + "]";
			util.consoleLog(Main.NOTICE, title, name);

		} else {
			util.alert(title, "Count 쿼리 조회 결과가 없습니다.");
		}
	}

	/**
	 * Stream entries can have many fields, so the columns keep their default widths and only "no"
	 * is centered.
	 */
	private void displayStreamData(List<String> header, List<Object> resultData, String datatype, String keyName) {
		final String title = "STREAM";
		String name;
		header.add(0, "no");

		int cols = header.size();
		for (int i = 0; i < cols; i++) {
			int finalIdx = i;
			TableColumn<ObservableList<String>, String> col = new TableColumn<>(header.get(finalIdx).toString());
			col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx)));
			if (finalIdx == 0) {
				col.setStyle("-fx-alignment: CENTER;");  
			}
			Result.resultTableView.getColumns().add(col);
		}

		int rows = resultData.size();
		for (int i = 1; i < rows; i++) {
			@SuppressWarnings("unchecked")
			List<String> data = (List<String>) resultData.get(i);
			
			data.add(0, util.decFmt.format(i));

			Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
		}

		String countQuery = countSelect2 + datatype + ".'" + keyName + "'";
		List<Object> resultData2 = Main.redis.select(Main.REDIS, countQuery);
		if (resultData2 != null) {
			@SuppressWarnings("unchecked")
			List<String> data = (List<String>) resultData2.get(1);
			long l = util.checkLong(data.get(0).toString());
			String values = util.decFmt.format(l);
			String selectedName = keyName + " " + values + " [" + data.get(1).toString() + "]";
			selectedItem.setValue(selectedName);

			name = "KEY:[" + keyName + "] VALUES:[" + values + "] UPDATETIME:[" + data.get(1).toString()
					+ "] TTL:[" + data.get(2).toString() + "]";
			util.consoleLog(Main.NOTICE, title, name);

		} else {
			util.alert(title, "Count 쿼리 조회 결과가 없습니다.");
		}
	}

	/**
	 * Ctrl+C copies the last clicked label, and F5 refreshes the same way as the refresh button.
	 */
	private void handleKeyEventTreeView(KeyEvent event) {
		if (event.getCode() == KeyCode.C) {
			if (event.isControlDown()) {
				copyItemName();
			}
			return;
		}
		if (event.getCode() == KeyCode.F5) {
			refreshTreeView();
		}
	}

	/**
	 * Copies the label of the last clicked item, not the live selection, to the AWT system
	 * clipboard. Does nothing before the first click.
	 */
	private void copyItemName() {
		if (selectedItem == null)
			return;
		String selectedName = selectedItem.getValue();
		StringSelection stringSelection = new StringSelection(selectedName);
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(stringSelection, null);
	}

	/**
	 * Maps the group label to its parameter list, then sends one asynchronous CONFIG GET per name
	 * and adds a row as each reply arrives.
	 */
	private void refreshConfigGroupItem(TreeItem<String> item) {
		List<String> group = null;

		String name = item.getValue();
		switch (name) {
		case "General":
			group = configGeneral;  break;
		case "Network":
			group = configNetwork;  break;
		case "Aof":
			group = configAof;  break;
		case "Rdb(Snapshot)":
			group = configRdb;  break;
		case "Security":
			group = configSecurity;  break;
		case "Clients":
			group = configClients;  break;
		case "Memory":
			group = configMemory;  break;
		case "Replication":
			group = configReplication;  break;
		case "Keys-Tracking":
			group = configKeysTracking;  break;
		case "Lazy-Freeing":
			group = configLazyFreeing;  break;
		case "Lua-Scripting":
			group = configLuaScripting;  break;
		case "Slow-Log":
			group = configSlowLog;  break;
		case "Latency-Monitor":
			group = configLatencyMonitor;  break;
		case "Event-Notification":
			group = configEventNotification;  break;
		case "Cluster":
			group = configCluster;  break;
		case "Advanced-Config":
			group = configAdvancedConfig;  break;
		case "Active-Defragmentation":
			group = configActiveDefragmentation;  break;
		case "Clone(sync)":
			group = configClone;  break;
		case "Sql":
			group = configSql;  break;

		default:
			break;
		}

		final String title = "Config item 선택";
		// A label not handled by the switch leaves group null and ends with an alert.
		if (group == null) {
			final String msg = "Config item 선택이 잘못되었습니다.";
			util.alertAndLog(title, msg);
			return;
		}

		long time1 = System.currentTimeMillis();

		try {
			final List<String> group2 = group;
			util.resultTableViewClear();
			keyValueHeader();

			for (int i = 0; i < group.size(); i++) {
				final int n = i;
				// The callback runs on the client's thread, not the FX thread, so each row is
				// added through Platform.runLater. Rows appear in reply order, while column 0
				// keeps the list position n+1.
				RedisFuture<Map<String, String>> map = Main.REDISASYNC.configGet(group.get(i));
				map.thenAccept(r -> {
					// A null reply adds no row for that name.
					if (r == null )
						return;
					
					List<String> cols = new ArrayList<>();
					cols.add(Integer.toString(n + 1));
					cols.add(group2.get(n));
					cols.add(r.get(group2.get(n)));

					Platform.runLater(() -> Result.resultTableView.getItems().add(FXCollections.observableArrayList(cols)));

				});
			}
		} catch (Exception e) {
			// Frame [1] of the current thread's stack is this method, so the message names it.
			final String className = Thread.currentThread().getStackTrace()[1].getClassName();
			final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
			final String msg = "Exception " + className + "." + methodName + " " + e.getMessage();
			util.alertAndLog(title, msg);
			return;
		}

		// The loop does not wait for the futures, so the logged time covers only sending the
		// requests.
		long time2 = System.currentTimeMillis();
		util.consoleLog(Main.NOTICE, title, "Config [" + name + "] 로딩 소요시간: " + (time2 - time1) + "ms");
	}

	/**
	 * Fills the table for one INFO item, either from the INFO command's text or from an info.* SQL
	 * table.
	 */
	private void refreshInfoItem(TreeItem<String> infoItem) {
		util.resultTableViewClear();

		final int INFO = 1, SELECT = 2;
		int type = INFO;
		String sql = null, name = infoItem.getValue();
		String title = "INFO 조회 [" + name + "]";

		// Five names read info.* tables. "Client" is sent to INFO as "Clients", and every other
		// name goes to INFO unchanged. So "Clients" and "Client" show the same data two ways.
		switch (name) {
		case "Clients":
			sql = "select * from info.clients;";
			type = SELECT;
			break;
		case "Client":
			name = "Clients";
			break;
		case "Aof":
			sql = "select * from info.aof;";
			type = SELECT;
			break;
		case "Rdb":
			sql = "select * from info.rdb;";
			type = SELECT;
			break;
		case "Commandstats":
			sql = "select * from info.cmds;";
			type = SELECT;
			break;
		case "Keys":
			sql = "select * from info.keys;";
			type = SELECT;
			break;
		default:
			break;
		}

		if (type == INFO) {
			keyValueHeader();
			String str = null;
			try {
				str = Main.REDIS.info(name);
			} catch (Exception e) {
				util.consoleLogAndShow(title, e.getMessage());
				return;
			}

			// INFO text ends its lines with CRLF. A leading "#" section line is skipped, and
			// numbering then starts at 1.
			String[] data = str.split("\r\n");
			int n = 0;
			if (data[0].substring(0, 1).equals("#"))
				n = 1;

			for (int i = n; i < data.length; i++) {
				List<String> cols = new ArrayList<>();
				// Each line is split at its first colon, and the part after it, colons included,
				// is kept as the value. A line with no colon throws.
				String[] col = data[i].split(":", 2);
				cols.add(Integer.toString(i));
				cols.add(col[0]);
				cols.add(col[1]);

				Result.resultTableView.getItems().add(FXCollections.observableArrayList(cols));
			}
			
			return;
		}
		
		if (type != SELECT) {
			String msg = "Refresh INFO Type Error";
			util.alertAndLog(title, msg);				
			return;
		}
		
		List<Object> ret = Main.redis.select(Main.REDIS, sql);
		if (ret == null) {
			String msg = "Refresh INFO sql error: [" + sql + "]";
			util.alertAndLog(title, msg);				
			return;
		}
			
		@SuppressWarnings("unchecked")
		List<String> header = (List<String>) ret.get(0);
		if (header != null) {
			// Adds a "no" column in front of the table's own columns; each row gets its number in
			// the same position.
			header.add(0, "no");

			int size = header.size();
			for (int i = 0; i < size; i++) {
				int finalIdx = i;
				TableColumn<ObservableList<String>, String> col = new TableColumn<>(header.get(i).toString());
				col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx)));

				if (i == 0)
					col.setStyle("-fx-alignment: CENTER;");

				// Three columns get the key and value split. Up to seven columns share the width
				// equally, so five get 0.2 each. Wider tables keep their default widths.
				if (size == 3) {
					if (i == 0)
						col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.1));
					else if (i == 1)
						col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.3));
					else
						col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.6));
				} else if (size <= 7) {
					final double m = 1.0 / size;
					col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(m));
				}

				Result.resultTableView.getColumns().add(col);
			}

			for (int i = 1; i < ret.size(); i++) {
				@SuppressWarnings("unchecked")
				List<String> cols = (List<String>) ret.get(i);
				cols.add(0, Integer.toString(i));
				Result.resultTableView.getItems().add(FXCollections.observableArrayList(cols));
			}
			return;
		}
	}

	/**
	 * Rebuilds the whole server node at levels 2 and below, or reloads the type node at levels 3
	 * and 4.
	 */
	private void refreshTreeView() {
	    if (level <= 2) {
	        TreeItem<String> svrItem = rootItem.getChildren().get(svrIdx);
	        this.refreshSvrTreeItem(svrItem, svrIdx);
	    } else {
	        refreshDatatypeTreeItem();
	    }
	}

	/**
	 * Rebuilds one server's children from INFO keys: a DB node per row with a type node per
	 * non-empty type, then fixed INFO, CONFIG and CLIENTS nodes. The server label is updated with
	 * the key total.
	 */
	private void refreshSvrTreeItem(TreeItem<String> svrItem, int idx) {
	    final String title = "트리 Item 선택 에러";
	    if (idx < 0 || idx >= Main.svrList.size()) {
	        String msg = "refreshSvrTreeItem idx error: " + idx;
	        util.alertAndLog(title, msg);
	        return;
	    }
	    
	    String svrName = Main.svrList.get(idx).name;
	    RedisCommands<String, String> redisCmd = Main.redis.redisCmds.get(idx);
	    if (redisCmd == null) {
	        String msg = "refreshSvrTreeItem redisCmd is null error";
	        util.alertAndLog(title, msg);
	        return;
	    }

	    // Drops the old children so that repeated refreshes do not duplicate them.
	    if (svrItem.getChildren().size() > 0)
	        svrItem.getChildren().clear();

	    int totalKeys = 0;
	    // The result is read as a header row plus one row per DB: column 0 is the DB name, column
	    // 1 its key count, and later columns a count per header name.
	    List<Object> ret = Main.redis.info(redisCmd, "keys");
	    if (ret != null) {
	        @SuppressWarnings("unchecked")
	        List<String> header = (List<String>) ret.get(0);

	        for (int i = 1; i < ret.size(); i++) {
	            @SuppressWarnings("unchecked")
	            List<String> row = (List<String>) ret.get(i);
	            String keys2 = util.decFmt.format(util.checkLong(row.get(1).toString()));
	            String db = row.get(0).toString().toUpperCase() + " " + keys2;
	            TreeItem<String> dbItem = new TreeItem<String>(db, new ImageView(dbIcon));
	            svrItem.getChildren().add(dbItem);

	            // Example: the row [db0, 10, 6, 4, 3] under the header [db, keys, string, list,
	            // expires] gives "DB0 10", "String 6 *", "List 4 *" and "Expires 3 *", with
	            // totalKeys 10, because expires adds 0.
	            for (int j = 2; j < row.size(); j++) {
	            	boolean bin = false;
	                int keys = util.checkInt(row.get(j).toString());
	                // Types with no keys get no node.
	                if(keys != 0) {
	                	String keys3 = util.decFmt.format(keys);
		                String datatype = header.get(j).toString();
		                // The module and keys columns never become type nodes.
		                if(datatype.equals("module") || datatype.equals("keys")) 
		                	continue;
		
		                // Expires, recyclebin and members are kept out of the server total by
		                // zeroing keys, while keys3 already holds the count shown on their node.
		                if(datatype.equals("expires")) {
		                	keys = 0;
		                } else if(datatype.equals("recyclebin")) {
		                	bin = true;
		                	keys = 0;
		                } else if(datatype.equals("members")) {
		                	keys = 0;
		                	// members is renamed so its node reads "Expire_members", which is the
		                	// type name the click handler and makeSelectQuery switch on.
		                	// getDatatypeKeyCount maps it back.
		                	datatype = "expire_members";
		                }               
		                totalKeys += keys;
			
		                // Capitalises the first letter: "zset" becomes "Zset" and "expire_members"
		                // becomes "Expire_members".
		                String type = datatype.substring(0, 1).toUpperCase() + datatype.substring(1);
		                // The third token, "*", is the starting filter, which the click handler
		                // and refresh read as datatype[2].
		                String key = type + " " + keys3 + " *";
		                TreeItem<String> datatypeItem;
		                if(bin)
		                	datatypeItem = new TreeItem<String>(key, new ImageView(recyclebinIcon));
		                else
		                	datatypeItem = new TreeItem<String>(key, new ImageView(datatypeIcon));
		                dbItem.getChildren().add(datatypeItem);
	                }    
	            }    
	        }
	    } else {
	        // With no INFO keys result, a single empty DB0 node stands in so the server still
	        // shows a DB.
	        svrItem.setValue(svrName + " " + totalKeys + " " + Main.svrList.get(idx).displayAddr);
	        String db = "DB0 0";
	        TreeItem<String> dbItem = new TreeItem<String>(db, new ImageView(dbIcon));
	        svrItem.getChildren().add(dbItem);
	    }
	    
	    // Each refresh builds new INFO, CONFIG and CLIENTS nodes from the registered name lists.
	    TreeItem<String> infoItem = new TreeItem<String>("INFO", new ImageView(infoIcon));
	    for (int i = 0; i < info.size(); i++) {
	        TreeItem<String> infoItem2 = new TreeItem<String>(info.get(i), new ImageView(info2Icon));
	        infoItem.getChildren().add(infoItem2);
	    }
	    svrItem.getChildren().add(infoItem);
	    
	    TreeItem<String> configItem = new TreeItem<String>("CONFIG", new ImageView(configIcon));
	    for (int i = 0; i < config.size(); i++) {
	        TreeItem<String> configItem2 = new TreeItem<String>(config.get(i), new ImageView(config2Icon));
	        configItem.getChildren().add(configItem2);
	    }
	    svrItem.getChildren().add(configItem);

	    TreeItem<String> clientsItem = new TreeItem<String>("CLIENTS", new ImageView(clientsIcon));
	    svrItem.getChildren().add(clientsItem);
	    
	    // The server label ends as "name total addr", which is the three-token form
	    // disconnectServer requires.
	    svrItem.setValue(svrName + " " + util.decFmt.format(totalKeys) + " " + Main.svrList.get(idx).displayAddr);
	}

	/**
	 * Loads CONFIG GET for the node's filter and shows the results sorted by name. The filter is
	 * "*" for a plain "CONFIG" label, or the third token of "CONFIG n filter". The node is then
	 * relabelled with the match count.
	 */
	private void refreshConfigItem(TreeItem<String> configItem) {
		final String title = "refreshConfigItem";
		util.resultTableViewClear();

		String[] name = configItem.getValue().split(" ");
		Map<String, String> config2 = null;
		String filter = null;

		// One token means the label was never filtered; otherwise the label has the form "CONFIG
		// count filter".
		filter = name.length == 1 ? "*" : name[2];
		try {
			config2 = Main.REDIS.configGet(filter);
		} catch (Exception e) {
			util.consoleLogAndShow(title, e.getMessage());
			return;
		}

		// 키값 오름차순 정렬
		Comparator<String> comparator = (s1, s2) -> s1.compareTo(s2);
		TreeMap<String, String> config = new TreeMap<>(comparator);

		for (Map.Entry<String, String> entry : config2.entrySet()) {
			config.put(entry.getKey(), entry.getValue());
		}

		// 결과 화면 표시
		String selectedName = "CONFIG " + config2.size() + " " + filter;
		configItem.setValue(selectedName);

		keyValueHeader();

		int i = 1;
		for (Map.Entry<String, String> entry : config.entrySet()) {
			List<String> cols = new ArrayList<>();
			cols.add(Integer.toString(i));
			cols.add(entry.getKey());
			cols.add(entry.getValue());

			Result.resultTableView.getItems().add(FXCollections.observableArrayList(cols));
			i++;
		}
	}

	/**
	 * Shows the server's client list from info.clients, one row per connection, and relabels the
	 * node with the row count.
	 */
	private void refreshClientsItem(TreeItem<String> clientsItem) {
		final String title = "Clients";
		util.resultTableViewClear();

		// Turns each client's age and idle seconds into local times with
		// datetime('now','localtime','-N second'), and spells out the single-letter flags and
		// event codes.
		String sql = "select id as 'ID', address as 'ADDRESS' , datetime('now', 'localtime', '-'||age||' second') as 'CONNECT TIME' "
				+ ", age as 'AGE(sec)', last_command as 'LAST COMMAND' "
				+ ", datetime('now', 'localtime', '-'||idle||' second') as 'LAST COMMAND TIME', idle as 'IDLE(sec)' "
				+ ", case flags when 'N' then 'Normal' when 'M' then 'Master' when 'S' then 'Replica' "
				+ "when 'O' then 'Monitor' when 'P' then 'Pubsub' when 'x' then 'Multi' when 'b' then 'Blocked' when 'd' then 'DIRTY_CAS' "
				+ "when 'c' then 'Close_After_Reply' when 'u' then 'Unblocked' when 'A' then 'Close_ASAP' when 'U' then 'Unix_Socket' "
				+ "when 'r' then 'Readonly' when 'm' then 'Master_Clone' when 'C' then 'Clone' when 'O' then 'Monitor' else flags end 'FLAG' "
				+ ", dbnum as 'DB' "
				+ ", case events when 'r' then 'Readable' when 'w' then 'Writable' else events end 'EVENTS' "
				+ ", fd as 'FD' "
				+ ", name as 'NAME' "
				+ ", pubsub_cha as 'PUBSUB_CHANNELS' "
				+ ", pubsub_pat as 'PUBSUB_PATTERNS' "
				+ ", multi as 'MULTI' "
				+ ", querybuf_used as 'QUERYBUF_USED' "
				+ ", querybuf_avail as 'QUERYBUF_AVAIL' "
				+ ", bufpos as 'BUFPOS' "
				+ ", reply as 'REPLY' "
				+ ", output_mem as 'OUTPUT_MEM' "
				+ "from info.clients;";

		List<Object> resultData = Main.redis.select(Main.REDIS, sql);
		int resultDataSize = 0;
		if (resultData != null) {
			@SuppressWarnings("unchecked")
			List<String> header = (List<String>) resultData.get(0);
			if (header != null) {
				header.add(0, "no");

				for (int i = 0; i < header.size(); i++) {
					int idx = i;
					TableColumn<ObservableList<String>, String> col = new TableColumn<>(header.get(idx).toString());
					col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(idx)));
					// After "no" is inserted, index 9 is DB and 11 is FD, which are centered;
					// index 4 is AGE, 7 is IDLE, and 13 onward are the pubsub and buffer figures,
					// which are right-aligned.
					if (idx == 0 || idx == 9 || idx == 11)
						col.setStyle("-fx-alignment: CENTER;");
					if (idx == 4 || idx == 7 || idx >= 13)
						col.setStyle("-fx-alignment: CENTER_RIGHT;");
					Result.resultTableView.getColumns().add(col);
				}

				resultDataSize = resultData.size();
				for (int i = 1; i < resultDataSize; i++) {
					@SuppressWarnings("unchecked")
					List<String> cols = (List<String>) resultData.get(i);
					cols.add(0, Integer.toString(i));
					Result.resultTableView.getItems().add(FXCollections.observableArrayList(cols));
				}
			}
		}

		// Row 0 was the header, so the client count is the size minus one; with no result this
		// comes to -1.
		resultDataSize--;
		clientsItem.setValue("CLIENTS " + util.decFmt.format(resultDataSize));

		String msg = "Result rows: " + resultDataSize;
		util.consoleLog(Main.NOTICE, title, msg);
		util.resultTableViewShow();
	}

	/**
	 * Recounts the type node at level 3, or the parent type node of a key at level 4, and reloads
	 * its key children.
	 */
	private void refreshDatatypeTreeItem() {
		if (level < 3)
			return;
		
		final String title = "Refresh Datatype Treeitem";
		String msg = "Tree에서 datatype을 선택하세요.";
		TreeItem<String> datatypeItem, dbItem;
		String[] datatype, db;

		if (level == 3) {
			datatypeItem = selectedItem;
			dbItem = datatypeItem.getParent();
			
			if (!dbItem.getValue().substring(0, 2).equals("DB")) {
				util.alert(title, msg);
				return;
			}
			datatype = selectedItem.getValue().split(" ");
		} else if (level == 4) {
			datatypeItem = selectedItem.getParent();
			if (datatypeItem == null) {
				util.alert(title, "getParent is null");
				return;
			}
			dbItem = datatypeItem.getParent();

			if (!dbItem.getValue().substring(0, 2).equals("DB")) {
				util.alert(title, msg);
				return;
			}
			datatype = datatypeItem.getValue().split(" ");
		} else {
			util.alert(title, msg);
			return;
		}
			
		db = dbItem.getValue().split(" ");

		long time1 = System.currentTimeMillis();
		int datatypekeyCnt = 0;

		// For the "*" filter the count comes from INFO keys rather than a count query.
		if (datatype[2].equals("*")) {
			datatypekeyCnt = getDatatypeKeyCount(db[0], datatype[0]);
		} else {
			String sql = makeCountQuery(datatype[0], datatype[2]);
			util.consoleLog(Main.NOTICE, title, sql);

			List<Object> resultData = Main.redis.select(Main.REDIS, sql);
			if (resultData == null) {
				util.alert(title, "조회된 데이터가 없습니다.");
				return;
			}

			@SuppressWarnings("unchecked")
			List<String> cols = (List<String>) resultData.get(1);
			datatypekeyCnt = util.checkInt(cols.get(0));
		}

		// Counts the children shown, less one taken as the trailing more... node.
		int oldRows = datatypeItem.getChildren().size() - 1;
		datatypeItem.setValue(datatype[0] + " " + util.decFmt.format(datatypekeyCnt) + " " + datatype[2]);

		long time2 = System.currentTimeMillis();
		msg = "Export rows: " + datatypekeyCnt + " " + util.elapse(time1, time2);
		util.consoleLog(Main.NOTICE, title, msg);

		// Reloads as many rows as were shown, and at least one page: with 59 shown and a page of
		// 20 it asks for " limit 59". A single-number limit starts at row 0.
		String sqlLimit = " limit " + (oldRows > treeMoreLimit ? oldRows : treeMoreLimit);
		String select = makeSelectQuery(sqlLimit, datatype[0], datatype[2]);

		// Clears the children first because datatypeSelect appends.
		datatypeItem.getChildren().clear();
		datatypeSelect(datatypeItem, select);
	}

	/**
	 * Runs a page query and appends one child per row, then adds more... while the child count is
	 * below the count in the node's label. Callers clear or trim the children first, since
	 * existing children count toward that total.
	 */
	private void datatypeSelect(TreeItem<String> treeItem, String select) {
		final String title = "DB select";
		String[] datatype = treeItem.getValue().split(" ");
		int datatypekeyCnt = util.checkInt(datatype[1].replace(",", ""));

		if (datatypekeyCnt == Integer.MIN_VALUE) {
			util.alertAndLog(title, "키 개수 오류입니다.");
			return;
		}

		List<Object> ret = Main.redis.select(Main.REDIS, select);
		if (ret != null) {
			@SuppressWarnings("unchecked")
			List<String> header = (List<String>) ret.get(0);
			if (header != null) {
				for (int i = 1; i < ret.size(); i++) {
					@SuppressWarnings("unchecked")
					List<String> cols = (List<String>) ret.get(i);
					// Recycle bin keys get the grey key icon; all other keys get the normal one.
					if (datatype[0].equals("Recyclebin")) {
						treeItem.getChildren().add(new TreeItem<String>(cols.get(0), new ImageView(recyclebinkeyIcon)));
					} else {
						treeItem.getChildren().add(new TreeItem<String>(cols.get(0), new ImageView(keyIcon)));
					}
				}

				int keyCnt2 = treeItem.getChildren().size();
				if (keyCnt2 < datatypekeyCnt)
					treeItem.getChildren().add(new TreeItem<String>("more...", new ImageView(moreIcon)));
			}
		}
	}

	/**
	 * Looks up one type's key count for one DB from INFO keys on the server at svrIdx. Returns -1
	 * when there is no connection, no result or no match.
	 */
	private int getDatatypeKeyCount(String db, String datatype) {
		final String title = "getDatatypeKeyCount";
		int cnt = -1;

		// The tree calls this type Expire_members, but INFO names the column members.
		if (datatype.equalsIgnoreCase("expire_members"))
			datatype = "members";

		try {
			RedisCommands<String, String> redisCmd = Main.redis.redisCmds.get(svrIdx);
			if (redisCmd == null) {
				String msg = title + " redisCmd is null error";
				util.consoleLog(Main.NOTICE, title, msg);
				return cnt;
			}

			List<Object> ret = Main.redis.info(redisCmd, "keys");
			if (ret == null) {
				String msg = title + " info.keys is null error";
				util.consoleLog(Main.NOTICE, title, msg);
				return cnt;
			}

			@SuppressWarnings("unchecked")
			List<String> header = (List<String>) ret.get(0);

			for (int i = 1; i < ret.size(); i++) {
				@SuppressWarnings("unchecked")
				List<String> data = (List<String>) ret.get(i);

				// DB names are matched ignoring case, so the tree's "DB0" finds the INFO row
				// "db0".
				if (data.get(0).toString().equalsIgnoreCase(db)) {
					for (int j = 1; j < header.size(); j++) {
						if (header.get(j).equalsIgnoreCase(datatype)) {
							return util.checkInt(data.get(j).toString());
						}
					}
				}
			}

		} catch (Exception e) {
			util.consoleLog(Main.NOTICE, title, "Exception " + e.getMessage());
		}

		return cnt;
	}

	/**
	 * Adds three columns, no, key and value, at 0.1, 0.3 and 0.6 of the table width. Each cell
	 * reads its column's index from the row's string list.
	 */
	private void keyValueHeader() {
		List<String> header = new ArrayList<>();
		header.add("no");
		header.add("key");
		header.add("value");

		for (int i = 0; i < header.size(); i++) {
			int finalIdx = i;
			TableColumn<ObservableList<String>, String> col = new TableColumn<>(header.get(i).toString());
			col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx)));
			if (i == 0) {
				col.setStyle("-fx-alignment: CENTER;"); 
				col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.1));  
			}
			else if (i == 1) { 
				col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.3));  
			}
			else {
				col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.6));  
			}
			Result.resultTableView.getColumns().add(col);
		}
	}

	/**
	 * Same layout as keyValueHeader, with "field" as the second title, for Hash contents.
	 */
	private void fieldValueHeader() {
		List<String> header = new ArrayList<>();
		header.add("no");
		header.add("field");
		header.add("value");

		for (int i = 0; i < header.size(); i++) {
			int finalIdx = i;
			TableColumn<ObservableList<String>, String> col = new TableColumn<>(header.get(i).toString());
			col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx)));
			if (i == 0) {
				col.setStyle("-fx-alignment: CENTER;"); 
				col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.1));  
			}
			else if (i == 1) { 
				col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.3));  
			}
			else {
				col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.6));  
			}
			Result.resultTableView.getColumns().add(col);
		}
	}

	/**
	 * Same layout as keyValueHeader, with "column" as the second title, for a String key's
	 * columns.
	 */
	private void columnValueHeader() {
		List<String> header = new ArrayList<>();
		header.add("no");
		header.add("column");
		header.add("value");

		for (int i = 0; i < header.size(); i++) {
			int finalIdx = i;
			TableColumn<ObservableList<String>, String> col = new TableColumn<>(header.get(i).toString());
			col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx)));
			if (i == 0) {
				col.setStyle("-fx-alignment: CENTER;"); 
				col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.1));  
			}
			else if (i == 1) { 
				col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.3));  
			}
			else {
				col.prefWidthProperty().bind(Result.resultTableView.widthProperty().multiply(0.6));  
			}
			Result.resultTableView.getColumns().add(col);
		}
	}

	/**
	 * Adds four columns, no, key, score and value, with the score right-aligned and no width
	 * binding.
	 */
	public void zsetHeader() {
		List<String> header = new ArrayList<>();
		header.add("no");
		header.add("key");
		header.add("score");
		header.add("value");

		for (int i = 0; i < header.size(); i++) {
			int finalIdx = i;
			TableColumn<ObservableList<String>, String> col = new TableColumn<>(header.get(i).toString());
			col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx)));
			if (finalIdx == 0) {
				col.setStyle("-fx-alignment: CENTER;");  
			} else if (finalIdx == 2) {
				col.setStyle("-fx-alignment: CENTER_RIGHT;");
			}
			Result.resultTableView.getColumns().add(col);
		}
	}

	/**
	 * Asks for a key filter for the selected type node or the CONFIG node, starting from the
	 * current one, then recounts and reloads that node under the new filter.
	 */
	private void newFilterDialog() {
		final String title = "New Filter";
		String[] datatype = selectedItem.getValue().split(" ");
		String keyFilter = null;

		// The plain "CONFIG" label has one token and is refused, so CONFIG takes a filter only
		// after a first click has relabelled it "CONFIG n *".
		if (datatype.length == 1) {
			util.alertAndLog(title, "선택한 Item에 key 숫자 filter 구조가 아닙니다.");
			return;
		}
		if (datatype.length == 2)
			keyFilter = datatype[1];
		else
			keyFilter = datatype[2];

		Label renameLabel = new Label(title + ": ");
		TextField renameField = new TextField(keyFilter);
		renameField.setPrefWidth(220);
		renameLabel.setStyle(fxfont);
		renameField.setStyle(fxfont);
		HBox hboxMsg = new HBox(renameLabel, renameField);
		HBox.setMargin(renameLabel, new Insets(13, 0, 0, 5));
		HBox.setMargin(renameField, new Insets(8, 0, 0, 5));

		Button okBtn = new Button("OK");
		Button cancelBtn = new Button("Cancel");
		okBtn.setPrefWidth(80);
		cancelBtn.setPrefWidth(80);
		okBtn.setDefaultButton(true);
		HBox hboxButton = new HBox(okBtn, cancelBtn);
		HBox.setMargin(okBtn, new Insets(10, 0, 0, 120));
		HBox.setMargin(cancelBtn, new Insets(10, 0, 0, 5));

		VBox vboxDialog = new VBox(hboxMsg, hboxButton);
		Scene dialogScene = new Scene(vboxDialog, 300, 100);
		Stage dialog = new Stage();
		dialog.setTitle(title);
		dialog.initStyle(StageStyle.DECORATED);
		dialog.initModality(Modality.APPLICATION_MODAL);
		dialog.initOwner(Main.mainStage);
		dialog.setScene(dialogScene);
		dialog.getIcons().add(redisIcon);
		dialog.show();

		okBtn.setOnAction(event -> {
			long time1 = System.currentTimeMillis();
			
			Platform.runLater(() -> dialogScene.setCursor(Cursor.WAIT));
			util.cursorWait();
			
			String key = renameField.getText();
			// level is read when OK is pressed. The dialog is application-modal, so it still
			// matches the node the dialog was opened for.
			if (level != 2) {
				String select = makeCountQuery(datatype[0], key);
				util.consoleLog(Main.NOTICE, title, select);

				// Children are cleared before counting, so a failure leaves an empty node labelled
				// with a count of 0.
				selectedItem.getChildren().clear();
				try {
					String keys;
					if (key.equals("*")) {
						String[] db = selectedItem.getParent().getValue().split(" ");
						keys = util.decFmt.format(getDatatypeKeyCount(db[0], datatype[0]));
					} else {
						List<Object> ret = Main.redis.select(Main.REDIS, select);

						// A null count result is treated as no matches: the label becomes "Type 0
						// filter" and no keys load.
						if (ret == null) {
							String name = datatype[0] + " 0 " + key;
							selectedItem.setValue(name);

							dialogScene.setCursor(Cursor.DEFAULT);
					        util.cursorDefault();
							dialog.close();
							return;
						}

						@SuppressWarnings("unchecked")
						List<String> col = (List<String>) ret.get(1);
						keys = util.decFmt.format(util.checkLong(col.get(0)));
					}
					String name = datatype[0] + " " + keys + " " + key;
					selectedItem.setValue(name);

					// Loads only the first page under the new filter; more... follows when the
					// count is larger.
					String sqlLimit = " limit " + treeMoreLimit;
					select = makeSelectQuery(sqlLimit, datatype[0], key);
					datatypeSelect(selectedItem, select);

				} catch (Exception e) {
					String name = datatype[0] + " 0 " + key;
					selectedItem.setValue(name);

					final String className = Thread.currentThread().getStackTrace()[1].getClassName();
					final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
					final String msg = "Exception " + className + "." + methodName + " " + e.getMessage();
					util.consoleLog(Main.NOTICE, title, msg);
				}
			} else {
				// The 0 is a placeholder that lets refreshConfigItem find the filter as the third
				// token; it then writes the real count.
				String selectedName = "CONFIG 0 " + key;
				selectedItem.setValue(selectedName);

				refreshConfigItem(selectedItem);
			}

			dialogScene.setCursor(Cursor.DEFAULT);
			util.cursorDefault();
			dialog.close();
			
			long time2 = System.currentTimeMillis();
			util.consoleLog(Main.NOTICE, title, key + " " + util.elapse(time1, time2));
		});

		cancelBtn.setOnAction(event -> {
			dialog.close();
		});
	}

	/**
	 * Changes the tree page size for later loads and refreshes; nodes already shown keep their
	 * rows.
	 */
	private void moreDialog(String title) {
		int limit = treeMoreLimit;

		Label moreLabel = new Label(title + ": ");
		TextField moreField = new TextField(Integer.toString(limit));
		moreField.setPrefWidth(180);
		moreLabel.setStyle(fxfont);
		moreField.setStyle(fxfont);
		HBox hboxMsg = new HBox(moreLabel, moreField);
		HBox.setMargin(moreLabel, new Insets(13, 0, 0, 5));
		HBox.setMargin(moreField, new Insets(8, 0, 0, 5));

		Button okBtn = new Button("OK");
		Button cancelBtn = new Button("Cancel");
		okBtn.setPrefWidth(80);
		cancelBtn.setPrefWidth(80);
		okBtn.setDefaultButton(true);
		HBox hboxButton = new HBox(okBtn, cancelBtn);
		HBox.setMargin(okBtn, new Insets(10, 0, 0, 120));
		HBox.setMargin(cancelBtn, new Insets(10, 0, 0, 5));

		VBox vboxDialog = new VBox(hboxMsg, hboxButton);
		Scene dialogScene = new Scene(vboxDialog, 300, 100);
		Stage dialog = new Stage();
		dialog.setTitle(title);
		dialog.initStyle(StageStyle.DECORATED);
		dialog.initModality(Modality.APPLICATION_MODAL);
		dialog.initOwner(Main.mainStage);
		dialog.setScene(dialogScene);
		dialog.getIcons().add(redisIcon);
		dialog.show();

		okBtn.setOnAction(event -> {
			// checkInt returns Integer.MIN_VALUE for text that is not a number, which keeps the
			// dialog open.
			int limit2 = util.checkInt(moreField.getText());
			if (limit2 == Integer.MIN_VALUE) {
				util.alertAndLog("숫자 입력", "숫자를 입력하세요.");
				return;
			}

			moreTreeLabel.setTooltip(new Tooltip(title + ": " + limit2));
			treeMoreLimit = limit2;

			dialog.close();
		});
		cancelBtn.setOnAction(event -> {
			dialog.close();
		});
	}

	/**
	 * Calls Main.REDIS.copy from the key name to the typed name. On success it inserts the new key
	 * right after the source and adds one to the type count.
	 */
	private void copyKeyDialog() {
		final String title = "Copy Key";
		if (explorerTree.getSelectionModel().getSelectedItems().size() > 1) {
			util.alert(title, "하나만 선택하세요.");
			return;
		}

		TreeItem<String> parentItem = selectedItem.getParent();
		if (parentItem == null) {
			util.alertAndLog(title, "부모 item이 없습니다.");
			return;
		}

		Label label = new Label(title + ": ");
		TextField textfield = new TextField();
		textfield.setPrefWidth(300);
		label.setStyle(fxfont);
		textfield.setStyle(fxfont);
		HBox hboxMsg = new HBox(label, textfield);
		HBox.setMargin(label, new Insets(13, 0, 0, 5));
		HBox.setMargin(textfield, new Insets(8, 0, 0, 5));

		Button okBtn = new Button("OK");
		Button cancelBtn = new Button("Cancel");
		okBtn.setPrefWidth(80);
		cancelBtn.setPrefWidth(80);
		okBtn.setDefaultButton(true);
		HBox hboxButton = new HBox(okBtn, cancelBtn);
		HBox.setMargin(okBtn, new Insets(10, 0, 0, 120));
		HBox.setMargin(cancelBtn, new Insets(10, 0, 0, 5));

		VBox vboxDialog = new VBox(hboxMsg, hboxButton);
		Scene dialogScene = new Scene(vboxDialog, 400, 100);

		// The label's first token is the key name; any value or length suffix is dropped.
		String[] key = selectedItem.getValue().split(" ");
		textfield.setText(key[0]);

		Stage dialog = new Stage();
		dialog.setTitle(title);
		dialog.getIcons().add(redisIcon);
		dialog.initStyle(StageStyle.DECORATED);
		dialog.initModality(Modality.APPLICATION_MODAL);
		dialog.initOwner(Main.mainStage);
		dialog.setScene(dialogScene);
		dialog.show();

		okBtn.setOnAction(event -> {
			String newName = textfield.getText().trim();
			if (newName.length() == 0) {
				util.alertAndLog(title, "키 이름을 입력하세요.");
				return;
			}
			if (key[0].equals(newName)) {
				util.alertAndLog(title, "같은 이름입니다.");
				return;
			}

			try {
				Boolean ret = false;
				try {
					ret = Main.REDIS.copy(key[0], newName);
				} catch (Exception e) {
					util.consoleLogAndShow(title, e.getMessage());
					return;
				}

				// A false reply is reported as the target name already existing, and the tree is
				// left unchanged.
				if (!ret) {
					util.alertAndLog(title, "같은 이름이 이미 있습니다: " + newName);
					return;
				}
				int idx = parentItem.getChildren().indexOf(selectedItem);
				parentItem.getChildren().add(idx + 1, new TreeItem<String>(newName, new ImageView(keyIcon)));
				// The copy is a new key of this type, so the type node's count rises by one.
				String[] parentNameArray = parentItem.getValue().split(" ");
				// Example: "List 1,204 *" becomes "List 1205 *", written without separators.
				parentItem.setValue(parentNameArray[0] + " " + (util.checkInt(parentNameArray[1].replace(",", "")) + 1) + " " + parentNameArray[2]);
				util.consoleLog(Main.NOTICE, title, "Copy " + newName);

			} catch (Exception e) {
				final String className = Thread.currentThread().getStackTrace()[1].getClassName();
				final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
				final String msg = "Exception " + className + "." + methodName + " " + e.getMessage();
				util.alertAndLog(title, msg);
				return;
			}

			dialog.close();
		});
		cancelBtn.setOnAction(event -> {
			dialog.close();
		});
	}

	/**
	 * Moves the selected key to another DB with Main.REDIS.move, removes its node and lowers the
	 * type count.
	 */
	private void moveKeyDialog() {
		final String title = "Move Key";

		if (explorerTree.getSelectionModel().getSelectedItems().size() > 1) {
			util.alert(title, "하나만 선택하세요.");
			return;
		}
		TreeItem<String> parentItem = selectedItem.getParent();
		if (parentItem == null) {
			util.alertAndLog(title, "부모 Item이 없습니다.");
			return;
		}
		TreeItem<String> grandItem = parentItem.getParent();
		if (grandItem == null) {
			util.alertAndLog(title, "DB Item이 없습니다.");
			return;
		}
		if (!grandItem.getValue().substring(0, 2).equals("DB")) {
			util.alertAndLog(title, "DB Item이 아닙니다.");
			return;
		}
		// Reads the current DB from the grandparent label, for example "DB3 12" gives 3, so the
		// target can be compared with it.
		int DbNo = util.checkInt(grandItem.getValue().substring(2, 4).trim());
		if (DbNo == Integer.MIN_VALUE) {
			util.alertAndLog(title, "DB no가 숫자가 아닙니다.");
			return;
		}

		Label label = new Label(title + " DBno: ");
		TextField textfield = new TextField();
		textfield.setPrefWidth(250);
		label.setStyle(fxfont);
		textfield.setStyle(fxfont);
		HBox hboxMsg = new HBox(label, textfield);
		HBox.setMargin(label, new Insets(13, 0, 0, 5));
		HBox.setMargin(textfield, new Insets(8, 0, 0, 5));

		Button okBtn = new Button("OK");
		Button cancelBtn = new Button("Cancel");
		okBtn.setPrefWidth(80);
		cancelBtn.setPrefWidth(80);
		okBtn.setDefaultButton(true);
		HBox hboxButton = new HBox(okBtn, cancelBtn);
		HBox.setMargin(okBtn, new Insets(10, 0, 0, 120));
		HBox.setMargin(cancelBtn, new Insets(10, 0, 0, 5));

		VBox vboxDialog = new VBox(hboxMsg, hboxButton);
		Scene dialogScene = new Scene(vboxDialog, 400, 100);

		String[] key = selectedItem.getValue().split(" ");

		Stage dialog = new Stage();
		dialog.setTitle(title);
		dialog.getIcons().add(redisIcon);
		dialog.initStyle(StageStyle.DECORATED);
		dialog.initModality(Modality.APPLICATION_MODAL);
		dialog.initOwner(Main.mainStage);
		dialog.setScene(dialogScene);
		dialog.show();

		okBtn.setOnAction(event -> {
			// The target DB must be in the range 0 to 15 and differ from the current one.
			final int maxDbNo = 16;
			int newDbNo = util.checkInt(textfield.getText().trim());
			if (newDbNo == Integer.MIN_VALUE) {
				util.alertAndLog(title, "DBno를 입력하세요.");
				return;
			}
			if (newDbNo < 0 || newDbNo >= maxDbNo) {
				util.alertAndLog(title, "바른 DBno를 입력하세요.");
				return;
			}
			if (DbNo == newDbNo) {
				util.alertAndLog(title, "같은 DB 번호입니다.");
				return;
			}

			try {
				Boolean ret = false;
				try {
					ret = Main.REDIS.move(key[0], newDbNo);
				} catch (Exception e) {
					util.consoleLogAndShow(title, e.getMessage());
					return;
				}

				// A false reply is reported as the target DB already holding that name.
				if (!ret) {
					util.alertAndLog(title, "지정한 DB에 같은 이름이 이미 있습니다: " + key[0]);
					return;
				}
				parentItem.getChildren().remove(selectedItem);
				// The key left this DB, so the type node's count drops by one, as "Type count filter".
				String[] parentNameArray = parentItem.getValue().split(" ");
				parentItem.setValue(parentNameArray[0] + " " + (util.checkInt(parentNameArray[1].replace(",", "")) - 1) + " " + parentNameArray[2]);

				util.consoleLog(Main.NOTICE, title, "Move " + key[0]);

			} catch (Exception e) {
				final String className = Thread.currentThread().getStackTrace()[1].getClassName();
				final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
				final String msg = "Exception " + className + "." + methodName + " " + e.getMessage();
				util.alertAndLog(title, msg);
				return;
			}

			dialog.close();
		});
		cancelBtn.setOnAction(event -> {
			dialog.close();
		});
	}

	/**
	 * Renames with renamenx, so the rename happens only when no key has the new name; a false
	 * reply leaves the tree as it is.
	 */
	private void renameKeyDialog() {
		final String title = "Rename Key";
		if (explorerTree.getSelectionModel().getSelectedItems().size() > 1) {
			util.alert(title, "하나만 선택하세요.");
			return;
		}

		Label label = new Label(title + ": ");
		TextField textfield = new TextField();
		textfield.setPrefWidth(300);
		label.setStyle(fxfont);
		textfield.setStyle(fxfont);
		HBox hboxMsg = new HBox(label, textfield);
		HBox.setMargin(label, new Insets(13, 0, 0, 5));
		HBox.setMargin(textfield, new Insets(8, 0, 0, 5));

		Button okBtn = new Button("OK");
		Button cancelBtn = new Button("Cancel");
		okBtn.setPrefWidth(80);
		cancelBtn.setPrefWidth(80);
		okBtn.setDefaultButton(true);
		HBox hboxButton = new HBox(okBtn, cancelBtn);
		HBox.setMargin(okBtn, new Insets(10, 0, 0, 120));
		HBox.setMargin(cancelBtn, new Insets(10, 0, 0, 5));

		VBox vboxDialog = new VBox(hboxMsg, hboxButton);
		Scene dialogScene = new Scene(vboxDialog, 400, 100);

		String[] key = selectedItem.getValue().split(" ");
		final String currentName = key[0];
		textfield.setText(currentName);

		Stage dialog = new Stage();
		dialog.setTitle(title);
		dialog.getIcons().add(redisIcon);
		dialog.initStyle(StageStyle.DECORATED);
		dialog.initModality(Modality.APPLICATION_MODAL);
		dialog.initOwner(Main.mainStage);
		dialog.setScene(dialogScene);
		dialog.show();

		okBtn.setOnAction(event -> {
			String newName = textfield.getText().trim();
			if (newName.length() == 0) {
				util.alertAndLog(title, "키 이름을 입력하세요.");
				return;
			}
			if (currentName.equals(newName)) {
				util.alertAndLog(title, "같은 이름입니다.");
				return;
			}

			try {
				Boolean ret = false;
				try {
					ret = Main.REDIS.renamenx(currentName, newName);
				} catch (Exception e) {
					util.consoleLogAndShow(title, e.getMessage());
					return;
				}
				if (!ret) {
					final String msg = "같은 이름이 이미 있습니다.";
					util.alertAndLog(title, msg);
					return;
				}

				// The node gets the bare new name, without the value or length suffix, until the
				// next reload.
				selectedItem.setValue(newName);

				final String msg = "키 이름을 [" + currentName + "]에서 [" + newName + "]으로 바꾸었습니다.";
				util.consoleLog(Main.NOTICE, title, msg);
				util.consoleLogShow();

			} catch (Exception e) {
				final String className = Thread.currentThread().getStackTrace()[1].getClassName();
				final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
				final String msg = "Exception " + className + "." + methodName + " " + e.getMessage();
				util.alertAndLog(title, msg);
				return;
			}
			dialog.close();
		});
		cancelBtn.setOnAction(event -> {
			dialog.close();
		});
	}

	/**
	 * Removes every selected key with one rm call, removes their nodes and lowers the type count
	 * by the number the server reports.
	 */
	private void rmKey() {
		final String title = "Delete Key";
		String msg = null;
		ObservableList<TreeItem<String>> selectedItems = explorerTree.getSelectionModel().getSelectedItems();
		int size = selectedItems.size();
		if (size <= 0) {
			return;
		}

		TreeItem<String> parentItem = selectedItem.getParent();
		if (parentItem == null) {
			util.alertAndLog(title, "부모 item이 없습니다.");
			return;
		}

		String[] parentName = parentItem.getValue().split(" ");
		// Only the six plain types can be removed; Expires, Expire_members and Recyclebin nodes
		// are refused.
		if (!(parentName[0].equals("String") || parentName[0].equals("List") || parentName[0].equals("Set")
				|| parentName[0].equals("Zset") || parentName[0].equals("Hash") || parentName[0].equals("Stream"))) {
			util.alert(title, "바른 데이터타입(String, List, Set, Zset, Hash, Stream)을 선택하세요.");
			return;
		}
		int parentKeyCnt = util.checkInt(parentName[1].replace(",", ""));
		if (parentKeyCnt == Integer.MIN_VALUE) {
			util.alertAndLog(title, "부모 item의 키 개수가 바르지 않습니다.");
			return;
		}

		util.consoleLog(Main.DEBUG, title, "selectedItems.size():" + size);
		String[] list = getSelectNameList(title, parentName[0], size, selectedItems);
		if (list == null)
			return;

		long ret = 0;
		try {
			ret = Main.REDIS.rm(list);
		} catch (Exception e) {
			util.consoleLogAndShow(title, e.getMessage());
			return;
		}

		// Going from the last index down keeps the lower indexes valid if the selection list
		// shrinks as nodes leave the tree.
		for (int i = size - 1; i >= 0; i--)
			parentItem.getChildren().remove(selectedItems.get(i));

		// The count drops by the server's count, not by the selection size: with 3 selected and 2
		// removed, "Set 10 *" becomes "Set 8 *".
		parentKeyCnt -= ret;
		parentItem.setValue(parentName[0] + " " + parentKeyCnt + " " + parentName[2]);
		// The removed nodes may have held the selection, so selectedItem and level are read again
		// and the table is cleared.
		selectedItem = explorerTree.getSelectionModel().getSelectedItem();
		level = explorerTree.getTreeItemLevel(selectedItem);
		util.resultTableViewClear();

		msg = "선택한 " + size + "개 키중 " + ret + "키를 삭제했습니다.";
		util.consoleLogAndShow(title, msg);
	}

	/**
	 * Builds the key-name array for a multi-key command. Every selected item must be a level-4 key
	 * under a node with the same type name; otherwise it alerts and returns null.
	 */
	private String[] getSelectNameList(String title, String parentName, int size,
			ObservableList<TreeItem<String>> selectedItems) {
		final String[] list = new String[size];
		for (int i = 0; i < size; i++) {
			int level = explorerTree.getTreeItemLevel(selectedItems.get(i));
			if (level != 4) {
				util.alert(title, "키를 선택하세요.");
				return null;
			}
			String[] pname = selectedItems.get(i).getParent().getValue().split(" ");
			if (!parentName.equals(pname[0])) {
				util.alert(title, "한가지 데이터타입을 선택하세요.");
				return null;
			}
			String[] name = selectedItems.get(i).getValue().split(" ");
			util.consoleLog(Main.DEBUG, title, "level -> "+level +" name -> "+name[0]);
			list[i] = name[0];
		}
		return list;
	}
	
	/**
	 * Follows the same flow as rmKey for keys in the recycle bin, calling reuse and lowering the
	 * bin's count by the number the server reports.
	 */
	private void reuseKey() {
		final String title = "Reuse Key";
		String msg = null;
		ObservableList<TreeItem<String>> selectedItems = explorerTree.getSelectionModel().getSelectedItems();
		int size = selectedItems.size();
		if (size <= 0) {
			return;
		}

		TreeItem<String> parentItem = selectedItem.getParent();
		if (parentItem == null) {
			util.alertAndLog(title, "부모 item이 없습니다.");
			return;
		}

		String[] parentName = parentItem.getValue().split(" ");
		if (!parentName[0].endsWith("Recyclebin")) {
			util.alertAndLog(title, "Recyclebin을 선택하세요.");
			return;
		}
		int parentKeyCnt =util.checkInt(parentName[1].replace(",", ""));
		if (parentKeyCnt == Integer.MIN_VALUE) {
			util.alertAndLog(title, "부모 item의 키 개수가 바르지 않습니다.");
			return;
		}

		String[] list = getSelectNameList(title, parentName[0], size, selectedItems);
		if (list == null)
			return;
		
		long ret = 0;
		try {
			ret = Main.REDIS.reuse(list);
		} catch (Exception e) {
			util.consoleLogAndShow(title, e.getMessage());
			return;
		}

		for (int i = size - 1; i >= 0; i--)
			parentItem.getChildren().remove(selectedItems.get(i));

		parentKeyCnt -= ret;
		parentItem.setValue(parentName[0] + " " + parentKeyCnt + " " + parentName[2]);
		selectedItem = explorerTree.getSelectionModel().getSelectedItem();
		level = explorerTree.getTreeItemLevel(selectedItem);
		util.resultTableViewClear();

		msg = "선택한 " + size + "개 키중 " + ret + "키를 되살렸습니다.";
		util.consoleLog(Main.NOTICE, title, msg);
	}

	/**
	 * Follows the same flow as reuseKey, calling rmkeybin to delete the selected keys from the
	 * recycle bin.
	 */
	private void rmkeybinKey() {
		final String title = "Remove Key in Recyclebin";
		String msg = null;
		ObservableList<TreeItem<String>> selectedItems = explorerTree.getSelectionModel().getSelectedItems();
		int size = selectedItems.size();
		if (size <= 0) {
			return;
		}

		TreeItem<String> parentItem = selectedItem.getParent();
		if (parentItem == null) {
			util.alertAndLog(title, "부모 item이 없습니다.");
			return;
		}

		String[] parentName = parentItem.getValue().split(" ");
		if (!parentName[0].endsWith("Recyclebin")) {
			util.alertAndLog(title, "Recyclebin을 선택하세요.");
			return;
		}
		int parentKeyCnt = util.checkInt(parentName[1].replace(",", ""));
		if (parentKeyCnt == Integer.MIN_VALUE) {
			util.alertAndLog(title, "부모 item의 키 개수가 바르지 않습니다.");
			return;
		}

		String[] list = getSelectNameList(title, parentName[0], size, selectedItems);
		if (list == null)
			return;
		
		long ret = 0;
		try {
			ret = Main.REDIS.rmkeybin(list);
		} catch (Exception e) {
			util.consoleLogAndShow(title, e.getMessage());
			return;
		}

		for (int i = size - 1; i >= 0; i--)
			parentItem.getChildren().remove(selectedItems.get(i));

		parentKeyCnt -= ret;
		parentItem.setValue(parentName[0] + " " + parentKeyCnt + " " + parentName[2]);
		selectedItem = explorerTree.getSelectionModel().getSelectedItem();
		level = explorerTree.getTreeItemLevel(selectedItem);
		util.resultTableViewClear();

		msg = "선택한 " + size + "개 키중 " + ret + "키를 삭제했습니다.";
		util.consoleLog(Main.NOTICE, title, msg);
	}

	/**
	 * Empties the recycle bin from its level-3 node. Only an "OK" reply clears the children, sets
	 * the count to 0 and disables flush again.
	 */
	private void flushRecyclebin() {
		final String title = "Flush Recyclebin";
		String[] name = selectedItem.getValue().split(" ");
		if (!name[0].endsWith("Recyclebin")) {
			util.alertAndLog(title, "Recyclebin을 선택하세요.");
			return;
		}

		String msg = null, ret = null;
		try {
			ret = Main.REDIS.flushrecyclebin();
		} catch (Exception e) {
			util.consoleLogAndShow(title, e.getMessage());
			return;
		}

		if (ret.equalsIgnoreCase("OK")) {
			selectedItem.getChildren().clear();
			selectedItem.setValue(name[0] + " 0 " + name[2]);
			flushrecyclebinLabel.setDisable(true);

			msg = "휴지통(recyclebin)을 비웠습니다.";
		} else {
			msg = "휴지통(recyclebin)을 비우지 못했습니다.";
		}

		util.alertAndLog(title, msg);
	}
	
	/**
	 * Reconnects the server at svrIdx with its stored address and credentials, makes it the active
	 * server and rebuilds its node.
	 */
	private void connectServer() {
		final String title = "서버 연결";
		if (Main.svrList.size() == 0) {
			return;
		}

		// A non-null command object at svrIdx means the server is already connected.
		if (Main.redis.redisCmds.get(svrIdx) != null) {
			String msg = "이미 연결된 서버(" + Main.svrList.get(svrIdx).displayAddr + ")입니다.";
			util.alertAndLog(title, msg);
			return;
		}

		String name = Main.svrList.get(svrIdx).name;
		String addr = Main.svrList.get(svrIdx).addr;
		String id = Main.svrList.get(svrIdx).id;
		String pwd = Main.svrList.get(svrIdx).pwd;
		String displayAddr = Main.svrList.get(svrIdx).displayAddr;
		util.cursorWait();
		// 연결 진행
		try {
			util.consoleLog(Main.NOTICE, title, "Redis Server " + addr + " Connecting...");
			boolean add = false;
			// conn gets the existing index here, unlike addServer's -1. On success, the command
			// objects at svrIdx become the active ones.
			if (Main.redis.conn(addr, id, pwd, svrIdx, add)) {
				Main.svrList.get(svrIdx).connBoolean = true;
				Main.REDIS = Main.redis.redisCmds.get(svrIdx);
				Main.REDISASYNC = Main.redis.redisAsyncCmds.get(svrIdx);
				
				TreeItem<String> svrItem = rootItem.getChildren().get(svrIdx);
				refreshSvrTreeItem(svrItem, svrIdx);
				util.consoleLog(Main.NOTICE, title, "Redis Server " + addr + " Connect OK");

			} else {
				String msg = "서버(" + addr + ") 연결 실패했습니다.";
				util.consoleLog(Main.NOTICE, title, msg);
			}
		} catch (Exception e) {
			// On an exception, the clicked node is labelled as failed with the -1 marker.
			selectedItem.setValue(name + " -1 " + displayAddr + " Connection FAIL");
			final String className = Thread.currentThread().getStackTrace()[1].getClassName();
			final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
			final String msg = "Exception " + className + "." + methodName + " " + e.getMessage();
			util.alertAndLog(title, msg);
		}
		util.cursorDefault();
	}

	/**
	 * Closes the selected server's connection, drops its children and marks its label with -1.
	 */
	private void disconnectServer() {
		final String title = "연결 해제";
		if (level != 1 || selectedItem == null) {
			String msg = "Tree에서 서버를 선택하세요.";
			util.alertAndLog(title, msg);
			return;
		}

		// A connected server's label has exactly three tokens, "name count addr".
		String[] name = selectedItem.getValue().split(" ");
		if (name[1].equals("-1")) {
			String msg = name[2] + " 연결되어 있지 않은 서버입니다.";
			util.alertAndLog(title, msg);
			return;
		}
		if (name.length != 3) {
			String msg = "Tree에서 서버를 선택하세요.";
			util.alertAndLog(title, msg);
			return;
		}

		try {
			if (Main.redis.close(svrIdx)) {
				selectedItem.getChildren().clear();
				// The new label has four tokens and the -1 marker, so a second disconnect stops at
				// the -1 check.
				selectedItem.setValue(name[0] + " -1 " + name[2] + " Disconnection");
				// Both shared command objects are cleared; the next tree click sets them again for
				// the server it lands on.
				Main.REDIS = null;
				Main.REDISASYNC = null;
				String msg = name[2] + " 연결 해제했습니다.";
				util.alertAndLog(title, msg);
			} else {
				String msg = name[2] + " 연결 해제 실패했습니다.";
				util.alertAndLog(title, msg);
			}
		} catch (Exception e) {
			final String className = Thread.currentThread().getStackTrace()[1].getClassName();
			final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
			final String msg = "Exception " + className + "." + methodName + " " + e.getMessage();
			util.alertAndLog(title, msg);
		}
	}
	
	/**
	 * Collects a server's name, address, optional credentials and display address, connects,
	 * checks the version the same way as the constructor, and adds the server to the list and the
	 * tree.
	 */
	private void addServer() {
		GridPane serverPane = new GridPane();
		serverPane.setAlignment(Pos.CENTER);
		serverPane.setPadding(new Insets(15));
		serverPane.setVgap(10);
		serverPane.setHgap(10);

		Label nameLbl = new Label("Server Name(필수):");
		Label ipLbl = new Label("IP(필수):");
		Label portLbl = new Label("Port(필수):");
		Label idLbl = new Label("Username(선택):");
		Label pwdLbl = new Label("Password(선택):");
		Label displayIpLbl = new Label("표시 IP(필수):");
		Label displayPortLbl = new Label("표시 Port(필수):");
		TextField nameTf = new TextField("Server");
		TextField ipTf = new TextField();
		TextField portTf = new TextField();
		TextField idTf = new TextField();
		TextField pwdTf = new TextField();
		ipTf.setPromptText("127.0.0.1");
		portTf.setPromptText("6379");
		TextField displayIpTf = new TextField();
		TextField displayPortTf = new TextField();

		nameLbl.setStyle(fxfont);
		ipLbl.setStyle(fxfont);
		portLbl.setStyle(fxfont);
		idLbl.setStyle(fxfont);
		pwdLbl.setStyle(fxfont);
		displayIpLbl.setStyle(fxfont);
		displayPortLbl.setStyle(fxfont);
		nameTf.setStyle(fxfont);
		ipTf.setStyle(fxfont);
		portTf.setStyle(fxfont);
		idTf.setStyle(fxfont);
		pwdTf.setStyle(fxfont);
		displayIpTf.setStyle(fxfont);
		displayPortTf.setStyle(fxfont);

		serverPane.add(nameLbl, 0, 0);
		serverPane.add(nameTf, 1, 0);
		serverPane.add(ipLbl, 0, 1);
		serverPane.add(ipTf, 1, 1);
		serverPane.add(portLbl, 0, 2);
		serverPane.add(portTf, 1, 2);
		serverPane.add(idLbl, 0, 3);
		serverPane.add(idTf, 1, 3);
		serverPane.add(pwdLbl, 0, 4);
		serverPane.add(pwdTf, 1, 4);
		serverPane.add(displayIpLbl, 0, 5);
		serverPane.add(displayIpTf, 1, 5);
		serverPane.add(displayPortLbl, 0, 6);
		serverPane.add(displayPortTf, 1, 6);

		Button okBtn = new Button("OK");
		Button cancelBtn = new Button("Cancel");
		okBtn.setPrefWidth(80);
		cancelBtn.setPrefWidth(80);
		okBtn.setDefaultButton(true);
		HBox btnBox = new HBox(okBtn, cancelBtn);
		btnBox.setAlignment(Pos.CENTER);
		HBox.setMargin(okBtn, new Insets(0, 0, 0, 30));
		HBox.setMargin(cancelBtn, new Insets(0, 0, 0, 20));
		btnBox.setPadding(new Insets(10));

		VBox contentBox = new VBox(serverPane, btnBox);
		contentBox.setAlignment(Pos.CENTER);
		Scene dialogScene = new Scene(contentBox, 320, 300);
		
		final String title = "서버 등록";
		Stage dialog = new Stage();
		dialog.setTitle(title);
		dialog.getIcons().add(redisIcon);
		dialog.initStyle(StageStyle.DECORATED);
		dialog.initModality(Modality.APPLICATION_MODAL);
		dialog.initOwner(Main.mainStage);
		dialog.setScene(dialogScene);
		dialog.show();

		// Copies the IP and port into the display fields as they are typed; the user can still
		// edit them afterwards.
		ipTf.textProperty().addListener((observable, oldValue, newValue) -> {
			displayIpTf.setText(newValue);
		});

		portTf.textProperty().addListener((observable, oldValue, newValue) -> {
			displayPortTf.setText(newValue);
		});

		okBtn.setOnAction(event -> {
			String name = nameTf.getText().trim();
			if (name.length() == 0) {
				String msg = "서버 이름을 입력하세요.";
				util.alertAndLog(title, msg);
				return;
			}
			String ip = ipTf.getText().trim();
			if (ip.length() == 0) {
				String msg = "IP를 입력하세요.";
				util.alertAndLog(title, msg);
				return;
			}
			String port = portTf.getText().trim();
			if (port.length() == 0) {
				String msg = "Port를 입력하세요.";
				util.alertAndLog(title, msg);
				return;
			}
			String displayIp = displayIpTf.getText().trim();
			if (displayIp.length() == 0) {
				String msg = "표시 IP는 필수입니다.";
				util.alertAndLog(title, msg);
				return;
			}
			String displayPort = displayPortTf.getText().trim();
			if (displayPort.length() == 0) {
				String msg = "표시 Port는 필수입니다.";
				util.alertAndLog(title, msg);
				return;
			}
			String id = idTf.getText().trim();
			String pwd = pwdTf.getText().trim();
			// Blank credentials are passed to conn as null.
			if (id.length() == 0)
				id = null;
			if (pwd.length() == 0)
				pwd = null;

			util.cursorWait();
			String addr = ip + ":" + port;
			util.consoleLog(Main.NOTICE, title, addr);

			// 연결 시도
			boolean add = false;
			if (!Main.redis.conn(addr, id, pwd, -1, add)) {
				util.cursorDefault();
				String msg = "서버 [" + addr + "] 연결 실패했습니다.";
				util.alertAndLog(title, msg);

				return;
			}
			// The new server's index is the list size before adding, which is the next free slot.
			int idx = Main.svrList.size();
			util.consoleLog(Main.NOTICE, title, "idx:" + idx);

			Server server = new Server(name, ip, port, id, pwd);
			util.consoleLog(Main.NOTICE,  title, "new Server() OK");
			server.displayIP = displayIp;
			server.displayPort = displayPort;
			server.displayAddr = displayIp + ":" + displayPort;

			Main.svrList.add(server);
			util.consoleLog(Main.NOTICE,  title, " Main.svrList.add(server) OK");

			// If infoServer fails, both the connection and the list entry at idx are removed,
			// keeping list and connection indexes aligned.
			if (!Main.redis.infoServer(idx)) {
				Main.redis.closeRemove(idx);
				Main.svrList.remove(idx);
				util.cursorDefault();
				String msg = "infoServer()가 실패했습니다.";
				util.alertAndLog(title, msg);
				return;
			}
			util.consoleLog(Main.NOTICE,  title, " Main.redis.infoServer(idx) OK");

			TreeItem<String> svrItem = new TreeItem<String>(name, new ImageView(svrIcon));
			rootItem.getChildren().add(svrItem);

			String entVer = Main.svrList.get(idx).enterprise_version;
			String svrName = Main.svrList.get(idx).name;
			util.consoleLog(Main.NOTICE, title, entVer + " " + svrName);
			// A server that fails a version check stays in the list and the tree with a -1 label
			// and no children.
			if (entVer == null || entVer.isEmpty()) {
				Main.svrList.get(idx).connBoolean = false;
				svrName += " -1 " + Main.svrList.get(idx).displayAddr + " Community version";
				svrItem.setValue(svrName);
				util.alert(title, "지정한 서버는 Community 버전입니다. \nEnterprise 버전이 아니면 본 프로그램에서 사용할 수 없습니다.");
				util.cursorDefault();
				util.printSvrList();
				dialog.close();
				return;
			}
			util.consoleLog(Main.NOTICE, svrName, "version:" + entVer);
			String[] ver = entVer.split("[.]");
			if (ver.length != 3) {
				Main.svrList.get(idx).connBoolean = false;
				svrName += " -1 " + Main.svrList.get(idx).displayAddr + " Mismatch version";
				svrItem.setValue(svrName);

				util.alert(svrName, "레디스 서버의 버전이 7.3.2 이상이어야 합니다. \n이 서버의 버전은 " + entVer + "입니다.");
				util.cursorDefault();
				dialog.close();
				return;
			}
			int ver0 = util.checkInt(ver[0]);
			int ver1 = util.checkInt(ver[1]);
			int ver2 = util.checkInt(ver[2]);

			// version must be at least 7.3.2
			if (ver0 < 7 || (ver0 == 7 && (ver1 < 3 || (ver1 == 3 && ver2 < 2)))) {
				Main.svrList.get(idx).connBoolean = false;

				svrName += " -1 " + Main.svrList.get(idx).displayAddr + " Low version";
				svrItem.setValue(svrName);
				util.alert(svrName, "레디스 서버의 버전이 7.3.2 이상이어야 합니다. \n이 서버의 버전은 " + entVer + "입니다.");
				util.cursorDefault();
				dialog.close();
				return;
			}

			util.consoleLog(Main.NOTICE, svrName, entVer + " OK");
			Main.svrList.get(idx).connBoolean = true;
			
			// Takes the last redisCmds index as the new server's index and makes it the active
			// server at level 1.
			int size = Main.redis.redisCmds.size()-1;
	        refreshSvrTreeItem(svrItem, size);
	        svrIdx = size;
	        level = 1;

			util.cursorDefault();
			util.printSvrList();
			dialog.close();
		});

		cancelBtn.setOnAction(event -> {
			util.cursorDefault();
			dialog.close();
		});
	}

	/**
	 * After confirmation, closes and removes the server at svrIdx from the connections, the tree
	 * and svrList.
	 */
	private void removeServer() {
		final String title = "서버 삭제";
		if (svrIdx < 0) {
			final String msg = "서버 삭제: svrIdx 번호가 0보다 작습니다.";
			util.alertAndLog(title, msg);
			return;
		}

		String addr = Main.svrList.get(svrIdx).displayAddr;

		final Label addrLbl = new Label("[" + addr + "] 서버를 삭제합니다.");
		addrLbl.setStyle(fxfont);

		Button okBtn = new Button("OK");
		Button cancelBtn = new Button("Cancel");
		okBtn.setPrefWidth(80);
		cancelBtn.setPrefWidth(80);
		okBtn.setDefaultButton(true);
		HBox btnBox = new HBox(okBtn, cancelBtn);
		btnBox.setAlignment(Pos.CENTER);
		HBox.setMargin(okBtn, new Insets(0, 0, 0, 20));
		HBox.setMargin(cancelBtn, new Insets(0, 0, 0, 20));
		btnBox.setPadding(new Insets(10));

		VBox contentVbox = new VBox(addrLbl, btnBox);
		contentVbox.setPadding(new Insets(15));
		contentVbox.setSpacing(5);
		contentVbox.setAlignment(Pos.CENTER);
		Scene dialogScene = new Scene(contentVbox, 300, 150);
		final Stage dialog = new Stage();
		dialog.setTitle(title);
		dialog.getIcons().add(redisIcon);
		dialog.initStyle(StageStyle.DECORATED);
		dialog.initModality(Modality.APPLICATION_MODAL);
		dialog.initOwner(Main.mainStage);
		dialog.setScene(dialogScene);
		dialog.show();

		okBtn.setOnAction(event -> {
			if (!Main.redis.closeRemove(svrIdx)) {
				String msg = "서버 연결 해제(" + svrIdx + ") 실패했습니다.";
				util.alertAndLog(title, msg);
				return;
			}
			
			// Removing the tree node and the list entry at the same svrIdx keeps node, list and
			// connection indexes aligned.
			rootItem.getChildren().remove(svrIdx);  // TreeView에서 서버 삭제
			Main.svrList.remove(svrIdx);
			// svrIdx steps back to the previous server, or stays at 0. Level 1 means the next
			// action treats a server as selected.
			if (svrIdx > 0)
				svrIdx--;
			level = 1;

			util.printSvrList();
			dialog.close();
		});

		cancelBtn.setOnAction(event -> {
			dialog.close();
		});
	}

	/**
	 * Names shown under each INFO node. refreshInfoItem sends most of them to INFO as section
	 * names and maps five of them to info.* tables.
	 */
	private void registerInfo() {
		info.add("Svr");
		info.add("Server");
		info.add("Client");
		info.add("Clients");
		info.add("Mem");
		info.add("Memory");
		info.add("Persistence");
		info.add("Aof");
		info.add("Rdb");
		info.add("Loading");
		info.add("Stats");
		info.add("Mon");
		info.add("Replication");
		info.add("Cpu");
		info.add("Commandstats");
		info.add("Clone");
		info.add("Clones");
		info.add("Keyspace");
		info.add("Keys");
	}

	/**
	 * Fills the CONFIG group names, which must match the cases in refreshConfigGroupItem, and the
	 * parameter list for each group.
	 */
	private void registerConfig() {
		config.add("General");
		config.add("Network");
		config.add("Aof");
		config.add("Rdb(Snapshot)");
		config.add("Security");
		config.add("Clients");
		config.add("Memory");
		config.add("Replication");
		config.add("Keys-Tracking");
		config.add("Lazy-Freeing");
		config.add("Lua-Scripting");
		config.add("Slow-Log");
		config.add("Latency-Monitor");
		config.add("Event-Notification");
		config.add("Cluster");
		config.add("Advanced-Config");
		config.add("Active-Defragmentation");
		config.add("Clone(sync)");
		config.add("Sql");

		// Each group lists parameter names sent one at a time to CONFIG GET; a row's value is read
		// from the reply under the same name.
		configGeneral.add("dir");
		configGeneral.add("log-dir");
		configGeneral.add("data-dir");
		configGeneral.add("loglevel");
		configGeneral.add("logfile");
		configGeneral.add("databases");
		configGeneral.add("daemonize");
		configGeneral.add("pidfile");
		configGeneral.add("syslog-enabled");
		configGeneral.add("syslog-ident");
		configGeneral.add("syslog-facility");
		configGeneral.add("crash-log-enabled");
		configGeneral.add("crash-memcheck-enabled");
		configGeneral.add("always-show-logo");
		configGeneral.add("set-proc-title");
		configGeneral.add("proc-title-template");
		configGeneral.add("supervised");

		configNetwork.add("bind");
		configNetwork.add("port");
		configNetwork.add("protected-mode");
		configNetwork.add("tcp-backlog");
		configNetwork.add("unixsocket");

		configAof.add("appendonly");
		configAof.add("appendfilename");
		configAof.add("appendfsync");
		configAof.add("auto-aof-rewrite-percentage");
		configAof.add("auto-aof-rewrite-min-size");
		configAof.add("auto-aof-rewrite-spec-time");
		configAof.add("no-appendfsync-on-rewrite");
		configAof.add("aof-rewrite-incremental-fsync");
		configAof.add("aof-load-truncated");
		configAof.add("aof-use-rdb-preamble");

		configRdb.add("save");
		configRdb.add("dbfilename");
		configRdb.add("rdb-save-incremental-fsync");
		configRdb.add("rdb-del-sync-files");
		configRdb.add("rdbcompression");
		configRdb.add("rdbchecksum");
		configRdb.add("stop-writes-on-bgsave-error");
		configRdb.add("sanitize-dump-payload");

		configSecurity.add("requirepass");
		configSecurity.add("rename-command");

		configClients.add("maxclients");
		configClients.add("timeout");
		configClients.add("tcp-keepalive");
		configClients.add("client-output-buffer-limit");
		configClients.add("client-query-buffer-limit");
		configClients.add("proto-max-bulk-len");

		configMemory.add("maxmemory");
		configMemory.add("maxmemory-policy");
		configMemory.add("maxmemory-samples");
		configMemory.add("replica-ignore-maxmemory");
		configMemory.add("lfu-log-factor");
		configMemory.add("lfu-decay-time");

		configReplication.add("replicaof");
		configReplication.add("masterauth");
		configReplication.add("masteruser");
		configReplication.add("replica-read-only");
		configReplication.add("repl-backlog-size");
		configReplication.add("repl-backlog-ttl");
		configReplication.add("repl-ping-replica-period");
		configReplication.add("repl-timeout");
		configReplication.add("replica-serve-stale-data");
		configReplication.add("replica-priority");
		configReplication.add("repl-diskless-sync");
		configReplication.add("repl-diskless-sync-delay");
		configReplication.add("repl-diskless-load");
		configReplication.add("repl-disable-tcp-nodelay");
		configReplication.add("min-replicas-to-write");
		configReplication.add("min-replicas-max-lag");
		configReplication.add("replica-announce-ip");
		configReplication.add("replica-announce-port");

		configKeysTracking.add("tracking-table-max-keys");
		configLazyFreeing.add("lazyfree-lazy-eviction");
		configLazyFreeing.add("lazyfree-lazy-expire");
		configLazyFreeing.add("lazyfree-lazy-server-del");
		configLazyFreeing.add("lazyfree-lazy-user-del");
		configLazyFreeing.add("replica-lazy-flush");

		configLuaScripting.add("lua-time-limit");
		configSlowLog.add("slowlog-log-slower-than");
		configSlowLog.add("slowlog-max-len");
		configSlowLog.add("slowlog-log-file");
		configSlowLog.add("slowlog-interval-time");

		configLatencyMonitor.add("latency-monitor-threshold");
		configLatencyMonitor.add("latency-log-file");
		configLatencyMonitor.add("latency-interval-time");

		configEventNotification.add("notify-keyspace-events");

		configCluster.add("cluster-enabled");
		configCluster.add("cluster-config-file");
		configCluster.add("cluster-node-timeout");
		configCluster.add("cluster-replica-validity-factor");
		configCluster.add("cluster-migration-barrier");
		configCluster.add("cluster-require-full-coverage");
		configCluster.add("cluster-replica-no-failover");
		configCluster.add("cluster-announce-ip");
		configCluster.add("cluster-announce-port");
		configCluster.add("cluster-announce-bus-port");

		configAdvancedConfig.add("list-max-ziplist-size");
		configAdvancedConfig.add("list-compress-depth");
		configAdvancedConfig.add("set-max-intset-entries");
		configAdvancedConfig.add("zset-max-ziplist-entries");
		configAdvancedConfig.add("zset-max-ziplist-value");
		configAdvancedConfig.add("hash-max-ziplist-entries");
		configAdvancedConfig.add("hash-max-ziplist-value");
		configAdvancedConfig.add("hll-sparse-max-bytes");
		configAdvancedConfig.add("stream-node-max-bytes");
		configAdvancedConfig.add("stream-node-max-entries");
		configAdvancedConfig.add("activerehashing");
		configAdvancedConfig.add("hz");
		configAdvancedConfig.add("dynamic-hz");

		configActiveDefragmentation.add("activedefrag");
		configActiveDefragmentation.add("active-defrag-ignore-bytes");
		configActiveDefragmentation.add("active-defrag-threshold-lower");
		configActiveDefragmentation.add("active-defrag-threshold-upper");
		configActiveDefragmentation.add("active-defrag-cycle-min");
		configActiveDefragmentation.add("active-defrag-cycle-max");
		configActiveDefragmentation.add("active-defrag-max-scan-fields");

		configClone.add("startsync");

		configSql.add("use-sql");
		configSql.add("rsql-debug");
		configSql.add("rsql-debug-mem");
		configSql.add("rsql-debug-opcode");
		configSql.add("rsql-debug-sql");
	}
}
