package PriroRio;

import java.util.ArrayList;

/**
 * An ordered list of columns, parameters, named queries or column definitions.
 */
public class ColumnList<T> extends ArrayList<T> {
  private static final long serialVersionUID = 1L;
}
