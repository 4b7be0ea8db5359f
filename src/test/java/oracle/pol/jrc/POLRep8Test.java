package oracle.pol.jrc;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** POLRep8 over the jrc8 stand-in: master DSN polmaster, snapshot DSN poltest. */
class POLRep8Test
  {
    POLRep8 rep = newRep();

    static POLRep8 newRep()
      {
        try { return new POLRep8(); }
        catch (POLRepException e) { throw new AssertionError(e.getMessage()); }
      }

    /** Runs SQL with the mysql client; returns its rows, tab separated. */
    static String sql(String db, String stmt) throws Exception
      {
        ProcessBuilder pb = new ProcessBuilder("mysql", "-u", "pol", "-N", "-B", db, "-e", stmt);
        pb.environment().put("MYSQL_PWD", "pol");
        Process p = pb.redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(0, p.waitFor(), out);
        return out;
      }

    /** A new master table t with rows, and no snapshot table s. */
    static void master(String t, String cols, String rows, String s) throws Exception
      {
        sql("polmaster", "DROP TABLE IF EXISTS " + t + "; CREATE TABLE " + t + cols
            + "; INSERT INTO " + t + " VALUES " + rows);
        sql("poltest", "DROP TABLE IF EXISTS " + s);
      }

    void open() throws POLRepException
      {
        rep.masterConnectionOpen("polmaster", "pol", "pol");
        rep.snapshotConnectionOpen("poltest", "pol", "pol");
      }

    @AfterEach
    void close()
      {
        try { rep.masterConnectionClose(); } catch (POLRepException e) { }
        try { rep.snapshotConnectionClose(); } catch (POLRepException e) { }
      }

    @Test
    void opensAndClosesBothConnections() throws Exception
      {
        open();
        rep.masterConnectionClose();
        rep.snapshotConnectionClose();
        POLRepException x = assertThrows(POLRepException.class,
            () -> rep.masterConnectionOpen("nosuchdsn", "pol", "pol"));
        assertEquals(4, x.getError());
        assertTrue(x.getMessage().startsWith("master: [IM002]"), x.getMessage());
      }

    @Test
    void createCopiesTheMasterRows() throws Exception
      {
        master("rt2", "(id INT UNSIGNED PRIMARY KEY, name VARCHAR(20), price DECIMAL(8,2), at DATETIME(3))",
               "(1, 'ann', 1.50, '2001-02-03 04:05:06.789'), (2, 'bob', NULL, NULL)", "rs2");
        open();
        rep.snapshotCreate("polmaster", "rt2", null, "rs2", null, true, (short) 4);
        assertEquals("1\tann\t1.50\t2001-02-03 04:05:06.789\n2\tbob\tNULL\tNULL",
                     sql("poltest", "SELECT * FROM rs2 ORDER BY id"));
        assertEquals("int(10) unsigned NO,varchar(20) YES,decimal(8,2) YES,datetime(3) YES",
                     sql("poltest", "SELECT GROUP_CONCAT(column_type, ' ', is_nullable ORDER BY ordinal_position)"
                         + " FROM information_schema.columns WHERE table_schema = 'poltest' AND table_name = 'rs2'"));
      }

    @Test
    void refreshCopiesTheChangedMaster() throws Exception
      {
        master("rt3", "(id INT, name VARCHAR(20))", "(1, 'ann'), (2, 'bob')", "rs3");
        open();
        rep.snapshotCreate("polmaster", "rt3", "poltest", "rs3", null, false, (short) 2);
        rep.snapshotGroupAdd("poltest", "rs3", (short) 2);
        sql("polmaster", "UPDATE rt3 SET name = 'amy' WHERE id = 1; DELETE FROM rt3 WHERE id = 2;"
            + " INSERT INTO rt3 VALUES (3, 'cid')");
        rep.snapshotGroupRefresh(true);
        assertEquals("1\tamy\n3\tcid", sql("poltest", "SELECT * FROM rs3 ORDER BY id"));
      }

    @Test
    void dropRemovesTheSnapshotTable() throws Exception
      {
        master("rt4", "(id INT)", "(1)", "rs4");
        open();
        rep.snapshotCreate("polmaster", "rt4", null, "rs4", null, true, (short) 1);
        rep.snapshotDrop(null, "rs4");
        assertEquals("", sql("poltest", "SHOW TABLES LIKE 'rs4'"));
        assertEquals(3, assertThrows(POLRepException.class, () -> rep.snapshotDrop(null, "rs4")).getError());
      }

    @Test
    void refreshWithoutConnectionFails()
      {
        POLRepException x = assertThrows(POLRepException.class, () -> rep.snapshotGroupRefresh(false));
        assertEquals(2, x.getError());
        assertEquals("snapshot connection not open", x.getMessage());
      }

    @Test
    void environmentAndProgressKeepTheirState(@TempDir Path dir) throws Exception
      {
        Path log = dir.resolve("rep.log");
        rep.initialize((short) 2, 5000, 1, log.toString());
        rep.longTransactionEnable(true);
        assertEquals(0, rep.progressStatusGet());
        master("rt6", "(id INT)", "(1)", "rs6");
        open();
        rep.snapshotCreate("polmaster", "rt6", null, "rs6", null, true, (short) 1);
        rep.snapshotGroupAdd(null, "rs6", (short) 1);
        sql("polmaster", "INSERT INTO rt6 VALUES (2)");
        rep.replicationReceive();
        assertTrue(rep.replicationProgressGet());
        assertEquals(2, rep.progressStatusGet());                 // held: not committed yet
        assertEquals("1", sql("poltest", "SELECT id FROM rs6"));
        rep.progressResume();
        assertFalse(rep.replicationProgressGet());
        assertEquals(1, rep.progressStatusGet());
        assertEquals("1\n2", sql("poltest", "SELECT id FROM rs6 ORDER BY id"));
        String text = Files.readString(log);
        assertTrue(text.startsWith("initialize: connectCount 2, timeOutMS 5000, replMode 1\nlong transactions on\n"), text);
        assertTrue(text.contains("rs6: 2 rows\nrefresh held\nrefresh committed\n"), text);
      }

    @Test
    void localSelectAndColNumChooseTheColumns() throws Exception
      {
        master("rt7", "(id INT, t TEXT, b VARBINARY(8))", "(1, REPEAT('x', 1000), 0x00ff), (2, NULL, NULL)", "rs7");
        open();
        rep.snapshotCreate("polmaster", "rt7", null, "rs7", "SELECT id, t, b FROM rt7 WHERE id < 2 OR b IS NULL",
                           true, (short) 3);
        assertEquals("1\t1000\t00FF\n2\tNULL\tNULL", sql("poltest", "SELECT id, LENGTH(t), HEX(b) FROM rs7 ORDER BY id"));
        sql("poltest", "DROP TABLE rs7");
        rep.snapshotCreate("polmaster", "rt7", null, "rs7", "SELECT id, t FROM rt7 WHERE id > 1", true, (short) 1);
        assertEquals("2", sql("poltest", "SELECT * FROM rs7"));
        sql("poltest", "DROP TABLE rs7");
        assertEquals(6, assertThrows(POLRepException.class,
            () -> rep.snapshotCreate("polmaster", "rt7", null, "rs7", null, true, (short) 4)).getError());
        assertEquals("", sql("poltest", "SHOW TABLES LIKE 'rs7'"));
      }

    @Test
    void stoppedRefreshResumesOrAborts() throws Exception
      {
        master("rt8", "(id INT)", "(1)", "rs8");
        open();
        rep.snapshotCreate("polmaster", "rt8", null, "rs8", null, true, (short) 1);
        rep.snapshotGroupAdd(null, "rs8", (short) 1);
        rep.snapshotGroupAdd(null, "nosuch", (short) 1);
        assertEquals(3, assertThrows(POLRepException.class, () -> rep.snapshotGroupRefresh(false)).getError());
        assertEquals(3, rep.progressStatusGet());
        assertEquals(5, assertThrows(POLRepException.class, () -> rep.snapshotGroupRefresh(false)).getError());
        assertEquals(3, assertThrows(POLRepException.class, () -> rep.replicationResume()).getError());
        rep.replicationAbort();
        assertEquals(4, rep.progressStatusGet());
        assertEquals(5, assertThrows(POLRepException.class, () -> rep.replicationResume()).getError());
        sql("polmaster", "DROP TABLE rt8");
        rep.snapshotGroupReset();
        rep.snapshotGroupAdd(null, "rs8", (short) 1);
        assertThrows(POLRepException.class, () -> rep.snapshotGroupRefresh(false));
        assertEquals("1", sql("poltest", "SELECT id FROM rs8"));   // the failed table rolled back
        sql("polmaster", "CREATE TABLE rt8 (id INT); INSERT INTO rt8 VALUES (5)");
        rep.replicationResume();
        assertEquals(1, rep.progressStatusGet());
        assertEquals("5", sql("poltest", "SELECT id FROM rs8"));
      }
  }
