/*
 * Runs plain SQL through Statement and reads the rows back through ResultSet and
 * ResultSetMetaData. The first test covers update counts, result set reuse across executes,
 * getMoreResults and getUpdateCount, maxRows, cursor names, and cancel and close. The second
 * inserts one full row and one with only i set, then orders by i descending so the full row comes
 * first. It reads each column in several ways and runs the query again for each new pass.
 */
package oracle.pol.poljdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import org.junit.jupiter.api.Test;

/** Plain SQL through Statement, and reading rows and column descriptions through ResultSet. */
class POLJDBCStatementTest
  {
    @Test
    void executesUpdatesQueriesAndOptions() throws Exception
      {
        try (Connection c = POLJDBCConnectionTest.open())
          {
            Statement s = c.createStatement();
            // DDL reports an update count of 0.
            assertEquals(0, s.executeUpdate("CREATE OR REPLACE TABLE jdbc_stmt_t (id INT, name VARCHAR(10), copy VARCHAR(10))"));
            PreparedStatement p = c.prepareStatement("INSERT INTO jdbc_stmt_t (id, name) VALUES (?, ?)");
            p.setInt(1, 1);
            p.setString(2, "a");
            p.executeUpdate();
            p.setInt(1, 2);
            p.setString(2, "b");
            p.executeUpdate();
            // INSERT ... SELECT copies the two rows, giving 2 inserted and 4 in total; the UPDATE
            // then touches all 4.
            assertEquals(2, s.executeUpdate("INSERT INTO jdbc_stmt_t SELECT * FROM jdbc_stmt_t"));
            assertEquals(4, s.executeUpdate("UPDATE jdbc_stmt_t SET copy = name"));

            ResultSet r = s.executeQuery("SELECT id, copy FROM jdbc_stmt_t ORDER BY id");
            assertTrue(r.next());
            assertEquals("a", r.getString(2));
            // the next execute closes the cursor and reuses the result set
            assertTrue(s.execute("SELECT count(*) FROM jdbc_stmt_t"));
            assertSame(r, s.getResultSet());
            assertTrue(r.next());
            assertEquals(4, r.getInt(1));
            assertFalse(r.next());
            // A single SELECT has no further results, and -1 means the current result is not an
            // update count.
            assertFalse(s.getMoreResults());
            assertEquals(-1, s.getUpdateCount());

            // maxRows 1 caps the four rows at one; 0 restores the JDBC default of no limit.
            s.setMaxRows(1);
            assertEquals(1, s.getMaxRows());
            r = s.executeQuery("SELECT id FROM jdbc_stmt_t");
            assertTrue(r.next());
            assertFalse(r.next());
            r.close();
            s.setMaxRows(0);

            // The name set on the statement is reported by the result set of the next query.
            s.setCursorName("jdbc_cur");
            r = s.executeQuery("SELECT id FROM jdbc_stmt_t");
            assertEquals("jdbc_cur", r.getCursorName());
            // DELETE yields no result set, and its count covers all 4 rows.
            assertFalse(s.execute("DELETE FROM jdbc_stmt_t"));
            assertEquals(4, s.getUpdateCount());
            s.cancel();
            s.close();
          }
      }

    @Test
    void readsEveryTypeAndDescribesColumns() throws Exception
      {
        try (Connection c = POLJDBCConnectionTest.open())
          {
            Statement s = c.createStatement();
            s.executeUpdate("CREATE OR REPLACE TABLE jdbc_rs_t (bt BIT(1), ti TINYINT, sm SMALLINT,"
                + " i INT NOT NULL, l BIGINT, f FLOAT, d DOUBLE, n DECIMAL(10,2), v VARCHAR(20),"
                + " tx TEXT, bl BLOB, dt DATE, tm TIME, ts DATETIME(6), u INT UNSIGNED)");
            // setObject picks the SQL type from each Java class: Boolean for BIT(1), Byte, Short,
            // Float for FLOAT, byte[] for BLOB, and Integer 7 for INT UNSIGNED.
            Object[] row = {true, (byte) -12, (short) 1234, 123456, 12345678901L, 1.5f, 2.25,
                new BigDecimal("12.34"), "h\u20acllo", "long text", new byte[] {1, -1, 2}, Date.valueOf("2024-01-02"),
                Time.valueOf("03:04:05"), Timestamp.valueOf("2024-01-02 03:04:05.123456"), 7};
            PreparedStatement p = c.prepareStatement("INSERT INTO jdbc_rs_t VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            for (int k = 0; k < row.length; k++)
              p.setObject(k + 1, row[k]);
            p.executeUpdate();
            p = c.prepareStatement("INSERT INTO jdbc_rs_t (i) VALUES (?)");
            p.setInt(1, 0);
            p.executeUpdate();
            // The full row has i = 123456 and the second has i = 0, so descending order puts the
            // full row first.
            String q = "SELECT * FROM jdbc_rs_t ORDER BY i DESC";
            ResultSet r = s.executeQuery(q);

            // each column of a row can be read once: a new query for each way of reading
            assertTrue(r.next());
            assertTrue(r.getBoolean(1));
            assertEquals(-12, r.getByte(2));
            assertEquals(1234, r.getShort(3));
            assertEquals(123456, r.getInt(4));
            assertEquals(12345678901L, r.getLong(5));
            assertEquals(1.5f, r.getFloat(6));
            assertEquals(2.25, r.getDouble(7));
            // Scale 1 turns the stored 12.34 into 12.3.
            assertEquals(new BigDecimal("12.3"), r.getBigDecimal(8, 1));
            assertEquals("h\u20acllo", r.getString(9));
            assertFalse(r.wasNull());
            // Names are matched without regard to case: "TX" finds tx, and "V" below gives column
            // 9.
            assertEquals("long text", r.getString("TX"));
            assertArrayEquals(new byte[] {1, -1, 2}, r.getBytes(11));
            assertEquals(Date.valueOf("2024-01-02"), r.getDate(12));
            assertEquals(Time.valueOf("03:04:05"), r.getTime(13));
            assertEquals(Timestamp.valueOf("2024-01-02 03:04:05.123456"), r.getTimestamp(14));

            // Running the query again on s reuses the same ResultSet object, as the first test
            // shows, so r reads the new rows without being reassigned.
            assertTrue(s.executeQuery(q).next());
            assertEquals(Integer.valueOf(123456), r.getObject(4));
            assertEquals(Long.valueOf(12345678901L), r.getObject("l"));
            assertEquals(new BigDecimal("12.34"), r.getObject(8));
            assertEquals(Date.valueOf("2024-01-02"), r.getObject(12));
            assertEquals(9, r.findColumn("V"));
            assertThrows(SQLException.class, () -> r.findColumn("nosuch"));

            assertArrayEquals("long text".getBytes(), r.getAsciiStream("tx").readAllBytes());
            // read() gives the two bytes of each char in turn, as the block read does
            InputStream u = r.getUnicodeStream(9);
            // In UTF-16BE, 'h' is 0x00 0x68 and '€' (U+20AC) is 0x20 0xAC.
            assertArrayEquals(new int[] {0, 'h', 0x20, 0xAC}, new int[] {u.read(), u.read(), u.read(), u.read()});
            assertEquals("llo", new String(u.readAllBytes(), StandardCharsets.UTF_16BE));
            assertArrayEquals(new byte[] {1, -1, 2}, r.getBinaryStream(11).readAllBytes());

            assertTrue(r.next());
            // On the second row only i was set: ti reads 0 with wasNull true, while i holds a real
            // 0.
            assertEquals(0, r.getInt(2));
            assertTrue(r.wasNull());
            assertNull(r.getString("v"));
            assertTrue(r.wasNull());
            assertEquals(0, r.getInt(4));
            assertFalse(r.wasNull());
            assertNull(r.getObject(5));
            assertNull(r.getTimestamp(14));
            // A NULL blob gives an empty stream, so read returns -1 at once.
            assertEquals(-1, r.getBinaryStream(11).read());
            assertFalse(r.next());

            ResultSetMetaData md = r.getMetaData();
            // Column metadata is still available after the last row has been read.
            assertEquals(15, md.getColumnCount());
            assertEquals("ti", md.getColumnName(2));
            assertEquals("v", md.getColumnLabel(9));
            assertEquals("jdbc_rs_t", md.getTableName(1));
            // Expected JDBC codes: FLOAT maps to REAL, TEXT to LONGVARCHAR, BLOB to LONGVARBINARY,
            // and INT UNSIGNED to INTEGER; the column name serves as the failure message.
            int[] types = {Types.BIT, Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT,
                Types.REAL, Types.DOUBLE, Types.DECIMAL, Types.VARCHAR, Types.LONGVARCHAR,
                Types.LONGVARBINARY, Types.DATE, Types.TIME, Types.TIMESTAMP, Types.INTEGER};
            for (int i = 0; i < types.length; i++)
              assertEquals(types[i], md.getColumnType(i + 1), md.getColumnName(i + 1));
            assertEquals("VARCHAR", md.getColumnTypeName(9).toUpperCase());
            // VARCHAR(20) gives precision and display size 20; DECIMAL(10,2) gives precision 10
            // and scale 2.
            assertEquals(20, md.getPrecision(9));
            assertEquals(20, md.getColumnDisplaySize(9));
            assertEquals(10, md.getPrecision(8));
            assertEquals(2, md.getScale(8));
            assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(4));
            assertEquals(ResultSetMetaData.columnNullable, md.isNullable(9));
            assertTrue(md.isSigned(4));
            // Column 15, u, is INT UNSIGNED and so is not signed.
            assertFalse(md.isSigned(15));
            assertFalse(md.isAutoIncrement(4));

            assertTrue(s.executeQuery(q).next());
            // getLong on DECIMAL 12.34 drops the fraction and gives 12.
            assertEquals(12L, r.getLong(8));
            // a stream read that fails is an error, not a zero byte
            InputStream a = r.getAsciiStream(10);
            // The stream is taken first and the result set closed before the stream is read.
            r.close();
            assertThrows(IOException.class, () -> a.read());
          }
      }
  }
