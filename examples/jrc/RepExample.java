import java.sql.Connection;
import java.sql.DriverManager;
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
        ms.executeUpdate("INSERT INTO parts VALUES (1, 'bolt'), (2, 'nut')");
        ss.executeUpdate("DROP TABLE IF EXISTS parts_snap");

        POLRep8 rep = new POLRep8();
        try
          {
            rep.masterConnectionOpen("polmaster", "pol", "pol");
            rep.snapshotConnectionOpen("poltest", "pol", "pol");
            rep.snapshotCreate("polmaster", "parts", null, "parts_snap", null, true, (short) 2);
            rep.snapshotGroupAdd(null, "parts_snap", (short) 2);

            ms.executeUpdate("UPDATE parts SET name = 'hex bolt' WHERE id = 1");
            ms.executeUpdate("INSERT INTO parts VALUES (3, 'washer')");
            rep.snapshotGroupRefresh(false);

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
