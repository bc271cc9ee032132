/*
 * Routes to MenusAroundActivity. If the launching intent carries a positive restaurant id under
 * "push", the Restaurant is fetched in the background and passed along; otherwise the screen opens
 * directly. The activity finishes in onStart in both cases.
 */
package com.calmelix.restcall;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.task.GetRestaurantIdAsyncTask;

public class WaitingActivity extends FragmentActivity {

    private int restaurantId = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent.hasExtra("push")) {
            restaurantId = intent.getIntExtra("push", 0);
            // Removing the extra stops a later read of this intent from seeing the same id again.
            intent.removeExtra("push");
        }

        setContentView(R.layout.activity_waiting);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Zero, the default when the extra is absent, and any negative id open the screen without
        // a restaurant.
        if (restaurantId > 0) {
            new GetRestaurantIdAsyncTask(this, restaurantId, new GetRestaurantIdAsyncTask.TaskPostExecute() {
                @Override
                public void onPostExecute(Restaurant restaurant) {
                    Intent intent = new Intent(WaitingActivity.this, MenusAroundActivity.class);
                    intent.putExtra("push", restaurant);
                    WaitingActivity.this.startActivity(intent);
                }
            }).executeThreaded(new String[0]);
        }
        else {
            startActivity(new Intent(this, MenusAroundActivity.class));
        }
        // Runs in both branches. In the fetch branch the next screen is started later, from the
        // task callback.
        finish();
    }
}
