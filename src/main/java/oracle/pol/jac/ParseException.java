/*
 * Syntax error of the search condition parser (JavaCC 1.x layout). It is not a POLParseError:
 * POLSearchCondParser.parse() catches that first and maps this one to it separately.
 */
package oracle.pol.jac;

public class ParseException extends Exception {

  /**
   * Used by generateParseException in the parser: the last token consumed,
   * the token sequences that could have followed it, and the images of all
   * token kinds.
   */
  public ParseException(Token currentTokenVal,
                        int[][] expectedTokenSequencesVal,
                        String[] tokenImageVal
                       )
  {
    super("");
    specialConstructor = true;
    currentToken = currentTokenVal;
    expectedTokenSequences = expectedTokenSequencesVal;
    tokenImage = tokenImageVal;
  }

  public ParseException() {
    super();
    specialConstructor = false;
  }

  /**
   * True if this object was created by the three-argument constructor, whose
   * values getMessage then uses.
   */
  protected boolean specialConstructor;

  /**
   * The last token that has been consumed successfully; its next field
   * holds the offending token.
   */
  public Token currentToken;

  /**
   * Each entry is a sequence of token kinds that was expected here.
   */
  public int[][] expectedTokenSequences;

  /**
   * The tokenImage array of the parser.
   */
  public String[] tokenImage;

  /**
   * Gives "Encountered ... Was expecting one of: ..." for a parser error,
   * else the plain message.
   */
  public String getMessage() {
    if (!specialConstructor) {
      return super.getMessage();
    }
    String expected = "";
    int maxSize = 0;
    for (int i = 0; i < expectedTokenSequences.length; i++) {
      if (maxSize < expectedTokenSequences[i].length) {
        maxSize = expectedTokenSequences[i].length;
      }
      for (int j = 0; j < expectedTokenSequences[i].length; j++) {
        expected += tokenImage[expectedTokenSequences[i][j]] + " ";
      }
      if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
        expected += "...";
      }
      expected += eol + "    ";
    }
    String retval = "Encountered \"";
    Token tok = currentToken.next;
    for (int i = 0; i < maxSize; i++) {
      if (i != 0) retval += " ";
      if (tok.kind == 0) {
        retval += tokenImage[0];
        break;
      }
      retval += add_escapes(tok.image);
      tok = tok.next;
    }
    retval += "\" at line " + currentToken.next.beginLine + ", column " + currentToken.next.beginColumn + "." + eol;
    if (expectedTokenSequences.length == 1) {
      retval += "Was expecting:" + eol + "    ";
    } else {
      retval += "Was expecting one of:" + eol + "    ";
    }
    retval += expected;
    return retval;
  }

  /**
   * The end of line string for this machine.
   */
  protected String eol = System.getProperty("line.separator", "\n");

  /**
   * Replaces unprintable characters by their escaped (or unicode escaped)
   * equivalents in the given string.
   */
  protected String add_escapes(String str) {
    return TokenMgrError.addEscapes(str);
  }

}
