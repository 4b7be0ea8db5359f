/*
 * Writes each class as its own .class file below a target directory that must already exist. The
 * constructor checks that directory once, and write() builds any needed subdirectory through
 * Util.mkdirs before the ClassInfo serializes itself into a DataOutputStream. close() does
 * nothing, since write() opens and closes every file itself.
 */
package oracle.pol.polp;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ClassFileWriter implements ClassWriter
{
 String targetDir;
 File targetDirFile;

 ClassFileWriter(String target_dir)
 {
  targetDir = target_dir;
  
  targetDirFile = new File(targetDir);

  // Fails at construction if the path is missing or names a plain file, so write() can assume a
  // valid base directory.
  if (targetDirFile.exists())
  {
   if (!targetDirFile.isDirectory())
     throw new POLPostException(targetDir + " is not a directory!");

  }
  else
    throw new POLPostException(targetDir + " does not exist as a directory!");




 }
 
 public void write(ClassInfo class_info) throws POLPostException
 {
  String rel_dir = null;
  try
  {

   rel_dir = class_info.getDirName();
   // An empty or null directory name puts the class file directly in the target directory.
   if (rel_dir == null || rel_dir.length() == 0)
     rel_dir = targetDir;
   else
   {
    if (!Util.mkdirs(targetDirFile, rel_dir))
      throw new POLPostException("Fail to create " + targetDir + File.separatorChar + rel_dir);
    if (rel_dir != null)
      rel_dir = targetDir + File.separatorChar + rel_dir;
    else
      rel_dir = targetDir;

   }                                                                                                        
   File file = new File(rel_dir, class_info.getBaseName() + ".class");
   DataOutputStream output = new DataOutputStream(new FileOutputStream(file));
   try
   {
    class_info.write(output);
    output.flush();
   }
   finally
   {
    // Runs even when serialization throws, so the file handle is never left open.
    output.close();
   }
  }
  catch (IOException e)
  {
   // Any I/O failure is rethrown as POLPostException naming the intended file path.
   throw new POLPostException("Failed to write to " + rel_dir + File.separatorChar + class_info.getBaseName() + ".class" );
  }
 }

 public void close()
 {
 }
}
