/*
 * Signals that an object already exists; ValidAspect throws it with the JSON list of field errors
 * as its message.
 */
package chances.smart.commons.exception;

public class ObjectExistException extends SmartEagleException {

	private static final long serialVersionUID = 1L;
	
	public ObjectExistException(String sourceSystem, String module, String msg) {
		super(sourceSystem, module, msg);
	}

}
