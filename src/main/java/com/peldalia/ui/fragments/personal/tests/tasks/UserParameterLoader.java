/*
 * Loads, on the computation scheduler, the local user's saved answer for one user-level test type
 * each time load() is called. load() pushes the type into a BehaviorSubject, and the single map
 * stage reads the user for mLogin. It returns a UserParameterData carrying that type and, for the
 * tropism or abacavir tests, the stored selection. Any other type comes back with only the type
 * set.
 */
package com.peldalia.ui.fragments.personal.tests.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.models.tests.UserParameterData;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class UserParameterLoader {
    private BehaviorSubject<TestValueName.Type> mSubject;
    private Observable<UserParameterData> mObservable;
    private String mLogin;
    private final String mLocale;

    public UserParameterLoader(String login, String locale) {
        mLogin = login;
        mLocale = locale;
        // Created empty, so nothing is produced until load() is called; a later subscriber replays
        // the last requested type.
        mSubject = BehaviorSubject.create();

        createObservable();
    }

    private void createObservable() {
        mObservable = mSubject
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .map(new Function<TestValueName.Type, UserParameterData>() {
                    @Override
                    public UserParameterData apply(TestValueName.Type type) throws Exception {
                        // The user is read again on every emission, so each load reflects what is
                        // currently stored for that login.
                        LocalUser user = App.getInstance().getDatabaseManager().daos()
                                .getLocalUserDao().getByLogin(mLogin);

                        UserParameterData parameterData = new UserParameterData();
                        parameterData.setType(type);
                        switch (type) {
                            case TEST_FOR_TROPISM:
                                parameterData.setSelectedTropismTest(user.getTropismTest());
                                break;
                            case ABAKAVIR_HYPERSENSITIVITY_TEST:
                                parameterData.setSelectedAbacavirTest(user.getAbacavirTest());
                                break;
                        }

                        return parameterData;
                    }
                });
    }

    public Observable<UserParameterData> getObservable() {
        return mObservable;
    }

    public void load(TestValueName.Type type) {
        mSubject.onNext(type);
    }
}
