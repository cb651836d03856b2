/*
 * Swaps the screens shown in the shop activity's main_view container, with one show method per
 * screen and each screen kept under a fixed tag string. Each show method first looks the fragment
 * up by its tag and builds a new one only when none is found. It runs a transaction only when the
 * fragment is missing or not visible; the home screen checks whether it is added instead. Every
 * show method then records the fragment as currentFragment and passes it to the listener, even
 * when no transaction ran. removeFragment acts on that field, so a show method must have run
 * before it, or the field is still null.
 */
package com.taltelin.scanbaggo.ui.shop;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoFragment;
import com.taltelin.scanbaggo.transport.models.wow.HomeOnBoardingData;
import com.taltelin.scanbaggo.ui.about.AboutFragment;
import com.taltelin.scanbaggo.ui.about.StoreInfoFragment;
import com.taltelin.scanbaggo.ui.payment.views.OrderHistoryListFragment;
import com.taltelin.scanbaggo.ui.shop.helpcontent.WowSBGTutorialFragment;
import com.taltelin.scanbaggo.ui.shop.wow.views.ScanBagGoHomeFragment;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWProfileFragment;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWReceiptFragment;
import com.taltelin.scanbaggo.ui.terms.TermsAndConditionsFragment;

/** This class handles all the fragments of the ShopActivity */
public class ShopActivityFragmentManager {

  /**
   * Set once in the constructor and called at the end of every show method.
   */
  private OnShopFragmentManagerListener listener;
  private FragmentManager supportFragmentManager;
  /**
   * Holds the last fragment passed to a show method. This class never updates it on back
   * navigation, and removeFragment does not clear it, so it can differ from what is on screen.
   */
  private ScanBagGoFragment currentFragment;

  public static final String WELCOME_FRAGMENT_TAG = "WelcomeFragment";
  /**
   * Used by both receipt methods, and each one casts whatever it finds under this tag to its own
   * fragment type.
   */
  public static final String RECEIPT_FRAGMENT_TAG = "ReceiptFragment";
  public static final String ORDER_HISTORY_FRAGMENT_TAG = "OrderHistoryFragment";
  public static final String HELP_FRAGMENT_TAG = "Help_Menu_Fragment_Tag";
  public static final String ABOUT_FRAGMENT_TAG = "About_fragment_tag";
  public static final String TERMS_FRAGMENT_TAG = "Terms_fragment_tag";
  public static final String SCAN_BAG_GO_HOME_FRAGMENT_TAG = "scan_bag_go_fragment";
  public static final String CURRENT_SESSION_INFO_FRAGMENT_TAG = "CurrenSessionInfoFragment";
  public static final String MY_PROFILE_FRAGMENT_TAG = "my_profile_fragment";

  /**
   * Interface that must be implemented by the activity for notifying the current fragment being
   * displayed.
   */
  public interface OnShopFragmentManagerListener {
    /**
     * @param fragment The current fragment visible on the UI.
     */
    void onFragmentVisible(ScanBagGoFragment fragment);
  }

  /**
   * @param listener The listener to be called when a new fragment is replaced.
   * @param supportFragmentManager The Fragment manager to manage fragments
   */
  public ShopActivityFragmentManager(
      OnShopFragmentManagerListener listener, FragmentManager supportFragmentManager) {
    this.listener = listener;
    this.supportFragmentManager = supportFragmentManager;
  }

  /** @return instance of welcome fragment in visible state. */
  public WelcomeFragment showWelcomeFragment() {
    // Null unless an earlier call put a fragment under this tag.
    WelcomeFragment welcomeFragment =
        (WelcomeFragment) supportFragmentManager.findFragmentByTag(WELCOME_FRAGMENT_TAG);

    // A fragment that is already visible needs no transaction, but the listener below is still
    // notified.
    if (welcomeFragment == null || !welcomeFragment.isVisible()) {
      FragmentTransaction transaction = supportFragmentManager.beginTransaction();
      if (welcomeFragment == null) {
        // create new fragment
        welcomeFragment = new WelcomeFragment();
        // Added without addToBackStack, so pressing back cannot undo this step.
        transaction.add(R.id.main_view, welcomeFragment, WELCOME_FRAGMENT_TAG);
      } else {
        // reuse the old fragment
        transaction.replace(R.id.main_view, welcomeFragment, WELCOME_FRAGMENT_TAG);
      }
      // This is a plain commit with no state-saved check, so the call must come before the
      // activity's state is saved.
      transaction.commit();
    }

    currentFragment = welcomeFragment;
    listener.onFragmentVisible(welcomeFragment);

    return welcomeFragment;
  }

  /** @return instance of {@link ReceiptFragment} */
  public ReceiptFragment showReceiptFragment() {
    ReceiptFragment receiptFragment =
        (ReceiptFragment) supportFragmentManager.findFragmentByTag(RECEIPT_FRAGMENT_TAG);
    if (receiptFragment == null || !receiptFragment.isVisible()) {
      FragmentTransaction transaction = supportFragmentManager.beginTransaction();
      if (receiptFragment == null) {
        // create new fragment
        receiptFragment = new ReceiptFragment();
      }

      // Each transaction pushes a back stack entry, so pressing back returns to the screen that
      // was shown before.
      transaction.replace(R.id.main_view, receiptFragment, RECEIPT_FRAGMENT_TAG).addToBackStack(null);
      // Once the state is saved, commit throws. commitAllowingStateLoss still applies the change,
      // but the change can be lost if the activity is recreated.
      if (supportFragmentManager.isStateSaved()) {
        transaction.commitAllowingStateLoss();
      } else {
        transaction.commit();
      }
    }

    currentFragment = receiptFragment;
    listener.onFragmentVisible(receiptFragment);
    return receiptFragment;
  }

  /** @return instance of {@link WoWReceiptFragment} */
  public WoWReceiptFragment showWoWReceiptFragment(String title) {
    WoWReceiptFragment wowParentFragment =
        (WoWReceiptFragment) supportFragmentManager.findFragmentByTag(RECEIPT_FRAGMENT_TAG);

    // The bundle is built on every call, including when no transaction runs.
    Bundle bundle = new Bundle();
    // The caller's title goes under the "title" key for the fragment to read.
    bundle.putString("title", title);


    if (wowParentFragment == null || !wowParentFragment.isVisible()) {
      FragmentTransaction wowParentFragmentTransaction = supportFragmentManager.beginTransaction();
      // A fragment that is found keeps its old arguments here, and they are replaced after the
      // transaction. For example, a first call with title "A" creates a fragment holding "A". A
      // later call with "B" reuses that instance and swaps "A" for "B" below, provided its state
      // is not saved.
      if (wowParentFragment == null) {
        wowParentFragment = new WoWReceiptFragment();
        // Arguments are set before the fragment is added, so its first read sees the title.
        wowParentFragment.setArguments(bundle);
      }
      wowParentFragmentTransaction.replace(R.id.main_view, wowParentFragment, RECEIPT_FRAGMENT_TAG)
          .addToBackStack(null);
      if (supportFragmentManager.isStateSaved()) {
        wowParentFragmentTransaction.commitAllowingStateLoss();
      } else {
        wowParentFragmentTransaction.commit();
      }

    }
    // The fields are updated even when the fragment was already visible and no transaction ran.
    currentFragment = wowParentFragment;
    // Arguments are set again so that a reused instance gets the latest title, unless its state is
    // already saved.
    if (!wowParentFragment.isStateSaved()) {
      wowParentFragment.setArguments(bundle);
    }
    listener.onFragmentVisible(wowParentFragment);

    return wowParentFragment;
  }

  /** Switches to the order history fragment */
  public void showOrderHistoryListFragment() {
    OrderHistoryListFragment orderHistoryListFragment =
        (OrderHistoryListFragment)
            supportFragmentManager.findFragmentByTag(ORDER_HISTORY_FRAGMENT_TAG);
    if (orderHistoryListFragment == null || !orderHistoryListFragment.isVisible()) {
      FragmentTransaction transaction = supportFragmentManager.beginTransaction();
      if (orderHistoryListFragment == null) {
        orderHistoryListFragment = new OrderHistoryListFragment();
      }
      transaction
          .replace(R.id.main_view, orderHistoryListFragment, ORDER_HISTORY_FRAGMENT_TAG)
          .addToBackStack(null);
      // If the manager is destroyed, nothing is committed, yet currentFragment and the listener
      // are still updated below.
      if (!supportFragmentManager.isDestroyed()) {
        transaction.commit();
      }
    }

    currentFragment = orderHistoryListFragment;
    listener.onFragmentVisible(orderHistoryListFragment);
  }

  /**
   * Follows the same lookup-or-create steps as the receipt screen and commits with state loss
   * allowed once the state is saved.
   */
  public void showHelpFragment() {
    WowSBGTutorialFragment fragment =
        (WowSBGTutorialFragment) supportFragmentManager.findFragmentByTag(HELP_FRAGMENT_TAG);

    if (fragment == null || !fragment.isVisible()) {
      if (fragment == null) {
        fragment = new WowSBGTutorialFragment();
      }

      FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
      fragmentTransaction.replace(R.id.main_view, fragment, HELP_FRAGMENT_TAG).addToBackStack(null);

      if (supportFragmentManager.isStateSaved()) {
        fragmentTransaction.commitAllowingStateLoss();
      } else {
        fragmentTransaction.commit();
      }
    }

    currentFragment = fragment;
    listener.onFragmentVisible(fragment);
  }

  /**
   * Follows the same lookup-or-create steps, but always uses a plain commit, so the call must come
   * before the state is saved.
   */
  public void showAboutFragment() {
    AboutFragment fragment =
        (AboutFragment) supportFragmentManager.findFragmentByTag(ABOUT_FRAGMENT_TAG);

    if (fragment == null || !fragment.isVisible()) {

      if (fragment == null) {
        fragment = new AboutFragment();
      }

      supportFragmentManager
          .beginTransaction()
          .replace(R.id.main_view, fragment, ABOUT_FRAGMENT_TAG)
          .addToBackStack(null)
          .commit();
    }
    currentFragment = fragment;
    listener.onFragmentVisible(fragment);
  }

  /**
   * Follows the same pattern as showAboutFragment: a back stack entry and a plain commit.
   */
  public void showTermsFragment() {
    TermsAndConditionsFragment fragment =
        (TermsAndConditionsFragment)
            supportFragmentManager.findFragmentByTag(TERMS_FRAGMENT_TAG);

    if (fragment == null || !fragment.isVisible()) {

      if (fragment == null) {
        fragment = new TermsAndConditionsFragment();
      }

      supportFragmentManager
          .beginTransaction()
          .replace(R.id.main_view, fragment, TERMS_FRAGMENT_TAG)
          .addToBackStack(null)
          .commit();
    }

    currentFragment = fragment;
    listener.onFragmentVisible(fragment);
  }

  /**
   * Shows a StoreInfoFragment under CURRENT_SESSION_INFO_FRAGMENT_TAG, using the same plain-commit
   * pattern as showAboutFragment.
   */
  public void showCurrentSessionInfoFragment() {
    StoreInfoFragment fragment =
        (StoreInfoFragment)
            supportFragmentManager.findFragmentByTag(CURRENT_SESSION_INFO_FRAGMENT_TAG);

    if (fragment == null || !fragment.isVisible()) {

      if (fragment == null) {
        fragment = new StoreInfoFragment();
      }

      supportFragmentManager
          .beginTransaction()
          .replace(R.id.main_view, fragment, CURRENT_SESSION_INFO_FRAGMENT_TAG)
          .addToBackStack(null)
          .commit();
    }

    currentFragment = fragment;
    listener.onFragmentVisible(fragment);
  }

  /**
   * Shows a WoWProfileFragment under MY_PROFILE_FRAGMENT_TAG, using the same plain-commit pattern
   * as showAboutFragment.
   */
  public void showMyProfileInfoFragment() {
    WoWProfileFragment fragment =
        (WoWProfileFragment)
            supportFragmentManager.findFragmentByTag(MY_PROFILE_FRAGMENT_TAG);

    if (fragment == null || !fragment.isVisible()) {

      if (fragment == null) {
        fragment = new WoWProfileFragment();
      }

      supportFragmentManager
          .beginTransaction()
          .replace(R.id.main_view, fragment, MY_PROFILE_FRAGMENT_TAG)
          .addToBackStack(null)
          .commit();
    }
    currentFragment = fragment;
    listener.onFragmentVisible(fragment);
  }

  /**
   * The onboarding data and flag reach only a newly created fragment, and a fragment that is found
   * keeps the values it was created with.
   */
  public void showHomeFragment(
      HomeOnBoardingData homeOnBoardingData, boolean isSSFlexOnlyFlag) {
    ScanBagGoHomeFragment scanBagGoHomeFragment =
        (ScanBagGoHomeFragment)
            supportFragmentManager.findFragmentByTag(SCAN_BAG_GO_HOME_FRAGMENT_TAG);

    // This checks isAdded rather than isVisible, so an added but hidden home fragment triggers no
    // transaction.
    if (scanBagGoHomeFragment == null || !scanBagGoHomeFragment.isAdded()) {

      FragmentTransaction transaction = supportFragmentManager.beginTransaction();
      if (scanBagGoHomeFragment == null) {
        scanBagGoHomeFragment =
            ScanBagGoHomeFragment.newInstance(homeOnBoardingData, isSSFlexOnlyFlag);
        // Added without a back stack entry, so pressing back cannot remove the home screen.
        transaction.add(R.id.main_view, scanBagGoHomeFragment, SCAN_BAG_GO_HOME_FRAGMENT_TAG);
      } else {
        // findFragmentByTag also finds a fragment held only by a back stack entry, and such a
        // fragment is not added, so it is put back with replace.
        transaction.replace(
            R.id.main_view, scanBagGoHomeFragment, SCAN_BAG_GO_HOME_FRAGMENT_TAG);
      }
      // This always allows state loss, so it can be called after the activity's state is saved.
      transaction.commitAllowingStateLoss();
    }

    currentFragment = scanBagGoHomeFragment;
    listener.onFragmentVisible(scanBagGoHomeFragment);
  }

  /**
   * Gets the current fragment
   *
   * @return the current fragment object
   */
  public ScanBagGoFragment getCurrentFragment() {
    // Null until a show method has run.
    return currentFragment;
  }

  /** Remove the current fragment */
  public void removeFragment() {
    FragmentManager fragmentManager = supportFragmentManager;
    // This removes whatever the last show call recorded, with no back stack entry and a plain
    // commit. currentFragment still points at the removed fragment afterward.
    fragmentManager.beginTransaction().remove(currentFragment).commit();
  }
}
