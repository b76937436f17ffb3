// Stand-in for the Tencent TLS sign-in SDK: TLSUserInfo, the account a login succeeded for.
package tencent.tls.platform;

public class TLSUserInfo {
    public String identifier;
}
