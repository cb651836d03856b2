/*
 * Shows the shopper's cart as a list of receipt rows with an item count, savings and an order
 * total, and passes button taps to the host activity. updateCart fetches the cart through the
 * injected CartServiceAdapter, but skips the fetch while the host activity is polling. Its success
 * callback then calls setCart, setItemCountBox, setTotalsInFooter and the pay-now visibility
 * check, in that order. Each loaded item list is copied into the instance list the adapter reads
 * and into a static list that any caller can read through getCartItems. Tapping a row opens a
 * quantity dialog for the checked item, or a remove dialog if the item is weight-based.
 */
package com.taltelin.scanbaggo.ui.shop;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ErrorHandler;
import com.taltelin.scanbaggo.core.SafeClickListener;
import com.taltelin.scanbaggo.core.SafeItemClickListener;
import com.taltelin.scanbaggo.core.ScanBagGoActivity;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.core.ScanBagGoFragment;
import com.taltelin.scanbaggo.dialog.RemoveItemDialogHandler;
import com.taltelin.scanbaggo.dialog.UpdateQuantityDialogHandler;
import com.taltelin.scanbaggo.service.CartServiceAdapter;
import com.taltelin.scanbaggo.tasks.ErrorHandlingAsyncTask;
import com.taltelin.scanbaggo.transport.models.Cart;
import com.taltelin.scanbaggo.transport.models.Item;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.transport.models.Session;
import com.taltelin.scanbaggo.ui.payment.PaymentValidationActivity;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;
import com.taltelin.scanbaggo.ui.views.ReceiptRow;
import com.taltelin.scanbaggo.util.SessionManager;
import com.taltelin.scanbaggo.util.SharedPreferencesUtil;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Fragment for the shopping cart view.
 */
public class ReceiptFragment extends ScanBagGoFragment {
    /**
     * Shared by all instances of this class; setCart replaces its contents, so it holds the most
     * recently loaded cart.
     */
    private static List<Item> mItems = new ArrayList<>();
    /**
     * Returns the static list itself, not a copy, so callers see later setCart changes.
     */
    public static List<Item> getCartItems() {
        return mItems;
    }

    /**
     * Filled by ScanBagGoApplication's component in onCreate; updateCart does nothing while it is
     * null.
     */
    @Inject
    protected CartServiceAdapter cartServiceAdapter;
    /**
     * Set in onAttach only when the host context implements OnCartOrderListener; the three order
     * buttons do nothing while it is null.
     */
    private OnCartOrderListener listener;
    private ListView listView;
    /**
     * Backing list for ReceiptAdapter. It is cleared and refilled in place and never reassigned,
     * so the adapter always reads the same object.
     */
    private List<Item> items = new ArrayList<>();
    /**
     * Taken from SessionManager on each successful cart load; setItemCountBox and
     * checkForPayNowButtonVisibility read it, so they depend on a load having finished.
     */
    private Session session;

    @BindView(R.id.total_bar) protected TextView totalItemsView;
    @BindView(R.id.savings_amount) protected TextView savingView;
    @BindView(R.id.total_price) protected TextView totalPriceView;
    /**
     * Set by scrollToBottom when it is called before the list view exists, so the next setCart
     * performs the scroll.
     */
    private boolean scrollToBottomOnLoad;
    private ReceiptAdapter adapter = new ReceiptAdapter();
    private long mPastClickTime = 0;
    private int mSelectedPosition = 0;
    /**
     * Total non-unique item count from the last cart, passed to the payment screen as the
     * cartQuantity extra.
     */
    private int mCartQuantity = 0;
    private static final String TAG = "ReceiptFragment";
    private Button cancelOrderButton;
    private Button payNowButton;
    private Button priceCheckButton;
    private Button scanButton;
    private SharedPreferences prefs;
    private boolean seamlessPayEnabled;
    /**
     * Spinner shown during a cart fetch; replaced on each updateCart, dismissed by
     * hideProgressDialog and cancelled in onDestroyView.
     */
    private ProgressDialog updatingDialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run here, before onViewCreated calls updateCart, which needs
        // cartServiceAdapter.
        ScanBagGoApplication.getComponent().inject(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps the spinner from outliving the view it was shown over.
        if (updatingDialog != null) {
            updatingDialog.cancel();
        }
    }

    public void updateCart() {
        // Returns without fetching while a ScanBagGoActivity host reports active polling.
        if (!allowUpdating()) {
            return;
        }
        hideProgressDialog();

        if (cartServiceAdapter != null) {
            // The last two arguments make the spinner indeterminate and not cancellable by the
            // user.
            updatingDialog = ProgressDialog.show(getActivity(), null, getString(R.string.updating), true, false);
            cartServiceAdapter.getCart(getScanBagGoActivity(), new ErrorHandlingAsyncTask.DefaultCallback<Void, Cart>() {
                @Override
                public void onSuccess(Cart response) {
                    super.onSuccess(response);
                    hideProgressDialog();
                    // The session is refreshed before the helpers below because setItemCountBox
                    // and the pay-now check read it; setCart fills items before the pay-now check
                    // counts them.
                    session = SessionManager.getInstance().getSession();
                    setCart(response.getItems());
                    setItemCountBox(response);
                    setTotalsInFooter(response);
                    checkForPayNowButtonVisibility();
                }

                @Override
                public void onError(Exception exception) {
                    super.onError(exception);
                    // The spinner is dismissed on failure too, and the list keeps its previous
                    // contents.
                    hideProgressDialog();
                }
            });
        }

    }

    /**
     * Returns true when there is no activity or it is not a ScanBagGoActivity, so only a polling
     * ScanBagGoActivity blocks updates.
     */
    private boolean allowUpdating() {
        if (getActivity() != null && getActivity() instanceof ScanBagGoActivity) {
            return !((ScanBagGoActivity) getActivity()).isActivelyPolling();
        }

        return true;
    }

    private void hideProgressDialog() {
        // Exceptions thrown while posting the dismissal, such as from requireNonNull on a detached
        // fragment, are swallowed here.
        try {
            if (updatingDialog != null) {
                // Dismiss on the UI thread, since callers may run elsewhere
                Objects.requireNonNull(getActivity()).runOnUiThread(() -> updatingDialog.dismiss());
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        if (context instanceof OnCartOrderListener) {
            listener = (OnCartOrderListener)context;
        } 
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Any failure while building the view is reported through ErrorHandler, and the method
        // returns null instead of throwing.
        try {
            View rv = inflater.inflate(R.layout.shopping_cart_layout, container, false);
            //SETUP ORDER BUTTONS
            setupOrderButtons(rv);
            listView = rv.findViewById(R.id.items);

            // The footer is added as not selectable, and adapter.getCount leaves it out.
            View footer = inflater.inflate(R.layout.receipt_footer, listView, false);
            listView.addFooterView(footer, null, false);
            // Single-choice mode lets getSelectedItem read the tapped row through
            // getCheckedItemPosition.
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(adapter);
            // Stacking from the bottom keeps the last rows of the list in view.
            listView.setStackFromBottom(true);

            // ListView checks the clicked row before calling this listener, so
            // showChangeQuantityDialog finds the tapped item; notifyDataSetChanged redraws the
            // checked state of every row.
            listView.setOnItemClickListener(SafeItemClickListener.attach(new SafeItemClickListener() {
                public void safeItemClick(AdapterView<?> parent, View view, int position, long id) {
                    view.setSelected(true);
                    adapter.notifyDataSetChanged();
                    showChangeQuantityDialog();
                }
            }));

            // Pre-checks the first row so a selection exists before any tap.
            listView.setItemChecked(0, true);
            listView.setSelection(0);

            setHasOptionsMenu(true);
            // Binding after inflation fills the three @BindView total fields; they are null before
            // this point.
            ButterKnife.bind(this, rv);

            return rv;
        } catch (Exception ex) {
            ErrorHandler.logPopGeneric(getActivity(), ex);
        }

        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Each newly created view starts a fresh cart load.
		updateCart();
    }

    @Override
    public NavigationItem getNavigationItem() {
        return NavigationItem.RECEIPT;
    }

    @Override
    public String getActionBarTitleName() {
        return getString(R.string.cart_title);
    }

    /**
     * Connects the price check, cancel and scan buttons to the listener; only the cancel button
     * goes through SafeClickListener.
     */
    private void setupOrderButtons(View view){
        priceCheckButton = view.findViewById(R.id.btnPriceCheck);
        priceCheckButton.setOnClickListener((v) -> {
            if (listener != null){
                listener.onPriceCheckSelected();
            }
        });

        cancelOrderButton = view.findViewById(R.id.btnCancelOrder);
        cancelOrderButton.setOnClickListener(SafeClickListener.attach(new SafeClickListener() {
            public void safeClick(View v) {
                if (listener != null){
                    listener.onCancelOrderSelected();
                }
            }
        }));

        scanButton = view.findViewById(R.id.scan_button);
        scanButton.setOnClickListener((v) -> {
            if (listener != null){
                listener.onScannerSelected();
            }
        });

        preparePayButton(view);
    }

    private void preparePayButton(View view) {
        payNowButton = view.findViewById(R.id.pay_now_button);
        payNowButton.setOnClickListener(v -> createPayNowAlertDialog());
    }

    /**
     * Checks to make sure that the pay now button should be visible.
     * Seamless pay must be enabled for the session and the cart must have at least one item.
     * If so, the button visibility is set to visible.
     */
    private void checkForPayNowButtonVisibility(){
        // The two conditions below cover complementary cases, so exactly one of them sets the
        // visibility; a null or empty list counts as zero items.
        seamlessPayEnabled = session.isSeamlessPayEnabled();
        int numberOfItems = items != null ? items.size() : 0;

        if (!(seamlessPayEnabled) || numberOfItems == 0){
            payNowButton.setVisibility(View.GONE);
        }
        if (numberOfItems > 0 && seamlessPayEnabled){
            payNowButton.setVisibility(View.VISIBLE);
        }
    }

    private void createPayNowAlertDialog(){
        if (SharedPreferencesUtil.getBoolean("bag_ban")) {   // the store charges for bags: ask for them first
            // The dialog gets shopType false, and the method returns, so in this case the payment
            // screen is not started from here.
            Bundle args = new Bundle();
            args.putBoolean("shopType", false);
            BagChargeDialogFragment bagCharge = new BagChargeDialogFragment();
            bagCharge.setArguments(args);
            bagCharge.show(getParentFragmentManager(), "bag_charge");
            return;
        }

        // When the flag is off, the payment screen starts directly, carrying the count saved by
        // setItemCountBox.
        Intent paymentIntent = new Intent(getActivity(), PaymentValidationActivity.class);
        paymentIntent.putExtra("IsWoWShopActivity", false);
        paymentIntent.putExtra("cartQuantity", mCartQuantity);
        startActivity(paymentIntent);
    }

    /**
     * With no checked row, a warning dialog is shown; count-based items get an adjust-quantity
     * dialog, and weight-based items get only a remove option.
     */
    private void showChangeQuantityDialog() {
        Item item = getSelectedItem();
        if (item == null) {
            new ScanBagGoDialog.Builder(getActivity())
                    .setTitle(getString(R.string.select_item_title))
                    .setMessage(getString(R.string.select_item_message))
                    .setIcon(R.drawable.icon_warning)
                    .setPositiveText(getString(R.string.ok))
                    .show();
        } else {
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
                Item itemToRemove = getSelectedItem();
                new ScanBagGoDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.edit_item_title))
                        .setPositiveText(getResources().getString(R.string.remove_from_card))
                        .setItem(item)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setDialogHandler(new RemoveItemDialogHandler(itemToRemove, 0, false))
                        .show();

            }
        }
    }

    /**
     * Both lists are cleared and then refilled from the same input, so the static copy matches
     * what the adapter shows. A null input makes addAll throw; the error is caught and reported,
     * and both lists are left empty.
     */
    public void setCart(final List<Item> shoppingCart) {
        try {
            items.clear();
            mItems.clear();
            items.addAll(shoppingCart);
            mItems.addAll(shoppingCart);
            adapter.notifyDataSetChanged();

            // A scroll requested before the view existed is carried out once data arrives.
            if (scrollToBottomOnLoad) {
                scrollToBottom();
            }
        } catch (Exception ex) {
            ErrorHandler.logPopGeneric(getActivity(), ex);
        }
    }

    /**
     * getCheckedItemPosition returns -1 when no row is checked. items.get(-1) then throws a
     * subtype of IndexOutOfBoundsException, which is reported and turned into null.
     */
    public Item getSelectedItem() {
        try {
            int index = listView.getCheckedItemPosition();
            return adapter.getItem(index);
        } catch (IndexOutOfBoundsException iobExc) {
            ErrorHandler.logPopGeneric(getActivity(), iobExc);
        }

        return null;
    }

    public void setItemCountBox(Cart cart) {
        // The count is stored for the payment intent before any view check, so mCartQuantity stays
        // current even when the label cannot be updated.
        int count = cart.getTotalNonUniqueItemsCount();
        mCartQuantity = count;

        if (count == 0){
            payNowButton.setVisibility(View.GONE);
        }
        if (totalItemsView != null) {
            // A count of 1 picks the singular string, while 0 or 3 pick the plural one, and
            // String.format then inserts the count. If the fragment is not added, the title stays
            // empty and no text is set.
            String groupTitle = "";
            if (count == 1) {
                if (isAdded()) {
                    groupTitle = getString(R.string.item_in_cart);
                }
            } else {
                if (isAdded()) {
                    groupTitle = getString(R.string.items_in_cart);
                }
            }
            // The count always goes into the session, but it is written to the private
            // totalItemsCount preferences file only when an activity is present.
            session.setTotalItemCount(count);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                prefs = activity.getSharedPreferences("totalItemsCount", Context.MODE_PRIVATE);
                session.storeInSharedPrefs(prefs);
                String desc = String.format(groupTitle, count);
                if (isAdded()) {
                    // Html.fromHtml lets the string resource carry markup.
                    Spanned sp = Html.fromHtml(desc);
                    totalItemsView.setText(sp);
                }
            }
        }
    }

    /**
     * Sets up both the formatted total, and total savings.
     */
    public void setTotalsInFooter(final Cart cart){
        //calculate and set Total Savings
        if (savingView != null && isAdded()){
            final double totalSavings = cart.getTotalSavings();
            final String summaryInfo = MessageFormat.format(getResources().getString(R.string.savings_summary),
                                                            NumberFormat.getCurrencyInstance().format(totalSavings));
            //parse the formatted string into an HTML text element
            Spanned savingsSummary = Html.fromHtml(summaryInfo);
            setTotalSavings(totalSavings, savingsSummary);
        }

        //set Order Total
        if (totalPriceView != null && isAdded()){
            final double totalAmount = cart.getOrderTotal();
            final String summaryInfo = MessageFormat.format(getResources().getString(R.string.total_summary),
                                                            NumberFormat.getCurrencyInstance().format(totalAmount));
            //parse the formatted string into an HTML text element
            Spanned totalSummary = Html.fromHtml(summaryInfo);
            setOrderTotal(totalAmount, totalSummary);
        }
    }

    /**
     * A zero or negative value hides the savings line instead of showing a zero amount.
     */
    private void setTotalSavings(final double totalSavings, final Spanned summaryInfo){
        if (totalSavings > 0){
            savingView.setText(summaryInfo);
            savingView.setVisibility(View.VISIBLE);
        }else{
            savingView.setVisibility(View.GONE);
        }


    }

    /**
     * A zero or negative total hides the total line instead of showing a zero amount.
     */
    private void setOrderTotal(final double totalAmount, Spanned summaryInfo){
        if (totalAmount > 0) {
            totalPriceView.setText(summaryInfo);
            totalPriceView.setVisibility(View.VISIBLE);
        }else{
            totalPriceView.setVisibility(View.GONE);
        }


    }

    public boolean hasItems() {
        return items != null && items.size() > 0;
    }

    /**
     * Checks the last item and selects the last adapter position; these are the same because the
     * adapter count equals items.size. The pending flag is cleared once a list view exists, even
     * if there is nothing to scroll to.
     */
    public void scrollToBottom() {
        if (listView != null) {
            if (items != null && items.size() > 0) {
                listView.setItemChecked(items.size() - 1, true);
                listView.setSelection(adapter.getCount() - 1);
            }
            scrollToBottomOnLoad = false;
        } else {
            scrollToBottomOnLoad = true;
        }
    }

    /**
     * Reads the outer items list directly, so every change to items has to be followed by
     * notifyDataSetChanged, as setCart does.
     */
    private class ReceiptAdapter extends BaseAdapter implements ListAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Item getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // List ids are the items' own ids rather than their positions.
            return getItem(i).getId();
        }

        /**
         * Returns the first index whose item satisfies Item.matches, or -1 when none does.
         */
        public int getItemPosition(Item item) {
            int result = -1;
            for (int i = 0; i < items.size(); i++) {
                Item curItem = items.get(i);
                if (curItem.matches(item)) {
                    result = i;
                    break;
                }
            }
            return result;
        }

        @Override
        public View getView(final int index, final View preRow, final ViewGroup parent) {
            try {
                // Recycled rows are reused; the cast holds because this adapter only ever creates
                // ReceiptRow views.
                ReceiptRow row = (ReceiptRow) preRow;

                if (row == null) {
                    row = new ReceiptRow(getActivity());
                }

                final Item item = getItem(index);
                row.setName(item.getItemName());
                row.setQuantity(getQuantityDescription(item));
                row.setPrice(getItemTotalDescription(item));

                // Items still needing weight, quantity or price get a prompt instead of a savings
                // line. Other items show savings only when the amount is positive, and the empty
                // string clears text left over from a recycled row.
                if (item.getStatus() == Item.ItemStatus.REQUIRES_WEIGHT) {
                    row.setDescription(getString(R.string.item_requires_weight));
                } else if (item.getStatus() == Item.ItemStatus.REQUIRES_QUANTITY) {
                    row.setDescription(getString(R.string.receipt_item_requires_quantity));
                } else if (item.getStatus() == Item.ItemStatus.REQUIRES_PRICE) {
                    row.setDescription(getString(R.string.receipt_item_requires_price));
                } else {
                    double savings = item.getItemSavings();
                    if (savings > 0) {
                        row.setDescription(getString(R.string.cart_saved) + ": " + NumberFormat.getCurrencyInstance().format(savings));
                    } else {
                        row.setDescription("");
                    }
                }

                // Every row mirrors the list's checked position.
                if (listView.getCheckedItemPosition() == index) {
                    row.setChecked(true);
                } else {
                    row.setChecked(false);
                }

                return row;
            } catch (Exception ex) {
                ErrorHandler.logPopGeneric(getActivity(), ex);
            }

            // Returns null when building the row failed.
            return null;
        }

        @SuppressLint("DefaultLocale")
        private String getQuantityDescription(Item item) {
            Item.ItemStatus status = item.getStatus();
            String uom = item.getUnitOfMeasure();
            double quantity = item.getItemQuantity();

            if (status == Item.ItemStatus.REQUIRES_WEIGHT || status == Item.ItemStatus.REQUIRES_QUANTITY
                    || status == Item.ItemStatus.REQUIRES_PRICE) {
                return "--";
            }

            if (uom == null || uom.equalsIgnoreCase("EA")) {
                return String.valueOf((int) quantity);
            } else {
                return String.format("%6.2f %s", quantity, uom);
            }
        }

        /**
         * Pending items show no price; all other items show their total in the device locale's
         * currency.
         */
        private String getItemTotalDescription(Item item) {
            Item.ItemStatus status = item.getStatus();
            if (Item.ItemStatus.REQUIRES_WEIGHT.equals(status) || status == Item.ItemStatus.REQUIRES_QUANTITY
                    || status == Item.ItemStatus.REQUIRES_PRICE) {
                return "";
            } else {
               return NumberFormat.getCurrencyInstance().format(item.getItemTotal());
            }
        }
    }

    /**
     * Pairs a scan with the first cart item whose barcode and symbology both match, or returns
     * null. An item with a null barcode or symbology throws here, and the error is reported and
     * also yields null.
     */
    public Item findMatchingItem(Scan scan) {
        try {
            Item result = null;
            for (Item item : items) {
                if (item.getBarcode().equals(scan.getBarcode()) && item.getSymbology().equals(scan.getSymbology())) {
                    result = item;
                    break;
                }
            }

            return result;
        } catch (Exception ex) {
            ErrorHandler.logPopGeneric(getActivity(), ex);
        }

        return null;
    }
}
