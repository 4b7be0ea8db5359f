/*
 * Mutable holder for a BigDecimal, built from a value or parsed from a string.
 */
package oracle.pol.util;

import java.math.BigDecimal;

public class POLNumber
{
  public BigDecimal value;

  public POLNumber(BigDecimal d)
  {
    value = d;
  }

  /**
   * Parsing follows BigDecimal(String), so malformed text throws NumberFormatException.
   */
  public POLNumber(String s)
  {
    value = new BigDecimal(s);
  }

  public String StringValue()
  {
    return value.toString();
  }

  public BigDecimal BigDecimalValue()
  {
    return value;
  }

  public void setValue(BigDecimal d)
  {
    value = d;
  }

}
