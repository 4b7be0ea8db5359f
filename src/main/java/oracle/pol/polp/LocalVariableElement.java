/*
 * One local-variable row: start offset and length of its bytecode range, constant-pool indexes of
 * name and descriptor, and its local slot.
 */
package oracle.pol.polp;

class LocalVariableElement
{
  short startPC;
  short length; 
  short nameIndex;
  short descriptorIndex;
  short index;

  LocalVariableElement(short startPC, short length, short nameIndex, short descriptorIndex, short index)
  {
    this.startPC         = startPC;
    this.length          = length;
    this.nameIndex       = nameIndex;
    this.descriptorIndex = descriptorIndex;
    this.index           = index;
  }
}
