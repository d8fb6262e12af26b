/*
 * Decodes a result-set schema from nested sequences. Table descriptors are read until the inner
 * sequence runs out. An optional constraints sequence may follow; when it is absent, constraints
 * stays null.
 */
package PriroRio;

import java.util.Vector;

class ResultSetSchema {
  public Vector<TableDescriptor> tables = new Vector<>();
  public Vector<ConstraintDescriptor> constraints = null;
  
  public void readFrom(Decoder d) {
    d.enterSequence();
    d.enterSequence();
    while(d.hasMoreElements()) {
      TableDescriptor t = new TableDescriptor();
      t.readFrom(d);
      tables.add(t);
    }
    d.exitSequence();
    if(d.hasMoreElements()) {
      constraints  = new  Vector<ConstraintDescriptor>();
      d.enterSequence();
      ConstraintDescriptor.readAll(d, constraints);
      d.exitSequence();
    }
    d.exitSequence();
  }
}
