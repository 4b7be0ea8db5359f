/*
 * Persistent object whose serialization hooks only check validity and move no data, so a subclass
 * that has state to read or write must override them.
 */
package oracle.pol.jac;

public class POLPersistentObjectStateful extends POLPersistentObject
                                          implements POLPersistentCapableStateful 
{
   public POLPersistentObjectStateful(POLObjHdl objHdl)
   {
      super(objHdl);
   }

   public POLPersistentObjectStateful()
   {
      super();
   }

   public void readObject(POLDiskObjectReader reader)
    throws POLException
   {
      POLConnection.checkValidity_(this);
   }

   public void writeObject(POLDiskObjectWriter writer, boolean dbMapMode)
    throws POLException
   {
      POLConnection.checkValidity_(this);
   } 
}
