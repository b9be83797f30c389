/*
 * Holds the Java-side declarations for a native library. The static initializer tries to load
 * belnovex_ndk_lib once, when the class is first used, and logs whether the load worked. A lazily
 * created single instance is the receiver for the many instance-level native methods declared
 * below, so callers go through getInstance() rather than calling them statically. A failed load is
 * logged and swallowed, so the class still initialises and the failure only shows up when a native
 * method is invoked.
 */
package com.belnovex.android;

public class FPConstants {

    private static FPConstants instance;
    /**
     * Empty non-static inner classes; because they are inner classes, any instance of them would
     * need an enclosing FPConstants instance.
     */
    protected class REQUEST_MESSAGE
    {
    }

    protected class REQUEST_CODE
    {
    }

    protected class API_REQUEST
    {
        protected class DEVICE_INFO
        {
        }
    }

    /**
     * Set to true in the static block before the library load is attempted.
     */
    protected static boolean enabled;
    static
    {
        enabled = true;
        try
        {
            // UnsatisfiedLinkError is an Error rather than an Exception, so it must be named in
            // the catch for a missing or incompatible library to be caught instead of failing
            // class initialisation.
            System.loadLibrary("belnovex_ndk_lib");
            FPLogger.d("API NDK Load", "Success Load Library");
        }
        catch(Exception | UnsatisfiedLinkError ex)
        {
            FPLogger.d("API NDK Load", "Fail Load Library");
        }
    }

    /**
     * Creates the shared instance on the first call and returns the same object on every later
     * call; it does not check whether the native library loaded.
     */
    protected static FPConstants getInstance()
    {
        if(instance==null)
        {
            instance = new FPConstants();
        }
        return instance;
    }

    /**
     * Each native method is bound to its implementation in the library loaded above; if that load
     * failed, calling any of them throws UnsatisfiedLinkError at the call site.
     */
    protected native String d();
    protected native String cc();
    protected native String iei();
    protected native String ak();
    protected native String paiv();
    protected native String pn();
    protected native String pd();
    protected native String pt();
    protected native String pr();
    protected native String avn();
    protected native String tn();
    protected native String ti();
    protected native String bc();
    protected native String pl();
    protected native String tta();
    protected native String rcd();
    protected native String si();
    protected native String sv();
    protected native String davn();
    protected native String dak();

    protected native String era();
    protected native String erap();
    protected native String avc();
    protected native String pi();
    protected native String dti();
    protected native String dcc();
    protected native String dpr();
    protected native String pmf();
    protected native String pum();
    protected native String pak();
    protected native String pov();

    protected native String xfp();

    protected native String ri();
    protected native String di();
    protected native String diei();
    protected native String cp();
    protected native String sui();
    protected native String sd();
    protected native String st();

    protected native String rt();

    protected native String gtl();

    protected native String dt();

    protected native String apr();
    protected native String cd();
    protected native String cdt();
    protected native String dapr();
    protected native String davc();
    protected native String ddt();
    protected native String dfpv();
    protected native String dsv();
    protected native String dtn();
    protected native String dtz();
    protected native String esa();
    protected native String fis();
    protected native String fpv();
    protected native String gar();
    protected native String gdi();
    protected native String i();
    protected native String ms();
    protected native String pa();
    protected native String pav();
    protected native String pc();
    protected native String pdc();
    protected native String pdt();
    protected native String pk();
    protected native String plc();
    protected native String plp();
    protected native String pm();
    protected native String pmlc();
    protected native String pp();
    protected native String psk();
    protected native String psv();
    protected native String pti();
    protected native String ptt();
    protected native String ptz();
    protected native String rat();
    protected native String rmsg();
    protected native String rpky();
    protected native String rtkix();
    protected native String sbap();
    protected native String sbp();
    protected native String sia();
    protected native String ttd();
    protected native String tz();
    protected native String xak();
    protected native String xakatr();
    protected native String xix();
    protected native String xml();
    protected native String xos();
    protected native String xosn();
    protected native String xpkg();
    protected native String xsk();
    protected native String xtk();
}
