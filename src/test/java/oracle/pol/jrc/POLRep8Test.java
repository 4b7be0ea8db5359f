/*
 * Drives POLRep8 replication between the JDBC data sources polmaster and poltest, and checks the
 * snapshot tables directly with SQL. Each test rebuilds its master table and drops its snapshot
 * table with master, opens both connections with open, calls snapshot and refresh methods, and
 * compares the rows that sql returns as tab-separated text. Two instances, rep and other, let one
 * create a snapshot while the other adds it to its own group and refreshes or drops it. close runs
 * after every test and ignores errors, since a connection may be closed already or never opened.
 */
package oracle.pol.jrc;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** POLRep8 over the jrc8 stand-in: master DSN polmaster, snapshot DSN poltest. */
class POLRep8Test
  {
    /**
     * JUnit builds a new test instance for each test method by default, so every test starts with
     * fresh replicators.
     */
    POLRep8 rep = newRep(), other = newRep();

    /**
     * Turns the checked POLRepException into an AssertionError, so the constructor can be called
     * from a field initializer.
     */
    static POLRep8 newRep()
      {
        try { return new POLRep8(); }
        catch (POLRepException e) { throw new AssertionError(e.getMessage()); }
      }

    /** Runs stmt on the data source db through the JDBC driver, values as its parameters;
        returns the rows of a SELECT, tab separated. */
    static String sql(String db, String stmt, Object... values) throws Exception
      {
        // Loads the driver class so that DriverManager can resolve the jdbc:polite URL.
        Class.forName("oracle.pol.poljdbc.POLJDBCDriver");
        try (Connection c = DriverManager.getConnection("jdbc:polite:" + db, "pol", "pol"))
          {
            PreparedStatement p = c.prepareStatement(stmt);
            // JDBC parameters are 1-based. A null value gets an explicit SQL type through setNull.
            for (int i = 0; i < values.length; i++)
              if (values[i] == null)
                p.setNull(i + 1, Types.VARCHAR);
              else
                p.setObject(i + 1, values[i]);
            // Only statements starting with uppercase SELECT are read as queries. Everything else,
            // DDL included, returns its update count as text.
            if (!stmt.startsWith("SELECT"))
              return String.valueOf(p.executeUpdate());
            ResultSet r = p.executeQuery();
            String out = "";
            int n = r.getMetaData().getColumnCount();
            // Each row becomes its values joined by tabs and ended by a newline, and a null column
            // prints as null. trim drops the final newline, so one row of one column gives just
            // the value and no rows give the empty string.
            while (r.next())
              for (int i = 1; i <= n; i++)
                out += r.getObject(i) + (i < n ? "\t" : "\n");
            return out.trim();
          }
      }

    /** A new master table t with the rows (placeholders, then their values), and no snapshot table s. */
    static void master(String t, String cols, String s, String rows, Object... values) throws Exception
      {
        // The snapshot table is dropped as well, so snapshotCreate always starts without it.
        sql("polmaster", "DROP TABLE IF EXISTS " + t);
        sql("polmaster", "CREATE TABLE " + t + cols);
        sql("polmaster", "INSERT INTO " + t + " VALUES " + rows, values);
        sql("poltest", "DROP TABLE IF EXISTS " + s);
      }

    /**
     * Both connections must be open before any snapshot call. The credentials are the same ones
     * sql uses.
     */
    static void open(POLRep8 r) throws POLRepException
      {
        r.masterConnectionOpen("polmaster", "pol", "pol");
        r.snapshotConnectionOpen("poltest", "pol", "pol");
      }

    @AfterEach
    void close()
      {
        // Each close is tried on its own, so one failure does not skip the others.
        for (POLRep8 r : new POLRep8[] {rep, other})
          {
            try { r.masterConnectionClose(); } catch (POLRepException e) { }
            try { r.snapshotConnectionClose(); } catch (POLRepException e) { }
          }
      }

    @Test
    void opensAndClosesBothConnections() throws Exception
      {
        open(rep);
        rep.masterConnectionClose();
        rep.snapshotConnectionClose();
        // With both connections closed, a refresh fails with error 2. Opening an unknown data
        // source fails with error 4.
        assertEquals(2, assertThrows(POLRepException.class, () -> rep.snapshotGroupRefresh(false)).getError());
        assertEquals(4, assertThrows(POLRepException.class,
            () -> rep.masterConnectionOpen("nosuchdsn", "pol", "pol")).getError());
      }

    @Test
    void createCopiesTheMasterRows() throws Exception
      {
        // column names that are SQL words; FLOAT and DOUBLE values keep their digits
        master("rt2", "(id INT UNSIGNED PRIMARY KEY, `desc` VARCHAR(20), price DECIMAL(8,2), at DATETIME(3),"
               + " `order` FLOAT, d DOUBLE)", "rs2", "(?, ?, ?, ?, ?, ?), (?, ?, ?, ?, ?, ?)",
               1, "ann", new BigDecimal("1.50"), Timestamp.valueOf("2001-02-03 04:05:06.789"), 1.23456789f,
               1.2345678901234567, 2, "bob", null, null, null, null);
        open(rep);
        // The last argument is the number of columns copied, here all six of rt2.
        rep.snapshotCreate("polmaster", "rt2", null, "rs2", null, true, (short) 6);
        // FLOAT 1.23456789f reads back rounded to float precision as 1.2345679, and the double
        // keeps all 17 digits. Row 2's nulls stay null.
        assertEquals("1\tann\t1.50\t2001-02-03 04:05:06.789\t1.2345679\t1.2345678901234567\n"
                     + "2\tbob\tnull\tnull\tnull\tnull", sql("poltest", "SELECT * FROM rs2 ORDER BY id"));
      }

    @Test
    void refreshCopiesTheChangedMaster() throws Exception
      {
        master("rt3", "(id INT, name VARCHAR(20))", "rs3", "(?, ?), (?, ?)", 1, "ann", 2, "bob");
        open(rep);
        // The snapshot data source is named here as poltest. Tests that pass null reach the same
        // poltest tables.
        rep.snapshotCreate("polmaster", "rt3", "poltest", "rs3", null, false, (short) 2);
        open(other);                                  // a second POLRep8 refreshes it
        // other never created rs3. Adding it to other's group with its column count is enough for
        // other to refresh it.
        other.snapshotGroupAdd("poltest", "rs3", (short) 2);
        // One update, one delete and one insert on the master, and the refresh must apply all
        // three.
        sql("polmaster", "UPDATE rt3 SET name = ? WHERE id = ?", "amy", 1);
        sql("polmaster", "DELETE FROM rt3 WHERE id = ?", 2);
        sql("polmaster", "INSERT INTO rt3 VALUES (?, ?)", 3, "cid");
        other.snapshotGroupRefresh(true);
        // Row 1 carries the new name, row 2 is gone and row 3 is new.
        assertEquals("1\tamy\n3\tcid", sql("poltest", "SELECT * FROM rs3 ORDER BY id"));
      }

    @Test
    void dropRemovesTheSnapshotTable() throws Exception
      {
        master("rt4", "(id INT)", "rs4", "(?)", 1);
        open(rep);
        rep.snapshotCreate("polmaster", "rt4", null, "rs4", null, true, (short) 1);
        open(other);                                  // a second POLRep8 drops it
        other.snapshotGroupAdd(null, "rs4", (short) 1);
        other.snapshotDrop(null, "rs4");
        // The snapshot table itself is gone, so the driver rejects a select on it.
        assertThrows(SQLException.class, () -> sql("poltest", "SELECT * FROM rs4"));
        other.snapshotGroupRefresh(false);            // it left the group too
        // rep, which created rs4, cannot drop it again and fails with error 3.
        assertEquals(3, assertThrows(POLRepException.class, () -> rep.snapshotDrop(null, "rs4")).getError());
      }

    @Test
    void environmentAndProgressKeepTheirState(@TempDir Path dir) throws Exception
      {
        Path log = dir.resolve("rep.log");
        // The log file goes into the temporary directory and is read at the end for the commit
        // message.
        rep.initialize((short) 2, 5000, 1, log.toString());
        // With long transactions on, replicationReceive fetches the new master row but holds it.
        // Progress reports true and the snapshot shows only row 1 until progressResume commits.
        rep.longTransactionEnable(true);
        master("rt6", "(id INT)", "rs6", "(?)", 1);
        open(rep);
        rep.snapshotCreate("polmaster", "rt6", null, "rs6", null, true, (short) 1);
        rep.snapshotGroupAdd(null, "rs6", (short) 1);
        sql("polmaster", "INSERT INTO rt6 VALUES (?)", 2);
        rep.replicationReceive();
        assertTrue(rep.replicationProgressGet());
        assertEquals(2, rep.progressStatusGet());                 // held: not committed yet
        assertEquals("1", sql("poltest", "SELECT id FROM rs6"));
        rep.progressResume();
        assertFalse(rep.replicationProgressGet());
        assertEquals("1\n2", sql("poltest", "SELECT id FROM rs6 ORDER BY id"));
        assertTrue(Files.readString(log).contains("refresh committed"));
      }

    @Test
    void localSelectAndColNumChooseTheColumns() throws Exception
      {
        // Row 1 has a 1000-character text and two bytes, and row 2 has nulls, so each local select
        // below picks a different row.
        master("rt7", "(id INT, t TEXT, b VARBINARY(8))", "rs7", "(?, ?, ?), (?, ?, ?)",
               1, "x".repeat(1000), new byte[] {0, -1}, 2, null, null);
        open(rep);
        rep.snapshotCreate("polmaster", "rt7", null, "rs7", "SELECT id, t, b FROM rt7 WHERE b IS NOT NULL",
                           true, (short) 3);
        // Bytes 0 and -1 read back as hex 00FF, and LENGTH shows that the long text was copied
        // whole.
        assertEquals("1\t1000\t00FF", sql("poltest", "SELECT id, LENGTH(t), HEX(b) FROM rs7"));
        rep.snapshotDrop(null, "rs7");
        // The select names id and t, but a column count of 1 keeps only the first column, so the
        // snapshot holds just id 2.
        rep.snapshotCreate("polmaster", "rt7", null, "rs7", "SELECT id, t FROM rt7 WHERE t IS NULL",
                           true, (short) 1);
        assertEquals("2", sql("poltest", "SELECT * FROM rs7"));
        rep.snapshotDrop(null, "rs7");
        // Asking for 4 columns of a 3-column table fails with error 6 and creates no snapshot
        // table.
        assertEquals(6, assertThrows(POLRepException.class,
            () -> rep.snapshotCreate("polmaster", "rt7", null, "rs7", null, true, (short) 4)).getError());
        assertThrows(SQLException.class, () -> sql("poltest", "SELECT * FROM rs7"));
      }

    @Test
    void stoppedRefreshResumesOrAborts() throws Exception
      {
        master("rt8", "(id INT)", "rs8", "(?)", 1);
        open(rep);
        rep.snapshotCreate("polmaster", "rt8", null, "rs8", null, true, (short) 1);
        rep.snapshotGroupAdd(null, "rs8", (short) 1);
        // The group also names a table that does not exist. The first refresh fails on it with
        // error 3, and the next refresh, like a resume after replicationAbort, fails with 5.
        rep.snapshotGroupAdd(null, "nosuch", (short) 1);
        assertEquals(3, assertThrows(POLRepException.class, () -> rep.snapshotGroupRefresh(false)).getError());
        assertEquals(5, assertThrows(POLRepException.class, () -> rep.snapshotGroupRefresh(false)).getError());
        rep.replicationAbort();
        assertEquals(5, assertThrows(POLRepException.class, () -> rep.replicationResume()).getError());
        sql("polmaster", "DROP TABLE rt8");
        // Reset empties the group so only rs8 is refreshed. Its master table is dropped, so that
        // refresh fails and rs8 keeps row 1.
        rep.snapshotGroupReset();
        rep.snapshotGroupAdd(null, "rs8", (short) 1);
        assertThrows(POLRepException.class, () -> rep.snapshotGroupRefresh(false));
        assertEquals("1", sql("poltest", "SELECT id FROM rs8"));   // the failed table rolled back
        // Once the master table exists again with row 5, replicationResume completes the refresh
        // and replaces the snapshot's rows.
        sql("polmaster", "CREATE TABLE rt8 (id INT)");
        sql("polmaster", "INSERT INTO rt8 VALUES (?)", 5);
        rep.replicationResume();
        assertEquals("5", sql("poltest", "SELECT id FROM rs8"));
      }
  }
