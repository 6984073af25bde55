/*
 * Base reply of a code and a message. The example controllers answer 200 and OK, and ErrorResponse
 * adds request details on top.
 */
package chances.smart.commons.rest;

/**
 * The code and message that a REST call answers with.
 */
public class RestResponse {
    private int code;

    private String msg;

    public RestResponse() {
    }

    public RestResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
