package com.norvivia.app.aquamou.Timeline.Messenger;

import com.norvivia.app.aquamou.Global;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A single shared instance, created on the first getInstance() call, that passes incoming push
 * payloads to the UI.
 */
public class MessengerConnection{

    // region Fields
    private static MessengerConnection messengerConnection;
    private final ArrayList<FirebaseMessageListener> firebaseMessageListenerArrayList = new ArrayList<>();
    /**
     * Until a UI listener registers, payloads go to a Messages instance built directly, not one
     * started as an activity.
     */
    private FirebaseMessageListener currentListener = new Messages();
    // endregion
    // region Initialization
    public static MessengerConnection getInstance() {
        if (messengerConnection == null) messengerConnection = new MessengerConnection();
        return messengerConnection;
    }
    // endregion

    // region Methods

    public void registerUIListener(FirebaseMessageListener listener){
        // The most recently registered listener becomes the only one notified. Removing it hands
        // delivery to the latest remaining listener, or to a Messages instance if none remain.
        currentListener = listener;
        firebaseMessageListenerArrayList.add(listener);
    }

    public void removeUIListener(FirebaseMessageListener listener){
        // onResume registers again on every resume, so every copy of the listener goes.
        while (firebaseMessageListenerArrayList.remove(listener)) ;
        if (currentListener == listener) currentListener = firebaseMessageListenerArrayList.isEmpty()
                ? new Messages() : firebaseMessageListenerArrayList.get(firebaseMessageListenerArrayList.size() - 1);
    }

    boolean notified = false;
    private void notifyListeners(Message message){
        notified = false;
        for(FirebaseMessageListener locator : firebaseMessageListenerArrayList){
        }
        if(currentListener != null){
            // Delivery is posted to the UI thread because listeners update views.
            Global.getInstance().runOnUiThread(() -> currentListener.onFirebaseMessageReceived(message));
        }
        if(firebaseMessageListenerArrayList.size() <= 1){

        }
        if(!notified) {

        }
    }

    public void processPayload(JSONObject payload){
        notifyListeners(new Message(payload));
    }

    // endregion

}
