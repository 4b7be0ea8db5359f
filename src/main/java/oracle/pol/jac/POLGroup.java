/*
 * Represents a named group as a persistent object whose name is read from the char-array attribute
 * at NAME_POS when its state is read in. Static methods create, find and list groups through OKAPI
 * calls on the connection's environment and database handle, and wrap the results as instances
 * managed by the connection cache. The cache also keeps groups by name, and findGroup_ checks it
 * before asking the database. Public methods lock the connection and check validity, then call the
 * unchecked versions whose names end in an underscore.
 */
package oracle.pol.jac;

/**
 * Class for manipulating the group of an instance. In database storage, 
 * this is a persistent object.
 *
 * <p>A group is identified by the unique name. This class also encapsulates 
 * static database operations such as creating, finding or deleting a group.
 *
 * <p>Each connection maintains its own instances of groups. Clearly, the same
 * group instance in a connection can be acceessed concurrently. In the implementation of this class, access 
 * to the group instance is protected internally so there is no need for 
 * double-protection by external synchroniation.
 * 
 * @see oracle.pol.jac.POLPersistentObjectStateful
 */

public class POLGroup extends POLPersistentObjectStateful
{
    // Methods -----------------------------------------------------------
   
    /**
     * Each concrete subclass of POLPersistentObeject has to have this
     * constructor, which is to provide a hook of providing POLObjHdl for
     * internal use. Client code normally doesn't need to consider this
     * method.
     *
     * @param hdl the POLObjHdl
     */
    public POLGroup(POLObjHdl hdl)
    {
        super(hdl);
    }

    /**
     * Add this group to this connection's cache
     */
    public void postActivate()
    {
        // Adds the group to the connection cache when it is activated, so later lookups by name
        // through findGroup_ can find it there.
        objHdl.connHdl.cache.addGroup_(this);
    }

    /**
     * Reads (swaps in) this object state from the input stream.
     * 
     * @param in input stream to read from
     * @exception POLException Thrown if:
     *
     * <ul>
     * <li /><code>POLException.FAIL_TO_READ</code> if the stream
     *     operation fails
     * <li /><code>POLException.OBJECT_CLOSED</code> if this
     *     input stream is closed
     * </ul>
     */
    public void readObject(POLDiskObjectReader in)
        throws POLException
    {
        super.readObject(in);
        // The superclass reads the state first; then the name, held as a char array at position 0,
        // is turned back into a String.
        groupName = new String(objHdl.getCharArrayValAt(NAME_POS));
    }

    // Static methods ----------------------------------------------------

    /**
     * Creates a new group with the specified name.
     *
     * @param conn the connection on which the group is to be created
     * @param groupName the name of the group
     * 
     * @return the newly created group
     */
    public static POLGroup createNewGroup(POLConnection conn,
                                          java.lang.String groupName)
        throws POLException
    {
        synchronized (conn) {
            conn.checkValidity_();

            // An empty name is rejected just like a null one, with IllegalArgumentException rather
            // than POLException.
            if (groupName == null || groupName.length() == 0)
                throw new IllegalArgumentException();

            return createNewGroup_(conn, groupName);
        }
    }
    
    /**
     * Internal version of createNewGroup.
     * It won't check parameter's validity.
     */
    static POLGroup createNewGroup_(POLConnection conn,
                                    java.lang.String groupName)
    {
        synchronized (conn) {
            // The database creates the group and returns an integer handle, which newInstance_
            // wraps as an instance of the cache's core class 3.
            int handle = OKAPI.okCreateGroup(conn.okEnv, conn.dbHdl, 
                                             groupName);

            // Core class 3 is the group class
            return (POLGroup)conn.cache.newInstance_(conn.cache.getCoreClass_(POLConnection.GROUP), 
                                                  handle, null);
        }
    }
  
    /**
     * Finds a group with a given name in a database.
     *
     * @param conn the connection on which the group is to be found
     * @param groupName the name of the group to be found.
     *
     * @return the persistent object representing the found group
     */
    public static POLGroup findGroup(POLConnection conn,
                                     java.lang.String groupName)
        throws POLGroupNotFoundException, 
               POLException
    {
        synchronized (conn) {
            conn.checkValidity_();

            if (groupName == null || groupName.length() == 0)
                throw new IllegalArgumentException();
            // Delegates only after the connection and name checks have passed under the connection
            // lock.
            return findGroup_(conn, groupName); 
        }
    }

    /**
     * Internal version of findGroup. 
     * It won't check parameter's validity.
     */
    static POLGroup findGroup_(POLConnection conn,
                               java.lang.String groupName)
    {
        // A cache hit returns without any database call; only a miss goes to okFindGroup.
        POLGroup group = conn.cache.findGroup_(groupName);
        if (group == null) {
            POLOid oid = OKAPI.okFindGroup(conn.okEnv, conn.dbHdl, groupName);
            // A null oid means the database has no such group, which is reported as
            // POLGroupNotFoundException with the requested name.
            if (oid == null)
                throw new POLGroupNotFoundException(groupName);

            group = (POLGroup)conn.cache.activateInstance_(oid);
            // The activated group is added to the cache, so the next lookup of the same name finds
            // it there.
            conn.cache.addGroup_(group);
        }

        return group;
    }

    /**
     * get all groups in this connection
     *
     * @param conn the connection
     * 
     * @return array of all group objects
     */
    public static POLGroup[] getAllGroups(POLConnection conn)
        throws POLException
    {
        synchronized (conn) {
            conn.checkValidity_();

            POLOid[] oids = OKAPI.okGetAllGroups(conn.okEnv, conn.dbHdl);
            // Both a null and an empty oid array give null, so callers must check for null rather
            // than for a zero-length array.
            if (oids == null)
                return null;
            if (oids.length == 0)
                return null;

            POLGroup[] grps = new POLGroup[oids.length];
            // Each oid is activated through the cache, giving one instance per group in the order
            // the database returned them.
            for (int i = 0; i < oids.length; i++) 
                grps[i] = (POLGroup)conn.cache.activateInstance_(oids[i]);
            
            return grps;
        }
    }

    /**
     * Gets the Name of this group
     *
     * @return this group's name in String
     */
    public String getName()
    {
        // The lock is taken on the connection reached through the object that checkValidity_
        // returns, after the validity check has passed.
        synchronized (POLConnection.checkValidity_(this).connHdl) {
           return getName_();
        }
    }

    /**
     * Internal non-synchronized getName
     */
    String getName_()
    {
        // groupName is filled only by readObject, so the handle is swapped in before the field is
        // read.
        objHdl.swapIn_();
        return groupName;
    }

    /**
     * Deletes this PLGroup from its connection.
     *
     * @see #getConnection
     */
    public void deleteGroup()
        throws POLException
    {
        synchronized (POLConnection.checkValidity_(this).connHdl) {
            deleteGroup_();
        }
    }

    /**
     * Internal deleteGroup (non-synchronized, without checking)
     */
    void deleteGroup_()
    {
        // The steps run in this order: cached objects of the group are cleared, the group's cache
        // entry is removed, the database deletes the group, the handle's property byte is set, and
        // finally the cache deletes the instance.
        POLConnection conn = getConnection_();
        conn.cache.clearCacheOfGroup_(this);
        conn.cache.removeGroup_(this);
        
        OKAPI.okDeleteGroup(conn.okEnv, objHdl.okHandle);
        getObjHdl().property_(POLObjHdl.DELETED);
        
        conn.cache.deleteInstance_(this);
    }

    /**
     * Returns a string representation of this group
     *
     * @return a string representation of this group
     */
    public String toString()
    {
        POLConnection.checkValidity_(this);
        return toString_();
    }

    /**
     * Internal toString
     */
    String toString_()
    {
        // Produces text of the form "Group -- : " followed by the group's name.
        return (new StringBuffer("Group -- : "))
            .append(getName()).toString();
    }

    // Variables --------------------------------------------------------

    /**
     * Name of this group
     */
    private String groupName;

    // Const ------------------------------------------------------------

    /**
     * Positions of different persistent state
     */
    private static final short NAME_POS = 0;
}
