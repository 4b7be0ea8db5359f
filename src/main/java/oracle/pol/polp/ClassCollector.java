/*
 * Post-processes compiled classes taken either from a zip archive or from class files under a
 * source directory. Both process entry points call init, which checks the directories and sets the
 * shared static state. When requested, init also opens a database connection and starts a
 * generated schema-creation program. Each selected class gets a ClassInfo in the classes table,
 * and processClassFile reads it, emits schema, reads the body, adds persistence glue and hands it
 * to the shared writer. Because all state is static, runs must not overlap, and each run ends by
 * closing the writer, finishing the schema file and committing the database work.
 */
package oracle.pol.polp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import oracle.pol.jac.POLConnection;
import oracle.pol.jac.POLException;

public class ClassCollector { 
    // constants to determine how to process the classes
    public final static byte GENCFILE = 0x01;    
    /**
     * These and GENCFILE are bit flags combined into actions; each step of processClassFile tests
     * its own bit, so several steps can be requested together, e.g. GENCFILE | TOFILE is 0x11.
     */
    public final static byte GENTFILE = 0x02;
    public final static byte PERSISTENIZE = 0x04;
    public final static byte TODB = 0x08;
    public final static byte TOFILE = 0x10;

    /**
     * Maps slash-separated class names without the .class suffix to their ClassInfo; init replaces
     * it on each run.
     */
    private static Hashtable classes = null;    
    private static String targetDir = null;     // the output target directory
    private static File targetDirFile;
    private static String srcZipFileName = null;
    /**
     * Set only by the directory-based process; processClass uses it to choose between reading from
     * srcDir and reading from the source zip.
     */
    private static Vector classNames = null;
    private static String srcDir;           // String for the source direcotry 
    /**
     * Opened by init when a database name is given; committed and disconnected at the end, and
     * rolled back when creating a class's schema fails.
     */
    static POLConnection conn = null;
    /**
     * Bit set of the flags above for the current run.
     */
    private static byte actions;
    private static boolean verbose;
    /**
     * Receives the generated Java source; opened by prepareSchemaCreationFile and finished by
     * closeSchemaCreationFile.
     */
    private static PrintStream schemaCreationPStream; // used to write out *.java file which creates tables and indexes
    private static FileOutputStream schemaCreationOutStream;
    private static String dbName = null;
     private static String appName = null;
   private static String appFileName;

    /**
     * A ClassZipFileWriter for zip input or a ClassFileWriter for directory input, created only
     * when PERSISTENIZE or GENCFILE is set.
     */
    private static ClassWriter writer;

    /**
     * Zip-based run: reads the archive twice, first to register a ClassInfo for each class entry
     * not excluded by exc, then in processZipFile to process or copy every entry.
     */
    public static void process(String target_dir, String src_dir,
			       String zip_file_name, Vector exc, 
			       String db_name, 
			       String app_name,
			       byte actions,
			       boolean verbose) {
	// init must run first because it sets srcDir, which is joined in front of zip_file_name below;
	// an empty srcDir leaves the name as given.
	init(target_dir, src_dir, db_name, app_name, actions, verbose);

        // zip_file_name is the base name
        if (srcDir != null && srcDir.length() != 0)
	    srcZipFileName = (new StringBuffer(srcDir)).append(File.separatorChar).append(zip_file_name).toString();
	else 
	    srcZipFileName = zip_file_name;


	int i;
	// strip the directory part of the source zip file name to name the output zip file
	// Use os dependent file separator
	if ((i = zip_file_name.lastIndexOf(File.separatorChar))<0) 
	    i = 0;
	else 
	    i++;

	// Base name after the last separator; for example, out/app.zip gives i = 3, then 4, and so
	// yields app.zip, while a name without a separator is kept whole.
	String base_name = zip_file_name.substring(i, zip_file_name.length());

	if (((actions & GENCFILE)!=0) || 
	    ((actions & PERSISTENIZE)!=0))  {
	    // The output archive takes the input's base name inside targetDir.
	    writer = new ClassZipFileWriter((new StringBuffer(targetDir)).append(File.separatorChar).append(base_name).toString());
	}

	if (exc.size() >0) {
	    // Change the "." to "/" in the exception list
	    String class_name;
	    // Excluded names are rewritten in place from dotted to slash form so that they match zip
	    // entry names.
	    for (i = 0; i < exc.size(); i++) {
		class_name = (String)exc.elementAt(i);
		class_name = class_name.replace('.', '/');
		// update the vector
		exc.setElementAt(class_name, i);
	    }
	}

	// Read zip entryies in, and store them into a hashtable
	try {		    
	    // Read each ZipEntry in and save them to the hashtable
	    ZipEntry in_entry; // zip entry oin the zip file
	    String name, class_name;
	
	    FileInputStream  input;
	    ZipInputStream   zipinput_stream;

	    input = new FileInputStream(srcZipFileName);
	    zipinput_stream = new ZipInputStream(input);

	    for (in_entry = zipinput_stream.getNextEntry(); 
		 in_entry != null; 
		 in_entry = zipinput_stream.getNextEntry()) {

		if (!(in_entry.isDirectory())) {
		    name = in_entry.getName();

		    if (name.endsWith(".class") == true) {
			// Drops the six characters of .class, so a/b/C.class is keyed as a/b/C.
			class_name = name.substring(0, name.length()-6);			
			
			if (exc.size() == 0 || exc.contains(class_name) == false) 
			    classes.put(class_name, new ClassInfo(class_name, actions));
		    }
		}
	
		zipinput_stream.closeEntry();
	    }
	    zipinput_stream.close();
	    input.close();
	} catch (IOException e) {
	    // POLPostException is thrown here without being declared, so a read failure escapes as an
	    // unchecked exception.
	    throw new POLPostException((new StringBuffer("Fail to read ")).append(srcZipFileName).append(" due to : ").append(e).toString());
	}

	// another pass to process the zip file
	processZipFile();
    }

    /**
     * Second pass in entry order. Directories and other non-class entries are copied when a class
     * output flag is set. Registered classes not yet processed are processed straight from the
     * stream, and unregistered classes are copied unchanged when a writer exists. Once the loop
     * ends, the writer, the schema file and the database work are finished.
     */
    private static void processZipFile() {
	try {		    
	    int count = 0;
	    // Read each ZipEntry in, process the class files and copy the other entries
	    ZipEntry in_entry; // zip entry oin the zip file
	    String name, class_name;
	    ClassInfo class_info = null;
	
	    FileInputStream  input;
	    ZipInputStream   zipinput_stream;

	    input = new FileInputStream(srcZipFileName);
	    zipinput_stream = new ZipInputStream(input);

	    for (in_entry = zipinput_stream.getNextEntry(); 
		 in_entry != null; 
		 in_entry = zipinput_stream.getNextEntry()) {

		// Progress line for every entry; the count starts at 0, so the first line reads 0th.
		System.out.println(((new StringBuffer(String.valueOf(count++))).append("th ").append(in_entry.getName()).append(" class will be passed next")).toString());
		if (in_entry.isDirectory() == true || 
		    in_entry.getName().endsWith(".class") == false) { 
		    if ((actions & PERSISTENIZE) !=0 || (actions & GENCFILE) != 0) {
			((ClassZipFileWriter)writer).write(in_entry, zipinput_stream);
		    }
		} else {
		    name = in_entry.getName();
		    class_name = name.substring(0, name.length()-6);
		    // A registered class that is already processed falls through both branches, so it is
		    // neither processed again nor copied.
		    if ((class_info = (ClassInfo)classes.get(class_name)) != null && 
			class_info.isProcessed() == false) {
			// The zip stream itself is passed in, so the class is read in place; the closeEntry
			// call below skips any bytes left unread.
			processClassFile(srcZipFileName, class_name, class_info, new DataInputStream(zipinput_stream));
		    }
		    else if (class_info == null && writer != null)
			((ClassZipFileWriter)writer).write(in_entry, zipinput_stream);
		}
	
		zipinput_stream.closeEntry();
	    }
	    zipinput_stream.close();
	    input.close();

	    if (writer != null)
		writer.close();
	    if ((actions & TOFILE) != 0) 
		closeSchemaCreationFile();

	    // Database work from all classes is committed once, after every entry is handled.
	    if ((actions & TODB) != 0) {
		try {
		    conn.commit();
		    conn.disconnect();
		} catch (POLException e) {
		    throw new POLPostException("Failed to commit schema creation : "+e);	  
		}
	    }
	} catch (IOException e) {
	    throw new POLPostException((new StringBuffer("Fail to read ")).append(srcZipFileName).append(" due to : ").append(e).toString());
	}

    }

    /**
     * Directory-based processing registers every name in classNames, then processes each
     * registered class that is not yet processed. The order follows the Hashtable's enumeration,
     * and the run finishes the same way as processZipFile.
     */
    private static void processClassFiles() {
	// pre-process 
	String class_name;

	// Change all '.' to '/' in the classNames vector
	for (int i=0; i<classNames.size(); i++) {
	    class_name = ((String)classNames.elementAt(i)).replace('.', '/');
	    classes.put(class_name, new ClassInfo(class_name, actions));
	}

	// begin to process all the files one by one
	for (Enumeration e = classes.elements(); e.hasMoreElements();) {
	    // The isProcessed check below skips classes that an earlier processClass call has already
	    // handled.
	    ClassInfo class_info = (ClassInfo)e.nextElement();

	    if (!class_info.isProcessed()) { // just in case that ClassInfo can detect duplicates
		// process this class file
		processClass(class_info.getName());
	    }
	}

	if (writer != null)
	    writer.close();
	if ((actions & TOFILE) != 0) 
	    closeSchemaCreationFile();

	if ((actions & TODB) != 0) {
	    try {
		conn.commit();
		conn.disconnect();
	    } catch (POLException e) {
		throw new POLPostException("Failed to commit schema creation : "+e);	  
	    }
	}
    }

    // Process a class file
    static ClassInfo processClass(String class_name) {
	if (class_name.equals("java/security/IdentityScope") ||
	    class_name.equals("java/security/Identity") ||
	    class_name.equals("sun/tools/tree/LocalField") ||
	    class_name.equals("sun/tools/java/FieldDefinition") ||
	    class_name.equals("sun/tools/debug/RemoteClass") ||
	    class_name.equals("sun/tools/debug/RemoteObject") ||
	    class_name.equals("sun/tools/debug/RemoteThreadGroup")) {
	    int i = 1;
	}
	// Unregistered names return null; already processed classes return their ClassInfo without
	// being read again.
	ClassInfo class_info = (ClassInfo)classes.get(class_name);

	// If this class does not belong to the given set, returns null
	if (class_info == null)
	    return null;

	// If this class has been processed, returns its ClassInfo
	if (class_info.isProcessed())
	    return class_info;


	// Reads from srcDir, where an empty srcDir becomes ".", so a/b/C resolves to ./a/b/C.class on
	// a system that uses '/'.
	if (classNames != null) {	// classes are from source files

	    // build the path -- change all / to the default separator
	    String class_file_name = 
		(new StringBuffer(srcDir.length() == 0 ? "." : srcDir)).append(File.separatorChar).append(class_name.replace('/', File.separatorChar)).append(".class").toString();

	    FileInputStream  input_stream=null;
	    DataInputStream  input;
	    try {
		input_stream = new FileInputStream(class_file_name);
	    } catch (FileNotFoundException e) {
		throw new POLPostException((new StringBuffer("Fail to read ")).append(class_file_name).append(" due to: ").append(e).toString());
	    }
	    input = new DataInputStream(input_stream);
		
	    // The finally block closes the file whether processing succeeds or throws.
	    try {
		processClassFile(class_file_name, class_name, class_info, input);
	    } finally {
		// close the file
		try {
		    input_stream.close();
		    input.close();
		} catch (IOException e) {
		    System.out.println((new StringBuffer("Fail to close ")).append(class_file_name).toString());
		}
	    }
		
	} else {		// source files are in a zip file
	    String class_file_name =        // build the name
		(new StringBuffer(class_name)).append(".class").toString();
	    
	    try {
		// Opens the archive by name for random access to the one entry needed.
		ZipFile zip_file = new ZipFile(srcZipFileName);
		try {
		    ZipEntry zip_entry = zip_file.getEntry(class_file_name);

		    // A class with no entry returns null unprocessed; the finally below still closes the
		    // archive.
		    if (zip_entry == null)
			return null;

		    DataInputStream input = new DataInputStream(zip_file.getInputStream(zip_entry));
		
		    processClassFile(srcZipFileName, class_name, class_info, input);
		} finally {
		    try {
			zip_file.close();
		    } catch (IOException e) {
			System.out.println((new StringBuffer("Fail to close ")).append(srcZipFileName).toString());
		    }
		}

	    } catch (IOException e) {
		throw new POLPostException((new StringBuffer("Failed to open ")).append(srcZipFileName).append(" due to ").append(e).toString());
	    }
	}

	return class_info;
    }

    // Process this class 
    private static void processClassFile(String file_name, String class_name, ClassInfo class_info, DataInputStream input) {
	if (verbose)
	    System.out.println((new StringBuffer("start to process ")).append(class_name).append(" ....").toString());

	// The steps run in a fixed order on one stream: header, schema, body, persistence glue, class
	// output, .dsp dump, then unloading the body. readBody gets the same stream after read, so the
	// header must be consumed first.
	try {
	    class_info.read(input, actions, verbose);
	} catch (IOException e) {
	    throw new POLPostException((new StringBuffer("Fail to read ")).append(file_name).append(" due to: ").append(e).toString());
	}

	// Schema is generated only when isPersistentCapable returns 0; on failure, all schema created
	// so far in this run is rolled back before the exception is thrown.
	if ((actions & TODB) != 0 && class_info.isPersistentCapable() == 0) {
	    try {
		class_info.genOLSchema(conn, verbose);
	    } catch (POLException e) {
		conn.rollback();	// abort all schema creation
		throw new POLPostException((new StringBuffer("Failed to create class ")).append(class_info.getName()).append(" in the database due to : ").append(e).toString());
	    }
	}
	// Indent level 3 places the schema statements inside the try block of the generated main.
	if ((actions & TOFILE) != 0 && class_info.isPersistentCapable() == 0) 
	    class_info.genOLSchema(schemaCreationPStream, 3, verbose);

	// The body is read only when some output needs it.
	if (((actions & PERSISTENIZE) != 0)||
	    ((actions & GENTFILE) != 0)||
            ((actions & GENCFILE) != 0)) {
	    try {
		class_info.readBody(input, actions, verbose);
	    } catch (IOException e) {
		throw new POLPostException((new StringBuffer("Fail to read ")).append(file_name).append(" due to: ").append(e).toString());
	    }
	}

	// implementPCInterface runs for interfaces and for classes whose superClass index is not 0.
	if ((actions & PERSISTENIZE) != 0 && class_info.isPersistentCapable() == 0) {
	    class_info.genPersistentGlue(verbose);

	    // 0x200 is the interface access flag
	    if ((class_info.accessFlags & ClassInfo.ACC_INTERFACE) != 0 || class_info.superClass != 0) {
		class_info.implementPCInterface(verbose);
	    }
	}

	// writer exists whenever these flags are set, because both process methods create it under the
	// same condition.
	if (((actions & PERSISTENIZE) != 0) ||
	    ((actions & GENCFILE) != 0)) {
	    writer.write(class_info);
	}

	if ((actions & GENTFILE) != 0) {
	    try {
		// GENTFILE writes toString of the class to <base name>.dsp in targetDir; writeBytes keeps
		// only the low byte of each char.
		File file = new File(targetDir, (new StringBuffer(class_info.getBaseName())).append(".dsp").toString());
		DataOutputStream output = new DataOutputStream(new FileOutputStream(file));

		// write to file 
		try {
		    output.writeBytes(class_info.toString());
		    output.flush();
		} finally {
		    output.close();
		}
	    } catch (IOException e) {
		throw new POLPostException((new StringBuffer("Failed to write to ")).append(targetDir).append(File.separatorChar).append(class_info.getBaseName()).append(".dsp").toString());
	    }
	} 
	// remove the body after finishing processing the file
	class_info.unloadBody();

	if (verbose)
	    System.out.println((new StringBuffer("finish processing ")).append(class_name).toString());
    }

    /**
     * Checks come before the shared state is set. A null target defaults to ".", a null source
     * directory becomes "", and either directory that is missing or not a directory raises
     * POLPostException. classes, srcDir, actions and verbose are assigned only after the
     * connection and the schema file have also succeeded.
     */
    static void init(String target_dir, String src_dir, String db_name, String app_name, byte actions, boolean verbose) {
	if (target_dir == null)
	    target_dir = ".";

	targetDir = target_dir;
	targetDirFile = new File(targetDir);

	// Check the validity of the target directory
	if (!targetDirFile.exists()) {
	    throw new POLPostException((new StringBuffer(targetDir)).append(" does not exist as a directory!").toString());
	} else if (!targetDirFile.isDirectory()) {
	    throw new POLPostException((new StringBuffer(targetDir)).append(" is not a directory!").toString());  
	}

	// for source directory, check it is either null or a valid direcotry
	if (src_dir == null) {
	    src_dir = "";
	} else {
	    File srcDirFile = new File(src_dir);

	    if (!srcDirFile.exists()) {
		throw new POLPostException((new StringBuffer(src_dir)).append(" does not exist as a directory!").toString());
	    } else if (!srcDirFile.isDirectory()) {
		throw new POLPostException((new StringBuffer(src_dir)).append(" is not a directory!").toString());
	    }
	} 


	// if a database name is given, connect to that database
	if (db_name != null && db_name.length() > 0) {
	    // A non-empty database name switches on the connection used by TODB.
	    dbName = db_name;

	    try {
		conn = POLConnection.getConnection(db_name, 0);
	    } catch (POLException e) {
		throw new POLPostException((new StringBuffer("Failed to connect to ")).append(db_name).append(" due to : ").append(e).toString());
	    }
	}

	// if an application name is given, prepare the schema creation file
	if (app_name != null && app_name.length() > 0) {
	    // A non-empty application name starts the generated source used by TOFILE.
	    prepareSchemaCreationFile(app_name);
	}

	// parameters are fine
	srcDir = src_dir;
	classes = new Hashtable();
	    
	ClassCollector.actions = actions;
	ClassCollector.verbose = verbose;
    }

     /**
      * Directory-based run: converts the dotted names to slash form in classNames, creates a
      * ClassFileWriter when class output is requested, and processes the listed classes.
      */
     public static void process(String target_dir, String src_dir,
			       Vector class_names, 
			       String db_name, 
			       String app_name,
			       byte actions,
			       boolean verbose) {
	init(target_dir, src_dir, db_name, app_name, actions, verbose);

	// Change all '.' to '/' in the input name, store them to the vector classNames
	String class_name;

	classNames = new Vector();

	for (int i=0; i<class_names.size(); i++) {
	    class_name = ((String)class_names.elementAt(i)).replace('.', '/');
	    classNames.addElement(class_name);
	}

	if (((actions & PERSISTENIZE) != 0) || ((actions & GENCFILE) != 0)) {
	    // if source files are from class file, use a class file writer
	    writer = new ClassFileWriter(targetDir);
	}

	processClassFiles();
    }

    // return the class info if exists
    static ClassInfo getClassInfo(String class_name) {
	// Returns null for a name that was never registered in this run.
	return (ClassInfo)classes.get(class_name);
    }

    static Enumeration allClasses() {
	return classes.elements();
    }

    private ClassCollector() {
    }

    /**
     * Returns false for every name.
     */
    static boolean isForwardedPersistent(String class_name) { 
	return false;
    }

    /**
     * Starts <app_name>.java in targetDir with the imports, a class header and a main. main prints
     * a usage line and exits when there is no argument; otherwise it opens a read-write connection
     * inside a try block left open. processClassFile appends schema statements at indent 3, and
     * closeSchemaCreationFile closes the try.
     */
    private static void prepareSchemaCreationFile(String app_name) {
	appFileName = targetDir + File.separatorChar + app_name + ".java";
	appName = app_name;

	// Open files for scheme creation
	try {
	    schemaCreationOutStream = new FileOutputStream(appFileName);
	    schemaCreationPStream = new PrintStream(schemaCreationOutStream);
	} catch (IOException e) {
	    throw new POLPostException((new StringBuffer("Failed to open ")).append(appFileName).append(" due to : ").append(e).toString());
	}

	// Add the headers of the file
	schemaCreationPStream.println("import oracle.pol.jac.*;");
	// app_name becomes the class name, so it must be a valid Java identifier for the generated
	// source to compile.
	schemaCreationPStream.println((new StringBuffer("public class ")).append(app_name).append(" {").toString());

	// add main
	schemaCreationPStream.println("public static void main(String args[])");
	schemaCreationPStream.println("{");

	Util.indent(schemaCreationPStream, 1);
	schemaCreationPStream.println("if (args.length <=0) ");

	Util.indent(schemaCreationPStream, 1);
	schemaCreationPStream.println("{");

	Util.indent(schemaCreationPStream, 2);
	schemaCreationPStream.println((new StringBuffer("System.out.println(\"")).append(app_name).append(" db_name \");").toString());

	Util.indent(schemaCreationPStream, 2);
	schemaCreationPStream.println("System.exit(1);");

	Util.indent(schemaCreationPStream, 1);
	schemaCreationPStream.println("}");

	Util.indent(schemaCreationPStream, 1);
	schemaCreationPStream.println("else {");

	Util.indent(schemaCreationPStream, 2);
	schemaCreationPStream.println("POLConnection conn=null;");

	Util.indent(schemaCreationPStream, 2);
	schemaCreationPStream.println("try {");

	Util.indent(schemaCreationPStream, 3);
	schemaCreationPStream.println("conn = POLConnection.getConnection(args[0],POLConnection.CONNECT_READ_WRITE);");	
    }

    /**
     * Does nothing if the file was never opened. It emits commit and disconnect inside the try,
     * then the catch, and then the closing braces of the else branch, main and the class, in that
     * order.
     */
    private static void closeSchemaCreationFile() {
	if (schemaCreationOutStream != null) {
	     Util.indent(schemaCreationPStream, 3);
	    schemaCreationPStream.println("conn.commit();");

	     Util.indent(schemaCreationPStream, 3);
	    schemaCreationPStream.println("conn.disconnect();");

	    Util.indent(schemaCreationPStream, 2);
	    schemaCreationPStream.println("}");

	    Util.indent(schemaCreationPStream, 2);
	    schemaCreationPStream.println("catch(POLException e) {");

	    Util.indent(schemaCreationPStream, 2);
	    schemaCreationPStream.println("System.out.println(e);");

	    Util.indent(schemaCreationPStream, 2);
	    schemaCreationPStream.println("}");

	    Util.indent(schemaCreationPStream, 2);
	    schemaCreationPStream.println("}");

	   Util.indent(schemaCreationPStream, 1);
	    schemaCreationPStream.println("}");

	    // Add closing brace of the class
	   schemaCreationPStream.println("}");
	    
	    try {
		schemaCreationOutStream.close();
	    } catch (IOException e) { }

	    if (verbose) 
		System.out.println((new StringBuffer("Finished generating Oracle Lite Schema in ")).append(targetDir).append("\\").append(appName).append(".java").toString());
	}
    }
}
