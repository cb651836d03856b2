/*
 * Loads saved payment confirmations from the payment repository when the view is created, then
 * shows either the list or an empty-history message. A selected order is passed to the view to
 * display.
 */
package com.taltelin.scanbaggo.ui.payment.Presenters;

import android.content.Context;

import com.taltelin.scanbaggo.repositories.PaymentRepository;
import com.taltelin.scanbaggo.repositories.PaymentRepositoryImpl;
import com.taltelin.scanbaggo.transport.models.seamlesspay.CCard;
import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;
import com.taltelin.scanbaggo.ui.payment.views.OrderHistoryListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderHistoryListPresenterImpl implements OrderHistoryListPresenter {

    private OrderHistoryListView view;
    /**
     * Used only to build the payment repository, so setView must run before viewCreated.
     */
    private Context context;

    @Override
    public void setView(OrderHistoryListView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void viewCreated() {
        if(view != null) {
            loadOrders();
        }
    }

    @Override
    public void orderSelected(PaymentConfirmation selectedOrder) {
        // A null selection is ignored.
        if(view != null && selectedOrder != null) {
            view.showOrder(selectedOrder);
        }
    }

    /**
     * A new repository is created on each load; an empty history shows a message instead of an
     * empty list.
     */
    private void loadOrders() {
        List<PaymentConfirmation> paymentConfirmations = new PaymentRepositoryImpl(context).retrievePaymentHistory();
        if (view != null) {
            if (paymentConfirmations.size() > 0) {
                view.showOrderList(paymentConfirmations);
            } else {
                view.showEmptyHistoryMessage();
            }
        }

    }

    /**
     * Saves one sample confirmation with fixed field values to the repository; its time and date
     * strings both come from the confirmation's own timestamp.
     */
    private void loadTestOrdersIntoRepo() {
        PaymentRepository repo = new PaymentRepositoryImpl(context);
        PaymentConfirmation testConfirmation = new PaymentConfirmation();
        testConfirmation.setCardUsed(new CCard());
        testConfirmation.setDivisionNumber("12");
        testConfirmation.setLoyaltyID("3431241234123412334321");
        Date date = new Date(testConfirmation.getTimeStamp());
        testConfirmation.setTime(date.toString());
        testConfirmation.setDate(date.toString());
        testConfirmation.setTotalForOrder("12.22");
        testConfirmation.setNumberOfItems("77");
        testConfirmation.setStoreNumber("ci427");
        testConfirmation.setApprovalCode("31413431412");
        testConfirmation.setValidationCode("fasdfadsfdasf");
        repo.savePayment(testConfirmation);
    }



    /**
     * Shows five blank confirmations straight in the view without going through the repository.
     */
    private void loadTestOrders() {

        List<PaymentConfirmation> confirmations = new ArrayList<>();

        PaymentConfirmation c1 = new PaymentConfirmation();
        PaymentConfirmation c2 = new PaymentConfirmation();
        PaymentConfirmation c3 = new PaymentConfirmation();
        PaymentConfirmation c4 = new PaymentConfirmation();
        PaymentConfirmation c5 = new PaymentConfirmation();

        confirmations.add(c1);
        confirmations.add(c2);
        confirmations.add(c3);
        confirmations.add(c4);
        confirmations.add(c5);

        view.showOrderList(confirmations);
    }
}
