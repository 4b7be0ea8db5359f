package oracle.pol.poljavac;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import oracle.pol.jac.POLDatabase;

/** The sample classes of examples/poljavac (a.b.A and B, a subclass of A) in a database */
public class Shop
{
   public static final String EX = "../examples/poljavac/";

   /** A new, empty database dir/name */
   public static String database(Path dir, String name)
   {
      String db = dir.resolve(name).toString();
      POLDatabase.createNewDatabase(db, (short) 0, 0);
      return db;
   }

   /** A new database dir/shop.odb holding a.b.A and B */
   public static String create(Path dir)
   {
      String db = database(dir, "shop.odb");
      store(db, EX + "a/b/A.java", EX + "B.java");
      return db;
   }

   /** poljavac -d db sources */
   public static void store(String db, String... sources)
   {
      String[] args = new String[sources.length + 2];
      args[0] = "-d";
      args[1] = db;
      System.arraycopy(sources, 0, args, 2, sources.length);
      assertNull(Main.poljavac(args));
   }

   /** Writes a source file into dir */
   public static String source(Path dir, String name, String text) throws Exception
   {
      return Files.writeString(dir.resolve(name), text).toString();
   }

   /** A new instance of a class in the jar (or folder) printed */
   public static String run(Path jar, String cls) throws Exception
   {
      ClassLoader l = new URLClassLoader(new URL[] {jar.toUri().toURL()});
      return l.loadClass(cls).getDeclaredConstructor().newInstance().toString();
   }
}
