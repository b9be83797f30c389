/*
 * Hosts a full-width WebView overlay with three tappable panels around it, and sizes the WebView
 * to a percentage of the usable screen height. The constructor inflates the layout, configures the
 * WebView, picks a hardware or software layer from the launching Intent and registers a broadcast
 * receiver. `loadBackupUrl` and `setHeightPercent` both recompute `availableHeight` from display
 * metrics before resizing; `loadBackupUrl` also posts the stored URL. Panel taps become message
 * 1000 on the optional Handler. The ServiceCallback methods hand the stored ConfigHolder to
 * FloatingOverlayManager, and `release` must run last because it unregisters the receiver,
 * destroys the WebView and nulls the context and views.
 */
package com.pririra.launcher.webvoice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pririra.launcher.LauncherLinker;
import com.pririra.launcher.jsg.JSCallFun;
import com.pririra.util.PririraLog;
import com.pririra.util.ResourceUtil;

import app.launch.AppSettings;
import app.launch.BackupData;
import app.launch.ConfigHolder;
import app.launch.FloatingOverlayManager;
import app.launch.IntentParams;
import app.launch.ServiceCallback;
import app.launch.StringUtils;
import app.launch.WVLayoutReceiver;
import app.launch.WebNavigationClient;

/**
 * Acts as its own click, touch and ServiceCallback listener, so panel taps, WebView touches and
 * service events all come back to this instance.
 */
public class WVLayout extends FrameLayout implements View.OnClickListener, View.OnTouchListener, ServiceCallback {
	/**
	 * Reserved height in dp, converted to pixels with the display density and subtracted from the
	 * screen height in both sizing methods.
	 */
	private int offsetDp = 46;
	private Intent intent;
	private Context context;
	private Handler messageHandler;
	/**
	 * Installed as the WebView's chrome client only when non-null.
	 */
	private BackupData chromeClient = null; 
	private ServiceCallback callbackTarget;
	private WVLayoutReceiver closeReceiver;
	/**
	 * Set by setWVBackupServiceData and passed, possibly null, to FloatingOverlayManager by
	 * onStart and onFinish.
	 */
	private ConfigHolder backupServiceData = null;
	private FrameLayout rootLayout;
	private RelativeLayout topBar;
	private RelativeLayout topPanel;
	private RelativeLayout middlePanel;
	private RelativeLayout bottomPanel;
	private WebView webView;
	/**
	 * Screen height minus the dp offset and status bar height, recomputed on every sizing call.
	 */
	private int availableHeight;
	private final String resourceTag = ResourceUtil.decodeString("");
	private final String launcherTag = LauncherLinker.decodeString("");
	
	/**
	 * A null argument clears the stored data; otherwise the state is logged and the object stored
	 * for later service callbacks.
	 */
	public void setWVBackupServiceData(ConfigHolder serviceData) {
		if (serviceData == null) {
			PririraLog.d(LauncherLinker.decodeString(""), ResourceUtil.decodeString(""));
			this.backupServiceData = null;
			return;
		}
		PririraLog.d(LauncherLinker.decodeString(""),ResourceUtil.decodeString("") + serviceData.getState().toString()); 
		this.backupServiceData = serviceData;
	}

	public void loadBackupUrl(ConfigHolder serviceData) {
		// serviceData and its state must be non-null; a blank URL returns before any layout or
		// loading happens.
		String url = serviceData.getState().getUrl();
		if (StringUtils.isBlank(url)) {
			return;
		}
		
		PririraLog.d(LauncherLinker.decodeString(""), ResourceUtil.decodeString("") + serviceData.getState().toString());

		// Only URLs beginning with one of two decoded prefixes are loaded; any other URL leaves
		// the view untouched.
		if (!url.startsWith(LauncherLinker.decodeString("")) && !url.startsWith(ResourceUtil.decodeString(""))) {
			return;
		}
		
		DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
		WindowManager windowManager = (WindowManager)context.getSystemService(LauncherLinker.decodeString(""));
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		int deviceHeight = displayMetrics.heightPixels;
		
		float desireDensity = context.getResources().getDisplayMetrics().density;
		// Example: a 1920 px screen at density 3.0 with a 72 px status bar gives 1920 - 138 - 72 =
		// 1710 px.
		this.availableHeight = deviceHeight - (int)(offsetDp * desireDensity) - this.getStatusBarHeight();

		
		// 읽어온 높이 비율로 처리.
		String heightPercent = serviceData.getState().getHeightPercent();
		int heightPercentInt = 0;
		// A blank percent falls back to a decoded default; a non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		if (StringUtils.isBlank(heightPercent)) {
			heightPercent = ResourceUtil.decodeString("");
			heightPercentInt = Integer.parseInt(heightPercent);
		} else {
			heightPercentInt = Integer.parseInt(heightPercent);
		}
		
		// Values above a decoded upper limit reset to a default, and zero or negative values reset
		// to another decoded value.
		if (heightPercentInt > Integer.parseInt(LauncherLinker.decodeString(""))) {
			// 기본 값. 
			heightPercentInt = Integer.parseInt(ResourceUtil.decodeString(""));
		} else if (heightPercentInt <= 0) {
			heightPercentInt = Integer.parseInt(LauncherLinker.decodeString(""));
		}
		
		// Example: 1710 px at 50 percent gives 1710 * 0.5 = 855 px, truncated to int. Below 100
		// the WebView gets this fixed height; exactly 100 fills the parent; a value above 100 that
		// survives the clamp matches neither branch and leaves the layout params unchanged.
		int newHeight = (int)(this.availableHeight * (float)(heightPercentInt/100.0));
		

        PririraLog.d(ResourceUtil.decodeString(""), LauncherLinker.decodeString("") + deviceHeight);
        PririraLog.d(ResourceUtil.decodeString(""), LauncherLinker.decodeString("") + this.availableHeight);
        PririraLog.d(ResourceUtil.decodeString(""), LauncherLinker.decodeString("") + newHeight);
        PririraLog.d(ResourceUtil.decodeString(""), LauncherLinker.decodeString("") + this.getNavigationBarHeight());
		
		// webView 높이 설정
		if (heightPercentInt < 100) {
			// rootLayout 의 높이 wrap_content 설정
			FrameLayout.LayoutParams frameParms = (FrameLayout.LayoutParams)this.rootLayout.getLayoutParams();
			// Wrapping the root lets the WebView's fixed pixel height decide the overlay height
			// instead of stretching to the parent.
			frameParms.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			this.rootLayout.setLayoutParams(frameParms);
			// webView 의 높이 퍼센트로 설정.
			RelativeLayout.LayoutParams relativeParms = (RelativeLayout.LayoutParams)this.webView.getLayoutParams();
			relativeParms.height = newHeight;
			this.webView.setLayoutParams(relativeParms);
		} else if (heightPercentInt == 100) {
			// rootLayout 의 높이 match_parent 설정
			FrameLayout.LayoutParams frameParms = (FrameLayout.LayoutParams)this.rootLayout.getLayoutParams();
			// At 100 percent both root and WebView fill the parent, so the computed pixel height
			// is not used.
			frameParms.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			this.rootLayout.setLayoutParams(frameParms);
			// webView 의 높이 match_parent 설정
			RelativeLayout.LayoutParams relativeParms = (RelativeLayout.LayoutParams)this.webView.getLayoutParams();
			relativeParms.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			this.webView.setLayoutParams(relativeParms);
		} 
		// resumeTimers restarts JavaScript and layout timers globally for every WebView in the
		// process, not only this one.
		webView.setOnTouchListener(this);
		webView.resumeTimers();
		
		// If the decoded separator occurs, the text before it is the target URL and everything
		// after that character is sent as the POST body.
		int loc = url.indexOf(ResourceUtil.decodeString(""));
		if (loc < 0) {
			// No separator means a POST with no body.
			webView.postUrl(url, null);
		} else {
			String urlPost =  url.substring(0, loc); // not contain querystring
			String querystr = url.substring(loc + 1); // get post data
	        // getBytes encodes the body with the platform default charset.
	        webView.postUrl(urlPost,querystr.getBytes());
		}
	}
	
	/*
	 * 높이 퍼센트 값 설정
	 */
	public void setHeightPercent(String heightPercent) {
        // Applies the same sizing and clamping as loadBackupUrl to a percent given directly,
        // without loading any page.
        PririraLog.d(ResourceUtil.decodeString(""), LauncherLinker.decodeString("") + heightPercent);

		DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
		WindowManager windowManager = (WindowManager)context.getSystemService(ResourceUtil.decodeString(""));
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		int deviceHeight = displayMetrics.heightPixels;
		
		float desireDensity = context.getResources().getDisplayMetrics().density;
		this.availableHeight = deviceHeight - (int)(offsetDp * desireDensity) - this.getStatusBarHeight();

		
		// 읽어온 높이 비율로 처리.
		int heightPercentInt = 0;
		if (StringUtils.isBlank(heightPercent)) {
			heightPercentInt = Integer.parseInt(LauncherLinker.decodeString(""));
		} else {
			heightPercentInt = Integer.parseInt(heightPercent);
		}
		
		if (heightPercentInt > Integer.parseInt(ResourceUtil.decodeString(""))) {
			// 기본 값.
			heightPercentInt = Integer.parseInt(LauncherLinker.decodeString(""));
		} else if (heightPercentInt <= 0) {
			heightPercentInt = Integer.parseInt(ResourceUtil.decodeString(""));
		}
		
		int newHeight = (int)(this.availableHeight * (float)(heightPercentInt/100.0));
		

        PririraLog.d(LauncherLinker.decodeString(""), ResourceUtil.decodeString("") + deviceHeight);
        PririraLog.d(LauncherLinker.decodeString(""), ResourceUtil.decodeString("") + this.availableHeight);
        PririraLog.d(LauncherLinker.decodeString(""), ResourceUtil.decodeString("") + newHeight);
        PririraLog.d(LauncherLinker.decodeString(""), ResourceUtil.decodeString("") + this.getNavigationBarHeight());
		
		// webView 높이 설정
		if (heightPercentInt < 100) {
			// rootLayout 의 높이 wrap_content 설정
			FrameLayout.LayoutParams frameParms = (FrameLayout.LayoutParams)this.rootLayout.getLayoutParams();
			frameParms.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			this.rootLayout.setLayoutParams(frameParms);
			// webView 의 높이 퍼센트로 설정.
			RelativeLayout.LayoutParams relativeParms = (RelativeLayout.LayoutParams)this.webView.getLayoutParams();
			relativeParms.height = newHeight;
			this.webView.setLayoutParams(relativeParms);
		} else if (heightPercentInt == 100) {
			// rootLayout 의 높이 match_parent 설정
			FrameLayout.LayoutParams frameParms = (FrameLayout.LayoutParams)this.rootLayout.getLayoutParams();
			frameParms.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			this.rootLayout.setLayoutParams(frameParms);
			// webView 의 높이 match_parent 설정
			RelativeLayout.LayoutParams relativeParms = (RelativeLayout.LayoutParams)this.webView.getLayoutParams();
			relativeParms.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			this.webView.setLayoutParams(relativeParms);
		} 
	}
	
	/**
	 * The handler may be null and supplied later through setHandler.
	 */
	public WVLayout(Context context, BackupData chromeClient, Intent intent, Handler handler) {
		super(context);
		// With a null context the constructor returns early, leaving every view field unset.
		if (context == null) {
			return;
		}
		this.context = context;
		this.intent = intent;
		this.chromeClient = chromeClient;
		
		// Inflated without attaching so the root can be added explicitly; findViewById below then
		// searches this inflated tree.
		rootLayout = (FrameLayout) LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(this.context, ResourceUtil.decodeString(""), LauncherLinker.decodeString("")), this, false); 
        addView(rootLayout); 
        
        // Each panel is clickable and routed to onClick, which turns the tap into message 1000.
        topPanel = findViewById(ResourceUtil.getIdentifier(this.context, ResourceUtil.decodeString(""), LauncherLinker.decodeString("")));
        topPanel.setClickable(true);
        topPanel.setOnClickListener(this);
        
        middlePanel = findViewById(ResourceUtil.getIdentifier(this.context, ResourceUtil.decodeString(""), LauncherLinker.decodeString("")));
        middlePanel.setClickable(true);
        middlePanel.setOnClickListener(this);
        
        bottomPanel = findViewById(ResourceUtil.getIdentifier(this.context, ResourceUtil.decodeString(""), LauncherLinker.decodeString("")));
        bottomPanel.setClickable(true);
        bottomPanel.setOnClickListener(this);
        
        webView = findViewById( ResourceUtil.getIdentifier(this.context, ResourceUtil.decodeString(""), LauncherLinker.decodeString("")) );
        // The navigation client receives this layout so it can reach its accessors.
        webView.setWebViewClient(new WebNavigationClient(this)); // this of WVLayout instance
        if (this.chromeClient != null) {
	        webView.setWebChromeClient(chromeClient);
        }
        	webView.setVerticalScrollbarOverlay(true); 
        	
            WebSettings wvSettings = webView.getSettings(); 
            // Scripts may run and open windows, but multiple windows are disabled, so page window
            // requests are not served as separate windows.
            wvSettings.setJavaScriptEnabled(true); wvSettings.setJavaScriptCanOpenWindowsAutomatically(true); 
            wvSettings.setPluginState(WebSettings.PluginState.ON);
            wvSettings.setLoadWithOverviewMode(true);
            wvSettings.setLightTouchEnabled(true);
	        wvSettings.setSupportMultipleWindows(false);
            // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
            wvSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            wvSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            
			// Page scripts can call the JSCallFun object under a decoded global name.
			webView.addJavascriptInterface(new JSCallFun(this.context), ResourceUtil.decodeString(""));
  
            wvSettings.setDomStorageEnabled(true);
            // Mixed-content mode and third-party cookie acceptance exist only from Lollipop, hence
            // the version guard.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) { 
                wvSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); 
                
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }      
        
      
	        // Intent 설정에 따라 WebView 의 레이어 타입 선택
	        IntentParams intentParams = new IntentParams(this.intent);
	        // The extra is read only when the Intent parses as WITH_EXTRA; otherwise a decoded
	        // default string is compared.
	        AppSettings currentSettings = intentParams.parseIntent();
	        String stringSet = LauncherLinker.decodeString("");
	        if (currentSettings == AppSettings.WITH_EXTRA) {
	        	stringSet = intentParams.getExtra();
	        }
	        
	        PririraLog.d(ResourceUtil.decodeString(""), LauncherLinker.decodeString("") + stringSet);
	        // A match selects a hardware layer, anything else a software layer, both only above
	        // Honeycomb.
	        if (ResourceUtil.decodeString("").equals(stringSet)) {
		        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
		        	webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
		        }
	        } else {
		        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
		        	webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);         
		        }
	        }
            // Fixing text zoom at 100 keeps page text from scaling with the system font size.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            	wvSettings.setTextZoom(100);
            }
                
            String newUA = wvSettings.getUserAgentString();
            // Two decoded strings are appended to the default user agent, so servers see the stock
            // agent plus this suffix.
            newUA = newUA + LauncherLinker.decodeString("") + ResourceUtil.decodeString("");
            wvSettings.setUserAgentString(newUA);
            
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setOnTouchListener(this);
		// A null handler leaves messageHandler null, and postMessage then drops messages.
		if (handler != null) {
			this.messageHandler = handler;
		}
		this.callbackTarget = this;

		// Register BroadcastReceiver
		closeReceiver = new WVLayoutReceiver(this);
		this.context.registerReceiver(closeReceiver, new IntentFilter(LauncherLinker.decodeString("")));
	}
	
	/**
	 * Sends a bare message code with no payload.
	 */
	private void sendMessage(int what) {
		postMessage(what, null);
	}
	
	public WebView getWebview() {
		return this.webView;
	}

	/**
	 * The layout must not be used afterwards, since context, WebView and panels are null and later
	 * calls would dereference them.
	 */
	public void release() {
		if (this.closeReceiver != null) {
			// Unregistering has to happen before the context is nulled, because it needs that
			// context.
			this.context.unregisterReceiver(closeReceiver);
			this.callbackTarget = null;
		}
		
		this.messageHandler = null;
		this.context = null;
		
		if (this.webView != null) {
			// destroy frees the WebView's native resources; the reference is then dropped.
			this.webView.destroy();
		}
		this.webView = null;
		this.topBar = null;
		this.topPanel = null;
		this.middlePanel = null;
		this.bottomPanel = null;
		this.rootLayout = null;
	}
	
   @Override
   public boolean onTouch(View view, MotionEvent event) {
       // Touch down or up moves focus to the touched view so it can take key input.
       switch (event.getAction()) {
       case MotionEvent.ACTION_DOWN:
       case MotionEvent.ACTION_UP:
           if (!view.hasFocus()) {
               view.requestFocus();
           }
           break;
       }
       // Returning false leaves the event to the WebView's own scrolling and clicks.
       return false;
   }

	public void setHandler(Handler handler) {
		this.messageHandler = handler;
	}
	
    private int getNavigationBarHeight() {
        // Extra-large screens report 0; otherwise a dimension is looked up by decoded name, and 0
        // is returned when the identifier is not found.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            return 0;
        } else {
	        int resourceId = context.getResources().getIdentifier(LauncherLinker.decodeString(""), ResourceUtil.decodeString(""), LauncherLinker.decodeString(""));
	        if (resourceId > 0) {
	            return context.getResources().getDimensionPixelSize(resourceId);
	        }
        }
        return 0;
    }
	
	private void postMessage(int what, Object object) {
		if (this.messageHandler == null) {
			return;
		}
		// Message.obtain reuses a pooled message already targeted at the handler, which delivers
		// it on its own thread.
		Message msg = Message.obtain(this.messageHandler, what, object);
		this.messageHandler.sendMessage(msg);
	}
	
	private int getStatusBarHeight() {
        // Same lookup shape as getNavigationBarHeight, with 0 on extra-large screens or a missing
        // resource.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            return 0;
        } else {
	        int resourceId = context.getResources().getIdentifier(LauncherLinker.decodeString(""), ResourceUtil.decodeString(""), LauncherLinker.decodeString(""));
	        if (resourceId > 0) {
	            return context.getResources().getDimensionPixelSize(resourceId);
	        }
        }
        return 0;
	}
	
	/**
	 * INVISIBLE hides the root but keeps its space in layout, unlike GONE.
	 */
	public void setRootVisible(boolean doVisible) {
		if (doVisible) {
			rootLayout.setVisibility(VISIBLE);
		} else {
			rootLayout.setVisibility(INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Identifiers are resolved again on each click, and any of the three panels sends message
		// 1000.
		int viewId = v.getId();
		if (viewId == ResourceUtil.getIdentifier(this.context, ResourceUtil.decodeString(""), LauncherLinker.decodeString("")) ||
			viewId == ResourceUtil.getIdentifier(this.context, ResourceUtil.decodeString(""), LauncherLinker.decodeString("")) ||
			viewId == ResourceUtil.getIdentifier(this.context, ResourceUtil.decodeString(""), LauncherLinker.decodeString(""))) {
			sendMessage(1000);
		}
	}
	
	// Accessor methods for external use
	public static Context contextOf(WVLayout layout) {
		// These static accessors return the current fields, which are null after release.
		return layout.context;
	}
	
	public static Intent intentOf(WVLayout layout) {
		return layout.intent;
	}
	
	public static WebView webViewOf(WVLayout layout) {
		return layout.webView;
	}
	
	public static ServiceCallback listenerOf(WVLayout layout) {
		return layout.callbackTarget;
	}

	// ServiceCallback interface methods
	@Override
	public void onFinish() {
		// Logs, then shows the restore view with the stored data, which may be null.
		PririraLog.d(LauncherLinker.decodeString(""), ResourceUtil.decodeString(""));
		FloatingOverlayManager.showRestoreView(backupServiceData);
	}

	@Override
	public void onStart() {
		PririraLog.d(LauncherLinker.decodeString(""), ResourceUtil.decodeString(""));
		// Behaves exactly as onFinish.
		FloatingOverlayManager.showRestoreView(backupServiceData);
	}

	private boolean needsSoftKeys() {
        // Uses a boolean system resource when one is found by decoded name; otherwise it decides
        // from the hardware keys.
        int resourceId = context.getResources().getIdentifier(ResourceUtil.decodeString(""), LauncherLinker.decodeString(""), ResourceUtil.decodeString(""));
        if (resourceId > 0) {
            return context.getResources().getBoolean(resourceId);
        } else {
            // Soft keys are assumed needed when either the back key or the home key is missing.
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
            return !hasBackKey || !hasHomeKey;
        } 
    }
}
