/*
 * Exercises GlobalTools' static request helpers against the shared HttpStandIn server. setUp
 * points GlobalTools.URL at that server. Each helper hands its result to an Answer listener. The
 * test then polls the listener, idling the main looper, until a body or a failure arrives. It
 * parses the body with Gson and checks what the server recorded for a path through last(path).
 */
package com.talleto.pricloud.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.talleto.pricloud.MyApplication;
import com.talleto.pricloud.entity.LoginData;
import com.talleto.pricloud.entity.LoginInfoAll;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class GlobalToolsTest {
    private HttpStandIn server;

    /** What reached a listener: the body, or "failure". */
    static class Answer extends HttpRequestListener<String> {
        String body;
        boolean failed;

        @Override
        public void onResponse(String result) {
            body = result;
        }

        @Override
        public void onFailure() {
            failed = true;
        }

        Answer await() throws InterruptedException {
            // Polls up to 500 rounds, idling the main looper and sleeping 20 ms each round, so it
            // gives up after about 10 s. It stops early once body is set or failed is true. It
            // returns itself even on timeout, so the caller then sees a null body and no
            // exception.
            for (int i = 0; i < 500 && body == null && !failed; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = HttpStandIn.shared();
        // GlobalTools.URL is a static field, so it must be set before any helper builds its
        // request URL.
        GlobalTools.URL = server.url();
        server.addAccount("13800000001", "secret");
    }

    @Test
    public void loginPostsTheAccountAndItsAnswerReadsAsBothParts() throws Exception {
        Answer answer = new Answer();
        GlobalTools.OnGetLogin("13800000001", "secret", answer);
        LoginInfoAll all = new Gson().fromJson(answer.await().body, LoginInfoAll.class);
        // Both parts of the login answer must report success; the second part also carries the
        // token the next test uses.
        assertTrue(all.getO2oInfo1().isState() && all.getO2oInfo2().getState());
        // The password must reach the server as the pwd parameter of the login request.
        assertEquals("secret", server.last("/api/login").params.get("pwd"));
    }

    @Test
    public void requestsCarryTheSavedUserAndAnErrorStatusReachesOnFailure() throws Exception {
        Answer login = new Answer();
        GlobalTools.OnGetLogin("13800000001", "secret", login);
        String token = new Gson().fromJson(login.await().body, LoginInfoAll.class).getO2oInfo2().getData().getToken();
        Answer info = new Answer();
        GlobalTools.OngetUserInfo(token, info);
        LoginData data = new Gson().fromJson(info.await().body, LoginData.class);
        assertEquals("0", data.getResultCode());
        // The userid header is asserted below only after the profile is saved here.
        MyApplication.setUserInfo(data.getData());

        Answer config = new Answer();
        GlobalTools.OngetAppConfig(token, config);
        config.await();
        HttpStandIn.Request sent = server.last("/api/app/config");
        assertEquals("13800000001", sent.headers.get("userid"));
        assertEquals("4", sent.headers.get("app"));

        Answer missing = new Answer();
        // The server does not serve this path, so the answer must arrive through onFailure, and
        // body stays null.
        GlobalTools.onHttpGet(server.url() + "/no/such/path", missing);
        assertTrue(missing.await().failed);
        assertNull(missing.body);
    }
}
