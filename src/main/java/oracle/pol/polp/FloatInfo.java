/*
 * Holds a float constant-pool entry: read takes a four-byte IEEE value from the input, write emits
 * it after the base entry, and size adds those four bytes to the base size.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

class FloatInfo extends ConstInfo {
	private float val;

	static FloatInfo read(ClassInfo class_info, short index, DataInput input)
		throws IOException {
		return new FloatInfo(class_info, index, input.readFloat());
	}

	int size() {
		return super.size() + 4; // 4
	}

	public void write(DataOutputStream output) throws IOException {
		super.write(output);

		output.writeFloat(val);
	}

	FloatInfo(ClassInfo class_info, short index, float val) {
		super(class_info, index, FLOAT_INFO);

		this.val = val;
	}

	float val() {
		return this.val;
	}

	public String toString() {
		return 
			new StringBuffer(String.valueOf(super.toString()))
			.append("\n").append("float: ")
			.append(val())
			.toString();
	}
}
