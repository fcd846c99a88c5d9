/*
 * Handles Firebase Cloud Messaging events: each incoming message is passed to a
 * PushNotificationBuilder to be shown, and each refreshed push token is posted to the backend,
 * with this service acting as the TokenCallback for that request.
 */
package co.brivedex.imis.notification;

import android.annotation.SuppressLint;
import android.util.Log;

import co.brivedex.imis.retrofit.Api;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import network.RetrofitFactory;
import network.TokenCallback;
import preferences.UserPreferences;
import push.PushNotificationBuilder;

@SuppressLint("Registered")
public class NotificationReceiver extends FirebaseMessagingService implements TokenCallback {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("onMessageReceived", ": " + remoteMessage.getData());
        // The builder receives the whole RemoteMessage along with the application context.
        PushNotificationBuilder notificationBuilder = new PushNotificationBuilder(getApplicationContext(), remoteMessage);
        notificationBuilder.show();

    }

    @Override
    public void onNewToken(String token) {
        Log.d("", "Refreshed token: " + token);
        // The refreshed token is not stored here, so a token arriving while no user is logged in
        // is dropped.
        sendTokenToServer(token);
    }

    // Registers the new push token with the backend, but only when a user auth token is stored.
    private void sendTokenToServer(String token) {
        UserPreferences userPreferences = new UserPreferences(getApplicationContext());
        if (userPreferences.getAuthToken().isEmpty())
            return;
        // The call is enqueued asynchronously, so this method returns before the server answers.
        RetrofitFactory.createRetrofit(userPreferences.getAuthToken(), "https://app.service.example/home/")
                .create(Api.class)
                .sendRegister(token)
                .enqueue(RetrofitFactory.createCallback(this));
    }

    @Override
    public void onTokenRegistered(String message) {

    }

    @Override
    public void onTokenRegistrationFailed(String message) {

    }
}
