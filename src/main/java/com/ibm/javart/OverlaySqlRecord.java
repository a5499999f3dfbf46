/*
 * Adds I/O bookkeeping to an overlay container: an ioStatus code and a current result-set id, each
 * with a getter and setter, plus two error tests over ioStatus.
 */
package com.ibm.javart;

/**
 * Overlay container for an SQL record.
 */
public class OverlaySqlRecord extends OverlayContainer implements IoObject {

    private static final long serialVersionUID = 70L;
    private int ioStatus;
    private int currentResultSetId;

    public OverlaySqlRecord(String name, Container parent, int bufferSize,
        int maxBufferSize) {
        super(name, parent, -2, bufferSize,
            maxBufferSize);
    }

    public OverlaySqlRecord(
        String name,
        Container parent,
        int bufferSize,
        int maxBufferSize,
        int cachedConstantsBufferSize) {
        super(name, parent, -2, bufferSize,
            maxBufferSize);
    }

    /** {@inheritDoc} */
    public int ioStatus() {
        return ioStatus;
    }

    /** {@inheritDoc} */
    public void ioStatus(int ioStatus) {
        this.ioStatus = ioStatus;
    }

    /** {@inheritDoc} */
    public int currentResultSetId() {
        return currentResultSetId;
    }

    /** {@inheritDoc} */
    public void currentResultSetId(int currentResultSetId) {
        this.currentResultSetId = currentResultSetId;
    }

    public boolean hasError() {
        // Any nonzero status counts as an error.
        if (ioStatus != 0) {
            return true;
        }
        return false;
    }

    public boolean hasErrorNotNrfEof() {
        // True only when the status is nonzero and both low bits are clear: 4 gives true, while 1,
        // 2 and 3 give false.
        if (ioStatus != 0 && (ioStatus & 2) == 0
            && (ioStatus & 1) == 0) {
            return true;
        }
        return false;
    }

    protected boolean isSqlRecord() {
        return true;
    }
}
