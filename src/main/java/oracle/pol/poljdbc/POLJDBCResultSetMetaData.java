/*
 * Answers JDBC column metadata questions by asking the native layer, through the owning result
 * set, for one attribute code per column. The connection and statement handles are copied once at
 * construction and reused for every lookup. Each public method picks a fixed attribute code and
 * calls one of three helpers that return the raw integer, a boolean or a string, and some methods
 * then reinterpret the integer.
 */
package oracle.pol.poljdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.*;

/* Result Set Meta Data Interface. */

class POLJDBCResultSetMetaData
	implements ResultSetMetaData
{
	private int jhdbc,jhstmt;
	private POLJDBCResultSet resultset;
	private POLJDBCStatement stmt;

	POLJDBCResultSetMetaData(POLJDBCStatement polstmt, POLJDBCResultSet res)
	{
		jhdbc = polstmt.getConnectionHdl();
		jhstmt = polstmt.getStatementHdl();
		resultset  = res;
		stmt = polstmt;
	}


	/**
	 * Only a raw value of exactly 1 counts as true; every other value gives false.
	 */
	private boolean getColAttributesBool(short fDescType, int column)
		throws SQLException
	{

		int r = resultset.jniColAttributesInt(jhdbc, jhstmt, fDescType, column);
		if(r == 1) return true;
		return false;
	}

	private int getColAttributesInt(short fDescType, int column)
		throws SQLException
	{
		return resultset.jniColAttributesInt(jhdbc, jhstmt, fDescType, column);
	}

	private String getColAttributesStr(short fDescType, int column) 
		throws SQLException
	{
		return resultset.jniColAttributesStr(jhdbc, jhstmt, fDescType, column);
	}

	public int getColumnCount() 
		throws SQLException
	{
		// The column count comes from a separate native call rather than from an attribute code.
		return resultset.jniNumResultCols(jhdbc, jhstmt);
	}

	public boolean isAutoIncrement(int column)
		throws SQLException
	{
		return getColAttributesBool((short) 11, column);
	}

	public boolean isCaseSensitive(int column) 
		throws SQLException
	{
		return getColAttributesBool((short) 12, column);
	}

	public boolean isSearchable(int column)
		throws SQLException
	{
		// A column counts as searchable only when the attribute value is exactly 3.
		return getColAttributesInt((short) 13, column) == 3;
	}

	public boolean isCurrency(int column)
		throws SQLException
	{
		return getColAttributesBool((short) 9, column);
	}

	public int isNullable(int column) 
		throws SQLException
	{
		// 1 maps to columnNullable, 0 to columnNoNulls, and any other value to
		// columnNullableUnknown.
		int r = resultset.jniColAttributesInt(jhdbc, jhstmt, (short) 7, column);
		if( r == 1) return columnNullable;
		if( r == 0) return columnNoNulls;
		return columnNullableUnknown;
	}


	public boolean isSigned(int column) 
		throws SQLException
	{
		// The result negates attribute 8's flag, so a native 1 here means not signed.
		return !getColAttributesBool((short) 8, column);
	}

	public int getColumnDisplaySize(int column)
		throws SQLException
	{
		return getColAttributesInt((short) 6, column);
	}

	public String getColumnLabel(int column)
		throws SQLException
	{
		return getColAttributesStr((short) 18, column);
	}

	public String getColumnName(int column)
		throws SQLException
	{
		return getColAttributesStr((short) 1, column);
	}

	public String getSchemaName(int column)
		throws SQLException
	{
		return getColAttributesStr((short) 16, column);
	}

	public int getPrecision(int column)
		throws SQLException
	{
		return getColAttributesInt((short) 4, column);
	}

	public int getScale(int column)
		throws SQLException
	{
		return getColAttributesInt((short) 5, column);
	}

	public String getTableName(int column)
		throws SQLException
	{

		return getColAttributesStr((short) 15, column);
	}

	public String getCatalogName(int column) 
		throws SQLException
	{
		return getColAttributesStr((short) 17, column);
	}

	public int getColumnType(int column)
		throws SQLException
	{
		// The native type code is converted back to a java.sql.Types value.
		return POLJDBCSqlmacros.ODBCSqlType2jSQLType(getColAttributesInt((short) 2, column));
	}

	public String getColumnTypeName(int column)
		throws SQLException
	{
		return getColAttributesStr((short) 14, column);
	}

	public boolean isReadOnly(int column)
		throws SQLException
	{
		// isReadOnly and isWritable read the same attribute 10 and give opposite answers;
		// isDefinitelyWritable repeats isWritable.
		return !getColAttributesBool((short) 10, column);
	}

	public boolean isWritable(int column)
		throws SQLException
	{
		return getColAttributesBool((short) 10, column);
	}

	public boolean isDefinitelyWritable(int column)
		throws SQLException
	{
		return isWritable(column);
	}

	// JDBC 2-4.3 methods: not supported
	public <T> T unwrap(Class<T> iface) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public String getColumnClassName(int column) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
}
