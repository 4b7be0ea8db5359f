/*
 * Loads the driver class so that DriverManager can resolve jdbc:polite: URLs, then does everything
 * on the one connection c. It recreates the table, inserts three rows through one reused prepared
 * statement and prints them in id order. It then defines a counting procedure and reads its OUT
 * parameter.
 */
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

/**
 * The JDBC driver on the data source poltest: creates a table, inserts rows with a prepared
 * statement, queries them, and calls a procedure with an OUT parameter.
 */
public class JdbcExample
  {
    public static void main(String[] args) throws Exception
      {
        Class.forName("oracle.pol.poljdbc.POLJDBCDriver");
        Connection c = DriverManager.getConnection("jdbc:polite:poltest", "pol", "pol");
        Statement s = c.createStatement();
        // CREATE OR REPLACE lets a rerun start from an empty table instead of failing on duplicate
        // ids.
        s.executeUpdate("CREATE OR REPLACE TABLE example_parts (id INT PRIMARY KEY, name VARCHAR(20), price DECIMAL(8,2))");

        PreparedStatement ins = c.prepareStatement("INSERT INTO example_parts VALUES (?, ?, ?)");
        String[] names = {"bolt", "nut", "washer"};
        for (int i = 0; i < names.length; i++)
          {
            ins.setInt(1, i + 1);
            ins.setString(2, names[i]);
            // The price is 0.25 times the id, so bolt 0.25, nut 0.50, washer 0.75.
            ins.setBigDecimal(3, new java.math.BigDecimal("0.25").multiply(new java.math.BigDecimal(i + 1)));
            ins.executeUpdate();
          }

        ResultSet r = s.executeQuery("SELECT id, name, price FROM example_parts ORDER BY id");
        while (r.next())
          System.out.println(r.getInt("id") + " " + r.getString("name") + " " + r.getString("price"));

        // Counts the rows whose price is at most maxprice and returns the count through n.
        s.executeUpdate("CREATE OR REPLACE PROCEDURE example_count (IN maxprice DECIMAL(8,2), OUT n INT)"
            + " SELECT COUNT(*) INTO n FROM example_parts WHERE price <= maxprice");
        CallableStatement call = c.prepareCall("{call example_count(?, ?)}");
        call.setBigDecimal(1, new java.math.BigDecimal("0.50"));
        // The OUT parameter is registered before the call runs, so getInt(2) can read it
        // afterwards.
        call.registerOutParameter(2, Types.INTEGER);
        call.executeUpdate();
        // With 0.50, bolt and nut qualify, so this prints 2.
        System.out.println("parts up to 0.50: " + call.getInt(2));
        c.close();
      }
  }
