/*
 * Names one more property of the validated object whose value must also match in the Exist count
 * query.
 */
package chances.smart.commons.aspect.validator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ExtraCondition {
	String property() default "";
}
