/*
 * Uploads files or streams into the single bucket named in CoreProperties and deletes objects from
 * it, using folder + fileName as the object key. Both public uploadFile overloads build a
 * PutObjectRequest and pass it to the private overload. That overload runs the request through a
 * TransferManager from COSProcess.startTransfer, waits for it to finish and returns a public URL
 * built from bucket, region and key. SDK failures and interruptions are rethrown as
 * TencentException carrying a TencentEnum message.
 */
package cc.nabi.tencent.core.cos;

import cc.nabi.tencent.core.config.CoreProperties;
import cc.nabi.tencent.core.exception.TencentEnum;
import cc.nabi.tencent.core.exception.TencentException;

import com.qcloud.cos.COSClient;
import com.qcloud.cos.exception.CosClientException;
import com.qcloud.cos.exception.CosServiceException;
import com.qcloud.cos.model.ObjectMetadata;
import com.qcloud.cos.model.PutObjectRequest;
import com.qcloud.cos.model.UploadResult;
import com.qcloud.cos.transfer.TransferManager;
import com.qcloud.cos.transfer.Upload;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class FileProcessor {

    @Resource
    private CoreProperties properties;

    /**
     * 通过文件输入流的方式上传文件
     *
     * @param folder      folder结尾需加"/",如：user/
     * @param fileName    文件名(包括后缀)
     * @param inputStream 文件输入流
     * @return 文件访问路径
     */
    public String uploadFile(String folder, String fileName, InputStream inputStream) {
        ObjectMetadata objectMetadata = new ObjectMetadata();
        try {
            // The whole stream is read for its content length; an IOException becomes COS_IO_STREAM_ERROR.
            byte[] content = inputStream.readAllBytes();
            objectMetadata.setContentLength(content.length);
            // Reading the stream to its end consumed it, so the upload must use this in-memory
            // copy, and the whole content stays in memory for the upload.
            inputStream = new ByteArrayInputStream(content);
        } catch (IOException e) {
            throw new TencentException(TencentEnum.COS_IO_STREAM_ERROR);
        }
        // The key is plain concatenation: folder "user/" and fileName "a.png" give "user/a.png",
        // while a folder without the trailing slash gives "usera.png".
        PutObjectRequest putObjectRequest = new PutObjectRequest(properties.getBucket(), folder + fileName, inputStream,
                objectMetadata);

        return uploadFile(putObjectRequest);
    }

    /**
     * 通过文件的方式上传文件
     *
     * @param folder   folder结尾需加"/",如：user/
     * @param fileName 文件名(包括后缀)
     * @param file     文件
     * @return 文件访问路径
     */
    public String uploadFile(String folder, String fileName, File file) {
        PutObjectRequest putObjectRequest = new PutObjectRequest(properties.getBucket(), folder + fileName, file);

        return uploadFile(putObjectRequest);
    }

    private String uploadFile(PutObjectRequest putObjectRequest) {
        TransferManager transferManager = COSProcess.startTransfer(properties);

        try {
            Upload upload = transferManager.upload(putObjectRequest);
            // Blocks the caller until the transfer finishes or fails.
            UploadResult uploadResult = upload.waitForUploadResult();
            transferManager.shutdownNow();
            String url = "https://%s.cos.%s.myqcloud.com/%s";
            return String.format(url, properties.getBucket(), properties.getRegion(), uploadResult.getKey());
        } catch (CosServiceException e) {
            throw new TencentException(TencentEnum.COS_SERVICE_ERROR);
        } catch (CosClientException e) {
            throw new TencentException(TencentEnum.COS_CLIENT_ERROR);
        } catch (InterruptedException e) {
            throw new TencentException(TencentEnum.COS_INTERRUPTED_ERROR);
        } finally {
            // Releases the transfer manager on every path, including when an exception is
            // translated above.
            transferManager.shutdownNow();
        }
    }

    /**
     * 删除文件
     *
     * @param folder   folder结尾需加"/",如：user/
     * @param fileName 文件名(包括后缀)
     */
    public void deleteFile(String folder, String fileName) {
        COSClient cosClient = COSProcess.getClient(properties);
        try {
            cosClient.deleteObject(properties.getBucket(), folder + fileName);
        } catch (CosServiceException e) {
            throw new TencentException(TencentEnum.COS_SERVICE_ERROR);
        } catch (CosClientException e) {
            throw new TencentException(TencentEnum.COS_CLIENT_ERROR);
        } finally {
            cosClient.shutdown();
        }
    }

}
