package oracle.pol.poljdbc;

import java.sql.SQLException;

/**
 ** POLITE JDBC driver API
 **
 ** Description:
 **  The exception throws when the retrived data is NULL.
 **/

class POLJDBCNullException extends SQLException
{
	public POLJDBCNullException ()
	{
		super ();
	}
	
	public POLJDBCNullException (String s)
	{
		super (s);
	}
}
