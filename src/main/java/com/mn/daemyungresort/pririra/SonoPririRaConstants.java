/*
 * Picks the SDK server; initPririraSDK turns test mode on only for the development server.
 */
package com.mn.daemyungresort.pririra;

import com.pririra.launcher.PririraConstants;

/** The app's settings for the call-overlay SDK. */
public final class SonoPririRaConstants {
    public static final String PRIRIRA_ACCESS_SERVER = PririraConstants.PRIRIRA_PRODUCTION_SERVER;
}
