/*
 * Unchecked base exception that tags each error with a source system and a module, offered as the
 * SOURCE_ and MODULE_ constants, alongside its message text.
 */
package chances.smart.commons.exception;

public class SmartEagleException extends RuntimeException {
	public static final String SOURCE_CMS = "cms";
	public static final String SOURCE_COMMON = "common";
	public static final String SOURCE_OMS = "oms";
	
	public static final String MODULE_USER_TOKEN = "userToken";
	public static final String MODULE_SYNC = "sync";
	public static final String MODULE_CONTENT = "content";
	public static final String MODULE_VALID = "valid";
	public static final String MODULE_HTTP_INVOKE = "http_invoke";
	
	private static final long serialVersionUID = 1L;
	private final String msg;
	private final String source;
	private final String module;
	
	public SmartEagleException(String source, String module, String msg) {
		// The message also goes to RuntimeException, so getMessage and getMsg return the same
		// text.
		super(msg);
		this.source = source;
		this.module = module;
		this.msg = msg;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public String getModule() {
		return module;
	}
	
	public String getSource() {
		return source;
	}

}
