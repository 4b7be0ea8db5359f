/*
 * Carries an object's OK handle, its version, its class handle and a property byte in which NEW
 * and MODIFIED are distinct bits.
 */
package oracle.pol.jac;

class POLOid
{
   static final byte NEW      = 0x01;  // The instance is new
   static final byte MODIFIED = 0x02;  // The instance is modified
   int okHandle;                   // OK Handle of an instance
   int version;
   int okClassHandle;              // OK Handle of the instance's class
   byte properties;                // properties

   POLOid(int okHandle, int version, int okClassHandle, byte properties)
   {
      this.okHandle = okHandle;
      this.version = version;
      this.okClassHandle = okClassHandle;
      this.properties = properties;
   }

   /**
    * Leaves version and properties at 0, so neither flag is set.
    */
   POLOid(int okHandle,
          int okClassHandle)
   {
      this.okHandle = okHandle;
      this.okClassHandle = okClassHandle;
   }

}
