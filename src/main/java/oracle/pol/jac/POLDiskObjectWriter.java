/*
 * Writes an object's attribute values one at a time, in the fixed order returned by its class's
 * getAllAttrs_, into the POLObjHdl given at construction. A single cursor, nextIndex, picks the
 * target attribute: every successful setter passes attrs[nextIndex] and the value to the matching
 * objHdl set...Val_ method and then advances the cursor. Boxed, boxed-array and String setters
 * convert their input to primitive forms and reuse the primitive setters, and a null reference is
 * written through setNull, so it still uses up one attribute slot. Writing past the last attribute
 * raises NO_VALUE_LEFT_SET, and once the writer is closed every setter raises OBJECT_CLOSED.
 */
package oracle.pol.jac;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A stream for writing out attribute values of an object.
 *
 * <p>This class maintains an internal cursor (on which attribute will be set)
 * which moves after each set<i>Xxx</i> is called. This cursor
 * is per instance specific and not synchronized, so an instance should be
 * used by one caller at a time.
 *
 * <p>At any one time, a POSetter is associated with or referenced by one
 * POLObjHdl. The POLObjHdl is closely coupled with an object and maintains
 * transient information for its object.
 * 
 * @see POLPersistentObjectStateful
 * @see POLPersistentObjectStateless
 */

public class POLDiskObjectWriter
{
    /**
     * The POLObjHdl this POSetter is working on
     */
    private POLObjHdl objHdl;

    /**
     * All the attributes of this object
     */
    private POLAttr[] attrs;
    
    /**
     * This maintains which attribute value is to be set
     */
    private int nextIndex;

    /**
     * Flags whether POSetter is closed
     */
    private boolean isClosed = false;

    /**
     * Constructor
     *
     * @param objHdl used to access attribute value
     */
    POLDiskObjectWriter(POLObjHdl objHdl)
        throws POLException
    {
        // The class-version check runs before attrs is captured, so no writer is built over an
        // attribute list whose Java class is out of sync; the exception carries the Java class
        // name first and the JAC class name second.
        this.objHdl = objHdl;
        POLClass jacClass = this.objHdl.jacClass;
        if (!jacClass.sameVersion_())
            throw new POLException(POLException.CLASS_OUT_SYNC,
                                   jacClass.javaClass.getName(),
                                   jacClass.getName_());
        // The cursor starts at the first attribute, and callers must issue one setter per
        // attribute in this array's order, because nothing here matches a setter to an attribute
        // by name or type.
        attrs = jacClass.getAllAttrs_();
        nextIndex = 0;
    }

    /**
     * Checks the validity of this POSetter object
     *
     * @exception POLException Thrown if:
     *
     * <ul>
     *
     * <li><code>POLException.OBJECT_CLOSED</code> if this
     *     POSetter is closed
     *
     * </ul>
     */
    void checkValidity_()
    {
        // Only the closed flag is tested; POLException is unchecked, so callers of this test need
        // no throws clause.
        if (isClosed)
            throw new POLException(POLException.OBJECT_CLOSED);
    }


    /******************************************************************
     * Set for primitives                                             *
     ******************************************************************/

    /**
     * Sets the index next to the just set attribute to the given byte
     * value.
     *
     * @param b the byte value to write
     */
    public void setbyte(byte b)
        throws POLException
    {
        // Validity is checked before the cursor is used, so a closed writer fails with
        // OBJECT_CLOSED even when no attributes remain.
        checkValidity_();
        try {
            // Example: if attrs holds three entries, then setint, setString and setNull fill
            // indices 0, 1 and 2, and a fourth call reads attrs[3], whose
            // ArrayIndexOutOfBoundsException is turned into NO_VALUE_LEFT_SET.
            objHdl.setByteVal_(attrs[nextIndex], b);
            // The cursor advances only after the write returns, so if setByteVal_ throws, the next
            // call targets the same attribute again.
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            // Any ArrayIndexOutOfBoundsException raised inside the try, whether from indexing
            // attrs or from the objHdl call, is reported the same way.
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given Byte
     * value.
     *
     * @param b the Byte value to write
     */
    public void setByte(java.lang.Byte b)
        throws POLException
    {
        // A null goes to setNull; any other Byte is auto-unboxed down the primitive path, so the
        // cursor moves exactly as it does for setbyte.
        if (b == null) setNull(); else setbyte(b);
    }

    /**
     * Sets the index next to the just set attribute to the given byte
     * array value.
     *
     * @param ba the byte array value to write
     */
    public void setbyteArray(byte[] ba)
        throws POLException
    {
        checkValidity_();
        try {
            // Follows the same write-then-advance pattern as setbyte, and the array reference is
            // handed to setByteArrayVal_ as it is, with no conversion in this method.
            objHdl.setByteArrayVal_(attrs[nextIndex], ba);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given Byte
     * array value.
     *
     * @param ba the Byte array value to write
     */
    public void setByteArray(Byte[] ba)
        throws POLException
    {
        // A null array is written as a null attribute through setNull, which uses up one slot just
        // as a real value would.
        if (ba == null)
            setNull();
        else {
            // The boxed elements are copied into a new primitive array of the same length, so a
            // zero-length Byte array becomes a zero-length byte array, not a null attribute.
            byte[] bArray = new byte[ba.length];
            for (int i = 0; i < bArray.length; i++)
                bArray[i] = ba[i].byteValue();
            // Validity is checked only inside setbyteArray, after the conversion loop has already
            // run.
            setbyteArray(bArray);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given short
     * value.
     *
     * @param sh the <code>short</code> value to write
     */
    public void setshort(short sh)
        throws POLException
    {
        checkValidity_();
        try {
            // Follows the same pattern as setbyte; only the objHdl method that receives
            // attrs[nextIndex] differs, here setShortVal_.
            objHdl.setShortVal_(attrs[nextIndex], sh);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given Short
     * value.
     *
     * @param sh the Short value to write
     */
    public void setShort(Short sh)
        throws POLException
    {
        if (sh == null) setNull(); else setshort(sh);
    }

    /**
     * Sets the index next to the just set attribute to the given short
     * array value.
     *
     * @param saval the short array value to write
     */
    public void setshortArray(short[] saval)
        throws POLException
    {
        checkValidity_();
        try {
            // Both setshortArray and the boxed setShortArray end in this single write, the latter
            // with its converted copy.
            objHdl.setShortArrayVal_(attrs[nextIndex], saval);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given Short
     * array value.
     *
     * @param saval the Short array value to write
     */
    public void setShortArray(Short[] saval)
        throws POLException
    {
        if (saval == null)
            setNull();
        else {
            // Unboxes element by element in index order, so the stored array keeps the caller's
            // order and length.
            short[] sArray = new short[saval.length];
            for (int i = 0; i < sArray.length; i++)
                sArray[i] = saval[i].shortValue();
            setshortArray(sArray);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given int
     * value.
     *
     * @param ival the int value to write
     */
    public void setint(int ival)
        throws POLException
    {
        checkValidity_();
        try {
            // setInteger reaches this same write after unboxing, so int and Integer attributes
            // share one code path and one cursor step.
            objHdl.setIntVal_(attrs[nextIndex], ival);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given Integer
     * value.
     *
     * @param ival the Integer value to write
     */
    public void setInteger(Integer ival)
        throws POLException
    {
        if (ival == null) setNull(); else setint(ival);
    }

    /**
     * Sets the index next to the just set attribute to the given int
     * array value.
     *
     * @param iaval the int array value to write
     */
    public void setintArray(int[] iaval)
        throws POLException
    {
        checkValidity_();
        try {
            // The int array goes to setIntArrayVal_ unchanged; only a closed writer or an
            // exhausted cursor stops it here.
            objHdl.setIntArrayVal_(attrs[nextIndex], iaval);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given Integer
     * array value.
     *
     * @param iaval the Integer array value to write
     */
    public void setIntegerArray(Integer[] iaval)
        throws POLException
    {
        if (iaval == null)
            setNull();
        else {
            // Converts the Integer array into a new int array before delegating; a null array
            // never reaches this line because setNull handles it above.
            int[] iArray = new int[iaval.length];
            for (int i = 0; i < iArray.length; i++)
                iArray[i] = iaval[i].intValue();
            setintArray(iArray);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given long
     * value.
     *
     * @param lval the long value to write
     */
    public void setlong(long lval)
        throws POLException
    {
        checkValidity_();
        try {
            // Writes the long through setLongVal_ and then advances one slot, the same as for
            // every other scalar type.
            objHdl.setLongVal_(attrs[nextIndex], lval);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given Long
     * value.
     *
     * @param lval the Long value to write
     */
    public void setLong(Long lval)
        throws POLException
    {
        if (lval == null) setNull(); else setlong(lval);
    }

    /**
     * Sets the index next to the just set attribute to the given long
     * array value.
     *
     * @param laval the long array value to write
     */
    public void setlongArray(long[] laval)
        throws POLException
    {
        checkValidity_();
        try {
            objHdl.setLongArrayVal_(attrs[nextIndex], laval);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given Long
     * array value.
     *
     * @param laval the Long array value to write
     */
    public void setLongArray(Long[] laval)
        throws POLException
    {
        if (laval == null)
            setNull();
        else {
            // The same boxed-to-primitive copy as the other array setters, ending in setlongArray
            // so the cursor moves only once.
            long[] lArray = new long[laval.length];
            for (int i = 0; i < lArray.length; i++)
                lArray[i] = laval[i].longValue();
            setlongArray(lArray);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given float
     * value.
     *
     * @param fval the float value to write
     */
    public void setfloat(float fval)
        throws POLException
    {
        checkValidity_();
        try {
            // Floats take the same single-step path through setFloatVal_.
            objHdl.setFloatVal_(attrs[nextIndex], fval);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given Float
     * value.
     *
     * @param fval the Float value to write
     */
    public void setFloat(Float fval)
        throws POLException
    {
        if (fval == null) setNull(); else setfloat(fval);
    }

    /**
     * Sets the index next to the just set attribute to the given float
     * array value.
     *
     * @param faval the float array value to write
     */
    public void setfloatArray(float[] faval)
        throws POLException
    {
        checkValidity_();
        try {
            objHdl.setFloatArrayVal_(attrs[nextIndex], faval);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given Float
     * array value.
     *
     * @param faval the Float array value to write
     */
    public void setFloatArray(Float[] faval)
        throws POLException
    {
        if (faval == null)
            setNull();
        else {
            // A Float array is copied into a primitive float array of equal length before
            // setfloatArray writes it.
            float[] fArray = new float[faval.length];
            for (int i = 0; i < fArray.length; i++)
                fArray[i] = faval[i].floatValue();
            setfloatArray(fArray);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given double
     * value.
     *
     * @param dval the double value to write
     */
    public void setdouble(double dval)
        throws POLException
    {
        checkValidity_();
        try {
            // Doubles are written through setDoubleVal_ with the same cursor rules as the other
            // scalars.
            objHdl.setDoubleVal_(attrs[nextIndex], dval);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given Double
     * value.
     *
     * @param dval the Double value to write
     */
    public void setDouble(Double dval)
        throws POLException
    {
        if (dval == null) setNull(); else setdouble(dval);
    }

    /**
     * Sets the index next to the just set attribute to the given double
     * array value.
     *
     * @param daval the double array value to write
     */
    public void setdoubleArray(double[] daval)
        throws POLException
    {
        checkValidity_();
        try {
            objHdl.setDoubleArrayVal_(attrs[nextIndex], daval);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given Double
     * array value.
     *
     * @param daval the Double array value to write
     */
    public void setDoubleArray(Double[] daval)
        throws POLException
    {
        if (daval == null)
            setNull();
        else {
            // Copies the Double array into a primitive double array and leaves the cursor step to
            // setdoubleArray.
            double[] dArray = new double[daval.length];
            for (int i = 0; i < dArray.length; i++)
                dArray[i] = daval[i].doubleValue();
            setdoubleArray(dArray);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given boolean
     * value.
     *
     * @param bval the boolean value to write
     */
    public void setboolean(boolean bval)
        throws POLException
    {
        checkValidity_();
        try {
            // Booleans go through setBooleanVal_, advancing only after a successful write.
            objHdl.setBooleanVal_(attrs[nextIndex], bval);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given Boolean
     * value.
     *
     * @param bval the Boolean value to write
     */
    public void setBoolean(Boolean bval)
        throws POLException
    {
        if (bval == null) setNull(); else setboolean(bval);
    }

    /**
     * Sets the index next to the just set attribute to the given boolean
     * array value.
     *
     * @param baval the boolean array value to write
     */
    public void setbooleanArray(boolean[] baval)
        throws POLException
    {
        checkValidity_();
        try {
            objHdl.setBooleanArrayVal_(attrs[nextIndex], baval);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given Boolean
     * array value.
     *
     * @param baval the Boolean array value to write
     */
    public void setBooleanArray(Boolean[] baval)
        throws POLException
    {
        if (baval == null)
            setNull();
        else {
            // Copies the Boolean array into a primitive boolean array before setbooleanArray
            // writes it.
            boolean[] bArray = new boolean[baval.length];
            for (int i = 0; i < bArray.length; i++)
                bArray[i] = baval[i].booleanValue();
            setbooleanArray(bArray);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given char
     * value.
     *
     * @param cval the char value to write
     */
    public void setchar(char cval)
        throws POLException
    {
        checkValidity_();
        try {
            // Single chars are written through setCharVal_, while strings use the char-array
            // setter below.
            objHdl.setCharVal_(attrs[nextIndex], cval);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given Character
     * value.
     *
     * @param cval the Character value to write
     */
    public void setCharacter(Character cval)
        throws POLException
    {
        if (cval == null) setNull(); else setchar(cval);
    }

    /**
     * Sets the index next to the just set attribute to the given char
     * array value.
     *
     * @param caval the char array value to write
     */
    public void setcharArray(char[] caval)
        throws POLException
    {
        checkValidity_();
        try {
            // setString also writes through this method, so a String attribute and a char array
            // attribute are written the same way.
            objHdl.setCharArrayVal_(attrs[nextIndex], caval);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given Character
     * array value.
     *
     * @param caval the Character array value to write
     */
    public void setCharacterArray(Character[] caval)
        throws POLException
    {
        if (caval == null)
            setNull();
        else {
            // Copies the Character array into a primitive char array before setcharArray writes
            // it.
            char[] cArray = new char[caval.length];
            for (int i = 0; i < cArray.length; i++)
                cArray[i] = caval[i].charValue();
            setcharArray(cArray);
        }
    }

    /******************************************************************
     * Setters for strings, dates and times                           *
     ******************************************************************/

    /**
     * Sets the index next to the just set attribute to the given String
     * value.
     *
     * @param sval the String value to write
     */
    public void setString(String sval)
        throws POLException
    {
        // A String is copied into a char array by toCharArray and written with setCharArrayVal_,
        // and a null String becomes a null attribute through setNull.
        if (sval == null)
            setNull();
        else
            setcharArray(sval.toCharArray());
    }

    /**
     * Sets the index next to the just set attribute to the given
     * java.sql.Date value.
     *
     * @param date the java.sql.Date value to write
     */
    public void setDate(Date date)
        throws POLException
    {
        checkValidity_();
        try {
            // The Date is passed to setDateVal_ unchanged; only the closed check and the cursor
            // bounds are enforced here.
            objHdl.setDateVal_(attrs[nextIndex], date);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given
     * java.sql.Time value.
     *
     * @param time the java.sql.Time value to write
     */
    public void setTime(Time time)
        throws POLException
    {
        checkValidity_();
        try {
            // Time values use the same path through setTimeVal_.
            objHdl.setTimeVal_(attrs[nextIndex], time);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given
     * java.sql.Timestamp value.
     *
     * @param timestamp the java.sql.Timestamp value to write
     */
    public void setTimestamp(Timestamp timestamp)
        throws POLException
    {
        checkValidity_();
        try {
            // Timestamp values use the same path through setTimestampVal_.
            objHdl.setTimestampVal_(attrs[nextIndex], timestamp);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /******************************************************************
     * Setter for PersistentJavaObject                                *
     ******************************************************************/

    /**
     * Writes the given object as the next attribute value. The
     * object must implement POLPersistentCapable interface
     *
     * @param obj the persistent object to write
     */
    public void setObject(Object obj)
        throws POLException
    {
        // The closed check comes before the null test, so a closed writer rejects even a null
        // object with OBJECT_CLOSED.
        checkValidity_();
        if (obj == null) {
            // setNull checks validity again and advances the cursor itself, so the return is
            // needed to stop a second advance.
            setNull();
            return;
        }
        try {
            POLObjHdl hdl = null;
            try {
                // Only the object's POLObjHdl is stored, not the object itself; a
                // ClassCastException (obj does not implement POLPersistentCapable) or a
                // NullPointerException raised while getting the handle becomes
                // POLNotPersistentObjectException.
                hdl = ((POLPersistentCapable)obj).getObjHdl();
            } catch (NullPointerException e) {
                throw new POLNotPersistentObjectException();
            } catch (ClassCastException e) {
                throw new POLNotPersistentObjectException();
            }
            // If POLNotPersistentObjectException was thrown above, control never reaches this
            // write, so both the attribute and the cursor stay unchanged.
            objHdl.setObjVal_(attrs[nextIndex], hdl);

            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Writes the given object array as the next attribute value. The
     * array elements must implement the POLPersistentCapable interface.
     *
     * @param objArray the persistent object array to write
     */
    public void setObjectArray(Object[] objArray)
        throws POLException
    {
        // The closed check comes first, so even a null array is rejected by a closed writer.
        checkValidity_();
        if (objArray == null) {
            setNull();
            return;
        }
        try {
            // Every handle is gathered before anything is written, so one bad element stops the
            // whole call without touching the attribute or the cursor; an empty array yields an
            // empty handle array.
            POLObjHdl[] hdls = new POLObjHdl[objArray.length];
            for (int i = 0; i < objArray.length; i++) {
                try {
                    // A null element is written as a null reference.
                    if (objArray[i] != null)
                        hdls[i] = ((POLPersistentCapable)objArray[i]).getObjHdl();
                } catch (NullPointerException e) {
                    throw new POLNotPersistentObjectException();
                } catch (ClassCastException e) {
                    throw new POLNotPersistentObjectException();
                }
            }

            // The array of handles, not the objects, is passed to setObjArrayVal_ for the current
            // attribute.
            objHdl.setObjArrayVal_(attrs[nextIndex], hdls);

            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets that the current attribute is to be assigned a null value.
     */
    public void setNull()
        throws POLException
    {
        checkValidity_();
        try {
            // setNullAttrVal_ marks the current attribute as null, and advancing the cursor keeps
            // null writes in step with value writes.
            objHdl.setNullAttrVal_(attrs[nextIndex]);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Sets the index next to the just set attribute to the given big
     * decimal value.
     *
     * @param value the BigDecimal value to write
     */
    public void setBigDecimal(BigDecimal value)
        throws POLException
    {
        checkValidity_();
        try {
            // The BigDecimal goes to setDecimalVal_ unchanged, with the usual closed and bounds
            // checks.
            objHdl.setDecimalVal_(attrs[nextIndex], value);
            nextIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new POLException(POLException.NO_VALUE_LEFT_SET);
        }
    }

    /**
     * Closes this writer. Its cursor will be reset.
     */
    public void close()
    {
        // Because the public close checks validity first, closing an already closed writer throws
        // OBJECT_CLOSED.
        checkValidity_();
        close_();
    }
    
    /**
     * Internal close. It won't check validity of this object.
     */
    void close_()
    {
        // Once the flag is set, every setter fails in checkValidity_; nextIndex is reset to the
        // first attribute, but this instance cannot write again.
        isClosed = true;
        nextIndex = 0;
    }

    /**
     * If this handle wasn't closed properly, do it here
     */
    protected void finalize()
        throws Throwable 
    {
        // Calls the unchecked close_, so finalization does not throw OBJECT_CLOSED for a writer
        // the caller has already closed.
        close_();
    }

}
