/*
 * Holds one concrete instruction as an opcode byte plus raw argument bytes, with a flag that marks
 * whether it came from the input or was added later. length and write both treat it as one opcode
 * byte followed by the arguments.
 */
package oracle.pol.polp;

import java.io.DataOutputStream;
import java.io.IOException;

class JavaByteInstru {
	private byte op;
	private boolean original = true;
	private byte[] args;

	JavaByteInstru(byte op, byte[] args) {
		this.op = op;
		this.args = args;
	}

	boolean isOriginal() {
		return original;
	}

	void setOriginal(boolean original) {
		this.original = original;
	}

	void setArgs(byte[] args) {
		this.args = args;
	}

	byte[] getArgs() {
		return args;
	}

	byte getOPCode() {
		return op;
	}

	public void write(DataOutputStream output) throws IOException {
		output.writeByte(op);

		if (args != null && args.length > 0) {
			output.write(args);
		}
	}

	/**
	 * Null args count as the opcode byte alone; an empty array also gives 1.
	 */
	int length() {
		return args == null ? 1 : 1 + args.length;
	}

	public String toString() {
		StringBuffer code_buf = new StringBuffer();

		JavaBCodeInstru instru =
			JavaVMInstruSet.findInstru(op);

		if (!original) {
			code_buf.append("*");
		}

		code_buf.append(
			new StringBuffer(String.valueOf(instru.getOperatorName()))
				.append("(").append(op).append(") ")
				.toString());

		short unsigned_arg = 0;

		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				// Prints each argument byte as unsigned, so byte -1 shows as 255.
				unsigned_arg = (short) args[i];
				unsigned_arg = (short) (unsigned_arg & 0xff);

				code_buf.append(
					new StringBuffer(String.valueOf(unsigned_arg))
						.append(" ")
						.toString());
			}
		}

		return code_buf.toString();
	}
}
