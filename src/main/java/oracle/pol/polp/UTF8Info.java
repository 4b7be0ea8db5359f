/*
 * UTF8 constant that keeps the raw bytes read from the stream: a 16-bit length followed by that
 * many bytes, written back in the same form. getString decodes the bytes each time it is called.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

class UTF8Info extends ConstInfo
{
		private  byte[]  bytes;

      public void write( DataOutputStream  os )  throws IOException
      {
         super.write( os );
			// A null byte array is written as length 0, and size also counts it as 0.
			if( bytes == null ) {
          	os.writeShort( 0 );   
			}
			else {
          	os.writeShort( bytes.length );   
	          os.write( bytes, 0, bytes.length );
			}
      }

      int	 size()
      {
				return super.size() + 2 +
			       (bytes == null ? 0 : bytes.length);
      }

      public String toString()
      {
			return  new StringBuffer()
							  .append( super.toString() )
							  .append( "\n" )
							  .append( "utf: " )
							  .append( getString() )
							  .toString() ;
      }

		static UTF8Info  read( ClassInfo class_info, short index, DataInput is )  
							  throws IOException
		{
		    int            len = is.readUnsignedShort() & 0xffff;
		    byte[]         bytes = new byte[len];

		    // A zero length leaves an empty array, never null, so getString then returns an empty
		    // string.
		    if( len > 0 ) {
		 	  	is.readFully( bytes, 0, len );
			}
			return new UTF8Info( class_info, index, bytes );
		}

		UTF8Info( ClassInfo  class_info, short  index, byte[]  bytes )
		{
	   	  super( class_info, index, UTF8_INFO );
	      this.bytes = bytes;
		}

		String  getString()
		{
	       	return  new String( bytes, StandardCharsets.UTF_8 );
		}
}
