/*
 * Shows the device's applications in a list, lets the user switch each one on or off through
 * dialogs, and stores changes through background requests. onCreateView reads a stored preference
 * and calls loadApps, which sends action 1 to TaskRunner; onResultSuccess keeps the returned list
 * in appList and passes it to showApps, which sorts it and wraps it in an AppAdapter. Row events
 * from the adapter reach onActionDoneWithView, which opens a dialog with a pair of follow-up
 * codes, and those codes are handled in onActionDone, which sets the app's enabled flag, may send
 * action 3 to save it, and refreshes the rows. filterApps narrows the rows by name, and
 * appComparator decides the order in every path.
 */
package com.brivazo.tool.blinkyflash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.brivazo.tool.blinkyflash.adapter.AppAdapter;
import com.brivazo.tool.blinkyflash.app.AppContext;
import com.brivazo.tool.blinkyflash.callback.FragmentCallback;
import com.brivazo.tool.blinkyflash.database.DatabaseManager;
import com.brivazo.tool.blinkyflash.task.TaskListener;
import com.brivazo.tool.blinkyflash.task.TaskRequest;
import com.brivazo.tool.blinkyflash.task.TaskResult;
import com.brivazo.tool.blinkyflash.task.TaskRunner;
import com.brivazo.tool.blinkyflash.ui.DeviceInfo;
import com.brivazo.tool.blinkyflash.ui.DialogUtils;
import com.brivazo.tool.blinkyflash.ui.StringUtil;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppListFragment extends Fragment implements AbsListView.OnScrollListener, TaskListener {

    /**
     * Set by getInstance on its first call; fragments made with new, as MainPagerAdapter does,
     * leave it untouched.
     */
    public static AppListFragment instance;

    /**
     * The three PROMPT codes come from the adapter into onActionDoneWithView; the rest are handed
     * to dialogs and come back into onActionDone, so all nine must stay distinct from each other
     * and from -1, the accessibility redirect code.
     */
    private final int ACTION_ENABLE_PROMPT = 0;
    private final int ACTION_DISABLE_PROMPT = 1;
    private final int ACTION_ENABLE = 2;
    private final int ACTION_DISABLE = 3;
    private final int ACTION_DISABLE_NOTIFICATION = 4;
    private final int ACTION_ENABLE_NOTIFICATION = 5;
    private final int ACTION_EDIT_PROMPT = 6;
    private final int ACTION_SAVE_EDIT = 7;
    private final int ACTION_CANCEL_EDIT = 8;

    ListView listView;
    ProgressView progressBar;
    AppAdapter adapter;
    FragmentCallback listener;
    /**
     * Null until a load succeeds; onActionDone sorts this list in place, and it is the list the
     * adapter from showApps was built on.
     */
    List<ApplicationInfo> appList = null;

    /**
     * Returns the same object on every call after the first.
     */
    public static AppListFragment getInstance() {
        if (instance == null) {
            instance = new AppListFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflator.inflate(R.layout.layout_main_fragment, container, false);
        progressBar = (ProgressView) rootView.findViewById(R.id.progressBarLoading);
        listView = (ListView) rootView.findViewById(R.id.lvApp);
        listView.setOnScrollListener(this);

        // The stored preference is passed straight through as loadApps' isShowSystemApps flag.
        boolean isOnlySysApps = AppContext.getInstance().loadShowSystemApps(MyApplication.getAppContext().getSharedPreferences(DeviceInfo.getPackageName(), Context.MODE_PRIVATE));
        loadApps(isOnlySysApps);

        return rootView;
    }

    public void loadApps(boolean isShowSystemApps) {
        // The spinner starts and the adapter is emptied before the request, so old rows vanish
        // while loading; updateApps(null) makes the adapter's count 0.
        progressBar.start();
        progressBar.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.updateApps(null);
        }

        Bundle extras = new Bundle();
        // The flag travels to the task under the key isGetSysApps.
        extras.putBoolean("isGetSysApps", isShowSystemApps);

        // action 1: load the application list
        TaskRequest request = new TaskRequest();
        request.setListener(this);
        request.setExtras(extras);
        request.setAction(1);

        // The outcome comes back through onResultSuccess or onResultError, since this fragment is
        // the request's listener.
        TaskRunner.getInstance().runRequest(request);

    }

    @Override
    public void onResultSuccess(TaskResult result) {
        // Only the load result (action 1) is handled; results of save requests (action 3) fall to
        // the default branch and change nothing.
        switch (result.getRequest().getAction()) {
            case 1:
                appList = (List<ApplicationInfo>) result.getData();
                // On null data only a toast appears; the spinner is not stopped in this branch.
                if (appList == null) {
                    Toast.makeText(
                            getActivity(),
                            getResources().getString(
                                    R.string.TEXT_APP_ERROR),
                            Toast.LENGTH_SHORT).show();
                } else {
                    progressBar.stop();
                    progressBar.setVisibility(View.GONE);
                    progressBar.destroyDrawingCache();
                    showApps(appList);
                    // The callback is told to hide this fragment only after the rows are on
                    // screen.
                    if (listener != null) {
                        listener.onFragmentHide(this);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sorts the given list in place, then builds a new adapter over that same list. Switching a row
     * on sends ACTION_ENABLE_PROMPT, switching it off ACTION_DISABLE_PROMPT, and row taps
     * ACTION_EDIT_PROMPT.
     */
    void showApps(List<ApplicationInfo> apps) {
        Collections.sort(apps, appComparator);
        adapter = new AppAdapter(AppContext.getInstance().getContext(), apps,
                this);
        adapter.setEnableAction(ACTION_ENABLE_PROMPT);
        adapter.setDisableAction(ACTION_DISABLE_PROMPT);
        adapter.setClickAction(ACTION_EDIT_PROMPT);
        listView.setAdapter(adapter);
        // When the accessibility service is off, the user is asked to enable it; -1 is the code
        // onActionDone turns into the accessibility settings screen. The prompt is skipped once
        // the fragment is detached.
        if (!DialogUtils.isAccessibilityServiceEnabled() && !isDetached()) {
            DialogUtils.showAccessibilityDialog(this, getResources()
                            .getString(R.string.TEXT_CONFIRM_ACCESSIBILITY),
                    -1);
        }
    }

    @Override
    public void onResultError(TaskResult result) {
        // Any failed request, load or save, gives the same generic error toast.
        Toast.makeText(getActivity(),
                getResources().getString(R.string.TEXT_APP_ERROR),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActionDone(int action, Object payload) {
        // Sorting is needed only when a confirmed change moves an app between the enabled and
        // disabled groups; every other branch clears this flag.
        boolean isToSort = true;
        if (payload == null) {
            if (action == -1) { // redirect to accessibility settings
                startActivity(new Intent(
                        "android.settings.ACCESSIBILITY_SETTINGS"));
            } else {
                Toast.makeText(
                        getActivity(),
                        getResources()
                                .getString(R.string.TEXT_APP_ERROR),
                        Toast.LENGTH_SHORT).show();
            }
            return;
        } else {
            ApplicationInfo app = (ApplicationInfo) payload;
            switch (action) {
                // Confirmed enable: the app was disabled (the adapter only sends the enable prompt
                // then), so it becomes enabled, is saved, and moves into the enabled group.
                case ACTION_ENABLE: // finally enable
                    app.enabled = true;
                    saveAppState(app);
                    break;
                // Declined disable: the app is already enabled, so the flag is only restored and
                // no save or re-sort is needed.
                case ACTION_ENABLE_NOTIFICATION:
                    app.enabled = true;
                    isToSort = false;
                    break;
                // Declined enable: restores the disabled flag the app already had, without a save.
                case ACTION_DISABLE:
                    app.enabled = false;
                    isToSort = false;
                    break;
                // Confirmed disable: saved, and the sort moves the app into the disabled group.
                case ACTION_DISABLE_NOTIFICATION:
                    app.enabled = false;
                    saveAppState(app);
                    break;
                // Edit saved: the enabled flag is unchanged, so the position in the order stays
                // valid and no sort runs.
                case ACTION_SAVE_EDIT:
                    saveAppState(app);
                    isToSort = false;
                    break;
                case ACTION_CANCEL_EDIT:
                    isToSort = false;
                    break;
                default:
                    isToSort = false;
                    break;
            }
            // Rebinding rows resets every switch to its app's enabled flag, which also reverts a
            // switch the user flipped before declining the dialog.
            if (adapter != null) {
                if (isToSort) {
                    Collections.sort(appList, appComparator);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends action 3 with the app as payload; success is ignored by onResultSuccess, failure shows
     * a toast through onResultError.
     */
    void saveAppState(ApplicationInfo app) {
        // action 3: store the application's state
        TaskRequest request = new TaskRequest();
        request.setListener(this);
        request.setExtras(null);
        request.setPayload(app);
        request.setAction(3);
        TaskRunner.getInstance().runRequest(request);
    }

    /**
     * First step of a row action. It opens a dialog whose two buttons come back through
     * onActionDone with the paired codes, for example ACTION_ENABLE_PROMPT leads to ACTION_ENABLE
     * or ACTION_DISABLE. The requestor view is not used.
     */
    @Override
    public void onActionDoneWithView(int action, Object payload, View requestor) {
        if (payload == null) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.TEXT_APP_ERROR),
                    Toast.LENGTH_SHORT).show();
        } else {
            ApplicationInfo app = (ApplicationInfo) payload;
            switch (action) {
                case ACTION_ENABLE_PROMPT:
                    DialogUtils.showEnableDialog(this, app.name,
                            ACTION_ENABLE, ACTION_DISABLE, payload);
                    break;
                case ACTION_DISABLE_PROMPT:
                    // Disabling asks for confirmation with the notification text; confirming leads
                    // to ACTION_DISABLE_NOTIFICATION (disable and save), declining to
                    // ACTION_ENABLE_NOTIFICATION (keep enabled).
                    DialogUtils.showConfirmDialog(this, app.name,
                            getResources().getString(
                                    R.string.TEXT_DISABLE_NOTIFICATION),
                            ACTION_DISABLE_NOTIFICATION,
                            ACTION_ENABLE_NOTIFICATION, payload);
                    break;
                // Editing reuses the enable dialog: its positive button saves the app unchanged,
                // its negative one only cancels.
                case ACTION_EDIT_PROMPT:
                    DialogUtils.showEnableDialog(this, app.name,
                            ACTION_SAVE_EDIT, ACTION_CANCEL_EDIT,
                            payload);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closes the shared database manager when this fragment is destroyed.
        DatabaseManager.getInstance(getActivity()).close();
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView view,
                                     int scrollState) {
        if (listView != null && adapter != null) {
            // Any scroll makes rebound rows set their switch with setCheckedImmediately instead of
            // setChecked; a tap on a switch clears the flag again in the adapter's ViewHolder.
            adapter.immediateCheck = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (listView != null && adapter != null) {
            adapter.immediateCheck = true;
        }
    }

    public void setListener(FragmentCallback listener) {
        this.listener = listener;
    }

    // PHONE and SMS entries first, then enabled apps before disabled ones, each group by name
    Comparator appComparator = new Comparator() {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareApps((ApplicationInfo) lhs, (ApplicationInfo) rhs);
        }

        public int compareApps(ApplicationInfo lhs, ApplicationInfo rhs) {
            if (("PHONE".equals(lhs.packageName) || "SMS"
                    .equals(lhs.packageName))
                    && ("PHONE".equals(rhs.packageName) || "SMS"
                    .equals(rhs.packageName))) {
                // Both are special entries: ordered by string, so PHONE comes before SMS.
                return lhs.packageName.compareTo(rhs.packageName);
            } else if ("PHONE".equals(lhs.packageName)
                    || "SMS".equals(lhs.packageName)) {
                return -1;
            } else if ("PHONE".equals(rhs.packageName)
                    || "SMS".equals(rhs.packageName)) {
                return 1;
            }
            // Example: enabled "Maps" against disabled "Clock" returns -1, so Maps comes first
            // even though C sorts before M; within a group names compare case-sensitively, so
            // "Zoo" precedes "apple".
            if (lhs.enabled && rhs.enabled) {
                return lhs.name.compareTo(rhs.name);
            } else if (lhs.enabled && !rhs.enabled) {
                return -1;
            } else if (!lhs.enabled && rhs.enabled) {
                return 1;
            } else {
                return lhs.name.compareTo(rhs.name);
            }
        }
    };

    /**
     * Does nothing before the first successful load; once appList is set, showApps has also
     * created the adapter used below.
     */
    public void filterApps(String filter) {
        if (appList != null) {
            // An empty filter rebuilds the full list through showApps, which may raise the
            // accessibility prompt again.
            if (StringUtil.isEmpty(filter)) {
                showApps(appList);
            } else {
                // Case-insensitive substring match on the app name, e.g. "cal" keeps both
                // "Calendar" and "Calculator"; apps with an empty name never match a non-empty
                // filter.
                List<ApplicationInfo> list = new ArrayList<ApplicationInfo>();
                for (ApplicationInfo appInfo : appList) {
                    if (!StringUtil.isEmpty(appInfo.name)
                            && appInfo.name.toLowerCase().contains(
                            filter.toLowerCase()))
                        list.add(appInfo);
                }
                Collections.sort(list, appComparator);
                adapter.updateApps(list);
            }
        }
    }
}
