/*
 * Exception for errors in method-body parsing; it passes 4 to the POLException constructor.
 */
package oracle.pol.jac;

/**
 * This class is for representing the errors during the method body
 * parsing.
 */
public class POLParseError extends POLException
{
   public POLParseError()
   {
      super( PARSE_ERROR );
   }
}
