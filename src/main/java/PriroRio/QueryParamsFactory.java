/*
 * Gives a new, empty QueryParams on each call.
 */
package PriroRio;

public class QueryParamsFactory {
  public static QueryParams create() {
    return new QueryParams();
  }
}
