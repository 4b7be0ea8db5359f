/*
 * Name-and-type constant pairing the pool indexes of a UTF8 name and a UTF8 descriptor. It uses
 * the same two-short read and write layout as the other reference constants, and resolves both
 * strings through the owning pool when asked.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

class NameTypeInfo extends ConstInfo
{
		private  short  nameIndex;

		private  short  despIndex;

     	public String toString()
      {
			 return new StringBuffer()
						   .append( super.toString() )
						   .append( "\n" )
						   .append( "name: " )
						   .append( getName() )
						   .append( "\n" )
						   .append( "type: " )
						   .append( getType() )
						   .toString();

		}


		/**
		 * Adds 4 bytes for the two 16-bit indexes.
		 */
		int  size()
      {
        return  super.size() + 4;
      }

      public void write( DataOutputStream  os )  throws IOException
      {
         super.write( os );
			os.writeShort( nameIndex );
			os.writeShort( despIndex );
      }

		static NameTypeInfo  read( ClassInfo class_info, short  index, 
			   								   DataInput is ) 
																	throws IOException
		{
			 // Arguments are evaluated left to right, so the name index is read first and the
			 // descriptor index second.
			 return new NameTypeInfo( class_info, index, (short)is.readUnsignedShort(),
		                             (short)is.readUnsignedShort() );	
		}

		NameTypeInfo( ClassInfo class_info, short  index, short name_index,
					  short desp_index )
		{
	   	 super( class_info, index, NAMETYPE_INFO );
		    nameIndex = name_index;
		    despIndex = desp_index;
		}

		String  getName()
		{
	       	return  ((UTF8Info)classInfo.getConstInfo( nameIndex )).getString();
		}

		String  getType()
		{
			return  ((UTF8Info)classInfo.getConstInfo( despIndex )).getString();
		}

}
