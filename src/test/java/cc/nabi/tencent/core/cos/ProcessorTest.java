/*
 * Runs BucketProcessor and FileProcessor in a full Spring context against an in-memory CosStub.
 * Before the context starts, tencent.endpoint is pointed at the stub's port. Each test begins with
 * a single empty bucket, calls a processor, then checks the stub's maps directly, so every result
 * has made a real HTTP round trip through the COS SDK. The stub is static and shared by all tests,
 * which is why its state is reset before each one.
 */
package cc.nabi.tencent.core.cos;

import static org.junit.jupiter.api.Assertions.*;

import cc.nabi.tencent.core.exception.TencentEnum;
import cc.nabi.tencent.core.exception.TencentException;
import cc.nabi.tencent.stub.CosStub;

import com.qcloud.cos.model.Bucket;
import com.qcloud.cos.model.CannedAccessControlList;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest
class ProcessorTest {

    /**
     * Uploads are expected to land in this bucket, so it must be the bucket FileProcessor is
     * configured to use.
     */
    private static final String BUCKET = "example-1250000000";

    /**
     * The expected URL is built from the usual bucket host in ap-guangzhou even though requests go
     * to the stub, e.g. uploading a.txt under user/ gives URL + "a.txt".
     */
    private static final String URL = "https://example-1250000000.cos.ap-guangzhou.myqcloud.com/user/";

    private static CosStub cos;

    @Resource
    private BucketProcessor bucketProcessor;

    @Resource
    private FileProcessor fileProcessor;

    @DynamicPropertySource
    static void endpoint(DynamicPropertyRegistry registry) throws Exception {
        // Port 0 lets the OS choose a free port. The stub starts here, in a static method that
        // runs before the context, because the endpoint value reads its port.
        cos = new CosStub(0);
        registry.add("tencent.endpoint", () -> "127.0.0.1:" + cos.port());
    }

    @BeforeEach
    void emptyBucket() {
        // The stub and its maps outlive each test, so they are rebuilt to hold exactly one bucket
        // with a null ACL.
        cos.buckets.clear();
        cos.buckets.put(BUCKET, new CosStub.Bucket("ap-guangzhou", null));
    }

    @Test
    void listsBuckets() {
        // emptyBucket leaves exactly one bucket, so index 0 must be BUCKET.
        Bucket listed = bucketProcessor.getBucketList().get(0);
        assertEquals(BUCKET, listed.getName());
        assertEquals("ap-guangzhou", listed.getLocation());
        assertNotNull(listed.getCreationDate());
    }

    @Test
    void createsBucketWithAccessLevel() {
        assertEquals("photos-1250000000",
                bucketProcessor.createBucket("photos-1250000000", CannedAccessControlList.PublicRead).getName());
        // The stub stores the x-cos-acl request header, so this checks that PublicRead is sent as
        // public-read.
        assertEquals("public-read", cos.buckets.get("photos-1250000000").acl());
    }

    @Test
    void deletesBucket() {
        // This succeeds only because the bucket is empty; the stub answers 409 BucketNotEmpty
        // otherwise.
        bucketProcessor.deleteBucket(BUCKET);
        assertTrue(bucketProcessor.getBucketList().isEmpty());
    }

    @Test
    void checksBucket() {
        assertTrue(bucketProcessor.canUseBucket(BUCKET));
        // The stub answers 404 for the missing bucket, and canUseBucket must turn that into false
        // rather than throw.
        assertFalse(bucketProcessor.canUseBucket("missing-1250000000"));
    }

    @Test
    void uploadsStream() {
        // Two chained streams check that the whole input is read and sent in order, not just the
        // first part.
        assertEquals(URL + "a.txt", fileProcessor.uploadFile("user/", "a.txt",
                new SequenceInputStream(new ByteArrayInputStream(new byte[] {1}), new ByteArrayInputStream(new byte[] {2}))));
        assertArrayEquals(new byte[] {1, 2}, cos.buckets.get(BUCKET).objects().get("user/a.txt"));
    }

    @Test
    void uploadsFile() throws Exception {
        // pom.xml is resolved against the working directory, so this test must run from the
        // project root.
        File file = new File("pom.xml");
        assertEquals(URL + "b.xml", fileProcessor.uploadFile("user/", "b.xml", file));
        assertArrayEquals(Files.readAllBytes(file.toPath()), cos.buckets.get(BUCKET).objects().get("user/b.xml"));
    }

    @Test
    void deletesFile() {
        // The object is placed straight into the stub so that deletion is tested without depending
        // on upload.
        cos.buckets.get(BUCKET).objects().put("user/c.txt", new byte[] {4});
        fileProcessor.deleteFile("user/", "c.txt");
        assertTrue(cos.buckets.get(BUCKET).objects().isEmpty());
    }

    @Test
    void failuresBecomeTencentException() throws Exception {
        // Reading a closed BufferedInputStream throws IOException, which must surface as
        // COS_IO_STREAM_ERROR.
        InputStream broken = new BufferedInputStream(InputStream.nullInputStream());
        broken.close();
        assertEquals(TencentEnum.COS_IO_STREAM_ERROR.msg(),
                assertThrows(TencentException.class, () -> fileProcessor.uploadFile("", "d", broken)).getMessage());
        // With no buckets left, the stub answers 404 NoSuchBucket, which both upload and delete
        // must report as COS_SERVICE_ERROR.
        cos.buckets.clear();
        assertEquals(TencentEnum.COS_SERVICE_ERROR.msg(), assertThrows(TencentException.class,
                () -> fileProcessor.uploadFile("", "d", new ByteArrayInputStream(new byte[1]))).getMessage());
        assertEquals(TencentEnum.COS_SERVICE_ERROR.msg(),
                assertThrows(TencentException.class, () -> fileProcessor.deleteFile("", "d")).getMessage());
    }
}
