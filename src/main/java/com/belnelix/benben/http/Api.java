/*
 * Empty interface with no methods or constants, so there is nothing here to implement or call.
 */
package com.belnelix.benben.http;

public interface Api {

}
