package PriroRio;

import java.util.Vector;

class ResultSetSchema {
  public Vector<TableDescriptor> tables = new Vector<>();
  public Vector<ConstraintDescriptor> constraints = null;
  
  /**
   * Reads an outer list holding a table list and an optional constraint list. If the constraint
   * list is absent, constraints stays null.
   */
  public void readFrom(Decoder d) {
    d.beginList();
    d.beginList();
    while(d.hasNext()) {
      TableDescriptor t = new TableDescriptor();
      t.read(d);
      tables.add(t);
    }
    d.endList();
    if(d.hasNext()) {
      constraints  = new  Vector<ConstraintDescriptor>();
      d.beginList();
      ConstraintDescriptor.readAll(d, constraints);
      d.endList();
    }
    d.endList();
  }
}
