/*
 * Event pairing an attachment id with a loading Status of NONE, LOADING, LOADED or FAIL; both
 * values are set in the constructor and are only read afterwards.
 */
package com.peldalia.datalayer.events;

public class AttachmentLoadingEvent {

    private String mAttachmentId;
    private Status mStatus;

    public AttachmentLoadingEvent(String attachmentId, Status status) {
        this.mAttachmentId = attachmentId;
        this.mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }


    public enum Status {
        NONE, LOADING, LOADED, FAIL
    }

    public String getAttachmentId() {
        return mAttachmentId;
    }
}
