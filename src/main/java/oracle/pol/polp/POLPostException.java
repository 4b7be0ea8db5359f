/*
 * Unchecked exception that carries only a message, and only this package can construct it.
 */
package oracle.pol.polp;

public class POLPostException extends RuntimeException
{
	POLPostException( String  s )
	{
		super( s );
	}
}
