/*
 * Base fragment that separates view creation from setup and fills @ViewId fields from the created
 * view. onAttach keeps the host activity and its application context, and onCreateView stores what
 * createView returns. onViewCreated then looks up annotated fields in that view before calling
 * init, setListener, setAdapter and processLogic in that order.
 */
package com.altelor.pregnancy;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Fragment;

public abstract class BaseFragment extends Fragment{
	protected Context mCtx;
	protected View mRootView;
	protected Activity mAct; //主界面的Activity
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The application context outlives the activity, while mAct holds the activity itself for
		// calls that need it.
		mCtx = activity.getApplicationContext();
		mAct = activity;
	}
	/**
	 * 功能描述：创建视图
	 *
	 * @param container		父Container
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in mRootView so subclasses can reach the root after createView returns.
		mRootView = createView(inflater, container, savedInstanceState);
		return mRootView;
	}
	/*
	 * @Function : 创建视图
	 * @Parameters : LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
	 * @Return : View
	 */
	protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Lookups run on the view passed here, so only views inside the layout from createView can
		// fill @ViewId fields.
		findViewsById(view);
		init(view, savedInstanceState);
		setListener();
		setAdapter();
		processLogic();
	}
	/**
	 * findViewById is found on the view's class and invoked on the view, while fields come only
	 * from this fragment's concrete class. Each result, including null, is logged at error level
	 * and assigned; an exception stops the scan and leaves later fields unset.
	 */
	private void findViewsById(View view) {
	    Class<?> c = view.getClass();  
	    try {  
	        Method method = c.getMethod("findViewById", new Class[] { int.class });  
	        method.setAccessible(true);  
	          
	        Field[] fields = this.getClass().getDeclaredFields();  
	          
	        final int size = fields.length;
	        for (int i = 0; i < size; i++) {  
	            Field f = fields[i];  
	            f.setAccessible(true);  
	              
	            if (f.isAnnotationPresent(ViewId.class)) {  
	                ViewId viewResId = f.getAnnotation(ViewId.class);  
	                int resId = viewResId.id();  
	                Object foundView = method.invoke(view, new Object[] { resId });  
	                Log.e("view", foundView+"...");
	                f.set(this, foundView);
	            }  
	              
	        }  
	          
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	  }  
	  
	/*
	 * @Function : 布局初始化
	 * @Parameters : View view, Bundle savedInstanceState
	 * @Return : void
	 */
	protected abstract void init(View view, Bundle savedInstanceState);
	
	/*
	 * @Function : 逻辑处理
	 * @Parameters : void
	 * @Return : void
	 */
	protected abstract void processLogic();

	/*
	 * @Function : 添加监听事件
	 * @Parameters : void
	 * @Return : void
	 */
	protected abstract void setListener();

	/*
	 * @Function : 配置listView Adapter，和准备数据
	 * @Parameters : void
	 * @Return : void
	 */
	protected abstract void setAdapter();
}
