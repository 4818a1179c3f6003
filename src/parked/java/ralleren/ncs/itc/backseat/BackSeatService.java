/*
 * Runs a bound Android service that exchanges JSON messages over UDP port 4442 with one backseat
 * device on the local Wi-Fi network. A timer task probes every host of the local /24 subnet until
 * a device replies, and the reply's sender becomes the only peer whose data and acknowledgements
 * are accepted. Outgoing messages wait in a shared map keyed by tag, and a sender thread resends
 * the oldest one every three seconds until an acknowledgement with the same tag removes it. A
 * receiver thread acknowledges incoming data and hands it to the registered listeners. The
 * binder's startservice must run first, because it opens the socket and starts both threads.
 */
package ralleren.ncs.itc.backseat;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import ralleren.ncs.AVL_Service;
import ralleren.ncs.CabDispatch;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class BackSeatService extends Service
{
    /**
     * This port is used both as the local bind port and as the destination port, so both ends
     * listen and send on the same number.
     */
    static int      BACKSEAT_PORT    = 4442;
    /**
     * Starts true, so the first accepted packet reports a connected status to the listeners
     * exactly once, and any send failure sets it back.
     */
    static public  boolean  backseat_connection_error    = true;
    static protected String packetRcvd;

    static DatagramSocket BackSeatSocket;
    public static InetAddress BackSeat_Address;

    /**
     * Keys are MsgTag values, which are millisecond timestamps, and values are the framed bytes
     * ready to send. The map also serves as the monitor the sender waits on and the other threads
     * notify.
     */
    protected final static Map<Long,byte[]> out_msg_list = new ConcurrentHashMap<Long,byte[]>();

    /**
     * Being copy-on-write, this list lets the network threads iterate over listeners while the
     * binder adds or removes them, without locking.
     */
    public static List<BackSeatMessage> msg_listeners = new CopyOnWriteArrayList<BackSeatMessage>();

    private Thread msgSenderThread, msgReceiverThread_PIM;

    private final BackSeatBinder backSeatBinder = new BackSeatBinder();
    private static ConnectivityManager cnn;
    BroadcastReceiver wifiFinderReciever;

    private static InetAddress getBroadcastAddress() throws IOException
    {
        WifiManager wifi = (WifiManager) CabDispatch.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        return InetAddress.getByAddress(quads);
    }

    private final Runnable receiver_Runnable_PIM = new Runnable()
    {
        public void run()
        {
            Thread.currentThread().setName("Receiver_PIM");

            // receive() blocks and does not itself react to interrupts, so this loop exits only
            // after an interrupt plus a wake-up such as a packet arriving or the socket being
            // closed.
            while ( ! Thread.interrupted())
            {
                try
                {
                    // A fresh 1024-byte buffer is used per datagram, so any datagram longer than
                    // that is truncated and its JSON will not parse.
                    byte[] msg1= new byte[1024];

                    DatagramPacket frame = new DatagramPacket(msg1,msg1.length);
                    frame.setLength(msg1.length);

                    BackSeatSocket.receive(frame);  // Blocking call
                    // Payloads may carry card data, so only the size is logged
                    Log.w("Bytes from PIM",String.valueOf(frame.getLength()));
                    packetRcvd=MessageReader.getPIMMessage(frame);

                    if(packetRcvd!=null)
                    {
                        JSONObject jsonObject = new JSONObject(packetRcvd);
                        if(jsonObject.has("MessageType"))
                        {
                            // Type 100 is the discovery exchange and is handled before the address
                            // filter, because the peer's address is not yet known when it arrives.
                            if(jsonObject.getInt("MessageType") == 100)
                            {
                                if(!jsonObject.has("whichIP")){ // Reply to the address scan: the first sender's address is kept until it is cleared (log off, a new search)
                                    try {
                                        synchronized (out_msg_list) {
                                            InetAddress senderAddress = frame.getAddress();
                                            // Only the first reply is kept while the address is
                                            // null, so another device answering later cannot
                                            // replace the peer. The notifyAll wakes the sender,
                                            // which may have pending messages waiting for an
                                            // address.
                                            if (senderAddress != null && BackSeat_Address == null) {
                                                BackSeat_Address = senderAddress;
                                                out_msg_list.notifyAll();
                                            }
                                        }
                                    }catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else if(BackSeat_Address == null || !BackSeat_Address.equals(frame.getAddress())) {
                                // Data and acknowledgement messages are accepted only from the discovered backseat
                                continue;
                            }else if(jsonObject.getInt("AckType") == 0) {//0 Means JSON Message sent from PIM not ack message
                                // The same JSON is echoed back with AckType 2, so the peer can
                                // match its MsgTag. The acknowledgement is sent before the
                                // listeners run, so a slow or failing listener does not delay it.
                                jsonObject.put("AckType", 2);
                                byte[] messageToBackSeat = (jsonObject.toString() + ((char) 0x04)).getBytes();
                                DatagramPacket packetToBackSeat
                                        = new DatagramPacket(messageToBackSeat, messageToBackSeat.length, BackSeat_Address, BACKSEAT_PORT);

                                BackSeatSocket.send(packetToBackSeat);

                                // Each recognised type goes to exactly one listener callback.
                                // Other types are still acknowledged but reach no listener.
                                if (jsonObject.getInt("MessageType") == 3001) {
                                    for (BackSeatMessage listener : msg_listeners) {
                                        listener.receiveTipFromBackSeat(jsonObject);
                                    }
                                } else if (jsonObject.getInt("MessageType") == 3000) {
                                    for (BackSeatMessage listener : msg_listeners) {
                                        listener.receiveDropOffAddressFromBackSeat(jsonObject);
                                    }
                                } else if (jsonObject.getInt("MessageType") == 3002) {
                                    for (BackSeatMessage listener : msg_listeners) {
                                        listener.receivePaymentMethodSelectionFromBackSeat(jsonObject);
                                    }
                                } else if (jsonObject.getInt("MessageType") == 3003) {
                                    for (BackSeatMessage listener : msg_listeners) {
                                        listener.receivePromoCodeFromBackSeat(jsonObject);
                                    }
                                } else if (jsonObject.getInt("MessageType") == 3004) {
                                    for (BackSeatMessage listener : msg_listeners) {
                                        listener.receivePaymentProcessingRequestFromBackSeat(jsonObject);
                                    }
                                } else if (jsonObject.getInt("MessageType") == 3005) {
                                    for (BackSeatMessage listener : msg_listeners) {
                                        listener.receiveIngenicoPaymentSucecssfullFromBackSeat(jsonObject);
                                    }
                                } else if (jsonObject.getInt("MessageType") == 2009) {
                                    for (BackSeatMessage listener : msg_listeners) {
                                        listener.receiveCreditCardInfoFromBackSeat(jsonObject);
                                    }
                                } else if (jsonObject.getInt("MessageType") == 3006) {
                                    for (BackSeatMessage listener : msg_listeners) {
                                        listener.receiveBackseatUpdateRequired(jsonObject);
                                    }
                                } else if (jsonObject.getInt("MessageType") == 3007) {
                                    for (BackSeatMessage listener : msg_listeners) {
                                        listener.receivedDecryptedCardDataFromBackseat(jsonObject);
                                    }
                                } else if (jsonObject.getInt("MessageType") == 3008) {
                                    for (BackSeatMessage listener : msg_listeners) {
                                        listener.receivedIngenicoConnectivityStatusFromBackseat(jsonObject);
                                    }
                                }
                            }else if(jsonObject.getInt("AckType") == 2) {// 2 means Acknowledgement Message Received from backSeat
                                // Only an entry whose key equals the echoed MsgTag is removed. A
                                // missing MsgTag makes getLong throw, and the outer catch drops
                                // the packet. Removal is safe inside the loop because
                                // ConcurrentHashMap iterators tolerate concurrent changes.
                                synchronized (out_msg_list) {
                                    // Remove the acknowledged message from the list of outgoing data
                                    for (Map.Entry<Long,byte[]> entry : out_msg_list.entrySet())
                                    {
                                        if (jsonObject.getLong("MsgTag") == entry.getKey())
                                        {
                                            out_msg_list.remove(entry.getKey());
                                            out_msg_list.notify();
                                        }
                                    }
                                }
                            }

                            // Reached for every parsed message that carries MessageType and passes
                            // the filters above, including scan replies. Listeners hear about a
                            // connection only on the change from error to connected.
                            if(backseat_connection_error ) {
                                backseat_connection_error=false;
                                for (BackSeatMessage listener: msg_listeners) {
                                    listener.ITCBackseatConnectionStatus(true);
                                }
                            }
                        }
                    }
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
        }
    };


    /**
     * Its static fields are shared scratch state, so this class holds only while the single
     * receiver thread is its caller.
     */
    public static class MessageReader
    {
        static String messageRecieved;
        static String rcvdString;
        protected static Map<String,String> msg_tag = new HashMap<String,String>();
        static int bytesRead;
        static String[] msgArray;
        int messageId;

        /**
         * Decodes the datagram with the platform default charset and returns the text before the
         * first 0x04 terminator. Example: bytes of {"a":1} followed by 0x04 split into one
         * element, {"a":1}. Without a terminator, the whole text is returned.
         */
        public static String getPIMMessage(DatagramPacket frame)
        {

            bytesRead = frame.getLength();

            // Copy bytes out of the frame that was received, into a buffer
            byte[] buffer = new byte[bytesRead];

            // Only the received length is copied, because the backing array is the full 1024-byte
            // buffer and its tail would otherwise be decoded as well.
            System.arraycopy(frame.getData(), 0, buffer, 0, bytesRead);
            messageRecieved = "";
            rcvdString = new String(buffer);
            Character zeroBytes = (char)0x04;
            msgArray = rcvdString.split(zeroBytes.toString());

            try
            {
                messageRecieved = msgArray[0];
                rcvdString = null;
            }
            catch(Exception e1)
            {
                e1.printStackTrace();
            }
            return messageRecieved;
        }
    }

    private boolean network_exception = false;
    private final Runnable sender_Runnable = new Runnable()
    {
        // Keeps at most one packet in flight per cycle: it sends the smallest tag, which is the
        // oldest message, and then sleeps up to three seconds. An acknowledgement removes that
        // entry, and the next cycle sends the following tag or waits.
        public void run() {
        while (!Thread.interrupted()) {
                try {
                    synchronized (out_msg_list) {
                        if (!out_msg_list.isEmpty()) {
                            // Without a discovered peer, nothing is sent, but the timed wait still
                            // runs, so the queue is retried every three seconds until discovery
                            // notifies this thread.
                            if (BackSeat_Address != null) {
                                Long minTimeKey = Collections.min(out_msg_list.keySet());

                                byte[] message = out_msg_list.get(minTimeKey);
                                DatagramPacket packetToPIM = new DatagramPacket(message, message.length, BackSeat_Address, BACKSEAT_PORT);
                                BackSeatSocket.send(packetToPIM);
                                if (network_exception) {
                                    network_exception = false;
                                }
                                // Payloads may carry card data, so only the size is logged
                                Log.w("Bytes to  PIM", String.valueOf(packetToPIM.getLength()));
                            }

                            // wait() releases the lock, which lets the receiver add an address or
                            // remove an acknowledged entry. A notify from either ends the
                            // three-second pause early.
                            out_msg_list.notifyAll();
                            out_msg_list.wait(3000);

                        } else {
                            out_msg_list.notifyAll();
                            // With an empty queue, this thread sleeps until a send, clear,
                            // acknowledgement or discovery call notifies the map.
                            out_msg_list.wait();
                        }
                    }

            }catch(IOException io){
                    backseat_connection_error=true;
                    for (BackSeatMessage listener: msg_listeners) {
                        listener.ITCBackseatConnectionStatus(false);
                    }
           }
            catch (InterruptedException ie){
                    // Restoring the interrupt flag makes the while condition see it, so the thread
                    // ends.
                    Thread.currentThread().interrupt();
            }
            catch (Exception e){
                    backseat_connection_error=true;
                    for (BackSeatMessage listener: msg_listeners) {
                        listener.ITCBackseatConnectionStatus(false);
                    }
                }
            }
        }
    };

    /**
     * The socket is created once and shared by the receiver, the sender and the discovery task. A
     * later call returns true without rebinding. A bind failure, such as the port already being in
     * use, returns false.
     */
    public static boolean connectToBackSeat() {
        try {
            if (BackSeatSocket == null) {
                BackSeatSocket = new DatagramSocket(BACKSEAT_PORT);
                // Buffer sizes are only hints to the system, so asking for the maximum lets it
                // apply its own upper limit.
                BackSeatSocket.setReceiveBufferSize(Integer.MAX_VALUE);
                BackSeatSocket.setSendBufferSize(Integer.MAX_VALUE);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void logException(String errorType){
        for (BackSeatMessage listener: msg_listeners) {
            listener.logException(errorType);
        }
    }

    /***
     * Class for clients to access
     */
    public class BackSeatBinder extends Binder
    {
        /**
         * The work runs on a new thread so that socket setup and discovery never run on the
         * caller's thread. Calling it again reuses running threads and only replaces threads that
         * have terminated.
         */
        public void startservice(Context context){
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        setName("onBackSeatServiceStart");
                        if (connectToBackSeat()) {
                            if (msgReceiverThread_PIM == null || msgReceiverThread_PIM.getState() == Thread.State.TERMINATED) {
                                msgReceiverThread_PIM = new Thread(null, receiver_Runnable_PIM, "TaxiRide_PIM_Receiver_Thread");
                            }

                            // A thread can be started only once, so start is attempted only from
                            // the NEW state. This skips threads that are already running.
                            if (msgReceiverThread_PIM.getState() == Thread.State.NEW) {
                                msgReceiverThread_PIM.start();
                            }

                            if (msgSenderThread == null || msgSenderThread.getState() == Thread.State.TERMINATED) {
                                msgSenderThread = new Thread(null, sender_Runnable, "TaxiRide_Sender_Thread");
                            }

                            if (msgSenderThread.getState() == Thread.State.NEW) {
                                msgSenderThread.start();
                            }
                            // Discovery starts after both threads exist, so the receiver is
                            // already listening when scan replies arrive.
                            findBackSeatIPAddress();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            t.start();
        }

        /**
         * Clearing the address stops data exchange and makes the receiver accept the next scan
         * reply. Scanning is not restarted here, and only a later startservice call schedules it
         * again.
         */
        public void loggedOff(){
            BackSeat_Address= null;
            if (timertaskForBackSeatAddress != null) {
                timertaskForBackSeatAddress.cancel();
                timerForBackSeatAddress.purge();
            }
        }
        
        public void interruptThreads(){
            try {
                if(msgReceiverThread_PIM!= null) {
                    msgReceiverThread_PIM.interrupt();
                    // Both threads are created together in startservice, so checking the receiver
                    // alone is enough to know the sender exists.
                    msgSenderThread.interrupt();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        public void addMessageListener(BackSeatMessage listener) {
            if (!msg_listeners.contains(listener)) {
                msg_listeners.add(listener);
                Log.w(getClass().getSimpleName(), "Added new Message Listener.  Count: " + msg_listeners.size());
            } else {
                Log.w(getClass().getSimpleName(), "Message Listener already exists.  Count: " + msg_listeners.size());
            }
        }

        public void removeMessageListener(BackSeatMessage listener) {
            if (msg_listeners.contains(listener)) {
                msg_listeners.remove(listener);
                // Removing a listener also forgets the peer, so data is ignored until a new scan
                // reply sets an address.
                BackSeat_Address =null;
                Log.w(getClass().getSimpleName(), "Removed IMessageListener.  Count: " + msg_listeners.size());
            } else {
                Log.w(getClass().getSimpleName(), "IMessageListener is not a listener.  Count: " + msg_listeners.size());
            }
        }

        /**
         * Clearing first leaves only this message to be retried, so an unacknowledged earlier
         * message is dropped. The tag is the current time in milliseconds, for example 5000, and
         * the peer must echo 5000 with AckType 2 to stop the resends.
         */
        public void sendMessageToBackSeat(JSONObject message){
            try{
                clearMsgQueues();
                message.put("AckType",0);
                message.put("MsgTag",System.currentTimeMillis());
                // Every outgoing message carries this framing of JSON text followed by a 0x04
                // byte, which MessageReader on the other side splits on.
                byte[] messageToBackSeat = (message.toString() + ((char) 0x04)).getBytes();
                synchronized (out_msg_list){
                    out_msg_list.put(message.getLong("MsgTag"),messageToBackSeat);
                    out_msg_list.notifyAll();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        /**
         * The notify wakes the sender, which then finds the map empty and waits without a timeout.
         */
        public void clearMsgQueues(){
            synchronized (out_msg_list){
                out_msg_list.clear();
                out_msg_list.notifyAll();
            }
        }
    }

    /**
     * One timer lives as long as the service. After onDestroy cancels it, it cannot schedule tasks
     * again.
     */
    private Timer timerForBackSeatAddress=new Timer();
    private TimerTask timertaskForBackSeatAddress=null;

    /**
     * Forgets the current peer and replaces any scan already scheduled, so only one scan task runs
     * at a time.
     */
    public void findBackSeatIPAddress(){//This function is used to find the ip-address of backseat
        BackSeat_Address=null;
        if (timertaskForBackSeatAddress != null) {
            timertaskForBackSeatAddress.cancel();
            timerForBackSeatAddress.purge();
        }
        timertaskForBackSeatAddress = new TimerTask() {
            @Override
            public void run() {
                try {
                    String myip = AVL_Service.getWifiApIpAddress();
                    if(myip!=null) {
                        String broadCastIp=myip.split("\\.")[0]+"."+myip.split("\\.")[1]+"."+myip.split("\\.")[2];
                        for(Integer i=1;i<=254;i++){
                            String whichIP = broadCastIp+"."+Integer.toString(i);
                            if(whichIP.equalsIgnoreCase(myip))
                                continue;

                            // The name is a numeric literal, so the address is built without any
                            // lookup, and the array normally holds just that address.
                            InetAddress[] iNetAddress = InetAddress.getAllByName(whichIP);
                            if (iNetAddress.length > 0) {
                                InetAddress iNetAddresses = (InetAddress) iNetAddress[0];
                                JSONObject message = new JSONObject();
                                // Scan packets carry whichIP. The receiver ignores type-100
                                // packets that carry it and treats only type-100 packets without
                                // it as replies.
                                message.put("MessageType",100);
                                message.put("ipAddress",myip);
                                message.put("whichIP",whichIP);

                                byte[] messageToBackSeat = (message.toString() + ((char) 0x04)).getBytes();
                                DatagramPacket packetToBackSeat
                                        = new DatagramPacket(messageToBackSeat, messageToBackSeat.length, iNetAddresses,BACKSEAT_PORT);

                                BackSeatSocket.send(packetToBackSeat);
                            }
                        }
                    }else{
                        backseat_connection_error=true;
                        for (BackSeatMessage listener: msg_listeners) {
                            listener.ITCBackseatConnectionStatus(false);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        // Starts at once and repeats every ten seconds, even after an address is found, until the
        // next findBackSeatIPAddress or loggedOff call cancels it.
        timerForBackSeatAddress.schedule(timertaskForBackSeatAddress,0,10000);
    }

    @Override
    public void onDestroy()
    {
        // Clear queues
        synchronized (out_msg_list)
        {
            // Clearing and notifying releases the sender from its wait, so the interrupt below can
            // end it.
            out_msg_list.clear();
            out_msg_list.notifyAll();
        }

        timerForBackSeatAddress.cancel();
        backSeatBinder.interruptThreads();
        if (BackSeatSocket != null) {
            // Closing the socket unblocks the receiver's receive() with an exception, after which
            // its interrupted check ends the loop. Nulling the socket lets a later
            // connectToBackSeat bind again.
            BackSeatSocket.close();
            BackSeatSocket = null;
        }

        super.onDestroy();
    }

    public static enum DeviceType
    {
        PIM, METER
    }

    private void unregisterReceiver()
    {
        unregisterReceiver( wifiFinderReciever );
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks the system to recreate the service after it is killed. No work starts
        // here, because sockets and threads start only through the binder.
        return START_STICKY;
    }

    public boolean isNetworkConnected()
    {
        try
        {
            cnn = (ConnectivityManager) getSystemService( Service.CONNECTIVITY_SERVICE );

            // Returns true only when an active network exists and reports itself connected. Any
            // exception, as well as the absence of an active network, returns false.
            if((cnn.getActiveNetworkInfo() != null) && (cnn.getActiveNetworkInfo().isConnected()))
            {
                return true;
            }
        }
        catch (Exception e)
        {e.printStackTrace();}
        return false;
    }

    /**
     * Each bind returns the same binder instance, so every client shares one set of threads, one
     * queue and one peer.
     */
    @Override
    public IBinder onBind(Intent arg0)
    {
        for (BackSeatMessage listener: msg_listeners) {
            listener.showToast("BACKSEAT SERVICE STARTED");
        }
        return backSeatBinder;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // Only the listeners are notified here. Threads and the socket keep running until
        // onDestroy.
        for (BackSeatMessage listener: msg_listeners) {
            listener.showToast("BACKSEAT SERVICE STOPPED");
        }
        return super.onUnbind(intent);
    }
}
