package oracle.pol.jac;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class POLSearchCondParserTokenManagerTest
{
   // Lexes s as the parser feeds it: 2-byte big-endian chars; returns the tokens up to two EOFs.
   static Vector lex(String s)
   {
      POLSearchCondParserTokenManager tm = new POLSearchCondParserTokenManager(new UCode_CharStream(
         new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_16BE)), 1, 1));
      Vector v = new Vector();
      for (int eofs = 0; eofs < 2; )
      {
         Token t = tm.getNextToken();
         v.addElement(t);
         if (t.kind == 0) eofs++;
      }
      return v;
   }

   @Test
   void eachTokenKind()
   {
      Object[][] table = {
         {"(", 3}, {")", 4}, {"[", 5}, {"]", 6}, {",", 7}, {"=", 8}, {"<>", 9}, {"<", 10},
         {"<=", 11}, {">", 12}, {">=", 13}, {"is \t NULL", 14}, {"Is not\nnull", 15},
         {"AND", 16}, {"or", 17}, {"True", 18}, {"FALSE", 19}, {"007", 23}, {"1.5e-3f", 27},
         {".5", 27}, {"2E3", 27}, {"10d", 27}, {"'x'", 29}, {"'\\n'", 29}, {"'\\101'", 29},
         {"\"a \\\"b\\\"\"", 30}, {"Name_1", 31}, {"isnot", 31}, {"is", 31}, {"not", 31},
      };
      StringBuffer in = new StringBuffer();
      for (int i = 0; i < table.length; i++)
         in.append(table[i][0]).append(' ');
      Vector v = lex(in + "i<>5");
      for (int i = 0; i < table.length; i++)
      {
         Token t = (Token) v.elementAt(i);
         assertEquals(table[i][1], t.kind, (String) table[i][0]);
         assertEquals(table[i][0], t.image);
      }
      int[] tail = {31, 9, 23, 0, 0};   // i<>5 without blanks, then EOF on every later call
      assertEquals(table.length + tail.length, v.size());
      for (int i = 0; i < tail.length; i++)
         assertEquals(tail[i], ((Token) v.elementAt(table.length + i)).kind);
      Token isNotNull = (Token) v.elementAt(12);
      assertEquals(1, isNotNull.beginLine);
      assertEquals(2, isNotNull.endLine);
      assertEquals(4, isNotNull.endColumn);
   }

   @Test
   void badInputRaisesTokenMgrError()
   {
      String[] bad = {"a # b", "x = -1", "10L", "0x1F", "1.5e", "'ab'", "'\\q'", "\"open", "\"a\nb\""};
      for (String s : bad)
         assertEquals(TokenMgrError.LEXICAL_ERROR, assertThrows(TokenMgrError.class, () -> lex(s), s).errorCode);
      assertEquals("Lexical error at line 1, column 3.  Encountered: \"#\" (35), after : \"\"",
         assertThrows(TokenMgrError.class, () -> lex(bad[0])).getMessage());
   }
}
