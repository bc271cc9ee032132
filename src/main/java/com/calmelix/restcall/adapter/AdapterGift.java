/*
 * Shows a list of Gift items, inflating a fresh adapter_gift row for each position, in ascending
 * gift_order because notifyDataSetChanged sorts the backing list before refreshing. Each row loads
 * its picture with ImageLoader. For gifts already used, a BluerEffectAsyncTask also downloads the
 * same URL, blurs it with BlurBuilder and then, on the UI thread, replaces the picture and swaps
 * the action area for a used label. Gifts that are not information gifts get a click handler that
 * covers the screen and adds a FragmentGiftCode for the gift's id into the activity's call layout.
 */
package com.calmelix.restcall.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.R;
import com.calmelix.restcall.application.RestCallApplication;
import com.calmelix.restcall.effect.BlurBuilder;
import com.calmelix.restcall.fragment.gift.FragmentGiftCode;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.Gift;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Gift adapter to show the list of gift.
 *
 * Gifts that were already used are shown with a blurred image.
 */
public class AdapterGift extends ArrayAdapter<Gift> {

    /**
     * The tag under which FragmentGiftCode is added, so the fragment manager can find it later.
     */
    private static String FRAGMENT_GIFT_CODE_TAG = "fragment_gift_code";
    /**
     * This is the same list handed to ArrayAdapter, so sorting it in place reorders what the
     * adapter shows.
     */
    private final List<Gift> values;
    private Activity myActivity;

    /**
     * Inflation and most string lookups use the application context; the activity is kept for
     * fragment transactions, the per-person string and blurring.
     */
    public AdapterGift(List<Gift> values, Activity dealActivity) {
        super(RestCallApplication.getAppContext(), R.layout.adapter_gift, values);
        this.values = values;
        myActivity = dealActivity;
    }

    /**
     * Downloads and decodes an image synchronously, so it has to run off the main thread. It
     * returns null on any IOException, including a malformed URL, or when the stream cannot be
     * decoded. The nested finally blocks close the stream and then disconnect, even if decoding
     * throws.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                try {
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    return myBitmap;
                } finally {
                    input.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Sorting before the super call makes every refresh show the gifts in gift_order.
     */
    @Override
    public void notifyDataSetChanged() {
        sortListByOrder();
        super.notifyDataSetChanged();
    }

    /**
     * A new row is inflated on every call and convertView is not reused, so changes the blur task
     * makes to one row never carry over to another gift.
     */
    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) RestCallApplication.getAppContext()
                .getSystemService(Context
                        .LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.adapter_gift, parent, false);
        TextView giftCode = getGiftCodeTxtView(rowView);
        TextView textView = getDescriptionTxtView(rowView);
        TextView allTableTxt = getAllTableTxt(rowView);

        final Gift gift = values.get(position);

        ImageView imageView = getImageView(rowView);
        ImageLoader.getInstance().displayImage(gift.getUrl(), imageView);

        // A used gift first shows its normal image, which the task replaces with the blurred copy
        // when it finishes.
        if (gift.isAlreadyUsed()) {
            new BluerEffectAsyncTask(rowView, imageView).execute(new String[]{gift.getUrl()});
        }

        textView.setText(gift.getDescription());
        giftCode.setText(RestCallApplication.getAppContext().getString(R.string.number_of_gift, gift
                .getCode()));
        // Only non-table gifts get the per-person text; table gifts keep whatever text the layout
        // defines.
        if (!gift.isTableGift()){
            allTableTxt.setText(myActivity.getString(R.string.per_person));
        }

        // Null, empty or whitespace-only details leave the condition text empty.
        if (gift.getDetails() == null || gift.getDetails().trim().compareTo("") == 0) {
            getTextViewCondition(rowView).setText("");
        } else {
            getTextViewCondition(rowView).setText(gift.getDetails());

        }
        // Information gifts only get their button relabelled and receive no click handler; all
        // other gifts get the use action.
        if (gift.isInformationGift()) {
            setInfoButton(rowView);
        } else {
            initUseGiftEvent(rowView, gift);
        }
        return rowView;
    }

    private void setInfoButton(View view) {
        getTextViewButton(view).setText(RestCallApplication.getAppContext().getResources().getString(R.string
                .gift_information));
    }

    private TextView getDescriptionTxtView(View view) {
        return (TextView) view.findViewById(R.id.adapter_gift_txt);
    }

    private TextView getGiftCodeTxtView(View view) {
        return (TextView) view.findViewById(R.id.adapter_gift_code_txt);
    }

    private ImageView getImageView(View view) {
        return (ImageView) view.findViewById(R.id.adapter_gift_icon);
    }

    private TextView getAllTableTxt(View view) {
        return (TextView) view.findViewById(R.id.adapter_gift_all_table_txt);
    }

    private View getActionButton(View view) {
        return view.findViewById(R.id.adapter_gift_action);
    }

    private TextView getTextViewButton(View view) {
        return (TextView) view.findViewById(R.id.adapter_gift_use_text);
    }

    private ImageView getImageViewButton(View view) {
        return (ImageView) view.findViewById(R.id.adapter_gift_button_image);
    }

    private TextView getTextViewCondition(View view) {
        return (TextView) view.findViewById(R.id.adapter_gift_condition);
    }

    private View getAdapterGiftInfo(View view) {
        return view.findViewById(R.id.adaptr_gift_info);
    }

    private View getAdapterGiftAction(View view) {
        return view.findViewById(R.id.adapter_gift_action);
    }

    /**
     * On click, addVoileToScreen runs first, then FragmentGiftCode is added on top of
     * activity_call_layout with add rather than replace, carrying this gift's id.
     */
    private void initUseGiftEvent(final View rowView, final Gift gift) {
        getActionButton(rowView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.addVoileToScreen(myActivity);
                FragmentGiftCode fragmentGiftValidationCode = new FragmentGiftCode();
                fragmentGiftValidationCode.setGiftId(gift.getId());
      myActivity.getFragmentManager().beginTransaction()
                        .add(R.id.activity_call_layout, fragmentGiftValidationCode, FRAGMENT_GIFT_CODE_TAG)
                        .commit();
            }
        });
    }

    /**
     * Sort the list of items by their gift order.
     */
    public void sortListByOrder() {
        // A null list is left as it is.
        if (values != null) {
            Collections.sort(values, new Comparator<Gift>() {

                @Override
                public int compare(Gift lhs, Gift rhs) {
                    // Orders gifts ascending by gift_order, with equal orders comparing as 0;
                    // Collections.sort is stable, so ties keep their current order. For example,
                    // orders 3,1,2 become 1,2,3.
                    return lhs.getGift_order() < rhs.getGift_order() ? -1
                            :
                            (lhs.getGift_order() == rhs.getGift_order() ? 0 : 1);
                }
            });
        }
    }

    /**
     * A raw AsyncTask: doInBackground downloads and blurs on a worker thread, and onPostExecute
     * updates the row on the UI thread.
     */
    private class BluerEffectAsyncTask extends AsyncTask {

        private ImageView imageView;
        private View rowView;

        public BluerEffectAsyncTask(View rowView, ImageView imageView) {

            this.imageView = imageView;
            this.rowView = rowView;
        }


        @Override
        protected Object doInBackground(Object[] params) {
            // params is the String array given to execute, and only its first element is used.
            return blurFromUrl((String[]) params);
        }

        @Override
        protected void onPostExecute(Object bitmap) {
            showBlurredBitmap((Bitmap) bitmap);

        }

        /**
         * Downloads url[0] with getBitmapFromURL and blurs the result with the activity as the
         * context.
         */
        protected Bitmap blurFromUrl(String... url) {
            Bitmap bitMapFromUrl = AdapterGift.getBitmapFromURL(url[0]);
            Bitmap blurredBitmap = BlurBuilder.blur(myActivity, bitMapFromUrl);
            return blurredBitmap;
        }

        /**
         * Marks the row as used by setting the used label, showing the button image, hiding the
         * info and action views, and then setting the blurred picture. getActionButton and
         * getAdapterGiftAction look up the same adapter_gift_action id, so hiding it also hides
         * the use-click target.
         */
        protected void showBlurredBitmap(Bitmap blurredBitmap) {
            getTextViewButton(rowView).setText(R.string.gift_used_he);
            getImageViewButton(rowView).setVisibility(View.VISIBLE);
            getAdapterGiftInfo(rowView).setVisibility(View.GONE);
            getAdapterGiftAction(rowView).setVisibility(View.GONE);

            imageView.setImageBitmap(blurredBitmap);
        }
    }
}
