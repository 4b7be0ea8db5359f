/*
 * Models a constant-pool field reference as two pool indices, one to a class entry and one to a
 * name-and-type entry, written as two 16-bit values after the base entry. Names and the type are
 * looked up in the owning ClassInfo's pool on each call. isPersistentCapable caches a verdict
 * built from the referenced class's verdict and from the field found in that class or its
 * superclasses. When no such field exists, it checks the database schema over ClassCollector's
 * connection.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

import oracle.pol.jac.POLAttr;
import oracle.pol.jac.POLClass;
import oracle.pol.jac.POLException;

class FieldRefInfo extends ConstInfo {
	private short classIndex;
	private short nameTypeIndex;
	// 2 means not yet resolved; see isPersistentCapable()
	private byte persistentCapable = ClassInfo.UNKNOWN;


	public String toString() {

		StringBuffer code_buf =
			new StringBuffer(String.valueOf(super.toString()));

		code_buf.append("\n").append(" class name: ").append(getClassName());

		code_buf.append("\n").append("field name: ").append(getName());

		code_buf.append("\n").append("type: ").append(getType());
		return code_buf.toString();
	}

	int size() {
		return super.size() + 4; // 2 + 2
	}

	public void write(DataOutputStream output) throws IOException {
		super.write(output);

		output.writeShort(classIndex);
		output.writeShort(nameTypeIndex);
	}

	/**
	 * Reads the class index first, then the name-and-type index; casting the unsigned read to
	 * short keeps the same 16 bits that write emits.
	 */
	static FieldRefInfo read(ClassInfo class_info, short index, DataInput input)
		throws IOException {
		return
			new FieldRefInfo(
				class_info,
				index,
				(short)input.readUnsignedShort(),
				(short)input.readUnsignedShort());
	}

	FieldRefInfo(
		ClassInfo class_info,
		short index,
		short class_index,
		short name_type_index) {
		super(class_info, index, FIELD_INFO);
		
		classIndex = class_index;
		nameTypeIndex = name_type_index;
	}

	/**
	 * If the class verdict is neither TRANSIENT nor PERSISTENT, the cache stays unresolved, so the
	 * lookup runs again on the next call.
	 */
	byte isPersistentCapable() {
		if (persistentCapable == ClassInfo.UNKNOWN) {
			ClassRefInfo class_ref_info =
				(ClassRefInfo) classInfo.getConstInfo(classIndex);

			switch (class_ref_info.isPersistentCapable()) {
				case ClassInfo.TRANSIENT :
					persistentCapable = ClassInfo.TRANSIENT;
					break;
				case ClassInfo.PERSISTENT :

					FieldInfo field_info=getFieldInfo();

					
					// If no class in the chain declares the field, the answer depends on whether
					// the database class has an attribute with this name.
					if(field_info == null)
					{
						POLAttr db_attr=getDBAttr();

						if(db_attr != null)
							persistentCapable = ClassInfo.PERSISTENT;
						else
							persistentCapable = ClassInfo.TRANSIENT;
					}
					else
						persistentCapable = field_info.isPersistentCapable();
					break;
				default :
					break;
			}
		}

		return persistentCapable;
	}

	FieldInfo getFieldInfo() {
		FieldInfo field_info = null;
		ClassInfo class_info=ClassCollector.processClass(getClassName());
		// Walks up the superclasses until a field with this name is found or the chain ends, so an
		// inherited field resolves to the class that declares it.
		for(; field_info == null && class_info != null; class_info = class_info.getSuperClassInfo())
			field_info = class_info.getFieldInfo(getName());

		return field_info;
	}

	POLClass getDBClass()
	{
		if(ClassCollector.conn != null)
		{
			try
			{
				// Internal names use slashes, so a/b/C is looked up as a.b.C; a null connection or
				// a failed lookup yields null.
				return POLClass.findClass(ClassCollector.conn, getClassName().replace('/', '.'));
			}
			catch(POLException ex)
			{
				
			}

		}

		return null;
	}

	POLAttr getDBAttr()
	{
		POLClass db_class=getDBClass();

		if(db_class != null)
		{
			try
			{
				return db_class.findAttr(getName());
			}
			catch(POLException ex)
			{
			}
		}

		return null;
	}

	String getClassName() {
		return ((ClassRefInfo) classInfo.getConstInfo(classIndex)).getName();
	}

	String getName() {
		return
			((NameTypeInfo) classInfo.getConstInfo(nameTypeIndex)).getName();
	}

	String getType() {
		return
			((NameTypeInfo) classInfo.getConstInfo(nameTypeIndex)).getType();
	}
}
