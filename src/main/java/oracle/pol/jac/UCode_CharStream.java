/*
 * Character stream of the search condition token manager (JavaCC 1.x layout, UNICODE_INPUT):
 * reads 2-byte big-endian characters from an InputStream, as POLSearchCondParser writes them.
 * The buffer holds the characters of the current token, which the token manager may back up
 * into; BeginToken moves any backed-up characters to its front.
 */
package oracle.pol.jac;

/**
 * Keeps the current token in three parallel arrays indexed the same way: buffer holds the
 * characters, and bufline and bufcolumn hold the line and column each character had when it was
 * first read. bufpos points at the token's last character, and inBuf counts the characters after
 * it that were read but backed up. readChar replays those before it touches the stream, so
 * positions are computed only once per character. The token manager calls BeginToken to start a
 * token, then readChar and backup while matching, then GetImage and the getBegin/getEnd methods to
 * fill the Token.
 */
final public class UCode_CharStream
{
  /**
   * Index of the token's last character; -1 right after BeginToken or ReInit, when GetImage gives
   * an empty string.
   */
  public int bufpos = -1;
  private int bufline[];
  private int bufcolumn[];

  private int column = 0;
  private int line = 1;

  private boolean prevCharIsCR = false;
  private boolean prevCharIsLF = false;

  private java.io.InputStream inputStream;

  private char[] buffer;
  private int inBuf = 0;

  final private void ExpandBuff()
  {
     // All three arrays grow together by 2048, so an index stays valid in each of them.
     char[] newbuffer = new char[buffer.length + 2048];
     int newbufline[] = new int[buffer.length + 2048];
     int newbufcolumn[] = new int[buffer.length + 2048];

     System.arraycopy(buffer, 0, newbuffer, 0, buffer.length);
     System.arraycopy(bufline, 0, newbufline, 0, buffer.length);
     System.arraycopy(bufcolumn, 0, newbufcolumn, 0, buffer.length);
     buffer = newbuffer;
     bufline = newbufline;
     bufcolumn = newbufcolumn;
  }

  final public char BeginToken() throws java.io.IOException
  {
     if (inBuf > 0)
     {
        // Example: a token "<" is matched after reading "<a"; backup(1) leaves inBuf 1 with 'a' at
        // index 1, and this copy moves 'a' to index 0.
        System.arraycopy(buffer, bufpos + 1, buffer, 0, inBuf);
        System.arraycopy(bufline, bufpos + 1, bufline, 0, inBuf);
        System.arraycopy(bufcolumn, bufpos + 1, bufcolumn, 0, inBuf);
     }
     bufpos = -1;
     return readChar();
  }

  final private void UpdateLineColumn(char c)
  {
     column++;

     if (prevCharIsLF)
     {
        prevCharIsLF = false;
        // Sets column to 1 and adds 1 to line; the break is applied on the character after the LF,
        // so the LF itself stays on the line it ends.
        line += (column = 1);
     }
     else if (prevCharIsCR)
     {
        prevCharIsCR = false;
        if (c == '\n')
        {
           // CR then LF makes one line break: the CR defers its break and the LF takes it over.
           prevCharIsLF = true;
        }
        else
           line += (column = 1);
     }

     switch (c)
     {
        case '\r' :
           prevCharIsCR = true;
           break;
        case '\n' :
           prevCharIsLF = true;
           break;
        case '\t' :
           column--;
           // Example: the column before the tab is 2; column++ gives 3, column-- gives 2, and
           // adding 8 - (2 & 7) gives 8.
           column += (8 - (column & 07));
           break;
        default :
           break;
     }

     bufline[bufpos] = line;
     bufcolumn[bufpos] = column;
  }

  /**
   * Reads the next character; at the end of input (or on an odd last byte)
   * it throws an IOException and stays put.
   */
  final public char readChar() throws java.io.IOException
  {
     if (inBuf > 0)
     {
        --inBuf;
        return buffer[++bufpos];
     }

     // Only characters read from the stream can reach the end of the buffer; replayed ones are
     // already inside it.
     if (++bufpos == buffer.length)
        ExpandBuff();

     int b1 = inputStream.read();
     int b2 = inputStream.read();
     if (b1 < 0 || b2 < 0)
     {
        // Pulls bufpos back so that getEndLine and getEndColumn name the last real character; for
        // an empty token, slot 0 gets the current position, so the end-of-input token still has
        // one.
        if (bufpos != 0)
           --bufpos;
        else
        {
           bufline[bufpos] = line;
           bufcolumn[bufpos] = column;
        }
        throw new java.io.IOException();
     }

     // The first byte is the high byte, as in big-endian UTF-16.
     char c = buffer[bufpos] = (char)(b1 << 8 | b2);
     UpdateLineColumn(c);
     return (c);
  }

  final public int getEndColumn() {
     return bufcolumn[bufpos];
  }

  final public int getEndLine() {
     return bufline[bufpos];
  }

  final public int getBeginColumn() {
     return bufcolumn[0];
  }

  final public int getBeginLine() {
     return bufline[0];
  }

  final public void backup(int amount) {
    // The characters stay in the buffer for readChar to replay; amount must not exceed bufpos + 1.
    inBuf += amount;
    bufpos -= amount;
  }

  public UCode_CharStream(java.io.InputStream dstream, int startline,
  int startcolumn)
  {
     ReInit(dstream, startline, startcolumn, 4096);
  }

  public void ReInit(java.io.InputStream dstream, int startline,
  int startcolumn, int buffersize)
  {
    inputStream = dstream;
    line = startline;
    // One less than startcolumn because UpdateLineColumn increments the column before it records
    // it, so the first character gets startcolumn.
    column = startcolumn - 1;
    prevCharIsCR = prevCharIsLF = false;

    buffer = new char[buffersize];
    bufline = new int[buffersize];
    bufcolumn = new int[buffersize];
    bufpos = -1;
    inBuf = 0;
  }

  final public String GetImage()
  {
     return new String(buffer, 0, bufpos + 1);
  }

}
