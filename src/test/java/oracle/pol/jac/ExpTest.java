package oracle.pol.jac;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ExpTest
{
   static Exp leaf(int attrPos, long value)
   {
      return new LiteralExp(new POLSearchCond(attrPos, POLSearchCond.EQ, POLSearchCond.NOOP, value));
   }

   static void assertClauses(int[] attrPos, int[] connective, POLSearchCond[] conds)
   {
      assertEquals(attrPos.length, conds.length);
      for (int i = 0; i < conds.length; i++)
      {
         assertEquals(attrPos[i], conds[i].attrPos, "clause " + i);
         assertEquals(connective[i], conds[i].connective, "clause " + i);
      }
   }

   @Test
   void andOverOrIsDistributedAndCopiesTheSharedLeaf()
   {
      // i = 1 AND (l >= 21 OR name IS NOT NULL)
      Exp i = leaf(0, 1);
      Exp name = new LiteralExp(new POLSearchCond(2, POLSearchCond.NN, POLSearchCond.NOOP));
      POLSearchCond[] conds = new AndExp(i, new OrExp(leaf(1, 21), name)).toDNF().lieanize();
      assertClauses(new int[] {0, 1, 0, 2}, new int[] {0, 1, 0, 8}, conds);
      assertNotSame(conds[0], conds[2]);
      assertTrue(conds[2].isNumeric);
      assertArrayEquals("1".getBytes(), (byte[]) conds[2].value);
      assertEquals(POLSearchCond.NN, conds[3].operator);
   }

   @Test
   void termsComeLeftOuterRightInner()
   {
      // (a OR b) AND (c OR d), then OR e
      Exp ab = new OrExp(leaf(0, 0), leaf(1, 0));
      Exp cd = new OrExp(leaf(2, 0), leaf(3, 0));
      assertClauses(new int[] {0, 2, 0, 3, 1, 2, 1, 3, 4}, new int[] {0, 1, 0, 1, 0, 1, 0, 1, 8},
         new OrExp(new AndExp(ab, cd), leaf(4, 0)).toDNF().lieanize());
      // a AND (b AND c OR d): nested AND stays one term
      Exp bcd = new OrExp(new AndExp(leaf(1, 0), leaf(2, 0)), leaf(3, 0));
      assertClauses(new int[] {0, 1, 2, 0, 3}, new int[] {0, 0, 1, 0, 8},
         new AndExp(leaf(0, 0), bcd).toDNF().lieanize());
      assertClauses(new int[] {5}, new int[] {8}, leaf(5, 0).toDNF().lieanize());
   }
}
