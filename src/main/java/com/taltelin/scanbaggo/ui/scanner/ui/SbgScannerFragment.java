/*
 * Hosts a LegacyBarcodeScannerView restricted to seven barcode formats, starting its camera in
 * onResume and stopping it in onPause and onDestroy. Each decoded Result triggers a beep and is
 * then forwarded to a ScanResultListener held through a WeakReference, so the fragment does not
 * keep its host alive. Hosts create it through barcodeScannerFragmentInstance. They must set the
 * listener again after the fragment is recreated, as SbgScannerActivity does in initiateFragment.
 */
package com.taltelin.scanbaggo.ui.scanner.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.ui.scanner.common.LegacyBarcodeScannerView;
import com.taltelin.scanbaggo.util.SBGBeepManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;

import org.jetbrains.annotations.NotNull;
import org.opencv.android.OpenCVLoader;

/**
 * Scanner Fragment For The Scanner Feature
 *
 */
public class SbgScannerFragment extends Fragment implements LegacyBarcodeScannerView.ResultHandler {
 private LegacyBarcodeScannerView mScannerView;
 private SBGBeepManager beepManager;
 /**
  * Weakly held, so a listener that has been garbage-collected is skipped. It stays null after the
  * framework recreates the fragment until setScanResultListener is called.
  */
 private WeakReference<SbgScannerFragment.ScanResultListener> scanResultListener;

 /**
  * Interface To Communicate The Scan Result To Host Activity
  */
 public interface ScanResultListener{
  void onScanResult(Result result);
 }

 //Factory Method
 public static SbgScannerFragment barcodeScannerFragmentInstance(SbgScannerFragment.ScanResultListener scanResultListener) {
  SbgScannerFragment sbgScannerFragment = new SbgScannerFragment();
  // The listener is not stored in the fragment's arguments, so a fragment rebuilt by the framework
  // starts without one.
  sbgScannerFragment.setScanResultListener(scanResultListener);
  return sbgScannerFragment;
 }

 @Override
 public void onCreate(@Nullable Bundle savedInstanceState) {
  // onCreate depends on the fragment being attached: requireNonNull below throws if getActivity()
  // is null.
  super.onCreate(savedInstanceState);
  //keeping the screen on while the scanner fragment is in use.
  Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  beepManager = new SBGBeepManager(getActivity());
 }

 @Nullable
 @Override
 public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
  View view = inflater.inflate(R.layout.fragment_sbg_scanner, container, false);
  mScannerView = view.findViewById(R.id.scanner_view);
  // Formats are set when the view is created, which happens before onResume starts the camera.
  mScannerView.setFormats(setupFormats());
  return view;
 }


 @Override
 public void onResume() {
  super.onResume();
  OpenCVLoader.initDebug();
  // Settings can be modified while the app is running, so reload the beep preferences.
  beepManager.updatePrefs();

  // The handler is attached before the camera starts, so results produced once frames arrive reach
  // this fragment.
  mScannerView.setResultHandler(this);
  // Start the camera
  mScannerView.startCamera();
  // Turn off flash
  mScannerView.setFlash(false);
  // Turn On auto-focus
  mScannerView.setAutoFocus(true);
 }

 @Override
 public void onPause() {
  super.onPause();
  // Stop the camera
  mScannerView.stopCamera();
 }

 @Override
 public void onDestroy() {
  super.onDestroy();
  // Stop the camera
  mScannerView.stopCamera();
 }

 public void setScanResultListener(ScanResultListener scanResultListener) {
  this.scanResultListener = new WeakReference<>(scanResultListener);
 }

 @Override
 public void handleScanResult(@NotNull Result rawResult) {
  beepManager.playBeepSoundAndVibrate();
  // With no live listener the beep still plays, but the result is dropped.
  if (scanResultListener != null && scanResultListener.get() != null)
   scanResultListener.get().onScanResult(rawResult);
 }

 public List<BarcodeFormat> setupFormats() {
  List<BarcodeFormat> list = new ArrayList<>();
  // Populating the barcode scanner with formats
  list.add(BarcodeFormat.UPCA);
  list.add(BarcodeFormat.UPCE);
  list.add(BarcodeFormat.I25);
  list.add(BarcodeFormat.CODE128);
  list.add(BarcodeFormat.EAN13);
  list.add(BarcodeFormat.DATABAR);
  list.add(BarcodeFormat.DATABAR_EXP);
  return list;
 }

 public void restartScannerPreview(){
  // Delegates to the view; the fragment keeps no other scan state to reset.
  mScannerView.resetScannerPreview();
 }

}
