package oracle.pol.jac;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *  Encapsulates operations on attributes of type <code>BLOB</code>.
 */
public class POLBlob extends POLPersistentObject
{
  private final static int CHUNK_SIZE = 1024;

  /**
   * Creates a new instance of POLBlob.
   *
   * @param grp   the POLGroup the new instance will belong to.
   * @param  size Initial size of the blob.
   * @return POLBlob the newly created <code>POLBlob</code> instance.
   */
  public static POLBlob createNewBlob(POLGroup grp, 
      int size)  throws POLException
  {
    POLBlob blob;

    synchronized (POLConnection.checkValidity_(grp).connHdl)
    {
      POLConnection conn = grp.getConnection_();

      int blobHdl = OKAPI.okCreateBlob(conn.okEnv, 
	  grp.objHdl.okHandle, size);
      blob = (POLBlob)conn.cache.newInstance_
	(conn.cache.getCoreClass_(POLConnection.BLOB), blobHdl, null);
    }

    return blob;
  }

  /**
   * Constructs a persistent POLBlob for the specified POLObjHdl.
   *
   * @param objHdl the handle of the instance.
   */
  public POLBlob (POLObjHdl objHdl)
  {
    super(objHdl);
  }

  /**
   *  Deletes the blob and removes it from the cache.
   */
  public void deleteBlob()  throws POLException
  {
    synchronized (POLConnection.checkValidity_(this).connHdl)
    {
      POLConnection conn = getConnection_();

      OKAPI.okDeleteBlob(conn.okEnv, objHdl.okHandle);

      conn.cache.deleteInstance_(this);
    }
  }

  /**
   *  Returns the number of bytes in the blob.
   */
  public int getSize() throws POLException
  {
    int size;

    synchronized (POLConnection.checkValidity_(this).connHdl)
    {
      POLConnection conn = getConnection_();

      size = OKAPI.okGetBlobSize(conn.okEnv, objHdl.okHandle);
    }

    return size;
  }

  /**
   *  Changes the size of the blob.
   */
  public void setSize(int size) throws POLException
  {
    synchronized (POLConnection.checkValidity_(this).connHdl)
    {
      if(size < 0)
        throw new IllegalArgumentException();

      OKAPI.okSetBlobSize(getConnection_().okEnv, objHdl.okHandle, size);
    }
  }

  /**
   *  Returns size bytes of data from the blob, starting at offset.
   */
  public byte[] getBlobVal(int offset, int size) 
      throws POLException
  {
    byte[] val;

    synchronized (POLConnection.checkValidity_(this).connHdl)
    {
      if (size < 0 || offset < 0)
        throw new IllegalArgumentException();

      val = OKAPI.okGetBlobVal(getConnection_().okEnv, objHdl.okHandle, 
	  offset, size);

    }

    return val;
  }

  /**
   *  Writes size bytes of the blob, starting at offset, to the stream
   *  in chunks of 1K each.
   */
  public void getBlobVal(int offset, int size, OutputStream stream) 
      throws POLException
  {
    synchronized (POLConnection.checkValidity_(this).connHdl)
    {
      if (size < 0 || offset < 0)
        throw new IllegalArgumentException();

      int bytesToGo = size;
      int bytesRead;
      byte[] val = null;
      POLConnection conn = getConnection_();

      while (bytesToGo > 0)
      {
        bytesToGo -= CHUNK_SIZE;
        if (bytesToGo > 0)
          bytesRead = CHUNK_SIZE;
        else
          bytesRead = bytesToGo + CHUNK_SIZE;

        val = OKAPI.okGetBlobVal(conn.okEnv, objHdl.okHandle, 
            offset, bytesRead);

        offset += val.length;
        try 
        {
          stream.write(val);
        }
        catch (IOException e)
        {
          throw new POLException(POLException.FAIL_TO_WRITE, e.toString());
        }
      }
    }
  }

  /**
   *  Writes data to the blob.
   */
  public void setBlobVal(int offset, 
			 byte[] val) 
    throws POLException
  {
    synchronized (POLConnection.checkValidity_(this).connHdl)
    {
      OKAPI.okSetBlobVal(getConnection_().okEnv, objHdl.okHandle, 
			 offset, val);
    }
  }

  /**
   * Write data from an input stream to blob in chunks of 1K each.
   * 
   * @param offset the offset at which to start writing.
   * @param stream the input stream to read from.
   * @return the number of bytes written.
   * @throws POLException
   */
  public int setBlobVal(int offset, InputStream stream) 
      throws POLException
  {
      int bytesReadTotal = 0;

    synchronized (POLConnection.checkValidity_(this).connHdl)
    {
        int bytesRead;
        byte[] val = new byte[CHUNK_SIZE];

        try 
        {
          while ((bytesRead = stream.read(val)) > 0)
          {
              bytesReadTotal += bytesRead;
              // write only the bytes actually read in this chunk
              byte[] chunk = val;
              if (bytesRead < val.length)
              {
                chunk = new byte[bytesRead];
                System.arraycopy(val, 0, chunk, 0, bytesRead);
              }
              OKAPI.okSetBlobVal(getConnection_().okEnv, objHdl.okHandle, 
                  offset, chunk);

              offset += bytesRead;
          }
        }
        catch (IOException e)
        {
          throw new POLException(POLException.FAIL_TO_READ, e.toString());
        }
    }

    return bytesReadTotal;
  }
}
