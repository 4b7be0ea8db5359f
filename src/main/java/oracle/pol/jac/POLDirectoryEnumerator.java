/*
 * Steps through a directory's entries by position, asking the native layer, via the directory's
 * environment and handle captured at construction, whether an index remains and fetching the
 * element there.
 */
package oracle.pol.jac;

import java.util.Enumeration;

class POLDirectoryEnumerator implements Enumeration {

    private POLObjHdl dirHdl;
    private POLConnection conn;
    private int next;

    POLDirectoryEnumerator(POLDirectory dir) {
        dirHdl = dir.getObjHdl();
        conn = dir.getConnection_();
    }

    public boolean hasMoreElements() {

        return (OKAPI.okDirHasMoreElements(conn.okEnv, dirHdl.okHandle, next));
    }

    public Object nextElement() {
        // Post-increment passes the current position to the native call while advancing the
        // cursor, so the next hasMoreElements checks the following index.
        int index = next++;
        return (OKAPI.okDirNextElement(conn.okEnv, dirHdl.okHandle, index));
    }

}
