/*
 * Signals a failed delete, passing source system, module and message unchanged to
 * SmartEagleException.
 */
package chances.smart.commons.exception;

public class DeleteException extends SmartEagleException {

	private static final long serialVersionUID = 1L;
	
	public DeleteException(String sourceSystem, String module, String msg) {
		super(sourceSystem, module, msg);
	}

}
