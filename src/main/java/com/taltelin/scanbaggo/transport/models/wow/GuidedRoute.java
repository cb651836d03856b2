/*
 * Empty class with no fields or methods.
 */
package com.taltelin.scanbaggo.transport.models.wow;

public class GuidedRoute {
}
