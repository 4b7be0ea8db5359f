/*
 * A leaf of the search condition tree: one clause.
 */
package oracle.pol.jac;

import java.util.Vector;

class LiteralExp extends Exp
{
   POLSearchCond cond;

   LiteralExp(POLSearchCond cond)
   {
      this.cond = cond;
   }

   Exp toDNF()
   {
      return this;
   }

   void flatten(Vector conds)
   {
      // After distribution a leaf may sit in several terms; each later
      // occurrence gets its own copy, so that it owns its connective.
      conds.addElement(conds.contains(cond) ? cond.clone() : cond);
   }
}
