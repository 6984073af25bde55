/*
 * Wraps every method annotated with Log to record an operation log entry. Before the call it
 * builds an Oplog from the current HTTP request, the thread's OpInfo user, the configured system
 * name, a random id and the current time. It then runs the method and times it. Afterwards it
 * expands the annotation's desc template, copies the code of a RestResponse result, publishes the
 * Oplog as a Spring application event and writes it to the opLog logger. Failures while finishing
 * the log go to sysLog and never replace the method's result.
 */
package chances.smart.commons.aspect.log;

import chances.smart.commons.aspect.log.entity.Oplog;
import chances.smart.commons.mvc.interceptor.OpInfo;
import chances.smart.commons.rest.RestResponse;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.Order;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.util.ContentCachingRequestWrapper;

@Aspect
@Component
public class LogAspect {

    private final static Logger LOGGER = LoggerFactory.getLogger("opLog");
    private final static Logger SystemLogger = LoggerFactory.getLogger("sysLog");
    ExpressionParser parser = new SpelExpressionParser();

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * Stored as the log's source; it defaults to cms when chances.system-name is not set.
     */
    @Value("${chances.system-name:cms}")
    private String source;

    /**
     * Binds the matched annotation to the annotationLog parameter, so its attributes reach the
     * advice.
     */
    @Around("@annotation(annotationLog)")
    @Order(2)
    public Object postLogAspect(ProceedingJoinPoint pjp, Log annotationLog) throws Throwable {
        Oplog oplog = createOpLog(pjp, annotationLog);

        // If the method throws, the exception propagates and no log is published or written.
        Object result = proceedController(pjp, oplog);
        try {
            setDesc(pjp, annotationLog, oplog, result);
            setResponseCode(oplog, result);
            applicationContext.publishEvent(oplog);
            LOGGER.info(oplog.toString());
        } catch (Throwable e) {
            SystemLogger.error(e.toString(), e);
        }
        return result;
    }

    private void setResponseCode(Oplog oplog, Object result) {
        // Only RestResponse results carry a code; any other result, including null, leaves the
        // response code untouched.
        if (result != null && RestResponse.class.isInstance(result)) {
            RestResponse restResult = (RestResponse) result;
            oplog.setResponseCode(restResult.getCode());
        }
    }

    private Object proceedController(ProceedingJoinPoint pjp, Oplog oplog) throws Throwable {
        Long spendTime = System.currentTimeMillis();
        Object result = pjp.proceed(pjp.getArgs());
        // Integer division truncates to whole seconds, e.g. 1999 ms gives 1 and anything under
        // 1000 ms gives 0.
        spendTime = (System.currentTimeMillis() - spendTime) / 1000;
        oplog.setSpendTime(spendTime);
        return result;
    }

    private void setDesc(ProceedingJoinPoint pjp, Log log, Oplog oplog, Object result) {
        String desc = parserDescription(pjp, result, log.desc());
        oplog.setDesc(desc);
    }


    private Oplog createOpLog(ProceedingJoinPoint pjp, Log annotationLog) {
        // Needs a request bound to the current thread, since the body and servlet path are read
        // from it.
        HttpServletRequest request = getHttpRequest();
        Oplog oplog = new Oplog(annotationLog);
        setBody(request, oplog);
        setUser(oplog);
        oplog.setSource(source);
        oplog.setLogId(UUID.randomUUID().toString());
        //操作时间
        oplog.setOperateTime(new Date());
        oplog.setUrl(request.getServletPath());
        return oplog;
    }

    private void setUser(Oplog oplog) {
        // Without a user in OpInfo, the user id and name are not set here.
        if(OpInfo.get() != null){
            OpInfo userInfo = OpInfo.get();
            oplog.setUserId(String.valueOf(userInfo.getId()));
            oplog.setUserName(userInfo.getLoginName());
        }
    }

    private void setBody(HttpServletRequest request, Oplog oplog) {
        if (request instanceof ContentCachingRequestWrapper) {
            ContentCachingRequestWrapper wrapper = (ContentCachingRequestWrapper) request;
            // Decodes the bytes the wrapper has cached so far, using the request's declared
            // character encoding.
            String body = StringUtils.toEncodedString(wrapper.getContentAsByteArray(), Charset.forName(wrapper.getCharacterEncoding()));
            oplog.setBody(body);
        }
    }


    private Map<String, Object> getParamMap(ProceedingJoinPoint pjp) {
        Map<String, Object> map = new HashMap<>();
        MethodSignature methodSignature = (MethodSignature) pjp.getSignature();
        String[] parameterNames = methodSignature.getParameterNames();
        Object[] args = pjp.getArgs();
        // Pairs each parameter name with the argument at the same index, e.g. delete(Long id)
        // called with 5 gives {id=5}.
        for (int i = 0; i < parameterNames.length; i++) {
            map.put(parameterNames[i], args[i]);
        }
        return map;
    }

    private String parserDescription(ProceedingJoinPoint pjp, Object result, String desc) {
        // A blank template skips SpEL parsing and yields an empty description.
        if (StringUtils.isBlank(desc)) {
            return "";
        }
        Map<String, Object> map = getParamMap(pjp);
        EvaluationContext context = new StandardEvaluationContext();
        // The method's return value is available as #ctrlResponse alongside its parameters; a
        // parameter with that name overwrites it, because the parameters are set afterwards.
        context.setVariable("ctrlResponse", result);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            context.setVariable(entry.getKey(), entry.getValue());
        }
        // Only text inside ${...} is evaluated, e.g. "delete ${#id}" with id 5 becomes "delete 5".
        Expression expression = parser.parseExpression(desc, new TemplateParserContext("${", "}"));
        return expression.getValue(context, String.class);
    }

    private HttpServletRequest getHttpRequest()  {
        ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        return sra.getRequest();
    }
}
