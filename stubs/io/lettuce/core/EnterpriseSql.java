/*
 * Stand-in for the enterprise server's SQL views (sqlselect, sqlinsert, sqldelete). Each
 * <type>.<target> after FROM is loaded from the current DB into a temporary table of an in-memory
 * SQLite database, and the rest of the statement runs there as given. A list, set, zset or stream
 * table holds a row per element when the statement reads elements (*, value, score, id), else a
 * row per key, as the key listings and key counts read it. The functions the program's
 * SQL calls (updatetime, ttl, ttldate, len, type, left, mid) are registered on that database.
 * Stock Redis keeps no update times: updatetime is now less OBJECT IDLETIME, the key's last access.
 */
package io.lettuce.core;

import io.lettuce.core.api.sync.RedisCommands;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class EnterpriseSql {

    private static final Pattern FROM = Pattern.compile(
            "(?i)\\bfrom\\s+(string|list|set|zset|hash|stream|expires|expire_members|recyclebin|info)\\.('([^']*)'|[^\\s;,)]+)");
    private static final Pattern INSERT = Pattern.compile("(?is)\\s*insert\\s+into\\s+(\\w+)\\s+(values\\s*.*?)[;\\s]*");
    private static final Pattern DELETE = Pattern.compile("(?is)\\s*delete\\s+(from\\s+.*?)[;\\s]*");
    /** Words of a statement that read a collection's elements rather than its keys. */
    private static final Pattern ELEMENTS = Pattern.compile("(?i)\\*|\\b(value|score|id)\\b");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final EnterpriseCommands enterprise;
    private final RedisCommands<String, String> redis;
    /** OBJECT IDLETIME of each key, read before its value is loaded. */
    private final Map<String, Long> idle = new HashMap<>();
    /** Whether the query reads the recycle bin, whose keys type() and len() find under the bin. */
    private boolean binView;
    /** Whether list, set, zset and stream tables hold a row per element; else a row per key. */
    private boolean elements;

    EnterpriseSql(EnterpriseCommands enterprise) {
        this.enterprise = enterprise;
        this.redis = enterprise.redis;
    }

    List<Object> select(String sql) {
        try (Connection db = DriverManager.getConnection("jdbc:sqlite::memory:")) {
            idle.clear();
            binView = false;
            elements = ELEMENTS.matcher(FROM.matcher(sql).replaceAll(" ").replaceAll("'[^']*'", "''")).find();
            functions(db);
            Matcher from = FROM.matcher(sql);
            StringBuilder rewritten = new StringBuilder();
            int tables = 0;
            while (from.find()) {
                String table = "t" + (++tables);
                String target = from.group(3) != null ? from.group(3) : from.group(2);
                load(db, table, from.group(1).toLowerCase(), target);
                from.appendReplacement(rewritten, "from " + table);
            }
            from.appendTail(rewritten);
            return query(db, rewritten.toString().trim().replaceAll(";+$", ""));
        } catch (SQLException e) {
            throw new RedisException(e.getMessage());
        }
    }

    String insert(String sql) {
        Matcher insert = INSERT.matcher(sql);
        if (!insert.matches()) {
            throw new RedisException("INSERT INTO <type> VALUES (...)[, (...)]");
        }
        String type = insert.group(1).toLowerCase();
        List<Object> rows;
        try (Connection db = DriverManager.getConnection("jdbc:sqlite::memory:")) {
            rows = query(db, insert.group(2));
        } catch (SQLException e) {
            throw new RedisException(e.getMessage());
        }
        int width = type.equals("zset") || type.equals("hash") ? 3 : 2;
        for (int i = 1; i < rows.size(); i++) {
            if (((List<?>) rows.get(i)).size() != width) {
                throw new RedisException(type + " takes " + width + " values a row");
            }
        }
        for (int i = 1; i < rows.size(); i++) {
            @SuppressWarnings("unchecked")
            List<String> row = (List<String>) rows.get(i);
            switch (type) {
            case "string":
                redis.set(row.get(0), row.get(1));
                break;
            case "list":
                redis.rpush(row.get(0), row.get(1));
                break;
            case "set":
                redis.sadd(row.get(0), row.get(1));
                break;
            case "zset":
                redis.zadd(row.get(0), Double.parseDouble(row.get(1)), row.get(2));
                break;
            case "hash":
                redis.hset(row.get(0), row.get(1), row.get(2));
                break;
            default:
                throw new RedisException("no table " + type);
            }
        }
        return String.valueOf(rows.size() - 1);
    }

    String delete(String sql) {
        Matcher delete = DELETE.matcher(sql);
        Matcher from = FROM.matcher(sql);
        if (!delete.matches() || !from.find() || from.group(1).equalsIgnoreCase("info")) {
            throw new RedisException("DELETE FROM <type>.<target> [where ...]");
        }
        String prefix = from.group(1).equalsIgnoreCase("recyclebin") ? EnterpriseCommands.BIN : "";
        List<Object> rows = select("select distinct key " + delete.group(1));
        long deleted = 0;
        for (int i = 1; i < rows.size(); i++) {
            deleted += redis.del(prefix + ((List<?>) rows.get(i)).get(0));
        }
        return String.valueOf(deleted);
    }

    private static List<Object> query(Connection db, String sql) throws SQLException {
        List<Object> rows = new ArrayList<>();
        try (Statement statement = db.createStatement(); ResultSet result = statement.executeQuery(sql)) {
            ResultSetMetaData meta = result.getMetaData();
            List<String> header = new ArrayList<>();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                header.add(meta.getColumnLabel(i));
            }
            rows.add(header);
            while (result.next()) {
                List<String> row = new ArrayList<>();
                for (int i = 1; i <= header.size(); i++) {
                    String value = result.getString(i);
                    row.add(value == null ? "" : value);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private void function(Connection db, String name, Function<String[], Object> body) throws SQLException {
        org.sqlite.Function.create(db, name, new org.sqlite.Function() {
            @Override
            protected void xFunc() throws SQLException {
                String[] args = new String[args()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = value_text(i);
                }
                Object value = body.apply(args);
                if (value instanceof Long) {
                    result((Long) value);
                } else {
                    result(value == null ? null : value.toString());
                }
            }
        });
    }

    private String stored(String key) {
        return binView ? EnterpriseCommands.BIN + key : key;
    }

    private void functions(Connection db) throws SQLException {
        function(db, "updatetime", args -> {
            Long seconds = idle.containsKey(args[0]) ? idle.get(args[0]) : redis.objectIdletime(stored(args[0]));
            return seconds == null ? "" : LocalDateTime.now().minusSeconds(seconds).format(TIME);
        });
        function(db, "ttl", args -> redis.ttl(stored(args[0])));
        function(db, "ttldate", args -> {
            long ttl = args[0] == null ? -1 : Long.parseLong(args[0]);
            return ttl < 0 ? "" : LocalDateTime.now().plusSeconds(ttl).format(TIME);
        });
        function(db, "type", args -> redis.type(stored(args[0])));
        function(db, "len", args -> length(stored(args[0])));
        function(db, "left", args -> args[0].substring(0, Math.min(args[0].length(), Integer.parseInt(args[1]))));
        function(db, "mid", args -> {
            int start = Math.min(args[0].length(), Math.max(0, Integer.parseInt(args[1]) - 1));
            int end = args.length > 2 ? Math.min(args[0].length(), start + Integer.parseInt(args[2])) : args[0].length();
            return args[0].substring(start, end);
        });
    }

    private Long length(String key) {
        switch (redis.type(key)) {
        case "string":
            return redis.strlen(key);
        case "list":
            return redis.llen(key);
        case "set":
            return redis.scard(key);
        case "zset":
            return redis.zcard(key);
        case "hash":
            return redis.hlen(key);
        case "stream":
            return redis.xlen(key);
        default:
            return 0L;
        }
    }

    /** The current DB's keys that match the target and hold the type. */
    private List<String> keys(String type, String target) {
        List<String> keys = new ArrayList<>();
        boolean glob = target.matches(".*[*?\\[\\\\].*");
        for (String key : glob ? enterprise.keys(target) : Arrays.asList(target)) {
            if (!key.startsWith(EnterpriseCommands.BIN)
                    && (type.equals("expires") ? redis.ttl(key) >= 0 : redis.type(key).equals(type))) {
                keys.add(key);
            }
        }
        if (!glob && keys.isEmpty()) {
            throw new RedisException("ERR no " + type + " key " + target);
        }
        return keys;
    }

    private void load(Connection db, String table, String type, String target) throws SQLException {
        List<String> columns = new ArrayList<>(Arrays.asList("key", "value"));
        List<List<Object>> rows = new ArrayList<>();
        if (type.equals("info")) {
            columns = info(target.toLowerCase(), rows);
        } else if (type.equals("recyclebin")) {
            binView = true;
            columns = Arrays.asList("key");
            enterprise.binKeys(target).forEach(key -> rows.add(Arrays.asList(key)));
        } else if (type.equals("expire_members")) {
            columns = Arrays.asList("key", "value", "ttl");
        } else {
            Set<String> fields = new LinkedHashSet<>();
            List<Map<String, String>> entries = new ArrayList<>();
            for (String key : keys(type, target)) {
                idle.put(key, redis.objectIdletime(key));
                if (!elements && !type.equals("string") && !type.equals("hash") && !type.equals("expires")) {
                    columns = Arrays.asList("key");
                    rows.add(Arrays.asList(key));
                    continue;
                }
                switch (type) {
                case "string":
                    rows.add(Arrays.asList(key, redis.get(key)));
                    break;
                case "list":
                    redis.lrange(key, 0, -1).forEach(value -> rows.add(Arrays.asList(key, value)));
                    break;
                case "set":
                    redis.smembers(key).forEach(value -> rows.add(Arrays.asList(key, value)));
                    break;
                case "zset":
                    columns = Arrays.asList("key", "score", "value");
                    redis.zrangeWithScores(key, 0, -1)
                            .forEach(value -> rows.add(Arrays.asList(key, value.getScore(), value.getValue())));
                    break;
                case "hash":
                    Map<String, String> hash = new LinkedHashMap<>(redis.hgetall(key));
                    hash.put("key", key);
                    fields.addAll(hash.keySet());
                    entries.add(hash);
                    break;
                case "stream":
                    for (StreamMessage<String, String> message : redis.xrange(key, Range.create("-", "+"))) {
                        Map<String, String> entry = new LinkedHashMap<>(message.getBody());
                        entry.put("key", key);
                        entry.put("id", message.getId());
                        fields.addAll(entry.keySet());
                        entries.add(entry);
                    }
                    break;
                case "expires":
                    columns = Arrays.asList("key", "ttl");
                    rows.add(Arrays.asList(key, redis.ttl(key)));
                    break;
                }
            }
            if (type.equals("hash") || type.equals("stream") && elements) {
                columns = new ArrayList<>(type.equals("hash") ? Arrays.asList("key") : Arrays.asList("key", "id"));
                fields.removeAll(columns);
                columns.addAll(fields);
                for (Map<String, String> entry : entries) {
                    List<Object> row = new ArrayList<>();
                    columns.forEach(column -> row.add(entry.get(column)));
                    rows.add(row);
                }
            }
        }
        StringBuilder create = new StringBuilder("create temp table " + table + " (");
        StringBuilder insert = new StringBuilder("insert into " + table + " values (");
        for (int i = 0; i < columns.size(); i++) {
            create.append(i > 0 ? ", " : "").append('"').append(columns.get(i).replace("\"", "\"\"")).append('"');
            insert.append(i > 0 ? ", ?" : "?");
        }
        try (Statement statement = db.createStatement()) {
            statement.execute(create.append(")").toString());
        }
        try (PreparedStatement statement = db.prepareStatement(insert.append(")").toString())) {
            for (List<Object> row : rows) {
                for (int i = 0; i < columns.size(); i++) {
                    statement.setObject(i + 1, row.get(i));
                }
                statement.executeUpdate();
            }
        }
    }

    /** The rows of an info view, and its column names. */
    private List<String> info(String view, List<List<Object>> rows) {
        switch (view) {
        case "keys":
            return keysView(rows);
        case "clients":
            return clientsView(rows);
        case "aof":
        case "rdb":
            for (String line : redis.info("persistence").split("\r\n")) {
                if (line.startsWith(view + "_")) {
                    rows.add(Arrays.asList((Object[]) line.split(":", 2)));
                }
            }
            return Arrays.asList("name", "value");
        case "cmds":
            for (String line : redis.info("commandstats").split("\r\n")) {
                if (line.startsWith("cmdstat_")) {
                    Map<String, String> stat = fields(line.substring(line.indexOf(':') + 1), ",");
                    rows.add(Arrays.asList(line.substring(8, line.indexOf(':')), stat.get("calls"), stat.get("usec"),
                            stat.get("usec_per_call"), stat.get("rejected_calls"), stat.get("failed_calls")));
                }
            }
            return Arrays.asList("cmd", "calls", "usec", "usec_per_call", "rejected_calls", "failed_calls");
        default:
            throw new RedisException("no such table: info." + view);
        }
    }

    /** name=value pairs split on the separator. */
    private static Map<String, String> fields(String text, String separator) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split(separator)) {
            String[] field = pair.split("=", 2);
            fields.put(field[0], field.length > 1 ? field[1] : "");
        }
        return fields;
    }

    private List<String> clientsView(List<List<Object>> rows) {
        for (String line : redis.clientList().split("\n")) {
            if (line.isBlank()) {
                continue;
            }
            Map<String, String> client = fields(line.trim(), " ");
            rows.add(Arrays.asList(client.get("id"), client.get("addr"), client.get("age"), client.get("cmd"),
                    client.get("idle"), client.get("flags"), client.get("db"), client.get("events"), client.get("fd"),
                    client.get("name"), client.get("sub"), client.get("psub"), client.get("multi"), client.get("qbuf"),
                    client.get("qbuf-free"), client.get("obl"), client.get("oll"), client.get("omem")));
        }
        return Arrays.asList("id", "address", "age", "last_command", "idle", "flags", "dbnum", "events", "fd", "name",
                "pubsub_cha", "pubsub_pat", "multi", "querybuf_used", "querybuf_avail", "bufpos", "reply", "output_mem");
    }

    /** One row per DB that holds keys: its key count by type; the connection stays on its DB. */
    private List<String> keysView(List<List<Object>> rows) {
        List<String> columns = Arrays.asList("db", "keys", "string", "list", "set", "zset", "hash", "stream", "expires",
                "recyclebin");
        String self = "id=" + redis.clientId() + " ";
        int current = 0;
        for (String line : redis.clientList().split("\n")) {
            if (line.startsWith(self)) {
                current = Integer.parseInt(fields(line.trim(), " ").get("db"));
            }
        }
        try {
            for (String line : redis.info("keyspace").split("\r\n")) {
                if (!line.startsWith("db")) {
                    continue;
                }
                String name = line.substring(0, line.indexOf(':'));
                redis.select(Integer.parseInt(name.substring(2)));
                Map<String, Long> counts = new HashMap<>();
                ScanIterator.scan(redis, ScanArgs.Builder.limit(1000)).forEachRemaining(key -> {
                    String column = key.startsWith(EnterpriseCommands.BIN) ? "recyclebin" : redis.type(key);
                    counts.merge(column, 1L, Long::sum);
                    if (!column.equals("recyclebin") && redis.ttl(key) >= 0) {
                        counts.merge("expires", 1L, Long::sum);
                    }
                });
                List<Object> row = new ArrayList<>(Arrays.asList(name, 0L));
                long keys = 0;
                for (String column : columns.subList(2, columns.size())) {
                    long count = counts.getOrDefault(column, 0L);
                    keys += column.equals("expires") || column.equals("recyclebin") ? 0 : count;
                    row.add(count);
                }
                row.set(1, keys);
                rows.add(row);
            }
        } finally {
            redis.select(current);
        }
        return columns;
    }
}
