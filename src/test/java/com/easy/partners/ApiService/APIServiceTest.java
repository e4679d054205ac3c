/*
 * Checks the notification client's wire format against a local MockWebServer. The test queues one
 * JSON reply and makes one synchronous call. It then checks the recorded request's method, path,
 * both headers and body, and the success count parsed from the reply.
 */
package com.easy.partners.ApiService;

import static org.junit.Assert.assertEquals;

import com.easy.partners.Notifications.MyResponse;
import com.easy.partners.Notifications.Sender;

import org.junit.Test;

import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIServiceTest {

    @Test
    public void sendNotificationPostsTheSenderWithBothHeaders() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The Gson converter parses this queued body into MyResponse, so success 1 comes back
            // as response.body().success.
            server.enqueue(new MockResponse().setBody("{\"success\":1}"));
            server.start();
            // Retrofit points at the mock server's root, so the request path is exactly the one
            // APIService declares.
            APIService service = new Retrofit.Builder()
                    .baseUrl(server.url("/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(APIService.class);

            Response<MyResponse> response = service.sendNotification(
                    new Sender(Collections.singletonMap("title", "طلب جديد"), "device-token")).execute();

            // execute() has already returned, so the request is recorded and takeRequest gives it
            // back at once.
            RecordedRequest request = server.takeRequest();
            assertEquals("POST", request.getMethod());
            assertEquals("/fcm/send", request.getPath());
            assertEquals("application/json", request.getHeader("Content-Type"));
            assertEquals("key=YOUR_FCM_SERVER_KEY", request.getHeader("Authorization"));
            // The expected JSON puts data before to, the order in which Sender declares its
            // fields.
            assertEquals("{\"data\":{\"title\":\"طلب جديد\"},\"to\":\"device-token\"}", request.getBody().readUtf8());
            assertEquals(1, response.body().success);
        }
    }
}
