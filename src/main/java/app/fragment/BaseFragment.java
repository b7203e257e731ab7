/*
 * Base for fragments that build their whole view once, in onCreate. The subclass's loadLayout
 * inflates rootView through inflateView, then measureScreen, createAdSize, initViews, initAdapter
 * and initListeners run in that order. onCreateView hands back that same rootView. An exception
 * anywhere in that chain is printed and ends the remaining steps. onAttach records the context
 * and, when it is an Activity, the host activity; getContext and getHostActivity prefer these over
 * the fragment's own getActivity.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.util.InterstitialManager;

import common.util.JsonUtils;

import com.google.android.gms.ads.AdSize;

public abstract class BaseFragment extends Fragment {
    public View rootView = null;
    public int[] screenSize = null;
    public InterstitialManager settings = null;
    public Context appContext = null;
    public Activity hostActivity = null;
    public AdSize adSize = null;

    public abstract void loadLayout();
    public abstract void initAdapter();
    public abstract void initViews();
    public abstract void initListeners();

    /**
     * Returns null when no layout has been inflated yet or the lookup throws, so callers get null
     * rather than an exception.
     */
    public View findView(int resId) {
        try {
            if(this.rootView == null)
                return null;
            return rootView.findViewById(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void inflateView(int frgResId) {
        rootView = JsonUtils.inflate(this.getActivity(), frgResId, null);
    }

    public final AdSize createAdSize() {
        Activity activity = this.getActivity();
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float widthPixels = (float) displayMetrics.widthPixels;
        float density = displayMetrics.density;
        // Converts the display width from pixels to dp for the adaptive banner call; for example,
        // 1080 px at density 3.0 gives an adWidth of 360.
        int adWidth = (int)(widthPixels/density);
        AdSize adSize = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(activity, adWidth);
        return adSize;
    }

    /**
     * Stores the width and then the height in pixels as screenSize[0] and [1], building a new
     * array on each call.
     */
    public void measureScreen() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) this.getActivity().getSystemService("window")).getDefaultDisplay().getMetrics(displaymetrics);
        this.screenSize = new int[2];
        this.screenSize[0] = displaymetrics.widthPixels;
        this.screenSize[1] = displaymetrics.heightPixels;
    }

    public void onRefresh() {

    }

    public Activity getHostActivity() {
        Activity ret = this.hostActivity;
        if(ret != null) {
            return this.hostActivity;
        }
        ret = super.getActivity();
        return ret;
    }
    /**
     * Prefers the context passed to onAttach, then hostActivity, and only then getActivity.
     */
    @Override
    public Context getContext() {
        Context ret = this.appContext;
        if(ret != null) {
            return ret;
        }
        if(this.hostActivity != null) {
            return this.hostActivity;
        }
        Activity activity = super.getActivity();
        return activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onAttach(Context context) {
        appContext = context;
        if(context instanceof Activity)
            hostActivity = (Activity)context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each step relies on the ones before it: initViews needs rootView from loadLayout, and
        // initListeners needs the views that initViews finds. An exception skips every later step.
        try {
            loadLayout();
            measureScreen();
            createAdSize();
            initViews();
            initAdapter();
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The same rootView is returned every time, so it is detached from any old parent first;
        // removeView drops only rootView from that parent, leaving its other children in place.
        ViewGroup parent = (ViewGroup) rootView
                .getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
