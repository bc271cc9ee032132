/*
 * Runs one PreExecute on a background thread, then calls the PostExecute on the main thread.
 */
package com.calmelix.restcall.task;

public class WebserviceCallTask extends RestcallAsyncTask<PreExecute, Void, Void> {

	private PostExecute postExecute;
	
	public WebserviceCallTask(PostExecute postExecute) {
	    this.postExecute = postExecute;
	}
	
	@Override
	protected Void doInBackground(PreExecute... preExecutes) {
		// This method will be executed asynchronously
		return runPreExecutes(preExecutes);
	}
	
	@Override
    protected void onPostExecute(Void result) {
		// This method will be executed when doInBackground method finished
    	deliverResult(result);
    }
	
	protected Void runPreExecutes(PreExecute... preExecutes) {
		if(preExecutes != null && preExecutes.length > 0){
			// Only the first PreExecute is run and any others are ignored; with none the task just
			// calls postExecute.
			preExecutes[0].execute();
    	}
		return null;
	}
	
	protected void deliverResult(Void result) {
		super.onPostExecute(result);
		// Runs after super.onPostExecute, whether or not a PreExecute ran.
		postExecute.execute();
	}
}
