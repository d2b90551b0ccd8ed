/*
 * Routes NavigatorAction values to Activity screens. makeAction and makeActionJsonString build
 * actions, and Site.makeIntent serializes an action with Gson into the JUMP_ACTION extra, which
 * getAction and parseJsonToAction read back in the target screen. Routes form a tree of Site nodes
 * keyed first by action id, then by category, then by business. getJumpSite descends as deep as
 * the action matches. The constructor registers one route, WEB_BROWSER_ACTION to WebPageActivity.
 * navigate starts the resolved screen, or, when the caller is already an instance of that class,
 * passes the action to it if it is a NavigatorListener.
 */
package com.fenvira.util.navigator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.fenvira.android.WebPageActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class NavigatorMap {

	/**
	 * isActionValid accepts any id from this value through GAME_DICE_ACTION inclusive, including
	 * ids in that range that have no constant.
	 */
	public static final int LOTTERY_HALL_ACTION = 10001;

	public static final int GROUP_BUY_ACTION = 10002;

	public static final int GUESS_ONE_ACTION = 10003;

	public static final int LOTTERY_DRAWING_ACTION = 10004;

	public static final int USER_CENTER_ACTION = 10005;

	public static final int WEB_BROWSER_ACTION = 10006;

	public static final int LIVE_SCORE_ACTION = 10007;
	
	public static final int GAME_DICE_ACTION = 10009;

	public static final String JUMP_ACTION = "action_string";

	public static final String FROM_TAG = "from_tag";

	/**
	 * Created eagerly when the class loads. The constructor is public, though, and each new
	 * instance builds its own route tree.
	 */
	private static final NavigatorMap singleInstance = new NavigatorMap();

	private Map<Integer, Site> mSites;

	public static NavigatorAction getAction(Intent intent) {
		String actionstr = intent.getStringExtra(JUMP_ACTION);
		// Returns null when the extra is absent. It also returns null when the JSON cannot be
		// parsed, because parseJsonToAction swallows Gson exceptions.
		return actionstr == null ? null : parseJsonToAction(actionstr);
	}

	public static NavigatorMap getInstance() {
		return singleInstance;
	}

	public static NavigatorAction parseJsonToAction(String jsonstr) {
		NavigatorAction action = null;

		if (jsonstr != null) {
			try {
				action = new Gson().fromJson(jsonstr, NavigatorAction.class);
			} catch (Exception e) {
			}
		}

		return action;
	}

	public static boolean isActionValid(NavigatorAction action) {
		boolean isValid = (action != null);
		// The null check short-circuits before getId is called. For example, id 10006 passes,
		// while 10010 or 0 fails.
		isValid = isValid
				&& (action.getId() >= NavigatorMap.LOTTERY_HALL_ACTION && action
						.getId() <= NavigatorMap.GAME_DICE_ACTION);

		return isValid;
	}

	public static NavigatorAction makeAction(int id, int category, int business) {
		// The shorter overloads default each missing string to "". A null passed explicitly to the
		// full overload leaves that field unset rather than empty.
		return makeAction(id, category, business, "");
	}

	public static NavigatorAction makeAction(int id, int category,
			int business, String param) {
		return makeAction(id, category, business, param, "");
	}

	public static NavigatorAction makeAction(int id, int category,
			int business, String param, String description) {
		return makeAction(id, category, business, param, description, "");
	}

	public static NavigatorAction makeAction(int id, int category,
			int business, String param, String description, String extra) {
		NavigatorAction action = new NavigatorAction();
		action.setId(id);
		action.setCategory(category);
		action.setBusiness(business);

		if (param != null) {
			action.setParam(param);
		}

		if (description != null) {
			action.setDescription(description);
		}
		
		if (extra != null) {
			action.setExtra(extra);
		}
		
		return action;
	}

	public static String makeActionJsonString(int id, int category,
			int business, String param, String description) {
		// Unlike the six-argument version, this writes no "extra" key. Null param or description
		// keys are left out, and null is returned if JSONException occurs.
		String jsonstr = null;

		try {
			JSONObject json = new JSONObject();

			json.put("id", id);
			json.put("category", category);
			json.put("business", business);

			if (param != null) {
				json.put("param", param);
			}

			if (description != null) {
				json.put("description", description);
			}

			jsonstr = json.toString();
		} catch (JSONException e) {
		}

		return jsonstr;
	}
	
	public static String makeActionJsonString(int id, int category,
			int business, String param, String description, String extra) {
		String jsonstr = null;

		try {
			JSONObject json = new JSONObject();

			json.put("id", id);
			json.put("category", category);
			json.put("business", business);

			if (param != null) {
				json.put("param", param);
			}

			if (description != null) {
				json.put("description", description);
			}

			if (extra != null) {
				json.put("extra", extra);
			}
			
			jsonstr = json.toString();
		} catch (JSONException e) {
		}

		return jsonstr;
	}
	public NavigatorMap() {
		mSites = new HashMap<Integer, NavigatorMap.Site>();
		buildSites();
	}

	private synchronized void buildSites() {
		buildWebBrowserSites();
	}

	private void buildWebBrowserSites() {

		Site site = new Site(WEB_BROWSER_ACTION, WebPageActivity.class);
		mSites.put(WEB_BROWSER_ACTION, site);
	}
	
	private Site getBusinessSite(Site categorySite, NavigatorAction action) {
		// A zero business or category, like a zero id in getIdSite, means the action stops at the
		// level above.
		return (action.getBusiness() == 0 ? null : categorySite.getChild(action
				.getBusiness()));
	}

	private Site getCategorySite(Site idSite, NavigatorAction action) {
		return (action.getCategory() == 0 ? null : idSite.getChild(action
				.getCategory()));
	}

	private Site getIdSite(NavigatorAction action) {
		return (action.getId() == 0 ? null : mSites.get(action.getId()));
	}

	private Site getJumpSite(NavigatorAction action) {
		Site jumpSite = null;
		Site idSite = getIdSite(action);

		if (idSite != null) {
			// The do/while(false) serves as a block that can be left with break, so jumpSite ends
			// as the deepest matched node. For example, id 10006 with category 5 resolves to the
			// browser site, because that site has no children. An id of 0 or an unregistered id
			// gives null.
			do {
				jumpSite = idSite;
				Site categorySite = getCategorySite(idSite, action);
				if (categorySite == null) {
					break;
				}

				jumpSite = categorySite;
				Site businessSite = getBusinessSite(jumpSite, action);
				if (businessSite == null) {
					break;
				}

				jumpSite = businessSite;
			} while (false);
		}

		return jumpSite;
	}

	/**
	 * Returns null for a null action or context, an unmatched route, or a context that is already
	 * the target class, because Site.makeIntent returns null then.
	 */
	public Intent makeIntent(NavigatorAction action, Context context) {
		Intent intent = null;

		if (action != null && context != null) {
			Site jumpSite = getJumpSite(action);
			if (jumpSite != null) {
				intent = jumpSite.makeIntent(action, context);
			}
		}

		return intent;
	}

	public void navigate(NavigatorAction action, Activity activity,
			int requestCode) {
		navigate(action, activity, null, null, requestCode);
	}

	public void navigate(NavigatorAction action, Activity activity,
			Bundle bundle, int requestCode) {
		navigate(action, activity, null, bundle, requestCode);
	}

	public void navigate(NavigatorAction action, Activity activity,
			List<Integer> flags, int requestCode) {
		navigate(action, activity, flags, null, requestCode);
	}

	public void navigate(NavigatorAction action, Activity activity,
			List<Integer> flags, Bundle bundle, int requestCode) {
		Site jumpSite = getJumpSite(action);
		if (jumpSite != null) {
			// The exact-class comparison means a subclass of the target screen is not treated as
			// already being there, so a new screen is started.
			if (activity.getClass() == jumpSite.getmSiteClass()) {
				if (activity instanceof NavigatorListener) {
					((NavigatorListener) activity).handleNavigation(action);
				}
			} else {
				Intent intent = jumpSite.makeIntent(action, activity);
				if (intent != null) {
					if (flags != null) {
						for (Integer flag : flags) {
							intent.addFlags(flag);
						}
					}

					if (bundle != null) {
						intent.putExtras(bundle);
					}

					// The requestCode reaches the caller's onActivityResult once the started
					// screen finishes.
					activity.startActivityForResult(intent, requestCode);
				}
			}
		}
	}

	public void navigate(NavigatorAction action, Context context) {
		navigate(action, context, null, null);
	}

	public void navigate(NavigatorAction action, Context context, Bundle bundle) {
		navigate(action, context, null, bundle);
	}

	public void navigate(NavigatorAction action, Context context,
			List<Integer> flags) {
		navigate(action, context, flags, null);
	}

	public void navigate(NavigatorAction action, Context context,
			List<Integer> flags, Bundle bundle) {
		Site jumpSite = getJumpSite(action);
		if (jumpSite != null) {
			if (context.getClass() == jumpSite.getmSiteClass()) {
				if (context instanceof NavigatorListener) {
					((NavigatorListener) context).handleNavigation(action);
				}
			} else {
				Intent intent = jumpSite.makeIntent(action, context);
				if (intent != null) {
					if (flags != null) {
						for (Integer flag : flags) {
							intent.addFlags(flag);
						}
					}

					if (bundle != null) {
						intent.putExtras(bundle);
					}

					// Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
					// non-Activity Context, so such callers must supply it in flags.
					context.startActivity(intent);
				}
			}
		}
	}

	private class Site {

		/**
		 * Children are keyed by category or business id. addChild replaces any existing child that
		 * has the same id.
		 */
		private Map<Integer, Site> mChildren;

		private int mId;

		private Class<?> mSiteClass;

		public Site(int id, Class<?> siteClass) {
			mChildren = new HashMap<Integer, NavigatorMap.Site>();
			mId = id;
			mSiteClass = siteClass;
		}

		public Site addChild(int id, Class<?> siteClass) {
			Site site = new Site(id, siteClass);
			mChildren.put(id, site);
			return site;
		}

		public Site getChild(int id) {
			return mChildren.get(id);
		}

		public Class<?> getmSiteClass() {
			return mSiteClass;
		}

		public Intent makeIntent(NavigatorAction action, Context context) {
			Intent intent = null;
			// A non-null intent carries the action as Gson JSON and the sender's simple class name
			// under FROM_TAG, which the target reads back with getAction.
			if (context.getClass() != mSiteClass) {
				intent = new Intent(context, mSiteClass);
				intent.putExtra(JUMP_ACTION, new Gson().toJson(action));
				intent.putExtra(FROM_TAG, context.getClass().getSimpleName());
			}

			return intent;
		}

	}
}
