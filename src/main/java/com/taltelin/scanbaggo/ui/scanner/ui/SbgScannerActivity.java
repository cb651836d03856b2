package com.taltelin.scanbaggo.ui.scanner.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.ui.scanner.util.BarcodeSymbologyConverter;

import java.util.Objects;

import me.dm7.barcodescanner.zbar.Result;

/**
 * Scanner Activity For The Scanner Feature, The Scanner Fragment Is Hosted In This Class
 *
 */
public class SbgScannerActivity extends AppCompatActivity implements
        SbgScannerFragment.ScanResultListener {

  /**
   * The fragment class name serves as the tag for the added fragment.
   */
  private static final String TAG = SbgScannerFragment.class.getSimpleName();

  private TextView mScannerTv;

  private boolean isPaymentValidation = false;
  private SbgScannerFragment scannerFragment;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = getWindow();
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.activity_sbg_scanner);

    findViewById(R.id.cancelScan).setOnClickListener(
            view -> {finish();

            });
    mScannerTv = findViewById(R.id.awaiting_tv);


    if (getIntent() != null)
      isPaymentValidation = getIntent().getBooleanExtra("fromPaymentValidation", false);

    initiateFragment();
    //Set title for scanner based on the workflow
    updateScannerText();
  }

  /**
   * Initiate The ScannerFragment Here
   */
  private void initiateFragment() {
    // A fragment restored by the fragment manager is reused, so this branch runs only when none exists.
    scannerFragment = (SbgScannerFragment) getSupportFragmentManager().findFragmentByTag(TAG);
    if (scannerFragment == null) {
      scannerFragment = SbgScannerFragment.barcodeScannerFragmentInstance(this);
      FragmentTransaction transaction = (getSupportFragmentManager().beginTransaction());
      transaction.add(R.id.fragment_scanner, scannerFragment, TAG);
      transaction.commit();
    }
    // The listener is set again on every call because the fragment holds it only through a
    // WeakReference.
    scannerFragment.setScanResultListener(this);
  }

  /**
   * Shows the scanner title matching the current workflow
   */
  private void updateScannerText() {
    if (isPaymentValidation)
      mScannerTv.setText(R.string.scanner_awaiting_payment_validation);
    else
      mScannerTv.setText(R.string.awaiting_scan);
  }

  /**
   * Get Scan Values From The Fragment Here
   * @param result the result from fragment ref: [Result] class
   */
  @Override
  public void onScanResult(Result result) {
    Intent intent = new Intent();
    intent.putExtra("SCAN_RESULT", result.getContents());
    // requireNonNull throws NullPointerException when the converter returns null for a format. In
    // that case no result is set. name() sends the enum constant name.
    intent.putExtra("SCAN_RESULT_FORMAT", Objects.requireNonNull(BarcodeSymbologyConverter.Companion.convert(result.getBarcodeFormat())).name());
    setResult(Activity.RESULT_OK, intent);
    finish();
  }
}
