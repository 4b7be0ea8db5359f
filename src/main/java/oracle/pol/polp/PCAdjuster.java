/*
 * Maps program counters in original bytecode to their positions after instructions are inserted,
 * then rewrites branch and switch offsets, exception ranges, line-number starts and local-variable
 * ranges. The map is two parallel Vectors that both start with the pair (0, 0): oldPCRange holds
 * sorted range starts, and deltas holds the shift for each range. Calls to add must use increasing
 * from_pc values because getDelta searches oldPCRange as a sorted list.
 */
package oracle.pol.polp;

import java.util.Enumeration;
import java.util.Vector;

class PCAdjuster {

	PCAdjuster() {
		oldPCRange.addElement(new Integer(0));
		deltas = new Vector();
		deltas.addElement(new Integer(0));
	}

	private Vector oldPCRange = new Vector();
	private Vector  deltas;
	/**
	 * A delta applies from from_pc up to the next start; after add(10, 3), old PCs 0–9 shift by 0
	 * and PCs from 10 on shift by 3.
	 */
	void add(int from_pc, int delta) {
		oldPCRange.addElement(new Integer(from_pc));
		deltas.addElement(new Integer(delta));
	}

	private int getDelta(int old_pc) {
		return getDelta(0, oldPCRange.size( ), old_pc);
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		for( int i = 0; i < oldPCRange.size( ) - 1; i ++ ) {
			buf.append(new StringBuffer().append("[").append(((Integer)oldPCRange.elementAt(i)).intValue()+", ").append(((Integer)deltas.elementAt(i)).intValue()+" ,").append(((Integer)oldPCRange.elementAt(i+1)).intValue()+")").toString());
			buf.append(" ");
		}
		buf.append(new StringBuffer().append("[").append(((Integer)oldPCRange.lastElement()).intValue()+", ").append(((Integer)deltas.lastElement()).intValue()+" ,$)").toString());
		return buf.toString();
	}

	/**
	 * Binary search over the half-open index range [start, end). With one entry left, it returns
	 * that entry's delta if old_pc lies in its range, and the last range is open-ended. With
	 * starts {0, 10} and old_pc 12: mid is 1 and 12 >= 10, so search (1, 2) finds the end and
	 * returns deltas[1].
	 */
	private int getDelta(int start, int end, int old_pc) {
		if (end<=start) {
			return 0;
		}
		if (start+1==end) {
			int start_pc = ((Integer)oldPCRange.elementAt(start)).intValue();
			int end_pc = 0;
			boolean isEnd = false;
			if (end>=oldPCRange.size( ))  {
				isEnd = true;
			} else {
				end_pc = ((Integer)oldPCRange.elementAt(end)).intValue();
			}
			if ((old_pc>=start_pc)&&(isEnd || (old_pc<end_pc))) {
				return ((Integer)deltas.elementAt(start)).intValue();
			} else {
				return 0;
			}
		} else {
			int mid = (start+end)/2;
			int mid_pc = ((Integer)oldPCRange.elementAt(mid)).intValue();
			if (old_pc<mid_pc) {
				return getDelta(start, mid, old_pc);
			} else {
				return getDelta(mid, end, old_pc);
			}
		}
	}

	/**
	 * Decodes a signed 16-bit offset; the sign comes from the promoted high byte. The new offset
	 * is the old target plus its delta, minus new_pc.
	 */
	private void adjust2ByteOffset(JavaByteInstru instru,
								   		int start_index,
								   		int old_pc,
								   		int new_pc) {
		byte[] args = instru.getArgs();
		int old_offset = (args[start_index]<<8)
						  |(args[start_index+1]&0xff);
		int new_delta = getDelta(old_pc+old_offset);
		// Bytes are only rewritten when the shift actually changes the offset. Example: old_pc 20,
		// offset 10, delta at 30 equal to 4, new_pc 22 gives 10 + 4 + 20 - 22 = 12.
		if (new_delta+old_pc!=new_pc) {
			int new_offset =  new_delta+old_offset+old_pc-new_pc;
			args[start_index] = (byte)((new_offset >> 8)&0xff);
			args[start_index+1] = (byte)(new_offset&0xff);
		}
	}

	/**
	 * Same as the 2-byte form, for a signed 32-bit offset.
	 */
	private void adjust4ByteOffset(JavaByteInstru instru,
								   		int start_index,
								   		int old_pc,
								   		int new_pc) {
		byte[] args = instru.getArgs();
		int old_offset = ((args[start_index])<<24)
						  |(((args[start_index+1]<<16)&0xff0000)
						  |((args[start_index+2]<<8)&0xff00)
						  |(args[start_index+3]&0xff));
		int new_delta = getDelta(old_pc+old_offset);
		if (new_delta+old_pc!=new_pc) {
			int new_offset =  new_delta+old_offset+old_pc-new_pc;
			args[start_index] = (byte)((new_offset >> 24)&0xff);
			args[start_index+1] = (byte)((new_offset >> 16)&0xff);
			args[start_index+2] = (byte)((new_offset >> 8)&0xff);
			args[start_index+3] = (byte)(new_offset&0xff);
		}
	}

	/**
	 * Returns a new entry in which each PC is shifted by the delta at its own old value; the catch
	 * type is unchanged.
	 */
	ExceptionInfo adjustExceptionTable(ExceptionInfo except_info) {
		return new ExceptionInfo((short)(except_info.getStartPC()+getDelta(except_info.getStartPC())),
		                         (short)(except_info.getEndPC()+getDelta(except_info.getEndPC())),
										 (short)(except_info.getHandlerPC()+getDelta(except_info.getHandlerPC())),
										 except_info.getCatchType());
	}

	void adjustLineNumber(LineNumberTableAttr line_num_table_attr) {
		for (int i = 0; i<line_num_table_attr.lineNumberTable.size(); i++) {
		  LineNumberElement line_num = (LineNumberElement)line_num_table_attr.lineNumberTable.elementAt(i);
		  line_num.startPC += getDelta(line_num.startPC);
		}
	}

	/**
	 * The start moves by its own delta, and the length is recomputed so the end lands on the
	 * shifted old end. Example: start 5, length 10, delta 0 at 5 and 3 at 15 gives start 5, length
	 * 13.
	 */
	void adjustLocalVariable(LocalVariableTableAttr local_var_table_attr) {
		for (int i = 0; i<local_var_table_attr.localVariableTable.size(); i++) {
		  LocalVariableElement local_var = (LocalVariableElement)local_var_table_attr.localVariableTable.elementAt(i);
		  short old_pc = local_var.startPC;
		  local_var.startPC = (short)(old_pc+getDelta(local_var.startPC));
		  local_var.length = (short)((old_pc+local_var.length+getDelta(old_pc+local_var.length))-local_var.startPC);
		}
	}

  /**
   * Inserted instructions (not original) only advance new_pc, so old_pc always tracks positions in
   * the original numbering.
   */
  void adjustByteCode(Instructions instructions) {
     int old_pc = 0;
	  int new_pc = 0;

	  Enumeration instrus = instructions.elements();
	  while (instrus.hasMoreElements()) {
			JavaByteInstru instru = (JavaByteInstru)instrus.nextElement();
			if (instru.isOriginal()) {
		     int start_index = 0;
			  switch (instru.getOPCode()) {
		  		case JavaVMInstruSet.IFEQ:
		    		case JavaVMInstruSet.IFNE:
		    		case JavaVMInstruSet.IFLT:
				case JavaVMInstruSet.IFGE:
				case JavaVMInstruSet.IFGT:
				case JavaVMInstruSet.IFLE:
				case JavaVMInstruSet.IFICMPEQ:
			  case JavaVMInstruSet.IFICMPNE:
			  case JavaVMInstruSet.IFICMPLT:
			  case JavaVMInstruSet.IFICMPGE:
			  case JavaVMInstruSet.IFICMPGT:
			  case JavaVMInstruSet.IFICMPLE:
			  case JavaVMInstruSet.IFACMPEQ:
			  case JavaVMInstruSet.IFACMPNE:
			  case JavaVMInstruSet.GOTO:
			  case JavaVMInstruSet.JSR:
			  case JavaVMInstruSet.IFNULL:
			  case JavaVMInstruSet.IFNONNULL:
				   adjust2ByteOffset(instru, start_index, old_pc, new_pc);
				   break;

			  case JavaVMInstruSet.TABLESWITCH:
				   //tableswitch
				   start_index = 3-new_pc%4;
					byte[] args =  instru.getArgs();
					adjust4ByteOffset(instru, start_index, old_pc, new_pc);
				   start_index += 4;
				   int low = (args[start_index]<<24)&0xff000000
								  | ((args[start_index+1]<<16)&0xff0000)
								  | ((args[start_index+2]<<8)&0xff00)
								  | (args[start_index+3]&0xff);
				   start_index += 4;
				   int high = (args[start_index]<<24)&0xff000000
								 | ((args[start_index+1]<<16)&0xff0000)
								 | ((args[start_index+2]<<8)&0xff00)
								 | (args[start_index+3]&0xff);
				   start_index += 4;
					for (int i=0; i<high-low+1; i++) {
						adjust4ByteOffset(instru, start_index, old_pc, new_pc);
						start_index +=4;
					}
					// Gives old_pc the same remainder mod 4 as new_pc, to match the padding chosen
					// from new_pc, before length() is added; for example, old 9 and new 14 give
					// 10.
					old_pc = old_pc - old_pc %4 + (new_pc%4);
					break;

			  case JavaVMInstruSet.LOOKUPSWITCH:
					//lookupswitch
					start_index = 3-new_pc%4;
					args =  instru.getArgs();
					adjust4ByteOffset(instru, start_index, old_pc, new_pc);
				   start_index += 4;
				   int num_of_pair = (args[start_index]<<24)&0xff000000
								  | ((args[start_index+1]<<16)&0xff0000)
								  | ((args[start_index+2]<<8)&0xff00)
								  | (args[start_index+3]&0xff);
				   start_index += 4;
					for (int i=0; i<num_of_pair; i++) {
						start_index += 4;
						adjust4ByteOffset(instru, start_index, old_pc, new_pc);
						start_index +=4;
					}
					old_pc = old_pc - old_pc %4 + (new_pc%4);
				   break;

				case JavaVMInstruSet.GOTOW:
				case JavaVMInstruSet.JSRW:
					adjust4ByteOffset(instru, start_index, old_pc, new_pc);
					break;
			  }
			  old_pc += instru.length();
			}
		  new_pc += instru.length();
		}
   }
}
