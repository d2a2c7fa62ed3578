package com.calmetia.xiaojin.bluebatterymanagersecond.utils;

import android.content.Context;

import com.dorravik.libs.utils.LogUtils;
import com.calmetia.xiaojin.bluebatterymanagersecond.model.IntMinMax;
import com.calmetia.xiaojin.bluebatterymanagersecond.model.PacketBuffers;

import java.util.ArrayList;

/**
 * Holds one PacketBuffers, created in the constructor at index 0; every accessor reads or writes
 * that entry. Multi-byte fields are little-endian, low byte first.
 */
public class CurrentWorkDataInfo {
    private static final String TAG = "CurrentWorkDataInfo";

    private ArrayList<PacketBuffers> dataList = new ArrayList<>();

    /**
     * Offset and byte count in bufG of the most recent setField call. Only the setters change
     * them, and both are 0 before the first one.
     */
    int lastOffset;
    int lastLength;

    /**
     * The context is not used; the list holds exactly one entry after construction.
     */
    public CurrentWorkDataInfo(Context context){
        PacketBuffers buffers = new PacketBuffers();
        dataList.add(buffers);
    }

     public byte[] getBytesG(){
        return dataList.get(0).getBufA();
    }

     public byte[] getBytesH(){
        return dataList.get(0).getBufB();
    }

     public byte[] getBytesI(){
        return dataList.get(0).getBufC();
    }

     public byte[] getBytesB(){
        return dataList.get(0).getBufG();
    }

     public byte[] getBytesC(){
        return dataList.get(0).getBufH();
    }

     public byte[] getBytesD(){
        return dataList.get(0).getBufI();
    }

     /**
      * Unsigned 16-bit value from bufF bytes 18-19, range 0 to 65535. Bytes 0x34, 0x12 give 0x1234
      * = 4660.
      */
     public long getRaw18(){
        byte[] raw = dataList.get(0).getBufF();
        return (raw[18] & 0xFF) + ((raw[19] & 0xFF) << 8);
    }

     public long getRaw20(){
        byte[] raw = dataList.get(0).getBufF();
        return (raw[20] & 0xFF) + ((raw[21] & 0xFF) << 8);
    }

     public long getRaw22(){
        byte[] raw = dataList.get(0).getBufF();
        return (raw[22] & 0xFF) + ((raw[23] & 0xFF) << 8);
    }

     /**
      * 32-bit read from bufF bytes 0-3. The sum is built in int before it is widened, so a top
      * byte of 0x80 or more gives a negative long: 00 00 00 80 reads as -2147483648.
      */
     public long getRaw0(){
        byte[] raw = dataList.get(0).getBufF();
        return (raw[0] & 0xFF) + ((raw[1] & 0xFF) << 8) + ((raw[2] & 0xFF) << 16) + ((raw[3] & 0xFF) << 24);
    }

     public long getRaw4(){
        byte[] raw = dataList.get(0).getBufF();
        return (raw[4] & 0xFF) + ((raw[5] & 0xFF) << 8) + ((raw[6] & 0xFF) << 16) + ((raw[7] & 0xFF) << 24);
    }

     public long getRaw8(){
        byte[] raw = dataList.get(0).getBufF();
        return (raw[8] & 0xFF) + ((raw[9] & 0xFF) << 8) + ((raw[10] & 0xFF) << 16) + ((raw[11] & 0xFF) << 24);
    }

     /**
      * Same 32-bit layout, read from bufD, which updateStatus replaces only with 32-byte blocks.
      */
     public long getStatus0(){
        byte[] bufD = dataList.get(0).getBufD();
        return (bufD[0] & 0xFF) + ((bufD[1] & 0xFF) << 8) + ((bufD[2] & 0xFF) << 16) + ((bufD[3] & 0xFF) << 24);
    }

     public long getStatus4(){
        byte[] bufD = dataList.get(0).getBufD();
        return (bufD[4] & 0xFF) + ((bufD[5] & 0xFF) << 8) + ((bufD[6] & 0xFF) << 16) + ((bufD[7] & 0xFF) << 24);
    }

     /**
      * bufG fields use the same offsets as the matching setField method. Because of the int sum,
      * setField0(4294967295L) reads back here as -1.
      */
     public long getField0(){
        byte[] bufG = dataList.get(0).getBufG();
        return (bufG[0] & 0xFF) + ((bufG[1] & 0xFF) << 8) + ((bufG[2] & 0xFF) << 16) + ((bufG[3] & 0xFF) << 24);
    }

     public long getField4(){
        byte[] bufG = dataList.get(0).getBufG();
        return (bufG[4] & 0xFF) + ((bufG[5] & 0xFF) << 8) + ((bufG[6] & 0xFF) << 16) + ((bufG[7] & 0xFF) << 24);
    }

     public long getField8(){
        byte[] bufG = dataList.get(0).getBufG();
        return (bufG[8] & 0xFF) + ((bufG[9] & 0xFF) << 8) + ((bufG[10] & 0xFF) << 16) + ((bufG[11] & 0xFF) << 24);
    }

     public long getField32(){
        byte[] bufG = dataList.get(0).getBufG();
        return (bufG[32] & 0xFF) + ((bufG[33] & 0xFF) << 8) + ((bufG[34] & 0xFF) << 16) + ((bufG[35] & 0xFF) << 24);
    }

     public long getField36(){
        byte[] bufG = dataList.get(0).getBufG();
        return (bufG[36] & 0xFF) + ((bufG[37] & 0xFF) << 8) + ((bufG[38] & 0xFF) << 16) + ((bufG[39] & 0xFF) << 24);
    }

     /**
      * Single-byte getters that return long mask with 0xFF, so they range from 0 to 255.
      */
     public long getField29(){
        byte[] bufG = dataList.get(0).getBufG();
        return bufG[29] & 0xFF;
    }

     public long getField136(){
        byte[] bufG = dataList.get(0).getBufG();
        return (bufG[136] & 0xFF) + ((bufG[137] & 0xFF) << 8) + ((bufG[138] & 0xFF) << 16) + ((bufG[139] & 0xFF) << 24);
    }

     public long getField140(){
        byte[] bufG = dataList.get(0).getBufG();
        return (bufG[140] & 0xFF) + ((bufG[141] & 0xFF) << 8) + ((bufG[142] & 0xFF) << 16) + ((bufG[143] & 0xFF) << 24);
    }

     public long getField144(){
        byte[] bufG = dataList.get(0).getBufG();
        return (bufG[144] & 0xFF) + ((bufG[145] & 0xFF) << 8) + ((bufG[146] & 0xFF) << 16) + ((bufG[147] & 0xFF) << 24);
    }

     public long getField148(){
        byte[] bufG = dataList.get(0).getBufG();
        return (bufG[148] & 0xFF) + ((bufG[149] & 0xFF) << 8) + ((bufG[150] & 0xFF) << 16) + ((bufG[151] & 0xFF) << 24);
    }

     public long getField108(){
        byte[] bufG = dataList.get(0).getBufG();
        return (bufG[108] & 0xFF) + ((bufG[109] & 0xFF) << 8) + ((bufG[110] & 0xFF) << 16) + ((bufG[111] & 0xFF) << 24);
    }

     public long getField186(){
        byte[] bufG = dataList.get(0).getBufG();
        return (bufG[186] & 0xFF) + ((bufG[187] & 0xFF) << 8);
    }

     public long getField98(){
        byte[] bufG = dataList.get(0).getBufG();
        return bufG[98] & 0xFF;
    }

     /**
      * Masking and then casting back to byte keeps the signed value, so a stored 0xC8 comes back
      * as -56.
      */
     public byte getField154(){
        byte[] bufG = dataList.get(0).getBufG();
        return (byte)(bufG[154] & 0xFF);
    }

     public byte getField155(){
        byte[] bufG = dataList.get(0).getBufG();
        return (byte)(bufG[155] & 0xFF);
    }

     public byte getField158(){
        byte[] bufG = dataList.get(0).getBufG();
        return (byte)(bufG[158] & 0xFF);
    }

     public byte getField159(){
        byte[] bufG = dataList.get(0).getBufG();
        return (byte)(bufG[159] & 0xFF);
    }

     /**
      * bufG must hold at least 286 bytes, or this read throws ArrayIndexOutOfBoundsException.
      */
     public int getField285(){
        byte[] bufG = dataList.get(0).getBufG();
        return (int)(bufG[285] & 0xFF);
    }


     public long getField152(){
        byte[] bufG = dataList.get(0).getBufG();
        return bufG[152] & 0xFF;
    }

     public long getField153(){
        byte[] bufG = dataList.get(0).getBufG();
        return bufG[153] & 0xFF;
    }

     public long getField128(){
        byte[] bufG = dataList.get(0).getBufG();
        return (bufG[128] & 0xFF) + ((bufG[129] & 0xFF)<<8);
    }

     public long getField130(){
        byte[] bufG = dataList.get(0).getBufG();
        return (bufG[130] & 0xFF) + ((bufG[131] & 0xFF)<<8);
    }

     public long getField132(){
        byte[] bufG = dataList.get(0).getBufG();
        return (bufG[132] & 0xFF) + ((bufG[133] & 0xFF)<<8);
    }

     public long getField134(){
        byte[] bufG = dataList.get(0).getBufG();
        return (bufG[134] & 0xFF) + ((bufG[135] & 0xFF)<<8);
    }

     public long getField156(){
        byte[] bufG = dataList.get(0).getBufG();
        return bufG[156] & 0xFF;
    }

     public long getField157(){
        byte[] bufG = dataList.get(0).getBufG();
        return bufG[157] & 0xFF;
    }

     public long getField116(){
        byte[] bufG = dataList.get(0).getBufG();
        return (bufG[116] & 0xFF) + ((bufG[117] & 0xFF) << 8) + ((bufG[118] & 0xFF) << 16) + ((bufG[119] & 0xFF) << 24);
    }

     public long getField30(){
        byte[] bufG = dataList.get(0).getBufG();
        return (bufG[30] & 0xFF) + ((bufG[31] & 0xFF)<<8);
    }

     public long getField99(){
        byte[] bufG = dataList.get(0).getBufG();
        return bufG[99] & 0xFF;
    }


     /**
      * Setters record offset and width for getLastOffset/getLastLength, then store the low bytes
      * little-endian. Bits above the field width are dropped without notice.
      */
     public void setField0(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 0;
        lastLength = 4;
        bufG[0] = (byte)(value & 0xFF);
        bufG[1] = (byte)((value >> 8) & 0xFF);
        bufG[2] = (byte)((value >> 16) & 0xFF);
        bufG[3] = (byte)((value >> 24) & 0xFF);
        // The array is passed back through setBufG, so the write does not depend on getBufG
        // returning the live buffer.
        dataList.get(0).setBufG(bufG);
    }

     public void setField4(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 4;
        lastLength = 4;
        bufG[4] = (byte)(value & 0xFF);
        bufG[5] = (byte)((value >> 8) & 0xFF);
        bufG[6] = (byte)((value >> 16) & 0xFF);
        bufG[7] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField8(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 8;
        lastLength = 4;
        bufG[8] = (byte)(value & 0xFF);
        bufG[9] = (byte)((value >> 8) & 0xFF);
        bufG[10] = (byte)((value >> 16) & 0xFF);
        bufG[11] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField32(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 32;
        lastLength = 4;
        bufG[32] = (byte)(value & 0xFF);
        bufG[33] = (byte)((value >> 8) & 0xFF);
        bufG[34] = (byte)((value >> 16) & 0xFF);
        bufG[35] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField36(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 36;
        lastLength = 4;
        bufG[36] = (byte)(value & 0xFF);
        bufG[37] = (byte)((value >> 8) & 0xFF);
        bufG[38] = (byte)((value >> 16) & 0xFF);
        bufG[39] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     /**
      * Only the low byte is kept, so 300 is stored as 44.
      */
     public void setField29(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 29;
        lastLength = 1;
        bufG[29] = (byte)(value & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField136(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 136;
        lastLength = 4;
        bufG[136] = (byte)(value & 0xFF);
        bufG[137] = (byte)((value >> 8) & 0xFF);
        bufG[138] = (byte)((value >> 16) & 0xFF);
        bufG[139] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField140(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 140;
        lastLength = 4;
        bufG[140] = (byte)(value & 0xFF);
        bufG[141] = (byte)((value >> 8) & 0xFF);
        bufG[142] = (byte)((value >> 16) & 0xFF);
        bufG[143] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField144(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 144;
        lastLength = 4;
        bufG[144] = (byte)(value & 0xFF);
        bufG[145] = (byte)((value >> 8) & 0xFF);
        bufG[146] = (byte)((value >> 16) & 0xFF);
        bufG[147] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField148(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 148;
        lastLength = 4;
        bufG[148] = (byte)(value & 0xFF);
        bufG[149] = (byte)((value >> 8) & 0xFF);
        bufG[150] = (byte)((value >> 16) & 0xFF);
        bufG[151] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField108(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 108;
        lastLength = 4;
        bufG[108] = (byte)(value & 0xFF);
        bufG[109] = (byte)((value >> 8) & 0xFF);
        bufG[110] = (byte)((value >> 16) & 0xFF);
        bufG[111] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     /**
      * Two-byte field: setField128(0x12345) stores 0x45, 0x23 and loses the 0x1 above bit 15.
      */
     public void setField128(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 128;
        lastLength = 2;
        bufG[128] = (byte)(value & 0xFF);
        bufG[129] = (byte)((value >> 8) & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField130(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 130;
        lastLength = 2;
        bufG[130] = (byte)(value & 0xFF);
        bufG[131] = (byte)((value >> 8) & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField132(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 132;
        lastLength = 2;
        bufG[132] = (byte)(value & 0xFF);
        bufG[133] = (byte)((value >> 8) & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField134(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 134;
        lastLength = 2;
        bufG[134] = (byte)(value & 0xFF);
        bufG[135] = (byte)((value >> 8) & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField186(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 186;
        lastLength = 2;
        bufG[186] = (byte)(value & 0xFF);
        bufG[187] = (byte)((value >> 8) & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField98(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 98;
        lastLength = 1;
        bufG[98] = (byte)(value & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     /**
      * The & 0xFF before the cast leaves the byte unchanged, so a negative argument is stored as
      * its two's-complement byte.
      */
     public void setField154(byte value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 154;
        lastLength = 1;
        bufG[154] = (byte)(value & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField155(byte value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 155;
        lastLength = 1;
        bufG[155] = (byte)(value & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField156(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 156;
        lastLength = 1;
        bufG[156] = (byte)(value & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField157(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 157;
        lastLength = 1;
        bufG[157] = (byte)(value & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField158(byte value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 158;
        lastLength = 1;
        bufG[158] = (byte)(value & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField159(byte value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 159;
        lastLength = 1;
        bufG[159] = (byte)(value & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField285(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 285;
        lastLength = 1;
        bufG[285] = (byte)(value & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField152(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 152;
        lastLength = 1;
        bufG[152] = (byte)(value & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField116(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 116;
        lastLength = 4;
        bufG[116] = (byte)(value & 0xFF);
        bufG[117] = (byte)((value >> 8) & 0xFF);
        bufG[118] = (byte)((value >> 16) & 0xFF);
        bufG[119] = (byte)((value >> 24) & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField30(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 30;
        lastLength = 2;
        bufG[30] = (byte)(value & 0xFF);
        bufG[31] = (byte)((value >> 8) & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField153(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 153;
        lastLength = 1;
        bufG[153] = (byte)(value & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     public void setField99(long value){
        byte[] bufG = dataList.get(0).getBufG();
        lastOffset = 99;
        lastLength = 1;
        bufG[99] = (byte)(value & 0xFF);
        dataList.get(0).setBufG(bufG);
    }

     /**
      * Replaces bufD only when exactly 32 bytes arrive. Any other length is logged and the
      * previous status stays in place.
      */
     public void updateStatus(int start, byte[] bytes){
        if(bytes.length == 32) {
            dataList.get(0).setBufD(bytes);
        } else {
            LogUtils.error(TAG, "updateStatus, length error");
        }
    }

     /**
      * Copies a 24-byte chunk into bufG at offset; other lengths are logged and ignored. It does
      * not change lastOffset or lastLength.
      */
     public void updateEp(int start, int offset, byte[] bytes){
        if(bytes.length == 24) {
            LogUtils.debug(TAG, "updateEp, offset: "+offset);
            dataList.get(0).setBufGAt(bytes, offset);
        } else {
            LogUtils.error(TAG, "updateEp, length error");
        }
    }

     /**
      * Each update method accepts only its own fixed packet length. Anything else is dropped with
      * an error log, and the old buffer is kept.
      */
     public void updateVol0(int start, byte[] bytes){
        if(bytes.length == 32) {
            dataList.get(0).setBufF(bytes);
        } else {
            LogUtils.error(TAG, "updateVol0, length error");
        }
    }

     public void updateVol0Raw(int start, byte[] bytes){
        if(bytes.length == 32) {
            dataList.get(0).setBufA(bytes);
        } else {
            LogUtils.error(TAG, "updateVol0, length error");
        }
    }

     public void updateVol1(int start, byte[] bytes){
        if(bytes.length == 32) {
            dataList.get(0).setBufB(bytes);
        }  else {
            LogUtils.error(TAG, "updateVol1, length error");
        }
    }

     /**
      * Accepts 28 bytes, not the 32 taken by the other volume packets.
      */
     public void updateVol2(int start, byte[] bytes){
        if(bytes.length == 28) {
            dataList.get(0).setBufCAndBufI(bytes);
        }  else {
            LogUtils.error(TAG, "updateVol2, length error, len: "+bytes.length);
        }
    }

     public void updateJunHeng(int start, byte[] bytes){
        if(bytes.length == 27) {
            dataList.get(0).setBufH(bytes);
        }  else {
            LogUtils.error(TAG, "updateJunHeng, length error");
        }
    }

     public void updateProtectIc(int start, byte[] bytes){
        if(bytes.length == 24) {
            dataList.get(0).setBufE(bytes);
        }  else {
            LogUtils.error(TAG, "updateProtectIc, length error");
        }
    }

     /**
      * The byte is sign-extended, so 0xFF returns -1.
      */
     public int getStatusByte8(){
        return dataList.get(0).getBufD()[8];
    }
     public int getStatusByte9(){
        return dataList.get(0).getBufD()[9];
    }

     /**
      * No mask here, so bytes 0x80-0xFF return negative values. getStatusByte16 to 20 instead
      * return 0 to 255.
      */
     public int getStatusByte10(){
        return dataList.get(0).getBufD()[10];
    }

     public int getStatusByte11(){
        return dataList.get(0).getBufD()[11];
    }

     public int getProtectByte8(){
        return dataList.get(0).getBufE()[8];
    }

     public int getProtectByte9(){
        return dataList.get(0).getBufE()[9];
    }

     /**
      * Despite the name, this reads bufE, the block set by updateProtectIc.
      */
     public int getStatusByte12(){
        return dataList.get(0).getBufE()[12];
    }

     public int getStatusByte16(){
        return dataList.get(0).getBufD()[16] & 0xFF;
    }

     public int getStatusByte17(){
        return dataList.get(0).getBufD()[17] & 0xFF;
    }

     public int getStatusByte18(){
        return dataList.get(0).getBufD()[18] & 0xFF;
    }

     public int getStatusByte19(){
        return dataList.get(0).getBufD()[19] & 0xFF;
    }

     public int getStatusByte20(){
        return dataList.get(0).getBufD()[20] & 0xFF;
    }

     /**
      * True when bit 7 of status byte 16 is set: 0x85 gives true, 0x7F gives false.
      */
     public boolean isStatusFlag16(){
        return (getStatusByte16() & 0x80) != 0;
    }

     public boolean isStatusFlag17(){
        return (getStatusByte17() & 0x80) != 0;
    }

     public int getLastOffset(){
        return lastOffset;
    }

     public int getLastLength(){
        return lastLength;
    }

     // Scans the little-endian 16-bit samples of each buffer up to the first zero entry.
     public IntMinMax getVolumeRange(){
        // If no nonzero sample is found, the result is max 0 and min 0xFFFFFF (16777215), so min >
        // max means nothing was read. A 16-bit sample is at most 65535, so the first sample always
        // replaces min.
        int max = 0;
        int min = 0xFFFFFF;
        // Counts the accepted samples; it is only used in the log line.
        int maxMinLength = 0;
        byte[] volume0 = dataList.get(0).getBufA();
        byte[] volume1 = dataList.get(0).getBufB();
        byte[] volume2 = dataList.get(0).getBufC();
        // Reads up to 12 samples from bytes 0-23 of bufA. With samples 3300, 3350, 0 this yields
        // min 3300 and max 3350, then stops at the zero.
        for(int i=0;i<24;i+=2){
            int sample = (volume0[i+0] & 0xFF) + ((volume0[i+1] & 0xFF) << 8);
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
        // bufB is scanned on its own, so a zero in bufA does not stop this loop.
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

         // The first 8 samples (16 bytes) of bufC count only while connected.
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
        IntMinMax minMax = new IntMinMax();
        minMax.setMax(max);
        minMax.setMin(min);
        return minMax;
    }
}
