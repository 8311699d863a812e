/*
 * Runs an account session against the shared HTTP server: login, user info, binding a gateway, and
 * then a call made with the token set to "expired". After that call, the listener given to init
 * must have seen a second token, and the stub must now hold that token.
 */
package cc.talletro.ihome.wan.sdk.user;

import static org.junit.Assert.assertEquals;

import cc.talletro.ihome.wan.sdk.user.entity.User;
import cc.talletro.ihome.wan.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class AMServiceStubTest {

    @Test
    public void accountCallsWorkAndAnExpiredSessionLogsInAgain() throws Exception {
        String md5 = MD5Util.encrypt("secret");
        // The password is stored as its MD5 text, and the same text is sent as the user's
        // md5password.
        HttpStandIn.shared().addAccount("13900000001", md5).name = "张三";
        AMServiceStub ams = new AMServiceStub();
        List<String> tokens = new ArrayList<>();
        ams.init((account, pwd, token) -> tokens.add(token));
        User user = new User();
        user.setAccount("13900000001");
        user.setMd5password(md5);
        assertEquals(0, ams.login(user).status);
        assertEquals(0, ams.getUserInfo());
        assertEquals("张三", ams.getUser().getNickName());
        assertEquals(0, ams.bindDevice("GW01", MD5Util.encrypt("1234"), null, null).status);

        ams.setUserToken("expired");
        assertEquals("GW01", ams.getBindedDevicesGatewaysByUser().get(0).getGwID());
        // Two tokens arrive: one from the first login and one from the login that the bad token
        // set off.
        assertEquals(2, tokens.size());
        assertEquals(tokens.get(1), ams.getUserToken());
    }
}
