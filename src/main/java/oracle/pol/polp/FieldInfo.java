/*
 * Models one field entry of a Java class file: it reads the entry, writes it back, and generates
 * the persistence support for that field. Reading builds a FieldInfo from the owning ClassInfo's
 * constant pool. The constructor turns the field descriptor into a packed type kind, and the
 * schema, signature and method-name code all branch on that kind. Persistence is worked out lazily
 * on first request and cached, and the schema descriptor is cached too. The generated load and
 * store instructions add method and field references to the same ClassInfo whose constant pool the
 * name and descriptor indexes point into.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import oracle.pol.jac.POLAttrDesc;
import oracle.pol.jac.POLClass;
import oracle.pol.jac.POLException;

/** Represents a field in the .class file.
 */
public class FieldInfo {


  /** Precision used for java.math.BigDecimal
   */
  static final int    DECIMAL_PRECISION = 38;

  /** Scale used for java.math.BigDecimal
   */
  static final byte   DECIMAL_SCALE = 8;

  // Field access flags
  static final short ACC_PUBLIC         = 0x0001;
  static final short ACC_PRIVATE        = 0x0002;
  static final short ACC_PROTECTED      = 0x0004;
  static final short ACC_STATIC         = 0x0008;
  static final short ACC_FINAL          = 0x0010;
  static final short ACC_VOLATILE       = 0x0040;
  static final short ACC_TRANSIENT      = 0x0080;

  /**
   * These are the three values persistentCapable can hold; isPersistentCapable never returns
   * UNKNOWN.
   */
  static final byte  PERSISTENT         = 0;
  static final byte  TRANSIENT          = 1;
  static final byte  UNKNOWN            = 2;

  // field types
  static final short SHORT_TYPE         = 0;
  static final short INT_TYPE           = 2;
  static final short LONG_TYPE          = 4;
  static final short BOOL_TYPE          = 6;
  static final short BYTE_TYPE          = 8;
  static final short FLOAT_TYPE         = 10;
  static final short DOUBLE_TYPE        = 12;
  static final short CHAR_TYPE          = 14;
  static final short DATE_TYPE          = 17;
  static final short TIME_TYPE          = 18;
  static final short TIMESTAMP_TYPE     = 19;   // java.sql.Timestamp
  static final short OID_TYPE           = 20;
  static final short DECIMAL_TYPE       = 22;   // java.math.BigDecimal
  static final short STRING_TYPE        = 23;   // java.lang.String
  static final short OTHER              = 24;

  
  // array of the above type
  static final short ARRAY_TYPE         = 0x100;

  // reference (wrapper) types
  static final short JAVAREF_TYPE       = 0x1000; 


  /**
   * Cached in the constructor from the name constant.
   */
  private String     fieldName;
  private short      accessFlags;
  private short      nameIndex;
  private short      despIndex;
  /**
   * Never null after construction, since a null array becomes an empty Vector; clear() sets it to
   * null.
   */
  private Vector     infos;
  private ClassInfo  classInfo;
  /**
   * Starts UNKNOWN and is resolved on the first call to isPersistentCapable.
   */
  private byte       persistentCapable = UNKNOWN;
  private short      persistentIndex;
  /**
   * Built once by genOLSchema() and returned on later calls until clear() resets it.
   */
  private POLAttrDesc polattrdesc;

  // type kind of this field, built from the above type flags
  private short  typeKind;

  private boolean isDoubleWord;

  /** Returns the size of this field in the .class file
   */
  public int size()
  {
    // The 8 bytes are the four 2-byte values write() emits: access flags, name index, descriptor
    // index and attribute count.
    int size = 8;
    for (int i=0; i< infos.size(); i++)
      size += ((AttrInfo)infos.elementAt(i)).size();
    return size;
  }

  /** Writes this field into the new .class file
   */
  public void write(DataOutputStream output) throws IOException
  {
    output.writeShort(accessFlags);
    output.writeShort(nameIndex);
    output.writeShort(despIndex);

    // infos is null only after clear(), and then the entry is written with zero attributes.
    if (infos != null) {
      output.writeShort(infos.size());
      for (int i=0; i< infos.size(); i++) {
        ((AttrInfo)infos.elementAt(i)).write(output);
      }
     }
     else
       output.writeShort(0);
  }

  // determine if this field is persistent: static, final, volatile and
  // transient fields are not; built-in persistent types are; otherwise
  // it depends on the field's class
  private void verifyPersistency()
  {
    if (persistentCapable == UNKNOWN)
    {
      // Any one of these modifier bits is enough; for example public static (0x0009) ANDed with
      // ACC_STATIC gives 0x0008, so the field is TRANSIENT.
      if (((accessFlags & ACC_STATIC) != 0) ||
          ((accessFlags & ACC_FINAL) != 0) ||
          ((accessFlags & ACC_VOLATILE) != 0) ||
          ((accessFlags & ACC_TRANSIENT) != 0)) {
        persistentCapable = TRANSIENT;
      }
      else {

        String type = getType();

        if (Util.isBuildInPersistent(type))
          persistentCapable = PERSISTENT;
	else {
           // Only one array level is stripped: "[Lfoo/Bar;" becomes "Lfoo/Bar;", while "[[I"
           // becomes "[I", which is not a class type and so is TRANSIENT.
           if (type.charAt(0) == '[')
             type = type.substring(1); // skip the first level
           if (type.charAt(0) != 'L') {
             // not a class type
             persistentCapable = TRANSIENT;
           }
           else {
             // Lxxxxx; type only
             type = type.substring(1, type.length()-1); // only get the class name
  
             // A class collected in this run decides the answer itself; otherwise, with a database
             // connection, an existing database class makes the field PERSISTENT, a lookup failure
             // makes it TRANSIENT, and with no connection it is TRANSIENT.
             ClassInfo type_class_info = ClassCollector.getClassInfo(type);
             if (type_class_info == null) {
  	        if (ClassCollector.conn != null) {
                   try {
       	             POLClass.findClass(ClassCollector.conn, type.replace('/', '.'));
   		     // field types which are POLClass persistent classes are PERSISTENT CAPABLE
                     persistentCapable = PERSISTENT;
                   }
                   catch (POLException e) {
	             persistentCapable = TRANSIENT;
                   }
                }
                else
                   persistentCapable = TRANSIENT;
             }
             else { 
                persistentCapable = type_class_info.isPersistentCapable();
             }
          }
       }
      }
    }
    // If the referenced class's own answer is still UNKNOWN, this surfaces as a
    // NullPointerException instead of leaking UNKNOWN to callers.
    if (persistentCapable == UNKNOWN)
      throw new NullPointerException();
  }


  /** Returns <code>true</code> if the field is a primitive type
   */
  boolean isPrimitive()
  {
    // The mask drops the array and wrapper bits; for example Integer[] has kind 0x1102, which
    // masks to 2 (INT_TYPE). Wrappers, SQL date and time types, BigDecimal and String count as
    // primitive here; only OID_TYPE falls to false.
    short field_kind = (short)(typeKind & 0x00ff);
    switch(field_kind)
    {
      case FieldInfo.SHORT_TYPE:
      case FieldInfo.INT_TYPE:
      case FieldInfo.LONG_TYPE:
      case FieldInfo.BOOL_TYPE:
      case FieldInfo.BYTE_TYPE:
      case FieldInfo.FLOAT_TYPE:
      case FieldInfo.DOUBLE_TYPE:
      case FieldInfo.CHAR_TYPE:
      case FieldInfo.DATE_TYPE:
      case FieldInfo.TIME_TYPE:
      case FieldInfo.TIMESTAMP_TYPE:
      case FieldInfo.DECIMAL_TYPE:
      case FieldInfo.STRING_TYPE:
        return true;
     default:
       return false;
    }
  }

  /** Constructs and returns <code>POLAttrDesc</code> for
      this field to be used in the Schema Surgery
  */
  POLAttrDesc genOLSchema()
  {
    // Non-persistent fields get null, so callers must skip them when building the schema.
    if (isPersistentCapable() == PERSISTENT)
    {
      if (polattrdesc != null)
        return polattrdesc;

      boolean is_class = false;
      boolean is_array = false;
      boolean nullable = false;
      short type_kind = -1;

      boolean arrayDimFlg = isArray();
      
      short field_kind = getFieldKind();
      is_array = arrayDimFlg;
      
      // Tested before isPrimitive() because DECIMAL_TYPE is also in that set but needs the
      // precision/scale constructor.
      if(field_kind==DECIMAL_TYPE){
          polattrdesc = new POLAttrDesc(getName(), DECIMAL_PRECISION, DECIMAL_SCALE, true);
        }
      else if(isPrimitive()){

        // POLAttrDesc type kinds; the array kind of a type is the next value
        switch( field_kind )
        {
          case FieldInfo.SHORT_TYPE:
               if (is_array)
                 type_kind = POLAttrDesc.SHORTARRAY_TYPE;
               else
                 type_kind = POLAttrDesc.SHORT_TYPE;
               break;
          case FieldInfo.INT_TYPE:
               if (is_array)
                 type_kind = POLAttrDesc.INTARRAY_TYPE;
               else
                 type_kind = POLAttrDesc.INT_TYPE;
               break;
          case FieldInfo.LONG_TYPE:
               if (is_array)
                 type_kind = POLAttrDesc.LONGARRAY_TYPE;
               else
                 type_kind = POLAttrDesc.LONG_TYPE;
               break;
          case FieldInfo.BOOL_TYPE:
               if (is_array)
                 type_kind = POLAttrDesc.BOOLARRAY_TYPE;
               else
                 type_kind = POLAttrDesc.BOOL_TYPE;
               break;
          case FieldInfo.BYTE_TYPE:
               if (is_array)
                 type_kind = POLAttrDesc.BYTEARRAY_TYPE;
               else
                 type_kind = POLAttrDesc.BYTE_TYPE;
               break;
          case FieldInfo.FLOAT_TYPE:
               if (is_array)
                 type_kind = POLAttrDesc.FLOATARRAY_TYPE;
               else
                 type_kind = POLAttrDesc.FLOAT_TYPE;
               break;
          case FieldInfo.DOUBLE_TYPE:
               if (is_array)
                 type_kind = POLAttrDesc.DOUBLEARRAY_TYPE;
               else
                 type_kind = POLAttrDesc.DOUBLE_TYPE;
               break;
          case FieldInfo.CHAR_TYPE:
          	  // Because setTypeKind flags String as an array, a String field maps to
          	  // CHARARRAY_TYPE and is nullable.
          	  case FieldInfo.STRING_TYPE:
               if (is_array)
                 type_kind = POLAttrDesc.CHARARRAY_TYPE;
               else
                 type_kind = POLAttrDesc.CHAR_TYPE;
               break;
          // The three SQL time kinds ignore the array flag in this builder.
          case FieldInfo.DATE_TYPE:
               type_kind = POLAttrDesc.DATE_TYPE;
               break;
          case FieldInfo.TIME_TYPE:
               type_kind = POLAttrDesc.TIME_TYPE;
               break;
          case FieldInfo.TIMESTAMP_TYPE:
               type_kind = POLAttrDesc.TIMESTAMP_TYPE;
               break;
          default:
               break;
        }
        is_class = isJavaRef();
        // Primitives are non-nullable, while wrappers and arrays can be null: int gives
        // INT_TYPE/false, Integer gives INT_TYPE/true, and int[] gives INTARRAY_TYPE/true.
        if (is_class || is_array) {
          nullable = true;
        }
        polattrdesc = new POLAttrDesc(getName(), type_kind, nullable);
        
      }
      else
      {
        // Reference fields reach this branch only with OID_TYPE, since every other kind is handled
        // above.
        String type = getType();
       // Support of arrays of datatype in an array of class type
       if (type.charAt(0) == '[') {
        type = type.substring(1);
       }
       // type looks like Ljava/lang/Person;
	 type = type.substring(1, type.length()-1); // only get the class name
         
         // search for the class in the hash table
         ClassInfo type_class_info = ClassCollector.getClassInfo(type);
         // When the referenced class was not collected, it must already exist in the database if a
         // connection is open; otherwise schema generation stops with POLPostException. With no
         // connection, the descriptor is built unchecked.
         if (type_class_info == null) {
	    if (ClassCollector.conn != null) {
              try {
       	         POLClass.findClass(ClassCollector.conn, ClassInfo.toOLClassName(getType()));
              }
              catch (POLException e) {
                throw new POLPostException(type + "'s class file is required as a part of the postprocessor " +
                                           "arguments in order to generate the database schema!");
              }
            } 
          }
        
        // The boolean passed after the class name is the array flag; the final true is passed in
        // both cases.
        if(is_array)
          polattrdesc = new POLAttrDesc(getName(), ClassInfo.toOLClassName(getType()), true, true);
        else
          polattrdesc = new POLAttrDesc(getName(), ClassInfo.toOLClassName(getType()), false, true);
      }
      return polattrdesc;
    }
    else
      return null;
  }
  /** Returns Java signature of the generated get and set calls
   */
  private String getJACMethodSig(boolean get)
  {
    // Built-in kinds use the field's own descriptor; for example an int field gives "()I" and
    // "(I)V". Every other kind goes through Object or Object[].
    if (isPrimitive())
      if (get)
        return "()" + getType();
      else
        return "(" + getType() + ")V";
    else
      if (get)
        if (isArray())
           return "()[Ljava/lang/Object;";
        else
           return "()Ljava/lang/Object;";
      else
         if (isArray())
           return "([Ljava/lang/Object;)V";
         else
           return "(Ljava/lang/Object;)V";
  }
  /** Returns the JAC function name of get and set for this field
   */
  private String getJACMethodName(boolean get)
  {
    String meth_name = "set";
    if (get) meth_name = "get";

    // function name is get/set + field type, followed by "Array"
    // for array fields

    boolean is_array = isArray();
    // The "Array" suffix is added at the end, except for String and BigDecimal, which return early
    // without it; for example an int[] read gives "getintArray", and an Integer field gives
    // "getInteger".
    String array = "";
    if (is_array) array = "Array";
	short field_kind = getFieldKind();
    switch( field_kind )
    {
      case FieldInfo.SHORT_TYPE:
           if (isJavaRef())
             meth_name += "Short";
           else
             meth_name += "short";
          break;
      case FieldInfo.INT_TYPE:
           if (isJavaRef())
             meth_name += "Integer";
           else
             meth_name += "int";
          break;
      case FieldInfo.LONG_TYPE:
           if (isJavaRef())
             meth_name += "Long";
           else
             meth_name += "long";
          break;
      case FieldInfo.BOOL_TYPE:
           if (isJavaRef())
             meth_name += "Boolean";
           else
             meth_name += "boolean";
          break;
      case FieldInfo.BYTE_TYPE:
           if (isJavaRef())
             meth_name += "Byte";
           else
             meth_name += "byte";
          break;
      case FieldInfo.FLOAT_TYPE:
           if (isJavaRef())
             meth_name += "Float";
           else
             meth_name += "float";
          break;
      case FieldInfo.DOUBLE_TYPE:
           if (isJavaRef())
             meth_name += "Double";
           else
             meth_name += "double";
          break;
      case FieldInfo.CHAR_TYPE:
           if (isJavaRef())
             meth_name += "Character";
           else
             meth_name += "char";
          break;
      case FieldInfo.STRING_TYPE:
          // java.lang.String fields use the String accessors without the array suffix
          meth_name += "String";
          // Returning here skips the suffix even though String carries the array flag.
          return meth_name;
      case FieldInfo.DATE_TYPE:
           meth_name += "Date";
          break;
      case FieldInfo.TIME_TYPE:
           meth_name += "Time";
          break;
      case FieldInfo.TIMESTAMP_TYPE:
           meth_name += "Timestamp";
          break;
      case FieldInfo.OID_TYPE:
           meth_name += "Object";
          break;
      case FieldInfo.DECIMAL_TYPE:
           meth_name += "BigDecimal";
           return meth_name;
      default:
      // An unknown kind only prints a message, and the name stays the bare "get" or "set" plus any
      // array suffix.
      System.out.println("Unknown field typekind = "+field_kind);

    }

    return (meth_name + array);
  }


  /** Generates Schema Surgery classes to be used along with the JAC program
   */
  void genOLSchema(PrintStream pstrm)
  {
    // Prints the Java source of the same POLAttrDesc constructor call that genOLSchema() builds as
    // an object; nothing is printed for non-persistent fields.
    if (isPersistentCapable() == PERSISTENT)
    {
      String type_kind = "POLAttrDesc.";
      String nullable = "false";
      String array = "";

      boolean is_array = isArray();
      short field_kind = getFieldKind();
      
      // This value is replaced in the OID case by "true"/"false", and the kind suffix is added
      // separately before "_TYPE".
      if (is_array) array = "ARRAY";
      switch( field_kind )
      {

        case FieldInfo.SHORT_TYPE:
             type_kind += "SHORT";
             break;
        case FieldInfo.INT_TYPE:
             type_kind += "INT";
             break;
        case FieldInfo.LONG_TYPE:
             type_kind += "LONG";
            break;
        case FieldInfo.BOOL_TYPE:
             type_kind += "BOOL";
             break;
        case FieldInfo.BYTE_TYPE:
             type_kind += "BYTE";
             break;
        case FieldInfo.FLOAT_TYPE:
             type_kind += "FLOAT";
             break;
        case FieldInfo.DOUBLE_TYPE:
             type_kind += "DOUBLE";
             break;
        case FieldInfo.CHAR_TYPE:
        case FieldInfo.STRING_TYPE:
             type_kind += "CHAR";
             break;
        case FieldInfo.DATE_TYPE:
             type_kind += "DATE";
             break;
       case FieldInfo.TIME_TYPE:
             type_kind += "TIME";
             break;
       case FieldInfo.TIMESTAMP_TYPE:
             type_kind += "TIMESTAMP";
             break;
       case FieldInfo.DECIMAL_TYPE:
            // Decimal output carries its own constructor form, so the method returns before the
            // generic print.
            pstrm.print("new POLAttrDesc(" + "\"" +
                    getName() + "\"," +
                    DECIMAL_PRECISION + ",(byte)" +
                    DECIMAL_SCALE + ",true)");
            return;
       case FieldInfo.OID_TYPE:
            String type = getType();
            if (type.charAt(0) == '[') {
              type = type.substring(1);
            }

            type = type.substring(1, type.length()-1);

           // Uses the same existence check as the object builder: a class that was not collected
           // and is absent from the database stops generation with POLPostException.
           ClassInfo type_class_info = ClassCollector.getClassInfo(type);
           if (type_class_info == null) {
	      if (ClassCollector.conn != null) {
                   try {
       	             POLClass.findClass(ClassCollector.conn, ClassInfo.toOLClassName(getType()));
                   }
                   catch (POLException e) {
                     throw new POLPostException(type + "'s class file is required as a part of the postprocessor " +
                                                "arguments in order to generate the database schema!");
                   }
              } 
            }   
            if (is_array)
              array = "true";
            else
              array = "false";
            pstrm.print( "new POLAttrDesc(" + "\"" +
                    getName() + "\"," +
                    "\"" + ClassInfo.toOLClassName(getType()) + "\"," +
                     array + ", true )");
            return;
          
          default:
               System.out.println("Unknown fieldKind " + field_kind);
               break;
      }
      // Here the ARRAY suffix and nullability follow the array flag for every kind that reaches
      // this point; for example int[] prints "new
      // POLAttrDesc(\"f\",POLAttrDesc.INTARRAY_TYPE,true)".
      if (isJavaRef() || is_array)
        nullable = "true";
      if ((is_array))
        type_kind += "ARRAY";

      type_kind += "_TYPE";
      pstrm.print("new POLAttrDesc(" + "\"" +
                    getName() + "\"," +
                    type_kind + "," +
                    nullable + ")");
    }
  }

  /** Returns the persistency of this field (PERSISTENT or TRANSIENT)
   */
  byte isPersistentCapable()
  {
    // Lazily resolves the state once; later calls return the cached value.
    if (persistentCapable == UNKNOWN)
      verifyPersistency();
    return persistentCapable;
  }


  /** Returns string to represent this field
   */
  public String toString()
  {
    StringBuffer str = new StringBuffer();

    str.append("access: " + accessFlags + "\n");
    // Names and types are resolved through the owning class's constant pool, so the indexes must
    // still be valid there.
    str.append("name: " + ((UTF8Info) classInfo.getConstInfo(nameIndex)).getString() + "\n");
    str.append("type: " + ((UTF8Info) classInfo.getConstInfo(despIndex)).getString() + "\n");

    if (infos != null) {
      str.append("attr count: " + infos.size() + "\n");
      str.append("attributes:\n");
      for (int i=0; i< infos.size(); i++)
        str.append(infos.elementAt(i).toString()+"\n");
    }
    else
      str.append("attr count: 0\n");

    return str.toString();
  }
  /** Reads in fields from .class file
   *  @return an array of fields
   */
  public static FieldInfo[] read(ClassInfo classInfo, DataInput input, int size,
    boolean persistentify, boolean verbose) throws IOException
  {
    // Entries are read strictly in sequence from the stream, so the input must be positioned at
    // the first field entry.
    FieldInfo[] result = new FieldInfo[size];
    for (int i=0; i< size; i++)
      result[i] = read(classInfo, input, persistentify, verbose);
    return result;

  }

  /** Reads in a field from .class file
   *  @return the field
   */
   static FieldInfo read(ClassInfo classInfo, DataInput input,
                         boolean persistentify,
                         boolean verbose)
    throws IOException
   {
     // Unsigned 16-bit values are narrowed to short, so indexes above 32767 become negative; the
     // bit pattern is unchanged and writeShort writes it back as it was.
     short access = (short) input.readUnsignedShort();
     short nameIndex = (short)input.readUnsignedShort();
     short despIndex = (short)input.readUnsignedShort();
     short attrCount = (short) input.readUnsignedShort();

     // Consumes exactly attrCount attributes, which leaves the stream at the next field entry.
     AttrInfo[] infos = AttrInfo.read(classInfo, input, attrCount, persistentify, verbose);

     return new FieldInfo(classInfo, access, nameIndex, despIndex, infos);
   }

  /** Returns a set of generated Java Instructions that read this field's
   *  value from a POLDiskObjectReader and store it into the field
   */
   Instructions genLoadInstrus(boolean verbose)
   {
     Instructions instrus = new Instructions();
     byte args[] = null;
     MethodRefInfo methodrefinfo = null;

     // The order matters: putfield needs the object reference below the value. Local 0 is this,
     // and local 1 must hold the POLDiskObjectReader.
     instrus.addInstruction("aload_0", false);
     instrus.addInstruction("aload_1", false);

     methodrefinfo = classInfo.addMethodRefInfo("oracle/pol/jac/POLDiskObjectReader", getJACMethodName(true), getJACMethodSig(true));

     args = new byte[2];
     // Constant pool indexes are encoded big-endian in two operand bytes; for example index 300
     // (0x012C) gives {0x01, 0x2C}.
     args[0] = (byte) ((methodrefinfo.getIndex() & 0xff00) >> 8);
     args[1] = (byte) (methodrefinfo.getIndex() & 0x00ff);

     // Leaves the value read on the stack above this, ready for putfield.
     instrus.addInstruction("invokevirtual", args, false);

     // Store the value read into the field
     FieldRefInfo fieldrefinfo = classInfo.addFieldRefInfo(getClassName(), getName(), getType());

     args = new byte[2];
     args[0] = (byte) ((fieldrefinfo.getIndex() & 0xff00) >> 8);
     args[1] = (byte) (fieldrefinfo.getIndex() & 0x00ff);

     instrus.addInstruction("putfield", args, false);
     return instrus;
   }

   /** Returns a set of generated Java Instructions that read this field's
    *  value and write it to a POLDiskObjectWriter
    */
   Instructions genStoreInstrus(boolean verbose)
   {
     Instructions instrus = new Instructions();
     byte args[] = null;
     MethodRefInfo methodrefinfo = null;

     // The writer goes below this on the stack so that getfield can replace this with the field
     // value, giving the receiver and argument order for invokevirtual.
     instrus.addInstruction("aload_1", false);
     instrus.addInstruction("aload_0", false);

     FieldRefInfo fieldrefinfo = classInfo.addFieldRefInfo(getClassName(), getName(), getType());
     args = new byte[2];
     args[0] = (byte) ((fieldrefinfo.getIndex() & 0xff00) >> 8);
     args[1] = (byte) (fieldrefinfo.getIndex() & 0x00ff);

     instrus.addInstruction("getfield", args, false);
     methodrefinfo = classInfo.addMethodRefInfo("oracle/pol/jac/POLDiskObjectWriter", getJACMethodName(false), getJACMethodSig(false));

     args = new byte[2];
     args[0] = (byte) ((methodrefinfo.getIndex() & 0xff00) >> 8);
     args[1] = (byte) (methodrefinfo.getIndex() & 0x00ff);

     // The set signature returns void, so the stack holds nothing from this sequence afterwards.
     instrus.addInstruction("invokevirtual", args, false);
     return instrus;
   }
  private void setTypeKind()
  {
     String full_type_name = getType();

     // The array bit comes from the full descriptor, before the name is converted.
     boolean is_array = Util.isArray(full_type_name);
     String type_name = ClassInfo.toOLClassName(full_type_name);

     // Every branch of the chain below assigns a kind, and an unmatched type ends as OID_TYPE |
     // JAVAREF_TYPE.
     typeKind = OTHER;
     if (type_name.equals("java.math.BigDecimal")) {
         typeKind = DECIMAL_TYPE;
     }
         else if (type_name.equals("S"))
           typeKind = SHORT_TYPE;
         else if (type_name.equals("java.lang.Short"))
           typeKind = SHORT_TYPE | JAVAREF_TYPE;
         else if (type_name.equals("I"))
           typeKind = INT_TYPE;
         else if (type_name.equals("java.lang.Integer"))
           typeKind = INT_TYPE | JAVAREF_TYPE;
         else if (type_name.equals("J"))
           typeKind = LONG_TYPE;
         else if (type_name.equals("java.lang.Long"))
           typeKind = LONG_TYPE | JAVAREF_TYPE;
         else if (type_name.equals("Z"))
           typeKind = BOOL_TYPE;
         else if (type_name.equals("java.lang.Boolean"))
           typeKind = BOOL_TYPE | JAVAREF_TYPE;
         else if (type_name.equals("B"))
           typeKind = BYTE_TYPE;
         else if (type_name.equals("java.lang.Byte"))
           typeKind = BYTE_TYPE | JAVAREF_TYPE;
         else if (type_name.equals("F"))
           typeKind = FLOAT_TYPE;
         else if (type_name.equals("java.lang.Float"))
           typeKind = FLOAT_TYPE | JAVAREF_TYPE;
         else if (type_name.equals("D"))
           typeKind = DOUBLE_TYPE;
         else if (type_name.equals("java.lang.Double"))
           typeKind = DOUBLE_TYPE | JAVAREF_TYPE;
         else if (type_name.equals("C"))
           typeKind = CHAR_TYPE;
         else if (type_name.equals("java.lang.Character"))
           typeKind = CHAR_TYPE | JAVAREF_TYPE;
	 else if (type_name.equals("java.lang.String")) {
	      typeKind = STRING_TYPE | JAVAREF_TYPE;            	          // java.lang.String is treated as an array
	      // Forcing the array flag makes String map to the char-array schema kinds, while
	      // getJACMethodName drops the suffix for it.
	      is_array = true;
         }
         else if (type_name.equals("java.sql.Date"))
           typeKind = DATE_TYPE | JAVAREF_TYPE;
         else if (type_name.equals("java.sql.Time"))
           typeKind = TIME_TYPE | JAVAREF_TYPE;
         else if (type_name.equals("java.sql.Timestamp"))
           typeKind = TIMESTAMP_TYPE | JAVAREF_TYPE;
         else
           typeKind = OID_TYPE | JAVAREF_TYPE;

    // For example, an Integer array field becomes INT_TYPE | JAVAREF_TYPE | ARRAY_TYPE = 0x1102.
    if (is_array)
      typeKind |= ARRAY_TYPE;

  }

  /** Constructs a field from information in .class file
   */
  FieldInfo(ClassInfo classInfo, short accflags, short nameIndex, short despIndex, AttrInfo[] infos)
  {
    // Fields are assigned before setTypeKind, which reads the descriptor through classInfo and
    // despIndex; reordering would break type resolution.
    this.accessFlags = accflags;
    this.nameIndex = nameIndex;

    this.infos = new Vector();

    if (infos != null)
      for (int i=0; i< infos.length; i++)
        this.infos.addElement(infos[i]);

    this.despIndex = despIndex;

    this.classInfo = classInfo;

    setTypeKind();

    fieldName = ((UTF8Info)classInfo.getConstInfo(nameIndex)).getString();
    String type = getType();

    // Only the bare long and double descriptors take two slots; arrays of them are references.
    isDoubleWord = type.equals("J") || type.equals("D");

  }

  /** Returns the name of the class the contains this field
   */
  String getClassName()
  {
    return classInfo.getName();
  }

  /** Returns true if this field occupies two words
   */
  boolean isDoubleWord()
  {
    return isDoubleWord;
  }

  /** Returns the name of this field
   */
  String getName()
  {
    return fieldName;
  }

  /** Returns the type of this field
   */
  String getType()
  {
    // Read from the constant pool on every call instead of being cached.
    return ((UTF8Info) classInfo.getConstInfo(despIndex)).getString();
  }

  /** Sets the index of this field in the persistent value table
   */
  void setPersistentIndex(short index)
  {
    // Assigned by the caller; this class only stores it for the persistent value table.
    persistentIndex = index;
  }

  /** Returns the index of this field in the persistent value table
   */
  short getPersistentIndex()
  {
    return persistentIndex;
  }
  /** Returns the type kind of this field as defined by the above STATIC types
   */
  short getFieldKind()
  {
    // Strips the array and wrapper flags, leaving the base kind code.
    return (short) (typeKind & 0x00ff);   
  }

  /** Returns true if this field is an array
   */
  boolean isArray()
  {
    return (typeKind & ARRAY_TYPE) != 0;
  }

  boolean isJavaRef()
  {
    return (typeKind & JAVAREF_TYPE) != 0;
  }

  /**
   * Releases the attribute list and the cached descriptor; a later write() emits zero attributes,
   * and genOLSchema() rebuilds the descriptor.
   */
  void clear()
  {
    infos = null;
    polattrdesc = null;
  }
}
