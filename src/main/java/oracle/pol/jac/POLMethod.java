/*
 * Wraps a persistent method object whose descriptor is loaded from the kernel in readObject, right
 * after the inherited state is read. Each public getter validates the connection and locks its
 * handle. It then calls an underscore variant that swaps the object in before reading desc, since
 * desc is assigned only in readObject. The underscore variants do no locking or validity check of
 * their own.
 */
package oracle.pol.jac;

/**
 * A persistent method object. Its description is fetched from the kernel
 * when the object is read.
 */
public class POLMethod extends POLPersistentObjectStateful
{
    private POLMethodDesc desc;

    /**
     * Possible values for method Type
     */
    public static final short INST_METHOD 	= 0x0;
    /**
     * Method kinds are single bits above the low byte. INST_METHOD is 0, so a plain instance
     * method has none of these bits set; getType returns the kind stored in the descriptor.
     */
    public static final short CLASS_METHOD 	= 0x0100;
    public static final short CONSTOR_METHOD 	= 0x0200;
    public static final short OBJ_TRIG   	= 0x0400; 
    public static final short CLASS_TRIG   	= 0x0800;
    
    public void readObject(POLDiskObjectReader diskReader)
	throws POLException
    {
	super.readObject(diskReader);
	
        POLConnection conn  = this.objHdl.connHdl;    
	// Runs after super.readObject; the descriptor is fetched by this object's kernel handle, using
	// the connection's environment and database handle.
	desc = OKAPI.okGetMethodInfo(conn.okEnv, conn.dbHdl, this.objHdl.okHandle);
    }

    public POLMethod(POLObjHdl objHdl)
    {
	super(objHdl);
    }

    /**
     * Get the <code>String</code> representation of the name of the method 
     */
    public String getName()
    {
	// checkValidity_ returns the object whose connHdl is locked, so the read runs with the
	// connection handle held. The same pattern repeats in each public getter below.
	synchronized(POLConnection.checkValidity_(this).connHdl){
	    return getName_();
	}
    }
    String getName_()
    {
	// Swap-in comes first because desc stays null until readObject has run.
	objHdl.swapIn_();
	return desc.getName();
    }

    /**
     * Get the <code>String</code> representation of the name of the class 
     */
    public String getClassName()
    {
	synchronized(POLConnection.checkValidity_(this).connHdl){
	    return getClassName_();
	}
    }
    String getClassName_()
    {
	objHdl.swapIn_();
	return desc.getClassName();
    }

    /**
     * Get Java class name (cannonical name) of the method 
     */

    public String getJavaClassName() 
    {
	synchronized(POLConnection.checkValidity_(this).connHdl){
	    return getJavaClassName_();
	}
    }
    String getJavaClassName_() 
    {
	objHdl.swapIn_();
	return desc.getJavaClassName();
    }

    /**
     * Get the argument type of the method
     * @return An array of <code>String</code>  indicating the argument type
     */
    public String[] getArgumentType()
    {
	synchronized(POLConnection.checkValidity_(this).connHdl){
	    return getArgumentType_();
	}
    }
    String[] getArgumentType_()
    {
	objHdl.swapIn_();
	// Returns the descriptor's own array, not a copy.
	return desc.getArgumentType();
    }

    /**
     * Get the result type of the method
     * @return A <code>String</code>  which  is the result type
     */
			       
    public String getResultType()
    {
	synchronized(POLConnection.checkValidity_(this).connHdl){
	    return getResultType_();
	}
    }
    String getResultType_()
    {
        objHdl.swapIn_();
	return desc.getResultType();
    }

    /**
     * Get the JNI signature
     * @return The JNI signature
     */
			       
    public String getJNISignature()
    {
	synchronized(POLConnection.checkValidity_(this).connHdl){
	    return getJNISignature_();
	}
    }
    String getJNISignature_()
    {
        objHdl.swapIn_();
	return desc.getJNISignature();
    }

    /**
     * Get a list of user Exceptions signature
     * @return An array of <code>String</code>
     */
			
    public String[] getExceptions()
    {
	synchronized(POLConnection.checkValidity_(this).connHdl){
	    return getExceptions_();
	}
    }
    String[] getExceptions_()
    {
	objHdl.swapIn_();

	return desc.getExceptions();
    }

    /**
     * Get the method desctiptor object
     * @return The method descriptor object
     */
    POLMethodDesc getMethodDesc_()
    {
	objHdl.swapIn_();
	return desc;
    }

    /**
     * Unlike the other public getters, this neither validates the connection nor locks its handle.
     * It swaps in for desc, then passes the method kind and the kernel handle to OKAPI.
     */
    public POLTriggerDesc[] getTriggerDescs()
    {
        POLConnection conn  = this.getConnection_();
	objHdl.swapIn_();

	return OKAPI.okGetTriggerInfos(conn.okEnv, this, desc.methodKind, objHdl.okHandle);
    }


    /**
     * Get the type of method
     * @return The method type
     */
			  			
    public short getType()
    {
	synchronized(POLConnection.checkValidity_(this).connHdl){
	    return getType_();
	}
    }
    short getType_()
    {
        objHdl.swapIn_();
	return desc.getType();
    }

    /**
     * Get the <code>String</code> representation of the method 
     */
    public synchronized String toString() 
    {
	// Locks this object rather than the connection handle, after the validity check.
	POLConnection.checkValidity_(this);
	return toString_();
    }
    /**
     * Swaps in once through getMethodDesc_, then reads every field from that one descriptor. Null
     * argument or exception arrays print as empty lists. For arguments int and long the line reads
     * "ArgTypes:  int, long,".
     */
    String toString_()
    {
	StringBuffer sb = new StringBuffer(10);
	POLMethodDesc methodDesc = getMethodDesc_();

	if(methodDesc.getName()!=null)
	    sb.append(" Method -- : "+
		      methodDesc.getName()+ "\n");
	else
	    sb.append(" Method -- : \n");
	sb.append("              DefinedIn: "+
		  methodDesc.getClassName()+ "\n");
	sb.append("              JavaClassName: "+
		  methodDesc.getJavaClassName()+ "\n");
	sb.append("              ArgTypes: ");
	String[] names = methodDesc.getArgumentType();
	if(names != null)
	    for(int i=0; i<names.length;i++){
		sb.append(" "+ names[i] + ",");
	    }
	sb.append("\n");

	sb.append("              ResType: "+ methodDesc.getResultType()+ "\n");
    
	sb.append("              JNI Signature: "+
		  methodDesc.getJNISignature()+ "\n");

	sb.append("              methodKind: "+
		  methodDesc.getType()+ "\n");

	sb.append("              Exceptions: ");
	names = methodDesc.getExceptions();
	if(names != null)
	    for(int i=0; i<names.length;i++){
		sb.append(" " + names[i] + ",");
	    } 
	sb.append("\n");
	
	return sb.toString();
    }
}
