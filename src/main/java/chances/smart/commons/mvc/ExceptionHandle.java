/*
 * Turns exceptions that escape any controller, or that AccessTokenInterceptor throws, into an
 * ErrorResponse JSON body. Spring picks the handler with the most specific matching exception
 * type, so UserTokenException, DeleteException and ObjectExistException reach their own methods
 * before the general SmartEagleException handler. Anything else falls to the Throwable handler.
 * Every handler only picks a code and a status and then delegates to logError, which gathers the
 * request details and a filtered stack trace and logs the exception.
 */
package chances.smart.commons.mvc;

import chances.smart.commons.exception.DeleteException;
import chances.smart.commons.exception.ObjectExistException;
import chances.smart.commons.exception.SmartEagleException;
import chances.smart.commons.exception.UserTokenException;
import chances.smart.commons.rest.ErrorResponse;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageConversionException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.util.ContentCachingRequestWrapper;

@ControllerAdvice
@ResponseBody
public class ExceptionHandle {
    public static final Logger logger = LoggerFactory.getLogger(ExceptionHandle.class);

    private static final int ERROR_SMART_EAGLE = 50000;
    private static final int ERROR_IO = 50001;
    private static final int ERROR_SQL = 50002;
    private static final int ERROR_HTTP_MESSAGE_CONVERSION = 50003;
    private static final int ERROR_OTHER = 51000;

    //检测到错误数据
    private static final int ERROR_DATA_VALID = 9996;
    //删除被禁止
    private static final int ERROR_DATA_DELETE = 9995;

    /**
     * When true, every stack frame is returned. By default only frames whose class name starts
     * with chances are kept.
     */
    @Value("${chances.exception.stack:false}")
    private boolean stackDetail;

    /**
     * Mapped to HTTP 401. The body code comes from the exception itself rather than from a
     * constant, and the cast holds because only UserTokenException is routed to this method.
     */
    @ExceptionHandler(UserTokenException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    public ErrorResponse handleTokenException(SmartEagleException e, HttpServletRequest request) {
        UserTokenException tokenException = (UserTokenException) e;
        return logError(tokenException.getErrorCode(), e, request);
    }

    /**
     * This handler and the next two answer with HTTP 200, so the failure shows only through the
     * code in the body.
     */
    @ExceptionHandler(DeleteException.class)
    @ResponseStatus(HttpStatus.OK)
    public ErrorResponse handleDeleteException(SmartEagleException e, HttpServletRequest request) {
        return logError(ERROR_DATA_DELETE, e, request);
    }

    @ExceptionHandler(ObjectExistException.class)
    @ResponseStatus(HttpStatus.OK)
    public ErrorResponse handleObjectExistException(SmartEagleException e, HttpServletRequest request) {
        return logError(ERROR_DATA_VALID, e, request);
    }

    @ExceptionHandler(SmartEagleException.class)
    @ResponseStatus(HttpStatus.OK)
    public ErrorResponse handleSmartEagleException(SmartEagleException e, HttpServletRequest request) {
        return logError(ERROR_SMART_EAGLE, e, request);
    }

    @ExceptionHandler(HttpMessageConversionException.class)
    @ResponseStatus
    public ErrorResponse handleConversionError(Exception e, HttpServletRequest request) {
        return logError(ERROR_HTTP_MESSAGE_CONVERSION, e, request);
    }

    @ExceptionHandler(IOException.class)
    @ResponseStatus
    public ErrorResponse handleIO(Exception e, HttpServletRequest request) {
        return logError(ERROR_IO, e, request);
    }

    @ExceptionHandler(SQLException.class)
    @ResponseStatus
    public ErrorResponse handleSql(Exception e, HttpServletRequest request) {
        return logError(ERROR_SQL, e, request);
    }

    @ExceptionHandler(Throwable.class)
    @ResponseStatus
    public ErrorResponse handle(Exception e, HttpServletRequest request) {
        return logError(ERROR_OTHER, e, request);
    }

    private ErrorResponse logError(int errorCode, Exception e, HttpServletRequest request) {
        ErrorResponse result = new ErrorResponse();
        result.setCode(errorCode);
        result.setMsg(e.getMessage());
        result.setParameterMap(request.getParameterMap());
        result.setRequestPath(request.getServletPath());
        result.setRequestMethod(request.getMethod());

        result.setExceptionId("exception_" + System.currentTimeMillis());

        // ArrayUtils.add returns a new array each time, so the result keeps the original frame
        // order. For example, with stackDetail false, a ten-frame trace that has three frames in
        // chances classes returns just those three.
        StackTraceElement[] chancesTraceElements = new StackTraceElement[0];
        StackTraceElement[] st = e.getStackTrace();
        for(StackTraceElement s:st) {
            if(stackDetail || s.getClassName().startsWith("chances"))
                chancesTraceElements = ArrayUtils.add(chancesTraceElements, s);
        }

        result.setStackTrace(chancesTraceElements);

        // The body can only be echoed when an earlier filter wrapped the request in
        // ContentCachingRequestWrapper, and it then holds only the bytes already read from the
        // input stream.
        if(request instanceof ContentCachingRequestWrapper) {
            ContentCachingRequestWrapper wrapper = (ContentCachingRequestWrapper) request;
            result.setRequestBody(StringUtils.toEncodedString(wrapper.getContentAsByteArray(), Charset.forName(wrapper.getCharacterEncoding())));
        }

        // Logged after the response is built, with the full trace whatever stackDetail says.
        logger.error(e.toString(), e);
        return result;
    }
}
