/*
 * Lists shopping lists in a RecyclerView: the first entry uses an active-list layout and the rest
 * use a plain row layout. getItemViewType picks the kind by position, onCreateViewHolder inflates
 * the matching holder, and onBindViewHolder writes the capitalised name into that holder's text
 * view and attaches a click handler. A tap passes the ShoppingList at the tapped position to the
 * listener set through setShopppingListClickListener. Taps do nothing until a listener is set.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.transport.models.wow.ShoppingList;

import java.util.ArrayList;

/*
WoWShoppingListsAdapter is the Adapter that shows a list of WoW Shopping Lists.
*/
public class WoWShoppingListsAdapter extends RecyclerView.Adapter<WoWShoppingListViewHolder> {

    /**
     * View type codes that getItemViewType returns and that both onCreateViewHolder and
     * onBindViewHolder switch on; each code must mean the same layout and holder class in all
     * three.
     */
    private static final int ACTIVE_SHOPPING_LIST = 0;
    private static final int SHOPPING_LIST_NOT_ACTIVE = 1;

    private ShoppingListItemClickListener clickListener;

    private ArrayList<ShoppingList> items;
    private LayoutInflater mInflater;

    // Declare the View Holder type as a WoWShoppingListViewHolder
    private WoWShoppingListViewHolder viewHolder;

    private Context context;

    // data is passed into the constructor
    public WoWShoppingListsAdapter(Context context, ArrayList<ShoppingList> shoppingLists) {
        this.mInflater = LayoutInflater.from(context);
        this.items = shoppingLists;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public WoWShoppingListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // getItemViewType returns only these two codes, so one branch always assigns viewHolder
        // before it is returned. The field holds only the most recently created holder.
        switch (viewType) {
            case ACTIVE_SHOPPING_LIST:
                View rootView = mInflater.inflate(R.layout.wow_active_shopping_list_row, parent, false);
                viewHolder = new ActiveShoppingListViewHolder(rootView);
                break;
            case SHOPPING_LIST_NOT_ACTIVE:
                View rootView2 = mInflater.inflate(R.layout.wow_shopping_list_row, parent, false);
                viewHolder = new NonActiveShoppingListViewHolder(rootView2);
                break;
        }
        return viewHolder;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull WoWShoppingListViewHolder holder, int position) {

        String shoppingListName = formatShoppingListName(items.get(position).getName());
        // The holder's type, not its position, decides the cast, so the cast always matches the
        // class created for that type.
        int viewType = holder.getItemViewType();

        switch (viewType) {
            case ACTIVE_SHOPPING_LIST:
                ((ActiveShoppingListViewHolder) holder).activeShoppingListName.setText(shoppingListName);
                break;
            case SHOPPING_LIST_NOT_ACTIVE:
                ((NonActiveShoppingListViewHolder) holder).shoppingListName.setText(shoppingListName);
                break;
        }
        // Runs on every bind and replaces any listener a recycled holder had. The position is
        // looked up at click time, not captured here.
        setOnViewClickedListener(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setShopppingListClickListener(WoWShoppingListsAdapter.ShoppingListItemClickListener shoppingListClickListener) {
        clickListener = shoppingListClickListener;
    }

    public interface ShoppingListItemClickListener {
        void onShoppingListItemClick(ShoppingList clickedShoppingListItem);
    }

    private void shoppingListItemSelected(ShoppingList shoppingList) {

    }

    private void setOnViewClickedListener(WoWShoppingListViewHolder whichViewHolder) {

        whichViewHolder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    // The tapped row is marked selected only when a listener exists.
                    v.setSelected(true);
                    // getAdapterPosition gives the holder's position at click time, so the right
                    // item is reported even if the list shifted since binding.
                    int position = whichViewHolder.getAdapterPosition();
                    clickListener.onShoppingListItemClick(items.get(position));
                }
            }
        });
    }

    /**
     * Capitalizes the first letter of the name.
     *
     * @param inputName "essentials"
     * @return "Essentials"
     */
    private String formatShoppingListName(String inputName) {

        String formattedString;
        // Only the first character changes, so "my LIST" becomes "My LIST". An empty name is
        // returned unchanged, because substring(0, 1) would throw on it.
        if (inputName.length() >= 1) {
            formattedString = inputName.substring(0, 1).toUpperCase() + inputName.substring(1);

        } else {
            formattedString = inputName;
        }
        return formattedString;
    }

    @Override
    public int getItemViewType(int position) {
        ShoppingList item = items.get(position);
        // Position 0 is always the active list, whatever the item itself holds.
        return position == 0 ? ACTIVE_SHOPPING_LIST : SHOPPING_LIST_NOT_ACTIVE;
    }

    public static class ActiveShoppingListViewHolder extends WoWShoppingListViewHolder {

        protected TextView activeShoppingListName;

        public ActiveShoppingListViewHolder(@NonNull View itemView) {
            super(itemView);
            this.activeShoppingListName = itemView.findViewById(R.id.wow_active_shopping_list_name);
        }
    }

    public static class NonActiveShoppingListViewHolder extends WoWShoppingListViewHolder {

        protected TextView shoppingListName;

        NonActiveShoppingListViewHolder(View itemView) {
            super(itemView);
            this.shoppingListName = itemView.findViewById(R.id.wow_choose_shopping_list_list_name);
        }
    }
}
