/*
 * The conjunction of two search condition expressions.
 */
package oracle.pol.jac;

import java.util.Vector;

class AndExp extends Exp
{
   Exp left;
   Exp right;

   AndExp(Exp left, Exp right)
   {
      this.left = left;
      this.right = right;
   }

   Exp toDNF()
   {
      return and(left.toDNF(), right.toDNF());
   }

   // Distributes the AND of two expressions in DNF over their OR-terms.
   private static Exp and(Exp l, Exp r)
   {
      if (l instanceof OrExp)
         return new OrExp(and(((OrExp) l).left, r), and(((OrExp) l).right, r));
      if (r instanceof OrExp)
         return new OrExp(and(l, ((OrExp) r).left), and(l, ((OrExp) r).right));
      return new AndExp(l, r);
   }

   void flatten(Vector conds)
   {
      left.flatten(conds);
      ((POLSearchCond) conds.lastElement()).connective = POLSearchCond.AND;
      right.flatten(conds);
   }
}
