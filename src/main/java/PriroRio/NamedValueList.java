/*
 * Holds a name with an optional list of values and gives it identity by name alone. Values are
 * searched case-insensitively and returned as an array; the static factories build name-only
 * entries.
 */
package PriroRio;

import java.util.List;
import java.util.Locale;

public final class NamedValueList implements NamedValue {
  private final String name;
  
  private final List<String> values;
  
  public NamedValueList(String name, List<String> values) {
    this.name = name;
    this.values = values;
  }
  
  /**
   * Null input gives null; each name becomes an entry with a null values list.
   */
  public static NamedValueList[] fromArray(String[] value) {
    if (value != null) {
      NamedValueList[] result = new NamedValueList[value.length];
      for (int i = 0; i < value.length; i++)
        result[i] = new NamedValueList(value[i], null); 
      return result;
    } 
    return null;
  }
  
  public static NamedValueList[] fromList(List<String> list) {
    if (list != null) {
      NamedValueList[] result = new NamedValueList[list.size()];
      for (int i = 0; i < list.size(); i++)
        result[i] = new NamedValueList(list.get(i), null); 
      return result;
    } 
    return null;
  }
  
  public String getName() {
    return this.name;
  }
  
  @Override
  public String findValue(String value) {
    return ArrayUtil.findIgnoreCase(this.values, value);
  }
  
  @Override
  public String[] getValues() {
    return ArrayUtil.toArray(this.values);
  }
  
  /**
   * The copy shares the same values list instead of duplicating it.
   */
  public NamedValueList copy() {
    return new NamedValueList(this.name, this.values);
  }
  
  @Override
  public boolean equals(Object other) {
    // Equality compares names only, ignoring case, and disregards the values; hashCode likewise
    // uses only the name, lowercased with Locale.ROOT.
    if (other instanceof NamedValueList) {
      NamedValueList naObj = (NamedValueList)other;
      return valuesEqual(getName(), naObj.getName());
    } 
    return false;
  }
  
  private boolean valuesEqual(String val1, String val2) {
    if (val1 == null)
      return (val2 == null); 
    return val1.equalsIgnoreCase(val2);
  }
  
  @Override
  public int hashCode() {
    return getName() == null ? 0 : getName().toLowerCase(Locale.ROOT).hashCode();
  }
  
  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
