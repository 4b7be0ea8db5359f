/*
 * One token of a search condition, in the JavaCC 1.x layout that POLSearchCondParser expects.
 */
package oracle.pol.jac;

public class Token {

  /**
   * The kind of this token, an index into tokenImage of POLSearchCondParserConstants.
   */
  public int kind;

  /**
   * beginLine and beginColumn describe the position of the first character
   * of this token; endLine and endColumn describe the position of the
   * last character of this token.
   */
  public int beginLine, beginColumn, endLine, endColumn;

  /**
   * The string image of the token.
   */
  public String image;

  /**
   * The next token, filled in by the parser as it reads ahead.
   */
  public Token next;

  final public String toString()
  {
     return image;
  }

  final public static Token newToken(int ofKind)
  {
     return new Token();
  }

}
