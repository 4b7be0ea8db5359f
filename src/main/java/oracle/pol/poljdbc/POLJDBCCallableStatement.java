/*
 * Implements JDBC CallableStatement on top of POLJDBCPreparedStatement and adds OUT parameters
 * addressed by index. Four arrays, indexed by parameterIndex - 1, hold per parameter the SQL type
 * last bound for input, the SQL type and scale registered for output, and a Types code for the
 * Java kind of a value passed to setObject with a target type. Callers set IN values and call
 * registerOutParameter, which binds an output slot in the native paramBuffer; then they call
 * executeUpdate, then the typed getters. Each getter reads the slot through a jniGet*OP native,
 * chooses that native by the recorded kind, converts the result and refreshes the shared wasNull
 * flag. Setters and registrations are cross-checked so a parameter's input and output types stay
 * within the same decimal, character or binary group, and every method below the trailing marker
 * throws SQLFeatureNotSupportedException.
 */
package oracle.pol.poljdbc;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.sql.*;

class POLJDBCCallableStatement extends POLJDBCPreparedStatement
		implements CallableStatement {
	/**
	 * Marker kept in inputCType when a value came from a typed setter, setNull or the two-argument
	 * setObject. Each getter then reads the slot with the routine that matches the registered
	 * output type. It cannot equal any Types constant used as a case label in the getters, because
	 * duplicate case labels would not compile.
	 */
	private static final short DEFAULT_TYPE = -100;

	/**
	 * Marker for a slot in inputSQLType or outputSQLType that has no recorded type yet. Getters
	 * refuse an UNBOUND output slot, and checkSQLTypeCompatibility treats an UNBOUND counterpart
	 * as compatible with any type.
	 */
	private static final short UNBOUND = -101;

	/**
	 * Types code for the Java class of the last non-null value given to the four-argument
	 * setObject, for example INTEGER for an Integer. The getters switch on this value to pick
	 * which jniGet*OP routine reads the buffer. Every other setter resets it to DEFAULT_TYPE.
	 */
	private short inputCType[];

	/**
	 * SQL type most recently bound for input at each index. registerOutParameter checks its new
	 * output type against this value.
	 */
	private short inputSQLType[];

	/**
	 * SQL type passed to registerOutParameter at each index. Each getter accepts only its own
	 * family of types here, and getObject dispatches on it.
	 */
	private short outputSQLType[];

	/**
	 * Scale from the three-argument registerOutParameter. Only getObject reads it, for NUMERIC and
	 * DECIMAL. Slots never registered that way keep the array default of 0.
	 */
	private int outputScale[];

	/**
	 * Shared by all getters, so it describes only the most recent read. Each typed getter sets it
	 * to false before reading and to true when the read raises POLJDBCNullException.
	 */
	boolean wasNull = false;

	/**
	 * The jniGet*OP family reads output parameter parameterIndex (1-based, as the caller passes
	 * it) from the native buffer handle paramBuffer as one Java type. A null value surfaces as
	 * POLJDBCNullException, which every getter catches.
	 */
	native String jniGetStringOP(int paramBuffer, int parameterIndex)
			throws SQLException;

	native byte jniGetByteOP(int paramBuffer, int parameterIndex)
			throws SQLException;

	native short jniGetShortOP(int paramBuffer, int parameterIndex) throws SQLException;

	native int jniGetIntOP(int paramBuffer, int parameterIndex) throws SQLException;

	/**
	 * The BIGINT value comes back as text. Callers parse it with Long.parseLong and map a
	 * NumberFormatException to SQLException, except getString and getBigDecimal, which use the
	 * text directly.
	 */
	native String jniGetLongOP(int paramBuffer, int parameterIndex) throws SQLException;

	native boolean jniGetBooleanOP(int paramBuffer, int parameterIndex)
			throws SQLException;

	native float jniGetFloatOP(int paramBuffer, int parameterIndex) throws SQLException;

	native double jniGetDoubleOP(int paramBuffer, int parameterIndex)
			throws SQLException;

	/**
	 * Returns the decimal as text at the requested scale. The text can use exponent form, which
	 * getBigDecimal checks for by looking for 'E' or 'e'.
	 */
	native String jniGetBigDecimalOP(int paramBuffer, int parameterIndex, int scale)
			throws SQLException;

	native byte[] jniGetBytesOP(int paramBuffer, int parameterIndex) throws SQLException;

	native Date jniGetDateOP(int paramBuffer, int parameterIndex) throws SQLException;

	native Time jniGetTimeOP(int paramBuffer, int parameterIndex) throws SQLException;

	native Timestamp jniGetTimestampOP(int paramBuffer, int parameterIndex)
			throws SQLException;

	/**
	 * Binds parameterIndex as an output parameter of the native statement, using a native SQL type
	 * code and a scale. registerOutParameter calls it before touching outputSQLType, so a bind
	 * that throws leaves the Java-side record unchanged.
	 */
	native void jniBindOutParam(int jhdbc, int jhstmt, int paramBuffer,
			int parameterIndex, int odbcSqlType, int scale) throws SQLException;

	/**
	 * The superclass constructor prepares the statement and sets numParams. For a numParams of 2,
	 * each array has length 2, parameter 1 maps to slot 0, both type slots start UNBOUND,
	 * inputCType starts at DEFAULT_TYPE and outputScale starts at 0.
	 */
	POLJDBCCallableStatement(POLJDBCConnection polconn, String sql)
			throws SQLException {
		super(polconn, sql);

		// With no parameters the arrays stay null. Each method below runs checkParamIndex,
		// directly or through checkSQLTypeCompatibility, before it indexes an array.
		if (numParams > 0) {
			inputCType = new short[numParams];
			inputSQLType = new short[numParams];
			outputSQLType = new short[numParams];
			outputScale = new int[numParams];

			for (int i = 0; i < numParams; i++) {
				inputSQLType[i] = UNBOUND;
				outputSQLType[i] = UNBOUND;
				inputCType[i] = DEFAULT_TYPE;
			}
		}
	}

	/**
	 * Always throws. A call's results reach the caller through the OUT getters after
	 * executeUpdate.
	 */
	public ResultSet executeQuery() throws SQLException {
		throw new SQLException("executeQuery from CallableStatement is not supported");
	}

	/**
	 * Runs the call through the overriding executeInt and returns 0 whatever the statement
	 * affected. OUT values are read afterwards with the getters.
	 */
	public int executeUpdate() throws SQLException {

		clearWarnings();
		// Closes any result set still open from an earlier run before the statement runs again.
		closeResultSet();
		executeInt();

		return 0;
	}

	// The call's own results are passed over: the OUT values stay, the connection is free again
	protected void executeInt() throws SQLException {
		// The superclass runs the statement first. The empty-bodied loop then keeps calling
		// jniMoreResults on the same handles until it returns false.
		super.executeInt();
		while (jniMoreResults(jhdbc, jhstmt))
			;
	}

	/**
	 * Order of checks: index, type code, a refusal of NUMERIC and DECIMAL, then agreement with the
	 * input type already set at this index. For example, setString(2, "x") followed by
	 * registerOutParameter(2, Types.INTEGER) throws, because the input side is in the character
	 * group and INTEGER is not; registering VARCHAR instead passes.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType)
			throws SQLException {

		checkParamIndex(parameterIndex);
		checkSQLType(sqlType);

		// NUMERIC and DECIMAL outputs need a scale, so they must go through the three-argument
		// overload.
		if ((sqlType == Types.NUMERIC) || (sqlType == Types.DECIMAL)) {
			throw new SQLException(
					"Only register non-NUMERIC, and non-DECIMAL SQL type parameter");
		}

		checkSQLTypeCompatibility(parameterIndex, sqlType, true);

		// jSQLType2ODBCSQLType turns the java.sql.Types code into the code the native bind
		// expects. Scale 0 is passed because none of the accepted types uses one.
		jniBindOutParam(jhdbc, jhstmt, paramBuffer, parameterIndex,
				POLJDBCSqlmacros.jSQLType2ODBCSQLType(sqlType), 0);
			// Recording the type is what makes the getters accept this index; before this they
			// throw "Not an output parameter".
			outputSQLType[parameterIndex - 1] = (short) sqlType;
	}

	/**
	 * Counterpart of the two-argument form that accepts only NUMERIC and DECIMAL. It rejects a
	 * negative scale, checks the type against the input side, binds with the given scale and
	 * records both type and scale.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, int scale)
			throws SQLException {

		checkParamIndex(parameterIndex);
		checkSQLType(sqlType);

		if (scale < 0) {
			throw new SQLException("Scale is less than zero");
		}

		if ((sqlType != Types.NUMERIC) && (sqlType != Types.DECIMAL)) {
			throw new SQLException(
					"Only register NUMERIC, or DECIMAL SQL type parameter");
		}

		checkSQLTypeCompatibility(parameterIndex, sqlType, true);

		jniBindOutParam(jhdbc, jhstmt, paramBuffer, parameterIndex,
				POLJDBCSqlmacros.jSQLType2ODBCSQLType(sqlType), scale);
			outputSQLType[parameterIndex - 1] = (short) sqlType;
			// Only getObject reads this stored scale; getBigDecimal uses the scale its own caller
			// passes.
			outputScale[parameterIndex - 1] = scale;
	}

	/**
	 * Reports the flag set by the last getter call on this statement; it stays false until a
	 * getter reads a null.
	 */
	public boolean wasNull() throws SQLException {
		return wasNull;
	}

	/**
	 * Allowed only when the output was registered as CHAR, VARCHAR or LONGVARCHAR. The read
	 * follows inputCType, so after setObject(1, Integer.valueOf(42), Types.VARCHAR, 0) and
	 * registerOutParameter(1, Types.VARCHAR), inputCType is INTEGER, jniGetIntOP is used and the
	 * result is "42".
	 */
	public String getString(int parameterIndex) throws SQLException {

		checkParamIndex(parameterIndex);

		if (outputSQLType[parameterIndex - 1] == UNBOUND) {
			throw new SQLException("Not an output parameter");
		}

		if ((outputSQLType[parameterIndex - 1] != Types.CHAR)
				&& (outputSQLType[parameterIndex - 1] != Types.VARCHAR)
				&& (outputSQLType[parameterIndex - 1] != Types.LONGVARCHAR)) {
			throw new SQLException(
					"Cant invoke getString on non-CHAR SQL type output parameter.");
		}

		try {
			// Cleared before the read so a null flag from an earlier getter call does not carry
			// over to this value.
			wasNull = false;

			switch (inputCType[parameterIndex - 1]) {
			case DEFAULT_TYPE:
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				// DEFAULT_TYPE means the slot is read as the registered character type, so the
				// string read fits directly.
				return jniGetStringOP(paramBuffer, parameterIndex);

			case Types.BIT:
				// A BIT value becomes the literal text "true" or "false".
				boolean val = jniGetBooleanOP(paramBuffer, parameterIndex);
				if (val == true)
					return "true";
				else
					return "false";

			case Types.TINYINT:
				return Byte.toString(jniGetByteOP(paramBuffer, parameterIndex));

			case Types.SMALLINT:
				return Short.toString(jniGetShortOP(paramBuffer, parameterIndex));

			case Types.INTEGER:
				return Integer.toString(jniGetIntOP(paramBuffer, parameterIndex));

			case Types.BIGINT:
				// The native BIGINT read already returns text, so it is passed through unparsed.
				return jniGetLongOP(paramBuffer, parameterIndex);

			case Types.REAL:
				return Float.toString(jniGetFloatOP(paramBuffer, parameterIndex));

			case Types.FLOAT:
			case Types.DOUBLE:
				return Double.toString(jniGetDoubleOP(paramBuffer, parameterIndex));

			case Types.BINARY:
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
				// Bytes become a String through the String(byte[]) constructor, which decodes with
				// the platform default charset.
				return new String(jniGetBytesOP(paramBuffer, parameterIndex));

			case Types.NUMERIC:
			case Types.DECIMAL:
				// Scale 0 is passed to the native read here; getString has no scale argument to
				// forward.
				return jniGetBigDecimalOP(paramBuffer, parameterIndex, 0);

			case Types.DATE:
				// java.sql.Date.toString renders yyyy-mm-dd; the TIME and TIMESTAMP branches use
				// the toString of their own classes.
				return jniGetDateOP(paramBuffer, parameterIndex).toString();
			case Types.TIME:
				return jniGetTimeOP(paramBuffer, parameterIndex).toString();
			case Types.TIMESTAMP:
				return jniGetTimestampOP(paramBuffer, parameterIndex).toString();

			default:
				// Reached for any inputCType code not listed, such as one recorded for a class
				// outside these cases.
				throw new SQLException("Internal Error");
			}

		} catch (POLJDBCNullException ne) {
			// A SQL NULL yields Java null, and wasNull tells it apart from a real value.
			wasNull = true;
			return null;
		}
	}

	/**
	 * Allowed only for BIT outputs. Numeric kinds map any nonzero value to true: INTEGER 5 gives
	 * true and 0 gives false. Text must read "true" or "false" in any case, or be empty.
	 */
	public boolean getBoolean(int parameterIndex) throws SQLException {

		checkParamIndex(parameterIndex);

		if (outputSQLType[parameterIndex - 1] == UNBOUND) {
			throw new SQLException("Not an output parameter");
		}

		if (outputSQLType[parameterIndex - 1] != Types.BIT) {
			throw new SQLException(
					"Cant invoke getBoolean on non BIT SQL type output parameter.");
		}

		try {
			wasNull = false;

			switch (inputCType[parameterIndex - 1]) {
			case DEFAULT_TYPE:
			case Types.BIT:
				return jniGetBooleanOP(paramBuffer, parameterIndex);

			case Types.TINYINT:
				if (jniGetByteOP(paramBuffer, parameterIndex) != 0) {
					return true;
				} else {
					return false;
				}

			case Types.SMALLINT:
				if (jniGetShortOP(paramBuffer, parameterIndex) != 0) {
					return true;
				} else {
					return false;
				}

			case Types.INTEGER:
				if (jniGetIntOP(paramBuffer, parameterIndex) != 0) {
					return true;
				} else {
					return false;
				}

			case Types.BIGINT:
				try {
					// The BIGINT text is parsed first, so "-3" becomes -3 and gives true. Text
					// that does not parse becomes "Internal Error".
					long val = Long.parseLong(jniGetLongOP(paramBuffer, parameterIndex));
					if (val != 0)
						return true;
					else
						return false;
				} catch (NumberFormatException e) {
					throw new SQLException("Internal Error");
				}

			case Types.REAL:
				if (jniGetFloatOP(paramBuffer, parameterIndex) != 0) {
					return true;
				} else {
					return false;
				}

			case Types.FLOAT:
			case Types.DOUBLE:
				if (jniGetDoubleOP(paramBuffer, parameterIndex) != 0) {
					return true;
				} else {
					return false;
				}

			case Types.NUMERIC:
			case Types.DECIMAL:
				try {
					// The decimal text is compared as a double, so "0.00" parses to 0.0 and gives
					// false.
					double val = Double.valueOf(jniGetBigDecimalOP(paramBuffer, parameterIndex, 0))
							.doubleValue();
					if (val != 0)
						return true;
					else
						return false;
				} catch (NumberFormatException e) {
					throw new SQLException("Internal Error");
				}

			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				// The text is lowercased and then matched: "" or "false" gives false, "TRUE" gives
				// true, and "yes" throws.
				String val = (jniGetStringOP(paramBuffer, parameterIndex)).toLowerCase();
				if (val == null || val.length() == 0 || val.equalsIgnoreCase("false")) // 0/null/"false"
					return false;
				else if (val.equalsIgnoreCase("true")) // "true"

					return true;
				else
					throw new SQLException(
							"The output parameter can not be converted to boolean.");

			default:
				throw new SQLException(
						"The output parameter can not be converted to boolean.");
			}

		} catch (POLJDBCNullException ne) {
			// A SQL NULL returns false with wasNull set, so callers must check wasNull to tell it
			// from a stored false.
			wasNull = true;
			return false;
		}
	}

	/**
	 * Allowed only for TINYINT outputs. Wider integer kinds are narrowed by a Java cast that keeps
	 * the low 8 bits, so INTEGER 300 becomes 300 - 256 = 44.
	 */
	public byte getByte(int parameterIndex) throws SQLException {
		checkParamIndex(parameterIndex);

		if (outputSQLType[parameterIndex - 1] == UNBOUND) {
			throw new SQLException("Not an output parameter");
		}

		if (outputSQLType[parameterIndex - 1] != Types.TINYINT) {
			throw new SQLException(
					"Cant invoke getByte on non TINYINT SQL type output parameter.");
		}

		try {
			wasNull = false;

			switch (inputCType[parameterIndex - 1]) {
			case DEFAULT_TYPE:
			case Types.TINYINT:
				return jniGetByteOP(paramBuffer, parameterIndex);

			case Types.BIT:
				boolean val = jniGetBooleanOP(paramBuffer, parameterIndex);
				if (val == true)
					return 1;
				else
					return 0;

			case Types.BIGINT:
				// The BIGINT text is parsed to a long and then cast to byte, so "-129" becomes
				// 127. This branch does not catch NumberFormatException.
				return (byte) Long.parseLong(jniGetLongOP(paramBuffer, parameterIndex));

			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				String str = jniGetStringOP(paramBuffer, parameterIndex);
				// Empty text reads as 0. Other text must fit Byte.parseByte's range of -128 to
				// 127, so "200" throws SQLException.
				if (str == null || str.length() == 0)
					return (byte) 0;
				else {
					try {
						return Byte.parseByte(str);
					} catch (NumberFormatException ne) {
						throw new SQLException(
								"The output parameter can not be converted to byte.");
					}
				}

			case Types.DECIMAL:
			case Types.NUMERIC:
				try {
					// Double.byteValue narrows through int, so "300.9" becomes 300 and then 44.
					return Double
							.valueOf(jniGetBigDecimalOP(paramBuffer, parameterIndex, 0))
							.byteValue();
				} catch (NumberFormatException e) {
					throw new SQLException("Internal Error");
				}

			case Types.SMALLINT:
				return (byte) jniGetShortOP(paramBuffer, parameterIndex);

			case Types.INTEGER:
				return (byte) jniGetIntOP(paramBuffer, parameterIndex);

			case Types.REAL:
				// A float cast to byte truncates toward zero to an int first and then keeps the
				// low 8 bits.
				return (byte) jniGetFloatOP(paramBuffer, parameterIndex);

			case Types.DOUBLE:
			case Types.FLOAT:
				return (byte) jniGetDoubleOP(paramBuffer, parameterIndex);

			default:
				throw new SQLException(
						"The output parameter can not be converted to byte.");

			}
		} catch (POLJDBCNullException ne) {
			wasNull = true;
			return (byte) 0;
		}
	}

	/**
	 * Allowed only for SMALLINT outputs. An unregistered slot holds UNBOUND, which fails this test
	 * as well, so it is refused here with the type message.
	 */
	public short getShort(int parameterIndex) throws SQLException {
		checkParamIndex(parameterIndex);

		if (outputSQLType[parameterIndex - 1] != Types.SMALLINT) {
			throw new SQLException(
					"Cant invoke getShort on non SMALLINT SQL type output parameter.");
		}

		try {
			wasNull = false;

			switch (inputCType[parameterIndex - 1]) {
			case DEFAULT_TYPE:
			case Types.SMALLINT:
				return jniGetShortOP(paramBuffer, parameterIndex);

			case Types.BIT:
				boolean val = jniGetBooleanOP(paramBuffer, parameterIndex);
				if (val == true)
					return 1;
				else
					return 0;

			case Types.TINYINT:
				// Widening a byte to short keeps the value and its sign.
				return (short) jniGetByteOP(paramBuffer, parameterIndex);

			case Types.INTEGER:
				// Narrowing keeps the low 16 bits, so INTEGER 70000 becomes 70000 - 65536 = 4464.
				return (short) jniGetIntOP(paramBuffer, parameterIndex);

			case Types.BIGINT:
				try {
					return (short) Long.parseLong(jniGetLongOP(paramBuffer, parameterIndex));
				} catch (NumberFormatException e) {
					throw new SQLException("Internal Error");
				}

			case Types.REAL:
				return (short) jniGetFloatOP(paramBuffer, parameterIndex);

			case Types.DOUBLE:
			case Types.FLOAT:
				return (short) jniGetDoubleOP(paramBuffer, parameterIndex);

			case Types.DECIMAL:
			case Types.NUMERIC:
				try {
					return Double
							.valueOf(jniGetBigDecimalOP(paramBuffer, parameterIndex, 0))
							.shortValue();
				} catch (NumberFormatException e) {
					throw new SQLException("Internal Error");
				}

			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				String str = jniGetStringOP(paramBuffer, parameterIndex);
				// Empty text reads as 0. Other text must fit Short.parseShort's range of -32768 to
				// 32767.
				if (str == null || str.length() == 0)
					return (short) 0;
				else {
					try {
						return Short.parseShort(str);
					} catch (NumberFormatException ne) {
						throw new SQLException(
								"The output parameter can not be converted to short.");
					}
				}
			default:
				throw new SQLException(
						"The output parameter can not be converted to short.");
			}
		} catch (POLJDBCNullException ne) {
			wasNull = true;
			return (short) 0;
		}
	}

	/**
	 * Allowed only for INTEGER outputs. TINYINT and SMALLINT widen exactly, and the remaining
	 * kinds are narrowed or truncated as shown per branch.
	 */
	public int getInt(int parameterIndex) throws SQLException {
		checkParamIndex(parameterIndex);

		if (outputSQLType[parameterIndex - 1] == UNBOUND) {
			throw new SQLException("Not an output parameter");
		}

		if (outputSQLType[parameterIndex - 1] != Types.INTEGER) {
			throw new SQLException(
					"Cant invoke getInt on non INTEGER SQL type output parameter.");
		}

		try {
			wasNull = false;

			switch (inputCType[parameterIndex - 1]) {
			case DEFAULT_TYPE:
			case Types.INTEGER:
				return jniGetIntOP(paramBuffer, parameterIndex);

			case Types.BIT:
				boolean val = jniGetBooleanOP(paramBuffer, parameterIndex);
				if (val == true)
					return 1;
				else
					return 0;

			case Types.TINYINT:
				return jniGetByteOP(paramBuffer, parameterIndex);

			case Types.SMALLINT:
				return jniGetShortOP(paramBuffer, parameterIndex);

			case Types.BIGINT:
				try {
					// The parsed long keeps its low 32 bits, so 4294967297 becomes 1.
					return (int) Long.parseLong(jniGetLongOP(paramBuffer, parameterIndex));
				} catch (NumberFormatException e) {
					throw new SQLException("Internal Error");
				}

			case Types.REAL:
				// Casting a float to int truncates toward zero, turns NaN into 0 and clamps values
				// past the int range to Integer.MIN_VALUE or Integer.MAX_VALUE.
				return (int) jniGetFloatOP(paramBuffer, parameterIndex);

			case Types.FLOAT:
			case Types.DOUBLE:
				return (int) jniGetDoubleOP(paramBuffer, parameterIndex);

			case Types.DECIMAL:
			case Types.NUMERIC:
				try {
					// Double.intValue behaves like the cast above, so "12.9" gives 12.
					return Double
							.valueOf(jniGetBigDecimalOP(paramBuffer, parameterIndex, 0))
							.intValue();
				} catch (NumberFormatException e) {
					throw new SQLException("Internal Error");
				}

			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				String str = jniGetStringOP(paramBuffer, parameterIndex);
				// Empty text reads as 0; other text goes to Integer.parseInt, and failures become
				// SQLException.
				if (str == null || str.length() == 0)
					return 0;
				else {
					try {
						return Integer.parseInt(str);
					} catch (NumberFormatException ne) {
						throw new SQLException(
								"The output parameter can not be converted to int.");
					}
				}

			default:
				throw new SQLException(
						"The output parameter can not be converted to int.");
			}
		} catch (POLJDBCNullException ne) {
			wasNull = true;
			return 0;
		}
	}

	/**
	 * Allowed only for BIGINT outputs; the native read returns text that is parsed here.
	 */
	public long getLong(int parameterIndex) throws SQLException {
		checkParamIndex(parameterIndex);

		if (outputSQLType[parameterIndex - 1] == UNBOUND) {
			throw new SQLException("Not an output parameter");
		}

		if (outputSQLType[parameterIndex - 1] != Types.BIGINT) {
			throw new SQLException(
					"Cant invoke getLong on non BIGINT SQL type output parameter.");
		}

		try {
			wasNull = false;

			switch (inputCType[parameterIndex - 1]) {
			case DEFAULT_TYPE:
			case Types.BIGINT:
				try {
					// A NumberFormatException from the native text becomes "Internal Error".
					return Long.parseLong(jniGetLongOP(paramBuffer, parameterIndex));
				} catch (NumberFormatException e) {
					throw new SQLException("Internal Error");
				}

			case Types.BIT:
				boolean val = jniGetBooleanOP(paramBuffer, parameterIndex);
				if (val == true)
					return 1;
				else
					return 0;

			case Types.TINYINT:
				return jniGetByteOP(paramBuffer, parameterIndex);

			case Types.SMALLINT:
				return jniGetShortOP(paramBuffer, parameterIndex);

			case Types.INTEGER:
				return jniGetIntOP(paramBuffer, parameterIndex);

			case Types.REAL:
				// Truncates toward zero, so -2.9f gives -2.
				return (long) (jniGetFloatOP(paramBuffer, parameterIndex));

			case Types.FLOAT:
			case Types.DOUBLE:
				return (long) jniGetDoubleOP(paramBuffer, parameterIndex);

			case Types.DECIMAL:
			case Types.NUMERIC:
				try {
					// The decimal passes through a double, so digits beyond its 53-bit mantissa
					// round: "9007199254740993" comes back as 9007199254740992.
					return Double
							.valueOf(jniGetBigDecimalOP(paramBuffer, parameterIndex, 0))
							.longValue();
				} catch (NumberFormatException e) {
					throw new SQLException("Internal Error");
				}

			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				String str = jniGetStringOP(paramBuffer, parameterIndex);
				if (str == null || str.length() == 0) {
					// Empty text reads as 0; other text goes to Long.parseLong.
					return 0L;
				} else {
					try {
						return Long.parseLong(str);
					} catch (NumberFormatException ne) {
						throw new SQLException(
								"The output parameter can not be converted to long.");
					}
				}

			default:
				throw new SQLException(
						"The output parameter can not be converted to long.");
			}
		} catch (POLJDBCNullException ne) {
			wasNull = true;
			return 0L;
		}
	}

	/**
	 * Allowed only for REAL outputs. Integer kinds are converted to float, and double and decimal
	 * values are narrowed.
	 */
	public float getFloat(int parameterIndex) throws SQLException {
		checkParamIndex(parameterIndex);

		if (outputSQLType[parameterIndex - 1] == UNBOUND) {
			throw new SQLException("Not an output parameter");
		}

		if (outputSQLType[parameterIndex - 1] != Types.REAL) {
			throw new SQLException(
					"Cant invoke getFloat on non REAL SQL type output parameter.");
		}

		try {
			wasNull = false;

			switch (inputCType[parameterIndex - 1]) {
			case DEFAULT_TYPE:
			case Types.REAL:
				return jniGetFloatOP(paramBuffer, parameterIndex);

			case Types.BIT:
				boolean val = jniGetBooleanOP(paramBuffer, parameterIndex);
				if (val == true)
					return (float) 1.0;
				else
					return (float) 0.0;

			case Types.TINYINT:
				return (float) jniGetByteOP(paramBuffer, parameterIndex);

			case Types.SMALLINT:
				return (float) jniGetShortOP(paramBuffer, parameterIndex);

			case Types.INTEGER:
				return (float) jniGetIntOP(paramBuffer, parameterIndex);

			case Types.BIGINT:
				try {
					// The long is widened to float implicitly, which rounds values whose magnitude
					// is above 2^24.
					return Long.parseLong(jniGetLongOP(paramBuffer, parameterIndex));
				} catch (NumberFormatException e) {
					throw new SQLException("Internal Exception");
				}

			case Types.FLOAT:
			case Types.DOUBLE:
				// Narrowing a double to float rounds to the nearest float and gives infinity past
				// the float range.
				return (float) jniGetDoubleOP(paramBuffer, parameterIndex);

			case Types.DECIMAL:
			case Types.NUMERIC:
				try {
					return Double
							.valueOf(jniGetBigDecimalOP(paramBuffer, parameterIndex, 0))
							.floatValue();
				} catch (NumberFormatException e) {
					throw new SQLException("Internal Exception");
				}

			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				String str = jniGetStringOP(paramBuffer, parameterIndex);

				if (str == null || str.length() == 0)
					return 0.0f;
				else {
					try {
						// Float.valueOf also accepts exponent forms such as "1.5e3", which gives
						// 1500.0.
						return Float.valueOf(str).floatValue();
					} catch (NumberFormatException ne) {
						throw new SQLException(
								"The output parameter can not be converted to float.");
					}
				}
			default:
				throw new SQLException(
						"The output parameter can not be converted to float.");
			}
		} catch (POLJDBCNullException ne) {
			wasNull = true;
			return (float) 0.0;
		}
	}

	/**
	 * Allowed when the output was registered as DOUBLE or FLOAT; both SQL types read through the
	 * double routine.
	 */
	public double getDouble(int parameterIndex) throws SQLException {
		checkParamIndex(parameterIndex);

		if (outputSQLType[parameterIndex - 1] == UNBOUND) {
			throw new SQLException("Not an output parameter");
		}

		if ((outputSQLType[parameterIndex - 1] != Types.DOUBLE)
				&& (outputSQLType[parameterIndex - 1] != Types.FLOAT)) {
			throw new SQLException(
					"Cant invoke getDouble on non FLOAT and non DOUBLE SQL type output parameter.");
		}

		try {
			wasNull = false;

			switch (inputCType[parameterIndex - 1]) {
			case DEFAULT_TYPE:
			case Types.FLOAT:
			case Types.DOUBLE:
				return jniGetDoubleOP(paramBuffer, parameterIndex);

			case Types.BIT:
				boolean val = jniGetBooleanOP(paramBuffer, parameterIndex);
				if (val == true)
					return 1.0;
				else
					return 0.0;

			case Types.TINYINT:
				return (double) jniGetByteOP(paramBuffer, parameterIndex);

			case Types.SMALLINT:
				return (double) jniGetShortOP(paramBuffer, parameterIndex);

			case Types.INTEGER:
				return (double) jniGetIntOP(paramBuffer, parameterIndex);

			case Types.BIGINT:
				try {
					// The parsed long is widened to double implicitly, which rounds values above
					// 2^53.
					return Long.parseLong(jniGetLongOP(paramBuffer, parameterIndex));
				} catch (NumberFormatException e) {
					throw new SQLException("Internal Error");
				}

			case Types.REAL:
				return (double) jniGetFloatOP(paramBuffer, parameterIndex);

			case Types.NUMERIC:
			case Types.DECIMAL:
				try {
					return Double.valueOf(jniGetBigDecimalOP(paramBuffer, parameterIndex, 0))
							.doubleValue();
				} catch (NumberFormatException e) {
					throw new SQLException("Internal Error");
				}

			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				try {
					// Unlike the other numeric getters there is no empty-text case here, so ""
					// raises NumberFormatException and surfaces as the conversion SQLException.
					return Double.valueOf(jniGetStringOP(paramBuffer, parameterIndex))
							.doubleValue();
				} catch (NumberFormatException ne) {
					throw new SQLException(
							"The output parameter can not be converted to double.");
				}
			default:
				throw new SQLException(
						"The output parameter can not be converted to double.");
			}
		} catch (POLJDBCNullException ne) {
			wasNull = true;
			return 0;
		}
	}

	/**
	 * Allowed only for NUMERIC and DECIMAL outputs. The value is built per inputCType and then
	 * rounded HALF_UP to the caller's scale, so text "12.345" with scale 2 returns 12.35.
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		checkParamIndex(parameterIndex);

		if (outputSQLType[parameterIndex - 1] == UNBOUND) {
			throw new SQLException("Not an output parameter");
		}

		if ((outputSQLType[parameterIndex - 1] != Types.NUMERIC)
				&& (outputSQLType[parameterIndex - 1] != Types.DECIMAL)) {
			throw new SQLException(
					"Cant invoke getBigDecimal on non NUMERIC and non DECIMAL SQL type output parameter.");
		}

		try {
			BigDecimal decl = null;
			wasNull = false;

			switch (inputCType[parameterIndex - 1]) {
			case DEFAULT_TYPE:
			case Types.DECIMAL:
			case Types.NUMERIC:
				BigDecimal bd = null;
				try {
					// The native read receives the caller's scale, not the one stored in
					// outputScale.
					String val = jniGetBigDecimalOP(paramBuffer, parameterIndex, scale);
					// Text in exponent form takes the double route: "1.5E3" becomes 1500.0 and
					// then BigDecimal 1500.
					if (val.indexOf('E') >= 0 || val.indexOf('e') >= 0)
						bd = new BigDecimal(Double.valueOf(val).doubleValue());
					else
						bd = new BigDecimal(val);
					bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
					decl = bd;
				} catch (NumberFormatException e) {
					throw new SQLException("Internal Error");
				}
				break;

			case Types.BIT:
				// BIT becomes 1 or 0; with scale 2 the final setScale gives 1.00 or 0.00.
				boolean val = jniGetBooleanOP(paramBuffer, parameterIndex);
				if (val == true)
					decl = new BigDecimal(1.0);
				else
					decl = new BigDecimal(0.0);
				break;

			case Types.TINYINT:
				// Byte, short and int values are exact as doubles, so the double constructor keeps
				// them unchanged.
				decl = new BigDecimal((double) jniGetByteOP(paramBuffer, parameterIndex));
				break;

			case Types.SMALLINT:
				decl = new BigDecimal((double) jniGetShortOP(paramBuffer, parameterIndex));
				break;

			case Types.INTEGER:
				decl = new BigDecimal((double) jniGetIntOP(paramBuffer, parameterIndex));
				break;

			case Types.BIGINT:
				try {
					// The BIGINT text goes straight into BigDecimal, so all digits are kept.
					decl = new BigDecimal(jniGetLongOP(paramBuffer, parameterIndex));
				} catch (NumberFormatException e) {
					throw new SQLException("Internal Error");
				}
				break;

			case Types.REAL:
				// BigDecimal(double) takes the exact binary value: 0.1f becomes
				// 0.100000001490116119384765625, and scale 2 then rounds it to 0.10.
				decl = new BigDecimal(jniGetFloatOP(paramBuffer, parameterIndex));
				break;

			case Types.FLOAT:
			case Types.DOUBLE:
				decl = new BigDecimal(jniGetDoubleOP(paramBuffer, parameterIndex));
				break;

			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				try {
					// Text must be in a form BigDecimal(String) accepts; anything else becomes the
					// conversion SQLException.
					decl = new BigDecimal(jniGetStringOP(paramBuffer, parameterIndex));
				} catch (NumberFormatException ne) {
					throw new SQLException(
							"The output parameter can not be converted to BigDecimal.");
				}
				break;

			default:
				throw new SQLException(
						"The output parameter can not be converted to BigDecimal.");
			}

			// setScale returns a new value rounded HALF_UP, so 2.5 at scale 0 gives 3 and -2.5
			// gives -3.
			return decl.setScale(scale, BigDecimal.ROUND_HALF_UP);

		} catch (POLJDBCNullException ne) {
			wasNull = true;
			return null;
		}
	}

	/**
	 * Allowed only for BINARY, VARBINARY and LONGVARBINARY outputs. Raw bytes are returned when
	 * the input kind is DEFAULT_TYPE, BINARY or a character type; any other setObject kind throws.
	 */
	public byte[] getBytes(int parameterIndex) throws SQLException {
		checkParamIndex(parameterIndex);

		if (outputSQLType[parameterIndex - 1] == UNBOUND) {
			throw new SQLException("Not an output parameter");
		}

		if ((outputSQLType[parameterIndex - 1] != Types.BINARY)
				&& (outputSQLType[parameterIndex - 1] != Types.VARBINARY)
				&& (outputSQLType[parameterIndex - 1] != Types.LONGVARBINARY)) {
			throw new SQLException(
					"Cant invoke getBytes on non BINARY and non VARBINARY SQL type output parameter.");
		}

		try {
			wasNull = false;

			switch (inputCType[parameterIndex - 1]) {
			case DEFAULT_TYPE:
			case Types.BINARY:
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				return jniGetBytesOP(paramBuffer, parameterIndex);

			default:
				throw new SQLException(
						"The output parameter can not be converted to byte[].");
			}
		} catch (POLJDBCNullException ne) {
			wasNull = true;
			return null;
		}

	}

	/**
	 * Allowed only for DATE outputs. Text must match Date.valueOf's yyyy-[m]m-[d]d form, and a
	 * timestamp kind is cut down to its date part.
	 */
	public Date getDate(int parameterIndex) throws SQLException {
		Timestamp ts = null;
		checkParamIndex(parameterIndex);

		if (outputSQLType[parameterIndex - 1] == UNBOUND) {
			throw new SQLException("Not an output parameter");
		}

		if (outputSQLType[parameterIndex - 1] != Types.DATE) {
			throw new SQLException(
					"Cant invoke getDate on non DATE SQL type output parameter.");
		}

		try {
			wasNull = false;

			switch (inputCType[parameterIndex - 1]) {
			case DEFAULT_TYPE:
			case Types.DATE:
				return jniGetDateOP(paramBuffer, parameterIndex);

			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				try {
					return Date.valueOf(jniGetStringOP(paramBuffer, parameterIndex));
				} catch (IllegalArgumentException ne) {
					throw new SQLException(
							"The output parameter can not be converted to Date.");
				}
			case Types.TIMESTAMP:
				ts = jniGetTimestampOP(paramBuffer, parameterIndex);
				// Timestamp.getYear returns the year minus 1900, the same offset the Date
				// constructor expects, and month stays 0-based on both sides, so the calendar date
				// survives and the time of day is dropped.
				return new Date(ts.getYear(), ts.getMonth(), ts.getDate());

			default:
				throw new SQLException(
						"The output parameter can not be converted to Date.");
			}
		} catch (POLJDBCNullException ne) {
			wasNull = true;
			return null;
		}
	}

	/**
	 * Allowed only for TIME outputs. Text must match Time.valueOf's hh:mm:ss form, and a timestamp
	 * kind keeps only its clock time.
	 */
	public Time getTime(int parameterIndex) throws SQLException {
		Timestamp val = null;
		checkParamIndex(parameterIndex);

		if (outputSQLType[parameterIndex - 1] == UNBOUND) {
			throw new SQLException("Not an output parameter");
		}

		if (outputSQLType[parameterIndex - 1] != Types.TIME) {
			throw new SQLException(
					"Cant invoke getTime on non TIME SQL type output parameter.");
		}

		try {

			wasNull = false;

			switch (inputCType[parameterIndex - 1]) {
			case DEFAULT_TYPE:
			case Types.TIME:
				return jniGetTimeOP(paramBuffer, parameterIndex);

			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				try {
					return Time.valueOf(jniGetStringOP(paramBuffer, parameterIndex));
				} catch (IllegalArgumentException ie) {
					throw new SQLException(
							"The output parameter can not be converted to Time.");
				}
			case Types.TIMESTAMP:
				val = jniGetTimestampOP(paramBuffer, parameterIndex);
				// Only hours, minutes and seconds are copied, so the date and any fractional
				// seconds are dropped.
				return new Time(val.getHours(), val.getMinutes(), val.getSeconds());

			default:
				throw new SQLException(
						"The output parameter can not be converted to Time.");
			}

		} catch (POLJDBCNullException ne) {
			wasNull = true;
			return null;
		}
	}

	/**
	 * Allowed only for TIMESTAMP outputs. Text is parsed by Timestamp.valueOf, which expects
	 * yyyy-[m]m-[d]d hh:mm:ss with optional fractional seconds.
	 */
	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		checkParamIndex(parameterIndex);

		if (outputSQLType[parameterIndex - 1] == UNBOUND) {
			throw new SQLException("Not an output parameter");
		}

		if (outputSQLType[parameterIndex - 1] != Types.TIMESTAMP) {
			throw new SQLException(
					"Cant invoke getTimestamp on non TIMESTAMP SQL type output parameter.");
		}

		try {
			wasNull = false;

			switch (inputCType[parameterIndex - 1]) {
			case DEFAULT_TYPE:
			case Types.TIMESTAMP:
				return jniGetTimestampOP(paramBuffer, parameterIndex);

			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				try {
					return Timestamp.valueOf(jniGetStringOP(paramBuffer, parameterIndex));
				} catch (IllegalArgumentException ne) {
					throw new SQLException(
							"The output parameter can not be converted to Timestamp.");
				}

			default:
				throw new SQLException(
						"The output parameter can not be converted to Timestamp.");
			}
		} catch (POLJDBCNullException ne) {
			wasNull = true;
			return null;
		}
	}

	public Object getObject(int parameterIndex) throws SQLException {
		Object o = getObject_(parameterIndex);
		// The primitive getters return 0 or false for a null. Checking wasNull keeps a null
		// INTEGER from being returned as Integer 0.
		return wasNull ? null : o;
	}

	/**
	 * Dispatches on the registered output type to the matching typed getter, each of which sets
	 * wasNull. FLOAT yields Double, REAL yields Float, and NUMERIC and DECIMAL use the scale
	 * stored at registration.
	 */
	private Object getObject_(int parameterIndex) throws SQLException {
		checkParamIndex(parameterIndex);

		if (outputSQLType[parameterIndex - 1] == UNBOUND) {
			throw new SQLException("Not an output parameter");
		}

		switch (outputSQLType[parameterIndex - 1]) {
		case Types.BIT:
			return new Boolean(getBoolean(parameterIndex));

		case Types.TINYINT:
			return new Byte(getByte(parameterIndex));

		case Types.SMALLINT:
			return new Short(getShort(parameterIndex));

		case Types.INTEGER:
			return new Integer(getInt(parameterIndex));

		case Types.FLOAT:
		case Types.DOUBLE:
			return new Double(getDouble(parameterIndex));

		case Types.REAL:
			return new Float(getFloat(parameterIndex));

		case Types.BIGINT:
			return new Long(getLong(parameterIndex));

		case Types.DECIMAL:
		case Types.NUMERIC:
			return getBigDecimal(parameterIndex, outputScale[parameterIndex - 1]);

		case Types.BINARY:
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
			return getBytes(parameterIndex);

		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			return getString(parameterIndex);

		case Types.DATE:
			return getDate(parameterIndex);

		case Types.TIME:
			return getTime(parameterIndex);

		case Types.TIMESTAMP:
			return getTimestamp(parameterIndex);

		default:
			throw new SQLException("Internal error");
		}
	}

	/**
	 * Validates the type and checks it against any output type registered at this index, then
	 * delegates. The Java-side arrays are updated only after the superclass call returns.
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		checkSQLType(sqlType);
		// Also checks the index, since checkSQLTypeCompatibility starts with checkParamIndex.
		checkSQLTypeCompatibility(parameterIndex, sqlType, false);
		super.setNull(parameterIndex, sqlType);
		inputCType[parameterIndex - 1] = DEFAULT_TYPE;
		inputSQLType[parameterIndex - 1] = (short) sqlType;
	}

	/**
	 * Each typed setter follows one pattern: record its SQL type, check it against the output
	 * side, delegate, and reset the C kind. inputSQLType is written before the check, so it
	 * already holds the new type if the check or the superclass call throws.
	 */
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		checkParamIndex(parameterIndex);
		inputSQLType[parameterIndex - 1] = Types.BIT;
		checkSQLTypeCompatibility(parameterIndex, inputSQLType[parameterIndex - 1],
				false);
		super.setBoolean(parameterIndex, x);
		inputCType[parameterIndex - 1] = DEFAULT_TYPE;
	}

	public void setByte(int parameterIndex, byte x) throws SQLException {
		checkParamIndex(parameterIndex);
		// setByte records TINYINT, which is in no group, so it passes unless the output side is
		// registered as a decimal, character or binary type.
		inputSQLType[parameterIndex - 1] = Types.TINYINT;
		checkSQLTypeCompatibility(parameterIndex, inputSQLType[parameterIndex - 1],
				false);
		super.setByte(parameterIndex, x);
		inputCType[parameterIndex - 1] = DEFAULT_TYPE;
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		checkParamIndex(parameterIndex);
		// setShort records SMALLINT; the compatibility check treats it like every other type
		// outside the three groups.
		inputSQLType[parameterIndex - 1] = Types.SMALLINT;
		checkSQLTypeCompatibility(parameterIndex, inputSQLType[parameterIndex - 1],
				false);
		super.setShort(parameterIndex, x);
		inputCType[parameterIndex - 1] = DEFAULT_TYPE;
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		checkParamIndex(parameterIndex);
		// After registerOutParameter(i, Types.VARCHAR), setInt(i, ...) is refused, because the
		// output side is in the character group and INTEGER is not.
		inputSQLType[parameterIndex - 1] = Types.INTEGER;
		checkSQLTypeCompatibility(parameterIndex, inputSQLType[parameterIndex - 1],
				false);
		super.setInt(parameterIndex, x);
		inputCType[parameterIndex - 1] = DEFAULT_TYPE;
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		checkParamIndex(parameterIndex);
		// setLong records BIGINT; getters read a BIGINT output as text that they then parse.
		inputSQLType[parameterIndex - 1] = Types.BIGINT;
		checkSQLTypeCompatibility(parameterIndex, inputSQLType[parameterIndex - 1],
				false);
		super.setLong(parameterIndex, x);
		inputCType[parameterIndex - 1] = DEFAULT_TYPE;
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		checkParamIndex(parameterIndex);
		// setFloat records REAL, unlike setObject, which records DOUBLE for a Float.
		inputSQLType[parameterIndex - 1] = Types.REAL;
		checkSQLTypeCompatibility(parameterIndex, inputSQLType[parameterIndex - 1],
				false);
		super.setFloat(parameterIndex, x);
		inputCType[parameterIndex - 1] = DEFAULT_TYPE;
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		checkParamIndex(parameterIndex);
		// setDouble records DOUBLE, which is outside every group and so also passes against an
		// INTEGER output.
		inputSQLType[parameterIndex - 1] = Types.DOUBLE;
		checkSQLTypeCompatibility(parameterIndex, inputSQLType[parameterIndex - 1],
				false);
		super.setDouble(parameterIndex, x);
		inputCType[parameterIndex - 1] = DEFAULT_TYPE;
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		checkParamIndex(parameterIndex);
		// Recording DECIMAL means a later registerOutParameter at this index must use NUMERIC or
		// DECIMAL; INTEGER would be refused.
		inputSQLType[parameterIndex - 1] = Types.DECIMAL;
		checkSQLTypeCompatibility(parameterIndex, inputSQLType[parameterIndex - 1],
				false);
		super.setBigDecimal(parameterIndex, x);
		inputCType[parameterIndex - 1] = DEFAULT_TYPE;
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		checkParamIndex(parameterIndex);
		// Recording CHAR puts the input in the character group, so an output registered as CHAR,
		// VARCHAR or LONGVARCHAR passes.
		inputSQLType[parameterIndex - 1] = Types.CHAR;
		checkSQLTypeCompatibility(parameterIndex, inputSQLType[parameterIndex - 1],
				false);
		super.setString(parameterIndex, x);
		inputCType[parameterIndex - 1] = DEFAULT_TYPE;
	}

	public void setBytes(int parameterIndex, byte x[]) throws SQLException {
		checkParamIndex(parameterIndex);
		// Recording BINARY puts the input in the binary group, which matches BINARY, VARBINARY and
		// LONGVARBINARY outputs.
		inputSQLType[parameterIndex - 1] = Types.BINARY;
		checkSQLTypeCompatibility(parameterIndex, inputSQLType[parameterIndex - 1],
				false);
		super.setBytes(parameterIndex, x);
		inputCType[parameterIndex - 1] = DEFAULT_TYPE;
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		checkParamIndex(parameterIndex);
		// setDate records DATE, which is in no group, so the check only fails against a decimal,
		// character or binary output.
		inputSQLType[parameterIndex - 1] = Types.DATE;
		checkSQLTypeCompatibility(parameterIndex, inputSQLType[parameterIndex - 1],
				false);
		super.setDate(parameterIndex, x);
		inputCType[parameterIndex - 1] = DEFAULT_TYPE;
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		checkParamIndex(parameterIndex);
		// setTime records TIME, which the compatibility check treats like any type outside the
		// three groups.
		inputSQLType[parameterIndex - 1] = Types.TIME;
		checkSQLTypeCompatibility(parameterIndex, inputSQLType[parameterIndex - 1],
				false);
		super.setTime(parameterIndex, x);
		inputCType[parameterIndex - 1] = DEFAULT_TYPE;
	}

	public void setTimestamp(int parameterIndex, Timestamp tsp) throws SQLException {
		checkParamIndex(parameterIndex);
		// setTimestamp records TIMESTAMP, which the compatibility check treats like any type
		// outside the three groups.
		inputSQLType[parameterIndex - 1] = Types.TIMESTAMP;
		checkSQLTypeCompatibility(parameterIndex, inputSQLType[parameterIndex - 1],
				false);
		super.setTimestamp(parameterIndex, tsp);
		inputCType[parameterIndex - 1] = DEFAULT_TYPE;
	}

	public void setAsciiStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		checkParamIndex(parameterIndex);
		// Recorded as CHAR, the same as setString, for the compatibility check.
		inputSQLType[parameterIndex - 1] = Types.CHAR;
		checkSQLTypeCompatibility(parameterIndex, inputSQLType[parameterIndex - 1],
				false);
		super.setAsciiStream(parameterIndex, x, length);
		inputCType[parameterIndex - 1] = DEFAULT_TYPE;
	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		checkParamIndex(parameterIndex);
		// Also recorded as CHAR, so the character-group rules apply to it too.
		inputSQLType[parameterIndex - 1] = Types.CHAR;
		checkSQLTypeCompatibility(parameterIndex, inputSQLType[parameterIndex - 1],
				false);
		super.setUnicodeStream(parameterIndex, x, length);
		inputCType[parameterIndex - 1] = DEFAULT_TYPE;
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		checkParamIndex(parameterIndex);
		// Recorded as BINARY, the same as setBytes.
		inputSQLType[parameterIndex - 1] = Types.BINARY;
		checkSQLTypeCompatibility(parameterIndex, inputSQLType[parameterIndex - 1],
				false);
		super.setBinaryStream(parameterIndex, x, length);
		inputCType[parameterIndex - 1] = DEFAULT_TYPE;
	}

	/**
	 * The check uses the target type, not x's class. After the superclass binds the value, the
	 * class of x decides inputCType, so the getters later read the buffer as that kind and convert
	 * it.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale)
			throws SQLException {
		checkSQLType(targetSqlType);
		checkSQLTypeCompatibility(parameterIndex, targetSqlType, false);
		super.setObject(parameterIndex, x, targetSqlType, scale);
		// Stored only after the superclass call returns, so a failed bind leaves inputSQLType as
		// it was.
		inputSQLType[parameterIndex - 1] = (short) targetSqlType;

		if (x == null) {
			// a null value keeps the current C type
		} else if (x instanceof Boolean) {
			inputCType[parameterIndex - 1] = Types.BIT;
		} else if (x instanceof Byte) {
			inputCType[parameterIndex - 1] = Types.TINYINT;
		} else if (x instanceof Short) {
			inputCType[parameterIndex - 1] = Types.SMALLINT;
		} else if (x instanceof Integer) {
			inputCType[parameterIndex - 1] = Types.INTEGER;
		} else if (x instanceof Long) {
			inputCType[parameterIndex - 1] = Types.BIGINT;
		} else if (x instanceof Float) {
			inputCType[parameterIndex - 1] = Types.DOUBLE; // float is bound as double
		} else if (x instanceof Double) {
			inputCType[parameterIndex - 1] = Types.DOUBLE;
		} else if (x instanceof BigDecimal) {
			inputCType[parameterIndex - 1] = Types.DECIMAL;
		} else if (x instanceof Date) {
			inputCType[parameterIndex - 1] = Types.DATE;
		} else if (x instanceof Time) {
			inputCType[parameterIndex - 1] = Types.TIME;
		} else if (x instanceof Timestamp) {
			inputCType[parameterIndex - 1] = Types.TIMESTAMP;
		} else if (x instanceof byte[]) {
			// Classes that match no test here, like a null x, leave inputCType unchanged.
			inputCType[parameterIndex - 1] = Types.BINARY;
		} else if (x instanceof String) {
			inputCType[parameterIndex - 1] = Types.CHAR;
		}
	}

	/**
	 * Derives the SQL type from x's class. byte[] maps to VARBINARY and String to VARCHAR, not the
	 * BINARY and CHAR that setBytes and setString record. A null x matches no instanceof test, so
	 * it ends in "Unhandled object".
	 */
	public void setObject(int parameterIndex, Object x) throws SQLException {
		int sqlType;
		if (x instanceof Boolean) {
			sqlType = Types.BIT;
		} else if (x instanceof Byte) {
			sqlType = Types.TINYINT;
		} else if (x instanceof Short) {
			sqlType = Types.SMALLINT;
		} else if (x instanceof Integer) {
			sqlType = Types.INTEGER;
		} else if (x instanceof Long) {
			sqlType = Types.BIGINT;
		} else if (x instanceof Float) {
			sqlType = Types.DOUBLE; // float is bound as double
		} else if (x instanceof Double) {
			sqlType = Types.DOUBLE;
		} else if (x instanceof BigDecimal) {
			sqlType = Types.DECIMAL;
		} else if (x instanceof Date) {
			sqlType = Types.DATE;
		} else if (x instanceof Time) {
			sqlType = Types.TIME;
		} else if (x instanceof Timestamp) {
			sqlType = Types.TIMESTAMP;
		} else if (x instanceof byte[]) {
			sqlType = Types.VARBINARY;
		} else if (x instanceof String) {
			sqlType = Types.VARCHAR;
		} else {
			throw new SQLException("Unhandled object");
		}

		checkSQLTypeCompatibility(parameterIndex, sqlType, false);
		super.setObject(parameterIndex, x);
		// Reset to DEFAULT_TYPE, so getters read with the routine of the registered output type,
		// as after a typed setter.
		inputCType[parameterIndex - 1] = DEFAULT_TYPE;
		inputSQLType[parameterIndex - 1] = (short) sqlType;
	}

	/**
	 * With out set it compares a new output type with the recorded input type; otherwise it
	 * compares a new input type with the registered output type. Equal types or an UNBOUND
	 * counterpart pass. A mismatch fails only when the recorded type is in the NUMERIC/DECIMAL,
	 * character or binary group and the new type is outside it. So recorded VARCHAR against new
	 * INTEGER fails, but recorded INTEGER against new VARCHAR passes.
	 */
	private void checkSQLTypeCompatibility(int parameterIndex, int sqlType,
			boolean out) throws SQLException {

		checkParamIndex(parameterIndex);

		boolean compatible = true;

		short[] target = null;

		// determine target for sqlType
		if (out)
			target = inputSQLType;
		else
			target = outputSQLType;

		// Safe to index here because checkParamIndex ran first.
		short targetType = target[parameterIndex - 1];

		if (targetType != UNBOUND && targetType != sqlType) {
			if (((targetType == Types.NUMERIC) || (targetType == Types.DECIMAL))
					&& (sqlType != Types.NUMERIC && sqlType != Types.DECIMAL)) {
				compatible = false;

			} else if (((targetType == Types.CHAR) || (targetType == Types.VARCHAR) || (targetType == Types.LONGVARCHAR))
					&& (sqlType != Types.CHAR && sqlType != Types.VARCHAR && sqlType != Types.LONGVARCHAR)) {
				compatible = false;

			} else if (((targetType == Types.BINARY) || (targetType == Types.VARBINARY) || (targetType == Types.LONGVARBINARY))
					&& (sqlType != Types.BINARY && sqlType != Types.VARBINARY && sqlType != Types.LONGVARBINARY)) {
				compatible = false;
			}
		}

		// One message covers all three groups and both directions of the check.
		if (compatible == false)
			throw new SQLException(
					"Input and Output Parameter' SQLType are not the same");
	}

	// JDBC 2-4.3 methods: not supported
	public java.math.BigDecimal getBigDecimal(int parameterIndex) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	/**
	 * Always throws; the one-argument getObject(int) is the supported form, with no type map.
	 */
	public Object getObject(int parameterIndex, java.util.Map<String,Class<?>> map) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public Ref getRef(int parameterIndex) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public Blob getBlob(int parameterIndex) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public Clob getClob(int parameterIndex) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public Array getArray(int parameterIndex) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	/**
	 * The Calendar variants of the date and time getters always throw; use the one-argument
	 * overloads above.
	 */
	public Date getDate(int parameterIndex, java.util.Calendar cal) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public Time getTime(int parameterIndex, java.util.Calendar cal) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(int parameterIndex, java.util.Calendar cal) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	/**
	 * Registration with a type name always throws; only the index forms that take a type code, or
	 * a type code and scale, are supported.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	/**
	 * Every name-based registration, setter and getter from here on always throws; parameters are
	 * addressed only by index.
	 */
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public java.net.URL getURL(int parameterIndex) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setURL(String parameterName, java.net.URL val) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setNull(String parameterName, int sqlType) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setBoolean(String parameterName, boolean x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setByte(String parameterName, byte x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setShort(String parameterName, short x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setInt(String parameterName, int x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setLong(String parameterName, long x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setFloat(String parameterName, float x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setDouble(String parameterName, double x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setBigDecimal(String parameterName, java.math.BigDecimal x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setString(String parameterName, String x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setBytes(String parameterName, byte[] x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setDate(String parameterName, Date x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setTime(String parameterName, Time x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setTimestamp(String parameterName, Timestamp x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(String parameterName, java.io.InputStream x, int length) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(String parameterName, java.io.InputStream x, int length) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setObject(String parameterName, Object x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(String parameterName, java.io.Reader reader, int length) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setDate(String parameterName, Date x, java.util.Calendar cal) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setTime(String parameterName, Time x, java.util.Calendar cal) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setTimestamp(String parameterName, Timestamp x, java.util.Calendar cal) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	/**
	 * Name-based getters always throw; the index-based getters above are the supported ones.
	 */
	public String getString(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public boolean getBoolean(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public byte getByte(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public short getShort(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public int getInt(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public long getLong(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public float getFloat(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public double getDouble(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public byte[] getBytes(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public Date getDate(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public Time getTime(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public Object getObject(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public java.math.BigDecimal getBigDecimal(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public Object getObject(String parameterName, java.util.Map<String,Class<?>> map) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public Ref getRef(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public Blob getBlob(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public Clob getClob(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public Array getArray(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public Date getDate(String parameterName, java.util.Calendar cal) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public Time getTime(String parameterName, java.util.Calendar cal) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(String parameterName, java.util.Calendar cal) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public java.net.URL getURL(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	/**
	 * RowId, NClob, SQLXML, N-string and Reader accessors always throw, with both index and name
	 * arguments.
	 */
	public RowId getRowId(int parameterIndex) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public RowId getRowId(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setRowId(String parameterName, RowId x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setNString(String parameterName, String value) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(String parameterName, java.io.Reader value, long length) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setNClob(String parameterName, NClob value) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setClob(String parameterName, java.io.Reader reader, long length) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setBlob(String parameterName, java.io.InputStream inputStream, long length) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setNClob(String parameterName, java.io.Reader reader, long length) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public NClob getNClob(int parameterIndex) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public NClob getNClob(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public SQLXML getSQLXML(int parameterIndex) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public SQLXML getSQLXML(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public String getNString(int parameterIndex) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public String getNString(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public java.io.Reader getNCharacterStream(int parameterIndex) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public java.io.Reader getNCharacterStream(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	/**
	 * No character-stream reads are offered; text outputs are read with getString.
	 */
	public java.io.Reader getCharacterStream(int parameterIndex) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public java.io.Reader getCharacterStream(String parameterName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setBlob(String parameterName, Blob x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setClob(String parameterName, Clob x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(String parameterName, java.io.InputStream x, long length) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(String parameterName, java.io.InputStream x, long length) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(String parameterName, java.io.Reader reader, long length) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(String parameterName, java.io.InputStream x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(String parameterName, java.io.InputStream x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(String parameterName, java.io.Reader reader) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(String parameterName, java.io.Reader value) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setClob(String parameterName, java.io.Reader reader) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setBlob(String parameterName, java.io.InputStream inputStream) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setNClob(String parameterName, java.io.Reader reader) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	/**
	 * Typed getObject always throws; getObject(int) returns the boxed value chosen from the
	 * registered output type.
	 */
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
}
