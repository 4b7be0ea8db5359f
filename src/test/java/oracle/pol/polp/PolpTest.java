/*
 * Runs the polp class rewriting tool in child JVMs against four example classes. These are
 * compiled once with --release 7 into the in/ directory of a shared temporary directory. Helpers
 * build polp command lines, run a JVM and return its exit code with its merged output, compile
 * with the system javac, and create empty databases. assertSchema opens a database through the
 * oracle.pol.jac API and checks the class attributes. Tests cover class and archive mode, option
 * combinations, the generated schema program and -d, and objects stored by a program run on
 * rewritten classes. They also cover newer constant pool entries, usage errors, and the default
 * source directory.
 */
package oracle.pol.polp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import javax.tools.ToolProvider;

import oracle.pol.jac.POLAttr;
import oracle.pol.jac.POLClass;
import oracle.pol.jac.POLConnection;
import oracle.pol.jac.POLDatabase;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** polp run as a program (child JVMs) on examples/polp, compiled with javac --release 7 into in/. */
class PolpTest
  {
    @TempDir static Path dir;
    static Path in;
    static final String CP = System.getProperty("java.class.path");
    static final String[] CLASSES = {"a.b.Box", "a.b.Shape", "a.b.Named", "a.b.Sized"};
    /** The input classes and the program that uses them (tests run in target/) */
    static final String EX = "../examples/polp/";

    @BeforeAll
    static void compileInputs() throws Exception
      {
        in = dir.resolve("in");
        // -Xlint:-options silences javac's warning about an old --release target.
        javac("--release", "7", "-Xlint:-options", "-d", in.toString(), EX + "a/b/Named.java",
            EX + "a/b/Sized.java", EX + "a/b/Shape.java", EX + "a/b/Box.java");
      }

    static void write(Path p, String s) throws Exception { Files.write(p, s.getBytes(StandardCharsets.UTF_8)); }

    static void javac(String... args)
      {
        // Null arguments make javac use the standard streams; exit code 0 means success, and the
        // argument list becomes the failure message.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args), Arrays.toString(args));
      }

    static Path newDir(String name) throws Exception { return Files.createDirectories(dir.resolve(name)); }

    /** Runs a Java program in a child JVM in the directory wd; returns its exit code and output. */
    static String[] java(Path wd, List<String> opts, String... args) throws Exception
      {
        // The child uses the same JDK. The library path is made absolute because the child runs in
        // another working directory, where a relative path would point elsewhere.
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
            "-Djava.library.path=" + new File(System.getProperty("java.library.path")).getAbsolutePath()));
        cmd.addAll(opts);
        cmd.addAll(List.of(args));
        // Stderr is merged into stdout and read to the end before waitFor, so a child that fills
        // the pipe cannot block the wait.
        Process p = new ProcessBuilder(cmd).directory(wd.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // Element 0 is the exit code as text and element 1 is the full output.
        return new String[] {String.valueOf(p.waitFor()), out};
      }

    static String[] polp(String... args) throws Exception
      {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "oracle.pol.polp.polp";
        System.arraycopy(args, 0, cmd, 1, args.length);
        return java(dir, List.of("-cp", CP), cmd);
      }

    static String polpOk(String... args) throws Exception
      {
        String[] r = polp(args);
        // The output serves as the failure message when the exit code is not 0.
        assertEquals("0", r[0], r[1]);
        return r[1];
      }

    /** The options, then -src in -t out and all the input classes. */
    static String[] args(Path out, String... opts)
      {
        List<String> l = new ArrayList<>(List.of(opts));
        l.addAll(List.of("-src", in.toString(), "-t", out.toString()));
        l.addAll(List.of(CLASSES));
        return l.toArray(new String[0]);
      }

    static String text(Path p) throws Exception
      {
        // ISO-8859-1 maps every byte to one char, so class file bytes can be searched for names
        // with contains without any decoding error.
        return new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1);
      }

    static String newDatabase(String name)
      {
        String db = dir.resolve(name).toString();
        POLDatabase.createNewDatabase(db, (short)0, 0);
        return db;
      }

    /** Checks the classes of the database: their attributes, inherited first. */
    static void assertSchema(String db)
      {
        // Each entry is a class name followed by its attributes in their expected positions; Box
        // lists Shape's four attributes before its own two.
        String[][] classes = {{"a.b.Named"}, {"a.b.Sized"}, {"a.b.Shape", "label", "count", "big", "w"},
            {"a.b.Box", "label", "count", "big", "w", "inner", "sizes"}};
        POLConnection conn = POLConnection.getConnection(db, 0);
        try
          {
            for (String[] c : classes)
              {
                POLClass cls = POLClass.findClass(conn, c[0]);
                POLAttr[] attrs = cls.getAllAttrs();
                // getAllAttrs may give null for a class without attributes, and that case counts
                // as 0.
                assertEquals(c.length - 1, attrs == null ? 0 : attrs.length, c[0]);
                for (int i = 1; i < c.length; i++)
                  assertEquals(i - 1, cls.findAttr(c[i]).getAttrPos(), c[0] + "." + c[i]);
              }
            assertTrue(POLClass.findClass(conn, "a.b.Box").findAttr("big").isLong());
          }
        finally { conn.disconnect(); }
      }

    @Test
    void classModeRewritesAHierarchyAndAnInterface() throws Exception
      {
        Path out = newDir("out1");
        // Sized is left out of the list, so no file is written for it.
        polpOk("-src", in.toString(), "-t", out.toString(), "a.b.Box", "a.b.Shape", "a.b.Named");
        String shape = text(out.resolve("a/b/Shape.class")), box = text(out.resolve("a/b/Box.class"));
        assertTrue(shape.contains("oracle/pol/jac/POLPersistentObjectStateful"));
        assertTrue(shape.contains("toPersistent") && shape.contains("readObject"));
        assertFalse(box.contains("toPersistent"), "Box is not a root: its superclass Shape is in the set");
        assertTrue(text(out.resolve("a/b/Named.class")).contains("oracle/pol/jac/POLPersistentCapableStateful"));
        assertFalse(Files.exists(out.resolve("a/b/Sized.class")));
      }

    @Test
    void archiveModeWritesTheJarWithItsOtherEntries() throws Exception
      {
        // The jar holds a non-class entry, readme.txt, next to the four classes, to check that
        // other entries are carried into the output jar.
        Path out = newDir("out2"), jar = dir.resolve("app.jar");
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(jar)))
          {
            z.putNextEntry(new ZipEntry("readme.txt"));
            z.write("hello".getBytes());
            for (String c : CLASSES)
              {
                z.putNextEntry(new ZipEntry(c.replace('.', '/') + ".class"));
                z.write(Files.readAllBytes(in.resolve(c.replace('.', '/') + ".class")));
              }
          }
        // In the -cn file a leading minus excludes a class, so Sized is copied unchanged.
        write(dir.resolve("ex.txt"), "-a.b.Sized\n");
        polpOk("-cn", "ex.txt", "-t", out.toString(), jar.toString());
        try (ZipFile z = new ZipFile(out.resolve("app.jar").toFile()))
          {
            assertEquals("hello", new String(z.getInputStream(z.getEntry("readme.txt")).readAllBytes()));
            assertTrue(new String(z.getInputStream(z.getEntry("a/b/Shape.class")).readAllBytes(),
                StandardCharsets.ISO_8859_1).contains("oracle/pol/jac/POLPersistentObjectStateful"));
            // an excluded class is copied as it is
            assertArrayEquals(Files.readAllBytes(in.resolve("a/b/Sized.class")),
                z.getInputStream(z.getEntry("a/b/Sized.class")).readAllBytes());
          }
        // no class is written: the schema program alone
        polpOk("-np", "-s", "JarSchema", "-t", out.toString(), jar.toString());
        // The generated schema program ends by disconnecting.
        assertTrue(text(out.resolve("JarSchema.java")).contains("conn.disconnect();"));
      }

    @Test
    void optionsDumpSkipVerboseAndClassList() throws Exception
      {
        Path gt = newDir("gt"), np = newDir("np"), gc = newDir("gc"), cn = newDir("cn");
        // -gt with -v prints progress, writes a Shape.dsp dump and still writes the rewritten
        // classes.
        assertTrue(polpOk(args(gt, "-gt", "-v")).contains("start to process a/b/Box"));
        assertTrue(text(gt.resolve("Shape.dsp"))
            .contains("super class: oracle/pol/jac/POLPersistentObjectStateful"));
        assertTrue(Files.exists(gt.resolve("a/b/Box.class")));
        // -np alone prints nothing and writes no file.
        assertEquals("", polpOk(args(np, "-np")));
        assertEquals(0, np.toFile().list().length);
        // With -gc added to -np, the classes are written byte for byte as read.
        polpOk(args(gc, "-np", "-gc"));
        assertArrayEquals(Files.readAllBytes(in.resolve("a/b/Box.class")),
            Files.readAllBytes(gc.resolve("a/b/Box.class")));
        // From Shape and Named on the command line, the file adds Box and removes Named, so Box
        // and Shape are written.
        write(dir.resolve("cn.txt"), "+a.b.Box\n-a.b.Named\n");
        polpOk("-cn", "cn.txt", "-src", in.toString(), "-t", cn.toString(), "a.b.Shape", "a.b.Named");
        String[] written = cn.resolve("a/b").toFile().list();
        Arrays.sort(written);
        assertEquals("[Box.class, Shape.class]", Arrays.toString(written));
      }

    @Test
    void generatedSchemaProgramCreatesTheSchema() throws Exception
      {
        Path out = newDir("out4");
        polpOk(args(out, "-np", "-s", "MakeSchema"));
        String app = text(out.resolve("MakeSchema.java"));
        // Both Named and Sized appear as supers in the generated program.
        assertTrue(app.contains("supers[index++] = a_b_Named;\n")
            && app.contains("supers[index++] = a_b_Sized;\n"), app);
        javac("-cp", CP, "-d", out.toString(), out.resolve("MakeSchema.java").toString());
        String db = newDatabase("t4.odb");
        // The generated program takes the database path as its argument; its last line reports Box
        // as created, then the schema itself is checked.
        String[] r = java(dir, List.of("-cp", out + File.pathSeparator + CP), "MakeSchema", db);
        assertTrue(r[1].endsWith("Succeed in creating class a.b.Box\n"), r[1]);
        assertSchema(db);
      }

    @Test
    void databaseOptionCreatesTheSchema() throws Exception
      {
        String db = newDatabase("t5.odb");
        // -d writes the schema straight into the database, without a generated program.
        polpOk(args(newDir("out5"), "-np", "-d", db));
        assertSchema(db);
      }

    @Test
    void rewrittenClassesStoreTheirObjects() throws Exception
      {
        Path out = newDir("out6"), drv = newDir("drv");
        String db = newDatabase("t6.odb");
        // The first run creates the schema in the database and the second writes the rewritten
        // classes. Main is compiled against the original classes but run with the rewritten ones
        // first on the classpath and with verification off.
        polpOk(args(out, "-np", "-d", db));
        polpOk(args(out));
        javac("-cp", in + File.pathSeparator + CP, "-d", drv.toString(), EX + "Main.java");
        List<String> cp = List.of("-Xverify:none", "-cp",
            String.join(File.pathSeparator, out.toString(), drv.toString(), CP));
        // Each step runs in its own JVM on the same database. grow raises 3 to 4, 1099511627776
        // (2^40) by 2, 2.5 to 5.0 and 7 to 17, and list prints the same values, so they were
        // stored.
        for (String step : new String[] {"new", "grow", "list"})
          {
            String[] r = java(dir, cp, "Main", db, step);
            assertEquals("0", r[0], r[1]);
            assertTrue(r[1].endsWith(step.equals("new")
                ? "s:3:1099511627776:2.5\nb:7[s:3:1099511627776:2.5 1]\n"
                : "s:4:1099511627778:5.0\nb:17[s:4:1099511627778:5.0 17]\n"), r[1]);
          }
      }

    @Test
    void constantsOfMethodHandlesAndCallSitesAreRead() throws Exception
      {
        Path src = newDir("lambda"), out = newDir("out9"), cls = src.resolve("c/L.class");
        write(src.resolve("L.java"), "package c; public class L { int n; Runnable r() { return () -> {}; } }");
        javac("--release", "8", "-Xlint:-options", "-d", src.toString(), src.resolve("L.java").toString());
        // Bytes 6 and 7 of a class file hold the major version in big-endian order, so byte 7
        // alone is its low byte.
        byte[] b = Files.readAllBytes(cls);
        b[7] = 51; // version 51 allows MethodHandle, MethodType and InvokeDynamic constants
        Files.write(cls, b);
        polpOk("-np", "-s", "LSchema", "-src", src.toString(), "-t", out.toString(), "c.L");
        // The int field n appears in the schema program as an INT_TYPE attribute.
        assertTrue(text(out.resolve("LSchema.java")).contains("new POLAttrDesc(\"n\",POLAttrDesc.INT_TYPE,false)"));
      }

    @Test
    void usageErrorsAndAMissingClassFile() throws Exception
      {
        // Without -t polp exits with 1 and prints its usage text; -t with no class names also
        // gives 1.
        String[] r = polp("-src", in.toString(), "a.b.Box");
        assertEquals("1", r[0]);
        assertTrue(r[1].startsWith("polp [-v"), r[1]);
        assertEquals("1", polp("-t", dir.toString())[0]);
        // A class whose file is absent gives exit 1, and the message names the path it looked for.
        r = polp("-src", in.toString(), "-t", newDir("out7").toString(), "a.b.Nope");
        assertEquals("1", r[0]);
        assertTrue(r[1].contains("a/b/Nope.class"), r[1]);
      }

    @Test
    void withoutSrcClassFilesAreReadFromTheWorkingDirectory() throws Exception
      {
        Path out = newDir("out8");
        // The child runs in in/ without -src, so a/b/Shape.class is found relative to that
        // directory.
        String[] r = java(in, List.of("-cp", CP), "oracle.pol.polp.polp",
            "-t", out.toString(), "a.b.Shape");
        assertEquals("0", r[0], r[1]);
        assertTrue(Files.exists(out.resolve("a/b/Shape.class")));
      }
  }
