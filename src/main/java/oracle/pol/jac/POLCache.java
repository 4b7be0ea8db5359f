package oracle.pol.jac;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The POLCache class represents an object cache in POL client memory. <BR>
 * 
 * The cache does not actually contain POL Java objects; it contains POLObjHdl
 * objects that reference POL Java objects. Cache operations such as lookup,
 * commit, rollback etc. operate on the POLObjHdl in the cache.
 */
class POLCache {
    /**
     * Newly activated and newly created POL objects are put in the object
     * handle table for quick access. Modified and deleted objects are recorded
     * for transaction management; these records are removed as a result of
     * rollback or commit.
     */

    private POLConnection conn;

    private Vector modifiedObjs;

    private Vector deletedObjs;

    private Vector openedIterators;

    private POLClass[] coreClasses;

    private Hashtable userClassesTable;

    private Hashtable groupsTable;

    private int numModifiedObjsBeforeSP;

    private int numDeletedObjsBeforeSP;

    private int numItsBeforeSP;

    private POLObjHdlTable table;

    Object[] newObjArg;

    /*
     * When the connection is not in stateless-unique mode, instances of
     * stateless classes are not registered in any of the caches.
     */

    /**
     * The maximum number of list entries scanned by discardInstance_().
     */
    private static final int MAX_SCAN_SIZE = 10;

    /**
     * Instantiates a POLCache for the given POLConnection.
     */
    POLCache(POLConnection conn) {
        this.modifiedObjs = new Vector();
        this.deletedObjs = new Vector();
        this.openedIterators = new Vector();
        this.userClassesTable = new Hashtable(20);
        this.groupsTable = new Hashtable(10);

        this.newObjArg = new Object[1];
        this.table = new POLObjHdlTable();
        this.conn = conn;
        initCoreClasses();
    }

    /**
     * Checks for an instance in the object table. If not found in the table,
     * activates it and registers it. The instance is registered in the cache
     * only if the cache is unique or the instance does not belong to a
     * stateless class. Post activation is done at the user or core class
     * level, if defined. Before the instance is activated, if the class needs
     * to be activated, activateClass_() is called.
     * 
     * @param oid
     *            the oid of the instance
     * @return the requested POLPersistentCapable instance
     */
    synchronized POLPersistentCapable activateInstance_(POLOid oid) {
        int okHandle = oid.okHandle;
        POLObjHdl hdl = table.get(okHandle);
        POLPersistentCapable userObj = null;
        if (hdl == null) {
            int okClsHandle = oid.okClassHandle;
            POLObjHdl clsHdl = table.get(okClsHandle);
            POLClass thisClass = null;
            if (clsHdl == null) {
                // instances should only be activated by classes that are
                // themselves activated
                thisClass = POLClass.activateClass_(conn, okClsHandle);
                table.add(thisClass.getObjHdl());
                // if this class was modified during activation, set the class
                // as modified.
                if (thisClass.getObjHdl().isModified_())
                    modifyInstance_(thisClass);

                getCoreClass_(0).postActivate_(thisClass);
            } else
                thisClass = (POLClass) clsHdl.userObject;

            // activate the instance
            userObj = thisClass.activateInstance_(oid);

            // put object in the Hash table and add it to modified list if it
            // was modified during activation
            if (!conn.statelessUnique && thisClass.stateless) {
                // don't do any caching of any sort
            } else {
                table.add(userObj.getObjHdl());

                if (oid.properties != 0)
                    modifyInstance_(userObj);
            }

            // tell the user's activator to do stuff if defined
            if (thisClass.postActivate != null) {
                thisClass.postActivate_(userObj);
            }
        } else {
            userObj = hdl.userObject;
        }
        return userObj;
    }

    /**
     * Activates multiple instances of the same class. It allocates an array
     * of the activator type passed in.
     * @param oids
     *            an array of oids
     * @param activatorType
     *            the component type of the returned array
     * @return POLPersistentCapable
     */
    synchronized POLPersistentCapable[] activateInstances_(POLOid[] oids,
            Class activatorType) {
        POLPersistentCapable[] arr = (POLPersistentCapable[]) Array
                .newInstance(activatorType, oids.length);
        // null oids leave null entries
        for (int i = 0; i < arr.length; i++) {
            if (oids[i] != null)
                arr[i] = activateInstance_(oids[i]);
        }
        return arr;
    }

    /**
     * Creates a POL object handle from the okHandle and class description. If
     * no user object is given, one is created through the class activator;
     * otherwise the given object is marked as attached. If the cache is
     * unique or the class is stateful, the handle is added to the object
     * handle table and the instance is registered as new and modified.
     * Post activation processing is done, if defined.
     */
    synchronized POLPersistentCapable newInstance_(POLClass polc, int okHandle,
            POLPersistentCapable userObj) {

        POLObjHdl hdl = new POLObjHdl(polc, okHandle, 1,
                userObj);
        if (userObj == null) {
            newObjArg[0] = hdl;
            try {
                userObj = (POLPersistentCapable) polc.activator
                        .newInstance(newObjArg);
                userObj.setObjHdl(hdl);
                hdl.attach_(userObj);
            } catch (Exception e) {
                // just report the exception, we can't help user much...
                System.out.println(e);
                throw new POLException(POLException.FAIL_TO_CREATE, polc
                        .getName_());
            }
        } else {
            hdl.state_(true);
            hdl.property_(POLObjHdl.DIRTY);
        }

        // put in global obj table unless we are not running in
        // stateless-unique mode and the object's class is stateless.
        if (conn.statelessUnique || !polc.stateless) {
            table.add(hdl);
            hdl.property_((byte) 40);
            modifiedObjs.addElement(userObj);
        } else {
            // don't touch any caches.
        }

        if (polc.postActivate != null)
            polc.postActivate_(userObj);
        return userObj;

    }

    /**
     * Registers an existing instance whose data content was modified and
     * which therefore should go through an update operation at commit.
     */
    synchronized void modifyInstance_(POLPersistentCapable object) {

        // add to modified instances list
        if (conn.statelessUnique || !object.getObjHdl().jacClass.stateless) {
            modifiedObjs.addElement(object);
        } else {
            // don't touch any caches
        }
    }

    /**
     * Cascades in-memory deletes of POL Java objects. The cascaded deletes are
     * removed from the POL object handle table so that upon being looked up,
     * they will not be found. Instances of stateless classes are skipped
     * unless the cache is unique.
     */
    synchronized void cascadeDeletes_(int[] okHandles) {
        if (okHandles == null)
            return;
        for (int i = 0; i < okHandles.length; i++) {
            POLObjHdl hdl = table.get(okHandles[i]);
            if (hdl != null) {
                if (!conn.statelessUnique && hdl.jacClass.stateless) {
                    // do nothing
                } else {
                    deletedObjs.addElement(hdl.userObject);
                    table.remove(okHandles[i]);
                    hdl.property_(POLObjHdl.DELETED);
                }
            }
        }
    }

    /**
     * Deletes a POL Java object. If the object was newly created and no
     * savepoint is active, it is not added to the deletedObjs list; otherwise
     * it is. If the cache is unique or the class is stateful, the object
     * handle is removed from the object handle table.
     */
    synchronized void deleteInstance_(POLPersistentCapable object) {

        POLObjHdl hdl = object.getObjHdl();

        if (!conn.statelessUnique && hdl.jacClass.stateless) {
            // do nothing
            return;
        }

        // objects created in this transaction are only kept in the deleted
        // list while a savepoint is active, so they can be restored when
        // rolling back to it.
        if (!hdl.isNew_() || conn.inSavePoint())
            deletedObjs.addElement(object);

        table.remove(hdl);
    }

    synchronized void discardInstance_(POLObjHdl hdl) throws POLException {

        if (!conn.statelessUnique && hdl.jacClass.stateless) {
            return;
        }

        if (hdl.isDirty_())
            hdl.swapOut_(true);

        table.remove(hdl);

        // remove the object from the modified and deleted lists, scanning
        // only the last few entries from the end of each list.

        int modIdx = modifiedObjs.size();
        int delIdx = deletedObjs.size();
        int scanAheadCnt = 0;
        while (scanAheadCnt < MAX_SCAN_SIZE && modIdx > 0) {
            modIdx--;
            if (modIdx < 0)
                break;
            POLPersistentCapable thisObj = (POLPersistentCapable) modifiedObjs
                    .elementAt(modIdx);
            if (hdl == thisObj.getObjHdl()) {

                modifiedObjs.removeElementAt(modIdx);
                if (modIdx < numModifiedObjsBeforeSP)
                    numModifiedObjsBeforeSP--;
                break;
            } else
                scanAheadCnt++;
        }

        // same again for deleted list
        scanAheadCnt = 0;
        while (scanAheadCnt < MAX_SCAN_SIZE && delIdx > 0) {
            delIdx--;
            if (delIdx < 0)
                break;
            POLPersistentCapable thisObj = (POLPersistentCapable) deletedObjs
                    .elementAt(delIdx);
            if (hdl == thisObj.getObjHdl()) {
                deletedObjs.removeElementAt(delIdx);
                if (delIdx < numDeletedObjsBeforeSP)
                    numDeletedObjsBeforeSP--;
                break;
            } else
                scanAheadCnt++;
        }
        hdl.toTransient_();

    }

    /**
     * Gets a cached core class.
     * @param classType
     *            the index of the core class
     * @return POLClass the core class object
     */
    POLClass getCoreClass_(int classType) {
        return coreClasses[classType];
    }

    /**
     * Refreshes cache. Flushes the modifications to dirty objects if any, then
     * reloads every cached object that is still valid.
     */
    synchronized void refresh_() throws POLException {
        flushDirtyObjs_();
        Enumeration e = table.elements();
        while (e.hasMoreElements()) {
            POLObjHdl hdl = (POLObjHdl) e.nextElement();
            try {
                hdl.checkValidity_();
            } catch (POLException noCls) {
                // invalid objects are skipped
                continue;
            }
            hdl.swapIn_();
        }
    }

    /**
     * Clears cache. Puts all objects in the hashtable to transient. This method
     * does not clean the modified object table and deleted object table.
     */
    void clearCache_() {

        Enumeration e = table.elements();
        while (e.hasMoreElements()) {
            POLObjHdl hdl = (POLObjHdl) e.nextElement();
            if (hdl != null) {
                hdl.toTransient_();
            }
        }

        table.clear();

    }

    /**
     * Clears cached instances of a given POLClass and puts them in a deleted
     * state.
     * @param cls
     *            POLClass
     */
    synchronized void clearCacheOfClass_(POLClass cls) throws POLException {

        if (!conn.statelessUnique && cls.stateless) {
            // instances of this class are not cached
            return;
        }
        Enumeration e = table.elements();
        while (e.hasMoreElements()) {
            POLObjHdl hdl = (POLObjHdl) e.nextElement();
            if (hdl.okHandle == 0)
                continue;
            if (hdl.isInstanceOf_(cls, false)) {
                deleteInstance_(hdl.userObject);
                hdl.property_(POLObjHdl.DELETED);
            }
        }
    }

    /**
     * Clears cached objects belonging to the given group and puts them in a
     * deleted state.
     * @param group
     *            the POLGroup whose objects are to be cleared
     */
    synchronized void clearCacheOfGroup_(POLGroup group) throws POLException {

        Enumeration e = table.elements();
        String groupName = group.getName();
        while (e.hasMoreElements()) {
            POLObjHdl hdl = (POLObjHdl) e.nextElement();

            if (hdl.okHandle == 0)
                continue;

            if (hdl.groupName_().equals(groupName)) {
                deleteInstance_(hdl.userObject);
                hdl.property_(POLObjHdl.DELETED);
            }
        }
    }

    /**
     * Rolls back the modified and deleted objects of the transaction. New
     * objects become transient; other objects are restored in the cache.
     */
    synchronized void rollbackCache_() throws POLException {
        clearTxnCaches_();

        for (int i = modifiedObjs.size() - 1; i >= 0; i--) {
            POLObjHdl hdl = (((POLPersistentCapable) modifiedObjs
                    .elementAt(i)).getObjHdl());
            if (hdl == null)
                continue;
            if (hdl.okHandle == 0)
                continue;
            if (hdl.isDeleted_())
                continue;

            if (hdl.isNew_()) {
                table.remove(hdl.okHandle);
                hdl.toTransient_();

            } else {
                hdl.clearProperty_((byte) 44);
                hdl.property_(POLObjHdl.INVALID);
            }
        }
        modifiedObjs.removeAllElements();

        for (int i = deletedObjs.size() - 1; i >= 0; i--) {
            POLObjHdl hdl = (((POLPersistentCapable) deletedObjs.elementAt(i))
                    .getObjHdl());
            if (hdl == null)
                continue;
            if (hdl.okHandle == 0)
                continue;

            if (hdl.isNew_()) {
                // never in the database, so just mark as transient
                hdl.toTransient_();
            } else {
                if (hdl.isModified_()) {
                    hdl.property_(POLObjHdl.INVALID);
                }
                hdl.clearProperty_((byte) 100);
                table.add(hdl);
            }
        }

        deletedObjs.removeAllElements();
        numModifiedObjsBeforeSP = 0;
        numDeletedObjsBeforeSP = 0;
        numItsBeforeSP = 0;
    }

    synchronized void flushDirtyObjs_() {
        for (int i = modifiedObjs.size() - 1; i >= 0; i--) {
            POLObjHdl hdl = (((POLPersistentCapable) modifiedObjs
                    .elementAt(i)).getObjHdl());
            if (hdl == null || hdl.okHandle == 0)
                // rover
                if (i >= numModifiedObjsBeforeSP)
                    modifiedObjs.removeElementAt(i);
                else
                    continue;
            else if (!hdl.isDeleted_())
                hdl.swapOut_(false);
            else {
                // rover
                if (i >= numModifiedObjsBeforeSP)
                    modifiedObjs.removeElementAt(i);
            }
        }
    }

    /**
     * Writes out all the modified objects and makes the deleted ones
     * transient. Note modifiedObjs includes some deleted cases, for which
     * nothing is written.
     */
    synchronized void commitCache_() throws POLException {
        clearTxnCaches_();

        // first sweep through updating and inserting objects
        int sz = modifiedObjs.size();

        for (int i = 0; i < sz; i++) {
            POLObjHdl hdl = (((POLPersistentCapable) modifiedObjs
                    .elementAt(i)).getObjHdl());
            if (hdl == null)
                continue;
            if (hdl.okHandle == 0)
                continue;
            if (hdl.isDeleted_())
                continue;

            hdl.swapOut_(false);
            hdl.clearProperty_((byte) 44);

        }

        modifiedObjs.removeAllElements();

        // second sweep through the deleted objects
        sz = deletedObjs.size();

        for (int i = 0; i < sz; i++) {
            POLObjHdl hdl = (((POLPersistentCapable) deletedObjs.elementAt(i))
                    .getObjHdl());
            if (hdl == null)
                continue;
            if (hdl.okHandle == 0)
                continue;

            hdl.toTransient_();
        }

        deletedObjs.removeAllElements();

        numModifiedObjsBeforeSP = 0;
        numItsBeforeSP = 0;
        numDeletedObjsBeforeSP = 0;
    }

    /**
     * Marks start of a savepoint.
     */
    synchronized void markSPCache_() {
        flushDirtyObjs_();
        numModifiedObjsBeforeSP = modifiedObjs.size();
        numItsBeforeSP = openedIterators.size();
        numDeletedObjsBeforeSP = deletedObjs.size();
    }

    /**
     * Reverts to the mark of the savepoint. Objects modified after the
     * savepoint are rolled back, objects created after it become transient,
     * and objects deleted after it are restored in the cache.
     */
    synchronized void undoSPCache_() {
        clearTxnCaches_();

        //
        // roll back the modified objects after the marksp
        //
        for (int i = modifiedObjs.size() - 1; i >= numModifiedObjsBeforeSP; i--) {
            POLObjHdl objHdl = (((POLPersistentCapable) modifiedObjs
                    .elementAt(i)).getObjHdl());
            if (objHdl == null) {
                // rover, only needs to be removed
            } else if (objHdl.okHandle != 0) {
                if (objHdl.isNew_()) {
                    if (!objHdl.isDeleted_()) {
                        table.remove(objHdl.okHandle);
                        objHdl.toTransient_();
                    } else {
                        objHdl.toTransient_();
                    }
                } else {
                    if (!objHdl.isDeleted_()) {
                        objHdl.clearProperty_((byte) 36);
                        objHdl.property_(POLObjHdl.INVALID);
                    } else {
                        objHdl.clearProperty_((byte) 100);
                        table.add(objHdl);
                        objHdl.property_(POLObjHdl.INVALID);
                    }
                }
            } else {
                // rover, only needs to be removed
            }

            modifiedObjs.removeElementAt(i);
        }

        // fix up the modified objects that occured prior to the marksp
        for (int i = numModifiedObjsBeforeSP - 1; i >= 0; i--) {
            POLObjHdl objHdl = (((POLPersistentCapable) modifiedObjs
                    .elementAt(i)).getObjHdl());
            if (objHdl == null || objHdl.okHandle == 0) {
                // then it is a rover so
                modifiedObjs.removeElementAt(i);
            } else {
                if (!objHdl.isDeleted_()) {
                    objHdl.clearProperty_(POLObjHdl.DIRTY);
                    objHdl.property_(POLObjHdl.INVALID);
                } else {
                    modifiedObjs.removeElementAt(i);
                }
            }
        }

        //
        // now deal with objects that were deleted
        //
        for (int i = deletedObjs.size() - 1; i >= numDeletedObjsBeforeSP; i--) {
            POLObjHdl objHdl = (((POLPersistentCapable) deletedObjs.elementAt(i))
                    .getObjHdl());
            if (objHdl == null || objHdl.okHandle == 0) {
                // rover
            } else {
                // first put in cache, then set modified flag!
                table.add(objHdl);
                objHdl.clearProperty_(POLObjHdl.DELETED);
                if (objHdl.isModified_())
                    objHdl.property_(POLObjHdl.INVALID);
            }
            deletedObjs.removeElementAt(i);
        }

        numModifiedObjsBeforeSP = 0;
        numDeletedObjsBeforeSP = 0;
        numItsBeforeSP = 0;
    }

    /**
     * Removes the savepoint marks. Objects created and deleted after the
     * savepoint become transient.
     */
    synchronized void removeSPCache_() {
        numItsBeforeSP = 0;
        numModifiedObjsBeforeSP = 0;
        for (int i = deletedObjs.size() - 1; i >= numDeletedObjsBeforeSP; i--) {
            POLObjHdl objHdl = (((POLPersistentCapable) deletedObjs.elementAt(i))
                    .getObjHdl());
            if (objHdl == null || objHdl.okHandle == 0) {
                // rover
                deletedObjs.removeElementAt(i);
            } else if (objHdl.isNew_()) {
                deletedObjs.removeElementAt(i);
                objHdl.toTransient_();
            }
        }
        numDeletedObjsBeforeSP = 0;
    }

    /**
     * Clear various tables in the cache upon commit or rollback of
     * transaction.
     */
    synchronized void clearTxnCaches_() {
        userClassesTable.clear();
        groupsTable.clear();
    }

    /**
     * Adds the POLClass to the user classes table in the cache.
     * @see #removeClass_(POLClass)
     * @see #findClass_(String)
     */
    void addClass_(POLClass aClass) {
        userClassesTable.put(aClass.getName_(), aClass);
    }

    /**
     * Removes the POLClass from the user classes table in the cache.
     * @see #findClass_(String)
     * @see #addClass_(POLClass)
     */
    void removeClass_(POLClass aClass) {
        userClassesTable.remove(aClass.getName_());
    }

    /**
     * Finds and returns a POLClass object based on the POLClass name.
     * @return a POLClass object based on the POLClass name
     * @see #addClass_(POLClass)
     * @see #removeClass_(POLClass)
     */
    POLClass findClass_(String name) {
        return (POLClass) userClassesTable.get(name);
    }

    /**
     * Adds the POLGroup to the user groups table in the cache.
     * @see #removeGroup_(POLGroup)
     * @see #findGroup_(String)
     */
    void addGroup_(POLGroup group) {
        groupsTable.put(group.getName_(), group);
    }

    /**
     * Removes the POLGroup object from the user groups table in the cache.
     * @see #findGroup_(String)
     * @see #addGroup_(POLGroup)
     */
    void removeGroup_(POLGroup group) {
        groupsTable.remove(group.getName_());
    }

    /**
     * Finds a POLGroup object based on its name.
     * @return POLGroup a POLGroup object given its name
     * @see #addGroup_(POLGroup)
     * @see #removeGroup_(POLGroup)
     */
    POLGroup findGroup_(String name) {
        return (POLGroup) groupsTable.get(name);
    }

    /**
     * Caches the core class objects and registers their handles in the
     * object handle table.
     * @see #getCoreClass_(int)
     */
    private void initCoreClasses() throws POLException {
        coreClasses = OKAPI
                .okGetCoreClasses(conn, conn.dbHdl, conn.okEnv);
        for (int i = 0; i < coreClasses.length; i++) {
            table.add(coreClasses[i].getObjHdl());
        }
    }

    void addIterator_(POLEnumeration it) {
        if (!it.isClosed()) {
            openedIterators.addElement(it);
        }
    }

    void removeIterator_(POLEnumeration it) {
        int itIndx = openedIterators.indexOf(it);
        if (itIndx >= 0)
            openedIterators.removeElementAt(itIndx);
        if (itIndx >= numItsBeforeSP && numItsBeforeSP > 0)
            numItsBeforeSP--;
    }

    void purgeIterators_() throws POLException {
        synchronized (openedIterators) {
            int openItSize = openedIterators.size();
            int cutOFF = numItsBeforeSP;
            if (cutOFF == 0) {
                for (int i = 0; i < openItSize; i++) {
                    POLEnumeration it = (POLEnumeration) openedIterators
                            .elementAt(i);
                    it.justClose_();
                }
                openedIterators.removeAllElements();
            } else {
                // only close the iterators opened after the savepoint
                for (int i = openItSize - 1; i >= cutOFF; i--) {
                    POLEnumeration it = (POLEnumeration) openedIterators
                            .elementAt(i);
                    it.justClose_();
                    openedIterators.removeElementAt(i);
                }
            }
        }
    }

    // debugging method

    String toString_() {
        StringBuffer sb = new StringBuffer();
        sb.append("numModifiedObjsBeforeSP: " + numModifiedObjsBeforeSP + "\n");
        sb
                .append("numDeletedObjsBeforeSP: " + numDeletedObjsBeforeSP
                        + "\n");
        sb.append("numItsBeforeSP: " + numItsBeforeSP + "\n");
        sb.append("has " + table.size() + " number of cached objs in "
                + "objHashtable\n");
        sb.append("has " + modifiedObjs.size()
                + " number of modified objs in " + "modifiedObjs\n");
        for (int i = 0; i < modifiedObjs.size(); i++) {
            sb.append("-- obj " + i + "\n");
            POLObjHdl objHdl = (((POLPersistentCapable) modifiedObjs
                    .elementAt(i)).getObjHdl());
            if (objHdl == null || objHdl.okHandle == 0)
                continue;
            sb.append(objHdl.toStringBrief_());
        }
        sb.append("has " + deletedObjs.size() + " number of deleted objs in "
                + "deletedObjs\n");
        for (int i = 0; i < deletedObjs.size(); i++) {
            sb.append("-- obj " + i + "\n");
            POLObjHdl objHdl = (((POLPersistentCapable) deletedObjs
                    .elementAt(i)).getObjHdl());
            if (objHdl == null || objHdl.okHandle == 0)
                continue;
            sb.append(objHdl.toStringBrief_());
        }
        return (sb.toString());
    }
}
