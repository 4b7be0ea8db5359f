/*
 * Holds an int constant-pool entry: read takes a four-byte big-endian value, write emits it after
 * the base entry, and size adds those four bytes to the base size.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

class IntegerInfo extends ConstInfo {
	private int val;

	static IntegerInfo read(
		ClassInfo class_info,
		short index,
		DataInput input) throws IOException {

		return
			new IntegerInfo(
				class_info,
				index,
				input.readInt());
	}

	int size() {
		return super.size() + 4; // 4
	}

	public void write(DataOutputStream output) throws IOException {
		super.write(output);

		output.writeInt(val);
	}

	IntegerInfo(ClassInfo class_info, short index, int val) {
		super(class_info, index, INTEGER_INFO);

		this.val = val;
	}

	int val() {
		return val;
	}

	public String toString() {
		return new StringBuffer(String.valueOf(super.toString()))
			.append("\n").append("int: ")
			.append(val()).toString();
	}
}
