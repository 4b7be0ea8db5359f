/*
 * Holds a LineNumberTable attribute as a Vector of LineNumberElement rows, each pairing a bytecode
 * offset with a source line. read expects the attribute name index already consumed and then takes
 * the length, the row count and the rows. write calls super.write first and then emits the count
 * and the rows in the order read consumes them.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

class LineNumberTableAttr extends AttrInfo {
  Vector lineNumberTable;  

  public void write(DataOutputStream out) throws IOException
  {
    super.write(out);
    out.writeShort((short)lineNumberTable.size());
    for(int i=0; i<lineNumberTable.size(); i++) {
      LineNumberElement      lineNum;
      lineNum = (LineNumberElement) lineNumberTable.elementAt(i);
      out.writeShort(lineNum.startPC);
      out.writeShort(lineNum.lineNumber);
    }
  }

  public String toString()
  {
    StringBuffer sb; 
    sb = new StringBuffer(super.toString());
   
    sb.append("line number table length: " + lineNumberTable.size() + "\n");
    for(int i=0; i<lineNumberTable.size(); i++) {
      LineNumberElement lineNum;
      lineNum = (LineNumberElement) lineNumberTable.elementAt(i);
      sb.append(" ["+i+"] start_pc: "+lineNum.startPC+" line_num: "+lineNum.lineNumber+"\n");
    } 
    return sb.toString();
  }

  static LineNumberTableAttr read(ClassInfo cf, DataInput in, short attr_name_index, boolean verbose) throws IOException
  {
    LineNumberElement lineNum;
    Vector            vector;
    int               attrLength;
    short             tableLen;


    attrLength = in.readInt();
    // A count of 0x8000 or more reads as a negative short, and new Vector then throws
    // IllegalArgumentException.
    tableLen   = in.readShort();
    vector     = new Vector(tableLen);
    for(int i=0; i<tableLen; i++) {
      // Java evaluates arguments left to right, so the first short read becomes startPC and the
      // second becomes lineNumber.
      lineNum = new LineNumberElement(in.readShort(),in.readShort());
      vector.addElement(lineNum);
    }
    return new LineNumberTableAttr(cf, attr_name_index, attrLength, vector);
  }

  LineNumberTableAttr(ClassInfo cf, short attrNameIndex, int attrLength, Vector vector)
  {
    super(cf, attrNameIndex, attrLength);
    lineNumberTable = vector;
  }
}
