/*
 * Keeps one process-wide WebSocket link to a remote debugging tool and exchanges JSON frames with
 * it. connect builds a client whose callbacks update the singleton. When the socket opens, it
 * marks the bridge connected and sends a register frame carrying the token. Incoming requests are
 * routed by their type to a registered MessageFormatter, whose output goes back as a result frame.
 * When the socket closes, it resets the state and finishes the current container activity. Every
 * outgoing frame uses the same envelope with frame, action, transparent and device keys, and the
 * send methods use the client that connect creates, so connect must run first.
 */
package com.iqiyi.webcontainer.conf;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.webcontainer.bridge.NativeWebView;
import com.iqiyi.webcontainer.interactive.WebContainerActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class DebugBridge{
    private static final String TAG = DebugBridge.class.getName();
    private WebSocketClient client;
    private boolean connected = false;
    private NativeWebView container;

    /**
     * Formatters are keyed by a request's type field. registerFormatter rejects null formatters
     * and empty types, so a request whose type failed to parse (and stayed null) never matches.
     */
    private HashMap<String,MessageFormatter> formatters = new HashMap<>();

    /**
     * Frame counter for outgoing unsolicited frames. Each send convenience method consumes one
     * value, and sendMessage adds one, so the first sendConsole goes out with frame 100001.
     */
    private int messageId = 100000;

    /**
     * Replies to a request: ret_frame echoes the request's frame and frame is one more, so a
     * request with frame 7 gets frame 8 and ret_frame 7. If building the JSON fails, nothing is
     * sent.
     */
    private void sendResult(String message,int frame){
        JSONObject newMessage = new JSONObject();
        try{
            newMessage.put("frame",frame+1);
            newMessage.put("ret_frame",frame);
            JSONObject action = new JSONObject();
            action.put("result",message);
            action.put("success",true);
            action.put("action","result");
            newMessage.put("action",action);
            newMessage.put("transparent", 0);
            newMessage.put("device", 1);
        }catch(JSONException e){
            Log.e(TAG,"format error result",e);
            return;
        }
        String text = newMessage.toString();
        Log.e(TAG,"send: "+text);
        client.send(text);
    }

    /**
     * Filled from an incoming request. If parsing fails partway, the remaining fields keep 0 or
     * null.
     */
    public static class DebugMessage{
        int frame;
        String description;
        String type;
    }

    public static interface MessageFormatter{
        String format(String message);
    }

    public void sendConsole(String message){
        sendMessage("console",message,messageId++);
    }

    public void registerFormatter(String type,MessageFormatter formatter){
        if(formatter != null && !TextUtils.isEmpty(type))
            formatters.put(type,formatter);
    }

    /**
     * Same envelope as sendResult but without ret_frame; the text goes under "message" and the
     * caller's action name goes under "action".
     */
    public void sendMessage(String action,String message,int frame){
        JSONObject newMessage = new JSONObject();
        try{
            newMessage.put("frame",frame+1);
            JSONObject actionDesc = new JSONObject();
            actionDesc.put("message",message);
            actionDesc.put("success",true);
            actionDesc.put("action",action);
            newMessage.put("action",actionDesc);
            newMessage.put("transparent", 0);
            newMessage.put("device", 1);
        }catch(JSONException e){
            Log.e(TAG,"format error result",e);
            return;
        }
        String text = newMessage.toString();
        Log.e(TAG,"send: "+text);
        client.send(text);
    }

    public boolean isConnected(){
        return connected;
    }

    /**
     * Does nothing when the URL fails to parse or a connection is already open. Otherwise the new
     * client becomes current before the old one is closed, so the old client's onClose fails the
     * identity check and skips the teardown. connect() starts the handshake without waiting, and
     * connected becomes true only in onOpen.
     */
    public static void connect(String url, final String token, NativeWebView container){
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            Log.e(TAG,"mal formed uri",e);
            return;
        }
        if(!Holder.INSTANCE.connected) {
            WebSocketClient previous = Holder.INSTANCE.client;
            Holder.INSTANCE.client = new WebSocketClient(uri) {
                @Override
                public void onMessage(String message) {
                    Log.e(DebugBridge.TAG, message);
                    DebugMessage newMessage = new DebugMessage();
                    // Any text containing "ret_frame" is a reply frame, so it is dropped before
                    // parsing.
                    if(message.contains("ret_frame"))
                        return;
                    try{
                        JSONObject messageJSON = new JSONObject(message);
                        newMessage.frame = messageJSON.getInt("frame");
                        newMessage.description = messageJSON.optString("desc");
                        newMessage.type = messageJSON.getString("type");
                    }catch (JSONException e){
                        Log.e(DebugBridge.TAG,"server json format error", e);
                    }
                    // A type with no registered formatter gets no reply. The formatter receives
                    // the raw message text, not the parsed fields.
                    if(Holder.INSTANCE.formatters.containsKey(newMessage.type)){
                        String result = Holder.INSTANCE.formatters.get(newMessage.type).format(message);
                        Holder.INSTANCE.sendResult(result,newMessage.frame);
                    }
                }

                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    Log.e(DebugBridge.TAG, "debug tool connected!");
                    // Callbacks from a client that has since been replaced are ignored, so they
                    // cannot change the shared state.
                    if(this != Holder.INSTANCE.client)
                        return;
                    Holder.INSTANCE.connected = true;
                    Holder.INSTANCE.sendRegister(token);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    Log.e(DebugBridge.TAG, "debug tool closed!");
                    if(this != Holder.INSTANCE.client)
                        return;
                    Holder.INSTANCE.connected = false;
                    Holder.INSTANCE.container = null;
                    // The current container activity may be null, in which case closing only
                    // resets the bridge's state.
                    Activity activity = WebContainerActivity.getCurrentActivity();
                    if(activity != null){
                        activity.finish();
                    }
                }

                @Override
                public void onError(Exception ex) {
                    Log.e(DebugBridge.TAG, "socket error", ex);
                }

            };
            if(previous != null) {
                previous.close();
            }
            Holder.INSTANCE.client.connect();
        }
    }

    public static DebugBridge getInstance(){
        return Holder.INSTANCE;
    }
    private static class Holder{
        private static final DebugBridge INSTANCE = new DebugBridge();
    }

    /**
     * Registration uses frame 0 and transparent 1, whereas every other frame uses transparent 0;
     * the token travels inside the action object.
     */
    private void sendRegister(String token){
        JSONObject json = new JSONObject();
        try{
            json.put("frame",0);
            json.put("transparent",1);
            json.put("device",1);
            JSONObject action = new JSONObject();
            action.put("type","register");
            action.put("token",token);
            json.put("action",action);
        }catch(JSONException e){
            Log.e(TAG,"error json parsing",e);
        }

        String text = json.toString();
        // the message carries the token, so only its type is logged
        Log.e(TAG,"send: register");
        client.send(text);
    }

    public void sendNativeCallback(String message){
        sendMessage("nativeCallback",message,messageId++);
    }

    public void sendWebPageInfo(String message){
        sendMessage("webPageInfo",message,messageId++);
    }

    public void sendUrl(String url){
        sendMessage("url",url,messageId++);
    }


}
