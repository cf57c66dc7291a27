/*
 * Saves one Measure on an AsyncTask background thread, marking it changed first. It updates the
 * measure when its id is positive and inserts it otherwise. The result is true on success and
 * false if anything throws, including null params, an empty array or a DAO failure.
 */
package com.peldalia.ui.fragments.diary.measurements.tasks;

import android.os.AsyncTask;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.measurements.MeasuresDao;
import com.peldalia.datalayer.models.measurements.Measure;

public class MeasureSavingTask extends AsyncTask<Measure, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Measure... params) {
        try {
            if (params == null) {
                throw new RuntimeException("Undefined params");
            }
            MeasuresDao measuresDao = App.getInstance()
                    .getDatabaseManager()
                    .daos()
                    .getMeasuresDao();
            Measure measure = params[0];
            measure.setChanged(true);
            if (measure.getId() > 0) {
                measuresDao.update(measure);
            } else {
                measuresDao.insert(measure);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
