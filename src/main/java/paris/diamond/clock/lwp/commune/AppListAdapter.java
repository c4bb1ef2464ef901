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

import com.bumptech.glide.l;

import java.util.ArrayList;

import paris.diamond.clock.lwp.R;
import paris.diamond.clock.lwp.commune.AdsFetcher.AppInfo;

public class AppListAdapter extends RecyclerView.a {
    private ArrayList<AppInfo> apps;
    private Activity activity;

    @Override
    public void a(RecyclerView.v holder, int position) {
        bindAppItem((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.v b(ViewGroup parent, int viewType) {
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

    public void bindAppItem(AppViewHolder appAppViewHolder, final int position) {
        final int pos = appAppViewHolder.f();
        AppInfo info = apps.get(pos);
        l.a(activity).a(info.c())
                .j(R.drawable.ic_trendingapps)
                .d(R.drawable.ic_trendingapps)
                .a(appAppViewHolder.logoView);

        appAppViewHolder.nameView.setText(info.a());
        appAppViewHolder.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pkgName = apps.get(pos).b();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
            }
        });
    }

    @Override
    public int a() {
        return apps.size();
    }


    public class AppViewHolder extends RecyclerView.v {
        ImageView logoView;
        TextView nameView;

        public AppViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.img_applogo);
            nameView = (TextView) itemView.findViewById(R.id.txt_appname);

        }

    }
}
