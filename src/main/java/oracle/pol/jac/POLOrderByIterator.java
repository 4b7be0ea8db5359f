/*
 * Iterates a class's instances within a group, ordered by a list of attributes in ascending or
 * descending order. Every constructor funnels into one of two package-private ones. Each of these
 * initializes the POLEnumeration base, keeps a private copy of the sort attributes and calls
 * createIterator_, which asks OKAPI for an ordered iterator plus a temporary class and group.
 * iterate_ fetches the oid at a position and activates it through the connection cache. justClose_
 * deletes the native iterator and its temporary class and group, and does so only once.
 */
package oracle.pol.jac;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Iterator that returns instances sorted by a list of attributes.
 */
public class POLOrderByIterator extends POLEnumeration
{
   /**
    * A shallow clone of the caller's Vector, so later changes to that Vector do not change this
    * ordering; the POLAttr elements themselves are shared.
    */
   private   Vector     sortedAttrs;           // Attributes sorted by in class
   private   boolean    isDescend;             // Is descending
   /**
    * Both temporary handles come back from okCreateOBIterator and are needed again by
    * okDeleteOBIterator.
    */
   private   int        tempGroupHdl;          // Group handle for temp class
   private   int        tempClassHdl;          // Class handle for temp class

   
   // Tells whether the order is descending.
   public boolean isDescend() {
      // Locks on the connection and checks validity before reading, as sortedAttrs() does too.
      synchronized( conn ) {
         checkValidity_();
         return isDescend;
      }
   }
   
   // Get the attributes which are sorted by order.
   public Enumeration sortedAttrs() {
      synchronized( conn ) {
         checkValidity_();
         // Enumerates the internal copy, not the Vector that was passed to the constructor.
         return sortedAttrs.elements();
      }
   }
   
   private void createIterator_(boolean isNolock)
   {
      int returnArray[];
      POLConnection conn;
      
      // Creates an order-by iterator
      conn = group.getConnection_();
      // Each attribute is passed to onClass.checkAttr_, and its OK handle is collected in the
      // Vector's order.
      int sortAttrHdls[] = new int[sortedAttrs.size()];
      for( int i = 0; i < sortAttrHdls.length; ++i ) {
         POLAttr attr = ( POLAttr )sortedAttrs.elementAt( i );
         onClass.checkAttr_( attr );
         sortAttrHdls[i] =  attr.getObjHdl().okHandle;
      }
   
      // The iterator name joins the class name and this object's hash code, so class "Emp" with
      // hash 12345 gives "Emp12345". The result holds the iterator at index 0, the temporary class
      // at 1 and the temporary group at 2.
      returnArray = OKAPI.okCreateOBIterator( conn.okEnv, conn.tempDBHdl, 
                        group.objHdl.okHandle, onClass.objHdl.okHandle,
                        isImmediate, conds, 
                        onClass.getName_() + this.hashCode(), 
                        sortAttrHdls, isDescend );
      okIterator     = returnArray[0];
      tempClassHdl   = returnArray[1];
      tempGroupHdl   = returnArray[2];
      
      // Iterators created with isNolock are never registered with the connection cache.
      if( !isNolock ) {
         conn.cache.addIterator_( this );
      }
   }

   POLOrderByIterator(
         POLGroup         group, 
         POLClass         onClass, 
         boolean          isImmediate, 
         boolean          isNolock,
         String           conds, 
         Vector           sortedAttrs,
         boolean          isDescend )
   throws POLException
   {
      super( group, onClass, isImmediate, conds);
      // Both fields must be set before createIterator_, which reads sortedAttrs and isDescend.
      this.sortedAttrs = ( Vector )sortedAttrs.clone();
      this.isDescend = isDescend;
      createIterator_( isNolock );
   }

   /**
    * The constructor that takes a condition string.
    * @param group the group in which the iterator is to function[In]
    * @param onClass the class on which the iterator is to iterate[In]
    * @param isImmediate are the newly created objects also included?[In]
    * @param conds the conditions for iterating[In]
    * @param sortedAttrs the attributes by which the order-by iterator is sorted [In]
    * @param isDescend ascend or descend 
    * @exception POLException same as POLEnumeration
    */
   public POLOrderByIterator(
         POLGroup         group, 
         POLClass         onClass, 
         boolean          isImmediate, 
         String           conds, 
         Vector           sortedAttrs,
         boolean          isDescend )
   throws POLException
   {
      // Public constructors always register the iterator with the cache by passing false for
      // isNolock.
      this( group, onClass, isImmediate, false, conds, sortedAttrs, isDescend);
   }

   /**
     * The constructor for the class extent.
     * @param onClass the class on which the instances are to iterated[In]
     * @param isImmediate are the newly created objects also included?[In]
     * @param conds the conditions for iterating[In]
     * @param sortedAttrs the attributes by which the order-by iterator is sorted [In]
     * @param isDescend ascend or descend 
     * @exception POLException same as POLEnumeration
     */
   public POLOrderByIterator(
         POLClass         onClass, 
         boolean          isImmediate, 
         String           conds, 
         Vector           sortedAttrs,
         boolean          isDescend )
   throws POLException
   {
      // Uses the class's default group.
      this( onClass.getDefaultGroup(), onClass, isImmediate, conds, sortedAttrs, isDescend);
   }

   /**
    * The constructor that takes an array of conditions.
    * @param group the group in which the iterator is to function[In]
    * @param onClass the class on which the iterator is to iterate[In]
    * @param isImmediate are the newly created objects also included?[In]
    * @param isNolock if true, the iterator is not registered in the cache[In]
    * @param conds the conditions for iterating[In]
    * @param sortedAttrs the attributes by which the order-by iterator is sorted [In]
    * @param isDescend ascend or descend 
    * @exception POLException same as POLEnumeration
    */
   POLOrderByIterator(
         POLGroup         group, 
         POLClass         onClass, 
         boolean          isImmediate, 
         boolean          isNolock,
         POLSearchCond   [] conds, 
         Vector           sortedAttrs,
         boolean          isDescend )
   throws POLException
   {
      super( group, onClass, isImmediate, conds);
      this.sortedAttrs = (Vector)sortedAttrs.clone();
      this.isDescend = isDescend;
      createIterator_( isNolock );
   }

   /**
    * The constructor that takes an array of conditions.
    * @param group the group in which the iterator is to function[In]
    * @param onClass the class on which the iterator is to iterate[In]
    * @param isImmediate are the newly created objects also included?[In]
    * @param conds the conditions for iterating[In]
    * @param sortedAttrs the attributes by which the order-by iterator is sorted [In]
    * @param isDescend ascend or descend 
    * @exception POLException same as POLEnumeration
    */
   public POLOrderByIterator(
         POLGroup         group, 
         POLClass         onClass, 
         boolean          isImmediate, 
         POLSearchCond   [] conds, 
         Vector           sortedAttrs,
         boolean          isDescend )
   throws POLException
   {
      this( group, onClass, isImmediate, false, conds, sortedAttrs, isDescend );
   }

   /**
     * The constructor for the class extent.
     * @param onClass the class on which the instances are to iterated[In]
     * @param isImmediate are the newly created objects also included?[In]
     * @param conds the conditions for iterating[In]
     * @param sortedAttrs the attributes by which the order-by iterator is sorted [In]
     * @param isDescend ascend or descend 
     * @exception POLException same as POLEnumeration
     */
   public POLOrderByIterator(
         POLClass         onClass, 
         boolean          isImmediate, 
         POLSearchCond   [] conds, 
         Vector           sortedAttrs,
         boolean          isDescend )
   throws POLException {
      this( onClass.getDefaultGroup(), onClass,
                 isImmediate, conds, sortedAttrs, isDescend );
   }


   /**
    * Get the next instance.
    * @exception POLException same as POLEnumeration
    */
   POLPersistentCapable iterate_(int posn)
   throws POLException
   {
      POLConnection   conn;
      POLOid          oid;

      conn = group.getConnection_();
   
      // posn is passed straight to okIterateOrderBy. A null oid means the ordering is exhausted
      // and null is returned; otherwise the cache maps the oid to its Java instance.
      oid = OKAPI.okIterateOrderBy(conn.okEnv, okIterator, posn );

      if( oid == null) // End of the iteration
         return( null);

      return( conn.cache.activateInstance_(oid));
   }

   /**
    * Close the iterator.
    * @exception POLException same as POLEnumeration
    * This is not a public method
    */
   boolean justClose_()
   throws POLException
   {
      // Returns true only on the first call. The native delete uses the temporary group and class
      // that createIterator_ saved.

      // Do not repeat the iterator close
      if( !closed) {
         // Release the iterator
         if( okIterator != 0 ) {
            OKAPI.okDeleteOBIterator( conn.okEnv, tempGroupHdl, 
                tempClassHdl, okIterator);
         }
         // Set even when okIterator was 0, so a later call returns false and never deletes twice.
         closed = true;
         return true;
      }
      return false;
   }

}
