package oracle.pol.jac;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Class <code>POLConnection</code> allows multiple connections to the JAC
 * Store. A connection refers to a logical connection within the same processing
 * context.  Using multiple database connections to two different databases is
 * in many ways equivalent to using multiple processes. Each user writing code
 * must not use pointers across connections and must take great care when
 * sharing data across connections.
 *
 * <p>When a connection has been allocated, all access to the JAC Store must use
 * this connection to ensure isolation. </p> Two connections, separately
 * connecting to the same database, will see a different view of the JAC Store
 * in relation to each other.</p>
 */
public class POLConnection {

    static void dummy_() {}
    private static final String[] CSCodes = {"ASCII", "SJIS", "unknown",
            "Big5", "EUC_CN"};

    static final String jacLib = "oljac35";
    static final byte CLASS = 0;
    static final byte ATTRIBUTE = 1;
    static final byte METHOD = 2;
    static final byte GROUP = 3;
    static final byte DATABASE = 4;
    static final byte BLOB = 16;
    static final String TEMPDBNAME = "";

    private static final int OP_SEQ_NUM = 7;
    private static Hashtable connections = new Hashtable(16);
    private static POLConnection defaultConnection = null;
    private static int nextTxnId;

    // Maps persistent system class names to Java class names
    private static Properties dbCNameToJCNameSys = null;

    int okEnv;
    int dbHdl;
    int tempDBHdl;
    private int txnId;
    private String dbName;
    private boolean canFree = true;
    private boolean isDisconnected = true;
    POLCache cache;
    private int savePointCounter;

    Properties dbCNameToJCName;

    static {
        System.loadLibrary(jacLib);
        try {
            OKAPI.okInitJAC();
        }
        catch (Exception e) {
            System.out.println(e);
            System.exit(1);
        }
        dbCNameToJCNameSys = new Properties();
        dbCNameToJCNameSys.put(new String("POL__CONS"),
                new String("oracle.pol.jac.POLConstraint"));
        dbCNameToJCNameSys.put(new String("okDirectory"),
                new String("oracle.pol.jac.POLDirectory"));
    }

    void checkValidity_() {
        if (isDisconnected) {
            throw new POLException(POLException.OBJECT_CLOSED);
        }
    }

    static POLObjHdl checkValidity_(POLPersistentCapable obj) {
        if (obj == null) {
            throw new IllegalArgumentException();
        }
        POLObjHdl objHandle = obj.getObjHdl();

        if (objHandle == null)
            throw new POLException(POLException.MISSING_OBJHDL);
        objHandle.checkValidity_();
        return objHandle;
    }

    static POLObjHdl checkValidity_(POLPersistentObject obj) {
        if (obj == null) {
            throw new IllegalArgumentException();
        }
        POLObjHdl objHandle = obj.objHdl;

        if (objHandle == null)
            throw new POLException(POLException.MISSING_OBJHDL);
        objHandle.checkValidity_();
        return objHandle;
    }

    static POLObjHdl checkValidity_(Object obj) {
        try {
            if (obj == null) {
                throw new IllegalArgumentException();
            }
            POLPersistentCapable pObj = (POLPersistentCapable) obj;

            POLObjHdl objHandle;
            objHandle = pObj.getObjHdl();

            if (objHandle == null)
                throw new POLException(POLException.MISSING_OBJHDL);
            objHandle.checkValidity_();

            return objHandle;
        }
        catch (ClassCastException exp) {
            throw new POLException(POLException.NOT_PERSISTENT_OBJECT);
        }
    }

    /**
     * Returns the client-side code page code.
     */
    public static String getCSCode() {
        int csID = OKAPI.okCSCode();
        if (csID == 0xff)
            return "UNICODE";
        if (csID >= CSCodes.length)
            return "unknown";
        return CSCodes[csID];
    }

    static synchronized int getNextTxnId_() {
        return nextTxnId++;
    }

    /**
     * Makes an unbound Java instance persistent. The Java instance must
     * implement class
     * <code><b>POLPersistentCapableStateful</b></code>
     */
    public synchronized void toPersistent(POLPersistentCapableStateful pObj)
            throws POLException {
        POLClass cls = POLClass.findClass_(this, pObj.getClass().getName());
        cls.createNewObj_(cls.getDefaultGroup_(), pObj, null, null);
    }

    /**
     * Makes an unbound object persistent and associates it with the
     * <code>POLClass</code> <code>cls</code>. The Java instance must implement
     * class <code><b>POLPersistentCapableStateful</b></code>
     *
     * @param   pObj an unbound object
     * @param   cls class the object belongs to
     */
    public synchronized void toPersistent(Object pObj, POLClass cls)
            throws POLNotPersistentObjectException, POLException {
        try {
            POLPersistentCapableStateful persistentObj =
                    (POLPersistentCapableStateful) pObj;
            cls.createNewObj_(cls.getDefaultGroup_(), persistentObj, null,
                    null);
        }
        catch (ClassCastException exp) {
            throw new POLNotPersistentObjectException();
        }
    }

    /**
     * Swaps in a persistent object into memory.
     *
     * @param obj the object
     */
    public synchronized void load(Object obj)
            throws POLNotPersistentObjectException, POLException {
        checkValidity_();
        checkValidity_(obj).swapIn_();
    }

    /**
     * Swaps out a persistent object from memory back to the JAC Store. When
     * <b>forUpdate</b> is <i>true</i>, the object is only ready to be updated.
     * If an object is not to be modified, it is wise to swap it out with
     * <b>forUpdate</b> set to <i>false</i>.
     *
     * @param obj the object
     * @param forUpdate update mode
     */
    public synchronized void store(Object obj, boolean forUpdate)
            throws POLNotPersistentObjectException, POLException {
        checkValidity_();
        checkValidity_(obj).swapOut_(forUpdate);
    }

    /**
     * Prepares a persistent object in memory for modification and protects it
     * from deletion.
     *
     * @param obj the object
     */
    public synchronized void prepareForUpdate(Object obj)
            throws POLNotPersistentObjectException, POLException {
        checkValidity_();
        checkValidity_(obj).prepareForUpdate_();
    }

    /**
     * Deletes <code>POLPersistentObject</code> from the database. Once the
     * object is deleted, it can no longer be accessed from the Store.
     *
     * @throws  POLException even if the object exists and is unmodified
     *
     */
    public synchronized void deleteObj(Object obj)
            throws POLException {
        checkValidity_();
        checkValidity_(obj).deleteObj_();
    }

    /**
     * Discards the object and removes it from the cache.
     *
     * @throws  POLException if object has been modified
     */
    public synchronized void discardObj(Object obj)
            throws POLException {
        checkValidity_();
        cache.discardInstance_(checkValidity_(obj));
    }

    /**
     * Returns the value of the current transaction ID.
     */
    public synchronized int txnID()
            throws POLException {
        checkValidity_();
        return OKAPI.okTxnId(okEnv, dbHdl);
    }

    /**
     * Returns the operation sequence number.
     */
    public synchronized int getOpSeqNum(int type)
            throws POLException {
        if (type < 0)
            throw new IllegalArgumentException();
        checkValidity_();
        return OKAPI.okSeqNum(okEnv, dbHdl, OP_SEQ_NUM, type);
    }

    /**
     * Checks whether the <code><b>POLPersistentObject</b></code> has been
     * changed under the current transaction.
     *
     * @param obj the object
     */
    public synchronized boolean fromCurrentTxn(Object obj)
            throws POLNotPersistentObjectException, POLException {
        checkValidity_();
        return checkValidity_(obj).fromCurrentTxn_();
    }

    /**
     * Checks whether the cached <code><b>POLPersistentObject</b></code> has the
     * same version number as that of the database.
     *
     * @param obj the object
     */
    public synchronized boolean sameVersion(Object obj)
            throws POLNotPersistentObjectException, POLException {
        checkValidity_();
        return checkValidity_(obj).sameVersion_();
    }

    /**
     * Marks the object <code>obj</code> as modified so all changes to it will
     * be written to the database at <code>commit()</code> time.  This method
     * must be used if we wish to ensure that changes to an object are written
     * to the database.  In other words, only call <code>dirty</code> if it is
     * absolutely certain that an object has been changed.
     *
     * @param   obj Instance to be written back at commit time.
     */
    public synchronized void dirty(Object obj)
            throws POLException {
        checkValidity_();
        checkValidity_(obj).dirty_();
    }

    int getTxnId_() {
        return txnId;
    }

    public synchronized void refresh()
            throws POLException {
        checkValidity_();
        cache.refresh_();
    }

    /**
     * Returns the name of this <code><b>POLConnection</b></code>.
     */
    public String getName() {
        return new String(dbName);
    }

    private void loadProperties(Hashtable properties) {

        if (properties != null) {

            dbCNameToJCName =
                    (Properties) properties.get(new String(CLASSNAMEMAP));

            // Default is false
            Boolean sul =
                    (Boolean) properties.get(new String(NONUNIQUESTATELESS));
            if (sul != null) {
                statelessUnique = sul.booleanValue();
            }
        }
    }

    /**
     * Connects to the JAC Store database given by <code>name</code> with the
     * given mode and properties.
     *
     * <p><code>connect()</code> can be called multiple times to either the same
     * or a different database, thus creating multiple logical connections.
     * However, each sysConnection must be managed separately.
     *
     * @param name the connection name
     */
    public static POLConnection getConnection(String name, int iso,
            Hashtable properties)
            throws POLException {
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException();
        }
        POLConnection c = new POLConnection();

        c.connect(name, null, iso);
        c.loadProperties(properties);

        return c;
    }

    public static POLConnection getConnection(String name, String auth, int iso,
            Hashtable properties)
            throws POLException {
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException();
        }
        POLConnection c = new POLConnection();

        c.connect(name, auth, iso);
        c.loadProperties(properties);

        return c;
    }

    public static POLConnection getConnection(String name, int iso)
            throws POLException {
        return getConnection(name, iso, null);
    }

    public static POLConnection getConnection(String name, String auth,
            int iso)
            throws POLException {
        return getConnection(name, auth, iso, null);
    }

    // Translate a persistent class name to a Java class name

    String toJCName(String cName) {
        String jName = null;

        if (dbCNameToJCName != null) {
            jName = dbCNameToJCName.getProperty(cName);
        }
        if (jName != null)
            return jName;

        // Fall back to the system class map
        jName = dbCNameToJCNameSys.getProperty(cName);

        if (jName == null)
            return cName;

        return jName;
    }

    private POLConnection() {
        // Save as default
        defaultConnection = this;

        txnId = getNextTxnId_();
    }

    synchronized void connect(String name, String auth, int iso)
            throws POLException {
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException();
        }
        dbName = name;
        okEnv = OKAPI.okInit(0, (byte) 0);
        try {
            dbHdl = OKAPI.okConnect(okEnv, name, auth, iso);
            tempDBHdl = OKAPI.okConnect(okEnv, TEMPDBNAME, null, 0);
        } catch (POLException e) {
            // release what was opened before the failure
            if (dbHdl != 0)
                OKAPI.okDisconnect(okEnv, dbHdl);
            OKAPI.okFinal(okEnv);
            throw e;
        }
        isDisconnected = false;
        canFree = true;
        connections.put(new Integer(okEnv), this);

        cache = new POLCache(this);
    }

    // Helper function -- returns the registered connection, or creates one
    // for an existing environment and database handle

    static POLConnection getConnection(String name, int okEnv, int dbHdl) {
        POLConnection conn = (POLConnection) connections.get(new Integer(okEnv));

        if (conn == null)
            return new POLConnection(okEnv, name, dbHdl);
        else
            return conn;
    }

    POLConnection(int okEnv, String dbName, int dbHdl) {
        this.okEnv = okEnv;
        this.dbName = dbName;
        this.dbHdl = dbHdl;
        tempDBHdl = OKAPI.okConnect(okEnv, TEMPDBNAME, null, 0);
        canFree = false;

        // User will be responsible for freeing connection

        connections.put(new Integer(okEnv), this);
        defaultConnection = this;

        txnId = getNextTxnId_();
        cache = new POLCache(this);
        isDisconnected = false;
    }

    // Activate the instance with the given oid through the cache

    POLPersistentCapable activateInstance_(int okHandle, int version, int okClassHandle, byte properties) {
        return (cache.activateInstance_(new POLOid(okHandle, version, okClassHandle, properties)));
    }

    /**
     * Returns the default Connection object of this session. If no explicit
     * assignment of the default connection has been made, the most recently
     * created connection is returned as default.
     *
     * @return the default POLConnection object for this session.
     * @see POLConnection#setDefaultConnection(POLConnection)
     *
     */
    public static POLConnection getDefaultConnection() {
        return defaultConnection;
    }

    /**
     * Sets the default Connection object of this session.
     *
     * @param conn the POLConnection default object for this current session.
     * @see POLConnection#getDefaultConnection()
     *
     */
    public static void setDefaultConnection(POLConnection conn) {
        defaultConnection = conn;
    }

    private void tranxControl_(int transaction)
            throws POLException {
        if (!canFree)
            throw new POLNoTranxControlException();

        if (transaction == ROLLBACK || transaction == UNDOSAVEPOINT) {

            cache.purgeIterators_();
        }
        OKAPI.okTransact(okEnv, transaction);
    }

    /**
     * Starts a transaction.
     * @see POLConnection#rollback()
     */
    public synchronized void beginWork()
            throws POLException {
        checkValidity_();
        tranxControl_(BEGIN);
    }

    /**
     * Starts a transaction with transactional level <code>level</code>
     * @see POLConnection#commit()
     * @see POLConnection#rollback()
     */
    public synchronized void beginWork(short level)
            throws POLException {
        beginWork();
        setIsolationLevel(level);
    }

    /**
     * Rolls back the modifications to the <code><b>POLPersistentObject</b></code>
     * since the last transaction (i.e. <code>beginWork()</code>,
     * <code>rollback()</code> or <code>commit()</code>). All
     * <code><b>POLPersistentObject</b></code> and <code><b>POLIterator</b></code>
     * instances are cleared from memory if they were instantiated or created after
     * the last transaction.
     *
     * @see POLConnection#commit()
     * @see POLConnection#markSavePoint()
     * @see POLConnection#rollbackToSavePoint()
     * @see POLConnection#removeSavePoint()
     */
    public synchronized void rollback()
            throws POLException {
        checkValidity_();
        rollback_();
    }

    void rollback_()
            throws POLException {
        tranxControl_(ROLLBACK);
        cache.rollbackCache_();
        txnId = getNextTxnId_();
        savePointCounter = 0;
    }

    /**
     * Commits modifications of the <code><b>POLPersistentObject</b></code>
     * since the last transaction (i.e. <code>beginWork()</code>,
     * <code>rollback()</code> or <code>commit()</code>). A new transaction ID
     * is generated.
     *
     * @see POLConnection#rollback()
     */
    public synchronized void commit()
            throws POLException {
        checkValidity_();
        cache.commitCache_();
        tranxControl_(COMMIT);
        txnId = getNextTxnId_();
        savePointCounter = 0;
    }

    boolean inSavePoint() {
        return ((savePointCounter == 0) ? false : true);
    }

    /**
     * Marks an in-transaction save point.
     *
     * <p>Successive calls to markSavePoint from different methods will be
     * kept track of and will cancel the effects of the other calls properly
     *
     * @see POLConnection#rollback()
     * @see POLConnection#commit()
     * @see POLConnection#rollbackToSavePoint()
     * @see POLConnection#removeSavePoint()
     */
    public synchronized void markSavePoint()
            throws POLException {
        checkValidity_();

        if (savePointCounter == 0) {
            cache.markSPCache_();
            tranxControl_(MARKSAVEPOINT);
        }
        savePointCounter++;
    }

    /**
     * Rolls back to the last save point established by
     * <code>markSavePoint()</Code>.
     *
     * @see POLConnection#markSavePoint()
     * @see POLConnection#removeSavePoint()
     * @see POLConnection#rollback()
     * @see POLConnection#commit()
     */
    public synchronized void rollbackToSavePoint()
            throws POLException {
        checkValidity_();

        if (savePointCounter == 0)
            throw new POLException(POLException.NOT_IN_SAVEPOINT);

        savePointCounter--;
        if (savePointCounter == 0) {
            cache.purgeIterators_();
            tranxControl_(UNDOSAVEPOINT);
            if (savePointCounter == 0)
                cache.undoSPCache_();
        }
    }

    /**
     * Removes the last save point established by
     * <code>markSavePoint</code> from the system, but does not rollback modifications
     * to that point.
     *
     * @see POLConnection#markSavePoint()
     * @see POLConnection#rollbackToSavePoint()
     * @see POLConnection#rollback()
     * @see POLConnection#commit()
     */
    public synchronized void removeSavePoint()
            throws POLException {
        checkValidity_();

        if (savePointCounter == 0)
            throw new POLException(POLException.NOT_IN_SAVEPOINT);

        savePointCounter--;
        if (savePointCounter == 0) {
            tranxControl_(REMOVESAVEPOINT);
            cache.removeSPCache_();
        }
    }

    /**
     * Sets the isolation level to be used with the session
     * (<i>REPEATABLE_READ</i> or <i>SERIALIZABLE</I>).
     *
     * @param level is either <i>REPEATABLE_READ</i> or <i>SERIALIZABLE</i>
     */
    public synchronized void setIsolationLevel(short level)
            throws POLException {
        checkValidity_();
        if (level !=  REPEATABLE_READ &&
                level !=  SERIALIZABLE)
            throw new IllegalArgumentException();
        OKAPI.okSetIsolationLevel(okEnv, level);
    }

    /**
     * Disconnects this POL connection. All modifications made since
     * the last transaction are rolled back.
     */
    public synchronized void disconnect()
            throws POLException {
        checkValidity_();
        disconnect_();
    }

    void disconnect_() {
        if (!isDisconnected) {
            // Only release what this connection owns
            if (canFree) {
                // Rollback
                rollback_();
                // And then release

                OKAPI.okDisconnect(okEnv, tempDBHdl);
                OKAPI.okDisconnect(okEnv, dbHdl);
                OKAPI.okFinal(okEnv);
            }
            cache.clearCache_();
            isDisconnected = true;
            connections.remove(new Integer(okEnv));
            okEnv = 0;
            dbHdl = 0;
            tempDBHdl = 0;
            dbName = null;
        }

        cache = null;
    }

    private static void dropConnection_(POLConnection conn) {
        connections.remove(new Integer(conn.okEnv));
    }

    private static void addConnection_(POLConnection conn) {
        connections.put(new Integer(conn.okEnv), conn);
    }

    static POLConnection findConnection_(int okEnv) {
        return ((POLConnection)connections.get(new Integer(okEnv)));
    }

    String toString_() {

        StringBuffer outStr = new StringBuffer();

        try {
            checkValidity_();
        } catch (POLException exp) {
            outStr.append("This connection has been closed");
            return outStr.toString();
        }
        outStr.append("txnId: " + txnId + "\n");
        outStr.append("dbName: " + dbName + "\n");
        outStr.append("canFree: " + canFree + "\n");
        outStr.append( "savePointCounter:" + savePointCounter + "\n" );

        outStr.append( cache.toString_() );

        return outStr.toString();
    }

    /** Cleanup as JVM collects POLConnection.
     */
    protected void finalize()
            throws Throwable {
        disconnect_();
    }

    /**
     * Key for the unique stateless property. Takes a <code>Boolean</code>
     * value.
     */
    public static final String NONUNIQUESTATELESS =
            "oracle.pol.jac.uniquestateless";

    /**
     * Key for name translation properties. Takes a <code>Properties</code>
     * object which maps persistent (C++) class names to Java class names.
     */
    public static final String CLASSNAMEMAP = "oracle.pol.jac.classmap";

    /** Read-write connection
     */
    public static final int CONNECT_READ_WRITE = 0;

    /** Read-only connection
     */

    public static final int CONNECT_READ_ONLY = 1;

    boolean statelessUnique;

    static final int SHARED_TRANSACTION = 0;
    private static final int NO_LOCKING = 1;
    private static final int NON_SHARED_TRANSACTION = 2;
    private static final int BEGIN = 2;
    private static final int COMMIT = 4;
    private static final int ROLLBACK = 5;
    private static final int MARKSAVEPOINT = 6;
    private static final int UNDOSAVEPOINT = 7;
    private static final int REMOVESAVEPOINT = 8;

    /**
     * Repeatable read isolation level.
     */
    public static final short REPEATABLE_READ = (short)4;

    /**
     * Serializable isolation level.
     */
    public static final short SERIALIZABLE = (short)8;

}
