package oracle.pol.poljdbc;

import java.sql.Types;

/**
 ** POLITE JDBC driver API
 **
 ** Description:
 **  Conversion between java.sql.Types codes and the engine's (ODBC) SQL type
 **  codes; they differ only for the date and time types and the wide
 **  character types
 **/

class POLJDBCSqlmacros
{
  static int jSQLType2ODBCSQLType(int jdbcType)
  {
    switch (jdbcType)
    {
      case Types.DATE:      return 9;
      case Types.TIME:      return 10;
      case Types.TIMESTAMP: return 11;
      default:              return jdbcType;
    }
  }

  static int ODBCSqlType2jSQLType(int odbcType)
  {
    switch (odbcType)
    {
      case 9:   return Types.DATE;
      case 10:  return Types.TIME;
      case 11:  return Types.TIMESTAMP;
      case -8:                          // WCHAR
      case -11: return Types.CHAR;      // GUID
      case -9:  return Types.VARCHAR;   // WVARCHAR
      case -10: return Types.LONGVARCHAR; // WLONGVARCHAR
      default:  return odbcType;
    }
  }
}
