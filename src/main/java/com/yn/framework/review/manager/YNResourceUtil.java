/*
 * Turns resource names into integer resource ids in the app's own package, calling
 * Resources.getIdentifier with one fixed resource type per method. The first five methods take
 * their context from ContextManager, while the color and array lookups use the context the caller
 * passes.
 */
package com.yn.framework.review.manager;

import android.content.Context;

import com.yn.framework.system.ContextManager;

public class YNResourceUtil {

	public static int getLayoutId(String id) {
		Context mContext = ContextManager.getContext();
		// getIdentifier returns 0 when no resource of this type has the given name, so callers get
		// 0 rather than an exception.
		return mContext.getResources().getIdentifier(id, "layout", mContext.getPackageName());
	}

	public static int getStringId(String id) {
		Context mContext = ContextManager.getContext();
		return mContext.getResources().getIdentifier(id, "string", mContext.getPackageName());
	}

	public static int getDrawableId(String id) {
		Context mContext = ContextManager.getContext();
		return mContext.getResources().getIdentifier(id, "drawable", mContext.getPackageName());
	}

	public static int getStyleId(String id) {
		Context mContext = ContextManager.getContext();
		return mContext.getResources().getIdentifier(id, "style", mContext.getPackageName());
	}
	
	public static int getId(String id) {
		Context mContext = ContextManager.getContext();
		return mContext.getResources().getIdentifier(id, "id", mContext.getPackageName());
	}
	
	/**
	 * The package searched comes from the passed context, not from ContextManager.
	 */
	public static int getColorId(Context mContext,String id) {
		return mContext.getResources().getIdentifier(id, "color", mContext.getPackageName());
	}
	
	public static int getArrayId(Context mContext,String id) {
		return mContext.getResources().getIdentifier(id, "array", mContext.getPackageName());
	}

}
