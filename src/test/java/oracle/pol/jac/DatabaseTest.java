/*
 * Tests creating and deleting database files, connection modes and what happens after disconnect,
 * and commit, rollback and savepoints, all against the per-test database the fixture opens. The
 * transaction test starts a second JVM that runs this class's main on the same file, so the final
 * assertion checks what a separate process reads after the commit.
 */
package oracle.pol.jac;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class DatabaseTest extends JacFixture
{
   @Test
   void databasesAreCreatedAndDeleted()
   {
      String other = dir.resolve("other.odb").toString();
      // Creating over an existing file and deleting a file that is gone both throw POLException,
      // while an empty name is rejected earlier with IllegalArgumentException.
      POLDatabase.createNewDatabase(other, (short) 0, 0);
      assertTrue(new File(other).isFile());
      assertThrows(POLException.class, () -> POLDatabase.createNewDatabase(other, (short) 0, 0));
      POLDatabase.deleteDatabase(other);
      assertFalse(new File(other).exists());
      assertThrows(POLException.class, () -> POLDatabase.deleteDatabase(other));
      assertThrows(IllegalArgumentException.class,
                   () -> POLDatabase.createNewDatabase("", (short) 0, 0));
   }

   @Test
   void connectionsOpenInTheirModeAndFailOnceClosed()
   {
      POLConnection ro = POLConnection.getConnection(name, POLConnection.CONNECT_READ_ONLY);
      // A read-only connection refuses to create a group.
      assertThrows(POLException.class, () -> POLGroup.createNewGroup(ro, "g"));
      // the kernel's entry point finds a connection by its environment
      assertSame(ro, POLConnection.getConnection(name, ro.okEnv, ro.dbHdl));
      ro.disconnect();
      // The error number is -10000 minus the OBJECT_CLOSED code, so commit on a disconnected
      // connection reports that offset code.
      assertEquals(-10000 - POLException.OBJECT_CLOSED,
                   assertThrows(POLException.class, ro::commit).getErrNo());
      assertThrows(POLException.class,
                   () -> POLConnection.getConnection(dir.resolve("none.odb").toString(), 0));
   }

   @Test
   void transactionsCommitRollBackAndKeepSavepoints() throws Exception
   {
      POLGroup.createNewGroup(conn, "kept");
      conn.commit();
      // After commit, creating a group raises the op sequence number, and rollback starts a new
      // transaction id without "dropped".
      int txn = conn.txnID();
      int seq = conn.getOpSeqNum(0);
      POLGroup.createNewGroup(conn, "dropped");
      assertTrue(conn.getOpSeqNum(0) > seq);
      conn.rollback();
      assertNotEquals(txn, conn.txnID());
      assertThrows(POLGroupNotFoundException.class, () -> POLGroup.findGroup(conn, "dropped"));

      conn.beginWork(POLConnection.SERIALIZABLE);
      assertThrows(IllegalArgumentException.class, () -> conn.setIsolationLevel((short) 1));
      conn.markSavePoint();
      POLGroup.createNewGroup(conn, "undone");
      conn.rollbackToSavePoint();
      assertThrows(POLGroupNotFoundException.class, () -> POLGroup.findGroup(conn, "undone"));
      conn.markSavePoint();
      POLGroup.createNewGroup(conn, "done");
      // Once the mark is removed, the test expects rollbackToSavePoint to throw.
      conn.removeSavePoint();
      assertThrows(POLException.class, conn::rollbackToSavePoint);
      conn.commit();

      // another process reads what was committed
      Process p = new ProcessBuilder(
         Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
         "-cp", System.getProperty("java.class.path"),
         "-Djava.library.path=" + System.getProperty("java.library.path"),
         DatabaseTest.class.getName(), name).redirectErrorStream(true).start();
      // The child's output is read to the end before waitFor, so the child cannot block on a full
      // pipe; it also serves as the failure message.
      String out = new String(p.getInputStream().readAllBytes());
      assertEquals(0, p.waitFor(), out);
      // Only committed groups appear, in this order, each followed by a space: "dropped" and
      // "undone" were rolled back.
      assertEquals("DefaultGroup kept done ", out);
   }

   /** Prints the groups of the database args[0] */
   public static void main(String[] args)
   {
      POLConnection c = POLConnection.getConnection(args[0], POLConnection.CONNECT_READ_ONLY);
      for (POLGroup g : POLGroup.getAllGroups(c))
         System.out.print(g.getName() + " ");
      c.disconnect();
   }
}
