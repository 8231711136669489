/*
 * Stand-in for Tencent COS, for the tests and the example only: an HTTP server on 127.0.0.1 that keeps
 * buckets and objects in memory and answers the COS SDK's requests.
 */
package cc.nabi.tencent.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CosStub {

    public record Bucket(String region, String acl, String created, Map<String, byte[]> objects) {
        public Bucket(String region, String acl) {
            this(region, acl, Instant.now().toString(), new ConcurrentHashMap<>());
        }
    }

    public final Map<String, Bucket> buckets = new ConcurrentHashMap<>();

    private final MessageDigest md5 = MessageDigest.getInstance("MD5");

    private final HttpServer server;

    public CosStub(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        System.out.println("COS stand-in on 127.0.0.1:" + new CosStub(Integer.parseInt(args[0])).port());
    }

    /**
     * Unlike Tencent COS, this stub never checks a request's signature, so any secretId and
     * secretKey are accepted.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        // <bucket>.cos.<region>.myqcloud.com, or service.cos.myqcloud.com to list buckets
        String[] host = exchange.getRequestHeaders().getFirst("Host").split("\\.");
        String key = exchange.getRequestURI().getPath().substring(1);
        String acl = exchange.getRequestHeaders().getFirst("x-cos-acl");
        byte[] body = exchange.getRequestBody().readAllBytes();
        Bucket bucket = buckets.get(host[0]);
        if (host.length == 4) {
            StringBuilder xml = new StringBuilder("<ListAllMyBucketsResult><Buckets>");
            // Each listed bucket carries only its name, location and creation date, while COS also
            // returns the owner.
            buckets.forEach((name, b) -> xml.append("<Bucket><Name>").append(name).append("</Name><Location>")
                    .append(b.region()).append("</Location><CreationDate>").append(b.created()).append("</CreationDate></Bucket>"));
            reply(exchange, 200, xml.append("</Buckets></ListAllMyBucketsResult>").toString());
        } else if (key.isEmpty() && method.equals("PUT")) {
            boolean created = buckets.putIfAbsent(host[0], new Bucket(host[2], acl)) == null;
            reply(exchange, created ? 200 : 409, created ? "" : error("BucketAlreadyOwnedByYou"));
        } else if (bucket == null) {
            reply(exchange, 404, error("NoSuchBucket"));
        } else if (key.isEmpty() && method.equals("HEAD")) {
            reply(exchange, 200, "");
        } else if (key.isEmpty() && method.equals("DELETE")) {
            boolean removed = bucket.objects().isEmpty() && buckets.remove(host[0]) != null;
            reply(exchange, removed ? 204 : 409, removed ? "" : error("BucketNotEmpty"));
        } else if (method.equals("PUT")) {
            bucket.objects().put(key, body);
            exchange.getResponseHeaders().set("ETag", "\"" + HexFormat.of().formatHex(md5.digest(body)) + "\"");
            reply(exchange, 200, "");
        } else if (method.equals("DELETE")) {
            bucket.objects().remove(key);
            reply(exchange, 204, "");
        } else {
            // A GET of an object ends here with 405, whereas COS returns the object's content.
            reply(exchange, 405, error("MethodNotAllowed"));
        }
    }

    private static String error(String code) {
        return "<Error><Code>" + code + "</Code><Message>" + code + "</Message></Error>";
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] data = text.getBytes();
        boolean empty = data.length == 0 || exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, empty ? -1 : data.length);
        if (!empty) {
            exchange.getResponseBody().write(data);
        }
        exchange.close();
    }
}
