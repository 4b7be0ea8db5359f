/*
 * Output target for processed classes: write each class, then close.
 */
package oracle.pol.polp;

interface ClassWriter
{
  public void write(ClassInfo class_info) throws POLPostException;
  public void close();
}
