/*
 * Extends the code-and-message reply with details of the failing request: its path, method,
 * parameters and body, plus the exception's stack trace and id. The web test reads requestPath
 * /fail, method GET and msg "in use" from it.
 */
package chances.smart.commons.rest;

import java.util.Map;

/**
 * What ExceptionHandle answers for an exception: its code and message, and the request it came
 * from.
 */
public class ErrorResponse extends RestResponse {
    /**
     * Each parameter name maps to all its values; for example, ?a=1&a=2 maps a to [1, 2].
     */
    private Map<String, String[]> parameterMap;

    private String requestPath;

    private String requestMethod;

    private String exceptionId;

    /**
     * The whole trace is kept, so a JSON reply lists every frame.
     */
    private StackTraceElement[] stackTrace;

    private String requestBody;

    public Map<String, String[]> getParameterMap() {
        return parameterMap;
    }

    public void setParameterMap(Map<String, String[]> parameterMap) {
        this.parameterMap = parameterMap;
    }

    public String getRequestPath() {
        return requestPath;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getExceptionId() {
        return exceptionId;
    }

    public void setExceptionId(String exceptionId) {
        this.exceptionId = exceptionId;
    }

    public StackTraceElement[] getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(StackTraceElement[] stackTrace) {
        this.stackTrace = stackTrace;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }
}
