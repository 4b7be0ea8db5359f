/*
 * Sets up the master table parts on polmaster with rows 1 bolt and 2 nut, and drops any earlier
 * parts_snap on poltest. POLRep8 then opens its own connections to both data sources and creates
 * and groups the snapshot. The master is changed through JDBC, the group is refreshed, and the
 * snapshot rows are read back through the JDBC connection to poltest. A replication failure prints
 * its error code and exits with status 1.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.pol.jrc.POLRep8;
import oracle.pol.jrc.POLRepException;

/**
 * Snapshot replication: makes a snapshot of the master table parts (data source polmaster)
 * in the data source poltest, changes the master, refreshes the snapshot and prints its rows.
 * The tables are written and read through the JDBC driver.
 */
public class RepExample
  {
    public static void main(String[] args) throws Exception
      {
        Class.forName("oracle.pol.poljdbc.POLJDBCDriver");
        Connection master = DriverManager.getConnection("jdbc:polite:polmaster", "pol", "pol");
        Connection snapshot = DriverManager.getConnection("jdbc:polite:poltest", "pol", "pol");
        Statement ms = master.createStatement();
        Statement ss = snapshot.createStatement();
        ms.executeUpdate("DROP TABLE IF EXISTS parts");
        ms.executeUpdate("CREATE TABLE parts (id INT PRIMARY KEY, name VARCHAR(20))");
        // Kept open so that row 3 can be inserted after the snapshot exists.
        PreparedStatement insert = master.prepareStatement("INSERT INTO parts VALUES (?, ?)");
        insert.setInt(1, 1);
        insert.setString(2, "bolt");
        insert.executeUpdate();
        insert.setInt(1, 2);
        insert.setString(2, "nut");
        insert.executeUpdate();
        // Dropped so that snapshotCreate makes the snapshot table anew on each run.
        ss.executeUpdate("DROP TABLE IF EXISTS parts_snap");

        POLRep8 rep = new POLRep8();
        try
          {
            // The replication object connects by data source name, apart from the two JDBC
            // connections.
            rep.masterConnectionOpen("polmaster", "pol", "pol");
            rep.snapshotConnectionOpen("poltest", "pol", "pol");
            rep.snapshotCreate("polmaster", "parts", null, "parts_snap", null, true, (short) 2);
            rep.snapshotGroupAdd(null, "parts_snap", (short) 2);

            PreparedStatement update = master.prepareStatement("UPDATE parts SET name = ? WHERE id = ?");
            update.setString(1, "hex bolt");
            update.setInt(2, 1);
            update.executeUpdate();
            insert.setInt(1, 3);
            insert.setString(2, "washer");
            insert.executeUpdate();
            // Made after both master changes, so the refresh should bring in the renamed row 1 and
            // the new row 3.
            rep.snapshotGroupRefresh(false);

            // Expected output after the refresh: 1 hex bolt, 2 nut, 3 washer.
            ResultSet rs = ss.executeQuery("SELECT id, name FROM parts_snap ORDER BY id");
            while (rs.next())
              System.out.println(rs.getInt(1) + " " + rs.getString(2));
            rep.masterConnectionClose();
            rep.snapshotConnectionClose();
          }
        catch (POLRepException e)
          {
            System.err.println("replication error " + e.getError() + ": " + e.getMessage());
            System.exit(1);
          }
        master.close();
        snapshot.close();
      }
  }
