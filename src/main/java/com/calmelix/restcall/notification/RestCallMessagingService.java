package com.calmelix.restcall.notification;

import android.content.Intent;
import android.provider.Settings;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calmelix.restcall.R;
import com.calmelix.restcall.model.PushTypeEnum;

import java.util.Map;

/**
 * Receives the pushes. The "push" value of a message picks the screen its notification opens
 * (PushTypeEnum); a restaurant push hands its restaurant_id to WaitingActivity under "push".
 */
public class RestCallMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        PushTypeEnum type = PushTypeEnum.fromString(data.get("push"));
        Intent intent = new Intent(this, type.getClazz());
        if (type == PushTypeEnum.RESTAURANT_ID) {
            intent.putExtra("push", Integer.parseInt(data.get("restaurant_id")));
        }
        RestCallNotifier.sendNotification(data.get("subject"), data.get("content"), intent,
                Settings.System.DEFAULT_NOTIFICATION_URI, R.drawable.ic_launcher);
    }
}
