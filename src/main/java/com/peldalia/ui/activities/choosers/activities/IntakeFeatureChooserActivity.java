/*
 * Lets the user choose an intake instruction from built-in captions followed by every intake
 * feature string stored in the database. loadData turns the enum's caption resources into strings,
 * appends the stored strings, wraps each one in an IntakeFeatureWrapper, and hands the list to the
 * adapter on the main thread. The caller reads the choice with getIntakeFeatureResult, which
 * prefers a free-text custom_result_arg string over the result_arg parcelable.
 * IntakeFeatureWrapper is the parcelable that carries a single string through the intent.
 */
package com.peldalia.ui.activities.choosers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.ui.activities.choosers.ChooseActivity;
import com.peldalia.ui.activities.choosers.adapters.BaseChooseAdapter;
import com.peldalia.ui.activities.choosers.adapters.IntakeFeatureChooserAdapter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class IntakeFeatureChooserActivity extends ChooseActivity {

    private IntakeFeatureChooserAdapter mAdapter;

    public static Intent getIntent(final Context context) {
        return ChooseActivity.getIntent(context, IntakeFeatureChooserActivity.class, null, true);
    }

    /**
     * If the custom string extra is present, it wins even when a parcelable result also exists.
     * Otherwise the result_arg parcelable is returned, or null if that is absent.
     */
    public static IntakeFeatureWrapper getIntakeFeatureResult(final Intent data) {
        final String customIntake = data.getStringExtra("custom_result_arg");
        if(customIntake != null) {
            return new IntakeFeatureWrapper(customIntake);
        } else {
            return data.getParcelableExtra("result_arg");
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().getAnalyticsManager().send(this, Screen.SELECT_INSTRUCTIONS_FOR_USE);
    }

    @Override
    protected void loadData(final Bundle arguments) {
        Single<List<IntakeFeatureWrapper>> countries = App.getInstance().getDatabaseManager().daos()
                .getReceiptDrugDao().getRxAllIntakeFeatures()
                .map(new Function<List<String>, List<IntakeFeatureWrapper>>(){
                    @Override
                    public List<IntakeFeatureWrapper> apply(List<String> strings) throws Exception {
                        List<String> result = new ArrayList<>();
                        for (IntakeFeature intakeFeature : IntakeFeature.values()) {
                            result.add(getString(intakeFeature.getCaptionResId()));
                        }
                        result.addAll(strings);
                        List<IntakeFeatureWrapper> featureWrappers = new ArrayList<>();
                        for (String intakeFeature : result) {
                            featureWrappers.add(new IntakeFeatureWrapper(intakeFeature));
                            }
                        // This empties only the temporary string list. The wrappers already hold
                        // their own references to the strings.
                        result.clear();
                        return featureWrappers;
                    }
                });
        // The adapter is updated in onSuccess on the main thread, and failures go to handleError.
        addDisposable(countries.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<IntakeFeatureWrapper>>() {
                    @Override
                    public void onSuccess(final List<IntakeFeatureWrapper> strings) {
                        mAdapter.setAllItems(strings);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        IntakeFeatureChooserActivity.this.handleError(e);
                    }
                }));
    }

    @Override
    protected BaseChooseAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new IntakeFeatureChooserAdapter(this);
        }
        return mAdapter;
    }

    @Override
    protected int getTitleRes() {
        return R.string.choose_intake_future_caption;
    }

    /**
     * A mutable holder of a code, a name and an index, with plain getters and setters and no other
     * behavior.
     */
    public static class CountryItem {

        private String mCode;
        private String mName;
        private int mIndex;

        public CountryItem(String code, String name, int index) {
            this.mCode = code;
            this.mName = name;
            this.mIndex = index;
        }

        public String getCode() {
            return mCode;
        }

        public void setCode(String code) {
            this.mCode = code;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public int getIndex() {
            return mIndex;
        }

        public void setIndex(int index) {
            this.mIndex = index;
        }
    }

    /**
     * Wraps one string so it can travel as an intent parcelable. A null string is written and read
     * back as null.
     */
    public static class IntakeFeatureWrapper implements Parcelable {

        private String mIntakeFeature;

        public IntakeFeatureWrapper(final String intakeFeature) {
            this.mIntakeFeature = intakeFeature;
        }

        /**
         * Reads fields in the same order writeToParcel writes them. With a single field, that is
         * one readString.
         */
        protected IntakeFeatureWrapper(Parcel in) {
            mIntakeFeature = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mIntakeFeature);
        }

        @Override
        public int describeContents() {
            // Zero means the parcel carries no file descriptors.
            return 0;
        }

        /**
         * Android looks up this static CREATOR field to rebuild the wrapper from a parcel and to
         * allocate typed arrays of it.
         */
        public static final Creator<IntakeFeatureWrapper> CREATOR = new Creator<IntakeFeatureWrapper>() {
            @Override
            public IntakeFeatureWrapper createFromParcel(Parcel in) {
                return new IntakeFeatureWrapper(in);
            }

            @Override
            public IntakeFeatureWrapper[] newArray(int size) {
                return new IntakeFeatureWrapper[size];
            }
        };

        public String getIntakeFeature() {
            return mIntakeFeature;
        }

        public void setIntakeFeature(String intakeFeature) {
            this.mIntakeFeature = intakeFeature;
        }
    }

    /**
     * Declaration order, not the numeric suffix in the resource names, decides the order of the
     * built-in captions in the chooser.
     */
    public enum IntakeFeature {

        DURING(R.string.intake_feature_captions_2),
        BEFORE(R.string.intake_feature_captions_0),
        AFTER(R.string.intake_feature_captions_1);


        private int mCaptionResId;

        IntakeFeature(final int captionResId) {
            mCaptionResId = captionResId;
        }

        public int getCaptionResId() {
            return mCaptionResId;
        }
    }
}
