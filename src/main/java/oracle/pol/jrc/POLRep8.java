/*
 * Wraps a native replication engine from the jrc8 library. The constructor creates the native
 * object and finalize destroys it, and every other operation is a native call on that object. The
 * calls cover connections to master and snapshot sites, creating and dropping snapshots, a refresh
 * group that is filled with snapshotGroupAdd and then refreshed, and environment and progress
 * control. errorInfoGet supplies the code and message that POLRepException reports.
 */
package oracle.pol.jrc;

public class POLRep8
  {
    private int iNativeObject;

    static
    {
      // Loaded once when the class initializes, before any native method on any instance can run.
      System.loadLibrary("jrc8");
    }

    protected void finalize()
    {
      // Native cleanup is tied to garbage collection, since the class has no explicit release
      // method.
      this.destroyNativeObject();
    }

    public POLRep8()
      throws POLRepException
    {
      // A failure to create the native object is reported as the declared POLRepException.
      this.createNativeObject();
    }

    //
    // POLRepConnections
    //

    public native void masterConnectionOpen
    (
      String sMasterAddress,
      String sMasterUser,
      String sMasterPassword
    )
      throws POLRepException;

    public native void snapshotConnectionOpen
    (
      String sSnapshotAddress,
      String sSnapshotUser,
      String sSnapshotPassword
    )
      throws POLRepException;

    public native void masterConnectionClose()
      throws POLRepException;

    public native void snapshotConnectionClose()
      throws POLRepException;

    //
    // POLRepReplication
    //

    public native void snapshotCreate
    (
      String sMasterOwner,
      String sMasterTable,
      String sSnapshotOwner,
      String sSnapshotTable,
      String sLocalSelect,
      boolean bReadOnly,
      short colNum
    )
      throws POLRepException;

    public native void snapshotDrop
    (
      String sSnapshotOwner,
      String sSnapshotTable
    )
      throws POLRepException;

    //
    // POLRepRefreshGroup
    //

    public native void snapshotGroupRefresh
    (
      boolean bRemoveBranches
    )
      throws POLRepException;

    public native void snapshotGroupAdd
    (
      String sSnapshotOwner,
      String sSnapshotTable,
      short colNum
    );

    public native void snapshotGroupReset();

    //
    // POLRepEnvironment
    //

    public native void initialize
    (
      short connectCount,
      int timeOutMS,
      int replMode,
      String sLogFile
    )
      throws POLRepException;

    public native void longTransactionEnable
    (
      boolean bMode
    );

    public native void replicationResume()
      throws POLRepException;

    public native void replicationAbort()
      throws POLRepException;

    public native boolean replicationProgressGet();

    public native short progressStatusGet();

    public native void progressResume()
      throws POLRepException;

    public native void replicationReceive()
      throws POLRepException;

    //
    // POLRepError
    //

    native POLRepError errorInfoGet();

    //
    // EXTERNAL MODULE
    //

    private native void createNativeObject()
      throws POLRepException;

    private native void destroyNativeObject();
  }
