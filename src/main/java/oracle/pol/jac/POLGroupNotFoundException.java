/*
 * Signals that a requested group was not found, passing code 1 and the optional database message
 * to POLException.
 */
package oracle.pol.jac;

/**
 *this exception will be thrown if a requested Group is not found
 */

public class POLGroupNotFoundException extends POLException{
/**
 * Constructs a POLGroupNotFoundException
 * @param orgMsg Original message text from database or null (optional)
 */
  public POLGroupNotFoundException(String orgMsg){
	super(GROUP_NOT_FOUND,orgMsg);
  }
}
