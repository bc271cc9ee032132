/*
 * Sends one Vip to the server through JSonHelper and then runs a PostExecute callback.
 * doInBackground casts its arguments to Vip[] and calls sendVip2, which turns a normal return into
 * true and any exception into false. onPostExecute passes that Boolean to notifyResult, which runs
 * the callback.
 */
package com.calmelix.restcall.fragment.vip;

import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.Vip;
import com.calmelix.restcall.task.PostExecute;
import com.calmelix.restcall.task.RestcallAsyncTask;

public class SendVipTask extends RestcallAsyncTask {

    private PostExecute postExecute;

    public SendVipTask(PostExecute postExecute) {
        this.postExecute = postExecute;
    }

    protected Boolean sendVip2(Vip ... params) {
        Vip vipToSend = params[0];
        boolean isSend = false;
        try {
            JSonHelper.getInstance().sendVip(vipToSend);
            isSend = true;
        } catch(Exception ex) {
            isSend = false;
            ex.printStackTrace();
        }
        return isSend;
    }

    protected void notifyResult(Boolean success) {
        super.onPostExecute(success);
        // The callback runs after a failure too, and it is not told the outcome.
        postExecute.execute();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The cast needs an argument array created as Vip[]; an array created as Object[] fails
        // here with ClassCastException.
        return sendVip2((Vip[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((Boolean) o);

    }
}
