package PriroRio;

/**
 * <p>This class provides error code category. R means that error code requires retry, and E means that error code requires exit, A means that error code means abort 
 * and it happens due to user action.
 * 
 * </p>
 * 
 */
class ErrorCodeCategory {
	public static String classify(String errorCode){
		if(errorCode.equals("000"))
			return "A";
		if(errorCode.equals("001"))
			return "E";
		if(errorCode.equals("002"))
			return "E";
		if(errorCode.equals("003"))
			return "E";
		if(errorCode.equals("004"))
			return "R";
		if(errorCode.equals("005"))
			return "R";
		if(errorCode.equals("006"))
			return "E";
		if(errorCode.equals("007"))
			return "R";
		if(errorCode.equals("008"))
			return "E";
		if(errorCode.equals("009"))
			return "E";
		if(errorCode.equals("010"))
			return "R";
		if(errorCode.equals("011"))
			return "R";
		if(errorCode.equals("012"))
			return "R";
		if(errorCode.equals("013"))
			return "R";
		if(errorCode.equals("014"))
			return "R";
		if(errorCode.equals("015"))
			return "R";
		if(errorCode.equals("016"))
			return "R";
		if(errorCode.equals("017"))
			return "R";
		if(errorCode.equals("018"))
			return "R";
		if(errorCode.equals("019"))
			return "E";
		if(errorCode.equals("020"))
			return "E";
		if(errorCode.equals("021"))
			return "E";
		if(errorCode.equals("022"))
			return "R";
		if(errorCode.equals("023"))
			return "R";
		if(errorCode.equals("024"))
			return "R";
		if(errorCode.equals("025"))
			return "R";
		if(errorCode.equals("026"))
			return "R";
		if(errorCode.equals("027"))
			return "R";
		return  "R";
	}
}
