/*
 * Implements the JSON_AVG SQL function with a DOUBLE result: evaluate turns each argument into
 * text, lets ValueUtils.extractValues pull out values, and averages the non-null ones.
 */
package PriroRio;

import java.sql.Types;
import java.util.Vector;

public class JsonAverageFunction extends AbstractFunction {

	public JsonAverageFunction() {
		super("JSON_AVG", Types.DOUBLE, 1, 2);
	}

	@Override
	public Object evaluate(EvaluationContext c, Object[] args)
			throws Exception {
		validateArguments(args);
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			Object obj = args[i];
			values[i] = converter.toText(obj, null);
		}
		Vector<?> parsedVector = ValueUtils.extractValues(values);
		double result = 0.0;
		int count = 0;
		for (Object obj : parsedVector) {
			if (obj == null)
				continue;
			count++;
			String str = (String) obj;
			try{
				double val = Strings.toDouble(str, 0.0);
				result += val;
			} catch (Exception e) {
				throw ErrorFactory.create(
						"Function",
						Strings.format("The value {0} is not a numeric.",
								new Object[] { str }), new Object[0]);
			}
		}
		// No non-null values yields SQL null instead of the NaN that 0.0 / 0 gives. For example,
		// values "2", null, "4" give 6.0 / 2 = 3.0.
		if (count == 0) {
			return null;
		}
		return result / count;
	}

}
