/*
 * Gives each test a new database file in a JUnit temporary directory and a read-write connection
 * already in a transaction, which is closed afterwards; attr builds attribute descriptors with
 * true as the third argument.
 */
package oracle.pol.jac;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A new database file and a connection to it for each test */
abstract class JacFixture
{
   @TempDir
   Path dir;
   String name;
   POLConnection conn;

   @BeforeEach
   void open()
   {
      name = dir.resolve("test.odb").toString();
      POLDatabase.createNewDatabase(name, (short) 0, 0);
      conn = POLConnection.getConnection(name, POLConnection.CONNECT_READ_WRITE);
      conn.beginWork();
   }

   @AfterEach
   void close()
   {
      conn.disconnect_();
   }

   static POLAttrDesc attr(String name, int type)
   {
      return new POLAttrDesc(name, type, true);
   }
}
