/*
 * Unchecked exception whose message is the msg text of the given TencentEnum.
 */
package cc.nabi.tencent.core.exception;

public class TencentException extends RuntimeException {
    public TencentException(TencentEnum tencentEnum) {
        super(tencentEnum.msg());
    }
}
