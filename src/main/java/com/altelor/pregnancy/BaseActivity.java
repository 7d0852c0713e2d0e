/*
 * Base activity that fixes the setup order for subclasses and offers shortcuts for starting HTTP
 * tasks. onCreate stores the application context and the fragment manager, then calls loadLayout,
 * fills @ViewId fields by reflection, and runs init, setListener, setAdapter and processLogic in
 * that order. The request helpers hand the stored application context to each task.
 */
package com.altelor.pregnancy;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.altelor.core.module.http.task.HttpAsyncTask;
import com.altelor.core.module.http.task.HttpTaskHandler;
import com.altelor.core.module.http.task.HttpTaskParams;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.holoeverywhere.app.Activity;

public abstract class BaseActivity extends Activity {

	protected Context mCtx;
	protected FragmentManager mFm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// mCtx and mFm are assigned before any hook runs, so every subclass hook and request
		// helper can use them.
		mCtx = getApplicationContext();
		mFm = getSupportFragmentManager();
		loadLayout(savedInstanceState);
		findViewsById();
		init(savedInstanceState);
		setListener();
		setAdapter();
		processLogic();
		
	}
	
	/**
	 * Only fields declared by the concrete subclass are scanned, not those of intermediate base
	 * classes. Each annotated field receives this activity's findViewById result for its id, or
	 * null if the id is absent; an exception, such as a type mismatch in set, stops the scan and
	 * leaves later fields unset.
	 */
	private void findViewsById() {  
	    Class<?> c = this.getClass();  
	    try {  
	        Method method = c.getMethod("findViewById", new Class[] { int.class });  
	        method.setAccessible(true);  
	          
	        Field[] fields = c.getDeclaredFields();  
	          
	        final int size = fields.length;
	        for (int i = 0; i < size; i++) {  
	            Field f = fields[i];  
	            f.setAccessible(true);  
	              
	            if (f.isAnnotationPresent(ViewId.class)) {  
	                ViewId viewResId = f.getAnnotation(ViewId.class);  
	                int resId = viewResId.id();  
	                Object view = method.invoke(this, new Object[] { resId });  
	                f.set(this, view);
	            }  
	              
	        }  
	          
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	}  
	
	// request method 0: GET
	protected HttpAsyncTask doGet(HttpTaskParams taskParams, final HttpTaskHandler taskHandler, int requestCode) {
		return requestServer(0, taskParams, taskHandler, requestCode);
	}
	
	// request method 1: POST
	protected HttpAsyncTask doPost(HttpTaskParams taskParams, final HttpTaskHandler taskHandler, int requestCode) {
		return requestServer(1, taskParams, taskHandler, requestCode);
	}
	
	private HttpAsyncTask requestServer(int requestMethod, HttpTaskParams taskParams, final HttpTaskHandler taskHandler, int requestCode) {
		
		
		// Builds the task with the application context and starts it at once; requestCode and the
		// handler go to the task unchanged.
		HttpAsyncTask httpTask = new HttpAsyncTask(requestMethod, mCtx, taskHandler, requestCode);
		httpTask.execute(taskParams);
		
		return httpTask;
	}

	protected abstract void loadLayout(Bundle savedInstanceState);

	protected abstract void init(Bundle savedInstanceState);
	
	protected abstract void setListener();
	
	protected abstract void setAdapter();
	
	protected abstract void processLogic();
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
