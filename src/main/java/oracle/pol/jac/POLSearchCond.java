/*
 * Describes one clause of an iterator search: an attribute position, a comparison operator, a
 * connective to the next clause, and a comparison value kept in encoded form with a type code.
 * Most typed public constructors encode the value through a POLObjHdl helper or as string bytes.
 * They then delegate to a package-private constructor that validates the operator and connective,
 * stores everything and sets isArray to true, and the scalar ones reset isArray to false
 * afterwards. The copy constructor and clone duplicate the value, so a clone never shares it with
 * the original.
 */
package oracle.pol.jac;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * This class is for encapsulating the conditions that are used in
 * class and set iterators.
 */
public class POLSearchCond
{
   // Operator types
   public final static int EQ = 0;
   public final static int NE = 1;
   public final static int LT = 2;
   public final static int LE = 3;
   public final static int GT = 4;
   public final static int GE = 5;
   public final static int NV = 6;
   public final static int NN = 7;
   /**
    * NOOP is rejected as an operator and accepted only as a connective.
    */
   public final static int NOOP=8;

   // Connective types
   public final static int AND = 0;
   /**
    * AND, OR and NOOP are the only connectives the constructors accept.
    */
   public final static int OR  = 1;

   /**
    * These fields are public and mutable, so nothing stops a caller from changing a clause after
    * the constructor has checked it.
    */
   public int    attrPos;
   public int    operator;
   public int    connective;
   /**
    * A byte array for most types and a String for char arrays; it is null only when the value-less
    * constructor is used.
    */
   public Object value;
   /**
    * True for the array constructors and for byte[]. Every scalar constructor except the byte one
    * sets it to false explicitly, and the byte and value-less constructors leave it at its default
    * of false.
    */
   public boolean   isArray;
   /**
    * Set only by the char[] constructor, whose value is a String.
    */
   public boolean   isChar;
   /**
    * Set only when the value is decimal text, which happens in the long and BigDecimal
    * constructors.
    */
   public boolean   isNumeric;
   /**
    * The type code each constructor chooses; byte[], BigDecimal and char[] all use 9.
    */
   public short type;

   /**
     * Constructor for a condition clause without a value.
     * @param attrPos position of the attribute [In]
     * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
     * @param connective either AND, OR or NOOP if no further clauses follow [In]
     * @exception IllegalArgumentException if operator or connective is invalid
     */
   public POLSearchCond(int attrPos, int operator, int connective)
   {
      // Accepts operators EQ through NN (0 to 7) and connectives AND, OR or NOOP. For example,
      // operator NOOP (8) or connective 2 throws IllegalArgumentException.
      if (operator < POLSearchCond.EQ || 
          operator > POLSearchCond.NN ||
          ( connective != POLSearchCond.NOOP &&
            ( connective < POLSearchCond.AND ||
              connective > POLSearchCond.OR ) ) )
      {
         throw new IllegalArgumentException();
      }

      this.attrPos    = attrPos;
      this.operator   = operator;
      this.connective = connective;
      this.value      = null;
      // A value-less clause gets type 6 and a null value; isArray, isChar and isNumeric all stay
      // false.
      this.type       = 6;
   }

   /**
    * Package-private constructor for the search conditions.
    * @param attrPos position of the attribute [In]
    * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
    * @param connective either AND, OR or NOOP if no further clauses follow [In]
    * @param value the encoded value to compare with [In]
    * @param type the attribute type code of the value [In]
    * @exception IllegalArgumentException if operator or connective is invalid
    */
   POLSearchCond(int attrPos, int operator, int connective,
     Object value, short type)
   {
   
      if (operator < POLSearchCond.EQ ||
          operator > POLSearchCond.NN ||
          ( connective != POLSearchCond.NOOP &&
            ( connective < POLSearchCond.AND ||
              connective > POLSearchCond.OR ) ) )
      {
         throw new IllegalArgumentException();
      }
   
      this.attrPos    = attrPos;
      this.operator   = operator;
      this.connective = connective;
      this.value      = value;
      this.type       = type; 
      // Set true here and overwritten by each scalar constructor after it delegates, because the
      // call to this(...) must come first.
      this.isArray = true;
   }

   
   /**
    * Constructor for condition of an attribute of data type byte array.
    * @param attrPos position of the attribute [In]
    * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
    * @param connective either AND, OR or NOOP if no further clauses follow [In]
    * @param value the value to compare with [In]
    * @exception IllegalArgumentException if operator or connective is invalid
    */
   public POLSearchCond(int attrPos, int operator, int connective,
     byte[] value)
   {
      // Stores the caller's array itself, not a copy, so later changes to that array alter the
      // clause; isArray stays true.
      this(attrPos, operator, connective, value, (short) 9);
   }

   /**
     * Constructor for condition of an attribute of data type short.
     * @param attrPos position of the attribute [In]
     * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
     * @param connective either AND, OR or NOOP if no further clauses follow [In]
     * @param value the value to compare with [In]
     * @exception IllegalArgumentException if operator or connective is invalid
     */
   public POLSearchCond(int attrPos, int operator, int connective,
     short value)
   {
      this(attrPos, operator, connective, 
        POLObjHdl.shortToByte(value), (short) 0);
      this.isArray = false;
   }

   /**
     * Constructor for condition of an attribute of data type int.
     * @param attrPos position of the attribute [In]
     * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
     * @param connective either AND, OR or NOOP if no further clauses follow [In]
     * @param value the value to compare with [In]
     * @exception IllegalArgumentException if operator or connective is invalid
     */
   public POLSearchCond(int attrPos, int operator, int connective,
     int value)
   {
      // Same pattern as short, using intToByte and type code 2.
      this(attrPos, operator, connective, 
        POLObjHdl.intToByte(value), (short) 2);
      this.isArray = false;
   }

   /**
     * Constructor for condition of an attribute of data type long.
     * @param attrPos position of the attribute [In]
     * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
     * @param connective either AND, OR or NOOP if no further clauses follow [In]
     * @param value the value to compare with [In]
     * @exception IllegalArgumentException if operator or connective is invalid
     */
   public POLSearchCond(int attrPos, int operator, int connective,
     long value)
   {
      // The long is stored as its decimal digits in the default charset, not in binary. For
      // example, 42L becomes the two bytes of "42" and is flagged isNumeric.
      this(attrPos, operator, connective, 
        (Long.toString(value)).getBytes(), (short) 4);
      this.isNumeric = true;
      this.isArray = false;
   }

   /**
     * Constructor for condition of an attribute of data type BigDecimal.
     * @param attrPos position of the attribute [In]
     * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
     * @param connective either AND, OR or NOOP if no further clauses follow [In]
     * @param value the value to compare with [In]
     * @exception IllegalArgumentException if operator or connective is invalid
     */
   public POLSearchCond(int attrPos, int operator, int connective,
     BigDecimal value)
   {
      // Encoded from toString in the same way as long, but under type code 9. A null value throws
      // NullPointerException here.
      this(attrPos, operator, connective, 
        value.toString().getBytes( ), (short) 9);
      this.isNumeric = true;
      this.isArray = false;
   }

   /**
     * Constructor for condition of an attribute of data type float.
     * @param attrPos position of the attribute [In]
     * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
     * @param connective either AND, OR or NOOP if no further clauses follow [In]
     * @param value the value to compare with [In]
     * @exception IllegalArgumentException if operator or connective is invalid
     */
   public POLSearchCond(int attrPos, int operator, int connective,
     float value)
   {
      // Encoded by floatToByte under type code 10; the double constructor below uses doubleToByte
      // and code 12.
      this(attrPos, operator, connective, 
        POLObjHdl.floatToByte(value), (short) 10);
      this.isArray = false;
   }

   /**
     * Constructor for condition of an attribute of data type double.
     * @param attrPos position of the attribute [In]
     * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
     * @param connective either AND, OR or NOOP if no further clauses follow [In]
     * @param value the value to compare with [In]
     * @exception IllegalArgumentException if operator or connective is invalid
     */
   public POLSearchCond(int attrPos, int operator, int connective,
     double value)
   {
      this(attrPos, operator, connective, 
        POLObjHdl.doubleToByte(value), (short) 12);
      this.isArray = false;
   }

   /**
    * Constructor for conditions of an attribute of data type byte.
    * @param attrPos position of the attribute [In]
    * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
    * @param connective either AND, OR or NOOP if no further clauses follow [In]
    * @param value the value to compare with [In]
    * @exception IllegalArgumentException if operator or connective is invalid
    */
   public POLSearchCond(int attrPos, int operator, int connective,
     byte value)
   {
      // Validates itself rather than delegating and wraps the byte in a one-element array, so 7
      // becomes {7}. Unlike the other scalar constructors it never touches isArray, which keeps
      // its default of false.
      if (operator < POLSearchCond.EQ ||
          operator > POLSearchCond.NN ||
          ( connective != POLSearchCond.NOOP &&
            ( connective < POLSearchCond.AND ||
              connective > POLSearchCond.OR ) ) )
      {
         throw new IllegalArgumentException();
      }
   
      byte[] bValue = {value};
      this.attrPos    = attrPos;
      this.operator   = operator;
      this.connective = connective;
      this.value      = bValue;
      this.type       = 8;
   }

   /**
    * Constructor for condition of an attribute of data type boolean.
    * @param attrPos position of the attribute [In]
    * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
    * @param connective either AND, OR or NOOP if no further clauses follow [In]
    * @param value the value to compare with [In]
    * @exception IllegalArgumentException if operator or connective is invalid
    */
   public POLSearchCond(int attrPos, int operator, int connective,
     boolean value)
   {
      // Uses type code 6, the same code as the value-less constructor, but with an encoded value.
      this(attrPos, operator, connective, 
        POLObjHdl.booleanToByte(value), (short) 6);
      this.isArray = false;
   }

   /**
     * Constructor for condition of an attribute of data type POLObjHdl.
     * @param attrPos position of the attribute [In]
     * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
     * @param connective either AND, OR or NOOP if no further clauses follow [In]
     * @param value the value to compare with [In]
     * @exception IllegalArgumentException if operator or connective is invalid
     */
   public POLSearchCond(int attrPos, int operator, int connective,
     POLObjHdl value)
   {
      // The referenced object is encoded by POLObjHdl.oidToByte under type code 20.
      this(attrPos, operator, connective,
        POLObjHdl.oidToByte(value), (short) 20);
      this.isArray = false;
   }

   /**
    * Constructor for condition of an attribute of data type Date.
    * @param attrPos position of the attribute [In]
    * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
    * @param connective either AND, OR or NOOP if no further clauses follow [In]
    * @param value the value to compare with [In]
    * @exception IllegalArgumentException if operator or connective is invalid
    */
   public POLSearchCond(int attrPos, int operator, int connective,
     Date value)
   {
      // Date, Time and Timestamp all use datetimeToByte and differ only in type code: 17, 18 and
      // 19.
      this(attrPos, operator, connective, 
        POLObjHdl.datetimeToByte(value), (short) 17);
      this.isArray = false;
   }

   /**
    * Constructor for condition of an attribute of data type Time.
    * @param attrPos position of the attribute [In]
    * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
    * @param connective either AND, OR or NOOP if no further clauses follow [In]
    * @param value the value to compare with [In]
    * @exception IllegalArgumentException if operator or connective is invalid
    */
   public POLSearchCond(int attrPos, int operator, int connective,
     Time value)
   {
      this(attrPos, operator, connective, 
        POLObjHdl.datetimeToByte(value), (short) 18);
      this.isArray = false;
   }

   /**
    * Constructor for condition of an attribute of data type Timestamp.
    * @param attrPos position of the attribute [In]
    * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
    * @param connective either AND, OR or NOOP if no further clauses follow [In]
    * @param value the value to compare with [In]
    * @exception IllegalArgumentException if operator or connective is invalid
    */
   public POLSearchCond(int attrPos, int operator, int connective,
     Timestamp value)
   {
      this(attrPos, operator, connective, 
        POLObjHdl.datetimeToByte(value), (short) 19);
      this.isArray = false;
   }

   /**
     * Constructor for a condition of an attribute of data type array of short.
     * @param attrPos position of the attribute [In]
     * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
     * @param connective either AND, OR or NOOP if no further clauses follow [In]
     * @param value the value to compare with [In]
     * @exception IllegalArgumentException if operator or connective is invalid
     */
   public POLSearchCond(int attrPos, int operator, int connective,
     short[] value)
   {
      // Each array constructor encodes the whole array with the matching POLObjHdl helper and
      // keeps isArray true.
      this(attrPos, operator, connective, 
        POLObjHdl.shortArrayToByte(value), (short) 1);
      this.isArray = true;
   }

   /**
    * Constructor for a condition of an attribute of data type array of int.
    * @param attrPos position of the attribute [In]
    * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
    * @param connective either AND, OR or NOOP if no further clauses follow [In]
    * @param value the value to compare with [In]
    * @exception IllegalArgumentException if operator or connective is invalid
    */
   public POLSearchCond(int attrPos, int operator, int connective,
     int[] value)
   {
      this(attrPos, operator, connective, 
        POLObjHdl.intArrayToByte(value), (short) 3);
      this.isArray = true;
   }

   /**
     * Constructor for a condition of an attribute of data type array of long.
     * @param attrPos position of the attribute [In]
     * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
     * @param connective either AND, OR or NOOP if no further clauses follow [In]
     * @param value the value to compare with [In]
     * @exception IllegalArgumentException if operator or connective is invalid
     */
   public POLSearchCond(int attrPos, int operator, int connective,
     long[] value)
   {

      this(attrPos, operator, connective, 
           POLObjHdl.longArrayToByte(value), (short) 5);
      this.isArray = true;
   }

   /**
     * Constructor for a condition of an attribute of data type array of float.
     * @param attrPos position of the attribute [In]
     * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
     * @param connective either AND, OR or NOOP if no further clauses follow [In]
     * @param value the value to compare with [In]
     * @exception IllegalArgumentException if operator or connective is invalid
     */
   public POLSearchCond(int attrPos, int operator, 
     int connective, float[] value)
   {
      this(attrPos, operator, connective, 
        POLObjHdl.floatArrayToByte(value), (short) 11);
      this.isArray = true;
   }

   /**
     * Constructor for a condition of an attribute of data type array of double.
     * @param attrPos position of the attribute [In]
     * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
     * @param connective either AND, OR or NOOP if no further clauses follow [In]
     * @param value the value to compare with [In]
     * @exception IllegalArgumentException if operator or connective is invalid
     */
   public POLSearchCond(int attrPos, int operator, 
     int connective, double[] value)
   {
      this(attrPos, operator, connective, 
        POLObjHdl.doubleArrayToByte(value), (short) 13);
      this.isArray = true;
   }

   /**
    * Constructor for a condition of an attribute of data type array of char.
    * @param attrPos position of the attribute [In]
    * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
    * @param connective either AND, OR or NOOP if no further clauses follow [In]
    * @param value the value to compare with [In]
    * @exception IllegalArgumentException if operator or connective is invalid
    */
   public POLSearchCond(int attrPos, int operator, int connective, char[] value)
   {
      // A char array is kept as a String rather than encoded bytes, with both isChar and isArray
      // set; the copy constructor depends on this String case.
      this(attrPos, operator, connective, 
        new String( value ), (short) 9 );
      this.isChar = true;
      this.isArray = true;
   }

   /**
    * Constructor for a condition of an attribute of data type array of
    * boolean.
    * @param attrPos position of the attribute [In]
    * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
    * @param connective either AND, OR or NOOP if no further clauses follow [In]
    * @param value the value to compare with [In]
    * @exception IllegalArgumentException if operator or connective is invalid
    */
   public POLSearchCond(int attrPos, int operator, int connective,
     boolean[] value)
   {
      this(attrPos, operator, connective, 
        POLObjHdl.booleanArrayToByte(value), (short) 7);
      this.isArray = true;
   }

   /**
    * Constructor for a condition of an attribute of data type array of
    * POLObjHdl objects.
    * @param attrPos position of the attribute [In]
    * @param operator one of EQ, NE, LT, LE, GT, GE, NV or NN [In]
    * @param connective either AND, OR or NOOP if no further clauses follow [In]
    * @param value the value to compare with [In]
    * @exception IllegalArgumentException if operator or connective is invalid
    */
   public POLSearchCond(int attrPos, int operator, int connective,
     POLObjHdl[] value)
   {
      this(attrPos, operator, connective, 
        POLObjHdl.oidArrayToByte(value), (short) 21 );
      this.isArray = true;
   }

   POLSearchCond( POLSearchCond cond )
   {
      this.attrPos    = cond.attrPos;
      this.operator   = cond.operator;
      this.connective = cond.connective;
      // A String is copied with new String, and anything else is cast to a byte array and cloned,
      // so any other value type would fail the cast. A null value stays null.
      if( cond.value != null ) {
         if( cond.value.getClass().getName().equals( "java.lang.String" ) )  {
            this.value      = new String( ( String )cond.value );
         }
         else {     
            this.value      = ( ( byte[] )cond.value ).clone();
         }
      }
      this.isChar     = cond.isChar;
      this.isArray    = cond.isArray;
      this.isNumeric  = cond.isNumeric;
      this.type       = cond.type;
      
   }

   public Object clone()
   {
      // Builds the copy through the copy constructor, not Object.clone.
      return new POLSearchCond( this );
   }

   public String toString()
   {
      StringBuffer sb = new StringBuffer();
     
      sb.append( "Pos = " + attrPos );
      sb.append( "operator = " + operator );
      sb.append( "connective = " + connective );
      // A byte-array value prints as the array's default identity text, not its contents.
      sb.append( "value = " + value );
      sb.append( "isChar = " + isChar );
      sb.append( "isArray = " + isArray );
      sb.append( "isNumeric= " + isNumeric );

      return sb.toString();
   }
}
