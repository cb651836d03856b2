// Stand-in server (the ScanBagGo back end is not available): the shopping service behind the app's REST calls,
// kept in memory. Sessions per device, carts priced from the catalogue, a message queue per session that the
// terminals and scales post to, digital coupons and weekly ads, sign-in tokens, the final total and the pay call.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import standin.server.SbgServer.Reply;
import standin.server.SbgServer.Req;

/**
 * Every method answers one call of the app; all of them run under the server's lock. Error replies carry the keys
 * both of the app's error readers take: ServiceError.mapError (appErrorCode, errorCode, description, itemName) for
 * the form API and ApiWowError (httpStatus, correlationId, transactionId, appErrorCode, description, message, retry)
 * for the OAuth calls.
 */
final class Shop {

    /** The app's ServiceError.AppErrorCode values (the contract between the app and its server). */
    enum AppError {
        NONE(0), CHECKOUT(100), CHECKOUT_HELP_REQUIRED(101),
        PRODUCE_SCALE_PLACE_ITEM_ON_SCALE(201), PRODUCE_SCALE_NO_UNWEIGHED_ITEMS_FOUND(202), PRODUCE_SCALE_UNAVAILABLE(203),
        ITEM_NOT_FOUND(300), TOO_MANY_ITEMS_PURCHASED(303), INVALID_BARCODE(304), ITEM_CANNOT_BE_REMOVED(305),
        DUPLICATE_SESSION(400), INVALID_LOYALTY_CARD_BARCODE(401), INVALID_ALTERNATE_IDENTIFIER(402),
        SCAN_BAG_GO_CLOSED(405), SESSION_LOST(406), UNREGISTERED_SHOPPER_CARD(408),
        COUPON_NOT_FOUND(602), COUPON_CANNOT_BE_REMOVED(603), COUPON_ALREADY_ADDED(604), COUPON_ALREADY_CLAIMED(606),
        EXCEEDS_MAXIMUM_NUMBER_OF_COUPONS(607), COUPONS_NOT_AVAILABLE(609),
        WEEKLY_ADS_NOT_AVAILABLE(700), WEEKLY_AD_ITEM_NOT_FOUND(702);

        final int value;

        AppError(int value) {
            this.value = value;
        }
    }

    /** The app's Message.Status names: the only statuses a terminal may post. */
    static final List<String> MESSAGE_STATUSES = Arrays.asList("NONE", "NO_ACTIVE_SESSION", "SESSION_ACTIVE",
            "CHECKOUT_TERMINAL_NOT_READY", "CHECKOUT_TERMINAL_PREPARING_ORDER", "CHECKOUT_FINISHED", "CHECKOUT_CANCELLED",
            "CHECKOUT_ATTENDANTS_BUSY", "NOTIFICATION_TIMEOUT_PENDING", "PRODUCE_SCALE_TERMINAL_NOT_READY",
            "ADVANTAGE_SCALE_TERMINAL_NOT_READY", "PRODUCE_SCALE_PLACE_ITEM_ON_SCALE", "PRODUCE_SCALE_SESSION_TIMEOUT_PROMPT",
            "PRODUCE_SCALE_SESSION_ENDED", "ADVANTAGE_SCALE_SESSION_ENDED", "PRODUCE_SCALE_CONFIRM_ITEM_PRICE_WEIGHT",
            "TERMINAL_ERROR", "FINAL_TOTAL", "FINAL_TOTAL_CALCULATION_ERROR");

    private static final List<String> ADD_ITEM_SOURCES =
            Arrays.asList("SCANNED_ITEM", "ADDED_FROM_LISTING", "PRICE_CHECKED_ITEM", "REMOVED_FROM_LISTING");
    private static final String NORMAL = "NORMAL";
    private static final String REQUIRES_WEIGHT = "REQUIRES_WEIGHT";
    private static final String REQUIRES_QUANTITY = "REQUIRES_QUANTITY";
    private static final String REQUIRES_PRICE = "REQUIRES_PRICE";
    private static final String RESTRICTED_ITEM = "RESTRICTED_ITEM";

    private final SecureRandom random = new SecureRandom();
    Data data;
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Data.Account> tokens = new HashMap<>();
    private String lastDevice;
    private int nextTransaction;
    private int nextSession;
    private long nextLineId;
    PaymentAuthorizer authorizer = PaymentAuthorizer.DECLINE_ALL;

    void reset(Data freshData) {
        data = freshData;
        sessions.clear();
        tokens.clear();
        lastDevice = null;
        nextTransaction = 1001;
        nextSession = 1;
        nextLineId = 1;
        authorizer = PaymentAuthorizer.DECLINE_ALL;
    }

    // ------------------------------------------------------------------ sessions

    /** start-session/loyalty-card (form, or the JSON StartSessionData of the signed-in app) and /alternate-identifier. */
    Reply startSession(Req r) {
        String device = r.device();
        if (device == null) {
            return missing("deviceAddress");
        }
        Data.LoyaltyCard card;
        String altId = r.param("alternateIdentifier");
        if (altId != null) {
            if (!altId.trim().matches("\\d{1,12}")) {
                return error(400, AppError.INVALID_ALTERNATE_IDENTIFIER, null,
                        "Enter a phone or card number of 1 to 12 digits.", null);
            }
            card = data.cardByAlternateId(altId.trim());
            if (card == null) {
                return error(404, AppError.INVALID_ALTERNATE_IDENTIFIER, null,
                        "No card was found for " + altId.trim() + ".", null);
            }
        } else {
            card = data.cardByNumber(r.param("barcode"));
            if (card == null) {
                return error(404, AppError.INVALID_LOYALTY_CARD_BARCODE, null,
                        "This card number is not known. Please scan your shopper's card again.", null);
            }
        }
        return open(r, device, card, null);
    }

    /** start-session/guided?shoppingListID&deviceAddress, signed in. */
    Reply startGuided(Req r) {
        Data.Account account = bearer(r);
        if (account == null) {
            return notAuthorized();
        }
        String device = r.device();
        if (device == null) {
            return missing("deviceAddress");
        }
        Data.ShoppingListDef list = account.shoppingList(r.param("shoppingListID"));
        if (list == null) {
            return error(404, AppError.NONE, null, "The shopping list was not found.", null);
        }
        Data.LoyaltyCard card = data.cardByNumber(account.loyaltyId);
        if (card == null) {
            return error(404, AppError.INVALID_LOYALTY_CARD_BARCODE, null, "No shopper's card is linked to this account.", null);
        }
        return open(r, device, card, list);
    }

    private Reply open(Req r, String device, Data.LoyaltyCard card, Data.ShoppingListDef list) {
        if (!card.registered) {
            return error(403, AppError.UNREGISTERED_SHOPPER_CARD, null,
                    "This card is not registered. Please register it before you shop.", null);
        }
        String alias = r.header("X-Forwarded-For");
        Data.Store store = data.store(alias);
        if (store != null && !store.isLive()) {
            return error(403, AppError.SCAN_BAG_GO_CLOSED, null,
                    "Scan Bag Go opens at " + store.DisplayName + " on " + store.LiveDate + ".", null);
        }
        Session session = activeSessionOf(card);
        if (session != null && !session.device.equals(device)) {
            Data.Store where = data.store(session.storeAlias);
            String place = where != null ? " at " + where.DisplayName + ", " + where.Address : "";
            return error(409, AppError.DUPLICATE_SESSION, null, "You have a shopping session open on another device"
                    + place + ". Do you want to transfer it to this device?", null);
        }
        if (session == null) {
            session = new Session(nextSession++, device, card, nextTransaction++, String.format(Locale.US, "%04d", 1000 + random.nextInt(9000)));
            Session replaced = sessions.put(device, session);
            if (replaced != null) {
                replaced.closed = true;
            }
        }
        session.account = bearer(r) != null ? bearer(r) : data.accountOfCard(card.loyaltyId);
        session.storeAlias = alias != null && !alias.trim().isEmpty() ? alias.trim() : session.storeAlias;
        String language = r.param("Language") != null ? r.param("Language") : r.header("Language");
        if (language != null && !language.trim().isEmpty()) {
            session.language = language.trim();
        }
        if (list != null) {
            session.guide(list, data);
        }
        lastDevice = device;
        return Reply.json(200, sessionJson(session));
    }

    /** transfer-order: the shopper's session moves to this device (card from the form, or the signed-in account). */
    Reply transfer(Req r) {
        String device = r.device();
        if (device == null) {
            return missing("deviceAddress");
        }
        Data.LoyaltyCard card;
        if (r.param("alternateIdentifier") != null) {
            card = data.cardByAlternateId(r.param("alternateIdentifier").trim());
        } else if (r.param("barcode") != null) {
            card = data.cardByNumber(r.param("barcode"));
        } else {
            Data.Account account = bearer(r);
            if (account == null) {
                return notAuthorized();
            }
            card = data.cardByNumber(account.loyaltyId);
        }
        Session session = card == null ? null : activeSessionOf(card);
        if (session == null) {
            return error(404, AppError.SESSION_LOST, null, "There is no open shopping session to transfer.", null);
        }
        sessions.remove(session.device);
        Session replaced = sessions.put(device, session);
        if (replaced != null && replaced != session) {
            replaced.closed = true;
        }
        session.device = device;
        lastDevice = device;
        return Reply.json(200, sessionJson(session));
    }

    Reply cancelOrder(Req r) {
        Session session = sessions.remove(String.valueOf(r.device()));
        if (session != null) {
            session.closed = true;
        }
        return Reply.json(200, new JsonObject());
    }

    private Session activeSessionOf(Data.LoyaltyCard card) {
        for (Session session : sessions.values()) {
            if (!session.closed && session.card == card) {
                return session;
            }
        }
        return null;
    }

    /** The open session of the calling device; touching it makes it the "current" one for the terminal admin path. */
    private Session session(Req r) {
        Session session = sessions.get(String.valueOf(r.device()));
        if (session == null || session.closed) {
            return null;
        }
        lastDevice = session.device;
        return session;
    }

    private JsonObject sessionJson(Session s) {
        LocalDate today = LocalDate.now();
        Totals totals = totals(s);
        JsonObject json = new JsonObject();
        json.addProperty("fuelPointsCurrentMonthName", today.getMonth().getDisplayName(TextStyle.FULL, Locale.US));
        json.addProperty("fuelPointsCurrentMonthValue", s.card.fuelPointsCurrentMonth);
        json.addProperty("fuelPointsPreviousMonthName",
                today.minusMonths(1).getMonth().getDisplayName(TextStyle.FULL, Locale.US));
        json.addProperty("fuelPointsPreviousMonthValue", s.card.fuelPointsPreviousMonth);
        json.addProperty("availableCouponCount", couponsToLoad(s.card));
        json.addProperty("availableAdCount", data.ads.size());
        json.addProperty("totalSavings", totals.savings);
        json.addProperty("orderTotal", totals.total);
        json.addProperty("totalItemsCount", totals.count);
        json.addProperty("loyaltyNumber", s.card.loyaltyId);
        json.addProperty("seamlessPayEnabled", s.card.seamlessPay);
        json.addProperty("topPremiumLoyaltyCustomer", s.card.topPremium);
        json.addProperty("language", s.language);
        json.addProperty("tid", s.transaction);
        JsonObject status = new JsonObject();
        if (s.card.mannedLaneCheckout) {
            status.addProperty("code", "MANNED_LANE_CHECKOUT_REQUIRED");
            status.addProperty("description", s.card.mannedLaneMessage == null ? "" : s.card.mannedLaneMessage);
        } else {
            status.addProperty("code", "SUCCESS");
            status.addProperty("description", "");
        }
        status.addProperty("successful", true);
        json.add("responseStatus", status);
        if (s.account != null && s.account.avatar != null) {
            JsonObject avatar = new JsonObject();
            avatar.addProperty("description", s.account.avatar);
            json.add("avatar", avatar);
        }
        JsonArray items = new JsonArray();
        if (s.guidedList != null) {
            JsonObject list = new JsonObject();
            list.addProperty("userId", s.account == null ? "" : s.account.email);
            list.addProperty("listId", s.guidedList.id);
            list.addProperty("lastSyncDate", System.currentTimeMillis());
            list.addProperty("shoppingListID", s.guidedList.id);
            list.addProperty("name", s.guidedList.name);
            list.addProperty("itemCount", s.guided.size());
            json.add("shoppingList", list);
            for (Guided item : s.guided) {
                items.add(item.json(s.guidedList));
            }
        }
        json.add("items", items);
        return json;
    }

    // ------------------------------------------------------------------ cart

    /** add-item and add-item-with-quantity (the quantity is added to what the cart holds). */
    Reply addItem(Req r, boolean withQuantity) {
        Session s = session(r);
        if (s == null) {
            return sessionLost();
        }
        String barcode = r.param("barcode");
        Data.Product product = data.product(barcode);
        Data.Station lane = product == null ? data.station(barcode) : null;
        if (lane != null && "CHECKOUT".equals(lane.kind)) {   // a lane's code scanned into the cart sends the order there
            return checkoutRetrieve(r);
        }
        if (product == null) {
            return error(404, AppError.ITEM_NOT_FOUND, null, null, barcode);
        }
        int quantity = 1;
        if (withQuantity) {
            quantity = (int) number(r.param("quantity"), 0);
            if (quantity <= 0) {
                return error(400, AppError.NONE, "MODIFY_ITEM_QUANTITY_INVALID", "The quantity must be 1 or more.",
                        product.name);
            }
        }
        String symbology = r.param("symbology") != null ? r.param("symbology") : product.symbology;
        String status;
        String message = "";
        Line line;
        if (product.weighed()) {
            line = s.unweighed(product);
            if (line == null) {
                line = s.add(new Line(nextLineId++, product, symbology, 0, REQUIRES_WEIGHT));
            }
            status = "ITEM_REQUIRES_WEIGHT";
        } else if ("PRICE".equalsIgnoreCase(product.needs)) {
            line = s.line(product);
            if (line == null) {
                line = s.add(new Line(nextLineId++, product, symbology, 0, REQUIRES_PRICE));
            }
            line.quantity += quantity;
            status = "ITEM_REQUIRES_PRICE";
            message = "This item needs a price. An associate will price it when you check out.";
        } else if ("QUANTITY".equalsIgnoreCase(product.needs) && !withQuantity) {
            line = s.line(product);
            if (line == null) {
                line = s.add(new Line(nextLineId++, product, symbology, 0, REQUIRES_QUANTITY));
            }
            status = "ITEM_REQUIRES_QUANTITY";
        } else {
            line = s.line(product);
            boolean created = line == null;
            if (created) {
                line = new Line(nextLineId++, product, symbology, 0, product.restricted ? RESTRICTED_ITEM : NORMAL);
            }
            if (product.limit > 0 && line.quantity + quantity > product.limit) {
                return error(409, AppError.TOO_MANY_ITEMS_PURCHASED, null,
                        "You can buy at most " + product.limit + " of " + product.name + " in one order.", product.name);
            }
            if (created) {
                s.add(line);
            }
            line.quantity += quantity;
            line.status = product.restricted ? RESTRICTED_ITEM : NORMAL;
            status = product.restricted ? "RESTRICTED_ITEM" : "SUCCESSFUL";
            if (product.restricted) {
                message = product.name + " must be checked by an associate. Please show your ID when you check out.";
            }
        }
        s.markGuided(product.barcode, true);
        return Reply.json(200, itemResponse(s, line, status, message, r, "addItemSource"));
    }

    /** price-check: the price of one unit; the cart is not changed (a session is not needed). */
    Reply priceCheck(Req r) {
        Session s = session(r);
        String barcode = r.param("barcode");
        Data.Product product = data.product(barcode);
        if (product == null) {
            return error(404, AppError.ITEM_NOT_FOUND, null, null, barcode);
        }
        String itemStatus = product.weighed() ? REQUIRES_WEIGHT : "PRICE".equalsIgnoreCase(product.needs) ? REQUIRES_PRICE
                : "QUANTITY".equalsIgnoreCase(product.needs) ? REQUIRES_QUANTITY : product.restricted ? RESTRICTED_ITEM : NORMAL;
        // One unit (one pound of a weighed product) priced as a normal line; the reply names the product's kind.
        Line probe = new Line(0, product, r.param("symbology") != null ? r.param("symbology") : product.symbology, 1, NORMAL);
        String status = REQUIRES_PRICE.equals(itemStatus) ? "ITEM_REQUIRES_PRICE" : "SUCCESSFUL";
        JsonObject json = itemResponse(s, probe, status, "", r, "addItemSource");
        json.addProperty("itemStatus", itemStatus);
        return Reply.json(200, json);
    }

    /** remove-item (one unit, or a whole weighed line) and remove-item-with-quantity. */
    Reply removeItem(Req r, boolean withQuantity) {
        Session s = session(r);
        if (s == null) {
            return sessionLost();
        }
        String barcode = r.param("barcode");
        Data.Product product = data.product(barcode);
        Line line = product == null ? null : s.lastLine(product);
        if (line == null) {
            return error(404, AppError.ITEM_CANNOT_BE_REMOVED, null, "This item is not in your cart.",
                    product == null ? barcode : product.name);
        }
        if (!withQuantity) {
            if (product.weighed() || line.quantity <= 1) {
                s.lines.remove(line);
                line.quantity = 0;
            } else {
                line.quantity -= 1;
            }
        } else {
            double quantity = number(r.param("quantity"), -1);
            if (product.weighed()) {
                for (Line candidate : s.lines) {
                    if (candidate.product == product && Math.abs(candidate.quantity - quantity) < 0.0005) {
                        line = candidate;
                    }
                }
                s.lines.remove(line);
                line.quantity = 0;
            } else {
                int count = (int) quantity;
                if (count <= 0 && line.quantity > 0) {
                    return error(400, AppError.NONE, "MODIFY_ITEM_QUANTITY_INVALID", "The quantity must be 1 or more.",
                            product.name);
                }
                if (count > line.quantity) {
                    return error(409, AppError.ITEM_CANNOT_BE_REMOVED, "REMOVE_QUANTITY_GREATER_THAN_CART",
                            "Your cart holds only " + (int) line.quantity + " of " + product.name + ".", product.name);
                }
                line.quantity -= count;
                if (line.quantity <= 0) {
                    s.lines.remove(line);
                    line.quantity = 0;
                }
            }
        }
        if (s.line(product) == null && s.unweighed(product) == null) {
            s.markGuided(product.barcode, false);
        }
        return Reply.json(200, itemResponse(s, line, "SUCCESSFUL", "", r, "removeItemSource"));
    }

    Reply cart(Req r) {
        Session s = session(r);
        if (s == null) {
            return sessionLost();
        }
        Totals totals = totals(s);
        JsonObject json = new JsonObject();
        json.addProperty("orderTotal", totals.total);
        json.addProperty("totalSavings", totals.savings);
        json.addProperty("totalItemCount", totals.count);
        JsonArray items = new JsonArray();
        for (Line line : s.lines) {
            double[] money = totals.of(line);
            JsonObject item = new JsonObject();
            item.addProperty("id", line.id);
            item.addProperty("status", line.status);
            item.addProperty("symbology", line.symbology);
            item.addProperty("barcode", line.product.barcode);
            item.addProperty("itemName", line.product.name);
            item.addProperty("itemQuantity", quantity(line.quantity));
            item.addProperty("dealQuantifier", line.product.dealQuantity);
            item.addProperty("dealAmount", line.product.dealPrice);
            item.addProperty("itemTotal", money[0]);
            item.addProperty("itemSavings", money[1]);
            item.addProperty("unitOfMeasure", line.product.weighed() ? "LB" : "EA");
            items.add(item);
        }
        json.add("items", items);
        return Reply.json(200, json);
    }

    Reply missedScan(Req r) {
        Session s = session(r);
        if (s != null) {
            s.missedScans++;
        }
        return Reply.json(200, new JsonObject());
    }

    /**
     * The AddItemResponse shape (also PriceCheckResponse and RemoveItemResponse). The app's setItemCount recomputes
     * itemTotal from the deal fields read so far, so dealQuantifier and dealAmount come before itemCount and the
     * server's itemTotal after it. The nested scan holds exactly the three keys of the app's Scan.
     */
    private JsonObject itemResponse(Session s, Line line, String status, String message, Req r, String sourceKey) {
        Totals totals = totals(s);
        double[] money = line.quantity == 0 ? new double[]{0, 0} : s != null && s.lines.contains(line) ? totals.of(line) : price(line);
        Data.Product product = line.product;
        JsonObject json = new JsonObject();
        json.addProperty("orderTotal", totals.total);
        json.addProperty("totalSavings", totals.savings);
        json.addProperty("totalItemCount", totals.count);
        json.addProperty("itemStatus", line.status);
        json.addProperty("itemSymbology", line.symbology);
        json.addProperty("itemBarcode", product.barcode);
        json.addProperty("status", status);
        json.addProperty("dealQuantifier", product.dealQuantity);
        json.addProperty("dealAmount", product.dealPrice);
        json.addProperty("itemCount", quantity(line.quantity));
        json.addProperty("itemTotal", money[0]);
        json.addProperty("retailAmount", product.price);
        json.addProperty("retailQuantifier", 1);
        json.addProperty("itemSavings", money[1]);
        json.addProperty("itemName", product.name);
        json.addProperty("message", message);
        json.addProperty("unitOfMeasure", product.weighed() ? "LB" : "EA");
        JsonObject scan = new JsonObject();
        scan.addProperty("barcode", r.param("barcode"));
        scan.addProperty("symbology", r.param("symbology") != null ? r.param("symbology") : product.symbology);
        String source = r.param(sourceKey);
        scan.addProperty("addItemSource", source != null && ADD_ITEM_SOURCES.contains(source) ? source : "SCANNED_ITEM");
        json.add("scan", scan);
        json.addProperty("terminalNumber", s != null && s.terminal != null ? s.terminal.number : 0);
        json.addProperty("transactionNumber", s != null ? s.transaction : 0);
        json.addProperty("numberExceptionItems", s != null ? s.attentionLines() : 0);
        JsonArray hash = new JsonArray();
        if (s != null) {
            for (Line each : s.lines) {
                JsonObject entry = new JsonObject();
                entry.addProperty("status", each.status);
                entry.addProperty("symbology", each.symbology);
                entry.addProperty("barcode", each.product.barcode);
                entry.addProperty("itemQuantity", quantity(each.quantity));
                hash.add(entry);
            }
        }
        json.add("itemHash", hash);
        return json;
    }

    // ------------------------------------------------------------------ pricing

    /** {total, savings} of a line before coupons. */
    private static double[] price(Line line) {
        Data.Product p = line.product;
        if (line.quantity <= 0 || REQUIRES_WEIGHT.equals(line.status) || REQUIRES_PRICE.equals(line.status)
                || REQUIRES_QUANTITY.equals(line.status)) {
            return new double[]{0, 0};
        }
        double total;
        double regular;
        if (p.weighed()) {
            total = money(line.quantity * p.dealPrice);
            regular = money(line.quantity * p.price);
        } else {
            int count = (int) line.quantity;
            total = p.dealQuantity > 1
                    ? money((count / p.dealQuantity) * p.dealPrice + (count % p.dealQuantity) * p.price)
                    : money(count * p.dealPrice);
            regular = money(count * p.price);
        }
        return new double[]{total, money(Math.max(0, regular - total))};
    }

    /** Line and order totals, with each loaded coupon taken off once from the first line it applies to. */
    private Totals totals(Session s) {
        Totals totals = new Totals();
        if (s == null) {
            return totals;
        }
        for (Line line : s.lines) {
            totals.lines.put(line, price(line));
        }
        for (Integer id : s.card.coupons) {
            Data.Coupon coupon = data.coupon(id);
            if (coupon == null) {
                continue;
            }
            for (Line line : s.lines) {
                double[] money = totals.lines.get(line);
                if (line.product.barcode.equals(coupon.barcode) && money[0] > 0
                        && (line.product.weighed() || line.quantity >= coupon.minQuantity)) {
                    double off = Math.min(coupon.savings, money[0]);
                    money[0] = money(money[0] - off);
                    money[1] = money(money[1] + off);
                    break;
                }
            }
        }
        double total = 0;
        double savings = 0;
        for (Line line : s.lines) {
            double[] money = totals.lines.get(line);
            total += money[0];
            savings += money[1];
            totals.count += line.product.weighed() ? 1 : (int) line.quantity;
            if (line.product.taxable) {
                totals.taxable += money[0];
            }
        }
        totals.total = money(total);
        totals.savings = money(savings);
        totals.taxable = money(totals.taxable);
        return totals;
    }

    /** A quantity as JSON: whole numbers without a fraction (the app reads itemCount through an int setter). */
    private static Number quantity(double value) {
        return value == Math.rint(value) ? (Number) (long) value : (Number) value;
    }

    static double money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static double number(String text, double fallback) {
        try {
            return text == null ? fallback : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ------------------------------------------------------------------ checkout, scales, messages

    /** checkout-retrieve: the shopper scanned the code of a checkout terminal or of a scale. */
    Reply checkoutRetrieve(Req r) {
        Data.Station station = data.station(r.param("barcode"));
        if (station == null) {
            return error(404, AppError.INVALID_BARCODE, null, "This is not the code of a checkout terminal or scale.", null);
        }
        Session s = session(r);
        if (s == null) {
            return sessionLost();
        }
        if ("CHECKOUT".equals(station.kind)) {
            s.scale = null;
            if (!station.ready) {
                s.terminal = null;
                JsonObject message = message("CHECKOUT_TERMINAL_NOT_READY", "Terminal " + station.number + " is not ready.");
                message.addProperty("sessionRetrievalNumber", s.retrievalNumber);
                message.addProperty("terminalNumber", station.number);
                s.messages.add(message);
                return error(409, AppError.CHECKOUT, null, "Your order is being sent to terminal " + station.number + ".", null);
            }
            s.terminal = station;
            s.helpRequired = s.attentionLines() > 0;
            JsonObject message = message("CHECKOUT_TERMINAL_PREPARING_ORDER", "");
            message.addProperty("terminalNumber", station.number);
            message.addProperty("transactionNumber", s.transaction);
            message.addProperty("sessionRetrievalNumber", s.retrievalNumber);
            s.messages.add(message);
            if (s.helpRequired) {
                return error(409, AppError.CHECKOUT_HELP_REQUIRED, null, "Your order is at terminal " + station.number
                        + ". An associate is on the way to check " + s.attentionLines() + " item(s).", null);
            }
            return error(409, AppError.CHECKOUT, null,
                    "Your order is being sent to checkout terminal " + station.number + ". Please wait.", null);
        }
        boolean advantage = "ADVANTAGE_SCALE".equals(station.kind);
        if (!station.ready) {
            return error(409, AppError.PRODUCE_SCALE_UNAVAILABLE, advantage ? "ADVANTAGE_SCALE_UNAVAILABLE" : null,
                    "Scale " + station.number + " is not available right now.", null);
        }
        Line first = s.firstUnweighed();
        if (first == null) {
            return error(409, AppError.PRODUCE_SCALE_NO_UNWEIGHED_ITEMS_FOUND, null, null, null);
        }
        s.scale = new Scale(station, first);
        JsonObject message = message("PRODUCE_SCALE_PLACE_ITEM_ON_SCALE", "");
        message.addProperty("itemName", first.product.name);
        s.messages.add(message);
        return error(409, AppError.PRODUCE_SCALE_PLACE_ITEM_ON_SCALE,
                advantage ? "ADVANTAGE_SCALE_SESSION_STARTED" : "PRODUCE_SCALE_SESSION_STARTED",
                "Please place " + first.product.name + " on scale " + station.number + ".", first.product.name);
    }

    /** message: the next message of the session, NONE when there is none, NO_ACTIVE_SESSION without a session. */
    Reply nextMessage(Req r) {
        String device = String.valueOf(r.device());
        Session s = sessions.get(device);
        if (s == null) {
            return Reply.json(200, message("NO_ACTIVE_SESSION", ""));
        }
        JsonObject next = s.messages.poll();
        if (s.closed && s.messages.isEmpty()) {
            sessions.remove(device);
        }
        if (next == null) {
            return Reply.json(200, message(s.closed ? "NO_ACTIVE_SESSION" : "NONE", ""));
        }
        return Reply.json(200, next);
    }

    /**
     * What a terminal or scale posts for a session ("current" = the session used last). The server acts on the
     * events it tracks and fills in what it knows, then queues the message for the phone.
     */
    Reply postMessage(String deviceOrCurrent, JsonObject message) {
        String device = "current".equals(deviceOrCurrent) ? lastDevice : deviceOrCurrent;
        Session s = device == null ? null : sessions.get(device);
        if (s == null || s.closed) {
            return Reply.json(404, message("NO_ACTIVE_SESSION", "No open session for " + deviceOrCurrent));
        }
        String status = message.has("status") ? message.get("status").getAsString() : null;
        if (status == null || !MESSAGE_STATUSES.contains(status)) {
            return Reply.json(400, message("NONE", "Unknown status " + status + "; use one of " + MESSAGE_STATUSES));
        }
        switch (status) {
            case "PRODUCE_SCALE_CONFIRM_ITEM_PRICE_WEIGHT": {
                double weight = message.has("weight") ? number(message.get("weight").getAsString(), -1) : -1;
                if (s.scale == null || weight <= 0) {
                    return Reply.json(409, message("NONE", "A weight above 0 needs an open scale session"));
                }
                Data.Product product = s.scale.current.product;
                s.scale.weight = weight;
                putIfAbsent(message, "itemName", product.name);
                message.addProperty("weight", String.format(Locale.US, "%.2f", weight));
                putIfAbsent(message, "unitPrice", String.format(Locale.US, "%.2f", product.dealPrice));
                putIfAbsent(message, "totalPrice", money(weight * product.dealPrice));
                break;
            }
            case "CHECKOUT_FINISHED":
                s.closed = true;
                break;
            case "CHECKOUT_CANCELLED":
                s.terminal = null;
                s.helpRequired = false;
                break;
            case "PRODUCE_SCALE_SESSION_ENDED":
            case "ADVANTAGE_SCALE_SESSION_ENDED":
                s.scale = null;
                break;
            case "PRODUCE_SCALE_PLACE_ITEM_ON_SCALE":
                if (s.scale != null) {
                    putIfAbsent(message, "itemName", s.scale.current.product.name);
                }
                break;
            default:
                break;
        }
        putIfAbsent(message, "message", "");
        putIfAbsent(message, "sessionRetrievalNumber", s.retrievalNumber);
        putIfAbsent(message, "transactionNumber", s.transaction);
        putIfAbsent(message, "numberExceptionItems", s.attentionLines());
        if (s.terminal != null) {
            putIfAbsent(message, "terminalNumber", s.terminal.number);
        }
        s.messages.add(message);
        return Reply.json(200, message);
    }

    /** produce-scale/confirm-weight, /continue-session, /remove-item: the scale session's weighed items. */
    Reply scale(Req r, String action) {
        Session s = session(r);
        if (s == null) {
            return sessionLost();
        }
        Scale scale = s.scale;
        if (scale == null) {
            return scaleReply("PRODUCE_SCALE_SESSION_ENDED", null);
        }
        switch (action) {
            case "confirm-weight":
                if (scale.weight == null || !s.lines.contains(scale.current)) {
                    return placeOrEnd(s);
                }
                scale.current.quantity = scale.weight;
                scale.current.status = NORMAL;
                scale.weight = null;
                return placeOrEnd(s);
            case "continue-session":
                if (scale.weight != null) {
                    scale.weight = null;
                    return scaleReply("PRODUCE_SCALE_REMOVE_ALL_ITEMS", null);
                }
                return placeOrEnd(s);
            default: // remove-item: the shopper does not want the item on the scale
                s.lines.remove(scale.current);
                if (s.line(scale.current.product) == null && s.unweighed(scale.current.product) == null) {
                    s.markGuided(scale.current.product.barcode, false);
                }
                scale.weight = null;
                return placeOrEnd(s);
        }
    }

    private Reply placeOrEnd(Session s) {
        Line next = s.lines.contains(s.scale.current) && REQUIRES_WEIGHT.equals(s.scale.current.status)
                ? s.scale.current : s.firstUnweighed();
        if (next == null) {
            s.scale = null;
            return scaleReply("PRODUCE_SCALE_SESSION_ENDED", null);
        }
        s.scale.current = next;
        return scaleReply("PRODUCE_SCALE_PLACE_ITEM_ON_SCALE", next.product.name);
    }

    private static Reply scaleReply(String status, String itemName) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        if (itemName != null) {
            json.addProperty("itemName", itemName);
        }
        return Reply.json(200, json);
    }

    /** advantage-scale/cancel-session: the shopper leaves the scale. */
    Reply cancelScale(Req r) {
        Session s = session(r);
        if (s != null) {
            s.scale = null;
        }
        return Reply.json(200, new JsonObject());
    }

    private static JsonObject message(String status, String text) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", text);
        return json;
    }

    private static void putIfAbsent(JsonObject json, String key, Object value) {
        if (!json.has(key) || json.get(key).isJsonNull()) {
            json.add(key, value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive(String.valueOf(value)));
        }
    }

    // ------------------------------------------------------------------ coupons and weekly ads

    Reply coupons(Req r) {
        Session s = session(r);
        if (s == null) {
            return sessionLost();
        }
        if (data.coupons.isEmpty()) {
            return error(404, AppError.COUPONS_NOT_AVAILABLE, null, null, null);
        }
        JsonArray items = new JsonArray();
        for (Data.Coupon coupon : data.coupons) {
            items.add(couponJson(s.card, coupon, r));
        }
        JsonObject json = new JsonObject();
        json.add("items", items);
        return Reply.json(200, json);
    }

    /** GET (details), PUT (load to the card) and DELETE (take off the card) of digital-coupon/{id}. */
    Reply coupon(Req r, String idText) {
        Session s = session(r);
        if (s == null) {
            return sessionLost();
        }
        Data.Coupon coupon = data.coupon((int) number(idText, -1));
        if (coupon == null) {
            return error(404, AppError.COUPON_NOT_FOUND, null, null, null);
        }
        List<Integer> loaded = s.card.coupons;
        switch (r.method) {
            case "PUT":
                if (loaded.contains(coupon.id)) {
                    return error(409, AppError.COUPON_ALREADY_ADDED, null, null, coupon.name);
                }
                if (s.card.claimedCoupons.contains(coupon.id)) {
                    return error(409, AppError.COUPON_ALREADY_CLAIMED, null, null, coupon.name);
                }
                if (loaded.size() >= data.maxCouponsPerCard) {
                    return error(409, AppError.EXCEEDS_MAXIMUM_NUMBER_OF_COUPONS, null,
                            "Your card holds the most coupons allowed (" + data.maxCouponsPerCard + ").", coupon.name);
                }
                loaded.add(coupon.id);
                return Reply.json(200, new JsonObject());
            case "DELETE":
                if (!loaded.contains(coupon.id) || !coupon.removable) {
                    return error(409, AppError.COUPON_CANNOT_BE_REMOVED, null, null, coupon.name);
                }
                loaded.remove(Integer.valueOf(coupon.id));
                return Reply.json(200, new JsonObject());
            default:
                return Reply.json(200, couponJson(s.card, coupon, r));
        }
    }

    private JsonObject couponJson(Data.LoyaltyCard card, Data.Coupon coupon, Req r) {
        boolean added = card.coupons.contains(coupon.id);
        JsonObject json = new JsonObject();
        json.addProperty("identifier", coupon.id);
        json.addProperty("name", coupon.name);
        json.addProperty("description", coupon.description);
        json.addProperty("imageUri", r.baseUrl + "/images/coupon-" + coupon.id + ".png");
        json.addProperty("addedToCard", added);
        json.addProperty("canBeAddedToCard", !added && !card.claimedCoupons.contains(coupon.id));
        json.addProperty("canBeRemovedFromCard", added && coupon.removable);
        return json;
    }

    private int couponsToLoad(Data.LoyaltyCard card) {
        int count = 0;
        for (Data.Coupon coupon : data.coupons) {
            if (!card.coupons.contains(coupon.id) && !card.claimedCoupons.contains(coupon.id)) {
                count++;
            }
        }
        return count;
    }

    Reply ads(Req r) {
        if (data.ads.isEmpty()) {
            return error(404, AppError.WEEKLY_ADS_NOT_AVAILABLE, null, null, null);
        }
        JsonArray items = new JsonArray();
        for (Data.Ad ad : data.ads) {
            items.add(adJson(ad, r));
        }
        JsonObject json = new JsonObject();
        json.add("items", items);
        return Reply.json(200, json);
    }

    Reply ad(Req r, String idText) {
        Data.Ad ad = data.ad((int) number(idText, -1));
        if (ad == null) {
            return error(404, AppError.WEEKLY_AD_ITEM_NOT_FOUND, null, null, null);
        }
        return Reply.json(200, adJson(ad, r));
    }

    /** The ad's price is the product's current price or deal, written the way the shelf tag shows it. */
    private JsonObject adJson(Data.Ad ad, Req r) {
        Data.Product product = data.product(ad.barcode);
        String price = "";
        if (product != null) {
            if (product.weighed()) {
                price = String.format(Locale.US, "$%.2f/lb", product.dealPrice);
            } else if (product.dealQuantity > 1) {
                price = String.format(Locale.US, "%d for $%.2f", product.dealQuantity, product.dealPrice);
            } else {
                price = String.format(Locale.US, "$%.2f", product.dealPrice);
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("identifier", ad.id);
        json.addProperty("name", ad.name);
        json.addProperty("description", ad.description);
        json.addProperty("price", price);
        json.addProperty("imageUri", r.baseUrl + "/images/ad-" + ad.id + ".png");
        return json;
    }

    // ------------------------------------------------------------------ sign-in and the signed-in calls

    /** oauth/v2/token: e-mail and password from the JSON AuthRequest. */
    Reply token(Req r) {
        // Only the username, password and scope parameters are read: grant_type is ignored, so
        // every call is handled as a password sign-in. An OAuth 2.0 token endpoint, by contrast,
        // chooses the grant by grant_type.
        Data.Account account = data.account(r.param("username"));
        if (account != null && account.locked) {
            return Reply.text(423, account.lockCode + ":" + account.lockMessage, "text/plain");
        }
        if (account == null || !account.password.equals(r.param("password"))) {
            JsonObject json = new JsonObject();
            json.addProperty("error", "invalid_grant");
            json.addProperty("error_description", "The e-mail address or password is not correct.");
            return Reply.json(401, json);
        }
        String accessToken = newToken();
        // The access token is stored without an issue time. bearer therefore accepts it until
        // reset clears the map, even though the reply states an OAuth 2.0 access-token lifetime of
        // 1800 seconds in expires_in.
        tokens.put(accessToken, account);
        JsonObject json = new JsonObject();
        json.addProperty("access_token", accessToken);
        // This refresh token is returned but never stored, so this stub can never redeem it. An
        // OAuth 2.0 server issues a refresh token so that it can later be exchanged for a new
        // access token.
        json.addProperty("refresh_token", newToken());
        json.addProperty("token_type", "bearer");
        json.addProperty("expires_in", 1800);
        json.addProperty("scope", r.param("scope") == null ? "email" : r.param("scope"));
        return Reply.json(200, json);
    }

    /**
     * The banner apps sign their shoppers in at the same sign-in service: the access token such a sign-in gives (what
     * a banner app's SSO account holds), or null for an e-mail no account has or a locked account.
     */
    String bannerSignIn(String email) {
        Data.Account account = data.account(email);
        if (account == null || account.locked) {
            return null;
        }
        String accessToken = newToken();
        tokens.put(accessToken, account);
        return accessToken;
    }

    String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    Data.Account bearer(Req r) {
        String auth = r.header("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        return tokens.get(auth.substring(7).trim());
    }

    Reply profile(Req r) {
        Data.Account account = bearer(r);
        if (account == null) {
            return notAuthorized();
        }
        JsonObject json = new JsonObject();
        json.addProperty("loyaltyID", account.loyaltyId);
        json.addProperty("gender", account.gender);
        json.addProperty("ageRange", account.ageRange);
        return Reply.json(200, json);
    }

    /** shoppingLists: the raw object {listId: name}. */
    Reply shoppingLists(Req r) {
        Data.Account account = bearer(r);
        if (account == null) {
            return notAuthorized();
        }
        JsonObject json = new JsonObject();
        for (Data.ShoppingListDef list : account.shoppingLists) {
            json.addProperty(list.id, list.name);
        }
        return Reply.json(200, json);
    }

    /** manage-item-check?itemId&checked: the shopper skipped an item of the guided list. */
    Reply manageItemCheck(Req r) {
        if (bearer(r) == null) {
            return notAuthorized();
        }
        Session s = session(r);
        if (s == null) {
            return sessionLost();
        }
        for (Guided item : s.guided) {
            if (item.id.equals(r.param("itemId"))) {
                item.skipped = true;
                item.checked = Boolean.parseBoolean(r.param("checked"));
                return Reply.json(200, new JsonObject());
            }
        }
        return error(404, AppError.NONE, null, "The item is not on the shopping list.", null);
    }

    /** pay-eligibility (form API). */
    Reply eligibility(Req r) {
        Session s = session(r);
        if (s == null) {
            return sessionLost();
        }
        String reason = payBlocker(s);
        JsonObject json = new JsonObject();
        json.addProperty("eligible", reason == null);
        json.addProperty("errorMessage", reason == null ? "" : reason);
        return Reply.json(200, json);
    }

    private String payBlocker(Session s) {
        if (!s.card.seamlessPay) {
            return "Mobile payments are not turned on for your shopper's card.";
        }
        if (s.lines.isEmpty()) {
            return "Your cart is empty.";
        }
        if (s.attentionLines() > 0) {
            return "Some items in your cart need an associate. Please pay at a checkout terminal.";
        }
        return null;
    }

    Reply cards(Req r) {
        Data.Account account = bearer(r);
        if (account == null) {
            return notAuthorized();
        }
        JsonArray cards = new JsonArray();
        for (Data.PayCard card : account.cards) {
            JsonObject json = new JsonObject();
            json.addProperty("cardNumber", card.displayText());
            json.addProperty("maskedCardNumber", card.last4);
            json.addProperty("cardId", card.cardId);
            json.addProperty("cardType", card.cardType);
            json.addProperty("status", card.status);
            json.addProperty("default", card.preferred);
            cards.add(json);
        }
        JsonObject data = new JsonObject();
        data.add("cards", cards);
        JsonObject json = new JsonObject();
        json.addProperty("status", "success");
        json.add("data", data);
        json.addProperty("retry", false);
        return Reply.json(200, json);
    }

    /** final-total: accepted at once; the amount goes to the session's queue as a FINAL_TOTAL message. */
    Reply finalTotal(Req r) {
        if (bearer(r) == null) {
            return notAuthorized();
        }
        Session s = session(r);
        JsonObject reply = new JsonObject();
        if (s == null) {
            reply.addProperty("status", "failure");
            reply.addProperty("retry", false);
            return Reply.json(200, reply);
        }
        String blocker = payBlocker(s);
        if (blocker != null) {
            s.finalTotal = null;
            s.messages.add(message("FINAL_TOTAL_CALCULATION_ERROR", blocker));
        } else {
            Totals totals = totals(s);
            FinalTotal total = new FinalTotal();
            total.tax = money(totals.taxable * data.taxRate);
            total.amount = money(totals.total + total.tax);
            total.savings = totals.savings;
            total.items = totals.count;
            total.metadata = "SBG-" + s.number + "-" + s.transaction + "-" + (++s.finalTotals);
            s.finalTotal = total;
            JsonObject message = message("FINAL_TOTAL", data.mobilePayTerminal + "/" + s.transaction);
            message.addProperty("metadata", total.metadata);
            message.addProperty("totalPrice", total.amount);
            message.addProperty("taxAmount", total.tax);
            message.addProperty("totalSavings", total.savings);
            message.addProperty("totalItems", total.items);
            message.addProperty("terminalNumber", data.mobilePayTerminal);
            message.addProperty("transactionNumber", s.transaction);
            s.messages.add(message);
        }
        reply.addProperty("status", "success");
        reply.addProperty("retry", false);
        return Reply.json(200, reply);
    }

    /** pay: checks the card, the amount and the order reference, then asks the payment authorizer. */
    Reply pay(Req r) {
        Data.Account account = bearer(r);
        if (account == null) {
            return notAuthorized();
        }
        Session s = session(r);
        if (s == null) {
            return payRefused("NO_ACTIVE_SESSION", "There is no open order to pay.");
        }
        FinalTotal total = s.finalTotal;
        if (total == null || !total.metadata.equals(r.param("metadata"))) {
            return payRefused("FINAL_TOTAL_REQUIRED", "The order total has changed. Please get the final total again.");
        }
        Data.PayCard card = account.card(String.valueOf(r.param("cardId")));
        if (card == null) {
            return payRefused("CARD_NOT_FOUND", "This card is not in your wallet.");
        }
        double amount = number(r.param("amount"), -1);
        if (Math.abs(amount - total.amount) >= 0.005) {
            return payRefused("AMOUNT_MISMATCH", String.format(Locale.US, "The amount to pay is $%.2f.", total.amount));
        }
        PaymentAuthorizer.Decision decision = authorizer.authorize(new PaymentAuthorizer.Request(account.email,
                s.card.loyaltyId, s.device, s.storeAlias, card.cardId, card.cardType, card.last4, amount, total.metadata,
                r.param("totalItems")));
        JsonObject json = new JsonObject();
        json.addProperty("status", decision.status);
        json.addProperty("reason", decision.reason);
        json.addProperty("retry", decision.retry);
        json.addProperty("approvalCode", decision.approvalCode);
        json.addProperty("validationCode", decision.validationCode);
        if ("PAYMENT_APPROVED".equalsIgnoreCase(decision.status)) {
            s.closed = true;
            s.paid = true;
            if (s.messages.isEmpty()) {
                sessions.remove(s.device);
            }
        }
        return Reply.json(200, json);
    }

    private static Reply payRefused(String status, String reason) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("reason", reason);
        json.addProperty("retry", false);
        return Reply.json(200, json);
    }

    // ------------------------------------------------------------------ errors and admin views

    static Reply error(int http, AppError app, String errorCode, String description, String itemName) {
        JsonObject json = new JsonObject();
        json.addProperty("httpStatus", String.valueOf(http));
        json.addProperty("correlationId", UUID.randomUUID().toString());
        json.addProperty("transactionId", UUID.randomUUID().toString());
        json.addProperty("appErrorCode", app.value);
        if (errorCode != null) {
            json.addProperty("errorCode", errorCode);
        }
        json.addProperty("description", description == null ? "" : description);
        json.addProperty("message", description == null ? "" : description);
        if (itemName != null) {
            json.addProperty("itemName", itemName);
        }
        json.addProperty("retry", false);
        return Reply.json(http, json);
    }

    private static Reply sessionLost() {
        return error(404, AppError.SESSION_LOST, null, "There is no open shopping session for this device.", null);
    }

    private static Reply missing(String name) {
        return error(400, AppError.NONE, null, "The request has no " + name + ".", null);
    }

    private static Reply notAuthorized() {
        return error(401, AppError.NONE, null, "The access token is missing, unknown or expired.", null);
    }

    String currentDevice() {
        return lastDevice;
    }

    /** A snapshot of a session for the tests: card, cart, totals, pending messages and the terminal state. */
    JsonObject state(String deviceOrCurrent) {
        String device = "current".equals(deviceOrCurrent) ? lastDevice : deviceOrCurrent;
        Session s = device == null ? null : sessions.get(device);
        JsonObject json = new JsonObject();
        json.addProperty("deviceAddress", device);
        if (s == null) {
            json.addProperty("open", false);
            return json;
        }
        Totals totals = totals(s);
        json.addProperty("open", !s.closed);
        json.addProperty("paid", s.paid);
        json.addProperty("loyaltyId", s.card.loyaltyId);
        json.addProperty("account", s.account == null ? null : s.account.email);
        json.addProperty("storeAlias", s.storeAlias);
        json.addProperty("transactionNumber", s.transaction);
        json.addProperty("sessionRetrievalNumber", s.retrievalNumber);
        json.addProperty("guidedList", s.guidedList == null ? null : s.guidedList.id);
        json.addProperty("orderTotal", totals.total);
        json.addProperty("totalSavings", totals.savings);
        json.addProperty("totalItemCount", totals.count);
        json.addProperty("missedScans", s.missedScans);
        json.addProperty("terminal", s.terminal == null ? null : s.terminal.number);
        json.addProperty("helpRequired", s.helpRequired);
        json.addProperty("scale", s.scale == null ? null : s.scale.station.number);
        json.addProperty("scaleItem", s.scale == null ? null : s.scale.current.product.name);
        json.addProperty("finalTotal", s.finalTotal == null ? null : s.finalTotal.amount);
        JsonArray lines = new JsonArray();
        for (Line line : s.lines) {
            JsonObject item = new JsonObject();
            item.addProperty("barcode", line.product.barcode);
            item.addProperty("name", line.product.name);
            item.addProperty("status", line.status);
            item.addProperty("quantity", line.quantity);
            item.addProperty("total", totals.of(line)[0]);
            lines.add(item);
        }
        json.add("lines", lines);
        JsonArray queued = new JsonArray();
        for (JsonObject message : s.messages) {
            queued.add(message.deepCopy());
        }
        json.add("messages", queued);
        JsonArray guided = new JsonArray();
        for (Guided item : s.guided) {
            guided.add(item.json(s.guidedList));
        }
        json.add("guidedItems", guided);
        return json;
    }

    // ------------------------------------------------------------------ state

    static final class Session {
        final int number;
        String device;
        final Data.LoyaltyCard card;
        Data.Account account;
        String storeAlias;
        String language = "ENGLISH";
        final int transaction;
        final String retrievalNumber;
        final List<Line> lines = new ArrayList<>();
        final Deque<JsonObject> messages = new ArrayDeque<>();
        Data.ShoppingListDef guidedList;
        final List<Guided> guided = new ArrayList<>();
        int missedScans;
        Data.Station terminal;
        boolean helpRequired;
        Scale scale;
        FinalTotal finalTotal;
        int finalTotals;
        boolean closed;
        boolean paid;

        Session(int number, String device, Data.LoyaltyCard card, int transaction, String retrievalNumber) {
            this.number = number;
            this.device = device;
            this.card = card;
            this.transaction = transaction;
            this.retrievalNumber = retrievalNumber;
        }

        Line add(Line line) {
            lines.add(line);
            return line;
        }

        /** The line of a product sold by the piece. */
        Line line(Data.Product product) {
            for (Line line : lines) {
                if (line.product == product && !product.weighed()) {
                    return line;
                }
            }
            return null;
        }

        Line lastLine(Data.Product product) {
            Line found = null;
            for (Line line : lines) {
                if (line.product == product) {
                    found = line;
                }
            }
            return found;
        }

        Line unweighed(Data.Product product) {
            for (Line line : lines) {
                if (line.product == product && REQUIRES_WEIGHT.equals(line.status)) {
                    return line;
                }
            }
            return null;
        }

        Line firstUnweighed() {
            for (Line line : lines) {
                if (REQUIRES_WEIGHT.equals(line.status)) {
                    return line;
                }
            }
            return null;
        }

        /** Lines an associate must see at checkout: not weighed, not priced, or restricted. */
        int attentionLines() {
            int count = 0;
            for (Line line : lines) {
                if (REQUIRES_WEIGHT.equals(line.status) || REQUIRES_PRICE.equals(line.status)
                        || RESTRICTED_ITEM.equals(line.status)) {
                    count++;
                }
            }
            return count;
        }

        /** The list's items in the order the store is walked (aisle sequence), numbered from 0. */
        void guide(Data.ShoppingListDef list, Data data) {
            guidedList = list;
            guided.clear();
            List<Guided> items = new ArrayList<>();
            int n = 0;
            for (Data.ListItem item : list.items) {
                Data.Product product = data.product(item.upc);
                if (product != null) {
                    items.add(new Guided(list.id + "-" + (++n), product, item.quantity));
                }
            }
            items.sort(Comparator.comparingInt(g -> g.product.aisle == null ? Integer.MAX_VALUE : g.product.aisle.seq));
            for (int i = 0; i < items.size(); i++) {
                items.get(i).sequence = i;
                items.get(i).checked = lastLine(items.get(i).product) != null;
            }
            guided.addAll(items);
        }

        void markGuided(String barcode, boolean checked) {
            for (Guided item : guided) {
                if (item.product.barcode.equals(barcode)) {
                    item.checked = checked;
                }
            }
        }
    }

    static final class Line {
        final long id;
        final Data.Product product;
        final String symbology;
        /** Units, or pounds for a weighed product (0 until it is weighed). */
        double quantity;
        /** The app's Item.ItemStatus name. */
        String status;

        Line(long id, Data.Product product, String symbology, double quantity, String status) {
            this.id = id;
            this.product = product;
            this.symbology = symbology;
            this.quantity = quantity;
            this.status = status;
        }
    }

    /** An item of the guided shopping list (the app's GuidedItem). */
    static final class Guided {
        final String id;
        final Data.Product product;
        final float quantity;
        int sequence;
        boolean checked;
        boolean skipped;

        Guided(String id, Data.Product product, float quantity) {
            this.id = id;
            this.product = product;
            this.quantity = quantity;
        }

        JsonObject json(Data.ShoppingListDef list) {
            Data.Aisle aisle = product.aisle;
            JsonObject json = new JsonObject();
            json.addProperty("upc", product.barcode);
            json.addProperty("quantity", quantity);
            json.addProperty("category", product.category);
            json.addProperty("checked", checked);
            json.addProperty("skipped", skipped);
            json.addProperty("location", aisle == null ? "Front End"
                    : "Aisle " + aisle.no + ", " + aisle.side + " side, Shelf " + aisle.shelf);
            json.addProperty("guidedShoppingSequence", sequence);
            json.addProperty("aisleNo", aisle == null ? "" : aisle.no);
            json.addProperty("aisleDesc", aisle == null ? "Front End" : aisle.desc);
            json.addProperty("aisleSide", aisle == null ? "" : aisle.side.substring(0, 1)); // R or L, as the app reads it
            json.addProperty("shelfNo", aisle == null ? "" : aisle.shelf);
            json.addProperty("shelfPosition", aisle == null ? "" : aisle.position);
            json.addProperty("bayInAisle", aisle == null ? "" : aisle.bay);
            json.addProperty("shelfPositionInBay", aisle == null ? "" : aisle.position);
            json.addProperty("aisleSeqNo", aisle == null ? "" : String.valueOf(aisle.seq));
            json.addProperty("id", id);
            json.addProperty("displayName", product.name);
            json.addProperty("created", list.created == null ? "" : list.created);
            json.addProperty("adhocItem", false);
            return json;
        }
    }

    /** An open produce or advantage scale session: the line being weighed and the weight the scale reported. */
    static final class Scale {
        final Data.Station station;
        Line current;
        Double weight;

        Scale(Data.Station station, Line current) {
            this.station = station;
            this.current = current;
        }
    }

    static final class FinalTotal {
        double amount;
        double tax;
        double savings;
        int items;
        String metadata;
    }

    private static final class Totals {
        final Map<Line, double[]> lines = new IdentityHashMap<>();
        double total;
        double savings;
        double taxable;
        int count;

        double[] of(Line line) {
            double[] money = lines.get(line);
            return money == null ? price(line) : money;
        }
    }
}
