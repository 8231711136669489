/*
 * Lists the COS failure kinds, each carrying a Chinese message that TencentException uses as its
 * exception message.
 */
package cc.nabi.tencent.core.exception;

public enum TencentEnum {
    COS_SERVICE_ERROR("COS服务异常"),
    COS_CLIENT_ERROR("COS客户端异常"),
    COS_INTERRUPTED_ERROR("COS中断异常"),
    COS_IO_STREAM_ERROR("IO流异常"),
    ;

    TencentEnum(String msg) {
        this.msg = msg;
    }

    private final String msg;

    public String msg() {
        return this.msg;
    }
}
