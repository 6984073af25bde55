/*
 * Spring configuration that scans the chances.smart.commons.jpa package for components and
 * registers one JpaEntityService bean built with its no-argument constructor.
 */
package chances.smart.commons;

import chances.smart.commons.jpa.JpaEntityService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(basePackages = "chances.smart.commons.jpa")
public class JpaConfigure {
    @Bean
    JpaEntityService JpaEntityService(){
        return new JpaEntityService();
    }

}
