package oracle.pol.jac;

/**
 * This interface must be implemented by user's persistent classes that want to
 * use their own way of component object serialization.
 */
public interface POLPersistentCapableStateful extends POLPersistentCapable {
   /**
    * Read data of the object.
    * @param reader the POLDiskObjectReader instance to read from
    * exception POLException
    */  
    public void readObject(POLDiskObjectReader reader)
     throws POLException;

    /**
     * Write data of the object.
     * @param writer the POLDiskObjectWriter instance to write to
     * exception POLException
     */ 
    public void writeObject(POLDiskObjectWriter writer, boolean dbMapMode)
     throws POLException; 
}
