package com.calmelix.restcall.pub.screensaver;

import android.os.Handler;
import android.os.Looper;

import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.model.MenuDish;
import com.calmelix.restcall.pub.AnimationTypeEnum;
import com.calmelix.restcall.pub.Publicity;
import com.calmelix.restcall.pub.PublicityContener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The table screen's screen saver: while the table is idle it shows the menu dishes that have a
 * picture, one after the other, through Publicity. A dish only shows when the queue is free: it
 * never waits in the queue, so pubs, gifts and meal-ready items play next.
 */
public class ScreenSaver implements Publicity.PublicityListener {

    /**
     * Time each dish stays, in ms. Publicity shows one for 3000 ms and then fades it for 1000 ms.
     */
    private static final int DISH_DURATION = 5000;

    private static ScreenSaver instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Publicity publicity;
    /**
     * Counts the dishes shown since the last reinit; the next dish is the one at this position,
     * wrapping around the list.
     */
    private int index;

    private final Runnable showNextDish = new Runnable() {
        @Override
        public void run() {
            List<MenuDish> dishes = new ArrayList<>();
            for (MenuDish dish : MenuHelper.listMenuDish) {
                if (!StringHelper.isEmpty(dish.getPictureUrl())) {
                    dishes.add(dish);
                }
            }
            if (!dishes.isEmpty()) {
                publicity.openScreenSaver(dishes.get(index % dishes.size()));
                if (!dropWaitingDishes()) {
                    index++;
                }
            }
            handler.postDelayed(this, DISH_DURATION);
        }
    };

    /**
     * @return null until getInstance(Publicity) was called
     */
    public static ScreenSaver getInstance() {
        return instance;
    }

    /**
     * Creates the screen saver on the first call, and from then on shows the dishes through the
     * given Publicity.
     */
    public static ScreenSaver getInstance(Publicity publicity) {
        if (instance == null) {
            instance = new ScreenSaver();
        }
        if (instance.publicity != publicity) {
            publicity.addListener(instance);
        }
        instance.publicity = publicity;
        return instance;
    }

    /**
     * Starts at once with the next dish; the table has been idle long enough.
     */
    public void launch() {
        stop();
        handler.post(showNextDish);
    }

    /**
     * Goes on after a pause: the dish on screen keeps its full time before the next one.
     */
    public void start() {
        stop();
        handler.postDelayed(showNextDish, DISH_DURATION);
    }

    public void stop() {
        handler.removeCallbacks(showNextDish);
    }

    /**
     * @return true when a dish was waiting behind the item on screen (it is taken out)
     */
    private boolean dropWaitingDishes() {
        boolean dropped = false;
        for (Iterator<PublicityContener> it = publicity.iterator(); it.hasNext(); ) {
            if (it.next().getType() == AnimationTypeEnum.SCREEN_SAVER) {
                it.remove();
                dropped = true;
            }
        }
        return dropped;
    }

    @Override
    public void onStartPublicity() {
    }

    /**
     * A dish closed and freed the queue: what waits behind it plays now, not at the next offer.
     */
    @Override
    public void onFinishPublicity() {
        publicity.playPublicity();
    }

    /**
     * For a new table: stops, and the next launch starts again from the first dish.
     */
    public void reinit() {
        stop();
        index = 0;
    }
}
