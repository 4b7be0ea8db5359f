/*
 * Represents a kernel index over one or more attributes of a class inside a group, and creates,
 * deletes and looks up such indexes. createNewIndex validates its arguments and turns each POLAttr
 * into its attribute position. It then asks OKAPI to build the index and wraps the returned index
 * number in a new POLIndex. findIndex does no kernel work itself; it hands the group, class and
 * attribute filter to a POLIndexEnumerator, which walks the kernel's index list lazily.
 * deleteIndex uses the group, class handle, number and type held by the object, so those fields
 * must describe a live index.
 */
package oracle.pol.jac;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A polstore index object on attributes of a class within a group.
 */
public class POLIndex
{
    private POLGroup group; // reference to group which holds the index
    // reference to class to which index entries point 
    private POLClass onClass; 
    // if it is added  index number, if it is opened index
    // number. To identify an index.
    private short indexNo; 
    // Btree index or Ehash index.
    private short indexType;
    // Primary Key or Unique Key
    private short indexOp;

    //  attributes of onClass to which this index applies
    private Vector attrs;

    /**
     * Index options. createNewIndex accepts exactly one of these three values, so an OR such as
     * UNIQUE_KEY|PRIMARY_KEY (0x30) is rejected with IllegalArgumentException.
     */
    public static final short INDEX_KEY = 0x0;
    public static final short UNIQUE_KEY = 0x10;
    public static final short PRIMARY_KEY = 0x20;

    /**
     * Index types, also checked by exact equality in createNewIndex; any other value, including
     * BTREE|EHASH (0x6), is rejected.
     */
    public static final short BTREE = 0x2;
    public static final short EHASH = 0x4;


    public POLGroup getGroup() { return group;}
    public POLClass getOLClass() {return onClass;}
    /**
     * Enumerates the Vector built in the constructor, in the order the attributes were given.
     */
    public Enumeration getAttrs() { return attrs.elements();}
    public short getIndexType() { return indexType;}
    public short getIndexOption() { return indexOp; }

    /**
     * Creates a new index with a given index type and index
     * option on the class with the providing attributes in
     * the default group.
     * @return  a new index object.
     * @param polc  The <code>POLClass</code> on which the index
     *              is created.
     * @param attrs An array which contains the <code>POLAttr</code>
     *              which compose the index.
     * @param indexType  type of the index, BTREE(0x2) or EHASH(0x04) 
     * @param indexOption type of the index, which can be INDEX_KEY(0x0), 
     *                    PRIMARY_KEY(0x20), UNIQUE_KEY(0x10) .
     * @exception POLException
     */
    
    public static POLIndex createNewIndex(POLClass polc, POLAttr[] attrs , 
				   short indexType, short indexOption) 
	throws POLException
    {
	// Resolves the class's default group and delegates, so all checks and the kernel call happen
	// in the group overload.
	return createNewIndex(polc.getDefaultGroup(), polc, attrs, indexType,
			      indexOption);
    }

    /**
     * Creates a new index with a given index type and index
     * option on the class with the providing attributes in
     * the given group.
     * @return POLIndex a index object
     * @param group  The <code>POLGroup</code> in which the index 
     *               is created.
     * @param polc  The <code>POLClass</code> on which the index
     *              is created.
     * @param attrs An array of <code>POLAttr</code> which  
     *              form the index.
     * @param indexType  type of the index, BTREE(0x0002) or EHASH(0x0004) 
     * @param indexOption type of the index, which can be INDEX_KEY(0x0), 
     *                    PRIMARY_KEY(0x0020), UNIQUE_KEY(0x0010) .
     * @exception POLException
     */
    
    public static POLIndex createNewIndex(POLGroup group, POLClass polc, 
				   POLAttr[] attrs ,short indexType, 
				   short indexOption)
	throws POLException 
    {
	// Validation and the kernel call both run while holding the group's connection handle lock, so
	// index creation is serialised with other code that locks the same handle. checkValidity_ runs
	// first, so an invalid group fails before anything else is checked.
	synchronized(POLConnection.checkValidity_(group).connHdl){ 
	    POLConnection.checkValidity_(polc);
	    if(indexOption!=UNIQUE_KEY && indexOption!=PRIMARY_KEY && 
	       indexOption!=INDEX_KEY) throw new IllegalArgumentException();
	    if(indexType!=BTREE && indexType!=EHASH) 
		throw new IllegalArgumentException();
	    if(attrs==null || attrs.length==0) 
		throw new IllegalArgumentException();

	    // The kernel takes attribute positions, not POLAttr objects. attrPos[i] is the position of
	    // attrs[i], so the key order follows the array order, and checkAttr_ runs on each
	    // attribute before its position is read.
	    int [] attrPos = new int[attrs.length];

	    for(int i = 0; i<attrs.length; i++){
		polc.checkAttr_(attrs[i]);
		attrPos[i] = attrs[i].getAttrPos_();
	    }
	    
	    // The kernel returns the new index number, which identifies the index for a later
	    // deleteIndex; the type and option are kept exactly as passed.
	    short indexNo = OKAPI.okCreateIndex(group.getConnection_().okEnv, 
						group.objHdl.okHandle, 
						polc.objHdl.okHandle, 
						attrPos, indexType, indexOption);
	    // return the new index object.
	    return new POLIndex(group, polc, indexNo, indexType, 
				indexOption, attrs);
	}
    }

    /**
     * Copies the array elements into a new Vector, so later changes to the caller's array do not
     * alter this index's attribute list. A null attrs array throws NullPointerException here.
     */
    POLIndex(POLGroup group, POLClass onClass, short indexNo, short indexType,
	        short indexOp, POLAttr[] attrs){
	this.group = group;
	this.onClass = onClass;
	this.indexNo = indexNo;
	this.indexType = indexType;
	this.indexOp = indexOp;
	this.attrs = new Vector(attrs.length);

	for(int i=0; i<attrs.length; i++)
	    this.attrs.addElement(attrs[i]);
    }

    public synchronized void deleteIndex()
	throws POLException
    {
	// Removes the index through the kernel by group, class, number and type; a kernel failure
	// propagates as POLException before indexNo changes.
	OKAPI.okDeleteIndex(group.getConnection().okEnv, 
				    group.objHdl.okHandle, 
				    onClass.getObjHdl().okHandle, 
				    indexNo, indexType);
	// The stored number is replaced by -1 only after the kernel deletion has returned.
	indexNo = (short) -1;
    }

    /**
     * Returns an enumeration of indexes on the class in the
     * default group, restricted to the given attributes if any.
     * @param polc  The <code>POLClass</code> on which the index
     *              is created.
     * @param attr  The attributes the index must be built on, or null.
     * @exception POLException
     */

    public static Enumeration findIndex(POLClass polc, POLAttr[] attr) 
	throws POLException
    {
	// The group is taken from polc before the null checks; the same enumerator as in the group
	// overload is then built.
	POLGroup group = polc.getDefaultGroup_();
	if(group==null || polc== null)
	    throw new IllegalArgumentException();

	return new POLIndexEnumerator(group, polc, attr);
    }

    /**
     * Returns an enumeration of indexes on the class in the
     * given group, restricted to the given attributes if any.
     * @param group  The <code>POLGroup</code> in which the index 
     *               is created.
     * @param polc  The <code>POLClass</code> on which the index
     *              is created.
     * @param attr  The attributes the index must be built on, or null.
     * @exception POLException
     */

    public static Enumeration findIndex(POLGroup group, POLClass polc, 
				 POLAttr[] attr) 
	throws POLException
    {
	if(group==null || polc== null)
	    throw new IllegalArgumentException();

	// No kernel call happens here; the enumerator queries indexes only when hasMoreElements or
	// nextElement is first called.
	return new POLIndexEnumerator(group, polc, attr);
    }

    /**
     * For a UNIQUE_KEY BTREE index on class C with attributes a and b in group G, this yields
     * "Unique  btree index  on class C ( a,b) in group G".
     */
    public String toString(){
        StringBuffer buf = new StringBuffer();


        if (indexOp==POLIndex.UNIQUE_KEY)
            buf.append("Unique ");
        else if (indexOp==POLIndex.PRIMARY_KEY)
            buf.append("Primary ");

        if (indexType==POLIndex.BTREE)
            buf.append(" btree index ");
        else
            buf.append(" hash index ");

        buf.append(" on class "+onClass.getName_()+ " ( ");
        for (int i=0; i<attrs.size(); i++) {
            if (i!=0){
                buf.append(",");
            }
            buf.append(((POLAttr)attrs.elementAt(i)).getName_());
        }
        buf.append(") in group "+group.getName_());
        return buf.toString();
    }
}
