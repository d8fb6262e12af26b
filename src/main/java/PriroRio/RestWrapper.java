/*
 * A REST-specific ObjectWrapper whose constructors all delegate directly to the base class.
 */
package PriroRio;

public class RestWrapper extends ObjectWrapper {
	public RestWrapper(){}
	public RestWrapper(WrapperOwner parent){
		super(parent);
	}
	public RestWrapper(WrapperOwner parent, Object obj){
		super(parent, obj);
	}
}
