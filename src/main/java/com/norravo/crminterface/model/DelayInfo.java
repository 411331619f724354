/*
 * Class with an empty body, so its instances hold no state.
 */
package com.norravo.crminterface.model;

public class DelayInfo {
}
