/*
 * Parses SQL column definitions and data types from a token stream and turns them back into SQL
 * text. parseColumnDefinition reads a name and hands the type to parseTypeFormatter, which matches
 * one-word or multi-word type names and collects an argument list in parentheses; it then reads
 * PRIMARY KEY and NOT NULL clauses. buildColumnDefinition and formatType render an Index back to
 * text, and the last two methods render unary minus and collate calls through an
 * ExpressionTranslator.
 */
package PriroRio;

import java.util.ArrayList;

/**
 * This class implement the global parsing function.
 * 
 *
 */
public class DataTypeParser {
	/**
	 * With a list, a formatter containing n spaces is compared to the start token plus the next n
	 * peeked tokens. The first such match consumes those tokens and beats any one-word match;
	 * otherwise the last one-word match is kept. With {INT, DOUBLE PRECISION} and tokens DOUBLE
	 * PRECISION ( 10 , 2 ), the result is DOUBLE PRECISION with arguments 10 and 2. No match
	 * leaves the name null and raises the error at the end.
	 */
	public static DataTypeSpec parseTypeFormatter(TokenReader parser, String[] typeFormatters) throws Exception {
		Token startToken = parser.next();
		String resolvedTypeFormatter = null;
		if (typeFormatters != null) {
			parser.peek();
			String formatter = null;
			String newFormatter = null;
			
			for (int i = 0; i < typeFormatters.length; i++) {
				String otherTypeFormatter = typeFormatters[i];
				int count = countChar(otherTypeFormatter, ' ');
				if (count <= 0) {
					if (Strings.equalsIgnoreCase(startToken.text, otherTypeFormatter)) {
						formatter = otherTypeFormatter;
					}
					
				} else {
					String token = joinTokens(parser.peekAhead(count));	
					if (Strings.equalsIgnoreCase(otherTypeFormatter, startToken.text + " " + token)) {
						newFormatter = otherTypeFormatter;
						for (int j = 0; j < count; j++) {
							parser.next();
						}
						break;
					} 
				}
			}
			if (newFormatter != null) {
				formatter = newFormatter;
			}
			
			resolvedTypeFormatter = formatter;	
		} else {
			resolvedTypeFormatter = startToken.text;
		}
		
		if(resolvedTypeFormatter != null) {
			Token nextToken = parser.peek();
			
			ArrayList<String> parameters = new ArrayList<String>();

			// One comma before a token is skipped and a closing parenthesis ends the list, so
			// (10,) yields only 10. A Null-type token is rejected as an invalid formatter.
			if (nextToken.is("(")) {
				parser.next();
				while (!parser.isAtEnd()) {
					Token parm = parser.next();
					if (parm.type == TokenType.Null) {
						throw ErrorMessages.createSqlError("Invalid data type formatter.");
					}

					if (parm.is(",")) {
						parm = parser.next();
					}
					if (parm.is(")")) {
						break;
					}
					parameters.add(parm.text);
				}
			}
	        return new DataTypeSpec(resolvedTypeFormatter, 
					parameters.toArray(new String[parameters.size()]));	
		}
		 
		throw ErrorMessages.createSqlError("Invalid data type formatter.");
	}
	
	/**
	 * arg2 is used only when arg1 is present: ("DECIMAL","10","2") gives DECIMAL(10,2), and
	 * ("DECIMAL","","2") gives DECIMAL.
	 */
	public static String formatType(String type, String arg1, String arg2) {
		if (Strings.isNullOrEmpty(arg1)) {
			return type;
		} else {
			if (Strings.isNullOrEmpty(arg2)) {
				return type + "(" + arg1 + ")";
			}
			return type + "(" + arg1 + "," + arg2 + ")";
		}
	}
	
	/**
	 * Each part is preceded by a space, so the result itself begins with one.
	 */
	public static String buildColumnDefinition(Index column, SqlDialect translator) {
		StringBuilder sb = new StringBuilder();
		sb.append(" ").append(quoteIdentifier(column.name, translator));
		sb.append(" ").append(formatType(column.typeName, column.precision, column.scale));
		if(column.primaryKey) {
			sb.append(" PRIMARY KEY");
		}
		if(!Strings.isNullOrEmpty(column.defaultValue)){
			sb.append(" DEFAULT ").append(column.defaultValue);
		} 
		return sb.toString();
	}
	
	public static Index parseColumnDefinition(TokenReader parser, String[] typeFormatters, ColumnNameResolver columnLooker)
			throws Exception {
		Token current = parser.next();
		
		Index column = new Index();
		
		column.name = resolveColumnName(current, columnLooker);

		
		DataTypeSpec typeFormatter = parseTypeFormatter(parser, typeFormatters);
		
		
		column.typeName = typeFormatter.getTypeName();
		
		// Only the first two type arguments are kept, as precision and scale; further ones are
		// dropped.
		if(typeFormatter.getArguments().length >= 1)
			column.precision = typeFormatter.getArguments()[0];
		if(typeFormatter.getArguments().length >= 2)
			column.scale = typeFormatter.getArguments()[1];
		
		// PRIMARY KEY and NOT NULL may come in any order and repeat; the first other token ends
		// the loop and is not consumed.
		while(true) {
			current = parser.peek();
			if(current.is("PRIMARY")) {
				parser.next();
				parser.expect("KEY");
				column.primaryKey = true;
				continue;
			} else if(current.is("NOT")) {
				parser.next();
				parser.expect("NULL");
				column.nullable = false;
				continue;
			}
			break;
		}
		return column;
	}

	/**
	 * The resolver's answer is used unless it is null or empty; otherwise the token text is used.
	 */
	public static String resolveColumnName(Token current, ColumnNameResolver columnLooker) throws Exception {
		String resolvedName = null;
		 
		if (columnLooker != null) {
			resolvedName = columnLooker.resolve(current);
		}
		
		 if (Strings.isNullOrEmpty(resolvedName)) {
			 resolvedName = current.text;
		 }
		return resolvedName;
	}	
	
	private static int countChar(String value, char ch) {
		int count = 0;
		if (value == null) {
			return count;
		}
		
		for(int i = 0; i < value.length(); i++) {
			if (ch == value.charAt(i)) {
				count++;
			}
	
		}
		return count;
	}

	private static String joinTokens(Token[] tokens) {
		if (tokens == null || tokens.length == 0) {
			return "";
		}		
		
		StringBuilder sb = new StringBuilder(); 
		for(int i = 0; i < tokens.length; i++) {			
			if (i != 0) {
				sb.append(" ");
			}		
			sb.append(tokens[i].text);
		}
		
		return sb.toString();
	}	
	
	public static String quoteIdentifier(String identifier, SqlDialect translator) {	
		return  translator.quote(NameNormalizer.normalize(identifier, translator)); 
	}
	
	public static String formatUnaryMinus(FunctionCall call, ExpressionTranslator oTranslator) throws Exception{
		StringBuilder builder = new StringBuilder();
		ColumnList<Expression> cols = call.getParameters();
		if(cols.size() == 0)
			return null;
		builder.append("-(");
		for(int i = 0; i < cols.size(); i++){
			if(i > 0)
				builder.append(", ");
			builder.append(oTranslator.translate(cols.get(i)));
		}
		builder.append(")");
		return builder.toString();
	}
	
	public static String formatCollate(FunctionCall call, ExpressionTranslator oTranslator) throws Exception{
		StringBuilder builder = new StringBuilder();
		ColumnList<Expression> cols = call.getParameters();
		if(cols.size() == 0)
			return null;
		builder.append(oTranslator.translate(cols.get(0)));
		builder.append(" collate ");
		// A second argument must be a Literal for the cast; with one argument the collation is
		// utf8mb4_unicode_ci.
		if(cols.size() >= 2)
			builder.append(((Literal)cols.get(1)).getValue());
		else
			builder.append("utf8mb4_unicode_ci");
		return builder.toString();
	}
}
