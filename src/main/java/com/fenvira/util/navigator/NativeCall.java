/*
 * Bridges a WebView page to native code: each @JavascriptInterface method is called from page
 * JavaScript and either makes an HTTP call or posts a numbered Message to the Handler. The HTTP
 * calls go to a base URL read with NThirdLogin.getStringResources("transmiturl", ""). The product
 * map from NThirdLogin.Instance().GetProductMap() links payment and getOrderDetail: payment writes
 * the page's order fields into it, and getOrderDetail reads "Order_Id" from it. The Handler-based
 * methods post what codes 1 (pay result), 2 (show loading), 3 (close loading), 4 (order detail)
 * and 99 (go back), so they need the Handler passed to the two-argument constructor.
 */
package com.fenvira.util.navigator;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.fenvira.game.NThirdLogin;
import com.fenvira.util.HttpUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeCall {
    public final static String TAG = "NativeCall";
    protected Activity mActivity;
    private Handler handler;
 
    public NativeCall(Activity activity) {
        mActivity = activity;
    }
    public NativeCall(Activity activity, Handler handler) {
        mActivity = activity;
        this.handler = handler;
    }
 
    /**
     * JS调用Java
     */
    @JavascriptInterface
    public String payment(String json) {
        // Every top-level key of the page's JSON is written into the map from GetProductMap, and
        // the whole map is then posted. If the JSON is malformed, the error is only logged and the
        // map is posted without the new keys.
        HashMap<String, String> productInfo = NThirdLogin.Instance().GetProductMap();
        try {
            JSONObject jsobject = new JSONObject(json); //截取到json串当参数
            Iterator<String> keys = jsobject.keys();
            while(keys.hasNext())
            {
                String key = keys.next();
                String value = jsobject.getString(key);
                productInfo.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String szOrderId = HttpUtil.sendPost(NThirdLogin.getStringResources("transmiturl", "") + "/thirdPayOrder", productInfo);
        // The code is 0 only when the response is non-empty and contains no "fail" substring. For
        // example, "fail:timeout" gives -1. The raw response always goes back as msg, e.g.
        // {"code":0,"msg":"<orderId>"}.
        int rc = -1;
        if(!"".equals(szOrderId) && szOrderId.indexOf("fail") == -1)
        {
        	rc = 0;
        }
        JSONObject res = new JSONObject();
		try {
			res.put("code", rc);
			res.put("msg", szOrderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return res.toString();
    }
    
    @JavascriptInterface
    public void showMsg(String msg)
    {
        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();    	
    }
 
 
    @JavascriptInterface
    public void goBack(final String code) {
        // Calls from JavaScript arrive off the UI thread, so the message is posted from a
        // runOnUiThread Runnable. The same pattern is used by closeLoading, showLoading and
        // setPayResult.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // 99 carries the page's result code string, the same code getOrderDetail uses for
                // a failed order lookup.
                msg.what = 99;
                msg.obj = code;
                handler.sendMessage(msg);
            }
        });
    }
 
    @JavascriptInterface
    public void closeLoading() {
        mActivity.runOnUiThread(new Runnable() {
        	@Override
           	public void run() {
        	  Message msg = new Message();
                // 3 is paired with showLoading's 2 and carries no payload.
                msg.what = 3;
                handler.sendMessage(msg);
        		}
        });
        
    }
    @JavascriptInterface
    public void showLoading(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Message msg1 = new Message();
                msg1.what = 2;
                msg1.obj = msg;
                handler.sendMessage(msg1);
            }
        });
    }
 
    @JavascriptInterface
    public void setPayResult(final String json) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // 1 hands the page's payment-result JSON string to the Handler unparsed.
                msg.what = 1;
                msg.obj = json;
                handler.sendMessage(msg);
            }
        });
    }
    @JavascriptInterface
    // WebView调用，用于获取产品初始化是信息
    public String getProductDetail() {
    	// Stays "" when the GET throws, so the page receives an empty string rather than an error.
    	String szProductDetail = "";
    	try {
    		szProductDetail = HttpUtil.sendGet(NThirdLogin.getStringResources("transmiturl", "") + "/productDetail");
		} catch (Exception e) {
			e.printStackTrace();
		}
        return szProductDetail;
    }
    
    @JavascriptInterface
    public String getTranslate(){
    	return NThirdLogin.Instance().getTranslate();
    }
    @JavascriptInterface
    // WebView调用，用于获取产品订单信息
    public String getOrderDetail() {
    	String szOrderDetail = "";
    	
    	HashMap<String, String> orderMap = NThirdLogin.Instance().GetProductMap();
    	// Without an "Order_Id" entry, no request is made, no message is posted, and "" is
    	// returned.
    	if(orderMap.containsKey("Order_Id"))
    	{
    		String szOrderId = orderMap.get("Order_Id");
    		String szUrl = NThirdLogin.getStringResources("transmiturl", "") + "/orderDetail?referenceId=" + szOrderId;
            try {
				szOrderDetail = HttpUtil.sendGet(szUrl);
				// Only an exact "fail" response counts as failure: it posts message 99 with a
				// code=1 query-style payload and returns "". Any other response is posted as
				// message 4 and also returned. Unlike the other Handler users, this sends from the
				// calling thread.
				if(szOrderDetail.equals("fail"))
				{
				     Message msg = new Message();
				     msg.what = 99;
				     msg.obj = "code=1&msg=支付失败";
				     handler.sendMessage(msg);
				     szOrderDetail = "";
				}
				else
					{
					 Message msg = new Message();
					 msg.what = 4;
					 msg.obj = szOrderDetail;
					 handler.sendMessage(msg);
					}  	
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
        return szOrderDetail;
    }
    
    @JavascriptInterface
    public String getDeviceInfo() {
		WindowManager windowManager = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
		// Both sizes are in pixels and are returned as JSON, e.g. {"width":1080,"height":1920}.
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();
		JSONObject res = new JSONObject();
		try {
			res.put("width", width);
			res.put("height", height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res.toString();
    }
}
