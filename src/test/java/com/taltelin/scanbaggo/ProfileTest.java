package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;
import com.taltelin.scanbaggo.ui.shop.wow.AvatarPicker;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWProfileActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWProfileFragment;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * J24: the shopper's avatar on the guided screen, the profile opened from its drawer (loyalty id, the gender and age
 * range the shopper picks, kept on the phone), and signing out from the profile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTest {

    private final ScanBagGoApplication app = ScanBagGoApplication.getApplication();

    /** Opens the drawer of the guided screen and taps the profile in its header. */
    private static WoWProfileFragment openProfile(WoWShopActivity shop) {
        DrawerLayout drawer = shop.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        Waits.until("the drawer", () -> drawer.isDrawerOpen(Gravity.START));
        shop.findViewById(R.id.icon_layout).performClick();
        // the app lets the drawer slide shut, which needs frames drawn; here it is shut at once
        drawer.closeDrawer(Gravity.START, false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(drawer.isDrawerVisible(Gravity.START));
        Waits.until("the profile", () -> shop.findViewById(R.id.wow_profile_logout) != null
                && shop.findViewById(R.id.wow_profile_logout).isShown());
        return (WoWProfileFragment) shop.getSupportFragmentManager().findFragmentById(R.id.main_view);
    }

    private static String shown(Spinner spinner) {
        return ((TextView) spinner.getSelectedView()).getText().toString();
    }

    private static void answerYes(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertEquals(activity.getString(R.string.logout_confirmation),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until("the answer", () -> true);
    }

    /** The sign-in screen was opened on a new task, and the token is gone. */
    private void signedOut(Activity from) {
        Intent signIn = shadowOf(from).getNextStartedActivity();
        assertNotNull(signIn);
        assertEquals(WoWLoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                signIn.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        assertNull(app.retrieveToken());
        assertTrue(from.isFinishing());
    }

    @Test
    public void theProfileShowsTheAvatarAndLoyaltyIdAndKeepsTheShoppersChoices() throws Exception {
        WoWShopActivity shop = GuidedShoppingTest.shopScreen("Party");
        // the account's avatar "green_apple", looked up by name, is in the receipt's header
        assertEquals(R.drawable.avatar_green_apple, app.getResources().getIdentifier("avatar_green_apple", "drawable",
                app.getPackageName()));
        ImageView avatar = shop.findViewById(R.id.imgvWowAvatar);
        assertEquals(R.drawable.avatar_green_apple, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        openProfile(shop);
        assertEquals("My Profile", shop.getSupportActionBar().getTitle().toString());
        assertEquals("******8903", ((TextView) shop.findViewById(R.id.wow_profile_loyaltyID)).getText().toString());
        // gender and age range are what the shopper picks here, kept on the phone; nothing picked yet
        Spinner gender = shop.findViewById(R.id.gender_spinner);
        Spinner age = shop.findViewById(R.id.age_spinner);
        assertEquals("Select gender", shown(gender));
        assertEquals("Select age range", shown(age));
        gender.setSelection(1);
        age.setSelection(3);
        Waits.until("the choices", () -> "Female".equals(shown(gender)) && "25 - 34".equals(shown(age)));
        AppStartTest.picture(shop, "profile-guided.png");

        // back to the receipt, then the profile again: the choices are still there
        shop.findViewById(R.id.drawer_menu_go_to_cart).performClick();
        Waits.until("the receipt", () -> shop.findViewById(R.id.items) != null && shop.findViewById(R.id.items).isShown());
        openProfile(shop);
        assertEquals("Female", shown(shop.findViewById(R.id.gender_spinner)));
        assertEquals("25 - 34", shown(shop.findViewById(R.id.age_spinner)));

        // every name the picker knows has its drawable, in either spelling of the case; an unknown one has none
        AvatarPicker picker = new AvatarPicker(app);
        assertEquals(R.drawable.avatar_green_apple, picker.getAvatarResource("Green_Apple"));
        assertEquals(R.drawable.pumpkin, picker.getAvatarResource("pumpkin"));
        assertEquals(R.drawable.avatar_cheese, picker.getAvatarResource("cheese"));
        for (String name : new String[] {"air", "apple", "banana", "basketball", "candy", "car", "cloud", "cup", "diamond",
                "football", "hat", "heart", "moon", "star", "tomato", "strawberry", "blue_candy", "carrot", "grape",
                "avocado", "broccoli", "mushroom", "cherry", "green_pepper", "corn", "orange", "fish", "green_chili"}) {
            assertTrue(name, picker.getAvatarResource(name) != 0);
        }
        assertEquals(0, picker.getAvatarResource("kiwi"));
    }

    @Test
    public void signingOutFromTheProfileLeavesTheShoppingScreen() {
        WoWShopActivity shop = GuidedShoppingTest.shopScreen("Party");
        // the profile as its own screen, as the guided cart's drawer opens it
        WoWProfileActivity profile = Robolectric.buildActivity(WoWProfileActivity.class,
                new Intent(app, WoWProfileActivity.class)).setup().get();
        assertEquals("******8903", ((TextView) profile.findViewById(R.id.wow_profile_loyaltyID)).getText().toString());

        openProfile(shop);
        shop.findViewById(R.id.wow_profile_logout).performClick();
        answerYes(shop);
        signedOut(shop);

        profile.findViewById(R.id.wow_profile_logout).performClick();
        answerYes(profile);
        signedOut(profile);
    }
}
