/*
 * Describes one JVM opcode by its byte code, mnemonic and argument count; the opcode is compared
 * with JavaVMInstruSet constants to detect switch and wide forms.
 */
package oracle.pol.polp;

class JavaBCodeInstru {
	private byte opCode;
	private String pseudoName;
	private int numArgs;

	JavaBCodeInstru(byte op_code, String pseudo_name, int num_args) {
		opCode = op_code;
		pseudoName = pseudo_name;
		numArgs = num_args;
	}

	/**
	 * Masks the signed opcode to 0–255 so the hash is never negative.
	 */
	public int hashCode() {
		return opCode & 0xff;
	}

	String getOperatorName() {
		return pseudoName;
	}

	byte getOperatorCode() {
		return opCode;
	}

	int numArgs() {
		return numArgs;
	}

	// opcodes are signed bytes: lookupswitch 171, wide 196, tableswitch 170
	boolean isLookupSwitchStmt() {
		return opCode == JavaVMInstruSet.LOOKUPSWITCH;
	}

	boolean isWideStmt() {
		return opCode == JavaVMInstruSet.WIDE;
	}

	boolean isTableSwitchStmt() {
		return opCode == JavaVMInstruSet.TABLESWITCH;
	}


	public String toString() {

		return
			new StringBuffer("[").append(pseudoName).append("] ").append(numArgs)
			.toString();
	}
}
