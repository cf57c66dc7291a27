package com.peldalia.ui.fragments.personal.invitations;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.invitations.InvitationsDao;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.models.roles.Doctor;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.settings.InvitationsSettingsActivity;
import com.peldalia.ui.activities.settings.OffsetTime;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.personal.invitations.models.InvitationData;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.utils.BitwiseUtils;
import com.peldalia.utils.DateUtils;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import org.joda.time.DateTime;

/**
 * Shows one invitation loaded by id and lets the user accept, decline or flip its status. Each
 * status change is written to the local DAO first and then an invitation sync is requested.
 */
public class InvitationDetailsFragment extends SubFragment {

    private static final String TAG = InvitationDetailsFragment.class.getName();

    private static final String INVITATION_ID_ARG = "invitation_id_arg";
    private static final int INVITATIONS_SETTINGS_ACTIVITY_REQUEST_CODE = 202;

    @BindView(R.id.imgDoctorPhoto)
    ImageView imgDoctorPhoto;

    @BindView(R.id.tvDoctorName)
    TextView tvDoctorName;

    @BindView(R.id.layDoctorInfo)
    View layDoctorInfo;

    @BindView(R.id.tvInvitationDate)
    TextView tvInvitationDate;

    @BindView(R.id.tvInvitationTime)
    TextView tvInvitationTime;

    @BindView(R.id.tvDescription)
    TextView tvDescription;

    @BindView(R.id.tvSettings)
    TextView tvSettings;

    @BindView(R.id.layButtons)
    View layButtons;

    @BindView(R.id.layResultButton)
    View layResultButton;

    @BindView(R.id.layStatus)
    View layStatus;

    @BindView(R.id.layDescription)
    View layDescription;

    @BindView(R.id.btnChangeStatus)
    Button btnChangeStatus;

    @BindView(R.id.tvType)
    TextView tvType;

    private AppLanguage mLanguage;
    private long mInvitationId;

    private CompositeDisposable mDisposable = new CompositeDisposable();

    private Invitation.Status mStatus;

    private AlertDialog mInvitationDeclineWarningDialog;
    private AlertDialog mInvitationChangeStatusDialog;

    /**
     * A negative invitationId leaves the fragment without arguments, so onCreate throws once it is
     * attached.
     */
    public static InvitationDetailsFragment newInstance(TabFragment tabFragment, long invitationId) {
        InvitationDetailsFragment fragment = new InvitationDetailsFragment();
        fragment.setTabFragment(tabFragment);

        if (invitationId >= 0) {
            Bundle args = new Bundle();
            args.putLong(INVITATION_ID_ARG, invitationId);

            fragment.setArguments(args);
        }

        return fragment;
    }

    /**
     * configFragment runs before super.onCreate, so the toolbar setup and the screen analytics
     * event happen ahead of the base class's own onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        configFragment(true);
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The id argument is required. A fragment created without it, such as one made with a
        // negative id, fails here.
        if (args != null && args.containsKey(INVITATION_ID_ARG)) {
            mInvitationId = args.getLong(INVITATION_ID_ARG);
        } else {
            throw new RuntimeException("Wrong fragment params");
        }

        mLanguage = PreferencesManager.getAppLanguage(getActivity());
    }

    @Override
    public void configFragment(boolean animatedTransition) {
        showToolBar(true);
        setTitle(R.string.invitations_navigationtitle_emptytitle);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);

        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.APPOINTMENT_DETAIL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_invitation_details, container, false);
        ButterKnife.bind(this, root);

        // The load is asynchronous, so the views keep their layout defaults until applyInvitation
        // runs. The subscription lives in mDisposable until onDestroy clears it.
        loadInvitationData(mInvitationId);
        showSettings();

        return root;
    }

    @OnClick(R.id.btnAccept)
    void onAcceptClicked() {
        // The DAO write runs on the calling thread before the UI and the sync request, so the sync
        // is requested only after the stored status has changed.
        App.getInstance().getDatabaseManager().daos().getInvitationsDao().updateStatus(
                mInvitationId,
                Invitation.Status.ACCEPTED);
        setStatus(Invitation.Status.ACCEPTED);

        SynchronizationCommandService.syncInvitations(getActivity());
    }

    @OnClick(R.id.btnDecline)
    void onDeclineClicked() {
        App.getInstance().getDatabaseManager().daos().getInvitationsDao().updateStatus(
                mInvitationId,
                Invitation.Status.DECLINED);
        // The status is already stored and synced before the warning appears. The dialog only
        // dismisses and does not undo the decline.
        setStatus(Invitation.Status.DECLINED);

        SynchronizationCommandService.syncInvitations(getActivity());

        // Kept in a field so onDestroy can dismiss it if it is still showing.
        mInvitationDeclineWarningDialog = DialogUtils.createInvitationDeclineWarningDialog(getActivity(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        mInvitationDeclineWarningDialog.show();
    }

    @OnClick(R.id.laySettings)
    void onSettingsClicked() {
        startActivityForResult(
                InvitationsSettingsActivity.getIntent(getActivity()),
                INVITATIONS_SETTINGS_ACTIVITY_REQUEST_CODE);

        // Only in a modal base activity is the settings activity recorded as the current
        // sub-activity.
        if (getBaseActivity().isModal()) {
            getBaseActivity().setSubActivityName(InvitationsSettingsActivity.class.getName());
        }
    }

    @OnClick(R.id.btnChangeStatus)
    void onChangeStatusClicked() {
        // mStatus is written only by setStatus, so it must have run before this button can be
        // handled.
        final boolean isAccepted = mStatus.equals(Invitation.Status.ACCEPTED);

        mInvitationChangeStatusDialog = DialogUtils.createInvitationChangeStatusDialog(
                getActivity(),
                isAccepted,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This is a toggle: ACCEPTED becomes DECLINED, and any other status
                        // becomes ACCEPTED.
                        Invitation.Status status = isAccepted ? Invitation.Status.DECLINED : Invitation.Status.ACCEPTED;

                        App.getInstance().getDatabaseManager().daos().getInvitationsDao().updateStatus(
                                mInvitationId,
                                status);
                        setStatus(status);

                        SynchronizationCommandService.syncInvitations(getActivity());

                        dialog.dismiss();
                    }
                });

        mInvitationChangeStatusDialog.show();
    }

    private void showSettings() {
        String templateString = getString(R.string.remind_invitation_settings_message);
        OffsetTime offsetTime = PreferencesManager.getInvitationOffsetTime(getActivity());
        String offsetTimeString = getString(offsetTime.getStrRes());
        // The template's single format placeholder takes the localized offset name. This also runs
        // after the settings screen returns RESULT_OK.
        String text = String.format(templateString, offsetTimeString);
        tvSettings.setText(text);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu, so this screen shows no options.
        menu.clear();
    }

    private void loadInvitationData(long id) {
        InvitationsDao dao = App.getInstance().getDatabaseManager().daos().getInvitationsDao();

        // The query runs on the io scheduler and the result is delivered on the main thread,
        // because applyInvitation touches views.
        mDisposable.add(
                dao.getRxInvitationById(id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<InvitationData>() {
                            @Override
                            public void onSuccess(InvitationData invitationData) {
                                applyInvitation(invitationData);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors are only logged, and the screen keeps its initial layout
                                // state.
                                Logger.e(TAG, e);
                            }
                        }));
    }

    /**
     * Fills every section from one loaded row. A section whose data is missing is hidden rather
     * than left blank.
     */
    private void applyInvitation(InvitationData invitationData) {
        int mask = invitationData.getTypeMask();
        // A non-zero mask lists the selected types. A zero mask falls back to the title, or to the
        // empty-title caption when there is none.
        if (mask != 0) {
            String otherText = invitationData.getOtherTypeText();
            StringBuilder typeBuilder = new StringBuilder();

            // Names follow enum declaration order and are joined with ", ". For example, with two
            // type bits set the result is "A, B". OTHER contributes the free text instead of a
            // resource name.
            for (int i = 0; i < Invitation.Type.values().length; i++) {
                Invitation.Type type = Invitation.Type.values()[i];

                if (BitwiseUtils.check(mask, type.getMask())) {
                    if (typeBuilder.length() > 0) {
                        typeBuilder.append(", ");
                    }

                    if (type.equals(Invitation.Type.OTHER)) {
                        typeBuilder.append(otherText);
                    } else {
                        typeBuilder.append(getString(type.getNameRes()));
                    }
                }
            }

            if (typeBuilder.length() > 0) {
                tvType.setText(typeBuilder.toString());
            } else {
                tvType.setVisibility(View.GONE);
            }
        } else {
            String title = invitationData.getTitle();

            if (title != null) {
                tvType.setText(title);
            } else {
                tvType.setText(R.string.invitations_navigationtitle_emptytitle);
            }
        }

        // The doctor's presence is decided by the id. The Doctor object only carries the name
        // parts and photo into applyDoctorUi.
        if (invitationData.getDoctorId() != null) {
            Doctor doctor = new Doctor();
            doctor.setFirstName(invitationData.getDoctorFirstName());
            doctor.setMiddleName(invitationData.getDoctorMiddleName());
            doctor.setLastName(invitationData.getDoctorLastName());
            doctor.setPhoto(invitationData.getDoctorPhoto());
            applyDoctorUi(doctor);
        } else {
            layDoctorInfo.setVisibility(View.GONE);
        }

        DateTime dateTime = invitationData.getDate();

        // Date and time are both formatted from the same DateTime.
        setDate(dateTime);
        setTime(dateTime);

        String description = invitationData.getDescription();
        if (description != null) {
            tvDescription.setText(description);
            layDescription.setVisibility(View.VISIBLE);
        } else {
            layDescription.setVisibility(View.GONE);
        }

        String creatorId = invitationData.getCreatorId();
        Invitation.Status status = invitationData.getStatus();

        // The status section is shown only when both a creator and a status exist.
        if (creatorId == null || status == null) {
            layStatus.setVisibility(View.GONE);
        } else {
            setStatus(status);
        }
    }

    /**
     * Updates mStatus and the status views together. Nothing here makes layStatus visible again
     * once it has been hidden.
     */
    private void setStatus(Invitation.Status status) {
        mStatus = status;

        switch (status) {
            // NEW shows the accept and decline pair. ACCEPTED and DECLINED swap it for a single
            // button captioned with the current state.
            case NEW:
                layButtons.setVisibility(View.VISIBLE);
                layResultButton.setVisibility(View.GONE);
                break;
            case ACCEPTED:
                btnChangeStatus.setText(R.string.accepted_caption);
                layButtons.setVisibility(View.GONE);
                layResultButton.setVisibility(View.VISIBLE);
                break;
            case DECLINED:
                btnChangeStatus.setText(R.string.declined_caption);
                layButtons.setVisibility(View.GONE);
                layResultButton.setVisibility(View.VISIBLE);
                break;
            // A canceled invitation hides the whole status section, so it offers no actions.
            case CANCELED:
                layStatus.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void setDate(DateTime dateTime) {
        String dateString = DateUtils.toInvitationDateString(getActivity(), dateTime);
        tvInvitationDate.setText(dateString);
    }

    public void setTime(DateTime dateTime) {
        String timeString = DateUtils.toInvitationTimeString(getActivity(), dateTime);
        tvInvitationTime.setText(timeString);
    }

    private void applyDoctorUi(Doctor doctor) {
        String doctorName = UiUtils.getDoctorName(
                mLanguage,
                doctor.getFirstName(),
                doctor.getMiddleName(),
                doctor.getLastName());

        // A null name from UiUtils is replaced with the undefined-doctor caption.
        if (doctorName == null) {
            doctorName = getResources().getString(R.string.undefined_doctor_caption);
        }

        tvDoctorName.setText(doctorName);

        App.getInstance().getImagesManager().loadRoundImage(doctor.getPhoto(), imgDoctorPhoto, R.drawable.doc_holder_round_med);
        layDoctorInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case INVITATIONS_SETTINGS_ACTIVITY_REQUEST_CODE:
                // The settings text is refreshed only on RESULT_OK. Other request codes are passed
                // to the base class.
                if (resultCode == Activity.RESULT_OK) {
                    showSettings();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses any dialog still showing so it does not outlive the fragment.
        if (mInvitationDeclineWarningDialog != null && mInvitationDeclineWarningDialog.isShowing()) {
            mInvitationDeclineWarningDialog.dismiss();
        }

        if (mInvitationChangeStatusDialog != null && mInvitationChangeStatusDialog.isShowing()) {
            mInvitationChangeStatusDialog.dismiss();
        }

        // clear() disposes a pending load so onSuccess cannot touch views after destroy, and it
        // keeps the container usable.
        mDisposable.clear();
        super.onDestroy();
    }
}
