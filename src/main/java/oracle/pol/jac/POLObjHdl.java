package oracle.pol.jac;

/** Object Handle Layer
  *
  * class <i>POLObjHdl</i> is a <i>JAC</i> internal structure providing
  * <ul>
  *   <li>contain the Object Kernel Layer (OKAPI) Object Handle
  *   <li>provides methods to swap-out a PersistentCapable object
  *   <li>provides methods to swap-in a PersistentCapable object
  *   <li>provides methods to set and access attribute values
  *   <li>provides methods to change the state of an instance
  *   <li>provides methods to mark an instance dirty
  * </ul>
  *
  * <i>POLObjHdl</i> objects are only handled internally, hiding from regular <i>JAC</i> clients.
  */

public class POLObjHdl
{
  // instance states
  static final byte	STATELESS	= 0x00;
  static final byte	STATEFUL	= 0x02;
  static final byte	TRANSIENT	= STATELESS;

  private static final byte         STATEMASK = 0x03;
  // orthogonal properties
  static final byte         DIRTY = 0x04;
  static final byte		NEW =  0x08;
  static final byte		COREMETA = 0x10;
  static final byte		MODIFIED = 0x20;
  static final byte		DELETED = 0x40;
  static final byte		INVALID = (byte) 0x80;

  /*--------------------------------------------------------------
   * definition of OKAPI handle. POLObjHdl maps classes and Objects
   * OKAPI Object Handle is defined as int, i.e., a unique ID.
   * For a class POLObjHdl, OKAPI class id equals to its okHandle.
   * For a POLObjHdl Object, OKAPI Obj Id is its okHandle.
   *--------------------------------------------------------------*/
  int okHandle;

  private byte	flags;

  // the connection connected to, same as jacclass.connHdl
  POLConnection	connHdl;
  POLClass jacClass;
  POLPersistentCapable userObject;	// The Poc.

  private int	version;
  private int	txnId;

  private static final short NOLOCK		= 0;
  private static final short ISLOCK		= 1;
  private static final short IXLOCK		= 2;
  private static final short SLOCK		= 3;
  private static final short SIXLOCK	= 4;
  private static final short ULOCK		= 5;
  private static final short XLOCK		= 6;

  //--------------------------------------
  // Size of primitive data type and Date
  //--------------------------------------
  public static final int SHORT_SIZE = 2;
  public static final int INT_SIZE = 4;
  public static final int LONG_SIZE = 8;
  public static final int BOOLEAN_SIZE = 1;
  public static final int BYTE_SIZE = 1;
  public static final int CHAR_SIZE = 2;
  public static final int FLOAT_SIZE = 4;
  public static final int DOUBLE_SIZE = 8;
  public static final int OID_SIZE = 4;
  public static final int DATETIME_SIZE = 12; // year(2), month(1), day(1),
				// hour(1), minute(1), second(1), microsecond(3), timezone(2)
  private static final int YEAR_SIZE = 2;
  private static final int YEAR_OFFSET = 0;
  private static final int MONTH_OFFSET = YEAR_SIZE;	// 0 <= value <= 11
  private static final int DATE_OFFSET = MONTH_OFFSET+1; // 0 <= value <= 30
  private static final int HOUR_OFFSET = DATE_OFFSET+1;	// 0 <= value <= 23
  private static final int MINUTE_OFFSET = HOUR_OFFSET+1; // 0 <= value <= 59
  private static final int SECOND_OFFSET = MINUTE_OFFSET+1; // 0 <= value <= 59
  private static final int MSECOND_SIZE = 3;	// 0 <= value <= 999999
  private static final int MSECOND_OFFSET = SECOND_OFFSET+1;
  private static final int TIMEZONE_SIZE = 2;	// timezone[0]=hrs, timezone[1]=min
  private static final int TIMEZONE_OFFSET = MSECOND_OFFSET+MSECOND_SIZE;


  /*--------------------------------------------------------------
   *		Object Operation
   *--------------------------------------------------------------*/
  /** checkValidity_ checks that the instance has a kernel handle
    * and has not been deleted.
    * @exception POLException if not valid state
    */
  void checkValidity_()
	throws POLException
  {
    if (okHandle == 0 ||
	(flags & POLObjHdl.DELETED) != 0)
      throw new POLException(POLException.INVALID_HDL);
  }

  /** set certain property of an instance
    */
  void property_(byte property)
  {
    flags |= property;
  }

  /** clear certain property of an instance
    */
  void clearProperty_(byte property)
  {
    flags &= (byte) ~property;
  }

  /** return the DIRTY property of the non-transient instance
    */
  boolean isDirty_()
  {
    if ((flags & POLObjHdl.DIRTY) == 0)
    { return false; }
    else
    { return true; }
  }

  /** return the MODIFIED property of the non-transient instance
    */
  boolean isModified_()
  {
    if ((flags & POLObjHdl.MODIFIED) == 0)
    { return false; }
    else
    { return true; }
  }

  /** return the NEW property of the non-transient instance
    */
  boolean isNew_()
  {
    if ((flags & POLObjHdl.NEW) == 0)
    { return false; }
    else
    { return true; }
  }

  /** return the DELETED property of the non-transient instance
    */
  boolean isDeleted_()
  {
    if ((flags & POLObjHdl.DELETED) == 0)
    { return false; }
    else
    { return true; }
  }

  /** return the STATE of the instance
    */
  boolean isStateful_()
  {
    if ((flags & POLObjHdl.STATEFUL) == 0)
    { return false; }
    else
    { return true; }
  }

  /** set the STATE of the instance; setting it stateless clears all flags
    */
  void state_(boolean state)
  {
    flags = (byte)(state ? (flags | POLObjHdl.STATEFUL) : POLObjHdl.STATELESS);
  }

  /** discardObj changes the state of the instance to POLObjHdl.TRANSIENT
    * through its connection.
    */
  public void discardObj()
	throws POLException
  {
    connHdl.discardObj(userObject);
  }

  /** toTransient_ change the state of the instance to POLObjHdl.TRANSIENT state,
    * <pre>
    * bind POLPersistentCapable to NULL(break bond)
    * kill okHandle
    * NO CHECK: TO BE CALLED ONLY BY POLConnection.discardObj(POLObjHdl)
    *</pre>
    * @see POLConnection.discardObj(POLObjHdl)
    */
  void toTransient_()
  {
    userObject.clearObjHdl();			// HDL break Bond
    jacClass = null;
    userObject = null;
    okHandle = 0;
  }

  /** Check if the instance is obtained from current transaction.
    * @exception POLException throwed out by checkValidity_
    */
  public boolean fromCurrentTxn()
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      return fromCurrentTxn_();
    }
  }

  /** Check whether the instance was obtained in the current transaction
    * @return true: same transaction, otherwise, false
    */
  boolean fromCurrentTxn_()
	throws POLException
  {
    if (txnId == connHdl.getTxnId_())
    { return true; }
    else
    { return false; }
  }

  /** Check if the instance has same version number as kernel instance
    * @exception POLException throwed out by checkValidity_
    */
  public boolean sameVersion()
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      return sameVersion_();
    }
  }

  /** Check whether the instance has same version number as kernel instance
    * @return true: has same version, otherwise, false
    */
  boolean sameVersion_()
  {
    if (version != OKAPI.okGetVersion(connHdl.okEnv, okHandle))
    { return false; }
    else
    { return true; }
  }

  /** Get JAC version counter
    * @return version counter
    */
  synchronized int version_()
  {
    return version;
  }

  /** load instance: read all information from disk into Poc.
    * load() maps the kernel instance as a Poc instance.
    * @exception POLException throwed out by checkValidity_ and swapIn_
    */
  public void load()
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      swapIn_();
    }
  }

  /** swap in data field from DB to PocInstance.
    * If the instance is corePersistent or stateless, it should not load data.
    * Otherwise, if it is invalid, not stateful or from another transaction,
    * data is read from DB when the instance is invalid, or when it has a
    * version and is either not stateful or its version differs from the
    * kernel version.
    * @exception POLException throwed out by data.readObject
    */
  void swapIn_()
	throws POLException
  {
    // if corePersistent, do not swap in
    // if stateless, do not swap in
    // if no data has been loaded before or invalid
    if (((flags & POLObjHdl.COREMETA) == 0) &&
	!jacClass.stateless &&
	(((flags & POLObjHdl.INVALID) != 0) ||
	 !isStateful_() ||
	txnId != connHdl.getTxnId_()))
    {
      if (((flags & POLObjHdl.INVALID) == 0) &&
	((version == 0) ||
	(isStateful_() &&
	 (version == OKAPI.okGetVersion(connHdl.okEnv, okHandle)))) )
      { ; }
      else
      {
	version = OKAPI.okGetVersion(connHdl.okEnv, okHandle);
	// Read data from DB
	POLDiskObjectReader data_in = new POLDiskObjectReader(this);
	((POLPersistentCapableStateful)userObject).readObject(data_in);
	data_in.close_();
	// Readable, Writable become true
	state_(true);
	clearProperty_(POLObjHdl.INVALID);
      }
      txnId = connHdl.getTxnId_();
    }
  }

  /** Store the non-transient instance.
    * If dirty and not coreMeta, the instance is written to DB.
    * @param lockMode passed to the writer; if true, the instance becomes stateless afterwards
    * @exception POLException throwed out by checkValidity_ and swapOut_
    */
  public void store(boolean lockMode)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      swapOut_(lockMode);
    }
  }

  /** Swap out the non-transient instance.
    * If it has a version, is dirty, not stateless and not coreMeta,
    * write it to DB and clear the dirty bit, since the disk image
    * equals the memory image.
    * @param lockMode passed to the writer; if true, the instance becomes stateless afterwards
    * @exception POLException thrown out by data.writeObject
    */
  void swapOut_(boolean lockMode)
	throws POLException
  {
    if ((flags & POLObjHdl.COREMETA) == 0)
    {
      // if dirty and not stateless
      if (version != 0 && !jacClass.stateless && (flags & POLObjHdl.DIRTY) != 0)
      {
	// write the instance to disk
	POLDiskObjectWriter data_out = new POLDiskObjectWriter(this);
	((POLPersistentCapableStateful)userObject).writeObject(data_out, lockMode);
	data_out.close_();
	clearProperty_(POLObjHdl.DIRTY);
      }
      if (lockMode)
      { state_(false); }
    }
  }

  /*--------------------------------------------------------------
   *	Instance Query and Manipulation
   *--------------------------------------------------------------*/
  /*----------------------------------------------
   * Constructors supposely not be called by
   * regular POC-writers. They are handled by
   * POLClass
   *----------------------------------------------*/
  /** Instantiate a new, non-transient instance of a class; the
    * instance is prefetched
    * @param jacClass: the JAC class poc will be stored
    * @param okHandle: okHandle of the poc and the jacClass
    * @param version : version number  of the instance
    * @param po      : if not null, reference to the user POC.
    */
  POLObjHdl(POLClass jacClass,
	    int okHandle,
	    int version,
	    POLPersistentCapable po)
  {
    this.jacClass = jacClass;
    this.okHandle = okHandle;
    this.connHdl = jacClass.getConnection_();
    this.version = version;
    if (po != null)
    {
      po.setObjHdl(this);
      attach_(po);
      this.flags = POLObjHdl.STATEFUL;	// Prefetch
      txnId = connHdl.getTxnId_();
    }
    else
    { 
      txnId = 0;
      flags = POLObjHdl.STATELESS;	// i.e. 0
    }
  }

  /** New META POC instance. Handle valid, no metaclass getter
    * @param connHdl: the connection of the instance
    * @param okHandle: okHandle of the poc
    * @param version : version number  of the instance
    * @param po      : if not null, reference to the user POC.
    */
  POLObjHdl(POLConnection connHdl,
	    int okHandle,
	    int version,
	    POLPersistentCapable po)
  {
    this.okHandle = okHandle;
    this.connHdl = connHdl;
    this.version = version;
    if (po != null)
    {
      this.flags = POLObjHdl.STATEFUL;	// Prefetch
      txnId = this.connHdl.getTxnId_();
      po.setObjHdl(this);
      attach_(po);
    }
    else
    {
      txnId = 0;
      this.flags = POLObjHdl.STATELESS;	// i.e. 0
    }
  }

  /** Attach an instance to a POC.
    * @param po: The POC
    */
  void attach_(POLPersistentCapable po)
  {
    userObject = po;
  }

  /** Get the connection the instance connected
    * @exception POLException throwed out by checkValidity_
    */
  public synchronized POLConnection getConnection()
  {
    checkValidity_();
    return connHdl;
  }

  /** Set attribute values for instance, similar to SQL update
    */
  public void setAttrVals(POLAttr attrs[], Object values[])
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      if (attrs == null || values == null || attrs.length == 0 ||
	  attrs.length != values.length)
      {
	throw new IllegalArgumentException();
      }
      updateAttrs_(attrs, values);
    }
  }

  /** Update attribute values
    * @param attrs	The updating attributes
    * @param values	The corresponding values
    * @exception POLException	throwed out by jacClass.prepareValues
    */
  void updateAttrs_(POLAttr attrs[], Object values[])
	throws POLException
  {
    int okAttrs[] = new int[attrs.length];
    short okTypes[] = new short[attrs.length];
    Object vals[] = jacClass.prepareValues(attrs, values, okAttrs, okTypes);
    OKAPI.okSetAttrVals(connHdl.okEnv, okHandle, okAttrs, okTypes, vals);
  }

  //-----------------------------------
  // Setter Methods
  //-----------------------------------
  /** Set the value of a short attribute of the instance,
    * the short integer will be converted into byte array in
    * little-endian order, which will stored on disk
    * @param attr : The attribute to be assigned value
    * @param newVal : The value for the attribute
    * @exception POLException throwed out by typeCheck_, OKAPI.setAttrVal,
    * checkValidity_ and POLClass.checkAttr
    */
  public void setShortVal(POLAttr attr, short newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setShortVal_(attr, newVal);
    }
  }

  /** Set the value of a short attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  void setShortVal_(POLAttr attr, short newVal)
  {
    setAttrVal_(attr, POLObjHdl.shortToByte(newVal), POLAttrDesc.SHORT_TYPE);
  }

  /** Set the value of a short array attribute of the instance
    * @see POLPersistentCapable.setShortVal
    * @param attr : The attribute to be assigned value
    * @param newVal : The array for the attribute
    * @exception POLException throwed out by OKAPI.setAttrVal,
    * checkValidity_ and POLClass.checkAttr
    */
  public synchronized void setShortArrayVal(POLAttr attr, short[] newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setShortArrayVal_(attr, newVal);
    }
  }

  /** Set the value of a short array attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  void setShortArrayVal_(POLAttr attr, short[] newVal)
  {
    if (newVal == null)
    {
      setNullAttrVal_(attr);
      return;
    }

    // size adjustment
    int size = attr.getDimension_();
    boolean isList= attr.isVarArray_();

    if ((!isList && size > 0 && size > newVal.length) ||
	(isList && size > 0 && newVal.length > size))
    {
      short tmpVal[] = new short[size];
      System.arraycopy(newVal, 0, tmpVal, 0, Math.min(newVal.length, size));
      newVal = tmpVal;
    }

    setAttrVal_(attr, POLObjHdl.shortArrayToByte(newVal), POLAttrDesc.SHORTARRAY_TYPE);
  }

  /** Set the value of a int attribute of the instance,
    * the int integer will be converted into byte array in
    * little-endian order
    * @see POLPersistentCapable.setShortVal
    */
  public void setIntVal(POLAttr attr, int newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setIntVal_(attr, newVal);
    }
  }

  /** Set the value of a int attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  void setIntVal_(POLAttr attr, int newVal)
  {
    setAttrVal_(attr, POLObjHdl.intToByte(newVal), POLAttrDesc.INT_TYPE);
  }

  /** Set the value of a int array attribute of the instance
    * @see POLPersistentCapable.setIntVal
    * @exception POLException throwed out by OKAPI.setAttrVal,
    * checkValidity_ and POLClass.checkAttr
    */
  public void setIntArrayVal(POLAttr attr, int[] newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setIntArrayVal_(attr, newVal);
    }
  }

  /** Set the value of a int array attribute of the instance
    * @see POLPersistentCapable.setIntVal
    */
  void setIntArrayVal_(POLAttr attr, int[] newVal)
	throws POLException
  {
    if (newVal == null)
    {
      setNullAttrVal_(attr);
      return;
    }

    // size adjustment
    int size = attr.getDimension_();
    boolean isList= attr.isVarArray_();

    if ((!isList && size > 0 && size > newVal.length) ||
	(isList && size > 0 && newVal.length > size))
    {
      int tmpVal[] = new int[size];
      System.arraycopy(newVal, 0, tmpVal, 0, Math.min(newVal.length, size));
      newVal = tmpVal;
    }

    setAttrVal_(attr, POLObjHdl.intArrayToByte(newVal), POLAttrDesc.INTARRAY_TYPE);
  }

  /** Set the value of a long attribute of the instance,
    * the long integer is stored as a decimal string
    * @see POLPersistentCapable.setShortVal
    */
  public void setLongVal(POLAttr attr, long newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setLongVal_(attr, newVal);
    }
  }

  /** Set the value of a long attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  void setLongVal_(POLAttr attr, long newVal)
  {
    attr.typeCheck_(POLAttrDesc.LONG_TYPE);
    OKAPI.okSetDecimalAttrVal(connHdl.okEnv, okHandle, attr.objHdl.okHandle, Long.toString(newVal), attr.getPrecision_(), attr.getScale_());
  }

  /** Set the value of a long array attribute of the instance
    * @see POLPersistentCapable.setLongVal
    * @exception POLException throwed out by OKAPI.setAttrVal,
    * checkValidity_ and POLClass.checkAttr
    */
  public void setLongArrayVal(POLAttr attr, long[] newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setLongArrayVal_(attr, newVal);
    }
  }

  /** Set the value of a long array attribute of the instance
    * @see POLPersistentCapable.setLongVal
    */
  void setLongArrayVal_(POLAttr attr, long[] newVal)
  {
    if (newVal == null)
    {
      setNullAttrVal_(attr);
      return;
    }

    // size adjustment
    int size = attr.getDimension_();
    boolean isList= attr.isVarArray_();

    if ((!isList && size > 0 && size > newVal.length) ||
	(isList && size > 0 && newVal.length > size))
    {
      long tmpVal[] = new long[size];
      System.arraycopy(newVal, 0, tmpVal, 0, Math.min(newVal.length, size));
      newVal = tmpVal;
    }
    
    setAttrVal_(attr, POLObjHdl.longArrayToByte(newVal), POLAttrDesc.LONGARRAY_TYPE);
  }

  /** Set the value of a boolean attribute of the instance,
    * the boolean will be converted into a one byte array
    * @see POLPersistentCapable.setShortVal
    */
  public void setBooleanVal(POLAttr attr, boolean newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setBooleanVal_(attr, newVal);
    }
  }

  /** Set the value of a boolean attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  void setBooleanVal_(POLAttr attr, boolean newVal)
  {
    setAttrVal_(attr, POLObjHdl.booleanToByte(newVal), POLAttrDesc.BOOL_TYPE);
  }

  /** Set the value of a boolean array attribute of the instance
    * @see POLPersistentCapable.setShortVal
    * @exception POLException throwed out by OKAPI.setAttrVal,
    * checkValidity_ and POLClass.checkAttr
    */
  public void setBooleanArrayVal(POLAttr attr, boolean[] newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setBooleanArrayVal_(attr, newVal);
    }
  }

  /** Set the value of a boolean array attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  void setBooleanArrayVal_(POLAttr attr, boolean[] newVal)
  {
    // If NULL, it's ok
    if (newVal == null)
    {
      setNullAttrVal_(attr);
      return;
    }

    // size adjustment
    int size = attr.getDimension_();
    boolean isList= attr.isVarArray_();

    if ((!isList && size > 0 && size > newVal.length) ||
	(isList && size > 0 && newVal.length > size))
    {
      boolean tmpVal[] = new boolean[size];
      System.arraycopy(newVal, 0, tmpVal, 0, Math.min(newVal.length, size));
      newVal = tmpVal;
    }

    setAttrVal_(attr, POLObjHdl.booleanArrayToByte(newVal), POLAttrDesc.BOOLARRAY_TYPE);
  }

  /** Set the value of a float attribute of the instance,
    * the float will be converted into byte array in
    * little-endian order
    * @see POLPersistentCapable.setShortVal
    */
  public void setFloatVal(POLAttr attr, float newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setFloatVal_(attr, newVal);
    }
  }

  /** Set the value of a float attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  void setFloatVal_(POLAttr attr, float newVal)
  {
    setAttrVal_(attr, POLObjHdl.floatToByte(newVal), POLAttrDesc.FLOAT_TYPE);
  }

  /** Set the value of a float array attribute of the instance
    * @see POLPersistentCapable.setFloatVal
    * @exception POLException throwed out by OKAPI.setAttrVal,
    * checkValidity_ and POLClass.checkAttr
    */
  public void setFloatArrayVal(POLAttr attr, float[] newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setFloatArrayVal_(attr, newVal);
    }
  }

  /** Set the value of a float array attribute of the instance
    * @see POLPersistentCapable.setFloatVal
    */
  void setFloatArrayVal_(POLAttr attr, float[] newVal)
  {
    // If NULL, it's ok
    if (newVal == null)
    {
      setNullAttrVal_(attr);
      return;
    }

    // size adjustment
    int size = attr.getDimension_();
    boolean isList= attr.isVarArray_();

    if ((!isList && size > 0 && size > newVal.length) ||
	(isList && size > 0 && newVal.length > size))
    {
      float tmpVal[] = new float[size];
      System.arraycopy(newVal, 0, tmpVal, 0, Math.min(newVal.length, size));
      newVal = tmpVal;
    }

    setAttrVal_(attr, POLObjHdl.floatArrayToByte(newVal), POLAttrDesc.FLOATARRAY_TYPE);
  }

  /** Set the value of a double attribute of the instance,
    * the double float will be converted into byte array in
    * little-endian order
    * @see POLPersistentCapable.setShortVal
    */
  public void setDoubleVal(POLAttr attr, double newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setDoubleVal_(attr, newVal);
    }
  }

  /** Set the value of a double attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  void setDoubleVal_(POLAttr attr, double newVal)
  {
    setAttrVal_(attr, POLObjHdl.doubleToByte(newVal), POLAttrDesc.DOUBLE_TYPE);
  }

  /** Set the value of a double array attribute of the instance
    * @see POLPersistentCapable.setDoubleVal
    * @exception POLException throwed out by OKAPI.setAttrVal,
    * checkValidity_ and POLClass.checkAttr
    */
  public void setDoubleArrayVal(POLAttr attr, double[] newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setDoubleArrayVal_(attr, newVal);
    }
  }

  /** Set the value of a double array attribute of the instance
    * @see POLPersistentCapable.setFloatVal
    */
  void setDoubleArrayVal_(POLAttr attr, double[] newVal)
  {
    // If NULL, it's ok
    if (newVal == null)
    {
      setNullAttrVal_(attr);
      return;
    }

    // size adjustment
    int size = attr.getDimension_();
    boolean isList= attr.isVarArray_();

    if ((!isList && size > 0 && size > newVal.length) ||
	(isList && size > 0 && newVal.length > size))
    {
      double tmpVal[] = new double[size];
      System.arraycopy(newVal, 0, tmpVal, 0, Math.min(newVal.length, size));
      newVal = tmpVal;
    }

    setAttrVal_(attr, POLObjHdl.doubleArrayToByte(newVal), POLAttrDesc.DOUBLEARRAY_TYPE);
  }

  /** Set the value of a byte attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  public void setByteVal(POLAttr attr, byte newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setByteVal_(attr, newVal);
    }
  }

  /** Set the value of a byte attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  void setByteVal_(POLAttr attr, byte newVal)
  {
    byte[] tmpByte = new byte[POLObjHdl.BYTE_SIZE];
    tmpByte[0] = newVal;
    setAttrVal_(attr, tmpByte, POLAttrDesc.BYTE_TYPE);
  }

  /** Set the value of a byte array attribute of the instance
    * @see POLPersistentCapable.setShortVal
    * @exception POLException throwed out by OKAPI.setAttrVal,
    * checkValidity_ and POLClass.checkAttr
    */
  public void setByteArrayVal(POLAttr attr, byte[] newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setByteArrayVal_(attr, newVal);
    }
  }

  /** Set the value of a byte array attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  void setByteArrayVal_(POLAttr attr, byte[] newVal)
  {
    // If NULL, it's ok
    if (newVal == null)
    {
      setNullAttrVal_(attr);
      return;
    }

    // size adjustment
    int size = attr.getDimension_();
    boolean isList= attr.isVarArray_();

    if ((!isList && size > 0 && size > newVal.length) ||
	(isList && size > 0 && newVal.length > size))
    {
      byte tmpVal[] = new byte[size];
      System.arraycopy(newVal, 0, tmpVal, 0, Math.min(newVal.length, size));
      newVal = tmpVal;
    }

    setAttrVal_(attr, newVal, POLAttrDesc.BYTEARRAY_TYPE);
  }

  /** Set the value of a char attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  public void setCharVal(POLAttr attr, char newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setCharVal_(attr, newVal);
    }
  }

  /** Set the value of a char attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  void setCharVal_(POLAttr attr, char newVal)
  {
    attr.typeCheck_(POLAttrDesc.CHAR_TYPE);
    char tmpChar[] = new char[1];
    tmpChar[0] = newVal;
    OKAPI.setCharArrayAttrVal(connHdl.okEnv, okHandle, attr.objHdl.okHandle, new String(tmpChar), true);
  }

  /** Set the value of a char array attribute of the instance
    * @see POLPersistentCapable.setShortVal
    * @exception POLException throwed out by OKAPI.setCharArrayAttrVal,
    * checkValidity_ and POLClass.checkAttr
    */
  public void setCharArrayVal(POLAttr attr, char[] newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setCharArrayVal_(attr, newVal);
    }
  }

  /** Set the value of a char array attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  void setCharArrayVal_(POLAttr attr, char[] newVal)
  {
    attr.typeCheck_(POLAttrDesc.CHARARRAY_TYPE);

    // If NULL, it's ok
    if (newVal == null)
    {
      setNullAttrVal_(attr);
      return;
    }

    // size adjustment
    int size = attr.getDimension_();
    boolean isList= attr.isVarArray_();

    if ((!isList && size > 0 && size > newVal.length) ||
	(isList && size > 0 && newVal.length > size))
    {
      char tmpVal[] = new char[size];
      System.arraycopy(newVal, 0, tmpVal, 0, Math.min(newVal.length, size));
      // fill the rest with space
      if (size > newVal.length)
      {
	for (int i=newVal.length; i<size; i++)
	  tmpVal[i] = ' ';
      }
      newVal = tmpVal;
    }

    OKAPI.setCharArrayAttrVal(connHdl.okEnv, okHandle, attr.objHdl.okHandle, new String(newVal), true);
  }

  /** Set the value of a object attribute of the instance,
    * the object handle will be converted into byte array in
    * little-endian order
    * @see POLPersistentCapable.setShortVal
    */
  public void setObjVal(POLAttr attr, POLObjHdl newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setObjVal_(attr, newVal);
    }
  }

  /** Set the value of an object attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  public void setObjVal(POLAttr attr, POLPersistentCapable newVal)
	throws POLException
  {
    setObjVal(attr, newVal == null ? null : newVal.getObjHdl());
  }

  /** Set the value of a object attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  void setObjVal_(POLAttr attr, POLObjHdl newVal)
  {
    if (newVal==null)
    {
      setNullAttrVal_(attr);
      return;
    }

    setAttrVal_(attr, POLObjHdl.oidToByte(newVal), POLAttrDesc.OID_TYPE);
  }

  /** Set the values of an object array attribute of the instance
    * @see POLPersistentCapable.setShortVal
    * @exception POLException throwed out by OKAPI.setAttrVal,
    * checkValidity_ and POLClass.checkAttr
    */
  public void setObjArrayVal(POLAttr attr, POLPersistentCapable[] newValArray)
	throws POLException
  {
    if (newValArray == null)
    {
      setObjArrayVal(attr, (POLObjHdl[])null);
      return;
    }
    POLObjHdl[] hdlArray = new POLObjHdl[newValArray.length];
    for (int i=0; i<hdlArray.length; i++)
    { hdlArray[i] = (newValArray[i] == null ? null : newValArray[i].getObjHdl()); }
    setObjArrayVal(attr, hdlArray);
  }

  /** Set the values of an object array attribute of the instance
    * @see POLPersistentCapable.setShortVal
    * @exception POLException throwed out by OKAPI.setAttrVal,
    * checkValidity_ and POLClass.checkAttr
    */
  public void setObjArrayVal(POLAttr attr, POLObjHdl[] newValArray)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setObjArrayVal_(attr, newValArray);
    }
  }

  /** Set the values of an object array attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  void setObjArrayVal_(POLAttr attr, POLObjHdl[] newValArray)
	throws POLException
  {
    if (newValArray == null)
    {
      setNullAttrVal_(attr);
      return;
    }

    // size adjustment
    int size = attr.getDimension_();
    boolean isList= attr.isVarArray_();
    
    if ((!isList && size > 0 && size > newValArray.length) ||
	(isList && size > 0 && newValArray.length > size))
    {
      POLObjHdl tmpVal[] = new POLObjHdl[size];
      System.arraycopy(newValArray, 0, tmpVal, 0, Math.min(newValArray.length, size));
      newValArray = tmpVal;
    }

    setAttrVal_(attr, POLObjHdl.oidArrayToByte(newValArray), POLAttrDesc.OIDARRAY_TYPE);
  }

  /** Set the value of a date attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  public void setDateVal(POLAttr attr, java.sql.Date newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setDateVal_(attr, newVal);
    }
  }

  /** Set the value of a date attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  void setDateVal_(POLAttr attr, java.sql.Date newVal)
  {
    // If NULL, it's ok
    if (newVal == null)
    {
      setNullAttrVal_(attr);
      return;
    }
    setAttrVal_(attr, POLObjHdl.datetimeToByte(newVal), POLAttrDesc.DATE_TYPE);
  }

  /** Set the value of a time attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  public void setTimeVal(POLAttr attr, java.sql.Time newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setTimeVal_(attr, newVal);
    }
  }

  /** Set the value of a time attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  void setTimeVal_(POLAttr attr, java.sql.Time newVal)
  {
    // If NULL, it's ok
    if (newVal == null)
    {
      setNullAttrVal_(attr);
      return;
    }
    setAttrVal_(attr, POLObjHdl.datetimeToByte(newVal), POLAttrDesc.TIME_TYPE);
  }

  /** Set the value of a timestamp attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  public void setTimestampVal(POLAttr attr, java.sql.Timestamp newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setTimestampVal_(attr, newVal);
    }
  }

  /** Set the value of a timestamp attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  void setTimestampVal_(POLAttr attr, java.sql.Timestamp newVal)
  {
    // If NULL, it's ok
    if (newVal == null)
    {
      setNullAttrVal_(attr);
      return;
    }

    setAttrVal_(attr, POLObjHdl.datetimeToByte(newVal), POLAttrDesc.TIMESTAMP_TYPE);
  }

  /** Set the value of a decimal attribute of the instance
    * NOTE: decimal is stored as string, precision and scale have to be supplied
    * @see POLPersistentCapable.setShortVal
    */
  public void setDecimalVal(POLAttr attr, java.math.BigDecimal newVal)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setDecimalVal_(attr, newVal);
    }
  }

  /** Set the value of a decimal attribute of the instance
    * @see POLPersistentCapable.setShortVal
    */
  void setDecimalVal_(POLAttr attr, java.math.BigDecimal newVal)
  {
    attr.typeCheck_(POLAttrDesc.NUMERIC_TYPE);
    if (newVal == null)
    {
      setNullAttrVal_(attr);
      return;
    }
    OKAPI.okSetDecimalAttrVal(connHdl.okEnv, okHandle, attr.objHdl.okHandle, newVal.toString(), attr.getPrecision_(), attr.getScale_());
  }

  /** Set the raw bytes of an attribute value of an instance.
    * Array types are passed to OKAPI as aggregate values.
    *<br> NO CHECK: TO BE CALLED ONLY BY METHODS IN THIS CLASS
    */
  private void setAttrVal_(POLAttr attr, byte[] newVal, short type)
	throws POLException
  {
    attr.typeCheck_(type);
    // array types are aggregate
    boolean isAggregate;
    switch (type)
    {
      case POLAttrDesc.SHORTARRAY_TYPE:
      case POLAttrDesc.INTARRAY_TYPE:
      case POLAttrDesc.LONGARRAY_TYPE:
      case POLAttrDesc.BOOLARRAY_TYPE:
      case POLAttrDesc.BYTEARRAY_TYPE:
      case POLAttrDesc.FLOATARRAY_TYPE:
      case POLAttrDesc.DOUBLEARRAY_TYPE:
      case POLAttrDesc.CHARARRAY_TYPE:
      case POLAttrDesc.OIDARRAY_TYPE:
	isAggregate = true;
	break;
      default:
	isAggregate = false;
    }
    OKAPI.setAttrVal(connHdl.okEnv, okHandle, attr.objHdl.okHandle, newVal, type, isAggregate);
  }

  /** Set the value of an attribute of the instance to NULL
    * @see POLPersistentCapable.setShortVal
    */
  public void setNullAttrVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      setNullAttrVal_(attr);
    }
  }

  /** Set the value of an attribute of the instance to NULL
    * @see POLPersistentCapable.setShortVal
    */
  void setNullAttrVal_(POLAttr attr)
  {
    OKAPI.setNullAttrVal(
	connHdl.okEnv, okHandle, attr.objHdl.okHandle);
  }

  //-----------------------------------------------------------------
  //-----------------------------------------------------------------
  // Setter Methods with attribute number
  //-----------------------------------------------------------------
  //-----------------------------------------------------------------

  /** Set a short value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new short value for the attribute
    */
  public void setShortValAt(int nAttr, short newVal)
	throws POLException
  {
    setShortVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set a short array value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new short array value for the attribute
    */
  public void setShortArrayValAt(int nAttr, short[] newVal)
	throws POLException
  {
    setShortArrayVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set a int value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new int value for the attribute
    */
  public void setIntValAt(int nAttr, int newVal)
	throws POLException
  {
    setIntVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set a int array value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new int array value for the attribute
    */
  public void setIntArrayValAt(int nAttr, int[] newVal)
	throws POLException
  {
    setIntArrayVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set a long value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new long value for the attribute
    */
  public void setLongValAt(int nAttr, long newVal)
	throws POLException
  {
    setLongVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set a long array value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new long array value for the attribute
    */
  public void setLongArrayValAt(int nAttr, long[] newVal)
	throws POLException
  {
    setLongArrayVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set a boolean value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new boolean value for the attribute
    */
  public void setBooleanValAt(int nAttr, boolean newVal)
	throws POLException
  {
    setBooleanVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set a boolean array value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new boolean array value for the attribute
    */
  public void setBooleanArrayValAt(int nAttr, boolean[] newVal)
	throws POLException
  {
    setBooleanArrayVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set a float value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new float value for the attribute
    */
  public void setFloatValAt(int nAttr, float newVal)
	throws POLException
  {
    setFloatVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set a float array value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new float array value for the attribute
    */
  public void setFloatArrayValAt(int nAttr, float[] newVal)
	throws POLException
  {
    setFloatArrayVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set a double value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new double value for the attribute
    */
  public void setDoubleValAt(int nAttr, double newVal)
	throws POLException
  {
    setDoubleVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set a double array value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new double array value for the attribute
    */
  public void setDoubleArrayValAt(int nAttr, double[] newVal)
	throws POLException
  {
    setDoubleArrayVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set a byte value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new byte value for the attribute
    */
  public void setByteValAt(int nAttr, byte newVal)
	throws POLException
  {
    setByteVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set a byte array value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new byte array value for the attribute
    */
  public void setByteArrayValAt(int nAttr, byte[] newVal)
	throws POLException
  {
    setByteArrayVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set a  char value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new char value for the attribute
    */
  public void setCharValAt(int nAttr, char newVal)
	throws POLException
  {
    setCharVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set a char array value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new char array value for the attribute
    */
  public void setCharArrayValAt(int nAttr, char[] newVal)
	throws POLException
  {
    setCharArrayVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set an Object value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new Object value for the attribute
    */
  public void setObjValAt(int nAttr, POLPersistentCapable newVal)
	throws POLException
  {
    setObjVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set an Object value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new Object value for the attribute
    */
  public void setObjValAt(int nAttr, POLObjHdl newVal)
	throws POLException
  {
    setObjVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set an Object array value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new Object array value for the attribute
    */
  public void setObjArrayValAt(int nAttr, POLPersistentCapable[] newVal)
	throws POLException
  {
    setObjArrayVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set an Object array value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new Object array value for the attribute
    */
  public void setObjArrayValAt(int nAttr, POLObjHdl[] newVal)
	throws POLException
  {
    setObjArrayVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set a Date value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new Date value for the attribute
    */
  public void setDateValAt(int nAttr, java.sql.Date newVal)
	throws POLException
  {
    setDateVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set a Time value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new Time value for the attribute
    */
  public void setTimeValAt(int nAttr, java.sql.Time newVal)
	throws POLException
  {
    setTimeVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set a Timestamp value for an attribute of the instance
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new Timestamp value for the attribute
    */
  public void setTimestampValAt(int nAttr, java.sql.Timestamp newVal)
	throws POLException
  {
    setTimestampVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set a decimal value for an attribute of the instance
    * <br>NOTE: decimal is stored as string, precision and scale have to be supplied
    * @param nAttr specifies which attribute will be set with newVal
    * @param newVal the new decimal value for the attribute
    */
  public void setDecimalValAt(int nAttr, java.math.BigDecimal newVal)
	throws POLException
  {
    setDecimalVal(jacClass.findAttr(nAttr), newVal);
  }

  /** Set an attribute value of an instance to NULL
    * @param nAttr specifies which attribute will be set to NULL
    */
  public void setNullAttrValAt(int nAttr)
	throws POLException
  {
    setNullAttrVal(jacClass.findAttr(nAttr));
  }

  /*--------------------------------------------------------------
   *	Get accessors
   *--------------------------------------------------------------*/
  /** Get the value of a short attribute of the instance
    * @param attr specifies the attribute to read
    */
  public short getShortVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getShortVal_(attr);
    }
  }

  /** Get the value of a short attribute of the instance
    * @see POLPersistentCapable.getShortAttrVal
    */
  short getShortVal_(POLAttr attr)
  {
    byte tmpByte[] = new byte[POLObjHdl.SHORT_SIZE];
    attr.typeCheck_(POLAttrDesc.SHORT_TYPE);
    OKAPI.okGetAttrVal(
	connHdl.okEnv, okHandle, attr.objHdl.okHandle, POLAttrDesc.SHORT_TYPE, tmpByte);
    return POLObjHdl.byteToShort(tmpByte);
  }

  /** Get the value of a short array attribute of the instance
    * @see POLPersistentCapable.getShortAttrVal
    */
  public short[] getShortArrayVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getShortArrayVal_(attr);
    }
  }

  /** Get the value of a short array attribute of the instance
    * @see POLPersistentCapable.getShortAttrVal
    */
  short[] getShortArrayVal_(POLAttr attr)
  {
    byte tmpByte[] = getScalarDarAttrVal_(attr, POLAttrDesc.SHORTARRAY_TYPE);
    if (tmpByte == null)
    { return null; }
    else
    { return POLObjHdl.byteToShortArray(tmpByte); }
  }

  /** Get the value of a int attribute of the instance
    * @see POLPersistentCapable.getShortAttrVal
    */
  public int getIntVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getIntVal_(attr);
    }
  }

  /** Get the value of a int attribute of the instance
    * @see POLPersistentCapable.getShortAttrVal
    */
  int getIntVal_(POLAttr attr)
  {
    byte tmpByte[] = new byte[POLObjHdl.INT_SIZE];
    attr.typeCheck_(POLAttrDesc.INT_TYPE);
    OKAPI.okGetAttrVal(
	connHdl.okEnv, okHandle, attr.objHdl.okHandle, POLAttrDesc.INT_TYPE, tmpByte);
    return POLObjHdl.byteToInt(tmpByte);
  }

  /** Get the value of a int array attribute of the instance
    * @see POLPersistentCapable.getShortAttrVal
    */
  public int[] getIntArrayVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getIntArrayVal_(attr);
    }
  }

  /** Get the value of a int array attribute of the instance
    * @see POLPersistentCapable.getShortAttrVal
    */
  int[] getIntArrayVal_(POLAttr attr)
  {
    byte tmpByte[] = getScalarDarAttrVal_(attr, POLAttrDesc.INTARRAY_TYPE);
    if (tmpByte == null)
    { return null; }
    else
    { return POLObjHdl.byteToIntArray(tmpByte); }
  }

  /** Get the value of a long attribute of the instance
    * @see POLPersistentCapable.getShortAttrVal
    */
  public long getLongVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getLongVal_(attr);
    }
  }

  /** Get the value of a long attribute of the instance
    * @see POLPersistentCapable.getShortAttrVal
    */
  long getLongVal_(POLAttr attr)
  {
    attr.typeCheck_(POLAttrDesc.LONG_TYPE);
    try
    {
      return Long.parseLong(OKAPI.okGetDecimalAttrVal(connHdl.okEnv, okHandle, attr.objHdl.okHandle, attr.getPrecision_()));
    }
    catch (NumberFormatException e)
    { throw new POLException(POLException.INTERNAL_ERROR, " Long data type format error"); }
  }

  /** Get the value of a long array attribute of the instance
    * @see POLPersistentCapable.getShortAttrVal
    */
  public long[] getLongArrayVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getLongArrayVal_(attr);
    }
  }

  /** Get the value of a long array attribute of the instance
    * @see POLPersistentCapable.getShortAttrVal
    */
  long[] getLongArrayVal_(POLAttr attr)
  {
    byte tmpByte[] = getScalarDarAttrVal_(attr, POLAttrDesc.LONGARRAY_TYPE);
    if (tmpByte == null)
    { return null; }
    else
    { return POLObjHdl.byteToLongArray(tmpByte); }
  }


  /** Get the value of a boolean attribute of the instance
    * @see POLPersistentCapable.getBooleanAttrVal
    */
  public boolean getBooleanVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getBooleanVal_(attr);
    }
  }

  /** Get the value of a boolean attribute of the instance
    * @see POLPersistentCapable.getBooleanAttrVal
    */
  boolean getBooleanVal_(POLAttr attr)
  {
    byte tmpByte[] = new byte[POLObjHdl.BOOLEAN_SIZE];
    attr.typeCheck_(POLAttrDesc.BOOL_TYPE);
    OKAPI.okGetAttrVal(
		connHdl.okEnv, okHandle, attr.objHdl.okHandle, POLAttrDesc.BOOL_TYPE, tmpByte);
    return POLObjHdl.byteToBoolean(tmpByte);
  }

  /** Get the value of a boolean array attribute of the instance
    * @see POLPersistentCapable.getBooleanAttrVal
    */
  public boolean[] getBooleanArrayVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getBooleanArrayVal_(attr);
    }
  }
  
  /** Get the value of a boolean array attribute of the instance
    * @see POLPersistentCapable.getBooleanAttrVal
    */
  boolean[] getBooleanArrayVal_(POLAttr attr)
  {
    byte tmpByte[] = getScalarDarAttrVal_(attr, POLAttrDesc.BOOLARRAY_TYPE);
    if (tmpByte == null)
    { return null; }
    else
    { return POLObjHdl.byteToBooleanArray(tmpByte); }
  }

  /** Get the value of a float attribute of the instance
    * @see POLPersistentCapable.getFloatAttrVal
    */
  public float getFloatVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getFloatVal_(attr);
    }
  }

  /** Get the value of a float attribute of the instance
    * @see POLPersistentCapable.getFloatAttrVal
    */
  float getFloatVal_(POLAttr attr)
  {
    byte tmpByte[] = new byte[POLObjHdl.FLOAT_SIZE];
    attr.typeCheck_(POLAttrDesc.FLOAT_TYPE);
    OKAPI.okGetAttrVal(
		connHdl.okEnv, okHandle, attr.objHdl.okHandle, POLAttrDesc.FLOAT_TYPE, tmpByte);
    return POLObjHdl.byteToFloat(tmpByte);
  }

  /** Get the value of a float array attribute of the instance
    * @see POLPersistentCapable.getFloatAttrVal
    */
  public float[] getFloatArrayVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getFloatArrayVal_(attr);
    }
  }

  /** Get the value of a float array attribute of the instance
    * @see POLPersistentCapable.getFloatAttrVal
    */
  float[] getFloatArrayVal_(POLAttr attr)
  {
    byte tmpByte[] = getScalarDarAttrVal_(attr, POLAttrDesc.FLOATARRAY_TYPE);
    if (tmpByte == null)
    { return null; }
    else
    { return POLObjHdl.byteToFloatArray(tmpByte); }
  }

  /** Get the value of a double attribute of the instance
    * @see POLPersistentCapable.getDoubleAttrVal
    */
  public double getDoubleVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getDoubleVal_(attr);
    }
  }

  /** Get the value of a double attribute of the instance
    * @see POLPersistentCapable.getDoubleAttrVal
    */
  double getDoubleVal_(POLAttr attr)
  {
    byte tmpByte[] = new byte[POLObjHdl.DOUBLE_SIZE];
    attr.typeCheck_(POLAttrDesc.DOUBLE_TYPE);
    OKAPI.okGetAttrVal(
		connHdl.okEnv, okHandle, attr.objHdl.okHandle, POLAttrDesc.DOUBLE_TYPE, tmpByte);
    return POLObjHdl.byteToDouble(tmpByte);

  }

  /** Get the value of a double array attribute of the instance
    * @see POLPersistentCapable.getDoubleAttrVal
    */
  public double[] getDoubleArrayVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getDoubleArrayVal_(attr);
    }
  }

  /** Get the value of a double array attribute of the instance
    * @see POLPersistentCapable.getDoubleAttrVal
    */
  double[] getDoubleArrayVal_(POLAttr attr)
  {
    byte tmpByte[] = getScalarDarAttrVal_(attr, POLAttrDesc.DOUBLEARRAY_TYPE);
    if (tmpByte == null)
    { return null; }
    else
    { return POLObjHdl.byteToDoubleArray(tmpByte); }
  }

  /** Get the value of a byte attribute of the instance
    * @see POLPersistentCapable.getDoubleAttrVal
    */
  public byte getByteVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getByteVal_(attr);
    }
  }

  /** Get the value of a byte attribute of the instance
    * @see POLPersistentCapable.getDoubleAttrVal
    */
  byte getByteVal_(POLAttr attr)
  {
    byte tmpByte[] = new byte[POLObjHdl.BYTE_SIZE];
    attr.typeCheck_(POLAttrDesc.BYTE_TYPE);
    OKAPI.okGetAttrVal(
		connHdl.okEnv, okHandle, attr.objHdl.okHandle, POLAttrDesc.BYTE_TYPE, tmpByte);
    return tmpByte[0];
  }

  /** Get the value of a byte array attribute of the instance
    * @see POLPersistentCapable.getByteAttrVal
    */
  public byte[] getByteArrayVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getByteArrayVal_(attr);
    }
  }

  /** Get the value of a byte array attribute of the instance
    * @see POLPersistentCapable.getByteAttrVal
    */
  byte[] getByteArrayVal_(POLAttr attr)
  {
    return getScalarDarAttrVal_(attr, POLAttrDesc.BYTEARRAY_TYPE);
  }

  /** Get the value of a char attribute of the instance
    * @see POLPersistentCapable.getByteAttrVal
    */
  public char getCharVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getCharVal_(attr);
    }
  }

  /** Get the value of a char attribute of the instance
    * @see POLPersistentCapable.getByteAttrVal
    */
  char getCharVal_(POLAttr attr)
  {
    attr.typeCheck_(POLAttrDesc.CHAR_TYPE);
    String chars = OKAPI.okGetCharArrayAttrVal(connHdl.okEnv, okHandle, attr.objHdl.okHandle);
    if (chars.length() ==0)
    { return '\0'; }
    else
    { return chars.toCharArray()[0]; }
  }

  /** Get the value of a character array attribute of the instance
    * @see POLPersistentCapable.getByteAttrVal
    */
  public char[] getCharArrayVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getCharArrayVal_(attr);
    }
  }

  /** Get the value of a character array attribute of the instance
    * @see POLPersistentCapable.getByteAttrVal
    */
  char[] getCharArrayVal_(POLAttr attr)
  {
    attr.typeCheck_(POLAttrDesc.CHARARRAY_TYPE);
    try
    { return OKAPI.okGetCharArrayAttrVal(connHdl.okEnv, okHandle, attr.objHdl.okHandle).toCharArray(); }
    catch (POLNullValueException e)
    { return null; }
  }

  /** Get the value of a object attribute of the instance
    * @see POLPersistentCapable.getDoubleAttrVal
    */
  public POLPersistentCapable getObjVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getObjVal_(attr);
    }
  }

  /** Get the value of a object attribute of the instance
    * @see POLPersistentCapable.getDoubleAttrVal
    */
  POLPersistentCapable getObjVal_(POLAttr attr)
  {
    return getOidAttrVal_(attr);
  }

  /** Get the value of a object array attribute of the instance
    * @see POLPersistentCapable.getDoubleAttrVal
    */
  public POLPersistentCapable[] getObjArrayVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getObjArrayVal_(attr);
    }
  }

  /** Get the value of a object array attribute of the instance
    * @see POLPersistentCapable.getDoubleAttrVal
    */
  POLPersistentCapable[] getObjArrayVal_(POLAttr attr)
  {
    return getOidArrayAttrVal_(attr);
  }

  /** Get the value of a date attribute of the instance
    * @see POLPersistentCapable.getDateAttrVal
    */
  public java.sql.Date getDateVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getDateVal_(attr);
    }
  }

  /** Get the value of a date attribute of the instance
    * @see POLPersistentCapable.getDateAttrVal
    */
  java.sql.Date getDateVal_(POLAttr attr)
  {
    return (java.sql.Date)getDateTimeVal_(attr, POLAttrDesc.DATE_TYPE);
  }

  /** Get the value of a time attribute of the instance
    * @see POLPersistentCapable.getDateAttrVal
    */
  public java.sql.Time getTimeVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getTimeVal_(attr);
    }
  }

  /** Get the value of a time attribute of the instance
    * @see POLPersistentCapable.getTimeAttrVal
    */
  java.sql.Time getTimeVal_(POLAttr attr)
  {
    return (java.sql.Time)getDateTimeVal_(attr, POLAttrDesc.TIME_TYPE);
  }

  /** Get the value of a timestamp attribute of the instance
    * @see POLPersistentCapable.getTimestampAttrVal
    */
  public java.sql.Timestamp getTimestampVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getTimestampVal_(attr);
    }
  }

  /** Get the value of a timestamp attribute of the instance
    * @see POLPersistentCapable.getTimestampAttrVal
    */
  java.sql.Timestamp getTimestampVal_(POLAttr attr)
  {
    return (java.sql.Timestamp)getDateTimeVal_(attr, POLAttrDesc.TIMESTAMP_TYPE);
  }

  /** Get the value of a decimal attribute of the instance
    * @see POLPersistentCapable.getDecimalAttrVal
    */
  public java.math.BigDecimal getDecimalVal(POLAttr attr)
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      jacClass.checkAttr_(attr);
      return getDecimalVal_(attr);
    }
  }

  /**
    @see POLPersistentCapable.getDecimalAttrVal
    */
  java.math.BigDecimal getDecimalVal_(POLAttr attr)
  {
    String tmpNumStr;
    java.math.BigDecimal tmpNum;

    attr.typeCheck_(POLAttrDesc.NUMERIC_TYPE);
    byte scale = attr.getScale_();
    try
    {
      tmpNumStr = OKAPI.okGetDecimalAttrVal(connHdl.okEnv, okHandle, attr.objHdl.okHandle, attr.getPrecision_());
      if (scale > 0)
      { tmpNum = (new java.math.BigDecimal(tmpNumStr)).movePointLeft(scale); }
      else if (scale == 0)
      { tmpNum = new java.math.BigDecimal(tmpNumStr); }
      else
      { tmpNum = (new java.math.BigDecimal(tmpNumStr)).movePointRight(-scale); }
    }
    catch(NumberFormatException e)
    { throw new POLException(POLException.INTERNAL_ERROR, " Number format error"); }
    catch(POLNullValueException e)
    { tmpNum = null; }
    return tmpNum;
  }  

  /** Get primitive data of an arbitrary attribute of non-itable instance
    * into the caller's buffer.
    * <br>NO CHECK: TO BE CALLED ONLY BY METHODS IN THIS CLASS
    */
  private void getScalarAttrVal_(POLAttr attr, byte[] tmpByte, short type)
	throws POLException
  {
    attr.typeCheck_(type);
    OKAPI.okGetAttrVal(
	connHdl.okEnv, okHandle, attr.objHdl.okHandle, type, tmpByte);
  }

  /** Get primitive data of an arbitrary attribute of non-itable instance.
    * Return Primitive array with exact size.
    * <br>NO CHECK: TO BE CALLED ONLY BY METHODS IN THIS CLASS
    */
  private byte[] getScalarDarAttrVal_(POLAttr attr, short type)
	throws POLException
  {
    attr.typeCheck_(type);
    try
    {
      return OKAPI.okGetDarAttrVal(connHdl.okEnv, okHandle, attr.objHdl.okHandle, type);
    }
    catch (POLNullValueException e)
    { return null; }
  }

  /** Get the OID type attribute of an arbitrary instance.
    * <br> NO CHECK: TO BE CALLED ONLY BY METHODS IN THIS FILE!!!
    */
  private POLPersistentCapable getOidAttrVal_(POLAttr attr)
	throws POLException
  {
    attr.typeCheck_(POLAttrDesc.OID_TYPE);
    try
    {
      POLOid tmpOID = OKAPI.okGetOidAttrVal(connHdl.okEnv, okHandle, attr.objHdl.okHandle);
      // If OID is null, then pocref is null
      if (tmpOID == null) return null;

      return connHdl.cache.activateInstance_(tmpOID);
    }
    catch (POLNullValueException e)
    { return null; }
  }

  /** Get a series of OID type attribute values.
    * This array contains  OID values, each of which refers to a
    * PocInstance that may be loaded from the database
    * <br>NO CHECK: TO BE CALLED ONLY BY METHODS IN THIS FILE!!!
    */
  private POLPersistentCapable[] getOidArrayAttrVal_(POLAttr attr)
	throws POLException
  {
    attr.typeCheck_(POLAttrDesc.OIDARRAY_TYPE);
    try
    {
      POLOid tmpOIDArray[] = OKAPI.okGetOidDarAttrVal(connHdl.okEnv, okHandle, attr.objHdl.okHandle);
      // If OIDArray is null, then pocref is null
      if (tmpOIDArray == null) return null;

      return connHdl.cache.activateInstances_(tmpOIDArray, attr.getElemTypeAsJClass_());
    }
    catch (POLNullValueException e)
    { return null; }
  }

  /** Get date type attribute of an arbitrary non-itable instance from DB
    * <br>NO CHECK: TO BE CALLED ONLY BY METHODS IN THIS CLASS
    */
  private java.util.Date getDateTimeVal_(POLAttr attr, short type)
	throws POLException
  {
    attr.typeCheck_(type);
    try
    {
      byte[] tmpBuf = new byte[DATETIME_SIZE];
      OKAPI.okGetAttrVal(connHdl.okEnv, okHandle, attr.objHdl.okHandle, type, tmpBuf);
      switch (type)
      {
        case POLAttrDesc.DATE_TYPE: return POLObjHdl.byteToDate(tmpBuf);
        case POLAttrDesc.TIME_TYPE: return POLObjHdl.byteToTime(tmpBuf);
        case POLAttrDesc.TIMESTAMP_TYPE: return POLObjHdl.byteToTimeStamp(tmpBuf);
        default: throw new IllegalArgumentException();
      }
    }
    catch (POLNullValueException e)
    { return null; }
  }

  /** Get a short value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public short getShortValAt(int nAttr)
	throws POLException
  {
    return getShortVal(jacClass.findAttr(nAttr));
  }

  /** Get a short array value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public short[] getShortArrayValAt(int nAttr)
	throws POLException
  {
    return getShortArrayVal(jacClass.findAttr(nAttr));
  }

  /** Get a int value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public int getIntValAt(int nAttr)
	throws POLException
  {
    return getIntVal(jacClass.findAttr(nAttr));
  }

  /** Get a int array value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public int[] getIntArrayValAt(int nAttr)
	throws POLException
  {
    return getIntArrayVal(jacClass.findAttr(nAttr));
  }

  /** Get a long value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public long getLongValAt(int nAttr)
	throws POLException
  {
    return getLongVal(jacClass.findAttr(nAttr));
  }

  /** Get a long array value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public long[] getLongArrayValAt(int nAttr)
	throws POLException
  {
    return getLongArrayVal(jacClass.findAttr(nAttr));
  }

  /** Get a boolean value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public boolean getBooleanValAt(int nAttr)
	throws POLException
  {
    return getBooleanVal(jacClass.findAttr(nAttr));
  }

  /** Get a boolean array value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public boolean[] getBooleanArrayValAt(int nAttr)
	throws POLException
  {
    return getBooleanArrayVal(jacClass.findAttr(nAttr));
  }

  /** Get a float value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public float getFloatValAt(int nAttr)
	throws POLException
  {
    return getFloatVal(jacClass.findAttr(nAttr));
  }

  /** Get a float array value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public float[] getFloatArrayValAt(int nAttr)
	throws POLException
  {
    return getFloatArrayVal(jacClass.findAttr(nAttr));
  }

  /** Get a double value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public double getDoubleValAt(int nAttr)
	throws POLException
  {
    return getDoubleVal(jacClass.findAttr(nAttr));
  }

  /** Get a double array value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public double[] getDoubleArrayValAt(int nAttr)
	throws POLException
  {
    return getDoubleArrayVal(jacClass.findAttr(nAttr));
  }

  /** Get a byte value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public byte getByteValAt(int nAttr)
	throws POLException
  {
    return getByteVal(jacClass.findAttr(nAttr));
  }

  /** Get a byte array  value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public byte[] getByteArrayValAt(int nAttr)
	throws POLException
  {
    return getByteArrayVal(jacClass.findAttr(nAttr));
  }

  /** Get a char value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public char getCharValAt(int nAttr)
	throws POLException
  {
    return getCharVal(jacClass.findAttr(nAttr));
  }

  /** Get a character array value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public char[] getCharArrayValAt(int nAttr)
	throws POLException
  {
    return getCharArrayVal(jacClass.findAttr(nAttr));
  }

  /** Get a persistentCapable value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public POLPersistentCapable getObjValAt(int nAttr)
	throws POLException
  {
    return getObjVal(jacClass.findAttr(nAttr));
  }

  /** Get a persistentCapable array value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public POLPersistentCapable[] getObjArrayValAt(int nAttr)
	throws POLException
  {
    return getObjArrayVal(jacClass.findAttr(nAttr));
  }

  /** Get a Date value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public java.sql.Date getDateValAt(int nAttr)
	throws POLException
  {
    return getDateVal(jacClass.findAttr(nAttr));
  }

  /** Get a Time value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public java.sql.Time getTimeValAt(int nAttr)
	throws POLException
  {
    return getTimeVal(jacClass.findAttr(nAttr));
  }

  /** Get a Timestamp value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public java.sql.Timestamp getTimestampValAt(int nAttr)
	throws POLException
  {
    return getTimestampVal(jacClass.findAttr(nAttr));
  }

  /** Get a decimal value for an attribute of the instance
    * @param nAttr is the number of attribute to be  retrieved from the
    * Instance stored on disk
    */
  public java.math.BigDecimal getDecimalValAt(int nAttr)
	throws POLException
  {
    return getDecimalVal(jacClass.findAttr(nAttr));
  }

  //-----------------------------------
  // Object Synchronization Operation
  //-----------------------------------
  /** prepareForUpdate declares the object will be updated.
    */
  public void prepareForUpdate()
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      prepareForUpdate_();
    }
  }

  void prepareForUpdate_()
  {
    if (version != 0 && !jacClass.stateless && !isModified_())
    {
      swapIn_();
      version = OKAPI.okPrepForUpdate(connHdl.okEnv, okHandle);
      connHdl.cache.modifyInstance_(userObject);
      flags |= POLObjHdl.MODIFIED;
    }
  }

  /** Dirty an instance.
    * @see POLConnection.discardObj(), POLConnection.schedule()
    */
  public void dirty()
	throws POLException
  {
    synchronized(connHdl)
    {
      checkValidity_();
      dirty_();
    }
  }

  void dirty_()
	throws POLException
  {
    // Exception if not stateful
    if ((flags & POLObjHdl.STATEFUL) == 0 && !jacClass.stateless)
    {
      throw new POLException(POLException.NOT_ST_BEFORE_UPDATE);
    }
    if (!jacClass.stateless)
    { flags |= POLObjHdl.DIRTY; }
  }

  /** deleteObj deletes the non-transient instance: it is stored, the
    * class's prior-delete hook is run, the kernel instance is deleted,
    * the instance is evicted from the cache and marked deleted.
    */
  public void deleteObj()
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      deleteObj_();
    }
  }

  void deleteObj_()
  {
    // 1. store
    swapOut_(false);
    // 2. call prior deletion
    if (jacClass.priorDelete != null)
    {  jacClass.priorDelete_(userObject); }
    // 3. delete in kernel
    OKAPI.okDeleteObj(connHdl.okEnv, okHandle);
    // 4. evict cache
    connHdl.cache.deleteInstance_(userObject);
    // 5. set deleted flag
    property_(POLObjHdl.DELETED);
  }

  /** set the lock of the instance on server
    * @param lockMode	The lock mode read/write
    * @exception POLException throwed out by OKAPI.okSetShortLock
    */
  private void setLock(int lockMode)
	throws POLException
  {
    OKAPI.okSetShortLock(connHdl.okEnv, okHandle, lockMode);
  }

  //-----------------------------------
  // Object Query Operation
  //-----------------------------------
  public String getClassName()
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      return getClassName_();
    }
  }

  String getClassName_()
  {
    return jacClass.getName_();
  }

  /** Return the <i>POLClass</i> defining the instance
    */
  public POLClass getJACClass()
	throws POLException
  {
    synchronized (connHdl)
    {
      checkValidity_();
      return jacClass;
    }
  }

  /** Check if the instance belongs to a given <i>POLClass</i>.
    * @param exactType passed to the kernel check
    */
  public boolean isInstanceOf(POLClass theClass, boolean exactType)
	throws POLException
  {
    synchronized(connHdl)
    {
      checkValidity_();
      POLConnection.checkValidity_(theClass);
      return isInstanceOf_(theClass, exactType);
    }
  }

  boolean isInstanceOf_(POLClass theClass, boolean exactType)
  {
    if (jacClass == theClass) return true;
    try
    { return OKAPI.okIsInstanceOf(connHdl.okEnv, okHandle, theClass.objHdl.okHandle, exactType); }
    catch (NullPointerException e)
    { throw new POLNotPersistentObjectException(); }
  }

  String groupName_()
	throws POLException
  {
    return OKAPI.okGetObjGroupName(connHdl.okEnv, okHandle);
  }

  /** Compare two instances to be equal.
    * @param theOther a POLPersistentCapable or POLObjHdl
    */
  public boolean equals(Object theOther)
	throws POLException
  {
    synchronized(connHdl)
    {
      checkValidity_();
      if (theOther instanceof POLPersistentCapable)
      {
	POLPersistentCapable poc = (POLPersistentCapable) theOther;
	POLConnection.checkValidity_(poc);
	return equals(poc.getObjHdl());
      }
      else if (theOther instanceof POLObjHdl)
      {
	POLObjHdl hdl = (POLObjHdl) theOther;
	hdl.checkValidity_();
	return okHandle==hdl.okHandle;
      }
      else
      { return false; }
    }
  }

  //-----------------------------------
  // utilities class
  //-----------------------------------
  /** Conversion from Java primitive data to byte array,
    * @param newVal value
    */
  static byte[] shortToByte(short newVal){
    int size = SHORT_SIZE;

    byte[] tmpByte = new byte[size];
    
    for (int i=0;i<size;i++)
    {
      tmpByte[i] = (byte)(newVal>>(8*i)&0xff);
    }
    return tmpByte;
  }

  /** Conversion from byte array to Java primitive data
    * @param newVal value
    */
  static short byteToShort(byte[] newVal){
    short tmpShort = 0;
    // little-endian
    for (int i=1;i>=0;i--){
      tmpShort <<= 8;
      tmpShort |= (newVal[i]&0xff);
    }
    return tmpShort;
  }

  /** Conversion from Java primitive data to byte array,
    * @param newVal value
    */
  static byte[] shortArrayToByte(short[] newVal)
  {
    int size = SHORT_SIZE;

    byte[] tmpByte = new byte[size * newVal.length];
    for (int i=0;i<newVal.length;i++)
    {
      for (int j=0;j<size;j++)
      {
	tmpByte[(i*size)+j] = (byte)(newVal[i]>>(8*j)&0xff);
      }
    }
    return tmpByte;
  }

  /** Conversion from byte array to Java primitive data
    * @param newVal value
    */
  static short[] byteToShortArray(byte[] newVal)
  {
    int size = SHORT_SIZE;
    short[] tmpShort = new short[newVal.length/size];
    for (int i=0;i<tmpShort.length;i++) {
      tmpShort[i] = 0;
      for (int j=size-1;j>=0;j--) {
	tmpShort[i] <<= 8;
	tmpShort[i] |= (newVal[(i*size)+j]&0xff);
      }
    }
    return tmpShort;
  }

  /** Conversion from Java primitive data to byte array,
    * @param newVal value
    */
  static byte[] intToByte(int newVal){
    int size = INT_SIZE;
    byte[] tmpByte = new byte[size];

    // store the int into byte array. Little-endian order
    for (int i=0;i<size;i++)
    {
      tmpByte[i] = (byte)(newVal>>(8*i)&0xff);
    }
    return tmpByte;
  }

  /** Conversion from byte array to Java primitive data
    * @param newVal value
    */
  static int byteToInt(byte[] newVal){
    int tmpInt = 0;
    for (int i=3;i>=0;i--){
      tmpInt <<= 8;
      tmpInt |= (newVal[i]&0xff);
    }
    return tmpInt;
  }

  /** Conversion from Java primitive data to byte array,
    * @param newVal value
    */
  static byte[] intArrayToByte(int[] newVal) {
    int size = INT_SIZE;
    byte[] tmpByte = new byte[newVal.length*size];

    // Little-endian order
    for (int i=0;i<newVal.length;i++)
    {
      for (int j=0;j<size;j++)
      {
	tmpByte[(i*size)+j] = (byte)(newVal[i]>>(8*j)&0xff);
      }
    }
    return tmpByte;
  }  

  /** Conversion from byte array to Java primitive data
    * @param newVal value
    */
  static int[] byteToIntArray(byte[] newVal)
  {
    int size = INT_SIZE;
    int[] tmpInt = new int[newVal.length/size];
    for (int i=0;i<tmpInt.length;i++) {
      tmpInt[i] = 0;
      for (int j=size-1;j>=0;j--) {
	tmpInt[i] <<= 8;
	tmpInt[i] |= (newVal[(i*size)+j]&0xff);
      }
    }
    return tmpInt;
  }

  /** Conversion from Java primitive data to byte array,
    * @param newVal value
    */
  static byte[] longArrayToByte(long[] newVal)
  {
    int size = LONG_SIZE;
    byte[] tmpByte = new byte[newVal.length*size];

    // Little-endian order
    for (int i=0;i<newVal.length;i++)
    {
      for (int j=0;j<size;j++)
      {
	tmpByte[(i*size)+j] = (byte)(newVal[i]>>(8*j)&0xff);
      }
    }
    return tmpByte;
  }  

  /** Conversion from byte array to Java primitive data
    * @param newVal value
    */
  static long[] byteToLongArray(byte[] newVal)
  {
    int size = LONG_SIZE;
    long[] tmpLong = new long[newVal.length/size];
    for (int i=0;i<tmpLong.length;i++) {
      tmpLong[i] = 0;
      for (int j=size-1;j>=0;j--) {
	tmpLong[i] <<= 8;
	tmpLong[i] |= (long)(newVal[(i*size)+j]&0xff);
      }
    }
    return tmpLong;
  }

  /** Conversion from Java primitive data to byte array,
    * @param newVal value
    */
  static byte[] booleanToByte(boolean newVal)
  {
    byte[] tmpByte = new byte[BOOLEAN_SIZE];
    tmpByte[0] = (byte)(newVal?1:0);
    return tmpByte;
  }  

  /** Conversion from byte array to Java primitive data
    * @param newVal value
    */
  static boolean byteToBoolean(byte[] newVal)
  {
    int tmpInt = 0;
    for (int i=0;i>=0;i--){
      tmpInt <<= 8;
      tmpInt |= (newVal[i]&0xff);
    }
    if (tmpInt==1)
    { return true; }
    else
    { return false; }
  }

  /** Conversion from Java primitive data to byte array,
    * @param newVal value
    */
  static byte[] booleanArrayToByte(boolean[] newVal)
  {
    byte[] tmpByte = new byte[newVal.length];
    for (int i=0;i<newVal.length;i++)
    {
      if (newVal[i])
      { tmpByte[i] = (byte)1; }
      else
      { tmpByte[i] = (byte)0; }
    }
    return tmpByte;
  }  

  /** Conversion from Java primitive data to byte array,
    * @param newVal value
    */
  static byte[] charToByte(char newVal)
  {
    /* Instead of using default encoding like:cTmpData = newVal.getBytes();
     * Use big-endian Java primitive data type to byte array conversion
     */
    byte[] tmpByte = new byte[2];	/* 2 = bytes in a char */
    for (int i=0;i<tmpByte.length;i++)
    {
      tmpByte[1-i] = (byte)(newVal>>(i*8)&0xff);
    }
    return tmpByte;
  }

  /** Conversion from Java primitive data to byte array,
    * @param newVal value
    */
  static byte[] charArrayToByte(char[] newVal)
  {
    int size = CHAR_SIZE;

    byte[] tmpByte = new byte[newVal.length*size];
    // Big-endian order-support
    for (int i=0;i<newVal.length;i++)
    {
      for (int j=0;j<size;j++)
      {
	tmpByte[((i+1)*size)-1-j] = (byte)(newVal[i]>>(8*j)&0xff);
      }
    }
    return tmpByte;
  }  

  /** Conversion from byte array to Java primitive data
    * @param newVal value
    */
  static boolean[] byteToBooleanArray(byte[] newVal)
  {
    boolean[] tmpBoolean = new boolean[newVal.length];
    for (int i=0;i<tmpBoolean.length;i++)
    {
      int tmpInt = 0;
      for (int j=0;j>=0;j--) {
	tmpInt <<= 8;
	tmpInt |= (newVal[(i)+j]&0xff);
      }
      if (tmpInt==1) { tmpBoolean[i] = true; }
      else { tmpBoolean[i] = false; }
    }
    return tmpBoolean;
  }

  /** Conversion from Java primitive data to byte array,
    * @param newVal value
    */
  static byte[] floatToByte(float newVal){
    int size = FLOAT_SIZE;
    byte[] tmpByte = new byte[size];
    int tmpInt = Float.floatToIntBits(newVal);

    // store the float into byte array. Little-endian order
    for (int i=0;i<size;i++)
    {
      tmpByte[i] = (byte)(tmpInt>>(8*i)&0xff);
    }
    return tmpByte;
  }

  /** Conversion from byte array to Java primitive data
    * @param newVal value
    */
  static float byteToFloat(byte[] newVal){
    int tmpInt = 0;
    for (int i=3;i>=0;i--){
      tmpInt <<= 8;
      tmpInt |= (newVal[i]&0xff);
    }
    return Float.intBitsToFloat(tmpInt);
  }

  /** Conversion from Java primitive data to byte array,
    * @param newVal value
    */
  static byte[] floatArrayToByte(float[] newVal)
  {
    int size = FLOAT_SIZE;
    byte[] tmpByte = new byte[newVal.length*size];

    // Little-endian order
    for (int i=0;i<newVal.length;i++)
    {
      int tmpInt = Float.floatToIntBits(newVal[i]);
      for (int j=0;j<size;j++)
      {
	tmpByte[(i*size)+j] = (byte)(tmpInt>>(8*j)&0xff);
      }
    }
    return tmpByte;
  }  

  /** Conversion from byte array to Java primitive data
    * @param newVal value
    */
  static float[] byteToFloatArray(byte[] newVal)
  {
    int size = FLOAT_SIZE;
    float[] tmpFloat = new float[newVal.length/size];
    for (int i=0;i<tmpFloat.length;i++) {
      tmpFloat[i] = 0;
      int tmpInt = 0;
      for (int j=size-1;j>=0;j--) {
	tmpInt <<= 8;
	tmpInt |= (newVal[(i*size)+j]&0xff);
      }
      tmpFloat[i] = Float.intBitsToFloat(tmpInt);
    }
    return tmpFloat;
  }

  /** Conversion from Java primitive data to byte array,
    * The double float will be converted into byte array.
    * using little-endian order
    * @param newVal value
    */
  static byte[] doubleToByte(double newVal){
    int size = DOUBLE_SIZE;
    byte[] tmpByte = new byte[size];
    long tmpInt = Double.doubleToLongBits(newVal);

    // store the double into byte array. Little-endian order
    for (int i=0;i<size;i++)
    {
      tmpByte[i] = (byte)(tmpInt>>(8*i)&0xff);
    }
    return tmpByte;
  }

  /** Conversion from byte array to Java primitive data
    * @param newVal value
    */
  static double byteToDouble(byte[] newVal){
    long tmpInt = 0;
    // little-endian
    for (int i=7;i>=0;i--){
      tmpInt <<= 8;
      tmpInt |= (long)(newVal[i]&0xff);
    }
    return Double.longBitsToDouble(tmpInt);
  }

  /** Conversion from Java primitive data to byte array.
    * Little-endian order
    * @param newVal value
    */
  static byte[] doubleArrayToByte(double[] newVal)
  {
    int size = DOUBLE_SIZE;
    byte[] tmpByte = new byte[newVal.length*size];

    for (int i=0;i<newVal.length;i++)
    {
      long tmpInt = Double.doubleToLongBits(newVal[i]);
      for (int j=0;j<size;j++)
      {
	tmpByte[(i*size)+j] = (byte)(tmpInt>>(8*j)&0xffL);
      }
    }
    return tmpByte;
  }  

  /** Conversion from byte array to Java primitive data
    * @param newVal value
    */
  static double[] byteToDoubleArray(byte[] newVal) {
    int size = DOUBLE_SIZE;
    double[] tmpDouble = new double[newVal.length/size];
    for (int i=0;i<tmpDouble.length;i++) {
      tmpDouble[i] = 0;
      long tmpInt = 0;
      for (int j=size-1;j>=0;j--) {
	tmpInt <<= 8;
	tmpInt |= (long)(newVal[(i*size)+j]&0xff);
      }
      tmpDouble[i] = Double.longBitsToDouble(tmpInt);
    }
    return tmpDouble;
  }

  /** This Routine converts OID's integer value to byte array.
    * Little-endian order, memory allocation
    * @param newVal POLObjHdl
    */
  static byte[] oidToByte(POLObjHdl newVal)
  {
    byte[] tmpByte = new byte[4];
    int tmpInt = newVal.okHandle;
    // store the int into byte array. Little-endian order
    tmpByte[0] = (byte)(tmpInt&0xff);
    tmpByte[1] = (byte)(tmpInt>>8&0xff);
    tmpByte[2] = (byte)(tmpInt>>16&0xff);
    tmpByte[3] = (byte)(tmpInt>>24&0xff);
    return tmpByte;
  }

  /** This Routine converts OID's integer value array to byte array.
    * Little-endian order, null handles become zero
    * @param newVal POLObjHdl
    */
  static byte[] oidArrayToByte(POLObjHdl[] newVal)
  {
    int size = OID_SIZE;	// 32 bit, 4 bytes
    byte[] tmpByte = new byte[newVal.length*size];

    // java primitive data to byte array
    for (int i=0;i<newVal.length;i++)
    {
      if (newVal[i]!=null)
      {
	int tmpInt = newVal[i].okHandle;
	// store the int into byte array. Little-endian order
	tmpByte[i*size] = (byte)(tmpInt&0xff);
	tmpByte[(size*i)+1] = (byte)(tmpInt>>8&0xff);
	tmpByte[(size*i)+2] = (byte)(tmpInt>>16&0xff);
	tmpByte[(size*i)+3] = (byte)(tmpInt>>24&0xff);
      }
      else
      {
	tmpByte[(i*size)] = 0;
	tmpByte[(i*size)+1] = 0;
	tmpByte[(i*size)+2] = 0;
	tmpByte[(i*size)+3] = 0;
      }
    }
    return tmpByte;
  }

  /** This Routine converts date time Java primitive data to byte array.
    * @param newVal java.util.Date
    */
  static byte[] datetimeToByte(java.util.Date newVal)
  {
    byte[] tmpByte = new byte[DATETIME_SIZE];
    if (newVal instanceof java.sql.Date || newVal instanceof java.sql.Timestamp)
    {
      int year = newVal.getYear() + 1900;
      int month = newVal.getMonth();
      int date = newVal.getDate() - 1;
      // store the year into byte array as century and year of century
      tmpByte[YEAR_OFFSET] = (byte)(year/100);
      tmpByte[YEAR_OFFSET+1] = (byte)(year%100);
      // store month and day into byte array
      tmpByte[MONTH_OFFSET] = (byte)(month&0xff);
      tmpByte[DATE_OFFSET] = (byte)(date&0xff);
    }
    if (newVal instanceof java.sql.Time || newVal instanceof java.sql.Timestamp)
    {
      int hour = newVal.getHours();
      int minute = newVal.getMinutes();
      int second = newVal.getSeconds();
      // store hour, min and sec into byte array
      tmpByte[HOUR_OFFSET] = (byte)(hour&0xff);
      tmpByte[MINUTE_OFFSET] = (byte)(minute&0xff);
      tmpByte[SECOND_OFFSET] = (byte)(second&0xff);
    }
    if (newVal instanceof java.sql.Timestamp)
    {
      int msec = ((java.sql.Timestamp)newVal).getNanos()/1000;
      // store value into byte array. Big-endian order
      for (int i=0;i<MSECOND_SIZE;i++)
      {
	tmpByte[(MSECOND_OFFSET+MSECOND_SIZE-1)-i] = (byte)(msec>>(8*i)&0xff);
      }
      // add time zone support here
    }
    return tmpByte;
  }

  /** Convert byte array to date value
    * @param newVal value
    */
  static java.sql.Date byteToDate(byte[] newVal){
    int year = ((newVal[YEAR_OFFSET]&0xff)*100) + (newVal[YEAR_OFFSET+1]&0xff);
    year -= 1900;
    int month = newVal[MONTH_OFFSET];
    int date = newVal[DATE_OFFSET]+1;
    return new java.sql.Date(year, month, date);
  }

  /** Convert byte array to time value
    * @param newVal value
    */
  static java.sql.Time byteToTime(byte[] newVal){
    int hour = newVal[HOUR_OFFSET];
    int min = newVal[MINUTE_OFFSET];
    int sec = newVal[SECOND_OFFSET];
    return new java.sql.Time(hour, min, sec);
  }

  /** Convert byte array to timestamp value
    * @param newVal value
    */
  static java.sql.Timestamp byteToTimeStamp(byte[] newVal){
    int tmpInt = 0;
    int year = ((newVal[YEAR_OFFSET]&0xff)*100) + (newVal[YEAR_OFFSET+1]&0xff);
    year -= 1900;
    int month = newVal[MONTH_OFFSET];
    int date = newVal[DATE_OFFSET]+1;
    int hour = 0;
    int min = 0;
    int sec = 0;
    hour = newVal[HOUR_OFFSET];
    min = newVal[MINUTE_OFFSET];
    sec = newVal[SECOND_OFFSET];
    // big-endian format
    tmpInt = 0;
    for (int i=0;i<MSECOND_SIZE;i++){
      tmpInt <<= 8;
      tmpInt |= (newVal[MSECOND_OFFSET+i]&0xff);
    }
    int msec = tmpInt *1000;
    return new java.sql.Timestamp(year, month, date, hour, min, sec, msec);
  }

  //-----------------------------------
  // debug methods
  //-----------------------------------
  String toString_()
  {
    StringBuffer title = new StringBuffer();
    title.append("okHandle: ").append(okHandle).append("\n");
    title.append("state: ").append(flags).append("\n");
    if (jacClass == null)
    { title.append("belong to: ").append("\n"); }
    else
    { title.append("belong to: ").append(jacClass.getName_()).append("\n"); }
    title.append("version: ").append(version).append("\n");
    title.append("txnId: ").append(txnId).append("\n");
    title.append((userObject).toString());
    return title.toString();
  }

  String toStringBrief_()
  {
    StringBuffer title = new StringBuffer();
    if (okHandle == 0)
    {
      title.append("Invalid handle").append("\n");
      return title.toString();
    }
    title.append("state: ").append(flags).append("\n");
    title.append("isDirty: ").append(isDirty_()).append("\n");
    title.append("isModified: ").append(isModified_()).append("\n");
    title.append("isNewObj: ").append(isNew_()).append("\n");
    title.append("isDeleted: ").append(isDeleted_()).append("\n");
    title.append("stateful: ").append(isStateful_()).append("\n");
    title.append("invalid: ").append((flags & POLObjHdl.INVALID) != 0).append("\n");
    title.append("connected to: ").append(connHdl.getName()).append("\n");
    if (jacClass == null)
    { title.append("belong to: ").append("\n"); }
    else
    { title.append("belong to: ").append(jacClass.getName_()).append("\n"); }
    title.append("version: ").append(version).append("\n");
    title.append("txnId: ").append(txnId).append("\n");
    return title.toString();
  }

}
