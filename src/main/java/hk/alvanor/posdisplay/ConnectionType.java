/*
 * Lists the three transports a display connection can use.
 */
package hk.alvanor.posdisplay;

public enum ConnectionType {USB, ETHERNET, BLUETOOTH}
