/*
 * Holds one double constant-pool entry: read takes the eight-byte IEEE value that follows the tag,
 * and write sends back the tag and then that value, matching the size of 9 bytes.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

class DoubleInfo extends ConstInfo
{
  private double val;

  static DoubleInfo read(ClassInfo class_info, short index, DataInput input) 
                    throws IOException
  {
    // Called after ConstInfo.read has consumed the tag; the skip over the second pool slot happens
    // in that caller.
    return new DoubleInfo(class_info,index,input.readDouble());
  }
  
  int size()
  {
    return super.size() + 8;
  }
  
  //----------------------------------------------------
  DoubleInfo(ClassInfo class_info,short index,double val)
  {
    super(class_info,index,DOUBLE_INFO);
    this.val = val;
  }
  
  //----------------------------------------------------
  double val()
  {
    return val;
  }
  
  //----------------------------------------------------
  public String toString()
  {
    return (super.toString() + "\n" + "double: " + val());
  }
  
  //------------------------------------------------
  public void write(DataOutputStream output) throws IOException
  {
    super.write(output);
    output.writeDouble(val);
  }
}
