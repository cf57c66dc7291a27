/*
 * Downloads the test types for one version from the REST service and stores them in the local
 * database, together with their test value names and the links between each type and its names.
 * run checks isCanceled before the request and before each database write. When a cancel is seen
 * it reports failure with the canceled flag and stops, and anything already written stays written.
 * A non-successful HTTP response is reported as failure and logged with its status code.
 */
package com.peldalia.datalayer.services.sync.workers.personal.tests.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.tests.TestType;
import com.peldalia.datalayer.models.tests.TestTypeTestValueName;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

@Deprecated
public class TestTypesListLoadingTask extends AbstractTask<Void> {

    public final static String TAG = TestTypesListLoadingTask.class.getName();

    /**
     * Version number sent with the request, set once in the constructor.
     */
    private int mVersion;

    public TestTypesListLoadingTask(int version, Callback<Void> callback) {
        super(callback);
        mVersion = version;
    }


    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        Response<List<TestType>> response = App.getInstance().getRestServiceManager().getTestTypesList(mVersion);
        if (response.isSuccessful()) {
            List<TestType> testTypes = response.body();
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }

            if (testTypes != null) {
                for (TestType testType : testTypes) {
                    List<TestValueName> testValueNames = testType.getTestValueNames();
                    if (isCanceled()) {
                        sendResult(false, true, null);
                        return null;
                    }
                    // A type's value names are written before the link rows that refer to them by
                    // server id.
                    App.getInstance().getDatabaseManager().daos().getTestValuesNameDao().insertOrReplace(testValueNames);

                    // One link row is built per value name, pairing the type's server id with the
                    // name's server id, so a type with three names yields three rows.
                    List<TestTypeTestValueName> testTypeTestValueNames = new ArrayList<>();
                    for (TestValueName testValueName : testValueNames) {
                        testTypeTestValueNames.add(
                                new TestTypeTestValueName(
                                        testType.getServerId(),
                                        testValueName.getServerId()
                                )
                        );
                    }

                    if (isCanceled()) {
                        sendResult(false, true, null);
                        return null;
                    }
                    App.getInstance().getDatabaseManager().daos().getTestTypeTestValueNameDao().insertOrReplace(testType, testTypeTestValueNames);
                }
            }

            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }
            // The types themselves are written only after every type's names and links have been
            // stored.
            App.getInstance().getDatabaseManager().daos().getTestTypesDao().insertOrReplace(testTypes);
            // A null body is logged as 0 loaded.
            Logger.d(TAG, "Test types loaded:" + (testTypes != null ? testTypes.size() : 0));

            // Success still carries the current cancel flag, so a cancel that arrives after the
            // writes is reported together with success.
            sendResult(true, isCanceled(), null);
        } else {
            sendResult(false, isCanceled(), null);
            Logger.e(TAG, "Test types loading fail. Code:" + response.code());
        }

        return null;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public int getPriority() {
        return 3;
    }

}
