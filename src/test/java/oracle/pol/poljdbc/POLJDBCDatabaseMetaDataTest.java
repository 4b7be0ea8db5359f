/*
 * Checks DatabaseMetaData. One test asks scalar information questions. The other builds a parent
 * table with a secondary index, a child table with a foreign key to it, and a procedure. It then
 * reads each catalog result set and compares one column through the column helper.
 */
package oracle.pol.poljdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.*;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

/** SQLGetInfo questions and the catalog result sets through DatabaseMetaData. */
class POLJDBCDatabaseMetaDataTest
  {
    /** The values of one column over all rows. */
    static List<String> column(ResultSet r, String name) throws SQLException
      {
        // Rows are read by column name until the end, then the result set is closed, so every
        // result set passed in is used up.
        List<String> l = new ArrayList<>();
        while (r.next())
          l.add(r.getString(name));
        r.close();
        return l;
      }

    @Test
    void answersInfoQuestions() throws Exception
      {
        try (Connection c = POLJDBCConnectionTest.open())
          {
            DatabaseMetaData md = c.getMetaData();
            assertEquals("jdbc:polite:poltest", md.getURL());
            assertTrue(md.getNumericFunctions().contains("ABS"));
            assertTrue(md.supportsTransactionIsolationLevel(Connection.TRANSACTION_SERIALIZABLE));
            assertTrue(md.supportsConvert(Types.INTEGER, Types.VARCHAR));
            // the data source keeps no local files and takes expressions in ORDER BY
            assertFalse(md.usesLocalFiles());
            assertTrue(md.supportsExpressionsInOrderBy());
          }
      }

    @Test
    void returnsCatalogResultSets() throws Exception
      {
        try (Connection c = POLJDBCConnectionTest.open())
          {
            Statement s = c.createStatement();
            // The child is dropped first because its foreign key references jdbc_md_p, which the
            // next statement replaces.
            s.executeUpdate("DROP TABLE IF EXISTS jdbc_md_c");
            s.executeUpdate("CREATE OR REPLACE TABLE jdbc_md_p (id INT PRIMARY KEY, name VARCHAR(10), KEY jdbc_md_name (name))");
            s.executeUpdate("CREATE TABLE jdbc_md_c (id INT PRIMARY KEY, pid INT, FOREIGN KEY (pid) REFERENCES jdbc_md_p (id))");
            s.executeUpdate("CREATE OR REPLACE PROCEDURE jdbc_md_proc (IN a INT, OUT b VARCHAR(10)) SET b = a");
            DatabaseMetaData md = c.getMetaData();

            // The pattern matches both test tables, and the list assertion expects them in name
            // order: child, then parent.
            ResultSet r = md.getTables(null, null, "jdbc_md_%", null);
            assertEquals(List.of("jdbc_md_c", "jdbc_md_p"), column(r, "TABLE_NAME"));
            r = md.getTables(null, null, "jdbc_md_p", new String[] {"TABLE"});
            assertTrue(r.next());
            assertEquals("TABLE", r.getString("TABLE_TYPE"));
            // Columns come in definition order, id and then name, which fixes the two next calls.
            r = md.getColumns(null, null, "jdbc_md_p", "%");
            assertTrue(r.next());
            assertEquals("id", r.getString("COLUMN_NAME"));
            assertEquals(Types.INTEGER, r.getInt("DATA_TYPE"));
            // the catalog's type codes are those of ResultSetMetaData, not the data source's wide ones
            assertTrue(r.next());
            assertEquals(Types.VARCHAR, r.getInt("DATA_TYPE"));
            assertEquals(10, r.getInt("COLUMN_SIZE"));
            assertFalse(r.next());
            assertEquals(List.of("id"), column(md.getPrimaryKeys(null, null, "jdbc_md_p"), "COLUMN_NAME"));
            // With unique=false the non-unique index jdbc_md_name is listed; with unique=true
            // below it is not.
            assertTrue(column(md.getIndexInfo(null, null, "jdbc_md_p", false, true), "INDEX_NAME").contains("jdbc_md_name"));
            assertFalse(column(md.getIndexInfo(null, null, "jdbc_md_p", true, false), "INDEX_NAME").contains("jdbc_md_name"));
            // -8, -9 and -10 are the ODBC wide character codes SQL_WCHAR, SQL_WVARCHAR and
            // SQL_WLONGVARCHAR; none may appear as a DATA_TYPE value.
            assertTrue(Collections.disjoint(column(md.getTypeInfo(), "DATA_TYPE"), List.of("-8", "-9", "-10")));
            assertTrue(column(md.getSchemas(), "TABLE_SCHEM").contains("poltest"));
            assertEquals(List.of("poltest"), column(md.getCatalogs(), "TABLE_CAT"));
            assertEquals(List.of("TABLE", "VIEW"), column(md.getTableTypes(), "TABLE_TYPE"));
            // The foreign key is reported from both sides, and by the cross reference of the pair,
            // on the column pid.
            assertEquals(List.of("jdbc_md_p"), column(md.getImportedKeys(null, null, "jdbc_md_c"), "PKTABLE_NAME"));
            assertEquals(List.of("jdbc_md_c"), column(md.getExportedKeys(null, null, "jdbc_md_p"), "FKTABLE_NAME"));
            assertEquals(List.of("pid"), column(md.getCrossReference(null, null, "jdbc_md_p", null, null, "jdbc_md_c"), "FKCOLUMN_NAME"));
            assertEquals(List.of("jdbc_md_proc"), column(md.getProcedures(null, null, "jdbc_md_proc"), "PROCEDURE_NAME"));
            // 4 and 12 are Types.INTEGER and Types.VARCHAR, for a and b in parameter order.
            assertEquals(List.of("4", "12"), column(md.getProcedureColumns(null, null, "jdbc_md_proc", "%"), "DATA_TYPE"));
            // The best row identifier is the primary key column id.
            assertEquals(List.of("id"), column(md.getBestRowIdentifier(null, null, "jdbc_md_p", DatabaseMetaData.bestRowSession, false), "COLUMN_NAME"));
          }
      }
  }
