// Stand-in server (the ScanBagGo back end is not available): the web pages the app opens in a WebView. The wallet
// page (/pay/wallet.<banner>/scan-bag-go-wallet) lists the signed-in shopper's cards and adds one; it signals the app
// by going to .../scan-bag-go-wallet/card-added after an add and to .../scan-bag-go-wallet/back from its Back link.
// The banner pages (/web/www.<banner>/account/create, /account/forgot-password, /mypurchases) are plain HTML.
package standin.server;

import java.time.YearMonth;
import java.util.HashMap;
import java.util.Map;

import standin.server.SbgServer.Reply;
import standin.server.SbgServer.Req;

/** HTML pages; they read and change the accounts of the shop (under the server's lock). */
final class WebPages {

    private static final String WALLET = "/scan-bag-go-wallet";
    private static final String COOKIE = "sbg_wallet";

    private final Shop shop;
    /** Wallet sign-ins: cookie value to account e-mail. */
    private final Map<String, String> walletSessions = new HashMap<>();
    private int nextCard;

    WebPages(Shop shop) {
        this.shop = shop;
    }

    void reset() {
        walletSessions.clear();
        nextCard = 2001;
    }

    Reply handle(Req r) {
        boolean wallet = r.path.startsWith("/pay/wallet.");
        String rest = r.path.substring(wallet ? "/pay/wallet.".length() : "/web/www.".length());
        int slash = rest.indexOf('/');
        if (slash <= 0) {
            return page(404, "Not found", "<p>There is no page here.</p>");
        }
        String bannerUrl = rest.substring(0, slash);
        String page = rest.substring(slash);
        Data.Store store = shop.data.storeByBannerUrl(bannerUrl);
        String banner = store != null ? store.DisplayBannerName : bannerUrl;
        String base = r.path.substring(0, r.path.length() - page.length());
        if (wallet) {
            return wallet(r, banner, base + WALLET, page);
        }
        switch (page) {
            case "/account/create":
                return createAccount(r, banner);
            case "/account/forgot-password":
                return forgotPassword(r, banner);
            case "/mypurchases":
                return page(200, banner + " purchase history", "<p>Sign in at " + esc(banner)
                        + " to see the receipts of your past orders.</p><p>Orders paid in the Scan Bag Go app are also "
                        + "kept in the app under Order History.</p>");
            default:
                return page(404, "Not found", "<p>There is no page here.</p>");
        }
    }

    // ------------------------------------------------------------------ wallet

    private Reply wallet(Req r, String banner, String walletPath, String page) {
        switch (page) {
            case WALLET + "/card-added":
                return page(200, "Card added", "<p>Your card was added to your " + esc(banner) + " wallet.</p>"
                        + "<p><a href=\"" + walletPath + "\">Show my cards</a> <a href=\"" + walletPath + "/back\">Back</a></p>");
            case WALLET + "/back":
                return page(200, "Wallet", "<p>You can go back to Scan Bag Go.</p>");
            case WALLET + "/sign-in":
                if (!r.method.equals("POST")) {
                    return signInPage(walletPath, banner, null);
                }
                Data.Account account = shop.data.account(r.param("email"));
                if (account == null || !account.password.equals(r.param("password"))) {
                    return signInPage(walletPath, banner, "The e-mail address or password is not correct.");
                }
                if (account.locked) {
                    return signInPage(walletPath, banner, account.lockMessage);
                }
                String session = shop.newToken();
                walletSessions.put(session, account.email);
                return redirect(walletPath).header("Set-Cookie", COOKIE + "=" + session + "; Path=/pay; HttpOnly");
            case WALLET:
                break;
            default:
                return page(404, "Not found", "<p>There is no page here.</p>");
        }
        Data.Account account = walletAccount(r);
        if (account == null) {
            return signInPage(walletPath, banner, null);
        }
        if (!r.method.equals("POST")) {
            return cardsPage(walletPath, banner, account, null);
        }
        String number = r.param("cardNumber") == null ? "" : r.param("cardNumber").replaceAll("[\\s-]", "");
        String type = cardType(number);
        if (!number.matches("\\d{13,19}") || !luhn(number) || type == null) {
            return cardsPage(walletPath, banner, account, "Please check the card number.");
        }
        YearMonth expiry = expiry(r.param("expiry"));
        if (expiry == null || expiry.isBefore(YearMonth.now())) {
            return cardsPage(walletPath, banner, account, "Please check the expiry date (MM/YY).");
        }
        Data.PayCard card = new Data.PayCard();
        card.cardId = "C-" + nextCard++;
        card.cardType = type;
        card.last4 = number.substring(number.length() - 4);
        card.status = "Active";
        card.preferred = account.cards.isEmpty() || r.param("makeDefault") != null;
        if (card.preferred) {
            for (Data.PayCard other : account.cards) {
                other.preferred = false;
            }
        }
        account.cards.add(card);
        return redirect(walletPath + "/card-added");
    }

    /** The wallet's own sign-in cookie, or the app's bearer token when the WebView sends one. */
    private Data.Account walletAccount(Req r) {
        String session = r.cookie(COOKIE);
        if (session != null && walletSessions.containsKey(session)) {
            return shop.data.account(walletSessions.get(session));
        }
        return shop.bearer(r);
    }

    private Reply signInPage(String walletPath, String banner, String problem) {
        return page(problem == null ? 200 : 401, banner + " wallet", problem(problem)
                + "<form method=\"post\" action=\"" + walletPath + "/sign-in\">"
                + "<p><label>E-mail <input type=\"email\" name=\"email\"></label></p>"
                + "<p><label>Password <input type=\"password\" name=\"password\"></label></p>"
                + "<p><button type=\"submit\">Sign in</button></p></form>"
                + "<p><a href=\"" + walletPath + "/back\">Back</a></p>");
    }

    private Reply cardsPage(String walletPath, String banner, Data.Account account, String problem) {
        StringBuilder body = new StringBuilder(problem(problem));
        body.append("<h2>My cards</h2><ul id=\"cards\">");
        if (account.cards.isEmpty()) {
            body.append("<li>No cards yet.</li>");
        }
        for (Data.PayCard card : account.cards) {
            body.append("<li>").append(esc(card.displayText())).append(" &middot; ").append(esc(card.status))
                    .append(card.preferred ? " &middot; default" : "").append("</li>");
        }
        body.append("</ul><h2>Add a card</h2><form method=\"post\" action=\"").append(walletPath).append("\">")
                .append("<p><label>Card number <input name=\"cardNumber\" inputmode=\"numeric\"></label></p>")
                .append("<p><label>Expiry (MM/YY) <input name=\"expiry\"></label></p>")
                .append("<p><label>Name on card <input name=\"nameOnCard\"></label></p>")
                .append("<p><label><input type=\"checkbox\" name=\"makeDefault\"> Use as my default card</label></p>")
                .append("<p><button type=\"submit\">Add card</button></p></form>")
                .append("<p><a href=\"").append(walletPath).append("/back\">Back</a></p>");
        return page(problem == null ? 200 : 400, banner + " wallet", body.toString());
    }

    private static String cardType(String number) {
        if (number.startsWith("4")) {
            return "visa";
        }
        if (number.matches("5[1-5].*") || number.matches("2(2[2-9]|[3-6]\\d|7[01]|720).*")) {
            return "mastercard";
        }
        if (number.matches("3[47].*")) {
            return "amex";
        }
        if (number.startsWith("6011") || number.startsWith("65")) {
            return "discover";
        }
        return null;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        boolean twice = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (twice) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    private static YearMonth expiry(String text) {
        if (text == null || !text.trim().matches("\\d{1,2}/\\d{2}")) {
            return null;
        }
        String[] parts = text.trim().split("/");
        int month = Integer.parseInt(parts[0]);
        return month < 1 || month > 12 ? null : YearMonth.of(2000 + Integer.parseInt(parts[1]), month);
    }

    // ------------------------------------------------------------------ banner pages

    private Reply createAccount(Req r, String banner) {
        String form = "<form method=\"post\"><p><label>E-mail <input type=\"email\" name=\"email\"></label></p>"
                + "<p><label>Password (8 or more characters) <input type=\"password\" name=\"password\"></label></p>"
                + "<p><label>Shopper's card number (optional) <input name=\"loyaltyId\" inputmode=\"numeric\"></label></p>"
                + "<p><button type=\"submit\">Create account</button></p></form>";
        String title = "Create your " + banner + " account";
        if (!r.method.equals("POST")) {
            return page(200, title, form);
        }
        String email = r.param("email") == null ? "" : r.param("email").trim();
        String password = r.param("password") == null ? "" : r.param("password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password.length() < 8) {
            return page(400, title, problem("Please enter an e-mail address and a password of 8 or more characters.") + form);
        }
        if (shop.data.account(email) != null) {
            return page(409, title, problem("There is already an account for " + email + ".") + form);
        }
        Data.Account account = new Data.Account();
        account.email = email;
        account.password = password;
        String card = r.param("loyaltyId");
        if (card != null && shop.data.cardByNumber(card) != null && shop.data.accountOfCard(card.trim()) == null) {
            account.loyaltyId = card.trim();
        }
        shop.data.accounts.add(account);
        return page(200, "Account created", "<p>Your " + esc(banner) + " account for " + esc(email)
                + " is ready. You can now sign in to Scan Bag Go.</p>");
    }

    private Reply forgotPassword(Req r, String banner) {
        String form = "<form method=\"post\"><p><label>E-mail <input type=\"email\" name=\"email\"></label></p>"
                + "<p><button type=\"submit\">Send reset link</button></p></form>";
        String title = "Reset your " + banner + " password";
        if (!r.method.equals("POST")) {
            return page(200, title, form);
        }
        String email = r.param("email") == null ? "" : r.param("email").trim();
        if (shop.data.account(email) == null) {
            return page(404, title, problem("We could not find an account for " + email + ".") + form);
        }
        return page(200, title, "<p>We sent a link to reset your password to " + esc(email) + ".</p>");
    }

    // ------------------------------------------------------------------ HTML

    private static Reply page(int status, String title, String body) {
        return Reply.text(status, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
                + "</h1>" + body + "</body></html>", "text/html");
    }

    private static Reply redirect(String location) {
        return Reply.text(303, "<a href=\"" + location + "\">" + location + "</a>", "text/html").header("Location", location);
    }

    private static String problem(String text) {
        return text == null ? "" : "<p class=\"error\" role=\"alert\">" + esc(text) + "</p>";
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
