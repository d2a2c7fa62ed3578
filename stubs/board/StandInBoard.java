/*
 * Stand-in for the BLE battery-management board (BMS) that the app talks to: not the real device.
 * It holds a board's state and answers the app's framed serial protocol over Robolectric's own
 * Bluetooth shadows, so that the app runs against it in tests and in the start command.
 */
package board;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Frames: head 0x3B (0x3A old protocol), id, command, length, data, checksum low, high (sum of
 * id..data), 0x0D, 0x0A. Every answer is built from the state below; writes change it.
 */
public class StandInBoard implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    public static final String ADDRESS = "C8:47:8C:10:20:30";
    public static final String NAME = "BMS-STANDIN";
    public static final int RSSI = -58;
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");

    // State. Cells in mV (32 slots, 16 fitted), current in mA (negative: discharging).
    public final int[] cellMv = {3320, 3325, 3312, 3330, 3328, 3345, 3322, 3318,
            3326, 3331, 3329, 3324, 3327, 3319, 3333, 3321, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public volatile int currentMa = 1500;
    public volatile int ntc1 = 25;
    public volatile int ntc2 = 27;
    public volatile int ntc3 = 26;   // the old protocol's third and fourth sensors
    public volatile int ntc4 = 24;
    public volatile int soc = 76;
    public volatile int chargeState = 0x01;       // status byte 16, bits 0-6 (bit 7: charge MOS)
    public volatile int dischargeState = 0x00;    // status byte 17, bits 0-6 (bit 7: discharge MOS)
    public volatile int chargeWarning = 0x02;     // status byte 18
    public volatile int dischargeWarning = 0x20;  // status byte 19
    public volatile int balanceFlags = 0x00000202; // one bit a cell
    public volatile int remainingMah = 76000;
    public volatile int fullChargeMah = 98000;
    public volatile int cycleCount = 37;
    public volatile int serial = 4660;
    public volatile int packedDate = ((2024 - 1980) << 9) | (6 << 5) | 15;   // 2024.6.15
    /** False makes an older board, which leaves 0x3B frames unanswered and speaks only 0x3A. */
    public volatile boolean answersNewProtocol = true;
    private final byte[] eeprom = new byte[512];
    /** Offsets of the EEPROM writes received, in order. */
    public final List<Integer> writtenOffsets = Collections.synchronizedList(new ArrayList<Integer>());

    private final boolean offersService;
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "stand-in-board");
            t.setDaemon(true);
            return t;
        }
    });
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notifyCharacteristic;

    public StandInBoard(boolean offersService) {
        this.offersService = offersService;
        putEeprom(0, 100000, 4);   // design capacity mAh
        putEeprom(4, 51200, 4);    // design voltage mV
        putEeprom(8, 98000, 4);    // full capacity mAh
        putEeprom(29, 16, 1);      // cells in series
        putEeprom(30, 2000, 2);    // taper current mA
        putEeprom(32, 58400, 4);   // full voltage mV
        putEeprom(36, 40000, 4);   // pack low voltage mV
        putEeprom(98, 200, 1);     // short-circuit protect A
        putEeprom(99, 150, 1);     // discharge protect current 2, A
        putEeprom(108, 100000, 4); // charge protect current mA
        putEeprom(116, 150000, 4); // discharge protect current mA
        putEeprom(128, 3650, 2);   // cell over-charge protect / restore, under-voltage protect / restore, mV
        putEeprom(130, 3400, 2);
        putEeprom(132, 2500, 2);
        putEeprom(134, 2900, 2);
        putEeprom(136, 58400, 4);  // pack over-charge / release, over-discharge / release, mV
        putEeprom(140, 54400, 4);
        putEeprom(144, 40000, 4);
        putEeprom(148, 46400, 4);
        putEeprom(152, 55, 1);     // temperatures, signed
        putEeprom(153, 50, 1);
        putEeprom(154, 0, 1);
        putEeprom(155, 5, 1);
        putEeprom(156, 65, 1);
        putEeprom(157, 60, 1);
        putEeprom(158, -20, 1);
        putEeprom(159, -10, 1);
        putEeprom(186, 10000, 2);  // current calibration
        putEeprom(285, 0x03, 1);   // MOS: bit 0 charge on, bit 1 discharge on
    }

    /** Turns the phone's BLE on and puts this board in range. */
    public static StandInBoard install(Context context, boolean offersService) {
        StandInBoard board = new StandInBoard(offersService);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        board.device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(board.device).setName(NAME);
        shadowOf(board.device).setGattConnectionInterceptor(board);
        return board;
    }

    /** Hands this board to every LE scan running on the phone. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        byte[] name = NAME.getBytes();
        byte[] record = new byte[name.length + 2];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09;   // complete local name
        System.arraycopy(name, 0, record, 2, name.length);
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, RSSI, record);
        }
    }

    public synchronized int eeprom(int offset) {
        return eeprom[offset] & 0xFF;
    }

    public synchronized void putEeprom(int offset, int value, int length) {
        for (int i = 0; i < length; i++) {
            eeprom[offset + i] = (byte) (value >> (8 * i));
        }
    }

    /** The board drops the link. */
    public void dropLink() {
        thread.execute(new Runnable() {
            @Override
            public void run() {
                shadowOf(gatt).notifyDisconnection(ADDRESS);
            }
        });
    }

    @Override
    public void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        if (offersService) {
            BluetoothGattService service = new BluetoothGattService(BlueSettingManager.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            notifyCharacteristic = new BluetoothGattCharacteristic(BlueSettingManager.notifyUuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CCC_DESCRIPTOR, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notifyCharacteristic);
            service.addCharacteristic(new BluetoothGattCharacteristic(BlueSettingManager.writeUuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadowGatt.addDiscoverableService(service);
            shadowGatt.allowCharacteristicNotification(notifyCharacteristic);
        } else {
            shadowGatt.addDiscoverableService(new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        }
        appCallback = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new BoardSide());
        thread.schedule(new Runnable() {
            @Override
            public void run() {
                shadowGatt.notifyConnection(ADDRESS);
            }
        }, 20, TimeUnit.MILLISECONDS);
    }

    /** Passes the phone's events on to the app, and answers what the app writes. */
    private class BoardSide extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            appCallback.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            appCallback.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            appCallback.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            appCallback.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            final byte[] chunk = characteristic.getValue().clone();
            appCallback.onCharacteristicWrite(g, characteristic, status);
            thread.execute(new Runnable() {
                @Override
                public void run() {
                    receive(chunk);
                }
            });
        }
    }

    // Joins the written chunks and answers each whole frame with a good checksum.
    private void receive(byte[] chunk) {
        received.write(chunk, 0, chunk.length);
        byte[] buf = received.toByteArray();
        int p = 0;
        while (buf.length - p >= 8) {
            if (buf[p] != 0x3A && buf[p] != 0x3B) {
                p++;
                continue;
            }
            int len = buf[p + 3] & 0xFF;
            if (buf.length - p < len + 8) {
                break;
            }
            int sum = 0;
            for (int i = p + 1; i < p + 4 + len; i++) {
                sum += buf[i] & 0xFF;
            }
            int given = (buf[p + 4 + len] & 0xFF) | ((buf[p + 5 + len] & 0xFF) << 8);
            if (given != sum || buf[p + 6 + len] != 0x0D || buf[p + 7 + len] != 0x0A) {
                p++;
                continue;
            }
            byte[] data = new byte[len];
            System.arraycopy(buf, p + 4, data, 0, len);
            answer(buf[p], buf[p + 1], buf[p + 2] & 0xFF, data);
            p += len + 8;
        }
        received.reset();
        received.write(buf, p, buf.length - p);
    }

    private void answer(byte head, byte id, int command, byte[] request) {
        if (head == 0x3B && !answersNewProtocol) {
            return;
        }
        byte[] data;
        switch (command) {
            case 0x2A:
                data = new byte[24];
                int mos = eeprom(285);
                putInt(data, 0, currentMa);
                putInt(data, 4, totalMv());
                data[8] = (byte) ntc1;
                data[9] = (byte) ntc2;
                data[10] = (byte) ntc3;
                data[11] = (byte) ntc4;
                data[16] = (byte) ((chargeState & 0x7F) | ((mos & 0x01) << 7));
                data[17] = (byte) ((dischargeState & 0x7F) | ((mos & 0x02) << 6));
                data[18] = (byte) chargeWarning;
                data[19] = (byte) dischargeWarning;
                data[20] = (byte) soc;
                break;
            case 0x24:
            case 0x25:
                data = cells((command - 0x24) * 12, 12, 24);
                break;
            case 0x26:
                data = cells(24, 8, 20);
                putInt(data, 16, balanceFlags);
                break;
            case 0x27:
                data = new byte[16];
                data[8] = (byte) ntc1;
                data[9] = (byte) ntc2;
                data[12] = (byte) ntc2;
                break;
            case 0x2B:
                data = new byte[24];
                putInt(data, 0, remainingMah);
                putInt(data, 4, totalMv());
                putInt(data, 8, fullChargeMah);
                data[18] = (byte) serial;
                data[19] = (byte) (serial >> 8);
                data[20] = (byte) packedDate;
                data[21] = (byte) (packedDate >> 8);
                data[22] = (byte) cycleCount;
                data[23] = (byte) (cycleCount >> 8);
                break;
            case 0xFE:
                data = new byte[19];
                data[12] = (byte) balanceFlags;
                data[13] = (byte) (balanceFlags >> 8);
                data[14] = (byte) (balanceFlags >> 16);
                break;
            case 0xE8:
            case 0xEA:
                data = eepromBlock(command == 0xEA ? (request[0] & 0xFF) | ((request[1] & 0xFF) << 8) : request[0] & 0xFF);
                break;
            case 0xE9:
            case 0xEB:
                int start = command == 0xEB ? 3 : 2;
                int offset = command == 0xEB ? (request[1] & 0xFF) | ((request[2] & 0xFF) << 8) : request[1] & 0xFF;
                synchronized (this) {
                    System.arraycopy(request, start, eeprom, offset, request.length - start);
                }
                writtenOffsets.add(offset);
                data = eepromBlock(offset);
                break;
            default:
                return;
        }
        send(head, id, command, data);
    }

    private int totalMv() {
        int sum = 0;
        for (int mv : cellMv) {
            sum += mv;
        }
        return sum;
    }

    private byte[] cells(int first, int count, int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < count; i++) {
            data[2 * i] = (byte) cellMv[first + i];
            data[2 * i + 1] = (byte) (cellMv[first + i] >> 8);
        }
        return data;
    }

    private synchronized byte[] eepromBlock(int offset) {
        byte[] data = new byte[16];
        System.arraycopy(eeprom, offset, data, 0, Math.max(0, Math.min(16, eeprom.length - offset)));
        return data;
    }

    private static void putInt(byte[] data, int at, int value) {
        for (int i = 0; i < 4; i++) {
            data[at + i] = (byte) (value >> (8 * i));
        }
    }

    private void send(byte head, byte id, int command, byte[] data) {
        byte[] frame = new byte[data.length + 8];
        frame[0] = head;
        frame[1] = id;
        frame[2] = (byte) command;
        frame[3] = (byte) data.length;
        System.arraycopy(data, 0, frame, 4, data.length);
        int sum = 0;
        for (int i = 1; i < data.length + 4; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[data.length + 4] = (byte) sum;
        frame[data.length + 5] = (byte) (sum >> 8);
        frame[data.length + 6] = 0x0D;
        frame[data.length + 7] = 0x0A;
        notifyCharacteristic.setValue(frame);
        // Each answer goes straight to the app's onCharacteristicChanged, whether or not the app
        // has enabled notifications. On Android, a peripheral's notification reaches that callback
        // only after the app has called setCharacteristicNotification for the characteristic.
        appCallback.onCharacteristicChanged(gatt, notifyCharacteristic);
    }
}
