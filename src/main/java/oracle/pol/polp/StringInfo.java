/*
 * String constant holding the pool index of a UTF8 entry with its text. It is read and written as
 * one 16-bit index after the ConstInfo bytes, and val resolves the text through the owning pool.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

class StringInfo extends ConstInfo
{
		private  short	stringIndex;

		static StringInfo  read( ClassInfo class_info, short index, 
											      DataInput is )
																throws IOException
		{
			return new StringInfo( class_info, index, (short)is.readUnsignedShort() );
		}

    int  size()
      {
        // Adds 2 bytes for the string index.
        return  super.size() + 2;
      }


      public void write( DataOutputStream  os )  throws IOException
      {
         super.write( os );
			os.writeShort( stringIndex );
      }

		StringInfo( ClassInfo  class_info, short index, short string_index )
		{
			super( class_info, index, STRING_INFO );
			stringIndex = string_index;
		}

	public String toString()
	{
        return new StringBuffer()
 		    	  .append( super.toString() )
						.append( "\n" )
						.append( "str: " )
						.append( val() )
						.toString();
	}


		String  val()
		{
			return  ((UTF8Info)classInfo.getConstInfo( stringIndex )).getString();
		}
}
