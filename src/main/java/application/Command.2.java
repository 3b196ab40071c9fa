package application;
import javafx.scene.control.TextArea;

/**
 * Executes Redis commands and SQL statements typed into the command field.
 */
public class Command {

    private TextArea cmdField = new TextArea();
    private Util util = new Util();
    private String newline = "\n";


    /**
     * Runs one command or SQL statement and logs its start and elapsed time. An empty inputSql
     * means the text comes from the command field; any other value is used as is, with no comment
     * stripping and no Redis connection check.
     */
    private void execCommand(String inputSql) {
        String sqlOrig = null;
        String cmdStr = null;

        String title = "SQL/\uBA85\uB839 \uC2E4\uD589"; // SQL/명령 실행
        String title1 = "SQL/\uBA85\uB839 \uC2DC\uC791"; // SQL/명령 시작
        String title2 = "SQL/\uBA85\uB839 \uC885\uB8CC"; // SQL/명령 종료
        String msg;

        util.resultTableViewClear();

        // 입력 인자가 비어 있으면 편집창의 텍스트를 실행
        if(inputSql.length() <= 0) {
            // Selected text wins over the whole field, so only part of a multi-statement buffer
            // can be run.
            String text = cmdField.getSelectedText().trim(); // 편집창에서 선택한 영역
            if(text.length() > 0) {
                sqlOrig = text;
            } else {
                sqlOrig = cmdField.getText().trim(); // 편집창 전체 텍스트
            }

            // error Alert ...
            if(sqlOrig.length() == 0) {
                msg = "\uBE44\uC5C8\uC2B5\uB2C8\uB2E4. Empty"; // 비었습니다. Empty
                util.alertAndLog(title, msg);
                return;
            }

            // Checked again after comment stripping, because stripping can shorten the text below
            // four characters.
            if(sqlOrig.length() < 4) {
                msg = "Syntax Error: "+sqlOrig;
                util.alert(title, msg);
                return;
            }

            // Only the editor path checks the connection. A direct inputSql call reaches the
            // handlers even when Main.REDIS is null.
            if(Main.REDIS == null) {
                msg = "\uB808\uB514\uC2A4 \uC11C\uBC84\uC5D0 \uC5F0\uACB0\uB418\uC9C0 \uC54A\uC558\uC2B5\uB2C8\uB2E4."; // 레디스 서버에 연결되지 않았습니다.
                util.alertAndLog(title, msg);
                return;
            }

            // sqlOrig > cmdStr: 주석(//, /* */)을 빼고 줄을 이어 붙임 ///////////
            StringBuilder sb = new StringBuilder();
            // Lines are joined with no separator. "GET\nkey" becomes "GETkey", so the command name
            // and arguments must share the first line or carry their own spacing.
            String[] sqlStr = sqlOrig.split(newline);
            for(int i = 0; i < sqlStr.length; i++) {
                String str = sqlStr[i].toString();
                str = str.replaceAll("^\\s+", ""); // 줄앞의 공백 제거
                // Lines of zero or one character are dropped, so a single-character argument alone
                // on its own line is lost.
                if(str.length() <= 1) {
                    continue;
                } else if(str.substring(0, 2).equals("//")) {
                    continue;
                } else if(str.substring(0, 2).equals("/*")) {
                    int n = 0;
                    for(int j = i;  j < sqlStr.length; j++) {
                        str = sqlStr[j].toString().trim();
                        int len = str.length();
                        n = j;
                        if(len >= 2 && str.substring(len-2, len).equals("*/")) {
                            break;
                        }
                    }
                    // The outer loop's i++ then moves to the line after the closing one.
                    i = n;
                    continue;
                }
                sb.append(str);
            }
            cmdStr = sb.toString();

            //////////////////////////////////////////////////////////////////

        } else { // command에서 직접 실행한 경우
            cmdStr = inputSql;
        }

        // Both paths end here. Four characters is the shortest name accepted (e.g. "PING",
        // "KEYS"), yet 3-character names such as GET, SET, DEL, TTL, CD, LS and RM pass only when
        // arguments follow.
        if(cmdStr.length() < 4) {
            msg = "Syntax Error: "+cmdStr;
            util.alert(title, msg);

            return;
        }
        ////////////////////////////////////////////////////////////////////////////
        util.consoleLog(1, title1, cmdStr);

        // Timing starts after parsing, so elapsed time covers only the handler call.
        long time1 = System.currentTimeMillis(); // 시작

        // 앞 16자 안의 첫 단어를 명령 이름으로 사용
        int len = 16;
        if(cmdStr.length() < len) {
            len = cmdStr.length();
        }
        // Split on a single space only. A tab or newline after the name stays in cmd[0] and the
        // lookup misses. A leading space makes cmd[0] empty.
        String[] cmd = cmdStr.substring(0, len).split(" ");

        // The name is case-insensitive. Each handler gets the full text, including the name, and
        // parses its own arguments.
        switch(cmd[0].toUpperCase()) { // command 구분
            case "SELECT":
                selectSql(cmdStr);
                break;
            case "INSERT":
                insertSql(cmdStr);
                break;
            case "PTTL":
                pttlCommand(cmdStr);
                break;
            case "EXISTS":
                existsCommand(cmdStr);
                break;
            case "GET":
                getCommand(cmdStr);
                break;
            case "SET":
                setCommand(cmdStr);
                break;
            case "GETDEL":
                getdelCommand(cmdStr);
                break;
            case "DEL":
                delCommand(cmdStr);
                break;
            case "TTL":
                ttlCommand(cmdStr);
                break;
            case "EXPIRE":
                expireCommand(cmdStr);
                break;
            case "TYPE":
                typeCommand(cmdStr);
                break;
            case "UNLINK":
                unlinkCommand(cmdStr);
                break;
            case "SETEX":
                setexCommand(cmdStr);
                break;
            case "PSETEX":
                psetexCommand(cmdStr);
                break;
            case "PING":
                pingCommand(cmdStr);
                break;
            case "SADD":
                saddCommand(cmdStr);
                break;
            case "PERSIST":
                persistCommand(cmdStr);
                break;
            case "RPUSH":
                rpushCommand(cmdStr);
                break;
            case "LSET":
                lsetCommand(cmdStr);
                break;
            case "LREM":
                lremCommand(cmdStr);
                break;
            case "LPOS":
                lposCommand(cmdStr);
                break;
            case "LINDEX":
                lindexCommand(cmdStr);
                break;
            case "RPOP":
                rpopCommand(cmdStr);
                break;
            case "LPUSH":
                lpushCommand(cmdStr);
                break;
            case "HDEL":
                hdelCommand(cmdStr);
                break;
            case "HSET":
                hsetCommand(cmdStr);
                break;
            case "HGET":
                hgetCommand(cmdStr);
                break;
            case "HMSET":
                hmsetCommand(cmdStr);
                break;
            case "HLEN":
                hlenCommand(cmdStr);
                break;
            case "HSTRLEN":
                hstrlenCommand(cmdStr);
                break;
            case "PEXPIRE":
                pexpireCommand(cmdStr);
                break;
            case "EXPIREAT":
                expireatCommand(cmdStr);
                break;
            case "PEXPIREAT":
                pexpireatCommand(cmdStr);
                break;



            case "KEYS":
                keysCommand(cmdStr);
                break;
            case "APPEND":
                appendCommand(cmdStr);
                break;
            case "BGREWRITEAOF":
                bgrewriteaofCommand(cmdStr);
                break;
            case "BGSAVE":
                bgsaveCommand(cmdStr);
                break;
            case "CLIENT":
                clientCommand(cmdStr);
                break;
            case "COPY":
                copyCommand(cmdStr);
                break;
            case "CONFIG":
                configCommand(cmdStr);
                break;
            case "DBSIZE":
                dbsizeCommand(cmdStr);
                break;
            case "DECR":
                decrCommand(cmdStr);
                break;
            case "DECRBY":
                decrbyCommand(cmdStr);
                break;
            // DELETE goes to the SQL path. DEL on its own goes to the Redis handler above, and the
            // switch matches whole words, so the two never collide.
            case "DELETE":
                deleteSql(cmdStr);
                break;
            case "FLUSHALL":
                flushallCommand(cmdStr);
                break;
            case "FLUSHDB":
                flushdbCommand(cmdStr);
                break;
            case "GETEX":
                getexCommand(cmdStr);
                break;
            case "GETRANGE":
                getrangeCommand(cmdStr);
                break;
            case "STRLEN":
                strlenCommand(cmdStr);
                break;
            case "SETRANGE":
                setrangeCommand(cmdStr);
                break;
            case "INCR":
                incrCommand(cmdStr);
                break;
            case "INCRBY":
                incrbyCommand(cmdStr);
                break;
            case "INCRBYFLOAT":
                incrbyfloatCommand(cmdStr);
                break;
            case "INFO":
                infoCommand(cmdStr);
                break;
            case "LASTSAVE":
                lastsaveCommand(cmdStr);
                break;
            case "LPOP":
                lpopCommand(cmdStr);
                break;
            case "LLEN":
                llenCommand(cmdStr);
                break;
            case "LINSERT":
                linsertCommand(cmdStr);
                break;
            case "LRANGE":
                lrangeCommand(cmdStr);
                break;
            case "LPUSHX":
                lpushxCommand(cmdStr);
                break;
            case "LTRIM":
                ltrimCommand(cmdStr);
                break;
            case "LMOVE":
                lmoveCommand(cmdStr);
                break;
            case "MEMORY":
                memoryCommand(cmdStr);
                break;
            case "MGET":
                mgetCommand(cmdStr);
                break;
            case "MOVE":
                moveCommand(cmdStr);
                break;
            case "MSET":
                msetCommand(cmdStr);
                break;
            case "OBJECT":
                objectCommand(cmdStr);
                break;
            case "ROLE":
                roleCommand(cmdStr);
                break;
            case "RANDOMKEY":
                randomkeyCommand(cmdStr);
                break;
            case "RENAMENX":
                renamenxCommand(cmdStr);
                break;
            case "RENAME":
                renameCommand(cmdStr);
                break;
            case "SINTER":
                sinterCommand(cmdStr);
                break;
            case "SISMEMBER":
                sismemberCommand(cmdStr);
                break;
            case "SREM":
                sremCommand(cmdStr);
                break;
            case "SCARD":
                scardCommand(cmdStr);
                break;
            case "SDIFF":
                sdiffCommand(cmdStr);
                break;
            case "SPOP":
                spopCommand(cmdStr);
                break;
            case "SLEN":
                slenCommand(cmdStr);
                break;
            case "SMEMBERS":
                smembersCommand(cmdStr);
                break;
            case "SMOVE":
                smoveCommand(cmdStr);
                break;
            case "SUNION":
                sunionCommand(cmdStr);
                break;
            case "SAVE":
                saveCommand(cmdStr);
                break;
            case "SRANDMEMBER":
                srandmemberCommand(cmdStr);
                break;
            case "SUNIONSTORE":
                sunionstoreCommand(cmdStr);
                break;
            case "SDIFFSTORE":
                sdiffstoreCommand(cmdStr);
                break;
            case "TIME":
                timeCommand(cmdStr);
                break;
            case "TOUCH":
                touchCommand(cmdStr);
                break;
            case "RPOPLPUSH":
                rpoplpushCommand(cmdStr);
                break;
            case "RPUSHX":
                rpushxCommand(cmdStr);
                break;
            case "SINTERSTORE":
                sinterstoreCommand(cmdStr);
                break;
            case "SETNX":
                setnxCommand(cmdStr);
                break;
            case "MSETNX":
                msetnxCommand(cmdStr);
                break;
            case "HKEYS":
                hkeysCommand(cmdStr);
                break;
            case "HMGET":
                hmgetCommand(cmdStr);
                break;
            case "HVALS":
                hvalsCommand(cmdStr);
                break;
            case "HEXISTS":
                hexistsCommand(cmdStr);
                break;
            case "HGETALL":
                hgetallCommand(cmdStr);
                break;
            case "HINCRBY":
                hincrbyCommand(cmdStr);
                break;
            case "HRANDFIELD":
                hrandfieldCommand(cmdStr);
                break;
            case "HINCRBYFLOAT":
                hincrbyfloatCommand(cmdStr);
                break;
            case "HSETNX":
                hsetnxCommand(cmdStr);
                break;


            case "SLS":
                slsCommand(cmdStr);
                break;
            case "SRM":
                srmCommand(cmdStr);
                break;
            case "SMISMEMBER":
                smismemberCommand(cmdStr);
                break;
            case "HLS":
                hlsCommand(cmdStr);
                break;
            case "HRM":
                hrmCommand(cmdStr);
                break;
            case "LLS":
                llsCommand(cmdStr);
                break;
            case "LRM":
                lrmCommand(cmdStr);
                break;
            case "ZADD":
                zaddCommand(cmdStr);
                break;
            case "ZLEN":
                zlenCommand(cmdStr);
                break;
            case "ZREM":
                zremCommand(cmdStr);
                break;
            case "ZCARD":
                zcardCommand(cmdStr);
                break;
            case "ZCOUNT":
                zcountCommand(cmdStr);
                break;
            case "ZINCRBY":
                zincrbyCommand(cmdStr);
                break;
            case "ZRANGE":
                zrangeCommand(cmdStr);
                break;



            case "ZLS":
                zlsCommand(cmdStr);
                break;
            case "ZRM":
                zrmCommand(cmdStr);
                break;
            case "ZRANK":
                zrankCommand(cmdStr);
                break;
            case "ZDIFF":
                zdiffCommand(cmdStr);
                break;
            case "ZSCORE":
                zscoreCommand(cmdStr);
                break;
            case "ZINTER":
                zinterCommand(cmdStr);
                break;
            case "ZUNION":
                zunionCommand(cmdStr);
                break;
            case "ZMSCORE":
                zmscoreCommand(cmdStr);
                break;
            case "ZPOPMAX":
                zpopmaxCommand(cmdStr);
                break;
            case "ZPOPMIN":
                zpopminCommand(cmdStr);
                break;
            case "ZREVRANK":
                zrevrankCommand(cmdStr);
                break;
            case "ZREVRANGE":
                zrevrangeCommand(cmdStr);
                break;
            case "ZDIFFSTORE":
                zdiffstoreCommand(cmdStr);
                break;
            case "ZISMEMBER":
                zismemberCommand(cmdStr);
                break;
            case "ZLEXCOUNT":
                zlexcountCommand(cmdStr);
                break;
            case "ZRANGESTORE":
                zrangestoreCommand(cmdStr);
                break;
            case "ZRANDMEMBER":
                zrandmemberCommand(cmdStr);
                break;
            case "ZREMRANGEBYLEX":
                zremrangebylexCommand(cmdStr);
                break;
            case "ZINTERSTORE":
                zinterstoreCommand(cmdStr);
                break;
            case "ZREMRANGEBYSCORE":
                zremrangebyscoreCommand(cmdStr);
                break;
            case "ZREMRANGEBYRANK":
                zremrangebyrankCommand(cmdStr);
                break;
            case "ZRANGEBYSCORE":
                zrangebyscoreCommand(cmdStr);
                break;
            case "ZUNIONSTORE":
                zunionstoreCommand(cmdStr);
                break;




            case "CD":
                cdCommand(cmdStr);
                break;
            case "LS":
                lsCommand(cmdStr);
                break;
            case "RM":
                rmCommand(cmdStr);
                break;
            // Unknown names return early, so no end time or elapsed time is logged, although the
            // start was already logged.
            default:
                msg = "\uC9C0\uC6D0\uD558\uC9C0 \uC54A\uB294 \uBA85\uB839/SQL\uC785\uB2C8\uB2E4. Unsupported Command/SQL.\n"; // 지원하지 않는 명령 / SQL입니다. Unsupported Command/SQL.

                msg += cmd[0].toUpperCase();
                util.alertAndLog(title, msg);
                return;
        }

        long time2 = System.currentTimeMillis(); // 종료

        // Measured in milliseconds with the wall clock, which can jump if the system time is
        // changed while a command runs.
        msg = util.elapse(time1, time2);

        util.consoleLog(1, title2, msg);

    }

}
