/*
 * Sends locally changed tests to the server. The changed tests are read from the dao. A first pass
 * attaches the stored values to every test not marked deleted. A second pass then picks an action
 * per test: local delete, server delete, server update or server create. Errors on a single test
 * are logged, and the loop continues to the next test, so the final result reports success even
 * when some requests failed. A cancel between tests reports failure with the canceled flag.
 */
package com.peldalia.datalayer.services.sync.workers.personal.tests.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.tests.Test;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.settings.AppLanguage;
import com.peldalia.utils.Logger;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import retrofit2.Response;

public class TestsSendingTask extends AbstractTask<Void> {

    public final static String TAG = TestsSendingTask.class.getName();

    public TestsSendingTask(Callback<Void> callback) {
        super(callback);
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        List<Test> tests = App.getInstance().getDatabaseManager().daos().getTestsDao().getChanged();

        // A null list from the dao counts as success with nothing to send.
        if (tests == null) {
            sendResult(true, isCanceled(), null);
            return null;
        }
        for (Test test : tests) {
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }

            if (test.isDeleted()) {
                continue;
            }

            // Values are read with the English language tag, so every test is sent with the same
            // language's values.
            test.setValues(
                    App.getInstance().getDatabaseManager().daos().getTestValuesDao().getTestValuesByTestId(test.getId(),
                                                                                                           AppLanguage.EN.getTag(),
                                                                                                           true)
            );
        }
        // Requests start only after every test has its values attached.
        for (Test test : tests) {
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }

            if (test.isDeleted()) {
                // A deleted test with no server id exists only locally, so it is removed without a
                // network call.
                if (test.getServerId() == null) {
                    App.getInstance().getDatabaseManager().daos().getTestsDao().delete(test);
                } else {
                    deleteTest(test);
                }
            } else {
                if (test.getServerId() != null) {
                    update(test);
                } else {
                    createNew(test);
                }
            }
        }

        sendResult(true, isCanceled(), null);

        return null;
    }

    private void deleteTest(Test test) throws ExecutionException, InterruptedException {
        // A cancel before the request skips this test. A cancel after the response returns before
        // the local delete, so the row stays even though the server request completed.
        if (isCanceled()) return;
        try {
            Response<Void> response = App.getInstance().getRestServiceManager().deleteTest(test.getServerId());

            if (isCanceled()) return;
            if (response.isSuccessful()) {
                App.getInstance().getDatabaseManager().daos().getTestsDao().delete(test);
            } else {
                // On failure the local row is left as is and the error body text is logged.
                Logger.e(TAG + " (DELETE)", response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG + " (DELETE)", e);
        }
    }

    private void createNew(Test test) throws ExecutionException, InterruptedException {
        if (isCanceled()) return;
        try {
            Response<Test> response = App.getInstance().getRestServiceManager().createNewTest(test);
            if (isCanceled()) return;
            if (response.isSuccessful()) {
                Test serverTest = response.body();
                // The server's copy takes the local id, so updateData writes to the existing local
                // row.
                serverTest.setId(test.getId());
                updateData(serverTest);
            } else {
                Logger.e(TAG + " (CREATE)", response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG + " (CREATE)", e);
        }
    }

    private void update(Test test) throws ExecutionException, InterruptedException {
        if (isCanceled()) return;
        try {
            Response<Test> response = App.getInstance().getRestServiceManager().updateTest(test);
            if (isCanceled()) return;
            if (response.isSuccessful()) {
                Test serverTest = response.body();
                // Same as creation: the local id is copied onto the server's copy before it is
                // saved.
                serverTest.setId(test.getId());
                updateData(serverTest);
            } else {
                Logger.e(TAG + " (UPDATE)", response.errorBody().string());
            }
        } catch (IOException e) {
            // Only IOException is caught here. ExecutionException and InterruptedException
            // propagate out of run.
            Logger.e(TAG + " (UPDATE)", e);
        }
    }

    /**
     * Saves a server-returned test over its local row and replaces its values with the server's
     * list.
     */
    private void updateData(Test test) {
        // Every stored server copy is written with version -1.
        test.setVersion(-1);
        App.getInstance().getDatabaseManager().daos().getTestsDao().update(test);
        App.getInstance().getDatabaseManager().daos().getTestValuesDao().replace(test, test.getValues());
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public int getPriority() {
        // Priority 1, compared with 3 for the loading tasks in this package.
        return 1;
    }

}
