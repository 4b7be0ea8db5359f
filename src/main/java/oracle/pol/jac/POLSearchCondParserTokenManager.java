/*
 * Token manager of the search condition parser (JavaCC 1.x layout). It returns the token kinds
 * of POLSearchCondParserConstants that the parser consumes, by longest match, skipping white
 * space; keywords are case-insensitive.
 */
package oracle.pol.jac;

public class POLSearchCondParserTokenManager implements POLSearchCondParserConstants
{
  private UCode_CharStream input_stream;
  private char curChar;
  private int curPos;
  private int jjmatchedPos;
  private int jjmatchedKind;
  private boolean EOFSeen;

  public POLSearchCondParserTokenManager(UCode_CharStream stream)
  {
    input_stream = stream;
  }

  public void ReInit(UCode_CharStream stream)
  {
    input_stream = stream;
  }

  final private Token jjFillToken()
  {
    Token t = Token.newToken(jjmatchedKind);
    t.kind = jjmatchedKind;
    t.image = (jjmatchedKind == 0) ? "" : input_stream.GetImage();
    t.beginLine = input_stream.getBeginLine();
    t.beginColumn = input_stream.getBeginColumn();
    t.endLine = input_stream.getEndLine();
    t.endColumn = input_stream.getEndColumn();
    return t;
  }

  final public Token getNextToken()
  {
    do
    {
      try
      {
        curChar = input_stream.BeginToken();
      }
      catch(java.io.IOException e)
      {
        jjmatchedKind = 0;
        return jjFillToken();
      }
    } while (Character.isWhitespace(curChar));

    curPos = 0;
    EOFSeen = false;
    jjmatchedKind = 0x7fffffff;
    switch (curChar)
    {
      case '(' : jjMatch(3); break;
      case ')' : jjMatch(4); break;
      case '[' : jjMatch(5); break;
      case ']' : jjMatch(6); break;
      case ',' : jjMatch(7); break;
      case '=' : jjMatch(8); break;
      case '<' :
        jjMatch(10);
        int c = jjRead();
        if (c == '>') jjMatch(9);
        else if (c == '=') jjMatch(11);
        break;
      case '>' :
        jjMatch(12);
        if (jjRead() == '=') jjMatch(13);
        break;
      case '\'' : jjCharLiteral(); break;
      case '"' : jjStringLiteral(); break;
      default :
        if (curChar == '-' || curChar == '.' || jjDigit(curChar)) jjNumber();
        else if (Character.isJavaIdentifierStart(curChar)) jjIdentifier();
    }
    if (jjmatchedKind == 0x7fffffff)
      jjLexError();
    jjBackup();
    if (jjmatchedKind == 23 || jjmatchedKind == 27)
    {
      // a number may not run into an identifier, as in 0x1F or 10L
      int c = jjRead();
      if (c >= 0 && Character.isJavaIdentifierPart(curChar))
        jjLexError();
      jjBackup();
    }
    return jjFillToken();
  }

  /** Reads the next character of the token, or returns -1 at the end of input. */
  final private int jjRead()
  {
    try
    {
      curChar = input_stream.readChar();
    }
    catch(java.io.IOException e)
    {
      EOFSeen = true;
      return -1;
    }
    EOFSeen = false;
    curPos++;
    return curChar;
  }

  final private static boolean jjDigit(int c)
  {
    return c >= '0' && c <= '9';
  }

  final private void jjMatch(int kind)
  {
    jjmatchedKind = kind;
    jjmatchedPos = curPos;
  }

  /** Puts back the characters read after the longest match. */
  final private void jjBackup()
  {
    input_stream.backup(curPos - jjmatchedPos);
    curPos = jjmatchedPos;
  }

  final private void jjLexError()
  {
    int error_line = input_stream.getEndLine();
    int error_column = input_stream.getEndColumn();
    if (!EOFSeen)
      input_stream.backup(1);
    throw new TokenMgrError(EOFSeen, DEFAULT, error_line, error_column, input_stream.GetImage(), curChar, TokenMgrError.LEXICAL_ERROR);
  }

  /** INTEGER_LITERAL [0-9]+, or FLOATING_POINT_LITERAL as in Java; either may start with -. */
  final private void jjNumber()
  {
    int c = curChar;
    if (c == '-' && (c = jjRead()) != '.' && !jjDigit(c))
      return;
    if (c != '.')
    {
      jjMatch(23);
      while (jjDigit(c = jjRead()))
        jjMatch(23);
      if (c != '.')
      {
        jjExponent(c);
        return;
      }
      jjMatch(27);
    }
    else if (!jjDigit(jjRead()))
      return;
    else
      jjMatch(27);
    while (jjDigit(c = jjRead()))
      jjMatch(27);
    jjExponent(c);
  }

  /** An optional exponent, then an optional [fFdD]; c is the character after the digits. */
  final private void jjExponent(int c)
  {
    if (c == 'e' || c == 'E')
    {
      if ((c = jjRead()) == '+' || c == '-')
        c = jjRead();
      if (!jjDigit(c))
        return;
      do
        jjMatch(27);
      while (jjDigit(c = jjRead()));
    }
    if (c == 'f' || c == 'F' || c == 'd' || c == 'D')
      jjMatch(27);
  }

  /** Reads the escape after a backslash and returns the character after it, -1 if bad. */
  final private int jjEscape()
  {
    int c = jjRead();
    if (c >= 0 && "ntbrf\\'\"".indexOf(c) >= 0)
      return jjRead();
    if (c < '0' || c > '7')
      return -1;
    int first = c;
    if ((c = jjRead()) >= '0' && c <= '7')
    {
      c = jjRead();
      if (first <= '3' && c >= '0' && c <= '7')
        c = jjRead();
    }
    return c;
  }

  final private void jjCharLiteral()
  {
    int c = jjRead();
    if (c == '\\')
      c = jjEscape();
    else if (c < 0 || c == '\'' || c == '\n' || c == '\r')
      return;
    else
      c = jjRead();
    if (c == '\'')
      jjMatch(29);
  }

  final private void jjStringLiteral()
  {
    int c = jjRead();
    while (c >= 0 && c != '"' && c != '\n' && c != '\r')
      c = (c == '\\') ? jjEscape() : jjRead();
    if (c == '"')
      jjMatch(30);
  }

  /** IDENTIFIER, a keyword, or IS NULL / IS NOT NULL as one token. */
  final private void jjIdentifier()
  {
    jjMatch(31);
    while (jjRead() >= 0 && Character.isJavaIdentifierPart(curChar))
      jjMatch(31);
    jjBackup();
    String word = input_stream.GetImage();
    if (word.equalsIgnoreCase("and"))
      jjmatchedKind = 16;
    else if (word.equalsIgnoreCase("or"))
      jjmatchedKind = 17;
    else if (word.equalsIgnoreCase("true"))
      jjmatchedKind = 18;
    else if (word.equalsIgnoreCase("false"))
      jjmatchedKind = 19;
    else if (word.equalsIgnoreCase("is"))
    {
      if (jjSpaceAnd("null"))
        jjMatch(14);
      else
      {
        jjBackup();
        if (jjSpaceAnd("not") && jjSpaceAnd("null"))
          jjMatch(15);
      }
    }
  }

  /** Reads white space, at least one, then the given lower case word in any case. */
  final private boolean jjSpaceAnd(String word)
  {
    int c = jjRead();
    if (c < 0 || !Character.isWhitespace(curChar))
      return false;
    while ((c = jjRead()) >= 0 && Character.isWhitespace(curChar))
      ;
    for (int i = 0; c >= 0 && Character.toLowerCase(curChar) == word.charAt(i); c = jjRead())
      if (++i == word.length())
        return true;
    return false;
  }

}
