/*
 * Event holding two flags, set in the constructor, that tell the receiver which attachment setting
 * changed: the loading one, the store one, or both.
 */
package com.peldalia.datalayer.events;

public class AttachmentsLoadingSettingsChangedEvent {

    private boolean wasLoadingSettingChanged;
    private boolean wasStoreSettingChanged;

    /**
     * The two flags are independent, so both may be true in the same event and each accessor
     * should be checked separately.
     */
    public AttachmentsLoadingSettingsChangedEvent(boolean wasLoadingSettingChanged,
                                                  boolean wasStoreSettingChanged) {
        this.wasLoadingSettingChanged = wasLoadingSettingChanged;
        this.wasStoreSettingChanged = wasStoreSettingChanged;
    }

    public boolean wasLoadingSettingChanged() {
        return wasLoadingSettingChanged;
    }

    public boolean wasStoreSettingChanged() {
        return wasStoreSettingChanged;
    }
}
