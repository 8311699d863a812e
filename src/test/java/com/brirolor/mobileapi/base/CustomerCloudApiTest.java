package com.brirolor.mobileapi.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.http.TcException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class CustomerCloudApiTest {
    private HttpStandIn server;
    private HttpStandIn.Account account;
    private String token;
    /**
     * Community id of the account, passed wherever a call takes a community argument.
     */
    private String co;

    /** What reached the callback once the main looper ran it. */
    static class Answer<T> implements Callback<T> {
        /**
         * Stays null until onResponse runs; run reads null in both fields as "not answered yet". A
         * response whose body is null therefore looks unanswered, and run keeps waiting until its
         * limit.
         */
        T body;
        Throwable failure;

        @Override
        public void onResponse(RequestCall<T> call, Response<T> response) {
            body = response.body();
        }

        @Override
        public void onFailure(RequestCall<T> call, Throwable t) {
            failure = t;
        }
    }

    /**
     * Enqueues the call, then alternates an idle of the main looper with a 20 ms sleep for at most
     * 500 rounds, which is about 10 s of sleeping. It stops as soon as either field of the Answer
     * is set. On timeout the Answer is still returned with both fields null, so the caller's own
     * assertion is what fails.
     */
    static <T> Answer<T> run(RequestCall<T> call) throws InterruptedException {
        Answer<T> answer = new Answer<>();
        call.enqueue(answer);
        for (int i = 0; i < 500 && answer.body == null && answer.failure == null; i++) {
            // The callback runs on the main looper, which Robolectric only advances when idled;
            // sleeping alone would never let it run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answer;
    }

    @Before
    public void setUp() throws Exception {
        server = HttpStandIn.shared();
        account = server.addAccount("13800000002", "secret");
        // Door row as id, name and talk name, which the tests read back as ID/EQ_Num, Name/EQ_Name
        // and EQ_TalkName.
        account.doors.add(new String[]{"door-1", "1号门", "talk-1"});
        // Bulletin as type, caption, content and time.
        account.bulletins.add(new String[]{"通知", "停水", "明天停水", "2024-05-01 08:00"});
        token = server.token(account);
        co = account.communityId;
        // as the login does with the privateHost it saves, and the door screens with the U9 host
        CustomerCloudApi.initPrivate(server.url());
        // The U9 host is the one named by the first subsystem GetSubSystems returns, so that list
        // must not be empty or get(0) throws.
        CustomerCloudApi.initPrivateU9(CustomerCloudApi.GetSubSystems().getData().get(0).getSubSystemHost());
    }

    @Test
    public void blockingCallsAnswerWhatTheServerHolds() {
        // Blocking calls return their Result straight to the test thread, with no looper work
        // needed.
        assertEquals(co, CustomerCloudApi.GetMyCommunity(token).getData().get(0).getID());
        assertEquals("talk-1", CustomerCloudApi.SearchEquipment(token).getData().get(0).getEQ_TalkName());
        assertTrue(CustomerCloudApi.GetVisitPwd(token).isState());
        assertEquals("1号门", CustomerCloudApi.GetEquipments(token, co).getData().get(0).getName());
        assertTrue(CustomerCloudApi.UnLockEquipment(token, co, "door-1").isState());
        // last() gives the parameters of the latest request to that path, which shows the door id
        // was sent as eqId.
        assertEquals("door-1", server.last("/mobile/UnLockEquipment").params.get("eqId"));
    }

    @Test
    public void queuedCallsReachTheCallbackAndTheUnlockReachesTheDoor() throws Exception {
        // eqSerial is never set on this account, and it comes back as 0.
        assertEquals(0, run(CustomerCloudApi.GetEnqueueMyCommunity(token)).body.getData().get(0).getEqSerial());
        assertEquals("door-1", run(CustomerCloudApi.SearchEnqueueEquipment(token)).body.getData().get(0).getEQ_Num());
        assertEquals("停水", run(CustomerCloudApi.GetAfficheList(token)).body.getData().get(0).getCaption());
        assertEquals("door-1", run(CustomerCloudApi.GetEnqueueEquipments(token, co)).body.getData().get(0).getID());
        // The unlock answer carries the door's name as its data.
        assertEquals("1号门", run(CustomerCloudApi.UnLockEnqueueEquipment(token, co, "door-1")).body.getData());

        // toUnlock goes to the publisher endpoint rather than /mobile/UnLockEquipment, with the
        // door id as channel.
        assertTrue(run(CustomerCloudApi.toUnlock("door-1", account.houseId, token)).body.isState());
        Map<String, String> sent = server.last("/MobileApi/Publisher/Publish").params;
        assertEquals("door-1", sent.get("channel"));
        // The JSON message is matched as text, so this needs exactly "formuid":"<houseId>" with no
        // spaces around the colon.
        assertTrue(sent.get("message").contains("\"formuid\":\"" + account.houseId + "\""));
    }

    @Test
    public void serverRefusalsAndHttpErrorsReachTheCallerAndEmptyTokensThrow() throws Exception {
        Result expired = CustomerCloudApi.GetMyCommunity("expired");
        assertFalse(expired.isState());
        assertEquals("登录已失效", expired.getMsg());
        // An unknown door on the publisher path also gives a normal body, with the refusal in its
        // message.
        assertEquals("门口机不存在", run(CustomerCloudApi.toUnlock("door-9", account.houseId, token)).body.getMsg());
        // the door server answers 404 for a door it does not hold: the caller gets the HTTP message
        TcException notFound = (TcException) run(CustomerCloudApi.UnLockEnqueueEquipment(token, co, "door-9")).failure;
        // An HTTP error status arrives through onFailure as a TcException carrying
        // ERROR_RESPONSE_FAIL and the reason phrase.
        assertEquals(TcException.ERROR_RESPONSE_FAIL, notFound.getCode());
        assertEquals("Not Found", notFound.getMessage());

        // An empty token throws on the calling thread before any request is made.
        assertEquals(TcException.ERR_MSG_TOKEN_NULL,
                assertThrows(TcException.class, () -> CustomerCloudApi.GetEquipments("", co)).getMessage());
    }
}
