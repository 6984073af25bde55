/*
 * Checks an encrypted access token on each request before the controller runs and hands the
 * decoded operator to the rest of the request. preHandle lets the request through when no key is
 * set, the path is ignored or the handler carries NotAuth. Otherwise it reads the token, decrypts
 * it into an OpInfo, rejects expired ones and stores the OpInfo as a request attribute for
 * OpInfo.get(). Each accepted request gets a fresh token with a renewed expiry in the response
 * header, so clients must keep replacing their token.
 */
package chances.smart.commons.mvc.interceptor;

import chances.smart.commons.exception.UserTokenException;
import chances.smart.commons.json.ObjectMapperHelper;
import chances.smart.commons.rest.RestResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.annotation.Annotation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

public class AccessTokenInterceptor implements HandlerInterceptor {
    private AccessTokenConfig authTokenConfig;

    private ObjectMapper objectMapper = ObjectMapperHelper.createObjectMapper();

    public AccessTokenInterceptor(AccessTokenConfig config) {
        this.authTokenConfig = config;
    }

    //返回false阻止访问
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // Only carries the code and message to sendError. It is never written to the response.
        RestResponse result = new RestResponse(200, "OK");
        // 如果没有设置key 不处理access token
        if(StringUtils.isEmpty(authTokenConfig.getKey())) {
            return true;
        }
        // 判断该请求是否不需要拦截(被忽略的URI/NotAuth注解)
        if(!needHandle(request, handler)) {
            return true;
        }
        String token = authTokenConfig.getToken(request);
        if(StringUtils.isEmpty(token)) {
            result.setCode(AccessTokenConfig.TOKEN_NOT_FOUND);
            result.setMsg("token.not.found");
            // sendError always throws, so the return false lines are never reached. The
            // UserTokenException goes to ExceptionHandle, which answers 401 with the code set
            // here.
            sendError(result);
            return false;
        }
        OpInfo opInfo = null;
        try {
            opInfo = createOpInfo(token);
        } catch (Throwable e) {
            result.setCode(AccessTokenConfig.TOKEN_INVILAD);
            result.setMsg("token.invliad");
            sendError(result);
            return false;
        }
        if (authTokenConfig.isExpire(opInfo.getExpire())) {
            result.setMsg("token.expired");
            result.setCode(AccessTokenConfig.TOKEN_EXPRIE_ERROR);
            sendError(result);
            return false;
        } else {
            //更新失效时间
            opInfo.setExpire(System.currentTimeMillis() + (authTokenConfig.getTokenTimeout() * 60 * 1000));
            String newToken = createToken(opInfo);
            response.addHeader(authTokenConfig.getTokenName(), newToken);

            // Stored under the key OpInfo, the same name that OpInfo.get() reads back.
            request.setAttribute(OpInfo.class.getSimpleName(), opInfo);
            return true;
        }
    }

    private void sendError(RestResponse result) {
        throw new UserTokenException(result.getCode(), result.getMsg());
    }

    private String createToken(OpInfo opInfo) throws Exception {
        byte[] bytes = objectMapper.writeValueAsBytes(opInfo);

        return authTokenConfig.encodeToken(bytes);
    }

    private OpInfo createOpInfo(String token) throws Exception {
        byte[] source = authTokenConfig.decodeToken(token);

        return objectMapper.readValue(source, OpInfo.class);
    }


    private boolean needHandle(HttpServletRequest request, Object handler) {
        //被忽略的路径直接放过
        if(authTokenConfig.isIgnore(request.getServletPath())) {
            return false;
        }
        //忽略NotAuth注解方法
        if(HandlerMethod.class.isInstance(handler)) {
            HandlerMethod handlerMethod = (HandlerMethod)handler;

            // A class-level NotAuth exempts every method of the controller. getAnnotations also
            // lists inherited annotations, but NotAuth is not marked @Inherited, so only a direct
            // annotation counts.
            Annotation[] ans = handlerMethod.getBeanType().getAnnotations();
            for(Annotation an:ans) {
                if(an.annotationType().equals(NotAuth.class)) {
                    return false;
                }
            }

            NotAuth notAuth = handlerMethod.getMethodAnnotation(NotAuth.class);
            if(notAuth != null) {
                return false;
            }
        }
        return true;
    }
}
