/*
 * Expression tree that POLSearchCondParser builds from a search condition string. toDNF turns it
 * into an OR of AND-terms, and lieanize flattens that into the clause array the kernel takes.
 */
package oracle.pol.jac;

import java.util.Vector;

abstract class Exp
{
   /**
    * Returns the same condition as an OR of AND-terms; an AND over ORs is
    * distributed with the left terms outermost.
    */
   abstract Exp toDNF();

   /**
    * Appends the clauses of this expression to conds, left to right, with
    * connective AND inside an AND and OR between the sides of an OR.
    */
   abstract void flatten(Vector conds);

   /**
    * Flattens an expression in DNF into clauses: AND within a term, OR after
    * the last clause of a term, NOOP on the final clause.
    */
   POLSearchCond[] lieanize()
   {
      Vector conds = new Vector();
      flatten(conds);
      POLSearchCond[] result = new POLSearchCond[conds.size()];
      conds.copyInto(result);
      result[result.length - 1].connective = POLSearchCond.NOOP;
      return result;
   }
}
