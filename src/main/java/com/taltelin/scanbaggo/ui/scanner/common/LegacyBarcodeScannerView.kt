/*
 * Decodes barcodes from camera preview frames with ZBar and hands a result to a ResultHandler only
 * when a symbol matches the value kept in mTempBarcode from the previous read. While a frame is
 * handled, and after a report, mSkipPreviewFrame blocks further frames until startScanPreview
 * clears it, and a one-shot preview callback is re-armed on every frame. setUpScanner builds the
 * ImageScanner for the formats from setFormats or for a default set. A fixed lookup can swap
 * certain decoded values before they are reported.
 */
package com.taltelin.scanbaggo.ui.scanner.common

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Camera
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import com.taltelin.scanbaggo.ui.scanner.util.BarcodeSymbologyConverter
import java.util.HashMap
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import me.dm7.barcodescanner.zbar.BarcodeFormat
import me.dm7.barcodescanner.zbar.Result
import net.sourceforge.zbar.Image
import net.sourceforge.zbar.ImageScanner
import net.sourceforge.zbar.SymbolSet

/**
 * Legacy Barcode Scanner View.
 */
@SuppressLint("LogNotTimber")
class LegacyBarcodeScannerView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : LegacyScannerView(context, attributeSet, defStyle) {

    /**
     * Null means getFormats falls back to setUpBarcodeFormats.
     */
    private var mFormats: List<BarcodeFormat>? = null
    private var mResultHandler: ResultHandler? = null
    private var mScanner: ImageScanner? = null
    /**
     * True while a frame is handled or after a report; frames are ignored until startScanPreview
     * resets it.
     */
    private var mSkipPreviewFrame = false
    /**
     * Last symbol value read that did not match; it is cleared after each report.
     */
    private var mTempBarcode: String = ""

    interface ResultHandler {
        fun handleScanResult(result: Result)
    }

    init {
        // The iconv native library is loaded before setUpScanner creates the ImageScanner.
        System.loadLibrary("iconv")
        setUpScanner()

    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        if (!mSkipPreviewFrame) {
            mSkipPreviewFrame = true

            var symbolSet: SymbolSet? = null
            val parameters: Camera.Parameters? = camera?.getParameters()
            val size: Camera.Size? = parameters?.getPreviewSize()
            val width: Int? = size?.width
            val height: Int? = size?.height

            // Wraps the raw preview bytes as a ZBar image of the preview's width and height in
            // Y800 format.
            val image = Image(width!!, height!!, "Y800")
            image.setData(data)
            val result: Int? = mScanner?.scanImage(image)
            // When scanImage returns zero, nothing was decoded and scanning is re-armed at once.
            if (result == null || result != 0) {
                if (mResultHandler != null) {
                    symbolSet = mScanner?.results

                    val rawResult = Result()
                    // A non-matching symbol is stored and the loop goes on, so one frame yielding
                    // A then A stores A, then matches and reports it.
                    for (symbol in symbolSet!!) {
                        val scanResult = symbol.data
                        // A barcode is accepted only once it has been read twice in a row
                        if (!TextUtils.isEmpty(scanResult) && scanResult.equals(mTempBarcode, ignoreCase = true)) {
                            // An empty return means no replacement, so the decoded value itself is
                            // reported.
                            var checkCode = checkIfMissedScan(scanResult)
                            if (TextUtils.isEmpty(checkCode)) {
                                checkCode = scanResult
                            }
                            rawResult.setContents(checkCode)
                            rawResult.setBarcodeFormat(BarcodeFormat.getFormatById(symbol.type))
                            // Cleared so the next report again needs a repeated read.
                            mTempBarcode = ""
                            Log.e(TAG, "Barcode $checkCode :::: Type ::: ${BarcodeSymbologyConverter.convert(BarcodeFormat.getFormatById(symbol.type))}")
                            mResultHandler?.handleScanResult(rawResult)
                            // After a report the flag stays true, so frames are skipped until
                            // startScanPreview is called.
                            break
                        } else {
                            mTempBarcode = scanResult
                            startScanPreview()
                        }
                    }
                }
            } else {
                startScanPreview()
            }
        }
        // Re-registered on every frame, skipped ones included, so onPreviewFrame keeps receiving
        // frames.
        camera?.setOneShotPreviewCallback(this)
    }

    fun setUpScanner() {
        mScanner = ImageScanner()
        mScanner!!.setConfig(0, 256, 3)
        mScanner!!.setConfig(0, 257, 3)
        mScanner!!.setConfig(0, 0, 0)
        mScanner!!.setConfig(0, 64, 400)
        for (format in getFormats()) {
            mScanner!!.setConfig(format.id, 0, 1)
        }
    }

    /**
     * Rebuilds the ImageScanner from scratch so the new list applies to the next decoded frame.
     */
    fun setFormats(formats: List<BarcodeFormat>) {
        mFormats = formats
        setUpScanner()
    }

    fun setResultHandler(resultHandler: ResultHandler) {
        mResultHandler = resultHandler
    }

    /**
     * Called after a rejected read, and by callers to resume after a report.
     */
    fun startScanPreview() {
        mSkipPreviewFrame = false
    }

    private fun getFormats(): Collection<BarcodeFormat> {
        // Builds a fresh default list on each call while mFormats is null.
        return if (mFormats == null) setUpBarcodeFormats() else mFormats!!
    }

    companion object {
        @JvmStatic
        val TAG: String = LegacyBarcodeScannerView::class.java.simpleName

        @JvmStatic
        fun setUpBarcodeFormats(): Collection<BarcodeFormat> {
            // Seven default formats, returned as a new list on each call.
            val formats = mutableListOf<BarcodeFormat>()
            formats.add(BarcodeFormat.UPCA)
            formats.add(BarcodeFormat.UPCE)
            formats.add(BarcodeFormat.I25)
            formats.add(BarcodeFormat.CODE128)
            formats.add(BarcodeFormat.EAN13)
            formats.add(BarcodeFormat.DATABAR)
            formats.add(BarcodeFormat.DATABAR_EXP)
            return formats
        }

        /**
         * Built anew on every access; each key is a decoded value and its value is the barcode
         * reported instead.
         */
        val randomBarcode: HashMap<String, String>
            @JvmStatic
            get() {
                val diffBarcode = hashMapOf<String, String>()
                diffBarcode["115156700800"] = "715756100200"
                diffBarcode["115756700200"] = "715756100200"
                diffBarcode["715756100800"] = "715756100200"
                diffBarcode["9287039006604"] = "812049006604"
                return diffBarcode
            }

        @JvmStatic
        fun checkIfMissedScan(barcode: String): String {
            // Input not in the table returns an empty string, which onPreviewFrame treats as no
            // replacement.
            return if (randomBarcode.containsKey(barcode)) {
                randomBarcode[barcode]!!
            } else {
                ""
            }
        }
    }
}
