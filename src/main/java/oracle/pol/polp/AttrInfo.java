/*
 * Models one class-file attribute as a constant-pool index for its name plus a length, tied to the
 * ClassInfo whose constant pool resolves that name. The static read method reads a given number of
 * attributes from a class-file stream and resolves each name through the constant pool. It then
 * hands the rest of the attribute to a reader chosen by that name, with DummyAttr covering any
 * unrecognised name. write emits only the six-byte header, and toString prints the resolved name
 * and the length.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

public class AttrInfo {
    // field attr
    private short nameIndex;
    /**
     * Length as given to the constructor; write emits it as a four-byte int.
     */
    private int length;
    protected ClassInfo classInfo;

    //  The size of this structure 
    int size() {
	// Six bytes: the two-byte name index plus the four-byte length that write emits.
	return (6);
    }

    // Write the name index and length of this attribute to the output stream
    public void write(DataOutputStream out) throws IOException {
	// writeShort emits the same 16 bits that readUnsignedShort consumed, so the index round-trips
	// even though it is stored in a short.
	out.writeShort(nameIndex);
	out.writeInt(length);
    }

    // Return a string form about this attribute
    public String toString() {
	StringBuffer str = new StringBuffer();
        str.append((new StringBuffer("name: ")).append(((UTF8Info)classInfo.getConstInfo(nameIndex)).getString()).append("\n").toString());
        str.append((new StringBuffer("length: ")).append(length).append("\n").toString());
	return str.toString();
    }

    // Read attributes from a class file 
    public static AttrInfo[] read(ClassInfo class_info,
				  DataInput in,
				  int number,
				  boolean persistent,
				  byte kind,
				  boolean is_root,
				  boolean verbose) 
        throws IOException {

	// Zero attributes yields null rather than an empty array, so callers must check for null.
	if (number == 0) 
	    return null;

	AttrInfo attrs[] = new AttrInfo[number];
	short name_index;
	String attr_name;

	for (int i = 0; i < number; i++ ) {
	    // The chosen reader must consume exactly that attribute's remaining bytes, because the
	    // next iteration reads the next name index from the same stream.
	    name_index = (short)in.readUnsignedShort();
	    // The cast requires the index to refer to a UTF8 constant.
	    attr_name = ((UTF8Info)class_info.getConstInfo(name_index)).getString();
	    if (attr_name.equals("ConstantValue")) {
		attrs[i] = ConstantValue.read(class_info,
					      in,
					      name_index,
					      verbose);
	    } else if (attr_name.equals("Code")) {
		attrs[i] = CodeAttr.read(class_info, 
					 in, 
					 name_index, 
					 persistent,
                                         kind,
					 is_root, 
					 verbose);
	    } else if (attr_name.equals("Exceptions")) {
		attrs[i] = ExceptAttr.read(class_info, in, name_index, verbose);
	    } else if (attr_name.equals("LineNumberTable")) {
		attrs[i] = LineNumberTableAttr.read(class_info, 
						    in, 
						    name_index, 
						    verbose);
	    } else if (attr_name.equals("LocalVariableTable")) {
		attrs[i] = LocalVariableTableAttr.read(class_info, 
						       in, 
						       name_index, 
						       verbose);
	    } else {
	        // put a place holder with length attribute
		 attrs[i] = DummyAttr.read(class_info, 
					   in, 
					   name_index, 
					   verbose);

	    }
	}
	return attrs;
    }

     /**
      * Reads with kind 0 and is_root false; of the readers, only the Code reader receives those
      * two values.
      */
     public static AttrInfo[] read(ClassInfo class_info,
				  DataInput in,
				  int number,
				  boolean persistent,
				  boolean verbose) 
        throws IOException {
	 return read(class_info, in, number, persistent, (byte)0, false, verbose);
    }

    
    AttrInfo(ClassInfo class_info, short nameIndex, int length) {
	this.nameIndex = nameIndex;
	this.length = length;
	this.classInfo = class_info;
    }

}
