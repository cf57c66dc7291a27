/*
 * Lets the user choose which measure of one test value group is used by default. The group id
 * travels in the fragment arguments. onCreateDialog builds the list and starts an async database
 * load into TestValueMeasuresAdapter. The positive button stores the row the user tapped and
 * notifies the callback passed to show(manager, callback). A pending load is disposed with the
 * view.
 */
package com.peldalia.ui.fragments.personal.tests.charts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.database.daos.roles.LocalUserDao;
import com.peldalia.datalayer.database.daos.tests.TestValuesNameDao;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UserTestValueMeasureDialog extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String TAG = UserTestValueMeasureDialog.class.getName();
    private static final String GROUP_ID_ARG = "group_id_arg";

    private TestValueMeasuresAdapter mAdapter;
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private Callback mCallback;
    /**
     * Read from the arguments in onCreateDialog and used by loadData. It has no value before then.
     */
    private int mGroupId;

    public static UserTestValueMeasureDialog newInstance(int groupId){
        UserTestValueMeasureDialog result = new UserTestValueMeasureDialog();
        Bundle args = new Bundle();
        args.putInt(GROUP_ID_ARG, groupId);
        result.setArguments(args);
        return result;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The arguments are the only source of the group id, so a dialog built without newInstance
        // fails at once rather than loading an undefined group.
        if (args == null || !args.containsKey(GROUP_ID_ARG)){
            throw new RuntimeException("Group id is not defined");
        }
        mGroupId = args.getInt(GROUP_ID_ARG);
        // No parent is given because the AlertDialog hosts the view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.choose_test_value_measure_dialog_layout, null);
        RecyclerView rvMeasures = view.findViewById(R.id.rvMeasures);
        rvMeasures.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new TestValueMeasuresAdapter(getActivity());
        rvMeasures.setAdapter(mAdapter);
        // Called after the adapter is attached, since the success handler writes into mAdapter.
        loadData();
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.choose_test_value_measure_title)
                .setView(view)
                .setPositiveButton(R.string.select_caption, this)
                .setNegativeButton(R.string.cancel_caption, this)
                .create();
    }

    private void loadData(){
        AppLanguage language = PreferencesManager.getAppLanguage(getActivity());
        TestValuesNameDao dao = App.getInstance().getDatabaseManager().daos().getTestValuesNameDao();
        Disposable disposable = dao.getRxGroupMeasures(language.getTag(), mGroupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<TestValueName>>() {
                    @Override
                    public void onSuccess(List<TestValueName> testValueNames) {
                        // Results arrive on the main thread, where RecyclerView adapter updates
                        // must be made.
                        mAdapter.setTestValueNames(testValueNames);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list stays empty, and the positive button will find no
                        // selection.
                        Logger.e(TAG, e);
                    }
                });
        mDisposable.add(disposable);
    }

    @Override
    public void onDestroyView() {
        mDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == DialogInterface.BUTTON_POSITIVE){
            TestValuesNameDao dao = App.getInstance().getDatabaseManager().daos().getTestValuesNameDao();
            LocalUserDao userDao = App.getInstance().getDatabaseManager().daos().getLocalUserDao();
            // This is null until the user taps a row, even if a default row is already checked.
            // Pressing Select without a tap therefore changes nothing.
            String testValuesId = mAdapter.getSelectedId();
            if (testValuesId != null) {
                dao.setSelected(testValuesId);
                // The local user is flagged as changed along with the newly selected measure. The
                // fragment's callback then requests a patient parameters sync.
                userDao.setChanged(true);
                if (mCallback != null) {
                    mCallback.onDefaultUserTestValueMeasureChanged();
                }
            }
        }
        // Both buttons close the dialog, whether or not anything was saved.
        dismiss();
    }

    public void show(FragmentManager manager, Callback callback){
        // Kept in a plain field, not in the arguments, so only this overload supplies a callback.
        // The null check in onClick covers a dialog that has none.
        mCallback = callback;
        super.show(manager, TAG);
    }

    public interface Callback{
        void onDefaultUserTestValueMeasureChanged();
    }
}
