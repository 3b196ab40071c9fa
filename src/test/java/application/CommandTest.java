/*
 * Drives the command pane end to end. Each test types text into the command field and runs it with
 * Ctrl+Enter through Fx.exec. It then checks the console text, the result table, the alert
 * headers, or the server itself through Fx.seed. Before each test the data is reseeded, the tree
 * is refreshed, and DB0 is selected, so counts start from the known seed. After each test any open
 * dialog is closed, so a failed assertion does not leave a window for the next test to find.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command pane, through Command as Main builds it. */
class CommandTest {

	@BeforeAll
	static void start() throws Exception {
		// Fx.start returns at once if the program is already running, so every test class in the
		// run shares one instance.
		Fx.start();
	}

	@BeforeEach
	void data() throws Exception {
		// reset rewrites DB0 and DB1 and refreshes the local tree the way F5 does. DB0 is then
		// opened in the tree.
		Fx.reset();
		Fx.open("local", "DB0");
	}

	@AfterEach
	void close() throws Exception {
		// Closes any alert that a failed assertion left open.
		Fx.closeDialogs();
	}

	/** Runs the line and waits for the console to show the part. */
	private static String console(String line, String part) throws Exception {
		// Only text added after this length is searched, so earlier output holding the same part
		// cannot satisfy the wait.
		int from = Fx.console().length();
		Fx.exec(line);
		return Fx.consoleAfter(from, part);
	}

	/** Runs the line and returns the value column of the result table. */
	private static List<String> table(String line) throws Exception {
		Fx.exec(line);
		// The last cell of each row is the value column.
		return Fx.rows().stream().map(r -> r.get(r.size() - 1)).collect(Collectors.toList());
	}

	private static Node tool(int index) {
		// Toolbar items are reached by position: 2, 4, 7, 9 and 11 below. Reordering the toolbar
		// breaks these lookups.
		return ((ToolBar) Main.cmdPane.getTop()).getItems().get(index);
	}

	@Test
	void dispatcherRunsTheCommandsOfEachDataType() throws Exception {
		console("SET k v", "-> OK");
		console("GET k", "-> v");
		console("APPEND k w", "-> 2");
		console("MSET a 1 b 2", "-> OK");
		console("INCRBY a 5", "-> 6");
		// MSET sets a to 1 and INCRBY adds 5, so the server holds 6.
		assertEquals("6", Fx.seed.get("a"));

		console("RPUSH l x y z", "-> 3");
		console("LPOP l", "-> x");
		// LPOP removed x, leaving y and z in order.
		assertEquals(List.of("y", "z"), table("LRANGE l 0 -1"));

		console("SADD s a b", "-> 2");
		console("SISMEMBER s b", "-> true");
		console("ZADD z 1 a 2 b", "-> 2");
		console("ZSCORE z b", "-> 2.0");
		// BYSCORE over 1 to 2 takes both members, whose scores are 1 and 2.
		console("ZRANGESTORE z2 z 1 2 BYSCORE", "-> 2");
		assertEquals(List.of("a", "b"), Fx.seed.zrange("z2", 0, -1));
		// HSET reports a count line in the console rather than an "->" result.
		console("HSET h f v", "건수: 1");
		console("HGET h f", "-> v");

		console("EXPIRE k 100", "-> true");
		console("RENAME k k2", "-> OK");
		// RENAME keeps the 100 second TTL, so k2 still has more than 90 seconds left.
		assertTrue(Fx.seed.ttl("k2") > 90);
		console("DEL k2 a", "삭제한 키 개수: 2");
		// 8 seeded keys, plus k, a, b, l, s, z, z2 and h, makes 16. Deleting k2 and a leaves 14.
		console("DBSIZE", "-> 14");
		console("CLIENT GETNAME", "-> Admin");

		// a missing argument shows the usage instead of running
		Fx.exec("HGET h");
		// The first alert's header holds the usage line of HGET.
		assertTrue(Fx.closeDialogs().get(0).contains("HGET key field"));
		Fx.exec("LPOS l y COUNT x");
		// The header is compared exactly, and no second alert may be open.
		assertEquals(List.of("count는 숫자를 입력하세요."), Fx.closeDialogs());
		// so does an option with no value, too few keys for numkeys, or a missing subcommand
		for (String line : List.of("SET k v EX", "LPOS l y RANK", "ZUNION 1 z AGGREGATE", "ZINTER 1 z AGGREGATE",
				"ZUNIONSTORE d 1 z AGGREGATE", "ZINTERSTORE d 1 z AGGREGATE", "ZDIFF 2 z", "ZUNIONSTORE d 3 z",
				"ZINTERSTORE d 3 z", "ZDIFFSTORE d 3 z", "ZRANGESTORE d z 0 1 BYSCORE LIMIT 0", "CLIENT", "CONFIG")) {
			Fx.exec(line);
			// Each malformed line must raise exactly one alert. The line is passed as the message
			// so a failure names it.
			assertEquals(1, Fx.closeDialogs().size(), line);
		}
		// This error goes to the console, followed by the option name, instead of appearing as an
		// alert.
		console("ZRANGEBYSCORE z 0 1 LIMIT", "offset은 숫자를 입력하세요. -> LIMIT");

		// FLUSHDB runs only after the code the dialog shows is typed
		Fx.exec("FLUSHDB");
		Stage dialog = Fx.window("FLUSHDB");
		// The code is the text of the dialog's third label.
		String code = Fx.call(() -> ((Label) dialog.getScene().getRoot().lookupAll(".label").toArray()[2]).getText().trim());
		Fx.run(() -> ((TextField) dialog.getScene().getRoot().lookup(".text-field")).setText("1"));
		Fx.press(dialog, "OK");
		// A wrong code leaves DB0's 14 keys in place.
		assertEquals(14L, Fx.seed.dbsize());
		Fx.run(() -> ((TextField) dialog.getScene().getRoot().lookup(".text-field")).setText(code));
		Fx.press(dialog, "OK");
		assertEquals(0L, Fx.seed.dbsize());
		Fx.seed.select(1);
		// FLUSHDB empties only DB0; DB1 keeps its seeded key k1. The select back to 0 makes seed's
		// later calls target DB0.
		assertEquals(1L, Fx.seed.dbsize());
		Fx.seed.select(0);
	}

	@Test
	void enterpriseCommandsListMatchAndRemove() throws Exception {
		// CD switches the pane to DB1 for the commands that follow.
		console("CD 1", "CD 1 -> OK");
		console("SET k2 v2", "-> OK");
		console("RPUSH l2 b a c", "-> 3");
		// The sort option lists the members in ascending order. Without it they keep list order,
		// and desc on LRANGE reverses them.
		assertEquals(List.of("a", "b", "c"), table("LLS l2 * sort"));
		assertEquals(List.of("b", "a", "c"), table("LLS l2 *"));
		assertEquals(List.of("c", "b", "a"), table("LRANGE l2 0 -1 desc"));
		// k1 is from the seed; k2 and l2 were added above.
		assertEquals(List.of("k1", "k2", "l2"), table("LS *"));
		console("RM k1", "삭제한 키 개수: 1");
		assertEquals(List.of("k2", "l2"), table("LS *"));
		// Back to DB0, where the seeded keys the rest of the test uses live.
		console("CD 0", "CD 0 -> OK");

		Fx.seed.sadd("s2", "y", "w");
		Fx.seed.hset("h2", "f3", "v3");
		Fx.seed.zadd("z1", 3, "ab");
		assertEquals(List.of("x", "y"), table("SLS s1 * asc"));
		// s1 holds x and y and s2 holds y and w, so the union has three members. Their order is
		// not fixed, so the pattern accepts any order.
		assertTrue(console("SMEMBERS s1 s2", "-> [").matches("(?s).*-> \\[[wxy], [wxy], [wxy]\\].*"));
		// The pattern a* matches both members; desc puts ab before a, and the default is
		// ascending.
		assertEquals(List.of("ab", "a"), table("ZLS z1 a* desc"));
		assertEquals(List.of("a", "ab"), table("ZLS z1 a*"));
		assertEquals(List.of("v2"), table("HLS h1 f2"));
		// h1 gives f1 and f2 and h2 gives f3, so the count is 3.
		console("HKEYS h1 h2", "-> 3 [f1, f2, f3]");
		console("HVALS h1 h2", "-> 3 [v1, v2, v3]");
		console("ZISMEMBER z1 ab", "-> true");
		console("SLEN s2", "-> 2");
		// z1 holds a and b from the seed plus ab added above.
		console("ZLEN z1", "-> 3");

		// The pattern [ab] removes b and a from l1, leaving only c.
		console("LRM l1 [ab]", "-> 2");
		assertEquals(List.of("c"), Fx.seed.lrange("l1", 0, -1));
		console("SRM s2 w", "-> 1");
		// a? matches only two-character members, so only ab goes.
		console("ZRM z1 a?", "-> 1");
		console("HRM h1 f*", "건수: 2");
		// HRM f* removed both fields, and a hash with no fields no longer exists.
		assertEquals(0L, Fx.seed.exists("h1"));

		Fx.exec("LLS l1");
		// Without a pattern, LLS shows its usage instead of running.
		assertTrue(Fx.closeDialogs().get(0).contains("LLS key pattern"));
	}

	@Test
	void sqlSelectInsertAndDelete() throws Exception {
		List<List<String>> rows;
		// a statement over two lines, run as the selection
		Fx.run(() -> {
			Fx.cmdField().setText("SELECT * FROM STRING.*\norder by key;");
			Fx.cmdField().selectAll();
		});
		// With a selection, Ctrl+Enter runs the selected text, here a statement over two lines.
		Fx.key(Fx.cmdField(), KeyCode.ENTER, true);
		rows = Fx.rows();
		// Each row holds a row number, the key and the value, ordered by key: other, user:1, then
		// user:2.
		assertEquals(List.of(List.of("1", "other", "c"), List.of("2", "user:1", "a"), List.of("3", "user:2", "b")), rows);

		// Both tuples of a multi-row INSERT are counted.
		console("INSERT INTO STRING VALUES('k9','v9'), ('k8', 'v8');", "2 [");
		assertEquals("v9", Fx.seed.get("k9"));
		// A ZSET tuple is key, score and member.
		console("INSERT INTO ZSET VALUES('z9', 1.5, 'm');", "1 [");
		assertEquals(1.5, Fx.seed.zscore("z9", "m"));
		console("DELETE FROM STRING.k9;", "DELETE 1");
		assertEquals(0L, Fx.seed.exists("k9"));

		Fx.exec("SELECT distinct key, len(key) n FROM list.* where key glob 'l*';");
		// Only l1 matches the glob 'l*'. Its n column reads 3, the number of elements l1 holds.
		assertEquals(List.of(List.of("1", "l1", "3")), Fx.rows());

		Fx.exec("SELECT * FROM nosuch;");
		// An unknown table reaches the alert with the text "no such table".
		assertTrue(Fx.closeDialogs().get(0).contains("no such table"));
	}

	@Test
	@SuppressWarnings("unchecked")
	void editorAidsInsertTemplatesToggleCommentsAndResize() throws Exception {
		Fx.run(() -> {
			Fx.cmdField().setText("GET a\n");
			// Caret 6 is the start of the empty second line. Choosing HGET in toolbar item 9
			// inserts its template there.
			Fx.cmdField().positionCaret(6);
			((ComboBox<String>) tool(9)).setValue("HGET");
		});
		assertEquals("GET a\nHGET key field", Fx.call(Fx.cmdField()::getText));

		Fx.key(Fx.cmdField(), KeyCode.SLASH, true);
		// Ctrl+/ toggles "//" on the caret's line, so a second press restores the line.
		assertEquals("GET a\n//HGET key field", Fx.call(Fx.cmdField()::getText));
		Fx.key(Fx.cmdField(), KeyCode.SLASH, true);
		assertEquals("GET a\nHGET key field", Fx.call(Fx.cmdField()::getText));
		// The text is 20 characters long (6 for "GET a\n" and 14 for the template), so the
		// selection covers both lines and both get commented.
		Fx.run(() -> Fx.cmdField().selectRange(0, 20));
		Fx.key(Fx.cmdField(), KeyCode.SLASH, true);
		assertEquals("//GET a\n//HGET key field", Fx.call(Fx.cmdField()::getText));
		// With the caret at 0, only the first line toggles.
		Fx.run(() -> Fx.cmdField().positionCaret(0));
		Fx.key(Fx.cmdField(), KeyCode.SLASH, true);
		assertEquals("GET a\n//HGET key field", Fx.call(Fx.cmdField()::getText));
		// a last line of one character, with the caret on it and in a selection
		Fx.run(() -> {
			Fx.cmdField().setText("GET a\nb");
			// Caret 7 is the end of "GET a\nb".
			Fx.cmdField().positionCaret(7);
		});
		Fx.key(Fx.cmdField(), KeyCode.SLASH, true);
		assertEquals("GET a\n//b", Fx.call(Fx.cmdField()::getText));
		Fx.run(() -> {
			Fx.cmdField().setText("GET a\nb");
			Fx.cmdField().selectAll();
		});
		Fx.key(Fx.cmdField(), KeyCode.SLASH, true);
		assertEquals("//GET a\n//b", Fx.call(Fx.cmdField()::getText));

		// Ctrl+Enter on the empty line after the last newline runs nothing
		Fx.exec("GET a\n");
		// The header is compared exactly and is the only alert open.
		assertEquals(List.of("글자수가 적습니다."), Fx.closeDialogs());

		int size = Fx.call(() -> (int) Fx.cmdField().getFont().getSize());
		// Ctrl+= sets Main.cmdFontSize at once. The field's font is applied later, so the test
		// waits for it.
		Fx.key(Fx.cmdField(), KeyCode.EQUALS, true);
		assertEquals(size + 1, Main.cmdFontSize);
		Fx.waitFor(() -> Fx.cmdField().getFont().getSize() == size + 1);
		Fx.click(tool(7));
		// Toolbar item 7 brings the size back to where it started.
		assertEquals(size, Main.cmdFontSize);
	}

	@Test
	void commandFilesAreOpenedSavedAndRenewed(@TempDir Path dir) throws Exception {
		Path path = dir.resolve("commands.txt");
		Files.writeString(path, "GET a\nGET b\n");
		// The position set here before opening is what getCmdFieldPosition reports after the file
		// is opened.
		Main.cmdFieldPosition = 8;
		Fx.run(() -> {
			Fx.cmdField().clear();
			// openFile changes the text area, so it runs on the FX thread.
			Fx.main.command.openFile(path.toString());
		});
		assertEquals("GET a\nGET b\n", Fx.call(Fx.cmdField()::getText));
		assertEquals(8, Fx.main.command.getCmdFieldPosition());
		assertEquals(path.toString(), Fx.main.command.getFilePath());

		Fx.run(() -> Fx.cmdField().appendText("GET c\n"));
		// Ctrl+S writes the whole field to the opened path, after which toolbar item 4 is
		// disabled.
		Fx.key(Fx.cmdField(), KeyCode.S, true);
		assertEquals("GET a\nGET b\nGET c\n", Files.readString(path));
		assertTrue(((Node) tool(4)).isDisable());

		// Toolbar item 2 clears the field, forgets the path and shows "New" in item 11. The file
		// on disk keeps its text.
		Fx.click(tool(2));
		assertEquals("", Fx.call(Fx.cmdField()::getText));
		assertEquals(null, Fx.main.command.getFilePath());
		assertEquals("New", ((Label) tool(11)).getText());
		assertFalse(Files.readString(path).isEmpty());
	}
}
