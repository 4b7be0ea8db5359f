/*
 * Parses one method's Code attribute from class-file input and, when the class is persistent,
 * rewrites the bytecode as it is read so that field access and root constructors call into the
 * persistence runtime. read takes the fixed header, passes the code bytes to readCode, then reads
 * the exception table and nested attributes. readCode decodes one instruction at a time, tracking
 * the pc in the original and in the rewritten code and recording each change in their difference
 * in a PCAdjuster. The gen* helpers append generated sequences at the current new pc and return
 * their byte length so readCode can advance. The adjuster is then applied to the instruction list,
 * exception entries and line-number and local-variable tables, and write emits the result with the
 * new code length.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import oracle.pol.jac.POLAttr;

/**
 * One method's parsed Code attribute: stack and local limits, the decoded instruction list,
 * exception entries and nested attributes.
 */
class CodeAttr extends AttrInfo {

  /**
   * Read with readUnsignedShort and cast to short; writeShort emits the low 16 bits, so values
   * above 32767 still round-trip unchanged.
   */
  private short maxStack;
  private short maxLocals;
  /**
   * Length of the code after any rewriting, as computed by read; write emits this value, so it has
   * to equal the summed lengths of the instructions.
   */
  private int codeLength;

  /**
   * Decoded instructions in code order; toString derives each pc by summing the lengths of the
   * ones before it.
   */
  private Instructions instructions;

  // exception table, element is ExceptionInfo
  private Vector exceptionTable;

  /**
   * Nested attributes of the code attribute, each written with its own write.
   */
  private Vector attributes;

  private MethodInfo methodInfo;

  /**
   * Twelve is the sum of the fixed-width fields write emits after the inherited header: 2 + 2 + 4
   * for max stack, max locals and code length, plus 2 + 2 for the two table counts.
   */
  static final int CODEATTR_FIXSIZE = 12;

  int size() { return -1;}

  /**
   * Emits the fields in class-file order; the inherited header, which carries the attribute
   * length, goes first.
   */
  public void write(DataOutputStream out) throws IOException {

    super.write(out);

    out.writeShort(maxStack);
    out.writeShort(maxLocals);
    out.writeInt(codeLength); 


    // Instructions go out back to back with no count of their own, since the reader relies on
    // codeLength to know where the code ends.
    int count = instructions.size();

    for (int i = 0; i < count; i ++) {
      ((JavaByteInstru) instructions.elementAt(i)).write(out);
    }

    // A null table is written as count 0, so the output stays well formed.
    if (exceptionTable != null) {
      out.writeShort(exceptionTable.size()); // except number
      for (int i = 0; i < exceptionTable.size(); i ++)
	((ExceptionInfo) exceptionTable.elementAt(i)).write(out);
    }
    else
      out.writeShort(0);

    if (attributes != null) {
      out.writeShort(attributes.size()); // attribute number
      for (int i = 0; i < attributes.size(); i ++)
	((AttrInfo) attributes.elementAt(i)).write(out);
    }
    else
      out.writeShort(0);

  }

  /**
   * Builds a debugging dump with a pc prefix before each instruction.
   */
  public String toString() {
    StringBuffer result = new StringBuffer(super.toString());


    result.append("maxstack: "+maxStack + "\n");
    result.append("maxLocals: "+maxLocals + "\n");
    result.append("codeLength: "+codeLength + "\n");

    int count = instructions.size(); 
    // Each pc is the running total of lengths, e.g. instructions of lengths 1, 3 and 1 print at 0,
    // 1 and 4.
    int start_pc = 0;
    
    for (int i = 0; i < count; i ++) {
      result.append(start_pc + ": ");
      JavaByteInstru instru = ((JavaByteInstru)instructions.elementAt(i));
      result.append(instru.toString() + "\n");
      start_pc += instru.length();
    }

    if (exceptionTable != null) {
      result.append("except count: "+ exceptionTable.size() + "\n");
      for (int i = 0; i < exceptionTable.size(); i ++) {
	result.append(i + " exceptioninfo \n");
	result.append(exceptionTable.elementAt(i).toString() + "\n");
      }
    }
    else
      result.append("except count: 0\n");

    // Only the count is printed; the nested attributes themselves are not dumped.
    if (attributes == null)
      result.append("attribute count: 0\n");
    else 
      result.append("attribute count: " + attributes.size() + "\n");

    return result.toString();

  }
  
  void setMethodInfo(MethodInfo method_info) {
    this.methodInfo = method_info;
  }
  
  // read code attr, datainput is at the beginning of the codeattr
  // attrlength(4) maxstack(2) maxLocals(2) code_length(4) code exceptions, attributes

  static CodeAttr read(ClassInfo class_info, DataInput in, short name_index,
		       boolean persistent, byte method_kind, boolean is_root, boolean verbose)
    throws IOException {

    // The input is already past the name index, which arrives as name_index; this is the attribute
    // length that follows it.
    int length = in.readInt();
    short max_stack = (short)in.readUnsignedShort();
    short max_locals = (short)in.readUnsignedShort();
    int code_length = in.readInt();

    // The adjuster exists only for persistent classes; every rewrite in readCode checks it for
    // null, so without it the code is decoded as is and the returned length equals code_length.
    Instructions instrus = new Instructions();
    PCAdjuster pc_adjuster = null;

    if (persistent)
      pc_adjuster = new PCAdjuster();

    
    // Returns the length of the possibly rewritten code; any inserted sequence pushes at most two
    // extra words, which is why max_stack grows by 2 when the lengths differ.
    int new_code_length = readCode(class_info,
    						  in, code_length, 
    						  instrus, pc_adjuster, method_kind,
    						  is_root, verbose);

    // the code got extra calls inserted, which need more stack
    if (new_code_length != code_length)
      max_stack += 2;


    // The exception table is read unchanged and adjusted only afterwards, because the adjuster
    // holds every pc delta only once readCode has finished.
    short except_length = (short)in.readUnsignedShort();
    ExceptionInfo[] infos = new ExceptionInfo[except_length];
    for (int i = 0; i < except_length; i ++)
      infos[i] = ExceptionInfo.read(in, verbose);

    // adjust for exception table
    if (persistent) {
      for (int i = 0; i < except_length; i ++)
      	infos[i] = pc_adjuster.adjustExceptionTable(infos[i]);
    }

    short attr_count = (short)in.readUnsignedShort();

    AttrInfo[] attrs = AttrInfo.read(class_info, in, attr_count, persistent, verbose);

    // adjust for lineNumberTable and LocalVariable table
    if (attrs != null && pc_adjuster != null) {
      // Only line-number and local-variable tables refer to pcs here and get adjusted; other
      // attributes are kept as read.
      for (int i = 0; i < attrs.length; i ++) {
	if (attrs[i] instanceof LineNumberTableAttr)
	  pc_adjuster.adjustLineNumber((LineNumberTableAttr)attrs[i]);
	else if (attrs[i] instanceof LocalVariableTableAttr)
	  pc_adjuster.adjustLocalVariable((LocalVariableTableAttr)attrs[i]);
      }
    }


    // Only the code bytes changed size, so the attribute length shifts by the code growth, e.g.
    // length 50 with code 30 rewritten to 36 gives 56.
    return new CodeAttr(class_info, name_index,  length - code_length + new_code_length, 
			max_stack, max_locals, 
			new_code_length, instrus, 
			infos, attrs);

  }


  // read code of a method     
  // class_info: class information object
  // dataInput: file input
  // length: code length 
  // instrus: instructions read from the method
  // pc_adjuster: to keep the changes made to the length of instructions 
  // method_kind: kind of the method
  // is_root: root flag of the class
  static int readCode(ClassInfo class_info,
    		     DataInput dataInput, 
    		     int length,
    		     Instructions instrus,
    		     PCAdjuster pc_adjuster,
    		     byte method_kind, boolean is_root,
    		     boolean verbose)
          throws IOException {

        // old_pc walks the original code, new_pc the rewritten code; their difference is how far
        // later instructions have moved.
        int old_pc = 0;
    		int new_pc = 0;
        boolean first = true;

    		// Last delta given to the adjuster, so an entry is added only where the shift changes.
    		int new_delta = 0;
        boolean need_load = true;
    		JavaByteInstru instru = null;
    		while (old_pc < length) {

          if (pc_adjuster != null) {
        	   // Recorded before the instruction is decoded, so the entry covers this old pc; e.g.
        	   // after a 9-byte load call is inserted before a getfield at old pc 10, the next
        	   // instruction at old 13 sits at new 22 and (13, 9) is added.
        	   if (new_pc - old_pc != new_delta) {
        	     new_delta = new_pc - old_pc;
        	     pc_adjuster.add(old_pc, new_delta);
    	       }
    		  }

          byte op_code = dataInput.readByte();
    		  byte[] args = null;

    		  // Difference between the new and old switch padding; the pc advance subtracts it so
    		  // old_pc still moves by the bytes the original instruction used.
    		  int old_pc_adjust = 0;


    		  switch (op_code) {

    		  case JavaVMInstruSet.TABLESWITCH:
            { // tableswitch
        				// Operands start on a 4-byte boundary counted from the start of the code,
        				// e.g. an opcode at pc 5 is followed by 2 pad bytes at 6 and 7, so the
        				// default offset starts at 8.
        				int pad_size = 3 - old_pc % 4;

        				for (int i = 0; i < pad_size; i ++)
        				  dataInput.readByte();
              
        				byte[] d_offset = new byte[4];
        				for (int i = 0; i < 4; i ++)
          				  d_offset[i] = dataInput.readByte();


        				int low = 0;
        				int high = 0;

        				// Big-endian int built byte by byte; the & 0xff keeps sign extension of
        				// each byte out of the result.
        				for (int i = 0; i< 4; i++) 
          				  low = low << 8 | dataInput.readByte() & 0xff;

        				for (int i = 0; i< 4; i++) 
        				  high = high << 8 | dataInput.readByte() & 0xff;

        				if (pc_adjuster != null) {
        				  // Padding is recomputed for the new position, e.g. old pc 5 (pad 2)
        				  // moved to new pc 11 (pad 0) gives an adjust of -2.
        				  old_pc_adjust = 3 - new_pc % 4 - pad_size;
        				  pad_size = 3 - new_pc % 4;
        				}        		


        				// Operands are padding, default, low, high and one 4-byte offset per case,
        				// e.g. pad 1 with low 0 and high 2 gives 1 + 12 + 12 = 25 bytes.
        				args = new byte[pad_size + 4 + 4 + 4 + (high - low + 1) * 4];	
        				int index = 0;

        				for (int i = 0; i < pad_size; i++)
            				  args[index++] = 0;

        				for (int i = 0; i < 4; i ++)
        				  args[index++] = d_offset[i];

        				for (int i = 0; i < 4; i++) {
          				  args[index++] = (byte)(low >> 8 * (3 - i) & 0xff);
        				}
        				for (int i = 0; i < 4; i ++)
          				  args[index++] = (byte)(high >> 8 * (3 - i) & 0xff);

        				// Jump offsets are copied unchanged at this point.
        				for (int i = 0; i < 4 * (high - low + 1); i ++)
          				  args[index++] = dataInput.readByte();	  
        			
            }
            break;
    		  case JavaVMInstruSet.LOOKUPSWITCH:
            { // lookupswitch
        				// Same alignment rule as tableswitch; here the default and pair count are
        				// decoded to ints and re-encoded below.
        				int pad_size = 3 - old_pc % 4;

        				for (int i = 0; i < pad_size; i ++)
        				  dataInput.readByte();
              
        				int d_offset = 0;
        				for (int i = 0; i < 4; i++)
          				d_offset = d_offset << 8 | dataInput.readByte() & 0xff;

        				int num_pair = 0;

        				for (int i = 0; i< 4; i++) 
          				  num_pair = num_pair << 8 | dataInput.readByte() & 0xff;


        				if (pc_adjuster != null) {
        				  old_pc_adjust = 3 - new_pc % 4 - pad_size;
        				  pad_size = 3 - new_pc % 4;
        				}        		

        				// Each pair is a 4-byte match value and a 4-byte offset, copied raw below.
        				args = new byte[pad_size + 4 + 4 + num_pair * 8];

        				int index = 0;
        				for (int i = 0; i < pad_size; i ++)
            				  	args[index++] = 0;

        				for (int i = 0; i < 4; i ++)
        				  args[index++] = (byte)(d_offset >> 8 * (3 - i) & 0xff);

        				for (int i = 0; i < 4; i ++)
        				  args[index++] = (byte)(num_pair >> 8 * (3 - i) & 0xff);

        				for (int i = 0; i < num_pair * 8; i ++) {
          				  args[index++] = dataInput.readByte();
        				}

            }
        			break;

    		  case JavaVMInstruSet.WIDE: // wide
        				// The modified opcode is kept as the first argument, so the instruction
        				// spans 1 + 1 + argcount bytes.
        				byte modified_op = dataInput.readByte();
        				int argcount = 0;
        				
          			// wide iinc carries a 2 byte constant besides the index
          			if (modified_op == JavaVMInstruSet.IINC)
          				argcount = 4;
          			else
          		  argcount = 2;

          			  // Other wide forms carry only a 2-byte local index.
          			  args = new byte[argcount + 1];
          			  args[0] = modified_op;
          			  for (int i = 1; i <= argcount; i ++)
          			      args[i] = dataInput.readByte();
          			break;
          			
			        default:

                // getfield:
        			  if (pc_adjuster != null && method_kind != MethodInfo.INIT &&  (op_code == JavaVMInstruSet.GETFIELD)) {
        					// A getfield outside a constructor; when the field is persistent the
        					// load call goes in first, and because the delta for this old pc was
        					// recorded before the insertion, a branch to the getfield lands on the
        					// inserted code.
        					short index = 0;
        					// The 2-byte constant pool index, with each byte masked so the sign of
        					// the low byte cannot spread into the high byte.
        					index = (short) (dataInput.readByte() << 8 & 0xff00);
        					index |= (short) (dataInput.readByte() & 0xff);

        					FieldRefInfo field_info = (FieldRefInfo) (class_info.getConstInfo(index));

        					if (field_info.isPersistentCapable() == ClassInfo.PERSISTENT) {
        					  new_pc += genLoadCall(class_info,field_info, instrus, new_pc);
        					}

        					// The getfield's own operands are re-encoded from the index it read.
        					args = new byte[2];
        					args[0] = (byte)(index >> 8 & 0xff);
        					args[1] = (byte)(index & 0xff);

          				}

        				// putfield
          			else if (pc_adjuster != null && method_kind != MethodInfo.INIT && op_code == JavaVMInstruSet.PUTFIELD) {
        					// Operands are read into args first, so a non-persistent putfield
        					// falls through and is appended as an ordinary instruction below.
        					short index = 0;

        					args = new byte[2];

        					args[0] = dataInput.readByte();
        					args[1] = dataInput.readByte();

        					index = (short) (args[0] << 8 & 0xff00);
        					index |= (short) (args[1] & 0xff);    			  

        					FieldRefInfo field_info = (FieldRefInfo) (class_info.getConstInfo(index));

        					if (field_info.isPersistentCapable() == ClassInfo.PERSISTENT) {
        					  if (pc_adjuster != null && new_pc - old_pc != new_delta) {
        				      new_delta = new_pc - old_pc;
        				      pc_adjuster.add(old_pc, new_delta);
        					  }

        					  // the putfield itself is emitted inside the generated sequence
        					  new_pc += genPrepareForUpdateCall(class_info, field_info, 
        										  instrus, new_pc, args);
        					  // The generated sequence already contains the putfield and new_pc
        					  // counts it, so the original's 3 bytes are skipped and the shared
        					  // append is bypassed.
        					  old_pc += 3;
        				        continue;
        					}
              }

        				// insert connection.toPersistent(this) before the return
        				else if (pc_adjuster != null && op_code == JavaVMInstruSet.RETURN && is_root && method_kind == MethodInfo.INIT) {
        				  // In a root class's constructor the toPersistent call is placed before
        				  // each plain return, which is the only opcode matched here.
        				  new_pc += genToPersistentCall(class_info, instrus, new_pc);
        				}
        				// invokespecial at pc 1: redirect a foreign <init> call to the super class's <init>()V;
        				// this() keeps its own <init>
        				else if (old_pc == 1 && pc_adjuster != null && op_code == JavaVMInstruSet.INVOKESPECIAL && 
        					   is_root && method_kind == MethodInfo.INIT) {
        					      // Only an invokespecial at pc 1 is matched, that is one that
        					      // directly follows a single-byte instruction at pc 0.
        					      JavaBCodeInstru instru_desp = JavaVMInstruSet.findInstru(op_code);
        					      args = new byte[instru_desp.numArgs()];
        					      for (int i = 0; i < instru_desp.numArgs(); i ++)
        						       args[i] = dataInput.readByte();

        					      short index;

        					      // Combines the two operand bytes into the constant pool index of
        					      // the called method.
        					      index = (short)(((args[0] << 8) & 0xff00 | args[1] & 0xff) & 0xffff);
        					      MethodRefInfo method_ref = (MethodRefInfo) class_info.getConstInfo(index);

        					      String super_name = class_info.getSuperName();
        					      // Calls to the super class or to this class's own constructors
        					      // are left alone; only an <init> in any other class is
        					      // retargeted.
        					      if (method_ref.getClassName().equals(super_name) == false &&
        					          method_ref.getClassName().equals(class_info.getName()) == false) {
        						      if (method_ref.getName().equals("<init>")) {
        							        method_ref = class_info.addMethodRefInfo(super_name, "<init>", "()V");
        							        args[0] = (byte) (method_ref.getIndex() >> 8 & 0xff);
        							        args[1] = (byte) (method_ref.getIndex() & 0xff);
        						      }
        						      
        					      }

        				}

        				else {

          			  // read instruction
          			  JavaBCodeInstru instru_desp = JavaVMInstruSet.findInstru(op_code);
          			  // Every other opcode has a fixed operand count taken from the instruction
          			  // set table.
          			  args = new byte[instru_desp.numArgs()];
          			  for (int i = 0; i < instru_desp.numArgs(); i ++)
          			      args[i] = dataInput.readByte();
          			} // else
			
            } // switch

    		  // args stays null for an opcode that has no operands, such as return.
    		  instru = new JavaByteInstru(op_code, args);
    		  instrus.addInstruction(instru);
 
      	// old_pc moves by the original instruction's size and new_pc by the emitted size; they
      	// differ only for switches whose padding changed.
      	old_pc += (instru.length() - old_pc_adjust);
      	new_pc += instru.length();
        
    } // while

    // With verbose set, the recorded deltas are printed before they are applied.
    if (pc_adjuster != null) {
    	if (verbose == true)
        System.out.println(pc_adjuster);

    	// Applied only after the loop, so the list is complete and every delta, including those
    	// after forward targets, is recorded.
    	pc_adjuster.adjustByteCode(instrus);
    }

    // new_pc now equals the total length of the rewritten code.
    return new_pc;

  } 


  // generate calls to obj.getObjHdl().prepareForUpdate() and dirty() around the putfield
  static int genPrepareForUpdateCall(ClassInfo class_info, FieldRefInfo field_ref_info,
        				        Instructions instruset, int start_pc, byte[] putfield_args) {

    // Built at start_pc so the generated instructions know their own pcs before being appended to
    // the method's list.
    Instructions instrus = new Instructions(start_pc);

    FieldInfo field_info = field_ref_info.getFieldInfo();

    MethodRefInfo methodrefinfo = null;
    byte[] args = null;

    // a double word value needs a different stack shuffling
    boolean is_doubleword = false;

    // The width decides the stack shuffle; with no FieldInfo it comes from the POLAttr, and if
    // that is null too the value is taken as one word.
    if (field_info != null)
      is_doubleword = field_info.isDoubleWord();
    else {
      POLAttr db_attr = field_ref_info.getDBAttr();
      if (db_attr != null)
	is_doubleword = db_attr.isLong() || db_attr.isDouble();
    }

    // Stack trace from obj, value: dup2_x1 gives value, obj, value; pop2 gives value, obj; dup
    // gives value, obj, obj; and the handle call consumes one obj.
    if (is_doubleword) {
       // copy the value below the object reference
       instrus.addInstruction("dup2_x1", false); 
       // drop the top copy of the value
       instrus.addInstruction("pop2", false);
       // duplicate the object reference
       instrus.addInstruction("dup", false);

       // invokeinterface operands are the index, a count of 1 for the receiver only, and a zero
       // byte.
       InterfaceMethodRefInfo int_methodrefinfo = class_info.addInterfaceMethodRefInfo("oracle/pol/jac/POLPersistentCapable",
				     "getObjHdl", "()Loracle/pol/jac/POLObjHdl;");
       args = new byte[4];
       args[0] = (byte)((int_methodrefinfo.getIndex() & 0xff00) >> 8);
       args[1] = (byte)(int_methodrefinfo.getIndex() & 0xff);
       args[2] = 1;
       args[3] = 0;

       instrus.addInstruction("invokeinterface", args, false);
       methodrefinfo = class_info.addMethodRefInfo("oracle/pol/jac/POLObjHdl", "prepareForUpdate", "()V");
       args = new byte[2];
       args[0] = (byte)((methodrefinfo.getIndex() & 0xff00) >> 8);
       args[1] = (byte)(methodrefinfo.getIndex() & 0xff);

       instrus.addInstruction("invokevirtual", args, false);
       // From value, obj: the two dup_x2 give obj, obj, value, obj and pop leaves obj, obj, value,
       // so putfield runs and one obj remains for dirty; the deepest point is two words above the
       // entry depth.
       instrus.addInstruction("dup_x2", false);
       instrus.addInstruction("dup_x2", false);
       instrus.addInstruction("pop", false);
       // putfield

      instrus.addInstruction("putfield", putfield_args, true);

      int_methodrefinfo = class_info.addInterfaceMethodRefInfo("oracle/pol/jac/POLPersistentCapable",
             "getObjHdl", "()Loracle/pol/jac/POLObjHdl;");
      args = new byte[4];

      args[0] = (byte)((int_methodrefinfo.getIndex() & 0xff00) >> 8);
      args[1] = (byte)(int_methodrefinfo.getIndex() & 0xff);
      args[2] = 1;
      args[3] = 0;

      instrus.addInstruction("invokeinterface", args, false);
      methodrefinfo = class_info.addMethodRefInfo("oracle/pol/jac/POLObjHdl", "dirty", "()V");
      args = new byte[2];
      args[0] = (byte)((methodrefinfo.getIndex() & 0xff00) >> 8);
      args[1] = (byte)(methodrefinfo.getIndex() & 0xff);
      instrus.addInstruction("invokevirtual", args, false);

    }
    else {
      // Stack trace from obj, value: dup2 then pop give obj, value, obj; dup_x2 gives obj, obj,
      // value, obj; the handle call uses the top obj, putfield uses the next pair, and the last
      // obj feeds dirty.
      instrus.addInstruction("dup2", false);
      instrus.addInstruction("pop", false);
      
      instrus.addInstruction("dup_x2", false);

      InterfaceMethodRefInfo int_methodrefinfo = class_info.addInterfaceMethodRefInfo("oracle/pol/jac/POLPersistentCapable",
			   "getObjHdl", "()Loracle/pol/jac/POLObjHdl;");
      args = new byte[4];
      args[0] = (byte)((int_methodrefinfo.getIndex() & 0xff00) >> 8);
      args[1] = (byte)(int_methodrefinfo.getIndex() & 0xff);
      args[2] = 1;
      args[3] = 0;

      instrus.addInstruction("invokeinterface", args, false);
      methodrefinfo = class_info.addMethodRefInfo("oracle/pol/jac/POLObjHdl", "prepareForUpdate", "()V");
      args = new byte[2];
      args[0] = (byte)((methodrefinfo.getIndex() & 0xff00) >> 8);
      args[1] = (byte)(methodrefinfo.getIndex() & 0xff);

      instrus.addInstruction("invokevirtual", args, false);
      // putfield
      instrus.addInstruction("putfield", putfield_args, true);


      // getObjHdl.dirty()
      int_methodrefinfo = class_info.addInterfaceMethodRefInfo("oracle/pol/jac/POLPersistentCapable",
            "getObjHdl", "()Loracle/pol/jac/POLObjHdl;");
      args = new byte[4];

      args[0] = (byte)((int_methodrefinfo.getIndex() & 0xff00) >> 8);
      args[1] = (byte)(int_methodrefinfo.getIndex() & 0xff);
      args[2] = 1;
      args[3] = 0;

      instrus.addInstruction("invokeinterface", args, false);
      methodrefinfo = class_info.addMethodRefInfo("oracle/pol/jac/POLObjHdl", "dirty", "()V");
      args = new byte[2];
      args[0] = (byte)((methodrefinfo.getIndex() & 0xff00) >> 8);
      args[1] = (byte)(methodrefinfo.getIndex() & 0xff);
      instrus.addInstruction("invokevirtual", args, false);

    }

    // The returned length covers the whole sequence, putfield included, e.g. 22 bytes for a
    // one-word value.
    instrus.copyTo(instruset);
    return instrus.length();
  }

  // generate a call to obj.getObjHdl().load()
  static int genLoadCall(ClassInfo class_info, FieldRefInfo field_ref_info,  
        	         Instructions instruset, int start_pc) {

    // Emits a 9-byte sequence: dup keeps the object reference for the getfield that follows, and
    // the handle call consumes the copy, leaving the stack as it was.
    Instructions instrus = new Instructions(start_pc);
    byte[] args = null;

    MethodRefInfo methodrefinfo = null;

    
    instrus.addInstruction("dup", false);


    InterfaceMethodRefInfo int_methodrefinfo = class_info.addInterfaceMethodRefInfo("oracle/pol/jac/POLPersistentCapable",
			   "getObjHdl", "()Loracle/pol/jac/POLObjHdl;");
    args = new byte[4];

    args[0] = (byte)((int_methodrefinfo.getIndex() & 0xff00) >> 8);
    args[1] = (byte)(int_methodrefinfo.getIndex() & 0xff);
    args[2] = 1;
    args[3] = 0;

    instrus.addInstruction("invokeinterface", args, false);
    methodrefinfo = class_info.addMethodRefInfo("oracle/pol/jac/POLObjHdl", "load", "()V");
    args = new byte[2];
    args[0] = (byte)((methodrefinfo.getIndex() & 0xff00) >> 8);
    args[1] = (byte)(methodrefinfo.getIndex() & 0xff);

    instrus.addInstruction("invokevirtual", args, false);

    instrus.copyTo(instruset);
    return instrus.length();
  }


  // generate a call to connection.toPersistent(this)
  static int genToPersistentCall(ClassInfo class_info, Instructions instruset, int start_pc) {

    // Emits a 7-byte sequence: invokestatic pushes the connection, aload_0 pushes this, and
    // toPersistent consumes both, so the return that follows sees an unchanged stack.
    Instructions instrus = new Instructions(start_pc);
    MethodRefInfo methodrefinfo = null;
    byte[] args = null;

    methodrefinfo = class_info.addMethodRefInfo("oracle/pol/jac/POLConnection", "getDefaultConnection",
					 "()Loracle/pol/jac/POLConnection;");

    args = new byte[2];
    args[0] = (byte)((methodrefinfo.getIndex() & 0xff00) >> 8);
    args[1] = (byte)(methodrefinfo.getIndex() & 0xff);

    instrus.addInstruction("invokestatic", args, false);
    // aload_0
    instrus.addInstruction("aload_0", false);

    methodrefinfo = class_info.addMethodRefInfo("oracle/pol/jac/POLConnection", 
						"toPersistent", "(Loracle/pol/jac/POLPersistentCapableStateful;)V");
    args = new byte[2];
    args[0] = (byte)((methodrefinfo.getIndex() & 0xff00) >> 8);
    args[1] = (byte)(methodrefinfo.getIndex() & 0xff);


    instrus.addInstruction("invokevirtual", args, false);


    instrus.copyTo(instruset);
    return instrus.length();

  }


  /**
   * Takes the values read method has already computed, including the adjusted length and code
   * length.
   */
  CodeAttr(ClassInfo class_info,
	   short name_index, int length, short max_stack, 
	   short max_locals, int code_length, Instructions instrus, 
	   ExceptionInfo[] infos,
	   AttrInfo[] attrs) {

    super(class_info, name_index, length);
    this.maxStack = max_stack;
    this.maxLocals = max_locals;
    this.codeLength = code_length;

    // Null arrays produce empty vectors, so write and toString see a real count of 0.
    exceptionTable = new Vector();
    if (infos != null)
      for (int i = 0; i < infos.length; i ++)
	exceptionTable.addElement(infos[i]);

    attributes = new Vector();
    if (attrs != null) 
      for (int i = 0; i < attrs.length; i ++)
	attributes.addElement(attrs[i]);

    // The instruction list is kept as passed in, not copied.
    instructions = instrus;

  }

}
