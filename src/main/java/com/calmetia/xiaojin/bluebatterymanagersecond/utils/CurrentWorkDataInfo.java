/*
 * Keeps one PacketBuffers record and turns its byte blocks into numbers. The update methods accept
 * incoming blocks only at fixed lengths and hand them to that record. The getters then decode
 * little-endian fields from packInfo, status, eeprom and protectIc. Each setField method encodes a
 * value into eeprom at a fixed offset and records that offset and byte count, which getLastOffset
 * and getLastLength report afterwards. getVolumeRange merges the three volume buffers into one min
 * and max, and reads volume2 only while BlueSettingManager reports a connection.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.utils;

import android.content.Context;

import com.dorravik.libs.utils.LogUtils;
import com.calmetia.xiaojin.bluebatterymanagersecond.model.IntMinMax;
import com.calmetia.xiaojin.bluebatterymanagersecond.model.PacketBuffers;

import java.util.ArrayList;

public class CurrentWorkDataInfo {
    private static final String TAG = "CurrentWorkDataInfo";

    /**
     * Every method reads and writes only element 0, which the constructor adds, so the list holds
     * that one record throughout.
     */
    private ArrayList<PacketBuffers> dataList = new ArrayList<>();

    /**
     * Offset and byte count in eeprom of the most recent setField call. Only the setters change
     * them, and both are 0 before the first one.
     */
    int lastOffset;
    int lastLength;

    /**
     * Adds the single record that every other method reaches through dataList.get(0); before any
     * update call, the getters read whatever arrays that record starts with.
     */
    public CurrentWorkDataInfo(Context context){
        PacketBuffers buffers = new PacketBuffers();
        dataList.add(buffers);
    }

     /**
      * These six getters pass the record's arrays straight through, with no decoding and no length
      * check.
      */
     public byte[] getVolume0(){
        return dataList.get(0).getVolume0();
    }

     public byte[] getVolume1(){
        return dataList.get(0).getVolume1();
    }

     public byte[] getVolume2(){
        return dataList.get(0).getVolume2();
    }

     /**
      * All getField and setField methods index this same array directly.
      */
     public byte[] getEeprom(){
        return dataList.get(0).getEeprom();
    }

     public byte[] getJunHeng(){
        return dataList.get(0).getJunHeng();
    }

     /**
      * Filled together with volume2 by updateVol2 from one 28-byte block.
      */
     public byte[] getJunHengBits(){
        return dataList.get(0).getJunHengBits();
    }

     /**
      * Unsigned 16-bit value from packInfo bytes 18-19, range 0 to 65535. Bytes 0x34, 0x12 give 0x1234
      * = 4660.
      */
     public long getRaw18(){
        byte[] raw = dataList.get(0).getPackInfo();
        return (raw[18] & 0xFF) + ((raw[19] & 0xFF) << 8);
    }

     /**
      * Same unsigned low-byte-first pair, at bytes 20-21: E8 03 gives 1000.
      */
     public long getRaw20(){
        byte[] raw = dataList.get(0).getPackInfo();
        return (raw[20] & 0xFF) + ((raw[21] & 0xFF) << 8);
    }

     /**
      * Bytes 22-23, same rule; the result is never negative because the high byte is shifted by
      * only 8 bits.
      */
     public long getRaw22(){
        byte[] raw = dataList.get(0).getPackInfo();
        return (raw[22] & 0xFF) + ((raw[23] & 0xFF) << 8);
    }

     /**
      * 32-bit read from packInfo bytes 0-3. The sum is built in int before it is widened, so a top
      * byte of 0x80 or more gives a negative long: 00 00 00 80 reads as -2147483648.
      */
     public long getRaw0(){
        byte[] raw = dataList.get(0).getPackInfo();
        return (raw[0] & 0xFF) + ((raw[1] & 0xFF) << 8) + ((raw[2] & 0xFF) << 16) + ((raw[3] & 0xFF) << 24);
    }

     /**
      * Bytes 4-7, low byte first: 10 27 00 00 gives 10000, and as in getRaw0 a top byte of 0x80 or
      * more gives a negative value.
      */
     public long getRaw4(){
        byte[] raw = dataList.get(0).getPackInfo();
        return (raw[4] & 0xFF) + ((raw[5] & 0xFF) << 8) + ((raw[6] & 0xFF) << 16) + ((raw[7] & 0xFF) << 24);
    }

     /**
      * Bytes 8-11; FF FF FF FF reads as -1 because the sum is built in int.
      */
     public long getRaw8(){
        byte[] raw = dataList.get(0).getPackInfo();
        return (raw[8] & 0xFF) + ((raw[9] & 0xFF) << 8) + ((raw[10] & 0xFF) << 16) + ((raw[11] & 0xFF) << 24);
    }

     /**
      * Same 32-bit layout, read from status, which updateStatus replaces only with 32-byte blocks.
      */
     public long getStatus0(){
        byte[] status = dataList.get(0).getStatus();
        return (status[0] & 0xFF) + ((status[1] & 0xFF) << 8) + ((status[2] & 0xFF) << 16) + ((status[3] & 0xFF) << 24);
    }

     /**
      * Bytes 4-7 of status; any 32-byte block that updateStatus accepts covers them.
      */
     public long getStatus4(){
        byte[] status = dataList.get(0).getStatus();
        return (status[4] & 0xFF) + ((status[5] & 0xFF) << 8) + ((status[6] & 0xFF) << 16) + ((status[7] & 0xFF) << 24);
    }

     /**
      * eeprom fields use the same offsets as the matching setField method. Because of the int sum,
      * setField0(4294967295L) reads back here as -1.
      */
     public long getField0(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return (eeprom[0] & 0xFF) + ((eeprom[1] & 0xFF) << 8) + ((eeprom[2] & 0xFF) << 16) + ((eeprom[3] & 0xFF) << 24);
    }

     /**
      * Reads bytes 4-7, the range setField4 writes, so a -1 set there reads back as -1.
      */
     public long getField4(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return (eeprom[4] & 0xFF) + ((eeprom[5] & 0xFF) << 8) + ((eeprom[6] & 0xFF) << 16) + ((eeprom[7] & 0xFF) << 24);
    }

     public long getField8(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return (eeprom[8] & 0xFF) + ((eeprom[9] & 0xFF) << 8) + ((eeprom[10] & 0xFF) << 16) + ((eeprom[11] & 0xFF) << 24);
    }

     /**
      * Bytes 32-35 follow the byte at 29 and the 16-bit field at 30-31, so setField29 and
      * setField30 leave this value untouched.
      */
     public long getField32(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return (eeprom[32] & 0xFF) + ((eeprom[33] & 0xFF) << 8) + ((eeprom[34] & 0xFF) << 16) + ((eeprom[35] & 0xFF) << 24);
    }

     public long getField36(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return (eeprom[36] & 0xFF) + ((eeprom[37] & 0xFF) << 8) + ((eeprom[38] & 0xFF) << 16) + ((eeprom[39] & 0xFF) << 24);
    }

     /**
      * One unsigned byte, 0 to 255; setField29(300) reads back as 44 because only the low 8 bits
      * are stored.
      */
     public long getField29(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return eeprom[29] & 0xFF;
    }

     /**
      * Bytes 136-151 hold four 32-bit fields back to back, at 136, 140, 144 and 148, each with its
      * own setter.
      */
     public long getField136(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return (eeprom[136] & 0xFF) + ((eeprom[137] & 0xFF) << 8) + ((eeprom[138] & 0xFF) << 16) + ((eeprom[139] & 0xFF) << 24);
    }

     public long getField140(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return (eeprom[140] & 0xFF) + ((eeprom[141] & 0xFF) << 8) + ((eeprom[142] & 0xFF) << 16) + ((eeprom[143] & 0xFF) << 24);
    }

     public long getField144(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return (eeprom[144] & 0xFF) + ((eeprom[145] & 0xFF) << 8) + ((eeprom[146] & 0xFF) << 16) + ((eeprom[147] & 0xFF) << 24);
    }

     public long getField148(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return (eeprom[148] & 0xFF) + ((eeprom[149] & 0xFF) << 8) + ((eeprom[150] & 0xFF) << 16) + ((eeprom[151] & 0xFF) << 24);
    }

     /**
      * Bytes 108-111, low byte first, the range setField108 writes.
      */
     public long getField108(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return (eeprom[108] & 0xFF) + ((eeprom[109] & 0xFF) << 8) + ((eeprom[110] & 0xFF) << 16) + ((eeprom[111] & 0xFF) << 24);
    }

     /**
      * Unsigned 16-bit value from bytes 186-187, range 0 to 65535.
      */
     public long getField186(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return (eeprom[186] & 0xFF) + ((eeprom[187] & 0xFF) << 8);
    }

     /**
      * Unsigned byte at 98; the byte at 99 is a separate field with its own getter and setter.
      */
     public long getField98(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return eeprom[98] & 0xFF;
    }

     /**
      * The byte comes back signed, so a stored 0xC8 reads as -56.
      */
     public byte getField154(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return eeprom[154];
    }

     /**
      * Signed like getField154; setField155 stores its byte argument unchanged, so any byte value
      * round-trips.
      */
     public byte getField155(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return eeprom[155];
    }

     public byte getField158(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return eeprom[158];
    }

     public byte getField159(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return eeprom[159];
    }

     /**
      * eeprom must hold at least 286 bytes, or this read throws ArrayIndexOutOfBoundsException.
      */
     public int getField285(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return eeprom[285] & 0xFF;
    }


     /**
      * Unsigned, 0 to 255, unlike the signed bytes at 154, 155, 158 and 159 near it.
      */
     public long getField152(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return eeprom[152] & 0xFF;
    }

     public long getField153(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return eeprom[153] & 0xFF;
    }

     /**
      * Bytes 128-135 hold four unsigned 16-bit fields, at 128, 130, 132 and 134, each 0 to 65535.
      */
     public long getField128(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return (eeprom[128] & 0xFF) + ((eeprom[129] & 0xFF)<<8);
    }

     public long getField130(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return (eeprom[130] & 0xFF) + ((eeprom[131] & 0xFF)<<8);
    }

     public long getField132(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return (eeprom[132] & 0xFF) + ((eeprom[133] & 0xFF)<<8);
    }

     public long getField134(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return (eeprom[134] & 0xFF) + ((eeprom[135] & 0xFF)<<8);
    }

     /**
      * Unsigned byte at 156, which sits between the signed bytes at 154-155 and 158-159.
      */
     public long getField156(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return eeprom[156] & 0xFF;
    }

     public long getField157(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return eeprom[157] & 0xFF;
    }

     /**
      * Bytes 116-119, low byte first; a top byte of 0x80 or more gives a negative value, as in
      * getField0.
      */
     public long getField116(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return (eeprom[116] & 0xFF) + ((eeprom[117] & 0xFF) << 8) + ((eeprom[118] & 0xFF) << 16) + ((eeprom[119] & 0xFF) << 24);
    }

     /**
      * Unsigned 16-bit value from bytes 30-31, which lie between the byte at 29 and the 32-bit
      * field at 32.
      */
     public long getField30(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return (eeprom[30] & 0xFF) + ((eeprom[31] & 0xFF)<<8);
    }

     /**
      * Unsigned byte at 99, range 0 to 255.
      */
     public long getField99(){
        byte[] eeprom = dataList.get(0).getEeprom();
        return eeprom[99] & 0xFF;
    }


     public void setField0(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 0;
        lastLength = 4;
        eeprom[0] = (byte)(value & 0xFF);
        eeprom[1] = (byte)((value >> 8) & 0xFF);
        eeprom[2] = (byte)((value >> 16) & 0xFF);
        eeprom[3] = (byte)((value >> 24) & 0xFF);
        // The array is passed back through setEeprom, so the write does not depend on getEeprom
        // returning the live buffer.
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField4(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 4;
        lastLength = 4;
        // Shifting a long keeps its two's-complement low bits, so -1 writes FF FF FF FF and
        // getField4 returns -1.
        eeprom[4] = (byte)(value & 0xFF);
        eeprom[5] = (byte)((value >> 8) & 0xFF);
        eeprom[6] = (byte)((value >> 16) & 0xFF);
        eeprom[7] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField8(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 8;
        lastLength = 4;
        eeprom[8] = (byte)(value & 0xFF);
        eeprom[9] = (byte)((value >> 8) & 0xFF);
        eeprom[10] = (byte)((value >> 16) & 0xFF);
        eeprom[11] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField32(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 32;
        lastLength = 4;
        eeprom[32] = (byte)(value & 0xFF);
        eeprom[33] = (byte)((value >> 8) & 0xFF);
        eeprom[34] = (byte)((value >> 16) & 0xFF);
        eeprom[35] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField36(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 36;
        lastLength = 4;
        eeprom[36] = (byte)(value & 0xFF);
        eeprom[37] = (byte)((value >> 8) & 0xFF);
        eeprom[38] = (byte)((value >> 16) & 0xFF);
        eeprom[39] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField29(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 29;
        lastLength = 1;
        // Only the low 8 bits survive: 300 is 0x12C and stores 0x2C, which is 44.
        eeprom[29] = (byte)(value & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField136(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 136;
        lastLength = 4;
        // Bits above 31 are dropped, so 4294967296L (2^32) writes 00 00 00 00.
        eeprom[136] = (byte)(value & 0xFF);
        eeprom[137] = (byte)((value >> 8) & 0xFF);
        eeprom[138] = (byte)((value >> 16) & 0xFF);
        eeprom[139] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField140(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 140;
        lastLength = 4;
        eeprom[140] = (byte)(value & 0xFF);
        eeprom[141] = (byte)((value >> 8) & 0xFF);
        eeprom[142] = (byte)((value >> 16) & 0xFF);
        eeprom[143] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField144(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 144;
        lastLength = 4;
        eeprom[144] = (byte)(value & 0xFF);
        eeprom[145] = (byte)((value >> 8) & 0xFF);
        eeprom[146] = (byte)((value >> 16) & 0xFF);
        eeprom[147] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField148(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 148;
        lastLength = 4;
        eeprom[148] = (byte)(value & 0xFF);
        eeprom[149] = (byte)((value >> 8) & 0xFF);
        eeprom[150] = (byte)((value >> 16) & 0xFF);
        eeprom[151] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField108(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 108;
        lastLength = 4;
        eeprom[108] = (byte)(value & 0xFF);
        eeprom[109] = (byte)((value >> 8) & 0xFF);
        eeprom[110] = (byte)((value >> 16) & 0xFF);
        eeprom[111] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField128(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 128;
        lastLength = 2;
        // Only two bytes are stored, so 70000 comes back as 4464 (70000 - 65536).
        eeprom[128] = (byte)(value & 0xFF);
        eeprom[129] = (byte)((value >> 8) & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField130(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 130;
        lastLength = 2;
        eeprom[130] = (byte)(value & 0xFF);
        eeprom[131] = (byte)((value >> 8) & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField132(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 132;
        lastLength = 2;
        eeprom[132] = (byte)(value & 0xFF);
        eeprom[133] = (byte)((value >> 8) & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField134(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 134;
        lastLength = 2;
        eeprom[134] = (byte)(value & 0xFF);
        eeprom[135] = (byte)((value >> 8) & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField186(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 186;
        lastLength = 2;
        eeprom[186] = (byte)(value & 0xFF);
        eeprom[187] = (byte)((value >> 8) & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField98(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 98;
        lastLength = 1;
        eeprom[98] = (byte)(value & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     /**
      * Takes a byte, so a signed value is stored without masking and reads back unchanged through
      * getField154.
      */
     public void setField154(byte value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 154;
        lastLength = 1;
        eeprom[154] = value;
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField155(byte value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 155;
        lastLength = 1;
        eeprom[155] = value;
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField156(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 156;
        lastLength = 1;
        eeprom[156] = (byte)(value & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField157(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 157;
        lastLength = 1;
        eeprom[157] = (byte)(value & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField158(byte value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 158;
        lastLength = 1;
        eeprom[158] = value;
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField159(byte value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 159;
        lastLength = 1;
        eeprom[159] = value;
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField285(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        // lastOffset and lastLength are set before the write, so if eeprom is shorter than 286
        // bytes the write throws and they still name offset 285.
        lastOffset = 285;
        lastLength = 1;
        eeprom[285] = (byte)(value & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField152(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 152;
        lastLength = 1;
        eeprom[152] = (byte)(value & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField116(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 116;
        lastLength = 4;
        eeprom[116] = (byte)(value & 0xFF);
        eeprom[117] = (byte)((value >> 8) & 0xFF);
        eeprom[118] = (byte)((value >> 16) & 0xFF);
        eeprom[119] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     /**
      * Touches only bytes 30-31, leaving the byte at 29 and the field at 32 as they were.
      */
     public void setField30(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 30;
        lastLength = 2;
        eeprom[30] = (byte)(value & 0xFF);
        eeprom[31] = (byte)((value >> 8) & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField153(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 153;
        lastLength = 1;
        eeprom[153] = (byte)(value & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     public void setField99(long value){
        byte[] eeprom = dataList.get(0).getEeprom();
        lastOffset = 99;
        lastLength = 1;
        eeprom[99] = (byte)(value & 0xFF);
        dataList.get(0).setEeprom(eeprom);
    }

     /**
      * Replaces status only when exactly 32 bytes arrive. Any other length is logged and the
      * previous status stays in place.
      */
     public void updateStatus(int start, byte[] bytes){
        if(bytes.length == 32) {
            dataList.get(0).setStatus(bytes);
        } else {
            LogUtils.error(TAG, "updateStatus, length error");
        }
    }

     /**
      * Copies a 24-byte chunk into eeprom at offset; other lengths are logged and ignored. It does
      * not change lastOffset or lastLength.
      */
     public void updateEp(int start, int offset, byte[] bytes){
        if(bytes.length == 24) {
            LogUtils.debug(TAG, "updateEp, offset: "+offset);
            dataList.get(0).setEepromAt(bytes, offset);
        } else {
            LogUtils.error(TAG, "updateEp, length error");
        }
    }

     public void updatePackInfo(int start, byte[] bytes){
        // Same exact-32 rule as updateStatus; getRaw0 through getRaw22 read bytes 0-23 of the
        // accepted block.
        if(bytes.length == 32) {
            dataList.get(0).setPackInfo(bytes);
        } else {
            LogUtils.error(TAG, "updatePackInfo, length error");
        }
    }

     public void updateVol0(int start, byte[] bytes){
        // A 32-byte block is accepted, but getVolumeRange reads only its first 24 bytes.
        if(bytes.length == 32) {
            dataList.get(0).setVolume0(bytes);
        } else {
            LogUtils.error(TAG, "updateVol0, length error");
        }
    }

     public void updateVol1(int start, byte[] bytes){
        if(bytes.length == 32) {
            dataList.get(0).setVolume1(bytes);
        }  else {
            LogUtils.error(TAG, "updateVol1, length error");
        }
    }

     public void updateVol2(int start, byte[] bytes){
        // 28 bytes are needed because setVolume2AndJunHengBits fills both volume2 and junHengBits
        // from the one block; a wrong length leaves both unchanged.
        if(bytes.length == 28) {
            dataList.get(0).setVolume2AndJunHengBits(bytes);
        }  else {
            LogUtils.error(TAG, "updateVol2, length error, len: "+bytes.length);
        }
    }

     public void updateJunHeng(int start, byte[] bytes){
        // Only a 27-byte block replaces junHeng; any other length is logged and dropped.
        if(bytes.length == 27) {
            dataList.get(0).setJunHeng(bytes);
        }  else {
            LogUtils.error(TAG, "updateJunHeng, length error");
        }
    }

     public void updateProtectIc(int start, byte[] bytes){
        // Only a 24-byte block replaces protectIc, which getProtectByte8, getProtectByte9 and
        // getProtectByte12 read.
        if(bytes.length == 24) {
            dataList.get(0).setProtectIc(bytes);
        }  else {
            LogUtils.error(TAG, "updateProtectIc, length error");
        }
    }

     /**
      * The byte is sign-extended, so 0xFF returns -1.
      */
     public int getStatusByte8(){
        return dataList.get(0).getStatus()[8];
    }
     /**
      * Also sign-extended, so 0x80 to 0xFF come back as -128 to -1.
      */
     public int getStatusByte9(){
        return dataList.get(0).getStatus()[9];
    }

     public int getStatusByte10(){
        return dataList.get(0).getStatus()[10];
    }

     public int getStatusByte11(){
        return dataList.get(0).getStatus()[11];
    }

     /**
      * protectIc bytes are sign-extended as well, so 0x90 returns -112.
      */
     public int getProtectByte8(){
        return dataList.get(0).getProtectIc()[8];
    }

     public int getProtectByte9(){
        return dataList.get(0).getProtectIc()[9];
    }

     public int getProtectByte12(){
        return dataList.get(0).getProtectIc()[12];
    }

     /**
      * Masked with 0xFF, unlike bytes 8-11, so 0xFF gives 255.
      */
     public int getStatusByte16(){
        return dataList.get(0).getStatus()[16] & 0xFF;
    }

     public int getStatusByte17(){
        return dataList.get(0).getStatus()[17] & 0xFF;
    }

     public int getStatusByte18(){
        return dataList.get(0).getStatus()[18] & 0xFF;
    }

     public int getStatusByte19(){
        return dataList.get(0).getStatus()[19] & 0xFF;
    }

     public int getStatusByte20(){
        return dataList.get(0).getStatus()[20] & 0xFF;
    }

     /**
      * Tests bit 7 of status byte 16: 0x80 to 0xFF give true, 0x00 to 0x7F give false.
      */
     public boolean isStatusFlag16(){
        return (getStatusByte16() & 0x80) != 0;
    }

     public boolean isStatusFlag17(){
        return (getStatusByte17() & 0x80) != 0;
    }

     /**
      * After setField128 this returns 128, and getLastLength returns 2.
      */
     public int getLastOffset(){
        return lastOffset;
    }

     public int getLastLength(){
        return lastLength;
    }

     // Scans the little-endian 16-bit samples of each buffer up to the first zero entry.
     public IntMinMax getVolumeRange(){
        // max starts at 0 and min at 0xFFFFFF (16777215), above any 16-bit sample, so if no
        // nonzero sample is read the result is min 16777215 and max 0.
        int max = 0;
        int min = 0xFFFFFF;
        // Counts the samples taken; the count only reaches the log line.
        int maxMinLength = 0;
        byte[] volume0 = dataList.get(0).getVolume0();
        byte[] volume1 = dataList.get(0).getVolume1();
        byte[] volume2 = dataList.get(0).getVolume2();
        // Reads up to 12 samples from bytes 0-23 of volume0. With samples 3300, 3350, 0 this yields
        // min 3300 and max 3350, then stops at the zero.
        for(int i=0;i<24;i+=2){
            // Low byte first: E4 0C gives 3300.
            int sample = (volume0[i+0] & 0xFF) + ((volume0[i+1] & 0xFF) << 8);
            // A zero in the first slot means this buffer adds nothing, and nonzero values after a
            // zero are skipped.
            if(sample == 0){
                break;
            } else {
                maxMinLength++;
            }
            if(sample != 0){
                if(sample < min){
                    min = sample;
                }
                if(sample > max){
                    max = sample;
                }
            }
        }
        // volume1 is scanned on its own, so a zero in volume0 does not stop this loop.
        for(int i=0;i<24;i+=2){
            int sample = (volume1[i+0] & 0xFF) + ((volume1[i+1] & 0xFF) << 8);
            if(sample == 0){
                break;
            } else {
                maxMinLength++;
            }
            if(sample != 0){
                if(sample < min){
                    min = sample;
                }
                if(sample > max){
                    max = sample;
                }
            }
        }

         // The first 8 samples (16 bytes) of volume2 count only while connected.
         if(BlueSettingManager.getInstance().connected) {
             for (int i = 0; i < 16; i += 2) {
                 int sample = (volume2[i + 0] & 0xFF) + ((volume2[i + 1] & 0xFF) << 8);
                 if (sample == 0) {
                     break;
                 } else {
                     maxMinLength++;
                 }
                 if (sample != 0) {
                     if (sample < min) {
                         min = sample;
                     }
                     if (sample > max) {
                         max = sample;
                     }
                 }
             }
         }

        LogUtils.debug(TAG, "getMinMaxVol, max: "+max+", min: "+min+", size: "+maxMinLength);
        // Only min and max go into the result; maxMinLength is not returned.
        IntMinMax minMax = new IntMinMax();
        minMax.setMax(max);
        minMax.setMin(min);
        return minMax;
    }
}
