/*
 * Builds and shows the app's dialogs (alert, confirm, accessibility prompt, flash pattern editor,
 * exit with a native ad, privacy page) from the context held by AppContext, and reports each
 * button press through TaskListener.onActionDone with action codes the caller supplies. The
 * DialogFragment-based dialogs cast that context to AppCompatActivity, so it must be an activity
 * when they are called. The flash editor shares the static pattern and repeatCount fields between
 * its button handlers and the OK handler. setupEnableDialog, run from onBuildDone, seeds those
 * fields from the ApplicationInfo, the user edits them, and OK writes them back into sourceDir as
 * "count-pattern". Pixel conversion, view offset and accessibility-service checks are the
 * remaining helpers.
 */
package com.brivazo.tool.blinkyflash.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivazo.tool.blinkyflash.BlinkyLedActivity;
import com.brivazo.tool.blinkyflash.R;
import com.brivazo.tool.blinkyflash.app.AppContext;
import com.brivazo.tool.blinkyflash.customview.Slider;
import com.brivazo.tool.blinkyflash.task.TaskListener;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.ProgressView;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import java.util.ArrayList;

public class DialogUtils {
    /**
     * Dash-joined millisecond steps such as "200-1000"; static, so every open enable dialog and
     * all of its handlers read and write the same value.
     */
    static String pattern;
    /**
     * Repeat count read from the slTimes slider; shared the same way as pattern.
     */
    static int repeatCount;
    public DialogUtils() {
    }


    /**
     * The int cast truncates toward zero, e.g. 1.5 dp at density 2.0 gives 3, and 1.3 dp at
     * density 1.5 gives 1.
     */
    public static int dpToPx(float dp, Resources res) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                res.getDisplayMetrics());
    }

    /**
     * Sums getTop of the view and each ancestor, up to and including the android.R.id.content
     * view, e.g. tops 20, 50 and 0 give 70; the view must sit inside that content view, since only
     * there does the recursion stop.
     */
    public static int getTopOffset(final View view) {
        if (view.getId() == android.R.id.content) {
            return view.getTop();
        } else {
            return view.getTop() + getTopOffset((View) view.getParent());
        }
    }

    /**
     * Same walk as getTopOffset, summing getLeft instead.
     */
    public static int getLeftOffset(final View view) {
        if (view.getId() == android.R.id.content) {
            return view.getLeft();
        } else {
            return view.getLeft() + getLeftOffset((View) view.getParent());
        }
    }

    /**
     * Single-button dialog that cannot be cancelled; listener may be null, in which case the
     * button only closes it.
     */
    public static void showAlertDialog(final TaskListener listener, String title,String message, final int actionDone) {
        Context context = AppContext.getInstance().getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(R.string.TEXT_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if(listener!=null){
                            listener.onActionDone(actionDone, null);
                        }
                    }
                });

        AlertDialog alertDialog = builder.create();
        // Any exception from show() is swallowed, so if the context cannot host a window the
        // dialog just does not appear.
        try {
            alertDialog.show();
        } catch (Exception e) {

        }
    }

    public static void showAccessibilityDialog(final TaskListener listener, String title,final int actionDone) {
        Context context = AppContext.getInstance().getContext();
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // listener must be non-null here; it receives actionDone with null data, while
                // Cancel only dismisses.
                listener.onActionDone(actionDone, null);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.title(context.getResources().getString(R.string.TEXT_CONFIRM_ACCESSIBILITY))
                .positiveAction(context.getResources().getString(R.string.TEXT_OK))
                .negativeAction(context.getResources().getString(R.string.TEXT_CANCEL))
                .contentView(R.layout.layout_confirm_enable_accessibility);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        // The cast requires the AppContext context to be an AppCompatActivity; any other context
        // throws ClassCastException.
        fragment.show(((AppCompatActivity)context).getSupportFragmentManager(), null);
    }

    /**
     * Both buttons report to the listener with the same data object, so the caller tells the
     * choice apart only by actionDone versus actionNegative.
     */
    public static void showConfirmDialog(final TaskListener listener, String title, String message,final int actionDone,final int actionNegative, final Object data) {
        Context context = AppContext.getInstance().getContext();

        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                listener.onActionDone(actionDone, data);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                listener.onActionDone(actionNegative, data);
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.message(message)
                .title(title)
                .positiveAction(context.getResources().getString(R.string.TEXT_OK))
                .negativeAction(context.getResources().getString(R.string.TEXT_CANCEL));

        DialogFragment fragment = DialogFragment.newInstance(builder);
        // Back press and outside touch cannot dismiss it, so the dialog only closes through one of
        // the two buttons, each of which reports.
        fragment.setCancelable(false);
        fragment.show(((AppCompatActivity)context).getSupportFragmentManager(), null);
    }

    public static void showEnableDialog(final TaskListener listener, String title,final int actionDone,final int actionNegative, final Object data) {
        final Context context = AppContext.getInstance().getContext();
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // Everything below sits in one try, so a failure such as data not being an
                // ApplicationInfo skips the listener call, yet the dialog still closes via super.
                try{
                    // An empty or missing pattern falls back to the default steps.
                    if(pattern==null || pattern.equals("")){
                        pattern="200-1000";
                    }
                    repeatCount=1;
                    // The slider, when found, overrides the count of 1.
                    Slider slTimes = fragment.getDialog().findViewById(R.id.slTimes);
                    if(slTimes!=null) {
                        try {
                            repeatCount = slTimes.getValue();
                        } catch (Exception e) {

                        }
                    }
                    // sourceDir carries the flash setting as "count-pattern"
                    String patternData = repeatCount+"-"+pattern;
                    ((ApplicationInfo)data).sourceDir = patternData;
                    // The listener gets the same ApplicationInfo with sourceDir rewritten, e.g.
                    // count 3 and pattern "200-1000" give "3-200-1000".
                    listener.onActionDone(actionDone, data);
                }catch (Exception e){

                }
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                // data is passed back untouched, but the static pattern keeps whatever the user
                // built in the editor.
                listener.onActionDone(actionNegative, data);
                super.onNegativeActionClicked(fragment);
            }

            @Override
            protected void onBuildDone(Dialog dialog) {
                // Runs once the dialog's content view exists, so the sliders and buttons can be
                // found.
                setupEnableDialog(((ApplicationInfo)data),context, dialog);
            }
        };
        builder.title(title)
                .positiveAction(context.getResources().getString(R.string.TEXT_OK))
                .negativeAction(context.getResources().getString(R.string.TEXT_CANCEL))
                .contentView(R.layout.layout_confirm_enable);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(false);
        fragment.show(((AppCompatActivity)context).getSupportFragmentManager(), null);
    }
    /**
     * Configures both sliders, wires the Clear, Add and Test buttons, then loads the saved count
     * and pattern from data.
     */
    private static void setupEnableDialog(ApplicationInfo data, final Context context, final Dialog dialog){
        final Slider slPatternItem = dialog.findViewById(R.id.slPatternItem);
        // Pattern slider runs 1..200 and is multiplied by 10 on Add, giving steps of 10..2000 ms.
        slPatternItem.setValue(100);
        slPatternItem.setMin(1);
        slPatternItem.setMax(200);
        slPatternItem.setShowNumberIndicator(true);
        final TextView tvPattern = dialog.findViewById(R.id.tvPattern);

        // Number of times the whole pattern repeats, 1..20.
        final Slider slTimes = dialog.findViewById(R.id.slTimes);
        slTimes.setValue(1);
        slTimes.setMin(1);
        slTimes.setMax(20);
        slTimes.setShowNumberIndicator(true);

        Button btClear = (Button)dialog.findViewById(R.id.btClear);
        btClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the fields: pattern becomes empty and repeatCount 0, while slTimes shows
                // 1; OK and Test re-read slTimes, so the stored count comes from the slider.
                if(slPatternItem!=null) {
                    slPatternItem.setValue(10);
                }
                if(tvPattern!=null) {
                    tvPattern.setText("");
                }
                if(slTimes!=null) {
                    slTimes.setValue(1);
                }
                pattern="";
                repeatCount=0;
            }
        });

        Button btAddItem = (Button)dialog.findViewById(R.id.btAddItem);
        btAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item stays 0 if getValue throws, which then fails the range check and shows the
                // toast.
                int item = 0;
                try {
                    item = slPatternItem.getValue()*10;
                } catch (Exception e) {

                }
                // Appends to an existing pattern, e.g. "200-1000" with slider 50 becomes
                // "200-1000-500"; an empty pattern starts fresh as "500".
                if(pattern!=null && !pattern.equals("") && item>=10 && item<= 2000) {
                    pattern += "-" + item;
                } else if(item>=10 && item<= 2000){
                    pattern=item+"";
                }else{
                    Toast.makeText(context, "Min 10 - Max 2000", Toast.LENGTH_SHORT).show();
                }

                // After Clear the label stays blank until an item is added.
                if(pattern!=null && !pattern.equals("")){
                    tvPattern.setText(pattern);
                }
            }
        });

        Button btTestFlash = (Button)dialog.findViewById(R.id.btTestFlash);
        btTestFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same payload as OK without writing into data, e.g. slider 2 and an
                // empty pattern give "2-200-1000".
                repeatCount = 1;
                try{
                    repeatCount = slTimes.getValue();
                } catch (Exception e){

                }
                // Uses the same "count-pattern" layout, and the same default, that OK stores in sourceDir.
                String payload = repeatCount+"-"+(pattern==null || pattern.equals("") ? "200-1000" : pattern);
                FlashController.getInstance(null, AppContext.getInstance().getContext()).setPattern(payload);
            }
        });

        // For an enabled entry, sourceDir is split at its first dash, e.g. "3-200-1000" gives
        // count 3 and pattern "200-1000"; no dash or a non-numeric count throws and falls back to
        // the defaults.
        if(data.enabled) {
            try{
                pattern = data.sourceDir.substring(data.sourceDir.indexOf("-") + 1);
                repeatCount = Integer.valueOf(data.sourceDir.substring(0, data.sourceDir.indexOf("-")));
                tvPattern.setText(pattern);
                slTimes.setValue(repeatCount);
            } catch (Exception e){
                pattern = "200-1000";
                repeatCount=0;
            }
        }else{
            // A disabled entry starts from the default pattern, leaving the label and slTimes as
            // the layout and the slider setup left them.
            pattern = "200-1000";
            repeatCount=0;
        }
    }

    /**
     * True only when the global accessibility flag is 1 and the colon-separated
     * ENABLED_ACCESSIBILITY_SERVICES list holds this component name, compared case-insensitively;
     * a missing setting counts as 0 and yields false.
     */
    public static boolean isAccessibilityServiceEnabled(){
        Context context = AppContext.getInstance().getContext();

        int accessibilityEnabled = 0;
        final String service = "com.brivazo.tool.blinkyflash/com.brivazo.tool.blinkyflash.service.NotificationListenerService";
        boolean accessibilityFound = false;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }

        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                colonSplitter.setString(settingValue);
                while (colonSplitter.hasNext()) {
                    String accessibilityService = colonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        accessibilityFound = true;
                        break;
                    }
                }
            }
        }


        return accessibilityFound;
    }


    /**
     * Cancelable exit prompt whose two buttons report to the activity; when showAds is true,
     * nativeAdsData must be non-null and the first of its ads fills the ad views.
     */
    public static void showExitDialog(final BlinkyLedActivity listener,final int actionDone,final int actionNegative, final Object data,final StartAppNativeAd nativeAdsData,final boolean showAds) {
        Context context = AppContext.getInstance().getContext();
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            // Kept on the builder instance so onAdClicked can reach the ad chosen in onBuildDone.
            NativeAdDetails nativeAd = null;
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                listener.onActionDone(actionDone, data);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                listener.onActionDone(actionNegative, data);
                super.onNegativeActionClicked(fragment);
            }

            @Override
            protected void onBuildDone(final Dialog dialog) {
                if(showAds) {
                    ArrayList<NativeAdDetails> extras = nativeAdsData.getNativeAds();
                    if(extras.size()>0){
                        nativeAd = extras.get(0);
                    }
                    if(nativeAd!=null) {
                        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvAdsTitle);
                        tvTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onAdClicked();
                            }
                        });
                        final ImageView ivIcon = (ImageView)dialog.findViewById(R.id.ivAds);
                        ivIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onAdClicked();
                            }
                        });

                        // The impression is reported once per build, before the icon and title are
                        // filled in.
                        nativeAd.sendImpression(listener);
                        if (ivIcon != null && tvTitle != null) {
                            ivIcon.setEnabled(true);
                            tvTitle.setEnabled(true);

                            ivIcon.setImageBitmap(nativeAd.getImageBitmap());
                            tvTitle.setText(nativeAd.getTitle());
                        }
                    }
                }


            }

            // Clicks on the icon or title are forwarded only when an ad was picked.
            public void onAdClicked(){
                if ( nativeAd  != null ) {
                    nativeAd.sendClick(listener);
                }
            }
        };
        builder.title(StringUtil.getString(R.string.TEXT_HEADER_EXIT_APP))
                .positiveAction(context.getResources().getString(R.string.TEXT_OK))
                .negativeAction(context.getResources().getString(R.string.TEXT_CANCEL))
                .contentView(R.layout.layout_confirm_exit_app);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(true);
        fragment.show(((AppCompatActivity)context).getSupportFragmentManager(), null);

    }

    /**
     * Single-button dialog with a WebView; the progress view spins until the page finishes
     * loading.
     */
    public static void showPrivacyPolicy() {
        final Context context = AppContext.getInstance().getContext();

        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
            }
            @Override
            protected void onBuildDone(Dialog dialog) {
                final ProgressView pvPolicy=dialog.findViewById(R.id.progressBarLoading);
                pvPolicy.start();
                WebView wvPolicy = dialog.findViewById(R.id.wvPolicy);
                wvPolicy.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        pvPolicy.setVisibility(View.GONE);
                    }
                });
                wvPolicy.loadUrl("https://policy.example/privacy-policy/blink-flash-light-notification");
                wvPolicy.getSettings().setJavaScriptEnabled(false);
                // Lowers the text zoom by 30 points from its current value, e.g. 100 becomes 70.
                wvPolicy.getSettings().setTextZoom(wvPolicy.getSettings().getTextZoom()-30);
            }
        };
        builder.title(context.getResources().getString(R.string.TEXT_PRIVACY_POLICY))
                .positiveAction(context.getResources().getString(R.string.TEXT_OK))
                .contentView(R.layout.layout_privacy_policy);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(((AppCompatActivity)context).getSupportFragmentManager(), null);
    }
}
