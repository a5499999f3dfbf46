/*
 * Holds a large integer numeric item either as a cached BigInteger or as encoded bytes at an
 * offset inside a container's shared byte buffer, depending on the cache flag. getValue and
 * setValue pick the cache or the buffer and, for the buffer, choose the encoding by type code.
 * storeInBuffer and loadFromBuffer move the item's bytes to and from a ByteStorage, converting
 * number encodings when the storage's ASCII setting differs from the platform's. stopCaching moves
 * a cached leaf into the buffer at maxBufferOffset, after which value access goes to the buffer.
 * The null status lives in the superclass while caching and in two buffer bytes just before the
 * data otherwise.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;

public class OverlayBigNumericItem extends BigNumericValue implements OverlayValue {

    private static final long serialVersionUID = 70L;

    /**
     * Cached value, read only while cache is true; it is transient, so writeObject and readObject
     * carry it by hand.
     */
    private transient BigInteger value;
    /**
     * isLeaf decides whether stopCaching relocates the value and whether serialization carries it;
     * cache selects between the value field and the container buffer.
     */
    private boolean isLeaf, cache;
    /**
     * offset is where the item's bytes start in the container buffer, and stopCaching replaces it
     * with maxBufferOffset; the null status sits in the two bytes at offset - 4 and offset - 3.
     */
    private int offset, maxBufferOffset;

    private OverlayContainer container;

    public OverlayBigNumericItem(
        String name, OverlayContainer container, int length, int lengthInBytes, byte type, boolean isLeaf, boolean cache,
        int offset, int maxBufferOffset, String qualifiedName
    ) {
        // Delegates with initialize true, so a non-caching leaf has its buffer bytes zeroed.
        this(name, container, length, lengthInBytes, type, isLeaf, cache, offset, maxBufferOffset, qualifiedName, true);
    }

    public OverlayBigNumericItem(
        String name, OverlayContainer container, int length, int lengthInBytes, byte type, boolean isLeaf, boolean cache,
        int offset, int maxBufferOffset, String qualifiedName, boolean initialize
    ) {
        super(name, length, lengthInBytes, type, qualifiedName);
        this.container = container;
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;

        // A caching item starts at zero in memory and leaves the buffer alone; a non-caching leaf
        // writes zero into its buffer bytes unless initialize is false, in which case the bytes
        // already there are kept.
        if (cache) {
            this.value = BigInteger.ZERO;
        } else if (isLeaf && initialize) {
            byte[] buffer = container.buffer();
            // type codes: 6 = NUM, 7 = NUMC, 9 = unsigned decimal, others = signed decimal
            switch (type) {
                case 7:
                    NumericUtil.toZero(buffer, offset, this.lengthInBytes, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
                    break;
                case 6:
                    NumericUtil.toZero(buffer, offset, this.lengthInBytes, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_ZERO_DIFF);
                    break;
                case 9:
                    NumericUtil.toZero(buffer, offset, this.lengthInBytes, (byte) 0x0F, (byte) 0);
                    break;
                default:
                    NumericUtil.toZero(buffer, offset, this.lengthInBytes, (byte) 0x0C, (byte) 0);
            }
        }
    }

    @Override
    public BigInteger getValue(Program program) throws JavartException {
        if (this.cache) {
            // A non-null shadow means the last load could not parse its bytes, so there is no
            // cached value to return and the error is handed to
            // JavartUtil.throwDataFormatException.
            if (this.shadow == null) {
                return this.value;
            } else {
                JavartUtil.throwDataFormatException(name(), program);
            }
        }

        byte[] buffer = this.container.buffer();
        // Types 6 and 7 share one decoder that is given both positive masks, so it accepts either
        // form; every other type is decoded as decimal.
        switch (this.type) {
            case 6:
            case 7:
                return NumericUtil.numToBigInteger(buffer, this.offset, this.length, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, Platform.IS_ASCII, this, program);
            default:
                return NumericUtil.decimalToBigInteger(buffer, this.offset, this.length, this, program);
        }
    }

    @Override
    public void setValue(BigInteger newValue) {
        // Storing a value clears shadow, so unparsed bytes kept by loadFromBuffer are dropped and
        // getValue works again.
        if (this.cache) {
            this.value = newValue;
            this.shadow = null;
        } else {
            byte[] buffer = this.container.buffer();
            // Unlike getValue, the writer picks one positive mask per type, so a type 7 item is
            // always written in its own form even though the reader accepts both.
            switch (this.type) {
                case 6:
                    NumericUtil.toNum(newValue, buffer, this.offset, this.length, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
                    break;
                case 7:
                    NumericUtil.toNum(newValue, buffer, this.offset, this.length, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
                    break;
                case 9:
                    NumericUtil.toDecimal(newValue, buffer, this.offset, this.length, this.lengthInBytes, (byte) 0x0F);
                    break;
                default:
                    NumericUtil.toDecimal(newValue, buffer, this.offset, this.length, this.lengthInBytes, (byte) 0x0C);
            }
        }
    }

    public boolean usesCache() {
        return this.cache;
    }

    public boolean isLeaf() {
        return this.isLeaf;
    }

    public void storeInBuffer(ByteStorage out) {
        int position = out.getPosition();
        // While caching, the value is formatted straight into the storage at its current position;
        // capacity is ensured first because the encoder writes into the array returned by
        // getBytes.
        if (this.cache) {
            if (this.shadow == null) {
                out.ensureCapacity(position + lengthInBytes);
                byte[] buffer = out.getBytes();
                switch (this.type) {
                    case 7:
                        NumericUtil.toNum(this.value, buffer, position, this.length, out.isAscii(), false);
                        break;
                    case 6:
                        NumericUtil.toNum(this.value, buffer, position, this.length, out.isAscii(), true);
                        break;
                    case 9:
                        NumericUtil.toDecimal(this.value, buffer, position, this.length, this.lengthInBytes, (byte) 0x0F);
                        break;
                    default:
                        NumericUtil.toDecimal(this.value, buffer, position, this.length, this.lengthInBytes, (byte) 0x0C);
                }
                // Advances by lengthInBytes so the next item starts right after this one.
                out.setPosition(position + this.lengthInBytes);
            } else {
                // Bytes that failed to parse on load are written back unchanged.
                out.storeBytes(this.shadow);
            }
        } else {
            // Converts only when the storage's ASCII setting differs from the platform's, and
            // never for types 8, 99 and 9; every other case copies the raw buffer bytes.
            if (out.isAscii() != Platform.IS_ASCII && this.type != 8 && this.type != 99 && this.type != 9) {
                out.ensureCapacity(position + lengthInBytes);
                NumericUtil.numToRemote(this.container.buffer(), this.offset, this.lengthInBytes, this.type == 6, out.getBytes(), position);
                out.setPosition(position + this.lengthInBytes);
            } else {
                out.storeBytes(this.container.buffer(), this.offset, this.lengthInBytes);
            }
        }
    }

    public void loadFromBuffer(ByteStorage in, Program program) {
        // Availability is checked before the position is taken, so both branches can read
        // lengthInBytes from it.
        in.ensureAvailable(this.lengthInBytes);
        int position = in.getPosition();
        if (this.cache) {
            try {
                byte[] buffer = in.getBytes();
                switch (this.type) {
                    case 7:
                    case 6:
                        this.value = NumericUtil.numToBigInteger(buffer, position, this.length, in.isAscii(), this, program);
                        break;
                    default:
                        this.value = NumericUtil.decimalToBigInteger(buffer, position, this.length, this, program);
                }
                in.setPosition(position + this.lengthInBytes);
                this.shadow = null;
            } catch (JavartException doesNotParse) {
                this.shadow = new byte[this.lengthInBytes];
                in.loadBytes(this.shadow);
            }
        } else {
            if (in.isAscii() != Platform.IS_ASCII && this.type != 8 && this.type != 99 && this.type != 9) {
                NumericUtil.numToLocal(in.getBytes(), in.getPosition(), this.lengthInBytes, this.type == 6, this.container.buffer(), this.offset);
                in.setPosition(in.getPosition() + this.lengthInBytes);
            } else {
                in.loadBytes(this.container.buffer(), this.offset, this.lengthInBytes);
            }
        }

        // After any load a null status of -1 becomes 0; other values are left as they are.
        if (getNullStatus() == -1) {
            setNullStatus(0);
        }
    }

    public void stopCaching(ByteStorage buffer) {
        if (this.isLeaf) {
            // This must run while cache is still true so storeInBuffer writes the cached value, or
            // the shadow bytes, at maxBufferOffset; only afterwards does the item switch to that
            // spot.
            buffer.setPosition(this.maxBufferOffset);
            storeInBuffer(buffer);
            this.offset = this.maxBufferOffset;
            this.cache = false;
            this.value = null;
            this.shadow = null;

            // super.getNullStatus is the cached status; unless it is -2 it is copied into the two
            // bytes before the new offset in the storage's array.
            int nullStatus = super.getNullStatus();
            if (nullStatus != -2) {
                byte[] bytes = buffer.getBytes();
                bytes[this.offset - 4] = (byte) (nullStatus >> 8);
                bytes[this.offset - 3] = (byte) nullStatus;
            }
        } else {
            // A non-leaf only moves its offset; its cache flag and value are left as they are.
            this.offset = this.maxBufferOffset;
        }
    }

    public OverlayContainer getContainer() {
        return this.container;
    }

    public void setContainer(OverlayContainer container) {
        this.container = container;
    }

    public int getMaxBufferOffset() {
        return this.maxBufferOffset;
    }

    @Override
    public int getNullStatus() {
        int nullStatus = super.getNullStatus();
        // Status -2 always stays in the superclass field, as does any status while caching;
        // otherwise two big-endian bytes are decoded, and because only the high part goes through
        // the short cast, 0xFF 0xFF gives -256 | 0xFF = -1.
        if (this.cache || nullStatus == -2) {
            return nullStatus;
        }
        byte[] bytes = this.container.buffer();
        return (short) ((bytes[this.offset - 4] & 0xFF) << 8) | (bytes[this.offset - 3] & 0xFF);
    }

    @Override
    public void setNullStatus(int newNullStatus) {
        // Setting -2 goes to the superclass even when not caching, which is where getNullStatus
        // looks for it first; any other value, such as -1, is written as 0xFF 0xFF before the
        // data.
        if (this.cache || newNullStatus == -2) {
            super.setNullStatus(newNullStatus);
        } else {
            byte[] bytes = this.container.buffer();
            bytes[this.offset - 4] = (byte) (newNullStatus >> 8);
            bytes[this.offset - 3] = (byte) newNullStatus;
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // A value that does not parse is written as null, which readObject skips; when shadow is
        // set no value is written, and readObject applies the same shadow test before reading.
        if (this.cache || this.isLeaf) {
            BigInteger newValue = null;
            try {
                newValue = getValue(Program._dummyProgram());
            } catch (JavartException doesNotParse) {
            }
            out.defaultWriteObject();

            if (this.shadow == null) {
                out.writeObject(newValue);
            }
        } else {
            out.defaultWriteObject();
        }

        // The null status is written only under this exact condition, and readObject tests the
        // same one before reading, keeping the stream in step.
        if (!this.cache && super.getNullStatus() != -2 && this.isLeaf) {
            out.writeInt(getNullStatus());
        }

    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if ((this.cache || this.isLeaf) && this.shadow == null) {
            // This runs after defaultReadObject so that cache, container and offset are restored
            // before setValue chooses where to write.
            // A null value means the buffer bytes did not parse; the buffer keeps those bytes as restored.
            BigInteger restored = (BigInteger) in.readObject();
            if (restored != null) {
                setValue(restored);
            }
        }
        // Mirrors the writer's condition; with cache false, setNullStatus puts the status into the
        // buffer bytes.
        if (!this.cache && super.getNullStatus() != -2 && this.isLeaf) {
            setNullStatus(in.readInt());
        }
    }
}
