/*
 * Static helpers for the post-processor: classifying JVM type descriptor strings, copying one file
 * to another in chunks, creating nested directories one path segment at a time, writing ints and
 * shorts into byte arrays in big-endian order, and printing indentation. The methods share no
 * state and need no call order; failures in copying surface as POLPostException.
 */
package oracle.pol.polp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

class Util
{    
  /**
   * True when the descriptor begins with '[', the JVM marker for an array type, e.g. "[I" or
   * "[Ljava/lang/String;".
   */
  static boolean isArray(String type)
  {
    return type.startsWith("[", 0);
  }

  /**
   * Matches JVM descriptors exactly: primitives, their boxed classes and one-dimensional arrays of
   * either, plus the non-array java.sql Date, Time, Timestamp, BigDecimal and String; anything
   * else, including "[[I", is false.
   */
  static boolean isBuildInPersistent(String type)
  {
    if (type.equals("B") ||
        type.equals("[B") ||
        type.equals("Ljava/lang/Byte;") ||
        type.equals("[Ljava/lang/Byte;") ||
        type.equals("S") ||
        type.equals("[S") ||
        type.equals("Ljava/lang/Short;") ||
        type.equals("[Ljava/lang/Short;") ||
        type.equals("I") ||
        type.equals("[I") ||
        type.equals("Ljava/lang/Integer;") ||
        type.equals("[Ljava/lang/Integer;") ||
        type.equals("J") ||
        type.equals("[J") ||
        type.equals("Ljava/lang/Long;") ||
        type.equals("[Ljava/lang/Long;") ||
        type.equals("C") ||
        type.equals("[C") ||
        type.equals("Ljava/lang/Character;") ||
        type.equals("[Ljava/lang/Character;") ||
        type.equals("Z") ||
        type.equals("[Z") ||
        type.equals("Ljava/lang/Boolean;") ||
        type.equals("[Ljava/lang/Boolean;") ||
        type.equals("F") ||
        type.equals("[F") ||
        type.equals("Ljava/lang/Float;") ||
        type.equals("[Ljava/lang/Float;") ||
        type.equals("D") ||
        type.equals("[D") ||
        type.equals("Ljava/lang/Double;") ||
        type.equals("[Ljava/lang/Double;") ||
        type.equals("Ljava/sql/Date;") ||
        type.equals("Ljava/sql/Time;") ||
        type.equals("Ljava/sql/Timestamp;") ||
        type.equals("Ljava/math/BigDecimal;") ||
        type.equals("Ljava/lang/String;"))
          
      return true;
    else
      return false;
  }

  private static final int READ_SIZE = 1024;

  /**
   * Opening the destination first means a missing source still leaves an empty destination file
   * behind.
   */
  static void copyTo(String src_file, String dest_file)
  {
    FileInputStream input = null;
    FileOutputStream output = null;
    byte[] bytes = null;
    try {
      output = new FileOutputStream(dest_file);
      try {
        input = new FileInputStream(src_file);
        // The loop runs until this count of bytes has been written, so the buffer is sized to the
        // smaller of that count and READ_SIZE; a 300-byte file gets a 300-byte buffer, a 5000-byte
        // file a 1024-byte one.
        int total_size = input.available();
        int unit_size = java.lang.Math.min(total_size, READ_SIZE);
        bytes = new byte[unit_size];
        int actual_read = 0;
        while (total_size > 0) {
          try {
            actual_read = input.read(bytes, 0, bytes.length);
          }
          catch (IOException e) {
            throw new POLPostException("Fail to read from " + src_file);
          }
          if (actual_read > 0) {
            try {
              output.write(bytes, 0, actual_read);
              total_size -= actual_read;
            }
            catch(IOException e) {
              throw new POLPostException("Fail to write to " + dest_file);
            }
          }
          else {
            // A read returning zero or -1 ends the loop even if fewer bytes than expected were
            // copied.
            total_size = 0;
          }
        }
      }
      catch (FileNotFoundException e) {
        // Only the source can raise FileNotFoundException here, since the destination was opened
        // in the outer try.
        throw new POLPostException(src_file + " cant be located");
      }
    }
    catch (IOException e) {
      // Reached when the destination cannot be opened; the outer catch receives that
      // FileNotFoundException as an IOException.
      throw new POLPostException(dest_file + " cant open for write");
    }
    finally {
      // Each stream is closed on its own, so a failure closing the input still lets the output be
      // closed; close errors are only printed.
      if (input != null) {
        try { input.close(); }
        catch (IOException e) { System.out.println("Fail to close " + src_file); }
      }
      if (output != null) {
        try { output.close(); }
        catch (IOException e) { System.out.println("Fail to close " + dest_file); }
      }
    }
  }

  /**
   * Recursively creates dir_name under target (or under the current directory when target is
   * null), splitting at the first separator: "a/b/c" makes "a", then recurses with "b/c" under it.
   * Returns false if a segment exists as a plain file or mkdir fails.
   */
  static boolean mkdirs(File target, String dir_name)
  {
    if (dir_name == null ||
        dir_name.length() == 0 ||
        dir_name.equals(".")) // '.' is not created
      return true;
    int index = dir_name.indexOf(File.separatorChar);
    String parent = null;
    String remain = null;
    if (index < 0) {
      parent = dir_name;
      remain = null;
    }
    else {
      parent = dir_name.substring(0, index);
      remain = dir_name.substring(index + 1, dir_name.length());
    }
    
    File dir = null;
    if (target != null) {
      dir = new File(target, parent);
    }
    else {
      dir = new File(parent);
    }
    if (dir.exists()) {
      if (!dir.isDirectory()) {
        return false;
      }
      else {
        if (remain != null && remain.length() != 0) {
          return mkdirs(dir, remain);
        }
        else {
          return true;
        }
      }
    }
    if (dir.mkdir()) {
      // With remain null this recursion hits the null check above and returns true, ending the
      // chain.
      return mkdirs(dir, remain);
    }
    else {
      return false;
    }
  }
  
  /**
   * Writes val big-endian into four bytes at start_index: 0x01020304 becomes 01 02 03 04. The
   * caller must leave room for start_index through start_index + 3.
   */
  static void append4bytes(byte[] args, int start_index, int val)
  {
    args[start_index] = (byte)((val >> 24) & 0xFF);
    args[start_index + 1] = (byte)((val >> 16) & 0xFF);
    args[start_index + 2] = (byte)((val >> 8) & 0xFF);
    args[start_index + 3] = (byte)(val & 0xFF);
  }

  /**
   * Big-endian two-byte form of val: 0x0A0B becomes 0A 0B at start_index and start_index + 1.
   */
  static void append2bytes(byte[] args, int start_index, short val)
  {
    args[start_index] = (byte)((val >> 8) & 0xFF);
    args[start_index + 1] = (byte)(val & 0xFF);
  }

  /**
   * Prints four spaces per level; zero or a negative count prints nothing.
   */
  static void indent(PrintStream pstream, int indent)
  {
    for (int i = 0; i < indent; i++) {
      pstream.print("    ");
    }
  }
}
