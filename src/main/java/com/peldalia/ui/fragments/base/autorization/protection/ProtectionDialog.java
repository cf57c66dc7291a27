/*
 * Base for the protection dialogs: it forwards show and dismiss moments to an optional state
 * listener. It also offers a logout that closes the dialog, reports the dismissal and posts a
 * LogoutEvent on the default EventBus.
 */
package com.peldalia.ui.fragments.base.autorization.protection;

import com.peldalia.datalayer.events.LogoutEvent;
import com.peldalia.ui.utils.BaseFullscreenDialog;

import org.greenrobot.eventbus.EventBus;

public class ProtectionDialog extends BaseFullscreenDialog {

    private ProtectionDialogStateListener mStateListener;

    public void setStateListener(ProtectionDialogStateListener listener) {
        mStateListener = listener;
    }

    /**
     * Both state methods do nothing when no listener has been set.
     */
    protected void setIsShowingState() {
        if (mStateListener != null) {
            mStateListener.onShow();
        }
    }

    protected void setIsDismissedState() {
        if (mStateListener != null) {
            mStateListener.onDismiss();
        }
    }

    protected void logout(){
        dismiss();
        setIsDismissedState();
        EventBus.getDefault().post(new LogoutEvent());
    }

    public interface ProtectionDialogStateListener {
        void onShow();
        void onDismiss();
    }
}
