/*
 * Shows banner rows from a shared list. Each row takes its text and colours from a BannerItem, has
 * a text that opens a star-rating dialog, and has a close button that asks before removing the
 * row. Confirming five stars opens this app's store page, and one to four stars opens an email
 * chooser with the rating and device details; zero stars keeps the dialog open and shows a
 * snackbar. Each of these outcomes, and each confirmed close, stores true under the "flag"
 * preference, which the constructor reads back into rated.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.BannerItem;
import app.common.PrefUtils;

import com.mellania.shrimadbhagavadgitasaarhindi.R;

import java.util.ArrayList;
import java.util.Locale;

public class RateAdapter extends RecyclerView.Adapter<RateAdapter.BannerViewHolder> {

    /**
     * Starts from the saved "flag" value and is set to true together with that preference when a
     * rating is sent or a banner is closed.
     */
    boolean rated = false;

    /**
     * Static, so every instance shares the list, and each constructor call replaces it for all.
     */
    public static ArrayList<BannerItem> items;
    public Context context;

    RatingBar ratingBar;
    TextView ratingValueView;
    Activity activity;
  

    public RateAdapter(ArrayList<BannerItem> items, Context c1, Activity activity) {
        // The list is kept, not copied, so removing a closed row also removes it from the list the
        // caller passed in.
        this.items = items;
        context = c1;
        this.activity = activity;
        // false is passed as the default to use when the key is absent.
        rated = PrefUtils.getBoolean(context, "flag", false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        BannerItem item = items.get(position);
        holder.title.setText(item.getText());
        // Color.parseColor throws IllegalArgumentException on a string it can't parse. Forms such
        // as "#RRGGBB" and "#AARRGGBB" are accepted.
        holder.title.setTextColor(Color.parseColor(item.getTextColor()));
        holder.container.setBackgroundColor(Color.parseColor(item.getBackgroundColor()));
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRateDialog(context.getResources().getString(R.string.rate_app_title),context.getResources().getString(R.string.txt_say_thanks));
            }
        });
        // The close listener reads the holder's position when clicked, not the bind-time position,
        // so it still removes the right row after earlier rows are gone.
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built with activity, so the confirmation dialog attaches to that activity's
                // window.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.dialogmsg);
                builder.setCancelable(true);
                builder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Closing a banner counts as answered: the flag is stored exactly
                                // as after a rating.
                                rated = true;
                                PrefUtils.putBoolean(context, "flag", rated);
                                // The row's place is read now, as removing an earlier row shifts it.
                                // The list shrinks before notifyItemRemoved runs, so getItemCount
                                // already reports the smaller count.
                                int removed = holder.getAdapterPosition();
                                items.remove(removed);
                                RateAdapter.this.notifyItemRemoved(removed);
                            }
                        });
                builder.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancel only closes the confirmation; the row and the stored flag
                                // stay unchanged.
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        });
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent the row's root gets no layout params from XML, so the LayoutManager
        // supplies its defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.row_banner_ad_custom, null, false);
        return new BannerViewHolder(view);
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private Button closeButton;
        private RelativeLayout container;

        public BannerViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.textData);
            closeButton = (Button) itemView.findViewById(R.id.btn_close);
            container = (RelativeLayout) itemView.findViewById(R.id.linear);
        }
    }
    /**
     * Shows a non-cancelable dialog from dialog_say_thanks with the given title and body, a
     * whole-star RatingBar, and positive and negative text buttons. Any exception while building
     * it is caught and dropped, so no dialog appears in that case.
     */
    private void showRateDialog(String title, String body) {
        try {

            final View dialog = View.inflate(activity, R.layout.dialog_say_thanks, null);
            // setCancelable(false) stops the back key and outside taps from closing it, so only
            // the two buttons dismiss it.
            final AlertDialog rateDialog = new AlertDialog.Builder(context).setView(dialog).setCancelable(false).create();
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_rate_title);
            TextView btPositive = (TextView) dialog.findViewById(R.id.textview_positive);
            TextView btNegative = (TextView) dialog.findViewById(R.id.textview_negative);
            TextView txtMessage = (TextView) dialog.findViewById(R.id.txt_rate_message);

            // Kept in fields, not locals, so the change listener and sendFeedbackEmail read the
            // bar of the dialog shown last.
            ratingValueView = (TextView) dialog.findViewById(R.id.textview_rate_app_value);
            ratingBar = (RatingBar) dialog.findViewById(R.id.rating_bar);

            // A step of 1 keeps ratings whole, so the exact float comparisons below match 1.0
            // through 5.0.
            ratingBar.setStepSize(1f);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                    // A rating of 0 matches no branch and leaves the label with its previous text.
                    if (RateAdapter.this.ratingBar.getRating() == 1) {
                        ratingValueView.setText(context.getResources().getString(R.string.rate_app_one_star));

                    } else if (RateAdapter.this.ratingBar.getRating() == 2) {
                        ratingValueView.setText(context.getResources().getString(R.string.rate_app_two_star));

                    } else if (RateAdapter.this.ratingBar.getRating() == 3) {
                        ratingValueView.setText(context.getResources().getString(R.string.rate_app_three_star));

                    } else if (RateAdapter.this.ratingBar.getRating() == 4) {
                        ratingValueView.setText(context.getResources().getString(R.string.rate_app_four_star));

                    } else if (RateAdapter.this.ratingBar.getRating() == 5) {
                        ratingValueView.setText(context.getResources().getString(R.string.rate_app_five_star));

                    }
                }
            });
            // In RatingBar's layered drawable, index 2 is the progress layer, so only the filled
            // stars take the colorPrimary tint.
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            Drawable drawable = stars.getDrawable(2);
            drawable.setColorFilter(android.support.v4.content.ContextCompat.getColor(activity, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

            txtMessage.setText(body);
            txtTitle.setText(title);
            btPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exactly 5 goes to the store and 1 to 4 go to the feedback email. Any other
                    // value, which with whole steps can only be 0, shows a snackbar and returns
                    // before dismiss, so the dialog stays open.
                    if (ratingBar.getRating() == 5) {
                        openPlayStore();
                    } else if (ratingBar.getRating() < 5 && ratingBar.getRating() >= 1) {
                        sendFeedbackEmail();
                    } else {
                        Snackbar.make(dialog, "" + context.getResources().getString(R.string.rate_app_zero_star), Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    rateDialog.dismiss();
                }
            });

            btNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rateDialog.dismiss();
                }
            });
            rateDialog.show();
        } catch (Exception e) {
        }
    }
    /**
     * Stores the answered flag first, then opens this app's own package page in a store app. It
     * falls back to the https page when no activity handles the market link.
     */
    private void openPlayStore() {

        rated = true;
        PrefUtils.putBoolean(context, "flag", rated);
        String packageName = context.getPackageName();

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }
    /**
     * Stores the answered flag, then builds a feedback email whose body lists the app version, the
     * rating from the bar, the device model, the OS release, the SDK level and the network
     * country. It then opens a chooser for apps that take a mailto SENDTO intent.
     */
    private void sendFeedbackEmail() {

        rated = true;

        PrefUtils.putBoolean(context, "flag", rated);
        String emailBody, deviceInformation, AppVersion, apiLevel, DeviceName, OSVersion, country, simcountry;
        String str_appversion = "";
        PackageInfo pInfo = null;

        try {
            // Looks up this app's own package; its versionName fills the Version line.
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        str_appversion = pInfo.versionName;
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The network country ISO code, e.g. "in", becomes a country name in the default
            // locale through Locale("", code).getDisplayCountry(), e.g. "India" in English. Any
            // exception here leaves country empty, so the body still builds.
            final String simCountry = tm.getNetworkCountryIso();
            simcountry = simCountry;
            final Locale loc = new Locale("", simcountry);
            country = loc.getDisplayCountry();
        } catch (Exception e) {
            e.printStackTrace();
            country = "";
        }

        emailBody = "Your Message" + "\n" + "Device Information :";

        AppVersion = context.getResources().getString(R.string.app_name1) + " Version:" + str_appversion;

        // The float prints with a decimal, e.g. Rating:4.0.
        String rating = "\n" + "Rating:" + ratingBar.getRating();

        DeviceName = "\n" + "Device Name:" + Build.MODEL;
        // As written, the line labelled Android API carries Build.VERSION.RELEASE, and the one
        // labelled Android Version below carries Build.VERSION.SDK_INT.
        apiLevel = "\n" + "Android API:" + Build.VERSION.RELEASE;
        OSVersion = "\n" + "Android Version:" + Build.VERSION.SDK_INT;

        simcountry = "\n" + "Country:" + country;

        // The finished body is "Your Message", "Device Information :", the app name with Version:,
        // then the Rating:, Device Name:, Android API:, Android Version: and Country: lines, each
        // on its own line.
        deviceInformation = AppVersion + rating + DeviceName + apiLevel + OSVersion + simcountry;
        emailBody += "\n" + deviceInformation;

        String subject = "Suggestion/Feedback:" + context.getResources().getString(R.string.app_name1);

        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + "feedback@mail.example"));

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        // Started from activity; the chooser title comes from R.string.rate_app.
        activity.startActivity(Intent.createChooser(emailIntent, context.getResources().getString(R.string.rate_app)));

    }

}
