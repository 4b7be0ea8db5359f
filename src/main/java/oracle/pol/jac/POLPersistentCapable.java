package oracle.pol.jac;

/**
 * All the persistent capable classes should implement this interface
 */
public interface POLPersistentCapable
{ 
   /**
     * Get the object-reference for the Java-persistent object.
     * @return the object handle
     */
   public POLObjHdl getObjHdl();

   /**
    * Set the object-reference to the Java object.
    */
   public void setObjHdl(POLObjHdl objHdl);

   /**
    * Clear the object-reference.
    */
   public void clearObjHdl();
}
