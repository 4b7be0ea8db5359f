/*
 * One line-number row: bytecode start offset and its source line.
 */
package oracle.pol.polp;

class LineNumberElement
{
  short startPC;
  short lineNumber;

  LineNumberElement(short startPC, short lineNumber)
  {
    this.startPC = startPC;
    this 
.lineNumber = lineNumber;
  }
}
