/*
 * Prepares one SQL text through the native layer at construction, then lets callers bind each
 * parameter into a native parameter buffer before running it. Scalar setters check the 1-based
 * index and pass the value straight to a typed native bind call. The three stream setters only
 * register a length with the native layer and keep the stream, its kind and its length in
 * per-parameter arrays. executeInt starts the native execute and, while the native layer reports
 * that it needs more data, asks which parameter it wants and feeds that parameter's stream in
 * chunks. The buffer and stream arrays exist only when the prepared text has at least one
 * parameter, and close releases them.
 */
package oracle.pol.poljdbc;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.sql.*;

class POLJDBCPreparedStatement extends POLJDBCStatement
	implements PreparedStatement
{
	/* Stream identifiers */

	private static final byte	ASCIISTREAM	= 0;
	/**
	 * executeInt switches on these kind values, stored per parameter in streamKinds, to pick the
	 * chunk size and the native put call.
	 */
	private static final byte	UNICODESTREAM	= 1;
	private static final byte	BINARYSTREAM	= 2;

	/**
	 * Passed as the what argument of jniBindDataTimestamp to say which kind of value is bound; the
	 * fields that kind does not use are passed as zero.
	 */
	private static final int	DATE		= 0;
	private static final int	TIME		= 1;
	private static final int	TIMESTAMP	= 2;

	/**
	 * Handle from POLJDBC.jniAllocParamBuffer; 0 means no buffer is held, which lets
	 * freeParamBuffer skip a second free.
	 */
	protected int paramBuffer;

	/**
	 * The three stream arrays are indexed by parameterIndex-1 and are allocated and dropped
	 * together; a null slot in streamArgs means no stream was bound for that parameter.
	 */
	private InputStream [] streamArgs;
	private byte [] streamKinds;
	private int [] streamLength;

	/**
	 * Parameter count returned by jniPrepare; it bounds checkParamIndex and sizes the stream
	 * arrays.
	 */
	protected int numParams;

	// Methods to bind various data types.

	native void jniBindNull(int hdbc, int hstmt, int pbuffer, int pnum, short sqlType)
			throws SQLException;

	native void jniBindDataBool(int hdbc, int hstmt, int pbuffer, int pnum,
				boolean val, int sqlType, int scale)
			throws SQLException;

	native void jniBindDataByte(int hdbc, int hstmt, int pbuffer, int pnum,
				byte val, int sqlType, int scale)
			throws SQLException;

	native void jniBindDataShort(int hdbc, int hstmt, int pbuffer, int pnum,
				short val, int sqlType, int scale)
			throws SQLException;

	native void jniBindDataInt(int hdbc, int hstmt, int pbuffer, int pnum,
				int val, int sqlType, int scale)
			throws SQLException;

	native void jniBindDataLong(int hdbc, int hstmt, int pbuffer, int pnum,
				String val, int sqlType, int scale)
			throws SQLException;

	native void jniBindDataFloat(int hdbc, int hstmt, int pbuffer, int pnum,
				float val, int sqlType, int scale)
			throws SQLException;

	native void jniBindDataDouble(int hdbc, int hstmt, int pbuffer, int pnum,
				double val, int sqlType, int scale)
			throws SQLException;

	native void jniBindDataNumeric(int hdbc, int hstmt, int pbuffer, int pnum,
				String val, int sqlType, int scale)
			throws SQLException;

	native void jniBindDataStr(int hdbc, int hstmt, int pbuffer, int pnum,
				String val, int sqlType, int scale)
			throws SQLException;

	native void jniBindDataBinary(int hdbc, int hstmt, int pbuffer, int pnum,
				byte [] val, int sqlType, int scale)
			throws SQLException;

	native void jniBindDataTimestamp(int hdbc, int hstmt, int pbuffer, int pnum,
				int what,
				int n, int s, int mi, int h, int d, int mo,
				int y, int sqlType)
			throws SQLException;

	/* Methods to put data for streams */

	native void jniPutPartialBinary(int hdbc, int hstmt, byte [] buf, int len) throws SQLException;
	native void jniPutPartialUnicode(int hdbc, int hstmt, String buf) throws SQLException;
	native void jniPutPartialAscii(int hdbc, int hstmt, byte [] buf, int len) throws SQLException;

	/* jniParamData : retrieves the param num
	   to which stream data is required. */

	native short jniParamData(int hdbc, int hstmt, boolean [] more) throws SQLException;

	/* jniBindp : associates few more attributes
	   with the paramBuffer. */

	native void jniBindp(int hdbc, int hstmt, int pbuffer, int pnum,
				short inpOut, short valueType, int ddlength,
				int decDigits, int DA, int daOffset, long strLenOrInd)
			throws SQLException;

	/**
	 * executeInt treats a true result as the signal to start supplying stream data.
	 */
	native boolean jniExecute(int hdbc, int hstmt) throws SQLException;
	
	/**
	 * Accepts 1 through numParams only; with no parameters every index is rejected.
	 */
	protected void checkParamIndex(int parameterIndex) throws SQLException {
		if(parameterIndex <= 0 || parameterIndex > numParams) {
			throw new SQLException("Parameter Index : "+parameterIndex+" is out of range");
		}
	}

	/**
	 * Allow-list of java.sql.Types codes that can be bound; any other code, such as Types.OTHER,
	 * is rejected before conversion to a native code.
	 */
	protected void checkSQLType(int sql_type) throws SQLException {
		switch(sql_type) {
			case Types.BIT :
			case Types.TINYINT :
			case Types.SMALLINT :
			case Types.INTEGER :
			case Types.BIGINT :
			case Types.FLOAT :
			case Types.REAL :
			case Types.DOUBLE :
			case Types.NUMERIC :
			case Types.DECIMAL :
			case Types.CHAR :
			case Types.VARCHAR :
			case Types.LONGVARCHAR :
			case Types.DATE :
			case Types.TIME :
			case Types.TIMESTAMP :
			case Types.BINARY :
			case Types.VARBINARY :
			case Types.LONGVARBINARY :
				break;
			default :
				throw new SQLException("Unknown SQL Type: "+sql_type);
		}
	}

	POLJDBCPreparedStatement(POLJDBCConnection polconn, String sql)
		throws SQLException {

		super(polconn);
	
		// jniPrepare prepares the text on the statement handle and also returns the parameter
		// count.
		numParams = polconn.jniPrepare(polconn.getConnectionHdl(), getStatementHdl(), sql);
		
		// With zero parameters no buffer is allocated, paramBuffer stays 0 and the stream arrays
		// stay null.
		if(numParams > 0) {
			paramBuffer = POLJDBC.jniAllocParamBuffer(numParams);
			streamArgs = new InputStream[numParams];
			streamKinds = new byte[numParams];
			streamLength = new int[numParams];
		}
	}

	/**
	 * Zeroing paramBuffer and nulling the arrays makes repeated calls do nothing.
	 */
	private void freeParamBuffer() {
		if(paramBuffer != 0) {
			POLJDBC.jniFreeParamBuffer(paramBuffer);
			paramBuffer = 0;
		}
		if(streamArgs != null) {
			streamKinds = null;
			streamArgs = null;
			streamLength = null;
		}
	}

	public void close() throws SQLException {
		// The buffer is freed only while the statement is still open; super.close runs in both
		// cases.
		if(!closed) {
			freeParamBuffer();
		}
		super.close();
	}
	
	/**
	 * The SQL text is fixed at prepare time, so the Statement variants that take new text always
	 * throw.
	 */
	public ResultSet executeQuery(String sql) throws SQLException
	{
		throw new SQLException("Invalid method!");
	}
	
	public int executeUpdate(String sql) throws SQLException
	{
		throw new SQLException("Invalid method!");
	}


	public boolean execute(String sql) throws SQLException
	{
		throw new SQLException("Invalid method!");
	}

	/**
	 * Each loop round asks jniParamData which parameter it needs, with moreArray[0] reporting
	 * whether any data is still wanted; once that flag is false the method returns. The requested
	 * slot's kind sets the chunk: 255 bytes for binary, 2048 bytes for ASCII, 1024 two-byte chars
	 * for Unicode.
	 */
	protected void executeInt()
		throws SQLException
	{
		/* To start with, we should put the data of first stream */

		int index = -1;


		boolean more =  jniExecute(jhdbc, jhstmt);

		// The one-element array lets the native call hand back the more-data flag alongside the
		// parameter index.
		boolean[] moreArray = new boolean[1] ;
		moreArray[0] = false;

		while(more == true) {

			try {
				index = jniParamData(jhdbc, jhstmt, moreArray);
			}
			catch(SQLException e) {
				String state = e.getSQLState();
				// SQLState S1010 from jniParamData is reported as a plain "Need more data" error;
				// other failures are rethrown unchanged.
				if( (state != null) && state.equals("S1010")) {
					throw new SQLException("Need more data");
				}
				throw e;
			}
			more = moreArray[0];
			if(more == false)
			{
				return;
			}
			// No stream bound for the requested parameter: report the driver error
			if(index > streamArgs.length-1)
				jniGetError(jhdbc, jhstmt);
			// For a slot with no stream, jniGetError is called and the loop goes on to the next
			// native request.
			if(streamArgs[index] == null) {
				jniGetError(jhdbc, jhstmt);
				continue;
			}

			// left counts the bytes still to send, starting from the length given to the stream
			// setter.
			int left = streamLength[index];
			int len;
			byte [] buff = null;
			try {
				switch(streamKinds[index]) {
				case BINARYSTREAM :
					buff = new byte[255];
					// A declared length of zero sends a single empty chunk and goes straight to
					// the next request.
					if(left == 0)
					{
						jniPutPartialBinary(jhdbc, jhstmt, buff, 0);
						continue;
					}
					len = 0 ;
					// A read asks for at most left bytes and may return fewer than 255; the count
					// actually read is subtracted from left, so the loop ends once the declared
					// length has been sent or the stream ends.
					for( ; left > 0; left -= len) {
						if((len = streamArgs[index].read(buff, 0, Math.min(left, buff.length))) < 0)
							break;
						jniPutPartialBinary(jhdbc, jhstmt, buff, len);
					}
					break;
				case UNICODESTREAM :
					// DataInputStream.readChar consumes two bytes per character, big-endian, so
					// each char is one UTF-16 code unit.
					DataInputStream stream = new DataInputStream(streamArgs[index]);
					StringBuffer buf = null;
					if(left == 0)
					{
						jniPutPartialUnicode(jhdbc, jhstmt, "");
						continue;
					}
					len = 0 ;
					for( ; left > 0; left -= len) {
						buf = new StringBuffer();
						// len climbs by 2 up to 2048 or up to left; for left 5000 the chunks are
						// 1024, 1024 and 452 chars, as len reaches 2048, 2048 and then 904.
						for(len = 0 ; len < 2048 && left > len ;len+=2)
							buf.append(stream.readChar());
						jniPutPartialUnicode(jhdbc, jhstmt, buf.toString());
					}
					break;
				case ASCIISTREAM :
					// Same pattern as the binary case but with a 2048-byte buffer passed to
					// jniPutPartialAscii.
					buff = new byte[2048];
					if(left == 0)
					{
						jniPutPartialAscii(jhdbc, jhstmt, buff, 0);
						continue;
					}
					len = 0;
					for( ; left > 0; left -= len) {
						if((len = streamArgs[index].read(buff, 0, Math.min(left, buff.length))) < 0)
							break;
						jniPutPartialAscii(jhdbc, jhstmt, buff, len);
					}
					break;
				default :
					throw new IOException("Unknown stream kind "+streamKinds[index]);
				}
			}
			catch(IOException e) {
				throw new SQLException("Failed to read from the stream!");
			}
		}
		return;
	}

	public ResultSet executeQuery()
		throws SQLException
	{
		// Warnings and any previous result set are cleared before every run.
		clearWarnings();
		closeResultSet();

		executeInt();
		// Returns the inherited result field; executeInt itself does not assign it.
		return result;
	}

	public int executeUpdate()
		throws SQLException
	{
		clearWarnings();
		closeResultSet();

		executeInt();

		// A negative count from jniRowCount is reported as 0.
		int count = jniRowCount(getConnectionHdl(), getStatementHdl());
		if(count < 0) 
			return 0;
		else return count;
	}

	public void setNull(int parameterIndex, int sqlType) throws SQLException
	{
		checkSQLType(sqlType);
		checkParamIndex(parameterIndex);
		// The JDBC type is converted to the native code before the null is bound.
		jniBindNull(jhdbc, jhstmt, paramBuffer, parameterIndex , (short)POLJDBCSqlmacros.jSQLType2ODBCSQLType(sqlType));
	}

	public void setBoolean(int parameterIndex, boolean x)
		throws SQLException
	{
		checkParamIndex(parameterIndex);
		jniBindDataBool(jhdbc, jhstmt, paramBuffer, parameterIndex, x, Types.BIT, 0);
	}

	public void setByte(int parameterIndex, byte x)
		throws SQLException
	{
		checkParamIndex(parameterIndex);
		jniBindDataByte(jhdbc, jhstmt, paramBuffer, parameterIndex, x, Types.TINYINT, 0);
	}

	public void setShort(int parameterIndex, short x)
		throws SQLException
	{
		checkParamIndex(parameterIndex);
		jniBindDataShort(jhdbc, jhstmt, paramBuffer, parameterIndex, x, Types.SMALLINT, 0);
	}

	public void setInt(int parameterIndex, int x)
		throws SQLException
	{
		checkParamIndex(parameterIndex);
		jniBindDataInt(jhdbc, jhstmt, paramBuffer, parameterIndex, x, Types.INTEGER, 0);
	}

	public void setLong(int parameterIndex, long x)
		throws SQLException
	{
		checkParamIndex(parameterIndex);
		// The long reaches the native layer as its decimal text, so 123 is sent as "123".
		jniBindDataLong(jhdbc, jhstmt, paramBuffer, parameterIndex, Long.toString(x), Types.BIGINT, 0);
	}

	public void setFloat(int parameterIndex, float x)
		throws SQLException
	{
		checkParamIndex(parameterIndex);
		jniBindDataFloat(jhdbc, jhstmt, paramBuffer, parameterIndex, x, Types.FLOAT, 0);
	}

	public void setDouble(int parameterIndex, double x)
		throws SQLException
	{
		checkParamIndex(parameterIndex);
		jniBindDataDouble(jhdbc, jhstmt, paramBuffer, parameterIndex, x, Types.DOUBLE, 0);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x)
		throws SQLException
	{
		checkParamIndex(parameterIndex);
		jniBindDataNumeric(jhdbc, jhstmt, paramBuffer, parameterIndex, x.toString(), Types.NUMERIC, 0);
	}

	public void setString(int parameterIndex, java.lang.String x)
		throws SQLException
	{
		checkParamIndex(parameterIndex);
		// Picks the type by twice the char count against 2048: 1024 chars bind as VARCHAR, 1025 as
		// LONGVARCHAR.
		if(x.length()*2 <= 2048)
			jniBindDataStr(jhdbc, jhstmt, paramBuffer, parameterIndex, x, Types.VARCHAR, 0);
		else
			jniBindDataStr(jhdbc, jhstmt, paramBuffer, parameterIndex, x, Types.LONGVARCHAR, 0);
	}

	public void setBytes(int parameterIndex, byte [] x)
		throws SQLException
	{
		checkParamIndex(parameterIndex);
		int len = x.length;
		// Up to 255 bytes bind as VARBINARY, 256 or more as LONGVARBINARY.
		if(len <= 255)
			jniBindDataBinary(jhdbc, jhstmt, paramBuffer, parameterIndex, x, Types.VARBINARY, 0);
		else
			jniBindDataBinary(jhdbc, jhstmt, paramBuffer, parameterIndex, x, Types.LONGVARBINARY, 0);
	}

	public void setDate(int parameterIndex, java.sql.Date x)
		throws SQLException {

		checkParamIndex(parameterIndex);
		// The java.util.Date getters give a zero-based month and years since 1900, so both are
		// shifted; a getMonth of 0 becomes month 1. The time fields are passed as zero.
		int d = x.getDate();
		int mo = x.getMonth() + 1;
		int y = x.getYear()+1900;
		jniBindDataTimestamp(jhdbc, jhstmt, paramBuffer, parameterIndex, DATE, 0, 0,0,0 , d, mo, y, 9);

	}

	public void setTime(int parameterIndex, java.sql.Time x)
		throws SQLException
	{
		checkParamIndex(parameterIndex);
		int s = x.getSeconds();
		int mi = x.getMinutes();
		int h = x.getHours();
		// Only hour, minute and second are sent; the date fields are zero.
		jniBindDataTimestamp(jhdbc, jhstmt, paramBuffer, parameterIndex, TIME, 0, s, mi, h, 0,0,0, 10);
	}

	public void setTimestamp(int parameterIndex, java.sql.Timestamp tsp)
		throws SQLException
	{
		checkParamIndex(parameterIndex);
		// Nanoseconds are passed with the other fields, so fractional seconds reach the native
		// bind.
		int n = tsp.getNanos();
		int s = tsp.getSeconds();
		int mi = tsp.getMinutes();
		int h = tsp.getHours();
		int d = tsp.getDate(); 
		int mo = tsp.getMonth() + 1;
		int y = tsp.getYear()+1900;
		jniBindDataTimestamp(jhdbc, jhstmt, paramBuffer, parameterIndex, TIMESTAMP, n, s,mi,h , d, mo,y, 11);
	}

	public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length)
		throws SQLException
	{
		checkParamIndex(parameterIndex);
		// Only the length is registered here; the data is read from the stored stream later in
		// executeInt, so the stream must stay readable until execution.
		jniBindp(jhdbc, jhstmt, paramBuffer, parameterIndex,
			(short)1, (short)-1, length, 0,
			parameterIndex-1, 0, 0L);
		// The slot is parameterIndex-1, the same zero-based value passed to jniBindp; executeInt
		// looks the arrays up by the index jniParamData returns, so the two must agree.
		streamArgs[parameterIndex-1] = x;
		streamKinds[parameterIndex-1] = ASCIISTREAM;
		streamLength[parameterIndex-1] = length;
	}

	public void setUnicodeStream(int parameterIndex, java.io.InputStream x,
				     int length) 
		throws SQLException
	{
		checkParamIndex(parameterIndex);
		jniBindp(jhdbc, jhstmt, paramBuffer, parameterIndex,
			(short)1, (short)-1, length, 0,
			parameterIndex-1, 0, 0L);
		streamArgs[parameterIndex-1] = x;
		streamKinds[parameterIndex-1] = UNICODESTREAM;
		streamLength[parameterIndex-1] = length;
	}

	public void setBinaryStream(int parameterIndex, java.io.InputStream x,
				    int length) 
		throws SQLException
	{
		checkParamIndex(parameterIndex);

		// Same registration as the character streams but with different type codes passed to
		// jniBindp, so the data is later sent through jniPutPartialBinary.
		jniBindp(jhdbc, jhstmt, paramBuffer, parameterIndex,
			(short)-2, (short)-4, length, 0,
			parameterIndex-1, 0, 0L);
		streamArgs[parameterIndex-1] = x;
		streamKinds[parameterIndex-1] = BINARYSTREAM;
		streamLength[parameterIndex-1] = length;
	}

	public void clearParameters()
		throws SQLException
	{
		jniFreeStmt(getConnectionHdl(), getStatementHdl(), (short) 3); // SQL_RESET_PARAMS
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale)
			throws SQLException
	{
		checkParamIndex(parameterIndex);
		checkSQLType(targetSqlType);
		// A null object binds a null for the requested type.
		if( x == null ) {
			setNull(parameterIndex, targetSqlType );
			return;
		}
		// A DECIMAL or NUMERIC value is rounded (half up) to the scale before it is bound.
		if( (targetSqlType == Types.DECIMAL || targetSqlType == Types.NUMERIC)
		    && (x instanceof Number || x instanceof String) ) {
			try {
				x = new BigDecimal(x.toString()).setScale(scale, RoundingMode.HALF_UP);
			} catch (NumberFormatException e) {
				throw new SQLException("Not a number: " + x);
			}
		}

		// From here targetSqlType holds the converted native code, which every bind below
		// receives.
		targetSqlType = POLJDBCSqlmacros.jSQLType2ODBCSQLType(targetSqlType);

		if( x instanceof Boolean ) {
			jniBindDataBool(jhdbc, jhstmt, paramBuffer, parameterIndex, (Boolean)x, targetSqlType, scale);
			return;
		}
		if( x instanceof Byte ) {
			jniBindDataByte(jhdbc, jhstmt, paramBuffer, parameterIndex, ((Byte)x).byteValue(), targetSqlType, scale);
			return;
		}
		if( x instanceof Short ) {
			jniBindDataShort(jhdbc, jhstmt, paramBuffer, parameterIndex, ((Short)x).shortValue(), targetSqlType, scale);
			return;
		}
		if( x instanceof Integer ) {
			jniBindDataInt(jhdbc, jhstmt, paramBuffer, parameterIndex, ((Integer)x).intValue(), targetSqlType, scale);
			return;
		}
		if( x instanceof Long ) {
			jniBindDataLong(jhdbc, jhstmt, paramBuffer, parameterIndex, Long.toString(((Long)x).longValue()), targetSqlType, scale);
			return;
		}
		if( x instanceof Float ) {
			jniBindDataFloat(jhdbc, jhstmt, paramBuffer, parameterIndex, ((Float)x).floatValue(), targetSqlType, scale);
			return;
		}
		if( x instanceof Double ) {
			jniBindDataDouble(jhdbc, jhstmt, paramBuffer, parameterIndex, ((Double)x).doubleValue(), targetSqlType, scale);
			return;
		}
		if( x instanceof BigDecimal ) {
			jniBindDataNumeric(jhdbc, jhstmt, paramBuffer, parameterIndex, ((BigDecimal)x).toString(), targetSqlType, scale);
			return;
		}
		// Date, Time and Timestamp ignore scale and pass zero for fields they do not use, as the
		// dedicated setters do.
		if( x instanceof java.sql.Date ) {
			java.sql.Date date = (java.sql.Date)x;
			jniBindDataTimestamp(jhdbc, jhstmt, paramBuffer, parameterIndex, DATE, 0,0,0,0, date.getDate(),
								     date.getMonth()+1,date.getYear()+1900, targetSqlType);
			return;
		}
		if( x instanceof java.sql.Time ) {
			java.sql.Time time = (java.sql.Time)x;
			jniBindDataTimestamp(jhdbc, jhstmt, paramBuffer, parameterIndex, TIME,
				0, time.getSeconds(), time.getMinutes(), time.getHours(), 0, 0, 0, targetSqlType);
			return;
			
		}
		if( x instanceof java.sql.Timestamp ) {
			java.sql.Timestamp ts = (java.sql.Timestamp)x;
			jniBindDataTimestamp(jhdbc, jhstmt, paramBuffer, parameterIndex, TIMESTAMP,
				ts.getNanos(), ts.getSeconds(),ts.getMinutes(),ts.getHours(), ts.getDate(),
				ts.getMonth()+1, ts.getYear()+1900, targetSqlType);
			return;
			
		}
		if( x instanceof byte[] ) {
			jniBindDataBinary(jhdbc, jhstmt, paramBuffer, parameterIndex, (byte [])x, targetSqlType, scale);
			return;
		}
		if( x instanceof String) {
			jniBindDataStr(jhdbc, jhstmt, paramBuffer, parameterIndex, (String)x, targetSqlType, scale);
			return;
		}
		// Any class not matched above is rejected.
		throw new SQLException("Unhandled object!");
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType) 
		throws SQLException
	{
		setObject(parameterIndex, x, targetSqlType, 0);
	}

	/**
	 * Infers a JDBC type from the object's class and delegates with scale 0 (a BigDecimal with its
	 * own scale); Float maps to REAL here, while setFloat binds FLOAT. A null x matches no
	 * instanceof test and gets "Unhandled object!".
	 */
	public void setObject(int parameterIndex, Object x)
		throws SQLException
	{
		int sql_type;
		if( x instanceof Boolean )
			sql_type = Types.BIT;
		else if( x instanceof Byte )
			sql_type = Types.TINYINT;
		else if( x instanceof Short )
			sql_type = Types.SMALLINT;
		else if( x instanceof Integer )
			sql_type = Types.INTEGER;
		else if( x instanceof Long )
			sql_type = Types.BIGINT;
		else if( x instanceof Float )
			sql_type = Types.REAL;
		else if( x instanceof Double )
			sql_type = Types.DOUBLE;
		else if( x instanceof BigDecimal )
			sql_type = Types.NUMERIC;
		else if( x instanceof java.sql.Date )
			sql_type = Types.DATE;
		else if( x instanceof java.sql.Time )
			sql_type = Types.TIME;
		else if( x instanceof java.sql.Timestamp )
			sql_type = Types.TIMESTAMP;
		else if( x instanceof byte[] )
			sql_type = Types.VARBINARY;
		else if( x instanceof String )
			sql_type = Types.VARCHAR;
		else throw new SQLException("Unhandled object!");
		setObject(parameterIndex, x, sql_type, x instanceof BigDecimal ? ((BigDecimal)x).scale() : 0);
	}

	public boolean execute()
		throws SQLException
	{
		clearWarnings();
		closeResultSet();

		executeInt();
		// True when the statement produced a result set (it has result columns).
		return ((POLJDBCResultSet)result).jniNumResultCols(jhdbc, jhstmt) > 0;
	}

	// JDBC 2-4.3 methods: not supported
	public void addBatch() throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setRef(int parameterIndex, Ref x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setBlob(int parameterIndex, Blob x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setClob(int parameterIndex, Clob x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setArray(int parameterIndex, Array x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public ResultSetMetaData getMetaData() throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setDate(int parameterIndex, Date x, java.util.Calendar cal) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setTime(int parameterIndex, Time x, java.util.Calendar cal) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setTimestamp(int parameterIndex, Timestamp x, java.util.Calendar cal) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setURL(int parameterIndex, java.net.URL x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public ParameterMetaData getParameterMetaData() throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setRowId(int parameterIndex, RowId x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setNString(int parameterIndex, String value) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(int parameterIndex, java.io.Reader value, long length) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setNClob(int parameterIndex, NClob value) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setBlob(int parameterIndex, java.io.InputStream inputStream, long length) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setNClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(int parameterIndex, java.io.Reader value) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setClob(int parameterIndex, java.io.Reader reader) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setBlob(int parameterIndex, java.io.InputStream inputStream) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setNClob(int parameterIndex, java.io.Reader reader) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
}
