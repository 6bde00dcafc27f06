/*
 * Binds each ApplicationInfo to a row with its name, icon and an enable checkbox, and turns user
 * input into action codes sent to a TaskListener. Rows of enabled apps accept taps and send
 * clickAction, while checkbox taps send enableAction or disableAction only when the new state
 * differs from the app's flag. Icons load on the thread pool in IconLoadTask and are applied only
 * if the recycled row still shows the requested position. getCount and getView read the apps field
 * rather than ArrayAdapter's own storage, which lets updateApps swap the data.
 */
package com.brivazo.tool.blinkyflash.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.tool.blinkyflash.R;
import com.brivazo.tool.blinkyflash.app.AppContext;
import com.brivazo.tool.blinkyflash.task.TaskListener;
import com.rey.material.widget.CheckBox;

import java.util.List;

public class AppAdapter extends ArrayAdapter<ApplicationInfo> implements
        View.OnClickListener {

    private Context context;
    /**
     * May be null after updateApps(null), in which case getCount reports 0 and getView is not
     * called.
     */
    private List<ApplicationInfo> apps;
    private TaskListener listener;
    /**
     * The defaults equal AppListFragment's ACTION_ENABLE_PROMPT, ACTION_DISABLE_PROMPT and
     * ACTION_EDIT_PROMPT.
     */
    private int enableAction = 0;
    private int disableAction = 1;
    private int clickAction = 6;
    /**
     * True makes getView set switches with setCheckedImmediately; a switch tap sets it false so
     * the next bind uses setChecked.
     */
    public boolean immediateCheck = true;

    public AppAdapter(Context context, List<ApplicationInfo> items,
                      TaskListener listener) {
        super(context, R.layout.layout_app_row, items);
        this.context = context;
        apps = items;
        this.listener = listener;
    }

    /**
     * Only this field is replaced; the list given to the ArrayAdapter constructor stays as
     * ArrayAdapter's own storage.
     */
    public void updateApps(List<ApplicationInfo> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    public void setEnableAction(int action) {
        enableAction = action;
    }

    public void setDisableAction(int action) {
        disableAction = action;
    }

    public void setClickAction(int action) {
        clickAction = action;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A new row gets its ViewHolder once and keeps it as its tag; recycled rows reuse that
        // holder.
        if (rowView == null) {
            LayoutInflater inflator = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflator.inflate(R.layout.layout_app_row, parent, false);
            rowView.setTag(new ViewHolder(rowView));
        }
        ViewHolder holder = (ViewHolder) rowView.getTag();
        String name = apps.get(position).name;
        // Recycled views keep their old listener, so disabled rows must clear it explicitly to
        // stop taps.
        if (apps.get(position).enabled) {
            rowView.setOnClickListener(this);
        } else {
            rowView.setOnClickListener(null);
        }
        try {
            holder.nameView.setText(name);
            // position must be set before startIconLoad, because the icon task captures the
            // holder's current position to check it later.
            holder.position = position;
            holder.startIconLoad(apps.get(position).packageName);
            if (immediateCheck) {
                holder.enableSwitch
                        .setCheckedImmediately(apps.get(position).enabled);
            } else {
                holder.enableSwitch.setChecked(apps.get(position).enabled);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rowView;
    }

    @Override
    public int getCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public void onClick(View v) {
        // The row's tag is its ViewHolder, whose position maps the tap back to the item; no view
        // is passed to the listener.
        ViewHolder holder = (ViewHolder) v.getTag();
        ApplicationInfo app = apps.get(holder.position);
        listener.onActionDoneWithView(clickAction, app, null);
        Log.i("sample studio", "row clicked " + holder.position);
    }

    class ViewHolder implements View.OnClickListener {
        TextView nameView;
        ImageView iconView;
        CheckBox enableSwitch;
        int position;

        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tvName);
            iconView = (ImageView) view.findViewById(R.id.ivIcon);
            enableSwitch = (CheckBox) view.findViewById(R.id.switchEnable);
            enableSwitch.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Writes the adapter's field, so the next rebind of any row uses setChecked.
            immediateCheck = false;
            // The checkbox has already changed when this runs; e.g. ticking a disabled app's box
            // gives isChecked true and enabled false, so enableAction is sent, while a state that
            // already matches sends nothing.
            if (v == enableSwitch && enableSwitch.isChecked()) {
                ApplicationInfo app = apps.get(position);
                if (!app.enabled)
                    listener.onActionDoneWithView(enableAction, app,
                            enableSwitch);
            } else if (v == enableSwitch && !enableSwitch.isChecked()) {
                ApplicationInfo app = apps.get(position);
                if (app.enabled)
                    listener.onActionDoneWithView(disableAction, app,
                            enableSwitch);
            }
        }

        public void startIconLoad(String packageName) {
            new IconLoadTask(position, this, packageName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Static, but it holds the ViewHolder, whose position may change while the icon loads.
     */
    private static class IconLoadTask extends AsyncTask<Void, Void, Drawable> {
        private ViewHolder holder;
        private int position;
        private String packageName;

        public IconLoadTask(int position, ViewHolder holder, String packageName) {
            this.position = position;
            this.packageName = packageName;
            this.holder = holder;
        }

        @Override
        protected Drawable doInBackground(Void... params) {
            return loadIcon(params);
        }

        /**
         * Returns null when the package is unknown, as for the PHONE and SMS entries.
         */
        protected Drawable loadIcon(Void... params) {
            Drawable draw = null;
            try {
                draw = AppContext.getInstance().getContext()
                        .getPackageManager()
                        .getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException ex) {
            }
            return draw;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            applyIcon(result);
        }

        // Only applies the icon if the holder still shows the row it was requested for
        protected void applyIcon(Drawable result) {
            if (result != null) {
                if (holder.position == position) {
                    holder.iconView.setImageDrawable(result);
                }
            } else {
                // Without an icon, PHONE and SMS get the system call and chat icons; for other
                // names the view is left as it is.
                if (holder.position == position) {
                    if ("PHONE".equals(packageName)) {
                        holder.iconView
                                .setImageResource(android.R.drawable.sym_action_call);
                    } else if ("SMS".equals(packageName)) {
                        holder.iconView
                                .setImageResource(android.R.drawable.sym_action_chat);
                    }
                }
            }
        }
    }

}
