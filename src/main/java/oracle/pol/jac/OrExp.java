/*
 * The disjunction of two search condition expressions.
 */
package oracle.pol.jac;

import java.util.Vector;

/**
 * An OR of two DNF expressions is already in DNF, so no distribution happens here.
 */
class OrExp extends Exp
{
   Exp left;
   Exp right;

   OrExp(Exp left, Exp right)
   {
      this.left = left;
      this.right = right;
   }

   Exp toDNF()
   {
      return new OrExp(left.toDNF(), right.toDNF());
   }

   void flatten(Vector conds)
   {
      // Marks the end of the left term, so the kernel reads it as OR before the right side's first
      // clause.
      left.flatten(conds);
      ((POLSearchCond) conds.lastElement()).connective = POLSearchCond.OR;
      right.flatten(conds);
   }
}
