/*
 * Signals that an object is not persistent; passes only code 7 to POLException.
 */
package oracle.pol.jac;

/**
 *this exception will be thrown if an Object is not persistent
 */

public class POLNotPersistentObjectException extends POLException{  
/**
 * Constructor for the POLNotPersistentObjectException class
 */
  public POLNotPersistentObjectException(){
        super(NOT_PERSISTENT_OBJECT);
  }
}
