/*
 * Runs odb2jar's Main over two databases. shop holds a.b.A and B; other is compiled against shop
 * and holds D, a subclass of B, and E. The -vc run writes one jar with every entry deflated and
 * lists the classes of each database, captured by swapping System.out. A second run over other
 * alone leaves D out, and the first jar is then loaded to show that D works with the B and A it
 * holds.
 */
package oracle.pol.odb2jar;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.pol.poljavac.Shop;

class Odb2jarTest
{
   @TempDir
   Path dir;

   @Test
   void twoDatabasesGoIntoOneCompressedJarListed() throws Exception
   {
      String shop = Shop.create(dir);
      Shop.store(shop, Shop.EX + "a/b/A.java");  // A is now stored after its subclass B
      String other = Shop.database(dir, "other.odb");
      assertNull(oracle.pol.poljavac.Main.poljavac(new String[] {"-classpath", shop, "-d", other,
         Shop.source(dir, "D.java", "public class D extends B { }"), Shop.source(dir, "E.java", "public class E { }")}));
      // D's superclass is in shop
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      PrintStream stdout = System.out;
      // Prints go to an auto-flushing stream over the buffer, and the finally block puts
      // System.out back even if main throws.
      System.setOut(new PrintStream(out, true));
      try
      {
         Main.main(new String[] {"-vc", dir + "/out.jar", shop, other});
      }
      finally
      {
         System.setOut(stdout);
      }
      // Each database gets a header line, one line per class and a count line.
      assertEquals(Arrays.asList("*** Processing " + shop, "a.b.A", "B", "*** 2 Class(es), 0 non-class BLOB(s)",
                                 "*** Processing " + other, "D", "E", "*** 2 Class(es), 0 non-class BLOB(s)"),
                   out.toString().lines().toList());
      try (ZipFile jar = new ZipFile(dir + "/out.jar"))
      {
         for (ZipEntry e : Collections.list(jar.entries()))
            assertEquals(ZipEntry.DEFLATED, e.getMethod(), e.getName());
         // The jar holds exactly the four classes listed, and nothing else.
         assertEquals(4, jar.size());
      }
      Main.main(new String[] {dir + "/e.jar", other});  // without shop, D is left out
      try (ZipFile jar = new ZipFile(dir + "/e.jar"))
      {
         assertEquals(Arrays.asList("E.class"), Collections.list(jar.entries()).stream().map(ZipEntry::getName).toList());
      }
      // D has an empty body, so its toString comes from B, which reaches A; all three load from
      // out.jar.
      assertEquals("B, a subclass of A", Shop.run(dir.resolve("out.jar"), "D"));
   }
}
