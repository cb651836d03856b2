/*
 * Wraps two cart web-service calls, fetching the cart and adding a scanned item with a quantity,
 * so that each runs off the UI thread through an ErrorHandlingAsyncTask. Each public method builds
 * an inner Callback. Its execute makes the blocking CartSvc call, and its other methods pass the
 * result or exception on to the caller's callback. On failure it also shows feedback to the user
 * through the activity it was given. Every call uses the CartSvc passed to the constructor.
 */
package com.taltelin.scanbaggo.service;

import androidx.annotation.NonNull;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.CrashLogManager;
import com.taltelin.scanbaggo.core.ScanBagGoActivity;
import com.taltelin.scanbaggo.tasks.ErrorHandlingAsyncTask;
import com.taltelin.scanbaggo.tasks.ErrorHandlingAsyncTask.Callback;
import com.taltelin.scanbaggo.transport.models.AddItemResponse;
import com.taltelin.scanbaggo.transport.models.Cart;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.transport.webservices.CartSvc;
import com.taltelin.scanbaggo.ui.Utils;
import com.taltelin.scanbaggo.util.ServiceErrorDialogHandler;

import java.util.Arrays;

public class CartServiceAdapter {
    private CartSvc cartService;

    public CartServiceAdapter(CartSvc cartService) {
        this.cartService = cartService;
    }

    public void getCart(final ScanBagGoActivity activity, @NonNull final Callback<Void, Cart> callback) {
        Callback<Void, Cart> taskCallback = new Callback<Void, Cart>() {
            @Override
            public Cart execute(Void... voids) {
                return cartService.cart();
            }

            @Override
            public void onSuccess(Cart cart) {
                callback.onSuccess(cart);
            }

            @Override
            public void onError(Exception e) {
                // The caller is told of the failure before the error dialog for the same exception
                // is shown.
                callback.onError(e);
                ServiceErrorDialogHandler.showDialogForExcepton(activity,e);
            }
        };

        ErrorHandlingAsyncTask<Void, Cart> task = new ErrorHandlingAsyncTask<>(taskCallback);
        task.execute();
    }

    public void addItem(final ScanBagGoActivity activity, final Scan scan, final int quantity, @NonNull final Callback<Void, AddItemResponse> callback) {
        Callback<Void, AddItemResponse> taskCallback = new Callback<Void, AddItemResponse>() {
            @Override
            public AddItemResponse execute(Void... params) {
                return cartService.addItemWithQuantity(scan, quantity);
            }

            @Override
            public void onSuccess(AddItemResponse addItemResponse) {
                callback.onSuccess(addItemResponse);
            }

            @Override
            public void onError(Exception e) {
                // Unlike getCart, a failed add shows a fixed technical-difficulty message rather
                // than a dialog built from the exception. It then logs the stack trace under the
                // tag AddItemTask and only after that notifies the caller.
                Utils.displayMessage(activity, R.string.technical_difficulty_error);

                CrashLogManager.logE("AddItemTask", Arrays.toString(e.getStackTrace()));
                callback.onError(e);
            }
        };

        ErrorHandlingAsyncTask<Void, AddItemResponse> task = new ErrorHandlingAsyncTask<>(taskCallback);
        task.execute();
    }
}
