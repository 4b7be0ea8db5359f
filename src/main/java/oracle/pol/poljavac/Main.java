/*
 * Runs javac with two additions: .odb database files may appear on -classpath, and -d may name an
 * existing database file. Classpath databases are extracted through odb2jar into a db.jar inside a
 * time-named temporary directory, and that jar takes their place on the classpath. With a database
 * target, javac writes into the temporary directory, and traverse then stores each compiled class
 * in the database. poljavac returns null on success or an error message on failure, and deletes
 * the temporary directory before returning.
 */
package oracle.pol.poljavac;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipOutputStream;

import oracle.pol.jac.POLAttr;
import oracle.pol.jac.POLAttrDesc;
import oracle.pol.jac.POLClass;
import oracle.pol.jac.POLConnection;
import oracle.pol.jac.POLException;

public class Main
{
    // Global methods

    static void traverse(File p, POLClass cls, String name) throws POLException
    {
        // Names are built from the path below the root, which itself adds no prefix; for example,
        // root/a/b/C.class becomes a.b.C. Files not ending in .class are ignored.
        if (p.isDirectory())
        {
            String[] files = p.list();

            for (int i = 0; i < files.length; i++)
                traverse(new File(p,files[i]), cls,
                    (name == null) ? files[i] : name + "." + files[i]);
        }
        else if (name.endsWith(".class"))
        {
            name = name.substring(0, name.length() - ".class".length());

            // Drop any existing definition of the class first; failures are ignored
            try
            {
                cls.attachJavaClass(1, name,
                                    "", new POLAttr[0]);
                cls.detachJavaClass(true);
            }
            catch (POLException e)
            {}

            // The class is attached by its name together with the directory that holds its file.
            cls.attachJavaClass(3, name, p.getParent(), 
                                new POLAttr[0]);
            cls.detachJavaClass(false);
        }
    }

    static void delTree(File f)
    {
        // Children are removed first, because a directory must be empty to be deleted; failed
        // deletions are ignored.
        if (f.isDirectory())
        {
            String[] files = f.list();
            for (int i = 0; i < files.length; i++)
                delTree(new File(f, files[i]));
        }

        f.delete();
    }

    public static void main(String[] argv)
    {
        String msg = poljavac(argv);
        if (msg != null)
        {
            System.err.println(msg);
            System.exit(1);
        }
    }

    public static String poljavac(String[] argv)
    {
        // The compiler command comes from the javac system property and defaults to javac.
        Vector argVector = new Vector(); argVector.addElement(System.getProperty("javac", "javac"));
        String classpath = null, destDir = null; 
        POLConnection conn = null; ZipOutputStream zos = null;
        File pjcDir = new File("_pjc_" + System.currentTimeMillis());
        File dbJar = new File(pjcDir, "db.jar");
        int rc = -1; String msg = null;
        int i;

        // The loop stops before the last argument so that every option value argv[i+1] exists. For
        // example, "-classpath a F.java" consumes i=0..1 and leaves i=2, so F.java is appended
        // below. When the last argument is consumed as an option value, i ends equal to
        // argv.length and nothing is appended. Repeated -classpath values are joined, and the last
        // -d wins.
        for (i = 0; i < argv.length - 1; i++)
        {
            if (argv[i].equals("-classpath"))
            {
                classpath = (classpath == null) ? argv[i + 1] :
                    classpath + File.pathSeparator + argv[i + 1];
                i++;
            }
            else if (argv[i].equals("-d"))
            {
                destDir = argv[i + 1];
                i++;
            }
            else
                argVector.addElement(argv[i]);
        }

        if (i != argv.length)
            argVector.addElement(argv[i]);

        try
        {
            Vector odbClasspath = new Vector();

            // Check classpath for odb files
            //
            if (classpath != null)
            {
                StringTokenizer tokens = new StringTokenizer(classpath, File.pathSeparator);
                classpath = null;

                while (tokens.hasMoreTokens())
                {
                    String token = tokens.nextToken();
                    File f = new File(token);

                    // Only an existing regular file ending in .odb counts as a database; every
                    // other entry is kept, in order.
                    if (!f.getName().endsWith(".odb") || !f.exists() || !f.isFile())
                        classpath = (classpath == null) ? token : 
                            classpath + File.pathSeparator + token;
                    else
                        odbClasspath.addElement(f.getCanonicalPath());
                }
            }

            // Dump db classes if any found
            //
            if (!odbClasspath.isEmpty())
            {
                pjcDir.mkdir();

                // db.jar goes after the ordinary entries, so javac searches those entries first.
                classpath = (classpath == null) ? dbJar.getPath() :
                    classpath + File.pathSeparator + dbJar.getPath();
                zos = new ZipOutputStream(new FileOutputStream(dbJar));
                zos.setMethod(ZipOutputStream.STORED);
                // One extractor serves all databases, so a class name already written from an
                // earlier database is skipped.
                oracle.pol.odb2jar.Main extractor = new oracle.pol.odb2jar.Main();
                Enumeration iter = odbClasspath.elements();

                while (iter.hasMoreElements())
                {
                    conn = POLConnection.getConnection((String) iter.nextElement(), 0, null);
                    conn.beginWork();
                    extractor.odb2jar(conn, zos, false);
                    conn.commit();
                    conn.disconnect();

                    conn = null;
                }

                ZipOutputStream tmp = zos; zos = null;
                tmp.close();
            }

            // Now we have complete classpath; add it
            //
            if (classpath != null)
            {
                argVector.addElement("-classpath"); argVector.addElement(classpath);
            }

            // Create _pjc_*** directory or use destination dir as-is
            // Add corresponding javac arguments
            //
            if (destDir != null)
            {
                File f = new File(destDir);

                argVector.addElement("-d");

                // A -d that names an existing file is treated as a database: javac writes to the
                // temporary directory, and destDir is kept for the store step. Otherwise -d passes
                // through unchanged and destDir is cleared.
                if (f.exists() && f.isFile())
                {
                    pjcDir.mkdir();
                    argVector.addElement(pjcDir.getPath());
                }
                else
                {
                    argVector.addElement(destDir);
                    destDir = null;
                }
            }

            String[] cmd = new String[argVector.size()];
            argVector.copyInto(cmd);

            // Exec compiler
            //
            try
            {
                // Only the compiler's error stream is read, and it is copied to standard output
                // until it ends; then the exit code is collected. An interrupt leaves rc at -1,
                // which is reported as a failure.
                Process compiler = Runtime.getRuntime().exec(cmd);                
                InputStream err = compiler.getErrorStream();
                byte[] b = new byte[1024]; int nRead;

                while ((nRead = err.read(b)) != -1)
                    System.out.write(b, 0, nRead);

                rc = compiler.waitFor();

            }
            catch (InterruptedException e)
            {}

            if (rc != 0)
                throw new IOException(cmd[0] + " returned " + rc);

            // Dump result classes to the database
            //
            if (destDir != null)
            {
                conn = POLConnection.getConnection(destDir, 0, null);
                conn.beginWork();
                // A throwaway class named after the temporary directory carries the attach and
                // detach calls, and it is deleted before commit.
                POLClass cls = POLClass.createNewClass(conn, pjcDir.getName(), new POLClass[0], new POLAttrDesc[0]);

                traverse(pjcDir, cls, null);

                cls.deleteClass();
                conn.commit();
                conn.disconnect();

                conn = null;
            }
        }
        catch (POLException e)
        { msg = e.toString(); }
        catch (IOException  e)
        { msg = e.toString(); }

        // Reached on both success and failure. A half-written jar is closed, an open transaction
        // is rolled back and disconnected, and the temporary directory is removed along with
        // db.jar and any compiled classes.
        if (zos != null) try { zos.close(); } catch (IOException e) {}
        if (conn != null) try { conn.rollback(); conn.disconnect(); } catch (POLException e) {}
        delTree(pjcDir);
        return msg;
    }
}
