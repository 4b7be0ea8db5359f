package oracle.pol.poljdbc;

/**
 ** POLITE JDBC driver API
 **
 ** Description:
 **  Declaration of static method needed for the driver
 **/

class POLJDBC
{
  // static native methods
  static native int jniAllocParamBuffer(int size);
  static native void jniFreeParamBuffer(int buffer);
}
