/*
 * Signals that a requested object was not found, passing source, module and message unchanged to
 * SmartEagleException.
 */
package chances.smart.commons.exception;

public class ObjectNotFoundException extends SmartEagleException {

	private static final long serialVersionUID = 1L;
	
	public ObjectNotFoundException(String sourceSystem, String module, String msg) {
		super(sourceSystem, module, msg);
	}

}
