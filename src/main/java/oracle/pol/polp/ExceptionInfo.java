/*
 * One exception-table entry: start, end and handler code offsets plus a catch-type pool index.
 * read takes four unsigned shorts in that order and write emits them in the same order, so an
 * entry makes a byte-for-byte round trip.
 */
package oracle.pol.polp;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

class ExceptionInfo
{
  private short startPC;
  private short endPC;
  private short handlerPC;
  private short catchType;
  
  /**
   * Four fields of two bytes each give 8 bytes per entry.
   */
  static final int EXCEPTIONINFO_FIXSIZE = 8;

  //----------------------------------------------------
  static ExceptionInfo read(DataInput input, boolean verbose)
                    throws IOException
  {
    // The casts keep the 16 bits but make values above 32767 negative, so 40000 is stored as
    // -25536. writeShort sends the same bits back, but the getters and toString show the negative
    // value.
    return new ExceptionInfo(
                      (short)input.readUnsignedShort(),
                      (short)input.readUnsignedShort(),
                      (short)input.readUnsignedShort(),
                      (short)input.readUnsignedShort()
                    );
  }
  
  //----------------------------------------------------
  short getStartPC()
  {
    return startPC;
  }
  
  //----------------------------------------------------
  short getEndPC()
  {
    return endPC;
  }
  
  //----------------------------------------------------
  short getHandlerPC()
  {
    return handlerPC;
  }
  
  //----------------------------------------------------
  short getCatchType()
  {
    // In the class-file format a catch type of 0 means the handler catches every exception, and
    // the end offset is exclusive.
    return catchType;
  }
  
  //----------------------------------------------------
  public void write(DataOutputStream output) 
         throws IOException
  {
    output.writeShort(startPC);
    output.writeShort(endPC);
    output.writeShort(handlerPC);
    output.writeShort(catchType);
  }
  
  //----------------------------------------------------
  public String toString()
  {
    StringBuffer str = new StringBuffer();
      
    str.append("startPC: " + startPC + "\n");
    str.append("endPC: " + endPC + "\n");
    str.append("handlerPC: " + handlerPC + "\n");
    str.append("catchType: " + catchType);
      
    return str.toString();
  }
  
  //----------------------------------------------------
  ExceptionInfo(
            short start_pc, short end_pc, short handler_pc,
            short catch_type
          )
  {
    startPC = start_pc;
    endPC = end_pc;
    handlerPC = handler_pc;
    catchType = catch_type;
  }
}
