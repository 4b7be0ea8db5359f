/*
 * Keeps an attribute whose contents are not parsed as an opaque byte array, so that it can be
 * written back unchanged. read takes the four-byte length, rejects negative values, and copies
 * exactly that many bytes. size adds the byte count to the base size.
 */
package oracle.pol.polp;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

class DummyAttr extends AttrInfo
{
  private byte[] bytes;
	
  //----------------------------------------------------
  static DummyAttr read(ClassInfo class_info, DataInput input,
             short name_index, boolean verbose)
             throws IOException
  {
    int length = input.readInt();
    // readInt is signed, so a length whose top bit is set arrives negative and is rejected here.
    if(length < 0)
      throw new IOException("Invalid attribute length " + length);
    byte[] bytes = readBytes(input,length);
    
    return new DummyAttr(class_info,name_index,length,bytes);
  }

  //----------------------------------------------------
  //reads length bytes in chunks so the buffer only grows with the data read
  private static byte[] readBytes(DataInput input, int length)
             throws IOException
  {
    // The chunk is at most 8192 bytes; a length of 20000 reads 8192, 8192, then 3616. A length of
    // 0 gives an empty chunk, skips the loop and returns an empty array.
    byte[] chunk = new byte[Math.min(length,8192)];
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
    int remaining = length;
    while(remaining > 0)
    {
      int n = Math.min(remaining,chunk.length);
      // readFully throws EOFException if the stream ends before n bytes arrive.
      input.readFully(chunk,0,n);
      buffer.write(chunk,0,n);
      remaining -= n;
    }
    return buffer.toByteArray();
  }
	
  //----------------------------------------------------
  int size()
  {
    return super.size() + (bytes == null ? 0 : bytes.length);
  }
	
  //----------------------------------------------------
  public void write(DataOutputStream output) 
         throws IOException
  {
    super.write(output);
    // bytes comes from readBytes when built by read, which always returns an array, possibly
    // empty.
    output.write(bytes,0,bytes.length);
  }
	
  //----------------------------------------------------
  DummyAttr(
        ClassInfo class_info, short name_index, int length, 
        byte[] bytes
      )
  {
    super(class_info,name_index,length);
    this.bytes = bytes;
  }
}
