/*
 * Base class for iterators that search one group for persistent objects of a JAC class and move
 * through the results forward and backward. The constructors validate the group and the class,
 * require both to share one connection object, and turn the search conditions into an array that
 * may be empty, parsing a condition string if one is given. They also flush the dirty objects in
 * the connection cache before any iteration. Subclasses supply iterate_, which moves the cursor in
 * one of four directions, and justClose_. The navigation methods, the Enumeration methods and
 * close all lock the shared connection, check validity and then call those two methods.
 */
package oracle.pol.jac;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * This class searchs for persistent objects in a database and iterates over 
 * them in forward and backward direction. The iterator can be evaluated immediately upon creation or be evaluated lazily when accessed. 
 * It evaluates to the object of same or a sub type denoted in its type 
 * specification. For example, if a POLEnumeration is specified with the 
 * type Animal, then it can be evaluated to contain objects of type Cat, 
 * Tiger, etc., along with objects of type Animal itself.
 * 
 * <P>Many instances of POLEnumearation may be active(open) at the same time for the same group and on the same class. Thus using the same POLEnumeration to call <code>hasMoreElements</code> or <code>nextElement</code>
 * will be mixed-up.
 */
public abstract class POLEnumeration implements Enumeration
{     
    /**
     * The group this iterator is on
     */
    protected POLGroup group;

    /**
     * The JAC class that this iterator is on
     */
    protected POLClass onClass;

    /**
     * Flags whether the collection of instance is on subclasses, if any
     */
    protected boolean isImmediate;

    /**
     * The search condition
     */
    protected POLSearchCond[] conds;
    
    /**
     * The iterator handle
     */
    protected int okIterator;

    /**
     * Whether closed
     */
    protected boolean closed = false;

    /**
     * The connection
     */
    protected POLConnection conn;

    /**
     * Iteration directions passed to iterate_
     */
    private static final int FIRST = 0;
    /**
     * These codes are the only values the navigation methods pass to iterate_; hasMoreElements_
     * uses NEXT and then PRIOR to look ahead.
     */
    private static final int NEXT = 1;
    private static final int PRIOR = 2;
    private static final int LAST = 3;

    /**
     * Protected constructor.
     * 
     * @param group the group over which the iterator is open
     * @param onClass the JAC class that this iterator is on
     * @param isImmediate flags whether the collections of instances is on subclasses, if any
     * @param searchConds the search condition
     */
    protected POLEnumeration(POLGroup group,
                             POLClass onClass,
                             boolean isImmediate,
                             POLSearchCond[] searchConds)
        throws POLException
    {
        // Both validity checks run before the connection comparison, so an invalid group or class
        // is reported there first.
        POLConnection.checkValidity_(group);
        POLConnection.checkValidity_(onClass);

        // The connections are compared by reference, so a group and a class taken from different
        // POLConnection objects are rejected with IllegalArgumentException.
        if (group.getConnection_() != onClass.getConnection_())
            throw new IllegalArgumentException();
      
        this.group = group;
        this.onClass = onClass;
        this.isImmediate = isImmediate;
        this.conds = searchConds;
        // A null array is replaced by an empty one, so getSearchCond and subclasses never see null
        // conditions.
        if (conds == null)
            conds = new POLSearchCond[0];

        conn = group.getConnection_();
        // Dirty objects in the connection cache are flushed once, here at construction, before any
        // iterate_ call.
        conn.cache.flushDirtyObjs_();
    }

    /**
     * Protected constructor.
     * 
     * @param group the group over which the iterator is open
     * @param onClass the JAC class that this iterator is on
     * @param isImmediate flags whether the collections of instances is on subclasses, if any
     * @param condString search condition expressed in a string
     */
    protected POLEnumeration(POLGroup group,
                             POLClass onClass,
                             boolean isImmediate,
                             String condString)
        throws POLException
    {
        POLConnection.checkValidity_(group);
        POLConnection.checkValidity_(onClass);

        if (group.getConnection_() != onClass.getConnection_())
            throw new IllegalArgumentException();

        this.group = group;
        this.onClass = onClass;
        this.isImmediate = isImmediate;
        conn = group.getConnection_();

        // Handling the search cond
        if (condString != null && condString.length() != 0) {
            // A null or empty string gives the same empty condition array that a null array gives
            // in the other constructor; otherwise the parser receives the connection, onClass's
            // name and the string.
            POLSearchCondParser parser = 
                new POLSearchCondParser(conn, onClass.getName_(), condString);
	
            conds = parser.parse();
        } else
            conds = new POLSearchCond[0];
	
        conn.cache.flushDirtyObjs_();
    }	

    /**
     * Checks whether this iterator and its connection is valid
     * 
     * @exception POLException if not
     */
    void checkValidity_()
        throws POLException
    {
        // The connection is checked first, so a closed connection is reported even while this
        // iterator is still open.
        conn.checkValidity_();
        
        if (closed)
            throw new POLException(POLException.OBJECT_CLOSED);
    }

    /**
     * Gets the group over which this enumeration is open.
     * 
     * @return the group on which this iterator iterates
     */
    public synchronized POLGroup getGroup()
    {
        checkValidity_();
        return group;
    }

    /**
     * Internal version of getGroup. It will not check whether this iterator is closed.
     */
    POLGroup getGroup_()
    {
        return group;
    }

    /**
     * Returns the JAC class of the objects that are on this iterator.
     * 
     * @return Java Class
     */
    public POLClass getJACClass()
    {
        checkValidity_();
        return onClass;
    }

    /**
     * Internal version of getJACClass. It will not check whether this iterator is closed.
     */
    POLClass getJACClass_()
    {
        return onClass;
    }
    
    /**
     * Returns whether the collection of instances is on subclasses, if any
     * 
     * @return whether this iterator is an immediate one
     */
    public boolean isImmediate()
    {
        checkValidity_();
        return isImmediate;
    }

    /**
     * Internal version of isImmediate. 
     */
    boolean isImmediate_()
    {
        return isImmediate;
    }

    /**
     * Returns the search condition of this iterator
     * 
     * @return this iterator's search condition
     */
    public POLSearchCond[] getSearchCond()
    {
        checkValidity_();
        return conds;
    }

    /**
     * Internal version of getSearchCond. It will not check whether this iterator is closed.
     */
    POLSearchCond[] getSearchCond_()
    {
        return conds;
    }

    /**
     * Abstract method to be implemented: always fetch the "intended" object; otherwise set cursor to null and return null.
     */
    abstract POLPersistentCapable iterate_(int type)
        throws POLException;

    /**
     * Gets the first iterated object
     */
    public POLPersistentCapable first()
        throws POLException
    {
        // Locking conn makes first, last, next, prior, hasMoreElements, nextElement and close take
        // turns with any other code that locks the same connection.
        synchronized (conn) {
            checkValidity_();
            return iterate_(POLEnumeration.FIRST);
        }
    }

    /**
     * Gets the last iterated object
     */
    public POLPersistentCapable last()
        throws POLException
    {
        synchronized (conn) {
            checkValidity_();
            return iterate_(POLEnumeration.LAST);
        }
    }

    /**
     * Gets the next iterated object
     */
    public POLPersistentCapable next()
        throws POLException
    {
        synchronized (conn) {
            checkValidity_();
            return iterate_(POLEnumeration.NEXT);
        }
    }

    /**
     * Gets the prior iterated object
     */
    public POLPersistentCapable prior()
        throws POLException
    {
        synchronized (conn) {
            checkValidity_();
            return iterate_(POLEnumeration.PRIOR);
        }
    }

    /**
     * Tests whether there are more elements
     */
    public boolean hasMoreElements()
    {
        synchronized (conn) {
            checkValidity_();
            return hasMoreElements_();
        }
    }

    /**
     * Internal version of hasMoreElements
     */
    boolean hasMoreElements_()
    {
        try {
            // Looks ahead by moving forward and then back. Example: with the cursor on the second
            // of three results, NEXT returns the third, PRIOR returns to the second, and the
            // method returns true.
            POLPersistentCapable obj = iterate_(POLEnumeration.NEXT);
            iterate_(POLEnumeration.PRIOR); // Reset the cursor
            return obj != null ? true : false;
        } catch (POLException ex) { }

        // A POLException during either step is caught and reported as false, so this method does
        // not throw it to callers.
        return false;
    }

    /**
     * Gets the next object in the iteration
     */
    public Object nextElement()
        throws NoSuchElementException
    {
        synchronized (conn) {
            checkValidity_();
            
            POLPersistentCapable obj;
            try {
                // Both a POLException and a null result become NoSuchElementException, the
                // exception Enumeration.nextElement uses when no elements remain.
                obj = iterate_(POLEnumeration.NEXT);
            } catch (POLException ex) {
                throw new NoSuchElementException();
            }

            if (obj == null)
                throw new NoSuchElementException();

            return obj;
        }
    }

    /**
     * Tells whether this POLEnumeration is closed.
     * 
     * @return if this enumeration is closed
     */
    public boolean isClosed()
    {
        synchronized (conn) {
            // No validity check is made here, so the flag can still be read after close.
            return closed;
        }
    }
    
    /**
     * Closes this POLEnumeration.
     */
    public void close()
        throws POLException
    {
        synchronized (conn) {
            checkValidity_();
            // close checks validity first, so closing a second time throws OBJECT_CLOSED.
            close_();
        }
    }

    /**
     * Internal close_.
     * 
     * @return whether to remove this iterator from connection that it is on
     */
    abstract boolean justClose_()
        throws POLException;

    /**
     * Internal close_ with check about whether to remove this iterator from the connection
     */
    void close_()
        throws POLException
    {
        // The subclass decides whether the iterator must also be removed from the connection
        // cache's iterator list.
        if (justClose_())
            onClass.getConnection().cache.removeIterator_(this);
    }

    /**
     * If this handle wasn't closed properly, do it here
     */
    protected void finalize()
        throws Throwable 
    {
        // Finalization calls close_ directly, skipping both the validity check and the connection
        // lock.
        close_();
    }
}
