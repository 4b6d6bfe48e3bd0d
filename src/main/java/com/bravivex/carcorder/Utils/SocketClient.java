/*
 * Keeps a TCP connection to the camera on HOST port 9999 and turns the JSON events it pushes into
 * Handler messages. connect stores the Handler, opens the socket and starts two threads. One
 * thread writes a heartbeat every 30 seconds; the other reads a stream of JSON objects and maps
 * each event and status pair to a MessageCodes value. Both threads read the stream fields that
 * disconnect closes and clears, so disconnect closes the socket first and then interrupts the
 * threads. connect overwrites the thread fields, so threads from an earlier connect can no longer
 * be reached by disconnect.
 */
package com.bravivex.carcorder.Utils;

import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonStreamParser;
import com.google.gson.JsonSyntaxException;
import com.meltelin.un.tool.util.CCGlobal;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SocketClient 类负责处理与Socket服务器的连接和通信。
 */
public class SocketClient {

    private Socket socket = null;

    private InputStream inputStream = null;
    private OutputStream outputStream = null;


    private boolean running = false;
    private Thread heartbeatThread = null;
    private Thread receiveThread = null;
    private Handler handler = null;


    /**
     * 发送心跳包。
     */
    private void sendHeartbeat() {
        // Skips silently while no stream is open, which is the case when the connection failed or
        // after disconnect.
        if(outputStream != null) {
            Log.e("V536", "send socket heartbeat." );
            try {
                JSONObject jobj = new JSONObject();
                jobj.put("cmd_id",4016);
                // The heartbeat is the bare text {"cmd_id":4016} with no delimiter. A write error
                // is printed, and the next beat tries again.
                outputStream.write(jobj.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 连接到服务器。
     */
    public void connect(Handler handler) {
        try {
            this.handler = handler;
            // The constructor blocks until it connects, so connect cannot run on Android's main
            // thread. If connecting fails, the streams stay null and both threads still start.
            socket = new Socket(DeviceUrls.HOST, 9999);
            if(socket != null) {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
            // 开始发送心跳的线程
        heartbeatThread = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    if (!Thread.currentThread().isInterrupted()) {
                        sendHeartbeat();

                        try {
                            // The catch below swallows InterruptedException, which clears the
                            // interrupted flag, so an interrupt that lands during the sleep is
                            // lost and the loop goes on. This is why disconnect repeats interrupt
                            // until the thread has ended.
                            Thread.sleep(30000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
            }
        });
        heartbeatThread.start();

        // 开始接收消息的线程
        receiveThread = new Thread(new Runnable() {
            @Override
            public void run() {

                JSONObject jobj = null;
                JsonStreamParser messages = null;
                while (true) {
                    if (!Thread.currentThread().isInterrupted()) {
                        try {
                            // The device sends one JSON object a message, with nothing between
                            // them; a read may hold several messages or a part of one.
                            if (messages == null) {
                                // The parser is made once and kept because its reader buffers
                                // ahead; a fresh parser per message would drop bytes already taken
                                // from the socket.
                                messages = new JsonStreamParser(new InputStreamReader(inputStream, "UTF-8"));
                            }
                            jobj = new JSONObject(messages.next().toString());
                            Log.e("V536","read from socket:" + jobj);
                            // A missing or non-integer "event", or a bad "status" in one of the
                            // handled events, throws JSONException. That reports an error but
                            // keeps the loop running.
                            int event = jobj.getInt("event");
                            switch (event){
                                // For 1090, status 1 and status 0 both send the same
                                // MSG_DEVICE_EVENT; other statuses send nothing.
                                case 1090:
                                    if(jobj.getInt("status") ==1){
                                        SocketClient.this.handler.sendEmptyMessage(MessageCodes.MSG_DEVICE_EVENT);
                                    }else if(jobj.getInt("status") == 0 ){
                                        SocketClient.this.handler.sendEmptyMessage(MessageCodes.MSG_DEVICE_EVENT);
                                    }
                                    break;
                                case 5001:
                                    SocketClient.this.handler.sendEmptyMessage(jobj.getInt("status") == 0
                                            ? MessageCodes.MSG_EVENT_5001_OK : MessageCodes.MSG_EVENT_5001_FAILED);
                                    break;
                                case 5002:
                                    if(jobj.getInt("status") ==1){
                                        SocketClient.this.handler.sendEmptyMessage(MessageCodes.MSG_DEVICE_EVENT);
                                        SocketClient.this.handler.sendEmptyMessage(MessageCodes.MSG_EVENT_5002_ON);
                                    }else if(jobj.getInt("status") == 0 ){
                                        SocketClient.this.handler.sendEmptyMessage(MessageCodes.MSG_EVENT_5002_OFF);
                                    }
                                    break;
                                case 5003:
                                    if(jobj.getInt("status") ==0){
                                        SocketClient.this.handler.sendEmptyMessage(MessageCodes.MSG_EVENT_5003_OK);
                                    }else if(jobj.getInt("status") == -1 ){
                                        SocketClient.this.handler.sendEmptyMessage(MessageCodes.MSG_SOCKET_ERROR);
                                    }
                                    break;
                                default:
                                     break;
                            }

                        } catch (Exception e) {
                            // The loop keeps running after a message that is not a JSON object,
                            // and ends once the stream has ended, is closed or was never opened.
                            // Nothing is reported while CCGlobal.isOffLineMode or
                            // CCGlobal.isGetDeviceInfo is set.
                            e.printStackTrace();
                            // 处理接收消息时发生的异常
                          if(!CCGlobal.isOffLineMode && !CCGlobal.isGetDeviceInfo)
                            SocketClient.this.handler.sendEmptyMessage(MessageCodes.MSG_SOCKET_ERROR);
                            // Only parse errors keep the loop alive. Any other exception ends the
                            // thread, such as the read failure that follows when disconnect closes
                            // the socket.
                            if (!(e instanceof JSONException || e instanceof JsonSyntaxException)) {
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
        });
        receiveThread.start();
    }

    public void disconnect() {
        // The streams and the socket are closed before the threads are interrupted. A thread
        // blocked in a socket read does not react to interrupt, but closing the socket makes the
        // read fail and its loop end.
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (heartbeatThread != null) {
                // The loop keeps calling interrupt until the thread has finished, because one call
                // can be swallowed by the heartbeat's sleep.
                while (heartbeatThread.isAlive()) {
                    heartbeatThread.interrupt();
                }
                heartbeatThread = null;
            }
            if (receiveThread != null) {
                while (receiveThread.isAlive()) {
                    receiveThread.interrupt();
                }
                receiveThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
