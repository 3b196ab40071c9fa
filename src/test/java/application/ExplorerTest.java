/*
 * Drives the server tree and the explorer toolbars the way a user does. Tests open nodes by label
 * prefix through Fx.open, click the explorer's labels, and fill dialogs found by title with type
 * and press. They then check tree labels, table rows, the clipboard, alerts and, through Fx.seed,
 * the server itself. Before each test the data is reseeded and the tree refreshed. The static page
 * size is also set back to 20, because some tests change it. After each test, open dialogs are
 * closed.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The server tree and its toolbars, through Explorer as Main builds it. */
class ExplorerTest {
	/**
	 * Main's explorer, held for its toolbar labels.
	 */
	private static Explorer explorer;

	@BeforeAll
	static void start() throws Exception {
		Fx.start();
		explorer = Fx.main.explorer;
	}

	@BeforeEach
	void data() throws Exception {
		Fx.reset();
		// Reset here because two tests set this static to 2 and 7.
		Explorer.treeMoreLimit = 20;
	}

	@AfterEach
	void close() throws Exception {
		Fx.closeDialogs();
	}

	private static void type(Stage dialog, String... texts) throws Exception {
		Fx.run(() -> {
			int i = 0;
			// Fills the dialog's text fields in lookup order. Fields beyond the given texts are
			// left as they are, and extra texts are ignored.
			for (Node field : dialog.getScene().getRoot().lookupAll(".text-field"))
				if (i < texts.length)
					((TextField) field).setText(texts[i++]);
		});
	}

	@Test
	void serverTreeCountsKeysByTypePerDb() throws Exception {
		int console = Fx.console().length();
		TreeItem<String> db0 = Fx.open("local", "DB0");
		// Each child shows a type, its key count and the filter "*". String counts user:1, user:2
		// and other; Expires counts other, the one key with a TTL.
		assertEquals(List.of("String 3 *", "List 1 *", "Set 1 *", "Zset 1 *", "Hash 1 *", "Stream 1 *", "Expires 1 *"),
				Fx.children(db0));
		// Opening DB0 also logs DEBUG HTSTATS, whose 8 elements are the 8 seeded keys.
		assertTrue(Fx.consoleAfter(console, "Dictionary HT").contains("number of elements: 8"), "DEBUG HTSTATS");
		TreeItem<String> info = Fx.open("local", "INFO");
		assertEquals(19, Fx.children(info).size());
	}

	@Test
	void keysArePagedAndEachTypeShowsItsValue() throws Exception {
		Explorer.treeMoreLimit = 2;
		TreeItem<String> strings = Fx.open("local", "DB0", "String");
		// With a page of 2, two keys and a "more..." row make 3 children.
		assertEquals(3, Fx.children(strings).size());
		assertEquals("more...", Fx.children(strings).get(2));
		Fx.open("local", "DB0", "String", "more...");
		// Opening "more..." replaces that row with the remaining key, so there are again 3
		// children, all of them keys.
		assertEquals(3, Fx.children(strings).size());
		// The key with a TTL shows its value and a bracketed time starting with a four-digit year.
		assertTrue(Fx.children(strings).stream().anyMatch(k -> k.matches("other \\[c\\] \\[\\d{4}-.*\\]")));

		int console = Fx.console().length();
		Fx.open("local", "DB0", "String", "other");
		List<List<String>> rows = Fx.rows();
		assertEquals(List.of("value", "c"), rows.get(0).subList(1, 3));
		assertEquals("updatetime", rows.get(1).get(1));
		// The seed gave "other" 1000 seconds, so its remaining TTL is still above 990.
		assertTrue(Integer.parseInt(rows.get(2).get(2)) > 990, "ttl");
		assertTrue(Fx.consoleAfter(console, "encoding").contains("encoding"), "DEBUG OBJECT in the console");

		Fx.open("local", "DB0", "Hash", "h1");
		rows = Fx.rows();
		assertEquals(List.of(List.of("1", "f1", "v1"), List.of("2", "f2", "v2")), rows.subList(0, 2));
		// The fourth row's value is -1; h1 was never given an expiry.
		assertEquals("-1", rows.get(3).get(2));

		Fx.open("local", "DB0", "Zset", "z1");
		// Each row holds a number, the key, the score and the member, in score order.
		assertEquals(List.of(List.of("1", "z1", "1.0", "a"), List.of("2", "z1", "2.0", "b")),
				Fx.rows().stream().map(r -> r.subList(0, 4)).collect(java.util.stream.Collectors.toList()));
		Fx.open("local", "DB0", "Stream", "st1");
		assertEquals(List.of("st1", "1"), List.of(Fx.rows().get(0).get(1), Fx.rows().get(0).get(3)));
		Fx.open("local", "DB0", "Set", "s1");
		assertEquals(2, Fx.rows().size());
		// The two members of s1 give two table rows, but the Set node has one child per key.
		assertEquals(1, Fx.children(Fx.open("local", "DB0", "Set")).size(), "a row per key");

		// a key deleted since the list was loaded drops out of the tree
		Fx.seed.del("user:1");
		TreeItem<String> user = Fx.open("local", "DB0", "String", "user:1");
		// The vanished key's item is removed, so it has no parent, and String's count drops from 3
		// to 2.
		assertNull(Fx.call(user::getParent));
		assertEquals("String 2 *", Fx.call(strings::getValue));
	}

	@Test
	void infoSectionsFillTheTable() throws Exception {
		Fx.open("local", "INFO", "Server");
		assertTrue(Fx.rows().stream().anyMatch(r -> r.get(1).equals("redis_version")));
		Fx.open("local", "INFO", "Svr");
		// The Svr section lists fields such as enterprise_version, which Server also holds.
		assertTrue(Fx.rows().stream().anyMatch(r -> r.get(1).equals("enterprise_version")));
		Fx.open("local", "INFO", "Keys");
		// After the 8 keys in total, 3 and then six 1s match the String through Expires counts of
		// the DB0 node.
		assertEquals(List.of("1", "db0", "8", "3", "1", "1", "1", "1", "1", "1", "0"), Fx.rows().get(0));
		Fx.open("local", "INFO", "Commandstats");
		assertTrue(Fx.rows().stream().anyMatch(r -> r.get(1).equals("select")));
		Fx.open("local", "INFO", "Aof");
		// The section shows only its own fields.
		assertTrue(Fx.rows().stream().allMatch(r -> r.get(1).startsWith("aof_")));
		Fx.open("local", "INFO", "Clients");
		assertFalse(Fx.rows().isEmpty());
	}

	@Test
	void configListsAllParametersSortedAndByGroup() throws Exception {
		TreeItem<String> config = Fx.open("local", "CONFIG");
		List<List<String>> rows = Fx.rows();
		assertTrue(rows.size() > 100);
		// Parameters are sorted by name, ascending.
		assertTrue(rows.get(0).get(1).compareTo(rows.get(1).get(1)) < 0);
		// The node's label carries the row count and the current filter.
		assertEquals("CONFIG " + rows.size() + " *", Fx.call(config::getValue));

		Fx.click(explorer.filterLabel);
		Stage dialog = Fx.window("New Filter");
		type(dialog, "maxmemory*");
		Fx.press(dialog, "OK");
		// The filter is a glob over parameter names, and it narrows the table already shown.
		assertTrue(Fx.rows().stream().allMatch(r -> r.get(1).startsWith("maxmemory")));

		Fx.open("local", "CONFIG", "Memory");
		// The group's rows arrive later, so the test waits until there are six.
		Fx.waitFor(() -> Result.resultTableView.getItems().size() == 6);
		assertTrue(Fx.rows().stream().anyMatch(r -> r.get(1).equals("maxmemory-policy") && r.get(2).equals("noeviction")));
	}

	@Test
	void clientsListsTheConnections() throws Exception {
		TreeItem<String> clients = Fx.open("local", "CLIENTS");
		List<List<String>> rows = Fx.rows();
		// The node's label carries the number of connections listed.
		assertEquals("CLIENTS " + rows.size(), Fx.call(clients::getValue));
		assertTrue(rows.stream().anyMatch(r -> r.get(12).equals("Admin")));
		// Column 12 holds the client name, and column 3 shows the connect time as a date.
		assertTrue(rows.get(0).get(3).matches("\\d{4}-\\d\\d-\\d\\d .*"), "connect time");
	}

	@Test
	void filterPageSizeCollapseAndCopy() throws Exception {
		Fx.open("local", "INFO");
		Fx.click(explorer.filterLabel);
		// INFO is not a data type, so the filter shows an alert instead of its dialog.
		assertEquals(List.of("데이터타입을 선택하세요."), Fx.closeDialogs());

		TreeItem<String> strings = Fx.open("local", "DB0", "String");
		Fx.click(explorer.filterLabel);
		Stage dialog = Fx.window("New Filter");
		type(dialog, "user:*");
		Fx.press(dialog, "OK");
		// The filter replaces "*" in the label and leaves only the two user keys.
		assertEquals("String 2 user:*", Fx.call(strings::getValue));
		assertEquals(2, Fx.children(strings).size());

		Fx.click(explorer.moreTreeLabel);
		dialog = Fx.window("More Tree count");
		type(dialog, "ten");
		Fx.press(dialog, "OK");
		// A non-number leaves the dialog open behind an alert, so 7 is typed into the same dialog.
		assertTrue(Fx.window("숫자 입력").isShowing());
		type(dialog, "7");
		Fx.press(dialog, "OK");
		assertEquals(7, Explorer.treeMoreLimit);

		Fx.open("local", "DB0");
		Fx.key(Fx.tree(), KeyCode.C, true);
		// Ctrl+C puts the selected node's label, the name and its key count, on the system
		// clipboard.
		assertEquals("DB0 8", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

		Fx.click(explorer.collapseLabel);
		assertFalse(Fx.call(() -> Fx.tree().getRoot().getChildren().get(0).isExpanded()));
		// Collapsing folds each server, and the first server's item stays closed.
		assertEquals(1, Explorer.level);
	}

	@Test
	void keysAreCopiedMovedRenamedAndRemoved() throws Exception {
		TreeItem<String> strings = Fx.open("local", "DB0", "String");
		Fx.open("local", "DB0", "String", "user:1");
		Fx.click(explorer.editLabel);
		// The copy label is usable only after the edit label has been clicked.
		assertFalse(explorer.copyLabel.isDisable());

		Fx.click(explorer.copyLabel);
		Stage dialog = Fx.window("Copy Key");
		type(dialog, "");
		Fx.press(dialog, "OK");
		// An empty name is refused with an alert and nothing is copied.
		assertTrue(Fx.closeDialogs().contains("키 이름을 입력하세요."));
		Fx.click(explorer.copyLabel);
		dialog = Fx.window("Copy Key");
		type(dialog, "user:9");
		Fx.press(dialog, "OK");
		assertEquals("a", Fx.seed.get("user:9"));
		// The copy appears in the String node without a refresh.
		assertTrue(Fx.children(strings).contains("user:9"));

		Fx.open("local", "DB0", "String", "user:9");
		Fx.click(explorer.moveLabel);
		dialog = Fx.window("Move Key");
		type(dialog, "16");
		Fx.press(dialog, "OK");
		// Database 16 is refused and the key stays in DB0.
		assertTrue(Fx.closeDialogs().contains("바른 DBno를 입력하세요."));
		Fx.click(explorer.moveLabel);
		dialog = Fx.window("Move Key");
		type(dialog, "1");
		Fx.press(dialog, "OK");
		assertEquals(0L, Fx.seed.exists("user:9"));
		// Switch seed to DB1 to find the moved key, then back to DB0.
		Fx.seed.select(1);
		assertEquals("a", Fx.seed.get("user:9"));
		Fx.seed.select(0);

		Fx.open("local", "DB0", "String", "user:1");
		Fx.click(explorer.renameLabel);
		dialog = Fx.window("Rename Key");
		type(dialog, "user:8");
		Fx.press(dialog, "OK");
		assertEquals("a", Fx.seed.get("user:8"));

		Fx.open("local", "DB0", "String", "user:8");
		Fx.click(explorer.rmLabel);
		assertEquals(0L, Fx.seed.exists("user:8"));
		// Starting from 3 keys, the copy adds one, the move takes one and the rename keeps the
		// count, so removing user:8 leaves 2.
		assertEquals("String 2 *", Fx.call(strings::getValue));
	}

	@Test
	void recyclebinKeysAreReusedDeletedAndFlushed() throws Exception {
		Fx.open("local", "DB0");
		// RM moves the keys into the recycle bin. The F5 on the server rebuilds the tree so the
		// Recyclebin node appears.
		Fx.exec("RM user:1 user:2 other");
		Fx.open("local");
		Fx.key(Fx.tree(), KeyCode.F5, false);
		TreeItem<String> bin = Fx.open("local", "DB0", "Recyclebin");
		assertEquals("Recyclebin 3 *", Fx.call(bin::getValue));
		// Each entry shows the key name, its type and a count.
		assertEquals(List.of("other String 1", "user:1 String 1", "user:2 String 1"), Fx.children(bin));

		Fx.open("local", "DB0", "Recyclebin", "user:1");
		Fx.click(explorer.editLabel);
		Fx.click(explorer.reuseLabel);
		// Reuse brings back the value and takes the entry out of the bin.
		assertEquals("a", Fx.seed.get("user:1"));
		assertEquals("Recyclebin 2 *", Fx.call(bin::getValue));

		Fx.open("local", "DB0", "Recyclebin", "user:2");
		Fx.click(explorer.rmkeybinLabel);
		// Removing the entry leaves only other in the bin.
		assertEquals(List.of("other String 1"), Fx.children(bin));

		Fx.open("local", "DB0", "Recyclebin");
		Fx.click(explorer.editLabel);
		Fx.click(explorer.flushrecyclebinLabel);
		assertEquals("Recyclebin 0 *", Fx.call(bin::getValue));
		// After the flush only user:1, the reused key, remains; other is gone from the server too.
		assertEquals(List.of("user:1"), Fx.seed.keys("user:*"));
		assertEquals(0L, Fx.seed.exists("other"));
	}

	@Test
	void serversAreAddedDisconnectedReconnectedAndRemoved() throws Exception {
		Fx.click(explorer.addServerLabel);
		Stage dialog = Fx.window("서버 등록");
		// The fields are name, IP and port, then user, password, shown IP and shown port.
		type(dialog, "second", "", "6379");
		Fx.press(dialog, "OK");
		assertTrue(Fx.closeDialogs().contains("IP를 입력하세요."));
		// a user name with no password is not dropped: the connection is refused
		Fx.click(explorer.addServerLabel);
		dialog = Fx.window("서버 등록");
		type(dialog, "second", "localhost", "6379", "user", "", "shown", "7000");
		Fx.press(dialog, "OK");
		assertTrue(Fx.closeDialogs().contains("서버 [localhost:6379] 연결 실패했습니다."));

		Fx.click(explorer.addServerLabel);
		dialog = Fx.window("서버 등록");
		type(dialog, "second", "localhost", "6379", "", "", "shown", "7000");
		Fx.press(dialog, "OK");
		TreeItem<String> second = Fx.call(() -> Fx.tree().getRoot().getChildren().get(1));
		// The label shows the name, 9 (DB0's 8 keys plus DB1's 1), and the shown address.
		assertEquals("second 9 shown:7000", Fx.call(second::getValue));
		assertEquals(2, Main.svrList.size());

		Fx.open("second");
		Fx.click(explorer.disconnectLabel);
		assertEquals("second -1 shown:7000 Disconnection", Fx.call(second::getValue));
		// Disconnecting clears only this server's command slot; the first server keeps its own.
		assertNull(Main.redis.redisCmds.get(1));
		assertTrue(Main.redis.redisCmds.get(0) != null);

		Fx.open("second");
		Fx.click(explorer.connectLabel);
		assertEquals("second 9 shown:7000", Fx.call(second::getValue));

		Fx.open("second");
		Fx.click(explorer.remServerLabel);
		Fx.press(Fx.window("서버 삭제"), "OK");
		assertEquals(1, Fx.call(() -> Fx.tree().getRoot().getChildren().size()));
		assertEquals(1, Main.svrList.size());
		// Removal takes the server out of the tree, the server list and the connection list alike.
		assertEquals(1, Main.redis.redisCmds.size());
	}
}
