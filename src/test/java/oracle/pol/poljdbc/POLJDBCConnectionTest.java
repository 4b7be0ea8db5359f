/*
 * Opens connections through the driver under jdbc:polite: and checks their settings. open() is the
 * shared helper the other JDBC tests call: it loads the driver class and logs in as pol. The tests
 * cover login with properties, refused logins and URLs, commit and rollback as seen from a second
 * connection, and nativeSQL and statement warnings.
 */
package oracle.pol.poljdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.*;
import java.util.Properties;
import org.junit.jupiter.api.Test;

/** Connecting, connection settings and transactions through jdbc:polite:poltest. */
class POLJDBCConnectionTest
  {
    /**
     * poltest follows the jdbc:polite: prefix as the data source name; an unknown name fails with
     * IM002, as tested below.
     */
    static final String URL = "jdbc:polite:poltest";

    /** A connection as user pol, the way a JDBC 1 program opens one. */
    static Connection open() throws Exception
      {
        Class.forName("oracle.pol.poljdbc.POLJDBCDriver");
        return DriverManager.getConnection(URL, "pol", "pol");
      }

    @Test
    void connectsWithPropertiesAndRefusesBadDsnAndUrl() throws Exception
      {
        Class.forName("oracle.pol.poljdbc.POLJDBCDriver");
        Properties p = new Properties();
        p.put("user", "pol");
        p.put("password", "pol");
        Connection c = DriverManager.getConnection(URL, p);
        assertFalse(c.isClosed());
        assertEquals("pol", c.getMetaData().getUserName());
        c.close();
        assertTrue(c.isClosed());

        // without properties the defaults SYSTEM / "" reach the server, which refuses them
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(URL));
        // 28000 is the SQLSTATE class for invalid authorization.
        assertEquals("28000", e.getSQLState());
        assertTrue(e.getMessage().contains("SYSTEM"), e.getMessage());

        e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:polite:nosuchdsn", p));
        // IM002 is the ODBC SQLSTATE for a data source that is not found.
        assertEquals("IM002", e.getSQLState());

        Driver d = DriverManager.getDriver(URL);
        // Case does not matter in the prefix, and the prefix alone is accepted; the prefix without
        // its trailing colon is not.
        assertTrue(d.acceptsURL("JDBC:Polite:"));
        assertFalse(d.acceptsURL("jdbc:odbc:poltest"));
        assertFalse(d.acceptsURL("jdbc:polite"));
        // By the JDBC contract, connect gives null for a URL the driver does not handle.
        assertNull(d.connect("jdbc:mysql:poltest", p));
        assertEquals(2, d.getPropertyInfo(URL, p).length);
      }

    @Test
    void commitsAndRollsBack() throws Exception
      {
        // The second connection shows which rows were really committed.
        try (Connection c = open(); Connection other = open())
          {
            // InnoDB is needed because MariaDB's non-transactional engines ignore rollback.
            c.createStatement().executeUpdate("CREATE OR REPLACE TABLE jdbc_conn_t (id INT) ENGINE=InnoDB");
            PreparedStatement p = c.prepareStatement("INSERT INTO jdbc_conn_t VALUES (?)");
            c.setAutoCommit(false);
            p.setInt(1, 1);
            p.executeUpdate();
            // The rollback discards the row with id 1, so only id 2 is visible to the other
            // connection.
            c.rollback();
            p.setInt(1, 2);
            p.executeUpdate();
            c.commit();
            ResultSet r = other.createStatement().executeQuery("SELECT id FROM jdbc_conn_t");
            assertTrue(r.next());
            assertEquals(2, r.getInt(1));
            assertFalse(r.next());
          }
      }

    @Test
    void nativeSqlAndWarnings() throws Exception
      {
        try (Connection c = open())
          {
            String sql = "SELECT {fn UCASE('a')}";
            // nativeSQL gives back the text unchanged, {fn} escape included.
            assertEquals(sql, c.nativeSQL(sql));
            Statement s = c.createStatement();
            assertNull(s.getWarnings());
            // escape processing on (SQL_NOSCAN off): the driver answers with a warning
            s.setEscapeProcessing(true);
            assertEquals("01S02", s.getWarnings().getSQLState());
            s.clearWarnings();
            assertNull(s.getWarnings());
          }
      }
  }
