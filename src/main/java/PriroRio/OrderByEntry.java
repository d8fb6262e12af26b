package PriroRio;

import java.util.Vector;

/**
 * One order-by element of a SelectParser.
 */
class OrderByEntry extends AbstractCodec {
  /** Reads every element left in the element entered last. */
  public static void readAll(Decoder decoder, Vector<OrderByEntry> list) {
    while (decoder.hasMoreElements()) {
      OrderByEntry entry = new OrderByEntry();
      entry.readFrom(decoder);
      list.add(entry);
    }
  }
}
