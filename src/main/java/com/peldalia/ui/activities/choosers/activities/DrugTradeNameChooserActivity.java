/*
 * Lets the user pick a drug trade name, optionally tied to a drug name id. onCreate copies the
 * drug name id and group mask from the arguments into fields before calling the base onCreate, and
 * derives a flag for the adapter from whether an id was given. loadData resolves the group from
 * the same mask, then runs either the primary query with language, id and raw mask, or the
 * auxiliary query. The list is given to the adapter on the main thread, and the selected
 * DrugTradeName is returned under result_arg.
 */
package com.peldalia.ui.activities.choosers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.drugs.DrugTradeNamesDao;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.drugs.DrugTradeName;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.activities.choosers.ChooseActivity;
import com.peldalia.ui.activities.choosers.adapters.BaseChooseAdapter;
import com.peldalia.ui.activities.choosers.adapters.DrugTradeNameChooserAdapter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DrugTradeNameChooserActivity extends ChooseActivity {

    /**
     * The key string matches the group_arg key used by the other choosers. Here, though, the value
     * is also kept as a raw mask and passed unchanged to the query.
     */
    private static final String GROUP_MASK_ARG = "group_arg";
    private static final String DRUG_NAME_ID_ARG = "drug_name_id_arg";

    private DrugTradeNameChooserAdapter mAdapter;
    private String mDrugNameId;
    private int mGroupMask;
    /**
     * True only when a drug name id was supplied. It is passed to the adapter as its second
     * constructor argument.
     */
    private boolean mHasOther = false;

    public static Intent getIntent(final Context context, final int groupMask, final String drugNameId, final boolean forResult) {
        return ChooseActivity.getIntent(context, DrugTradeNameChooserActivity.class, createArguments(groupMask, drugNameId), forResult);
    }

    /**
     * Unlike the other choosers, this stores the id even when it is null, and getString then
     * returns null for it.
     */
    public static Bundle createArguments(final int groupMask, final String drugNameId) {
        Bundle bundle = new Bundle();
        bundle.putInt(GROUP_MASK_ARG, groupMask);
        bundle.putString(DRUG_NAME_ID_ARG, drugNameId);
        return bundle;
    }

    public static DrugTradeName getDrugTradeNameResult(final Intent data) {
        return data.getParcelableExtra("result_arg");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The fields are filled before super.onCreate, so they already hold their values for any
        // override of this class, such as getAdapter, that the base onCreate may call.
        Bundle args = getArguments();
        mDrugNameId = args.getString(DRUG_NAME_ID_ARG);
        mHasOther = mDrugNameId != null;
        mGroupMask = args.getInt(GROUP_MASK_ARG);
        super.onCreate(savedInstanceState);

        App.getInstance().getAnalyticsManager().send(this, Screen.SELECT_BRAND_NAME);
    }

    @Override
    protected void loadData(final Bundle arguments) {
        // The mask is decoded to a group only to pick the query and to fail fast. The primary
        // query still receives the undecoded mGroupMask.
        final DrugName.Group group = DrugName.Group.getByMask(arguments.getInt(GROUP_MASK_ARG));
        if (group == null) {
            throw new RuntimeException("Wrong type");
        }
        final DrugTradeNamesDao drugTradeNamesDao = App.getInstance().getDatabaseManager().daos().getDrugTradeNamesDao();
        // AUX skips both the id filter and the renaming step and uses the secondary query.
        Single<List<DrugTradeName>> drugNames = !group.equals(DrugName.Group.AUX) ?
                drugTradeNamesDao
                        .getRxPrimaryDrugTradeNamesForChooser(PreferencesManager.getAppLanguage(this), mDrugNameId, mGroupMask)
                        .map(new Function<List<DrugTradeName>, List<DrugTradeName>>() {
                            @Override
                            public List<DrugTradeName> apply(List<DrugTradeName> drugTradeNames) throws Exception {
                                // Runs on the io thread. Each entry marked other gets the
                                // localized is_other_tradename_key caption in place, and the same
                                // list is returned.
                                for(DrugTradeName tradeName : drugTradeNames) {
                                    if(tradeName.isOther()) {
                                        tradeName.setName(getString(R.string.is_other_tradename_key));
                                    }
                                }
                                return drugTradeNames;
                            }
                        }) :
                drugTradeNamesDao.getRxSecondaryDrugTradeNamesForChooser();

        // The result is delivered on the main thread before the adapter is updated, and errors go
        // to handleError.
        addDisposable(drugNames.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<DrugTradeName>>() {
                    @Override
                    public void onSuccess(final List<DrugTradeName> drugNames) {
                        mAdapter.setAllItems(drugNames);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        DrugTradeNameChooserActivity.this.handleError(e);
                    }
                })
        );
    }

    @Override
    protected BaseChooseAdapter getAdapter() {
        if (mAdapter == null) {
            // The adapter is built once, so mHasOther is fixed at the moment of creation.
            mAdapter = new DrugTradeNameChooserAdapter(this, mHasOther);
        }
        return mAdapter;
    }

    @Override
    protected int getTitleRes() {
        return R.string.choose_trade_name_caption;
    }
}
