/*
 * Robolectric tests of the network layer and of MyMemory. Requests are built with MyRequestHelper
 * from a MyUrl and post pairs; Result records what the callback receives, and call() waits until
 * ok is set. Other tests cover the cache fallback when the backend is down, a body cut short by a
 * local HttpServer, MyJSONParse's async parsing, and which MyMemory values survive init,
 * resetProjectContainerVars and reset.
 */
package io.bridarel.util.internet;

import static org.junit.Assert.*;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import io.bridarel.AppTestSupport;
import io.bridarel.core.ProjectContainerCore;
import io.bridarel.core.ProjectCore;
import io.bridarel.core.UserAuth;
import io.bridarel.util.MyJSONParse;
import io.bridarel.util.MyMemory;
import io.bridarel.util.userinput.UserInput;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    /**
     * Public with public fields so MyJSONParse can fill it; "when" is read from "yyyy-MM-dd
     * HH:mm:ss" text.
     */
    public static class Item {
        public String name;
        public Date when;
    }

    /**
     * Both callbacks go through done; ok stays null until a callback arrives, so it also marks
     * completion.
     */
    static class Result implements MyRequestCallback {
        MyResponse response;
        String string;
        Boolean ok;
        boolean onMain;

        public void onFailure(MyResponse r, IOException e) { done(r, null); }

        public void onSuccess(MyResponse r, String s) { done(r, s); }

        void done(MyResponse r, String s) {
            response = r;
            string = s;
            // Records whether the callback ran on the main looper.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            // ok means a response string was delivered; failures pass null.
            ok = s != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.dataDir();
    }

    /**
     * Returns a mutable map because the request adds its own pairs to it.
     */
    private static Map<String, String> pairs(String key, String value) {
        Map<String, String> pairs = new HashMap<>();
        pairs.put(key, value);
        return pairs;
    }

    private static Result call(String urlKey, Map<String, String> pairs) throws Exception {
        Result result = new Result();
        // request returns at once; the answer reaches Result through the callback later.
        new MyRequestHelper().setMyUrl(MyUrlConfig.getMyURL(urlKey)).setPostPairs(pairs).request(result);
        AppTestSupport.idleUntil(() -> result.ok != null);
        return result;
    }

    @Test
    public void requestSendsCallerAndGlobalPairsAndAnswersOnTheMainThread() throws Exception {
        MyMemory.setDeviceId("device-7");
        Map<String, String> pairs = pairs("extra", "x");
        Result r = call(MyUrlConfig.GET_PROJECT_CONTAINER_CORE, pairs);

        assertTrue(r.ok && r.onMain);
        assertEquals(MyResponse.INTERNET_SUCCESS, r.response.getType());
        assertEquals("Bridarel Preview Demo", new JSONObject(r.string).getString("name"));
        // The request adds three global pairs to the caller's own map: 1 + 3 = 4.
        assertEquals(4, pairs.size());
        assertEquals("x", pairs.get("extra"));
        JSONObject auth = new JSONObject(pairs.get("userAuthJson"));
        // With no user logged in, both auth fields are empty strings.
        assertEquals("", auth.getString("pcus_pcu_id") + auth.getString("pcus_auth_key"));
        assertEquals("1", new JSONObject(pairs.get("appDetailJson")).getString("ah_id"));
        assertEquals("device-7", new JSONObject(pairs.get("otherDetailJson")).getString("device_id"));
    }

    @Test
    public void cacheableAnswersAreStoredAndServedWhileTheBackendIsDown() throws Exception {
        Result fresh = call(MyUrlConfig.GET_CUSTOM_LIST, pairs("pmId", "101"));
        // A key built from the same URL and pairs finds the stored answer.
        MyRequest key = new MyRequest();
        key.setMyUrl(MyUrlConfig.getMyURL(MyUrlConfig.GET_CUSTOM_LIST));
        key.setPostPairs(pairs("pmId", "101"));
        assertEquals(fresh.string, MyMemory.getMyRequestCachedResponse(key).getResponseString());

        // A failed request for an unknown id leaves nothing in the cache.
        assertFalse(call(MyUrlConfig.GET_CUSTOM_LIST, pairs("pmId", "999")).ok);
        key.setPostPairs(pairs("pmId", "999"));
        assertNull(MyMemory.getMyRequestCachedResponse(key));

        AppTestSupport.backendDown(true);
        try {
            // With the backend down, the cached answer is delivered as a success with type
            // INTERNET_FAILURE_CACHE_SUCCESS.
            Result cached = call(MyUrlConfig.GET_CUSTOM_LIST, pairs("pmId", "101"));
            assertTrue(cached.ok);
            assertEquals(fresh.string, cached.string);
            assertEquals(MyResponse.INTERNET_FAILURE_CACHE_SUCCESS, cached.response.getType());

            // An id that was never fetched has no cached answer: the request fails with
            // INTERNET_FAILURE_CACHE_EMPTY.
            Result empty = call(MyUrlConfig.GET_CUSTOM_LIST, pairs("pmId", "102"));
            assertFalse(empty.ok);
            assertEquals(MyResponse.INTERNET_FAILURE_CACHE_EMPTY, empty.response.getType());

            // The anonymous-login URL is not answered from the cache, so it fails with
            // INTERNET_FAILURE_CACHE_DENIED.
            Result denied = call(MyUrlConfig.LOGIN_NEW_ANONYMOUS_USER, pairs("pcId", "1"));
            assertFalse(denied.ok);
            assertEquals(MyResponse.INTERNET_FAILURE_CACHE_DENIED, denied.response.getType());
        } finally {
            AppTestSupport.backendDown(false);
        }
    }

    @Test
    public void aConnectionBrokenWhileTheBodyIsReadIsAFailure() throws Exception {
        // Port 0 lets the system choose a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Announces 100 body bytes but sends 3 and closes, so reading the body fails partway.
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write("abc".getBytes());
            exchange.close();
        });
        server.start();
        try {
            Result r = new Result();
            new MyRequestHelper().setMyUrl(new MyUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/"))
                    .setPostPairs(new HashMap<>()).request(r);
            AppTestSupport.idleUntil(() -> r.ok != null);
            assertFalse(r.ok);
            // A URL built directly here gets INTERNET_FAILURE_CACHE_DENIED, as the login URL did.
            assertEquals(MyResponse.INTERNET_FAILURE_CACHE_DENIED, r.response.getType());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void jsonParsesOnTheMainThreadAndHandsNullForBadJson() throws Exception {
        Object[] got = new Object[4];
        // The unknown field "other" does not stop the parse, and the date text becomes a Date.
        MyJSONParse.asyncParse("{\"name\":\"a\",\"when\":\"2020-01-31 14:05:00\",\"other\":1}", Item.class,
                o -> { got[0] = o; got[1] = Looper.myLooper() == Looper.getMainLooper(); });
        MyJSONParse.asyncParseToArrayList("[{\"name\":\"b\"},{\"name\":\"c\"}]", Item.class, o -> got[2] = o);
        AppTestSupport.idleUntil(() -> got[0] != null && got[2] != null);
        Item item = (Item) got[0];
        assertEquals(true, got[1]);
        assertEquals("a", item.name);
        // The expected Date is parsed in the default time zone, the same way the parser does it.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-01-31 14:05:00"), item.when);
        assertEquals("c", ((Item) ((List<?>) got[2]).get(1)).name);

        // twice: the reused worker thread must still answer after a failed parse
        for (int i = 0; i < 2; i++) {
            got[3] = "pending";
            MyJSONParse.asyncParse("{bad", Item.class, o -> got[3] = o);
            // Compares references against the interned "pending" literal; any callback value,
            // including null, ends the wait.
            AppTestSupport.idleUntil(() -> got[3] != "pending");
            assertNull(got[3]);
        }
    }

    /**
     * A container with the given id and a single project, id 10, named "City Guide".
     */
    private static ProjectContainerCore container(int id) {
        ProjectCore project = new ProjectCore();
        project.setId(10);
        project.setName("City Guide");
        ProjectContainerCore core = new ProjectContainerCore();
        core.setId(id);
        core.getProjectCores().add(project);
        return core;
    }

    @Test
    public void memoryKeepsValuesAcrossRestartsAndResetsDropThem() throws Exception {
        UserAuth auth = new UserAuth();
        auth.setAuthKey("k");
        MyRequest request = new MyRequest();
        request.setMyUrl(MyUrlConfig.getMyURL(MyUrlConfig.GET_FAQ));
        MyResponse response = new MyResponse();
        response.setResponseString("cached");
        MyMemory.setDeviceId("d1");
        MyMemory.setProjectContainerCore(container(7));
        MyMemory.setCurrentProjectId(10);
        MyMemory.setUserAuth(auth);
        MyMemory.setMyRequestCachedResponse(request, response);
        ArrayList<UserInput> inputs = new ArrayList<>();
        inputs.add(new UserInput());
        inputs.get(0).setPmId(5);
        MyMemory.setUserInputs(inputs);

        // init reloads MyMemory from storage, like an app restart.
        MyMemory.init();
        assertEquals(5, MyMemory.getUserInputs().get(0).getPmId());
        assertEquals("d1", MyMemory.getDeviceId());
        assertEquals(7, MyMemory._getProjectContainerId());
        assertEquals("City Guide", MyMemory.getCurrentProjectCore().getName());
        assertEquals("k", MyMemory.getUserAuth().getAuthKey());
        assertEquals("cached", MyMemory.getMyRequestCachedResponse(request).getResponseString());
        // Storing a container with another id makes getUserAuth return null, so user auth is tied
        // to the container id.
        MyMemory.setProjectContainerCore(container(8));
        assertNull(MyMemory.getUserAuth());

        // resetProjectContainerVars clears the container and sets both ids to -1, but keeps the
        // device id, the request cache and container 7's user auth.
        MyMemory.resetProjectContainerVars();
        MyMemory.init();
        assertNull(MyMemory.getProjectContainerCore());
        assertEquals(-1, MyMemory._getProjectContainerId());
        assertEquals(-1, MyMemory.getCurrentProjectId());
        assertEquals("d1", MyMemory.getDeviceId());
        assertNotNull(MyMemory.getMyRequestCachedResponse(request));
        MyMemory.setProjectContainerCore(container(7));
        assertEquals("k", MyMemory.getUserAuth().getAuthKey());

        // A full reset also clears the device id to "", the cached responses and the stored user
        // auth.
        MyMemory.reset();
        MyMemory.init();
        assertEquals("", MyMemory.getDeviceId());
        assertNull(MyMemory.getProjectContainerCore());
        assertNull(MyMemory.getMyRequestCachedResponse(request));
        MyMemory.setProjectContainerCore(container(7));
        assertNull(MyMemory.getUserAuth());
    }
}
