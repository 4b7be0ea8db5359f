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
   void storesTheClassesAndReplacesThemWhenRunAgain() throws Exception
   {
      String db = Shop.create(dir);
      Shop.store(db, Shop.source(dir, "A.java",
                                 "package a.b; public class A { public String toString() { return \"new A\"; } }"));
      oracle.pol.odb2jar.Main.main(new String[] {dir + "/shop.jar", db});
      assertEquals("B, a subclass of new A", Shop.run(dir.resolve("shop.jar"), "B"));
      POLConnection conn = POLConnection.getConnection(db, 0);
      conn.beginWork();
      assertEquals(2, storedClasses(conn));
      conn.disconnect();
   }

   @Test
   void compilesAgainstTheStoredClasses() throws Exception
   {
      String db = Shop.create(dir);
      assertNull(Main.poljavac(new String[] {"-classpath", db, "-d", dir.toString(), Shop.EX + "C.java"}));
      assertTrue(Files.exists(dir.resolve("C.class")));
   }

   @Test
   void aJavacErrorLeavesTheDatabaseAndNoTemporaryFolder() throws Exception
   {
      String db = Shop.create(dir);
      byte[] before = Files.readAllBytes(Path.of(db));
      String bad = Shop.source(dir, "Bad.java", "public class Bad { int x = ; }");
      assertEquals("java.io.IOException: javac returned 1", Main.poljavac(new String[] {"-d", db, bad}));
      assertArrayEquals(before, Files.readAllBytes(Path.of(db)));
      assertTrue(Arrays.stream(new File(".").list()).noneMatch(f -> f.startsWith("_pjc_")));
   }

   static Vector<String> methods(POLConnection conn)
   {
      Vector<String> r = new Vector<>();
      POLEnumeration it = new POLIterator(POLClass.findClass(conn, "okMethod"), true,
                                          new POLSearchCond[0]);
      for (POLMethod m; (m = (POLMethod) it.next()) != null; )
         r.add(m.getClassName() + " " + m.getJavaClassName() + " " + m.getType() + " "
               + m.getName() + m.getJNISignature() + " " + Arrays.toString(m.getArgumentType())
               + " " + m.getResultType() + " " + Arrays.toString(m.getExceptions()) + " "
               + m.getTriggerDescs().length);
      it.close();
      return r;
   }

   @Test
   void theMethodsOfAnAttachedClassAreKeptUntilItIsDropped() throws Exception
   {
      assertNull(Main.poljavac(new String[] {"-d", dir.toString(), Shop.source(dir, "M.java",
         "package p; public class M { static int n = 1; public M(int n) throws java.io.IOException {}"
         + " long[] sum(String s, double d) { return null; } static void f() {} }")}));
      POLConnection conn = POLConnection.getConnection(Shop.database(dir, "m.odb"), 0);
      conn.beginWork();
      POLClass shop = POLClass.createNewClass(conn, "Shop", null, new POLAttrDesc[0]);
      shop.attachJavaClass(3, "p.M", dir + "/p", new POLAttr[0]);
      shop.detachJavaClass(false);
      conn.commit();
      assertEquals(Arrays.asList("Shop p.M 512 <init>(I)V [int] void [java.io.IOException] 0",
                                 "Shop p.M 0 sum(Ljava/lang/String;D)[J [java.lang.String, double] long[] [] 0",
                                 "Shop p.M 256 f()V [] void [] 0"), methods(conn));
      shop.attachJavaClass(1, "p.M", "", new POLAttr[0]);
      shop.detachJavaClass(true);
      assertEquals(0, methods(conn).size());
      conn.disconnect();
   }
}
