/*
 * Runtime-retained marker for fields, methods or other annotations. EntityMergeHelper reads it on
 * fields only, and copies an annotated field when the flag matching the merge kind (insert or
 * update) is true; fields without it are never copied.
 */
package chances.smart.commons.jpa.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DTOAttribute {
	// 注册新增时,是否需要write,默认是写,false时表示不写
	boolean insert() default true;

	// 修改时,默认可以写
	boolean update() default true;

	String name() default "";
	
	boolean isUpdateTime() default false;//全局修改时间
	
	boolean isCreateTime() default false;//全局创建时间
	
	boolean updater() default false;//更新用户
	
	boolean creater() default false;//创建用户
}
