/*
 * Implements the JDBC DatabaseMetaData interface for one connection by asking its native layer.
 * Most capability and limit methods pass an info code to one of the connection's jniGetInfoBool,
 * jniGetInfoShort, jniGetInfoInt or jniGetInfoStr calls. They then return the reply as is, compare
 * it with a code, test one bit, or turn a bitmask into a comma-separated list of names. Catalog
 * queries each build a fresh POLJDBCStatement and a POLJDBCResultSet on it, and the result set's
 * native method fills that statement. Schemas, catalogs and table types are read with plain SQL
 * instead. Later JDBC methods throw SQLFeatureNotSupportedException, and the only state is the
 * connection and its handle, both set at construction.
 */
package oracle.pol.poljdbc;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.sql.*;

/**
 * Package-private, so only code in this package creates it, and each instance answers for the
 * single connection given to its constructor.
 */
class POLJDBCDatabaseMetaData implements DatabaseMetaData {

  /**
   * Four single-bit flags, 1, 2, 4 and 8, so any set of them fits in one short and can be tested
   * separately with &; for example NULLCATALOG | NULLTABLE is 5.
   */
  final static short NULLCATALOG = 1;
  final static short NULLSCHEMA = 2;
  final static short NULLTABLE = 4;
  final static short NULLCOLUMN = 8;

  /**
   * Every query in this class goes through this connection, either through its jniGetInfo* methods
   * or through a POLJDBCStatement built on it.
   */
  POLJDBCConnection polconn;
  /**
   * Native connection handle, passed as the first argument of every native call in this class.
   */
  private int jhdbc;

  POLJDBCDatabaseMetaData(POLJDBCConnection c) {

    polconn = c;
    // The handle is read only here, so all later calls use the value getConnectionHdl returned at
    // construction time.
    jhdbc = polconn.getConnectionHdl();
  }

  // The numeric codes passed to jniGetInfo* are ODBC SQLGetInfo info types.
  public boolean allProceduresAreCallable() throws SQLException {

    return polconn.jniGetInfoBool(jhdbc, (short) 20);
  }

  public boolean allTablesAreSelectable() throws SQLException {

    return polconn.jniGetInfoBool(jhdbc, (short) 19);
  }

  public String getURL() throws SQLException {

    // Prefixes the native reply with jdbc:polite:, so a reply of X yields jdbc:polite:X;
    // StringBuffer.append writes a null String as the text null.
    return new StringBuffer("jdbc:polite:").append(
      polconn.jniGetInfoStr(jhdbc,(short) 16)).toString();
  }        

  public String getUserName() throws SQLException {

    return polconn.jniGetInfoStr(jhdbc, (short) 47);
  }

  public boolean isReadOnly() throws SQLException {
	
    return polconn.jniGetInfoBool(jhdbc,(short) 25);
  }        

  public boolean nullsAreSortedHigh() throws SQLException {

    // The four nullsAreSorted methods each fetch info type 85 afresh and compare it with 0, 1, 2
    // and 4 in turn. At most one of them is true for a given reply, and a reply outside these
    // values makes all four false.
    return polconn.jniGetInfoShort(jhdbc, 
				    (short) 85) == 0;
  }
	
  public boolean nullsAreSortedLow() throws SQLException {

    return polconn.jniGetInfoShort(jhdbc,
				    (short) 85) == 1;
  }

  public boolean nullsAreSortedAtStart() throws SQLException {

    return polconn.jniGetInfoShort(jhdbc,
				   (short) 85) == 2;
  }

  public boolean nullsAreSortedAtEnd() throws SQLException {

    return polconn.jniGetInfoShort(jhdbc,
				   (short) 85) == 4;
  }

  public String getDatabaseProductName() throws SQLException {

    return polconn.jniGetInfoStr(jhdbc, (short) 17);
  }

  public String getDatabaseProductVersion() throws SQLException {
    return polconn.jniGetInfoStr(jhdbc, (short) 18);
  }

  public String getDriverName() throws SQLException {

    // Driver name and version are fixed strings and are not read from the native layer, so they
    // stay the same whatever database the handle points to.
    return "oracle.pol.poljdbc.POLJDBCDriver";
  }

  public String getDriverVersion() throws SQLException {
 
    return "OLite 3.5";
  }

  public int getDriverMajorVersion() {
 
    // The numeric driver version is a constant and is separate from the string returned by
    // getDriverVersion.
    return 1;
  }

  public int getDriverMinorVersion() {

    return 0;
  }

  public boolean usesLocalFiles() throws SQLException {

    // Shares info type 84 with usesLocalFilePerTable: any nonzero reply counts here, while only 1
    // counts there, so a reply of 1 makes both true and 2 makes only this one true.
    return polconn.jniGetInfoShort(jhdbc, (short) 84) != 0;
  }

  public boolean usesLocalFilePerTable() throws SQLException {

    return polconn.jniGetInfoShort(jhdbc, (short) 84) == 1;
  }

  public boolean supportsMixedCaseIdentifiers() throws SQLException {

    // Case handling for unquoted identifiers is a constant answer rather than a query; of these
    // four methods only storesUpperCaseIdentifiers returns true.
    return false;
  }

  public boolean storesUpperCaseIdentifiers() throws SQLException {
    return true;
  }

  public boolean storesLowerCaseIdentifiers() throws SQLException {

    return false;
  }

  public boolean storesMixedCaseIdentifiers() throws SQLException {

    return false;
  }

  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {

    // The four quoted-identifier methods test info type 93 against 3, 1, 2 and 4, so for any one
    // reply at most one of them is true.
    return polconn.jniGetInfoShort(jhdbc, 
       (short) 93) == 3;
  }

  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {

    return polconn.jniGetInfoShort(jhdbc, 
       (short) 93) == 1;
  }

  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {

    return polconn.jniGetInfoShort(jhdbc, 
      (short) 93) == 2;
  }

  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {

    return polconn.jniGetInfoShort(jhdbc, 
       (short) 93) == 4;
  }

  public String getIdentifierQuoteString() throws SQLException {

    return polconn.jniGetInfoStr(jhdbc, (short) 29);
  }

  public String getSQLKeywords() throws SQLException {

    return polconn.jniGetInfoStr(jhdbc, (short) 89);
  }

  public String getNumericFunctions() throws SQLException {

    // Turns the numeric-function bitmask into a list. Names are appended in alphabetical order,
    // not bit order, so DEGREES (0x40000) lands between COT and EXP.
    StringBuffer s = new StringBuffer();
    long i = 0;
    i = polconn.jniGetInfoInt(jhdbc, (short) 49);
    if ((i & 0x1) != 0)
      s.append(",ABS");
    if ((i & 0x2) != 0)
      s.append(",ACOS");
    if ((i & 0x4) != 0)
      s.append(",ASIN");
    if ((i & 0x8) != 0)
      s.append(",ATAN");
    if ((i & 0x10) != 0)
      s.append(",ATAN2");
    if ((i & 0x20) != 0)
      s.append(",CEILING");
    if ((i & 0x40) != 0)
      s.append(",COS");
    if ((i & 0x80) != 0)
      s.append(",COT");
    if ((i & 0x40000) != 0)
      s.append(",DEGREES");
    if ((i & 0x100) != 0)
      s.append(",EXP");
    if ((i & 0x200) != 0)
      s.append(",FLOOR");
    if ((i & 0x400) != 0)
      s.append(",LOG");
    if ((i & 0x80000) != 0)
      s.append(",LOG10");
    if ((i & 0x800) != 0)
      s.append(",MOD");
    if ((i & 0x10000) != 0)
      s.append(",PI");
    if ((i & 0x100000) != 0)
      s.append(",POWER");
    if ((i & 0x200000) != 0)
      s.append(",RADIANS");
    if ((i & 0x20000) != 0)
      s.append(",RAND");
    if ((i & 0x400000) != 0)
      s.append(",ROUND");
    if ((i & 0x1000) != 0)
      s.append(",SIGN");
    if ((i & 0x2000) != 0)
      s.append(",SIN");
    if ((i & 0x4000) != 0)
      s.append(",SQRT");
    if ((i & 0x8000) != 0)
      s.append(",TAN");
    if ((i & 0x800000) != 0)
      s.append(",TRUNCATE");
    // replace the leading comma
    if (s.length() > 0)
      s.setCharAt(0,' ');
    // Example: a mask of 0x9 appends ,ABS then ,ATAN, and replacing the first comma with a space
    // gives " ABS,ATAN" with a leading space; a mask of 0 returns the empty string.
    return s.toString();

  }

  public String getStringFunctions() throws SQLException {

    StringBuffer s = new StringBuffer();
    // Decoded the same way as getNumericFunctions, from the string-function mask; LOCATE (0x20)
    // and LOCATE_2 (0x10000) are separate bits, so both names can appear.
    int i = polconn.jniGetInfoInt(jhdbc, (short) 50);
    if ((i & 0x2000) != 0)
      s.append(",ASCII");
    if ((i & 0x4000) != 0)
      s.append(",CHAR");
    if ((i & 0x1) != 0)
      s.append(",CONCAT");
    if ((i & 0x8000) != 0)
      s.append(",DIFFERENCE");
    if ((i & 0x2) != 0)
      s.append(",INSERT");
    if ((i & 0x40) != 0)
      s.append(",LCASE");
    if ((i & 0x4) != 0)
      s.append(",LEFT");
    if ((i & 0x10) != 0)
      s.append(",LENGTH");
    if ((i & 0x20) != 0)
      s.append(",LOCATE");
    if ((i & 0x10000) != 0)
      s.append(",LOCATE_2");
    if ((i & 0x8) != 0)
      s.append(",LTRIM");
    if ((i & 0x80) != 0)
      s.append(",REPEAT");
    if ((i & 0x100) != 0)
      s.append(",REPLACE");
    if ((i & 0x200) != 0)
      s.append(",RIGHT");
    if ((i & 0x400) != 0)
      s.append(",RTRIM");
    if ((i & 0x20000) != 0)
      s.append(",SOUNDEX");
    if ((i & 0x40000) != 0)
      s.append(",SPACE");
    if ((i & 0x800) != 0)
      s.append(",SUBSTRING");
    if ((i & 0x1000) != 0)
      s.append(",UCASE");
    if (s.length() > 0)
      s.setCharAt(0,' ');
    // Example: a mask of 0x3 appends ,CONCAT then ,INSERT, and the comma swap returns "
    // CONCAT,INSERT".
    return s.toString();

  }

  public String getSystemFunctions() throws SQLException {

    StringBuffer s = new StringBuffer();
    // Only three bits are read, and USERNAME (0x1) is tested last, so a mask of 0x5 yields "
    // IFNULL,USERNAME".
    int i = polconn.jniGetInfoInt(jhdbc, (short) 51);
    if ((i & 0x2) != 0)
      s.append(",DBNAME");
    if ((i & 0x4) != 0)
      s.append(",IFNULL");
    if ((i & 0x1) != 0)
      s.append(",USERNAME");
    if (s.length() > 0)
      s.setCharAt(0,' ');
    return s.toString();
  }

  public String getTimeDateFunctions() throws SQLException {

    StringBuffer s = new StringBuffer();
    // Appended in alphabetical name order with the same leading-comma swap; for example a mask of
    // 0x101 appends ,NOW and then ,YEAR and returns " NOW,YEAR".
    int i = polconn.jniGetInfoInt(jhdbc, (short) 52);
    if ((i & 0x2) != 0)
      s.append(",CURDATE");
    if ((i & 0x200) != 0)
      s.append(",CURTIME");
    if ((i & 0x8000) != 0)
      s.append(",DAYNAME");
    if ((i & 0x4) != 0)
      s.append(",DAYOFMONTH");
    if ((i & 0x8) != 0)
      s.append(",DAYOFWEEK");
    if ((i & 0x10) != 0)
      s.append(",DAYOFYEAR");
    if ((i & 0x400) != 0)
      s.append(",HOUR");
    if ((i & 0x800) != 0)
      s.append(", MINUTE");
    if ((i & 0x20) != 0)
      s.append(", MONTH");
    if ((i & 0x10000) != 0)
      s.append(",MONTHNAME");
    if ((i & 0x1) != 0)
      s.append(",NOW");
    if ((i & 0x40) != 0)
      s.append(",QUARTER");
    if ((i & 0x1000) != 0)
      s.append(",SECOND");
    if ((i & 0x2000) != 0)
      s.append(",TIMESTAMPADD");
    if ((i & 0x4000) != 0)
      s.append(",TIMESTAMPDIFF");
    if ((i & 0x80) != 0)
      s.append(",WEEK");
    if ((i & 0x100) != 0)
      s.append(",YEAR");
    if (s.length() > 0)
      s.setCharAt(0,' ');
    return s.toString();

  }

  public String getSearchStringEscape() throws SQLException {

    return polconn.jniGetInfoStr(jhdbc, (short) 14);
  }

  public String getExtraNameCharacters() throws SQLException {

    return polconn.jniGetInfoStr(jhdbc, (short) 94);
  }

  public boolean supportsAlterTableWithAddColumn() throws SQLException {

    // Bit 1 of info type 86 answers add column and bit 2 answers drop column; the two methods test
    // them independently.
    return (polconn.jniGetInfoInt(jhdbc, (short) 86) 
      & 1) != 0;
  }

  public boolean supportsAlterTableWithDropColumn() throws SQLException {

    return (polconn.jniGetInfoInt(jhdbc, (short) 86) 
      & 2) != 0;
  }

  public boolean supportsColumnAliasing() throws SQLException {

    return polconn.jniGetInfoBool(jhdbc, (short) 87);
  }

  public boolean nullPlusNonNullIsNull() throws SQLException {

    // True only for a reply of 0; every other code gives false.
    return polconn.jniGetInfoShort(jhdbc, (short) 22) 
      == 0;
  }

  public boolean supportsConvert() throws SQLException {

    return polconn.jniGetInfoInt(jhdbc, (short) 48) == 1;
  }

  /**
   * Maps the JDBC source type to the info type that holds its conversion mask, and the target type
   * to a single bit, then tests that bit.
   */
  public boolean supportsConvert(int fromType, int toType) throws SQLException {

    short from;
    int to;

    // info type holding the conversions supported from the source type
    switch (fromType) {
    case Types.BIT: from = 55; break;
    case Types.BINARY: from = 54; break;
    case Types.CHAR: from = 56; break;
    case Types.VARCHAR: from = 70; break;
    case Types.LONGVARCHAR: from = 62; break;
    case Types.TINYINT: from = 68; break;
    case Types.SMALLINT: from = 65; break;
    case Types.INTEGER: from = 61; break;
    case Types.DECIMAL: from = 58; break;
    case Types.NUMERIC: from = 63; break;
    case Types.FLOAT: from = 60; break;
    case Types.DOUBLE: from = 59; break;
    case Types.REAL: from = 64; break;
    case Types.BIGINT: from = 53; break;
    case Types.DATE: from = 57; break;
    case Types.TIME: from = 66; break;
    case Types.TIMESTAMP: from = 67; break;
    case Types.LONGVARBINARY:from = 71; break;
    case Types.VARBINARY:from = 69; break;
    // Any source type not listed, such as Types.OTHER, throws here before any native call is made.
    default: throw new SQLException("Invalid argument");
    }

    // bit for the target type in that conversion mask
    switch (toType) {
    // Each target type maps to a distinct power of two, so exactly one bit of the source mask is
    // tested.
    case Types.BIT: to = 4096; break;
    case Types.BINARY: to = 1024; break;
    case Types.CHAR: to = 1; break;
    case Types.VARCHAR: to = 256; break;
    case Types.LONGVARCHAR: to = 512; break;
    case Types.TINYINT: to = 8192; break;
    case Types.SMALLINT: to = 16; break;
    case Types.INTEGER: to = 8; break;
    case Types.DECIMAL: to = 4; break;
    case Types.NUMERIC: to = 2; break;
    case Types.FLOAT: to = 32; break;
    case Types.DOUBLE: to = 128; break;
    case Types.REAL: to = 64; break;
    case Types.BIGINT: to = 16384; break;
    case Types.DATE: to = 32768; break;
    case Types.TIME: to = 65536; break;
    case Types.TIMESTAMP: to = 131072; break;
    case Types.LONGVARBINARY:to = 262144; break;
		case Types.VARBINARY:to = 2048; break;
    // An unlisted target type also throws, even when the source type was valid.
    default: throw new SQLException("Invalid argument");
    }

    // Example: for CHAR to INTEGER, from is 56 and to is 8, so the result is true only if bit 8 is
    // set in the mask returned for info type 56.
    return (polconn.jniGetInfoInt(jhdbc, from) & to) != 0;
  }

  public boolean supportsTableCorrelationNames() throws SQLException {

    // Any nonzero reply counts as supporting correlation names, while
    // supportsDifferentTableCorrelationNames needs exactly 1, so a reply of 2 satisfies only this
    // method.
    return polconn.jniGetInfoShort(jhdbc, 
      (short) 74)!= 0;
  }

  public boolean supportsDifferentTableCorrelationNames() throws SQLException {

    return polconn.jniGetInfoShort(jhdbc, 
      (short) 74) == 1;
  }

  public boolean supportsExpressionsInOrderBy() throws SQLException {

    return polconn.jniGetInfoBool(jhdbc, 
      (short) 27);
  }

  public boolean supportsOrderByUnrelated() throws SQLException {

    // Returns the negation of the native boolean reply for info type 90.
    return !polconn.jniGetInfoBool(jhdbc, 
      (short) 90);
  }

  public boolean supportsGroupBy() throws SQLException {

    // Any nonzero code counts as GROUP BY support, while the next two methods need exactly 3 and
    // 2, so a reply of 1 makes only this method true.
    return polconn.jniGetInfoShort(jhdbc, 
      (short) 88) != 0;
  }

  public boolean supportsGroupByUnrelated() throws SQLException {

    return polconn.jniGetInfoShort(jhdbc, 
      (short) 88) == 3;
  }

  public boolean supportsGroupByBeyondSelect() throws SQLException {

    return polconn.jniGetInfoShort(jhdbc, 
     (short) 88) == 2;
  }

  public boolean supportsLikeEscapeClause() throws SQLException {

    return polconn.jniGetInfoBool(jhdbc,
      (short) 113);
  }

  public boolean supportsMultipleResultSets() throws SQLException {

    return polconn.jniGetInfoBool(jhdbc,
      (short) 36);
  }

  public boolean supportsMultipleTransactions() throws SQLException {

    return polconn.jniGetInfoBool(jhdbc,
      (short) 37);
  }

  public boolean supportsNonNullableColumns() throws SQLException {

    // True only when info type 75 reports exactly 1.
    return polconn.jniGetInfoShort(jhdbc, 
                 (short) 75) == 1;
  }

  public boolean supportsMinimumSQLGrammar() throws SQLException {
    /* minimum SQL is always supported */
    return true;
  }

  public boolean supportsCoreSQLGrammar() throws SQLException {

    // Info type 15 is treated as a level: 1 or more counts as core and exactly 2 as extended, so a
    // reply of 2 makes both methods true.
    return polconn.jniGetInfoShort(jhdbc, (short) 15) >= 1;
  }

  public boolean supportsExtendedSQLGrammar() throws SQLException {

    return polconn.jniGetInfoShort(jhdbc, (short) 15)==2;
  }

  public boolean supportsANSI92EntryLevelSQL() throws SQLException {

    // The ANSI92 answers are constants and are not queried from the native layer.
    return true;
  }

  public boolean supportsANSI92IntermediateSQL() throws SQLException {

    return true;
  }

  public boolean supportsANSI92FullSQL() throws SQLException {

    return false;
  }

  public boolean supportsIntegrityEnhancementFacility() throws SQLException {

    return polconn.jniGetInfoBool(jhdbc,
      (short) 73);
  }

  public boolean supportsOuterJoins() throws SQLException {

    // The three outer-join methods read only the first character of the info type 38 string:
    // anything but N counts as outer joins, F as full and P as limited. An F reply therefore makes
    // this method and supportsFullOuterJoins true, but not supportsLimitedOuterJoins.
    return polconn.jniGetInfoStr(jhdbc, (short) 38).charAt(0)!='N';
  }

  public boolean supportsFullOuterJoins() throws SQLException {
    return polconn.jniGetInfoStr(jhdbc, (short) 38).charAt(0)=='F';
  }

  public boolean supportsLimitedOuterJoins() throws SQLException {

    return polconn.jniGetInfoStr(jhdbc, (short) 38).charAt(0)=='P';
  }

  public String getSchemaTerm() throws SQLException {

    return polconn.jniGetInfoStr(jhdbc, (short) 39);
  }

  public String getProcedureTerm() throws SQLException {

    return polconn.jniGetInfoStr(jhdbc, (short) 40);
  }

  public String getCatalogTerm() throws SQLException {

    return polconn.jniGetInfoStr(jhdbc, (short) 42);
  }

  public boolean isCatalogAtStart() throws SQLException {

    // True only for code 1; every other code reports the catalog at the end.
    return polconn.jniGetInfoShort(jhdbc, 
        (short) 114) == 1;
  }

  public String getCatalogSeparator() throws SQLException {

    return polconn.jniGetInfoStr(jhdbc, (short) 41);
  }

  public boolean supportsSchemasInDataManipulation() throws SQLException {

    // The five schema methods test bits 0x1, 0x2, 0x4, 0x8 and 0x10 of info type 91, and the
    // catalog methods below test the same bits of info type 92, each bit on its own.
    return (polconn.jniGetInfoInt(jhdbc, 
         (short) 91) & 0x1) != 0;
  }

  public boolean supportsSchemasInProcedureCalls() throws SQLException {

    return (polconn.jniGetInfoInt(jhdbc, 
         (short) 91) & 0x2) != 0;
  }

  public boolean supportsSchemasInTableDefinitions() throws SQLException {

    return (polconn.jniGetInfoInt(jhdbc, 
         (short) 91) & 0x4) != 0;
  }

  public boolean supportsSchemasInIndexDefinitions() throws SQLException {

    return (polconn.jniGetInfoInt(jhdbc,
         (short) 91) & 0x8) != 0;
  }

  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {

    return (polconn.jniGetInfoInt(jhdbc,
         (short) 91) & 0x10) != 0;
  }

  public boolean supportsCatalogsInDataManipulation() throws SQLException {

    return (polconn.jniGetInfoInt(jhdbc,
         (short) 92) & 0x1) != 0;
  }

  public boolean supportsCatalogsInProcedureCalls() throws SQLException {

    return (polconn.jniGetInfoInt(jhdbc,
         (short) 92) & 0x2) != 0;
  }

  public boolean supportsCatalogsInTableDefinitions() throws SQLException {

    return (polconn.jniGetInfoInt(jhdbc,
         (short) 92) & 0x4) != 0;
  }

  public boolean supportsCatalogsInIndexDefinitions() throws SQLException {

    return (polconn.jniGetInfoInt(jhdbc,
         (short) 92) & 0x8) != 0;
  }

  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {

    return (polconn.jniGetInfoInt(jhdbc,
         (short) 92) & 0x10) != 0;
  }

  public boolean supportsPositionedDelete() throws SQLException {

    // Bits 0x1, 0x2 and 0x4 of info type 80 answer positioned delete, positioned update and select
    // for update, each tested alone.
    return (polconn.jniGetInfoInt(jhdbc,
      (short) 80) & 0x1) != 0;
  }

  public boolean supportsPositionedUpdate() throws SQLException {

    return (polconn.jniGetInfoInt(jhdbc,
      (short) 80) & 0x2) != 0;
  }

  public boolean supportsSelectForUpdate() throws SQLException {

    return (polconn.jniGetInfoInt(jhdbc,
      (short) 80) & 0x4) != 0;
  }

  public boolean supportsStoredProcedures() throws SQLException {

    return polconn.jniGetInfoBool(jhdbc, (short) 21);
  }

  public boolean supportsSubqueriesInComparisons() throws SQLException {

    // Bits 0x1 to 0x10 of info type 95 answer the five subquery contexts, each tested
    // independently of the others.
    return (polconn.jniGetInfoInt(jhdbc,
      (short) 95) & 0x1) != 0;
  }

  public boolean supportsSubqueriesInExists() throws SQLException {

    return (polconn.jniGetInfoInt(jhdbc,
      (short) 95) & 0x2) != 0;
  }

  public boolean supportsSubqueriesInIns() throws SQLException {

    return (polconn.jniGetInfoInt(jhdbc,
      (short) 95) & 0x4) != 0;
  }

  public boolean supportsSubqueriesInQuantifieds() throws SQLException {

    return (polconn.jniGetInfoInt(jhdbc,
      (short) 95) & 0x8) != 0;
  }

  public boolean supportsCorrelatedSubqueries() throws SQLException {

    return (polconn.jniGetInfoInt(jhdbc,
      (short) 95) & 0x10) != 0;
  }

  public boolean supportsUnion() throws SQLException {

    // UNION and UNION ALL are separate bits of info type 96, so either can be reported without the
    // other.
    return (polconn.jniGetInfoInt(jhdbc, (short) 96) & 0x1) != 0;
  }

  public boolean supportsUnionAll() throws SQLException {

    return (polconn.jniGetInfoInt(jhdbc, (short) 96) & 0x2) != 0;
  }

  public boolean supportsOpenCursorsAcrossCommit() throws SQLException {

    // Only bit 2 of the short reply is tested, so replies of 2 and 3 count as supported and 1 does
    // not; the rollback method applies the same test to info type 24.
    return (polconn.jniGetInfoShort(jhdbc,
             (short) 23) & 2) != 0;
  }

  public boolean supportsOpenCursorsAcrossRollback() throws SQLException {

    return (polconn.jniGetInfoShort(jhdbc,
             (short) 24) &	2) != 0;
  }

  public boolean supportsOpenStatementsAcrossCommit() throws SQLException {

    // Statements are reported the same as cursors, so these two methods always agree with the
    // cursor methods.
    return supportsOpenCursorsAcrossCommit();
  }

  public boolean supportsOpenStatementsAcrossRollback() throws SQLException {

    return supportsOpenCursorsAcrossRollback();
  }

  public int getMaxBinaryLiteralLength() throws SQLException {

    // Returned unmasked, unlike the name and column limits that follow.
    return polconn.jniGetInfoInt(jhdbc, (short) 112);
  }

  public int getMaxCharLiteralLength() throws SQLException {

    return polconn.jniGetInfoInt(jhdbc, (short) 108);
  }

  public int getMaxColumnNameLength() throws SQLException {

    // Only the low 16 bits are kept, so the result lies between 0 and 65535; a reply of 0x10020
    // gives 32 and a reply of -1 gives 65535.
    return polconn.jniGetInfoInt(jhdbc, (short) 30) & 0xFFFF;
  }

  public int getMaxColumnsInGroupBy() throws SQLException {

    return polconn.jniGetInfoInt(jhdbc, (short) 97) & 0xFFFF;
  }

  public int getMaxColumnsInIndex() throws SQLException {

    return polconn.jniGetInfoInt(jhdbc, (short) 98) & 0xFFFF;
  }

  public int getMaxColumnsInOrderBy() throws SQLException {

    return polconn.jniGetInfoInt(jhdbc, (short) 99) & 0xFFFF;
  }

  public int getMaxColumnsInSelect() throws SQLException {

    return polconn.jniGetInfoInt(jhdbc, (short) 100) & 0xFFFF;
  }

  public int getMaxColumnsInTable() throws SQLException {

    return polconn.jniGetInfoInt(jhdbc, (short) 101) & 0xFFFF;
  }

  public int getMaxConnections() throws SQLException {

    return polconn.jniGetInfoInt(jhdbc, (short) 0) & 0xFFFF;
  }

  public int getMaxCursorNameLength() throws SQLException {

    return polconn.jniGetInfoInt(jhdbc, (short) 31) & 0xFFFF;
  }

  public int getMaxIndexLength() throws SQLException {

    // Like the row size and statement length limits, this one returns the full int without
    // masking.
    return polconn.jniGetInfoInt(jhdbc, (short) 102);
  }

  public int getMaxSchemaNameLength() throws SQLException {

    return polconn.jniGetInfoInt(jhdbc, (short) 32) & 0xFFFF;
  }

  public int getMaxProcedureNameLength() throws SQLException {

    return polconn.jniGetInfoInt(jhdbc, (short) 33) & 0xFFFF;
  }

  public int getMaxCatalogNameLength() throws SQLException {

    return polconn.jniGetInfoInt(jhdbc, (short) 34) & 0xFFFF;
  }

  public int getMaxRowSize() throws SQLException {

    return polconn.jniGetInfoInt(jhdbc, (short) 104);
  }

  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {

    return polconn.jniGetInfoBool(jhdbc, (short) 103);
  }

  public int getMaxStatementLength() throws SQLException {

    return polconn.jniGetInfoInt(jhdbc, (short) 105);
  }

  public int getMaxStatements() throws SQLException {
    // Masked to 16 bits like the other count limits.
    return polconn.jniGetInfoInt(jhdbc, (short) 1) & 0xFFFF;
  }

  public int getMaxTableNameLength() throws SQLException {

    return polconn.jniGetInfoInt(jhdbc, (short) 35) & 0xFFFF;
  }

  public int getMaxTablesInSelect() throws SQLException {

    return polconn.jniGetInfoInt(jhdbc, (short) 106)&0xFFFF;
  }

  public int getMaxUserNameLength() throws SQLException {

    return polconn.jniGetInfoInt(jhdbc, (short) 107) & 0xFFFF;
  }

  public int getDefaultTransactionIsolation() throws SQLException {

    // Returns the native reply as is.
    return polconn.jniGetInfoInt(jhdbc, (short) 26);
  }

  public boolean supportsTransactions() throws SQLException {

    // Info type 46 feeds five methods: any nonzero code means transactions are supported, and the
    // four transaction-scope methods below test for 2, 1, 3 and 4, so at most one of them is true
    // for any reply.
    return polconn.jniGetInfoShort(jhdbc, (short) 46) != 0;
  }

  public boolean supportsTransactionIsolationLevel(int level) throws SQLException {

    // The caller's level is used directly as the mask, so a level with several bits set returns
    // true if any of them is set, and a level of 0 always returns false.
    return (polconn.jniGetInfoInt(jhdbc, (short) 72) & level) != 0;
  }

  public boolean supportsDataDefinitionAndDataManipulationTransactions()
    throws SQLException {

    return polconn.jniGetInfoShort(jhdbc, (short) 46) ==
       2;
  }

  public boolean supportsDataManipulationTransactionsOnly()
    throws SQLException {

    return polconn.jniGetInfoShort(jhdbc, (short) 46) ==
       1;
  }

  public boolean dataDefinitionCausesTransactionCommit()
    throws SQLException {

    return polconn.jniGetInfoShort(jhdbc, (short) 46) ==
       3;
  }

  public boolean dataDefinitionIgnoredInTransactions()
    throws SQLException {

    return polconn.jniGetInfoShort(jhdbc, (short) 46) ==
       4;
  }

  public ResultSet getProcedures(String catalog, String schemaPattern,
				 String procedureNamePattern)
    throws SQLException {

    POLJDBCStatement polstmt;
    POLJDBCResultSet res;

    // Each catalog method builds its own statement and a result set bound to it, so result sets
    // from separate calls never share a statement handle. The statement must exist before the
    // native call, because its handle tells the native layer where to put the rows.
    polstmt = new POLJDBCStatement(polconn);
    res = new POLJDBCResultSet(polstmt);

    res.jniSQLProcedures(jhdbc, polstmt.getStatementHdl(), 
      catalog, schemaPattern, procedureNamePattern);

    return res;
  }


  public ResultSet getProcedureColumns(String catalog, String schemaPattern,
				       String procedureNamePattern, 
				       String columnNamePattern)
    throws SQLException {

    POLJDBCStatement polstmt;
    POLJDBCResultSet res;

    polstmt = new POLJDBCStatement(polconn);
    res = new POLJDBCResultSet(polstmt);

    // Catalog, schema and name patterns are passed through unchanged, with no escaping or null
    // substitution here.
    res.jniSQLProcedureColumns(jhdbc, polstmt.getStatementHdl(), 
      catalog, schemaPattern, procedureNamePattern, columnNamePattern);

		return res;
  }

  public ResultSet getTables(String catalog, String schemaPattern, 
			          String tableNamePattern, String[] types)
    throws SQLException {

    POLJDBCStatement polstmt;
    POLJDBCResultSet res;
    String table_types = null;

    // A null or empty types array is replaced by a fixed list of seven type names joined by
    // commas.
    if (types == null || types.length == 0)
	  	table_types = "TABLE,VIEW,SYSTEM TABLE,GLOBAL TEMPORARY,LOCAL TEMPORARY,ALIAS,SYNONYM";
		else {
			// Otherwise the names are joined with commas in array order, so {TABLE, VIEW} becomes
			// TABLE,VIEW, and a one-element array passes its element unchanged.
			table_types = types[0];
			for (int i=1; i < types.length; i++) 
	    	table_types = new StringBuffer(String.valueOf(table_types)).append(",").append(types[i]).toString();
		}

    polstmt = new POLJDBCStatement(polconn);
    res = new POLJDBCResultSet(polstmt);

    // The joined type list goes to the native call as one string, next to the caller's patterns.
    res.jniSQLTables(jhdbc,polstmt.getStatementHdl(),catalog,schemaPattern,tableNamePattern,table_types);
		return res;
  }

  public ResultSet getSchemas() throws SQLException {

    POLJDBCStatement polstmt;

    polstmt = new POLJDBCStatement(polconn);
    // Reads schema names with plain SQL from POL__SCHEMATA rather than through a native catalog
    // call; the alias gives the column the JDBC name TABLE_SCHEM.
    return polstmt.executeQuery("select name as TABLE_SCHEM from POL__SCHEMATA");
  }

  public ResultSet getCatalogs() throws SQLException {

    POLJDBCStatement polstmt;

		polstmt = new POLJDBCStatement(polconn);
		// Uses the JDBC function escape { fn database() } against dual, so the result holds a
		// single row with the database name under TABLE_CAT.
		return polstmt.executeQuery("select { fn database()} as TABLE_CAT from dual");
  }

  public ResultSet getTableTypes() throws SQLException {

    POLJDBCStatement polstmt;

    polstmt = new POLJDBCStatement(polconn);
    // Always returns exactly two rows, TABLE then VIEW, built from two constant selects joined by
    // UNION ALL.
    return polstmt.executeQuery(
		"select 'TABLE' as TABLE_TYPE from dual union all "+
		" select 'VIEW' as TABLE_TYPE from dual ");
  }

  public ResultSet getColumns(String catalog, String schemaPattern,
			String tableNamePattern, String columnNamePattern)
    throws SQLException {

    POLJDBCStatement polstmt;
    POLJDBCResultSet res;

    polstmt = new POLJDBCStatement(polconn);
    res = new POLJDBCResultSet(polstmt);

    // Only the table and column arguments are patterns under the JDBC contract; all four are
    // forwarded to the native column lookup as given.
    res.jniSQLColumns(jhdbc,polstmt.getStatementHdl(),catalog,schemaPattern,
      tableNamePattern,columnNamePattern);
    return res;
  }

  public ResultSet getColumnPrivileges(String catalog, String schema,
				 String table, String columnNamePattern)
    throws SQLException {

    POLJDBCStatement polstmt;
    POLJDBCResultSet res;

    polstmt = new POLJDBCStatement(polconn);
    res = new POLJDBCResultSet(polstmt);

    // Here schema and table are exact names and only the column name is a pattern; all four are
    // forwarded as given.
    res.jniSQLColumnPrivileges(jhdbc,polstmt.getStatementHdl(),
      catalog,schema,table,columnNamePattern);

    return res;

  }

  public ResultSet getTablePrivileges(String catalog, String schemaPattern,
				String tableNamePattern)
    throws SQLException {

    POLJDBCStatement polstmt;
    POLJDBCResultSet res;

    polstmt = new POLJDBCStatement(polconn);
    res = new POLJDBCResultSet(polstmt);

    // Schema and table name are patterns here, unlike in getColumnPrivileges.
    res.jniSQLTablePrivileges(jhdbc,polstmt.getStatementHdl(),
      catalog,schemaPattern,tableNamePattern);

    return res;

  }

  /**
   * The caller's scope and nullable flag are forwarded unchanged to the native special-columns
   * call.
   */
  public ResultSet getBestRowIdentifier(String catalog, String schema,
		String table, int scope, boolean nullable)
    throws SQLException {

    POLJDBCStatement polstmt;
    POLJDBCResultSet res;

    polstmt = new POLJDBCStatement(polconn);
    res = new POLJDBCResultSet(polstmt);

    // 1: best row identifier
    res.jniSQLSpecialColumns(jhdbc,polstmt.getStatementHdl(),
      1,catalog,schema,table,scope,nullable);

    return res;

  }
	
  public ResultSet getVersionColumns(String catalog, String schema, 
			String table) throws SQLException {

    POLJDBCStatement polstmt;
    POLJDBCResultSet res;

    polstmt = new POLJDBCStatement(polconn);
    res = new POLJDBCResultSet(polstmt);

    // 2: row version columns, session scope
    res.jniSQLSpecialColumns(jhdbc,polstmt.getStatementHdl(),
      2,catalog,schema,table,2,true);

    // The result set comes back from the same special-columns call as getBestRowIdentifier; only
    // the identifier kind and the fixed scope and nullable values differ.
    return res;
  }

  public ResultSet getPrimaryKeys(String catalog, String schema, 
    String table) throws SQLException {

    POLJDBCStatement polstmt;
    POLJDBCResultSet res;

    polstmt = new POLJDBCStatement(polconn);
    res = new POLJDBCResultSet(polstmt);

    // Catalog, schema and an exact table name are forwarded to the native primary-key lookup.
    res.jniSQLPrimaryKeys(jhdbc,polstmt.getStatementHdl(), catalog, 
      schema, table);

    return res;
  }

  public ResultSet getImportedKeys(String catalog, String schema, 
	String table) throws SQLException {

    POLJDBCStatement polstmt;
    POLJDBCResultSet res;

    polstmt = new POLJDBCStatement(polconn);
    res = new POLJDBCResultSet(polstmt);

    // The native foreign-key call takes the primary-key side first and the foreign-key side
    // second. Nulls on the primary side with the table on the foreign side ask for the keys this
    // table imports.
    res.jniSQLForeignKeys(jhdbc,polstmt.getStatementHdl(),
      null, null, null, catalog, schema, table);

    return res;
  }

  public ResultSet getExportedKeys(String catalog, String schema, 
			String table) throws SQLException {

    POLJDBCStatement polstmt;
    POLJDBCResultSet res;

    polstmt = new POLJDBCStatement(polconn);
    res = new POLJDBCResultSet(polstmt);

    // Here the table fills the primary-key side and the foreign side is null, the reverse of
    // getImportedKeys.
    res.jniSQLForeignKeys(jhdbc,polstmt.getStatementHdl(),
      catalog, schema, table, null, null, null);

    return res;
  }

  public ResultSet getCrossReference(String primaryCatalog,
       String primarySchema, String primaryTable, String foreignCatalog,
       String foreignSchema, String foreignTable) throws SQLException {

    POLJDBCStatement polstmt;
    POLJDBCResultSet res;

    polstmt = new POLJDBCStatement(polconn);
    res = new POLJDBCResultSet(polstmt);

    // Both sides are given, so only keys linking these two particular tables are requested.
    res.jniSQLForeignKeys(jhdbc,polstmt.getStatementHdl(),
      primaryCatalog, primarySchema, primaryTable,
      foreignCatalog, foreignSchema, foreignTable);

		return res;

  }

  public ResultSet getTypeInfo() throws SQLException {

    POLJDBCStatement polstmt;
    POLJDBCResultSet res;

    polstmt = new POLJDBCStatement(polconn);
    res = new POLJDBCResultSet(polstmt);

    // Takes no filter arguments; the native call lists all types on the statement handle.
    res.jniGetTypeInfo(jhdbc,polstmt.getStatementHdl());
    return res;
  }

  public ResultSet getIndexInfo(String catalog, String schema, String table,
			 boolean unique, boolean approximate)
    throws SQLException {

    POLJDBCStatement polstmt;
    POLJDBCResultSet res;

    polstmt = new POLJDBCStatement(polconn);
    res = new POLJDBCResultSet(polstmt);

    // The unique and approximate flags are forwarded as given to the native statistics call.
    res.jniStatistics(jhdbc,polstmt.getStatementHdl(),
      catalog,schema,table,unique,approximate);

		return res;
  }

  // JDBC 2-4.3 methods: not supported
  public <T> T unwrap(Class<T> iface) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * Throws rather than returning false, so generic wrapper probing must catch SQLException.
   */
  public boolean isWrapperFor(Class<?> iface) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsResultSetType(int type) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean ownUpdatesAreVisible(int type) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean ownDeletesAreVisible(int type) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean ownInsertsAreVisible(int type) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean othersUpdatesAreVisible(int type) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean othersDeletesAreVisible(int type) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean othersInsertsAreVisible(int type) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean updatesAreDetected(int type) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean deletesAreDetected(int type) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean insertsAreDetected(int type) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * Throws instead of answering false, so callers checking batch support must catch
   * SQLFeatureNotSupportedException.
   */
  public boolean supportsBatchUpdates() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Connection getConnection() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsSavepoints() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsNamedParameters() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsMultipleOpenResults() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsGetGeneratedKeys() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsResultSetHoldability(int holdability) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public int getResultSetHoldability() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * Database version numbers are not available as ints; only the string from
   * getDatabaseProductVersion carries them.
   */
  public int getDatabaseMajorVersion() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public int getDatabaseMinorVersion() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public int getJDBCMajorVersion() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public int getJDBCMinorVersion() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public int getSQLStateType() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean locatorsUpdateCopy() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsStatementPooling() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public RowIdLifetime getRowIdLifetime() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * Only the no-argument getSchemas returns rows; this overload with a catalog and a pattern
   * throws.
   */
  public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean autoCommitFailureClosesAllResultSets() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getClientInfoProperties() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * Like every method in this block, it throws before touching the connection or its handle.
   */
  public boolean generatedKeyAlwaysReturned() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
}
