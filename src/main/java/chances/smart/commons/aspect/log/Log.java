/*
 * Read at runtime by LogAspect, which passes it whole to the Oplog constructor and expands desc as
 * a ${...} SpEL template after the method returns.
 */
package chances.smart.commons.aspect.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * 标记需要记录操作日志的方法
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Log {
    String operateType() default "";

    String objType() default "";

    String desc() default "";
}
