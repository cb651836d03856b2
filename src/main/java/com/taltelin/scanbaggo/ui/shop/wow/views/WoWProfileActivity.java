/*
 * Shows a profile screen with the masked loyalty id from the application object, gender and
 * age-range spinners filled from string-array resources, and a logout link. Logout asks for
 * confirmation first. Confirming deletes the stored token, opens the WoW login screen, and
 * finishes this activity along with any ShopActivity or WoWChooseShoppingTypeActivity that its
 * static getInstance returns.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

public class WoWProfileActivity extends AppCompatActivity
{
    @BindView(R.id.wow_profile_loyaltyID)
    TextView loyaltyID;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.wow_profile_activity );
        // Must come after setContentView so ButterKnife's binding for this class can find the
        // loyaltyID view in the window; the next line depends on that field being set.
        ButterKnife.bind(this);
        loyaltyID.setText(ScanBagGoApplication.getApplication().getMaskedLoyaltyId());
        findViewById(R.id.wow_profile_logout).setOnClickListener(v -> {
            logout();
        });
        setUpGenderSpinner();
        setUpAgeSpinner();
    }

    private void setUpGenderSpinner()
    {
        Spinner spinner = (Spinner) findViewById(R.id.gender_spinner);
        // Items come from gender_array, and the framework's plain item layouts are used for both
        // the closed spinner and its drop-down.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.gender_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter( adapter );
    }

    private void setUpAgeSpinner()
    {
        Spinner spinner = (Spinner) findViewById(R.id.age_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.age_range_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter( adapter );
    }

    public void logout()
    {
        // setCancelable(false) stops back-press and outside taps from closing the dialog, so only
        // the buttons close it: logout runs nowLogout, cancel just dismisses.
        new AlertDialog.Builder( this )
                .setTitle( R.string.confirm )
                .setMessage( R.string.logout_confirmation )
                .setPositiveButton( R.string.logout, ( dialog, which ) -> {
                    nowLogout();
                } )
                .setNegativeButton( R.string.cancel, ( dialog, which ) -> {
                    dialog.dismiss();
                } )
                .setCancelable( false )
                .show();
    }

    public void nowLogout()
    {
        // The token is deleted before the login screen is started, so no stored token is left when
        // it opens.
        ScanBagGoApplication.getApplication().deleteToken();
        Intent newIntent = new Intent( this, WoWLoginActivity.class );
        // CLEAR_TOP with NEW_TASK either starts login in a new task or reuses an existing login
        // instance and removes the activities above it.
        newIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity( newIntent );
        finish();
        // Other screens are reached through static references that can be null, so each is
        // finished only after a null check.
        if ( ShopActivity.getInstance() != null )
        {
            ShopActivity.getInstance().finish();
        }

        if ( WoWChooseShoppingTypeActivity.getInstance() != null )
        {
            WoWChooseShoppingTypeActivity.getInstance().finish();
        }
    }
}
