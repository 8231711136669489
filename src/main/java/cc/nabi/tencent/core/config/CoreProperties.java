/*
 * Holds the credentials, region, bucket name and optional endpoint that Spring fills from
 * configuration. COSProcess reads everything but the bucket to build each client, and the tests
 * set tencent.endpoint at runtime to point clients at a local server.
 */
package cc.nabi.tencent.core.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Settings under the prefix "tencent", bound by CoreConfiguration.
 */
@ConfigurationProperties(prefix = "tencent")
public class CoreProperties {

    /**
     * secretId and secretKey together become the BasicCOSCredentials that each client built by
     * COSProcess signs with.
     */
    private String secretId;
    private String secretKey;
    /**
     * Passed unchanged to new Region(...) when COSProcess builds a client.
     */
    private String region;
    private String bucket;
    // if set, the host:port that every request goes to over HTTP
    private String endpoint;

    public String getSecretId() {
        return secretId;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    /**
     * COSProcess treats an empty string the same as null, so either one keeps the SDK's default
     * endpoint.
     */
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
