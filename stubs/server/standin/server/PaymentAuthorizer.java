// Stand-in server (the ScanBagGo back end is not available): the billing decision of the pay call. The server only
// asks; it holds no code that approves a payment. Its default declines every payment; a test that needs an approved
// payment gives the server its own authorizer through SbgServer.setPaymentAuthorizer.
package standin.server;

/**
 * Decides whether a payment the shopper submits from the app is taken. Called by the stand-in server for
 * {@code POST .../pay} after it has checked the card, the amount and the order reference against its own records.
 */
public interface PaymentAuthorizer {

    /** The default: every payment is declined, and the shopper may try another card. */
    PaymentAuthorizer DECLINE_ALL = request -> new Decision("PAYMENT_DECLINED",
            "The payment was declined by the card issuer. Please choose another card.", true, null, null);

    Decision authorize(Request request);

    /** What the app asked to pay, as the server understood it. */
    final class Request {
        public final String email;
        public final String loyaltyId;
        public final String deviceAddress;
        public final String storeAlias;
        public final String cardId;
        public final String cardType;
        public final String last4;
        public final double amount;
        public final String metadata;
        public final String totalItems;

        public Request(String email, String loyaltyId, String deviceAddress, String storeAlias, String cardId,
                       String cardType, String last4, double amount, String metadata, String totalItems) {
            this.email = email;
            this.loyaltyId = loyaltyId;
            this.deviceAddress = deviceAddress;
            this.storeAlias = storeAlias;
            this.cardId = cardId;
            this.cardType = cardType;
            this.last4 = last4;
            this.amount = amount;
            this.metadata = metadata;
            this.totalItems = totalItems;
        }
    }

    /**
     * The answer, sent to the app as the pay reply: {@code status} (the app takes only "PAYMENT_APPROVED" as paid),
     * {@code reason} and {@code retry} for a refusal, the two codes for an approval.
     */
    final class Decision {
        public final String status;
        public final String reason;
        public final boolean retry;
        public final String approvalCode;
        public final String validationCode;

        public Decision(String status, String reason, boolean retry, String approvalCode, String validationCode) {
            this.status = status;
            this.reason = reason;
            this.retry = retry;
            this.approvalCode = approvalCode;
            this.validationCode = validationCode;
        }
    }
}
