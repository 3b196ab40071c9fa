package application;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;

/*
 *	애플리케이션 상에서 실행될 명령어의 가능한 파라미터값과 관련정보들을 제공하는 클래스
 *	the class which describe available parameters and informations related to the executed command in application.
 */
@SuppressWarnings("restriction")
public class Command {
	/**
	 * The text area where chosen templates are inserted and commands are typed.
	 */
	private TextArea cmdField = new TextArea();
	/**
	 * A drop-down of every command name and separator, filled from cmdList.
	 */
	private ComboBox<String> cmdBox = new ComboBox<String>();
	
	/**
	 * Display order of the drop-down. It includes the separator rows, and those are not keys in
	 * cmdMap.
	 */
	private List<String> cmdList = new ArrayList<String>();
	/**
	 * Maps the displayed command name to the usage template inserted into the field. Keys must
	 * match the cmdList text exactly.
	 */
	private HashMap<String, String> cmdMap = new HashMap<String, String>();
	
	/**
	 * Fills the command list and the template map, then wires them to the combo box. Calling it
	 * twice would add every list item and separator again and register the handler again. The map
	 * puts would only overwrite the same values.
	 */
	private void setCmdList() {
		// This same string is added as a row after each group, so the box holds several identical
		// separator entries. It has no map entry, so choosing it does nothing.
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
		// This list text is also the map key for this entry. The inserted template text is a
		// separate string, so changing one does not change the other.
		this.cmdList.add("CONFIG REWIRTE");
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

		// The whole value is inserted, including the text after "->". That part ends up in the
		// command field along with the statement.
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
		// Here the template shows the full range 0 -1 literally, so the inserted text is ready to
		// run once the key is replaced.
		this.cmdMap.put("LRANGE", "LRANGE key 0 -1 [sort|asc|desc]");
		this.cmdMap.put("LLS", "LLS key pattern [sort|asc|desc]");
		this.cmdMap.put("LLEN", "LLEN key");
		this.cmdMap.put("LINDEX", "LINDEX key index");
		this.cmdMap.put("LPOS", "LPOS key element [RANK rank] [COUNT num-matches] [MAXLEN len]");
		this.cmdMap.put("LSET", "LSET key index value");
		// This usage text is what gets inserted. Any change to the argument layout here changes
		// only the hint, not how the command runs.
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
		// Long templates are inserted unchanged. The user must delete any optional bracketed parts
		// they do not want before running the command.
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
		// numkeys must equal the number of keys that follow. The template does not fill it in.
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
		// The text after " - " is part of the template, so it is inserted into the field along
		// with the command.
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
		// The slashes list alternatives. The user keeps one subcommand word and removes the
		// others.
		this.cmdMap.put("OBJECT", "OBJECT encoding/idletime/freq/refcount key");
		this.cmdMap.put("RANDOMKEY", "RANDOMKEY");
		this.cmdMap.put("COPY", "COPY source destination [DB destination-db] [REPLACE]");
		this.cmdMap.put("MOVE", "MOVE key db");
		this.cmdMap.put("TOUCH", "TOUCH key1 [key2 ...]");
		// CD appears only in this tool's list alongside the standard commands. Its template takes
		// a database number.
		this.cmdMap.put("CD", "CD DBno");		
		this.cmdMap.put("PING", "PING");		
		this.cmdMap.put("CONFIG SET", "CONFIG SET parameter value");
		this.cmdMap.put("CONFIG GET", "CONFIG GET parameter");
		this.cmdMap.put("CONFIG REWIRTE", "CONFIG REWRITE");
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
		// The template expects the client address as ip:port in a single argument.
		this.cmdMap.put("CLIENT KILL", "CLIENT KILL ip:port");
		this.cmdMap.put("TIME", "TIME");
		
		// Selecting an item inserts the matching usage template into the command field.
		// setOnAction replaces any earlier handler on cmdBox, so this is the only action attached
		// to the box.
		this.cmdBox.setOnAction(e -> {
			String cmd = this.cmdMap.get(this.cmdBox.getValue());
			// Separator rows and any entry without a map key give null here, so choosing them
			// inserts nothing. The sep comparison never matches, because sep is never stored as a
			// map value. Every non-separator list entry needs a map key with exactly the same
			// text, or choosing it silently does nothing.
			if(cmd == null || cmd.equals(sep)) return;
			// The template is inserted at the caret rather than replacing the field. Choosing two
			// commands in a row leaves both templates in the text, for example "GET keySET key
			// value ..." if the caret is at the end.
			this.cmdField.insertText(this.cmdField.getCaretPosition(), cmd);
			// Focus returns to the text area so the user can edit the template's placeholders
			// straight away.
			this.cmdField.requestFocus();
		});
		
		// Items appear in the combo box in the order they were added to cmdList, with the
		// separator rows between groups. The list is copied into the box once, so later changes to
		// cmdList do not show in the box.
		this.cmdBox.getItems().addAll(this.cmdList);
		this.cmdBox.setPromptText("Select Command");
	}

	// rethrows any throwable without declaring it as a checked exception
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast is unchecked and erased at runtime, so any Throwable is thrown as it is. At
		// call sites T is inferred as an unchecked type, which lets checked exceptions leave
		// without a throws clause. The RuntimeException return type only lets callers write "throw
		// rethrow$(e);" so the compiler sees the branch end. The method never actually returns.
		throw (T) thrown;
	}
}
