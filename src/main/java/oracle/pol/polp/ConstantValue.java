package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

class ConstantValue extends AttrInfo
{

  private short constValIndex;

  //----------------------------------------------------
  //converts the contents of this object to human readable string
  //@return string representation of this object
  public String toString()
  {
    StringBuffer str = new StringBuffer();
    str.append(super.toString() + "\n");
    str.append(classInfo.getConstInfo(constValIndex).toString());

    return str.toString();
  }

  //----------------------------------------------------
  //returns the object's size
  //@return size of object
  int size()
  {
    return super.size() + 2;
  }

  //----------------------------------------------------
  //writes the attribute to the output stream
  //@param output stream to write to
  public void write(DataOutputStream output)
              throws IOException
  {
    super.write(output);
    output.writeShort(constValIndex);
  }

  //----------------------------------------------------
  //---------============Member functions================--------
  //=============================================================
  //=============================================================
  //read ConstantValue from the datastream input
  //@param class_info points to the ClassInfo object which contains all
  //current object
  //@param input datastream to read from
  //@param name_index constant index of the attribute in the constant pool
  //@param verbose not used here
  //@return pointer to ConstantValue read from the input
  //@throws IOException on any read error

  static ConstantValue read(
                       ClassInfo class_info, DataInput input,
                       short name_index, boolean verbose
                     )
                         throws IOException
  {
    return new ConstantValue(
                                    class_info, name_index,
                                    input.readInt(),
                                    (short)input.readUnsignedShort()
                                  );
  }


  //----------------------------------------------------
  //constructor
  //@param class_info points to the ClassInfo object which contains all
  //current object
  //@param name_index constant index of the attribute in the constant pool
  //@param length length of the attribute's data
  //@param const_index points to a constant in the constant pool
  ConstantValue(
            ClassInfo class_info, short name_index, int length,
            short const_index
          )
  {
    super(class_info, name_index, length);
    constValIndex = const_index;
  }
}
