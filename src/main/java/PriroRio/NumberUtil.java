package PriroRio;

import static java.lang.Math.*;

import java.util.Random;

/**
 * 
 * Utility and helper methods for Number type
 * 
 */
public class NumberUtil {
	/**
	 * Smart version of {@link java.lang.Double#parseDouble(String) Double.parseDouble}
	 * returns false instead of throwing an exception if number can not be parsed
	 * 
	 * @param text String to parse
	 * @param d A one-element array that will hold the result if
	 * the text parameter can be parsed as a double.
	 * @return <code>true</code> if and only if
	 *  the text parameter contains a parsable double.
	 */
    public static boolean tryParseDouble(String text, double[] d) {
        // The result goes in d[0] only on success; on failure the array keeps its old value. Any
        // exception counts as failure, including null text or a null or empty array.
        boolean isValid = true;
        try {
            d[0] = Double.parseDouble(text);
        } catch (Exception ignored) {
            isValid = false;
        }
        return isValid;
    }
	 
    /**
	 * Smart version of {@link java.lang.Integer#parseInt(String) Integer.parseInt}
	 * returns false instead of throwing an exception if number can not be parsed
	 * 
	 * @param text String to parse
	 * @param i A one-element array that will hold the result if
	 * the text parameter can be parsed as an int.
	 * @return <code>true</code> if and only if
	 *  the text parameter contains a parsable int.
	 */
    public static boolean tryParseInt(String text, int[] i) {
        boolean isValid = true;
        try {
        	// Same contract as tryParseDouble. Text with a decimal point, such as "12.0", returns
        	// false, and so does a value beyond the int range.
        	i[0] = Integer.parseInt(text);
        } catch (Exception ignored) {
            isValid = false;
        }
        return isValid;
    }
    
    /**
	 * Smart version of {@link java.lang.Float#parseFloat(String) Float.parseFloat}
	 * returns false instead of throwing an exception if number can not be parsed
	 * 
	 * @param text String to parse
	 * @param f A one-element array that will hold the result if
	 * the text parameter can be parsed as a float.
	 * @return <code>true</code> if and only if
	 *  the text parameter contains a parsable float.
	 */
    public static boolean tryParseFloat(String text, float[] f) {
        boolean isValid = true;
        try {
        	// Same contract. Values beyond the float range parse to infinity rather than failing.
        	f[0] = Float.parseFloat(text);
        } catch (Exception ignored) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Returns a random number seeded with the current time.
     *
     * @return a floating-point random number between 0 and 1
     */
    public static double randomNow() {
        // Two calls in the same millisecond share a seed and so return the same value.
        return randomFromSeed(System.currentTimeMillis());
    }

    /**
     * Returns the first random number produced for the given seed.
     *
     * @return a floating-point random number between 0 and 1
     */
    public static double randomFromSeed(long seed) {
        // A new generator is made on every call, so a given seed always yields the same value.
        return new Random(seed).nextDouble();
    }
    
    /**
     * Rounds half away from zero to the given number of decimal places;
     * a negative number of places rounds to tens, hundreds and so on.
     *
     * @return a floating-point
     */
    public static double roundTo(int places, double n) {
        // Example: places 2, n 3.14159 gives 314.159, rounded to 314, result 3.14. Places -2, n
        // 1250 gives 12.5, rounded to 13, result 1300.
        if (places == 0) {
            return roundHalfUp(n);
        } else if (places > 0) {
            double factor = pow(10, places);
            return roundHalfUp(n * factor) / factor;
        } else {
            double factor = pow(10, abs(places));
            return roundHalfUp(n / factor) * factor;
        }
    }

    /**
     * Rounds to the nearest whole number, halves away from zero.
     * @return a floating-point
     */
    public static double roundHalfUp(double n) {
        // Rounds the magnitude and then restores the sign, so 2.5 gives 3 and -2.5 gives -3 rather
        // than -2.
        return (n < 0 ? -1 : 1) * floor(abs(n)+0.5);
    }

    /**
     * Returns the smallest whole number not less than the argument.
     *
     * @return a floating-point
     */
    public static double ceiling(double n) {
        return ceil(n);
    }

    /**
     * Rounds down to the given number of decimal places;
     * a negative number of places rounds down to tens, hundreds and so on.
     *
     * @return a floating-point
     */
    public static double floorTo(int places, double n) {
    	// Rounds toward negative infinity, not toward zero. Places 1, n -1.25 gives -12.5, floored
    	// to -13, result -1.3. Places -1, n 57 gives 5.7, floored to 5, result 50.
    	if (places == 0) {
    		return floor(n); 
    	} else if (places > 0) {
            double factor = pow(10, places);
            return floor(n * factor) / factor;
        } else {
            double factor = pow(10, abs(places));
            return floor(n / factor) * factor;
        }
    }

    /**
     * Converts an angle from radians to degrees.
     *
     * @return the measure of an angle in degrees
     */
    public static double toDegrees(double radiansAngle) {
        return radiansAngle * (180 / PI);
    }

    /**
     * Converts an angle from degrees to radians.
     *
     * @return the measure of an angle in radians
     */
    public static double toRadians(double degreesAngle) {
        return degreesAngle * (PI / 180);
    }

    /**
     * Throws an exception saying the given string is invalid for casting to float.
     * @throws ScriptException
     */
    public static void throwCastToFloat(String parameter, String value) throws ScriptException {
        // Declared void but always throws. The {0} in the message is filled from value; the other
        // throw helpers below work the same way.
        throw ErrorFactory.create(
                parameter,
                "Unable to cast [{0}] to a float.",
                new Object[] { value });
    }

    /**
     * Throws an exception saying the given string is invalid for casting to int.
     * @throws ScriptException
     */
    public static void throwCastToInt(String parameter, String value) throws ScriptException {
        throw ErrorFactory.create(
                parameter,
                "Unable to cast [{0}] to an integer.",
                new Object[] { value });
    }

    /**
     * Throws an exception saying the given string is invalid for casting to a number.
     * @throws ScriptException
     */
    public static void throwCastToNumber(String parameter, String value) throws ScriptException {
        throw ErrorFactory.create(
                parameter,
                "Unable to cast [{0}] to number.",
                new Object[] { value });
    }

    /**
     * Throws an exception saying the given number was not positive and the
     * commands arguments required that it be positive.
     * @throws ScriptException
     */
    public static void throwNotPositive(String parameter, String value) throws ScriptException {
        throw ErrorFactory.create(
                parameter,
                "This argument requires a positive number. Provided: [{0}].",
                new Object[]{ value });
    }
    
    /**
     * Drops the fraction toward zero, so 2.9 gives 2 and -2.9 gives -2. NaN gives 0, and
     * out-of-range values clamp to the long limits.
     */
    public static long toLong(double val){
    	return new Double(val).longValue();
    }
}
