/*
 * Keeps an ordered list of bytecode instructions with program counters: startPC is where the list
 * begins and nextPC is the offset just past the last byte added. Every add or insert through these
 * methods advances nextPC by the new instruction's length, whether it is appended or inserted in
 * the middle. As long as elements are added only this way, nextPC equals startPC plus length().
 */
package oracle.pol.polp;

import java.util.Vector;

class Instructions extends Vector {
	int startPC;
	int nextPC;

	Instructions() {
		this(0);
	}

	Instructions(int start_pc) {
		startPC = start_pc;
		nextPC = startPC;
	}

	/**
	 * Appends through addInstruction so the target's nextPC advances; the same instruction objects
	 * are placed in both lists.
	 */
	void copyTo(Instructions instrus) {
		for (int i = 0; i < size(); i++) {
			instrus.addInstruction((JavaByteInstru) elementAt(i));
		}
	}

	int length() {
		int length = 0;
		int size = size();
		JavaByteInstru instru = null;

		for (int i = 0; i < size; i++) {
			instru = (JavaByteInstru) elementAt(i);
			length += instru.length();
		}

		return length;
	}

	JavaByteInstru addInstruction(
		String name,
		byte[] args,
		boolean original) {
		JavaByteInstru instru =
			createInstruction(name, args, original);

		addElement(instru);

		return instru;
	}

	void addInstruction(JavaByteInstru instru) {
		addElement(instru);
		nextPC += instru.length();
	}

	private JavaByteInstru createInstruction(
		String name,
		byte[] args,
		boolean original) {
		JavaBCodeInstru instru_desp =
			JavaVMInstruSet.findInstru(name);

		JavaByteInstru instru =
			new JavaByteInstru(
				instru_desp.getOperatorCode(),
				args);

		instru.setOriginal(original);

		nextPC += instru.length();

		return instru;
	}

	private JavaByteInstru insertAt(
		String name,
		byte[] args,
		int index,
		boolean original) {
		JavaByteInstru instru =
			createInstruction(name, args, original);

		insertElementAt(instru, index);

		return instru;
	}

	JavaByteInstru addInstruction(
		String name,
		boolean original) {
		return
			addInstruction(name, null, original);
	}

	JavaByteInstru insertBefore(
		String name,
		byte[] args,
		JavaBCodeInstru before,
		boolean original) {
		// If before is not in the list, the new instruction is appended at the end instead.
		int index = indexOf(before);

		if (index < 0) {
			return addInstruction(name, args, original);
		}

		return insertAt(name, args, index, original);
	}

	JavaByteInstru insertBefore(
		String name,
		JavaBCodeInstru before,
		boolean original) {
		return
			insertBefore(name, null, before, original);
	}

	JavaByteInstru insertAfter(
		String name,
		byte[] args,
		JavaBCodeInstru after,
		boolean original) {
		int index = indexOf(after);

		if (index < 0) {
			return addInstruction(name, args, original);
		}

		return insertAt(name, args, index + 1, original);
	}

	JavaByteInstru insertAfter(
		String name,
		JavaBCodeInstru after,
		boolean original) {
		return insertAfter(name, null, after, original);
	}

	int getStartPC() {
		return startPC;
	}

	/**
	 * Returns the offset of the last instruction's first byte. For example, startPC 10 with
	 * instructions of length 3 and 1 gives nextPC 14 and an end of 13; an empty list returns
	 * startPC.
	 */
	int getEndPC() {
		return (short) (
			size() == 0 
			? startPC 
			: nextPC
				- ((JavaByteInstru) elementAt(size() - 1))
					.length());
	}

	int getNextPC() {
		return nextPC;
	}
}
