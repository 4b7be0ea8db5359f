/*
 * Exposes one column of a result set as an InputStream, fetching each chunk through the result
 * set's native partial-get calls with the connection and statement handles captured at
 * construction. The kind selects ASCII, two-byte high-byte-first Unicode or raw binary, and
 * available counts down from the size given by the caller. A POLJDBCNullException from the native
 * call marks end of stream, while other SQLExceptions are turned into IOException.
 */
package oracle.pol.poljdbc;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 ** POLITE JDBC driver API
 **
 ** Description:
 **  Implementation of InputStream reading long column data piecewise
 **  (return from JNI function)
 **/


class POLJDBCPartialInputStream extends InputStream
{
  /**
   * Kinds that read(byte[],int,int) switches on; any other value makes every read throw
   * IOException.
   */
  final static short ASCIISTREAM = 0;
  final static short UNICODESTREAM = 1;
  final static short BINARYSTREAM = 2;
  
  private int jhdbc;
  private int jhstmt;
  private int columnIndex;
  private short kind;
  /**
   * Byte estimate supplied by the caller, lowered after each chunk and never below zero.
   */
  private int available;
  private POLJDBCResultSet resultset;
  /**
   * Values 0 to 255 mean a byte is waiting; -1 means none.
   */
  private int pending = -1;  // the low byte of a Unicode char that read() has not returned yet

  POLJDBCPartialInputStream(POLJDBCResultSet rs, int column, short streamKind, int avail)
  {
    jhdbc = rs.getConnectionHdl();
    jhstmt = rs.getStatementHdl();
    resultset = rs;
    columnIndex = column;
    kind = streamKind;
    available = avail;
  }

  public int available() throws IOException
  {
    return available;
  }

  public int read() throws IOException
  {
    int len=0;
    byte[] b=null;
    try
    {
      // For Unicode, one char is fetched as two bytes: the high byte is returned now and the low
      // byte saved in pending. Example: char 0x0041 returns 0x00 here, and the next call goes
      // through the else branch where read(b,0,1) hands back the saved 0x41.
      if (kind == POLJDBCPartialInputStream.UNICODESTREAM && pending < 0)
      {
        b = new byte[2];
        len = read(b,0,2);
        if (len < 0)
          return len;
        // The mask keeps pending within 0 to 255, so a low byte such as 0xE9 (which is -23 as a
        // signed byte) is not mistaken for the -1 sentinel.
        pending = b[1] & 0xff;
        return b[0] & 0xff;
      }
      else
      {
        b = new byte[1];
        len = read(b,0,1);
        if (len < 0)
          return len;
        else
          return ((int) b[0] & 0xff);
      }
    }
    catch (IOException e)
    {
      // Rewraps with a prefix while keeping the original exception as the cause.
      throw new IOException("POLJDBCPartialInputStream.read fail: "+e.getMessage(), e);
    }
  }

  public int read(byte[] b, int off, int len) throws IOException
  {
    int read_len;
    int i;
    
    // A waiting low byte is delivered alone before any new fetch, so the two bytes of a char stay
    // in order.
    if (pending >= 0 && len > 0)
    {
      b[off] = (byte) pending;
      pending = -1;
      return 1;
    }
    try
    {
      switch (kind)
      {
      case ASCIISTREAM: // ASCII
      {
          // len is the amount requested from the native call; the chunk may be shorter, and its
          // actual length is what is returned.
          byte[] res = resultset.jniGetPartialAscii(jhdbc, jhstmt, 
                                                         columnIndex, len);
          read_len = res.length;
          for (i = 0; i < read_len; i++)
            b[off + i] = res[i];
          // Clamped at zero in case the column yields more than the starting estimate.
          available = Math.max(available - read_len, 0);
          return read_len;
        }
      case UNICODESTREAM: // Unicode
        {
          String res = resultset.jniGetPartialUnicode(jhdbc, jhstmt,
                                                      columnIndex, len);
          char[] chars = res.toCharArray();
          for (i = 0; i < chars.length; i++)
          {
            // Each char is written high byte first, two bytes per char: a three-char result writes
            // six bytes and returns 6.
            b[off + 2*i] = (byte) (chars[i] >> 8);
            b[off + 2*i+1] = (byte) (chars[i] & 0xff);
          }
          available = Math.max(available - res.length()*2, 0);
          return res.length()*2;
        }
      case BINARYSTREAM: // Binary
        {
          byte[] res = resultset.jniGetPartialBinary(jhdbc, jhstmt, 
                                                     columnIndex, len);
          read_len = res.length;
          for (i = 0; i < read_len; i++)
            b[off + i] = res[i];
          available = Math.max(available - read_len, 0);
          return read_len;
        }
      default:
        throw new IOException("Unknown stream kind : " + kind);
      }
    }
    catch (POLJDBCNullException e)
    {
      // A null value from the native side ends the stream, reported as -1 as InputStream requires.
      return -1;
    }
    catch (SQLException e)
    {
      // Other database errors become IOException because InputStream.read may only throw that
      // type.
      throw new IOException("Fail to read the input stream!");
    }
  }
}
