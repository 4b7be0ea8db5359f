/*
 * Models a constant-pool interface-method reference as a class index and a name-and-type index,
 * written as two 16-bit values after the base entry. The name and type are resolved from the
 * owning ClassInfo's pool on each call.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

class InterfaceMethodRefInfo extends ConstInfo {
	private short classIndex;
	private short nameTypeIndex;

	/**
	 * The class index is read first, then the name-and-type index; casting the unsigned read to
	 * short keeps the 16 bits that write emits.
	 */
	static InterfaceMethodRefInfo read(
		ClassInfo class_info,
		short index,
		DataInput input) throws IOException {

		return
			new InterfaceMethodRefInfo(
				class_info,
				index,
				(short)input.readUnsignedShort(),
				(short)input.readUnsignedShort());
	}

	int size() {
		return super.size() + 4; // 2 + 2
	}

	public void write(DataOutputStream output) throws IOException {
		super.write(output);

		output.writeShort(classIndex);
		output.writeShort(nameTypeIndex);
	}

	public String toString() {

		StringBuffer code_buf =
			new StringBuffer(String.valueOf(super.toString()));

		code_buf.append("\n")
			.append("method/interface name: ").append(getName());

		code_buf.append("\n")
			.append("type: ").append(getType());

		return code_buf.toString();
	}

	InterfaceMethodRefInfo(
		ClassInfo class_info,
		short index,
		short class_index,
		short name_type_index) {
		super(class_info, index, INTERFACEM_INFO);

		classIndex = class_index;
		nameTypeIndex = name_type_index;
	}

	String getClassName() {
		return ((ClassRefInfo) classInfo.getConstInfo(classIndex)).getName();
	}

	String getName() {
		return
			((NameTypeInfo) classInfo.getConstInfo(nameTypeIndex)).getName();
	}

	String getType() {
		return
			((NameTypeInfo) classInfo.getConstInfo(nameTypeIndex)).getType();
	}
}
