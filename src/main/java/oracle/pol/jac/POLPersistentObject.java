/*
 * Java-side object that maps one object of the POL database through a POLObjHdl. Each public
 * operation validates this object with POLConnection.checkValidity_ and locks on the connection
 * that call returns. It then delegates to a package-private underscore variant, which does no
 * checking or locking of its own.
 */
package oracle.pol.jac;

public class POLPersistentObject implements POLPersistentCapable
{
   // For Java-persistent objects
   POLObjHdl objHdl; // Object handle

   /**
    * Constructor for creating a Java-persistent object instance 
    * that maps an object in the POL database.
    * @param objHdl the object reference 
    *  to the corresponding POL-persistent object
    */
   public POLPersistentObject(POLObjHdl objHdl)
   {
      this.objHdl = objHdl;
   }

   /**
    * Default constructor.
    */
   protected POLPersistentObject()
   {
   }

   /**
    * Get the class-name for the POL class to which the Java-persistent
    * object is mapped.
    * @return  a String representing the name of the class which this object
    * currently maps.
    */
   public String getClassName() 
   throws POLException
   {
      synchronized( POLConnection.checkValidity_( this ) ) {
         return getClassName_();
      }
   }
   
   //Make class name pub available within package
   String getClassName_() 
   throws POLException
   {
      return (objHdl.getClassName_());
   }
   
   public POLConnection getConnection()
   {
	  synchronized(POLConnection.checkValidity_(this))
	  {
		 return(getConnection_());
	  }
   }
	
   POLConnection getConnection_()
   {
	  // Reads the connection from the handle, so it throws NullPointerException after clearObjHdl
	  // or before any handle is set.
	  return(objHdl.connHdl);
   }

   /**
    * Get the object-reference for the Java-persistent object.
    * @return the object handle
    */
   public synchronized POLObjHdl getObjHdl()
   {

      return objHdl;
   }

   /**
    * Set the object-reference to the Java object.
    */
   public synchronized void setObjHdl(POLObjHdl objHdl)
   {
      (objHdl).checkValidity_();
      setObjHdl_( objHdl);
   }
   
   void setObjHdl_(POLObjHdl objHdl)
   {
      this.objHdl = objHdl;
   }

   /**
    * Delete the object in the POL database which is currently mapped to this
    * Java object.
    */
   public void deleteObj() 
   throws POLException
   {
      synchronized( POLConnection.checkValidity_( this ) ) {
         deleteObj_();
      }
   }
   
   void deleteObj_()
   {
      // Deletes through the handle with no validity check and no lock.
      objHdl.deleteObj_();
   }

   public synchronized void clearObjHdl()
   {
      objHdl = null;
   }

   public boolean equals(Object obj)
   throws POLException
   {
      POLPersistentCapable toObj;

      synchronized( POLConnection.checkValidity_( this))    {
         // A null or non-persistent argument gives false. The other object is validated as well,
         // and equality is decided by comparing the two handles with POLObjHdl.equals.
         if( !(obj instanceof POLPersistentCapable)) {
            return( false);
         }
         toObj =( POLPersistentCapable)obj;
         POLConnection.checkValidity_( toObj);
         return( equals_( toObj));
      }
   }

   boolean equals_(POLPersistentCapable toObj)
   throws POLException
   {
      return( objHdl.equals( toObj.getObjHdl()));
   }

}
