/*
 * Holds one error code and its message, as returned by the replicator's errorInfoGet, and exposes
 * them through package-private getters.
 */
package oracle.pol.jrc;

class POLRepError
  {
    private short  errCode;
    private String errMsg;

    POLRepError(short errCode, String sMessage)
      {
        this.errCode = errCode;
        this.errMsg  = sMessage;
      }

    short getError()
      { return errCode; }

    String getMessage()
      { return errMsg; }
  }
