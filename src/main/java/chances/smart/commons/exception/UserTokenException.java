/*
 * User-token failure, always in the common source and userToken module, carrying a numeric error
 * code that callers read with getErrorCode.
 */
package chances.smart.commons.exception;

public class UserTokenException extends SmartEagleException {

	private static final long serialVersionUID = 1L;
	private final int errorCode;
	
	public UserTokenException(int errorCode, String msg) {
		super(SmartEagleException.SOURCE_COMMON, SmartEagleException.MODULE_USER_TOKEN, msg);
		this.errorCode = errorCode;
	}
	
	public int getErrorCode() {
		return this.errorCode;
	}

}
