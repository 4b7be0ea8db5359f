/*
 * Implements a JDBC Statement on top of a native statement handle that the constructor allocates
 * from the owning connection. Every SQL call passes the connection and statement handles to a
 * native method. executeQuery, executeUpdate and execute each clear the warning chain, close the
 * current result set and then run the SQL directly. A single POLJDBCResultSet, built in the
 * constructor, is returned by executeQuery and getResultSet on every call. close frees the handle
 * while holding the connection's monitor, and finalize passes a statement that was never closed to
 * the connection through addUnclosedStmt.
 */
package oracle.pol.poljdbc;

import java.sql.*;

class POLJDBCStatement implements java.sql.Statement,POLJDBCWarningInterface {
	/**
	 * Connection handle copied from the owning connection at construction and passed as the first
	 * argument of every native call.
	 */
	protected int jhdbc;	
	/**
	 * Native statement handle from jniAllocStmt; close resets it to 0.
	 */
	int jhstmt;		
	/**
	 * Owning connection; close synchronizes on it and then sets it to null.
	 */
	protected POLJDBCConnection conn;	

	/**
	 * Set by close so that a second close call does nothing.
	 */
	protected boolean closed = false;

	/**
	 * Head of the warning chain built by appendWarning; null while no warning is pending.
	 */
	private java.sql.SQLWarning warning;	
	
	/**
	 * The one result set bound to this statement, reused by every execution; close sets it to
	 * null.
	 */
	protected java.sql.ResultSet result;	
	

	
	/**
	 * Each native method takes the connection and statement handles first, and any failure
	 * surfaces as SQLException.
	 */
	native void jniFreeStmt(int hdbc,int hstmt,short op) throws java.sql.SQLException;

	
	/**
	 * Option accessors for the statement; the short op selects the option, and each public getter
	 * and setter below passes a fixed code for its setting.
	 */
	native void jniSetStmtOptionBool(int hdbc,int hstmt,short op,boolean f) throws java.sql.SQLException;
	native void jniSetStmtOptionInt(int hdbc,int hstmt,short op,int v) throws java.sql.SQLException;
	native void jniSetStmtOptionStr(int hdbc,int hstmt,short op,String v) throws java.sql.SQLException;
	native boolean jniGetStmtOptionBool(int hdbc,int hstmt,short op) throws java.sql.SQLException; 
	native int  jniGetStmtOptionInt(int hdbc,int hstmt,short op) throws java.sql.SQLException; 
	native String jniGetStmtOptionStr(int hdbc,int hstmt,short op) throws java.sql.SQLException; 

	
	native void jniExecDirect(int hdbc,int hstmt,String sql) throws java.sql.SQLException; 
	native void jniCancel(int hdbc,int hstmt) throws java.sql.SQLException;

	
	native int jniRowCount(int hdbc,int hstmt) throws java.sql.SQLException;
	native boolean jniMoreResults(int hdbc,int hstmt) throws java.sql.SQLException;
	native void jniSetCursorName(int hdbc,int hstmt,String v) throws java.sql.SQLException;
	native String jniGetCursorName(int hdbc,int hstmt) throws java.sql.SQLException;

	
	native void jniGetError(int hdbc,int hstmt) throws java.sql.SQLException;


	/**
	 * Closes the reused result set before a new execution; does nothing once close has cleared
	 * result.
	 */
	protected void closeResultSet() throws java.sql.SQLException {			
		if (result != null)
			result.close();
	}

	/**
	 * Allocates the native statement on the connection's handle and builds the result set around
	 * this statement before anything can execute. It then calls closeUnclosedStmts on the
	 * connection, the counterpart of the addUnclosedStmt call made in finalize.
	 */
	POLJDBCStatement(POLJDBCConnection polconn) throws java.sql.SQLException {	
		jhdbc = polconn.getConnectionHdl();
		jhstmt = polconn.jniAllocStmt(jhdbc);
		conn = polconn;
		// The result set must exist before any execute call, because executeQuery returns it and
		// execute reads the column count through it.
		result= new POLJDBCResultSet(this);		
		conn.closeUnclosedStmts();
	}

	int getStatementHdl() {
		return jhstmt;
	}

	int getConnectionHdl() {
		return jhdbc;
	}

	/**
	 * Always returns the same result set object, and closes any earlier use of it first, so two
	 * results from one statement are never open at once.
	 */
	public java.sql.ResultSet executeQuery(String sql) throws java.sql.SQLException {
		clearWarnings();			
		closeResultSet();			
		jniExecDirect(jhdbc,jhstmt,sql);
		return result;
	}

	public int executeUpdate(String sql) throws java.sql.SQLException {
		clearWarnings();
		closeResultSet();
		jniExecDirect(jhdbc,jhstmt,sql);
		// A negative native row count is mapped to 0, so -1 returns 0 while 5 returns 5.
		int count=jniRowCount(jhdbc,jhstmt);
		if (count < 0)
			return 0;
		else
			return count;
	}

	/**
	 * Only the first call does any work. Holding the connection's monitor keeps the free and the
	 * clearing of fields from interleaving with other code locked on the same connection.
	 */
	public void close() throws java.sql.SQLException {	
		if (!closed) {
			synchronized (conn) {
				// The native free runs only while the connection's self reference is set;
				// otherwise only the Java-side fields are cleared.
				if (conn.self != null)			
					jniFreeStmt(jhdbc,jhstmt,(short)1);
				jhstmt = 0;				
				result = null;
				closed = true;	
				conn = null;
			}
		}
	}

    	/**
    	 * The getter and the setter for one limit must pass the same option code.
    	 */
    	public int getMaxFieldSize() throws java.sql.SQLException {
    	    	return jniGetStmtOptionInt(jhdbc,jhstmt,(short)3); 
    	}
    

    	public void setMaxFieldSize(int max) throws java.sql.SQLException {

    	   	jniSetStmtOptionInt(jhdbc,jhstmt,(short)3,max);
    	}
    

    	public int getMaxRows() throws java.sql.SQLException {
    	  	return jniGetStmtOptionInt(jhdbc,jhstmt,(short)1);	 
    	}
    

    	public void setMaxRows(int max) throws java.sql.SQLException {

    	  	jniSetStmtOptionInt(jhdbc,jhstmt,(short)1,max);
    	}
    

    	/**
    	 * Uses the boolean option setter; no matching getter is provided.
    	 */
    	public void setEscapeProcessing(boolean enable)	throws java.sql.SQLException {
    	  	jniSetStmtOptionBool(jhdbc,jhstmt,(short)2,enable);
    	}
    

	/**
	 * The value is passed through unchanged, with no range check, so zero or negative values reach
	 * the native layer as given.
	 */
	public int getQueryTimeout() throws java.sql.SQLException {
	    	return jniGetStmtOptionInt(jhdbc,jhstmt,(short)0);
	}
    

	public void setQueryTimeout(int seconds) throws java.sql.SQLException {

	    	jniSetStmtOptionInt(jhdbc,jhstmt,(short)0,seconds);
	}
    


	/**
	 * Forwards to the native cancel and leaves the result set and the warnings untouched.
	 */
	public void cancel() throws java.sql.SQLException {
	  	jniCancel(jhdbc,jhstmt); 
	}


	/**
	 * Returns the head of the chain, so warnings appended later become visible through
	 * getNextWarning on an object already handed out.
	 */
	public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
		return warning;
	}


	/**
	 * Walks to the tail and links the new warning there, which keeps arrival order. For example,
	 * with the chain w1 -> w2, appending w3 walks to w2 and sets w2's next warning to w3.
	 */
	public void appendWarning(java.sql.SQLWarning a_warning) {
		if (warning != null) {
			java.sql.SQLWarning next = warning;
			while (next.getNextWarning() != null)
				next = next.getNextWarning();
			next.setNextWarning(a_warning);
		} else 
			warning = a_warning;
	}




	/**
	 * Drops the whole chain; each execute method calls this first, so the warnings describe only
	 * the latest execution.
	 */
	public void clearWarnings() throws java.sql.SQLException {
		warning = null;
	}



	public void setCursorName(String name) throws java.sql.SQLException {
		jniSetCursorName(jhdbc,jhstmt,name);
	}


	public boolean execute(String sql) throws java.sql.SQLException {
		clearWarnings();
		closeResultSet();
		jniExecDirect(jhdbc,jhstmt,sql);
		// True when the SQL produced at least one result column, which the result set reads
		// natively; an update with no columns gives false, and the caller then turns to
		// getUpdateCount.
		return ((POLJDBCResultSet)result).jniNumResultCols(jhdbc,jhstmt) > 0;
	}


	public java.sql.ResultSet getResultSet() 
	throws java.sql.SQLException {
		return result;
	}
    
    

	/**
	 * Unlike executeUpdate, returns the raw native count, so negative values pass through.
	 */
	public int getUpdateCount() throws java.sql.SQLException {
		return jniRowCount(jhdbc,jhstmt);
	}
    


	public boolean getMoreResults() throws java.sql.SQLException {
		return jniMoreResults(jhdbc,jhstmt);
	}
        
        
	/**
	 * A statement collected while its connection's self reference is still set is queued on the
	 * connection rather than freed here.
	 */
	protected void finalize() throws Throwable{
		if (conn.self != null) {
			conn.addUnclosedStmt(this);
		}
	}
    

	// JDBC 2-4.3 methods: not supported
	public <T> T unwrap(Class<T> iface) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setFetchDirection(int direction) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public int getFetchDirection() throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setFetchSize(int rows) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public int getFetchSize() throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public int getResultSetConcurrency() throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public int getResultSetType() throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void addBatch(String sql) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void clearBatch() throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public int[] executeBatch() throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public Connection getConnection() throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	/**
	 * Only the no-argument getMoreResults is supported.
	 */
	public boolean getMoreResults(int current) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public ResultSet getGeneratedKeys() throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public int executeUpdate(String sql, String[] columnNames) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public boolean execute(String sql, int[] columnIndexes) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public boolean execute(String sql, String[] columnNames) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public int getResultSetHoldability() throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public boolean isClosed() throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void setPoolable(boolean poolable) throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public boolean isPoolable() throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public void closeOnCompletion() throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
	public boolean isCloseOnCompletion() throws SQLException
	{ throw new SQLFeatureNotSupportedException(); }
}
