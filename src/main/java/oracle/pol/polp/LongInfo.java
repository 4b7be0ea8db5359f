/*
 * Holds a CONSTANT_Long pool entry, rebuilt from two 32-bit words read high word first.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

class LongInfo extends ConstInfo {
  private long val;

  static LongInfo read(ClassInfo cf, short index, DataInput in)throws IOException
  {
     return new LongInfo(cf, index, in.readInt(), in.readInt());
  }

  int size() 
  {
    return super.size() + 8;   // tag + long_val(8 bytes)
  }

  public void write(DataOutputStream out) throws IOException
  {
     super.write(out);
     out.writeLong(val);
  }

  LongInfo(ClassInfo cf, short index, int firstWord, int secondWord)
  {
     super(cf, index, LONG_INFO);   // CONSTANT_Long tag
     val = (long)firstWord << 32;
     // The mask stops a negative low word from sign-extending into the high bits. With firstWord 1
     // and secondWord -1 the result is 0x1FFFFFFFF; without the mask it would be 0xFFFFFFFF.
     val += secondWord & 0xFFFFFFFFL;
  }
  
  long val() {return val;}

  public String toString()
  {
     return super.toString() + "\n"+"long: "+val();
  }
}
