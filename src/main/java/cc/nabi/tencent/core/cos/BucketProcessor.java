package cc.nabi.tencent.core.cos;

import cc.nabi.tencent.core.config.CoreProperties;

import com.qcloud.cos.COSClient;
import com.qcloud.cos.model.Bucket;
import com.qcloud.cos.model.CannedAccessControlList;
import com.qcloud.cos.model.CreateBucketRequest;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Each method builds its own COSClient from the properties and shuts it down before returning, so
 * no client is kept between calls.
 */
@Service
public class BucketProcessor {

    @Resource
    private CoreProperties properties;

    /**
     * 获取桶列表
     */
    public List<Bucket> getBucketList() {
        COSClient cosClient = COSProcess.getClient(properties);
        List<Bucket> bucketList = cosClient.listBuckets();
        cosClient.shutdown();
        return bucketList;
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
        createBucketRequest.setCannedAcl(access);

        // The canned access list set above is applied when the bucket is created.
        Bucket bucket = cosClient.createBucket(createBucketRequest);
        cosClient.shutdown();
        return bucket;
    }

    /**
     * 删除桶
     *
     * @param bucketName 桶名
     */
    public void deleteBucket(String bucketName) {
        COSClient cosClient = COSProcess.getClient(properties);
        cosClient.deleteBucket(bucketName);
        cosClient.shutdown();
    }

    /**
     * 判断桶是否存在、已使用
     *
     * @param bucketName 桶名
     */
    public Boolean canUseBucket(String bucketName) {
        COSClient cosClient = COSProcess.getClient(properties);
        // True only when a bucket with this name already exists.
        boolean canUse = cosClient.doesBucketExist(bucketName);
        cosClient.shutdown();
        return canUse;

    }
}
