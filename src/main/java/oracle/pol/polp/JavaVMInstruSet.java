/*
 * Builds a lookup table of JVM bytecode instructions once, when the class is loaded, and answers
 * queries by opcode byte or by mnemonic. The single instance instruSet is itself the opcode-keyed
 * table. Its private field instruSetNameBased holds the same JavaBCodeInstru objects keyed by
 * mnemonic string. Both maps are filled from one literal array in the private constructor, and
 * this class adds nothing to them afterwards, so the two static findInstru methods only read them.
 * The named byte constants give other code the opcodes of branch, switch, field, invoke and a few
 * other instructions without a table lookup.
 */
package oracle.pol.polp;

import java.util.Hashtable;

/**
 * Extends Hashtable so the singleton is the opcode map itself. Keys are Byte objects, whose equals
 * and hashCode compare the byte value, so a fresh Byte built from an opcode finds the stored
 * entry.
 */
class JavaVMInstruSet extends Hashtable
{
  /**
   * Branch opcodes are held as signed Java bytes: (byte)0xa5 stores -91. A byte read from code
   * must be compared with IFACMPEQ, not with the int 0xa5, which a byte never equals.
   */
  static final byte IFACMPEQ = (byte)0xa5;
  static final byte IFACMPNE = (byte)0xa6;
  static final byte IFICMPEQ = (byte)0x9f;
  static final byte IFICMPNE = (byte)0xa0;
  static final byte IFICMPLT = (byte)0xa1;
  static final byte IFICMPLE = (byte)0xa4;
  static final byte IFICMPGT = (byte)0xa3;
  static final byte IFICMPGE = (byte)0xa2;
  static final byte IFEQ     = (byte)0x99;
  static final byte IFNE     = (byte)0x9a;
  static final byte IFLT     = (byte)0x9b;
  static final byte IFLE     = (byte)0x9e;
  static final byte IFGT     = (byte)0x9d;
  static final byte IFGE     = (byte)0x9c;
  static final byte IFNONNULL = (byte)0xc7;
  static final byte IFNULL = (byte)0xc6;
  /**
   * Under the JVM specification these two opcodes are followed by padding to a four-byte boundary
   * and a table of variable length. This is why the array below gives them 0 rather than a fixed
   * operand count.
   */
  static final byte TABLESWITCH = (byte)0xaa;
  static final byte LOOKUPSWITCH = (byte)0xab;
  /**
   * The plain forms carry a signed 16-bit branch offset and the _w forms a 32-bit one, matching
   * the 2 and 4 they get in the array below.
   */
  static final byte GOTO = (byte)0xa7;
  static final byte GOTOW = (byte)0xc8;
  static final byte JSR = (byte)0xa8;
  static final byte JSRW = (byte)0xc9;

  /**
   * wide is a prefix that widens the local index of the next instruction to 16 bits, and for iinc
   * it also widens the increment. A wide iinc therefore takes 4 operand bytes instead of the 2
   * listed for iinc.
   */
  static final byte WIDE = (byte)0xc4;
  static final byte IINC = (byte)0x84;

  /**
   * Each of these opcodes equals the byte that the array below gives the same mnemonic, so a
   * caller gets the same value from either source.
   */
  static final byte GETFIELD = (byte)0xb4;
  static final byte PUTFIELD = (byte)0xb5;

  static final byte RETURN = (byte)0xb1;
  static final byte INVOKESPECIAL = (byte)0xb7;

  static final byte ALOAD_0 = (byte)0x2a;
  static final byte DUP     = (byte)0x59;

  /**
   * Created once during class initialization, after which both lookup maps are complete. Both
   * findInstru methods read only this instance.
   */
  static final JavaVMInstruSet instruSet = new JavaVMInstruSet();
  /**
   * Second index over the same instruction objects, keyed by mnemonic string such as "iadd". The
   * same references are stored in both maps.
   */
  private final Hashtable instruSetNameBased;

  /**
   * Private, so instruSet stays the only instance this class builds.
   */
  private JavaVMInstruSet()
  {
    instruSetNameBased = new Hashtable();
    // One entry per supported opcode: the opcode byte, the mnemonic, and a count. The count
    // matches the fixed operand bytes the JVM specification gives the instruction: 1 for the local
    // index of aload, 2 for the constant-pool index of getfield, 2 for iinc's index and increment
    // bytes, 3 for multianewarray's index plus dimension byte. Opcodes absent from this array are
    // found by neither lookup.
    JavaBCodeInstru insArray[] =
    { 
      new JavaBCodeInstru((byte)0x32, "aaload", 0),
      new JavaBCodeInstru((byte)0x53, "aastore", 0),
      new JavaBCodeInstru((byte)0x1, "aconst_null", 0),

      new JavaBCodeInstru((byte)0x19, "aload", 1),
      new JavaBCodeInstru((byte)0x2a, "aload_0", 0),
      new JavaBCodeInstru((byte)0x2b, "aload_1", 0),
      new JavaBCodeInstru((byte)0x2c, "aload_2", 0),
      new JavaBCodeInstru((byte)0x2d, "aload_3", 0),

      new JavaBCodeInstru((byte)0xbd, "anewarray", 2),
      new JavaBCodeInstru((byte)0xb0, "areturn", 0),
      new JavaBCodeInstru((byte)0xbe, "arraylength", 0),

      new JavaBCodeInstru((byte)0x3a, "astore", 1),
      new JavaBCodeInstru((byte)0x4b, "astore_0", 0),
      new JavaBCodeInstru((byte)0x4c, "astore_1", 0),
      new JavaBCodeInstru((byte)0x4d, "astore_2", 0),
      new JavaBCodeInstru((byte)0x4e, "astore_3", 0),

      new JavaBCodeInstru((byte)0xbf, "athrow", 0),
      new JavaBCodeInstru((byte)0x33, "baload", 0),
      new JavaBCodeInstru((byte)0x54, "bastore", 0),

      new JavaBCodeInstru((byte)0x10, "bipush", 1),

      new JavaBCodeInstru((byte)0x34, "caload", 0),
      new JavaBCodeInstru((byte)0x55, "castore", 0),
      new JavaBCodeInstru((byte)0xc0, "checkcast", 2),

      new JavaBCodeInstru((byte)0x90, "d2f", 0),
      new JavaBCodeInstru((byte)0x8e, "d2i", 0),
      new JavaBCodeInstru((byte)0x8f, "d2l", 0),

      new JavaBCodeInstru((byte)0x63, "dadd", 0),
      new JavaBCodeInstru((byte)0x31, "daload", 0),
      new JavaBCodeInstru((byte)0x52, "dastore", 0),

      new JavaBCodeInstru((byte)0x98, "dcmpg", 0),
      new JavaBCodeInstru((byte)0x97, "dcmpl", 0),
      new JavaBCodeInstru((byte)0xe, "dconst_0", 0),
      new JavaBCodeInstru((byte)0xf, "dconst_1", 0),

      new JavaBCodeInstru((byte)0x6f, "ddiv", 0),
      new JavaBCodeInstru((byte)0x18, "dload", 1),
      new JavaBCodeInstru((byte)0x26, "dload_0", 0),
      new JavaBCodeInstru((byte)0x27, "dload_1", 0),
      new JavaBCodeInstru((byte)0x28, "dload_2", 0),
      new JavaBCodeInstru((byte)0x29, "dload_3", 0),

      new JavaBCodeInstru((byte)0x6b, "dmul", 0),
      new JavaBCodeInstru((byte)0x77, "dneg", 0),
      new JavaBCodeInstru((byte)0x73, "drem", 0),
      new JavaBCodeInstru((byte)0xaf, "dreturn", 0),

      new JavaBCodeInstru((byte)0x39, "dstore", 1),
      new JavaBCodeInstru((byte)0x47, "dstore_0", 0),
      new JavaBCodeInstru((byte)0x48, "dstore_1", 0),
      new JavaBCodeInstru((byte)0x49, "dstore_2", 0),
      new JavaBCodeInstru((byte)0x4a, "dstore_3", 0),

      new JavaBCodeInstru((byte)0x67, "dsub", 0),
      new JavaBCodeInstru((byte)0x59, "dup", 0),
      new JavaBCodeInstru((byte)0x5a, "dup_x1", 0),
      new JavaBCodeInstru((byte)0x5b, "dup_x2", 0),
      new JavaBCodeInstru((byte)0x5c, "dup2", 0),
      new JavaBCodeInstru((byte)0x5d, "dup2_x1", 0),
      new JavaBCodeInstru((byte)0x5e, "dup2_x2", 0),

      new JavaBCodeInstru((byte)0x8d, "f2d", 0),
      new JavaBCodeInstru((byte)0x8b, "f2i", 0),
      new JavaBCodeInstru((byte)0x8c, "f2l", 0),
      new JavaBCodeInstru((byte)0x62, "fadd", 0),
      new JavaBCodeInstru((byte)0x30, "faload", 0),
      new JavaBCodeInstru((byte)0x51, "fastore", 0),
      new JavaBCodeInstru((byte)0x96, "fcmpg", 0),
      new JavaBCodeInstru((byte)0x95, "fcmpl", 0),
      new JavaBCodeInstru((byte)0xb, "fconst_0", 0),
      new JavaBCodeInstru((byte)0xc, "fconst_1", 0),
      new JavaBCodeInstru((byte)0xd, "fconst_2", 0),
      new JavaBCodeInstru((byte)0x6e, "fdiv", 0),
      new JavaBCodeInstru((byte)0x17, "fload", 1),
      new JavaBCodeInstru((byte)0x22, "fload_0", 0),
      new JavaBCodeInstru((byte)0x23, "fload_1", 0),
      new JavaBCodeInstru((byte)0x24, "fload_2", 0),
      new JavaBCodeInstru((byte)0x25, "fload_3", 0),
      new JavaBCodeInstru((byte)0x6a, "fmul", 0),
      new JavaBCodeInstru((byte)0x76, "fneg", 0),
      new JavaBCodeInstru((byte)0x72, "frem", 0),
      new JavaBCodeInstru((byte)0xae, "freturn", 0),
      new JavaBCodeInstru((byte)0x38, "fstore", 1),
      new JavaBCodeInstru((byte)0x43, "fstore_0", 0),
      new JavaBCodeInstru((byte)0x44, "fstore_1", 0),
      new JavaBCodeInstru((byte)0x45, "fstore_2", 0),
      new JavaBCodeInstru((byte)0x46, "fstore_3", 0),
      new JavaBCodeInstru((byte)0x66, "fsub", 0),

      new JavaBCodeInstru((byte)0xb4, "getfield", 2),
      new JavaBCodeInstru((byte)0xb2, "getstatic", 2),

      new JavaBCodeInstru((byte)0xa7, "goto", 2),
      new JavaBCodeInstru((byte)0xc8, "goto_w", 4),

      new JavaBCodeInstru((byte)0x91, "i2b", 0),
      new JavaBCodeInstru((byte)0x92, "i2c", 0),
      new JavaBCodeInstru((byte)0x87, "i2d", 0),
      new JavaBCodeInstru((byte)0x86, "i2f", 0),
      new JavaBCodeInstru((byte)0x85, "i2l", 0),
      new JavaBCodeInstru((byte)0x93, "i2s", 0),
      new JavaBCodeInstru((byte)0x60, "iadd", 0),
      new JavaBCodeInstru((byte)0x2e, "iaload", 0),
      new JavaBCodeInstru((byte)0x7e, "iand", 0),
      new JavaBCodeInstru((byte)0x4f, "iastore", 0),
      new JavaBCodeInstru((byte)0x2, "iconst_m1", 0),
      new JavaBCodeInstru((byte)0x3, "iconst_0", 0),
      new JavaBCodeInstru((byte)0x4, "iconst_1", 0),
      new JavaBCodeInstru((byte)0x5, "iconst_2", 0),
      new JavaBCodeInstru((byte)0x6, "iconst_3", 0),
      new JavaBCodeInstru((byte)0x7, "iconst_4", 0),
      new JavaBCodeInstru((byte)0x8, "iconst_5", 0),
      new JavaBCodeInstru((byte)0x6c, "idiv", 0),

      new JavaBCodeInstru(IFACMPEQ, "if_acmpeq", 2),
      new JavaBCodeInstru(IFACMPNE, "if_acmpne", 2),
      new JavaBCodeInstru(IFICMPEQ, "if_icmpeq", 2),
      new JavaBCodeInstru(IFICMPNE, "if_icmpne", 2),
      new JavaBCodeInstru(IFICMPLT, "if_icmplt", 2),
      new JavaBCodeInstru(IFICMPGE, "if_icmpge", 2),
      new JavaBCodeInstru(IFICMPGT, "if_icmpgt", 2),
      new JavaBCodeInstru(IFICMPLE, "if_icmple", 2),
      new JavaBCodeInstru(IFEQ, "ifeq", 2),
      new JavaBCodeInstru(IFNE, "ifne", 2),
      new JavaBCodeInstru(IFLT, "iflt", 2),
      new JavaBCodeInstru(IFGE, "ifge", 2),
      new JavaBCodeInstru(IFGT, "ifgt", 2),
      new JavaBCodeInstru(IFLE, "ifle", 2),
      new JavaBCodeInstru(IFNONNULL, "ifnonnull", 2),
      new JavaBCodeInstru(IFNULL, "ifnull", 2),
      new JavaBCodeInstru(IINC, "iinc", 2),

      new JavaBCodeInstru((byte)0x15, "iload", 1),
      new JavaBCodeInstru((byte)0x1a, "iload_0", 0),
      new JavaBCodeInstru((byte)0x1b, "iload_1", 0),
      new JavaBCodeInstru((byte)0x1c, "iload_2", 0),
      new JavaBCodeInstru((byte)0x1d, "iload_3", 0),
      new JavaBCodeInstru((byte)0x68, "imul", 0),
      new JavaBCodeInstru((byte)0x74, "ineg", 0),
      new JavaBCodeInstru((byte)0xc1, "instanceof", 2),
      new JavaBCodeInstru((byte)0xb9, "invokeinterface", 4),
      new JavaBCodeInstru(INVOKESPECIAL, "invokespecial", 2),
      new JavaBCodeInstru((byte)0xb8, "invokestatic", 2),
      new JavaBCodeInstru((byte)0xb6, "invokevirtual", 2),
      new JavaBCodeInstru((byte)0x80, "ior", 0),
      new JavaBCodeInstru((byte)0x70, "irem", 0),
      new JavaBCodeInstru((byte)0xac, "ireturn", 0),
      new JavaBCodeInstru((byte)0x78, "ishl", 0),
      new JavaBCodeInstru((byte)0x7a, "ishr", 0),
      new JavaBCodeInstru((byte)0x36, "istore", 1),
      new JavaBCodeInstru((byte)0x3b, "istore_0", 0),
      new JavaBCodeInstru((byte)0x3c, "istore_1", 0),
      new JavaBCodeInstru((byte)0x3d, "istore_2", 0),
      new JavaBCodeInstru((byte)0x3e, "istore_3", 0),

      new JavaBCodeInstru((byte)0x64, "isub", 0),
      new JavaBCodeInstru((byte)0x7c, "iushr", 0),
      new JavaBCodeInstru((byte)0x82, "ixor", 0),
      new JavaBCodeInstru(JSR, "jsr", 2),
      new JavaBCodeInstru(JSRW, "jsr_w", 4),

      new JavaBCodeInstru((byte)0x8a, "l2d", 0),
      new JavaBCodeInstru((byte)0x89, "l2f", 0),
      new JavaBCodeInstru((byte)0x88, "l2i", 0),
      new JavaBCodeInstru((byte)0x61, "ladd", 0),
      new JavaBCodeInstru((byte)0x2f, "laload", 0),
      new JavaBCodeInstru((byte)0x7f, "land", 0),
      new JavaBCodeInstru((byte)0x50, "lastore", 0),
      new JavaBCodeInstru((byte)0x94, "lcmp", 0),
      new JavaBCodeInstru((byte)0x9, "lconst_0", 0),
      new JavaBCodeInstru((byte)0xa, "lconst_1", 0),
      new JavaBCodeInstru((byte)0x12, "ldc", 1),
      new JavaBCodeInstru((byte)0x13, "ldc_w", 2),
      new JavaBCodeInstru((byte)0x14, "ldc2_w", 2),
      new JavaBCodeInstru((byte)0x6d, "ldiv", 0),
      new JavaBCodeInstru((byte)0x16, "lload", 1),
      new JavaBCodeInstru((byte)0x1e, "lload_0", 0),
      new JavaBCodeInstru((byte)0x1f, "lload_1", 0),
      new JavaBCodeInstru((byte)0x20, "lload_2", 0),
      new JavaBCodeInstru((byte)0x21, "lload_3", 0),
      new JavaBCodeInstru((byte)0x69, "lmul", 0),
      new JavaBCodeInstru((byte)0x75, "lneg", 0),
      new JavaBCodeInstru((byte)0xab, "lookupswitch", 0),
      new JavaBCodeInstru((byte)0x81, "lor", 0),
      new JavaBCodeInstru((byte)0x71, "lrem", 0),
      new JavaBCodeInstru((byte)0xad, "lreturn", 0),
      new JavaBCodeInstru((byte)0x79, "lshl", 0),
      new JavaBCodeInstru((byte)0x7b, "lshr", 0),
      new JavaBCodeInstru((byte)0x37, "lstore", 1),
      new JavaBCodeInstru((byte)0x3f, "lstore_0", 0),
      new JavaBCodeInstru((byte)0x40, "lstore_1", 0),
      new JavaBCodeInstru((byte)0x41, "lstore_2", 0),
      new JavaBCodeInstru((byte)0x42, "lstore_3", 0),
      new JavaBCodeInstru((byte)0x65, "lsub", 0),
      new JavaBCodeInstru((byte)0x7d, "lushr", 0),
      new JavaBCodeInstru((byte)0x83, "lxor", 0),

      new JavaBCodeInstru((byte)0xc2, "monitorenter", 0),
      new JavaBCodeInstru((byte)0xc3, "monitorexit", 0),
      new JavaBCodeInstru((byte)0xc5, "multianewarray", 3),

      new JavaBCodeInstru((byte)0xbb, "new", 2),
      new JavaBCodeInstru((byte)0xbc, "newarray", 1),
      new JavaBCodeInstru((byte)0x0, "nop", 0),

      new JavaBCodeInstru((byte)0x57, "pop", 0),
      new JavaBCodeInstru((byte)0x58, "pop2", 0),

      new JavaBCodeInstru(PUTFIELD, "putfield", 2),
      new JavaBCodeInstru((byte)0xb3, "putstatic", 2),

      new JavaBCodeInstru((byte)0xa9, "ret", 1),
      new JavaBCodeInstru(RETURN, "return", 0),

      new JavaBCodeInstru((byte)0x35, "saload", 0),
      new JavaBCodeInstru((byte)0x56, "sastore", 0),
      new JavaBCodeInstru((byte)0x11, "sipush", 2),
      new JavaBCodeInstru((byte)0x5f, "swap", 0),
      new JavaBCodeInstru(TABLESWITCH, "tableswitch", 0),

      new JavaBCodeInstru(WIDE, "wide", 0)
    };

    // Keys each entry by the low eight bits of its hashCode(), while findInstru(byte) looks up by
    // opcode. Lookups by opcode succeed only if JavaBCodeInstru.hashCode() has the opcode in its
    // low byte. If two entries share a key, the later put replaces the earlier.
    for(int i=0; i<insArray.length; i++)
       put(new Byte((byte)insArray[i].hashCode()), insArray[i]);

    // Fills the name index from the same objects. All mnemonics in the array differ, so each
    // instruction gets its own name entry.
    for(int i=0; i<insArray.length; i++)
       instruSetNameBased.put(insArray[i].getOperatorName(), insArray[i]);
  }


  /**
   * Returns null for any byte with no entry. For example, findInstru(GOTO) yields the goto entry
   * because GOTO and the array both use (byte)0xa7.
   */
  public static JavaBCodeInstru findInstru(byte opCode)
  {
    return (JavaBCodeInstru)instruSet.get(new Byte(opCode));
  }

  /**
   * Matches the mnemonic exactly and with case: "goto_w" finds the entry, while "GOTO_W" returns
   * null. A null name throws NullPointerException from Hashtable.get.
   */
  public static JavaBCodeInstru findInstru(String operatorName)
  {
    return (JavaBCodeInstru)instruSet.instruSetNameBased.get(operatorName);
  }
}
