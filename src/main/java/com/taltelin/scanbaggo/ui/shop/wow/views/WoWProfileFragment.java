/*
 * Shows the same profile layout as a fragment titled My Profile. onCreateView inflates the layout
 * and binds four views, and onViewCreated then fills the masked loyalty id and sets up the two
 * spinners and the logout link. Each spinner saves its selected position to shared preferences
 * under its own key and restores it from that key whenever the view is rebuilt. Logout asks for
 * confirmation, then deletes the token, opens the login screen and finishes the host and the other
 * shop screens.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.core.ScanBagGoFragment;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.util.SharedPreferencesUtil;

import java.util.Objects;

public class WoWProfileFragment extends ScanBagGoFragment
{
    @BindView(R.id.wow_profile_loyaltyID)
    TextView loyaltyID;
    @BindView( R.id.gender_spinner )
    Spinner gender_spinner;
    @BindView( R.id.age_spinner )
    Spinner age_spinner;
    @BindView( R.id.wow_profile_logout )
    TextView mLogout;

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState )
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself. Binding here sets the fields before onViewCreated uses them.
        View view = inflater.inflate( R.layout.wow_profile_activity, container, false );
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        loyaltyID.setText( ScanBagGoApplication.getApplication().getMaskedLoyaltyId() );
        setUpGenderSpinner();
        setUpAgeSpinner();
        setUpLogout();
    }

    private void setUpLogout()
    {
        mLogout.setOnClickListener( v -> {
            logout();
        } );
    }

    private void setUpGenderSpinner()
    {
        // requireNonNull throws at once if the fragment is not attached. The closed spinner uses
        // the app's own spinner_item layout, and the drop-down uses the framework layout.
        ArrayAdapter< CharSequence > adapter = ArrayAdapter.createFromResource(Objects.requireNonNull( getContext() ),R.array.gender_array,R.layout.spinner_item);
        adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        gender_spinner.setAdapter( adapter );
        gender_spinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected( AdapterView< ? > adapterView, View view, int i, long l )
            {
                // Saves the position in gender_array, not the item text; choosing the third item
                // stores 2, so reordering that array changes what saved values mean.
                SharedPreferencesUtil.setInteger( "gender_selection_key", i );
            }

            @Override
            public void onNothingSelected( AdapterView< ? > adapterView )
            {

            }
        } );
        // The listener is attached before the saved position is restored, so any selection
        // callback this triggers writes the same position back under the same key.
        gender_spinner.setSelection(SharedPreferencesUtil.getInteger( "gender_selection_key" ),true);
    }

    private void setUpAgeSpinner()
    {
        ArrayAdapter< CharSequence > adapter = ArrayAdapter.createFromResource(Objects.requireNonNull( getContext() ),R.array.age_range_array,R.layout.spinner_item);
        adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        age_spinner.setAdapter( adapter );
        age_spinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected( AdapterView< ? > adapterView, View view, int i, long l )
            {
                // Same scheme as the gender spinner, using age_range_key and the position in
                // age_range_array.
                SharedPreferencesUtil.setInteger( "age_range_key", i );
            }

            @Override
            public void onNothingSelected( AdapterView< ? > adapterView )
            {

            }
        } );
        age_spinner.setSelection(SharedPreferencesUtil.getInteger( "age_range_key" ),true);
    }

    public void logout()
    {
        // Not cancelable, so only Yes (which runs nowLogout) or No (which dismisses) closes the
        // dialog.
        new AlertDialog.Builder(Objects.requireNonNull( getContext() ))
                .setTitle( R.string.sign_out )
                .setMessage( R.string.logout_confirmation )
                .setPositiveButton( R.string.yes, ( dialog, which ) -> {
                    nowLogout();
                } )
                .setNegativeButton( R.string.no, ( dialog, which ) -> {
                    dialog.dismiss();
                } )
                .setCancelable( false )
                .show();
    }

    public void nowLogout()
    {
        // The token is deleted before the login screen starts, so no stored token remains when it
        // opens.
        ScanBagGoApplication.getApplication().deleteToken();
        Intent newIntent = new Intent( getActivity(), WoWLoginActivity.class );
        // CLEAR_TOP with NEW_TASK starts login in a new task, or reuses an existing login instance
        // and clears the activities above it.
        newIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity( newIntent );
        // The host (home, WoWShopActivity or ShopActivity) is finished too, as the sibling
        // nowLogout methods finish theirs.
        requireActivity().finish();

        // ShopActivity and WoWChooseShoppingTypeActivity are finished too, each only when its
        // static instance is non-null.
        if ( ShopActivity.getInstance() != null )
        {
            ShopActivity.getInstance().finish();
        }

        if ( WoWChooseShoppingTypeActivity.getInstance() != null )
        {
            WoWChooseShoppingTypeActivity.getInstance().finish();
        }
    }

    @Override
    public void onPause()
    {
        // Runs before the superclass pause; the spinner choices are already saved each time they
        // change.
        saveProfileInfo();
        super.onPause();
    }

    private void saveProfileInfo()
    {

    }

    @Override
    public String getActionBarTitleName()
    {
        // Fixed title this fragment reports through the ScanBagGoFragment method for the action
        // bar.
        return "My Profile";
    }
}
