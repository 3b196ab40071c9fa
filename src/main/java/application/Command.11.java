package application;
import io.lettuce.core.RedisFuture;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;

/**
 * Runs console commands typed by the user against the shared Redis connection in Main and shows
 * each result either as a message or as rows in Result.resultTableView. Every handler checks the
 * argument count first and reports a syntax error with the usage text otherwise.
 */
public class Command {
	String noColStyle = "-fx-alignment: CENTER;";
    private Util util = new Util();
    private HashMap<String,String> cmdMap = new HashMap<>();

    private String syntaxErrorMsg = "Syntax Error(구문 오류)\n아래와 같이 입력하십시오.\n";
    private String arrow = " -> ";

    /**
     * Expects exactly "KEYS pattern" and lists the matching keys in a two-column table: a 1-based
     * row number, then the key.
     */
    public void keysCommand(String str) {
        String title = "KEYS";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 2) {
            // Always synchronous; the async branch below is not reached
            Boolean Sync = true;
            if(Sync == true) {
                try {
                    List<String> ret = Main.REDIS.keys(cmd[1]);
                    // A null reply is reported separately from an empty one, and nothing is added
                    // to the table in that case.
                    if(ret == null) {
                        util.alertAndLog(title, "결과가 null입니다.");
                        return;
                    }
                    // With zero matches no columns or rows are added. The user only gets the "0
                    // rows" alert.
                    if(ret.size() != 0) {
                        List<String> header = new ArrayList<>();
                        header.add("no");
                        header.add("value");
                        for(int i=0; i<header.size(); i++) {
                            // The lambda needs a final copy of the loop index. Column 0 reads the
                            // row number and column 1 reads the value from each row list.
                            final int  finalIdx = i;
                            TableColumn<ObservableList<String>, String> col =
                                    new TableColumn<>(header.get(finalIdx).toString());

                            col.setCellValueFactory(param ->
                                    new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx))
                            );

                            // Only the row-number column is centred.
                            if(finalIdx == 0) col.setStyle(noColStyle);
                            // Columns are appended to whatever the table already holds, in header
                            // order.
                            Result.resultTableView.getColumns().add(col);
                        }

                        for(int i=0; i<ret.size(); i++ ) {
                            List<String> data = new ArrayList<>();
                            // Row numbers start at 1 and are formatted with decFmt.
                            data.add(util.decFmt.format(i + 1));
                            data.add(ret.get(i).toString());
                            Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
                        }

                        // The scroll is queued so it runs after the current event handling, once
                        // the new rows are in the table.
                        Platform.runLater(() -> Result.resultTableView.scrollTo(0));
                        util.resultTableViewShow();
                        String msg = "Result rows: " + ret.size();
                        util.consoleLog(1, title, msg);
                    }else {
                        util.alertAndLog(title, "조회 건수가 0입니다.");
                    }
                }catch(Exception e){
                    util.alertAndLog(title + " Error", e.getMessage());
                }
            }else { //Async
                try {
                    RedisFuture<List<String>> future = Main.REDISASYNC.keys(cmd[1]);

                    // The callback runs on the future's completion thread, not the JavaFX thread,
                    // so every table change below is posted with Platform.runLater.
                    future.thenAccept( ret -> {
                        if(ret == null) {
                            String nullMsg = "널이 리턴되었습니다.";
                            util.consoleLogAndShow(title, nullMsg);
                            return;
                        }
                        if(ret.size() != 0) {
                            List<String> header = new ArrayList<>();
                            header.add("no");
                            header.add("value");
                            for (int i = 0; i < header.size(); i++) {
                                final int finalIdx = i;
                                TableColumn<ObservableList<String>, String> col =
                                        new TableColumn<>(header.get(finalIdx).toString());

                                col.setCellValueFactory(param ->
                                        new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx))
                                );

                                if (finalIdx == 0) col.setStyle(noColStyle);
                                // col is created fresh on each pass, so each posted runnable adds
                                // a different column. Columns are queued before any rows.
                                Platform.runLater(() -> Result.resultTableView.getColumns().add(col));
                            }
                            for (int i = 0; i < ret.size(); i++) {
                                List<String> data = new ArrayList<>();
                                data.add(util.decFmt.format(i + 1));
                                data.add(ret.get(i).toString());

                                // Each iteration builds a new data list, so each posted runnable
                                // adds its own row. Rows are queued in order and appear with the
                                // same numbering as in the synchronous branch.
                                Platform.runLater(() -> Result.resultTableView.getItems().add(FXCollections.observableArrayList(data)));
                            }

                            Platform.runLater(() -> Result.resultTableView.scrollTo(0));

                            util.resultTableViewShow();
                            String msg = "Result rows: " + ret.size();
                            util.consoleLog(1, title, msg);

                        }else {
                            util.alertAndLog(title, "조회 건수가 0입니다.");
                        }
                    });
                }catch(Exception e){
                    util.alertAndLog(title + " Error", e.getMessage());
                }
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    public void lsCommand(String str) {
        String title = "LS";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        // LS passes every argument after the command name to Main.REDIS.ls, so any count of one or
        // more is accepted.
        if(cmd.length >= 2) {
            // Arguments after the command name
            int len = cmd[0].length() + 1;
            // Removes the command name and the single separator after it, then splits the
            // remainder again. For "LS a b", len is 2 + 1 = 3, so "a b" is passed on as {"a",
            // "b"}. This is why at least one argument is required.
            String[] cmd2 = util.split(str.substring(len));
            
            try {
                List<String> ret = Main.REDIS.ls(cmd2);
                if(ret == null) {
                    util.alertAndLog(title, "결과가 null입니다.");
                    return;
                }
                if(ret.size() != 0) {
                    List<String> header = new ArrayList<>();
                    header.add("no");
                    header.add("value");
                    for(int i=0; i<header.size(); i++) {
                        final int  finalIdx = i;
                        TableColumn<ObservableList<String>, String> col =
                                new TableColumn<>(header.get(finalIdx).toString());

                        col.setCellValueFactory(param ->
                                new ReadOnlyObjectWrapper<>(param.getValue().get(finalIdx))
                        );
                        if(finalIdx == 0) col.setStyle(noColStyle);
                        Result.resultTableView.getColumns().add(col);
                    }

                    for(int i=0; i<ret.size(); i++ ) {
                        List<String> data = new ArrayList<>();
                        data.add(util.decFmt.format(i + 1));
                        data.add(ret.get(i).toString());
                        Result.resultTableView.getItems().add(FXCollections.observableArrayList(data));
                    }

                    Platform.runLater(() -> Result.resultTableView.scrollTo(0));
                    util.resultTableViewShow();
                    String msg = "Result rows: " + ret.size();
                    util.consoleLog(1, title, msg);

                }else {
                    util.alertAndLog(title, "조회 건수가 0입니다.");
                }
            }catch(Exception e){
                util.alertAndLog(title + " Error", e.getMessage());
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    public void renameCommand(String str) {
        String title = "RENAME";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        // RENAME needs both the source and the target key. The reply string from Redis is shown as
        // is.
        if(cmd.length == 3) {
            try {
                String ret = Main.REDIS.rename(cmd[1], cmd[2]);
                util.consoleLogAndShow(title, arrow + ret);
            }catch(Exception e){
                util.alertAndLog(title + " Error", e.getMessage());
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }

    }

    public void renamenxCommand(String str) {
        String title = "RENAMENX";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 3) {
            try {
                // RENAMENX gives false instead of overwriting when the target key already exists,
                // so false is a normal result, not an error.
                Boolean ret = Main.REDIS.renamenx(cmd[1], cmd[2]);
                util.consoleLogAndShow(title, arrow + ret);
            }catch(Exception e){
                util.alertAndLog(title + " Error", e.getMessage());
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    public void expireCommand(String str) {
        String title = "EXPIRE";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 3) {
            // checkLong signals a non-numeric argument by returning Long.MIN_VALUE. An input equal
            // to Long.MIN_VALUE is therefore also rejected as not a number.
            long l = util.checkLong(cmd[2]);

            if (l != Long.MIN_VALUE) {
                try {
                    // The number is a relative timeout in seconds. Redis answers false when the
                    // key does not exist.
                    Boolean ret = Main.REDIS.expire(cmd[1], l);

                    if(ret == true) {
                        util.consoleLogAndShow(title, arrow + ret);
                    }else {
                        util.consoleLogAndShow(title, arrow + ret + " (EXPIRE 설정에 실패했습니다)");
                    }
                }catch(Exception e){
                    util.alertAndLog(title + " Error", e.getMessage());
                }
            }else {
                String msg = "숫자(초)를 입력하세요.-> " + cmd[2];
                util.alertAndLog(title, msg);
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    public void expireatCommand(String str) {
        String title = "EXPIREAT";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 3) {
            // Unlike EXPIRE, this value is an absolute Unix time in seconds, and no special text
            // is added for a false reply.
            long timestamp = util.checkLong(cmd[2]);

            if(timestamp != Long.MIN_VALUE) {
                try {
                    Boolean ret = Main.REDIS.expireat(cmd[1], timestamp);
                    util.consoleLogAndShow(title, arrow + ret);
                } catch (Exception e) {
                    util.alertAndLog(title + " Error", e.getMessage());
                }
            }else {
                String msg = "숫자(timestamp)를 입력하세요.-> " + cmd[2];
                util.alertAndLog(title, msg);
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    public void ttlCommand(String str) {
        String title = "TTL";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 2) {
            try {
                long ttl = Main.REDIS.ttl(cmd[1]);

                // Redis uses -2 for a missing key and -1 for a key without an expiry. Any other
                // value is the remaining time in seconds.
                if(ttl == -2) {
                    util.consoleLogAndShow(title, arrow + ttl + " (지정한 키가 없습니다)");
                }else if(ttl == -1) {
                    util.consoleLogAndShow(title, arrow + ttl + " (Expire가 설정되어 있지 않습니다)");
                }else {
                    util.consoleLogAndShow(title, arrow + ttl);
                }
            }catch(Exception e){
                util.alertAndLog(title + " Error", e.getMessage());
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    public void pexpireCommand(String str) {
        String title = "PEXPIRE";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 3) {
            // Same as EXPIRE, but the timeout is in milliseconds.
            long milliseconds = util.checkLong(cmd[2]);

            if (milliseconds != Long.MIN_VALUE) {
                try {
                    Boolean ret = Main.REDIS.pexpire(cmd[1], milliseconds);

                    if(ret == true) {
                        util.consoleLogAndShow(title, arrow + ret);
                    }else {
                        util.consoleLogAndShow(title, arrow + ret + " (PEXPIRE 설정에 실패했습니다)");
                    }
                }catch(Exception e){
                    util.alertAndLog(title + " Error", e.getMessage());
                }
            }else {
                String msg = "숫자(milliseconds)를 입력하세요.-> " + cmd[2];
                util.alertAndLog(title, msg);
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    public void pexpireatCommand(String str) {
        String title = "PEXPIREAT";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 3) {
            // An absolute Unix time in milliseconds. The Long.MIN_VALUE check has the same meaning
            // as in EXPIRE.
            long timestamp = util.checkLong(cmd[2]);

            if(timestamp != Long.MIN_VALUE) {
                try {
                    Boolean ret = Main.REDIS.pexpireat(cmd[1], timestamp);

                    if(ret == true) {
                        util.consoleLogAndShow(title, arrow + ret);
                    }else {
                        util.consoleLogAndShow(title, arrow + ret + " (PEXPIREAT 설정에 실패했습니다)");
                    }
                } catch (Exception e) {
                    util.alertAndLog(title + " Error", e.getMessage());
                }
            }else {
                String msg = "숫자(timestamp)를 입력하세요.-> " + cmd[2];
                util.alertAndLog(title, msg);
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    public void pttlCommand(String str) {
        String title = "PTTL";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 2) {
            try {
                long pttl = Main.REDIS.pttl(cmd[1]);

                // The same -2 and -1 meanings as TTL, but the remaining time is in milliseconds.
                if(pttl == -2) {
                    util.consoleLogAndShow(title, arrow + pttl + " (지정한 키가 없습니다)");
                }else if(pttl == -1) {
                    util.consoleLogAndShow(title, arrow + pttl + " (Expire가 설정되어 있지 않습니다)");
                }else {
                    util.consoleLogAndShow(title, arrow + pttl);
                }
            }catch(Exception e){
                util.alertAndLog(title + " Error", e.getMessage());
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    public void persistCommand(String str) {
        String title = "PERSIST";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 2) {
            try {
                // Redis gives true only when an existing expiry was removed. It gives false for a
                // missing key or a key with no expiry.
                Boolean ret = Main.REDIS.persist(cmd[1]);
                util.consoleLogAndShow(title, arrow + ret);
            }catch(Exception e){
                util.alertAndLog(title + " Error", e.getMessage());
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    public void typeCommand(String str) {
        String title = "TYPE";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 2) {
            try {
                // Redis gives the type name, or "none" for a missing key.
                String ret = Main.REDIS.type(cmd[1]);
                util.consoleLogAndShow(title, arrow + ret);
            }catch(Exception e){
                util.alertAndLog(title + " Error", e.getMessage());
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    public void objectCommand(String str) {
        String title = "OBJECT";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        if(cmd.length == 3) {
            try {
                // The subcommand is matched case-insensitively, and cmd[2] is the key it applies
                // to. An unknown subcommand shows an alert and sends nothing to Redis.
                switch (cmd[1].toLowerCase()) {
                    case "encoding":
                        String encoding = Main.REDIS.objectEncoding(cmd[2]);
                        util.consoleLogAndShow(title, arrow + encoding);
                        break;
                    case "idletime":
                        Long idletime = Main.REDIS.objectIdletime(cmd[2]);
                        util.consoleLogAndShow(title, arrow + idletime);
                        break;
                    case "freq":
                        // Redis only answers FREQ under an LFU maxmemory policy. Otherwise the
                        // error text is shown through the catch below.
                        Long freq = Main.REDIS.objectFreq(cmd[2]);
                        util.consoleLogAndShow(title, arrow + freq);
                        break;
                    case "refcount":
                        Long refcount = Main.REDIS.objectRefcount(cmd[2]);
                        util.consoleLogAndShow(title, arrow + refcount);
                        break;
                    default:
                        util.alertAndLog(title, "Subcommand는 encoding/idletime/freq/refcount 중 하나이어야 합니다.");
                        break;
                }
            }catch(Exception e){
                util.alertAndLog(title + " Error", e.getMessage());
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

    public void randomkeyCommand(String str) {
        String title = "RANDOMKEY";
        String usage = "ex) " + cmdMap.get(title);

        String[] cmd = util.split(str);

        // RANDOMKEY takes no argument. On an empty database Redis replies nil, so "null" is shown
        // after the arrow.
        if(cmd.length == 1) {
            try {
                String ret = Main.REDIS.randomkey();
                util.consoleLogAndShow(title, arrow + ret);
            }catch(Exception e){
                util.alertAndLog(title + " Error", e.getMessage());
            }
        }else {
            util.alertAndLog(title, syntaxErrorMsg + usage);
        }
    }

}
