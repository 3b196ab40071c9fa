package application;
import io.lettuce.core.GetExArgs;
import io.lettuce.core.SetArgs;
import java.util.HashMap;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;

public class Command {
  String noColStyle = "-fx-alignment: CENTER;";
  String scoreColStyle = "-fx-alignment: CENTER_RIGHT;";

  private Util util = new Util();

  private HashMap<String, String> cmdMap = new HashMap<>();

  private String syntaxErrorMsg = "Syntax Error(구문 오류)\n아래와 같이 입력하십시오.\n";
  private String arrow = " -> ";

  /*
   * SELECT SQL 실행 후 결과를 Result 테이블에 표시
   */
  @SuppressWarnings("unchecked")
  public void selectSql(String sql) {
    String title = "SELECT";
    try {
      List<Object> resultData = Main.redis.select(Main.REDIS, sql);

      int resultDataSize = 0;

      if (resultData != null) {

        // Element 0 of the select result is the header row of column names, and elements 1 onward
        // are data rows. A null header ends the method silently, with no log.
        List<String> header = (List<String>) (resultData.get(0));
        if (header == null) {
          return;
        }
        // 행 번호용 no 컬럼을 맨 앞에 추가
        header.add(0, "no");
        for (int i = 0; i < header.size(); i++) {

          // This is a copy of the loop variable. A lambda can only capture an effectively final
          // local, so it cannot use i directly.
          int finalIdx = i;

          TableColumn<ObservableList<String>, String> col = //
              new TableColumn<ObservableList<String>, String>(header.get(finalIdx).toString());

          // 각 컬럼에 데이터 연결
          col.setCellValueFactory(param -> new ReadOnlyObjectWrapper<String>(param.getValue().get(finalIdx)));

          // no 컬럼은 가운데, score 컬럼은 오른쪽 정렬
          if (finalIdx == 0) {
            col.setStyle(noColStyle);
          }

          // This check runs after the "no" check, so a column named "score" gets right alignment.
          // The "no" column stays centred unless it is itself named "score".
          if (header.get(finalIdx).toString().equals("score"/* 숫자형으로 뽑힌 컬럼 이름 */)) {
            col.setStyle(scoreColStyle);
          }

          Result.resultTableView.getColumns().add(col);
        }

        resultDataSize = resultData.size();

        // The loop starts at 1 to skip the header row. That makes the displayed row number equal
        // to i: the first data row is numbered 1.
        for (int i = 1; i < resultDataSize; i++) {
          List<String> cols = (List<String>) (resultData.get(i));

          // 각 행 앞에 행 번호 추가
          cols.add(0, util.decFmt.format(i));
          Result.resultTableView.getItems().add(FXCollections.observableArrayList(cols));
        }
        // The scroll to the top is posted with runLater, so it runs on the FX thread after the
        // rows just added.
        Platform.runLater(() -> {
          Result.resultTableView.scrollTo(0); // 맨 위로 스크롤
        });

        util.resultTableViewShow();

        // 헤더 행을 제외한 행 수
        String msg = new StringBuilder("Result rows: ").append(--resultDataSize).toString();

        util.consoleLog(1, title, msg);
      }
    } catch (Exception e) {
      String msg = new StringBuilder("Query Error: -> ").append(e.getMessage()).toString();
      util.alertAndLog(title, msg);
    }
  }

  /*
   * INSERT SQL 실행
   */
  public void insertSql(String sql) {
    String title = "INSERT";
    // The start time is taken before the insert call, so the elapsed time in the log includes the
    // whole round trip to the server.
    long time1 = System.currentTimeMillis();

    try {
      String ret = Main.redis.insert(Main.REDIS, sql);
      // A null result ends the method with no log entry and no alert.
      if (ret == null) {
        return;
      }
      long time2 = System.currentTimeMillis();

      util.consoleLogAndShow(title, new StringBuilder(String.valueOf(ret)).append(" ")
          .append(util.elapse(time1, time2)).toString());
    } catch (Exception e) {
      String msg = new StringBuilder("Insert Error: -> ").append(e.getMessage()).toString();
      util.alertAndLog(title, msg);
    }
  }

  /*
   * DELETE SQL 실행
   */
  public void deleteSql(String sql) {
    String title = "DELETE";

    try {
      String ret = Main.redis.delete(Main.REDIS, sql);
      // As with insert, a null result produces no output at all.
      if (ret == null) {
        return;
      }
      util.consoleLogAndShow(title, ret);
    } catch (Exception e) {
      String msg = new StringBuilder("Delete Error: -> ").append(e.getMessage()).toString();
      util.alertAndLog(title, msg);
    }
  }

  public void setCommand(String input) {
    String title = "SET";
    // If cmdMap has no entry for the title, the usage text shows "ex) null".
    String usage = new StringBuilder("ex) ").append(cmdMap.get(title)).toString();
    String[] cmd = this.util.split(input);

    // The form "SET key value" is matched by exact token count. A value containing spaces only
    // works if util.split keeps it as a single token.
    if (cmd.length == 3) {
      try {
        String ret = Main.REDIS.set(cmd[1], cmd[2]);
        this.util.consoleLogAndShow(title, new StringBuilder(String.valueOf(this.arrow)).append(ret).toString());
      } catch (Exception e) {
        this.util.alertAndLog(new StringBuilder(String.valueOf(title)).append(" Error").toString(), e.getMessage());
      }

    } else if (cmd.length == 4 && cmd[3].equalsIgnoreCase("GET")) {
      try {
        String ret = Main.REDIS.setGet(cmd[1], cmd[2]);
        this.util.consoleLogAndShow(title, new StringBuilder(String.valueOf(this.arrow)).append(ret).toString());
      } catch (Exception e) {
        this.util.alertAndLog(new StringBuilder(String.valueOf(title)).append(" Error").toString(), e.getMessage());
      }

    } else if (cmd.length >= 4) {
      SetArgs setArgs = new SetArgs();
      long ex = 0L;
      int i = 3;

      // Each case reads its argument with cmd[++i], so the loop skips the value token. If
      // EX/PX/EXAT/PXAT is the last token, the index goes past the array and throws, because this
      // loop is outside any try block.
      for (i = 3; i < cmd.length; i++) {
        switch (cmd[i].toUpperCase()) {
          case "EX":
            // For EX and PX the value is a relative duration, in seconds and milliseconds. For
            // EXAT and PXAT it is an absolute Unix time, in seconds and milliseconds.
            ex = this.util.checkLong(cmd[++i]);
            // checkLong signals a non-numeric value with Long.MIN_VALUE. As a result, a literal
            // -9223372036854775808 is also reported as "not a number".
            if (ex == Long.MIN_VALUE) {
              String msg = new StringBuilder("EX 다음에는 숫자가 와야 합니다. -> ").append(cmd[i]).toString();

              this.util.alertAndLog(title, msg);
              return;
            }
            // The option objects in the lettuce library build the arguments sent to the server.
            // Here the number is passed through without a range check, so a zero or negative value
            // is rejected by the server, not by this code.
            setArgs.ex(ex);
            continue;

          case "PX":
            ex = this.util.checkLong(cmd[++i]);
            if (ex == Long.MIN_VALUE) {
              String msg = new StringBuilder("PX 다음에는 숫자가 와야 합니다. -> ").append(cmd[i]).toString();

              this.util.alertAndLog(title, msg);
              return;
            }
            setArgs.px(ex);
            continue;

          case "EXAT":
            ex = this.util.checkLong(cmd[++i]);
            if (ex == Long.MIN_VALUE) {
              String msg = new StringBuilder("EXAT 다음에는 숫자가 와야 합니다. -> ").append(cmd[i]).toString();

              this.util.alertAndLog(title, msg);
              return;
            }
            setArgs.exAt(ex);
            continue;

          case "PXAT":
            ex = this.util.checkLong(cmd[++i]);
            if (ex == Long.MIN_VALUE) {
              String msg = new StringBuilder("PXAT 다음에는 숫자가 와야 합니다. -> ").append(cmd[i]).toString();

              this.util.alertAndLog(title, msg);
              return;
            }
            setArgs.pxAt(ex);
            continue;

          case "NX":
            setArgs.nx();
            continue;

          case "XX":
            setArgs.xx();
            continue;

          case "KEEPTTL":
            setArgs.keepttl();
            continue;
        }

        // A token that matches no case falls out of the switch and rejects the whole command. Each
        // valid option ends with continue, so the loop never reaches this line for a recognised
        // option.
        this.util.alertAndLog(new StringBuilder(String.valueOf(title)).append(" Error").toString(), "옵션이 잘못되었습니다.");
        return;

      }

      try {
        String ret = Main.REDIS.set(cmd[1], cmd[2], setArgs);
        this.util.consoleLogAndShow(title, new StringBuilder(String.valueOf(this.arrow)).append(ret).toString());
      } catch (Exception e) {
        this.util.alertAndLog(new StringBuilder(String.valueOf(title)).append(" Error").toString(), e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, new StringBuilder(String.valueOf(this.syntaxErrorMsg)).append(usage).toString());
    }
  }

  public void getCommand(String input) {
    String title = "GET";
    String usage = new StringBuilder("ex) ").append(this.cmdMap.get(title)).toString();
    String[] cmd = this.util.split(input);

    if (cmd.length == 2) {
      try {
        String ret = Main.REDIS.get(cmd[1]);
        this.util.consoleLogAndShow(title, new StringBuilder(String.valueOf(this.arrow)).append(ret).toString());
      } catch (Exception e) {
        this.util.alertAndLog(new StringBuilder(String.valueOf(title)).append(" Error").toString(), e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, new StringBuilder(String.valueOf(this.syntaxErrorMsg)).append(usage).toString());
    }
  }

  public void getexCommand(String input) {
    String title = "GETEX";
    String usage = new StringBuilder("ex) ").append(this.cmdMap.get(title)).toString();
    String[] cmd = this.util.split(input);

    GetExArgs getExArgs = new GetExArgs();
    long ex = 0L;

    // PERSIST is the only GETEX form without a value. Every other form must have exactly four
    // tokens: "GETEX key OPTION number".
    if (cmd.length == 3 && cmd[2].equalsIgnoreCase("PERSIST")) {
      getExArgs.persist();

      try {
        String ret = Main.REDIS.getex(cmd[1], getExArgs);
        this.util.consoleLogAndShow(title, new StringBuilder(String.valueOf(this.arrow)).append(ret).toString());
      } catch (Exception e) {
        this.util.alertAndLog(new StringBuilder(String.valueOf(title)).append(" Error").toString(), e.getMessage());
      }

    } else if (cmd.length == 4) {
      switch (cmd[2].toUpperCase()) {
        case "EX":
          ex = this.util.checkLong(cmd[3]);
          if (ex == Long.MIN_VALUE) {
            String msg = new StringBuilder("EX 다음에는 숫자가 와야 합니다. -> ").append(cmd[3]).toString();

            this.util.alertAndLog(title, msg);
            return;
          }
          getExArgs.ex(ex);
          break;

        case "PX":
          ex = this.util.checkLong(cmd[3]);
          if (ex == Long.MIN_VALUE) {
            String msg = new StringBuilder("PX 다음에는 숫자가 와야 합니다. -> ").append(cmd[3]).toString();

            this.util.alertAndLog(title, msg);
            return;
          }
          getExArgs.px(ex);
          break;

        case "EXAT":
          ex = this.util.checkLong(cmd[3]);
          if (ex == Long.MIN_VALUE) {
            String msg = new StringBuilder("EXAT 다음에는 숫자가 와야 합니다. -> ").append(cmd[3]).toString();

            this.util.alertAndLog(title, msg);
            return;
          }
          getExArgs.exAt(ex);
          break;

        case "PXAT":
          ex = this.util.checkLong(cmd[3]);
          if (ex == Long.MIN_VALUE) {
            String msg = new StringBuilder("PXAT 다음에는 숫자가 와야 합니다. -> ").append(cmd[3]).toString();

            this.util.alertAndLog(title, msg);
            return;
          }
          getExArgs.pxAt(ex);
          break;

        default:
          this.util.alertAndLog(new StringBuilder(String.valueOf(title)).append(" Error").toString(), "옵션이 잘못되었습니다.");
          return;
      }

      try {
        String ret = Main.REDIS.getex(cmd[1], getExArgs);
        this.util.consoleLogAndShow(title, new StringBuilder(String.valueOf(this.arrow)).append(ret).toString());
      } catch (Exception e) {
        this.util.alertAndLog(new StringBuilder(String.valueOf(title)).append(" Error").toString(), e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, new StringBuilder(String.valueOf(this.syntaxErrorMsg)).append(usage).toString());
    }
  }

  public void getdelCommand(String input) {
    String title = "GETDEL";
    String usage = new StringBuilder("ex) ").append(this.cmdMap.get(title)).toString();
    String[] cmd = this.util.split(input);

    if (cmd.length == 2) {
      try {
        String ret = Main.REDIS.getdel(cmd[1]);
        this.util.consoleLogAndShow(title, new StringBuilder(String.valueOf(this.arrow)).append(ret).toString());
      } catch (Exception e) {
        this.util.alertAndLog(new StringBuilder(String.valueOf(title)).append(" Error").toString(), e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, new StringBuilder(String.valueOf(this.syntaxErrorMsg)).append(usage).toString());
    }
  }

  public void incrCommand(String input) {
    String title = "INCR";
    String usage = new StringBuilder("ex) ").append(this.cmdMap.get(title)).toString();
    String[] cmd = this.util.split(input);

    if (cmd.length == 2) {
      try {
        Long ret = Main.REDIS.incr(cmd[1]);
        this.util.consoleLogAndShow(title, new StringBuilder(String.valueOf(this.arrow)).append(ret).toString());
      } catch (Exception e) {
        this.util.alertAndLog(new StringBuilder(String.valueOf(title)).append(" Error").toString(), e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, new StringBuilder(String.valueOf(this.syntaxErrorMsg)).append(usage).toString());
    }
  }

  public void decrCommand(String input) {
    String title = "DECR";
    String usage = new StringBuilder("ex) ").append(this.cmdMap.get(title)).toString();
    String[] cmd = this.util.split(input);

    if (cmd.length == 2) {
      try {
        Long ret = Main.REDIS.decr(cmd[1]);
        this.util.consoleLogAndShow(title, new StringBuilder(String.valueOf(this.arrow)).append(ret).toString());
      } catch (Exception e) {
        this.util.alertAndLog(new StringBuilder(String.valueOf(title)).append(" Error").toString(), e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, new StringBuilder(String.valueOf(this.syntaxErrorMsg)).append(usage).toString());
    }
  }

  public void incrbyCommand(String input) {
    String title = "INCRBY";
    String usage = new StringBuilder("ex) ").append(this.cmdMap.get(title)).toString();
    String[] cmd = this.util.split(input);

    if (cmd.length == 3) {
      long incr = this.util.checkLong(cmd[2]);
      if (incr == Long.MIN_VALUE) {
        String msg = new StringBuilder("increment는 숫자이어야 합니다. -> ").append(cmd[2]).toString();

        this.util.alertAndLog(title, msg);
        return;
      }

      try {
        // The parsed increment variable is reused to hold the value the server returns, and that
        // value is what gets logged.
        incr = Main.REDIS.incrby(cmd[1], incr);
        this.util.consoleLogAndShow(title, new StringBuilder(String.valueOf(this.arrow)).append(incr).toString());
      } catch (Exception e) {
        this.util.alertAndLog(new StringBuilder(String.valueOf(title)).append(" Error").toString(), e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, new StringBuilder(String.valueOf(this.syntaxErrorMsg)).append(usage).toString());
    }
  }

  public void decrbyCommand(String input) {
    String title = "DECRBY";
    String usage = new StringBuilder("ex) ").append(this.cmdMap.get(title)).toString();
    String[] cmd = this.util.split(input);

    if (cmd.length == 3) {
      long decr = this.util.checkLong(cmd[2]);
      if (decr == Long.MIN_VALUE) {
        String msg = new StringBuilder("decrement는 숫자이어야 합니다. -> ").append(cmd[2]).toString();

        this.util.alertAndLog(title, msg);
        return;
      }

      try {
        // The server's result overwrites decr, so the log shows the new stored value, not the
        // amount subtracted.
        decr = Main.REDIS.decrby(cmd[1], decr);
        this.util.consoleLogAndShow(title, new StringBuilder(String.valueOf(this.arrow)).append(decr).toString());
      } catch (Exception e) {
        this.util.alertAndLog(new StringBuilder(String.valueOf(title)).append(" Error").toString(), e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, new StringBuilder(String.valueOf(this.syntaxErrorMsg)).append(usage).toString());
    }
  }

  public void incrbyfloatCommand(String input) {
    String title = "INCRBYFLOAT";
    String usage = new StringBuilder("ex) ").append(this.cmdMap.get(title)).toString();
    String[] cmd = this.util.split(input);

    if (cmd.length == 3) {
      double incr = this.util.checkDouble(cmd[2]);
      // checkDouble signals failure with Double.MIN_VALUE, the smallest positive double (about
      // 4.9E-324), not the most negative one. A user who types that exact value is rejected as
      // non-numeric.
      if (incr == Double.MIN_VALUE) {
        String msg = new StringBuilder("increment는 숫자이어야 합니다. -> ").append(cmd[2]).toString();

        this.util.alertAndLog(title, msg);
        return;
      }

      try {
        // The display uses Java's double formatting of the returned value, for example 10.5, or
        // 1.0E10 for large values.
        incr = Main.REDIS.incrbyfloat(cmd[1], incr);
        this.util.consoleLogAndShow(title, new StringBuilder(String.valueOf(this.arrow)).append(incr).toString());
      } catch (Exception e) {
        this.util.alertAndLog(new StringBuilder(String.valueOf(title)).append(" Error").toString(), e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, new StringBuilder(String.valueOf(this.syntaxErrorMsg)).append(usage).toString());
    }
  }

  public void setnxCommand(String input) {
    String title = "SETNX";
    String usage = new StringBuilder("ex) ").append(this.cmdMap.get(title)).toString();
    String[] cmd = this.util.split(input);

    if (cmd.length == 3) {
      try {
        // The result is true if the key was created and false if it already existed. Either way,
        // both results are logged as success.
        Boolean ret = Main.REDIS.setnx(cmd[1], cmd[2]);
        this.util.consoleLogAndShow(title, new StringBuilder(String.valueOf(this.arrow)).append(ret).toString());
      } catch (Exception e) {
        this.util.alertAndLog(new StringBuilder(String.valueOf(title)).append(" Error").toString(), e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, new StringBuilder(String.valueOf(this.syntaxErrorMsg)).append(usage).toString());
    }
  }

  public void setexCommand(String input) {
    String title = "SETEX";
    String usage = new StringBuilder("ex) ").append(this.cmdMap.get(title)).toString();
    String[] cmd = this.util.split(input);

    if (cmd.length == 4) {
      // In SETEX the number comes before the value: "SETEX key seconds value". That is why cmd[2]
      // is parsed and cmd[3] is stored.
      long ex = this.util.checkLong(cmd[2]);
      if (ex == Long.MIN_VALUE) {
        String msg = new StringBuilder("seconds는 숫자이어야 합니다. -> ").append(cmd[2]).toString();

        this.util.alertAndLog(title, msg);
        return;
      }

      try {
        String ret = Main.REDIS.setex(cmd[1], ex, cmd[3]);
        this.util.consoleLogAndShow(title, new StringBuilder(String.valueOf(this.arrow)).append(ret).toString());
      } catch (Exception e) {
        this.util.alertAndLog(new StringBuilder(String.valueOf(title)).append(" Error").toString(), e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, new StringBuilder(String.valueOf(this.syntaxErrorMsg)).append(usage).toString());
    }
  }

  public void psetexCommand(String input) {
    String title = "PSETEX";
    String usage = new StringBuilder("ex) ").append(this.cmdMap.get(title)).toString();
    String[] cmd = this.util.split(input);

    if (cmd.length == 4) {
      // In PSETEX the number comes second and is in milliseconds. It is passed unchanged to
      // psetex.
      long ex = this.util.checkLong(cmd[2]);
      if (ex == Long.MIN_VALUE) {
        String msg = new StringBuilder("milliseconds는 숫자이어야 합니다. -> ").append(cmd[2]).toString();

        this.util.alertAndLog(title, msg);
        return;
      }

      try {
        String ret = Main.REDIS.psetex(cmd[1], ex, cmd[3]);
        this.util.consoleLogAndShow(title, new StringBuilder(String.valueOf(this.arrow)).append(ret).toString());
      } catch (Exception e) {
        this.util.alertAndLog(new StringBuilder(String.valueOf(title)).append(" Error").toString(), e.getMessage());
      }

    } else {
      this.util.alertAndLog(title, new StringBuilder(String.valueOf(this.syntaxErrorMsg)).append(usage).toString());
    }
  }
}
