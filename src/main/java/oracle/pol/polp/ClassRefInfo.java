/*
 * Models a constant-pool class reference: the ConstInfo header followed by a two-byte index of the
 * UTF8 entry holding the class name. Persistence capability is resolved lazily and cached. It
 * comes first from a ClassInfo known to ClassCollector, and otherwise from a lookup on the shared
 * ClassCollector connection.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

import oracle.pol.jac.POLClass;
import oracle.pol.jac.POLException;

class ClassRefInfo extends ConstInfo
{
 private short nameIndex;
 private byte persistentCapable;

 static ClassRefInfo read(ClassInfo class_info, short index, DataInput input) throws IOException
 {
  // The unsigned value is narrowed to short, so indexes above 32767 are stored as negative values.
  // writeShort still emits the same 16 bits.
  return new ClassRefInfo(class_info, index, (short) input.readUnsignedShort());
 }

 int size()
 {
  return super.size() + 2;
 }

 public void write(DataOutputStream output) throws IOException
 {
  super.write(output);
  output.writeShort(nameIndex);
 }

 ClassRefInfo(ClassInfo class_info, short index, short name_index)
 {
  super(class_info, index, CLASS_INFO);

  nameIndex = name_index;
  // UNKNOWN makes isPersistentCapable() resolve the value on its first call.
  persistentCapable = ClassInfo.UNKNOWN;
 }

 public String toString()
 {
  return super.toString() + "\n" + "name: " + this.getName();
 }   

 byte isPersistentCapable()
 {
  if (persistentCapable == ClassInfo.UNKNOWN)
  {
   ClassInfo class_info = this.getClassInfo();
   if (class_info != null)
     persistentCapable = class_info.isPersistentCapable();
   else
   {
    this.getName();
	if(ClassCollector.conn != null)
	{
    try
    {
     // Names use slash form, so "a/b/C" is looked up as "a.b.C". Any POLException from the lookup
     // marks the class transient.
     POLClass.findClass(ClassCollector.conn, this.getName().replace('/', '.'));
     persistentCapable = ClassInfo.PERSISTENT;
    }
    catch(POLException poe)
    {
     persistentCapable = ClassInfo.TRANSIENT;
    }
	} else
    {
     // Without a connection, classes unknown to the collector are treated as transient.
     persistentCapable = ClassInfo.TRANSIENT;
    }
   }
  }
  
  return persistentCapable;	
 }
 
 String getName()
 {
  // The constant at nameIndex must be a UTF8Info, otherwise this cast fails.
  return ((UTF8Info) classInfo.getConstInfo(nameIndex)).getString();
 }

 ClassInfo getClassInfo()
 {
  return ClassCollector.getClassInfo(this.getName());
 }

}
