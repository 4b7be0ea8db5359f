/*
 * Runs MariaDB stored procedures through the driver's CallableStatement. Each test creates a
 * procedure on a connection from POLJDBCConnectionTest.open and prepares a {call ...} escape for
 * it. It then binds IN values, registers OUT types, runs executeUpdate and reads the outputs by
 * parameter index. The first test covers integer, string and date/time INOUT parameters, reuse of
 * one prepared call, and misuse that must raise SQLException. The second reads one OUT parameter
 * of each type, including a NULL, plus a FLOAT output and a binary INOUT.
 */
package oracle.pol.poljdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.*;
import org.junit.jupiter.api.Test;

/** MariaDB procedures with IN, OUT and INOUT parameters through CallableStatement. */
class POLJDBCCallableStatementTest
  {
    @Test
    void callsWithInOutAndInoutParameters() throws Exception
      {
        try (Connection c = POLJDBCConnectionTest.open())
          {
            // CREATE OR REPLACE lets the test run again on the same database without a drop step.
            c.createStatement().executeUpdate("CREATE OR REPLACE PROCEDURE jdbc_call_p"
                + "(IN a INT, OUT b INT, INOUT s VARCHAR(50)) BEGIN SET b = a * 2; SET s = CONCAT(s, '-out'); END");
            CallableStatement p = c.prepareCall("{call jdbc_call_p(?,?,?)}");
            // Parameter 3 is INOUT, so it needs both a bound value and a registration; the
            // procedure turns 21 into 42 in parameter 2 and "abc" into "abc-out".
            p.setInt(1, 21);
            p.registerOutParameter(2, Types.INTEGER);
            p.setString(3, "abc");
            p.registerOutParameter(3, Types.VARCHAR);
            // The CALL changes no table rows, so the expected count is 0.
            assertEquals(0, p.executeUpdate());
            assertEquals(42, p.getInt(2));
            // wasNull refers to the last getter, getInt(2), which read 42.
            assertFalse(p.wasNull());
            assertEquals("abc-out", p.getString(3));
            // An INTEGER registration makes getObject give an Integer.
            assertEquals(Integer.valueOf(42), p.getObject(2));
            // the call's trailing result does not hold the connection
            assertTrue(c.createStatement().executeQuery("SELECT DATABASE()").next());

            // again, with the out parameter registered before the input
            p.registerOutParameter(3, Types.VARCHAR);
            // The new inputs give 5 * 2 = 10 and "x" + "-out".
            p.setString(3, "x");
            p.setInt(1, 5);
            p.executeUpdate();
            assertEquals(10, p.getInt(2));
            assertEquals("x-out", p.getString(3));

            // Each of the following misuses must raise SQLException: a query on a call that
            // returns no rows, reading IN-only parameter 1, and reading INTEGER parameter 2 as a
            // String.
            assertThrows(SQLException.class, () -> p.executeQuery());
            assertThrows(SQLException.class, () -> p.getInt(1));
            assertThrows(SQLException.class, () -> p.getString(2));
            // Changing parameter 2's registered type, giving a scale to an INTEGER, and binding a
            // fourth parameter on a three-marker call must also fail.
            assertThrows(SQLException.class, () -> p.registerOutParameter(2, Types.DECIMAL));
            assertThrows(SQLException.class, () -> p.registerOutParameter(2, Types.INTEGER, 2));
            assertThrows(SQLException.class, () -> p.setInt(4, 1));

            // INOUT dates and times come back as the procedure set them
            c.createStatement().executeUpdate("CREATE OR REPLACE PROCEDURE jdbc_call_dt (INOUT d DATE, INOUT t TIME,"
                + " INOUT ts DATETIME(6)) SET d = d + INTERVAL 1 MONTH, t = t + INTERVAL 1 HOUR, ts = ts + INTERVAL 1 SECOND");
            CallableStatement q = c.prepareCall("{call jdbc_call_dt(?,?,?)}");
            // MariaDB clamps 2021-01-31 plus one month to 2021-02-28, and 23:59:59.25 plus one
            // second rolls over both day and month. Registration comes before the setter for
            // parameter 2 and after it for parameters 1 and 3.
            q.setDate(1, Date.valueOf("2021-01-31"));
            q.registerOutParameter(1, Types.DATE);
            q.registerOutParameter(2, Types.TIME);
            q.setTime(2, Time.valueOf("10:20:30"));
            q.setTimestamp(3, Timestamp.valueOf("2020-11-30 23:59:59.25"));
            q.registerOutParameter(3, Types.TIMESTAMP);
            q.executeUpdate();
            assertEquals(Date.valueOf("2021-02-28"), q.getDate(1));
            assertEquals(Time.valueOf("11:20:30"), q.getTime(2));
            assertEquals(Timestamp.valueOf("2020-12-01 00:00:00.25"), q.getTimestamp(3));
          }
      }

    @Test
    void readsEveryOutType() throws Exception
      {
        try (Connection c = POLJDBCConnectionTest.open())
          {
            c.createStatement().executeUpdate("CREATE OR REPLACE PROCEDURE jdbc_call_outs"
                + "(OUT bo BOOLEAN, OUT ti TINYINT, OUT sm SMALLINT, OUT l BIGINT, OUT f FLOAT, OUT d DOUBLE,"
                + " OUT n DECIMAL(10,2), OUT vb VARBINARY(10), OUT dt DATE, OUT tm TIME, OUT ts DATETIME(6), OUT nul INT)"
                + " BEGIN SET bo = 1, ti = -7, sm = 300, l = 12345678901, f = 1.5, d = 2.25, n = 12.34, vb = x'01FF',"
                + " dt = '2024-01-02', tm = '03:04:05', ts = '2024-01-02 03:04:05.5', nul = NULL; END");
            CallableStatement p = c.prepareCall("{call jdbc_call_outs(?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Entry 6 (parameter 7) is skipped by the loop and registered below with its scale,
            // because DECIMAL needs one.
            int[] types = {Types.BIT, Types.TINYINT, Types.SMALLINT, Types.BIGINT, Types.REAL, Types.DOUBLE,
                0, Types.VARBINARY, Types.DATE, Types.TIME, Types.TIMESTAMP, Types.INTEGER};
            for (int i = 0; i < types.length; i++)
              if (i != 6)
                p.registerOutParameter(i + 1, types[i]);
            p.registerOutParameter(7, Types.DECIMAL, 2);
            p.executeUpdate();
            // A BIT registration reads the BOOLEAN value 1 as true.
            assertTrue(p.getBoolean(1));
            assertEquals(-7, p.getByte(2));
            assertEquals(300, p.getShort(3));
            // 12345678901 exceeds the int range, so it needs BIGINT and getLong.
            assertEquals(12345678901L, p.getLong(4));
            assertEquals(Long.valueOf(12345678901L), p.getObject(4));
            assertEquals(1.5f, p.getFloat(5));
            assertEquals(2.25, p.getDouble(6));
            // BigDecimal.equals also compares scale, so the value must come back as 12.34 with
            // scale 2.
            assertEquals(new BigDecimal("12.34"), p.getObject(7));
            // x'01FF' is the bytes 0x01 and 0xFF, and 0xFF is -1 as a signed Java byte.
            assertArrayEquals(new byte[] {1, -1}, p.getBytes(8));
            assertEquals(Date.valueOf("2024-01-02"), p.getDate(9));
            assertEquals(Time.valueOf("03:04:05"), p.getTime(10));
            assertEquals(Timestamp.valueOf("2024-01-02 03:04:05.5"), p.getTimestamp(11));
            assertFalse(p.wasNull());
            // The NULL INT reads as 0, and only wasNull tells it apart from a real zero.
            assertEquals(0, p.getInt(12));
            assertTrue(p.wasNull());
            assertNull(p.getObject(12));

            // a FLOAT out parameter, and an INOUT binary one bound with setObject
            c.createStatement().executeUpdate("CREATE OR REPLACE PROCEDURE jdbc_call_fb (OUT f DOUBLE, INOUT b VARBINARY(10))"
                + " SET f = 2.5, b = CONCAT(b, x'FF')");
            CallableStatement q = c.prepareCall("{call jdbc_call_fb(?,?)}");
            // The SQL column is DOUBLE but is registered as JDBC FLOAT, which maps to Java double,
            // so getObject gives a Double.
            q.registerOutParameter(1, Types.FLOAT);
            // setObject with VARBINARY binds the array {7}; CONCAT appends 0xFF, giving {7, -1}.
            q.setObject(2, new byte[] {7}, Types.VARBINARY);
            q.registerOutParameter(2, Types.VARBINARY);
            q.executeUpdate();
            assertEquals(Double.valueOf(2.5), q.getObject(1));
            assertArrayEquals(new byte[] {7, -1}, q.getBytes(2));
          }
      }
  }
