/*
 * Opens a kernel iterator over the instances of a class in a group and turns each oid it returns
 * into an object through the connection cache. Every constructor first runs the POLEnumeration
 * constructor, which must set group, onClass, isImmediate and conds, because createIterator_ reads
 * them next. createIterator_ then creates the kernel iterator and registers it with the cache.
 * iterate_ pulls one oid per call, and justClose_ releases the kernel iterator once.
 */
package oracle.pol.jac;

/**
 * A <code>POLEnumeration</code> over the instances of a class in a group,
 * backed by a kernel iterator.
 */

public class POLIterator extends POLEnumeration
{
    /**
     * Constants for creating a iterator.
     */
    public static final short DYNAMIC = 0;
    /**
     * KEYSET makes createIterator_ ask the kernel for a keyset iterator; DYNAMIC asks for the
     * non-keyset kind.
     */
    public static final short KEYSET = 1;

    private void createIterator_(boolean inKeySet)
    {
	// Reads state inherited from POLEnumeration, so it may run only after the super constructor.
	// The new iterator is registered with the connection cache right after creation.
	POLConnection conn = group.getConnection_();
	okIterator = OKAPI.okCreateIterator(conn.okEnv, 
					    group.objHdl.okHandle, 
					    onClass.objHdl.okHandle, 
					    isImmediate, inKeySet, conds);
	conn.cache.addIterator_(this);
    }

    /**
     *  Creates a new instance of an OKIterator using the given parameters.
     *  @param group  The <code>POLGroup</code> in which the iterator
     *                is created.
     *  @param polc  The <code>POLClass</code> on which the iterator
     *                is created.
     *  @param immediate  If it is true, newly created or modified
     *                    instances will also be iterated.
     *  @param inSearch  Search Option, Dynamic(0) or KeySet(1)
     *  @param filter A Boolean SQL expression that describes a
     *                condition that objects must satisfy in order
     *                to be enumerated.
     *  @exception POLException
     */
    public POLIterator(POLGroup group, POLClass polc, boolean immediate, 
		       short inSearch, String filter)
	throws POLException{
	super(group, polc, immediate, filter);

	// Only this overload checks inSearch. Values other than DYNAMIC and KEYSET throw
	// IllegalArgumentException before any kernel iterator exists.
	if(inSearch!=DYNAMIC && inSearch!=KEYSET) 
	    throw new IllegalArgumentException();

	createIterator_(inSearch == KEYSET);
    }

    /**
     * Creates a new instance of an OKIterator using default group.
     * @param polc  The <code>POLClass</code> on which the iterator
     *                is created.
     * @param immediate  If it is true, newly created or modified
     *                    instances will also be iterated.
     * @param filter A Boolean SQL expression that describes a
     *                condition that objects must satisfy in order
     *                to be enumerated.
     * @exception POLException
     */

    public POLIterator(POLClass polc, boolean immediate, String filter) 
	throws POLException{
	// Uses the class's default group and always a dynamic iterator.
	this(polc.getDefaultGroup(),
			polc, immediate, DYNAMIC, filter);
    }

    /**
     * Creates a new instance of an OKIterator using the given parameters.
     *  @param group  The <code>POLGroup</code> in which the iterator
     *                is created.
     *  @param polc  The <code>POLClass</code> on which the iterator
     *                is created.
     *  @param immediate  If it is true, newly created or modified
     *                    instances will also be iterated.
     *  @param inSearch  Search Option, Dynamic(0) or KeySet(1)
     *  @param conds An array of <code>POLSearchCond</code> object which
     *               describes the  condition that objects must satisfy in 
     *               order to be enumerated.
     *  @exception POLException
     */

    public POLIterator(POLGroup group, POLClass polc, boolean immediate, 
			short inSearch, POLSearchCond[] conds)
	throws POLException{
	super(group, polc, immediate, conds);
	// Here inSearch is not checked, so any value other than KEYSET yields a dynamic iterator.
	createIterator_(inSearch == KEYSET);
    }

    /**
     * Creates a new instance of an OKIterator using default group. 
     * @param polc  The <code>POLClass</code> on which the iterator
     *                is created.
     * @param immediate  If it is true, newly created or modified
     *                    instances will also be iterated.
     *  @param conds An array of <code>POLSearchCond</code> object which
     *               describes the  condition that objects must satisfy in 
     *               order to be enumerated.
     *  @exception POLException
     */

    public POLIterator(POLClass polc, boolean immediate, POLSearchCond[] conds) 
	throws POLException{
	this(polc.getDefaultGroup(),
			polc, immediate, DYNAMIC, conds);
    }
    
    POLPersistentCapable iterate_(int num)
	throws POLException
    {
	POLConnection conn = group.getConnection_();

	// num is passed straight to the kernel. A null oid ends iteration and is returned as null;
	// otherwise the connection cache turns the oid into an object.
	POLOid oid = OKAPI.okIterate(conn.okEnv, okIterator, num);
	if(oid==null)
	    return null;
	return conn.cache.activateInstance_(oid);
    }

    boolean justClose_()
	throws POLException
    {
	// Returns false on a repeated close, so callers can tell whether this call did the work. The
	// kernel iterator is deleted only when its handle is nonzero, but closed is set either way.
	if(closed)
	    return false;

	if(okIterator!=0)
	    OKAPI.okDeleteIterator(conn.okEnv, okIterator);

	closed = true;

	return true;
    }
}
