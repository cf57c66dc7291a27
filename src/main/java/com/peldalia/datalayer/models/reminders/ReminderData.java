/*
 * Groups a Reminder with the drugs attached to it and their per-category counts, for display. It
 * acts as a parent row for the expandable RecyclerView library: getChildList hands over the same
 * drug list as the child rows, and every group starts collapsed. getIdentifier takes its value
 * from the reminder type's code, so a reminder with a type must be set before it is called.
 * DrugData and DrugsCount are plain holders filled through setters.
 */
package com.peldalia.datalayer.models.reminders;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

public class ReminderData implements Parent<ReminderData.DrugData> {
    private Reminder mReminder;
    private List<DrugData> mDrugs;
    private DrugsCount mDrugsCount;

    public Reminder getReminder() {
        return mReminder;
    }

    public void setReminder(Reminder reminder) {
        this.mReminder = reminder;
    }

    public List<DrugData> getDrugs() {
        return mDrugs;
    }

    public void setDrugs(List<DrugData> drugs) {
        this.mDrugs = drugs;
    }

    @Override
    public List<DrugData> getChildList() {
        return mDrugs;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    /**
     * For example a LUNCH reminder gives 1. A null reminder or a reminder with no type throws
     * NullPointerException.
     */
    public int getIdentifier() {
        return mReminder.getType().getCode();
    }

    public DrugsCount getDrugsCount() {
        return mDrugsCount;
    }

    public void setDrugsCount(DrugsCount drugsCount) {
        this.mDrugsCount = drugsCount;
    }

    /**
     * Empties the existing list in place instead of replacing it, so any holder of the list
     * returned by getChildList sees it empty. A null list is left as it is.
     */
    public void clear() {
        if (mDrugs != null)
            mDrugs.clear();
    }

    /**
     * Values for one child row: id, group, name, trade name, other-trade-name flag and a reminders
     * mask, all set individually.
     */
    public static class DrugData {
        private long mId;
        private int mGroup;
        private String mName;
        private String mTradeName;
        private boolean mIsOtherTradeName;
        private int mRemindersMask;

        public long getId() {
            return mId;
        }

        public void setId(long id) {
            this.mId = id;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public int getGroup() {
            return mGroup;
        }

        public void setGroup(int mGroup) {
            this.mGroup = mGroup;
        }

        public String getTradeName() {
            return mTradeName;
        }

        public void setTradeName(String tradeName) {
            this.mTradeName = tradeName;
        }

        public int getRemindersMask() {
            return mRemindersMask;
        }

        public void setRemindersMask(int remindersMask) {
            this.mRemindersMask = remindersMask;
        }

        public boolean isOtherTradeName() {
            return mIsOtherTradeName;
        }

        public void setIsOtherTradeName(boolean isOtherTradeName) {
            this.mIsOtherTradeName = isOtherTradeName;
        }
    }

    public static class DrugsCount {
        private int mArvCount;
        private int mAuxCount;
        private int mPrepCount;
        private int mHepaCount;

        /**
         * Sums all four category counts; getTherapy below leaves out the prep count. Example: arv
         * 2, aux 1, prep 3, hepa 1 gives getAll 7 and getTherapy 4.
         */
        public int getAll() {
            return mArvCount + mAuxCount + mPrepCount + mHepaCount;
        }

        public int getTherapy() {
            return mArvCount + mAuxCount + mHepaCount;
        }

        public int getAuxCount() {
            return mAuxCount;
        }

        public int getArvCount() {
            return mArvCount;
        }

        public int getPrepCount() {
            return mPrepCount;
        }

        public int getHepaCount() {
            return mHepaCount;
        }

        public void setAuxCount(int auxCount) {
            this.mAuxCount = auxCount;
        }

        public void setArvCount(int arvCount) {
            this.mArvCount = arvCount;
        }

        public void setPrepCount(int prepCount) {
            this.mPrepCount = prepCount;
        }

        public void setHepaCount(int hepaCount) {
            this.mHepaCount = hepaCount;
        }
    }
}
