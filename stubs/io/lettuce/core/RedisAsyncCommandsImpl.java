/*
 * Stand-in: lettuce-core's RedisAsyncCommandsImpl (its constructor and getStatefulConnection, as
 * served) plus the members of the extended client this program was written against. Lettuce's sync
 * proxy finds these methods by name and parameter types and returns their plain values as they
 * are. They run standard commands on the same connection: EnterpriseCommands holds the recycle bin
 * and pattern commands, EnterpriseSql the SQL views. info(section) reports the enterprise version
 * this stand-in carries and answers the enterprise-only sections from the stock ones.
 */
package io.lettuce.core;

import io.lettuce.core.api.StatefulRedisConnection;
import io.lettuce.core.api.async.RedisAsyncCommands;
import io.lettuce.core.api.sync.RedisCommands;
import io.lettuce.core.cluster.api.async.RedisClusterAsyncCommands;
import io.lettuce.core.codec.RedisCodec;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RedisAsyncCommandsImpl<K, V> extends AbstractRedisAsyncCommands<K, V>
        implements RedisAsyncCommands<K, V>, RedisClusterAsyncCommands<K, V> {

    private EnterpriseCommands enterprise;
    private EnterpriseSql sql;

    public RedisAsyncCommandsImpl(StatefulRedisConnection<K, V> connection, RedisCodec<K, V> codec) {
        super(connection, codec);
    }

    @Override
    @SuppressWarnings("unchecked")
    public StatefulRedisConnection<K, V> getStatefulConnection() {
        return (StatefulRedisConnection<K, V>) super.getConnection();
    }

    @SuppressWarnings("unchecked")
    private synchronized EnterpriseCommands enterprise() {
        if (enterprise == null) {
            enterprise = new EnterpriseCommands((RedisCommands<String, String>) getStatefulConnection().sync());
        }
        return enterprise;
    }

    private synchronized EnterpriseSql sql() {
        if (sql == null) {
            sql = new EnterpriseSql(enterprise());
        }
        return sql;
    }

    @Override
    public RedisFuture<String> info(String section) {
        String stock = EnterpriseCommands.stockSection(section);
        RedisFuture<String> reply = super.info(stock);
        if (!stock.equals("server")) {
            return reply;
        }
        Reply<String> withVersion = new Reply<>();
        reply.whenComplete((text, error) -> {
            if (error != null) {
                withVersion.completeExceptionally(error);
            } else {
                withVersion.complete(text + "enterprise_version:" + EnterpriseCommands.VERSION + "\r\n");
            }
        });
        return withVersion;
    }

    /**
     * Lettuce's async class has no such member; this one and those below block on the connection's
     * synchronous API, so each call waits for the server.
     */
    public String cd(int db) {
        return enterprise().redis.select(db);
    }

    public List<String> ls(String... patterns) {
        return enterprise().ls(patterns);
    }

    public List<String> lls(String[] args) {
        return enterprise().lls(args);
    }

    public Set<String> sls(String[] args) {
        return enterprise().sls(args);
    }

    public List<String> zls(String key, String[] args) {
        return enterprise().zls(key, args);
    }

    public List<KeyValue<String, String>> hls(String key, String[] args) {
        return enterprise().hls(key, args);
    }

    public List<String> lrange2(String key, long start, long stop, String sort) {
        return EnterpriseCommands.sorted(enterprise().redis.lrange(key, start, stop), sort);
    }

    public Set<String> smembers2(String... keys) {
        return enterprise().redis.sunion(keys);
    }

    public List<String> hkeys(String... keys) {
        return enterprise().hashParts(keys, true);
    }

    public List<String> hvals(String... keys) {
        return enterprise().hashParts(keys, false);
    }

    public Boolean zismember(String key, String member) {
        return enterprise().redis.zscore(key, member) != null;
    }

    public Long slen(String key) {
        return enterprise().redis.scard(key);
    }

    public Long zlen(String key) {
        return enterprise().redis.zcard(key);
    }

    public Long lrm(String[] args) {
        return enterprise().lrm(args);
    }

    public Long srm(String key, String pattern) {
        return enterprise().srm(key, pattern);
    }

    public Long zrm(String key, String pattern) {
        return enterprise().zrm(key, pattern);
    }

    public Long hrm(String key, String fieldPattern) {
        return enterprise().hrm(key, fieldPattern);
    }

    public Long rm(String... keys) {
        return enterprise().rm(keys);
    }

    public String recyclebin() {
        return enterprise().recyclebin();
    }

    public Long reuse(String... keys) {
        return enterprise().reuse(keys);
    }

    public Long rmkeybin(String... keys) {
        return enterprise().rmkeybin(keys);
    }

    public String flushrecyclebin() {
        return enterprise().flushrecyclebin();
    }

    public List<Object> sqlselect(String sql) {
        return sql().select(sql);
    }

    public String sqlinsert(String sql) {
        return sql().insert(sql);
    }

    public String sqldelete(String sql) {
        return sql().delete(sql);
    }

    /** A reply completed from another reply, for the sync proxy to wait on. */
    private static class Reply<T> extends CompletableFuture<T> implements RedisFuture<T> {

        @Override
        public String getError() {
            return null;
        }

        @Override
        public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
            try {
                get(timeout, unit);
            } catch (ExecutionException e) {
                return true;
            } catch (TimeoutException e) {
                return false;
            }
            return true;
        }
    }
}
