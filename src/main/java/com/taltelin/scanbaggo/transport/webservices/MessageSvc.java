/*
 * Fetches the current message with one GET to /message, using the engine's service token, and maps
 * the reply onto Message.
 */
package com.taltelin.scanbaggo.transport.webservices;

import com.taltelin.scanbaggo.transport.models.Message;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;

public class MessageSvc extends SBGSvc {

  public MessageSvc(SBGSvcEngine ase) {
    super(ase);
  }

  public Message message() {
    String resp = serviceEngine.get("/message", this.serviceEngine.scanBagGoServiceToken);
    return mapToClass(resp, Message.class);
  }
}
