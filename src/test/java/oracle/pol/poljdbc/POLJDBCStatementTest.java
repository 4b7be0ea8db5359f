package oracle.pol.poljdbc;

import static org.junit.jupiter.api.Assertions.*;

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
            assertEquals(0, s.executeUpdate("CREATE OR REPLACE TABLE jdbc_stmt_t (id INT, name VARCHAR(10))"));
            assertEquals(3, s.executeUpdate("INSERT INTO jdbc_stmt_t VALUES (1,'a'),(2,'b'),(3,'c')"));
            assertEquals(2, s.executeUpdate("UPDATE jdbc_stmt_t SET name='x' WHERE id > 1"));

            ResultSet r = s.executeQuery("SELECT id, name FROM jdbc_stmt_t ORDER BY id");
            assertTrue(r.next());
            assertEquals("a", r.getString(2));
            assertTrue(r.next());
            assertEquals("x", r.getString("name"));
            // the next execute closes the cursor and reuses the result set
            assertTrue(s.execute("SELECT count(*) FROM jdbc_stmt_t"));
            assertSame(r, s.getResultSet());
            assertTrue(r.next());
            assertEquals(3, r.getInt(1));
            assertFalse(r.next());
            assertFalse(s.getMoreResults());
            assertEquals(-1, s.getUpdateCount());

            assertTrue(s.execute("DELETE FROM jdbc_stmt_t WHERE id = 3"));
            assertEquals(1, s.getUpdateCount());

            s.setMaxRows(1);
            assertEquals(1, s.getMaxRows());
            r = s.executeQuery("SELECT id FROM jdbc_stmt_t");
            assertTrue(r.next());
            assertFalse(r.next());
            r.close();
            s.setMaxRows(0);

            s.setCursorName("jdbc_cur");
            r = s.executeQuery("SELECT id FROM jdbc_stmt_t");
            assertEquals("jdbc_cur", r.getCursorName());
            s.cancel();
            s.close();
          }
      }

    @Test
    void readsEveryTypeByIndexAndNameAndDescribesColumns() throws Exception
      {
        try (Connection c = POLJDBCConnectionTest.open())
          {
            Statement s = c.createStatement();
            s.executeUpdate("CREATE OR REPLACE TABLE jdbc_rs_t (bt BIT(1), ti TINYINT, sm SMALLINT,"
                + " i INT NOT NULL, l BIGINT, f FLOAT, d DOUBLE, n DECIMAL(10,2), v VARCHAR(20),"
                + " tx TEXT, bl BLOB, dt DATE, tm TIME, ts DATETIME(6), u INT UNSIGNED)");
            s.executeUpdate("INSERT INTO jdbc_rs_t VALUES (1, -12, 1234, 123456, 12345678901,"
                + " 1.5, 2.25, 12.34, 'h\u20acllo', 'long text', x'01FF02', '2024-01-02',"
                + " '03:04:05', '2024-01-02 03:04:05.123456', 7)");
            s.executeUpdate("INSERT INTO jdbc_rs_t (i) VALUES (0)");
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
            assertEquals(new BigDecimal("12.34"), r.getBigDecimal(8, 2));
            assertEquals("h\u20acllo", r.getString(9));
            assertFalse(r.wasNull());
            assertArrayEquals(new byte[] {1, -1, 2}, r.getBytes(11));
            assertEquals(Date.valueOf("2024-01-02"), r.getDate(12));
            assertEquals(Time.valueOf("03:04:05"), r.getTime(13));
            assertEquals(Timestamp.valueOf("2024-01-02 03:04:05.123456"), r.getTimestamp(14));

            assertTrue(s.executeQuery(q).next());
            assertTrue(r.getBoolean("BT"));
            assertEquals(-12, r.getByte("ti"));
            assertEquals(1234, r.getShort("sm"));
            assertEquals(123456, r.getInt("i"));
            assertEquals(12345678901L, r.getLong("l"));
            assertEquals(1.5f, r.getFloat("f"));
            assertEquals(2.25, r.getDouble("d"));
            assertEquals(new BigDecimal("12.3"), r.getBigDecimal("n", 1));
            assertEquals("long text", r.getString("tx"));
            assertArrayEquals(new byte[] {1, -1, 2}, r.getBytes("bl"));
            assertEquals(Date.valueOf("2024-01-02"), r.getDate("dt"));
            assertEquals(Time.valueOf("03:04:05"), r.getTime("tm"));
            assertEquals(Timestamp.valueOf("2024-01-02 03:04:05.123456"), r.getTimestamp("ts"));

            assertTrue(s.executeQuery(q).next());
            assertEquals(Integer.valueOf(123456), r.getObject(4));
            assertEquals(Long.valueOf(12345678901L), r.getObject("l"));
            assertEquals(new BigDecimal("12.34"), r.getObject(8));
            assertEquals(Date.valueOf("2024-01-02"), r.getObject(12));
            assertEquals(9, r.findColumn("V"));
            assertThrows(SQLException.class, () -> r.findColumn("nosuch"));

            assertArrayEquals("long text".getBytes(), r.getAsciiStream("tx").readAllBytes());
            assertEquals("h\u20acllo", new String(r.getUnicodeStream(9).readAllBytes(), StandardCharsets.UTF_16BE));
            assertArrayEquals(new byte[] {1, -1, 2}, r.getBinaryStream(11).readAllBytes());

            assertTrue(r.next());
            assertEquals(0, r.getInt(2));
            assertTrue(r.wasNull());
            assertNull(r.getString("v"));
            assertTrue(r.wasNull());
            assertEquals(0, r.getInt(4));
            assertFalse(r.wasNull());
            assertNull(r.getObject(5));
            assertNull(r.getTimestamp(14));
            assertEquals(-1, r.getBinaryStream(11).read());
            assertFalse(r.next());

            ResultSetMetaData md = r.getMetaData();
            assertEquals(15, md.getColumnCount());
            assertEquals("ti", md.getColumnName(2));
            assertEquals("v", md.getColumnLabel(9));
            assertEquals("jdbc_rs_t", md.getTableName(1));
            int[] types = {Types.BIT, Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT,
                Types.REAL, Types.DOUBLE, Types.DECIMAL, Types.VARCHAR, Types.LONGVARCHAR,
                Types.LONGVARBINARY, Types.DATE, Types.TIME, Types.TIMESTAMP, Types.INTEGER};
            for (int i = 0; i < types.length; i++)
              assertEquals(types[i], md.getColumnType(i + 1), md.getColumnName(i + 1));
            assertEquals("VARCHAR", md.getColumnTypeName(9).toUpperCase());
            assertEquals(20, md.getPrecision(9));
            assertEquals(20, md.getColumnDisplaySize(9));
            assertEquals(10, md.getPrecision(8));
            assertEquals(2, md.getScale(8));
            assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(4));
            assertEquals(ResultSetMetaData.columnNullable, md.isNullable(9));
            assertTrue(md.isSigned(4));
            assertFalse(md.isSigned(15));
            assertFalse(md.isAutoIncrement(4));

            assertTrue(s.executeQuery("SELECT 12.5").next());
            assertEquals(12L, r.getLong(1));
          }
      }
  }
