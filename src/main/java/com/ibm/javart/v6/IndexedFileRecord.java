/*
 * Record-side entry points for a keyed file: each I/O method finds its IndexedFile the first time
 * through getApp().getFileResource and caches it in file. It then calls the matching IndexedFile
 * operation, using the write length for add, delete and replace, and the record's byte length for
 * reads, and it stores the bytes read with setReadLength. Inside a try block an error status
 * becomes the current exception; a thrown exception is wrapped in IOFailedException unless the
 * program is in a try block with a non-zero EZEFEC. createFile builds the IndexedFile on a VSAM
 * indexed driver, and the setFromBytes overloads share incoming bytes among the low-level items,
 * padding short data with blanks.
 */
package com.ibm.javart.v6;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Properties;

public class IndexedFileRecord extends MultiFormatFileRecord {

  /**
   * Null until setup stores it; getKeyItem returns it unchanged.
   */
  JavartDataItem keyItem = null;
  /**
   * Cached IndexedFile, null until the first operation or getFile resolves it from the app.
   */
  private IndexedFile file;

  protected IndexedFileRecord(String name, App pgm, int numItems, int logicalSize, String fileName) {
    super(name, pgm, numItems, logicalSize, fileName);

  }

  public void add() throws ResourceAccessException, IOFailedException {
    if (file == null)
      file = (IndexedFile) getApp().getFileResource(this);

    try {
      // Uses getWriteLength, so the driver writes the record's current write length rather than
      // its full byte length.
      file.add(this, getWriteLength());
      // The status check runs only inside a try block; elsewhere an error status stays on the
      // record and no current exception is set.
      if (getApp().ezeInTryBlock) {
              // Check for error status
              if (errIsERR()) {
                  updateCurrentExceptionFIO("Error on indexed file add operation.");
              }
          }
    }
    catch (Exception e) {

      // Throws unless both conditions allow recovery: for example, inside a try block with EZEFEC
      // 0 the error is still thrown, and only a try block with a non-zero EZEFEC records it as the
      // current exception instead.
      if (!getApp().ezeInTryBlock || getApp().getEZEFEC() == 0) {
        // Substitutions for the message: the operation name, this record's name and the cause's
        // message.
        Object[] subs = { "ADD", getName(), e.getMessage()
         };
        throw new IOFailedException(this, "VGJ0450E", subs);
      } else if (getApp().ezeInTryBlock) {
        // If in try block, update current exception and return without error.
        updateCurrentExceptionFIO(e.getMessage());
      }
    }
  }

  public void close() throws ResourceAccessException, IOFailedException {
    if (file == null)
      file = (IndexedFile) getApp().getFileResource(this);

    try {
      file.close(this);
        // Check for error status
        if (getApp().ezeInTryBlock) {
                if (errIsERR()) {
                    updateCurrentExceptionFIO("Error on relative file close operation.");
                }
        }
    }
    catch (Exception e) {
      if (!getApp().ezeInTryBlock || getApp().getEZEFEC() == 0) {
        Object[] subs = { "CLOSE", getName(), e.getMessage()
         };
        throw new IOFailedException(this, "VGJ0450E", subs);
      } else if (getApp().ezeInTryBlock) {
        // If in try block, update current exception and return without error.
        updateCurrentExceptionFIO(e.getMessage());
      }
    }
  }

  /**
   * The driver is made variable-length or not from isVariableLength, and the new file is
   * registered under the logical file name with the run unit's recoverable resource manager.
   */
  JavartFile createFile(FileIODriverFactory factory, Properties resourceAssociations)
      throws JavartException {
    // This local shadows the file field, so the field is not set here; it is filled later through
    // getFileResource.
    IndexedFile file = null;
    file = new IndexedFile(factory.createVsamIndexedFileDriver(getApp(), getLogicalFileName(),
      resourceAssociations, isVariableLength()));

    getApp().getRunUnit().getRecoverableResourceManager().register(getLogicalFileName(), file);
    return file;
  }

  public void delete() throws ResourceAccessException, IOFailedException {
    if (file == null)
      file = (IndexedFile) getApp().getFileResource(this);

    try {
      file.delete(this, getWriteLength());
        if (getApp().ezeInTryBlock) {
                if (errIsERR()) {
                    updateCurrentExceptionFIO("Error on indexed file delete operation.");
                }
        }
    } catch (Exception e) {
      if (!getApp().ezeInTryBlock || getApp().getEZEFEC() == 0) {
        Object[] subs = { "DELETE", getName(), e.getMessage()
         };
        throw new IOFailedException(this, "VGJ0450E", subs);
      } else if (getApp().ezeInTryBlock) {
        // If in try block, update current exception and return without error.
        updateCurrentExceptionFIO(e.getMessage());
      }
    }

  }

  /**
   * Reads up to the record's full byte length; setReadLength then holds the count actually
   * returned, which is 0 when the open failed.
   */
  public void get() throws ResourceAccessException, IOFailedException {

    if (file == null)
      file = (IndexedFile) getApp().getFileResource(this);

    try {
      // Read with the record's length in bytes
      int bytesRead = file.get(this, this.getLengthInBytes());
      setReadLength(bytesRead);
        if (getApp().ezeInTryBlock) {
                // Check for error status
                if (errIsERR()) {
                    updateCurrentExceptionFIO("Error on indexed file get operation.");
                }
        }
    } catch (Exception e) {
      if (!getApp().ezeInTryBlock || getApp().getEZEFEC() == 0) {
        Object[] subs = { "GET", getName(), e.getMessage()
         };
        throw new IOFailedException(this, "VGJ0450E", subs);
      } else if (getApp().ezeInTryBlock) {
        // If in try block, update current exception and return without error.
        updateCurrentExceptionFIO(e.getMessage());
      }
    }

  }

  /**
   * Uses the same lazy lookup as the I/O methods, so callers may use it before any operation has
   * run.
   */
  protected JavartFile getFile() throws ResourceAccessException {
    if (file == null)
      file = (IndexedFile) getApp().getFileResource(this);

    return file;
  }

  /**
   * Same wrapping as get, but the count comes from IndexedFile.getForUpdate.
   */
  public void getForUpdate() throws ResourceAccessException, IOFailedException {
    if (file == null)
      file = (IndexedFile) getApp().getFileResource(this);

    try {
      int bytesRead = file.getForUpdate(this, this.getLengthInBytes());
      setReadLength(bytesRead);
        if (getApp().ezeInTryBlock) {
                // Check for error status
                if (errIsERR()) {
                    updateCurrentExceptionFIO("Error on indexed file getForUpdate operation.");
                }
        }
    }
    catch (Exception e) {
      if (!getApp().ezeInTryBlock || getApp().getEZEFEC() == 0) {
        Object[] subs = { "GET FORUPDATE", getName(), e.getMessage()
         };
        throw new IOFailedException(this, "VGJ0450E", subs);
      } else if (getApp().ezeInTryBlock) {
        // If in try block, update current exception and return without error.
        updateCurrentExceptionFIO(e.getMessage());
      }
    }

  }

  /**
   * Same wrapping as get, with the count from IndexedFile.getNext.
   */
  public void getNext() throws ResourceAccessException, IOFailedException {
    if (file == null)
      file = (IndexedFile) getApp().getFileResource(this);

    try {
      int bytesRead = file.getNext(this, this.getLengthInBytes());
      setReadLength(bytesRead);
        if (getApp().ezeInTryBlock) {
                // Check for error status
                if (errIsERR()) {
                    updateCurrentExceptionFIO("Error on indexed file getNext operation.");
                }
        }
    }
    catch (Exception e) {
      if (!getApp().ezeInTryBlock || getApp().getEZEFEC() == 0) {
        Object[] subs = { "GET NEXT", getName(), e.getMessage()
         };
        throw new IOFailedException(this, "VGJ0450E", subs);
      } else if (getApp().ezeInTryBlock) {
        // If in try block, update current exception and return without error.
        updateCurrentExceptionFIO(e.getMessage());
      }
    }
  }

  /**
   * Same wrapping as get, with the count from IndexedFile.getPrevious.
   */
  public void getPrevious() throws ResourceAccessException, IOFailedException {
    if (file == null)
      file = (IndexedFile) getApp().getFileResource(this);

    try {
      int bytesRead = file.getPrevious(this, this.getLengthInBytes());
      setReadLength(bytesRead);
        if (getApp().ezeInTryBlock) {
                // Check for error status
                if (errIsERR()) {
                    updateCurrentExceptionFIO("Error on indexed file getPrevious operation.");
                }
        }
    } catch (Exception e) {
      if (!getApp().ezeInTryBlock || getApp().getEZEFEC() == 0) {
        Object[] subs = { "GET PREVIOUS", getName(), e.getMessage()
         };
        throw new IOFailedException(this, "VGJ0450E", subs);
      } else if (getApp().ezeInTryBlock) {
        // If in try block, update current exception and return without error.
        updateCurrentExceptionFIO(e.getMessage());
      }
    }

  }

  /**
   * Uses the write length, like add and delete.
   */
  public void replace() throws ResourceAccessException, IOFailedException {
    if (file == null)
      file = (IndexedFile) getApp().getFileResource(this);

    try {
      file.replace(this, getWriteLength());
        if (getApp().ezeInTryBlock) {
                if (errIsERR()) {
                    updateCurrentExceptionFIO("Error on indexed file replace operation.");
                }
        }
    }
    catch (Exception e) {
      if (!getApp().ezeInTryBlock || getApp().getEZEFEC() == 0) {
        Object[] subs = { "REPLACE", getName(), e.getMessage()
         };
        throw new IOFailedException(this, "VGJ0450E", subs);
      } else if (getApp().ezeInTryBlock) {
        // If in try block, update current exception and return without error.
        updateCurrentExceptionFIO(e.getMessage());
      }
    }
  }

  /**
   * Fixed-length records go through the superclass; the call below passes a null encoding, so the
   * UnsupportedEncodingException that the three-argument form declares is caught and dropped.
   */
  public void setFromBytes(byte[] newData, int byteOrder) throws DataFormatException {

    if (!isVariableLength())
      super.setFromBytes(newData, byteOrder);

    try {
      setFromBytes(newData, byteOrder, null);
    } catch (UnsupportedEncodingException unsuppEncEx) {
    }
  }

  public void setFromBytes(byte[] newData, int byteOrder, String encoding)
      throws UnsupportedEncodingException, DataFormatException {

    if (!isVariableLength())
      super.setFromBytes(newData, byteOrder, encoding);

    // An encoding starting with "CSO " sends all the data to setFromUnicodeBytes, and the item
    // loop is skipped.
    if (encoding != null && encoding.startsWith("CSO ")) {
      setFromUnicodeBytes(newData, byteOrder, encoding);
      return;
    }

    // itemBytes is the running total of the low-level items' byte lengths, compared against how
    // much data arrived.
    int newDataLen = newData.length;
    int itemBytes = 0;

    // for every item check if we have received the proper data for that item
    for (Iterator e = getItemList().iterator(); e.hasNext();) {
      JavartDataItem vgjDi = (JavartDataItem) e.next();

      // Only low-level items receive data
      if (!vgjDi.isLowLevel())
        continue;

      // Each item counts its length times its occurs; if the length lookup throws, that item adds
      // nothing to the total.
      try {
        // Accumulate the byte length of the low-level items seen so far
        itemBytes += vgjDi.getLengthInBytes() * vgjDi.getOccurs();
      } catch (ResourceAccessException ex) {
      }

      // Example: with 10 bytes of data and items of 4, 4 and 4 bytes, the third item brings
      // itemBytes to 12, so 2 blank bytes are added and the third item is set from a 12-byte
      // buffer. With items of 4 and 6, itemBytes reaches exactly 10 and the loop ends at the
      // equality check below.
      if (itemBytes > newDataLen) {

        // With a number-of-occurs item, set only the number of elements it holds
        if (this.getNumberOfOccursItem() != null)
          try {
            // The number-of-occurs item's current value limits how many elements of this item are
            // set; index and access failures are dropped.
            setFromBytesFor(vgjDi, byteOrder, encoding, newData, getNumberOfOccursItem()
              .intValue(0));
          } catch (InvalidIndexException ex) {
          } catch (ResourceAccessException ex) {
          }
        else {
          // Otherwise pad the incoming data with blanks up to the end of this item

          int bytesNeeded = itemBytes - newDataLen;
          // The buffer length works out to itemBytes, just enough to cover the item that overruns
          // the data.
          byte[] newDataBuffer = new byte[newDataLen + bytesNeeded];

          for (int i = 0; i < newData.length; i++)
            newDataBuffer[i] = newData[i];

          // Initialize all the remaining bytes to blanks
          for (int i = newData.length; i < newDataBuffer.length; i++)
            newDataBuffer[i] = ChaItem.BLANK_CHAR_BYTE;

          setFromBytesFor(vgjDi, byteOrder, encoding, newDataBuffer);
        }

        // The incoming data is exhausted
        break;
      } else
        setFromBytesFor(vgjDi, byteOrder, encoding, newData);

      // If we've completed looping through all the incoming data, then time to exit
      if (itemBytes == newDataLen)
        break;
    }
  }

  /**
   * A null encoding selects the item's setter that takes no encoding; a ResourceAccessException
   * from either setter is dropped.
   */
  public void setFromBytesFor(JavartDataItem item, int byteOrder, String encoding, byte[] newData,
      int numOfElements) throws UnsupportedEncodingException, DataFormatException {
    try {

      if (encoding != null)
        item.setFromOffsetBytes(newData, byteOrder, encoding, numOfElements);
      else
        item.setFromOffsetBytes(newData, byteOrder, numOfElements);

    } catch (ResourceAccessException resAccEx) {
    }
  }

  /**
   * Same wrapping as the other operations, but no length is passed and no read length is stored.
   */
  public void setPosition() throws ResourceAccessException, IOFailedException {
    if (file == null)
      file = (IndexedFile) getApp().getFileResource(this);

    try {
      file.setPosition(this);
        // Check for error status
        if (getApp().ezeInTryBlock) {
                if (errIsERR()) {
                    updateCurrentExceptionFIO("Error on indexed file setPosition operation.");
                }
        }
    }
    catch (Exception e) {
      if (!getApp().ezeInTryBlock || getApp().getEZEFEC() == 0) {
        Object[] subs = { "SET POSITION", getName(), e.getMessage()
         };
        throw new IOFailedException(this, "VGJ0450E", subs);
      } else if (getApp().ezeInTryBlock) {
        // If in try block, update current exception and return without error.
        updateCurrentExceptionFIO(e.getMessage());
      }
    }
  }

  /**
   * Runs the shared record setup first, then keeps the key item for getKeyItem.
   */
  public void setup(int physicalSize, JavartDataItem keyItem, NumericItem recLenItem,
      NumericItem numOccItem, int fixedLength, int maxArrayLength) {
    setup(physicalSize, recLenItem, numOccItem, fixedLength, maxArrayLength);
    this.keyItem = keyItem;

  }

  public JavartDataItem getKeyItem() {
    return keyItem;
  }

}
