/*
 * Lets the user link a doctor by code. When the view is created it fetches a link code from the
 * REST service and shows it in cdvCode. On Continue it validates the code typed into dgDigits,
 * sends it to linkDoctor, and on success stores the returned doctor locally and replaces itself
 * with AddedDoctorInfoFragment. A progress dialog is shown around each request and hidden in both
 * the success and failure callbacks.
 */
package com.peldalia.ui.fragments.personal.dashboard.doctors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.roles.DoctorsDao;
import com.peldalia.datalayer.models.rest.DoctorLinkCodeResponse;
import com.peldalia.datalayer.models.roles.Doctor;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.BaseFragment;
import com.peldalia.ui.utils.ErrorHandler;
import com.peldalia.ui.view.CodeDigitsView;
import com.peldalia.ui.view.EditableCodeDigitsView;

public class AddDoctorFragment extends BaseFragment implements View.OnClickListener {


    private View imgCodeError;
    private CodeDigitsView cdvCode;
    private EditableCodeDigitsView dgDigits;

    /**
     * Instantiate a new instance of AddDoctorFragment class.
     */
    public static AddDoctorFragment newInstance() {
        return new AddDoctorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the screen once per fragment creation, not on each view recreation.
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.ADD_DOCTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(R.string.add_doctors_title);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        View view = inflater.inflate(R.layout.fragment_send_doctors_code, container, false);
        initErrorLayout(view);
        imgCodeError = view.findViewById(R.id.imgCodeError);
        cdvCode = (CodeDigitsView) view.findViewById(R.id.cdvCode);
        dgDigits = (EditableCodeDigitsView) view.findViewById(R.id.dgDigits);
        view.findViewById(R.id.btnContinue).setOnClickListener(this);
        // Each time the view is created a new code request is made; the dialog stays up until its
        // callback runs.
        showProgressDialog();
        App.getInstance().getRestServiceManager().getDoctorLinkCode(new SimpleRestCallback<DoctorLinkCodeResponse>() {
            @Override
            public void onSuccess(DoctorLinkCodeResponse response) {
                applyCode(response.getRequestCode());
                hideProgressDialog();
            }

            @Override
            public void onFail(RestCallback.StatusCode statusCode) {
                ErrorHandler.showRestError(getActivity(), statusCode, ErrorHandler.Target.ADD_DOCTOR);
                hideProgressDialog();
            }
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Removes every item added to the menu so far, leaving this screen without options.
        menu.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnContinue:
                // Nothing is sent unless the typed code has the full length and the base
                // validation passes.
                if (validate()) {
                    showProgressDialog();
                    String code = dgDigits.getValue();
                    App.getInstance().getRestServiceManager().linkDoctor(code, new SimpleRestCallback<Doctor>() {
                        @Override
                        public void onSuccess(Doctor doctor) {
                            DoctorsDao doctorsDao = App.getInstance().getDatabaseManager().daos().getDoctorsDao();
                            // A doctor already stored under the same server id is not inserted
                            // again; the user only sees a message and stays on this screen.
                            if (doctorsDao.exists(doctor.getServerId())) {
                                showMessage(R.string.doctor_already_added_message);
                            } else {
                                doctorsDao.insertOrReplace(doctor);
                                // The doctor is saved before navigating, because the next fragment
                                // reads it from the database by server id.
                                openCongratulations(doctor.getServerId());
                            }
                            hideProgressDialog();
                        }

                        @Override
                        public void onFail(RestCallback.StatusCode statusCode) {
                            ErrorHandler.showRestError(getActivity(), statusCode, ErrorHandler.Target.ADD_DOCTOR);
                            hideProgressDialog();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected boolean validate() {
        // The error icon is reset first so a previous failure doesn't stay visible after a valid
        // entry.
        imgCodeError.setVisibility(View.GONE);
        String code = dgDigits.getValue();
        // A shorter or longer entry shows the icon and an error message without running the base
        // check.
        if (code.length() != EditableCodeDigitsView.CODE_LENGTH) {
            imgCodeError.setVisibility(View.VISIBLE);
            showError(R.string.enter_code_error_message);
            return false;
        }
        return super.validate();
    }

    private void applyCode(String code) {
        cdvCode.setCode(code);
    }

    private void openCongratulations(String doctorServerId) {
        replaceFragment(AddedDoctorInfoFragment.newInstance(doctorServerId), false);
    }
}
