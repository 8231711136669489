/*
 * Wraps bucket-level COS calls (listing, creating, deleting and checking existence) in a Spring
 * service that takes its connection settings from the injected CoreProperties. Each method gets
 * its own client through COSProcess.getClient, makes one SDK call and shuts that client down in a
 * finally block. No client is shared between calls, and none outlives the method.
 */
package cc.nabi.tencent.core.cos;

import cc.nabi.tencent.core.config.CoreProperties;

import com.qcloud.cos.COSClient;
import com.qcloud.cos.model.Bucket;
import com.qcloud.cos.model.CannedAccessControlList;
import com.qcloud.cos.model.CreateBucketRequest;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class BucketProcessor {

    /**
     * Injected settings passed to COSProcess.getClient on every call.
     */
    @Resource
    private CoreProperties properties;

    /**
     * 获取桶列表
     */
    public List<Bucket> getBucketList() {
        COSClient cosClient = COSProcess.getClient(properties);
        try {
            return cosClient.listBuckets();
        } finally {
            // Runs even when the SDK call throws, so the client is released before the exception
            // propagates to the caller.
            cosClient.shutdown();
        }
    }

    /**
     * 创建桶
     *
     * @param bucketName 桶名
     * @param access     权限
     */
    public Bucket createBucket(String bucketName, CannedAccessControlList access) {
        COSClient cosClient = COSProcess.getClient(properties);
        CreateBucketRequest createBucketRequest = new CreateBucketRequest(bucketName);
        // The canned ACL is set on the request before it is sent, so the bucket is created with
        // that access level.
        createBucketRequest.setCannedAcl(access);

        try {
            return cosClient.createBucket(createBucketRequest);
        } finally {
            cosClient.shutdown();
        }
    }

    /**
     * 删除桶
     *
     * @param bucketName 桶名
     */
    public void deleteBucket(String bucketName) {
        COSClient cosClient = COSProcess.getClient(properties);
        try {
            cosClient.deleteBucket(bucketName);
        } finally {
            cosClient.shutdown();
        }
    }

    /**
     * 判断桶是否存在、已使用
     *
     * @param bucketName 桶名
     */
    public Boolean canUseBucket(String bucketName) {
        COSClient cosClient = COSProcess.getClient(properties);
        try {
            return cosClient.doesBucketExist(bucketName);
        } finally {
            cosClient.shutdown();
        }

    }
}
