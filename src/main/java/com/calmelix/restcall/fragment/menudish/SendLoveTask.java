/*
 * Sends a like for one dish in the background, then runs the caller's PostExecute callback on
 * completion.
 */
package com.calmelix.restcall.fragment.menudish;

import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.MenuDish;
import com.calmelix.restcall.task.PostExecute;
import com.calmelix.restcall.task.RestcallAsyncTask;

public class SendLoveTask extends RestcallAsyncTask {
	
	private PostExecute postExecute;
	
	
	public SendLoveTask(PostExecute postExecute) {
		super();
		this.postExecute = postExecute;
	}

	@Override
	protected Object doInBackground(Object[] params) {		
		// Expects an array of MenuDish, as passed by FragmentMealDetail.like.
		return sendLove((MenuDish[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean)result);		
	}
	

	/**
	 * Only the first dish is sent; any exception is printed and reported as false.
	 */
	protected Boolean sendLove(MenuDish... params) {
		MenuDish dishToLove = params[0];
		
		boolean result = false;
		
		try {
			JSonHelper jsonHelper = JSonHelper.getInstance();
			result = jsonHelper.sendLoveDish(dishToLove);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * The Boolean is only passed to the superclass; the callback runs after it whatever the
	 * outcome.
	 */
	protected void handleResult(Boolean result) {
		super.onPostExecute(result);
		
		postExecute.execute();
		

	}
}
