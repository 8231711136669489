/*
 * Registers CoreProperties as bound configuration properties so other beans can inject its
 * settings.
 */
package cc.nabi.tencent.core.config;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(CoreProperties.class)
public class CoreConfiguration {
}
