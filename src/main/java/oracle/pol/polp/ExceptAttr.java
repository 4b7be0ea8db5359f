/*
 * Models a list of declared exceptions stored as constant-pool indexes of class entries. read
 * takes the attribute length, a count, then each unsigned 16-bit index; the constructor boxes them
 * into a Vector. write emits the count and the indexes after the base data, and toString resolves
 * each index through classInfo to a class name.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

class ExceptAttr extends AttrInfo
{
  int size()
  {
    return -1;
  }
	
  //----------------------------------------------------
  void setMethodInfo(MethodInfo method_info)
  {
    methodInfo = method_info;
  }
	
  //----------------------------------------------------
  public void write(DataOutputStream output) 
         throws IOException
  {
    super.write(output);
	
    if(exceptions != null)
    {
      // The count goes out as two bytes, followed by one two-byte index per entry, in list order.
      output.writeShort((short)exceptions.size());
      for(int i = 0;i < exceptions.size();i++)
        output.writeShort(((Short)exceptions.elementAt(i)).shortValue());
    }
    else
    {
      output.writeShort((short)0);
    }
  }
	
  //----------------------------------------------------
  //---------============Member functions================--------
  //=============================================================
  //=============================================================
	
  static ExceptAttr read(ClassInfo class_info, DataInput input,
               short name_index, boolean verbose)
               throws IOException
  {
    // The length is passed to the base class, but the entries are read according to num_excepts.
    int length = input.readInt();
    int num_excepts = input.readUnsignedShort();
    // A count of 0 gives an empty array and so an empty exception list.
    short[] excepts = new short[num_excepts];
    for(int i = 0;i < num_excepts;i++)
    {
      excepts[i] = (short)input.readUnsignedShort();
    }
		
    return new ExceptAttr(class_info,name_index,length,excepts);
  }
	
  //----------------------------------------------------
  ExceptAttr(ClassInfo class_info, short name_index,
             int length, short[] excepts)
  {
    super(class_info,name_index,length);
		
    // Field initializers run before this constructor body, so exceptions is already an empty
    // Vector here even though it is declared below.
    if(excepts != null)
    {
      for(int i = 0;i < excepts.length;i++)
        exceptions.addElement(new Short(excepts[i]));
      return;
    }
  }
	
  //----------------------------------------------------
	
  private Vector exceptions = new Vector();
	
  private MethodInfo methodInfo;
	
  public String toString()
  {
    StringBuffer str = new StringBuffer();
    str.append(super.toString() + "\n");
		
    if(exceptions != null)
    {
      str.append("exception count: " + exceptions.size() + "\n");
			
      str.append("exceptions: \n");
      for(int i = 0;i < exceptions.size();i++)
      {
        // Each stored index must name a ClassRefInfo entry, otherwise the cast throws
        // ClassCastException.
        str.append(((ClassRefInfo)
        classInfo.getConstInfo(((Short)exceptions.elementAt(i)).shortValue())
        ).getName() + "\n");
      }
    }
    else str.append("exception count: 0\n");
		
    return str.toString();
  }
}
