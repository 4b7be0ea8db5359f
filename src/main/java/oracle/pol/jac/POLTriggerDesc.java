/*
 * Read-only description of a trigger: the method it runs, its kind, its argument attributes with a
 * new-or-old flag for each, and the update attribute it is attached to. The constructor turns the
 * given oids into POLAttr instances through the method's connection cache. toString renders the
 * kind, each argument with a .new or .old suffix, and the update attribute.
 */
package oracle.pol.jac;

/**
 * Describes a trigger implemented by a method.
 */
public class POLTriggerDesc
{
   private POLMethod   method;
   private short       trigKind;
   private POLAttr[]   argAttrs;
   private boolean[]   newOrOld;			// for each arg attr, true if its
     											// new value is used, false if
     											// its old value is used
   private POLAttr     updateAttr;

   // Not part of the public API
   POLTriggerDesc( POLMethod method, short trigKind, POLOid[] argOids,
   			boolean[] newOrOld, POLOid updateOid) {
      POLConnection	connHdl;
    	
    	this.method		= method;
      this.trigKind	= trigKind;
      connHdl = method.getConnection_();
      // argAttrs and updateAttr stay null when the matching oid input is null. Each oid must
      // activate to a POLAttr, or the cast throws.
      if(argOids != null)
      {
    	 argAttrs = new POLAttr[argOids.length];
    		
    	 for(int i = 0; i < argOids.length; i++)
    	 {
     	    argAttrs[i] = (POLAttr)connHdl.cache.activateInstance_(argOids[i]);
    	 }
      }

      if(updateOid != null)
      {
         updateAttr = (POLAttr)connHdl.cache.activateInstance_(updateOid);
      }
      // The flag array is kept by reference, not copied. useNews returns that same array, just as
      // getArgAttrs returns argAttrs itself.
      this.newOrOld = newOrOld;
   }
	 
	/**
	 * Gets trigger kind.
	 */
	public short getTrigKind()
	{
		return trigKind;
	}
	
	/** 
	 * Reveals what method will be triggered.
	 */
	public POLMethod implementedBy()
	{
		return method;
	}
	
	/** 
	 * Gets the argument attributes of the trigger.
	 * Return null if the trigger has no argument attributes.
	 */
	public POLAttr[] getArgAttrs()
	{
		return argAttrs;
	}

	/**
	 * Tells for each argument attribute whether its new value is used.
	 */
	public boolean[] useNews()
	{
		return newOrOld;
	}
	
	/**  
	 * Get the updated Attribute. 
	 * Return null if the trigger is not attached to update attr 
	 */
	public POLAttr getUpdateAttr() 
	{
		return updateAttr;
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();

     	buffer.append("Trig Kind : ");
   
     	// Only the values 1, 2, 4, 8, 16 and 32 get a label; any other value, such as 3, prints
     	// just a newline.
     	switch(trigKind){
	     case 1:
	       buffer.append(" before creation\n");
	       break;
	     case 2:
	       buffer.append(" after creation\n");
	       break;
	     case 4:
	       buffer.append(" before deletion\n");
	       break;
	     case 8:
	       buffer.append(" after deletion\n");
	       break;
	     case 16:
	       buffer.append(" before update\n");
	       break;
     	 case 32:
			buffer.append(" after update\n");
         break;
     	 default:
       	buffer.append("\n");
     	}

      buffer.append("arg attrs: ");
      if(argAttrs != null) {
   		for(int i=0; i<argAttrs.length; i++) {
	   	  buffer.append(argAttrs[i].getName_());
		  // newOrOld must be at least as long as argAttrs. Every name, including the last, is
		  // followed by a comma.
		  if(newOrOld[i]) {
			    buffer.append(".new");
		  } else {
			    buffer.append(".old");
		  }	
	  	  buffer.append(",");
      } 
      }

      buffer.append("\n");
      buffer.append("update attrs: ");
      if(updateAttr != null)
	 		buffer.append(updateAttr.getName_());
      
      buffer.append("\n");
      return buffer.toString();
    }

}
