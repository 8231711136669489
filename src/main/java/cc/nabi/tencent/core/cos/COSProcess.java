/*
 * Turns CoreProperties into a signed COS client and can wrap that client in a TransferManager.
 * When an endpoint is configured, the client sends every request over plain HTTP to that one
 * host:port. Nothing is cached, so callers own each object returned.
 */
package cc.nabi.tencent.core.cos;

import cc.nabi.tencent.core.config.CoreProperties;

import com.qcloud.cos.COSClient;
import com.qcloud.cos.ClientConfig;
import com.qcloud.cos.auth.BasicCOSCredentials;
import com.qcloud.cos.endpoint.EndpointResolver;
import com.qcloud.cos.http.HttpProtocol;
import com.qcloud.cos.region.Region;
import com.qcloud.cos.transfer.TransferManager;

/**
 * Builds a new COSClient for each call; a TransferManager's shutdownNow() also shuts its client.
 */
public class COSProcess {

    /**
     * Credentials and region always come from the properties, but the endpoint override only
     * applies when the value is neither null nor empty.
     */
    public static COSClient getClient(CoreProperties properties) {
        BasicCOSCredentials credentials = new BasicCOSCredentials(properties.getSecretId(), properties.getSecretKey());
        ClientConfig clientConfig = new ClientConfig(new Region(properties.getRegion()));
        String endpoint = properties.getEndpoint();
        if (endpoint != null && !endpoint.isEmpty()) {
            // The override is a bare host:port, and the test stub it points at serves only plain
            // HTTP, so the protocol is switched to http.
            clientConfig.setHttpProtocol(HttpProtocol.http);
            // Both resolvers return the same host, so bucket-level calls and the bucket-listing
            // call reach one server. The CosStub in the tests still reads the bucket name and
            // region from the Host header.
            clientConfig.setEndpointResolver(new EndpointResolver() {
                public String resolveGeneralApiEndpoint(String generalApiEndpoint) {
                    return endpoint;
                }

                public String resolveGetServiceApiEndpoint(String getServiceApiEndpoint) {
                    return endpoint;
                }
            });
        }
        return new COSClient(credentials, clientConfig);
    }

    /**
     * Each manager wraps a client of its own, so shutting one down with shutdownNow() leaves
     * clients from other calls open.
     */
    public static TransferManager startTransfer(CoreProperties properties) {
        return new TransferManager(getClient(properties));
    }
}
