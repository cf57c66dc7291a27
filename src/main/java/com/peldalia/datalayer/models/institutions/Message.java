/*
 * Message with a title, contact text and body, which Gson maps under the keys title, contacts and
 * message; it is not a ServerEntity and has no ContentValues conversion.
 */
package com.peldalia.datalayer.models.institutions;

import com.google.gson.annotations.SerializedName;

public class Message {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("contacts")
    private String mContacts;
    /**
     * The body travels under the JSON key message, not body.
     */
    @SerializedName("message")
    private String mBody;

    public Message(String mTitle, String mContacts, String mBody) {
        this.mTitle = mTitle;
        this.mContacts = mContacts;
        this.mBody = mBody;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getContacts() {
        return mContacts;
    }

    public void setContacts(String mContacts) {
        this.mContacts = mContacts;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String mBody) {
        this.mBody = mBody;
    }

    /**
     * Multi-line text for debugging; the title is printed under the label mTheme.
     */
    @Override
    public String toString() {
        return "Message {" +
                "\nmTheme='" + mTitle + '\'' +
                ",\nmContacts='" + mContacts + '\'' +
                ",\nmBody='" + mBody + '\'' +
                "\n}";
    }
}
