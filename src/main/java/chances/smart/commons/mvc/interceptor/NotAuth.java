/*
 * Marker read at runtime by AccessTokenInterceptor to exempt a controller class or method from
 * token checks.
 */
package chances.smart.commons.mvc.interceptor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NotAuth {
}
