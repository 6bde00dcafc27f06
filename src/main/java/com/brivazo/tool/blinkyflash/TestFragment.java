/*
 * Test page with two buttons: send posts the service notification through NotificationHelper, or
 * asks the user to turn on the accessibility service first, and remove cancels that notification.
 * TaskListener is implemented so the accessibility dialog can report back into onActionDone, which
 * opens the accessibility settings for code -1; the other callbacks do nothing.
 */
package com.brivazo.tool.blinkyflash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.brivazo.tool.blinkyflash.task.TaskListener;
import com.brivazo.tool.blinkyflash.task.TaskResult;
import com.brivazo.tool.blinkyflash.ui.DialogUtils;
import com.brivazo.tool.blinkyflash.ui.NotificationHelper;

public class TestFragment extends Fragment implements View.OnClickListener, TaskListener {

    /**
     * Set by getInstance on its first call and returned afterwards.
     */
    public static TestFragment instance;

    Button sendButton;
    Button removeButton;

    public static TestFragment getInstance() {
        if (instance == null) {
            instance = new TestFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater infl, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        rootView = infl.inflate(R.layout.layout_test_fragment, container, false);
        sendButton = (Button) rootView.findViewById(R.id.btSend);
        sendButton.setOnClickListener(this);
        removeButton = (Button) rootView.findViewById(R.id.btRemove);
        removeButton.setOnClickListener(this);
        return rootView;
    }

    public void onClick(View v) {
        // Buttons are told apart by identity with the fields filled in onCreateView, so onClick
        // relies on onCreateView having run.
        if(v == sendButton){
            // The notification is only posted while the accessibility service is on; otherwise the
            // user is prompted instead.
            if (!DialogUtils.isAccessibilityServiceEnabled()) {
                DialogUtils.showAccessibilityDialog(this,
                        getResources().getString(R.string.TEXT_CONFIRM_ACCESSIBILITY), -1);
            } else {
                NotificationHelper.getInstance(getActivity()).showServiceNotification();
            }
            // Shown in both branches, whether or not the notification was posted.
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.TEXT_SEND_TEXT_NOTIFICATION),
                    Toast.LENGTH_LONG).show();
        } else if (v == removeButton){
            NotificationHelper.getInstance(getActivity()).cancelServiceNotification();
        }
    }

    @Override
    public void onResultSuccess(TaskResult result) {

    }

    @Override
    public void onResultError(TaskResult result) {

    }

    @Override
    public void onActionDone(int action, Object payload) {
        // Only null payloads are handled: -1 opens accessibility settings, other codes show an
        // error toast; non-null payloads are ignored.
        if(payload == null) {
            if (action == -1) { // redirect to accessibility settings
                startActivity(new Intent(
                        "android.settings.ACCESSIBILITY_SETTINGS"));
            } else {
                Toast.makeText(
                        getActivity(),
                        getResources().getString(R.string.TEXT_APP_ERROR),
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }

    @Override
    public void onActionDoneWithView(int action, Object payload, View view) {

    }
}
