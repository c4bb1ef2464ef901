/*
 * Shows AppInfo entries in a RecyclerView, one row per app with its icon and name, and opens the
 * app's store page on tap. onCreateViewHolder inflates the row layout into an AppViewHolder, and
 * onBindViewHolder fills it from the list given to the constructor, which the adapter keeps by
 * reference.
 */
package paris.diamond.clock.lwp.commune;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import paris.diamond.clock.lwp.R;
import paris.diamond.clock.lwp.commune.AdsFetcher.AppInfo;

public class AppListAdapter extends RecyclerView.Adapter {
    private ArrayList<AppInfo> apps;
    private Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder is the only factory here and always returns an
        // AppViewHolder.
        bindAppItem((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public AppListAdapter(Activity activity, ArrayList<AppInfo> apps) {
        this.apps = apps;
        this.activity = activity;
    }

    public AppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kuusrb25, parent, false);
        return new AppViewHolder(v);
    }

    public void bindAppItem(AppViewHolder holder, final int position) {
        // The list index comes from the holder's adapter position, not from the position argument,
        // and the click handler captures that same index.
        final int pos = holder.getAdapterPosition();
        AppInfo info = apps.get(pos);
        // Glide loads the icon address asynchronously; ic_trendingapps shows while it loads and
        // also when the load fails.
        Glide.with(activity).load(info.getAppIcon())
                .placeholder(R.drawable.ic_trendingapps)
                .error(R.drawable.ic_trendingapps)
                .into(holder.logoView);

        holder.nameView.setText(info.getAppName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pkgName = apps.get(pos).getAppPackage();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so entries added later show only after the adapter is
        // notified.
        return apps.size();
    }


    public class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView logoView;
        TextView nameView;

        public AppViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.img_applogo);
            nameView = (TextView) itemView.findViewById(R.id.txt_appname);

        }

    }
}
