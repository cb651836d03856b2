// Stand-in server (the ScanBagGo back end is not available): the data files under standin/server/data, read
// from the class path into plain objects. A fresh copy is read on every reset, so the server may change it freely.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the store, its products, its shoppers and its promotions are. */
final class Data {

    private static final Gson GSON = new Gson();
    private static final Pattern RELATIVE_DATE = Pattern.compile("today([+-]\\d+)?");

    final double taxRate;
    final List<Product> products;
    final List<Account> accounts;
    final List<LoyaltyCard> loyaltyCards;
    final int maxCouponsPerCard;
    final List<Coupon> coupons;
    final List<Ad> ads;
    final int mobilePayTerminal;
    final List<Station> stations;
    /** The store-list document as it is served (LiveDate values resolved), and the same stores as objects. */
    final JsonObject storeDocument;
    final List<Store> stores = new ArrayList<>();
    final JsonArray toggleDocuments;

    Data() {
        Catalogue catalogue = GSON.fromJson(read("catalogue.json"), Catalogue.class);
        taxRate = catalogue.taxRate;
        products = catalogue.products;
        for (Product product : products) {
            if (product.dealQuantity < 1) {
                product.dealQuantity = 1;
            }
            if (product.dealPrice == 0) {
                product.dealPrice = product.price;
            }
        }
        Users users = GSON.fromJson(read("users.json"), Users.class);
        accounts = users.accounts;
        loyaltyCards = users.loyaltyCards;
        Coupons couponFile = GSON.fromJson(read("coupons.json"), Coupons.class);
        maxCouponsPerCard = couponFile.maxLoadedPerCard;
        coupons = couponFile.coupons;
        ads = GSON.fromJson(read("weekly-ads.json"), Ads.class).ads;
        Stations stationFile = GSON.fromJson(read("stations.json"), Stations.class);
        mobilePayTerminal = stationFile.mobilePayTerminal;
        stations = stationFile.stations;
        storeDocument = JsonParser.parseString(read("stores.json")).getAsJsonObject();
        for (JsonElement element : storeDocument.getAsJsonArray("StoreList")) {
            JsonObject json = element.getAsJsonObject();
            json.addProperty("LiveDate", resolveDate(json.get("LiveDate").getAsString()));
            stores.add(GSON.fromJson(json, Store.class));
        }
        toggleDocuments = JsonParser.parseString(read("toggles.json")).getAsJsonArray();
    }

    /** A date written "today", "today+7" or "today-3" is counted from the day the data is read. */
    private static String resolveDate(String text) {
        Matcher matcher = RELATIVE_DATE.matcher(text);
        if (!matcher.matches()) {
            return text;
        }
        long days = matcher.group(1) == null ? 0 : Long.parseLong(matcher.group(1));
        return LocalDate.now().plusDays(days).toString();
    }

    static String read(String name) {
        String resource = "standin/server/data/" + name;
        InputStream in = Data.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("Missing data file " + resource);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
            return text.toString();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + resource, e);
        }
    }

    /**
     * The product with this barcode. A UPC-A code also matches when scanned as EAN-13 (with a leading 0), and
     * the other way round.
     */
    Product product(String barcode) {
        if (barcode == null) {
            return null;
        }
        String code = barcode.trim();
        for (Product product : products) {
            if (product.barcode.equals(code) || ("0" + product.barcode).equals(code)
                    || product.barcode.equals("0" + code)) {
                return product;
            }
        }
        return null;
    }

    Account account(String email) {
        for (Account account : accounts) {
            if (email != null && account.email.equalsIgnoreCase(email.trim())) {
                return account;
            }
        }
        return null;
    }

    Account accountOfCard(String loyaltyId) {
        for (Account account : accounts) {
            if (account.loyaltyId != null && account.loyaltyId.equals(loyaltyId)) {
                return account;
            }
        }
        return null;
    }

    /** The card with this card number (as scanned: a leading 0 of an EAN-13 read is ignored). */
    LoyaltyCard cardByNumber(String number) {
        if (number == null) {
            return null;
        }
        String code = number.trim();
        for (LoyaltyCard card : loyaltyCards) {
            if (card.loyaltyId.equals(code) || ("0" + card.loyaltyId).equals(code)) {
                return card;
            }
        }
        return null;
    }

    /** The card whose phone number or card number is this alternate id. */
    LoyaltyCard cardByAlternateId(String id) {
        for (LoyaltyCard card : loyaltyCards) {
            if (id.equals(card.phone) || id.equals(card.loyaltyId)) {
                return card;
            }
        }
        return null;
    }

    Coupon coupon(int id) {
        for (Coupon coupon : coupons) {
            if (coupon.id == id) {
                return coupon;
            }
        }
        return null;
    }

    Ad ad(int id) {
        for (Ad ad : ads) {
            if (ad.id == id) {
                return ad;
            }
        }
        return null;
    }

    Station station(String barcode) {
        for (Station station : stations) {
            if (barcode != null && station.barcode.equalsIgnoreCase(barcode.trim())) {
                return station;
            }
        }
        return null;
    }

    Store store(String alias) {
        for (Store store : stores) {
            if (alias != null && store.StoreAlias.equalsIgnoreCase(alias.trim())) {
                return store;
            }
        }
        return null;
    }

    Store storeByBannerUrl(String bannerUrl) {
        for (Store store : stores) {
            if (store.BannerUrl.equalsIgnoreCase(bannerUrl)) {
                return store;
            }
        }
        return null;
    }

    // ---- the shapes of the data files ----

    static final class Catalogue {
        double taxRate;
        List<Product> products = new ArrayList<>();
    }

    static final class Product {
        String barcode;
        String symbology = "UPC_A";
        String name;
        String category;
        /** "EA" (sold by the piece) or "LB" (weighed; the prices are per pound). */
        String unit = "EA";
        /** Regular price of one unit. */
        double price;
        /** Deal: dealQuantity units for dealPrice ("2 for $5"); with 1 it is the card price of one unit. */
        int dealQuantity = 1;
        double dealPrice;
        boolean taxable;
        /** Must be checked by an associate (age). */
        boolean restricted;
        /** "QUANTITY" (the shopper types how many) or "PRICE" (an associate prices it); null for neither. */
        String needs;
        /** Most units one order may hold; 0 for no limit. */
        int limit;
        Aisle aisle;

        boolean weighed() {
            return "LB".equalsIgnoreCase(unit);
        }
    }

    static final class Aisle {
        String no;
        String desc;
        String side;
        String shelf;
        String bay;
        String position;
        int seq;
    }

    static final class Users {
        List<Account> accounts = new ArrayList<>();
        List<LoyaltyCard> loyaltyCards = new ArrayList<>();
    }

    static final class Account {
        String email;
        String password;
        String loyaltyId;
        String gender;
        String ageRange;
        String avatar;
        boolean locked;
        String lockCode = "ACCOUNT_LOCKED";
        String lockMessage = "Your account is locked.";
        List<ShoppingListDef> shoppingLists = new ArrayList<>();
        List<PayCard> cards = new ArrayList<>();

        ShoppingListDef shoppingList(String id) {
            for (ShoppingListDef list : shoppingLists) {
                if (list.id.equals(id)) {
                    return list;
                }
            }
            return null;
        }

        PayCard card(String cardId) {
            for (PayCard card : cards) {
                if (card.cardId.equals(cardId)) {
                    return card;
                }
            }
            return null;
        }
    }

    static final class ShoppingListDef {
        String id;
        String name;
        String created;
        List<ListItem> items = new ArrayList<>();
    }

    static final class ListItem {
        String upc;
        float quantity = 1;
    }

    /** A payment card in the shopper's wallet. */
    static final class PayCard {
        String cardId;
        /** visa, mastercard, amex, discover, "taltelin ach" or ach (the app's CCard constants). */
        String cardType;
        String last4;
        String status = "Active";
        @com.google.gson.annotations.SerializedName("default")
        boolean preferred;

        String displayText() {
            String type;
            switch (cardType) {
                case "visa": type = "Visa"; break;
                case "mastercard": type = "Mastercard"; break;
                case "amex": type = "American Express"; break;
                case "discover": type = "Discover"; break;
                default: type = "Bank account"; break;
            }
            return type + " ending in " + last4;
        }
    }

    static final class LoyaltyCard {
        String loyaltyId;
        String phone;
        int fuelPointsCurrentMonth;
        int fuelPointsPreviousMonth;
        boolean seamlessPay;
        boolean topPremium;
        boolean registered = true;
        boolean mannedLaneCheckout;
        String mannedLaneMessage;
        /** Ids of the digital coupons loaded to the card, and of those already used. */
        List<Integer> coupons = new ArrayList<>();
        List<Integer> claimedCoupons = new ArrayList<>();
    }

    static final class Coupons {
        int maxLoadedPerCard = 10;
        List<Coupon> coupons = new ArrayList<>();
    }

    static final class Coupon {
        int id;
        String name;
        String description;
        /** The product it takes money off, once per order, when the line holds at least minQuantity. */
        String barcode;
        double savings;
        int minQuantity = 1;
        boolean removable = true;
        String color = "#808080";
    }

    static final class Ads {
        List<Ad> ads = new ArrayList<>();
    }

    static final class Ad {
        int id;
        String barcode;
        String name;
        String description;
        String color = "#808080";
    }

    static final class Stations {
        int mobilePayTerminal;
        List<Station> stations = new ArrayList<>();
    }

    /** A checkout terminal or a scale; its barcode is what the shopper scans there. */
    static final class Station {
        String barcode;
        /** CHECKOUT, PRODUCE_SCALE or ADVANTAGE_SCALE. */
        String kind;
        int number;
        boolean ready = true;
    }

    /** A store of the store-list document (the keys of the app's BannerStore, plus StoreNumber). */
    static final class Store {
        String StoreAlias;
        String StoreNumber;
        String DivisionNumber;
        String DisplayBannerName;
        String DisplayName;
        String Address;
        String City;
        String State;
        String BannerUrl;
        String LiveDate;

        boolean isLive() {
            return !LocalDate.parse(LiveDate).isAfter(LocalDate.now());
        }
    }
}
