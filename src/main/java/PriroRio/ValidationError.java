/*
 * Validation event of type CHECK, with null as second argument, that carries a ValidationDetail
 * returned unchanged by getDetail.
 */
package PriroRio;

public class ValidationError extends ValidationEvent
{

	private ValidationDetail detail = null;
	
	public ValidationError(ValidationDetail detail)
	{
		
		
		
		super(ValidationEventType.CHECK, null);
				
		this.detail = detail;
	}

	public ValidationDetail getDetail()
	{
		return detail;
	}
}
