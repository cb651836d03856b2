/*
 * Maps a ZBar BarcodeFormat to the app's Symbology, returning null for any format without a
 * mapping.
 */
package com.taltelin.scanbaggo.ui.scanner.util

import me.dm7.barcodescanner.zbar.BarcodeFormat

class BarcodeSymbologyConverter {
    companion object {
        fun convert(format: BarcodeFormat): Symbology? {
            return when (format) {
                BarcodeFormat.UPCA -> Symbology.UPC_A
                BarcodeFormat.CODE128 -> Symbology.CODE_128
                // Plain and expanded DataBar both become GS1_DATABAR, so the original format
                // cannot be recovered from the result.
                BarcodeFormat.DATABAR -> Symbology.GS1_DATABAR
                BarcodeFormat.DATABAR_EXP -> Symbology.GS1_DATABAR
                BarcodeFormat.UPCE -> Symbology.UPC_E
                BarcodeFormat.UPCA -> Symbology.UPC_A
                BarcodeFormat.I25 -> Symbology.ITF
                BarcodeFormat.EAN13 -> Symbology.EAN_13
                else -> null
            }
        }
    }
}
