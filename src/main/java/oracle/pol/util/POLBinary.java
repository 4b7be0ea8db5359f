/*
 * Mutable holder for a byte array; it stores and returns the very array reference it is given.
 */
package oracle.pol.util;

public class POLBinary
{
  public byte[] value; 

  public POLBinary(byte[] b)
  {
    value = b;
  }
  
  public byte[] byteArrayValue()
  {
    return value;
  }

  public void setValue(byte[] b)
  {
    value = b;
  }
  
}
