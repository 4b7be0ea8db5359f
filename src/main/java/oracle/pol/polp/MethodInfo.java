/*
 * Represents one method entry of a class file: it reads the entry and its attributes from a
 * DataInput, writes it back in the same layout, and builds new methods from instruction lists.
 * When reading with persistent set, it compares the name and descriptor against fixed signatures,
 * reports matches to the owning ClassInfo, and picks a method kind that it passes on to
 * AttrInfo.read. Name and descriptor are kept as constant-pool indexes and resolved through
 * classInfo when asked for, so that pool must already hold those entries. The create methods emit
 * small bodies that access the _olPOLObjHdl field, and the building constructor registers each new
 * method with its class.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public  class  MethodInfo
{
	static final short ACC_PUBLIC		= (short) 0x0001;

	static final short ACC_PRIVATE		= (short) 0x0002;

	static final short ACC_PROTECTED	= (short) 0x0004;

	static final short ACC_STATIC		= (short) 0x0008;

	static final short ACC_FINAL		= (short) 0x0010;

	static final short ACC_SYNCHRONIZED	= (short) 0x0020;

	static final short ACC_NATIVE		= (short) 0x0100;

   static final short ACC_ABSTRACT	  = (short)0x0400;


	/**
	 * Method kinds handed to AttrInfo.read: INIT and CINIT are only chosen for persistent reads of
	 * <init> and <clinit>, and every other case uses OTHER.
	 */
	static final byte  OTHER = 0;

	static final byte  INIT = 1;

	static final byte  CINIT = 2;

   /**
    * Raw access bits, read as an unsigned 16-bit value and cast to short, so flags above 0x7FFF
    * turn negative here, but writeShort emits the same two bytes again.
    */
   private  short  	   accessFlags;

   /**
    * Constant-pool index of the UTF8 entry holding the method name.
    */
   private  short  	   nameIndex;

   /**
    * Constant-pool index of the UTF8 entry holding the method descriptor.
    */
   private  short  	   despIndex;

   private  Vector 	   infos;   // Vector of AttrInfo
   
   /**
    * Owning class, used to resolve nameIndex and despIndex and to grow the constant pool.
    */
   private  ClassInfo  classInfo;
   
   /**
    * Emits access flags, name index, descriptor index, attribute count and then each attribute in
    * Vector order, the same order that read consumes.
    */
   public  void write( DataOutputStream os )  throws IOException
   {
      os.writeShort( accessFlags );
      os.writeShort( nameIndex );
      os.writeShort( despIndex );
      if( infos != null ) {
		    // The count is cast to 16 bits, so it is only correct for at most 65535 attributes.
		    os.writeShort( (short)infos.size() );
	       for( int i = 0; i < infos.size(); ++ i ) {
              ((AttrInfo)infos.elementAt(i)).write( os );
		    }
		 }
		 else {
	       os.writeShort( (short)0 );
		 }
   }

   public  String  toString()
   {
	     StringBuffer  str = new StringBuffer();
		  str.append( new StringBuffer().append( "access: " ).append( accessFlags ).append( "\n" ).toString() );
		  str.append( new StringBuffer().append( "method name: " ).append( getName() ).append( "\n" ).toString() );
		  str.append( new StringBuffer().append( "type: " ).append( getType() ).append( "\n" ).toString() );
	     if( infos != null ) {
		  	  str.append( new StringBuffer().append( "attribute count: " ).append( infos.size() ).append( "\n" ).toString() );
			  for( int i = 0; i < infos.size(); ++ i ) {
				   str.append( new StringBuffer().append( infos.elementAt(i).toString() ).append( "\n" ).toString()  );
				}
		  }
		  else {
		     str.append( "attribute count: 0\n" );
		  }

		  return  str.toString();
   }

   String  getClassName()
   {
			return  classInfo.getName();
   }

   String  getName()
   {
			// Throws ClassCastException if nameIndex refers to a constant that is not a UTF8Info.
			return  ((UTF8Info)classInfo.getConstInfo( nameIndex )).getString();
   }

   String  getType()
   {
			return  ((UTF8Info)classInfo.getConstInfo( despIndex )).getString();
   }
   

   /**
    * Reads count entries one after another; each call consumes its whole entry, attributes
    * included, so the next one starts at the right byte. A count of 0 gives an empty array.
    */
   public  static  MethodInfo[]  read( ClassInfo  class_info,
				  											      DataInput  is,
												   						int   count,
												   						boolean  persistent,
                               boolean   verbose )  throws  IOException
   {
	     MethodInfo[]  result = new MethodInfo[ count ];

	     for( int i = 0; i < count; i ++ ) {
		         result[i] = MethodInfo.read( class_info, is, persistent, verbose );
		  }

		  return  result;
   }

   static  MethodInfo  read( ClassInfo     class_info,
											    DataInput     is,
												 boolean        persistent,
                         		 boolean        verbose )  throws IOException
   {
		  // readUnsignedShort followed by a short cast keeps the 16-bit pattern unchanged.
		  short  access_flags = (short)is.readUnsignedShort();
		  short  name_index = (short)is.readUnsignedShort();
		  short  desp_index = (short)is.readUnsignedShort();

		  String name = null;
		  
		  boolean is_root = false;
		  
		  byte method_kind = OTHER;

		  // Names are only resolved for persistent reads; otherwise is_root stays false and
		  // method_kind stays OTHER.
		  if( persistent == true ) {
		    	 name = ((UTF8Info)class_info.getConstInfo( name_index )).getString();
		       is_root = class_info.isPersistentCapableRoot();
				 // Abstract and native methods fall to the else branch and are read as
				 // non-persistent.
				 if((( access_flags & ACC_ABSTRACT ) == 0 ) && (( access_flags & ACC_NATIVE ) == 0 )) {
				 	 // Of the six signatures tested, the three that match the POLObjHdl
				 	 // constructor, readObject and writeObject also clear persistent, so their
				 	 // attributes are read as non-persistent. The three handle accessors only flag
				 	 // the class: a getObjHdl with descriptor ()Loracle/pol/jac/POLObjHdl; calls
				 	 // hasGetHdl and is still read with persistent true and kind OTHER.
				 	 if( name.equals( "<init>" ) == true &&
					 	((UTF8Info)class_info.getConstInfo( desp_index )).getString().equals( "(Loracle/pol/jac/POLObjHdl;)V" ) == true ) {
		     	  	 persistent = false;
					 	 class_info.hasActivation();
				 	 }
				 	 else if( name.equals( "readObject" ) == true &&
					 	((UTF8Info)class_info.getConstInfo( desp_index )).getString().equals( "(Loracle/pol/jac/POLDiskObjectReader;)V" ) == true ) {
		     	  	 persistent = false;
					 	 class_info.hasReadObject();
				 	 }
				 	 else if( name.equals( "writeObject" ) == true &&
					 	((UTF8Info)class_info.getConstInfo( desp_index )).getString().equals( "(Loracle/pol/jac/POLDiskObjectWriter;Z)V" ) == true ) {
		     	  	 persistent = false;
					 	 class_info.hasWriteObject();
				 	 }
				 	 else if( name.equals( "getObjHdl" ) == true &&
					 	((UTF8Info)class_info.getConstInfo( desp_index )).getString().equals( "()Loracle/pol/jac/POLObjHdl;" ) == true ) {
					 	 class_info.hasGetHdl();
				 	 }
				 	 else if( name.equals( "setObjHdl" ) == true &&
					 	((UTF8Info)class_info.getConstInfo( desp_index )).getString().equals( "(Loracle/pol/jac/POLObjHdl;)V" ) == true ) {
					 	 class_info.hasSetHdl();
				 	 }
				 	 else if( name.equals( "clearObjHdl" ) == true &&
					 	((UTF8Info)class_info.getConstInfo( desp_index )).getString().equals( "()V" ) == true ) {
					 	 class_info.hasClearHdl();
				 	 }
		  	}
			 else {
			      persistent = false;
			 }
			 // An <init> matched above has persistent cleared by now, so it ends up with kind
			 // OTHER rather than INIT.
			 if( persistent ) {
			     if( name.equals( "<init>" ) == true ) {
					   method_kind = INIT;
				    }
				    else if( name.equals( "<clinit>" ) == true ) {
					      method_kind = CINIT;
				    }
				    else {
					      method_kind = OTHER;
				    }
			 }
			 else {
			      method_kind = OTHER;
			 }
		  }
			
		  short  attribute_count = (short)is.readUnsignedShort();

		  // The attributes are read before the MethodInfo exists, which is why the back-references
		  // are set in the loop below.
		  AttrInfo[]  infos = AttrInfo.read( class_info, is, attribute_count, persistent, method_kind, is_root, verbose );
		  MethodInfo  method_info = new MethodInfo( class_info, access_flags, name_index, desp_index, infos );

		  // Only ExceptAttr and CodeAttr attributes get the back-reference to this method; other
		  // attribute types are left untouched.
		  if( infos != null ) {
		  		for( int i = 0; i < infos.length; i ++ ) {
			         if( infos[i] instanceof ExceptAttr ) {
			             ((ExceptAttr) infos[i]).setMethodInfo( method_info );
		  		     }
			         else if( infos[i] instanceof CodeAttr ) {
			             ((CodeAttr) infos[i]).setMethodInfo( method_info );
					   }
			    }
			    return method_info;
		   }
		   else {
				 return method_info;
		   }
   }

   /**
    * Copies the attributes into a fresh Vector; a null array gives an empty Vector, never a null
    * one.
    */
   private  MethodInfo( ClassInfo 	class_info,
						  		short  	access_flags,
								short  	name_index,
								short  	desp_index,
								AttrInfo[]  infos )
   {
	      this.accessFlags = access_flags;
	      this.despIndex = desp_index;
	      this.nameIndex = name_index;
			this.classInfo = class_info;

	      this.infos = new Vector();
			if( infos != null ) {
			 		for( int i = 0; i < infos.length; i ++ ) {
					    this.infos.addElement( infos[i] );
					} 
			}
   }
   
   /**
    * Adds the name and descriptor strings to the constant pool and stores the indexes of the
    * returned entries.
    */
   MethodInfo( ClassInfo class_info,
			      short  access_flags,
					String nameString,
					String despString,
					short  max_stack,
		 			short  max_locals,
		 			Instructions  instrus,
	    			ExceptionInfo[]  excepts )
   {
		UTF8Info  name_info = class_info.addUTF8Info( nameString );
		UTF8Info  desp_info = class_info.addUTF8Info( despString );
	
      this.accessFlags = access_flags;
      this.despIndex = desp_info.getIndex();
      this.nameIndex = name_info.getIndex();
		this.classInfo = class_info;
	
      this.infos = new Vector();
		// A Code attribute is only created for a non-empty instruction list; otherwise the method
		// has no attributes.
		if( instrus != null && instrus.size() > 0 ) {
		   UTF8Info  code = class_info.addUTF8Info( "Code" );
		   int code_length = instrus.length();
		   // Attribute length is the fixed Code size plus the code bytes plus one fixed-size
		   // record per exception entry; for example, a 6-byte body with null excepts gives
		   // CODEATTR_FIXSIZE + 6.
		   int length = CodeAttr.CODEATTR_FIXSIZE + code_length + ( excepts == null ? 0 : ( excepts.length * ExceptionInfo.EXCEPTIONINFO_FIXSIZE));
		   CodeAttr  code_attr = new CodeAttr( class_info, code.getIndex(), length, max_stack, max_locals,
								    								   code_length, instrus, excepts, null );
		   code_attr.setMethodInfo( this );
		   this.infos.addElement( code_attr );
		}	
		
		// Each construction adds the method to the class, so building the same method twice adds
		// it twice.
		class_info.addMethod( this );   
   }
   
   /**
    * Builds the body aload_0, aload_1, putfield, return, which stores the argument into this
    * object's handle field.
    */
   static MethodInfo  createSetObjHdl( ClassInfo class_info )
   {
        Instructions  instrus = new Instructions();
		  FieldRefInfo  field_ref_info = class_info.addFieldRefInfo( class_info.getName(), "_olPOLObjHdl", "Loracle/pol/jac/POLObjHdl;" );		
		  instrus.addInstruction( "aload_0", false );
		  instrus.addInstruction( "aload_1", false );
		  // The putfield operand is the field-ref index in big-endian order; for example, index
		  // 0x0123 becomes {0x01, 0x23}.
		  byte[] args = new byte[2];
		  args[0] = (byte)(( field_ref_info.getIndex() >> 8 ) & 0xff);
		  args[1] = (byte)(field_ref_info.getIndex() & 0xff );
		  instrus.addInstruction( "putfield", args, false );
		  instrus.addInstruction( "return", false );

		  // Max stack 2 holds this and the argument, and max locals 2 holds the same pair.
		  return new MethodInfo( class_info, ACC_PUBLIC, "setObjHdl", "(Loracle/pol/jac/POLObjHdl;)V", (short)2,
		                         (short)2, instrus, null );
   }
   
   /**
    * Builds the body aload_0, getfield, areturn, which returns the handle field; one stack slot
    * and one local (this) are enough.
    */
   static MethodInfo  createGetObjHdl( ClassInfo class_info )
   {
        Instructions  instrus = new Instructions();
		  FieldRefInfo  field_ref_info = class_info.addFieldRefInfo( class_info.getName(), "_olPOLObjHdl", "Loracle/pol/jac/POLObjHdl;" );		
		  instrus.addInstruction( "aload_0", false );
		  byte[] args = new byte[2];
		  args[0] = (byte)(( field_ref_info.getIndex() >> 8 ) & 0xff);
		  args[1] = (byte)(field_ref_info.getIndex() & 0xff );
		  instrus.addInstruction( "getfield", args, false );
		  instrus.addInstruction( "areturn", false );

		  return new MethodInfo( class_info, ACC_PUBLIC, "getObjHdl", "()Loracle/pol/jac/POLObjHdl;", (short)1,
		                         (short)1, instrus, null );
   }

   /**
    * Builds the body aload_0, aconst_null, putfield, return: stack 2 for this plus null, and
    * locals 1 because there are no parameters.
    */
   static MethodInfo  createClearObjHdl( ClassInfo class_info )
   {
        Instructions  instrus = new Instructions();
		  FieldRefInfo  field_ref_info = class_info.addFieldRefInfo( class_info.getName(), "_olPOLObjHdl", "Loracle/pol/jac/POLObjHdl;" );		
		  instrus.addInstruction( "aload_0", false );
		  instrus.addInstruction( "aconst_null", false );
		  byte[] args = new byte[2];
		  args[0] = (byte)(( field_ref_info.getIndex() >> 8 ) & 0xff);
		  args[1] = (byte)(field_ref_info.getIndex() & 0xff );
		  instrus.addInstruction( "putfield", args, false );
		  instrus.addInstruction( "return", false );

		  return new MethodInfo( class_info, ACC_PUBLIC, "clearObjHdl", "()V", (short)2, (short)1, instrus,
		                         null );
   }
}
