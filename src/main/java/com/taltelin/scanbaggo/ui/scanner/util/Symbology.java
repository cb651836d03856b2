package com.taltelin.scanbaggo.ui.scanner.util;

/**
 * Supported barcode symbologies with their minimum lengths and whether
 * their values are numeric only.
 */
public enum Symbology {

  /**
   * UPC_A.
   */
  UPC_A("UPC_A", (byte) 0x01, 12, true),

  /**
   * UPC_E.
   */
  UPC_E("UPC_E", (byte) 0x02, 7, true),

  /**
   * EAN_8.
   */
  EAN_8("EAN_8", (byte) 0x10, 0, true),

  /**
   * EAN_13.
   */
  EAN_13("EAN_13", (byte) 0x09, 12, true),

  /**
   * CODE_39.
   */
  CODE_39("CODE_39", (byte) 0x0B, 0, true),

  /**
   * CODE_128.
   */
  CODE_128("CODE_128", (byte) 0x0F, 16, true),

  /**
   * INTERLEAVED.
   */
  INTERLEAVED("INTERLEAVED", (byte) 0x0A, 14, true),

  /**
   * GS1_128.
   */
  GS1_128("GS1_128", (byte) 0x0C, 16, true),

  /**
   * GS1_DATABAR.
   */
  GS1_DATABAR("GS1_DATABAR", (byte) 0x0E, 14, true),

  /**
   * ITF.
   */
  ITF("ITF", (byte) 0x0, 14, true),

  /**
   * RSS_14.
   */
  RSS_14("RSS_14", (byte) 0x0, 14, true),

  /**
   * RSS_EXPANDED.
   */
  RSS_EXPANDED("RSS_EXPANDED", (byte) 0x0, 24, false);

  /**
   * Code.
   */
  private final String code;

  /**
   * Byte value.
   */
  private final transient byte byteValue;

  /**
   * Minimum length of a barcode having this symbology.
   */
  private final int minLength;

  /**
   * Determines whether symbol value contains numeric values only.
   */
  private final boolean isNumeric;

  /**
   * Clients use #getCode to create a symbology.
   *
   * @param code
   *            Code.
   * @param byteValue
   *            Byte Value.
   * @param minLength
   *            Minimum length of the symbology.
   * @param isNumeric
   *            Whether symbol value contains numeric values only.
   */
  Symbology(final String code, final byte byteValue, final int minLength, final boolean isNumeric) {
    this.code = code;
    this.byteValue = byteValue;
    this.minLength = minLength;
    this.isNumeric = isNumeric;
  }

  /**
   * @return the minLength
   */
  public int getMinLength() {
    return minLength;
  }

  /**
   * @return the isNumeric
   */
  public boolean isNumeric() {
    return isNumeric;
  }

  /**
   * @return the code
   */
  @Override
  public String toString() {
    return code;
  }

  /**
   * Looks up the symbology matching the given code text.
   *
   * @param codeTxt
   *            CodeTxt.
   * @return Symbology.
   */
  public static Symbology getCode(final String codeTxt) {

    // Null, empty and whitespace-only input all report as null.
    if ((codeTxt == null) || (codeTxt.trim().length() == 0)) {
      throw new RuntimeException("Input symbology is null");
    }

    // Matching is exact and case-sensitive on the untrimmed input. " UPC_A" passes the blank check
    // above but ends in "Unsupported Symbology".
    for (Symbology symbology : Symbology.values()) {
      if (symbology.toString().equals(codeTxt)) {
        return symbology;
      }
    }

    throw new RuntimeException("Unsupported Symbology");
  }
}
