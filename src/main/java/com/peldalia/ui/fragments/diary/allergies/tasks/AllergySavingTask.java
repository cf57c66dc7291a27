/*
 * Saves one allergy off the main thread. It flags the allergy as changed, then renames the stored
 * row when the id is positive or inserts a new row otherwise. The result is true on success and
 * false on any exception, including a null allergy.
 */
package com.peldalia.ui.fragments.diary.allergies.tasks;

import android.os.AsyncTask;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.allergies.AllergiesDao;
import com.peldalia.datalayer.models.allergies.Allergy;

public class AllergySavingTask extends AsyncTask<Void, Void, Boolean> {

	private final Allergy mAllergy;

	public AllergySavingTask(Allergy mAllergy) {
		this.mAllergy = mAllergy;
	}

	@Override
	protected Boolean doInBackground(Void[] params) {
		try {
			if (mAllergy == null) {
				throw new RuntimeException("Undefined loader params");
			}
			mAllergy.setChanged(true);
			// An id of 0 or below means the row is not stored yet: id 0 leads to insert, while id
			// 7 leads to updateName(7, name).
			if (mAllergy.getId() > 0) {
				AllergiesDao dao = App.getInstance().getDatabaseManager().daos().getAllergiesDao();
				dao.updateName(mAllergy.getId(), mAllergy.getName());
			} else {
				AllergiesDao dao = App.getInstance().getDatabaseManager().daos().getAllergiesDao();
				dao.insert(mAllergy);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
