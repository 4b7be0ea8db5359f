/*
 * Token kinds of the search condition grammar (JavaCC 1.x layout). The parser uses the kinds as
 * bare numbers; they are listed in tokenImage.
 */
package oracle.pol.jac;

public interface POLSearchCondParserConstants {

  int DEFAULT = 0;

  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "<WHITE_SPACE>",
    "\"(\"",
    "\")\"",
    "\"[\"",
    "\"]\"",
    "\",\"",
    "\"=\"",
    "\"<>\"",
    "\"<\"",
    "\"<=\"",
    "\">\"",
    "\">=\"",
    "<IS_NULL>",
    "<IS_NOT_NULL>",
    "\"AND\"",
    "\"OR\"",
    "\"TRUE\"",
    "\"FALSE\"",
    "<token of kind 20>",
    "<token of kind 21>",
    "<token of kind 22>",
    "<INTEGER_LITERAL>",
    "<DECIMAL_LITERAL>",
    "<HEX_LITERAL>",
    "<OCTAL_LITERAL>",
    "<FLOATING_POINT_LITERAL>",
    "<EXPONENT>",
    "<CHARACTER_LITERAL>",
    "<STRING_LITERAL>",
    "<IDENTIFIER>",
  };

}
