/*
 * Serves as the source of an Observable of help-item lists. subscribe keeps the emitter, and each
 * later update queries the help items DAO by country, term and language and pushes the result.
 * Updates before any subscription or after disposal do nothing.
 */
package com.peldalia.ui.activities.help.observables;

import com.peldalia.App;
import com.peldalia.datalayer.models.help.HelpItem;
import com.peldalia.ui.utils.Country;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class HelpItemsObservableOnSubscribe implements ObservableOnSubscribe<List<HelpItem>> {

    private ObservableEmitter<List<HelpItem>> mEmitter;

    @Override
    public void subscribe(ObservableEmitter<List<HelpItem>> emitter) throws Exception {
        // Only the latest subscriber's emitter is kept.
        mEmitter = emitter;
    }

    public void update(Country country, String term, String lang) {

        if (mEmitter == null || mEmitter.isDisposed()) {
            return;
        }
        // The query runs on whatever thread calls update.
        List<HelpItem> items = App.getInstance().getDatabaseManager().daos().getHelpItemsDao().getItems(country, term, lang);
        mEmitter.onNext(items);
    }
}
