/*
 * Checks two storage features over the fixture's connection. Blobs kept in a group are written and
 * read at byte offsets, as arrays and through streams. The root directory binds names to object
 * handles, and those bindings survive a commit and a reconnect.
 */
package oracle.pol.jac;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class StorageTest extends JacFixture
{
   @Test
   void blobsAreWrittenAndReadAtOffsetsAndThroughStreams()
   {
      POLBlob blob = POLBlob.createNewBlob(POLGroup.createNewGroup(conn, "files"), 4);
      assertEquals(4, blob.getSize());
      // Writing 3 bytes at offset 2 grows the blob past its size of 4. Reading 10 bytes from 0
      // returns only the 5 there, with the first two still zero, and offset 3 holds the second
      // written byte.
      blob.setBlobVal(2, new byte[] {1, 2, 3});
      assertArrayEquals(new byte[] {0, 0, 1, 2, 3}, blob.getBlobVal(0, 10));
      assertArrayEquals(new byte[] {2}, blob.getBlobVal(3, 1));
      byte[] big = new byte[3000];
      for (int i = 0; i < big.length; i++)
         big[i] = (byte) i;
      // The stream write returns the number of bytes copied, here all 3000, placed from offset 1.
      assertEquals(3000, blob.setBlobVal(1, new ByteArrayInputStream(big)));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      blob.getBlobVal(1, 3000, out);
      assertArrayEquals(big, out.toByteArray());
      blob.setSize(2);
      assertEquals(2, blob.getSize());
      blob.deleteBlob();
      // Once the blob is deleted, any further use of it throws.
      assertThrows(POLException.class, blob::getSize);
   }

   @Test
   void theDirectoryBindsNamesToObjects()
   {
      POLDirectory root = POLDirectory.getRootDirectory(conn);
      POLGroup g = POLGroup.createNewGroup(conn, "g");
      root.putObject("grp", g.getObjHdl());
      // Binding null keeps the name with no object. getObject gives null for it just as for an
      // absent name, yet getNames still lists it.
      root.putObject("none", null);
      assertSame(g, root.getObject("grp"));
      assertNull(root.getObject("none"));
      assertNull(root.getObject("absent"));
      assertEquals("[grp, none]", Collections.list(root.getNames()).toString());
      root.removeObject("none");
      // Removing a name that is no longer bound throws.
      assertThrows(POLException.class, () -> root.removeObject("none"));
      conn.commit();
      conn.disconnect();
      // Reconnects to the fixture's database to show that the committed binding was saved and the
      // removed one stays gone.
      conn = POLConnection.getConnection(name, 0);
      POLDirectory again = POLDirectory.getRootDirectory(conn);
      assertEquals("g", ((POLGroup) again.getObject("grp")).getName());
      assertEquals("[grp]", Collections.list(again.getNames()).toString());
   }
}
