package oracle.pol.jac;

/**
 * Each JAC Store can contain multiple databases. A new database can be created
 * using <code>createNewDatabase</code>. Once the database is created,
 * <code><b>POLConnection</b></code> can be used to establish a connection to
 * read and write objects to the database.
 *
 */
public class POLDatabase extends POLPersistentObject {

    static {
        POLConnection.dummy_();
    }

    /**
     * creates a POL Database instance for the given handle.
     */

    public POLDatabase(POLObjHdl hdl) {
        super(hdl);
    }

    /**
     * Static entry point to create a new POL Database in the JAC Store.
     * <code>createNewDatabase</code> does not establish a connection to the
     * database just created.
     *
     * @param   dbName the database name
     * @param   type database type
     * @param   dirSize directory size
     * @throws  POLException
     */
    public static void createNewDatabase(String dbName, short type, int dirSize)
            throws POLException {
        if (dbName == null || dbName.length() == 0) {
            throw new IllegalArgumentException();
        }
        int tempEnv = OKAPI.okInit(0, (byte) 0);
        try {
            OKAPI.okCreateDatabase(tempEnv, dbName, type, dirSize);
        } finally {
            OKAPI.okFinal(tempEnv);
        }
    }

    /**
     * Static entry point to delete a POL Database in the POL Engine.
     *
     * @param   dbName the database name
     * @throws  POLException
     */
    public static void deleteDatabase(String dbName)
            throws POLException {
        if (dbName == null || dbName.length() == 0) {
            throw new IllegalArgumentException();
        }
        int tempEnv = OKAPI.okInit(0, (byte) 0);
        try {
            OKAPI.okDeleteDatabase(tempEnv, dbName);
        } finally {
            OKAPI.okFinal(tempEnv);
        }
    }

}
