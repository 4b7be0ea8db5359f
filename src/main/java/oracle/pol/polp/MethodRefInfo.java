/*
 * Method reference constant holding the indexes of a class-reference entry and a name-and-type
 * entry. It is read and written as two 16-bit values after the bytes written by ConstInfo, and its
 * names are resolved through the owning pool.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

class  MethodRefInfo extends ConstInfo
{
		private  short  classIndex;

		private  short  nameTypeIndex;

      static MethodRefInfo  read( ClassInfo class_info, short    index, 
				  DataInput is
														 ) 
														 throws IOException
		{
		 		// Java evaluates arguments left to right, so the class index is read before the
		 		// name-and-type index, which matches the order in the stream.
		 		return new MethodRefInfo( class_info, index, (short)is.readUnsignedShort(),
		                                  (short)is.readUnsignedShort() );	
		}

      int  size()
      {
        // Adds 4 bytes for the two 16-bit indexes.
        return  super.size() + 4;
      }

      public void write( DataOutputStream  os )  throws IOException
      {
         super.write( os );
			os.writeShort( classIndex );
			os.writeShort( nameTypeIndex );
      }

      public String toString()
      {
			return new StringBuffer()
						 .append( super.toString() )
			          .append( "\n" )
			          .append( "class name: " )
			          .append( getClassName() )
			          .append( "\n" )
							  .append( "method name: " )
							  .append( getName() )
							  .append( "\n" )
							  .append( "type: " )
							  .append( getType() )
							  .toString();
      }

      MethodRefInfo( ClassInfo class_info, short   index, 
		  short class_index, short name_type_index 
						  )
		{
	   	 super( class_info, index, METHOD_INFO );
		    classIndex = class_index;
		    nameTypeIndex = name_type_index;
		}

		String  getClassName()
		{
			// Resolves through a ClassRefInfo; an index pointing to any other constant type throws
			// ClassCastException.
			return  ((ClassRefInfo)classInfo.getConstInfo( classIndex )).getName();
		}

		String  getName()
		{
			return  ((NameTypeInfo)classInfo.getConstInfo( nameTypeIndex )).getName();
		}

		String  getType()
		{
		    return   ((NameTypeInfo)classInfo.getConstInfo ( nameTypeIndex )).getType(); 
		}
}
