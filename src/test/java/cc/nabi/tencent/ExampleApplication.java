/*
 * Runs the Spring context as a command-line demo against the configured bucket, then closes it. It
 * creates the bucket as Private only when canUseBucket reports it unusable, uploads args[0] with
 * its own file name as the key, and prints what the processors return.
 */
package cc.nabi.tencent;

import cc.nabi.tencent.core.config.CoreProperties;
import cc.nabi.tencent.core.cos.BucketProcessor;
import cc.nabi.tencent.core.cos.FileProcessor;

import com.qcloud.cos.model.CannedAccessControlList;

import java.io.File;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Uploads the file named by its argument, then prints its URL and the bucket list.
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args);
        BucketProcessor buckets = context.getBean(BucketProcessor.class);
        String bucket = context.getBean(CoreProperties.class).getBucket();
        // Checked first so that running the demo again does not try to create a bucket that
        // already exists.
        if (!buckets.canUseBucket(bucket)) {
            buckets.createBucket(bucket, CannedAccessControlList.Private);
        }
        // Needs one argument, a path to an existing file. Without an argument this throws after
        // the bucket step has already run.
        File file = new File(args[0]);
        // The key joins the prefix and the name, e.g. report.pdf is stored as example/report.pdf.
        System.out.println(context.getBean(FileProcessor.class).uploadFile("example/", file.getName(), file));
        System.out.println(buckets.getBucketList());
        context.close();
    }
}
