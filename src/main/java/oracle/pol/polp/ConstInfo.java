/*
 * Parses the constant pool of a class-file stream into an array indexed by pool slot, reading each
 * entry's one-byte tag and handing the rest of the entry to the reader for that kind. Entries with
 * tags 15 to 20 have no class of their own here; they are kept in a plain ConstInfo holding their
 * raw payload, so write can send back the tag followed by those bytes. Subclasses such as
 * DoubleInfo hold their own value and extend size and write by calling the base versions first.
 * Slot 0, the slot after each long or double, and any slot with an unknown tag stay null.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

public class ConstInfo
{

  //////////////////////////////////////////////////
  //			         //
  // Static Section				 //
  //			         //
  //////////////////////////////////////////////////

  //some constants
  static final byte CLASS_INFO = (byte)7;
  /**
   * Tag values are the class-file constant pool tags; read dispatches on them and toString names
   * them.
   */
  static final byte FIELD_INFO = (byte)9;
  static final byte METHOD_INFO = (byte)10;
  static final byte INTERFACEM_INFO = (byte)11;
  static final byte STRING_INFO = (byte)8;
  static final byte INTEGER_INFO = (byte)3;
  static final byte FLOAT_INFO = (byte)4;
  static final byte LONG_INFO = (byte)5;
  static final byte DOUBLE_INFO = (byte)6;
  static final byte NAMETYPE_INFO = (byte)12;
  static final byte UTF8_INFO = (byte)1;

  //----------------------------------------------------
  //reads the constants

  public static ConstInfo[] read(
                             ClassInfo class_info, DataInput input,
                             short const_count
                   )
                     throws IOException
  {
    // The array has const_count slots but real entries use only 1 to const_count-1, so a count of
    // 1 gives an array holding just a null slot 0.
    ConstInfo[] result = new ConstInfo[const_count];
    ConstInfo const_info = null;
    byte tag = (byte)0;

    //from [1] because [0] is invalid index. see spec.
    for(short i = 1;i < const_count;i++)
    {
      // Reset on every pass so that a slot with an unknown tag stores null rather than the
      // previous entry.
      const_info = null;
      // Only the tag is read here; each kind's reader consumes the rest of its entry from the same
      // stream.
      tag = input.readByte();
      switch(tag)
      {
      case UTF8_INFO :		const_info = UTF8Info.read(class_info,i,input);
      break;
      case INTEGER_INFO :		const_info = IntegerInfo.read(class_info,i,input);
      break;
      case FLOAT_INFO :		const_info = FloatInfo.read(class_info,i,input);
      break;
      case LONG_INFO :		const_info = LongInfo.read(class_info,i,input);
      break;
      case DOUBLE_INFO :		const_info = DoubleInfo.read(class_info,i,input);
      break;
      case CLASS_INFO :		const_info = ClassRefInfo.read(class_info,i,input);
      break;
      case STRING_INFO :		const_info = StringInfo.read(class_info,i,input);
      break;
      case FIELD_INFO :		const_info = FieldRefInfo.read(class_info,i,input);
      break;
      case METHOD_INFO :		const_info = MethodRefInfo.read(class_info,i,input);
      break;
      case INTERFACEM_INFO :		const_info = InterfaceMethodRefInfo.read(
                                         class_info,i,input
                                       );
      break;
      case NAMETYPE_INFO :	const_info = NameTypeInfo.read(class_info,i,input);
      break;
      //MethodHandle, MethodType, Dynamic, InvokeDynamic, Module, Package: kept as read
      case 15 : case 16 : case 17 : case 18 : case 19 : case 20 :
                                const_info = new ConstInfo(class_info,i,tag);
                                // Payload size by tag: 15 takes 3 bytes (a kind byte plus a 2-byte
                                // index), 17 and 18 take 4 bytes (two 2-byte indexes), and 16, 19
                                // and 20 take one 2-byte index.
                                const_info.bytes = new byte[tag == 15 ? 3 : (tag == 17 || tag == 18) ? 4 : 2];
                                input.readFully(const_info.bytes);
      break;
      default :			System.out.println("Unknown constant tag " +
                                                                 tag
                                         );
      }
      // Example: a long read at i=5 fills result[5]; the skip below leaves result[6] null, and the
      // next entry lands in result[7].
      result[i] = const_info;
      if((tag == LONG_INFO) || (tag == DOUBLE_INFO))
        i++; //long and double constants take two pool slots
    }
    return result;
  }

  //////////////////////////////////////////////////
  //					 //
  // Instance  Section			 //
  //					 //
  //////////////////////////////////////////////////

  //constant's tag
  private byte tag;

  //index in constant pool
  private short index = -1;

  //pointer to ClassInfo
  protected ClassInfo classInfo;

  //payload of a constant read without a class of its own
  private byte[] bytes;

  //----------------------------------------------------
  ConstInfo(ClassInfo class_info,short index,byte tag)
  {
    // Each subclass passes its own tag constant, as DoubleInfo passes DOUBLE_INFO.
    this.tag = tag;
    this.index = index;
    classInfo = class_info;
  }

  //----------------------------------------------------
  int size()
  {
    // The base counts only the tag byte; subclasses add their payload, so DoubleInfo reports 1 + 8
    // = 9.
    return 1;
  }

  //----------------------------------------------------
  byte getTag()
  {
    return tag;
  }

  //----------------------------------------------------
  short getIndex()
  {
    return index;
  }

  //----------------------------------------------------
  //set the index in the constant pool

  void setIndex(short index)
  {
    this.index = index;
  }

  //----------------------------------------------------
  public String toString()
  {
    String res = "tag: ";

    switch(tag)
    {
    case UTF8_INFO : res+= (" CONSTANT_Utf8 (" + tag + ")");
                     break;
    case INTEGER_INFO : res+= (" CONSTANT_Integer (" + tag + ")");
                        break;
    case FLOAT_INFO : res+= (" CONSTANT_Float (" + tag + ")");
                      break;
    case LONG_INFO : res+= (" CONSTANT_Long (" + tag + ")");
                     break;
    case DOUBLE_INFO : res+= (" CONSTANT_Double (" + tag + ")");
                       break;
    case CLASS_INFO : res+= (" CONSTANT_Class (" + tag + ")");
                      break;
    case STRING_INFO : res+= (" CONSTANT_String (" + tag + ")");
                       break;
    case FIELD_INFO : res+= (" CONSTANT_FieldRef (" + tag + ")");
                      break;
    case METHOD_INFO : res+= (" CONSTANT_MethodRef (" + tag + ")");
                       break;
    case INTERFACEM_INFO : res+= (" CONSTANT_InterfaceMethodRef (" +
                                    tag + ")"
                                 );
                           break;
    case NAMETYPE_INFO : res+= (" CONSTANT_NameAndType (" + tag + ")");
                         break;
    // Tags without a case, including 15 to 20, print as the bare number, for example "tag: 15".
    default : res+= tag;
    }
    return res;
  }

  //------------------------------------------------
  public void write(DataOutputStream output) throws IOException
  {
    // Only the low 8 bits of the tag are written. Raw payload follows only for entries built in
    // read's tag 15 to 20 branch; subclasses write their own fields after this call.
    output.writeByte(tag);
    if(bytes != null)
      output.write(bytes);
  }
}
