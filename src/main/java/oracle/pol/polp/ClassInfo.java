/*
 * Parses one Java class file into its constant pool, fields, methods and attributes, and, when
 * persistence actions are requested, rewrites it and describes it as a database class. read takes
 * the header, constant pool, superclass, interfaces and fields; readBody takes the methods and
 * attributes; write emits everything in class-file order. Under PERSISTENIZE the class may be
 * reparented to POLPersistentObjectStateful and given POLPersistentCapableStateful, a handle field
 * and handle glue (implementPCInterface), plus an activation constructor and
 * readObject/writeObject (genPersistentGlue). New constants go through the add* methods, which
 * share constantCount as the next pool index and name-keyed hash tables for reuse. genOLSchema
 * either creates the schema through a POLConnection or prints Java source that would create it,
 * using each field's persistent flag and the counts gathered in read.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import oracle.pol.jac.POLAttr;
import oracle.pol.jac.POLAttrDesc;
import oracle.pol.jac.POLClass;
import oracle.pol.jac.POLConnection;
import oracle.pol.jac.POLException;

public class ClassInfo
{
  /**
   * Name of the transient handle field that implementPCInterface adds when none of the setObjHdl,
   * getObjHdl or clearObjHdl methods is already defined.
   */
  final static String OLPOLOBJHDL="_olPOLObjHdl";
  final static String POLCLASSVERSIONFIELD="polClassVersion_";

  /**
   * Access-flag bits of the class-file format. ACC_INTERFACE is tested before each rewrite, and
   * ACC_PUBLIC is given to every generated constructor and method.
   */
  final static short ACC_PUBLIC = 0x0001;
  final static short ACC_FINAL = 0x0010;
  final static short ACC_SUPER = 0x0020;
  final static short ACC_INTERFACE = 0x0200;
  final static short ACC_ABSTRACT = 0x0400;

  /**
   * Three-valued persistence status. The same values are compared against results from FieldInfo
   * and ClassRefInfo, so all of them must agree on this numbering.
   */
  final static byte PERSISTENT= 0;
  final static byte TRANSIENT = 1;
  final static byte UNKNOWN = 2;

  /**
   * Every class file must begin with this value; read throws POLPostException("Bad format") when
   * the first int differs.
   */
  final static int  MAGIC=0xcafebabe;

  // This is 1, 2, 4, 8, ... 
  final static byte  ACTIVATION=0x01;
  /**
   * Each flag is a separate bit in hasGlueCallBacks. ACTIVATION, READOBJ and WRITEOBJ decide
   * whether genPersistentGlue generates the constructor, readObject and writeObject. SETHDL,
   * GETHDL and CLEARHDL decide which handle methods implementPCInterface generates; when all three
   * are clear it also adds the handle field.
   */
  final static byte  READOBJ=0x02;
  final static byte  WRITEOBJ=0x04;
  final static byte  SETHDL=0x08;
  final static byte  GETHDL=0x10;
  final static byte  CLEARHDL=0x20;

  /**
   * Internal slash form, e.g. "a/b/aClass". getOLClassName turns it into "a.b.aClass", and
   * getDirName and getBaseName split it at the last '/'.
   */
  String className;   // the easy to read form
  /**
   * Set by read from the superClass constant, or "" when superClass is 0. It is replaced when the
   * class is reparented.
   */
  String parentClassName;
  int  magic;
  short minor_version;
  short major_version;
  /**
   * Both the count written to the file and the index the next added constant receives. constInfos
   * keeps slot 0, so a constant's vector position equals its pool index; null slots are skipped on
   * write.
   */
  short constantCount; 
  Vector constInfos; // constant Infos
  short accessFlags;
  /**
   * Constant-pool index of this class's own class reference.
   */
  short thisClass;  // index into Constants
  /**
   * Constant-pool index of the superclass reference; 0 means there is no superclass.
   */
  short superClass; // index into Constants
  short interfaceCount; 
  /**
   * Each element is a Short holding a constant-pool index of a ClassRefInfo, not a name.
   */
  Vector interfaces; // super interfaces, each entry contains an index into ConstInfo[]
  short fieldCount;
  /**
   * Write loops over fieldCount entries, so every append here must be matched by an increment of
   * fieldCount, as addFieldInfo does.
   */
  Vector fieldInfos;
  short methodCount;
  /**
   * Write loops over methodCount entries; addMethod and readBody both keep the count in step with
   * this vector.
   */
  Vector methodInfos;
  short attrCount; 
  Vector attrInfos; 

  // --------------- Persistency Info  ----------------

  private byte persistentCapable = TRANSIENT;
  /**
   * Computed in read. It decides whether generated constructors and readObject/writeObject chain
   * to the superclass's persistence versions.
   */
  private boolean pcRoot=false;  // does this class declare persistent-capable directly
  /**
   * Schema class cached by genOLSchema(conn). Subclasses read it directly from their superclass's
   * ClassInfo and use it as a parent.
   */
  private POLClass polClass;
  // the number of persistent-capable fields
  private int PCFieldCount; 

  // hash tables recording constInfos basing on its type
  private Hashtable classrefinfos;
  /**
   * Lookup keys are plain concatenations: class refs by name, field refs by class+field name,
   * method and interface-method refs by class+name+descriptor, name-and-type by name+descriptor,
   * and UTF8 entries by string. The tables exist only when the constructor saw PERSISTENIZE, so
   * the add* methods need that action.
   */
  private Hashtable fieldrefinfos;
  private Hashtable methodrefinfos;
  private Hashtable intermethodrefinfos;
  private Hashtable nametypeinfos;
  private Hashtable utf8infos;
  // recording POLP glue has been implemented directly by user
  private byte hasGlueCallBacks;

  /**
   * Set at the very start of read, before the superclass and interfaces are processed recursively.
   */
  private boolean processed = false;

  //
  // Set indicator if relevant methods are already defined
  //
  void hasActivation(){ hasGlueCallBacks |= ACTIVATION;  }
  /**
   * Bits are only OR'd in and never cleared, so repeated calls have no further effect.
   */
  void hasReadObject(){hasGlueCallBacks |=READOBJ;}
  void hasWriteObject(){hasGlueCallBacks |=WRITEOBJ;}
  void hasSetHdl(){hasGlueCallBacks |=SETHDL;}
  void hasGetHdl(){hasGlueCallBacks |=GETHDL;}
  void hasClearHdl(){hasGlueCallBacks |=CLEARHDL;}

  //
  // Constructor
  //
  ClassInfo(String class_name, byte actions)
  {
    // The vectors are always allocated, but the lookup tables only for PERSISTENIZE, because only
    // rewriting adds constants.
    constInfos = new Vector();
    fieldInfos = new Vector();
    methodInfos = new Vector();
    attrInfos = new Vector();  
    interfaces=new Vector(); // super interfaces

    if ((actions&ClassCollector.PERSISTENIZE) != 0)
    {
      classrefinfos = new Hashtable(10);
      fieldrefinfos = new Hashtable(10);
      methodrefinfos = new Hashtable(10);
      intermethodrefinfos = new Hashtable(10);
      nametypeinfos = new Hashtable(10);
      utf8infos = new Hashtable(10);
    }

    className = class_name;
    // Only java/lang/Object starts TRANSIENT; every other class name is treated as PERSISTENT from
    // construction on.
    if (class_name.equals("java/lang/Object")) persistentCapable = TRANSIENT;
    else persistentCapable = PERSISTENT;
  }

  //
  // Return the information about persistent-capable
  //
  byte isPersistentCapable()
  {
    return persistentCapable;
  }

  //
  // Return the number of persistent-capable fields defined in superclass
  //
  private int getParentPCFieldCount()
  {
    // Sums the persistent field counts of all collected ancestors, walking up through
    // getSuperClassInfo until an ancestor is not collected. Example: parent B has 2 persistent
    // fields and grandparent C has 1, giving 3. When even the direct parent is not collected and a
    // connection exists, the parent's schema attribute count from the database is used instead.
    int parent_pcf_count = 0;
    ClassInfo parent_info =  getSuperClassInfo();
    if (parent_info != null)
    {
      for(; parent_info != null; parent_info = parent_info.getSuperClassInfo())
         parent_pcf_count += parent_info.getPCFieldCount();
      return parent_pcf_count;
    }
    else if (ClassCollector.conn != null)
    {
      try
      {
        // Database names are dotted, so "a/b/Base" is looked up as "a.b.Base".
        POLClass pol_class = POLClass.findClass(ClassCollector.conn, 
                                                getSuperName().replace('/', '.'));
        POLAttr[] attrs = pol_class.getAllAttrs();
        // A null attribute array counts as zero inherited fields.
        return attrs == null ? 0 : attrs.length;
      }
      catch(POLException e)
      {
        // A superclass that cannot be found in the database contributes no inherited fields.
        return 0;
      }
    }
    else
        return parent_pcf_count;
  }

  //
  // Return PCFieldCount
  //  
  private int getPCFieldCount(){return PCFieldCount;}

  //
  // Pushing a methodInfo to the methodInfos vector
  //  
  void addMethod(MethodInfo method)
  {
    // Increments the count together with the append, so write sees the same number of methods as
    // the vector holds.
    methodCount++;
    methodInfos.addElement(method);
  }

  //
  // Put the constInfo to the hash tables
  //
  void addConstInfoHash(ConstInfo const_info)
  {
    // Keys must be built exactly as the matching add* lookups build them. Example: field "count"
    // of class "a/B" is stored under "a/Bcount", and addFieldRefInfo("a/B", "count", type) looks
    // up the same key. Other constant kinds are left unindexed.
    switch(const_info.getTag())
    {
      case ConstInfo.CLASS_INFO: // class reference
           classrefinfos.put(((ClassRefInfo)const_info).getName(), const_info);
           break;

      case ConstInfo.FIELD_INFO: // field reference
           fieldrefinfos.put(((FieldRefInfo)const_info).getClassName() + 
                             ((FieldRefInfo)const_info).getName(), const_info);
           break;

     case ConstInfo.METHOD_INFO: // method reference
           methodrefinfos.put(((MethodRefInfo)const_info).getClassName() + 
                              ((MethodRefInfo)const_info).getName() +
                              ((MethodRefInfo)const_info).getType(), const_info);
           break;

     case ConstInfo.INTERFACEM_INFO: // interface method reference
           intermethodrefinfos.put(((InterfaceMethodRefInfo)const_info).getClassName() +
                                   ((InterfaceMethodRefInfo)const_info).getName() +
                                   ((InterfaceMethodRefInfo)const_info).getType(), 
                                   const_info);
           break;
      case ConstInfo.NAMETYPE_INFO: // name and type
           nametypeinfos.put(((NameTypeInfo)const_info).getName() +
                             ((NameTypeInfo)const_info).getType(), const_info);
           break;
      case ConstInfo.UTF8_INFO: // utf8 string
           utf8infos.put(((UTF8Info)const_info).getString(), const_info);
           break;
      default : break;
    }
  }

  //
  // Push const_info to constInfos
  //
  private void addConstInfo(ConstInfo const_info)
  {
    // Callers construct the entry with the current constantCount as its index before calling here;
    // incrementing afterwards reserves that slot. Swapping the order would hand two entries the
    // same index.
    constantCount++;
    constInfos.addElement(const_info);
    addConstInfoHash(const_info);
  }

  //
  // Add a new utf8info with string str to this class's constInfo pool if
  // the string isn't found; Otherwise, reuse the matched one in the pool.
  //
  UTF8Info addUTF8Info(String str)
  {
    // Reuses an existing identical string so the pool never gets two UTF8 entries for the same
    // text.
    UTF8Info utf8_info = (UTF8Info)utf8infos.get(str);
    if (utf8_info == null)
    {
      // The string is stored as standard UTF-8 bytes.
      utf8_info = new UTF8Info(this, constantCount, str.getBytes(StandardCharsets.UTF_8));
      addConstInfo(utf8_info);
    }
    return utf8_info;
  }

  //
  // Add a new classrefinfo with class_name to this class's constInfo pool if
  // the class_name isn't found; Otherwise, reuse the matched one in the pool.
  //
  private ClassRefInfo addClassRefInfo(String class_name)
  {
    ClassRefInfo class_info = (ClassRefInfo)classrefinfos.get(class_name);
    if (class_info == null)
    {
      // The name string is added first, so a new class ref lands after it. Example: with
      // constantCount 40 and a new name, the UTF8 entry gets 40, the class ref 41, and the count
      // ends at 42.
      UTF8Info utf_info =  addUTF8Info(class_name);
      class_info = new ClassRefInfo(this, constantCount, utf_info.getIndex());
      addConstInfo(class_info);
    }
    return class_info;
  }

  //
  // Add a new nametypeinfo with name and type to this class's constInfo pool if
  // 'name&type' isn't found; Otherwise, reuse the matched one in the pool.
  //
  private NameTypeInfo addNameTypeInfo(String name, String type)
  {
    // Name and descriptor are concatenated without a separator, matching the key addConstInfoHash
    // uses.
    NameTypeInfo nametype_info = 
      (NameTypeInfo)nametypeinfos.get(name + type);
    if (nametype_info == null)
    {
      // Each string is reused separately, so only the missing pieces get new entries before the
      // name-and-type itself.
      UTF8Info name_info = addUTF8Info(name);
      UTF8Info type_info = addUTF8Info(type);
      nametype_info = new NameTypeInfo(this, constantCount,
                                       name_info.getIndex(), type_info.getIndex());
      addConstInfo(nametype_info);
    }
    return nametype_info;
  }
  
  //
  // Add a new MethodRefInfo to this class's constInfo pool if it's not found
  //
  MethodRefInfo addMethodRefInfo(String class_name, String method_name, 
                                 String signature)
  {
    // The key includes the descriptor, so overloads of one method get separate entries.
    MethodRefInfo method_info = 
      (MethodRefInfo)methodrefinfos.get(class_name+ method_name+ signature);
    if (method_info == null)
    {
      // Class ref and name-and-type are resolved or created first, because the new method ref
      // stores their indices.
      ClassRefInfo class_info = addClassRefInfo(class_name);
      NameTypeInfo nametype_info = addNameTypeInfo(method_name, signature);
      method_info = new MethodRefInfo(this, constantCount,
                                      class_info.getIndex(),
                                      nametype_info.getIndex());
      addConstInfo(method_info);
    }
    return method_info;
  }
  
  //
  // Add a new InterfaceMethodRefInfo to this class's constInfo pool if it's not found
  //
  InterfaceMethodRefInfo addInterfaceMethodRefInfo(String class_name, String method_name, 
                                                   String signature)
  {
    // Same procedure as addMethodRefInfo, but entries live in a table of their own, so a class and
    // an interface method with the same key stay distinct.
    InterfaceMethodRefInfo int_method_info = 
      (InterfaceMethodRefInfo)intermethodrefinfos.get(class_name+ method_name+ signature);
    if (int_method_info == null)
    {
      ClassRefInfo class_info = addClassRefInfo(class_name);
      NameTypeInfo nametype_info = addNameTypeInfo(method_name, signature);
      int_method_info = new InterfaceMethodRefInfo(this, constantCount,
                                                   class_info.getIndex(),
                                                   nametype_info.getIndex());
      addConstInfo(int_method_info);
    }
    return int_method_info;
  }
  
  //
  // Add a new FieldRefInfo to this class's constInfo pool if it's not found
  //
  FieldRefInfo addFieldRefInfo(String class_name, String field_name, String type)
  {
    // The lookup key is class and field name only, the same key addConstInfoHash stores; the type
    // is not part of the match.
    FieldRefInfo field_info = 
      (FieldRefInfo)fieldrefinfos.get(class_name+ field_name);
    if (field_info == null)
    {
      ClassRefInfo class_info = addClassRefInfo(class_name);
      NameTypeInfo nametype_info = addNameTypeInfo(field_name, type);
      field_info = new FieldRefInfo(this, constantCount,
                                    class_info.getIndex(),
                                    nametype_info.getIndex());
      addConstInfo(field_info);
    }
    return field_info;
  }
  
  //
  // Add a new FieldInfo
  //
  private FieldInfo addFieldInfo(short access_flag, String name, String descriptor,
                                 AttrInfo[] infos)
  {
    // Adds a field declaration rather than a reference. The name and descriptor go in as UTF8
    // constants; infos may be null when the field carries no attributes.
    fieldCount++;
    UTF8Info name_info = addUTF8Info(name);
    UTF8Info desp_info = addUTF8Info(descriptor);
    FieldInfo field_info = new FieldInfo(this, access_flag, name_info.getIndex(), 
                                         desp_info.getIndex(), infos);
    fieldInfos.addElement(field_info);
    return field_info;
  }  

  //
  // Does this class start a persistent-capable hierarchy
  //
  boolean isPersistentCapableRoot(){return pcRoot;}
  
  /**
   * Strips array brackets up to the last '[' and an enclosing "L...;", then dots the name.
   * Examples: "[[Ljava/lang/String;" gives "java.lang.String", "a/b/C" gives "a.b.C", and "[I"
   * gives "I".
   */
  static String toOLClassName(String olclass_name)
  {
    int index = olclass_name.lastIndexOf("[");
    if (index >=0) olclass_name = olclass_name.substring(index+1);
    String buff = ((olclass_name.charAt(0) == 'L') && (olclass_name.charAt(olclass_name.length()-1) == ';')) ?
                          olclass_name.substring(1, olclass_name.length() - 1) : olclass_name;
    return buff.replace('/', '.');
  }

  String getOLClassName()
  {
    return toOLClassName(getName());
  }

  public void write(DataOutputStream output) throws IOException
  {
    // Fields go out in class-file order, each 16-bit count before its entries. The counts must
    // therefore match the vectors, which the add methods maintain.
    output.writeInt(magic);
    output.writeShort(minor_version);
    output.writeShort(major_version);
    output.writeShort(constantCount);
    // Starts at 1 because slot 0 is not part of the written pool; null slots are not written.
    for(int i = 1; i < constantCount; i++)
    {
      ConstInfo const_info = (ConstInfo)constInfos.elementAt(i);
      if (const_info != null) 
        const_info.write(output);
    }
    output.writeShort(accessFlags);
    output.writeShort(thisClass);    
    output.writeShort(superClass);  
    output.writeShort(interfaceCount);    
    for (int i = 0; i < interfaceCount; i++)
      output.writeShort(((Short)interfaces.elementAt(i)).shortValue());
    output.writeShort(fieldCount);
    for (int i = 0; i < fieldCount; i++)
     ((FieldInfo)fieldInfos.elementAt(i)).write(output);
    output.writeShort(methodCount);
    for (int i = 0; i < methodCount; i++)
     ((MethodInfo)methodInfos.elementAt(i)).write(output);
    output.writeShort(attrCount);
    for (int i = 0; i < attrCount; i++)
     ((AttrInfo)attrInfos.elementAt(i)).write(output);
  }

  /**
   * Debug dump of the header, constant pool with indices, superclass, interface names, fields and
   * methods.
   */
  public String toString()
  {
    StringBuffer output = new StringBuffer();
    output.append(new StringBuffer("--------------------  ").append(getName()).
                                  append(" ---------------\n").toString());
    output.append(new StringBuffer("magic: ").append(magic).append("\n").toString());
    output.append(new StringBuffer("minor_version: ").append(minor_version).
                                  append("\n").toString());
    output.append(new StringBuffer("major_version: ").append(major_version).
                                  append("\n").toString());
    output.append(new StringBuffer("constant count: ").append(constantCount).
                                  append("\n\n").toString());
    for(int i = 1; i < constantCount; i++)
    {
     ConstInfo const_info = (ConstInfo)constInfos.elementAt(i);
     if (const_info != null) 
       output.append(new StringBuffer(String.valueOf(i)).append(": ").
                               append(const_info.toString()).
                               append("\n\n").toString());
     else
       output.append(new StringBuffer(String.valueOf(i)).append(": ").
                                     append("null").append("\n\n").toString());
    }
    output.append(new StringBuffer("access: ").append(accessFlags).append("\n").toString());
    output.append(new StringBuffer("super class: ").append(getSuperName()).
                                            append("\n").toString());
    output.append(new StringBuffer("interface count: ").append(interfaceCount).
                              append("\n\n").toString());
    if (interfaceCount > 0)
       output.append("super interface: ");
    for (int i = 0; i < interfaceCount; i++)
     output.append(new StringBuffer(String.valueOf(((ClassRefInfo)constInfos.
                               elementAt(((Short)interfaces.elementAt(i)).
                               shortValue())).getName())).
                               append(" ").toString());
    if (interfaceCount > 0)
       output.append("\n\n");
    output.append(new StringBuffer("field count: ").append(fieldCount).
                                 append("\n").toString());
    for (int i = 0; i < fieldCount; i++)
    {
      output.append(new StringBuffer(String.valueOf(i)).append(" field:\n").toString());
      output.append(new StringBuffer(String.valueOf(fieldInfos.elementAt(i).toString())).
                            append("\n").toString());      
    }
    if (fieldCount > 0)
       output.append("\n");
    output.append(new StringBuffer("method count: ").append(methodCount).append("\n").toString());
    if (methodCount > 0)
       output.append("method: \n");
    for (int i = 0; i < methodCount; i++)
    {
      output.append(new StringBuffer(String.valueOf(i)).append(" method:\n").toString());
      output.append(new StringBuffer(String.valueOf(methodInfos.elementAt(i).toString())).
                            append("\n").toString());
    }
    return output.toString();
  }

  String getName()
  {
    return className;
  }
  
  ClassInfo getThisClassInfo()
  {
    // Asks the ClassCollector registry by name, so the result can be a different object from this
    // one.
    return ClassCollector.getClassInfo(getName());
  }
  
  String getSuperName()
  {
     return parentClassName;
  }

  ClassInfo getSuperClassInfo()
  {
     // Callers treat a null result as a superclass that ClassCollector has not collected.
     return ClassCollector.getClassInfo(getSuperName());
  }

  String getInterfaceName(short index)
  {
     // index is a constant-pool index, such as a value from getInterface, not a position in
     // interfaces.
     return ((ClassRefInfo)constInfos.elementAt(index)).getName();
  }
 
  Vector getSupInterfaces()
  {
     // Returns null, not an empty vector, when there are no interfaces.
     if (interfaceCount == 0) return null; 
     Vector res = new Vector(interfaceCount);
     for(int i = 0; i < interfaceCount; i++)
       res.addElement(getInterfaceName(getInterface((short)i)));
     return res;
  }
   
  ConstInfo getConstInfo(short index)
  {
     return (ConstInfo)constInfos.elementAt(index);
  }

  short getInterface(short index)
  {
     return ((Short)interfaces.elementAt(index)).shortValue();
  }

  FieldInfo getFieldInfo(short index)
  {
     return (FieldInfo)fieldInfos.elementAt(index);
  }

  FieldInfo getFieldInfo(String name)
  {
     // Linear search over the first fieldCount declared fields; returns null when no name matches.
     for(int i = 0; i < fieldCount; i++)
     {
       FieldInfo field_info = (FieldInfo)fieldInfos.elementAt(i);
       if (field_info.getName().equals(name)) return field_info;  
     }
     return null;
  }

  MethodInfo getMethodInfo(short index)
  {
     return (MethodInfo)methodInfos.elementAt(index);
  }

  AttrInfo getAttrInfo(short index)
  {
     return (AttrInfo)attrInfos.elementAt(index);
  }

  boolean isProcessed(){return processed;}

  /**
   * Return the dir name in the qualified name with '/' replaced by
   * File.separatorChar, i.e. return "a/b/c" (on a '/' file system)
   * when input name is "a/b/c/d".
   * Return null when there is no dir.
   */
  String getDirName()
  {
     String name = getName();
     int index = name.lastIndexOf('/');
     if (index < 0) return null;
     return name.substring(0, index).replace('/', File.separatorChar);
  }

  /**
   * Return the base name in the qualified name, i.e. return
   * "aClass" when input name is "a/b/c/aClass".
   */
  String getBaseName()
  {
     String name = getName();
     int index = name.lastIndexOf('/');
     if (index < 0) return  name;
     return name.substring(index+1, name.length());
  }

  /**
   * Retrieve the classinfo from the input stream.
   */
  public void read(DataInput input, byte actions, boolean verbose) throws IOException
  {
     // Marked at entry, before any recursive ClassCollector.processClass call below runs.
     processed = true;
     magic=input.readInt();
     if (magic != MAGIC) throw new POLPostException("Bad format");
     // Each unsigned 16-bit value is kept in a short, so values above 32767 become negative, e.g.
     // 0xFFFF is stored as -1. The tests below only compare against 0 or mask bits.
     minor_version = (short)input.readUnsignedShort();
     major_version = (short)input.readUnsignedShort();
     constantCount = (short)input.readUnsignedShort();
     // ConstInfo.read returns the pool as an array whose positions are pool indices.
     ConstInfo[] consinfos=ConstInfo.read(this, input, constantCount);
     if (consinfos != null)
     { 
       // the first element is null
       constInfos.addElement(consinfos[0]);
       for (int i=1; i<consinfos.length; i++)
       {
         constInfos.addElement(consinfos[i]);
       }
       // Indexing happens only with PERSISTENIZE, because the lookup tables exist only then; null
       // slots are skipped.
       if ((actions&ClassCollector.PERSISTENIZE) != 0)
         for (int i=1; i<consinfos.length; i++)
         {
           if (consinfos[i] != null) addConstInfoHash(consinfos[i]);
         }
     }

     accessFlags = (short)input.readUnsignedShort();
     thisClass = (short)input.readUnsignedShort();
     superClass = (short)input.readUnsignedShort();
     // A zero superClass index gives the empty string, which later equals() checks rely on.
     if (superClass==0) parentClassName="";
     else parentClassName = ((ClassRefInfo)constInfos.elementAt(superClass)).getName();

     // For any of the three actions the superclass is collected first, so getSuperClassInfo can
     // find it when pcRoot is computed below.
     if (((actions&ClassCollector.PERSISTENIZE) != 0 || (actions&ClassCollector.TODB) != 0 || (actions&ClassCollector.TOFILE) != 0)
         && superClass != 0) ClassCollector.processClass(getSuperName());

     // Reparent the class to oracle.pol.jac.POLPersistentObjectStateful
     boolean need_reparent = false; 
     // Only a non-interface class being rewritten that extends java/lang/Object directly is a
     // candidate for reparenting.
     if ((accessFlags&ACC_INTERFACE) == 0 && ((actions&ClassCollector.PERSISTENIZE)!=0) && 
         (superClass != 0) && (parentClassName.equals("java/lang/Object")))
     {
       need_reparent = true;
     }

     interfaceCount = (short)input.readUnsignedShort();
     for(int i = 0; i < interfaceCount; i++)
     {
        short super_int = (short)input.readUnsignedShort();
        // Declaring POLPersistentCapableStateful directly cancels reparenting; every other
        // interface is collected like the superclass.
        if ((actions&ClassCollector.PERSISTENIZE)!=0 || (actions&ClassCollector.TODB)!=0 || (actions&ClassCollector.TOFILE)!=0)
        {
          String int_name = ((ClassRefInfo)constInfos.elementAt(super_int)).getName();
          if (int_name.equals("oracle/pol/jac/POLPersistentCapableStateful"))
            need_reparent = false;
          else
            ClassCollector.processClass(int_name);
        }
        // The raw pool index is stored whatever the action, because write and getInterface need
        // it.
        interfaces.addElement(new Short(super_int));
     }

     // Adds a class ref for the new parent and points superClass at it. parentClassName is re-read
     // from the pool so it stays in slash form.
     if (need_reparent)
     {
       ClassRefInfo super_ref_info = 
               addClassRefInfo("oracle/pol/jac/POLPersistentObjectStateful");
       superClass = super_ref_info.getIndex();
       parentClassName = ((ClassRefInfo)constInfos.elementAt(superClass)).getName();
       if (verbose)
         System.out.println("Reparent to oracle.pol.jac.POLPersistentObjectStateful");
     }

     // pcRoot is true when the parent is POLPersistentObjectStateful or java/lang/Object, or is
     // uncollected or TRANSIENT. Example: a class reparented from Object now has
     // POLPersistentObjectStateful as parent, so pcRoot is true. A class whose collected parent is
     // PERSISTENT has pcRoot false.
     if (((accessFlags&ACC_INTERFACE) == 0) && ((actions&ClassCollector.PERSISTENIZE)!=0 ||
         (actions&ClassCollector.TODB)!=0 || (actions&ClassCollector.TOFILE)!=0))
     {
       pcRoot = false;
       if (superClass != 0)
       {
         String super_name = getSuperName();
         if (super_name.equals("oracle/pol/jac/POLPersistentObjectStateful") ||
             super_name.equals("java/lang/Object"))
         { 
           pcRoot = true;
         }
         else
         {
           ClassInfo super_info = getSuperClassInfo();
           if (super_info==null || super_info.isPersistentCapable()==TRANSIENT)
             pcRoot = true;
         }
       }
     }

     fieldCount = (short)input.readUnsignedShort();
     // FieldInfo.read is told whether rewriting is active, so it can handle persistence-related
     // fields.
     FieldInfo[] fieldinfos=FieldInfo.read(this, input, fieldCount, 
                                           (actions&ClassCollector.PERSISTENIZE)!=0, verbose);
     if (fieldinfos != null)
       for (int i=0; i<fieldinfos.length; i++)
         fieldInfos.addElement(fieldinfos[i]);

     // PCFieldCount sizes the attribute array in genOLSchema and feeds subclasses'
     // getParentPCFieldCount, so it must be final before either runs.
     if ((actions&ClassCollector.PERSISTENIZE)!=0 || (actions&ClassCollector.TODB)!=0 || (actions&ClassCollector.TOFILE)!=0)
     {
       // Count the number of persistent-capable fields
       for(int j = 0; j< fieldCount; j++)
       {
         FieldInfo field = (FieldInfo)fieldInfos.elementAt(j);
         if (field.isPersistentCapable() == PERSISTENT) PCFieldCount++;
       }

       if (fieldinfos!= null)
         for (int k=0; k<fieldinfos.length; k++)
           fieldinfos[k].isPersistentCapable();
     }
  }

  /**
   * Reads the methods and attributes that follow the fields. It must be called after read on the
   * same stream position.
   */
  void readBody(DataInput input, byte actions, boolean verbose) throws IOException
  {
     short more_method = (short)input.readUnsignedShort();
     // The count is increased rather than set, so methods registered through addMethod before this
     // call stay counted alongside the ones read here.
     methodCount += more_method;
     MethodInfo[] methodinfos=MethodInfo.read(this, input, more_method, 
                                              (actions&ClassCollector.PERSISTENIZE)!=0, verbose);
     if (methodinfos != null)
       for (int i=0; i<methodinfos.length; i++)
         methodInfos.addElement(methodinfos[i]);

     attrCount = (short)input.readUnsignedShort();
     AttrInfo[] attrinfos=AttrInfo.read(this, input, attrCount, 
                                        (actions&ClassCollector.PERSISTENIZE)!=0, verbose);
     if (attrinfos != null)
       for (int i=0; i<attrinfos.length; i++)
         attrInfos.addElement(attrinfos[i]);
  }

  /**
   * Frees the per-class parsing data while keeping names, counts and persistence results. After
   * this, any method that indexes constInfos, interfaces, methodInfos or attrInfos, including
   * write and toString, throws NullPointerException.
   */
  void unloadBody()
  {
    constInfos = null;
    interfaces=null;
    if (fieldInfos != null)
    {
      // The field vector itself is kept; each FieldInfo is only cleared.
      for(int i = 0; i < fieldInfos.size(); i++)
      ((FieldInfo)fieldInfos.elementAt(i)).clear();
    }
    methodInfos=null;
    attrInfos = null; 
    classrefinfos = null;
    fieldrefinfos = null;
    methodrefinfos = null;
    nametypeinfos = null;
    utf8infos = null;
  }
 
  // 
  // If the class is an interface, or its superclass is not persistent-capable
  // (and is not POLPersistentObjectStateful), add POLPersistentCapableStateful
  // to its super interfaces unless a persistent-capable super interface exists.
  // For classes, an additional field: private transient POLObjHdl _olPOLObjHdl
  // will be inserted to this class.
  //
  // The POLObjHdl is initialized by glue methods setObjHdl() and getObjHdl() 
  // and cleaned by clearObjHdl().
  //
  void implementPCInterface(boolean verbose)
  {
    ClassInfo super_info = getSuperClassInfo();
    String super_name = getSuperName();
    // 1. Classes whose superclass already provides the persistent-capable
    //    protocol need nothing. Interfaces are always processed.
    if ((accessFlags&ACC_INTERFACE) == 0 && 
        (super_name.equals("oracle/pol/jac/POLPersistentObjectStateful") ||
         (super_info != null && super_info.isPersistentCapable() != TRANSIENT)))
      return;
    
    // 2. register the POLPersistentCapableStateful interface to super interfaces. If 
    //    the class has already declared the interface, then skip follows
    boolean found = false;
    // Returns at once if the marker interface is already declared. Otherwise it notes whether any
    // collected super interface is already PERSISTENT, in which case adding the marker is
    // unnecessary.
    for(short i = 0; i < interfaceCount; i++)
    {
      String inter_name = getInterfaceName(getInterface(i));
      if (inter_name.equals("oracle/pol/jac/POLPersistentCapableStateful"))
        return;
      ClassInfo class_info = ClassCollector.getClassInfo(inter_name);
      if (class_info != null && class_info.isPersistentCapable() == PERSISTENT)
      {
        found = true;
      }
    }
    if (!found)
    {
      ClassRefInfo pc_interface_info = 
                addClassRefInfo("oracle/pol/jac/POLPersistentCapableStateful");
      // Count and vector grow together so write emits the new interface index.
      interfaceCount++;
      interfaces.addElement(new Short(pc_interface_info.getIndex()));
      if (verbose)
        System.out.println("Add oracle.pol.jac.POLPersistentCapableStateful " +
                           "as another super interface");
    }

    // Interfaces only receive the marker interface; the field and glue methods below are for
    // classes.
    if ((accessFlags&ACC_INTERFACE) != 0) return;

    // 3. add POLP glue 
    // 3.1 POLP glue in case these methods have not been defined.
    if ((hasGlueCallBacks&SETHDL) == 0 && (hasGlueCallBacks&CLEARHDL) == 0 && 
         (hasGlueCallBacks&GETHDL) == 0)
    {
      if (verbose)
        System.out.println("Add an extra field " + OLPOLOBJHDL);
      // private transient
      addFieldInfo((short)0x0082, OLPOLOBJHDL,
                   "Loracle/pol/jac/POLObjHdl;", null);
    }
    // Each handle method is generated independently, so a class that defines only some of them
    // gets the rest.
    if ((hasGlueCallBacks&SETHDL)==0)
    {
      if (verbose)
        System.out.println("Generating setObjHdl method...");
      MethodInfo.createSetObjHdl(this);
    }
    else
    {
      if (verbose)
        System.out.println("setObjHdl method has already implemented");
    }
    if ((hasGlueCallBacks&CLEARHDL)==0)
    {
      if (verbose)
        System.out.println("Generating clearObjHdl method...");
      MethodInfo.createClearObjHdl(this);
    }
    else
    {
      if (verbose)
        System.out.println("clearObjHdl method has already implemented");
    }
    if ((hasGlueCallBacks&GETHDL)==0)
    {
      if (verbose)
        System.out.println("Generating getObjHdl method...");
      MethodInfo.createGetObjHdl(this);
    }
    else
    {
      if (verbose)
        System.out.println("getObjHdl method has already implemented");
    }
  }

  /**
   * Builds the public activation constructor taking a POLObjHdl. A root class calls its parent's
   * no-argument constructor and ignores the handle; a non-root class passes the handle on to its
   * parent's handle constructor.
   */
  private void genActivator(boolean verbose)
  {
    Instructions instrus=new Instructions();
    byte[] args=null;
    MethodRefInfo methodrefinfo=null;
    getSuperClassInfo();
    getSuperName();
    if (pcRoot)
    {
      instrus.addInstruction("aload_0", false);

      methodrefinfo=addMethodRefInfo(getSuperName(), "<init>",
                    "()V");
      args=new byte[2];
      // The pool index is split big-endian into two operand bytes. Example: index 0x0123 gives
      // 0x01 then 0x23.
      args[0] = (byte)((methodrefinfo.getIndex()&0xff00)>>8);
      args[1] = (byte)(methodrefinfo.getIndex()&0xff);
      instrus.addInstruction("invokespecial", args, false);
    }
    else
    {
      // Local 0 is this and local 1 is the handle argument, which is passed on to the parent
      // constructor.
      instrus.addInstruction("aload_0", false);
      instrus.addInstruction("aload_1", false);

      methodrefinfo=addMethodRefInfo(getSuperName(), "<init>",
                    "(Loracle/pol/jac/POLObjHdl;)V");
      args=new byte[2];
      args[0] = (byte)((methodrefinfo.getIndex()&0xff00)>>8);
      args[1] = (byte)(methodrefinfo.getIndex()&0xff);
      instrus.addInstruction("invokespecial", args, false);
    }
    instrus.addInstruction("return", false);
    // public <className>(POLObjHdl hdl)
    new MethodInfo(this, ACC_PUBLIC, "<init>",
                   "(Loracle/pol/jac/POLObjHdl;)V", (short)2, (short)2,
                   instrus, null);
  }

  /**
   * Builds readObject(POLDiskObjectReader): first the parent's fields are read through the
   * parent's readObject, then this class's persistent fields in declaration order.
   */
  private void genLoadMethod(boolean verbose)
  {
    Instructions instrus=new Instructions();
    // 1. load instance variables defined in superclass
    String super_name = getSuperName();
    ClassInfo super_info = getSuperClassInfo();

    // Chains to the parent when it is POLPersistentObjectStateful, or when it is collected and
    // this class is not a root. A root below Object or a transient parent has nothing to read.
    if (super_name.equals("oracle/pol/jac/POLPersistentObjectStateful") ||
        (super_info != null && !pcRoot))
    {
      instrus.addInstruction("aload_0", false);
      instrus.addInstruction("aload_1", false);

      // load its parents
      MethodRefInfo methodrefinfo =
                      addMethodRefInfo(getSuperName(), "readObject",
                      "(Loracle/pol/jac/POLDiskObjectReader;)V");
      byte[] args = new byte[2];
      args[0] = (byte)((methodrefinfo.getIndex()&0xff00)>>8);
      args[1] = (byte)(methodrefinfo.getIndex()&0xff);
      instrus.addInstruction("invokespecial", args, false);
    }

    // 2. load its own fields
    for(int i = 0; i< fieldCount; i++)
    {
      FieldInfo field = (FieldInfo)fieldInfos.elementAt(i);
      if (field.isPersistentCapable() == PERSISTENT)
      { 
        Instructions load_instrus = field.genLoadInstrus(verbose);
        load_instrus.copyTo(instrus);
      }
    }
    instrus.addInstruction("return", false);
    new MethodInfo(this, ACC_PUBLIC, getLoadMethodName(), getLoadMethodSignature(), (short)4, (short)2, instrus, null);
  }

  private String getLoadMethodName(){return "readObject";}
  private String getLoadMethodSignature(){
                   return "(Loracle/pol/jac/POLDiskObjectReader;)V";}

  /**
   * Builds writeObject(POLDiskObjectWriter, boolean) with the same chaining rule as genLoadMethod
   * and the same field order.
   */
  private void genStoreMethod(boolean verbose)
  {
    Instructions instrus=new Instructions();
    // 1. call the store methods for instance variables defined in the 
    // ancestries
    String super_name = getSuperName();
    ClassInfo super_info = getSuperClassInfo();
    
    if (super_name.equals("oracle/pol/jac/POLPersistentObjectStateful") ||
        (super_info != null && !pcRoot))
    {
      instrus.addInstruction("aload_0", false);
      instrus.addInstruction("aload_1", false);
      // Local 2 holds the boolean argument, loaded with iload because booleans are ints in
      // bytecode.
      instrus.addInstruction("iload_2", false);

      MethodRefInfo methodrefinfo = 
                      addMethodRefInfo(super_name, "writeObject", 
                      "(Loracle/pol/jac/POLDiskObjectWriter;Z)V");
      byte[] args = new byte[2];
      args[0] = (byte)((methodrefinfo.getIndex()&0xff00)>>8);
      args[1] = (byte)(methodrefinfo.getIndex()&0xff);
      instrus.addInstruction("invokespecial", args, false);
    }

    // 2. call the store methods for instance variables defined in the class
    for(int i = 0; i< fieldCount; i++)
    {
      FieldInfo field = (FieldInfo)fieldInfos.elementAt(i);
      if (field.isPersistentCapable() == PERSISTENT)
      { 
        Instructions store_instrus = field.genStoreInstrus(verbose);
        store_instrus.copyTo(instrus);
      }
    }
    instrus.addInstruction("return", false);
    new MethodInfo(this, ACC_PUBLIC, getStoreMethodName(), 
                   getStoreMethodSignature(), (short)3, (short)3, instrus, null);
  }

  private String getStoreMethodName(){return "writeObject";}
  private String getStoreMethodSignature()
  {
    return "(Loracle/pol/jac/POLDiskObjectWriter;Z)V";
  }

  /**
   * Adds the constructor, readObject and writeObject, each only if the class does not already
   * define it. Interfaces get none of them.
   */
  void genPersistentGlue(boolean verbose)
  {
    if ((accessFlags&ACC_INTERFACE) != 0)
    {
      if (verbose)
        System.out.println("No need to generate the persistent glue protocol due to " +
                           className + " is an interface.");
      return;
    }

    if (verbose)
      System.out.println("Generating the persistent glue protocol...");
    if ((hasGlueCallBacks&ACTIVATION) == 0)
    {
      genActivator(verbose);
      if (verbose)
        System.out.println("Finish generating the activation constructor.");
    }
    else
    {
      if (verbose)
        System.out.println("Activation constructor has already been defined.");
    }

    if ((hasGlueCallBacks&READOBJ) == 0)
    {
      genLoadMethod(verbose);
      if (verbose)
        System.out.println("Finish generating the readObject method.");
    }
    else 
    {
      if (verbose)
        System.out.println("The readObject method has already been defined.");
    }

    if ((hasGlueCallBacks&WRITEOBJ) == 0)
    {
      genStoreMethod(verbose);
      if (verbose)
        System.out.println("Finish generating the writeObject method.");
    }
    else
    {
      if (verbose)
        System.out.println("The writeObject method has already been defined.");
    }

    if (verbose)
      System.out.println("Finish generating the persistent glue protocol.");
  }

  /**
   * Creates the database class for this class once and caches it in polClass; TRANSIENT classes
   * return null. The parent schema comes from the collected parent's cached polClass, or else from
   * a database lookup whose failure leaves no parent.
   */
  POLClass genOLSchema(POLConnection conn, boolean verbose) throws POLException
  {
    if (persistentCapable == TRANSIENT)
    {
      if (verbose) System.out.println("Class "+getName()+" is not persistent-capable.");
      return null;
    }

    if (polClass != null) return polClass;

    ClassInfo super_info = getSuperClassInfo();
    POLClass super_polclass = super_info != null ? super_info.polClass : null;
    if (super_polclass == null)
    {
      try
      {
         super_polclass = POLClass.findClass(ClassCollector.conn, 
                                             getSuperName().replace('/','.'));
      }
      catch(POLException e)
      {
      }
    }

    if (verbose)
      System.out.println("Generating class schema -- "+getName());
    // Example: three inherited persistent fields and own fields x (persistent), y (transient), z
    // (persistent) give an array of 2, with x at persistent index 3 and z at 4.
    POLAttrDesc[] attr_descs = new POLAttrDesc[getPCFieldCount()];
    int inherited_PCFCount = getParentPCFieldCount();

    for(int i = 0, j = 0; i< fieldCount; i++)
    {
      FieldInfo field = (FieldInfo)fieldInfos.elementAt(i);
      if (field.isPersistentCapable() == PERSISTENT)
      {
        if (verbose)
          System.out.println("   Generating attribute schema -- "+field.getName());
        field.setPersistentIndex((short)(inherited_PCFCount + j));
        attr_descs[j++] = field.genOLSchema();
      }
      else
      {
        if (verbose)
          System.out.println("   Field "+field.getName()+" is not persistent-capable.");
      }
    }

    try
    {
      int index = 0;
      // super_count is an upper bound, since interfaces that are not found or not PERSISTENT are
      // skipped; the array is trimmed to index afterwards.
      int super_count = super_polclass == null ? interfaceCount : interfaceCount + 1;
      if (super_count != 0)
      {
        POLClass[] supers = new POLClass[super_count];
        if (super_polclass != null)
          supers[index++] = super_polclass;

        for(short i = 0; i < interfaceCount; i++)
        {
          String super_name = getInterfaceName(getInterface(i));
          // processClass returns the collected ClassInfo, or null, in which case the interface is
          // looked up in the database instead.
          ClassInfo inter_info = ClassCollector.processClass(super_name);
          if (inter_info == null)
          {
            try
            {
              POLClass inter_class = POLClass.findClass(ClassCollector.conn,
                                              super_name.replace('/','.'));
              supers[index++] = inter_class;
            }
            catch(POLException e)
            {
            }
          }
          if (inter_info!=null && inter_info.isPersistentCapable() == PERSISTENT)
            supers[index++] = inter_info.polClass;
        }
        // strip the skipped array entries
        POLClass[] new_supers = new POLClass[index];
        System.arraycopy(supers, 0, new_supers, 0, index);
        // The class is created under its dotted name and the connection is committed. On
        // POLException a message is printed and the exception rethrown, leaving polClass unset so
        // a later call tries again.
        polClass = POLClass.createNewClass(conn, getOLClassName(), new_supers,
                                           attr_descs);
      }
      else
      {
        polClass = POLClass.createNewClass(conn, getOLClassName(), null, attr_descs);
      }
      conn.commit();
    }
    catch(POLException e)
    {
      System.out.println("Fail to create class " + getOLClassName());
      throw e;
    }
    return polClass;
  }

  /**
   * Prints Java source that, when run with a variable named conn in scope, builds the same schema.
   * Each class gets a variable named after its slash name with '_' for '/'. Example: a/b/C becomes
   * variable a_b_C, created as "a.b.C". Persistent indices are also assigned to fields as a side
   * effect.
   */
  void genOLSchema(PrintStream pstrm, int indent_units, boolean verbose)
  {
    if (persistentCapable == TRANSIENT)
    {
      if (verbose) System.out.println("Class "+getName()+" is not persistent-capable.");
      return;
    }

    if (verbose)
      System.out.println("Generating class schema -- "+getName());
    String class_name_var = getName().replace('/', '_');
    Util.indent(pstrm, indent_units);
    pstrm.println(new StringBuffer("POLClass ").append(class_name_var).
                                   append(" = null; ").toString());
    Util.indent(pstrm, indent_units);
    pstrm.println("try{");

    Util.indent(pstrm, indent_units+1);
    pstrm.println(new StringBuffer("POLAttrDesc attr_desc[] = new POLAttrDesc[").
                                   append(getPCFieldCount()).append("];").toString());
    // Array slots j count only persistent fields, matching the size printed just above.
    for(int i = 0, j=0; i< fieldCount; i++)
    {
      FieldInfo field = (FieldInfo)fieldInfos.elementAt(i);
      if (field.isPersistentCapable() == PERSISTENT)
      {
        if (verbose)
          System.out.println("   Generating attribute schema -- "+field.getName());
        Util.indent(pstrm, indent_units+1);
        pstrm.print(new StringBuffer("attr_desc[").append(j).
                                     append("]= ").toString());
        field.genOLSchema(pstrm);
        // Assigns the same index as the connection-based overload: inherited persistent fields
        // plus the position among this class's persistent fields.
        field.setPersistentIndex((short)(getParentPCFieldCount() + j));
        pstrm.println(";");
        j++;
      }
      else
      {
        if (verbose)
          System.out.println("   Field "+field.getName()+" is not persistent-capable.");
      }
    }

    // Counts the parents the printed code will pass: an uncollected superclass found in the
    // database, or a collected PERSISTENT superclass, plus every interface whose ClassRefInfo
    // reports PERSISTENT.
    int super_count = 0;
    ClassInfo super_info = getSuperClassInfo();
    if (super_info == null && ClassCollector.conn != null)
    {
      try
      {
         POLClass.findClass(ClassCollector.conn, 
                            getSuperName().replace('/','.'));
         super_count++;
      }
      catch(POLException e)
      {
      }
    }
    else if (super_info != null && super_info.isPersistentCapable()==PERSISTENT)
      super_count++;

    for(short i = 0; i < interfaceCount; i++)
    {
      ClassRefInfo int_info = 
                (ClassRefInfo)getConstInfo(getInterface(i));
      if (int_info.isPersistentCapable()== PERSISTENT) super_count++;
    }

    if (super_count > 0)
    {
      Util.indent(pstrm, indent_units+1);
      pstrm.println(new StringBuffer("POLClass[] supers = new POLClass[").
                                     append(super_count).append("];").toString());
      Util.indent(pstrm, indent_units+1);
      pstrm.println("int index =0;");

      // The database lookup is repeated so the printed findClass line appears only when the lookup
      // succeeds here as well.
      if (super_info == null && ClassCollector.conn != null)
      {
        try
        {
           POLClass.findClass(ClassCollector.conn, 
                              getSuperName().replace('/','.'));
           Util.indent(pstrm, indent_units+1);
           pstrm.println(new StringBuffer("POLClass ").append(getSuperName().
                                          replace('/', '_')).
                                          append("= POLClass.findClass(conn,").
                                          append("\"").
                                     append(getSuperName().replace('/','.')).
                                          append("\");").toString());
           Util.indent(pstrm, indent_units+1);
           pstrm.println(new StringBuffer("supers[index++] = ").
                                       append(getSuperName().replace('/','_')).
                                       append(";").toString());
        }
        catch(POLException e)
        {
        }
      }
      else if (super_info != null && super_info.isPersistentCapable() == PERSISTENT)
      {
        Util.indent(pstrm, indent_units+1);
        pstrm.println(new StringBuffer("supers[index++] = ").
                                       append(super_info.getName().
                                       replace('/','_')).append(";").toString());
      }

      for(short i = 0; i < interfaceCount; i++)
      {
        ClassRefInfo int_info = (ClassRefInfo)getConstInfo(getInterface(i));
        if (int_info.isPersistentCapable() == PERSISTENT)
        {
          Util.indent(pstrm, indent_units+1);
          // Uncollected interfaces get a printed findClass line. Collected ones are referred to by
          // variable name only, which requires the code for that interface to appear earlier in
          // the same output.
          if (int_info.getClassInfo() == null)
          {
            pstrm.println(new StringBuffer("POLClass ").
                                          append(int_info.getName().
                                                 replace('/', '_')).
                                          append("= POLClass.findClass(conn,").
                                          append("\"").
                           append(int_info.getName().replace('/','.')).
                                          append("\");").toString());
            Util.indent(pstrm, indent_units+1);
          }
          pstrm.println(new StringBuffer("supers[index++] = ").
                                      append(int_info.getName().
                                          replace('/','_')).
                                      append(";").toString());
        }
      }
    }
    Util.indent(pstrm, indent_units+1);
    // With no parents the printed call passes null instead of the supers array.
    if (super_count == 0)
      pstrm.println(new StringBuffer(class_name_var).append(" = ").
                                      append("POLClass.createNewClass(conn, \"").
                                      append(getOLClassName()).
                                      append("\",null, attr_desc);").toString());
    else
      pstrm.println(new StringBuffer(class_name_var).append(" = ").
                                      append("POLClass.createNewClass(conn, \"").
                                      append(getOLClassName()).
                                      append("\",supers, attr_desc);").toString());
    Util.indent(pstrm, indent_units+1);
    pstrm.println(new StringBuffer("System.out.println(\"Succeed in creating class ").
                                   append(getOLClassName()).
                                   append("\");").toString());

    // Closes the printed try block and prints a catch clause that reports failure for this class
    // and prints the exception.
    Util.indent(pstrm, indent_units);
    pstrm.println("}");

    Util.indent(pstrm, indent_units);
    pstrm.println("catch (POLException e)");
    Util.indent(pstrm, indent_units);
    pstrm.println(new StringBuffer("{ System.out.println(\"Failed to create class ").
                                   append(getOLClassName()).
                                   append("\");").toString());
    Util.indent(pstrm, indent_units);
    pstrm.println("  System.out.println(e); ");
    Util.indent(pstrm, indent_units);
    pstrm.println("}");
    pstrm.println();
  }
}
