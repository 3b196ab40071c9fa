/*
 * Stand-in: lettuce-core's own RedisCommands (the declaration javap shows for 6.1) plus the members
 * of the extended client this program was written against. The extra members are answered by
 * io.lettuce.core.RedisAsyncCommandsImpl in this folder, on top of a stock Redis server.
 */
package io.lettuce.core.api.sync;

import io.lettuce.core.KeyValue;
import io.lettuce.core.api.StatefulRedisConnection;
import io.lettuce.core.cluster.api.sync.RedisClusterCommands;

import java.util.List;
import java.util.Set;

public interface RedisCommands<K, V> extends BaseRedisCommands<K, V>, RedisAclCommands<K, V>,
        RedisClusterCommands<K, V>, RedisGeoCommands<K, V>, RedisHashCommands<K, V>, RedisHLLCommands<K, V>,
        RedisKeyCommands<K, V>, RedisListCommands<K, V>, RedisScriptingCommands<K, V>, RedisServerCommands<K, V>,
        RedisSetCommands<K, V>, RedisSortedSetCommands<K, V>, RedisStreamCommands<K, V>,
        RedisStringCommands<K, V>, RedisTransactionalCommands<K, V> {

    String auth(CharSequence password);

    String auth(String username, CharSequence password);

    String select(int db);

    String swapdb(int db1, int db2);

    StatefulRedisConnection<K, V> getStatefulConnection();

    // members of the extended client

    String cd(int db);

    List<String> ls(String... patterns);

    List<String> lls(String[] args);

    Set<String> sls(String[] args);

    List<String> zls(String key, String[] args);

    List<KeyValue<String, String>> hls(String key, String[] args);

    List<String> lrange2(String key, long start, long stop, String sort);

    Set<String> smembers2(String... keys);

    List<String> hkeys(String... keys);

    List<String> hvals(String... keys);

    Boolean zismember(String key, String member);

    Long slen(String key);

    Long zlen(String key);

    Long lrm(String[] args);

    Long srm(String key, String pattern);

    Long zrm(String key, String pattern);

    Long hrm(String key, String fieldPattern);

    Long rm(String... keys);

    String recyclebin();

    Long reuse(String... keys);

    Long rmkeybin(String... keys);

    String flushrecyclebin();

    List<Object> sqlselect(String sql);

    String sqlinsert(String sql);

    String sqldelete(String sql);
}
