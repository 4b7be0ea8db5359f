/*
 * Reads rows and columns through native calls: next() advances the cursor, and each getter pulls
 * one column of the current row and turns a POLJDBCNullException into a zero, false or null while
 * setting wasNull. Lookup by column name, getObject and the stream getters first ask the native
 * column attributes for the column's number, type, scale or length. Every native call gets the
 * connection and statement handles that the constructor copied from the owning statement. Warnings
 * raised by native calls gather in one chain until clearWarnings or close. Scrolling, updating and
 * the later JDBC getters are not implemented and throw SQLFeatureNotSupportedException.
 */
package oracle.pol.poljdbc;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.*;

/**
 ** POLITE JDBC driver API
 **
 ** Description:
 **  Implementation of ResultSet class in JDBC API
 **     - reads the rows of its statement's cursor through the statement's
 **       handles; one object per statement, reused by every execute
 **     - a NULL column comes back from JNI as POLJDBCNullException
 **     - also runs the catalog functions of DatabaseMetaData
 **/

class POLJDBCResultSet implements ResultSet, POLJDBCWarningInterface
{
  /**
   * The owning statement, used by close, getCursorName and getMetaData.
   */
  private POLJDBCStatement stmt;
  /**
   * Native connection and statement handles, copied once in the constructor; every native call
   * below is given these copies.
   */
  private int jhdbc;
  private int jhstmt;

  // Set by the last getter that met a NULL
  private boolean wasNull = false;

  // Warning associated with this result set
  private SQLWarning warning;

  /**
   ** JNI methods: rows and columns
   **/
  native boolean jniFetch(int hdbc, int hstmt) throws SQLException;
  /**
   * Each getter reads column col of the current row, counted from 1 as in findColumn; a NULL
   * column arrives as POLJDBCNullException, which the public getters catch.
   */
  native String jniGetDataStr(int hdbc, int hstmt, int col) throws SQLException;
  native boolean jniGetDataBool(int hdbc, int hstmt, int col) throws SQLException;
  native byte jniGetDataByte(int hdbc, int hstmt, int col) throws SQLException;
  native short jniGetDataShort(int hdbc, int hstmt, int col) throws SQLException;
  native int jniGetDataInt(int hdbc, int hstmt, int col) throws SQLException;
  native float jniGetDataFloat(int hdbc, int hstmt, int col) throws SQLException;
  native double jniGetDataDouble(int hdbc, int hstmt, int col) throws SQLException;
  /**
   * Returns the value as text; getLong parses it.
   */
  native String jniGetDataLong(int hdbc, int hstmt, int col) throws SQLException;
  /**
   * The requested scale is passed to the native side, and getBigDecimal sets it again on the
   * parsed result.
   */
  native String jniGetDataNumeric(int hdbc, int hstmt, int col, int scale)
    throws SQLException;
  native byte[] jniGetDataBinary(int hdbc, int hstmt, int col) throws SQLException;
  /**
   * Returns the java.sql object as built on the native side; the getters pass it on unchanged.
   */
  native Date jniGetDataDate(int hdbc, int hstmt, int col) throws SQLException;
  native Time jniGetDataTime(int hdbc, int hstmt, int col) throws SQLException;
  native Timestamp jniGetDataTimestamp(int hdbc, int hstmt, int col)
    throws SQLException;

  // Piecewise reads for POLJDBCPartialInputStream (at most len bytes)
  native byte[] jniGetPartialAscii(int hdbc, int hstmt, int col, int len)
    throws SQLException;
  /**
   * Each piece is at most len characters or bytes; POLJDBCPartialInputStream calls these while it
   * is read.
   */
  native String jniGetPartialUnicode(int hdbc, int hstmt, int col, int len)
    throws SQLException;
  native byte[] jniGetPartialBinary(int hdbc, int hstmt, int col, int len)
    throws SQLException;

  // Column descriptions for POLJDBCResultSetMetaData
  native int jniColAttributesInt(int hdbc, int hstmt, short descType, int col)
    throws SQLException;
  /**
   * Text attributes; findColumn reads the label and the name of each column through this.
   */
  native String jniColAttributesStr(int hdbc, int hstmt, short descType, int col)
    throws SQLException;
  /**
   * Column count of the current result, the upper bound of findColumn's loop.
   */
  native int jniNumResultCols(int hdbc, int hstmt) throws SQLException;

  /**
   ** JNI methods: catalog functions, leaving their rows on the statement
   **/
  native void jniSQLProcedures(int hdbc, int hstmt, String cat,
    String schemaPat, String procPat) throws SQLException;
  /**
   * The pattern arguments are passed on as given, null included.
   */
  native void jniSQLProcedureColumns(int hdbc, int hstmt, String cat,
    String schemaPat, String procPat, String colPat) throws SQLException;
  /**
   * The table types arrive as a single String.
   */
  native void jniSQLTables(int hdbc, int hstmt, String cat, String schemaPat,
    String tablePat, String types) throws SQLException;
  native void jniSQLColumns(int hdbc, int hstmt, String cat, String schemaPat,
    String tablePat, String colPat) throws SQLException;
  native void jniSQLColumnPrivileges(int hdbc, int hstmt, String cat,
    String schema, String table, String colPat) throws SQLException;
  native void jniSQLTablePrivileges(int hdbc, int hstmt, String cat,
    String schemaPat, String tablePat) throws SQLException;
  /**
   * colType, scope and nullable are passed on as given, with no mapping here.
   */
  native void jniSQLSpecialColumns(int hdbc, int hstmt, int colType, String cat,
    String schema, String table, int scope, boolean nullable) throws SQLException;
  native void jniSQLPrimaryKeys(int hdbc, int hstmt, String cat, String schema,
    String table) throws SQLException;
  /**
   * The three primary-key arguments come before the three foreign-key arguments.
   */
  native void jniSQLForeignKeys(int hdbc, int hstmt, String pkCat,
    String pkSchema, String pkTable, String fkCat, String fkSchema,
    String fkTable) throws SQLException;
  native void jniGetTypeInfo(int hdbc, int hstmt) throws SQLException;
  /**
   * unique and approximate are passed on as Java booleans.
   */
  native void jniStatistics(int hdbc, int hstmt, String cat, String schema,
    String table, boolean unique, boolean approximate) throws SQLException;

  /**
   ** Constructor
   **/
  POLJDBCResultSet(POLJDBCStatement polstmt) throws SQLException
  {
    // Only copies the two handles; no native call is made, so the statement must already hold its
    // handles.
    stmt = polstmt;
    jhdbc = polstmt.getConnectionHdl();
    jhstmt = polstmt.getStatementHdl();
  }

  int getConnectionHdl()
  {
    return jhdbc;
  }

  int getStatementHdl()
  {
    return jhstmt;
  }

  /**
   ** Methods in API SQL ResultSet
   **/
  public boolean next() throws SQLException
  {
    // Returns whatever jniFetch reports; no row position or count is kept in Java.
    return jniFetch(jhdbc, jhstmt);
  }

  // Closes the cursor only: the statement executes into this object again
  public void close() throws SQLException
  {
    // Checks the statement's current handle rather than the cached jhstmt, so when the statement's
    // handle is 0 no native call is made.
    if (stmt.getStatementHdl() != 0)
      stmt.jniFreeStmt(jhdbc, jhstmt, (short) 0);    // SQL_CLOSE
    // Clearing the flag and the chain lets the next execute start fresh on this same object.
    wasNull = false;
    warning = null;
  }

  public boolean wasNull() throws SQLException
  {
    return wasNull;
  }

  /**
   * Every single-value getter below has this shape: clear wasNull, read through JNI, and on
   * POLJDBCNullException set wasNull and return the type's empty value.
   */
  public String getString(int columnIndex) throws SQLException
  {
    try { wasNull = false; return jniGetDataStr(jhdbc, jhstmt, columnIndex); }
    catch (POLJDBCNullException e) { wasNull = true; return null; }
  }

  public boolean getBoolean(int columnIndex) throws SQLException
  {
    // A NULL column reads as false; only wasNull() tells it apart from a stored false.
    try { wasNull = false; return jniGetDataBool(jhdbc, jhstmt, columnIndex); }
    catch (POLJDBCNullException e) { wasNull = true; return false; }
  }

  public byte getByte(int columnIndex) throws SQLException
  {
    // A NULL column reads as 0, told apart from a stored 0 only by wasNull().
    try { wasNull = false; return jniGetDataByte(jhdbc, jhstmt, columnIndex); }
    catch (POLJDBCNullException e) { wasNull = true; return 0; }
  }

  public short getShort(int columnIndex) throws SQLException
  {
    try { wasNull = false; return jniGetDataShort(jhdbc, jhstmt, columnIndex); }
    catch (POLJDBCNullException e) { wasNull = true; return 0; }
  }

  public int getInt(int columnIndex) throws SQLException
  {
    try { wasNull = false; return jniGetDataInt(jhdbc, jhstmt, columnIndex); }
    catch (POLJDBCNullException e) { wasNull = true; return 0; }
  }

  // Long values come from JNI as text
  public long getLong(int columnIndex) throws SQLException
  {
    try
    {
      wasNull = false;
      // Example: "-42" gives -42L; text such as "4.5" fails the parse and becomes an SQLException
      // naming the column, with wasNull left false.
      return Long.parseLong(jniGetDataLong(jhdbc, jhstmt, columnIndex));
    }
    catch (POLJDBCNullException e) { wasNull = true; return 0; }
    catch (NumberFormatException e)
    { throw new SQLException("Column " + columnIndex + " is not a long"); }
  }

  public float getFloat(int columnIndex) throws SQLException
  {
    try { wasNull = false; return jniGetDataFloat(jhdbc, jhstmt, columnIndex); }
    catch (POLJDBCNullException e) { wasNull = true; return 0; }
  }

  public double getDouble(int columnIndex) throws SQLException
  {
    try { wasNull = false; return jniGetDataDouble(jhdbc, jhstmt, columnIndex); }
    catch (POLJDBCNullException e) { wasNull = true; return 0; }
  }

  // Decimal values come from JNI as text
  public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
  {
    try
    {
      wasNull = false;
      // HALF_UP rounds away from zero on a tie: "2.345" with scale 2 gives 2.35, "-2.345" gives
      // -2.35, and "7" gives 7.00.
      return new BigDecimal(jniGetDataNumeric(jhdbc, jhstmt, columnIndex, scale))
        .setScale(scale, RoundingMode.HALF_UP);
    }
    catch (POLJDBCNullException e) { wasNull = true; return null; }
    catch (NumberFormatException e)
    { throw new SQLException("Column " + columnIndex + " is not a number"); }
  }

  public byte[] getBytes(int columnIndex) throws SQLException
  {
    // A NULL column gives null here, not an empty array.
    try { wasNull = false; return jniGetDataBinary(jhdbc, jhstmt, columnIndex); }
    catch (POLJDBCNullException e) { wasNull = true; return null; }
  }

  public Date getDate(int columnIndex) throws SQLException
  {
    // Date, Time and Timestamp give null for a NULL column.
    try { wasNull = false; return jniGetDataDate(jhdbc, jhstmt, columnIndex); }
    catch (POLJDBCNullException e) { wasNull = true; return null; }
  }

  public Time getTime(int columnIndex) throws SQLException
  {
    try { wasNull = false; return jniGetDataTime(jhdbc, jhstmt, columnIndex); }
    catch (POLJDBCNullException e) { wasNull = true; return null; }
  }

  public Timestamp getTimestamp(int columnIndex) throws SQLException
  {
    try { wasNull = false; return jniGetDataTimestamp(jhdbc, jhstmt, columnIndex); }
    catch (POLJDBCNullException e) { wasNull = true; return null; }
  }

  /**
   ** Streams read the column piecewise; available() starts at the column
   ** length (SQL_COLUMN_LENGTH)
   **/
  private InputStream getStream(int columnIndex, short kind) throws SQLException
  {
    // Costs one native attribute call before the stream exists; the stream keeps this result set
    // and the column index for its piecewise reads.
    return new POLJDBCPartialInputStream(this, columnIndex, kind,
      jniColAttributesInt(jhdbc, jhstmt, (short) 3, columnIndex));
  }

  public InputStream getAsciiStream(int columnIndex) throws SQLException
  {
    // The three stream getters differ only in the kind constant passed on.
    return getStream(columnIndex, POLJDBCPartialInputStream.ASCIISTREAM);
  }

  public InputStream getUnicodeStream(int columnIndex) throws SQLException
  {
    return getStream(columnIndex, POLJDBCPartialInputStream.UNICODESTREAM);
  }

  public InputStream getBinaryStream(int columnIndex) throws SQLException
  {
    return getStream(columnIndex, POLJDBCPartialInputStream.BINARYSTREAM);
  }

  /**
   ** Getters by column name
   **/
  public String getString(String columnName) throws SQLException
  { return getString(findColumn(columnName)); }

  public boolean getBoolean(String columnName) throws SQLException
  { return getBoolean(findColumn(columnName)); }

  public byte getByte(String columnName) throws SQLException
  { return getByte(findColumn(columnName)); }

  public short getShort(String columnName) throws SQLException
  { return getShort(findColumn(columnName)); }

  public int getInt(String columnName) throws SQLException
  { return getInt(findColumn(columnName)); }

  public long getLong(String columnName) throws SQLException
  { return getLong(findColumn(columnName)); }

  public float getFloat(String columnName) throws SQLException
  { return getFloat(findColumn(columnName)); }

  public double getDouble(String columnName) throws SQLException
  { return getDouble(findColumn(columnName)); }

  public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException
  { return getBigDecimal(findColumn(columnName), scale); }

  public byte[] getBytes(String columnName) throws SQLException
  { return getBytes(findColumn(columnName)); }

  public Date getDate(String columnName) throws SQLException
  { return getDate(findColumn(columnName)); }

  public Time getTime(String columnName) throws SQLException
  { return getTime(findColumn(columnName)); }

  public Timestamp getTimestamp(String columnName) throws SQLException
  { return getTimestamp(findColumn(columnName)); }

  public InputStream getAsciiStream(String columnName) throws SQLException
  { return getAsciiStream(findColumn(columnName)); }

  public InputStream getUnicodeStream(String columnName) throws SQLException
  { return getUnicodeStream(findColumn(columnName)); }

  public InputStream getBinaryStream(String columnName) throws SQLException
  { return getBinaryStream(findColumn(columnName)); }

  /**
   ** Warnings
   **/
  public SQLWarning getWarnings() throws SQLException
  {
    // Head of the chain built by appendWarning; null when none has been raised since the last
    // clear.
    return warning;
  }

  public void clearWarnings() throws SQLException
  {
    warning = null;
  }

  // POLJDBCWarningInterface: JNI appends the warnings of its calls here
  public void appendWarning(SQLWarning a_warning)
  {
    if (warning != null)
    {
      // Walks to the tail: with A→B, appending C gives A→B→C, and anything already linked after C
      // stays attached.
      SQLWarning next = warning;
      while (next.getNextWarning() != null)
        next = next.getNextWarning();
      next.setNextWarning(a_warning);
    }
    else
      warning = a_warning;
  }

  public String getCursorName() throws SQLException
  {
    // The statement's native method is called with this object's cached handles.
    return stmt.jniGetCursorName(jhdbc, jhstmt);
  }

  public ResultSetMetaData getMetaData() throws SQLException
  {
    // A new metadata object is built on each call, given both the statement and this result set.
    return new POLJDBCResultSetMetaData(stmt, this);
  }

  // The Java object for the column's SQL type; null for a NULL column
  public Object getObject(int columnIndex) throws SQLException
  {
    Object o;
    // Attribute 2 holds the column's ODBC type, mapped here to a java.sql.Types value; any type
    // not listed, the character types included, falls to getString.
    switch (POLJDBCSqlmacros.ODBCSqlType2jSQLType(
              jniColAttributesInt(jhdbc, jhstmt, (short) 2, columnIndex)))
    {
      case Types.BIT:      o = Boolean.valueOf(getBoolean(columnIndex)); break;
      case Types.TINYINT:  o = Byte.valueOf(getByte(columnIndex)); break;
      case Types.SMALLINT: o = Short.valueOf(getShort(columnIndex)); break;
      case Types.INTEGER:  o = Integer.valueOf(getInt(columnIndex)); break;
      case Types.BIGINT:   o = Long.valueOf(getLong(columnIndex)); break;
      case Types.REAL:     o = Float.valueOf(getFloat(columnIndex)); break;
      case Types.FLOAT:
      // JDBC FLOAT is double precision, so it shares the Double branch with DOUBLE.
      case Types.DOUBLE:   o = Double.valueOf(getDouble(columnIndex)); break;
      case Types.NUMERIC:
      case Types.DECIMAL:
        // Attribute 5 is read as the scale, which costs a second native attribute call for these
        // two types.
        o = getBigDecimal(columnIndex,
              jniColAttributesInt(jhdbc, jhstmt, (short) 5, columnIndex));
        break;
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY: o = getBytes(columnIndex); break;
      case Types.DATE:      o = getDate(columnIndex); break;
      case Types.TIME:      o = getTime(columnIndex); break;
      case Types.TIMESTAMP: o = getTimestamp(columnIndex); break;
      default:              o = getString(columnIndex);
    }
    // The getters box the empty value of a NULL column, for example Integer 0 for a NULL INTEGER;
    // wasNull, set by that getter and still true afterwards, turns it into null.
    return wasNull ? null : o;
  }

  public Object getObject(String columnName) throws SQLException
  {
    return getObject(findColumn(columnName));
  }

  // Matches the column label, then the column name, ignoring case
  public int findColumn(String columnName) throws SQLException
  {
    // One native call for the count, then up to two string attribute calls for each column tried.
    int n = jniNumResultCols(jhdbc, jhstmt);
    // Both label and name are tried on each column before the next one, so an earlier column that
    // matches by name wins over a later one that matches by label. Example: labels ID and NAME
    // give 2 for "name".
    for (int i = 1; i <= n; i++)
      if (columnName.equalsIgnoreCase(jniColAttributesStr(jhdbc, jhstmt, (short) 18, i))
          || columnName.equalsIgnoreCase(jniColAttributesStr(jhdbc, jhstmt, (short) 1, i)))
        return i;
    // Also reached at once when the result has no columns.
    throw new SQLException("Column not found: " + columnName);
  }

  // JDBC 2-4.3 methods: not supported
  public <T> T unwrap(Class<T> iface) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean isWrapperFor(Class<?> iface) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * The Reader forms throw; character data is read through getString or the ASCII and Unicode
   * streams.
   */
  public java.io.Reader getCharacterStream(int columnIndex) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public java.io.Reader getCharacterStream(String columnLabel) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * Only the two-argument getBigDecimal with an explicit scale reads decimals; both forms without
   * a scale throw.
   */
  public java.math.BigDecimal getBigDecimal(int columnIndex) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public java.math.BigDecimal getBigDecimal(String columnLabel) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * Only forward reading with next() exists; each position query and move from here through
   * previous() throws.
   */
  public boolean isBeforeFirst() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean isAfterLast() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean isFirst() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean isLast() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void beforeFirst() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void afterLast() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean first() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean last() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public int getRow() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean absolute(int row) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean relative(int rows) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean previous() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * Setting a fetch direction or size throws rather than being ignored.
   */
  public void setFetchDirection(int direction) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public int getFetchDirection() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void setFetchSize(int rows) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public int getFetchSize() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * The type, concurrency and row-change queries also throw, so callers cannot check these
   * properties through this object.
   */
  public int getType() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public int getConcurrency() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean rowUpdated() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean rowInserted() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean rowDeleted() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * Every update method from here on, for column indexes and labels alike, throws; insertRow,
   * updateRow, deleteRow and the other row edits do as well.
   */
  public void updateNull(int columnIndex) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateBoolean(int columnIndex, boolean x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateByte(int columnIndex, byte x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateShort(int columnIndex, short x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateInt(int columnIndex, int x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateLong(int columnIndex, long x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateFloat(int columnIndex, float x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateDouble(int columnIndex, double x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateBigDecimal(int columnIndex, java.math.BigDecimal x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateString(int columnIndex, String x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateBytes(int columnIndex, byte[] x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateDate(int columnIndex, Date x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateTime(int columnIndex, Time x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateObject(int columnIndex, Object x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateNull(String columnLabel) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateBoolean(String columnLabel, boolean x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateByte(String columnLabel, byte x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateShort(String columnLabel, short x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateInt(String columnLabel, int x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateLong(String columnLabel, long x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateFloat(String columnLabel, float x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateDouble(String columnLabel, double x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateBigDecimal(String columnLabel, java.math.BigDecimal x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateString(String columnLabel, String x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateBytes(String columnLabel, byte[] x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateDate(String columnLabel, Date x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateTime(String columnLabel, Time x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(String columnLabel, java.io.InputStream x, int length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(String columnLabel, java.io.InputStream x, int length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(String columnLabel, java.io.Reader reader, int length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateObject(String columnLabel, Object x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void insertRow() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateRow() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void deleteRow() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void refreshRow() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void cancelRowUpdates() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void moveToInsertRow() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void moveToCurrentRow() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * getStatement throws, though stmt is held by this object.
   */
  public Statement getStatement() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * Getters taking a type map, and the Ref, Blob, Clob and Array getters, all throw.
   */
  public Object getObject(int columnIndex, java.util.Map<String,Class<?>> map) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Ref getRef(int columnIndex) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Blob getBlob(int columnIndex) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Clob getClob(int columnIndex) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Array getArray(int columnIndex) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Object getObject(String columnLabel, java.util.Map<String,Class<?>> map) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Ref getRef(String columnLabel) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Blob getBlob(String columnLabel) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Clob getClob(String columnLabel) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Array getArray(String columnLabel) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * The Calendar forms throw; the forms without a Calendar return the native objects as they are.
   */
  public Date getDate(int columnIndex, java.util.Calendar cal) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Date getDate(String columnLabel, java.util.Calendar cal) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Time getTime(int columnIndex, java.util.Calendar cal) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Time getTime(String columnLabel, java.util.Calendar cal) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Timestamp getTimestamp(int columnIndex, java.util.Calendar cal) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Timestamp getTimestamp(String columnLabel, java.util.Calendar cal) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * URL and RowId values cannot be read; these getters throw.
   */
  public java.net.URL getURL(int columnIndex) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public java.net.URL getURL(String columnLabel) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateRef(int columnIndex, Ref x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateRef(String columnLabel, Ref x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(int columnIndex, Blob x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(String columnLabel, Blob x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(int columnIndex, Clob x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(String columnLabel, Clob x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateArray(int columnIndex, Array x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateArray(String columnLabel, Array x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public RowId getRowId(int columnIndex) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public RowId getRowId(String columnLabel) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateRowId(int columnIndex, RowId x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateRowId(String columnLabel, RowId x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * Holdability cannot be queried; this throws.
   */
  public int getHoldability() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * No closed flag is kept, since close() only frees the cursor; this throws.
   */
  public boolean isClosed() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateNString(int columnIndex, String nString) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateNString(String columnLabel, String nString) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(int columnIndex, NClob nClob) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(String columnLabel, NClob nClob) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * NClob, SQLXML and national-character getters throw; national text can be read with getString.
   */
  public NClob getNClob(int columnIndex) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public NClob getNClob(String columnLabel) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public SQLXML getSQLXML(int columnIndex) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public SQLXML getSQLXML(String columnLabel) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public String getNString(int columnIndex) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public String getNString(String columnLabel) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * The long-length and length-free stream updates added in later JDBC versions throw like the
   * rest.
   */
  public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(int columnIndex, java.io.InputStream inputStream, long length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(String columnLabel, java.io.InputStream inputStream, long length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(int columnIndex, java.io.Reader reader, long length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(String columnLabel, java.io.Reader reader, long length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(int columnIndex, java.io.Reader reader, long length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(String columnLabel, java.io.Reader reader, long length) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(int columnIndex, java.io.InputStream inputStream) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(String columnLabel, java.io.InputStream inputStream) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(int columnIndex, java.io.Reader reader) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(String columnLabel, java.io.Reader reader) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(int columnIndex, java.io.Reader reader) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(String columnLabel, java.io.Reader reader) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * The typed getObject forms throw; the untyped getObject chooses the Java type from the column's
   * SQL type.
   */
  public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
}
