/*
 * Checks that POLClassLoader defines classes stored in a database, falls back to the system class
 * path for other classes, and caches what it defines. Before each test, a read-only connection
 * opens a database built by Shop. The loader receives two private handle fields of that
 * connection, read by reflection. The connection is closed after each test, so the handles serve
 * only that test.
 */
package oracle.pol.jsp;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.pol.jac.POLConnection;
import oracle.pol.poljavac.Shop;

class POLClassLoaderTest
{
   @TempDir
   Path dir;
   POLConnection conn;
   POLClassLoader loader;

   /** The engine's part: a loader with the handles of a connection to the database */
   @BeforeEach
   void open() throws Exception
   {
      conn = POLConnection.getConnection(Shop.create(dir), POLConnection.CONNECT_READ_ONLY);
      loader = new POLClassLoader(handle("okEnv"), handle("dbHdl"));
   }

   /**
    * Reads a private int field of POLConnection by reflection. An unknown name makes
    * getDeclaredField throw.
    */
   int handle(String name) throws Exception
   {
      Field f = POLConnection.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.getInt(conn);
   }

   @AfterEach
   void close()
   {
      conn.disconnect();
   }

   @Test
   void storedClassesInAPackageAndTheDefaultPackageComeFromTheDatabase() throws Exception
   {
      Class<?> b = loader.loadClass("B");
      assertSame(loader, b.getClassLoader());
      assertSame(loader, loader.loadClass("a.b.A").getClassLoader());
      // B's superclass resolves through the same loader, so it is the very class that loading
      // a.b.A by name returns.
      assertSame(b.getSuperclass(), loader.loadClass("a.b.A"));
      assertEquals("B, a subclass of A", b.getDeclaredConstructor().newInstance().toString());
   }

   @Test
   void aClassNotStoredComesFromTheSystemClassPath() throws Exception
   {
      assertSame(Shop.class, loader.loadClass(Shop.class.getName()));
   }

   @Test
   void aSecondLoadComesFromTheCache() throws Exception
   {
      Class<?> a = loader.loadClass("a.b.A");
      // After the first load, the loader's cache map holds the class, and the second load returns
      // that same object.
      assertSame(a, loader.cache.get("a.b.A"));
      assertSame(a, loader.loadClass("a.b.A"));
   }
}
