/*
 * Starts a Spring Boot service that scans every package under chances. It protects all paths with
 * the access token interceptor except /users/page, and it registers the QuerySupport the tests
 * use.
 */
package chances.example;

import chances.smart.commons.jpa.query.QuerySupport;
import chances.smart.commons.mvc.interceptor.AccessTokenConfig;
import chances.smart.commons.mvc.interceptor.AccessTokenInterceptor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * A small service that hosts smart-commons the way a caller does.
 */
@SpringBootApplication(scanBasePackages = "chances")
public class ExampleApplication implements WebMvcConfigurer {

    /**
     * No default is given, so startup fails if example.token-key is not set.
     */
    @Value("${example.token-key}")
    private String tokenKey;

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public AccessTokenConfig accessTokenConfig() {
        return new AccessTokenConfig(tokenKey).addIgnorePath("/users/page");
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // In this configuration class the call returns the same AccessTokenConfig bean the web
        // test autowires, so tokens that the test encodes are accepted here.
        registry.addInterceptor(new AccessTokenInterceptor(accessTokenConfig())).addPathPatterns("/**");
    }

    @Bean
    public QuerySupport querySupport() {
        return new QuerySupport();
    }
}
