package oracle.pol.jac;

/**
 * The exception thrown when an attempt to access an instance's attribute whose name
 * was not found in metadata.
 */
public class POLAttributeNotFoundException extends POLException 
{
  /**
   * Constructs a <code>POLAttributeNotFoundException</code> with the
   * specified detailed message of the exception.
   * 
   * @param message the detailed message of this exception.
   */
  public POLAttributeNotFoundException(String message)
  {
    super (ATTR_NOT_FOUND, message);
  }
}
