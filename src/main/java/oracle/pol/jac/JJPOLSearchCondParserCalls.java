/*
 * One saved syntactic lookahead of POLSearchCondParser (JavaCC 1.x layout).
 */
package oracle.pol.jac;

final class JJPOLSearchCondParserCalls {
  int gen;
  Token first;
  int arg;
  JJPOLSearchCondParserCalls next;
}
