/*
 * Reads, writes and prints a LocalVariableTable attribute, kept as a Vector of
 * LocalVariableElement rows. read expects the attribute name index already consumed and then takes
 * the length, the row count and five shorts per row. write calls super.write and then writes the
 * count and each row's five fields in that same order, so written output mirrors what read
 * consumes.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

class LocalVariableTableAttr extends AttrInfo {
  Vector localVariableTable;  

  public void write(DataOutputStream out) throws IOException
  {
    super.write(out);
    // The count comes from the Vector's current size, so rows added or removed after read are
    // reflected in what is written.
    out.writeShort((short)localVariableTable.size());
    for(int i=0; i<localVariableTable.size(); i++) {
      LocalVariableElement localVariable;
      localVariable = (LocalVariableElement) localVariableTable.elementAt(i);
      out.writeShort(localVariable.startPC);
      out.writeShort(localVariable.length);
      out.writeShort(localVariable.nameIndex);
      out.writeShort(localVariable.descriptorIndex);
      out.writeShort(localVariable.index);
    }
  }

  public String toString()
  {
    StringBuffer sb;
    sb = new StringBuffer(super.toString());
    sb.append("local var table length: " + localVariableTable.size() + "\n");
    for(int i=0; i<localVariableTable.size(); i++) {
      LocalVariableElement localVariable;
      localVariable =(LocalVariableElement)localVariableTable.elementAt(i);
      sb.append(" ["+i+"]"+
                " start_pc: "+localVariable.startPC+
                " length: "+localVariable.length+
                " name_index: "+localVariable.nameIndex+
                " desp_index: "+localVariable.descriptorIndex+
                " index: "+localVariable.index+
                "\n");
    }
    return sb.toString();
  }

  static LocalVariableTableAttr read(ClassInfo cf, DataInput in, short attr_name_index, boolean verbose) throws IOException
  {
    LocalVariableElement localVariable;
    Vector               vector;
    int                  attrLength;
    short                tableLen;

    attrLength = in.readInt();
    tableLen   = in.readShort();
    vector     = new Vector(tableLen);
    for(int i=0; i<tableLen; i++) {
      // Arguments are evaluated left to right, so the five reads land in startPC, length,
      // nameIndex, descriptorIndex and index, the order in which write emits them.
      localVariable = new LocalVariableElement(in.readShort(), in.readShort(), in.readShort(), in.readShort(), in.readShort());
      vector.addElement(localVariable);
    }
    return new LocalVariableTableAttr(cf, attr_name_index, attrLength, vector);
  }

  LocalVariableTableAttr(ClassInfo cf, short attrNameIndex, int attrLength, Vector vector)
  {
    super(cf, attrNameIndex, attrLength);
    localVariableTable = vector;
  }
}
