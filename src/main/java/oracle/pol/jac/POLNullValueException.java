/*
 * Signals an unexpected null value; passes only code 2 to POLException.
 */
package oracle.pol.jac;

/**
 *this exception will be thrown if a null Value occurs
 */

public class POLNullValueException extends POLException{
/**
 * Constructor of POLNullValueException
 */
  public POLNullValueException(){
        super(NULL_VALUE);
  }

}
