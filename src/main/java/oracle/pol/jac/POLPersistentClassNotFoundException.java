/*
 * Exception for a persistent class that cannot be found; it passes 3 and the class name to the
 * POLException constructor.
 */
package oracle.pol.jac;

/**
 * POLPersistentClassNotFoundException is thrown when a persistent class
 * cannot be found.
 * @see POLException
 *
 */
public class POLPersistentClassNotFoundException extends POLException
{
   public POLPersistentClassNotFoundException(String className)
   {
      super( CLASS_NOT_FOUND, className );
   }
}
