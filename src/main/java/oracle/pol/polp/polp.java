/*
 * Command-line entry point for the post-processor. main reads options into local settings and a
 * bit set of actions, then treats the remaining arguments either as one jar or zip archive or as a
 * list of class names, and passes everything to ClassCollector.process. An optional
 * inclusion/exclusion file adjusts those class lists. Any usage error or unreadable list file
 * prints a message and exits with status 1.
 */
package oracle.pol.polp;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class polp {
  static void displayUsageNExit()
  {
    System.out.println("polp [-v|-gc|-gt|-d database_name|-s class_name -t target_dir -src source_dir] class_names/jar file");
    System.out.println(" -v display verbose message");
    System.out.println(" -gc generate class file");
    System.out.println(" -gt generate a textual file");
    System.out.println(" -d database_name generate Oracle Lite schema in the specified database");
    System.out.println(" -s class_name generate Oracle Lite schema as a JAC application");
    System.out.println(" -src source directory");
    System.out.println(" -t target_dir the target directory in which generated source file will be located");
    System.out.println(" -np do not persistenize the class file");
    System.out.println(" -cn class inclusion(or exclusion) file");
    System.out.println(" a list of Java class names/jar file");
    System.exit(1);
  }

  /**
   * Reads one name per line, skipping blank lines: "-Name" goes to exc, any other line (with an
   * optional leading '+') goes to inc when inc is not null, and duplicates are not added twice.
   * Afterwards every excluded name is removed from inc, so lines "+A", "B", "-B" leave inc holding
   * only A.
   */
  private static void processExcIncFile(String file_name, Vector inc, Vector exc)
  {
    BufferedReader reader = null;
    try
    {
      reader = new BufferedReader(new FileReader(file_name));
      String line = null;
      
      line = reader.readLine();
      while (line != null)
      {
        line = line.trim();
        if (line.length() == 0)
        {
          line = reader.readLine();
          continue;
        }
        if (line.charAt(0) == '-')
        {
          line = line.substring(1).trim();
          if (!exc.contains(line))
            exc.addElement(line);
        }
        else if (inc != null)
        {
          if (line.charAt(0) == '+')
            line = line.substring(1).trim();

          if (!inc.contains(line))
            inc.addElement(line);
        }
        
        line = reader.readLine();
      }
      reader.close();

      if (inc != null)
      {
        for (int i = 0; i < exc.size(); i++)
          inc.removeElement(exc.elementAt(i));
      }
    }
    catch (IOException e)
    {
      System.out.println("Failed to read " + file_name);
      System.out.println("Postprocess failed");
      System.exit(1);
    }
  }
  
  public static void main (String[] args)
  {
    int index = 0;
    boolean not_done = true;
    boolean verbose = false;
    String target_dir = null;
    String src_dir = null;
    String db_name = null;
    String class_name = null;
    byte actions = 0;
    boolean np = false;
    String inc_exc_file = null;
    
    // Options are read until the first argument without a leading '-'; options that take a value
    // consume the following argument.
    while (index < args.length && not_done) {
      String cmd_opt = args[index++];
      if (cmd_opt.equals("-d")) {
        db_name = args[index++];
        actions |= ClassCollector.TODB;
      }
      else if (cmd_opt.equals("-s")) {
        class_name = args[index++];
        actions |= ClassCollector.TOFILE;
      }
      else if (cmd_opt.equals("-t")) {
        target_dir = args[index++];
      }
      else if (cmd_opt.equals("-cn")) {
        inc_exc_file = args[index++];
      }
      else if (cmd_opt.equals("-v")) {
        verbose = true;
      }
      else if (cmd_opt.equals("-gc")) {
        actions |= ClassCollector.GENCFILE;
      }
      else if (cmd_opt.equals("-gt")) {
        actions |= ClassCollector.GENTFILE;
      }
      else if (cmd_opt.equals("-np")) {
        np = true;
      }
      else if (cmd_opt.equals("-src")) {
        src_dir = args[index++];
      }
      else if (cmd_opt.charAt(0) == '-') {
        displayUsageNExit();
      }
      else {
        // Steps back so index points at the first class name or archive for the checks and
        // processing below.
        index--;
        not_done = false;
      }
    }
    // Usage is shown when no operand follows the options, when the first argument is already an
    // operand (index 0, so at least one option is needed), or when -t was not given.
    if (not_done || index == 0 || target_dir == null ||
        index == args.length) {
      displayUsageNExit();
    }
    // Unless -np is given, PERSISTENIZE is always added to the action bits.
    if (np == false) {
      actions |= ClassCollector.PERSISTENIZE;
    }
    
    Vector files = new Vector();
    // Exactly one operand ending in .jar or .zip is processed as an archive; here only exclusion
    // lines from the list file count, since inc is passed as null.
    if (index + 1 == args.length &&
        (args[index].endsWith(".jar") || args[index].endsWith(".zip"))) {
      Vector ex_list = new Vector();
      if (inc_exc_file != null)
        processExcIncFile(inc_exc_file, null, ex_list);
      ClassCollector.process(target_dir, src_dir, args[index], ex_list,
                             db_name, class_name, actions, verbose);
    }
    else {
      // Otherwise every remaining argument is a class name, kept once even if repeated, then
      // narrowed by the list file.
      while (index < args.length) {
        String inc_class_name = args[index++];
        if (!files.contains(inc_class_name))
          files.addElement(inc_class_name);
      }
      Vector ex_list = new Vector();
      if (inc_exc_file != null)
        processExcIncFile(inc_exc_file, files, ex_list);
      ClassCollector.process(target_dir, src_dir, files, db_name, class_name,
                             actions, verbose);
    }
  }
}
