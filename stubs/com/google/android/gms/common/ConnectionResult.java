package com.google.android.gms.common;

/**
 * Stand-in for Google Play services, which no registry here serves: the result handed to a
 * client's connection-failed listener. This stand-in never fails to connect.
 */
public class ConnectionResult {
}
