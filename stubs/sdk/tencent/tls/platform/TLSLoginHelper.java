// Stand-in for the Tencent TLS sign-in SDK: TLSLoginHelper. An SMS login answers success on the main
// thread and gives the account a signature that getUserSig returns ("" for an account not logged in).
package tencent.tls.platform;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TLSLoginHelper {
    private final Map<String, String> userSigs = new HashMap<String, String>();

    public int TLSSmsLogin(final String identifier, final TLSSmsLoginListener listener) {
        userSigs.put(identifier, UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TLSUserInfo userInfo = new TLSUserInfo();
                userInfo.identifier = identifier;
                listener.OnSmsLoginSuccess(userInfo);
            }
        });
        return 0;
    }

    public String getUserSig(String identifier) {
        String sig = userSigs.get(identifier);
        return sig == null ? "" : sig;
    }
}
