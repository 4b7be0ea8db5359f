/*
 * Wraps a persistent attribute object whose descriptor is loaded from the kernel in readObject,
 * right after the inherited state is read, as POLMethod does. Each public getter validates the
 * object and locks its connection; the underscore variants swap the object in before reading
 * desc, since desc is assigned only in readObject.
 */
package oracle.pol.jac;

/**
 * A persistent attribute of a class. Its description is fetched from the kernel when the
 * object is read.
 */
public class POLAttr extends POLPersistentObjectStateful
{
    private POLAttrDesc desc;

    public POLAttr(POLObjHdl objHdl)
    {
	super(objHdl);
    }

    public void readObject(POLDiskObjectReader diskReader)
	throws POLException
    {
	super.readObject(diskReader);
	desc = OKAPI.okGetAttrInfo(objHdl.connHdl.okEnv, objHdl.okHandle);
    }

    POLAttrDesc getAttrDesc_()
    {
	objHdl.swapIn_();
	return desc;
    }

    /**
     * Get the position of the attribute among all attributes of its class
     */
    public int getAttrPos()
    {
	synchronized(POLConnection.checkValidity_(this).connHdl){
	    return getAttrPos_();
	}
    }
    int getAttrPos_()
    {
	return getAttrDesc_().getAttrPos();
    }

    String getName_()
    {
	return getAttrDesc_().getName();
    }

    /**
     * The element bound: 1 for scalars, 0 for unbounded arrays
     */
    int getDimension_()
    {
	return getAttrDesc_().getDimension();
    }

    boolean isVarArray_()
    {
	return getAttrDesc_().isVarArray();
    }

    int getPrecision_()
    {
	return getAttrDesc_().getPrecision();
    }

    byte getScale_()
    {
	return getAttrDesc_().getScale();
    }

    /**
     * Checks the attribute's type code. Strings are written and read as char arrays, also on
     * char attributes.
     * @exception POLException TYPE_NOT_SAME if the type differs
     */
    void typeCheck_(int typeCode)
    {
	int own = getAttrDesc_().getTypeCode();
	if (own != typeCode &&
	    !(typeCode == POLAttrDesc.CHARARRAY_TYPE && own == POLAttrDesc.CHAR_TYPE))
	    throw new POLException(POLException.TYPE_NOT_SAME);
    }

    /**
     * The Java class of the referenced objects: the domain's, or POLPersistentCapable
     */
    Class getElemTypeAsJClass_()
    {
	try {
	    Class c = Class.forName(objHdl.connHdl.toJCName(
		getAttrDesc_().getDomainType_().replace('/', '.')));
	    if (POLPersistentCapable.class.isAssignableFrom(c))
		return c;
	} catch (ClassNotFoundException e) {
	    // no such Java class
	}
	return POLPersistentCapable.class;
    }

    public boolean isLong()
    {
	synchronized(POLConnection.checkValidity_(this).connHdl){
	    return getAttrDesc_().isLong();
	}
    }

    public boolean isDouble()
    {
	synchronized(POLConnection.checkValidity_(this).connHdl){
	    return getAttrDesc_().isDouble();
	}
    }
}
