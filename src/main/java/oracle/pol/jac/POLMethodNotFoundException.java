/*
 * Signals that a requested method was not found, passing code 5 and the optional database message
 * to POLException.
 */
package oracle.pol.jac;

/**
 *this exception will be thrown if a requested Method is not found
 */

public class POLMethodNotFoundException extends POLException{
/**
 * Constructs a POLMethodNotFoundException object
 * @param orgMsg Original message text from database or null (optional)
 */
  public POLMethodNotFoundException(String orgMsg){
	super(METHOD_NOT_FOUND,orgMsg);
  }
}
