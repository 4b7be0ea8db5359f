/*
 * Reads the attribute values of one stored object one at a time, in the order that the object's
 * class returns from getAllAttrs_, advancing a cursor with each successful get call. Each typed
 * getter checks that the reader is open, asks the object handle for the value at the current
 * attribute and moves the cursor on. A stored null is caught as POLNullValueException and noted in
 * a flag that wasNull reports. The boxed and array-boxing variants wrap the primitive getters and
 * use that flag to return null. Reading past the last attribute raises NO_VALUE_LEFT_GET, and
 * close ends use of the reader.
 */
package oracle.pol.jac;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class POLDiskObjectReader
{
  /**
   * Handle of the object being read; every getter passes it the current attribute and takes the
   * decoded value from it.
   */
  private POLObjHdl objHdl;
  /**
   * Attributes in read order; their length bounds how many values can be taken before
   * NO_VALUE_LEFT_GET.
   */
  private POLAttr[] attrs;
  /**
   * Cursor into attrs for the next get; starts at 0 and is set back to 0 by close_.
   */
  private int nextIndex;
  /**
   * Result of the most recent get call only, since every getter clears it before reading.
   */
  private boolean wasNull;
  /**
   * Once set by close_, every checked call throws OBJECT_CLOSED.
   */
  private boolean isClosed;

  /**
   * Binds the reader to one object handle and loads its class's attribute list, refusing to start
   * when the class is not in step with what sameVersion_ checks.
   */
  POLDiskObjectReader(POLObjHdl objHdl)
    throws POLException
  {
    isClosed = false;
    this.objHdl = objHdl;
    POLClass jacClass = this.objHdl.jacClass;
    // A mismatch is reported with both the Java class name and the stored class name, and no
    // reader is built.
    if (!jacClass.sameVersion_())
    {
      throw new POLException(POLException.CLASS_OUT_SYNC, jacClass.javaClass.getName(), jacClass.getName_());
    }

    attrs = jacClass.getAllAttrs_();
    nextIndex = 0;
    wasNull = false;
  }

  /**
   * Called first by every public getter, by wasNull and by close; it has no throws clause, so
   * POLException must be unchecked.
   */
  void checkValidity_()
  {
    if (isClosed) {
      throw new POLException(POLException.OBJECT_CLOSED);
    }
  }

  /**
   * Returns 0 for a stored null, so callers that need to tell null from zero must check wasNull or
   * use getByte.
   */
  public byte getbyte()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      // An index past the end shows up as ArrayIndexOutOfBoundsException; the cursor only moves
      // after the value is read without error.
      byte b = objHdl.getByteVal_(attrs[nextIndex]);

      nextIndex += 1;

      return b;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      // For example, with three attributes the cursor is 3 after three reads, and a fourth read
      // hits attrs[3] and lands here.
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      // On a stored null the cursor still moves on, so the next call reads the following
      // attribute.
      wasNull = true;
      nextIndex += 1;
    }return 0;
  }

  /**
   * Calls getbyte and then reads the flag it just set, turning a stored null into a Java null.
   */
  public Byte getByte()
    throws POLException
  {
    byte b = getbyte();

    return wasNull ? null : new Byte(b);
  }

  /**
   * A stored null array and an empty array differ: the first returns null with wasNull set, and
   * the second returns a zero-length array.
   */
  public byte[] getbyteArray()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      byte[] values = objHdl.getByteArrayVal_(attrs[nextIndex]);

      nextIndex += 1;

      return values;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      // The result is null here, so wasNull is the way to tell a stored null from any other
      // outcome.
      wasNull = true;
    }return null;
  }

  /**
   * Boxes each element of getbyteArray's result; a null result is passed through without boxing.
   */
  public Byte[] getByteArray()
    throws POLException
  {
    byte[] values = getbyteArray();
    if (values == null) {
      return null;
    }
    Byte[] boxed = new Byte[values.length];
    for (int i = 0; i < boxed.length; i++) {
      boxed[i] = new Byte(values[i]);
    }
    return boxed;
  }

  /**
   * Follows the same pattern as getbyte: 0 for a stored null, with the cursor moved on.
   */
  public short getshort()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      short s = objHdl.getShortVal_(attrs[nextIndex]);

      nextIndex += 1;

      return s;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
      nextIndex += 1;
    }return 0;
  }

  /**
   * Returns null when getshort reported a stored null, else the boxed value.
   */
  public Short getShort()
    throws POLException
  {
    short s = getshort();

    return wasNull ? null : new Short(s);
  }

  public short[] getshortArray()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      short[] values = objHdl.getShortArrayVal_(attrs[nextIndex]);

      nextIndex += 1;

      return values;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
    }return null;
  }

  public Short[] getShortArray()
    throws POLException
  {
    short[] values = getshortArray();
    if (values == null) {
      return null;
    }
    Short[] boxed = new Short[values.length];
    for (int i = 0; i < boxed.length; i++) {
      boxed[i] = new Short(values[i]);
    }
    return boxed;
  }

  /**
   * Same pattern as getbyte: 0 for a stored null, with the cursor moved on.
   */
  public int getint()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      int i = objHdl.getIntVal_(attrs[nextIndex]);

      nextIndex += 1;

      return i;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
      nextIndex += 1;
    }return 0;
  }

  /**
   * Returns null when getint reported a stored null, else the boxed value.
   */
  public Integer getInteger()
    throws POLException
  {
    int i = getint();

    return wasNull ? null : new Integer(i);
  }

  public int[] getintArray()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      int[] values = objHdl.getIntArrayVal_(attrs[nextIndex]);

      nextIndex += 1;

      return values;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
    }return null;
  }

  public Integer[] getIntegerArray()
    throws POLException
  {
    int[] values = getintArray();
    if (values == null) {
      return null;
    }
    Integer[] boxed = new Integer[values.length];
    for (int i = 0; i < boxed.length; i++) {
      boxed[i] = new Integer(values[i]);
    }
    return boxed;
  }

  /**
   * Same pattern as getbyte, returning 0L for a stored null.
   */
  public long getlong()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      long l = objHdl.getLongVal_(attrs[nextIndex]);

      nextIndex += 1;

      return l;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
      nextIndex += 1;
    }return 0L;
  }

  public Long getLong()
    throws POLException
  {
    long l = getlong();

    return wasNull ? null : new Long(l);
  }

  public long[] getlongArray()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      long[] values = objHdl.getLongArrayVal_(attrs[nextIndex]);

      nextIndex += 1;

      return values;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
    }return null;
  }

  public Long[] getLongArray()
    throws POLException
  {
    long[] values = getlongArray();
    if (values == null) {
      return null;
    }
    Long[] boxed = new Long[values.length];
    for (int i = 0; i < boxed.length; i++) {
      boxed[i] = new Long(values[i]);
    }
    return boxed;
  }

  /**
   * Same pattern as getbyte, returning 0.0F for a stored null.
   */
  public float getfloat()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      float f = objHdl.getFloatVal_(attrs[nextIndex]);

      nextIndex += 1;

      return f;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
      nextIndex += 1;
    }return 0.0F;
  }

  public Float getFloat()
    throws POLException
  {
    float f = getfloat();

    return wasNull ? null : new Float(f);
  }

  public float[] getfloatArray()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      float[] values = objHdl.getFloatArrayVal_(attrs[nextIndex]);

      nextIndex += 1;

      return values;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
    }return null;
  }

  public Float[] getFloatArray()
    throws POLException
  {
    float[] values = getfloatArray();
    if (values == null) {
      return null;
    }
    Float[] boxed = new Float[values.length];
    for (int i = 0; i < boxed.length; i++) {
      boxed[i] = new Float(values[i]);
    }
    return boxed;
  }

  /**
   * Same pattern as getbyte, returning 0.0D for a stored null.
   */
  public double getdouble()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      double d = objHdl.getDoubleVal_(attrs[nextIndex]);

      nextIndex += 1;

      return d;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
      nextIndex += 1;
    }return 0.0D;
  }

  public Double getDouble()
    throws POLException
  {
    double d = getdouble();

    return wasNull ? null : new Double(d);
  }

  public double[] getdoubleArray()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      double[] values = objHdl.getDoubleArrayVal_(attrs[nextIndex]);

      nextIndex += 1;

      return values;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
    }return null;
  }

  public Double[] getDoubleArray()
    throws POLException
  {
    double[] values = getdoubleArray();
    if (values == null) {
      return null;
    }
    Double[] boxed = new Double[values.length];
    for (int i = 0; i < boxed.length; i++) {
      boxed[i] = new Double(values[i]);
    }
    return boxed;
  }

  /**
   * Same pattern as getbyte; false is returned for a stored null, so only wasNull tells it from a
   * stored false.
   */
  public boolean getboolean()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      boolean bool = objHdl.getBooleanVal_(attrs[nextIndex]);

      nextIndex += 1;

      return bool;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
      nextIndex += 1;
    }return false;
  }

  public Boolean getBoolean()
    throws POLException
  {
    boolean bool = getboolean();

    return wasNull ? null : new Boolean(bool);
  }

  public boolean[] getbooleanArray()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      boolean[] values = objHdl.getBooleanArrayVal_(attrs[nextIndex]);

      nextIndex += 1;

      return values;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
    }return null;
  }

  public Boolean[] getBooleanArray()
    throws POLException
  {
    boolean[] values = getbooleanArray();
    if (values == null) {
      return null;
    }
    Boolean[] boxed = new Boolean[values.length];
    for (int i = 0; i < boxed.length; i++) {
      boxed[i] = new Boolean(values[i]);
    }
    return boxed;
  }

  /**
   * Same pattern as getbyte, returning the zero char for a stored null.
   */
  public char getchar()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      char c = objHdl.getCharVal_(attrs[nextIndex]);

      nextIndex += 1;

      return c;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
      nextIndex += 1;
    }return '\000';
  }

  public Character getCharacter()
    throws POLException
  {
    char c = getchar();

    return wasNull ? null : new Character(c);
  }

  public char[] getcharArray()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      char[] values = objHdl.getCharArrayVal_(attrs[nextIndex]);

      nextIndex += 1;

      return values;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
    }return null;
  }

  public Character[] getCharacterArray()
    throws POLException
  {
    char[] values = getcharArray();
    if (values == null) {
      return null;
    }
    Character[] boxed = new Character[values.length];
    for (int i = 0; i < boxed.length; i++) {
      boxed[i] = new Character(values[i]);
    }
    return boxed;
  }

  /**
   * Reads the next attribute as a char array and builds a String from it, so it takes one
   * attribute just as getcharArray does; a stored null gives null with wasNull set.
   */
  public String getString()
    throws POLException
  {
    char[] values = getcharArray();
    if (values == null) {
      return null;
    }
    return new String(values);
  }

  /**
   * Reference-typed getters like this one return null for a stored null and also set wasNull.
   */
  public Date getDate()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      Date date = objHdl.getDateVal_(attrs[nextIndex]);

      nextIndex += 1;

      return date;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
    }return null;
  }

  public Time getTime()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      Time time = objHdl.getTimeVal_(attrs[nextIndex]);

      nextIndex += 1;

      return time;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
    }return null;
  }

  public Timestamp getTimestamp()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      Timestamp timestamp = objHdl.getTimestampVal_(attrs[nextIndex]);

      nextIndex += 1;

      return timestamp;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
    }return null;
  }

  /**
   * Returns the handle's persistent-capable value as a plain Object; null means a stored null when
   * wasNull is set.
   */
  public Object getObject()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      POLPersistentCapable obj = objHdl.getObjVal_(attrs[nextIndex]);

      nextIndex += 1;

      return obj;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
    }return null;
  }

  /**
   * Returns the handle's persistent-capable array typed as Object[].
   */
  public Object[] getObjectArray()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      POLPersistentCapable[] objs = objHdl.getObjArrayVal_(attrs[nextIndex]);

      nextIndex += 1;

      return objs;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
    }return null;
  }

  /**
   * Reads the next attribute through the handle's decimal getter.
   */
  public BigDecimal getBigDecimal()
    throws POLException
  {
    checkValidity_();
    wasNull = false;
    try
    {
      BigDecimal decimal = objHdl.getDecimalVal_(attrs[nextIndex]);

      nextIndex += 1;

      return decimal;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new POLException(POLException.NO_VALUE_LEFT_GET);
    }
    catch (POLNullValueException e)
    {
      wasNull = true;
    }return null;
  }

  /**
   * Reports only on the last get call, and needs the reader to be open.
   */
  public boolean wasNull()
    throws POLException
  {
    checkValidity_();
    return wasNull;
  }

  /**
   * Checks validity first, so closing an already closed reader throws OBJECT_CLOSED.
   */
  public void close()
  {
    checkValidity_();
    close_();
  }

  /**
   * Unchecked close used by close and finalize; it can be called any number of times without
   * error.
   */
  void close_()
  {
    isClosed = true;
    nextIndex = 0;
  }

  /**
   * Uses close_ rather than close so finalization does not throw on a reader that is already
   * closed.
   */
  protected void finalize()
    throws Throwable
  {
    close_();
  }
}
