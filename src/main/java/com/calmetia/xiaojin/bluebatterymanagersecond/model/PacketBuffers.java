package com.calmetia.xiaojin.bluebatterymanagersecond.model;

/**
 * Fixed-size copies of packet payloads; most setters skip the first four bytes of the packet.
 * Getters return the internal arrays themselves, so writes through them change this object.
 */
public class PacketBuffers {

	private byte[] bufA = new byte[0x18];
	private byte[] bufB = new byte[0x18];

	private byte[] bufC = new byte[0x10];
	private byte[] bufD = new byte[0x18];
	private byte[] bufE = new byte[0x18];
	private byte[] bufF = new byte[0x18];

	private byte[] bufG = new byte[0x200];
	private byte[] bufH = new byte[0x18];
	private byte[] bufI = new byte[0x04];

	public byte[] getBufF() {
		return bufF;
	}

	public byte[] getBufG() {
		return bufG;
	}

	public byte[] getBufH() {
		return bufH;
	}

	public byte[] getBufI() {
		return bufI;
	}

	public byte[] getBufE() {
		return bufE;
	}

	public byte[] getBufD() {
		return bufD;
	}

	public byte[] getBufA() {
		return bufA;
	}

	public byte[] getBufB() {
		return bufB;
	}

	public byte[] getBufC() {
		return bufC;
	}

	public void setBufF(byte[] pkt) {
		System.arraycopy(pkt, 0x04, bufF, 0x00, 0x18);
	}

	public void setBufGAt(byte[] pkt, int index) {
		// index must not exceed 0x1F0, so that 16 bytes fit in the 512-byte bufG.
		System.arraycopy(pkt, 0x04, bufG, index, 0x10);
	}

	public void setBufG(byte[] pkt) {
		// A pkt longer than 0x200 bytes throws an out-of-bounds exception.
		System.arraycopy(pkt, 0x00, bufG, 0x00, pkt.length);
	}

	public void setBufH(byte[] pkt) {
		// Copies 0x13 of 0x18 bytes, so the last five bytes of bufH keep their old contents.
		System.arraycopy(pkt, 0x04, bufH, 0x00, 0x13);
	}

	public void setBufE(byte[] pkt) {
		System.arraycopy(pkt, 0x04, bufE, 0x00, 0x10);
	}

	public void setBufD(byte[] pkt) {
		System.arraycopy(pkt, 0x04, bufD, 0x00, 0x18);
	}

	public void setBufA(byte[] pkt) {
		System.arraycopy(pkt, 0x04, bufA, 0x00, 0x18);
	}

	public void setBufB(byte[] pkt) {
		System.arraycopy(pkt, 0x04, bufB, 0x00, 0x18);
	}

	public void setBufCAndBufI(byte[] pkt) {
		System.arraycopy(pkt, 0x04, bufC, 0x00, 0x10);
		// pkt needs at least 0x18 bytes: bufC takes bytes 4 to 19 and bufI takes bytes 20 to 23.
		System.arraycopy(pkt, 0x14, bufI, 0x00, 0x04);
	}
}
