package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.transport.models.DigitalCoupon;
import com.taltelin.scanbaggo.ui.shop.CouponFragment;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.server.SbgServer;

/**
 * J21 (coupons): the welcome page's "(view)" link after "You have 3 digital coupons" opens the digital coupons page
 * (CouponFragment): the coupons of the shopper's card with their pictures (Volley through ContentLoader); the plus
 * icon loads a coupon to the card, the minus icon takes it off; a tapped row shows the coupon's details with the
 * action the coupon allows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CouponsTest {

    @Test
    public void theWelcomePageOpensTheCouponsWhichAreLoadedAndRemovedFromTheListAndTheirDetails() throws Exception {
        ShopActivity shop = SelfDirectedStart.shop("TAL01");
        SelfDirectedStart.settle();
        // the card of shopper@example.com holds 102 and 103 (not removable); 104 was claimed
        shop.findViewById(R.id.view_coupons_text).performClick();
        SelfDirectedStart.settle();
        CouponFragment page = (CouponFragment) shop.getSupportFragmentManager()
                .findFragmentByTag(CouponFragment.COUPON_FRAGMENT_TAG);
        assertNotNull(page);
        ListView list = shop.findViewById(R.id.coupon_list);
        Waits.until("the coupons", () -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        assertEquals("Digital Coupons", shop.getSupportActionBar().getTitle().toString());

        // each row: name, description and the picture the server serves for the coupon
        View first = row(list, 0);
        assertEquals("$1.00 off Whole Milk", text(first, R.id.coupon_text));
        assertEquals("Save $1.00 on one gallon of whole milk.", text(first, R.id.coupon_description));
        Waits.until("the coupon pictures", () -> shows(row(list, 0), R.id.coupon_image, "#2E7DBA")
                && shows(row(list, 5), R.id.coupon_image, "#B8322D"));
        assertTrue(SbgServer.get().receivedRequests().stream().anyMatch(r -> r.contains("/images/coupon-101.png")));
        AppStartTest.picture(shop, "coupons.png");

        // the plus icon of 101 loads it to the card; the list is read again
        ImageView plus = row(list, 0).findViewById(R.id.add_remove_icon);
        plus.performClick();
        Waits.until("101 on the card", () -> coupon(list, 0).isAddedToCard());
        assertTrue(requested("PUT", "/digital-coupon/101"));
        assertEquals("Coupon added to your card", ShadowToast.getTextOfLatestToast());
        // and its minus icon takes it off again
        row(list, 0).findViewById(R.id.add_remove_icon).performClick();
        Waits.until("101 off the card", () -> !coupon(list, 0).isAddedToCard());
        assertTrue(requested("DELETE", "/digital-coupon/101"));
        assertEquals("Coupon removed from your card", ShadowToast.getTextOfLatestToast());

        // details of a loaded coupon: remove it from the card
        ScanBagGoDialog details = tapRow(shop, list, 1);
        assertEquals("$0.50 off Wheat Bread", text(details.getView(), R.id.title));
        assertEquals("Save $0.50 on one loaf of wheat bread, 20 oz.", text(details.getView(), R.id.message));
        assertEquals("Remove from Card", text(details.getView(), R.id.positive));
        picture(details, "coupon-details.png");
        details.getView().findViewById(R.id.positive).performClick();
        Waits.until("102 off the card", () -> !coupon(list, 1).isAddedToCard());
        assertTrue(requested("DELETE", "/digital-coupon/102"));

        // details of a coupon not on the card: load it
        details = tapRow(shop, list, 4);
        assertEquals("$2.00 off Paper Towels", text(details.getView(), R.id.title));
        assertEquals("Load to Card", text(details.getView(), R.id.positive));
        details.getView().findViewById(R.id.positive).performClick();
        Waits.until("105 on the card", () -> coupon(list, 4).isAddedToCard());

        // a coupon that stays on the card (103) and a claimed one (104) offer nothing but Cancel
        for (int position : new int[] {2, 3}) {
            details = tapRow(shop, list, position);
            assertEquals(View.GONE, details.getView().findViewById(R.id.positive).getVisibility());
            assertEquals("Cancel", text(details.getView(), R.id.cancel));
            details.getView().findViewById(R.id.cancel).performClick();
            SelfDirectedStart.settle();
        }
        assertFalse(requested("DELETE", "/digital-coupon/103"));
    }

    // ------------------------------------------------------------------------------------------------

    private static ScanBagGoDialog tapRow(ShopActivity shop, ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        Waits.until("the coupon's details", () -> shop.getSupportFragmentManager()
                .findFragmentByTag(ScanBagGoDialog.DIALOG_FRAGMENT_TAG) instanceof ScanBagGoDialog);
        SelfDirectedStart.settle();
        return (ScanBagGoDialog) shop.getSupportFragmentManager().findFragmentByTag(ScanBagGoDialog.DIALOG_FRAGMENT_TAG);
    }

    private static boolean requested(String method, String path) {
        return SbgServer.get().receivedRequests().stream().anyMatch(r -> r.startsWith(method) && r.contains(path));
    }

    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static DigitalCoupon coupon(ListView list, int position) {
        return (DigitalCoupon) list.getAdapter().getItem(position);
    }

    /**
     * Whether the row's NetworkImageView shows the server's picture (a square of the colour), not its placeholder. Volley's
     * ImageLoader hands decoded pictures over 100 ms later (a delayed post), so the main looper's clock is moved on.
     */
    static boolean shows(View row, int id, String colour) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ImageView image = row.findViewById(id);
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getWidth() == 96 && bitmap.getPixel(10, 10) == Color.parseColor(colour);
    }

    /** Saves the dialog's window as a picture (its own window, not the activity's). */
    static void picture(ScanBagGoDialog dialog, String name) throws Exception {
        View view = dialog.getDialog().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File("target/screens", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
