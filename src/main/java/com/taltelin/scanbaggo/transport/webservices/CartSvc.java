/*
 * Wraps the cart endpoints. Each call turns a Scan into a field map with the inherited mapper,
 * adjusts keys where needed, and sends it to a relative path with the engine's service token. Most
 * calls then map the returned string onto a response model, while missedScan and checkoutRetrieve
 * discard the reply.
 */
package com.taltelin.scanbaggo.transport.webservices;

import com.taltelin.scanbaggo.transport.models.AddItemResponse;
import com.taltelin.scanbaggo.transport.models.AddItemSource;
import com.taltelin.scanbaggo.transport.models.Cart;
import com.taltelin.scanbaggo.transport.models.PriceCheckResponse;
import com.taltelin.scanbaggo.transport.models.RemoveItemResponse;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;

import java.util.HashMap;
import java.util.Map;

public class CartSvc extends SBGSvc {

  public CartSvc(SBGSvcEngine ase) {
    super(ase);
  }

  /**
   * Swaps the engine after construction; later calls use the new engine and its token.
   */
  public void setSBGSvcEngine(SBGSvcEngine ase) {
    this.serviceEngine = ase;
  }

  public AddItemResponse addItem(Scan body) {
    Map<String, Object> args = mapper.convertValue(body, type);
    String resp = serviceEngine.postObject("/add-item", args, this.serviceEngine.scanBagGoServiceToken);
    return mapToClass(resp, AddItemResponse.class);
  }

  public AddItemResponse addItemWithQuantity(Scan body, int quantity) {

    Map<String, Object> args = mapper.convertValue(body, type);
    // Sends the quantity as a string, and this call uses post rather than postObject.
    args.put("quantity", String.valueOf(quantity));
    String resp = serviceEngine.post("/add-item-with-quantity", args, this.serviceEngine.scanBagGoServiceToken);
    return mapToClass(resp, AddItemResponse.class);
  }

  public PriceCheckResponse priceCheck(Scan body) {
    Map<String, Object> args = mapper.convertValue(body, type);
    String resp = serviceEngine.postObject("/price-check", args, this.serviceEngine.scanBagGoServiceToken);
    return mapToClass(resp, PriceCheckResponse.class);
  }

  /**
   * Removes never more than one item
   */
  public RemoveItemResponse removeSingleItem(Scan body) {
    Map<String, Object> args = mapper.convertValue(body, type);

    AddItemSource addItemSource = body.getAddItemSource();

    // The source is sent under removeItemSource, so a re-converted AddItemSource goes in under
    // that key and the addItemSource entry from the converted Scan is removed.
    AddItemSource removeItemSource = mapper.convertValue(addItemSource, AddItemSource.class);
    args.put("removeItemSource", removeItemSource);
    args.remove("addItemSource");

    String resp = serviceEngine.postObject("/remove-item", args, this.serviceEngine.scanBagGoServiceToken);
    return mapToClass(resp, RemoveItemResponse.class);
  }

  public RemoveItemResponse removeItem(Scan body, double quantity, boolean exactQuantity) {

    // With exactQuantity false, the quantity is truncated toward zero before sending, e.g. 2.75 is
    // sent as "2". With true, the double's own text goes out, e.g. "2.75", and 2 becomes "2.0".
    int q = (int) quantity;
    Map<String, Object> args = mapper.convertValue(body, type);

    AddItemSource addItemSource = body.getAddItemSource();

    AddItemSource removeItemSource = mapper.convertValue(addItemSource, AddItemSource.class);
    args.put("removeItemSource", removeItemSource);
    args.remove("addItemSource");
    if(exactQuantity == false)
      args.put("quantity", String.valueOf(q));
    else
      args.put("quantity", String.valueOf(quantity));

    String resp = serviceEngine.postObject("/remove-item-with-quantity", args, this.serviceEngine.scanBagGoServiceToken);
    return mapToClass(resp, RemoveItemResponse.class);

  }


  /**
   * Posts an empty map as a notification and ignores the reply.
   */
  public void missedScan() {
    HashMap<String, Object> args = new HashMap<String, Object>();
    serviceEngine.post("/miss-scan-notification", args, this.serviceEngine.scanBagGoServiceToken);
  }

  public Cart cart() {
    String resp = serviceEngine.get("/cart-list", this.serviceEngine.scanBagGoServiceToken);
    return mapToClass(resp, Cart.class);
  }

  /**
   * Issues three cart-list GETs whose replies are discarded, then maps the fourth reply.
   */
  public Cart cartTest() {
    for (int ind = 0; ind < 3; ind++)
      serviceEngine.get("/cart-list", this.serviceEngine.scanBagGoServiceToken);

    String resp = serviceEngine.get("/cart-list", this.serviceEngine.scanBagGoServiceToken);
    return mapToClass(resp, Cart.class);
  }

  /**
   * Sends the Scan fields to checkout-retrieve and discards the reply.
   */
  public void checkoutRetrieve(Scan body) {
    Map<String, Object> args = mapper.convertValue(body, type);
    serviceEngine.postObject("/checkout-retrieve", args, this.serviceEngine.scanBagGoServiceToken);
  }
}
