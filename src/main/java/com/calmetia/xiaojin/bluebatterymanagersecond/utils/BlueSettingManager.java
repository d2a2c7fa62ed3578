/*
 * Keeps one BLE link to a battery device: it connects through GlobalGatt, finds a service holding
 * a write and a notify characteristic, then exchanges framed request/reply packets and feeds each
 * parsed reply into CurrentWorkDataInfo. Requests go through sendPacket, which builds the frame,
 * writes it and blocks on lock until ReceiveThread rebuilds a reply from the notification queue
 * and parseReceivePacket signals it, so each caller gets an answer or a timeout before sending its
 * next frame. After discovery a worker thread runs runInitSequence, which probes the protocol
 * variant, starts a 500 ms polling loop driven by the Handler, reads the first EEPROM blocks and
 * posts MSG_CONNECTED. The Handler turns link events into WorkStateListener calls, and the
 * inSendWriteEpAll flag pauses polling while EEPROM reads or writes run. init must run before any
 * other call.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.utils;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorravik.libs.utils.ByteUtils;
import com.dorravik.libs.utils.GlobalGatt;
import com.dorravik.libs.utils.LogUtils;
import com.calmetia.xiaojin.bluebatterymanagersecond.storage.StoragePaths;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * All link state lives in the one instance that init creates; only that instance pointer and the
 * Context are static.
 */
public class BlueSettingManager {
    private static final String TAG = BlueSettingManager.class.getSimpleName();

    private static BlueSettingManager instance;
    /**
     * Returns null until init has run.
     */
    public static BlueSettingManager getInstance(){return instance;}

    /**
     * Context given to init, used to save the last connected address and to build
     * CurrentWorkDataInfo.
     */
    private static Context appContext;

    private GlobalGatt gattManager;  // Global gatt object

    // BLE 模块的服务 UUID
    public static final UUID serviceUuid = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");

    /**
     * Characteristic under serviceUuid that sendCommandToRemote writes frames to.
     */
    public static final UUID writeUuid = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");     // 通道：写
    /**
     * Characteristic whose notifications carry reply bytes; gattCallback queues data only from
     * this UUID.
     */
    public static final UUID notifyUuid = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");   // 通道：通知

    static {
        // 未使用的 UUID
        UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
    }

    /**
     * Handler message codes; postMessage sends them so that listener callbacks run on the
     * handler's thread, not on the GATT or worker threads.
     */
    private static final int MSG_CONNECTED = 0;                 // 连接并初始化完成
    private static final int MSG_STATE_CHANGE = 1;              // 断开
    private static final int MSG_REPORT_DATA = 2;               // 一轮信息刷新完成
    private static final int MSG_WORK_STOP = 3;
    private static final int MSG_REFRESH_REMOTE_INFO = 4;       // 循环刷新信息
    /**
     * Posted with arg1 1 when the service or a characteristic is missing and 2 when discovery
     * itself fails; listeners get that number through onError.
     */
    private static final int MSG_PROGRESS = 20;                 // 服务发现失败，arg1 为原因

    /**
     * Set true by the discovery worker before setup starts and cleared by close;
     * sendCommandToRemote and the polling loop both check it.
     */
    boolean connected = false;      // 已连接
    private String deviceAddress;   // 设备地址
    /**
     * Target of every parsed reply; created on discovery or lazily by getWorkData, and
     * parseReceivePacket assumes it exists.
     */
    CurrentWorkDataInfo currentWorkDataInfo;

    ArrayList<WorkStateListener> callbacks;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * Reply flag: sendPacket clears it before writing, parseReceivePacket sets it under lock, and
     * waitWriteResponse returns its value after waiting.
     */
    private volatile boolean responseReceived;

    /**
     * True selects the 0x3B frame head and two-byte offsets; runInitSequence clears it when the
     * probe gets no reply.
     */
    public boolean isNewProtocol = true;
    /**
     * Offset of the latest EEPROM read request, paired with its reply in parseReceivePacket; this
     * holds because each read waits for its reply before the next is sent.
     */
    int lastOffset = 0;
    /**
     * While true, refreshRemoteInfo skips its requests but keeps rescheduling, so EEPROM traffic
     * does not mix with polling replies.
     */
    boolean inSendWriteEpAll = false;
    boolean readAllDone = false;
    /**
     * Makes waitWriteResponse wait 100 ms instead of 3000 ms; only the protocol probe in
     * runInitSequence sets it.
     */
    boolean shortWait = false;
    private final Object lock = new Object();
    /**
     * True while a polling round is sending; sendReadEepromAll waits for it to clear.
     */
    boolean inRequestInfo = false;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();    // 特征发来的数据
            UUID uuid = characteristic.getUuid();  // 通道 UUID
            if(uuid.equals(notifyUuid)){    // 如果 是通知通道的数据，则处理
                byte[] receiveBytes = new byte[data.length];
                System.arraycopy(data,0,receiveBytes,0,data.length);    // 复制一份数据
                enqueueReceived(receiveBytes);  // 加到消息队列（在 ReceiveThread.run() 处理）
            }
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            // Any non-success status, whatever newState is, falls through to the bottom and is
            // handled like a normal disconnect.
            if(status == BluetoothGatt.GATT_SUCCESS){
                if(newState == BluetoothProfile.STATE_CONNECTED){
                    bluetoothGatt = gatt;
                    Log.i(TAG,"Connected to GATT server.");
                    // The discovery result arrives in onServicesDiscovered; returning here skips
                    // the state-change message.
                    Log.i(TAG,"Attempting to start service discovery:" + bluetoothGatt.discoverServices());
                    return;
                }else if(newState == BluetoothProfile.STATE_DISCONNECTED){
                    Log.i(TAG,"Disconnected from GATT server.");
                }else{
                    // Intermediate states such as connecting are ignored.
                    return;
                }
            }else{  // 失败也当成断开
                Log.e(TAG,"onConnectionStateChange error: status " + status + " newState: " + newState);
            }
            // On the handler thread this marks the link down, closes GATT and the receive thread,
            // and calls onStateChanged(false) on each listener.
            postMessage(MSG_STATE_CHANGE,null,-1,-1);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            Log.e(TAG, "" + mtu + ", status: " + status);
            if(status == BluetoothGatt.GATT_SUCCESS){
                // An ATT write carries at most MTU minus 3 bytes of value; an MTU of 247 gives
                // 244, so fewer frames need splitting in sendCommandToRemote.
                payloadSize = mtu - 3;
            }
        }

        @Override   // 发现了 GATT 服务
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            if(status == BluetoothGatt.GATT_SUCCESS){
                Log.d(TAG,"onServicesDiscovered success.");

                // Logs every service and characteristic for diagnosis; nothing below depends on
                // this loop.
                for(BluetoothGattService gattService : gatt.getServices()){
                    Log.i(TAG,"onServicesDiscovered, gattService: " + gattService.getUuid());

                    for(BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()){
                        Log.i(TAG,"onServicesDiscovered, characteristic: " + characteristic.getUuid());
                    }
                }

                // All three lookups must succeed; any miss falls through to the error path.
                BluetoothGattService baseService = gatt.getService(serviceUuid);
                if(baseService != null){
                    notifyCharacteristic = baseService.getCharacteristic(notifyUuid);
                    if(notifyCharacteristic != null){
                        writeCharacteristic = baseService.getCharacteristic(writeUuid);
                        if(writeCharacteristic != null){
                            // 通知、写特征都找到了
                            new Thread(new Runnable(){
                                @Override
                                public void run() {
                                    try{
                                        // Setup runs on its own thread because runInitSequence
                                        // sleeps and waits for replies for seconds; the 500 ms
                                        // pause comes before the MTU request.
                                        Thread.sleep(500);    // 休息 500 ms
                                    } catch(InterruptedException e){
                                        e.printStackTrace();
                                    }
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                        gattManager.requestMtu(deviceAddress);  // 请求 mtu
                                    }
                                    // Set before the first command, since sendCommandToRemote
                                    // refuses to write while not connected.
                                    connected = true;
                                    // Created before notifications are enabled so the first reply
                                    // already has a place to go.
                                    currentWorkDataInfo = new CurrentWorkDataInfo(appContext);

                                    // 使能 ble 通知
                                    gattManager.setCharacteristicNotification(deviceAddress, notifyCharacteristic, true);
                                    // Start to send commands
                                    runInitSequence();      // 开始发 指令
                                }
                            }).start();
                            return;
                        }
                    }
                }
                // 找不到所需的服务或特征
                postMessage(MSG_PROGRESS,null,1,-1);
                // Code 1 posted just above means the link is up but the service or a
                // characteristic is missing; the handler reports it and closes, and this also asks
                // GlobalGatt to drop the link.
                disconnect();
            }else{
                Log.e(TAG,"onServicesDiscovered failed: " + status);
                // Code 2: discovery itself failed.
                postMessage(MSG_PROGRESS,null,2,-1);
                disconnect();
            }
        }
    };

    private ReceiveThread receiveThread;
    // 接收队列，由 ReceiveThread 取数据
    private ArrayList<byte[]> receiveQueue;

    /**
     * Made with the no-argument constructor, so it is bound to the Looper of the thread that runs
     * init, and every listener callback runs there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG,"handleMessage, msg.what: " + msg.what);
            switch(msg.what){
                case MSG_CONNECTED:
                    // The address is saved only once setup has finished, not on the raw GATT
                    // connection.
                    SpConfigHelper.setLastConnectedAddress(appContext,deviceAddress);
                    connected = true;
                    for(WorkStateListener callback: callbacks){
                        callback.onStateChanged(true);
                    }
                    break;
                case MSG_STATE_CHANGE:
                    connected = false;
                    // Setting connected false also ends the polling chain, because later
                    // MSG_REFRESH_REMOTE_INFO messages are dropped.
                    close();
                    for(WorkStateListener callback: callbacks){
                        callback.onStateChanged(false);
                    }
                    break;
                case MSG_REPORT_DATA:
                    for(WorkStateListener callback: callbacks){
                        callback.onDataChanged();
                    }
                    break;
                case MSG_WORK_STOP:
                    for(WorkStateListener callback: callbacks){
                        callback.onStop();
                    }
                    break;
                case MSG_REFRESH_REMOTE_INFO:
                    // Dropping the message ends the 500 ms chain, since refreshRemoteInfo is what
                    // schedules the next one.
                    if(!connected) break;
                    // Runs off the handler thread because each request in a round blocks for up to
                    // 3000 ms.
                    new Thread(new Runnable(){  // 开启一条线程
                        @Override
                        public void run() {
                            refreshRemoteInfo(22);
                        }
                    }).start();
                    break;
                case MSG_PROGRESS:
                    int errorCode = msg.arg1;
                    for(WorkStateListener callback: callbacks){
                        callback.onError(errorCode);
                    }
                    // Listeners hear the error before the GATT is closed.
                    close();
                    break;
            }
        }
    };


    /**
     * Largest chunk sendCommandToRemote writes in one call; reset by connect and raised by
     * onMtuChanged.
     */
    private int payloadSize = DEFAULT_PAYLOAD_SIZE;   // 载荷大小

    /**
     * 20 bytes is the value room in the default 23-byte ATT MTU after its 3-byte header; being
     * static, it is set at class load, before payloadSize reads it.
     */
    private static int DEFAULT_PAYLOAD_SIZE = 20;   // 默认载荷大小


    // 单例模式
    public static void init(Context context) {
        // Must run once before getInstance or connect: it creates the instance plus the listener
        // list and receive queue that registration and the receive path use. A second call
        // replaces the instance, and listeners on the old one are not carried over.
        Log.d(TAG,"initial()");
        instance = new BlueSettingManager();
        appContext = context;
        instance.gattManager = GlobalGatt.getInstance();
        instance.connected = false;
        instance.callbacks = new ArrayList<>();
        instance.receiveQueue = new ArrayList<>();
    }


    /**
     * Only starts an attempt; the outcome arrives later through gattCallback and the listener, not
     * through a return value.
     */
    public void connect(String address, WorkStateListener listener) {   // Connect to the device
        Log.d(TAG, "Connect to: " + address);

        registerCallback(listener);     // 消息回调
        // Each link starts at the default payload; only onMtuChanged raises it.
        payloadSize = DEFAULT_PAYLOAD_SIZE;

        // A new receive thread per connection; close stops the previous one. It must be running
        // for queued notifications to be parsed.
        receiveThread = new ReceiveThread();
        receiveThread.start();

        deviceAddress = address;
        String deviceName = address;
        // Falls back to the address when the name lookup throws.
        try {
            deviceName = GlobalGatt.getInstance().getBluetoothAdapter().getRemoteDevice(address).getName();   // 设备的 BT Adapter 获取 设备名称
        } catch (Exception e){
            e.printStackTrace();
        }

        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        String logFileName = StoragePaths.logDir + deviceName + "(TempLog)" + sd.format(new Date()) + ".txt";

        gattManager.connect(address,gattCallback);
    }


    /**
     * After requestStop the receive thread exits within about one 50 ms queue wait. Clearing the
     * queue keeps bytes from this link away from the next link's parser.
     */
    public void close() {  // 关闭 gatt，停止接收线程，清空接收队列
        Log.d(TAG, "close()");
        connected = false;
        gattManager.close();
        if(receiveThread!=null){
            receiveThread.requestStop();
        }
        if(receiveQueue!=null){
            receiveQueue.clear();
        }
    }

    /**
     * Only asks for a disconnect; close runs later, when onConnectionStateChange reports it and
     * the handler gets MSG_STATE_CHANGE.
     */
    public void disconnect(){  // Just disconnect
        Log.d(TAG, "disconnect()");
        gattManager.disconnect(deviceAddress);
    }


    /**
     * A listener already in the list is not added again, so repeated connect calls with the same
     * listener do not double its callbacks.
     */
    public void registerCallback(WorkStateListener listener) {
        if(!callbacks.contains(listener)){
            callbacks.add(listener);
        }
        Log.i(TAG,"registerCallback, mCallbacks.size(): " + callbacks.size());
    }

    public void unregisterCallback(WorkStateListener listener) {
        if(callbacks.contains(listener)){
            callbacks.remove(listener);
        }
        Log.i(TAG,"unRegisterCallback, mCallbacks.size(): " + callbacks.size());
    }

    public boolean isConnected() {
        Log.d(TAG,"isConnected: " + connected);
        return connected;
    }

    public boolean isReadAllDone() {
        return readAllDone;
    }

    /**
     * Only sets the polling pause flag; it stays set until an EEPROM method or runInitSequence
     * clears it.
     */
    public void setInSendWriteEpAll() {
        inSendWriteEpAll = true;
    }

    /**
     * The round runs on a new thread and then reschedules itself every 500 ms; nothing happens
     * while not connected.
     */
    public void refreshState() {    // 一轮信息刷新，走 MSG_REFRESH_REMOTE_INFO（已连接时才执行）
        handler.sendEmptyMessage(MSG_REFRESH_REMOTE_INFO);
    }

    /**
     * Returns at once; the read runs on a new thread because it sleeps and waits for replies.
     */
    public void refreshSettings() {    // 在线程里读取全部 EEPROM 参数
        if(!connected) return;
        new Thread(new Runnable(){
            @Override
            public void run() {
                sendReadEepromAll();
            }
        }).start();
    }


    /**
     * Never returns null: it creates an empty CurrentWorkDataInfo if no connection has set one up
     * yet.
     */
    public CurrentWorkDataInfo getWorkData(){
        if(currentWorkDataInfo == null){
            currentWorkDataInfo = new CurrentWorkDataInfo(appContext);
        }
        return currentWorkDataInfo;
    }


// Send a command to remote equipment
    public boolean sendCommandToRemote(byte[] data){
        // Returns false without writing when not connected or when the write characteristic is
        // unknown; true means the writes were handed to GlobalGatt, not that the device answered.
        // The packet is logged before these checks, so refused sends appear in the log as well.
        Log.d(TAG,"sendCommandToRemote, data: " + ByteUtils.bytesToString(data));

        String log ="";
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",Locale.US);
        log = "Send, TimeStamp: " + sd.format(new Date()) + ", Packet: " + ByteUtils.bytesToString(data);
        log += "\n";
        Log.i(TAG, log);
        logPacket(log);

        if(!isConnected()){
            Log.d(TAG,"sendCommandToRemote, with no connect.");
            return false;
        }
        if(writeCharacteristic == null){
            Log.e(TAG,"sendCommandToRemote error, with mWriteCharacteristic == null.");
            return false;
        }

        // 超过载荷大小时分两次写
        if(data.length > payloadSize){
            // Frames longer than payloadSize go out as two writes: the first payloadSize bytes,
            // then the rest; a 28-byte frame at payload 20 becomes 20 bytes then 8.
            byte[] subData = new byte[payloadSize];
            System.arraycopy(data,0,subData,0,subData.length);
            // The same characteristic object is reused, so each setValue is followed by its own
            // write before the next setValue.
            writeCharacteristic.setValue(subData);
            gattManager.writeCharacteristic(deviceAddress, writeCharacteristic);
            Log.d(TAG,"sendCommandToRemote, subData: " + ByteUtils.bytesToString(subData));
            subData = new byte[data.length - payloadSize];
            System.arraycopy(data,payloadSize,subData,0,subData.length);
            writeCharacteristic.setValue(subData);
            gattManager.writeCharacteristic(deviceAddress, writeCharacteristic);
            Log.d(TAG,"sendCommandToRemote, subData: " + ByteUtils.bytesToString(subData));
        }else{
            writeCharacteristic.setValue(data);
            gattManager.writeCharacteristic(deviceAddress, writeCharacteristic);
        }
        return true;
    }

    /**
     * Returns the oldest chunk, or null after waiting up to 50 ms on an empty queue; it does not
     * look again after waking, so a chunk that came during the wait is taken on the next call. The
     * timeout lets ReceiveThread check its running flag often.
     */
    private byte[] pollReceivedData(){//获取并移除集合的第一个
        byte[] data = null;
        synchronized (receiveQueue){
            if(receiveQueue.size() != 0){
                data = receiveQueue.remove(0);
            }else{
                try{
                    receiveQueue.wait(50);  // 队列为空时最多等 50ms
                } catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
    /**
     * Runs on the GATT callback thread; notifyAll wakes ReceiveThread from its 50 ms wait so
     * chunks are handled without that delay.
     */
    private void enqueueReceived(byte[] data){
        synchronized (receiveQueue){
            receiveQueue.add(data);
            receiveQueue.notifyAll();   // 唤醒等待队列的线程
        }
    }

    // Received packet parsing
    private void parseReceivePacket(byte[] packet){
        // Gets one whole frame that passed ReceiveThread's checks. Frames shorter than 20 bytes
        // are dropped before responseReceived is set, so a sender waiting on such a reply runs
        // into its timeout.
        LogUtils.info(TAG, "parseReceivePacket, packet: " + ByteUtils.bytesToString(packet));
        String log ="";
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",Locale.US);
        log = "Receive, TimeStamp: " + sd.format(new Date()) + ", Packet: " + ByteUtils.bytesToString(packet);
        log += "\n";
        Log.i(TAG, log);
        logPacket(log);


        if(packet.length < 20){
            LogUtils.warn(TAG, "parseReceivePacket, length error");
            return;
        }
        // Byte 1 sits where sendPacket puts the remote id and byte 2 where it puts the command, so
        // a reply is routed by the code its request used: 0x24 from requestInfo36 goes to
        // updateVol0 and 0x2A from sendRequest42 to updateStatus.
        int batteryNum = packet[1] & 0xFF;
        int flag = packet[2] & 0xFF;  // command type
        LogUtils.info(TAG, "parseReceivePacket, type: " + flag + ", batteryNum: " + batteryNum);

        switch(flag){
            case 0x24:
                currentWorkDataInfo.updateVol0(batteryNum,packet);
                break;
            case 0x25:
                currentWorkDataInfo.updateVol1(batteryNum,packet);
                break;
            case 0x26:
                currentWorkDataInfo.updateVol2(batteryNum,packet);
                break;
            case 0x2A:
                currentWorkDataInfo.updateStatus(batteryNum,packet);
                break;

            case 0x27:
                currentWorkDataInfo.updateProtectIc(batteryNum,packet);
                break;
            case 0x2B:
                currentWorkDataInfo.updatePackInfo(batteryNum,packet);
                break;

            // Both EEPROM read replies are filed under lastOffset, the offset of the request now
            // waiting for this reply.
            case 0xE8 :
            case 0xEA :
                currentWorkDataInfo.updateEp(batteryNum,lastOffset,packet);
                break;
            case 0xFE:
                currentWorkDataInfo.updateJunHeng(batteryNum,packet);
                break;
        }

        // Set for every frame that passed the length check, unknown commands included; a waiting
        // sendPacket cannot tell which request was answered.
        synchronized(lock){
            responseReceived = true;
            lock.notifyAll();   // 唤醒 在lock上等待应答的线程
        }
    }




    /**
     * Runs on the discovery worker thread after notifications are enabled and blocks from start to
     * end.
     */
    private void runInitSequence() {
        // Try new protocol
        this.isNewProtocol = true;
        this.inSendWriteEpAll = false;
        this.readAllDone = false;
        this.inRequestInfo = false;
        this.shortWait = true;
        // Protocol probe: up to three status requests with the 100 ms wait, stopping at the first
        // reply because && short-circuits; if none is answered, later frames use the 0x3A head and
        // one-byte offsets.
        if(!sendRequest42(22) && !sendRequest42(22) && !sendRequest42(22)){
            isNewProtocol = false;
        }
        this.shortWait = false;

        // The first round runs here directly and schedules the 500 ms loop; the flag set next
        // makes looped rounds skip their requests until setup ends.
        refreshRemoteInfo(22);
        inSendWriteEpAll = true;
        try{
            Thread.sleep(500);    // 休息 500 ms
        } catch(InterruptedException e){
            e.printStackTrace();
        }
        // First EEPROM blocks at offsets 0, 16, 144 and 176, then the offset-285 read; each waits
        // for its reply before the next goes out.
        sendOffsetCommand(22, 0);
        try{
            Thread.sleep(100);    // 休息 100 ms
        } catch(InterruptedException e){
            e.printStackTrace();
        }
        sendOffsetCommand(22, 16);
        try{
            Thread.sleep(100);    // 休息 100 ms
        } catch(InterruptedException e){
            e.printStackTrace();
        }
        sendOffsetCommand(22, 144);
        sendOffsetCommand(22, 176);
        syncMosStateInfo();
        inSendWriteEpAll = false;
        // Listeners learn of the connection only now, after all setup reads, and the handler saves
        // the address then.
        postMessage(MSG_CONNECTED,null,-1,-1);
    }

    // Frame: head, id, command, length, data, checksum (low, high), 0x0D, 0x0A
    private boolean sendPacket(int remoteId, int command, byte[] data){
        // Frame is head, id, command, length, data, a 16-bit little-endian sum of bytes 1 to
        // length+3, then 0x0D 0x0A; id 22, command 0x2A, data {0} sum to 22+42+1+0=65 and give 3B
        // 16 2A 01 00 41 00 0D 0A. Data length is stored in one byte, so it must not exceed 255.
        // Returns true only if the write was handed off and a reply came within the wait.
        int length = data.length;
        byte[] packet = new byte[length + 8];
        packet[0] = (byte) (isNewProtocol ? 0x3B : 0x3A);
        packet[1] = (byte) remoteId;
        packet[2] = (byte) command;
        packet[3] = (byte) length;
        System.arraycopy(data, 0, packet, 4, length);
        int checksum = 0;
        for(int i = 1; i <= length + 3; i++){
            checksum += packet[i] & 0xFF;
        }
        packet[length + 4] = (byte) checksum;
        packet[length + 5] = (byte) (checksum >> 8);
        packet[length + 6] = 0x0D;
        packet[length + 7] = 0x0A;
        // Cleared before the write, so a reply arriving before waitWriteResponse starts still
        // counts while a flag left from an earlier reply does not.
        responseReceived = false;
        boolean sent = sendCommandToRemote(packet);
        return sent ? waitWriteResponse() : sent;
    }

    /**
     * -1 means leave that argument at its default 0, so -1 itself can never be passed on.
     */
    private void postMessage(int msgIdentifier, Object obj, int arg1, int arg2) {
        if(handler!=null){
            Message msg = Message.obtain();
            msg.what = msgIdentifier;
            if(arg1!=-1){
                msg.arg1 = arg1;
            }
            if(arg2!=-1){
                msg.arg2=arg2;
            }
            if(obj!=null){
                msg.obj=obj;
            }
            handler.sendMessage(msg);
        }else {
            Log.e(TAG,"handler is null, can't send message");
        }
    }

    /**
     * Called first from runInitSequence and then from a new thread per MSG_REFRESH_REMOTE_INFO;
     * since each request blocks until its reply or timeout, the next round starts 500 ms after
     * this one ends.
     */
    private void refreshRemoteInfo(int remoteId){  // 定时循环调用
        LogUtils.warn(TAG, "refreshRemoteInfo(), isInSendWriteEpAll: " + inSendWriteEpAll);
        if(!inSendWriteEpAll){
            this.inRequestInfo = true;
            // One round: 0x24, 0x25, then 0x26 on the new protocol or 0xFE on the old, 0x2A, 0x2B,
            // 0x27 (new only) and the offset-285 read (new only); listeners get MSG_REPORT_DATA
            // once all are done.
            requestInfo36(remoteId);
            requestInfo37(remoteId);
            requestFlagInfo(remoteId);
            sendRequest42(remoteId);
            sendRequest43(remoteId);
            requestInfo39(remoteId);
            syncMosStateInfo();
            this.inRequestInfo = false;
            postMessage(MSG_REPORT_DATA,null,-1,-1);
        }
        // Removing first keeps at most one refresh pending, even when refreshState has posted one
        // too.
        handler.removeMessages(MSG_REFRESH_REMOTE_INFO);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_REMOTE_INFO,500);   // 500ms 后再次刷新
    }

    /**
     * Waits once, for 100 ms during the probe or 3000 ms otherwise, and returns the flag as it
     * then stands; a notify from parseReceivePacket ends the wait early. The flag is read inside
     * lock, the lock it is set under, so a reply cannot slip in between the check and the wait.
     */
    private boolean waitWriteResponse(){
        synchronized(lock){
            try{
                if(!responseReceived){
                    if(shortWait){
                        lock.wait(100);
                        Log.e(TAG, "wait for waitWriteResponse response: 100ms");
                    }else{
                        lock.wait(3000);
                        Log.e(TAG, "wait for waitWriteResponse response: 3000ms");
                    }
                }
            } catch(InterruptedException e){
                Log.e(TAG, "waitWriteResponse Sleeping interrupted, e:" + e);
            }
        }
        return responseReceived;
    }

    public String getDeviceName() {
        return GlobalGatt.getInstance().getDeviceName(deviceAddress);
    }

    public boolean isInRequestInfo() {
        return this.inRequestInfo;
    }

    /**
     * The sendWriteEp methods pause polling through inSendWriteEpAll, sleep 100 ms, send EEPROM
     * write frames, then resume polling. Each frame blocks for up to 3000 ms on its reply. With
     * empty data a frame carries only 0x86 and the offset.
     */
    public void sendWriteEp52(){
        inSendWriteEpAll = true;
        try{
            Thread.sleep(100);
        } catch(InterruptedException e){
            e.printStackTrace();
        }
        sendWriteEeprom(22, 52, new byte[]{});
        inSendWriteEpAll = false;
    }

    public void sendWriteEpAll(){
        inSendWriteEpAll = true;
        try{
            Thread.sleep(100);
        } catch(InterruptedException e){
            e.printStackTrace();
        }
        // Offsets 0 to 496 in steps of 16, 32 frames in all.
        for(int offset = 0; offset <= 496; offset += 16){
            sendWriteEeprom(22, offset, new byte[]{});
        }
        inSendWriteEpAll = false;
    }

    /**
     * Same 32-frame sweep as sendWriteEpAll.
     */
    public void sendWriteEpAllSecond(){
        inSendWriteEpAll = true;
        try{
            Thread.sleep(100);
        } catch(InterruptedException e){
            e.printStackTrace();
        }
        for(int offset = 0; offset <= 496; offset += 16){
            sendWriteEeprom(22, offset, new byte[]{});
        }
        inSendWriteEpAll = false;
    }

    /**
     * Same 32-frame sweep again.
     */
    public void sendWriteEpAllThird(){
        inSendWriteEpAll = true;
        try{
            Thread.sleep(100);
        } catch(InterruptedException e){
            e.printStackTrace();
        }
        for(int offset = 0; offset <= 496; offset += 16){
            sendWriteEeprom(22, offset, new byte[]{});
        }
        inSendWriteEpAll = false;
    }

    public void sendWriteEpAllWithTail(){
        inSendWriteEpAll = true;
        try{
            Thread.sleep(100);
        } catch(InterruptedException e){
            e.printStackTrace();
        }
        for(int offset = 0; offset <= 496; offset += 16){
            sendWriteEeprom(22, offset, new byte[]{});
        }
        // 最后四段再写一次
        for(int offset = 448; offset <= 496; offset += 16){
            // This extra pass covers offsets 448, 464, 480 and 496, for 36 frames in all.
            sendWriteEeprom(22, offset, new byte[]{});
        }
        inSendWriteEpAll = false;
    }

    public void sendWriteEp126(){
        inSendWriteEpAll = true;
        try{
            Thread.sleep(100);
        } catch(InterruptedException e){
            e.printStackTrace();
        }
        sendWriteEeprom(22, 126, new byte[]{});
        inSendWriteEpAll = false;
    }

    public void sendWriteEp186(){
        inSendWriteEpAll = true;
        try{
            Thread.sleep(100);
        } catch(InterruptedException e){
            e.printStackTrace();
        }
        sendWriteEeprom(22, 186, new byte[]{});
        inSendWriteEpAll = false;
    }

    /**
     * Two frames 100 ms apart, offset 352 then 353.
     */
    public void sendWriteEp352And353(){
        inSendWriteEpAll = true;
        try{
            Thread.sleep(100);
        } catch(InterruptedException e){
            e.printStackTrace();
        }
        sendWriteEeprom(22, 352, new byte[]{});
        try{
            Thread.sleep(100);
        } catch(InterruptedException e){
            e.printStackTrace();
        }
        sendWriteEeprom(22, 353, new byte[]{});
        inSendWriteEpAll = false;
    }

    /**
     * Command 0x2B; its reply goes to updatePackInfo.
     */
    public void sendRequest43(int remoteId){
        sendPacket(remoteId, 0x2B, new byte[]{0});
    }

    /**
     * The new protocol uses the two-byte form; the old form keeps only the low byte, so offsets
     * above 255 wrap, 300 becoming 44.
     */
    public void sendOffsetCommand(int remoteId, int offset){
        if(isNewProtocol){
            sendExtendedOffset(remoteId, offset);
        }else{
            byte[] data = {(byte) offset};
            // Recorded before sending so parseReceivePacket can file the 0xE8 reply under this
            // offset.
            lastOffset = offset;
            sendPacket(remoteId, 0xE8, data);
        }
    }

    /**
     * Reads ten blocks at offsets 0 to 144 with 100 ms between requests; readAllDone becomes true
     * at the end even if some reads timed out. It needs currentWorkDataInfo, which exists once
     * discovery has succeeded.
     */
    public void sendReadEepromAll(){
        LogUtils.info(TAG, "sendReadEepromAll, isInSendRequestInfo: " + inRequestInfo);
        currentWorkDataInfo.getEeprom();
        // The flag stops new polling rounds from sending; the loop below waits for a round already
        // running so its replies are not mistaken for EEPROM replies.
        inSendWriteEpAll = true;
        try{
            Thread.sleep(100);
        } catch(InterruptedException e){
            e.printStackTrace();
        }
        // 等待正在进行的信息刷新结束
        while(inRequestInfo){
            try{
                Thread.sleep(100);
            } catch(InterruptedException e){
                e.printStackTrace();
            }
        }
        // Ten reads at offsets 0, 16, up to 144, each after a 100 ms pause.
        for(int i = 0; i < 10; i++){
            try{
                Thread.sleep(100);
            } catch(InterruptedException e){
                e.printStackTrace();
            }
            sendOffsetCommand(22, i * 16);
        }
        inSendWriteEpAll = false;
        readAllDone = true;
    }

    public void sendExtendedOffset(int remoteId, int offset){
        // Offset as two little-endian bytes: 285 becomes 0x1D, 0x01.
        byte[] data = {(byte) offset, (byte) (offset >> 8)};
        lastOffset = offset;
        sendPacket(remoteId, 0xEA, data);
    }

    public void requestFlagInfo(int remoteId){
        // The new protocol asks with 0x26, whose reply goes to updateVol2; the old one with 0xFE,
        // whose reply goes to updateJunHeng.
        if(isNewProtocol){
            requestInfo38(remoteId);
        }else{
            sendPacket(remoteId, 0xFE, new byte[]{0});
        }
    }

    public void requestInfo39(int remoteId){
        // Nothing is sent on the old protocol.
        if(isNewProtocol){
            sendPacket(remoteId, 0x27, new byte[]{0});
        }
    }

    /**
     * Also used as the protocol probe in runInitSequence, which relies on its result telling
     * whether a reply came.
     */
    public boolean sendRequest42(int remoteId){
        return sendPacket(remoteId, 0x2A, new byte[]{0});
    }

    public void requestInfo36(int remoteId){
        sendPacket(remoteId, 0x24, new byte[]{0});
    }

    public void requestInfo37(int remoteId){
        sendPacket(remoteId, 0x25, new byte[]{0});
    }

    public void requestInfo38(int remoteId){
        sendPacket(remoteId, 0x26, new byte[]{0});
    }

    /**
     * Each offset is written twice in a row, 99 then 98.
     */
    public void sendWriteEp99And98(){
        inSendWriteEpAll = true;
        try{
            Thread.sleep(100);
        } catch(InterruptedException e){
            e.printStackTrace();
        }
        sendWriteEeprom(22, 99, new byte[]{});
        sendWriteEeprom(22, 99, new byte[]{});
        sendWriteEeprom(22, 98, new byte[]{});
        sendWriteEeprom(22, 98, new byte[]{});
        inSendWriteEpAll = false;
    }

    public void sendWriteEp173(){
        inSendWriteEpAll = true;
        try{
            Thread.sleep(100);
        } catch(InterruptedException e){
            e.printStackTrace();
        }
        sendWriteEeprom(22, 173, new byte[]{});
        inSendWriteEpAll = false;
    }

    public void sendWriteEeprom(int remoteId, int offset, byte[] data){
        if(isNewProtocol){
            sendWriteEepromExtended(remoteId, offset, data);
        }else{
            // Old protocol: command 0xE9 with payload 0x86, one offset byte, then data; offsets
            // above 255 keep only their low byte.
            int length = data.length;
            byte[] payload = new byte[length + 2];
            payload[0] = (byte) 0x86;
            payload[1] = (byte) offset;
            System.arraycopy(data, 0, payload, 2, length);
            sendPacket(remoteId, 0xE9, payload);
        }
    }

    /**
     * Command 0xEB with a two-byte little-endian offset; offset 352 with 4 data bytes gives
     * payload 86 60 01 followed by those bytes.
     */
    public void sendWriteEepromExtended(int remoteId, int offset, byte[] data){
        int length = data.length;
        byte[] payload = new byte[length + 3];
        payload[0] = (byte) 0x86;
        payload[1] = (byte) offset;
        payload[2] = (byte) (offset >> 8);
        System.arraycopy(data, 0, payload, 3, length);
        sendPacket(remoteId, 0xEB, payload);
    }

    /**
     * Writes 4 bytes taken from the cached EEPROM image at that offset.
     */
    public void sendWriteEepromSelectDefault(int offset){
        sendWriteEepromSelect(offset, 4);
    }

    /**
     * Copies len bytes from the cached image at offset and writes them back to that offset; offset
     * + len must not pass the image length or arraycopy throws. Blocks until the reply or timeout.
     */
    public void sendWriteEepromSelect(int offset, int len){
        LogUtils.info(TAG, "sendWriteEepromSelect, offset: " + offset + ", len: " + len);
        byte[] eeprom = currentWorkDataInfo.getEeprom();
        inSendWriteEpAll = true;
        byte[] data = new byte[len];
        System.arraycopy(eeprom, offset, data, 0, len);
        sendWriteEeprom(22, offset, data);
        inSendWriteEpAll = false;
    }

    /**
     * Only the new protocol reads offset 285; the old one sends nothing.
     */
    public void syncMosStateInfo(){
        LogUtils.warn(TAG, "syncMosStateInfo()");
        if(isNewProtocol){
            sendOffsetCommand(22, 285);
        }
    }

    public void logPacket(String log){}


    /**
     * Rebuilds frames from notification chunks, which may split or join frames, and passes each
     * frame with a matching trailer and checksum to parseReceivePacket on this thread.
     */
    private class ReceiveThread extends Thread{
        private Boolean running;
        public void requestStop(){  //退出线程，退出循环
            synchronized(running){
                running = false;
            }
        }
        @Override
        public void run() {
            // The flag is raised only when the thread starts running.
            this.running = true;
            Log.d(TAG,"ReceiveThread, start.");
            int buffIdx = 0;
            // Bytes that arrive while the buffer holds 4800 unparsed bytes are lost: with 4795
            // held, a 10-byte chunk adds only 5.
            int MAX_LENGTH = 4800;
            byte[] buff = new byte[MAX_LENGTH];
            while(true){
                // get data from the queue
                byte[] element = pollReceivedData();    // 获取从蓝牙传来的数据
                if(element!=null){
                    int maxq = element.length;
                    if(buffIdx + element.length > MAX_LENGTH){
                        maxq = MAX_LENGTH - buffIdx;
                    }
                    // 从element的0下标开始，复制maxq个到buff从buffIdx的下标处
                    System.arraycopy(element,0,buff,buffIdx,maxq);
                    buffIdx += maxq;
                    // p marks where unscanned data starts in buff, and buffIdx counts the bytes
                    // from p on.
                    int p = 0;  // a moving pointer
                    int MIN_LENGTH = 8;
                    while(buffIdx >= MIN_LENGTH){
                        byte tag = buff[p];     // 帧头 0x3A / 0x3B
                        if(tag == 0x3A || tag == 0x3B){
                            // Byte 3 is the data length, so a frame spans len + 8 bytes; with 1
                            // data byte that is 9.
                            int len = buff[p + 3] & 0xFF;  // 数据区长度
                            if(buffIdx >= len + MIN_LENGTH) {
                                // The trailer test passes when the last byte is 0x0A or the one
                                // before it is 0x0D; if neither holds, control falls to the
                                // one-byte discard below.
                                if(buff[p + len + MIN_LENGTH - 1] == 0x0A || buff[p + len + MIN_LENGTH - 2] == 0x0D) {
                                    int checksum = 0;
                                    for(int i = 0;i < len + 3;i++) {
                                        checksum += buff[p + i + 1] & 0xFF;
                                    }
                                    // The stored sum sits little-endian in the two bytes before
                                    // the trailer, as sendPacket lays it out, and is compared with
                                    // the sum of id, command, length and data bytes.
                                    int value = (buff[p + len + MIN_LENGTH - 4] & 0xFF) + ((buff[p + len + MIN_LENGTH - 3] & 0xFF) << 8);
                                    LogUtils.info(TAG, "checkSum: " + checksum + ", matchCheckSum: " + value);
                                    if(checksum == value){      //  match checksum
                                        byte[] toParse = new byte[len + MIN_LENGTH];
                                        System.arraycopy(buff,p,toParse,0,toParse.length);
                                        parseReceivePacket(toParse);
                                        buffIdx -= toParse.length;
                                        p += toParse.length;
                                        continue;
                                    }else {     //  checksum don't match
                                        // A bad sum drops only the head byte, so a real frame
                                        // starting inside the rejected one can still be found.
                                        --buffIdx;
                                        ++p;
                                        continue;
                                    }
                                }
                            }else {
                                // Insufficient data length, wait for more data
                                break;
                            }
                        }
                        // Non expected data, discard first byte
                        --buffIdx;
                        ++p;
                    }
                    // Moves the unscanned tail to the front so the next chunk lands after it; when
                    // p is 0 nothing was consumed and the data is already in place.
                    if(buffIdx > 0 && p > 0){
                        System.arraycopy(buff,p,buff,0,buffIdx);
                    }
                }
                // Checked after every poll, so requestStop takes effect within one 50 ms wait or
                // one chunk's parsing; the parse buffer goes away with the thread.
                synchronized(running){
                    if(running){
                        continue;
                    }else {
                        Log.d(TAG,"ReceiveThread, stop.");
                        break;
                    }
                }
            }
        }
    }

}
