/*
 * Fetches a room's connection info over HTTP on a background thread and publishes the parsed
 * result, or a failure code, as an EventBus message of type 123. A static running flag, shared by
 * every instance, tells other code such as ChatIconClickListener that a fetch is in progress so it
 * does not start another connection. Use startFetch rather than plain start, so that the flag is
 * set before the thread runs.
 */
package com.galmeto.meshow.room;

import android.util.Log;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.parser.RoomSocketParser;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;

import org.apache.http.HttpStatus;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class RoomInfoFetchThread extends Thread
{

    static final private String TAG = RoomInfoFetchThread.class.getSimpleName();
    /**
     * One flag for all instances: it is set in startFetch on the caller's thread and cleared at
     * the end of run.
     */
    private static boolean running;
    private int roomId ;
    private MessageListener callback;
    private HttpURLConnection connection;
    public RoomInfoFetchThread(int roomId, MessageListener callback)
    {
        this.roomId = roomId;
        this.callback = callback;
    }
    
    public final void startFetch()
    {
        running = true;
        start();
    }

    public static boolean isRunning()
    {
        return running;
    }

    @Override
    public void run()
    {
        // An invalid room id or a missing callback ends the thread at once.
        if(roomId <= 0 || callback == null) {
            running = false;
            return;
        }

        InputStream in = null;

        //获取房间信息
        StringBuilder chatUrl = new StringBuilder("http://into2.roomserver.example/?");
        chatUrl.append("roomId=").append(String.valueOf(roomId));
        chatUrl.append("&userId=").append(String.valueOf(UserSettings.getInstance().getActorId()));
        chatUrl.append("&platform=2");
        chatUrl.append("&softVersion=").append(String.valueOf(10027));
        in = openConnection2(chatUrl.toString(), 123, null, 20000, 20000);
        // A null stream means openConnection2 has already posted the failure message, so only the
        // flag reset remains.
        if (in != null)
        {
            try
            {
                RoomSocketParser p = new RoomSocketParser();
                int rc = ApiHelper.parseResponse(in,p);
                // Success messages share type 123 with failure messages, so listeners tell them
                // apart by the code field; this one carries the parse result code plus the room
                // id, the socket URL and the parser itself.
                EventBus.getInstance().sendMessage(new Message2(123, rc, 
                        p.getRoomId(), p.getWsUrl(), null, p));
            } finally
            {
                try {
                    in.close();
                    connection = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        running = false;
    }
    
    
    
    private static InputStream openConnection2(String urlPath, int msgType, String param,
            int timeOut, int soTimeOut)
    {
        URL url = null;
        InputStream is = null;
        HttpURLConnection connection = null;
        // status stays -1 when the request fails before a response code is read, and that value is
        // forwarded in the failure message.
        int status = -1;
        int errCode = 92;

        long starttime = 0;
        try
        {
            url = new URL(urlPath);

            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(timeOut);// 设置网络连接限时
            connection.setReadTimeout(20000);// 设置读取限时

            connection.setRequestProperty("Charset", "utf-8");
            Log.v(TAG, "connect...");
            starttime = System.currentTimeMillis();
            connection.connect();

            Log.v(TAG, "connect complete->" + (System.currentTimeMillis() - starttime));
            status = connection.getResponseCode();
            // Only a 200 keeps the stream; any other status maps to code 103, so a 404 posts
            // Message2(123, 103, 404, ...) and returns null.
            if (status == HttpStatus.SC_OK){
                is = connection.getInputStream();
                errCode = 0;
                Log.v(TAG,"getInputStream ->" + (System.currentTimeMillis() - starttime));
            }else {
                 Log.e(TAG,"status error----->" + status);
                 errCode = 103;
            }
           

        } catch (SocketException e1)
        {
            errCode = 90;
            e1.printStackTrace();
        } catch (SocketTimeoutException e1)
        {
            e1.printStackTrace();
            errCode = 91;
        } catch (IOException e1)
        {
            e1.printStackTrace();
            errCode = 92;
        }
        // On failure the connection is closed here; on success it stays open and the caller closes
        // the returned stream.
        if (errCode != 0 && connection != null)
        {
            connection.disconnect();
        }


        if (errCode != 0 && msgType > 0)
        {
            EventBus.getInstance().sendMessage(new Message2(msgType, errCode, status, param,
                    null, null));
        }
        return is;
    }
}
