/*
 * Record with a Cha field psbName and a Bin4Int field psbRef, both created with this record as
 * owner; copy builds a new instance under another container and assigns this record's contents,
 * and getDescription returns a fixed byte layout.
 */
package com.ibm.javart.v6;

/**
 * Record holding a PSB name and a PSB reference.
 */
public class EzePSBDATARECORD extends WorkingStorageRecord {
  public Cha psbName;
  public Bin4Int psbRef;

  public EzePSBDATARECORD(App app, String name) {
    super(name, app, 2, 12);
    psbName = new Cha("psbName", app, this, 1, 1, 8, 0, 0, 8);
    psbRef = new Bin4Int("psbRef", app, this, 1, 1, 4, 0, 8);
  }

  public String getRecordBeanName() {
    return "eglx.dli.PSBDATARECORD";
  }

  public Content copy(Container newContainer) throws JavartException {
    EzePSBDATARECORD copy = new EzePSBDATARECORD(getApp(), getName());
    copy.setup(getSize());
    copy.setContainer(newContainer);
    copy.assign(this);
    return copy;
  }

  public byte[] getDescription(int endianness) {
    // Any nonzero endianness takes this array; the two arrays differ only in the byte order of
    // their two-byte values.
    if (endianness != 0) {
      return new byte[] { (byte) 0xF3, 0x00, 0x00, 0x00, 0x0C, (byte) 0x0A, 0x00, 0x0C, (byte) 0xFF };
    }

    return new byte[] { (byte) 0xF3, 0x0C, 0x00, 0x00, 0x00, (byte) 0x0A, 0x0C, 0x00, (byte) 0xFF };
  }
}
