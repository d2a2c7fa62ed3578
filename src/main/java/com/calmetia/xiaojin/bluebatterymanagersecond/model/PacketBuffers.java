package com.calmetia.xiaojin.bluebatterymanagersecond.model;

/**
 * Fixed-size copies of packet payloads; most setters skip the first four bytes of the packet.
 * Getters return the internal arrays themselves, so writes through them change this object.
 */
public class PacketBuffers {

	private byte[] volume0 = new byte[0x18];
	private byte[] volume1 = new byte[0x18];

	private byte[] volume2 = new byte[0x10];
	private byte[] status = new byte[0x18];
	private byte[] protectIc = new byte[0x18];
	private byte[] packInfo = new byte[0x18];

	private byte[] eeprom = new byte[0x200];
	private byte[] junHeng = new byte[0x18];
	private byte[] junHengBits = new byte[0x04];

	public byte[] getPackInfo() {
		return packInfo;
	}

	public byte[] getEeprom() {
		return eeprom;
	}

	public byte[] getJunHeng() {
		return junHeng;
	}

	public byte[] getJunHengBits() {
		return junHengBits;
	}

	public byte[] getProtectIc() {
		return protectIc;
	}

	public byte[] getStatus() {
		return status;
	}

	public byte[] getVolume0() {
		return volume0;
	}

	public byte[] getVolume1() {
		return volume1;
	}

	public byte[] getVolume2() {
		return volume2;
	}

	public void setPackInfo(byte[] pkt) {
		System.arraycopy(pkt, 0x04, packInfo, 0x00, 0x18);
	}

	public void setEepromAt(byte[] pkt, int index) {
		// index must not exceed 0x1F0, so that 16 bytes fit in the 512-byte eeprom.
		System.arraycopy(pkt, 0x04, eeprom, index, 0x10);
	}

	public void setEeprom(byte[] pkt) {
		// A pkt longer than 0x200 bytes throws an out-of-bounds exception.
		System.arraycopy(pkt, 0x00, eeprom, 0x00, pkt.length);
	}

	public void setJunHeng(byte[] pkt) {
		// Copies 0x13 of 0x18 bytes, so the last five bytes of junHeng keep their old contents.
		System.arraycopy(pkt, 0x04, junHeng, 0x00, 0x13);
	}

	public void setProtectIc(byte[] pkt) {
		System.arraycopy(pkt, 0x04, protectIc, 0x00, 0x10);
	}

	public void setStatus(byte[] pkt) {
		System.arraycopy(pkt, 0x04, status, 0x00, 0x18);
	}

	public void setVolume0(byte[] pkt) {
		System.arraycopy(pkt, 0x04, volume0, 0x00, 0x18);
	}

	public void setVolume1(byte[] pkt) {
		System.arraycopy(pkt, 0x04, volume1, 0x00, 0x18);
	}

	public void setVolume2AndJunHengBits(byte[] pkt) {
		System.arraycopy(pkt, 0x04, volume2, 0x00, 0x10);
		// pkt needs at least 0x18 bytes: volume2 takes bytes 4 to 19 and junHengBits takes bytes 20 to 23.
		System.arraycopy(pkt, 0x14, junHengBits, 0x00, 0x04);
	}
}
