/*
 * Runs the API client against a local ApiServer on a free port, pointing Code.API_HOST at it once
 * per class and starting a new server for each test. call() hands a listener to a request and
 * pumps the main looper until a callback fires. favor and marks then decode the Response and its
 * data. The tests check that favor toggles a mark per user and place, that reads return Y or N per
 * mark, and that both an error reply and a stopped server reach onFail.
 */
package com.dorvobex.very.oremolla.api;

import android.os.Looper;

import com.dorvobex.very.oremolla.Code;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.function.Consumer;

import site.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The API client against the replacement of the site's API server, on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceImplTest {
    private static int port;
    private ApiServer server;
    private final Gson gson = new Gson();

    @BeforeClass
    public static void pointAtThisMachine() throws Exception {
        // Binding port 0 lets the system choose a free port. The socket is closed at once so the
        // server can bind that port.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        // Assigned before any server starts, so the client's requests in this class go to the
        // local server.
        Code.API_HOST = "http://127.0.0.1:" + port;
    }

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(port);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * What reached the listener: "ok:" with the body, "fail:" with the message, or "exception:".
     */
    private String call(Consumer<ApiServiceImpl.ProcessListener<String>> request) throws InterruptedException {
        // A one-slot array lets the anonymous listener store the outcome that this method reads
        // back.
        String[] result = new String[1];
        request.accept(new ApiServiceImpl.ProcessListener<String>() {
            public void onSuccess(String object) {
                result[0] = "ok:" + object;
            }

            public void onException(Throwable e) {
                result[0] = "exception:" + e;
            }

            public void onFail(String errorMessage) {
                result[0] = "fail:" + errorMessage;
            }
        });
        // Alternates idling the main looper with 10 ms sleeps, for up to 500 rounds (about five
        // seconds), so that a callback posted from another thread can arrive before the check.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(result[0]);
        return result[0];
    }

    private Response favor(int id, long userId, String type) throws InterruptedException {
        String result = call(listener -> ApiServiceImpl.getInstance().favor(listener, new FavorLike(id, userId, type)));
        assertTrue(result, result.startsWith("ok:"));
        // Strips the three-character "ok:" prefix and parses the rest as a Response.
        return gson.fromJson(result.substring(3), Response.class);
    }

    private FavorLike marks(int id, long userId) throws InterruptedException {
        String result = call(listener -> ApiServiceImpl.getInstance().getFavorLike(listener, new FavorLike(id, userId, null)));
        assertTrue(result, result.startsWith("ok:"));
        Response response = gson.fromJson(result.substring(3), Response.class);
        assertEquals("0000", response.getCode());
        // Here data holds the marks as JSON text, which is parsed again into a FavorLike.
        return gson.fromJson(response.data, FavorLike.class);
    }

    @Test
    public void favorTurnsAMarkOnAndOffAndGetReadsThemPerUserAndPlace() throws Exception {
        // The first favor turns the mark on and returns Y. Marks are kept per place and user, so
        // user 2002 has neither mark on place 7 and only the like on place 8.
        Response response = favor(7, 1001L, FavorLike.TYPE_FAVOR);
        assertEquals("0000", response.getCode());
        assertEquals("OK", response.getMessage());
        assertEquals(Code.Y, response.data);
        assertEquals(Code.Y, favor(7, 1001L, FavorLike.TYPE_LIKE).data);
        assertEquals(Code.Y, favor(8, 2002L, FavorLike.TYPE_LIKE).data);

        FavorLike marks = marks(7, 1001L);
        assertEquals(Code.Y, marks.isFavor);
        assertEquals(Code.Y, marks.isLike);
        marks = marks(7, 2002L);
        assertEquals(Code.N, marks.isFavor);
        assertEquals(Code.N, marks.isLike);
        marks = marks(8, 2002L);
        assertEquals(Code.N, marks.isFavor);
        assertEquals(Code.Y, marks.isLike);

        // A second favor for the same place and user turns the mark off again.
        assertEquals(Code.N, favor(7, 1001L, FavorLike.TYPE_FAVOR).data);
        assertEquals(Code.N, marks(7, 1001L).isFavor);
    }

    @Test
    public void anErrorReplyAndATransportFailureReachOnFail() throws Exception {
        // An unknown type gets an error reply. It still arrives through onFail, with the JSON body
        // as its message.
        String result = call(listener -> ApiServiceImpl.getInstance().favor(listener, new FavorLike(7, 1001L, "STAR")));
        assertTrue(result, result.startsWith("fail:"));
        Response response = gson.fromJson(result.substring(5), Response.class);
        assertEquals("unknown type: STAR", response.getMessage());

        server.stop();
        result = call(listener -> ApiServiceImpl.getInstance().getFavorLike(listener, new FavorLike(7, 1001L, null)));
        // With the server stopped, the transport error also reaches onFail, and its message names
        // the port.
        assertTrue(result, result.startsWith("fail:") && result.contains(String.valueOf(port)));
    }
}
