/*
 * Copies Java class files stored as BLOBs in object databases into a jar. odb2jar reads every
 * okLong BLOB of the JavaClasses group and test-defines each one in a fresh ClassChecker to learn
 * its name, then writes each new class as a jar entry; BLOBs that are not class files are only
 * counted. readClasses carries the accepted bytes across calls on one instance, so names already
 * written are skipped and later checks can resolve supertypes from earlier reads. main processes
 * each database in its own transaction and, on failure, rolls back and deletes the jar.
 */
package oracle.pol.odb2jar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.pol.jac.POLBlob;
import oracle.pol.jac.POLClass;
import oracle.pol.jac.POLConnection;
import oracle.pol.jac.POLEnumeration;
import oracle.pol.jac.POLException;
import oracle.pol.jac.POLGroup;
import oracle.pol.jac.POLIterator;
import oracle.pol.jac.POLSearchCond;

public class Main
{
    /**
     * Maps class name to class bytes for every class this instance has written so far.
     */
    Hashtable readClasses = new Hashtable();

    // class ClassChecker
    static class ClassChecker extends ClassLoader
	{
		private Main owner;

		/**
		 * System classes win; otherwise the bytes of an already accepted class are defined in this
		 * loader, and any other name fails as not found.
		 */
		public Class loadClass(String name, boolean flag) throws ClassNotFoundException
		{
	        Class k;
	        try
	        {
	            k = findSystemClass(name);
	        }
	        catch (ClassNotFoundException e)
	        {
	            // A class that the run has already read, from this or an earlier database
	            byte[] b = (byte[])owner.readClasses.get(name);
	            if (b == null)
	                throw e;
	            k = defineClass(name, b, 0, b.length);
	        }
	        if(flag) resolveClass(k);
	        return k;
		}

		String checkClass(byte[] b)
		{
			try
			{
		        // A null name lets the bytes supply the class name. Defining the class loads its
		        // supertype through loadClass, so a missing supertype escapes to the caller as
		        // NoClassDefFoundError.
		        Class k = defineClass(null, b, 0, b.length);
		        resolveClass(k);
		        return k.getName();
			}
			catch(ClassFormatError e)
			{
				return null;
			}
		}

		ClassChecker(Main owner)
		{
			this.owner = owner;
		}
	}

	// Main class

    static void usage()
    {
        System.err.println("Usage: odb2jar [-[v][c]] file.jar file1.odb ...");
        System.err.println("\t-v Verbose output");
        System.err.println("\t-c Output a compressed jar");
        System.exit(1);
    }

    public void odb2jar(POLConnection conn, ZipOutputStream zos, boolean verbose) throws POLException, IOException
    {
        POLClass cls = POLClass.findClass(conn, "okLong");
        POLGroup grp = POLGroup.findGroup(conn, "JavaClasses");
        POLEnumeration iter = new POLIterator(grp, cls,
                                              true, POLIterator.DYNAMIC, new POLSearchCond[0]);
        POLBlob b; int nClass = 0, nBlob = 0, nFailed = 0;
        Vector bss = new Vector();

        // All BLOBs are read up front so that failed ones can be appended to the same list and
        // retried.
        while ((b = (POLBlob)iter.next()) != null)
            bss.addElement(b.getBlobVal(0, b.getSize()));

        // A class whose supertype is stored after it is checked again once that is defined;
        // one whose supertype never is, is left out
        for (int i = 0; i < bss.size(); i++)
		{
        	byte[] bs = (byte[])bss.elementAt(i);
			String cl;
			try
			{
				// A new loader is used per BLOB, since one loader can define a given name only
				// once.
				cl = new ClassChecker(this).checkClass(bs);
				nFailed = 0;
			}
			catch (NoClassDefFoundError e)
			{
				// nFailed counts failures since the last success; once it exceeds the entries left
				// from i on, every remaining entry has failed in a row. For example, take a lone
				// BLOB with a missing supertype: at i=0, 1 > 1 is false, so it is requeued; at
				// i=1, 2 > 1 is true, so the error is printed.
				if (++nFailed > bss.size() - i)
					System.err.println(e.toString());  // its supertype is in no database read
				else
					bss.addElement(bs);
				continue;
			}
		    if (cl == null)
		    {
		    	nBlob++;
		    	continue;
	        }

			nClass++;
			if( readClasses.get(cl) != null)
			{
				if(verbose)
					System.out.println("- " + cl + ": already defined");
				continue;
			}

			// Stored before later BLOBs are checked, so those BLOBs can use it as a supertype.
			readClasses.put(cl,bs);

            if (verbose)
               System.out.println(cl);

            ZipEntry ze = new ZipEntry(cl.replace('.','/') + ".class");
            // Size and CRC are set in advance, which ZipOutputStream requires for STORED entries.
            ze.setSize(bs.length);
            CRC32 crc = new CRC32(); crc.update(bs);
            ze.setCrc(crc.getValue());
            zos.putNextEntry(ze);
            zos.write(bs);
            zos.closeEntry();
        }

        iter.close();

        if (verbose)
            System.out.println("*** " + nClass + " Class(es), " + nBlob + " non-class BLOB(s)");
    }

    public static void main(String[] argv)
    {
        POLConnection conn = null; String jar = null; ZipOutputStream zos = null;
        int level = ZipOutputStream.STORED; boolean verbose = false;
        int iFirst = 1; Main extractor;

        try
        {
            // The jar and at least one database are needed, which means three arguments when the
            // first is a flag group.
            if (argv.length == 0 || argv.length < ((argv[0].charAt(0) == '-') ? 3 : 2))
                usage();

            if (argv[0].charAt(0) == '-')
            {
                for (int i = 1; i < argv[0].length(); i++)
                {
                    switch (argv[0].charAt(i))
                    {
                    case 'v':
                        verbose = true;
                        break;
                    case 'c':
                        level = ZipOutputStream.DEFLATED;
                        break;
                    default:
                        usage();
                    }
                }

                iFirst = 2;
                jar = argv[1];
            }
            else
                jar = argv[0];
             
            zos = new ZipOutputStream(new FileOutputStream(jar));
            zos.setMethod(level);
            extractor = new Main();

            while (iFirst < argv.length)
            {
                if (verbose)
                    System.out.println("*** Processing " + argv[iFirst]);

                conn = POLConnection.getConnection(argv[iFirst++], 0, null);
                conn.beginWork();
                extractor.odb2jar(conn, zos, verbose);
                conn.commit();
                conn.disconnect();

                conn = null;
            }

            // zos is cleared first, so a close that fails skips the cleanup that would close and
            // delete the jar.
            ZipOutputStream tmp = zos; zos = null;
            tmp.close();
	        return;
        }
        catch (IOException e)
        { System.err.println(e.toString()); }
        catch (POLException e)
        { System.err.println(e.toString()); }

        // conn is non-null only while a database is being processed, so only an unfinished
        // transaction is rolled back.
        if (conn != null) try { conn.rollback(); } catch (POLException e) {}
        if (zos  != null)
        {
            try { zos.close(); } catch (IOException  e) {}
            (new File(jar)).delete();
        }
        System.exit(1);
    }
}
