/*
 * Copies the replicator's error information when constructed and answers getMessage and getError
 * from that stored object.
 */
package oracle.pol.jrc;

public class POLRepException extends Exception
  {
    private POLRepError errObj;

    public POLRepException(POLRep8 replicator)
      { errObj = replicator.errorInfoGet(); }

    public String getMessage()
      { return errObj.getMessage(); }

    public short getError()
      { return errObj.getError(); }
  }
