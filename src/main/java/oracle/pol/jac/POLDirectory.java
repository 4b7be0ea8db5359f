package oracle.pol.jac;

import java.util.Enumeration;

/*  A directory is a normal POLPersistentObject that binds names to
 * persistent objects.
 */
public class POLDirectory extends POLPersistentObject {

    /** Constructor that takes an objHdl.
     */

    public POLDirectory(POLObjHdl hdl) {
        super(hdl);
    }

    /** Returns the names of all objects bound to this directory
     */

    public Enumeration getNames()
            throws POLException {
        synchronized (POLConnection.checkValidity_(this).connHdl) {
            return new POLDirectoryEnumerator(this);
        }
    }

    /** Gets an object from a directory relative to this one which is
     *  named "name".
     */

    public POLPersistentCapable getObject(String name)
            throws POLException {
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException();
        }
        synchronized (POLConnection.checkValidity_(this).connHdl) {
            POLConnection conn = getConnection_();
            POLOid childOID = OKAPI.okDirGetObject(conn.okEnv,
                    getObjHdl().okHandle, name);

            if (childOID == null)
                return (null);
            else
                return (conn.cache.activateInstance_(childOID));
        }
    }

    /** Puts an object into a directory relative to this one which is
     *  named "name".
     */

    public void putObject(String name, POLObjHdl objHdl)
            throws POLException {
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException();
        }
        synchronized (POLConnection.checkValidity_(this).connHdl) {
            // An objhdl with a 0 okHandle is a null objhdl
            OKAPI.okDirPutObject(getConnection_().okEnv,
                    getObjHdl().okHandle,
                    name, ((objHdl == null) ? 0 : objHdl.okHandle));
        }
    }

    public void removeObject(String name)
            throws POLException {
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException();
        }
        synchronized (POLConnection.checkValidity_(this).connHdl) {
            OKAPI.okDirRemoveObject(getConnection_().okEnv,
                    getObjHdl().okHandle,
                    name);
        }
    }

    public static POLDirectory getRootDirectory(POLConnection conn)
            throws POLException {
        synchronized (conn) {
            conn.checkValidity_();
            POLOid rootOID = OKAPI.okDirGetRootDirectory(conn.okEnv,
                    conn.dbHdl);

            if (rootOID == null)
                return (null);
            else
                return (POLDirectory)conn.cache.activateInstance_(rootOID);
        }

    }

}
