/*
 * Tests poljavac, which compiles sources with -d naming a database to store the classes, using
 * sample databases from Shop. One test stores a changed A, rebuilds a jar with odb2jar and reads
 * the stored class and method records back through POLIterator. Another compiles against the
 * stored classes given as a class path. A third checks that a javac error leaves the database
 * bytes unchanged and no temporary folder behind.
 */
package oracle.pol.poljavac;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.pol.jac.*;

class PoljavacTest
{
   @TempDir
   Path dir;

   /**
    * Counts the okLong objects in the JavaClasses group by stepping the iterator until next
    * returns null, then closes it.
    */
   static int storedClasses(POLConnection conn)
   {
      POLIterator it = new POLIterator(POLGroup.findGroup(conn, "JavaClasses"),
                                       POLClass.findClass(conn, "okLong"), true, (short) 0,
                                       new POLSearchCond[0]);
      int n = 0;
      while (it.next() != null)
         n++;
      it.close();
      return n;
   }

   @Test
   void storesTheClassesWithTheirMethodsAndReplacesThemWhenRunAgain() throws Exception
   {
      String db = Shop.create(dir);
      // Storing a changed A over the existing database makes the jar's B report the new A.
      Shop.store(db, Shop.source(dir, "A.java",
                                 "package a.b; public class A { public String toString() { return \"new A\"; } }"));
      oracle.pol.odb2jar.Main.main(new String[] {dir + "/shop.jar", db});
      assertEquals("B, a subclass of new A", Shop.run(dir.resolve("shop.jar"), "B"));
      POLConnection conn = POLConnection.getConnection(db, 0);
      conn.beginWork();
      // Still two stored classes after the rerun, not three.
      assertEquals(2, storedClasses(conn));
      assertEquals(Arrays.asList("B 512 <init>()V [] void [] 0",
                                 "B 0 toString()Ljava/lang/String; [] java.lang.String [] 0",
                                 "a.b.A 512 <init>()V [] void [] 0",
                                 "a.b.A 0 toString()Ljava/lang/String; [] java.lang.String [] 0"), methods(conn));
      conn.disconnect();
   }

   @Test
   void compilesAgainstTheStoredClasses() throws Exception
   {
      String db = Shop.create(dir);
      // A null result means success. The database given as class path lets C compile against the
      // stored classes.
      assertNull(Main.poljavac(new String[] {"-classpath", db, "-d", dir.toString(), Shop.EX + "C.java"}));
      assertTrue(Files.exists(dir.resolve("C.class")));
   }

   @Test
   void aJavacErrorLeavesTheDatabaseAndNoTemporaryFolder() throws Exception
   {
      String db = Shop.create(dir);
      byte[] before = Files.readAllBytes(Path.of(db));
      String bad = Shop.source(dir, "Bad.java", "public class Bad { int x = ; }");
      // The javac failure comes back as the exception's text rather than being thrown.
      assertEquals("java.io.IOException: javac returned 1", Main.poljavac(new String[] {"-d", db, bad}));
      assertArrayEquals(before, Files.readAllBytes(Path.of(db)));
      // Folders with the _pjc_ prefix must be gone from the working directory.
      assertTrue(Arrays.stream(new File(".").list()).noneMatch(f -> f.startsWith("_pjc_")));
   }

   /**
    * Builds one line per stored method record: class, type, name with JNI signature, argument
    * types, result type, exceptions and the number of trigger descriptors, in the order the
    * iterator gives them.
    */
   static Vector<String> methods(POLConnection conn)
   {
      Vector<String> r = new Vector<>();
      POLEnumeration it = new POLIterator(POLClass.findClass(conn, "okMethod"), true,
                                          new POLSearchCond[0]);
      for (POLMethod m; (m = (POLMethod) it.next()) != null; )
         r.add(m.getJavaClassName() + " " + m.getType() + " "
               + m.getName() + m.getJNISignature() + " " + Arrays.toString(m.getArgumentType())
               + " " + m.getResultType() + " " + Arrays.toString(m.getExceptions()) + " "
               + m.getTriggerDescs().length);
      it.close();
      return r;
   }
}
