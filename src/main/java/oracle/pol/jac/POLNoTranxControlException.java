/*
 * Raised when an action needs transactional processing but transaction control is absent; passes
 * only code 6 to POLException.
 */
package oracle.pol.jac;

/**
 * The action is not allowed because we do not have transaction control and therefore
 * cannot do any transactional processing.
 */
public class POLNoTranxControlException extends POLException {

/**
 * Constructor POLNoTranxControlException class with no parameters.
 */
  public POLNoTranxControlException(){
        super(NO_TRANX_CONTROL);
  }

}
