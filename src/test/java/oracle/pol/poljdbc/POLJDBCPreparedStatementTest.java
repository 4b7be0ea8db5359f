/*
 * Binds every kind of PreparedStatement parameter into a table that has one column per SQL type.
 * Each row is then read back through row() and compared. The first test covers the typed setters
 * and the three stream setters. It also covers stream lengths that differ from the data and reuse
 * after clearParameters. The second covers setObject with and without a target type or scale,
 * typed nulls, and the SQLExceptions for an unmappable object, an unsupported type and an index
 * past the last marker.
 */
package oracle.pol.poljdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** Parameters of every kind through PreparedStatement. */
class POLJDBCPreparedStatementTest
  {
    /**
     * Both tests build their own table from this column list, so their rows stay apart.
     */
    static final String COLS = "(id INT, bo BOOLEAN, ti TINYINT, sm SMALLINT, i INT, l BIGINT,"
        + " f FLOAT, d DOUBLE, n DECIMAL(12,3), v VARCHAR(2000), tx LONGTEXT, vb VARBINARY(300),"
        + " bl LONGBLOB, dt DATE, tm TIME, ts DATETIME(6))";

    /**
     * Looks a row up by id with a bound parameter and returns its result set already positioned on
     * that row; a missing row fails the assertion instead.
     */
    static ResultSet row(Connection c, String table, int id) throws SQLException
      {
        PreparedStatement p = c.prepareStatement("SELECT * FROM " + table + " WHERE id = ?");
        p.setInt(1, id);
        assertTrue(p.execute());
        ResultSet r = p.getResultSet();
        assertTrue(r.next());
        return r;
      }

    @Test
    void bindsEverySetterAndStream() throws Exception
      {
        try (Connection c = POLJDBCConnectionTest.open())
          {
            c.createStatement().executeUpdate("CREATE OR REPLACE TABLE jdbc_ps_t " + COLS);
            PreparedStatement p = c.prepareStatement("INSERT INTO jdbc_ps_t VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            char[] lc = new char[1500];
            Arrays.fill(lc, 'x');
            String longText = new String(lc);
            byte[] shortBytes = {1, 2, -3};
            byte[] longBytes = new byte[700];
            // The cast wraps k, so 128 becomes -128; the 700 bytes cover every byte value and a
            // shifted or truncated copy would not match.
            for (int k = 0; k < longBytes.length; k++)
              longBytes[k] = (byte) k;
            Timestamp ts = Timestamp.valueOf("2024-05-06 07:08:09.123456");

            p.setInt(1, 1);
            p.setBoolean(2, true);
            p.setByte(3, (byte) -7);
            p.setShort(4, (short) 300);
            // Column i gets SQL NULL, which reads back as 0 with wasNull true.
            p.setNull(5, Types.INTEGER);
            p.setLong(6, 9876543210L);
            p.setFloat(7, 1.5f);
            p.setDouble(8, 2.25);
            p.setBigDecimal(9, new BigDecimal("123.456"));
            // The euro sign checks a character outside Latin-1 in a VARCHAR.
            p.setString(10, "short \u20ac");
            p.setString(11, longText);
            p.setBytes(12, shortBytes);
            p.setBytes(13, longBytes);
            p.setDate(14, Date.valueOf("2024-05-06"));
            p.setTime(15, Time.valueOf("07:08:09"));
            p.setTimestamp(16, ts);
            assertEquals(1, p.executeUpdate());

            ResultSet r = row(c, "jdbc_ps_t", 1);
            assertTrue(r.getBoolean("bo"));
            assertEquals(-7, r.getByte("ti"));
            assertEquals(300, r.getShort("sm"));
            assertEquals(0, r.getInt("i"));
            assertTrue(r.wasNull());
            assertEquals(9876543210L, r.getLong("l"));
            assertEquals(1.5f, r.getFloat("f"));
            assertEquals(2.25, r.getDouble("d"));
            // Scale 3 matches DECIMAL(12,3), so BigDecimal.equals sees 123.456 at the same scale.
            assertEquals(new BigDecimal("123.456"), r.getBigDecimal("n", 3));
            assertEquals("short \u20ac", r.getString("v"));
            assertEquals(longText, r.getString("tx"));
            assertArrayEquals(shortBytes, r.getBytes("vb"));
            assertArrayEquals(longBytes, r.getBytes("bl"));
            assertEquals(Date.valueOf("2024-05-06"), r.getDate("dt"));
            assertEquals(Time.valueOf("07:08:09"), r.getTime("tm"));
            assertEquals(ts, r.getTimestamp("ts"));

            // the three streams, each sent in several chunks; the ASCII and binary ones end before their length
            PreparedStatement q = c.prepareStatement("INSERT INTO jdbc_ps_t (id, tx, v, bl) VALUES (?,?,?,?)");
            q.setInt(1, 2);
            // The doubled text gives 3000 ASCII bytes, and the length passed is 3100.
            byte[] ascii = longText.concat(longText).getBytes();
            q.setAsciiStream(2, new ByteArrayInputStream(ascii), ascii.length + 100);
            // 600 repeats of "é€" give 1200 characters, which fit VARCHAR(2000); in UTF-16BE that
            // is 2400 bytes, and that count is passed as the length.
            String uni = "\u00e9\u20ac".repeat(600);
            byte[] u16 = uni.getBytes(StandardCharsets.UTF_16BE);
            q.setUnicodeStream(3, new ByteArrayInputStream(u16), u16.length);
            q.setBinaryStream(4, new ByteArrayInputStream(longBytes), longBytes.length + 100);
            // execute gives false for an INSERT, because it produces an update count and no result
            // set.
            assertFalse(q.execute());
            r = row(c, "jdbc_ps_t", 2);
            assertEquals(longText + longText, r.getString("tx"));
            assertEquals(uni, r.getString("v"));
            assertArrayEquals(longBytes, r.getBytes("bl"));

            // clearParameters keeps the statement usable, streams included
            q.clearParameters();
            q.setInt(1, 3);
            // tx is set to a typed NULL so that no ASCII stream is carried over.
            q.setNull(2, Types.LONGVARCHAR);
            q.setString(3, "again");
            q.setBinaryStream(4, new ByteArrayInputStream(shortBytes), shortBytes.length);
            q.executeUpdate();
            r = row(c, "jdbc_ps_t", 3);
            assertEquals("again", r.getString("v"));
            assertArrayEquals(shortBytes, r.getBytes("bl"));

            // streams longer than their length give that many bytes
            q.setInt(1, 4);
            // Parameter 3 is not bound again, so it keeps "again" under standard JDBC rules; the
            // length 3 cuts the 3000 x's to "xxx" and the binary data to bytes 0, 1 and 2.
            q.setAsciiStream(2, new ByteArrayInputStream(ascii), 3);
            q.setBinaryStream(4, new ByteArrayInputStream(longBytes), 3);
            q.executeUpdate();
            r = row(c, "jdbc_ps_t", 4);
            assertEquals("xxx", r.getString("tx"));
            assertArrayEquals(Arrays.copyOf(longBytes, 3), r.getBytes("bl"));
          }
      }

    @Test
    void setObjectForms() throws Exception
      {
        try (Connection c = POLJDBCConnectionTest.open())
          {
            c.createStatement().executeUpdate("CREATE OR REPLACE TABLE jdbc_pso_t " + COLS);
            PreparedStatement p = c.prepareStatement("INSERT INTO jdbc_pso_t (id, i, l, n, v, dt, ts, vb) VALUES (?,?,?,?,?,?,?,?)");
            p.setObject(1, Integer.valueOf(1));
            // The string "42" is bound as an INTEGER.
            p.setObject(2, "42", Types.INTEGER);
            // -5000000000 is outside the int range, so the Long must reach the BIGINT column
            // whole.
            p.setObject(3, Long.valueOf(-5000000000L));
            // 2.345 at scale 2 becomes 2.35, which DECIMAL(12,3) stores as 2.350.
            p.setObject(4, 2.345, Types.DECIMAL, 2);
            p.setObject(5, "text");
            // A null with a target type binds SQL NULL, which is read back as a null Date.
            p.setObject(6, null, Types.DATE);
            p.setObject(7, Timestamp.valueOf("2001-02-03 04:05:06.5"));
            p.setObject(8, new byte[] {9, 8});
            p.executeUpdate();
            ResultSet r = row(c, "jdbc_pso_t", 1);
            assertEquals(42, r.getInt("i"));
            assertEquals(-5000000000L, r.getLong("l"));
            // rounded half up to the scale given
            assertEquals(new BigDecimal("2.350"), r.getBigDecimal("n", 3));
            assertEquals("text", r.getString("v"));
            assertArrayEquals(new byte[] {9, 8}, r.getBytes("vb"));
            assertNull(r.getDate("dt"));
            assertEquals(Timestamp.valueOf("2001-02-03 04:05:06.5"), r.getTimestamp("ts"));

            // After clearParameters every column except id and dt is bound as a typed null.
            p.clearParameters();
            p.setObject(1, Integer.valueOf(2));
            p.setObject(2, null, Types.INTEGER);
            p.setObject(3, null, Types.BIGINT);
            p.setObject(4, null, Types.NUMERIC);
            p.setObject(5, null, Types.VARCHAR);
            p.setObject(6, Date.valueOf("2020-12-31"), Types.DATE);
            p.setObject(7, null, Types.TIMESTAMP);
            p.setObject(8, null, Types.VARBINARY);
            p.executeUpdate();
            r = row(c, "jdbc_pso_t", 2);
            assertEquals(Date.valueOf("2020-12-31"), r.getDate("dt"));
            assertNull(r.getTimestamp("ts"));
            // A plain Object has no SQL type, and Types.OTHER is refused; index 9 is past the
            // eight markers.
            assertThrows(SQLException.class, () -> p.setObject(1, new Object()));
            assertThrows(SQLException.class, () -> p.setNull(1, Types.OTHER));
            assertThrows(SQLException.class, () -> p.setInt(9, 1));
          }
      }
  }
