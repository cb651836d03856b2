/*
 * Shows the shopper's guided shopping list merged with the live cart, and drives scanning, price
 * checks, quantity edits and payment from it. The list comes from the session manager's guided
 * session when the fragment is created. onViewCreated then fetches the cart through the cart
 * service. Each successful fetch rebuilds the rows, updates the "x out of y" counter, the savings
 * and total footer, and the pay button. The inner adapter matches cart items to guided entries by
 * UPC and adds placeholder rows for entries still ahead. It advances currentItemInSequence, the
 * step the shopper is on, which decides the highlighted row and the scroll position.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ErrorHandler;
import com.taltelin.scanbaggo.core.SafeClickListener;
import com.taltelin.scanbaggo.core.SafeItemClickListener;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.core.ScanBagGoFragment;
import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.dialog.wow.RemoveItemDialogHandler;
import com.taltelin.scanbaggo.dialog.wow.UpdateQuantityDialogHandler;
import com.taltelin.scanbaggo.service.CartServiceAdapter;
import com.taltelin.scanbaggo.tasks.ErrorHandlingAsyncTask;
import com.taltelin.scanbaggo.transport.models.Cart;
import com.taltelin.scanbaggo.transport.models.Item;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.transport.models.Session;
import com.taltelin.scanbaggo.transport.models.wow.GuidedItem;
import com.taltelin.scanbaggo.transport.models.wow.ShoppingList;
import com.taltelin.scanbaggo.transport.models.wow.WoWSession;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.wow.ShoppingCartEngine;
import com.taltelin.scanbaggo.ui.payment.PaymentValidationActivity;
import com.taltelin.scanbaggo.ui.shop.OnCartOrderListener;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;
import com.taltelin.scanbaggo.util.SessionManager;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Hosting activities that implement OnCartOrderListener receive the price-check and scanner button
 * presses. The fragment handles quantity edits, removals and skipping guided items itself.
 */
public class WoWReceiptFragment extends ScanBagGoFragment {

    private static final String TAG = WoWReceiptFragment.class.getSimpleName();

    @BindView(R.id.imgvWowAvatar) protected ImageView avatarImage;
    @BindView(R.id.tbxWowHeaderEstSaved) protected TextView savingView;
    @BindView(R.id.tbxWowHeaderEstTotal) protected TextView totalPriceView;
    @BindView(R.id.tbxWowHeaderCartTotals) protected TextView totalOutOfItemsView;
    @BindView(R.id.btnPriceCheck) protected Button priceCheckButton;
    @BindView(R.id.scan_button) protected Button scanButton;
    @BindView(R.id.pay_now_button) protected Button payNowButton;

    /**
     * Assigned by the component injection in onCreate. updateCart does nothing while it is null.
     */
    protected CartServiceAdapter cartServiceAdapter;
    private ShoppingCartEngine wowShoppingCartEngine;
    private String title;

    private OnCartOrderListener listener;
    /**
     * Every row is drawn grey first, and only the row for the current guided step is switched to
     * white.
     */
    private Drawable whiteBkg, greyBkg;
    private Session session;
    private SharedPreferences prefs;
    private boolean seamlessPayEnabled;
    private ProgressDialog updatingDialog;

    /**
     * Fixed at the guided list's size when the session is read. Skipping an item shrinks
     * guidedItems but not this count, so the "out of" figure stays the same.
     */
    private int totalItemsOnShoppingList;
    private ShoppingList shoppingList;

    private ListView listView;
    /**
     * The guided shopping sequence number the shopper is on. It is taken from the guided session,
     * raised by syncGuidedItems when the current item shows up in the cart, and set to sequence +
     * 1 when an item is skipped or reported not found.
     */
    private int currentItemInSequence;
    /**
     * The adapter's backing rows: real cart items plus placeholder items built from guided entries
     * not yet in the cart, sorted by sequence.
     */
    private List<Item> items = new ArrayList<>();
    /**
     * Static, so it is shared by every instance and exposed through getCartItems. It holds only
     * the cart's own items, never the guided placeholders, and setCart replaces its contents on
     * each refresh.
     */
    private static List<Item> mItems = new ArrayList<>();
    private ArrayList<GuidedItem> guidedItems = new ArrayList<com.taltelin.scanbaggo.transport.models.wow.GuidedItem>();
    private WoWSession guidedSession;
    private WoWReceiptAdapter adapter = new WoWReceiptAdapter();
    private int currentGuidedPositionInAdapter = 0;;
    private int mSelectedPosition = 0;

    private boolean scrollToBottomOnLoad;
    private int mCartQuantity = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The initial zero is overwritten at once by setupGuidedSession with the sequence stored
        // in the guided session.
        super.onCreate(savedInstanceState);

        currentItemInSequence = 0;

        // Runs before injection and reads SessionManager directly. A missing guided session would
        // throw here, since its items are read without a null check.
        setupGuidedSession();
        ScanBagGoApplication.getComponent().inject(this);

        wowShoppingCartEngine = new ShoppingCartEngine(ScanBagGoApplication.getApplication().getOauthEngine());

        if (getArguments() != null) {
            title = getArguments().getString("title");
        }

        setupBkgColors();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps a still-showing "updating" dialog from outliving the fragment's
        // view while a cart request is in flight.
        if (updatingDialog != null) {
            updatingDialog.cancel();
        }
    }

    public void updateCart() {
        // Clears any dialog left over from an earlier request, so repeated refreshes never stack
        // progress dialogs.
        hideProgressDialog();

        if (cartServiceAdapter != null) {

            // Indeterminate and not cancelable, so the user cannot act on stale rows until the
            // request finishes one way or the other.
            updatingDialog = ProgressDialog.show(getActivity(), null, getString(R.string.updating), true, false);
            cartServiceAdapter.getCart(getScanBagGoActivity(), new ErrorHandlingAsyncTask.DefaultCallback<Void, Cart>() {
                @Override
                public void onSuccess(Cart cart) {
                    super.onSuccess(cart);
                    hideProgressDialog();
                    // The session is re-read before setItemCountBox and
                    // checkForPayNowButtonVisibility, because both write to or read from it.
                    session = SessionManager.getInstance().getSession();
                    // setCart must come before the pay-button check, which counts the mItems list
                    // that setCart refills.
                    setCart(cart.getItems());
                    setItemCountBox(cart);
                    setTotalsInFooter(cart);
                    checkForPayNowButtonVisibility();
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    // On failure only the dialog is dismissed. Rows, counter and totals keep their
                    // previous values.
                    hideProgressDialog();
                }
            });
        }
    }

    private void setupBkgColors() {
        // Built once in onCreate and reused by getView for every row, instead of creating a
        // drawable per bind.
        whiteBkg = new ColorDrawable(getResources().getColor(R.color.white));
        greyBkg = new ColorDrawable(getResources().getColor(R.color.wow_itme_cell_grey));
    }

    private void setupGuidedSession() {
        guidedSession = SessionManager.getInstance().getWowSession();
        // The list is shared with the session object, so removing a skipped item here also removes
        // it there.
        guidedItems = guidedSession.getItems();
        shoppingList = guidedSession.getShoppingList();
        totalItemsOnShoppingList = guidedItems.size();

       currentItemInSequence = guidedSession.getCurrentSequence();
    }

    private void hideProgressDialog()
    {
        try
        {
            if (updatingDialog != null) {
                // The dismiss is posted to the UI thread because the callbacks may run elsewhere.
                // Any exception, such as a null activity after detach, is ignored.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatingDialog.dismiss();
                    }
                });
            }
        }
        catch (Exception e) {

        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface leaves listener null, and the price-check
        // and scan buttons then do nothing.
        if (activity instanceof OnCartOrderListener) {
            listener = (OnCartOrderListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            View view = inflater.inflate(R.layout.wow_shoppinglist_cart_layout, container, false);
            listView = (ListView) view.findViewById(R.id.items);
            // In single-choice mode a tap sets the checked position before the click listener
            // runs, which is how getSelectedItem finds the tapped row.
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(SafeItemClickListener.attach(new SafeItemClickListener() {
                @Override
                public void safeItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
                    Item item = adapter.getItem(position);
                    // Only plain cart rows and checked guided rows open the quantity dialog.
                    // Unchecked guided placeholders respond only to their own skip and not-found
                    // buttons.
                    if ((item.getGuidedItem() == null) || item.isChecked() ){
                        arg1.setSelected(true);
                        adapter.notifyDataSetChanged();
                        showChangeQuantityDialog();
                    }
                }
            }));

            setHasOptionsMenu(true);
            // Binding must happen before setupOrderButtons and setupAvatar, since both use the
            // bound views.
            ButterKnife.bind(this, view);
            setupOrderButtons(view);
            setupAvatar();
            return view;

        }
        catch(Exception e) {
            // If inflation or binding fails, the error is shown and null is returned, so the
            // fragment has no view.
            ErrorHandler.logPopGeneric(getActivity(), e);
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first cart fetch starts only after the list and bound views exist, because the
        // success callback writes into them.
        updateCart();
    }

    @Override
    public NavigationItem getNavigationItem() {
        return NavigationItem.RECEIPT;
    }

    @Override
    public String getActionBarTitleName() {
        return title;
    }

    private void setupAvatar() {
        // A resource ID of zero or less is treated as having no avatar, and the layout's default
        // image stays in place.
        if (guidedSession.getAvatarResourceID() > 0) {
            avatarImage.setImageResource(guidedSession.getAvatarResourceID());
        }
    }

    private void setupOrderButtons(View view) {
        priceCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPriceCheckSelected();
                }

            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onScannerSelected();
                }

            }
        });

        preparePayButton(view);
    }


    private void preparePayButton(View view) {
        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPayNowAlertDialog();
            }
        });
    }

    private void checkForPayNowButtonVisibility() {
        // Pay Now is shown only when seamless pay is enabled and the cart holds at least one item.
        // For example, enabled with mItems of size 3 makes it visible, while disabled or size 0
        // hides it.
        seamlessPayEnabled=session.isSeamlessPayEnabled();
        int itemCountInCart = 0;
        if (items != null) {
            itemCountInCart= mItems.size();
        }

        // Counts the cart's rows (mItems), not the guided placeholder rows of the list. This runs
        // after setItemCountBox in onSuccess, so its visibility decision is the one that sticks.
        if (!seamlessPayEnabled || itemCountInCart == 0) {
            payNowButton.setVisibility(View.GONE);
        }
        if ((itemCountInCart > 0) && seamlessPayEnabled) {
            payNowButton.setVisibility(View.VISIBLE);
        }
    }

    private void showThanksForFeedbackDialog() {
        // A plain acknowledgement shown after the shopper reports an item as not found. Its only
        // button closes it.
        new ScanBagGoDialog.Builder(getActivity())
                .setIcon(R.drawable.icon_info)
                .setTitle("Thank you")
                .setMessage("Thank you for your feedback!")
                .setPositiveText(getResources().getString(R.string.ok).toUpperCase())
                .setDialogHandler(new DialogHandler() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, int id, Object... args) {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Opens no dialog. It starts payment validation directly, flagging the guided shop and passing
     * the quantity saved by the last setItemCountBox call.
     */
    private void createPayNowAlertDialog() {

        Intent intent = new Intent(getActivity(), PaymentValidationActivity.class);
        intent.putExtra("IsWoWShopActivity", true);
        intent.putExtra("cartQuantity", mCartQuantity);

        this.startActivity(intent);
    }

    private void showChangeQuantityDialog() {
        // With nothing checked, getSelectedItem returns null, and the user is asked to select an
        // item first.
        Item item = getSelectedItem();
        if (item == null) {
            new ScanBagGoDialog.Builder(getActivity())
                    .setTitle(getString(R.string.select_item_title))
                    .setMessage(getString(R.string.select_item_message))
                    .setIcon(R.drawable.icon_warning)
                    .setPositiveText(getString(R.string.ok))
                    .show();
        } else {
            // Countable items get the quantity editor. Weight-based items can only be removed,
            // since their amount comes from weighing.
            if (!item.isWeightBasedItem()) {
                new ScanBagGoDialog.Builder(getActivity())
                        .setIcon(R.drawable.icon_checkout)
                        .setTitle(getResources().getString(R.string.adjust_quantity_title))
                        .setMessage(getResources().getString(R.string.adjust_quantity_message))
                        .setPositiveText(getResources().getString(R.string.adjust_quantity_button))
                        .setItem(item)
                        .setSupportQuantity(true)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setDialogHandler(new UpdateQuantityDialogHandler(false))
                        .show();
            } else {

                // This is the same row as item, looked up again from the list's checked position.
                Item removeItem = getSelectedItem();
                new ScanBagGoDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.edit_item_title))
                        .setPositiveText(getResources().getString(R.string.remove_from_card))
                        .setItem(item)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setDialogHandler(new RemoveItemDialogHandler(removeItem, 0, false))
                        .show();
            }
        }
    }

    public void setCart(List<Item> cartItems) {

        try {
            // Both lists are cleared and refilled, so placeholders from the previous pass are
            // dropped before syncGuidedItems rebuilds them.
            items.clear();
            mItems.clear();

            items.addAll(cartItems);
            mItems.addAll(cartItems);

            // Syncing must come before sorting, because it appends placeholder rows at the end
            // that the sort then moves into sequence order.
            adapter.syncGuidedItems();
            adapter.sortBySequence();

            adapter.notifyDataSetChanged();

            // Scrolling last means the search runs over the final sorted rows and the current
            // sequence as advanced by the sync.
            scrollToCurrentGuidedItem();
        }
        catch( Exception e) {
            ErrorHandler.logPopGeneric(getActivity(), e);
        }
    }

    public Item getSelectedItem() {

        try {
            // With no checked row this returns -1 (INVALID_POSITION), and the list lookup throws.
            // That error is shown and null is returned.
            int position = listView.getCheckedItemPosition();
            return  adapter.getItem(position);
        } catch (IndexOutOfBoundsException e) {
            ErrorHandler.logPopGeneric(getActivity(), e);
        }
        return null;
    }

    public void setItemCountBox(Cart cart) {

        // This total also goes into the session, the shared preferences and the Pay Now intent.
        int quantity = cart.getTotalNonUniqueItemsCount();
        mCartQuantity = quantity;

        if (mCartQuantity == 0) {
            payNowButton.setVisibility(View.GONE);
        }

        session.setTotalItemCount(quantity);

        FragmentActivity activity = getActivity();

        if (activity != null) {

            // Mode 0 is private mode. The session writes its counts into the "totalItemsCount"
            // preferences file for other screens to read.
            prefs = activity.getSharedPreferences("totalItemsCount", 0);
            session.storeInSharedPrefs(prefs);

            // For example, a cart quantity of 4 against 12 guided entries reads "4 out of 12".
            String quantityMessage = String.valueOf(quantity) + " out of " + String.valueOf(totalItemsOnShoppingList);
            totalOutOfItemsView.setText(quantityMessage);
        }
    }

    public void setTotalsInFooter(Cart cart) {

        Spanned spanned;

        // The views and isAdded are checked because the cart callback can arrive after the
        // fragment has been detached.
        if (savingView != null && isAdded()) {
            // The amount is formatted as currency for the device's default locale and inserted
            // into the string resource's pattern. Html.fromHtml then applies any markup in that
            // resource.
            String savings = MessageFormat.format(
                    getResources().getString(R.string.savings_summary),
                    NumberFormat.getCurrencyInstance().format(cart.getTotalSavings()));
            spanned = Html.fromHtml(savings);
            savingView.setText(spanned);
        }

        if (totalPriceView != null && isAdded()) {
            spanned = Html.fromHtml(MessageFormat.format(
                    getResources().getString(R.string.wow_total_summary),
                    NumberFormat.getCurrencyInstance().format(cart.getOrderTotal())));
            totalPriceView.setText(spanned);
        }
    }


    public boolean hasItems() {
        // Counts the adapter rows, placeholders included, so this is true even with an empty cart
        // if guided entries remain.
        return items != null && items.size() > 0;
    }

    public void scrollToBottom() {
    }

    public void scrollToCurrentGuidedItem() {
        if (listView != null && items != null) {
            // Stops at the first row whose guided sequence equals the current step. If none
            // matches, for example once every step is done, the list does not move.
            for (int position = 0; position < items.size(); position++) {
                if (items.get(position).getGuidedItem() != null) {
                    if (items.get(position).getGuidedItem().getGuidedShoppingSequence() == currentItemInSequence) {
                        listView.smoothScrollToPosition(position);
                        break;
                    }
                }
            }
        }
    }

    public Item findMatchingItem(Scan scan) {
        try
        {
            // Searches adapter rows by both barcode and symbology. Any exception while comparing,
            // such as a null barcode, is shown to the user and treated as no match.
            for (Item item : items) {
                if (item.getBarcode().equals(scan.getBarcode()) && item.getSymbology().equals(scan.getSymbology())) {
                    return item;
                }
            }
        }
        catch( Exception e)
        {
            ErrorHandler.logPopGeneric(getActivity(),e);
        }
        return null;
    }

    private class WoWReceiptAdapter extends BaseAdapter implements ListAdapter {

        public WoWReceiptAdapter() {


        }

        private void sortBySequence( ) {



            // Collections.sort is stable, so rows with equal sequence numbers keep their current
            // relative order.
            Collections.sort( items, new ItemSort() );
        }

        private Item findItemMatch( GuidedItem guidedItem ) {

            for( int i = 0; i < items.size(); i++)
            {
                Item item = items.get( i );

                // A cart row not yet linked to a guided entry is matched by three UPC tests in
                // turn. A row that is already linked matches only if its stored UPC is equal,
                // ignoring case.
                if( item.getGuidedItem() == null )
                {
                    // An empty barcode matches here, since every string contains the empty string,
                    // so the substring below never sees length zero.
                    if( guidedItem.getUpc().contains(item.getBarcode()) )
                        return item;

                    // The barcode's last character is dropped and the UPC tested again. For
                    // example, barcode "12345" gives "1234".
                    String scannedCode = item.getBarcode().substring(0, item.getBarcode().length() - 1 );

                    if( guidedItem.getUpc().contains(scannedCode) )
                        return item;

                    // Leading zeros are stripped from the UPC, keeping one if it is all zeros. For
                    // example, UPC "00456" becomes "456", which is found inside scanned code
                    // "9456" cut from barcode "94561".
                    if ( scannedCode.contains(guidedItem.getUpc().replaceFirst("^0+(?!$)", "") ) )
                        return item;
                }
                else if ( guidedItem.getUpc().equalsIgnoreCase(item.getGuidedItem().getUpc()) )
                    return item;

            }

            return null;
        }

        private GuidedItem findGuidedMatchItem( Item item ) {

            // Returns the first guided entry whose UPC contains the whole barcode, in guided-list
            // order. Null means there is no match.
            for (int i = 0; i < guidedItems.size(); i++) {
                GuidedItem guidedItem = guidedItems.get(i);

                if ( guidedItem.getUpc().contains(item.getBarcode())) {
                    return guidedItem;
                }
            }
            return null;
        }

        public void syncGuidedItems() {
            // Guided entries are walked in list order, and currentItemInSequence can rise during
            // the loop, so later entries are compared against the new value.
            for( int i = 0; i < guidedItems.size(); i++ ) {

                GuidedItem guidedItem = guidedItems.get(i);

                Item item = findItemMatch( guidedItem );

                if ( item == null ) {
                    // An unmatched entry before the current step gets no row. An entry at or after
                    // the current step gets a placeholder row appended, which sortBySequence later
                    // moves into place.
                    if (guidedItems.get(i).getGuidedShoppingSequence() < currentItemInSequence) {

                    } else {
                        items.add(new Item(guidedItems.get(i)));
                    }

                } else {

                    item.setGuidedItem(guidedItems.get(i));

                    // A matched cart row with a null or empty barcode is linked to its guided
                    // entry but keeps its checked state unchanged.
                    if ((item.getBarcode() == null) || item.getBarcode().isEmpty()) {
                    } else {

                        // A matched entry from any other step is shown as checked. A match on the
                        // current step instead marks the guided entry checked and advances the
                        // step.
                        if (item.getGuidedItem().getGuidedShoppingSequence() != currentItemInSequence) {
                            item.setChecked(true);
                        } else {
                            if (item.getGuidedItem().getChecked() != true) {
                                // For example, with the current step at 3, a cart item matching
                                // guided sequence 3 moves the step to 4. This happens only the
                                // first time, because the guided entry stays checked afterwards.
                                int tempCurrentSequence = item.getGuidedItem().getGuidedShoppingSequence() + 1;
                                item.getGuidedItem().setChecked(true);

                                if (tempCurrentSequence > currentItemInSequence) {
                                    currentItemInSequence = tempCurrentSequence;
                                }
                            }
                        }
                    }
                }

            }
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Item getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The ID comes from the item itself, not its position, so it stays stable as rows are
            // re-sorted.
            return getItem(position).getId();
        }

        public int getItemPosition(Item item) {
            for (int i = 0; i<items.size(); i++) {
                // Uses the item's own matches test rather than reference equality. The result is
                // the first matching position, or -1 if none matches.
                if (items.get(i).matches(item)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {

                final Item item = getItem(position);

                // Recycled rows are reused, so every attribute and listener below is set again on
                // each bind rather than assumed to start blank.
                WoWReceiptRow row = (WoWReceiptRow) convertView;
                if (row == null) {
                    row = new WoWReceiptRow(getActivity());
                }


                row.setBackground( greyBkg);
                row.setName(item.getItemName());
                row.setQuantity(getQuantityDescription(item));
                row.setPrice(getItemTotalDescription(item));
                // The description is cleared first so a recycled row does not keep text from the
                // item it showed before.
                row.setDescription("");

                Item.ItemStatus status = item.getStatus();

                if( status == Item.ItemStatus.REQUIRES_WEIGHT)
                {
                    String message = getString( R.string.item_requires_weight );
                    row.setDescription(message );
                }
                else if( status == Item.ItemStatus.REQUIRES_QUANTITY)
                {
                    String message = getString(R.string.receipt_item_requires_quantity );
                    row.setDescription(message );
                }
                else if( status == Item.ItemStatus.REQUIRES_PRICE)
                {
                    String message = getString(R.string.receipt_item_requires_price );
                    row.setDescription(message );
                }

                if (item.getGuidedItem() != null ) {

                    if ( item.isChecked() ) {
                        row.setCheckMarkVisibility(true);
                        row.setVisibilityOnGuidedView(false);
                    }
                    else {

                        // Skipping tells the cart engine, advances the step past this item, and
                        // drops the entry and its row before re-syncing. The row removed is the
                        // position captured when this listener was attached.
                        row.removeButton.setOnClickListener(SafeClickListener.attach(new SafeClickListener() {
                            @Override
                            public void safeClick(View v) {

                                wowShoppingCartEngine.skipItem( item.getGuidedItem().getId() );
                                currentItemInSequence = (int) item.getSequence() + 1;
                                guidedItems.remove(item.getGuidedItem() );

                                items.remove( position);
                                adapter.syncGuidedItems();
                                adapter.notifyDataSetChanged();
                            }
                        }));

                        // Behaves the same as the skip button, then thanks the shopper for the
                        // feedback.
                        row.itemNotFoundButton.setOnClickListener(SafeClickListener.attach(new SafeClickListener() {
                            @Override
                            public void safeClick(View v) {

                             wowShoppingCartEngine.skipItem( item.getGuidedItem().getId() );
                              currentItemInSequence = (int) item.getSequence() + 1;
                              guidedItems.remove(item.getGuidedItem() );

                              items.remove(position);
                              adapter.syncGuidedItems();
                              adapter.notifyDataSetChanged();

                             //Show thank you for your feedback.
                             showThanksForFeedbackDialog();

                            }
                        }));

                        row.setCheckMarkVisibility(false);
                        // Only the row for the current step shows its guided controls and location
                        // markers on a white background. Its position is kept in
                        // currentGuidedPositionInAdapter.
                        if (item.getSequence() == currentItemInSequence) {
                            row.setVisibilityOnGuidedView(true);
                            row.setLocationMarkers(item.getGuidedItem());
                            row.setBackground(whiteBkg);
                            currentGuidedPositionInAdapter = position;
                        } else {
                            row.setVisibilityOnGuidedView(false);
                        }
                    }
                } else {
                    // Plain cart rows without a guided entry always show the check mark and hide
                    // the guided controls.
                    row.setCheckMarkVisibility( true );
                    row.setVisibilityOnGuidedView( true );
                    row.setVisibilityOnGuidedView(false);

                }

                return row;
            }
            catch( Exception e ) {
                ErrorHandler.logPopGeneric(getActivity(),e);
            }

            return null;
        }

        private String getQuantityDescription(Item item) {
            final Item.ItemStatus status = item.getStatus();
            final String unit = item.getUnitOfMeasure();
            final double quantity = item.getItemQuantity();

            // Rows still waiting on weight, quantity or price show "--", because no amount is
            // known yet.
            if( status == Item.ItemStatus.REQUIRES_WEIGHT || status == Item.ItemStatus.REQUIRES_QUANTITY || status == Item.ItemStatus.REQUIRES_PRICE)
            {
                return "--";
            }
            else if ((unit==null)||unit.equalsIgnoreCase("EA")) {
                // Each-priced items, or items with no unit, show a whole number, with any fraction
                // truncated. For example, 2.0 gives "2".
                return String.valueOf((int)item.getItemQuantity());
            }
            else {
                // Other units get two decimals padded to width six. For example, 1.5 with unit
                // "LB" gives "  1.50 LB".
                return String.format("%6.2f %s", quantity, unit);
            }
        }

        private String getItemTotalDescription(Item item) {

            final Item.ItemStatus status = item.getStatus();

            // Rows still waiting on weight, quantity or price show no total. Every other row shows
            // its total as currency in the default locale.
            if ( Item.ItemStatus.REQUIRES_WEIGHT.equals( status ) || status == Item.ItemStatus.REQUIRES_QUANTITY || status == Item.ItemStatus.REQUIRES_PRICE) {
                return "";
            }
            else {
                return NumberFormat.getCurrencyInstance().format(item.getItemTotal());
            }
        }

    }//end inner class


    /**
     * Orders rows by ascending sequence, comparing the two values as ints. For example, sequences
     * 2 and 5 give -3, so sequence 2 sorts first.
     */
    class ItemSort implements Comparator<Item>
    {
        @Override
        public int compare(com.taltelin.scanbaggo.transport.models.Item item, com.taltelin.scanbaggo.transport.models.Item anotherItem ) {

            return (int)item.getSequence() - (int)anotherItem.getSequence();
        }
    }

    /**
     * Gives other screens the cart items without the guided placeholders. This is the same shared
     * list that each setCart call refills.
     */
    public static List<Item> getCartItems()
    {
        return mItems;
    }
}
