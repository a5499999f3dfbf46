package com.ibm.javart.v6;

/**
 * This class contains information related to run-time validation tables.
 */

public abstract class EditTable extends DataTable {

  /**
   * The first validation column, set by {@link #setup()}.
   */
  protected JavartDataItem firstValidationCol = null;

  /**
   * Populates the data fields.
   * 
   * @param name
   *          the name of the table
   * @param pgm
   *          the program which contains this table
   * @param numItems
   *          the number of items in the table
   * @param rowLen
   *          the length of a row
   * @param keepAfterUse
   *          true if the table should remain loaded after use
   * @param type
   *          the table type
   */
  protected EditTable(String name, App pgm, int numItems, int rowLen,
      boolean keepAfterUse, byte type) {
    super(name, pgm, numItems, rowLen, keepAfterUse, type);
  }

  /**
   * Loads the table if needed and searches a column for a value.
   * 
   * @param value
   *          the value to be validated
   * @param column
   *          the column to search
   */
  protected final boolean findInColumn(JavartDataItem column, long value)
      throws DataFormatException, ItemCompareException, ResourceAccessException {
    // setup() fills firstValidationCol, which the type tests below read, so the table is loaded
    // before any branch is chosen.
    if (!isLoaded()) {
      setup();
    }

    /*
     * If the column is a Cha column (type 1), use Cha methods, else use
     * NumericItem methods
     */

    boolean verified = false;
    // This branch tests the type of column itself. The next branch tests firstValidationCol and
    // then casts column to NumericItem.
    if (column.getType() == 1)
    {
      try {
        Cha col = (Cha)column;
        // An index or resource failure during the search leaves verified false, so it reads as
        // "not found" rather than as an error.
        verified = col.contains(0, value, 0);
      } catch (InvalidIndexException e) {
        // Ignored.
      } catch (ResourceAccessException e) {
        // Ignored.
      }
    } else if (firstValidationCol instanceof NumericItem) {
      try {
        NumericItem col = (NumericItem)column;
        verified = col.contains(0, value);
      } catch (InvalidIndexException e) {
        // Ignored.
      } catch (ResourceAccessException e) {
        // Ignored.
      }
    }
    else {
      // A column kind this overload cannot search is an error, not a miss. "?" fills the third
      // message parameter.
      final Object[] params = { getName(), column.getName(), "?" };
      throw new ItemCompareException(this, "VGJ0320E", params);
    }
    return verified;
  }

  /**
   * Loads the table if needed and searches a column for a value.
   * 
   * @param value
   *          the value to be validated
   * @param column
   *          the column to search
   */
  protected final boolean findInColumn(JavartDataItem column, String value)
      throws DataFormatException, ItemCompareException, ResourceAccessException {
    if (!isLoaded()) {
      setup();
    }

    /*
     * If firstValidationCol is a ChaItem, use ChaItem methods, else if it is
     * a NumInt (type 30), use NumInt methods
     */

    boolean verified = false;
    // Both branches choose by firstValidationCol but cast column, so the searched column must be
    // of the same kind as the first validation column.
    if (firstValidationCol instanceof ChaItem) {
      try {
        ChaItem col = (ChaItem)column;
        verified = col.contains(0, value);
      } catch (InvalidIndexException e) {
        // Ignored.
      } catch (ResourceAccessException e) {
        // Ignored.
      }
    } else if (firstValidationCol.getType() == 30) {
      try {
        NumInt col = (NumInt)column;
        verified = col.contains(0, value);
      } catch (InvalidIndexException e) {
        // Ignored.
      } catch (ResourceAccessException e) {
        // Ignored.
      }
    } else {
      final Object[] params = { getName(), column.getName(), "?" };
      throw new ItemCompareException(this, "VGJ0320E", params);
    }
    return verified;
  }

  /**
   * Loads the table if needed and searches a column for a value.
   * 
   * @param value
   *          the value to be validated
   * @param column
   *          the column to search
   */
  protected final boolean findInColumn(JavartDataItem column, BigNumber value)
      throws DataFormatException, ItemCompareException, ResourceAccessException {
    if (!isLoaded()) {
      setup();
    }

    /*
     * Only numeric columns are supported for BigNumber values.
     */

    boolean verified = false;
    // Only a numeric first validation column is accepted. Any other kind throws below.
    if (firstValidationCol instanceof NumericItem) {
      try {
        NumericItem col = (NumericItem)column;
        verified = col.contains(0, value);
      } catch (InvalidIndexException e) {
        // Ignored.
      } catch (ResourceAccessException e) {
        // Ignored.
      }
    }
    else {
      final Object[] params = { getName(), column.getName(), "?" };
      throw new ItemCompareException(this, "VGJ0320E", params);
    }
    return verified;
  }

  /**
   * This method returns the first validation column.
   * 
   * @return the first validation column
   */
  public abstract JavartDataItem getFirstValidationColumn();

  /**
   * {@inheritDoc} This is overridden to set the first validation
   * column.
   */
  public void setup() throws ResourceAccessException {
    // Loading runs first. firstValidationCol is assigned only after super.setup() returns without
    // throwing.
    super.setup();
    firstValidationCol = getFirstValidationColumn();
  }

  /**
   * Returns info about this table. <br>
   * Note: This method is for debugging only.
   * 
   * @return info for debugging
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[EditTable] firstValidationCol=");
    // Requires setup() to have run, because firstValidationCol is null before that.
    sb.append(firstValidationCol.getName());
    sb.append("\n");
    sb.append(super.toString());
    return sb.toString();
  }

  /**
   * Validate a long value.
   * 
   * @param value
   *          the value to be validated
   * @return true if the value is found; false otherwise
   */
  public abstract boolean validateValue(long value)
      throws DataFormatException, ItemCompareException, ResourceAccessException;

  /**
   * Validate a string value.
   * 
   * @param value
   *          the value to be validated
   * @return true if the value is found; false otherwise
   */
  public abstract boolean validateValue(String value)
      throws DataFormatException, ItemCompareException, ResourceAccessException;

  /**
   * Validate a {@code BigNumber} value.
   * 
   * @param value the value to be validated
   * @return true if the value is found; false otherwise
   */
  public abstract boolean validateValue(BigNumber value)
      throws DataFormatException, ItemCompareException, ResourceAccessException;
}
