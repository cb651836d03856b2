/*
 * Declares an empty type with no fields or methods.
 */
package com.taltelin.scanbaggo.transport.webservices;

public class KrlocResponse {

}
