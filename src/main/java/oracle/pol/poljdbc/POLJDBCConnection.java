/*
 * Wraps one native connection handle (jhdbc) behind the JDBC Connection interface. Property,
 * transaction and SQL-translation methods pass that handle, with a fixed option or completion
 * code, to a native call and return its result. The handle is either allocated and connected by
 * the three-string constructor or borrowed from a Java stored procedure by the int constructor,
 * which sets inJsp. Statements registered through addUnclosedStmt are closed by close before an
 * owned handle is disconnected and freed. Warnings are kept as one SQLWarning chain that
 * appendWarning extends and clearWarnings drops, and the self field serves as the open flag that
 * close clears and isClosed tests.
 */
package oracle.pol.poljdbc;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.*;
import java.util.Vector;

/**
 ** POLITE JDBC driver API
 **
 ** Description:
 **  Implementation of Connection class in JDBC API
 **     - holds handles to database and environment
 **     - has information on warnings
 **     - implementation to API function calls
 **/

class POLJDBCConnection implements Connection, POLJDBCWarningInterface
{
  // Resulset metadata
  private POLJDBCDatabaseMetaData metaData;
  
  // Warning associated with this connection
  private SQLWarning warning;


  // handles for database and environment (returned from JNI wrapper)
  private int jhdbc;

  /**
   * Points to this object while the connection is open; close sets it to null, and that null is
   * what isClosed reports. Methods reach the natives and the warning chain through it.
   */
  POLJDBCConnection self;

  /** In JSP indicator
   **  - set when attached to the connection of a Java stored procedure;
   **    commit and rollback are then refused and the connection is not
   **    disconnected on close
   **/
  private boolean inJsp = false;

  // Unclosed statements
  private Vector unclosedStmts = new Vector();

  /**
   * Message of the SQLException that commit and rollback throw when inJsp is set.
   */
  private final static String jspMessage =
  "Can not end a transaction inside a Java stored procedure"; 
  /**
   ** JNI methods
   **/
  native int jniAllocConnect() throws SQLException;
  /**
   * Each native below takes the handle returned by jniAllocConnect as jhdbc and reports failure as
   * SQLException; jniConnect opens that handle with the data source name, user and password.
   */
  native void jniConnect(int jhdbc, String dsn, String uid, String pwd) throws SQLException;
  native int jniAllocStmt(int jhdbc) throws SQLException;
  native void jniDisconnect(int jhdbc) throws SQLException;
  native void jniFreeConnect(int jhdbc) throws SQLException;
  /**
   * The option setters and getters take a short option code chosen by the calling method; the
   * Bool, Int and Str variants differ only in the type of value passed or returned.
   */
  native void jniSetConnectOptionBool(int jhdbc, short option, boolean val)
    throws SQLException;
  native void jniSetConnectOptionInt(int jhdbc, short option, int val)
    throws SQLException;
  native void jniSetConnectOptionStr(int jhdbc, short option, String val)
    throws SQLException;
  native boolean jniGetConnectOptionBool(int jhdbc, short option)
    throws SQLException;
  native int jniGetConnectOptionInt(int jhdbc, short option)
    throws SQLException;
  native String jniGetConnectOptionStr(int jhdbc, short option)
    throws SQLException;
  native String jniGetInfoStr(int jhdbc, short infoType)
    throws SQLException;
  native boolean jniGetInfoBool(int jhdbc, short infoType)
    throws SQLException;
  native short jniGetInfoShort(int jhdbc, short infoType)
    throws SQLException;
  native int jniGetInfoInt(int jhdbc, short infoType)
    throws SQLException;
  /**
   * commit passes completion code 0 and rollback passes 1 to this same call.
   */
  native void jniTransact(int jhdbc, short completionType) throws SQLException;
  native String jniNativeSql(int jhdbc, String sql) throws SQLException;
  native int jniPrepare(int jhdbc, int jhstmt, String sql) throws SQLException;

  /**
   * Records a statement so closeUnclosedStmts can close it when the connection closes.
   * Vector.addElement locks the Vector itself, so no extra lock is taken here.
   */
  void addUnclosedStmt(POLJDBCStatement st)
  {
    unclosedStmts.addElement(st);
  }

  void closeUnclosedStmts()
  {
    // Holding the Vector's lock keeps addUnclosedStmt, whose Vector call takes the same lock, from
    // adding entries while the loop runs.
    synchronized(unclosedStmts)
    {
      // A statement whose close throws is skipped and its exception dropped, so the remaining
      // statements are still closed.
      for (int i=0; i<unclosedStmts.size(); i++)
        try
        {
          ((POLJDBCStatement) unclosedStmts.elementAt(i)).close();
        }
        catch (SQLException e)
        {
        }
      // Emptied after the loop so a later call does not close the same statements again.
      unclosedStmts.removeAllElements();
    }
  }

  /**
   ** Constructor
   **/
  POLJDBCConnection(String dsn, String uid, String pwd) throws SQLException
  {
    // Allocate handles
    jhdbc = jniAllocConnect();

    // If connecting fails, the handle from jniAllocConnect is released before the caller sees the
    // error, so a failed constructor does not keep it allocated.
    try
    {
      jniConnect(jhdbc, dsn, uid, pwd);
    }
    catch(SQLException e)
    {
      jniFreeConnect(jhdbc);
      throw e;
    }

    // Set its own (not static)
    self = this;
    // Reached only after a successful connect; the metadata object keeps a back reference that
    // close clears.
    metaData = new POLJDBCDatabaseMetaData(this);
  }

  /** Direct JSP constructor
    It just attach the current connection for the local access
  **/
  POLJDBCConnection(int jhdbc)
  {
    // The handle belongs to the stored procedure's session. inJsp makes commit and rollback throw,
    // and makes close leave this handle connected and allocated.
    this.jhdbc = jhdbc;
    inJsp = true;
    // Set its own (not static)
    self = this;
    metaData = new POLJDBCDatabaseMetaData(this);
  }

  /**
   * Returns the raw handle for other classes in this package; it reads through self like the other
   * methods.
   */
  int getConnectionHdl()
  {
    return self.jhdbc;
  }

  /**
   ** Methods in API SQL Connection
   **/
  public Statement createStatement() throws SQLException
  {
    // Each statement factory hands self to the new object; prepared and callable statements also
    // receive the SQL text in their constructors.
    return new POLJDBCStatement(self);
  }

  public void setAutoCommit(boolean autoCommit) throws SQLException
  {
    // Option codes pair up between setters and getters: 102 for auto-commit, 101 for read-only,
    // 109 for catalog and 108 for isolation level, so a value set here is read back by the
    // matching getter.
    self.jniSetConnectOptionBool(jhdbc, (short) 102, 
                                 autoCommit);
  }

  public void setReadOnly(boolean readOnly) throws SQLException
  {
    self.jniSetConnectOptionBool(jhdbc, (short) 101,
                                 readOnly);
  }

  public void setCatalog(String catalog) throws SQLException
  {
    self.jniSetConnectOptionStr(jhdbc, (short) 109,
                                catalog);
  }

  public void setTransactionIsolation(int level) throws SQLException
  {
    // level is passed through as given, with no range check in this method.
    self.jniSetConnectOptionInt(jhdbc, (short) 108,
                                level);
  }

  public boolean getAutoCommit() throws SQLException
  {
    return self.jniGetConnectOptionBool(jhdbc, (short) 102);
  }

  public boolean isReadOnly() throws SQLException
  {
    return self.jniGetConnectOptionBool(jhdbc, (short) 101);
  }

  public int getTransactionIsolation() throws SQLException
  {
    return self.jniGetConnectOptionInt(jhdbc, (short) 108);
  }

  public String getCatalog() throws SQLException
  {
    return self.jniGetConnectOptionStr(jhdbc,
                                        (short) 109);
  }


  public void commit() throws SQLException
  {
    // The check runs before any native call, so a stored procedure connection can never end the
    // transaction it runs in.
    if (inJsp)
      throw new SQLException(POLJDBCConnection.jspMessage);
    self.jniTransact(jhdbc, (short) 0);
  }

  public void rollback() throws SQLException
  {
    if (inJsp)
      throw new SQLException(POLJDBCConnection.jspMessage);
    self.jniTransact(jhdbc, (short) 1);
  }

  public String nativeSQL(String sql) throws SQLException
  {
    return self.jniNativeSql(jhdbc, sql);
  }

  public CallableStatement prepareCall(String sql) throws SQLException
  {
    return new POLJDBCCallableStatement(self, sql);
  }

  public PreparedStatement prepareStatement(String sql) throws SQLException
  {
    return new POLJDBCPreparedStatement(self, sql);
  }

  public boolean isClosed() throws SQLException
  {
    // True once close has cleared self; a connection that was never closed reports false.
    return self == null ? true : false;
  }

  /**
   ** API SQL Connection methods for error handling service for this connection
   **/
  public SQLWarning getWarnings() throws SQLException
  {
    // Returns the head of the chain; later warnings are reached through getNextWarning.
    return self.warning;
  }

  public synchronized void clearWarnings() throws SQLException
  {
    // Drops the whole chain at once.
    self.warning = null;
  }

  /**
   * POLJDBCWarningInterface section
   **/
  public synchronized void appendWarning(SQLWarning a_warning)
  {
    // Walks to the last link and attaches the new warning there, keeping arrival order. Example:
    // with chain W1 -> W2, appending W3 gives W1 -> W2 -> W3; with no chain, W3 becomes the head.
    if (self.warning != null)
    {
      SQLWarning next = warning;
      for ( ; next.getNextWarning() != null; next = next.getNextWarning())
      { }
      next.setNextWarning(a_warning);
    }
    else
      warning = a_warning;

  }

  public synchronized DatabaseMetaData getMetaData() throws SQLException
  {
    // The same metadata object, built in the constructor, is returned on every call.
    return metaData;
  }

  public synchronized void close() throws SQLException
  {
    // A second close finds self null and skips every native call, so the statements are not closed
    // again and the handle is not disconnected or freed twice.
    if (self != null)
    {
      // Statements are closed first, while the handle they were created on is still connected.
      closeUnclosedStmts();
      // A stored procedure connection keeps its borrowed handle open; only handles this object
      // allocated are disconnected and then freed, in that order.
      if (!inJsp)
      {
        //Disconnect database
        self.jniDisconnect(jhdbc);
        // Free database handle
        self.jniFreeConnect(jhdbc);
      }
    }
    // Set even when close already ran, so the connection is marked closed for isClosed.
    self = null;
    // Clears the metadata object's back reference to this connection.
    metaData.polconn = null;

  }
  protected void finalize() throws Throwable
  {
     // Runs close when the object is collected, so a handle the user never closed is still
     // released; after an explicit close this repeats only the two field assignments.
     close();
  }

  // JDBC 2-4.3 methods: not supported
  public <T> T unwrap(Class<T> iface) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * Each remaining method throws at once without touching the handle, most of them
   * SQLFeatureNotSupportedException.
   */
  public boolean isWrapperFor(Class<?> iface) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public java.util.Map<String,Class<?>> getTypeMap() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void setTypeMap(java.util.Map<String,Class<?>> map) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void setHoldability(int holdability) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public int getHoldability() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Savepoint setSavepoint() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Savepoint setSavepoint(String name) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void rollback(Savepoint savepoint) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void releaseSavepoint(Savepoint savepoint) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Clob createClob() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Blob createBlob() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public NClob createNClob() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public SQLXML createSQLXML() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public boolean isValid(int timeout) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  /**
   * Connection.setClientInfo may only declare SQLClientInfoException, so that type is thrown here
   * and in the Properties overload.
   */
  public void setClientInfo(String name, String value) throws SQLClientInfoException
  { throw new SQLClientInfoException(); }
  public void setClientInfo(java.util.Properties properties) throws SQLClientInfoException
  { throw new SQLClientInfoException(); }
  public String getClientInfo(String name) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public java.util.Properties getClientInfo() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Array createArrayOf(String typeName, Object[] elements) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public Struct createStruct(String typeName, Object[] attributes) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void setSchema(String schema) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public String getSchema() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void abort(java.util.concurrent.Executor executor) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
  public int getNetworkTimeout() throws SQLException
  { throw new SQLFeatureNotSupportedException(); }
}
