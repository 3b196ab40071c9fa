/*
 * Stand-in for the enterprise server's own commands (recycle bin, pattern listing and removal),
 * done with standard commands on a stock Redis server. Binned keys are renamed under BIN in the
 * same DB, so they keep their data, type and TTL; this stand-in's listings leave them out.
 */
package io.lettuce.core;

import io.lettuce.core.api.sync.RedisCommands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

class EnterpriseCommands {

    /** The enterprise version whose commands this stand-in carries. */
    static final String VERSION = "7.3.2";

    static final String BIN = "__recyclebin__:";

    final RedisCommands<String, String> redis;

    EnterpriseCommands(RedisCommands<String, String> redis) {
        this.redis = redis;
    }

    /** The stock INFO section that holds the figures of an enterprise-only one. */
    static String stockSection(String section) {
        switch (section.toLowerCase()) {
        case "svr":
            return "server";
        case "mem":
            return "memory";
        case "mon":
            return "stats";
        case "clone":
        case "clones":
            return "replication";
        case "loading":
            return "persistence";
        default:
            return section.toLowerCase();
        }
    }

    /** Redis glob (*, ?, [...], \) as a regular expression. */
    static Pattern glob(String glob) {
        StringBuilder re = new StringBuilder();
        for (int i = 0; i < glob.length(); i++) {
            char c = glob.charAt(i);
            int end = glob.indexOf(']', i + 2);
            if (c == '*') {
                re.append(".*");
            } else if (c == '?') {
                re.append('.');
            } else if (c == '[' && end > 0) {
                String set = glob.substring(i + 1, end).replace("\\", "\\\\").replace("[", "\\[");
                re.append('[').append(set).append(']');
                i = end;
            } else if (c == '\\' && i + 1 < glob.length()) {
                re.append(Pattern.quote(String.valueOf(glob.charAt(++i))));
            } else {
                re.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(re.toString(), Pattern.DOTALL);
    }

    /** sort or asc sorts ascending, desc descending; anything else keeps the order given. */
    static <T> List<T> sorted(List<T> list, String sort, Comparator<T> order) {
        if (sort != null && (sort.equalsIgnoreCase("sort") || sort.equalsIgnoreCase("asc"))) {
            list.sort(order);
        } else if (sort != null && sort.equalsIgnoreCase("desc")) {
            list.sort(order.reversed());
        }
        return list;
    }

    static List<String> sorted(List<String> list, String sort) {
        return sorted(list, sort, Comparator.naturalOrder());
    }

    private static String option(String[] args, int index) {
        return args.length > index ? args[index] : null;
    }

    /** The key names matching a glob, bin entries left out. */
    List<String> keys(String pattern) {
        List<String> keys = new ArrayList<>();
        ScanIterator<String> scan = ScanIterator.scan(redis, ScanArgs.Builder.matches(pattern).limit(1000));
        while (scan.hasNext()) {
            String key = scan.next();
            if (!key.startsWith(BIN)) {
                keys.add(key);
            }
        }
        return keys;
    }

    List<String> ls(String... patterns) {
        Set<String> keys = new TreeSet<>();
        for (String pattern : patterns) {
            keys.addAll(keys(pattern));
        }
        return new ArrayList<>(keys);
    }

    List<String> lls(String[] args) {
        Pattern match = glob(args[1]);
        List<String> values = new ArrayList<>();
        for (String value : redis.lrange(args[0], 0, -1)) {
            if (match.matcher(value).matches()) {
                values.add(value);
            }
        }
        return sorted(values, option(args, 2));
    }

    Set<String> sls(String[] args) {
        List<String> members = new ArrayList<>();
        ScanIterator.sscan(redis, args[0], ScanArgs.Builder.matches(args[1])).forEachRemaining(members::add);
        return new LinkedHashSet<>(sorted(members, option(args, 2)));
    }

    List<String> zls(String key, String[] args) {
        List<ScoredValue<String>> scored = new ArrayList<>();
        ScanIterator.zscan(redis, key, ScanArgs.Builder.matches(args[0])).forEachRemaining(scored::add);
        scored.sort(Comparator.comparingDouble(ScoredValue::getScore));
        List<String> members = new ArrayList<>();
        scored.forEach(member -> members.add(member.getValue()));
        return sorted(members, option(args, 1));
    }

    List<KeyValue<String, String>> hls(String key, String[] args) {
        List<KeyValue<String, String>> fields = new ArrayList<>();
        ScanIterator.hscan(redis, key, ScanArgs.Builder.matches(args[0])).forEachRemaining(fields::add);
        return sorted(fields, option(args, 1), Comparator.comparing(KeyValue::getKey));
    }

    List<String> hashParts(String[] keys, boolean fields) {
        List<String> parts = new ArrayList<>();
        for (String key : keys) {
            parts.addAll(fields ? redis.hkeys(key) : redis.hvals(key));
        }
        return parts;
    }

    Long lrm(String[] args) {
        long removed = 0;
        for (String value : new LinkedHashSet<>(lls(new String[] { args[0], args[1] }))) {
            removed += redis.lrem(args[0], 0, value);
        }
        return removed;
    }

    Long srm(String key, String pattern) {
        List<String> members = new ArrayList<>(sls(new String[] { key, pattern }));
        return members.isEmpty() ? 0L : redis.srem(key, members.toArray(new String[0]));
    }

    Long zrm(String key, String pattern) {
        List<String> members = zls(key, new String[] { pattern });
        return members.isEmpty() ? 0L : redis.zrem(key, members.toArray(new String[0]));
    }

    Long hrm(String key, String fieldPattern) {
        List<String> fields = new ArrayList<>();
        hls(key, new String[] { fieldPattern }).forEach(field -> fields.add(field.getKey()));
        return fields.isEmpty() ? 0L : redis.hdel(key, fields.toArray(new String[0]));
    }

    /** Moves each existing key into the bin; how many moved. */
    Long rm(String... keys) {
        long moved = 0;
        for (String key : keys) {
            if (!key.startsWith(BIN) && redis.exists(key) == 1) {
                redis.rename(key, BIN + key);
                moved++;
            }
        }
        return moved;
    }

    /** The bin's keys under their own names, as they match a glob. */
    List<String> binKeys(String pattern) {
        List<String> keys = new ArrayList<>();
        ScanIterator.scan(redis, ScanArgs.Builder.matches(BIN + pattern).limit(1000))
                .forEachRemaining(key -> keys.add(key.substring(BIN.length())));
        Collections.sort(keys);
        return keys;
    }

    String recyclebin() {
        List<String> keys = binKeys("*");
        StringBuilder text = new StringBuilder("recyclebin keys: " + keys.size());
        for (String key : keys) {
            text.append("\n").append(key).append(" ").append(redis.type(BIN + key));
        }
        return text.toString();
    }

    /** Moves binned keys back under their names, where the name is free; how many moved. */
    Long reuse(String... keys) {
        long moved = 0;
        for (String key : keys) {
            if (redis.exists(BIN + key) == 1 && redis.renamenx(BIN + key, key)) {
                moved++;
            }
        }
        return moved;
    }

    Long rmkeybin(String... keys) {
        String[] binned = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            binned[i] = BIN + keys[i];
        }
        return redis.del(binned);
    }

    String flushrecyclebin() {
        for (String key : binKeys("*")) {
            redis.del(BIN + key);
        }
        return "OK";
    }
}
