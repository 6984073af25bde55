/*
 * Declares a class-level Bean Validation constraint, checked by ExistConstraintValidator, that
 * rejects a value already taken by another stored row.
 */
package chances.smart.commons.aspect.validator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The value of property must not be held by another row of entity, which defaults to the
 * validated class. condition is extra HQL joined with "and".
 */
@Documented
@Constraint(validatedBy = ExistConstraintValidator.class)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Exist {
	String property();

	String message();

	String condition() default "";

	// Name of the id property. The web test shows that a row saved again under its own id may keep
	// its name.
	String id() default "id";

	ExtraCondition[] extraCondition() default {};

	Class<?> entity() default Void.class;

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
