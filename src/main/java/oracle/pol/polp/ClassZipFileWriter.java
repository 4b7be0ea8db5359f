/*
 * Collects classes as entries of a single zip archive, which the constructor opens.
 * write(ClassInfo) serializes a class in memory so that the entry's size and CRC can be set before
 * the entry is added. write(ZipEntry, ZipInputStream) copies an existing entry's bytes using the
 * entry's original metadata. close() must come last to finish the archive. Every IOException is
 * rethrown as POLPostException.
 */
package oracle.pol.polp;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

class ClassZipFileWriter implements ClassWriter
{
 ZipOutputStream zipOutputStream;
 String zipFileName;

 ClassZipFileWriter(String zip_file_name)
 {
   try
   {
   FileOutputStream output = new FileOutputStream(zip_file_name);
   zipOutputStream = new ZipOutputStream(output);
   }
   catch (IOException e)
   {
    // Opening failure aborts construction, so zipOutputStream is set whenever an instance exists.
    throw new POLPostException("Failed to open zip file " + zip_file_name + " due to : " + e);
   }

   zipFileName = zip_file_name;
 }
 
 public void write(ClassInfo class_info) throws POLPostException
 {
    try
    {
     // Buffering the whole class first gives its exact length and CRC32 for the entry header.
     ByteArrayOutputStream byte_stream = new ByteArrayOutputStream();
     DataOutputStream byte_output = new DataOutputStream(byte_stream);
	 class_info.write(byte_output);
     byte_output.flush();
     byte_output.close();
     byte[] bytes = byte_stream.toByteArray();

     // Uses getName(), not getBaseName() as the directory writer does, for the entry name.
     ZipEntry out_entry = new ZipEntry(class_info.getName() + ".class");
     // Stamps each entry with the current time rather than any source timestamp.
     out_entry.setTime((new Date()).getTime());
     out_entry.setSize(bytes.length);
	 CRC32 c = new CRC32();
	 c.update(bytes);
	 out_entry.setCrc(c.getValue());

     zipOutputStream.putNextEntry(out_entry);
	 if(bytes != null)
       zipOutputStream.write(bytes, 0, bytes.length);
     zipOutputStream.closeEntry();

    }
    catch (IOException ee)
    {
     throw new POLPostException("Failed to write to " + zipFileName + " due to : " + ee); 
	}
 }

 void write(ZipEntry in_entry,  ZipInputStream zipinput_stream)
 {
    try
    {
     ByteArrayOutputStream byte_stream = new ByteArrayOutputStream();
      byte[] bytes = new byte[1024];
	  int actual_length = 0;
	  // Reads until read() returns -1 at the end of the current entry. A zero-byte read just loops
	  // again.
	  while(actual_length >= 0)
	  {
       actual_length = zipinput_stream.read(bytes, 0, bytes.length);
	   if(actual_length > 0)
         byte_stream.write(bytes, 0, actual_length);
      }
      bytes = byte_stream.toByteArray();

      // Reuses the incoming entry as is, so its name, time and other recorded fields carry over.
      zipOutputStream.putNextEntry(in_entry);
	  if(bytes != null)
        zipOutputStream.write(bytes, 0, bytes.length);
      zipOutputStream.closeEntry();

    }
    catch (IOException e)
    {
      throw new POLPostException("Failed to write to " + zipFileName + " due to : " + e); 
	}
 }

 public void close() 
 {
    try
    {
     // Closing writes the archive's central directory, so no write may follow.
     zipOutputStream.close();
    }
    catch (IOException e)
    {
	 throw new POLPostException("Failed to close " + zipFileName + " due to : " + e);
	}
 }
}
