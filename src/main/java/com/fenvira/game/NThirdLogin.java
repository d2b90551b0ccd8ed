package com.fenvira.game;

import android.content.Context;

import java.util.HashMap;

public class NThirdLogin {

	private static final NThirdLogin instance = new NThirdLogin();

	private static Context mContext;

	private final HashMap<String, String> mProductMap = new HashMap<String, String>();

	public static NThirdLogin Instance() {
		return instance;
	}

	public static void setContext(Context context) {
		mContext = context;
	}

	public static String getStringResources(String name, String defValue) {
		int id = mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
		return id == 0 ? defValue : mContext.getString(id);
	}

	public HashMap<String, String> GetProductMap() {
		return mProductMap;
	}

	public String getTranslate() {
		return getStringResources("translate", "");
	}
}
