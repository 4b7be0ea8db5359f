package oracle.pol.poljdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.*;
import java.util.Properties;

/**
 ** POLITE JDBC driver API
 **
 ** Description:
 **  Implementation of Driver class in JDBC API, which is loaded by DriverManager
 **  This driver only hooks to local POLITE
 **/

public class POLJDBCDriver implements Driver
{
  // constructor
  public POLJDBCDriver() throws SQLException 
  { DriverManager.registerDriver(this); }

  static { System.loadLibrary("oljdbc35"); }

  // Try to instantiate a POLJDBCDriver object
  static POLJDBCDriver
  self;
  
  static {
   try
   {
     self = new POLJDBCDriver();
   } catch (SQLException e)
   {
     self = null;
   }
  }

  static POLJDBCDriver getDriver(int env) throws SQLException
  { return self; }
  
  // Service for JDBC calls
  Connection connect(int connect_hdl) throws SQLException
  { return new POLJDBCConnection(connect_hdl); }

  /**
   ** Methods in JDBCDriver API
   **/
  public Connection connect(String url, Properties info) throws SQLException
  {
    // If url is not jdbc:polite: , return null
    if (!acceptsURL(url))
      return null;
    // Get corresponding connection parameters
    String user = info.getProperty("user");
    if (user == null)
      user = "SYSTEM";
    String passwd = info.getProperty ("password");
    if (passwd == null)
      passwd = "";
    // create a connection and return it to manager
    String dsn = url.substring(12);
    return new POLJDBCConnection(dsn, user, passwd);
  }

  public boolean acceptsURL(String url)
      throws SQLException
  {
    // if url is null or too short for the prefix
    if (url == null || url.length() < 12)
      return false;
    // check for jdbc:polite:
    String url_string = url.substring(0,4);
    if (! url_string.equalsIgnoreCase("jdbc"))
      return false;
    if (url.charAt(4) != ':')
      return false;
    url_string = url.substring(5,11);
    if (! url_string.equalsIgnoreCase("polite"))
      return false;
    if (url.charAt(11) != ':')
      return false;
    // return
    return true;
  }

  public int getMajorVersion()
  { return 1; }

  public int getMinorVersion()
  { return 0; }

  public boolean jdbcCompliant()
  { return true; }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
      throws SQLException
  {
    // if can not connect to driver
    if (!acceptsURL(url))
      return null;

    // Current properties = user, password
    DriverPropertyInfo[] infos = new DriverPropertyInfo[2];
    infos[0] = new DriverPropertyInfo("user", null);
    infos[0].required = true;
    
    infos[1] = new DriverPropertyInfo("password", null);
    infos[1].required = true;
    
    return infos;
  }

  // JDBC 2-4.3 methods: not supported
  public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException
  { throw new SQLFeatureNotSupportedException(); }
}
