/*
 * Retrofit interface that posts a JSON notification body to the fcm/send endpoint with fixed
 * Content-Type and Authorization headers, returning a call that yields MyResponse.
 */
package com.easy.partners.ApiService;

import com.easy.partners.Notifications.MyResponse;
import com.easy.partners.Notifications.Sender;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface APIService {

    @Headers(
            {
                    "Content-Type:application/json",
                    "Authorization:key=YOUR_FCM_SERVER_KEY"
            }
    )
    @POST("fcm/send")

    Call<MyResponse> sendNotification(@Body Sender body);


}
