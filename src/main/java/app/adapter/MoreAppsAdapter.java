/*
 * Lists other apps. Each row has a name, a description, an icon fetched by Glide from its URL, and
 * an install button. Tapping the button launches the app when its package is on the device, or
 * else opens the app's store listing. Large screens get their own row layout and a sized icon and
 * divider.
 */
package app.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.AppInfo;
import app.util.LanguageManager;

import com.bumptech.glide.RequestBuilder;

import com.mellania.shrimadbhagavadgitasaarhindi.R;

import java.util.List;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.AppViewHolder> {

    Context context;
    List<AppInfo> apps;
    LayoutInflater inflater;

    public MoreAppsAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position) {
        holder.name.setText(apps.get(position).getAppName());
        holder.description.setText(apps.get(position).getAppDesc());

        // Large screens pass override(80, 80) options to the icon request and fix the divider width.
        // Small screens load the icon with defaults.
        if (LanguageManager.isLargeScreen(context)) {
            RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(context)
                    .load(apps.get(position).getIconUrl());
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
            requestBuilder.apply(options.override(80, 80));
            requestBuilder.into(holder.icon);
            // Only the large-screen branch sets this width. Small-screen rows keep the divider
            // width given by their layout.
            holder.divider.getLayoutParams().width = 800;

        } else {
            com.bumptech.glide.Glide.with(context).load(apps.get(position).getIconUrl()).into(holder.icon);
        }

        // A new listener is set on every bind, replacing the one from the holder's previous row,
        // and it keeps the position captured at this bind.
        holder.installButton.setOnClickListener(new View.OnClickListener() {
            private boolean isInstalled(String packageName) {
                PackageManager pm = context.getPackageManager();
                boolean app_installed;
                try {
                    // getPackageInfo throws NameNotFoundException for a package the device doesn't
                    // have, which is how absence is detected. The returned info itself is
                    // discarded.
                    pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                    app_installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    app_installed = false;
                }
                return app_installed;

            }

            @Override
            public void onClick(View v) {
                String packagName = apps.get(position).getPackageName();
                if (isInstalled(packagName)) {
                    Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(packagName);
                    context.startActivity(LaunchIntent);
                } else {
                    try {
                        // The market link is tried first. ActivityNotFoundException means no app
                        // handles it, and then the same package id goes into the https store page.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagName)));
                    }
                }
            }
        });
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (LanguageManager.isLargeScreen(context)) {
            // inflater was created once from context in the constructor and is reused for every
            // row.
            view = inflater.inflate(R.layout.cell_more_apps_xlarge, null, false);
        } else {
            view = inflater.inflate(R.layout.cell_more_apps, null, false);
        }
        return new AppViewHolder(view);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        TextView name, description;
        ImageView icon,divider;
        Button installButton;

        public AppViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.txtAppname);
            description = itemView.findViewById(R.id.txtAppDesc);
            icon = (ImageView) itemView.findViewById(R.id.imgAppIcon);
            installButton = (Button) itemView.findViewById(R.id.btnInstall);
            divider = itemView.findViewById(R.id.imgDevider);
            LinearLayout main_ll = itemView.findViewById(R.id.mainLayout);
        }
    }
}
