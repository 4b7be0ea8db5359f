/*
 * Single method for appending a SQLWarning to an object's warning chain.
 */
package oracle.pol.poljdbc;

interface POLJDBCWarningInterface {
	public void appendWarning(java.sql.SQLWarning a_warning);
}
