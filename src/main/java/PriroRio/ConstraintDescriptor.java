package PriroRio;

import java.util.Vector;

/**
 * One constraint element of a ResultSetSchema.
 */
class ConstraintDescriptor extends AbstractCodec {
  /** Reads every element left in the element entered last. */
  public static void readAll(Decoder decoder, Vector<ConstraintDescriptor> list) {
    while (decoder.hasMoreElements()) {
      ConstraintDescriptor entry = new ConstraintDescriptor();
      entry.readFrom(decoder);
      list.add(entry);
    }
  }
}
