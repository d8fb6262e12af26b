/*
 * Strips one pair of enclosing quotes from an identifier; the dialect is not read.
 */
package PriroRio;

/**
 * Identifier names without the quotes ("", ``, []) they were written with.
 */
class NameNormalizer {
  static String normalize(String identifier, SqlDialect dialect) {
    if (identifier != null && identifier.length() >= 2) {
      String ends = identifier.charAt(0) + "" + identifier.charAt(identifier.length() - 1);
      // Only matching pairs count: [col] gives col, but "col` stays as it is.
      if (ends.equals("\"\"") || ends.equals("``") || ends.equals("[]")) {
        return identifier.substring(1, identifier.length() - 1);
      }
    }
    return identifier;
  }
}
