/*
 * Keeps one Lettuce connection per entry of Main.svrList in four parallel lists: clients,
 * connections, sync commands and async commands. connAll walks svrList in order and calls conn for
 * each entry, and conn appends a slot, or a null slot on failure. After a successful connect,
 * infoServer copies fields from INFO server into the matching svrList entry. close empties a slot
 * in place so later indexes do not move, while closeRemove deletes the slot and shifts later ones
 * down. The query wrappers run SQL text through the command object and turn any exception into a
 * logged null result.
 */
package application;

import io.lettuce.core.RedisClient;
import io.lettuce.core.api.StatefulRedisConnection;
import io.lettuce.core.api.async.RedisAsyncCommands;
import io.lettuce.core.api.sync.RedisCommands;

import java.util.ArrayList;
import java.util.List;

public class Redis {
	/**
	 * Slot i of each list belongs to Main.svrList entry i. A null slot means the server failed to
	 * connect or was closed.
	 */
	public ArrayList<RedisClient> redisClients = new ArrayList<RedisClient>();
	public ArrayList<StatefulRedisConnection<String, String>> redisConns = new ArrayList<StatefulRedisConnection<String, String>>();
	public ArrayList<RedisCommands<String, String>> redisCmds = new ArrayList<RedisCommands<String, String>>();
	public ArrayList<RedisAsyncCommands<String, String>> redisAsyncCmds = new ArrayList<RedisAsyncCommands<String, String>>();

	Util util = new Util();

	/**
	 * Connects every configured server in list order, so the slots are appended in the same order
	 * as svrList.
	 */
	public void connAll() {
		System.out.println("2022년 4월 11일(월요일) redis-admin 시작");
		System.out.println("JavaSE-17, JavaFX-17.0.2, Lettuce-6.1.3.ENT");
		System.out.println("Hello World! Redis-Lettuce Test Start.");
		System.out.println("2022년 5월 27일(금요일) ver 1.0 개발 완료");

		for (int i = 0; i < Main.svrList.size(); i++) {
			// 접속대상 Redis Server ip:port@id:pwd
			System.out.println(Main.svrList.get(i).addr);
			String addr = Main.svrList.get(i).addr;
			String id = Main.svrList.get(i).id;
			String pwd = Main.svrList.get(i).pwd;

			boolean add = true;
			// idx -1 appends new slots. add=true makes a failed connect still append null slots,
			// which keeps the following servers at their svrList index.
			Boolean connBoolean = conn(addr, id, pwd, -1, add);
			Main.svrList.get(i).connBoolean = connBoolean;
			// The INFO fields are read and printed only for a server that connected.
			if (connBoolean) {
				// 접속 성공 시 Redis 서버 정보를 가져와 출력
				infoServer(i);
				System.out.println("redis_mode: " + Main.svrList.get(i).redis_mode);
				System.out.println("enterprise_version: " + Main.svrList.get(i).enterprise_version);
				System.out.println("redis_version: " + Main.svrList.get(i).redis_version);
				System.out.println("process_id: " + Main.svrList.get(i).process_id);
				System.out.println("executable: " + Main.svrList.get(i).executable);
				System.out.println("config_file: " + Main.svrList.get(i).config_file);
			}
		}
	}

	/**
	 * Returns false before touching the lists when addr is null or empty, or when an id is given
	 * without a password. Otherwise it connects with a 60 second timeout to database 0 and either
	 * appends (idx -1) or overwrites slot idx.
	 */
	public boolean conn(String addr, String id, String pwd, int idx, boolean add) {
		final String title = "Connecting Server";
		if (addr == null || addr.length() == 0) {
			return false;
		}

		String conString = "";
		if (pwd == null && id == null) {
			conString = "redis://" + addr + "/0" + "?timeout=60s";
		} else if (pwd != null && id == null) {
			conString = "redis://" + pwd + "@" + addr + "/0" + "?timeout=60s";
		} else if (pwd != null && id != null) {
			conString = "redis://" + id + ":" + pwd + "@" + addr + "/0" + "?timeout=60s";
		} else {
			return false;
		}
		// 로그 출력용 (비밀번호 가림)
		String logString = (pwd == null) ? conString
				: "redis://" + (id == null ? "" : id + ":") + "****@" + addr + "/0" + "?timeout=60s";

		RedisClient redisClient = null;
		try {
			// Only logString, where the password is shown as ****, goes to the console and the
			// log. conString, which holds the real password, is passed only to RedisClient.create.
			util.consoleLog(Main.NOTICE, title, logString);
			System.out.println("Redis Server " + logString + " Connecting...");
			redisClient = RedisClient.create(conString);
			// connect() opens the link here, so an unreachable server throws at this point and
			// lands in the catch. The sync and async views share this one connection.
			StatefulRedisConnection<String, String> connection = redisClient.connect();
			RedisCommands<String, String> syncCommands = connection.sync();
			RedisAsyncCommands<String, String> asyncCommands = connection.async();

			util.consoleLog(Main.NOTICE, title, logString + " Connect OK");
			System.out.println("Redis Server " + logString + " Connect OK");

			if (idx == -1) {
				redisClients.add(redisClient);
				redisConns.add(connection);
				redisCmds.add(syncCommands);
				redisAsyncCmds.add(asyncCommands);
				util.consoleLog(Main.NOTICE, title, logString + " add OK");
			} else {
				redisClients.set(idx, redisClient);
				redisConns.set(idx, connection);
				redisCmds.set(idx, syncCommands);
				redisAsyncCmds.set(idx, asyncCommands);
			}
			util.consoleLog(Main.NOTICE, title, logString + " return true");
			return true;
		} catch (Exception e) {
			util.consoleLog(Main.NOTICE, title, logString + " Connect FAIL");
			System.out.println("Redis Server " + logString + " Connect FAIL");
			// A client that was created but failed to connect is shut down so that it does not
			// keep resources open.
			if (redisClient != null)
				redisClient.shutdown();

			// add matters only on failure. When it is true the slot is left null, either appended
			// or overwritten. When it is false the lists are untouched, so an existing slot at idx
			// keeps its earlier handles.
			if (add) {
				if (idx == -1) {
					redisClients.add(null);
					redisConns.add(null);
					redisCmds.add(null);
					redisAsyncCmds.add(null);
				} else {
					redisClients.set(idx, null);
					redisConns.set(idx, null);
					redisCmds.set(idx, null);
					redisAsyncCmds.set(idx, null);
				}
			}
			util.consoleLog(Main.NOTICE, title, e.getMessage());
			System.out.println(e.getMessage());
			return false;
		}
	}

	/**
	 * The size is read once up front. This is fine because close nulls slots rather than removing
	 * them, so the list length does not change during the loop.
	 */
	public void closeAll() {
		int size = redisClients.size();
		for (int i = 0; i < size; i++) {
			close(i);
		}
	}

	public boolean close(int idx) {
		final String title = "close(idx)";
		// The bounds are checked against redisClients, but the log lines below read Main.svrList
		// at the same index.
		if (idx < 0 || idx >= redisClients.size()) {
			System.out.println("Redis.close(idx) 지정 오류:" + idx);
			util.consoleLog(Main.NOTICE, title, "Redis.close(idx) 지정 오류:" + idx);
			return false;
		} else {
			// A null slot means the server never connected or was already closed, so there is
			// nothing to close.
			if (redisClients.get(idx) == null) {
				util.consoleLog(Main.NOTICE, title, "Redis.close(idx) NULL:" + idx);
				return false;
			}
			try {
				// The connection is closed before the client is shut down. If either step throws,
				// the slot keeps its handles.
				redisConns.get(idx).close();
				redisClients.get(idx).shutdown();
				System.out.println(Main.svrList.get(idx).addr + " --> Connection Close OK");
				util.consoleLog(Main.NOTICE, title, Main.svrList.get(idx).addr + " --> Connection Close OK");

				// The slot is nulled instead of removed so that later servers keep their indexes.
				redisClients.set(idx, null);
				redisConns.set(idx, null);
				redisCmds.set(idx, null);
				redisAsyncCmds.set(idx, null);
				return true;
			} catch (Exception e) {
				System.out.println(Main.svrList.get(idx).addr + " --> Connection Close FAIL");
				System.out.println(e.getMessage());

				util.consoleLog(Main.NOTICE, title, Main.svrList.get(idx).addr + " --> Connection Close FAIL");
				util.consoleLog(Main.NOTICE, title, e.getMessage());
				return false;
			}
		}
	}

	/**
	 * The first svrList entry whose addr equals the argument decides the slot index. Returns false
	 * when no entry matches.
	 */
	public boolean close(String addr) {
		final String title = "close(addr)";
		for (int i = 0; i < Main.svrList.size(); i++) {
			if (Main.svrList.get(i).addr.equals(addr)) {
				return close(i);
			}
		}

		util.consoleLog(Main.NOTICE, title, addr + " --> 등록되지 않은 서버(ip:port)입니다.");
		return false;
	}

	/**
	 * Unlike close, this removes slot idx from all four lists, so every later slot moves down by
	 * one index.
	 */
	public boolean closeRemove(int idx) {
		final String title = "closeRemove(idx)";
		if (idx < 0 || idx >= redisClients.size()) {
			String msg = "Redis.close(idx) 지정 오류:" + idx;
			System.out.println(msg);
			util.consoleLog(Main.NOTICE, title, msg);
			return false;
		} else {
			// A slot that is already null is dropped without any close call.
			if (redisClients.get(idx) == null) {
				String msg = Main.svrList.get(idx).addr + " --> redisClients에서 삭제합니다.";
				System.out.println(msg);
				util.consoleLog(Main.NOTICE, title, msg);
				redisClients.remove(idx);
				redisConns.remove(idx);
				redisCmds.remove(idx);
				redisAsyncCmds.remove(idx);
				return true;
			}
			try {
				redisConns.get(idx).close();
				redisClients.get(idx).shutdown();

				String msg = Main.svrList.get(idx).addr + " --> Connection Close OK";
				System.out.println(msg);
				util.consoleLog(Main.NOTICE, title, msg);

				redisClients.remove(idx);
				redisConns.remove(idx);
				redisCmds.remove(idx);
				redisAsyncCmds.remove(idx);
				return true;
			} catch (Exception e) {
				String msg = Main.svrList.get(idx).addr + " --> Connection Close FAIL";
				System.out.println(msg);
				System.out.println(e.getMessage());

				util.consoleLog(Main.NOTICE, title, msg);
				util.consoleLog(Main.NOTICE, title, e.getMessage());
				return false;
			}
		}
	}

	/**
	 * Returns false when slot idx has no command object, when INFO server throws (the message is
	 * shown on the console tab), or when the reply is null.
	 */
	public boolean infoServer(int idx) {
		final String title = "infoServer";
		util.consoleLog(Main.NOTICE, title, "idx:" + idx);
		String svr = "";
		if (redisCmds.get(idx) == null) {
			util.consoleLog(Main.NOTICE, "Redis infoServer()", "redisCmds.get(" + idx + ")가 널입니다.");
			return false;
		} else {
			util.consoleLog(Main.NOTICE, title, "After redisCmds.get(idx) OK");
		}
		try {
			svr = redisCmds.get(idx).info("server");
		} catch (Exception e) {
			util.consoleLogAndShow(title, e.getMessage());
			return false;
		}
		util.consoleLog(Main.NOTICE, title, "After redisCmds.get(idx).info(server) OK");

		if (svr == null) {
			util.consoleLog(Main.NOTICE, "Redis infoServer()", "redisCmds.get(" + idx + ").info(server)의 결과가 널입니다.");
			return false;
		}

		// The reply is split on CRLF and its first line is skipped; each remaining line is split
		// at its first ':', so "redis_version:6.2.6" gives the key "redis_version" and the value "6.2.6".
		String[] row = svr.split("\r\n");
		String col[];
		for (int i = 1; i < row.length; i++) {
			// The limit of 2 keeps any later ':' inside the value, so "a:b:c" gives the key "a"
			// and the value "b:c". Keys not listed in the switch, and blank lines, are ignored.
			col = row[i].split(":", 2);
			switch (col[0]) {
			case "redis_mode":
				Main.svrList.get(idx).redis_mode = col[1];
				break;
			case "enterprise_version":
				Main.svrList.get(idx).enterprise_version = col[1];
				break;
			case "redis_version":
				Main.svrList.get(idx).redis_version = col[1];
				break;
			case "process_id":
				Main.svrList.get(idx).process_id = col[1];
				break;
			case "executable":
				Main.svrList.get(idx).executable = col[1];
				break;
			case "config_file":
				Main.svrList.get(idx).config_file = col[1];
				break;
			}
		}
		return true;
	}

	/**
	 * Builds the SQL from name, so "memory" gives the title "INFO MEMORY" and the SQL "select *
	 * from info.memory;". On failure it only logs and returns null.
	 */
	public List<Object> info(RedisCommands<String, String> redisCmd, String name) {
		final String title = "INFO " + name.toUpperCase();
		String sql = "select * from info." + name + ";";
		try {
			return redisCmd.sqlselect(sql);
		} catch (Exception e) {
			// Element 0 of the stack trace is getStackTrace itself, so element 1 names the method
			// that is running.
			String className = Thread.currentThread().getStackTrace()[1].getClassName();
			String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
			String msg = "Exception " + className + "." + methodName + " " + sql + " " + e.getMessage();
			util.consoleLog(Main.NOTICE, title, msg);
			return null;
		}
	}

	/**
	 * Runs caller-supplied SQL. A failure is logged, the console tab is brought forward, an alert
	 * pops up with the message, and the method returns null, so callers must check for null.
	 */
	public List<Object> select(RedisCommands<String, String> redisCmd, String sql) {
		final String title = "SELECT";
		try {
			return redisCmd.sqlselect(sql);
		} catch (Exception e) {
			String className = Thread.currentThread().getStackTrace()[1].getClassName();
			String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
			String msg = "Exception " + className + "." + methodName + " " + title + " " + e.getMessage();
			util.consoleLogAndShow(title, msg);
			util.alert(title, e.getMessage());
			return null;
		}
	}

	/**
	 * Failures are logged and the console tab is shown, but no alert is raised. The result is null
	 * on failure.
	 */
	public String insert(RedisCommands<String, String> redisCmd, String sql) {
		final String title = "INSERT";
		try {
			return redisCmd.sqlinsert(sql);
		} catch (Exception e) {
			String className = Thread.currentThread().getStackTrace()[1].getClassName();
			String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
			String msg = "Exception " + className + "." + methodName + " " + title + " " + e.getMessage();
			util.consoleLogAndShow(title, msg);
			return null;
		}
	}

	/**
	 * Error handling is the same as insert: log, show the console tab, return null.
	 */
	public String delete(RedisCommands<String, String> redisCmd, String sql) {
		final String title = "DELETE";
		try {
			return redisCmd.sqldelete(sql);
		} catch (Exception e) {
			String className = Thread.currentThread().getStackTrace()[1].getClassName();
			String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
			String msg = "Exception " + className + "." + methodName + " " + title + " " + e.getMessage();
			util.consoleLogAndShow(title, msg);
			return null;
		}
	}
}
