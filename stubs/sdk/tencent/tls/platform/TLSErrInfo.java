// Stand-in for the Tencent TLS sign-in SDK: TLSErrInfo, the error of a failed sign-in.
package tencent.tls.platform;

public class TLSErrInfo {
    public int ErrCode;
    public String Title;
    public String Msg;
}
